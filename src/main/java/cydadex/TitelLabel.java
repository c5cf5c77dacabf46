/*
 * A centered, opaque title label, with a hand cursor and a layered border, that stands for the
 * panel at compIndex in its frame. Pressing it clears the old title highlight if another panel had
 * focus, records compIndex as the frame's focused panel, and moves focus into that panel. The
 * cursor follows the frame's wait state, and fonts are made bold at half the frame's title height.
 */
package cydadex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class TitelLabel   extends    JLabel
                   implements MouseListener
{
  private static String ident = new String ("$RCSfile: essFrame.java,v $\n" +
                                             "$Date: 2012/07/25 07:08:31 $\n" +
                                             "$Revision: 1.43 $");
  essFrame      frm = null;
  int           compIndex = 0;

  public TitelLabel (essFrame f, int ci)
    {
      super ();
      compIndex = ci;
      frm = f;

      setHorizontalAlignment (SwingConstants.CENTER);
      setOpaque (true);
      setForeground (Color.black);
      setBorder (
          BorderFactory.createCompoundBorder(
              BorderFactory.createEtchedBorder (
                  getBackground ().brighter (), getBackground ().darker ()),
              BorderFactory.createCompoundBorder(
                  BorderFactory.createMatteBorder (1, 1, 1, 1, Color.lightGray),
                  BorderFactory.createLoweredBevelBorder ())));
      addMouseListener (this);
      // With request-focus disabled, a click does not pull focus to the label itself; mousePressed
      // moves focus into the panel instead.
      setRequestFocusEnabled (false);
      setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
    }

    public Cursor  getCursor ()
    {
        essdeb.traceln (9, "TitelLabel __________ GET_CURSOR");
        // While the frame shows the wait cursor, the label reports it too, in place of its own
        // hand cursor.
        if (frm.cursorEquals (Cursor.WAIT_CURSOR))
        {
            return Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
        }
        else return  super.getCursor ();
    }

  public  void  setFont (Font font)
    {
      // setFont can run from the JLabel constructor while frm is still unassigned, so a null frame
      // keeps the given font unchanged.
      if (frm != null)
      {
        // Example: a title height of 24 gives a 12-point bold font.
        super.setFont (font.deriveFont(Font.BOLD, frm.getTitelHeigth ()/2));
        essdeb.traceln (9, "TitelLabel MY Font: " + getFont ());
      }
      else
      {
        super.setFont (font);
        essdeb.traceln (9, "TitelLabel SUPER Font: " + getFont ());
      }
    }

  public  void  mousePressed (MouseEvent e)
    {
      essdeb.traceln (3, "TitelLabel MouseListener ____mousePressed"
                                + " focusedPanel/compIndex="+frm.focusedPanel+"/"+compIndex);
      if (frm.focusedPanel != compIndex)
      {
        frm.resetFocusedTitel ();
      }
      frm.focusedPanel = compIndex;
      frm.setFocusInPanel ();
      // Consuming the press keeps it from further handling.
      e.consume ();
    }

  public  void  mouseReleased (MouseEvent e) {};
  public  void  mouseClicked (MouseEvent e) {};
  public  void  mouseEntered (MouseEvent e) {};
  public  void  mouseExited (MouseEvent e) {};
}
