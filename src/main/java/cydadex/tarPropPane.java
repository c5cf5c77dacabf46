/*
 * A Swing side panel with absolute positioning that shows and edits the text attributes at the
 * current position of a styled text pane: font family, size, underline, foreground and background
 * colors, border colors and sides, and paragraph justification. Data moves both ways. updateState
 * reads the paragraph and leaf elements at the selection start and pushes their values into the
 * controls, with nofire raised so the listeners ignore those changes. User input goes through
 * listeners that build or look up actions and fire them with tpane as the event source. The
 * constructor stores the pane and then builds the components, and initStrings has to run after
 * that because it only sets texts on components that init created.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

final class tarPropPane extends JPanel
{
  /**
   * While true, the font list listener and the shared action listener return at once, so
   * selections made by updateState are not applied back to the document; the color field key and
   * mouse listeners do not check it.
   */
  public boolean nofire = false;
  essFrame frm = null;
  JTextPane tpane = null;
  /**
   * Snapshots of the paragraph and leaf attributes under the caret, replaced on every updateState
   * call and null until the first one.
   */
  public MutableAttributeSet oldparattr = null;
  public MutableAttributeSet oldleafattr = null;

  /* panes */
  TitledBorder fbtitle = null;
  TitledBorder pbtitle = null;
  TitledBorder cbtitle = null;
  /* labels */
  JLabel fnmlbl = null;
  JLabel fstlbl = null;
  JLabel fgclbl = null;
  JLabel bgclbl = null;
  JLabel pbrclbl = null;
  JLabel cbrclbl = null;
  JLabel fszlbl = null;
  JLabel pblbl = null;
  JLabel cblbl = null;
  JLabel justlbl = null;
  /* listboxes and textfields */
  JList fnmfld = null;
  JTextField fgcfld = null;
  JTextField bgcfld = null;
  JTextField pbrcfld = null;
  JTextField cbrcfld = null;
  /* checkboxes */
  JCheckBox ptl = null; 
  JCheckBox prl = null; 
  JCheckBox pbl = null; 
  JCheckBox pll = null; 
  JCheckBox ctl = null; 
  JCheckBox crl = null; 
  JCheckBox cbl = null; 
  JCheckBox cll = null; 
  /* buttons */
  JButton fgcbt = null;
  JButton bgcbt = null;
  JButton pbrcbt = null;
  JButton cbrcbt = null;
  /* combo-buttons */
  JComboBox fszfld = null; 
  JComboBox justfld = null; 
  JCheckBox fstfld = null; 

  /**
   * frm must be non-null with its tarpopup arrays filled, because init reads them to fill the list
   * and combo boxes.
   */
  public tarPropPane(essFrame f, essTextPane tp)
  {
    frm = f;
    setField(tp);
    init();
  }

  public void setField(essTextPane tp)
  {
    tpane = tp;
  }

  /**
   * Sets the localized titles and labels by numeric key; getStringForKeyS also takes an English
   * text, and the paragraph and cell border labels share one key each, 11352 and 11358.
   */
  public void initStrings()
  {
    fbtitle.setTitle(frm.getStringForKey(11350));//font
    pbtitle.setTitle(frm.getStringForKey(11353));//paragraph
    cbtitle.setTitle(frm.getStringForKey(11356));//color
    fnmlbl.setText(frm.getStringForKeyS(11357, "name")+":");
    fstlbl.setText(frm.getStringForKeyS(11343, "underlined")+":");
    fgclbl.setText(frm.getStringForKeyS(11290, "foreground")+":");
    bgclbl.setText(frm.getStringForKeyS(11283, "backround")+":");
    fszlbl.setText(frm.getStringForKeyS(11271, "size")+":");
    pblbl.setText(frm.getStringForKeyS(11352, "border")+":");
    cblbl.setText(frm.getStringForKeyS(11352, "border")+":");
    pbrclbl.setText(frm.getStringForKeyS(11358, "paragraph border"));
    cbrclbl.setText(frm.getStringForKeyS(11358, "word border"));
    justlbl.setText(frm.getStringForKeyS(11359, "justification"));
    ptl.setText(frm.getStringForKey(11249));
    prl.setText(frm.getStringForKey(11247));
    pbl.setText(frm.getStringForKey(11250));
    pll.setText(frm.getStringForKey(11246));
    ctl.setText(frm.getStringForKey(11249));
    crl.setText(frm.getStringForKey(11247));
    cbl.setText(frm.getStringForKey(11250));
    cll.setText(frm.getStringForKey(11246));
  }

  private void init()
  {
    JPanel pn = null;
    // With a null layout every child is placed by setBounds, so the preferred size has to be set
    // by hand near the end of init.
    setLayout(null);
    Border brd = BorderFactory.createEtchedBorder();
    // panel font
    pn = new JPanel();
    pn.setLayout(null);
    fbtitle = BorderFactory.createTitledBorder(brd,"font");
    pn.setBorder(fbtitle);
    // font-name
    fnmlbl = new JLabel();
    fnmlbl.setBounds(10,20,140,20);
    fnmfld = new JList(frm.tarpopup.fontNames);
    fnmfld.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane lsp = new JScrollPane(fnmfld); 
    lsp.setBounds(10,45,260,180);
    pn.add(fnmlbl);
    pn.add(lsp);
    // font-size
    fszlbl = new JLabel("size:");
    fszlbl.setBounds(10,230,130,20);
    // The same size titles are later parsed as integers by selectFontSize and, with a "font-size-"
    // prefix, used as action keys by the shared listener.
    fszfld = new JComboBox (frm.tarpopup.sizeActionNameTitels);
    fszfld.setBounds(140,235,50,20);
    pn.add(fszlbl);
    pn.add(fszfld);
    // font-style
    fstlbl = new JLabel();
    fstlbl.setBounds(10,255,130,20);
    fstfld = new JCheckBox();
    fstfld.setBounds(140,255,20,20);
    pn.add(fstlbl);
    pn.add(fstfld);
    // cell-border
    cblbl = new JLabel();
    ctl = new JCheckBox("top");
    cll = new JCheckBox("left");
    cbl = new JCheckBox("below");
    crl = new JCheckBox("right");
    cblbl.setBounds(10,280,95,20);
    ctl.setBounds(140,280,90,20);
    cll.setBounds(90,300,80,20);
    cbl.setBounds(140,320,90,20);
    crl.setBounds(180,300,90,20);
    pn.add(cblbl);
    pn.add(ctl);
    pn.add(cll);
    pn.add(cbl);
    pn.add(crl);

    pn.setBounds(5,10,280,350);
    add(pn);
    // panel color
    pn = new JPanel();
    pn.setLayout(null);
    cbtitle = BorderFactory.createTitledBorder(brd,"color");
    pn.setBorder(cbtitle);
    // foreground-color
    fgclbl = new JLabel();
    bgclbl = new JLabel();
    fgcfld = new JTextField();
    bgcfld = new JTextField();
    fgcbt = new JButton();
    // Clicking these small color buttons does not request keyboard focus.
    fgcbt.setRequestFocusEnabled(false); 
    bgcbt = new JButton();
    bgcbt.setRequestFocusEnabled(false); 

    fgclbl.setBounds(10,20,130,20);
    fgcfld.setBounds(140,20,110,20);
    fgcbt.setBounds(250,20,20,20);
    bgclbl.setBounds(10,45,130,20);
    bgcfld.setBounds(140,45,110,20);
    bgcbt.setBounds(250,45,20,20);
    // paragraph-border-color
    cbrclbl = new JLabel();
    cbrcfld = new JTextField();
    cbrcbt = new JButton();
    cbrcbt.setRequestFocusEnabled(false); 

    pbrclbl = new JLabel();
    pbrcfld = new JTextField();
    pbrcbt = new JButton();
    pbrcbt.setRequestFocusEnabled(false); 

    // The paragraph and cell border color rows get identical bounds at y=70; the color panel below
    // only adds the cell row.
    pbrclbl.setBounds(10,70,130,20);
    pbrcfld.setBounds(140,70,110,20);
    pbrcbt.setBounds(250,70,20,20);
    cbrclbl.setBounds(10,70,130,20);
    cbrcfld.setBounds(140,70,110,20);
    cbrcbt.setBounds(250,70,20,20);

    pn.add(fgclbl);
    pn.add(fgcfld);
    pn.add(fgcbt);
    pn.add(bgclbl);
    pn.add(bgcfld);
    pn.add(bgcbt);
    pn.add(cbrclbl);
    pn.add(cbrcfld);
    pn.add(cbrcbt);
    pn.setBounds(5,360,280,100);
    add(pn);
    // panel paragraph
    pn = new JPanel();
    pn.setLayout(null);
    pbtitle = BorderFactory.createTitledBorder(brd,"paragraph");
    pn.setBorder(pbtitle);
    // paragraph-value
    pblbl = new JLabel();
    pblbl.setBounds(10,60,95,20);
    justlbl = new JLabel("justification:");
    justlbl.setBounds(10,20,130,20);
    // A combo index here is used as an index into justifyActionNames by the listener, and
    // selectJustification sets it from the alignment constants 0 to 3.
    justfld = new JComboBox (frm.tarpopup.justifyActionTitels);
    justfld.setBounds(140,20,130,20);

    pn.setBounds(5,460,280,155);
    pn.add(justlbl);
    pblbl.setBounds(10,60,95,20);
    pn.add(justfld);
    // paragraph-border
    ptl = new JCheckBox("top");
    pll = new JCheckBox("left");
    pbl = new JCheckBox("below");
    prl = new JCheckBox("right");
    ptl.setBounds(140,60,90,20);
    pll.setBounds(90,80,90,20);
    prl.setBounds(180,80,90,20);
    pbl.setBounds(140,100,90,20);
    add(pn);
  
    setPreferredSize(new Dimension(290,640));
    setBorder(brd);

//  font_name_listener
    fnmfld.addListSelectionListener(
    new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        essdeb.traceln(5,"tarPropPane font name: valueChanged nofire="+nofire);
        // Returns during updateState and while the application object is missing, since the font
        // lookup needs frm.apl.
        if (nofire || frm == null || frm.apl == null)
          return;
        String key = (String)fnmfld.getSelectedValue();
        // The list shows display names; this map turns the selected one into the name handed to
        // essFontAction, which is then fired with the text pane as source.
        String acname = (String)frm.apl.ttfname_psfname.get(key);
        Action action = new essFontAction(frm, acname);
        action.actionPerformed(new ActionEvent(tpane, ActionEvent.ACTION_PERFORMED, acname));
      }
    });

  // One listener serves the combos, the underline box, the color buttons and all border boxes; it
  // dispatches on source identity. Colors and borders are handled directly, while the other
  // sources choose an index and a name array whose entry becomes a key into
  // frm.tarpopup.actionTable.
  ActionListener atal = new ActionListener()
  {
        public void actionPerformed(ActionEvent e)
        {
          if (nofire)
            return; 
          Object src = e.getSource();
          int index = -1;
          String [] actions = null;
          String actNamePref = "";
          //color_button_listener
          if (src == fgcbt || src == bgcbt || src == cbrcbt ) //color
          {
            essdeb.traceln(9,"tarPropPane color_button actionPerformed");
            showColorChooser(src);
          }
          //border_cell_listener
          else if (src == ctl || src == cll || src == cbl || src == crl) //cell_border
          {
            essdeb.traceln(9,"tarPropPane cell_border actionPerformed");
            setCellBorder();
          }
          //paragraph_border_listener
          else if (src == ptl || src == pll || src == pbl || src == prl) //paragraph_border
          {
            essdeb.traceln(9,"tarPropPane paragraph_border actionPerformed");
            setParagBorder();
          }
          else
          {
            if (src == fszfld) // Fontsize Comp
            {
              essdeb.traceln(3,"tarPropPane font size");
              // For example, if the selected size title is "12", the key built below is
              // "font-size-12".
              index = fszfld.getSelectedIndex(); 
              actions = frm.tarpopup.sizeActionNameTitels;
              actNamePref = "font-size-"; 
            }
            else if (src == fstfld) // Underlin
            {
              essdeb.traceln(3,"tarPropPane underlin");
              // The box always triggers the first style action, whatever its new checked state is.
              index = 0; 
              actions = frm.tarpopup.styleActionNames;
            }
            else if (src == justfld) // Justification
            {
              essdeb.traceln(3,"tarPropPane actionTableListener justification");
              index = justfld.getSelectedIndex(); 
              actions = frm.tarpopup.justifyActionNames;
            }
          } //else
          // A combo with no selection gives index -1, and any other source leaves actions null;
          // either way nothing is looked up.
          if (actions != null && index >= 0)
          {
            String acname = actNamePref+actions[index]; 
            essdeb.traceln(3,"tarPropPane actionTableListener "+"index="+index+", acname="+acname);
            // A key missing from the table gives null and the event is dropped.
            Action a = (Action)frm.tarpopup.actionTable.get(acname);
            if (a != null)
            {
              essdeb.traceln(3,"tarPropPane actionTableListener a: "+a);
              a.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, acname));
	    }
          }
        }
  };
  fszfld.addActionListener(atal);
  fstfld.addActionListener(atal);
  justfld.addActionListener(atal);
  fgcbt.addActionListener(atal);
  bgcbt.addActionListener(atal);
  cbrcbt.addActionListener(atal);

