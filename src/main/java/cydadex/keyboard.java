/*
 * Builds a Swing panel with an editable text area above an on-screen keyboard, shown either in its
 * own frame or in a modal dialog that can copy the edited text back to a text component. A table
 * of btntempl entries drives the keyboard. initkeys turns each entry into a button placed at a
 * fixed position. actionPerformed finds the entry again through the button's name, and switchkeys
 * relabels every button for the current shift, Caps Lock and AltGr state. Clicking a modifier key
 * latches a bit in modifier, and Caps Lock flips capslock. Any other key sends synthetic pressed,
 * typed and released key events to the text area, then clears the latched modifiers.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

public class keyboard extends JPanel implements ActionListener {

  /**
   * The text area that receives every synthetic key event. Its text is copied in from controller
   * during construction and read back by showkeyboarddialog.
   */
  JTextArea lcdDisplay = null;
  /**
   * The default button background, taken from a fresh JButton. It is restored when a latched key
   * or Caps Lock is released.
   */
  Color btnbgc = null;
  /**
   * Bit set of InputEvent *_DOWN_MASK values for latched modifier keys. It is passed as the
   * modifiers of each synthetic KeyEvent and cleared after the next ordinary key.
   */
  int modifier = 0;
  /**
   * Kept apart from modifier. The Caps key's template carries the shift mask, but actionPerformed
   * handles that key by its key code first, so Caps Lock never sets the shift bit.
   */
  boolean capslock = false;
  /**
   * Direct references to the modifier templates, filled in by initkeys from each template's t
   * title and used by actionPerformed to clear highlights. With the shown table, both ctrl
   * references point to the single CTRL entry.
   */
  btntempl shiftltempl = null;
  btntempl shiftrtempl = null;
  btntempl alttempl = null;
  btntempl altgrtempl = null;
  btntempl ctrlltempl = null;
  btntempl ctrlrtempl = null;
  /**
   * Zero keeps debug silent; any other value sends trace lines to standard error.
   */
  int tracelevel = 0;

  /**
   * Arguments are orientation (0 right, 1 left, 2 down, 3 up), shaft thickness in pixels, and mode
   * (0 filled, 1 outline).
   */
  Icon rightarrow = new arrowicon(0,2,0);
  Icon leftarrow = new arrowicon(1,2,0);
  Icon downarrow = new arrowicon(2,2,0);
  Icon uparrow = new arrowicon(3,2,0);
  Icon shiftarrow = new arrowicon(3,4,1);
  Icon capsarrow = new arrowicon(2,4,1);

  void debug(String d) {
    if(tracelevel != 0) {
      System.err.println(d);
    }
  }

  /**
   * Linear search by bname, which initkeys also stores as each button's name. It returns null when
   * nothing matches, and actionPerformed uses the result unchecked, so every button name must
   * match a template.
   */
  btntempl templforstr(String s) {
    for(int i=0;i<templs.length;i++) {
      if(s.equals(templs[i].bname)) {
        return templs[i];
      }
    }
    return null;
  }

  /**
   * Relabels every button for the given modifier mask and Caps Lock flag: mode 0 uses t, mode 1
   * uppertitle, mode 2 altgrtitle. For example, with shift latched and caps off the B102 button
   * shows Q, and with AltGr the B104 button shows the euro sign.
   */
  void switchkeys(int/*modifiers*/ modif, boolean caps) {
    btntempl t = null;
    String tstr = null;
    int mode = 0;

    if((modif & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
      mode = 2;
    } else if((modif & InputEvent.SHIFT_DOWN_MASK) != 0 && caps == false) {
      mode = 1;
    } else if((modif & InputEvent.SHIFT_DOWN_MASK) == 0 && caps == true) {
      mode = 1;
    }
    debug("mode: " + mode);

    for(int i=0;i<templs.length;i++) {
      t = templs[i];
      tstr = null;
      switch(mode){
      case 0:
        tstr = t.t;
        break;
      // Shift and Caps Lock cancel each other: shift with caps on, or caps with no shift, shows
      // the upper titles. AltGr is tested first and overrides that pair, so shift plus
      // AltGr shows the AltGr titles.
      case 1:
        tstr = t.uppertitle;
        break;
      case 2:
        tstr = t.altgrtitle;
        break;
      }
      // A key with no title for the mode falls back to its base title, so with AltGr the B103
      // button keeps showing w rather than going blank.
      if(tstr == null || tstr.equals("")) {
        tstr = t.t;
      }
      // Icon keys keep their icon in every mode; their text is never set here.
      if(t.bicon != null) {
        t.button.setIcon(t.bicon);
      } else {
        t.button.setText(tstr);
      }

    }
  }

  char[] eurochar = {'\u20ac'};
  String euro = new String(eurochar);

  /**
   * gridx, gridy, gridwidth and gridheight are in grid units that initkeys scales by font size,
   * and each row spans 32 units (row 1 ends at 28 + 4). Instance fields initialize in textual
   * order, so euro and the arrow icons must stay above this table and templs below it, or null
   * would be stored.
   */
  btntempl[] smallkeyboard = new btntempl[] {
      // group1
      new btntempl("B001", 0, 0, 2, 1,"^","\u00b0","\u00ac",0,0,'^','\u00b0','\u00ac',null),
      new btntempl("B002", 2, 0, 2, 1,"1","!","\u00b9",0,0,'1','!','\u00b9',null),
      new btntempl("B003", 4, 0, 2, 1,"2","\"","\u00b2",0,0,'2','"','\u00b2',null),
      new btntempl("B004", 6, 0, 2, 1,"3","\u00a7","\u00b3",0,0,'3','\u00a7','\u00b3',null),
      new btntempl("B005", 8, 0, 2, 1,"4","$","\u00bc",0,0,'4','$','\u00bc',null),
      new btntempl("B006",10, 0, 2, 1,"5","%","\u00bd",0,0,'5','%','\u00bd',null),
      new btntempl("B007",12, 0, 2, 1,"6","&","\u00ac",0,0,'6','&','\u00ac',null),
      new btntempl("B008",14, 0, 2, 1,"7","/","{",0,0,'7','/','{',null),
      new btntempl("B009",16, 0, 2, 1,"8","(","[",0,0,'8','(','[',null),
      new btntempl("B010",18, 0, 2, 1,"9",")","]",0,0,'9',')',']',null),
      new btntempl("B011",20, 0, 2, 1,"0","=","}",0,0,'0','=','}',null),
      new btntempl("B012",22, 0, 2, 1,"\u00df","?","\\",0,0,'\u00df','?','\\',null),
      new btntempl("B013",24, 0, 2, 1,"\u00b4","`","\u00b8",0,0,'\u00b4','`','\u00b4',null),
      new btntempl("B014",26, 0, 6, 1,"BS","BS","BS",KeyEvent.VK_BACK_SPACE,0,'\b','\b','\b',null),

      // group2
      new btntempl("B101", 0, 1, 4, 1,"TAB","TAB","TAB",KeyEvent.VK_TAB,0,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,null),
      new btntempl("B102", 4, 1, 2, 1,"q","Q","@",0,0,'q','Q','@',null),
      new btntempl("B103", 6, 1, 2, 1,"w","W","",0,0,'w','W',' ',null),
      new btntempl("B104", 8, 1, 2, 1,"e","E",euro,0,0,'e','E','\u20ac',null),
      new btntempl("B105",10, 1, 2, 1,"r","R","\u00b6",0,0,'r','R','\u00b6',null),
      new btntempl("B106",12, 1, 2, 1,"t","T","",0,0,'t','T',' ',null),
      new btntempl("B107",14, 1, 2, 1,"z","Z","",0,0,'z','Z',' ',null),
      new btntempl("B108",16, 1, 2, 1,"u","U","",0,0,'u','U',' ',null),
      new btntempl("B109",18, 1, 2, 1,"i","I","",0,0,'i','I',' ',null),
      new btntempl("B110",20, 1, 2, 1,"o","O","\u00f8",0,0,'o','O','\u00f8',null),
      new btntempl("B111",22, 1, 2, 1,"p","P","\u00fe",0,0,'p','P','\u00fe',null),
      new btntempl("B112",24, 1, 2, 1,"\u00fc","\u00dc","\u00a8",0,0,'\u00fc','\u00dc','\u00a8',null),
      new btntempl("B113",26, 1, 2, 1,"+","*","~",0,0,'+','*','~',null),
      new btntempl("B114",28, 1, 4, 2,"ENTER","ENTER","ENTER",KeyEvent.VK_ENTER,0,'\n',' ',' ',null),

      // group3
      new btntempl("B201", 0, 2, 4, 1,"CAPS","CAPS","CAPS",KeyEvent.VK_CAPS_LOCK,InputEvent.SHIFT_DOWN_MASK,'a',' ',' ',capsarrow),
      new btntempl("B202", 4, 2, 2, 1,"a","A","\u00e6",0,0,'a','A','\u00e6',null),
      new btntempl("B203", 6, 2, 2, 1,"s","S","\u00df",0,0,'s','S','\u00df',null),
      new btntempl("B204", 8, 2, 2, 1,"d","D","\u00f0",0,0,'d','D','\u00f0',null),
      new btntempl("B205",10, 2, 2, 1,"f","F","",0,0,'f','F',' ',null),
      new btntempl("B206",12, 2, 2, 1,"g","G","",0,0,'g','G',' ',null),
      new btntempl("B207",14, 2, 2, 1,"h","H","",0,0,'h','H',' ',null),
      new btntempl("B208",16, 2, 2, 1,"j","J","j",0,0,'j','J',' ',null),
      new btntempl("B209",18, 2, 2, 1,"k","K","",0,0,'k','K',' ',null),
      new btntempl("B210",20, 2, 2, 1,"l","L","",0,0,'l','L',' ',null),
      new btntempl("B211",22, 2, 2, 1,"\u00f6","\u00d6","",0,0,'\u00f6','\u00d6',' ',null),
      new btntempl("B212",24, 2, 2, 1,"\u00e4","\u00c4","^",0,0,'\u00e4','\u00c4','^',null),
      new btntempl("B213",26, 2, 2, 1,"#","'","`",0,0,'#','\'','`',null),

      // group4
      new btntempl("B301", 0, 3, 4, 1,"SHIFTL","","",KeyEvent.VK_SHIFT,InputEvent.SHIFT_DOWN_MASK,'a',' ',' ',shiftarrow),
      new btntempl("B302", 4, 3, 2, 1,"<",">","|",0,0,'<','>','|',null),
      new btntempl("B303", 6, 3, 2, 1,"y","Y","\u00ab",0,0,'y','Y','\u00ab',null),
      new btntempl("B304", 8, 3, 2, 1,"x","X","\u00bb",0,0,'x','X','\u00bb',null),
      new btntempl("B305",10, 3, 2, 1,"c","C","\u00a2",0,0,'c','C','\u00a2',null),
      new btntempl("B306",12, 3, 2, 1,"v","V","",0,0,'v','V',' ',null),
      new btntempl("B307",14, 3, 2, 1,"b","B","",0,0,'b','B',' ',null),
      new btntempl("B308",16, 3, 2, 1,"n","N","",0,0,'n','N',' ',null),
      new btntempl("B309",18, 3, 2, 1,"m","M","\u00b5",0,0,'m','M','\u00b5',null),
      new btntempl("B310",20, 3, 2, 1,",",";","",0,0,',',';',' ',null),
      new btntempl("B311",22, 3, 2, 1,".",":","\u00b7",0,0,'.',':','\u00b7',null),
      new btntempl("B312",24, 3, 2, 1,"-","_","",0,0,'-','_','-',null),
      new btntempl("B313",26, 3, 6, 1,"SHIFTR","","",KeyEvent.VK_SHIFT,InputEvent.SHIFT_DOWN_MASK,'a',' ',' ',shiftarrow),

      // group5
      new btntempl("B401", 0, 4, 4, 1,"CTRL","","",KeyEvent.VK_CONTROL,InputEvent.CTRL_DOWN_MASK,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,null),
      new btntempl("B402", 4, 4, 4, 1,"ALT","","",KeyEvent.VK_ALT,InputEvent.ALT_DOWN_MASK,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,null),
      new btntempl("B403", 8, 4,12, 1,"SPACE","","",KeyEvent.VK_SPACE,0,' ',' ',' ',null),
      new btntempl("B404",20, 4, 4, 1,"ALTGR","","",KeyEvent.VK_ALT_GRAPH,InputEvent.ALT_GRAPH_DOWN_MASK,'a',' ',' ',null),
      new btntempl("B405",24, 4, 2, 1,"LEFT","","",KeyEvent.VK_LEFT,0,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,leftarrow),
      new btntempl("B406",26, 4, 2, 1,"DOWN","","",KeyEvent.VK_DOWN,0,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,downarrow),
      new btntempl("B407",28, 4, 2, 1,"UP","","",KeyEvent.VK_UP,0,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,uparrow),
      new btntempl("B408",30, 4, 2, 1,"RIGHT","","",KeyEvent.VK_RIGHT,0,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,KeyEvent.CHAR_UNDEFINED,rightarrow),
  };

  /**
   * The active layout; every method reads templates only through this field.
   */
  btntempl[] templs = smallkeyboard;

  /**
   * Static, so all keyboard instances share it and each constructor overwrites it with its own
   * target component.
   */
  static JTextComponent controller = null;

  /**
   * One key: grid position and size, a title and a character for each mode (base, upper, AltGr),
   * the key code sent with KEY_PRESSED (0 for plain character keys), a nonzero modif for latching
   * modifier keys, an optional icon, and the button that initkeys creates for it.
   */
  class btntempl {
    public String bname = "";
    public int gridx = 0;
    public int gridy = 0;
    public int gridwidth = 0;
    public int gridheight = 0;
    public String t;
    public String uppertitle = "";
    public String altgrtitle = "";
    public char keychar = '\0';
    public char ucchar = '\0';
    public char altgrc = '\0';
    public int k1 = 0;
    public int modif = 0;
    public Icon bicon = null;
    public JButton button = null;

    /**
     * Argument order: name, grid x, y, width, height, the three titles, key code, modifier mask,
     * the three characters, icon.
     */
    public btntempl(String n, int gx, int gy, int gw, int gh, String tl, String ut, String at, int key1,
    		int mod, char kc, char uc, char agr, Icon ic) {
      t = tl;
      k1 = key1;
      keychar = kc;
      ucchar = uc;
      altgrc = agr;
      modif = mod;
      gridwidth = gw;
      gridheight = gh;
      gridy = gy;
      gridx = gx;
      uppertitle = ut;
      altgrtitle = at;
      bname = n;
      bicon = ic;
    }
    public String toString() {
      return t + ": " + k1;
    }
  }

  // ----------------------------------------------------------------------
  public keyboard(JTextComponent ct, int fs) {
	Dimension d;
    JButton btn = new JButton();
    // Captured before any key is highlighted so it can be restored later.
    btnbgc = btn.getBackground();
    int kbw = 484;
    int kbh = 242;
    int kfs = 12;
    double fac = (double)fs / kfs;
    // Width is 32 grid units of fs+3 pixels plus 6 for the 3-pixel left and right border. Height
    // scales a 242-pixel base by fs/12. For fs 12 this gives 486 by 242; for fs 24, 870 by 484.
    // Setting minimum, preferred and maximum alike pins the size under layouts that honour them.
    d = new Dimension((fs+3)*2*16+6, (int)(kbh * fac));
    setSize(d);
    setPreferredSize(d);
    setMinimumSize(d);
    setMaximumSize(d);

    new JButton();

    // Replaces the target of any earlier keyboard, since controller is static.
    controller = ct;
    setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
    setLayout(new BorderLayout(5, 5));

    lcdDisplay = new JTextArea(5, 16);
    lcdDisplay.setEditable(true);
    lcdDisplay.setBackground(Color.white);
    lcdDisplay.setText("");

    // Starts the text area with the target's current text; a null controller or empty text leaves
    // it blank.
    if(controller != null) {
      String in = controller.getText();
      if(in != null && in.equals("") == false) {
        lcdDisplay.setText(in);
      }
    }

    lcdDisplay.setBorder(null);

    JScrollPane sp = new JScrollPane(lcdDisplay,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add("North", sp);

    thekeys = new JPanel();
    // No layout manager: initkeys gives each button explicit bounds.
    thekeys.setLayout(null);
    thekeys.setBorder(null);
    initkeys(thekeys,fs);

    add("Center",thekeys);

    // Called last, so the overridden setFont finds the buttons and lcdDisplay already built and
    // applies the font to them.
    setFont(new Font("Helvetica", Font.PLAIN, fs));
  }

  // ----------------------------------------------------------------------
  JPanel thekeys = null;

  /**
   * Creates a button for each template that has a key code or a defined character; any other
   * template keeps a null button. One grid unit is fs+3 pixels wide and twice that high, and each
   * button is 2 pixels short of its cell to leave a gap. With fs 12, ENTER at grid 28,1 spanning 4
   * by 2 gets bounds 420, 30, 58, 58.
   */
  private void initkeys(Container parent, int fs) {
    JButton b = null;
    btntempl t = null;
    Insets ins = new Insets(0,0,0,0);
    int xuni = fs+3;
    int yuni = 2*xuni;

    for(int i=0;i<templs.length;i++) {
      t = templs[i];
      if(t.k1 != 0 || t.keychar != KeyEvent.CHAR_UNDEFINED) {
        // Captures the modifier templates by base title for the release logic in actionPerformed,
        // which expects the shift, Alt, AltGr and ctrl templates to have been found.
        if(t.t.equals("SHIFTL")) {
          shiftltempl = t;
        } else if(t.t.equals("SHIFTR")) {
          shiftrtempl = t;
        } else if(t.t.equals("CTRLL")) {
          ctrlltempl = t;
        } else if(t.t.equals("CTRLR")) {
          ctrlrtempl = t;
        } else if(t.t.equals("ALT")) {
          alttempl = t;
        } else if(t.t.equals("ALTGR")) {
          altgrtempl = t;
        } else if(t.t.equals("CTRL")) {
          ctrlltempl = t;
          ctrlrtempl = t;
        }

        t.button = b = new JButton();
        if(t.bicon != null) {
          t.button.setIcon(t.bicon);
        } else {
          t.button.setText(t.t);
        }
        // The name is the key that actionPerformed passes to templforstr.
        t.button.setName(t.bname);
        // Clicking a key does not take focus away from the text area, so its caret stays where
        // input goes.
        t.button.setRequestFocusEnabled(false);
        t.button.addActionListener(this);
        t.button.setMargin(ins);
        parent.add(t.button);
        t.button.setBounds(t.gridx*xuni,t.gridy*yuni,t.gridwidth*xuni-2,t.gridheight*yuni-2);
      }
    }
  }

  // ----------------------------------------------------------------------
  public void setFont(Font newf) {
    // A changed font goes to the text area, and a bold copy of it goes to every built button. A
    // null old or new font, or an unchanged one, affects only the panel itself.
    Font oldf = getFont();
    super.setFont(newf);

    if(newf != null && oldf != null) {
      if(oldf.equals(newf) == false) {
        for(int i=0;i<templs.length;i++) {
          if(templs[i].button != null) {
            templs[i].button.setFont(newf.deriveFont(Font.BOLD));
          }
        }
        lcdDisplay.setFont(newf);
      }
    }
  }

  // ----------------------------------------------------------------------
  public void actionPerformed(ActionEvent event) {
    JButton src = (JButton) event.getSource();
    String t = src.getName();
    keyboard.btntempl templ = templforstr(t);
    KeyEvent kev = null;


    // Focus returns to the text area before events are sent, so key bindings and the caret act
    // there.
    lcdDisplay.requestFocus();

    // Caps Lock is tested before the modifier branch because its template also carries the shift
    // mask; swapping the tests would make it act as a latched shift. It toggles capslock and shows
    // gray while on.
    if(templ.k1 == KeyEvent.VK_CAPS_LOCK) {
      capslock = !capslock;
      if(capslock) {
        src.setBackground(Color.lightGray);
      } else {
        src.setBackground(btnbgc);
      }
    } else if(templ.modif != 0) {
      if((modifier & templ.modif) != 0) {
        modifier &= ~templ.modif;
        src.setBackground(btnbgc);
      } else {
        modifier |= templ.modif;
        src.setBackground(Color.lightGray);
      }
    } else {
      debug("modif: " + modifier);
      if((modifier & InputEvent.SHIFT_DOWN_MASK) != 0) {
        debug("press SHIFT");
      }
      if((modifier & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
        debug("press ALTGR");
      }
      if((modifier & InputEvent.ALT_DOWN_MASK) != 0) {
        debug("press ALT");
      }
      if((modifier & InputEvent.CTRL_DOWN_MASK) != 0) {
        debug("press CTRL");
      }
      // Character choice follows the same rule switchkeys uses for titles, with AltGr overriding
      // shift and caps. With caps on and shift latched, the B202 key gives a. Under AltGr, a space
      // in altgrc means no AltGr character, so the base character is used.
      char x = templ.keychar;
      if((modifier & InputEvent.SHIFT_DOWN_MASK) == 0 && capslock) {
        x = templ.ucchar;
      }
      if((modifier & InputEvent.SHIFT_DOWN_MASK) != 0 && !capslock) {
        x = templ.ucchar;
      }
      if((modifier & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
        x = templ.altgrc;
        if(x == ' ') {
          x = templ.keychar;
        }
      }
      // Three events mimic a real keystroke. KEY_PRESSED carries the key code for bound keys such
      // as the arrows and backspace, KEY_TYPED carries the character to insert, and KEY_RELEASED
      // ends the stroke. A typed KeyEvent must have VK_UNDEFINED as its key code and a defined
      // character, hence the check that skips it for TAB and the arrows.
      kev = new KeyEvent(lcdDisplay,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),modifier,templ.k1,x);
      lcdDisplay.dispatchEvent(kev);
      if(x != KeyEvent.CHAR_UNDEFINED) {
        kev = new KeyEvent(lcdDisplay,KeyEvent.KEY_TYPED,System.currentTimeMillis(),modifier,KeyEvent.VK_UNDEFINED,x);
        lcdDisplay.dispatchEvent(kev);
      }
      kev = new KeyEvent(lcdDisplay,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),modifier,templ.k1,x);
      lcdDisplay.dispatchEvent(kev);
      // release
      if((modifier & InputEvent.SHIFT_DOWN_MASK) != 0) {
        debug("have shift caps: " + capslock);
        debug("release SHIFT");
        // Latched modifiers are one-shot: after an ordinary key, each set bit is cleared and the
        // buttons that share that mask lose their highlight. This depends on initkeys having set
        // these template references.
        modifier &= ~shiftltempl.modif;
        shiftltempl.button.setBackground(btnbgc);
        shiftrtempl.button.setBackground(btnbgc);
      }
      if((modifier & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
        debug("release ALTGR");
        modifier &= ~altgrtempl.modif;
        altgrtempl.button.setBackground(btnbgc);
      }
      if((modifier & InputEvent.ALT_DOWN_MASK) != 0) {
        debug("release ALT");
        modifier &= ~alttempl.modif;
        alttempl.button.setBackground(btnbgc);
      }
      if((modifier & InputEvent.CTRL_DOWN_MASK) != 0) {
        debug("release CTRL");
        modifier &= ~ctrlltempl.modif;
        ctrlltempl.button.setBackground(btnbgc);
        ctrlrtempl.button.setBackground(btnbgc);
      }
    }
    // Runs after every click, including Caps Lock and modifier toggles, so the labels always match
    // the new state.
    switchkeys(modifier,capslock);
  }

  // ----------------------------------------------------------------------
  class arrowicon implements Icon {
    /**
     * Draws an arrow centred in the component that owns it, sized from that component rather than
     * from the icon's own size.
     */
    int orientation = 0;
    int b1 = 2;
    int mode = 0;

    public arrowicon(int o, int w, int m) {
      orientation = o;
      b1 = w;
      mode = m;
    }
    /**
     * A square of side q, the component height minus 8, is centred in the component; ix and iy are
     * ignored. The base shape points right: a shaft b1 thick from x 0 to q-8, then a head 8 long
     * and 8 wide ending at the tip (q, q/2). With a 28-pixel-high button, q is 20, the head runs
     * from x 12 to 20, and a shaft of 2 spans y 9 to 11.
     */
    public void paintIcon(Component c, Graphics g, int ix, int iy) {
      Dimension csiz = c.getSize();
      int q = csiz.height-8;
      int b2 = 8;
      int xo = (csiz.width - q) / 2;
      int yo = (csiz.height - q) / 2;
      // right-pointing arrow, rotated/mirrored below by orientation
      int[] poliqx = {0,   q-b2,  q-b2,  q,  q-b2,  q-b2,  0 };
      int[] poliqy = {(q-b1)/2,(q-b1)/2,(q-b2)/2,q/2,(q+b2)/2,(q+b1)/2,(q+b1)/2};

      // Case 1 mirrors x so the arrow points left. Case 2 swaps x and y, moving the tip to (q/2,
      // q) so it points down. Case 3 swaps and flips, putting the tip at (q/2, 0) so it points up.
      // Any other value leaves it pointing right.
      switch(orientation) {
      case 1:
        for(int i=0;i<poliqx.length;i++) {
          poliqx[i] = q-poliqx[i];
        }
        break;
      case 2:
        for(int i=0;i<poliqx.length;i++) {
          int t = poliqx[i];
          poliqx[i] = poliqy[i];
          poliqy[i] = t;
        }
        break;
      case 3:
        for(int i=0;i<poliqx.length;i++) {
          int t = poliqx[i];
          poliqx[i] = poliqy[i];
          poliqy[i] = q-t;
        }
        break;
      }

      g.setColor(Color.black);

      // The centring offsets are added only after the transform, because the transforms assume
      // coordinates within 0..q.
      for(int i=0;i<poliqx.length;i++) {
        poliqx[i] = poliqx[i]+xo;
        poliqy[i] = poliqy[i]+yo;
      }
      if(mode == 0) {
        g.fillPolygon(poliqx,poliqy,poliqx.length);
      } else {
        g.drawPolygon(poliqx,poliqy,poliqx.length);
      }
    }

    /**
     * Zero size reserves no room beside the button text; paintIcon works from the component's size
     * instead.
     */
    public int getIconWidth() {
      return 0;
    }

    public int getIconHeight() {
      return 0;
    }
  }

  // ----------------------------------------------------------------------
  static void showkeyboardframe(JTextComponent tc) {
	  // Opens the keyboard at font size 12 in its own frame. Closing the frame ends the program,
	  // and the edited text is never copied back to tc.
	  keyboard kb = new keyboard(tc,12);
      String title = "Keyboard: ";
	  JFrame frm = new JFrame(title);
	  frm.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

	  frm.getContentPane().add(kb);
	  frm.setResizable(false);

	  frm.pack();
	  frm.setVisible(true);
  }

  // ----------------------------------------------------------------------
  static void showkeyboarddialog(JTextComponent tc, String t, int fs) {
    // Shows the keyboard in a modal dialog. When the first option is chosen (result 0), the text
    // area is copied back to controller, which the new keyboard has just set to tc. Closing the
    // dialog gives another result and discards the text.
    Object[] message = new Object[1];
    int result;
    String[] options = {"\u00dcbernehmen","Verwerfen"};
    keyboard kb = new keyboard(tc,fs);
    String title = "Keyboard: ";
    // Button and option pane fonts are scaled to fs only while the modal dialog is open, then
    // restored, so later dialogs keep the original font.
    Font orgfont = (Font)UIManager.get("Button.font");
    Font f = orgfont.deriveFont((float)fs);

    UIManager.put("Button.font", f);
    UIManager.put("OptionPane.font", f);
    
    if(t != null) {
      title = title + t;
    }
    message[0] = kb;
    result = JOptionPane.showOptionDialog(tc, message,
                           title,
                           JOptionPane.DEFAULT_OPTION,
                           JOptionPane.PLAIN_MESSAGE, null,
                           options, null);
    UIManager.put("Button.font", orgfont);
    UIManager.put("OptionPane.font", orgfont);

    if(result == 0) {
      String val = kb.lcdDisplay.getText();
      if(controller != null) {
        controller.setText(val);
      }
    }
  }

  static public void main(String[] argv) {
	  // Sets the Metal look and feel, ignoring any failure, logs the active one to standard error,
	  // and opens the keyboard in a frame for a text field that is never itself shown.
	  JTextField tf = new JTextField("initial text");

	  try {
	    javax.swing.UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	  } catch(Exception e) {
	  }
	  System.err.println("current laf: " + UIManager.getLookAndFeel());

	  showkeyboardframe(tf);
  }
}
