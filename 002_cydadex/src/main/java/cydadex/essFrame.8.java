package cydadex;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

//###########################################################
/**
 * The main class of the project. Builds root GUI element, does frame layouting
 * contains procedures, methods and runtime-variables of business logic
 * display-tree-object and display-list-object 
 *
 *
 * <p>Title: essFrame.java</p>
 * <p>Description: display-frame for J2ESS-Client </p>
 *
 */
public class essFrame
    extends JFrame  implements WindowListener
{

  //###########################################################
  //__references
  public essCreator cr;
  public essApplet apl;

  essHelpers fhelp;


  //###########################################################
  //__Graphic Components and Styles
  essSplitPane vsplit;
  public JComponent gp;
  public JLayeredPane lp;
  public essMenuBar menubar;
  public editPopupMenu contpop;

  ViewPanel TreePanel;
  ViewPanel ListPanel;
  JFrame wincalc;
  JFrame wincldr;
  essCalculator calc;
  essTerminPanel termpanel;
  essDiagramPanel diagpanel;
  essCalendar menucldr;
  public Font deffont;
  public Font maskFont;

  //###########################################################
  //__Controller-System objects
  public essFPar procContrRun;   //running Controller
  public TimerActionListener altimer;
  int syncval = 2;
  Object syncer;
  public int isCheckEditEventInvoked = 0;
  public Vector eq = new Vector();
  public boolean editStatus = false;
  essFrame chfrm = null;
  //###########################################################
  //__DS-Structure objects
  final public essMaskPanel mpan = new essMaskPanel();
  public final Hashtable hashTables = new Hashtable();

  Hashtable htStrings;
  
  /**
   * Must run again after the string table changes, since the UIManager keeps the values it was
   * given.
   */
  public void resetLocaleStrings() {
    /**
     * Locale translations must be overgiven ones more
     */
    UIManager.put("OptionPane.noButtonText",getStringForKey(11254));
    UIManager.put("OptionPane.yesButtonText",getStringForKey(11253));
    UIManager.put("OptionPane.cancelButtonText",getStringForKey(11255));
    UIManager.put("OptionPane.okButtonText",getStringForKey(11261));
    // Additional for color chooser
    UIManager.put("ColorChooser.okText", getStringForKey(11261));
    UIManager.put("ColorChooser.cancelText", getStringForKey(11255));
    UIManager.put("ColorChooser.resetText", getStringForKey(11245));
    UIManager.put("ColorChooser.previewText", getStringForKey(11266));
    UIManager.put("ColorChooser.rgbNameText", getStringForKey(11262));
    UIManager.put("ColorChooser.rgbGreenText", getStringForKey(11264));
    UIManager.put("ColorChooser.rgbBlueText", getStringForKey(11265));
    UIManager.put("ColorChooser.rgbRedText", getStringForKey(11263));
    UIManager.put("ColorChooser.swatchesRecentText", getStringForKey(11292));
    UIManager.put("ColorChooser.swatchesNameText", getStringForKey(11294));
    UIManager.put("ColorChooser.sampleText", getStringForKey(11267));    
  }
  /**
   * Overcommitted innerFrame implementation 
   * of essTypes.showEssOptionDialog(...)
   *
   * @param strmsg String
   * @param title String dialog-header
   * @return int primitive typ value of JOptionPane.returnValue
   */
  public int showEssConfirmDialog(String strmsg,String title, int opt) {
    return showEssConfirmDialog (this, strmsg, title, opt);
  }
  public int showEssConfirmDialog(Component parent,String strmsg,
                                  String title, int opt) {
    return showEssDialog(parent, strmsg, title, "help.gif",
                         opt, JOptionPane.QUESTION_MESSAGE, true, null);
  }
  /**
   * Overcommitted innerFrame implementation
   * of essTypes.showEssOptionDialog(...) for errors
   *
   * @param strmsg String
   * @param title String error-header
   * @return int primitive typ value of JOptionPane.returnValue
   */
  public int showEssErrorDialog(String strmsg,String title){
    return showEssErrorDialog(this, strmsg, title);
  }
  public int showEssErrorDialog(Component c, String strmsg,
                                String title) {
    return showEssErrorDialog (c, strmsg, title, true, null);
  }
  public int showEssErrorDialog(Component c,String strmsg,
                                String title,
                                boolean modal, Object waitLock) {
    return showEssDialog(c, strmsg, title, "error.gif",
                         JOptionPane.DEFAULT_OPTION,
                         JOptionPane.ERROR_MESSAGE, modal, waitLock);
  }

  public int showEssDialog(Component c, String strmsg,
                            String titleBar, String errICO,
                            int optType, int disType,
                            boolean modal, Object waitLock) {
    ImageIcon icon = null;
    String title = titleBar;
    // An empty title falls back to the frame title only when an applet is attached.
    if (apl != null && (titleBar == null || titleBar.length() == 0))
      title = getTitle();
    if (errICO != null)
      icon = essTypes.iconFromHash(this, "images/" + errICO, null, true, true);
    return essTypes.showEssOptionDialog(c, strmsg, title, optType, disType,
                           null, null, null, maskFont != null ? maskFont.deriveFont(Font.BOLD) : null,
                                        modal, waitLock);
  }

//-----------------------------------------------------------

  public essField getMaskFO() {
    if(mpan.par!=null)
      return((essField)mpan.par.focusedObj);
    else
      return(null);

  }

  public essField getFirstMaskField() {
    essFPar tmp;
    essFPar first = null;
    if(mpan.par!=null && mpan.par.mfieldvec!=null) {
      int size=mpan.par.mfieldvec.size();
      ArrayList tarr = mpan.par.mfieldvec;
      try {
        // Walks the field list from the end so that, among fields at equal positions, the one with
        // the lowest index wins the >= comparison.
        for(int i=size-1;i>=0;i--) {
          tmp=(essFPar) tarr.get(i);

          // Fields of ttype 10016 are never candidates for the first field.
          if(tmp.ttype==10016)
            continue;

          if(tmp.isFocusable&&tmp.obj!=null&&tmp.obj.getParent()!=null&&tmp.obj.isVisible()) {
            // A focusable visible field of ftype 45 ends the search at once and takes priority
            // over position.
            if(tmp.ftype==45) { first=tmp;break;}
            else if(first==null || (first.fieldypos>=tmp.fieldypos &&
                                    first.fieldxpos>=tmp.fieldxpos)
              )
              first=tmp;
          }
        }

      }
      catch(Exception e) {
        essdeb.traceln(0,"getFirstMaskField EXCEPTION:" + e);
      }
    }
    return (first!=null) ? (essField)first.obj : null;
  }  

  /**
   * Send waiting-queue events at 
   * Clicking at some button,
   * Changes Row in table or mask,
   * Clicking in Tree
   */
  public void sendFocusField() {
    sendFocusField(null);
  }        

  public void sendFocusField(Object focobj) {
    essdeb.traceln(3,"sendFocusField __START");

    // Pending field data is sent only outside edit status; inside it nothing happens.
    if(!editStatus) {
    	essField fo = getMaskFO();
      if(fo!=null&&fo.par!=null) {
        essdeb.traceln(1,"closeAllPD");
      	fo.closeAllPD(false);
        // If the focus may be released the field is sent to the server; otherwise a submask field
        // stores the table settings before its cell changes.
        if(essTypes.isFocusFreeForSend(fo.par)) {
          essdeb.traceln(8,"sendFocusField SEND FocusField");
          fo.par.sendField(fo.par.fieldnum,false,null,true,-1,false);
        }
        else if(fo.par.isSubmask()){
          essdeb.traceln(3,"sendFocusField CALL saveCellChanges");
          essTypes.savingTableSetting(this);
          essTypes.saveCellChanges(this,fo,focobj);
        }
      }
    }
  }
  
  /**
   * Stores the selected row of the focused table field
   * and resets the pending selected row of its parameters.
   */
  public void saveSelectedRow() {
    essdeb.traceln(5,"saveSelectedRow __START");
    essField fo=getMaskFO();
    if(fo!=null&&fo.par!=null) {
      if(fo.tar instanceof essTable) {

        // The table's selected row is converted from data index to position before it is stored,
        // and the pending selection is cleared so it is not applied again.
        fo.setsrow(fo.par.dataIndToPos(((essTable) fo.tar).getSelectedRow()));
        fo.par.selectedRow=null;

        essdeb.traceln(5,"saveSelectedRow SelectedRow=" +
                        ((essTable) fo.tar).getSelectedRow());
      }
    }
  }

  /**
   * Returns the frame the field belongs to, looked up by its frame name,
   * or null if the field has no frame name.
   * @param par essFPar
   * @return essFPar
   */
  public essFPar getframe(essFPar par) {

    essFPar tar=null;
    if(par.frmname!=null) {
      // Assumes a mask is loaded; with mpan.par null this throws.
      tar=(essFPar)mpan.par.frames.get(par.frmname);
    }
    return tar;
  }
  
  /**
   * Return true if field a frame-tag clear include
   * Return true if field cleared include
   * else false
   */
  public boolean inFrame(essFPar fpar,boolean flakt) {
    boolean ret=false;
    essFPar ftmp=null;

    Enumeration en=mpan.par.frames.elements();
    while(en.hasMoreElements()) {
      ftmp=(essFPar)en.nextElement();

      if(essTypes.hasFullIntersection(this,fpar,ftmp,flakt)==true) {

        essdeb.traceln(4,"inFrame __hasFullIntersection==TRUE");
        // The first frame that fully contains the field wins and its name is copied into the
        // field, so frame order decides ties.
        fpar.frmname=ftmp.frmname;
        ret=true;
        break;
      }
    }

    return(ret);
  }
  
  /**
   * Return localized String for key with
   * the wildcards replaced by the given values
   *
   * @param key int
   * @param wcs1 String
   * @param wcs2 String
   * @return String
   */
  public String getStringForKey(int key, String wcs1, String wcs2) {
    return (essTypes.replaceWiCa(getStringForKey(key), new String[] {wcs1, wcs2}));
  }
  /**
   * Return localized String for key with
   * the wildcard replaced by the given value
   *
   * @param key int
   * @param wcs1 String
   * @return String
   */
  public String getStringForKey(int key, String wcs1) {
    return (essTypes.replaceWiCa(getStringForKey(key), new String[] {wcs1}));
  }
  /**
   * Return localized String for key
   *
   * @param key int
   * @return String
   */
  public String getStringForKey(int key) {
    return (getStringForKeyS(key,null));
  }
  /**
   * Return localized String at key 
   * or backstr for key not found 
   * (the key itself if no backstr is given)
   *
   * @param key int
   * @return String
   */
  public String getStringForKeyS(int key, String bustr) {
    String tmp = null;
    // A missing table and a missing key are handled alike: the fallback string is used, otherwise
    // the key in decimal, e.g. key 11254 without an entry yields "11254".
    if(htStrings==null || (tmp=(String)htStrings.get(new Integer(key)))==null) {
      if(bustr!=null)
        tmp = bustr;
      else
        tmp = String.valueOf(key);
    }
    return(tmp);
  }

  public boolean isPopupMenusVisible() {
    boolean ret = false;
    // Assumes the menu bar has its view menu once the menu bar is set.
    if(menubar!=null && menubar.mview.getPopupMenu().isVisible())
      ret = true;
    else
      if(contpop!=null && contpop.isVisible())
        ret = true;
    essdeb.traceln(4,"isPopupMenusVisible ___return=" + ret);
    return ret;
  }
  
/**
 * Sets ViewPanel for  dispaly-Tree and  display-List
 * and  adds it to the SplitPane
 * @param vtype <br>
 *    2: display-List <br>
 *    3: display-Tree
 */
  public void initViewPanel(int vtype) {
    // Any type other than 3 builds the list panel in the bottom half.
    if (vtype == 3) {
      TreePanel = new ViewPanel(this, 3);
      TreePanel.setOpaque(false);
      vsplit.setTopComponent(TreePanel);
      if(cr!=null)
        cr.createTree(this);
    }
    else {
      ListPanel = new ViewPanel(this, 2);
      vsplit.setBottomComponent(ListPanel);
      ListPanel.list.setlistdata(null);
      ListPanel.setOpaque(false) ;
    }
  }

  private void initDefFont() {
    deffont = getFont();
    
    essdeb.traceln(3,"initDefFont deffont: " + deffont);
    // Without a frame font a 12 point plain font from the applet's font name is used for both
    // fonts; this needs apl to be set.
    if(deffont==null) {
      maskFont = new Font(apl.jfname, Font.PLAIN, 12);
      deffont = maskFont;
    }
    else
      maskFont = deffont;
    essdeb.traceln(3,"initDefFont maskFont: " + maskFont);
  }
  
  
  /**
   Shows calculator when clicked on the calculator-symbol. The Symbol is
   located on the input-panel
   */
  public void showcalcdialog(essField field) {


    Object[] message = new Object[1];
    String[] options = { "Übernehmen", "Verwerfen"};
    Font orgfont = (Font) UIManager.get("Button.font");
    Font f = field.getFont();
    f = f.deriveFont((float) apl.touchfontsize);

    essCalculator ixcalc = new essCalculator(this, true);
    message[0] = ixcalc;
    String title = "Taschenrechner";
    
    ixcalc.setfocusfield(field);

    ixcalc.setFont(f);
    
    // Button and option pane fonts are global UIManager settings, so they are raised to the touch
    // font size only for this dialog and restored afterwards.
    UIManager.put("Button.font", f);
    UIManager.put("OptionPane.font", f);

    int result = JOptionPane.showOptionDialog(field, message, title,
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.PLAIN_MESSAGE,
                                              null, options, options[0]);

    // Only the first option, index 0, copies the result into the field; closing the dialog yields
    // -1 and discards it.
    if(result==0) { ixcalc.taketofield(); }
    UIManager.put("Button.font", orgfont);
    UIManager.put("OptionPane.font", orgfont);
  }
  
  /**
   * Shows the calculator window, creating it on first use.
   */
  public void showCalculator(String ttl) {
    if (wincalc==null) {
      calc = new essCalculator(this, false);
      wincalc = new JFrame(ttl);

      wincalc.getContentPane().add(calc);
      wincalc.setLocation(100, 100);      
    } else {
      wincalc.setTitle(ttl);
    }

    if(maskFont != null)  
       calc.setFont(maskFont);

    // The display is cleared only when the window is not already showing, so reopening a visible
    // calculator keeps its value.
    if (!wincalc.isShowing()) {
      essdeb.traceln(9,"showCalculator calc.cleanAll");
      calc.clearAll();
    }

    wincalc.pack();
    wincalc.show();
  }
  public void showCalendar() {
    essdeb.traceln(4,"showCalendar __START");
    if (wincldr==null) {
      wincldr = new JFrame("Calendar");
      menucldr = new essCalendar(this);
      menucldr.setVisible(true);
      wincldr.getContentPane().add(menucldr);
      wincldr.setLocation(200,100);
      
    }

    essdeb.traceln(9,"showCalendar maskFont: " + maskFont);
    if(maskFont != null)
      menucldr.setFont(maskFont);
    // The calendar is preset from the focused field, or its editor's field, only when newly shown.
    if(!wincldr.isShowing()) {
      essField ff = mpan.par!=null ? mpan.par.focusedObj : null;
      if(ff!=null) {
        ff = essTypes.getFieldFromEditor(ff);
        if(ff==null)
          ff = mpan.par.focusedObj;

        essdeb.traceln(9,"showCalendar field from focusedObj");
        menucldr.setDateCalendar(ff);
      }
      else {
        essdeb.traceln(9,"showCalendar no focus field");
        menucldr.setDateCalendar();
      }
      
      menucldr.setfocusintern();
    }
    wincldr.pack();
    wincldr.setVisible(true);
  }

  public void showEditor(essField ef) {
    String url=null,mimeeditor=null;
    File tmpfile=null;
    essProcController proc=null;

    // Returns silently unless the field has a parent, its access mask has bit 2 set, the applet
    // grants write permission (writeperm > 0), the helper exists and a temp directory is
    // configured.
    if (ef==null||ef.par==null||(ef.par.faccess&2)==0||apl==null||fhelp==null||apl.writeperm<=0||essdeb.tmpdir==null)
      return;
    mimeeditor = fhelp.getStrPar("EDITOR");
    essdeb.traceln(3, "showEditor mimeeditor["+mimeeditor+"]");
    if (mimeeditor!=null&&mimeeditor.length()!=0) {
      FileOutputStream os=null;
      try {

        // Create temp file
        tmpfile = File.createTempFile("tmpeditor",".txt",essdeb.tmpdir);

        os = new FileOutputStream(tmpfile);
        url = tmpfile.getCanonicalPath();

        JTextComponent jtcom = ef.getJTComponent();

        // Writes the text with the platform default charset.
        os.write(jtcom.getText().getBytes());
      }
      catch(IOException ioe) {
        essdeb.traceln(3, "showEditor bei write EXCEPTION:"+ioe);
        essdeb.exceptionstack(3,ioe);
        // os is still null when createTempFile itself failed; the resulting NullPointerException
        // lands in the catch below, so the temp file is only deleted when the stream had been
        // opened.
        try { os.close();
          if(tmpfile!=null)tmpfile.delete();}
        catch(Exception e){essdeb.traceln(3, "showEditor bei close EXCEPTION_1:"+ioe);}
        essdeb.traceln(3, "showEditor BREAKED tmpfile.exists=" + (tmpfile!=null ? tmpfile.exists() : false) );
        return;
      }
      try { os.close();}catch(Exception e){essdeb.traceln(3, "showEditor bei close EXCEPTION_2:"+e);}

      // The command line is the configured editor command, a space, then the canonical path of the
      // temp file holding the field text; the process controller receives the file and the field
      // as well.
      url = mimeeditor.trim() + " " + url;
      essdeb.traceln(3, "showEditor url[" + url + "]");
      proc=new essProcController(this, tmpfile, ef, url , 0, "");
      proc.start();
    }
    else {
      JOptionPane.showConfirmDialog(null,"External Editor is not configured.",getTitle(),JOptionPane.DEFAULT_OPTION,0);
    }
  }
  public boolean isDiagVisible() {
    return diagpanel!=null&&diagpanel.isVisible();
  }
  public boolean isTermVisible() {
    return termpanel!=null&&termpanel.isVisible();
  }
  public boolean hasSurvbit(){
    return(mpan.par!=null&&mpan.par.hasSurvbit());
  }
  public void clearEQ() {
    // Holds the syncer lock so the queue, the edit-check flag and syncval are reset together;
    // syncer must be set before this is called.
    synchronized(syncer) {
      essdeb.traceln(4, "essFrame clearEQ set_isCheckEditEventInvoked=FALSE");
      isCheckEditEventInvoked = 0;
      eq.removeAllElements();
      syncval = 0;
    }
  }
  /**
   * Mouse listener of the glass pane: forwards presses and releases
   * to the event queue (scrollbars get a marked copy, clickcount 99)
   * and dispatches events inside the tree or menu bar directly.
   */
  class gpMouseListener extends MouseInputAdapter {
    @Override
    public void mousePressed(MouseEvent e) {
    
      essdeb.traceln(3,"gpMouseListener mousePressed __START");
      Component c;


      // While a controller process is running, every press only beeps and is swallowed, so the
      // mask cannot be changed under it.
      if(procContrRun!=null) {
        essdeb.traceln(3,"gpMouseListener mousePressed procContrRun");
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      if(!editStatus) {
        essdeb.traceln(9,"gpMouseListener mousePressed NO_EDIT_STATE");

        Component dc = getDeepComponent(e);
        essdeb.traceln(3,"gpMouseListener mousePressed DeepestComponent:" +
                        essdeb.clname(dc));
        // A press on a button is judged by the button's parent, so arrow buttons of a scrollbar
        // count as the scrollbar.
        if (dc instanceof JButton) {
          c = dc.getParent();
          essdeb.traceln(3,"gpMouseListener mousePressed DeepestComponent.parent:" +
                          essdeb.clname(c));
        }
        else
          c = dc;
        essdeb.traceln(3,"gpMouseListener mousePressed c:" + essdeb.clname(c));
        // Scrollbars of a table with a running timer get a copy retargeted to the deepest
        // component, with clickcount 99 to mark it for the queue, instead of the original
        // glass-pane event.
        if(c instanceof essScrollBar&&((essScrollBar)c).tbl!=null&&
              ((essScrollBar)c).tbl.altimer!=null) {
          Point p=SwingUtilities.convertPoint(gp,e.getPoint(),dc);
          MouseEvent ne = new MouseEvent(dc, e.getID(), e.getWhen(),
                                         e.getModifiers(), p.x, p.y, 99, 
                                         e.isPopupTrigger() );
          essdeb.traceln(4,"gpMouseListener mousePressed alTIMER to_hash");
          e.consume();
          e = ne;
        }
        else if (dispatchForwards(e, dc)) return;
        else
          if(chfrm!=null) {
            essdeb.traceln(3,"gpMouseListener mousePressed chfrm!=null BEEP");
            Toolkit.getDefaultToolkit().beep();
          }

        // Every press that reaches here, including those that only beeped, is handed to the syncer
        // and then consumed so it never reaches the component directly.
        dosyncer(e);
        e.consume();
        return;
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if(!editStatus&&procContrRun==null) {
        Component dc = getDeepComponent(e);
        Component c;
        essdeb.traceln(3,"gpMouseListener mouseReleased DeepestComponent:" +
                        essdeb.clname(dc));
        if (dc instanceof JButton) {
          c = dc.getParent();
          essdeb.traceln(3,"gpMouseListener mouseReleased DeepestComponent.parent:" +
                          essdeb.clname(c));
        }
        else
          c = dc;

        // On release any scrollbar is retargeted with the 99 marker, whether or not a timer runs,
        // so press and release stay paired.
        if(c instanceof essScrollBar) {
          essdeb.traceln(4,"gpMouseListener mouseReleased alTIMER_running");
          Point p=SwingUtilities.convertPoint(gp,e.getPoint(),dc);
          MouseEvent ne = new MouseEvent(dc, e.getID(), e.getWhen(),
                                         e.getModifiers(), p.x, p.y, 99,
                                         e.isPopupTrigger());

           e = ne;
        }
        else
          if (dispatchForwards(e, dc)) return;
        dosyncer(e);
        e.consume();
        return;
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      essdeb.traceln(3,"gpMouseListener mouseDragged __START");

      if(editStatus) return;
      Component dc = getDeepComponent(e);
      dispatchForwards(e, dc);
    }

    Component getDeepComponent(MouseEvent e) {
      Point p=SwingUtilities.convertPoint(gp,e.getPoint(),lp);
      return SwingUtilities.getDeepestComponentAt(lp, p.x, p.y);
    }

    boolean dispatchForwards(MouseEvent e, Component dc) {
      essdeb.traceln(3,"gpMouseListener dispatchForwards __START");
      boolean ret = false;
      // Direct dispatch happens only with a child frame open, tree state active and a tree panel
      // present; otherwise the caller queues the event.
      if ((chfrm!=null) && (dc != null) && (treeState())&&TreePanel!=null) {
        essdeb.traceln(3,"gpMouseListener dispatchForwards dc:" +
                        essdeb.clname(dc));
        Point ep = e.getPoint();
        essdeb.traceln(3,"gpMouseListener dispatchForwards ep:" + ep);
        Rectangle cRec=TreePanel.scpanel.getBounds();
        essdeb.traceln(3,"gpMouseListener dispatchForwards cRec:" + cRec);
        Point cPoi=SwingUtilities.convertPoint(TreePanel.scpanel,cRec.getLocation(),gp);
        essdeb.traceln(3,"gpMouseListener dispatchForwards cPoi:" + cPoi);

        // The point is tested against the tree scroll panel's bounds converted to glass-pane
        // coordinates, with the right and bottom edges excluded.
        if ((ep.x >= cPoi.x) && (ep.x < cPoi.x+cRec.width) && (ep.y >= cPoi.y) && (ep.y < cPoi.y+cRec.height)) {
          essdeb.traceln(3,"gpMouseListener dispatchForwards in_tree");
          ret = true;
        }
        else if(menubar!=null) {
          cRec=menubar.getBounds();
          cPoi=SwingUtilities.convertPoint(menubar,cRec.getLocation(),gp);

          if ((ep.x >= cPoi.x) && (ep.x < cPoi.x+cRec.width) && (ep.y >= cPoi.y) && (ep.y < cPoi.y+cRec.height)) {
            essdeb.traceln(3,"gpMouseListener dispatchForwards in_menubar");
            // Inside the menu bar only labels are dispatched directly; other menu bar components
            // stay on the queue path.
            if(dc instanceof essLabel)
              ret = true;
          }
        }

        if (ret) {
          Point p=SwingUtilities.convertPoint(gp,ep,dc);
          // The click count is kept here, unlike the queued scrollbar copies which carry 99.
          MouseEvent ne = new MouseEvent(dc, e.getID(), e.getWhen(),
                                         e.getModifiers(), p.x, p.y,
                                         e.getClickCount(),
                                         e.isPopupTrigger());
          dc.dispatchEvent(ne);
        }
      }
      return ret;
    }

  }

  /**
   * Returns true if the popup of any menu of the menu bar is visible.
   */
  public boolean isMenuBarPopupVisible() {
    if(menubar!=null) {
      MenuElement[] me=menubar.getSubElements();
      for(int j=0;j<me.length;j++) {
        if(me[j] instanceof JMenu && ((JMenu)me[j]).isPopupMenuVisible()) {

          return true;
        }
      }
    }
    return false;
  }
  public void toTablesHash(essField field,JComponent jcomp, Object header) {
    essdeb.traceln(4,"toTablesHash __START jcomp:" + essdeb.clname(jcomp) + " header:" + essdeb.clname(header));
    
    Integer hkey = null;
    if(field.par==null) return;
    // Without either header there is no key to store under.
    if(field.par.tabHeader==null&&header==null) return;
    
    if(header==null) {
      // Tables are keyed by mask number, so a later table of the same mask replaces the earlier
      // entry.
      hkey = new Integer(field.par.tabHeader.maskNummer);
      header=field.par.tabHeader;
    }
    else if(header instanceof tNodeHeader){
      tNodeHeader tnh=(tNodeHeader)header;
      // A node header without a value yields no key and nothing is stored.
      if(tnh.hvalue!=null)
        hkey = new Integer(tnh.hvalue.maskNummer);
    }
    
    essdeb.traceln(4,"toTablesHash hkey[" + hkey + "]");
    
    if(header!=null && hkey!=null) { 
      essdeb.traceln(3,"toTablesHash NEW_KEY");
      hashTables.put(hkey, new Object[] {field, jcomp, header});
    }
  }  
  

}