//  color_text_keylistener
    KeyListener ckl = new KeyAdapter()
    {
      // The Down arrow opens the chooser for the field; Enter applies the typed hex text through
      // resetColorText.
      public void keyPressed(KeyEvent e)
      {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_DOWN)
          showColorChooser(e.getSource());
        else if (code == KeyEvent.VK_ENTER)
        {
          essdeb.traceln(9,"tarPropPane color_keylist VK_ENTER");
          resetColorText(e);
        }
      }
    };

//  color_text_mouselistener
  MouseListener cml = new MouseAdapter()
    {
      // Keeps one handler per listener, so click counting via getclickcount can span separate
      // release events.
      essMouseEventHandler meh = new essMouseEventHandler(frm);

      public void mouseReleased(MouseEvent e)
      {
        // Only a left-button double click opens the chooser.
        if  ((e.getModifiers () & InputEvent.BUTTON1_MASK) != 0 )
          if (meh.getclickcount(e) == 2)
            showColorChooser(e.getSource());
      }
    };

  fgcfld.addMouseListener(cml);
  bgcfld.addMouseListener(cml);
  fgcfld.addKeyListener(ckl);
  bgcfld.addKeyListener(ckl);
  cbrcfld.addMouseListener(cml);
  cbrcfld.addKeyListener(ckl);

  ctl.addActionListener(atal);
  cll.addActionListener(atal);
  cbl.addActionListener(atal);
  crl.addActionListener(atal);
  ptl.addActionListener(atal);
  pll.addActionListener(atal);
  pbl.addActionListener(atal);
  prl.addActionListener(atal);
  }

  void showColorChooser(Object src)
  {
    // Any source other than the three named buttons and the fg/bg text fields, including cbrcbt
    // and cbrcfld, maps to type 4.
    int colType = ((src== fgcbt || src == fgcfld)? 1 : ((src == bgcbt || src == bgcfld)? 2 : (src == pbrcbt? 3 : 4)));
    showColorChooser(colType);
  }
  /**
   * colType 1 is foreground, 2 background, 4 cell border, and every other value falls to the
   * paragraph border row. The label text minus its first two characters is passed to the chooser,
   * so "foreground:" becomes "reground:", and a label of two characters or fewer gives "0". A
   * non-null result's first element is taken as the chosen Color and applied.
   */
  public void showColorChooser(int colType)
  {
    essdeb.traceln(9,"tarPropPane showColorChooser __START("+(colType== 1? "FGC" : (colType == 2? "BGC" : (colType ==3? "PBC":"CBC"))+")"));
    JLabel l = null;
    JTextField f = null;
    JButton b = null;
    if (colType == 1)
    {
      l = fgclbl;
      f = fgcfld;
      b = fgcbt;
    }
    else if (colType == 2)
    {
      l = bgclbl;
      f = bgcfld;
      b = bgcbt;
    }
    else if (colType == 4)
    {
      l = cbrclbl;
      f = cbrcfld;
      b = cbrcbt;
    }
    else
    {
      l = pbrclbl;
      f = pbrcfld;
      b = pbrcbt;
    }
    String text = l.getText();
    if (text.length() > 2)
      text = text.substring(2);
    else
      text = "0";
    essdeb.traceln(9,"tarPropPane showColorChooser f.getText["+f.getText()+"]");
    Object objs[] = essTypes.showColorChooser(f, f.getText(), text, true); 
    essdeb.traceln(9,"tarPropPane showColorChooser objs=>"+(objs != null));
    if (objs != null)
      fireColorAction(f, b, (Color)objs[0], colType);
  }

  private void fireColorAction(JTextField f, JButton b, Color c, int colType)
  {
    essdeb.traceln(9,"tarPropPane fireColorAction __START("+colType+","+(colType== 1? "FGC" : (colType == 2? "BGC" : (colType ==3? "PBC":"CBC")))+")");
    // Keeps only the low 24 bits, written in hex without padding: a pure blue of RGB 0,0,255 gives
    // getRGB 0xff0000ff, masked to 0xff, shown as "0xff".
    f.setText("0x"+Integer.toHexString(c.getRGB()&0xffffff));
    b.setBackground(c);
    // The value -1 is passed with the color and type; the action gets the text pane as source.
    essColorAction ca = new essColorAction(c,-1,colType);
    ca.actionPerformed(new ActionEvent(tpane, ActionEvent.ACTION_PERFORMED, "essColorAction"));
  }

  private void resetColorText(AWTEvent e)
  {
    JTextField f = (JTextField)e.getSource();
    // Maps the field back to a color type the same way showColorChooser does, with every field
    // that is neither foreground, background nor cell border treated as 3.
    int ct = (f == fgcfld? 1 : (f == bgcfld? 2 : (f==cbrcfld? 4:3)));
    Color c = essTypes.hexToColor(f.getText());
    // Text that essTypes.hexToColor returns null for becomes black for the foreground and white
    // for every other type, and that color is still applied.
    if (c == null)
      if (ct == 1)
        c = Color.black;
      else
        c = Color.white;
    fireColorAction(f, (ct == 1 ? fgcbt : (ct == 2 ? bgcbt : (ct == 3? pbrcbt : cbrcbt))), c, ct);
  }

  /**
   * Shows a color in a row without firing any action. A non-null c wins and value is recomputed
   * from it; with c null, value builds the Color instead. For example, c null and value -1 give
   * new Color(-1), which is white, while the text reads "0xffffffff" because the unmasked -1 is
   * printed.
   */
  private void setColorText(Color c, int value, int colType)
  {
    essdeb.traceln(9,"tarPropPane setColorText __START(c:"+c+", value="+value+", colType="+colType+")");
    JTextField f = null;
    JButton b = null;
    if (colType == 1)
    {
      f = fgcfld;
      b = fgcbt;
    }
    else if (colType == 2)
    {
      f = bgcfld;
      b = bgcbt;
    }
    else if (colType == 4)
    {
      f = cbrcfld;
      b = cbrcbt;
    }
    else
    {
      f = pbrcfld;
      b = pbrcbt;
    }
    if (c == null)
      c = new Color(value);
    else
      value = c.getRGB()&0xffffff;
    f.setText("0x"+Integer.toHexString(value));
    essdeb.traceln(9,"tarPropPane setColorText text["+f.getText()+"]");
    b.setBackground(c);
  }

  /**
   * Passes -1 as the fallback value, so an attribute that yields null appears as white in its row.
   */
  public void setColorFields(MutableAttributeSet attr)
  {
    setColorText(StyleConstants.getForeground(attr), -1, 1);
    setColorText(StyleConstants.getBackground(attr), -1, 2);
    setColorText(essStyleConstants.getBColor(attr, 3), -1, 3);
    setColorText(essStyleConstants.getBColor(attr, 4), -1, 4);
  }
  /**
   * Paragraph bits: 0x10000 top, 0x20000 below, 0x40000 right, 0x80000 left. Cell bits: 0x100 top,
   * 0x2000 below, 0x4000 right, 0x8000 left. setSelected does not fire action events, so this
   * changes no document state.
   */
  private void updateBorder(MutableAttributeSet pattr, MutableAttributeSet attr)
  {
    essdeb.traceln(9,"tarPropPane updateBorder __START");
    // paragraph_border
    int map = essStyleConstants.getBorder(pattr);
    ptl.setSelected((map & 0x10000) != 0);
    pll.setSelected((map & 0x80000) != 0);
    pbl.setSelected((map & 0x20000) != 0);
    prl.setSelected((map & 0x40000) != 0);
    // cell_border
    map = essStyleConstants.getBorder(attr);
    ctl.setSelected((map & 0x100) != 0);
    cll.setSelected((map & 0x8000) != 0);
    cbl.setSelected((map & 0x2000) != 0);
    crl.setSelected((map & 0x4000) != 0);
  }
  //set a paragraph_border
  private void setParagBorder()
  {
    essdeb.traceln(9,"tarPropPane setParagBorder __START");
    int map = 0;
    if (ptl.isSelected())
      map |= 0x10000;
    if (pll.isSelected())
      map |= 0x80000;
    if (pbl.isSelected())
      map |= 0x20000;
    if (prl.isSelected())
      map |= 0x40000;
    // no side selected: pass all four paragraph sides
    essBorderAction ba = new essBorderAction((map != 0 ? map : 983040), (map != 0));
    ba.actionPerformed(new ActionEvent(tpane, ActionEvent.ACTION_PERFORMED, "essBorderAction"));
  }

  //set a cell border
  private void setCellBorder()
  {
    essdeb.traceln(9,"tarPropPane setCellBorder __START");
    int map = 0;
    if (ctl.isSelected())
      map |= 0x100;
    if (cll.isSelected())
      map |= 0x8000;
    if (cbl.isSelected())
      map |= 0x2000;
    if (crl.isSelected())
      map |= 0x4000;
    // no side selected: pass all four cell sides
    essBorderAction ba = new essBorderAction((map != 0 ? map : 57600), (map != 0));
    ba.actionPerformed(new ActionEvent(tpane, ActionEvent.ACTION_PERFORMED, "essBorderAction"));
  }

  /**
   * Fills every control from the document at the selection start. nofire stays raised for the
   * whole update because selecting combo entries and list items fires the same listeners a user
   * would.
   */
  public void updateState()
  {
    nofire = true;
    int index = 0;
    int elIndex = 0;
    StyledDocument doc = (StyledDocument)tpane.getDocument();
    // A negative selection start falls back to the caret position.
    int caretIndex = index = tpane.getSelectionStart();
    if (index < 0)
    {
      caretIndex = index = tpane.getCaretPosition();
      essdeb.traceln(5,"tarPropPane updateState index from CaretPosition");
    }
    essdeb.traceln(5,"tarPropPane updateState caretIndex="+caretIndex);
    MutableAttributeSet attr = null;
    Element leaf = null;
    Element root = doc.getDefaultRootElement();
    essdeb.traceln(5,"tarPropPane updateState root: "+root);
    // The root's child at this offset is the paragraph, and the paragraph's child at the same
    // offset is the leaf run whose character attributes are shown.
    elIndex = root.getElementIndex(index);
    Element parag = root.getElement(elIndex);
    essdeb.traceln(5,"tarPropPane updateState parag: "+parag);
    attr = (MutableAttributeSet)parag.getAttributes();
    oldparattr = new SimpleAttributeSet(attr);
    // The getters resolve through parent attributes and defaults, so setting their result stores
    // the effective alignment and family directly in the copy.
    StyleConstants.setAlignment(oldparattr, StyleConstants.getAlignment(attr));
    StyleConstants.setFontFamily(oldparattr, StyleConstants.getFontFamily(attr));
    selectJustification(StyleConstants.getAlignment(attr));
    if (parag != null)
    {
      elIndex = parag.getElementIndex(index);
      leaf = parag.getElement(elIndex); 
      if (leaf != null)
      {
        int size = 0;
        essdeb.traceln(5,"tarPropPane updateState leaf: "+leaf);
        attr = (MutableAttributeSet)leaf.getAttributes();
        oldleafattr = new SimpleAttributeSet(attr);
        // As with the paragraph, font, size, underline and both colors are written into the copy
        // as resolved values, so oldleafattr holds what is displayed.
        essStyleConstants.setPSFont(frm, oldleafattr, essStyleConstants.getPSFont(attr));
        StyleConstants.setFontSize(oldleafattr, StyleConstants.getFontSize(attr));
        StyleConstants.setUnderline(oldleafattr, StyleConstants.isUnderline(attr));
        StyleConstants.setForeground(oldleafattr, StyleConstants.getForeground(attr));
        StyleConstants.setBackground(oldleafattr, StyleConstants.getBackground(attr));
        essdeb.traceln(5,"tarPropPane updateState ps_font: "+essStyleConstants.getPSFont(attr));
        selectFontName(essStyleConstants.getPSFont(attr)); 
        selectFontSize(StyleConstants.getFontSize(attr)); 
        selectFontStyle(StyleConstants.isUnderline(attr)); 
        setColorFields(attr);
        // border_section
        updateBorder((MutableAttributeSet)parag.getAttributes(), attr);
      }
    }
    nofire = false;
  }

  /**
   * Alignments other than the four StyleConstants values leave the combo unchanged.
   */
  private void selectJustification(int align)
  {
    int index = -1;
    if (align == StyleConstants.ALIGN_LEFT) //0
      index = 0;
    else if (align == StyleConstants.ALIGN_CENTER) //1
      index = 1;
    else if (align == StyleConstants.ALIGN_RIGHT) //2
      index = 2;
    else if (align == StyleConstants.ALIGN_JUSTIFIED) //3
      index = 3;
    if (index != -1)
      justfld.setSelectedIndex(index);
  }

  /**
   * Linear search over the PostScript names; the first match selects and scrolls to the same index
   * in the display list, and no match leaves the previous selection.
   */
  private void selectFontName(String name)
  {
    essdeb.traceln(5,"tarPropPane selectFontName __START(name="+name+")");
    String [] arr = frm.tarpopup.fontPsNames;
    for (int i=0; i<arr.length; i++)
      if (name.equals(arr[i]))
      {
        essdeb.traceln(3,"tarPropPane selectFontName psname["+name+"] ttname["+frm.tarpopup.fontNames[i]+"]");
	fnmfld.setSelectedIndex(i);  
	fnmfld.ensureIndexIsVisible(i);
        return;
      }
  }
  /**
   * Matches the size against each title parsed in base 10, so 14 selects the title "14". The first
   * title that does not parse ends the whole search through the catch, leaving later titles
   * unchecked and the combo unchanged.
   */
  private void selectFontSize(int value)
  {
    essdeb.traceln(5,"tarPropPane selectFontSize __START(value="+value+")");
    String [] arr = frm.tarpopup.sizeActionNameTitels;
    try
    {
      for (int i=0; i<arr.length; i++)
        if (Integer.parseInt(arr[i],10) == value)
        {
	  fszfld.setSelectedIndex(i);  
          return;
        }
    }
    catch (NumberFormatException nfe)
    {
      essdeb.traceln(5,"tarPropPane selectFontSize nfe: "+nfe);
    }
  }
  /**
   * setSelected does not fire action events, so this does not toggle underline in the document.
   */
  private void selectFontStyle(boolean state)
  {
    essdeb.traceln(5,"tarPropPane selectFontStyle __START(state="+state+")");
    fstfld.setSelected(state);
  }


}
