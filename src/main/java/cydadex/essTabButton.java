/*
 * Implements a toggle-button tab that sends its owning field when chosen. A mouse release, Enter,
 * a click or a modifier-plus-digit shortcut writes the button's action command into the field's
 * contents and sends the field. The nested UI paints the button as a polygon with its top-left
 * corner cut off. The nested mouse listener swaps in a raised bevel border while the pointer
 * hovers, if the field's access bits allow it. In edit mode, send first saves pending changes; if
 * the save is refused, it re-clicks the previously selected tab later on the event thread.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.text.View;

/**
 * Listens to its own action, item, key and focus events; the constructor registers the instance
 * for each one.
 */
final class essTabButton extends JToggleButton
  implements KeyListener,
             FocusListener,
             ItemListener,
             ActionListener {

  /**
   * The owning field; send reads its frame and writes its contents before sending it.
   */
  essField field = null;
  /**
   * Background restored by itemStateChanged when the button is deselected; it equals the
   * constructor's initial background.
   */
  Color    dcolor = Color.gray.brighter();

  // ----- CONSTRUCTOR --------------------------------------------

  @SuppressWarnings("unchecked")
  public essTabButton(essTabbedPanel tp, essField f, String text,
                      essPanelFocusListener fl, int cn) {
    essdeb.traceln(9, "essTabButton __CONSTRUCTOR_START");
    int tint = 0;

    field = f;

    setBackground(Color.gray.brighter());

    addActionListener(this);
    addItemListener(this);

    // The nested UI draws selection, focus and text instead of the default toggle-button look.
    setUI(new essToggleButtonUI());
    // This is the panel's default border; on the first hover, the mouse listener records it as
    // orgborder so it can be put back on exit.
    setBorder(tp.tpdefbrd);
    // Non-opaque, so Swing does not fill the area outside the cut-corner polygon and the parent
    // shows through.
    setOpaque(false);

    // Enter while this button has focus goes to actionPerformed and so to send.
    registerKeyboardAction(this,
                           KeyStroke.getKeyStroke(
                               KeyEvent.VK_ENTER, 0),
                           JComponent.WHEN_FOCUSED);

    // cn 0-9 maps to a digit key; for example, cn=3 registers the frame's code modifier plus 3 for
    // the whole window. Other cn values register no shortcut.
    tint = nummerToDigitKey(cn);
    if (tint != KeyEvent.CHAR_UNDEFINED) {
      registerKeyboardAction(this,
                             KeyStroke.getKeyStroke(
                                 tint, field.frm.codeMod),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // The panel's focus listener is added before this one, so both receive every focus event.
    addFocusListener(fl);
    addFocusListener(this);
    addKeyListener(this);
    // Each button gets its own listener instance, so orgborder is remembered per button.
    addMouseListener(new tabButtonMouseListener(field.frm));
    setToolTipText(field.stringToToolTip(text));
    setText(text);
    essdeb.traceln(9, "essTabButton __CONSTRUCTOR_END");
  }

// ---------------------------------------------nummerToDigitKey---

  private int nummerToDigitKey(int num) {
    switch (num) {
      case 0:
        return KeyEvent.VK_0;
      case 1:
        return KeyEvent.VK_1;
      case 2:
        return KeyEvent.VK_2;
      case 3:
        return KeyEvent.VK_3;
      case 4:
        return KeyEvent.VK_4;
      case 5:
        return KeyEvent.VK_5;
      case 6:
        return KeyEvent.VK_6;
      case 7:
        return KeyEvent.VK_7;
      case 8:
        return KeyEvent.VK_8;
      case 9:
        return KeyEvent.VK_9;
      default:
        return KeyEvent.CHAR_UNDEFINED;
    }
  }
// --------------------------------------------------------------

  public void keyPressed(KeyEvent e) {
    essdeb.traceln(9, "essTabButton keyPressed ____START");
    JToggleButton b = (JToggleButton) e.getSource();

    // Position of this button in the panel's tabs list, or -1 if it is not there.
    int index = ( (essTabbedPanel) field.tf).tabs.indexOf(b);

    essdeb.traceln(9, "essTabButton KeyListener ___old_index=" + index);

    // Only unmodified arrow keys move; any held Shift, Ctrl or Alt skips the whole block.
    if (e.getModifiers() == 0) {
      essdeb.traceln(9, "essTabButton KeyListener ___MODIF");
      switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
          essdeb.traceln(9, "essTabButton KeyListener ___LEFT");
          index--;
          break;
        case KeyEvent.VK_RIGHT:
          essdeb.traceln(9, "essTabButton KeyListener ___RIGHT");
          index++;
          break;
        default:
          // Any other key is marked -1 so the guard below ignores it.
          index = -1;
          break;
      }

      // Only negative indexes are dropped here; for example, LEFT on index 0 gives -1 and nothing
      // happens.
      if (index >= 0) {
        ( (essTabbedPanel) field.tf).setFocused(index);
      }
      essdeb.traceln(9,
                     "essTabButton KeyListener ___new_index=" + index);
    }
  }

// --------------------------------------------------------------

  public void keyTyped(KeyEvent e) {
  }

// --------------------------------------------------------------

  public void keyReleased(KeyEvent e) {

  }

// --------------------------------------------------------------

  public void focusGained(FocusEvent e) {
    JComponent jc = (JComponent) e.getSource();
    // Scrolls the button's full bounds, in its own coordinates, into view, so a tab reached by
    // keyboard in a scrolling strip becomes visible.
    jc.scrollRectToVisible(new Rectangle(0, 0,
                                         jc.getWidth(),
                                         jc.getHeight()));
  }

// --------------------------------------------------------------

  public void focusLost(FocusEvent e) {

  }

// --------------------------------------------------------------

  public void itemStateChanged(ItemEvent e) {
    essdeb.traceln(9,
                   "essTabButton ItemListener itemStateChanged  ___START");
    AbstractButton src = (AbstractButton) e.getSource();
    // Only deselection is handled, by restoring dcolor; the selected look comes from the UI's
    // paintButtonPressed fill.
    if (!src.isSelected()) {
      essdeb.traceln(9,
                     "essTabButton ItemListener itemStateChanged  ___DE_SELECTED");
      src.setBackground(dcolor);
    }
  }

// --------------------------------------------------------------

  class tabButtonMouseListener extends MouseAdapter {

    essFrame frm = null;
    Border rollborder = null;
    Border orgborder = null;
    Color c = null;

    public tabButtonMouseListener(essFrame f) {
      frm = f;
      // Roll-over base colour, built from the application's rollcol RGB value.
      c = new Color(frm.apl.rollcol);
      // Raised bevel with a three-times-brightened highlight and the base colour as shadow,
      // created once per listener.
      rollborder = new essTabBevelBorder(BevelBorder.RAISED
                                         , c.brighter().brighter().brighter(),
                                         c);
    }

// --------------------------------------------------------------

    public void mouseReleased(MouseEvent e) {
      essdeb.traceln(3,
                     "essTabButton tabButtonMouseListener __mouseReleased");
      // Every release sends a synthetic ACTION_PERFORMED with an empty command; send returns early
      // if this button is already the panel's selcomp.
      send(new ActionEvent(e.getSource(),
                           ActionEvent.ACTION_PERFORMED, ""));
    }

// --------------------------------------------------------------

    public void mouseEntered(MouseEvent e) {
      essTabButton b = (essTabButton) e.getSource();
      // Only the first hover records the original border; later hovers reuse it.
      if (orgborder == null) {
        orgborder = b.getBorder();
      }
      // The roll-over border is shown only when the 2 bit of faccess is set; otherwise hovering
      // leaves the border alone.
      if ( (b.field.par.faccess & 2) != 0) {
        b.setBorder(rollborder);
      }

    }

// --------------------------------------------------------------

    public void mouseExited(MouseEvent e) {
      essTabButton b = (essTabButton) e.getSource();
      if ( (b.field.par.faccess & 2) != 0) {
        b.setBorder(orgborder);
      }
    }

  } // --------------------------------------------------------------

  /**
   * Enter, the digit shortcut and ordinary clicks all arrive here and go through send.
   */
  public void actionPerformed(ActionEvent e) {
    essdeb.traceln(3, "essTabButton ActionListener aktionPerformed ");
    send(e);
  }

  private void send(AWTEvent e) {

    essdeb.traceln(3,
                   "essTabButton send __source.getText=" +
                   ( (AbstractButton) e.getSource()).getText());

    // Choosing the tab that is already the panel's selcomp sends nothing.
    essTabButton tb = (essTabButton) e.getSource();
    if ( ( (essTabbedPanel) field.tf).selcomp == tb) {
      return;
    }
    essdeb.traceln(5,
                   "essTabButton send selected=" +
                   ( (AbstractButton) e.getSource()).isSelected());
    if (field.frm.editStatus) {
      // resp[0] false is treated as a cancelled switch.
      boolean[] resp = field.frm.saveFieldsChanges(false, true);
      // The focus object is set to this field whether or not the save succeeded.
      field.frm.setFocObj(field);
      if (!resp[0]) {
        essdeb.traceln(9, "essTabButton send __CANCEL");
        // The re-click is queued so it runs after the current event has finished, returning the
        // selection to the previous tab.
        SwingUtilities.invokeLater(
            new Runnable() {
          public void run() {
            ( (AbstractButton) ( (essTabbedPanel) field.tf).selcomp
                ).doClick();
          }
        });
        return;
      } // if (!resp[0])

      ( (essTabbedPanel) field.tf).selcomp = tb;
      field.setFocusIntern();
      essdeb.traceln(9, "essTabButton send __OK");

    } else if (field.frm.mpan.par != null) {
      essdeb.traceln(3, "essTabButton send");
      // Outside edit mode, the currently focused object's field is sent first, with no event, when
      // isFocusFreeForSend permits it.
      if (essTypes.isFocusFreeForSend(field.frm.mpan.par.focusedObj.
                                      par)) {
        essdeb.traceln(3, "essTabButton send==TRUE");
        field.frm.mpan.par.focusedObj.par.sendField(field.par.fieldnum,
            false, null, true, -1, false);
      }
    }

    // AbstractButton falls back to the button text when no action command is set, so the contents
    // normally become the tab label.
    field.par.contents = tb.getActionCommand();
    essdeb.traceln(9,
                   "essTabButton send __contents=" + field.par.contents);

    // The field itself is then sent, carrying the originating event.
    field.par.sendField(field.par.fieldnum, false, e, true, -1, false);
    essdeb.traceln(3, "essTabButton send SET_SENDED=>true contents=" +
                   field.par.contents);

  }

// ------------------------   essToggleButtonUI ----------------------

  class essToggleButtonUI extends BasicToggleButtonUI {

    Color focusColor = new Color(50, 120, 255);
    Color selectColor = new Color(220, 220, 220);
    Color disabledTextColor = Color.darkGray;

    public void installDefaults(AbstractButton b) {
      super.installDefaults(b);
      essdeb.traceln(9,
                     "essToggleButtonUI _____CONSTRUCTOR_START");
    }

// --------------------- paint ----------------------------------

    public void paint(Graphics g, JComponent c) {
      essdeb.traceln(4,
                     "essToggleButtonUI PAINT _________START");

      AbstractButton b = (AbstractButton) c;
      ButtonModel model = b.getModel();

      Dimension size = b.getSize();
      FontMetrics fm = g.getFontMetrics();

      Insets i = c.getInsets();

      // Content area inside the insets; for example, size 100x30 with insets of 2 on every side
      // gives x=2, y=2, w=96, h=26.
      Rectangle viewRect = new Rectangle(size);

      viewRect.x += i.left;
      viewRect.y += i.top;
      viewRect.width -= (i.right + viewRect.x);
      viewRect.height -= (i.bottom + viewRect.y);

      Rectangle iconRect = new Rectangle();
      Rectangle textRect = new Rectangle();

      Font f = c.getFont();
      g.setFont(f);

      // layout the text and icon
      String text = SwingUtilities.layoutCompoundLabel(
          c, fm, b.getText(), b.getIcon(),
          b.getVerticalAlignment(), b.getHorizontalAlignment(),
          b.getVerticalTextPosition(),
          b.getHorizontalTextPosition(),
          viewRect, iconRect, textRect,
          2);

      // This background colour fills the unselected polygon; paintButtonPressed switches to
      // selectColor instead.
      g.setColor(b.getBackground());

      // Tabs that are selected, or both armed and pressed, get the full pressed fill; others get
      // the background polygon starting at (1,2).
      if ( (model.isArmed() && model.isPressed()) || model.isSelected()) {
        paintButtonPressed(g, b);
      } else {
        // paint FONT backgroung
        paintpolygon(g, 1, 2, size.width, size.height);
      }

      if (text != null && ! (text.equals(""))) {
        // HTML text is rendered by the View stored in the client property; plain text goes through
        // painttext.
        View v = (View) c.getClientProperty(BasicHTML.propertyKey);
        if (v != null) {
          v.paint(g, textRect);
        } else {
          // paint FONT
          painttext(g, b, textRect, text);
        }
      }

      // The focus rectangle is drawn last so it sits on top of the fill and text.
      if (b.isFocusPainted() && b.hasFocus()) {
        // paint FOCUS for FONT
        paintFocus(g, b, viewRect, textRect, iconRect);
      }

    }

// --------------------- paintButtonPressed ---------------------

    protected void paintButtonPressed(Graphics g, AbstractButton b) {
      if (b.isContentAreaFilled()) {
        Dimension size = b.getSize();
        g.setColor(selectColor);
        // Starts at (0,0) with height + 2, so the polygon's bottom edge lies below the component
        // and is clipped.
        paintpolygon(g, 0, 0, size.width, size.height + 2);
      }
    }

// --------------------- paintFocus ------------------------------

    protected void paintFocus(Graphics g, AbstractButton b,
                              Rectangle viewRect, Rectangle tR,
                              Rectangle iconRect) {

      // Blue on the selected tab and white otherwise, drawn one pixel around the text rectangle.
      if (b.isSelected()) {
        g.setColor(focusColor);
      } else {
        g.setColor(Color.white);
      }

      g.drawRect(tR.x - 1, tR.y + 1, tR.width + 1, tR.height - 1);

    }

// --------------------- paintpolygon --------------------------

    private void paintpolygon(Graphics g, int x, int y, int w,
                              int h) {
      essdeb.traceln(4,
                     "essToggleButtonUI PAINT_POLYGON _____START x=" +
                     x + ", y=" + y + ", w=" + w + ", h=" + h +
                     ", c=" + h / 3);
      // w and h are end coordinates, not sizes, and the corner cut is a third of h. For x=1, y=2,
      // w=90, h=30, c=10 and the points are (11,2), (90,2), (90,30), (1,30), (1,12).
      int c = h / 3;
      int xs[] = {
          x + c, w, w, x, x};
      int ys[] = {
          y, y, h, h, y + c};
      g.fillPolygon(xs, ys, 5);
    }

// --------------------- painttext -------------------------------

    protected void painttext(Graphics g, JComponent c,
                             Rectangle tr, String text) {
      AbstractButton b = (AbstractButton) c;
      // drawString positions by baseline, so the ascent is added to the text rectangle's top.
      int fma = g.getFontMetrics().getAscent();
      if (b.getModel().isEnabled()) {
        /*
         ** paint the text normally
         */
        g.setColor(b.getForeground());
        // The BasicButtonUI text shift offset is added to both coordinates of enabled text.
        int toffs = getTextShiftOffset();

        BasicGraphicsUtils.drawString(g, text, 0,
                                      tr.x + toffs,
                                      tr.y + fma + toffs);

      } else {
        /*
         ** paint the text disabled
         */
        g.setColor(b.getBackground().brighter());
        BasicGraphicsUtils.drawString(g, text, 0, tr.x,
                                      tr.y + fma);
        g.setColor(b.getBackground().darker());
        BasicGraphicsUtils.drawString(g, text, 0, tr.x - 1,
                                      tr.y + fma - 1);
      }
    }
  }
}
