/*
 * Builds and drives one client window. The constructor, constructor(...) and mainFrameInit run in
 * that order: they read layout parameters from fhelp, assemble split panes and null-layout panels,
 * and start the event thread and timers. setScaleSize then places every panel from row counts and
 * percentage scales. Input passes through dosyncer, which under syncer either lets an event run or
 * stores it in eq. makeevent turns an event into a field-level event or a sendField call on
 * mpan.par. Child frames form a chain through chfrm and prfrm and share the parent's queue and
 * caches. The frame also starts external programs for help, mail, URLs, editors and file uploads,
 * and polls an upload directory.
 */
package cydadex;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import javax.swing.event.MouseInputAdapter;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Cursor;
import javax.swing.JScrollBar;
import java.applet.AppletContext;
import java.awt.Desktop;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.awt.Window;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.io.IOException;
import java.util.Enumeration;
import javax.swing.JMenu;
import javax.swing.MenuElement;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;

/**
 * Listens to its own window events: the constructor calls addWindowListener(this), so
 * windowActivated, windowClosing and the other callbacks at the end of the class run for parent
 * and child frames alike.
 */
public class essFrame
  extends JFrame
  implements WindowListener
{
  essWindowStateListener winstatelis = null;
  /**
   * Rectangle treated as the maximized bounds when apl.isMaximizedBothSuported is false.
   * resetMaxRec fills it on its first call, and maximizeFrame and isMaximized read it; while it is
   * null, maximizeFrame uses the whole screen instead.
   */
  Rectangle maxrec = null;
  /**
   * When true, isMaximized compares only the frame size with maxrec and ignores the location;
   * resetMaxRec sets it when it builds maxrec from the screen size.
   */
  boolean dimcomp = false;
  public int xxlastaction = -1;
  /**
   * While true, getCursor reports the wait cursor whatever cursor was set.
   */
  boolean blockCursor = false;
  /**
   * setFocusInPanel reads this once to move the focused field through getFocusElem and then resets
   * it to -1, so each stored direction is applied a single time.
   */
  int
		//zuletzt navigierte Richtung, in die der Fokus innerhalb der Mask
		//  gewandert ist: -1=keine
		 focdir=-1 		  
		;
  boolean runafteredit = false;
  /**
   * Set to true together with sendedUserDefs each time sendUserdefs actually sends its message.
   */
  boolean ignoreUserDefs = false;
  boolean sendedUserDefs = false;
  /**
   * The four mask values horsplit, versplit, pwd_path (as 1 or 0) and scrmodus, as they were
   * before sendUserdefs overwrote them; resetUserDefs writes them back.
   */
  int[]   lastUserDefsPars = null;
  /**
   * Parameters that sendUserdefs could not send because maySended was false; set back to null when
   * a send goes out.
   */
  int[]   newUserDefsPars  = null;
  essBitmap globbm = null;
  boolean blockSMSReset = false;
  boolean ispentalaf  = false;
  /**
   * Percentages for the view panels. hDivWidth is the share of the width given to tree and list,
   * and vDivWidth is the share of the content height given to the tree. sendUserdefs sends them as
   * pars[0] and pars[1], and setScaleSize derives the divider positions from them.
   */
  int hDivWidth=0,vDivWidth=0;
  /**
   * Width of a split-pane divider in pixels; constructor(...) replaces the initial 10 with the
   * look-and-feel value SplitPane.dividerSize.
   */
  int dividerSize = 10;
  /**
   * hDivWidth and vDivWidth as they were at the end of the last full setScaleSize pass; the
   * initial -1 keeps the first call from taking the early return.
   */
  int lastHdw = -1;
  int lastVdw = -1;
  /**
   * Fallback percentages for setViewVisible. lastVisHdw becomes hDivWidth when the first view
   * panel appears, and lastVisVdw is the tree's share of the height when both panels are visible.
   */
  int lastVisHdw = 20;
  int lastVisVdw = 60;
  /**
   * Horizontal split of a parent frame: vsplit, with the tree above the list, on the left, and
   * rpane with the mask panels on the right. Child frames leave both split panes out of their
   * content pane.
   */
  essSplitPane hsplit;


  //###########################################################
  //__Graphic Components and Styles
  essSplitPane vsplit;
  /**
   * Null-layout panel on the right of hsplit. It holds the menu, status, tab, mask and error
   * panels and the focus button, and setScaleSize gives each of them absolute bounds.
   */
  javax.swing.JPanel rpane;
//upload -------------------------------------------------------------

long attdelay = 450000L;
  /**
   * Runs checkupload every CHECKDELAY milliseconds; initUploadDirs creates it only when both
   * UPLOADDIR and MOVEDIR are set.
   */
  Timer  checkUploadTimer;
  /**
   * Directory that checkupload polls for files to upload; it is null when not configured or when
   * the checks in initUploadDirs fail.
   */
  public File uploaddir;
  /**
   * Target directory that movefile renames files into after a successful upload.
   */
  public File movedir;

// begin upload dirs var ---------------------------------
  Vector ulfiles  = new Vector();
  Hashtable fflist= new Hashtable();
  /**
   * Parameter store for this frame. A parent works on a clone of the applet's store, while a child
   * uses the very same object as its parent.
   */
  essHelpers fhelp;
  essHolidayCalculator fhc = null;
  /**
   * Initial location parsed from APPLET_GEOMETRY. setScaleSize uses it once and then sets it to
   * null, so later layout passes keep the current location.
   */
  Point frm_location = null;
  /**
   * Reference size that setNewScale divides by in resize mode for a parent frame, after adding the
   * menu height less 12 to its height and taking 20 off its width.
   */
  Dimension orgmskdim= new Dimension(0,0);

	/**
	 * Takes the values 0 and 2 in this class. clearEQ and makeevent set it to 0. It becomes 2 when
	 * dosyncer queues a check-edit event, or when the check runnable queues a focus event after
	 * checkEditSaved returned true.
	 */
	public int  isCheckEditEventInvoked = 0;
  public int  cgid = 0;
	
	//Button zum Sichern des Fokus
	javax.swing.JButton fbt
		=new focButton();
  /**
   * Monitor that removeProcesses waits on once for every job whose removeprocess result was
   * neither 1 nor 3.
   */
  Object pcsyncher = new Integer(4);
  Object ausyncher = new Integer(5);
  /**
   * Last requested bounds before posadjust was added. setsize reuses its location, and setbounds
   * and setlocation compare against it to detect a move.
   */
  public  Rectangle lrec  = new Rectangle(0,0,0,0);
  /**
   * Becomes true when setbounds or setlocation receives a location whose x and y both differ from
   * lrec.
   */
  public  boolean movelock= false;

  //###########################################################
  //__Controller-System objects
  public essFPar procContrRun;   //running Controller
  /**
   * One-shot switch: while it is true, the next setScaleSize call returns at once and clears it.
   */
  public boolean   nosetsize  = false;
  public boolean   notblocked = true;
  public boolean   showtaerror= false;
    /**
     * Признак расчёта размера маски по размеру экрана
     */
    public           boolean defsize = false;
  public           int snapinstep = 10;
  public           int lastaction = -1;
  public        String lastspan   = "";
  int startflag = 0;
    /**
     * Переменная, содержащая размеры панели меню
     */
    public int      initmenuheight = 24;
  /**
   * Read and changed only while syncer is held, in dosyncer, clearEQ and sendUserdefs.
   */
  int syncval = 2; /* 2) collect events in eq for evaluating thread
		    1) let events run in eventcue default state
		    0) let events run in eventcue while evqueue is empty
		    */

  Object   syncer;
  /**
   * Monitor that the check-edit runnable in makeevent notifies after queueing its follow-up event,
   * but only while maySended is true.
   */
  public Object   eqsyncher;
    /**
     * Синхронизация создания диагностического сообщения
     */
    public Object   errsyncher;
  public Object   imgsyncher = new Integer(1);
    /**
     * Синхронизация удаления процесса
     */
    public Object   procsyncer = new Integer(2);

	 //Semaphor zur Verriegelung des Nachrichtenflusses
	 public Object   mayssyncher= new Integer(3);
  /**
   * Held by repaintAllComponent while it blocks sending and starts a creator pass.
   */
  public Object crtsyncher=null;

	/** Events waiting to be handled */
	public Vector   eq = new Vector();

	/** 
	  * Welches Panel gerade aktiv ist.
	  */
	public int      focusedPanel = 1;
  /**
   * False while a request is outstanding. getCursor then reports the wait cursor, sendUserdefs
   * stores its parameters instead of sending, and the check-edit runnable skips its notify. Only
   * MaySended assigns it.
   */
  public boolean  maySended    = true;
  public int      statebuff = 0;
  public boolean  breaked   = false;
  Vector evbuff = new Vector();
  public boolean  isReread    = false;
	
	/**
	  * Dieser Eintrag verweist auf das Panel, das 
	  * den Kernteil des Fensters darstellt.
	  */
	public final essMaskPanel mpan = new essMaskPanel();
  /**
   * Scroll pane around the mask panel, with both scroll bars off. setScaleSize switches the
   * vertical bar to as-needed while scalemode is 1.
   */
  public final JScrollPane maskSp=new JScrollPane(mpan,JScrollPane.VERTICAL_SCROLLBAR_NEVER
		,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
  /**
   * These four panels get a null layout in constructor(...). setScaleSize stacks them top to
   * bottom as menu, status and tab panel, followed by the mask scroll pane and then the error
   * panel.
   */
  public javax.swing.JPanel menuPan=new javax.swing.JPanel();
  public javax.swing.JPanel tabpdPan=new JPanel();
  public javax.swing.JPanel statusPan=new JPanel();
  public javax.swing.JPanel errorPan=new JPanel();
  /**
   * Attached to the vertical scroll bar of maskSp only while scalemode is 1. On each change of
   * that bar it redraws the focus border of the mask's focused field.
   */
  private AdjustmentListener spmal;

	/**
	  * Clipboard fuer Feldparameter. 
	  */
	public ArrayList clboard=
	 new ArrayList<>(10);
  /**
   * Filled by toTablesHash: the key is a mask number and the value an array of the field, its
   * component and the header object.
   */
  public final Hashtable     hashTables  = new Hashtable();
  /**
   * Image, font and string caches. createChildFrame hands a new child the same objects, so entries
   * added through either frame are visible in both.
   */
  public Hashtable           hashImages  = new Hashtable();
  public Hashtable           hashFonds   = new Hashtable(5);
  public Hashtable           hashChoos   = new Hashtable(5);
	
	/**
	  * Verweis auf den Creator.
	  */
	public essCreator          cr;
  public visRunnable         visrun;
  public invRunnable  unvrun;
  /**
   * Event thread named eqThread_ plus connid, created and started in mainFrameInit.
   */
  public eqThread     eqth;
  public Hashtable    imgwaits;
  public Font    deffont;
  public Font    maskFont;
  public int     fontheight = 0;
  public int     fonttype   = -1;
  /**
   * constructor(...) overwrites these from applet_rowheight, applet_fontinsets, applet_colwidth,
   * applet_xraster and applet_yraster.
   */
  public int     rowhei     = 22;
  public int     frinset    = 2;
  public int     colwidth   = 7;
  public int     xraster    = 7;
  public int     yraster    = 26;
  /**
   * Offset added to every location that goes through setbounds, setlocation or setsize while apl
   * is set; read from APPLET_POSADJUST in constructor(...).
   */
  Point posadjust = null;
  public essField           currentTimeField;

    /**
     * Содержит ссылку на  поле списка, которое содержит текущий аудио/видео файл
     */

    public essField           curraudio;

	/**
	 * Das Menu.
	 */
	public essMenuBar         menubar;
  public essFPar            ffback;
  public essFPar traffic[]  = new essFPar[3];
  ArrayList traflist        = new ArrayList(5);
  public editPopupMenu      contpop;
  public essModifyFrame   popup;
  essEditorFrame editfrm;
  public editMouseListener  eml;
  public editField          editfield;
  public Point  mpLocation;
  public essFileChooserDialog rfchd;
  public essFileChooserDialog lfchd;
  public essFileCopyDialog    fcpd;
  public ImageIcon curbgicon;
  public int viewswidth   = 200;
  public tarPopupMenu    tarpopup;
  /**
   * Tree and list view panels, created on demand by initViewPanel; treeState and listState report
   * false while they are null.
   */
  ViewPanel TreePanel,ListPanel;
  essFPar      listpar;
  JFrame  wincalc;
  JFrame  wincldr;
  essCalculator  calc;
  Calendar selectcal;
  essTerminPanel  termpanel;
  essDiagramPanel diagpanel;
  essCalendar calpanel;
  essCalendar menucldr;

	//Dialoge fuer mehrzeilige und formatierte Texte
	public essFormatedTextAreaWindow ftafr;
  public essMultilineTextAreaWindow mtafr;
    /**
     * Количество строк маски
     */
    int maskrows,
   //           Anzahl der Spalten 
    columns;
  public int allrows;
  public int menurows;
    /**
     * Количество строк под Статусной строкой
     */
    public int starows  = 0;
    /**
     * Количество строк под Панелью диагностических сообщений
     */
    public int errows   = 0;
    /**
     * Количество строк под Табулированной панелью
     */

    public int tabrows  = 0;
  /**
   * Row counts of the last layout. setScaleSize compares lasttabrows and lasterrows with the
   * current values to decide whether a new pass is needed.
   */
  public int lasttabrows  = 0;
  public int laststarows  = 26;
  public int lasterrows   = 26;

	//Verbindungs-ID, wird beim Kontakt mit dem Server benutzt
	public int connid;
  /**
   * Window title as built by settitle.
   */
  public String  title = ""; 

	//Referenz auf das essApplet
	public essApplet   apl;
  public JComponent  cont;
  /**
   * Glass pane of the frame. While it is visible, its gpMouseListener (added in mainFrameInit)
   * gets the mouse events and hands them to dosyncer instead of to the components below.
   * sendUserdefs shows it through setGPVisible while its message is outstanding.
   */
  public JComponent  gp;
  public JLayeredPane lp;
	//Statusvariable die angibt, ob man mit Darstellungswerten
	//oder Eingabewerten zu tun hat
	public  boolean editStatus = false;
  public  int     codeMod = KeyEvent.CTRL_MASK;
  public  int     editMod = KeyEvent.SHIFT_MASK;
  public  int     breakMod = 0;
  public  int     breakCode = 0;
  /**
   * These key strokes are built from codeMod when the field is initialised, so a later change to
   * codeMod does not alter them.
   */
  public KeyStroke nextkey = KeyStroke.getKeyStroke(KeyEvent.VK_F7, codeMod, false);
  public KeyStroke helpkey = KeyStroke.getKeyStroke(63, codeMod, false);
  public KeyStroke bthelpkey = KeyStroke.getKeyStroke(63, codeMod, false);
  public int    tabMod  = KeyEvent.CTRL_MASK |
                          KeyEvent.ALT_MASK;
  standardKeyListener stKeyListener;
  essPanelFocusListener foclist;
  public TimerActionListener altimer;
  /**
   * Timer with delay 0 driven by altimer and created in mainFrameInit; repaintAllComponent stops
   * it and resets its delay to 0 before a creator pass.
   */
  public Timer sectimer;
  public Timer scaletimer;
    /**
     * Поток, ожидающий завершения удаляемого процесса
     */
    private ProcNotifyThread procwatcher;
  /**
   * Language value that currentHelpURL puts into the help query.
   */
  public String language = "dummy";
  /**
   * Localized texts keyed by Integer; getStringForKeyS falls back to the key number when this
   * table is null or lacks the key.
   */
  Hashtable htStrings;
  public JDialog mpb;
  int   top_gap = 0;
  boolean noscaletimer = true;
  /**
   * Frame size computed by setScaleSize. lastfrdim is its value after the last full pass. orgdim
   * and orgbigdim are the reference sizes setNewScale uses for a child frame without and with
   * visible views.
   */
  public Dimension frdim = new Dimension(0,0);
  public Dimension lastfrdim=new Dimension(0,0),orgdim=new Dimension(0,0),orgbigdim=new Dimension(0,0);
  public int       lastscale = 0;

	/**
	 * Effective percentage: setNewScale sets it to resscale*getScale(2)/100, so resscale 110 with
	 * a mask font scale of 120 gives 132.
	 */
	public int       curscale = 100; // to calculate posofMouse for Buttons
  public int       resscale = 100;
  public int       lastresscale = 100;
  boolean       lasttree = false;
  boolean       lastlist = false;
  /**
   * Screen mode of the last layout and of the current one. With 2, setScaleSize sizes the frame to
   * fit the mask; with 1, setNewScale derives resscale from the frame size.
   */
  int           lastscrmod = 2;
  public int       curscrmod = 2;
  /**
   * 1 selects fit-to-width: the mask scroll pane gets a vertical scroll bar and the mask fills the
   * remaining height.
   */
  public int       scalemode = 0;
  int           lastlook = 0;
  private final int SF = 120;
  /**
   * Font size times ten: resetSF sets it from maskFont, so 14 gives 140, and uses 120 when there
   * is no font.
   */
  public int sf=120;
  public essCalPars calp;
    /**
     * Список запущенных процессов
     */
    public Vector jobs;
  public Vector timeitems;
  public boolean showconfmsg = true;

	/**
	 * Status label, created only by startFirstFrame. While it is set, constructor(...) skips
	 * applying frm_location and setScaleSize takes its initloc branch.
	 */
	public Label lb;
  boolean invalid = false;
  /**
   * Read from UIManager's ScrollBar.width in constructor(...); setScaleSize and setNewScale
   * subtract it when fitting to width.
   */
  public int  scrollBarWidth = 16;
  public essGoToDialog gotodi;
  public boolean loginstate = true;
  public Point initloc = null;
  int fbw = 2;
  /**
   * Child frame shown on top of this one, or null. While it is set, dosyncer returns true for
   * every event, getCursor reports the wait cursor and windowActivated brings the child to the
   * front.
   */
  essFrame chfrm = null;
  /**
   * Child frame kept for reuse: createChildFrame takes it when present, and hideChildren stores
   * frames with childid up to 2 here.
   */
  essFrame savedchild = null;
  boolean focusLisAdded = false;
  public essFrame prfrm = null;//ParentFrame f. SMType RESChild	
	/**
	 * Mask number the child was opened for. hideChildren compares it with the bits of 0x83FFFFFF,
	 * while sendPopupClose compares it exactly.
	 */
	int childmasknum = 0;
  /**
   * Nesting depth: 0 for a parent frame, and each child gets its creator's value plus one.
   */
  int childid = 0;
	//Der Rahmen um das fokussierte Feld
	essFocusBorder focbrd;
  Hashtable loadfiles = new Hashtable();
  Vector    dialogs = new Vector();
  /**
   * Shared borders: a white 2-pixel line on the left, a dark right edge, and a dark right and
   * bottom edge. lbrBorder, the left line combined with the right and bottom edge, frames maskSp.
   */
  static final Border lBorder = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.white);
  static final Border rBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.darkGray), BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
  static final Border lrBorder = BorderFactory.createCompoundBorder(lBorder, rBorder);
  static final Border brBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.darkGray), BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray));
  static final Border lbrBorder = BorderFactory.createCompoundBorder(lBorder, brBorder);
  Calendar nextmaskcal = null;
  boolean wasBackButton = false;

  /**
   * Creates the frame shell only; the components come later from constructor(...) and
   * mainFrameInit, in that order. Without a parent frame, the applet's parameter helper is cloned
   * and parsStr is read into the copy at priority 3. With a parent, the parent's helper is used
   * directly, so parameter changes made in either frame are seen by both.
   */
  public essFrame(essApplet a, essFrame pf, String parsStr, boolean isfirst)
  {
    super();
    apl  = a;
    prfrm= pf;
    fhc  = apl.hc;
    // Increments the applet-wide counter, naming frames frame1, frame2 and so on.
    setName("frame" + (++apl.framenumber));
    if (prfrm == null)
    {
      fhelp = apl.help.Clone();
      fhelp.hfrm = this;
      if (parsStr != null && parsStr.length() > 0)
         fhelp.readparams(parsStr, 3);
    } else
    {
      fhelp = prfrm.fhelp;
    }
    // constructor(...) and setScaleSize apply this location; a null value leaves positioning to
    // the default.
    frm_location = essTypes.strToPoint(fhelp.getStrPar("APPLET_GEOMETRY"));
    addWindowListener(this);
  }

  /**
   * Turns this frame into the applet's startup status window (apl.stfr). It shows a centred label
   * reading "Applet starts" or "Application starts", depending on writeperm, above a south strip
   * of two 20-pixel spacers around a 270-pixel two-row grid. Setting lb here changes the later
   * paths taken in constructor(...) and setScaleSize.
   */
  public void startFirstFrame()
  {
    essdeb.traceln(3,"startFirstFrame __START");
    apl.stfr = this;
    setTitle(apl != null && apl.applet_title != null ?
             apl.applet_title :
             "Applet status");
    String text = (apl.writeperm == 0 ?
                   "Applet" :
                   "Application") + " starts";
    lb = new Label(text);
    // Style 1 is Font.BOLD and alignment 1 is Label.CENTER.
    lb.setFont(new java.awt.Font("Helvetica", 1, 12));
    lb.setAlignment(1);

    Container conp = getContentPane();
    conp.setLayout(new BorderLayout());
    conp.add(lb, BorderLayout.CENTER);
    JPanel pbpan = new JPanel(new BorderLayout());
    JPanel pan = new JPanel();
    pan.setPreferredSize(new Dimension(20,10));
    pbpan.add(pan, BorderLayout.WEST);
    pan = new JPanel();
    pan.setPreferredSize(new Dimension(20,10));
    pbpan.add(pan, BorderLayout.EAST);
    pan = new JPanel(new GridLayout(2,1));
    pan.setPreferredSize(new Dimension(270,10));
    pbpan.add(pan,BorderLayout.CENTER);
    conp.add(pbpan,BorderLayout.SOUTH);
    apl.showStatus(text);
    apl.initInsets();
  }

  /**
   * Second construction stage. It reads row counts and raster values from fhelp, sets up upload
   * polling, builds split panes and panels, creates the monitors, registers a parent frame in
   * apl.wins under connid and installs the content pane. mainFrameInit must follow, because it
   * uses gp and lp, which are set here.
   */
  void constructor(int cid, URL codebase,int ccid)
  {
    // Any of these may be zero or negative when the parameter is unset; the defaulting below fixes
    // that for menurows, errows and columns.
    maskrows = fhelp.getIntPar("applet_rows");
    menurows = fhelp.getIntPar("applet_menurows");
    errows   = fhelp.getIntPar("applet_errorrows");
    lasterrows = errows;
    tabrows  = fhelp.getIntPar("APPLET_TABPD");
    starows  = fhelp.getIntPar("APPLET_STATLINE");
    lasttabrows  = rowhei = fhelp.getIntPar("applet_rowheight");
    columns  = fhelp.getIntPar("applet_columns");
    frinset  = fhelp.getIntPar("applet_fontinsets");
    colwidth = fhelp.getIntPar("applet_colwidth");
    xraster  = fhelp.getIntPar("applet_xraster");
    yraster  = fhelp.getIntPar("applet_yraster");
    posadjust= essTypes.strToPoint(fhelp.getStrPar("APPLET_POSADJUST"));

    // Runs before any panel exists; it needs only fhelp and apl.
    initUploadDirs();
    hsplit   = new essSplitPane(this, JSplitPane.HORIZONTAL_SPLIT);
    hsplit.setBorder(null);
    hsplit.setOneTouchExpandable(true);
    hsplit.setOpaque(false);
    vsplit   = new essSplitPane(this, JSplitPane.VERTICAL_SPLIT);
    vsplit.setBorder(null);
    vsplit.setOneTouchExpandable(true);
    vsplit.setOpaque(false);
    rpane    = new JPanel();
    rpane.setLayout(null);
    rpane.setOpaque(false);
    rpane.setLocation(0, 0);
    // The look-and-feel divider width replaces the initial 10 and is used by every width
    // calculation from here on.
    dividerSize = UIManager.getInt("SplitPane.dividerSize");

    essdeb.traceln(3,"constructor SplitPane.dividerSize=" + dividerSize);
    scrollBarWidth        = UIManager.getInt("ScrollBar.width");

    essdeb.traceln(3,"constructor WindowConstants.DO_NOTHING_ON_CLOSE=" + (int) WindowConstants.DO_NOTHING_ON_CLOSE);
    essdeb.traceln(3,"constructor DefaultCloseOperation=" + getDefaultCloseOperation());
    getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    imgwaits = new Hashtable(10);
    jobs = new Vector(10);
    // Each monitor is a separate object made with new Integer, so they never share a lock even
    // though they hold the same session id.
    crtsyncher = new Integer(apl.sessionid);
    syncer = new Integer(apl.sessionid);
    errsyncher = new Integer(apl.sessionid);
    eqsyncher = new Integer(apl.sessionid);
    cgid  = ccid;
    connid= cid;
    // Only parent frames go into apl.wins; stop removes the entry again when more than one session
    // is open.
    if (prfrm == null)
    {
      apl.wins.put(new Integer(connid),this);
      essdeb.traceln(3,"constructor NEW_wins.size=" + apl.wins.size());
    }

    essdeb.traceln(3,"constructor" + " menurows=" + menurows +
                   ", tabrows="      + tabrows +
                   ", starows="      + starows +
                   ", maskrows="     + maskrows +
                   " errows=" + errows);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Worked cases: maskrows 30 with menurows 0 sets only menurows to 32 and leaves defsize true.
    // maskrows 30, menurows 2, errows 1 and columns 80 keep every value and set defsize to false.
    // A maskrows of 0, or one above the screen height, changes nothing and leaves defsize true.
    defsize = true;
    // only a valid row count lets the first missing setting be defaulted, or the given size be kept
    if (maskrows <= 0 || maskrows > d.height)
       {
      }
      else
      if (menurows <= 0)
         menurows = 32;
      else
          if (errows <= 0)
             lasterrows = errows = 26;
          else
              if (columns <= 0 || columns > d.width)
                 columns = d.width;
              else{
         defsize = false;
                  }
    essdeb.traceln(3,"constructor defsize=" + defsize);

    essdeb.traceln(7,"constructor ____0 frm.getLayout: " + getLayout());
    // With root-pane checking off, add and setLayout calls on the frame act on the frame itself
    // instead of being redirected to the content pane.
    setRootPaneCheckingEnabled(false);
    winstatelis = new essWindowStateListener(this);
    addWindowStateListener(winstatelis);
    JRootPane  root = getRootPane();
    root.setName("RootPane");
    root.putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    // The frame font if there is one, else a plain 12-point default; mainFrameInit later replaces
    // it through initDefFont or from the parent.
    maskFont = getFont();
    if (maskFont == null)
       maskFont = new Font("default", Font.PLAIN, 12);
    essdeb.traceln(3, "constructor maskFont:" + maskFont);
    foclist = new essPanelFocusListener(this);

    mpan.setFrame(this);
    cont = new essContentPane(this);
    menuPan.setLayout(null);
    menuPan.setOpaque(false);
    tabpdPan.setLayout(null);
    tabpdPan.setOpaque(false);
    statusPan.setLayout(null);
    statusPan.setOpaque(false);
    errorPan.setLayout(null);
    errorPan.setOpaque(false);
    maskSp.setOpaque(false);
    maskSp.getViewport().setOpaque(false);
    // Keeps the focus border in step with scrolling: each adjustment of the scroll bar this
    // listener is attached to redraws the border of the mask's focused field.
    spmal = new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        if (mpan.par != null && mpan.par.focusedObj != null)
           setfocusedborder(mpan.par.focusedObj, true);
      }
    };

    tabpdPan.setBorder(BorderFactory.createMatteBorder(0,0,2,0,Color.white));
    statusPan.setBorder(BorderFactory.createRaisedBevelBorder());
    maskSp.setBorder(lbrBorder);

    // A 6-pixel unpainted button that safeFocus moves keyboard focus to; setScaleSize places it
    // next to the error panel.
    fbt.setSize(6,6);
    fbt.setFocusPainted(false);
    fbt.setOpaque(false);
    // when the focus button takes the focus, a table cell editor left open is removed
    fbt.addFocusListener(new FocusAdapter()
    {
      Border fbr = BorderFactory.createLineBorder(Color.red);
      Border nbr = BorderFactory.createLineBorder(Color.green);
      public void focusGained(FocusEvent  event)
      {
        essdeb.traceln(3, "FOCUS_BUTTON focusGained getOppositeComponent:" + essdeb.clname(event.getOppositeComponent()));
        Component oc = event.getOppositeComponent();
        if (oc instanceof essTable)
        {
          essdeb.traceln(3, "FOCUS_BUTTON focusGained OC==essTable removeeditor");
          ((essTable) oc).reflag = true;
          ((essTable) oc).removeeditor();
        } else if (oc instanceof essField && ((essField) oc).iseditor)
        {
          essdeb.traceln(3, "FOCUS_BUTTON focusGained (OC==essField)_&_iseditor");
          // A field working as a table cell editor is cleared first, then its table's editor is
          // removed, with reflag set as in the table case above.
          if (((essField) oc).cellEditor != null)
          {
            ((essField) oc).cleanall(false);
            if (((essField) oc).cellEditor.tab instanceof essTable)
            {
              essdeb.traceln(3, "FOCUS_BUTTON focusGained (OC==essField)_&_iseditor removeeditor");
              ((essField) oc).cellEditor.tab.reflag = true;
              ((essField) oc).cellEditor.tab.removeeditor();
            }
          }
        }
       }
    });
    fbt.setBorder(null);

    // A child frame puts the panels straight into its content pane, without split panes or view
    // panels. A parent puts them into rpane, which hsplit shows to the right of vsplit.
    if (prfrm != null)
    {
      cont.add(menuPan);
      cont.add(statusPan);
      cont.add(tabpdPan);
      cont.add(errorPan);
      cont.add(maskSp);
      cont.add(fbt);
    }
    else
    {
      rpane.add(menuPan);
      rpane.add(statusPan);
      rpane.add(tabpdPan);
      rpane.add(maskSp);
      rpane.add(errorPan);
      rpane.add(fbt);
      hsplit.setLeftComponent(vsplit);
      hsplit.setRightComponent(rpane);
      cont.add(hsplit);
    }
    // The content pane is installed only for a positive session id or a child frame; otherwise the
    // default content pane, as filled by startFirstFrame, stays.
    if (apl.sessionid > 0 || prfrm != null)
       {   essdeb.traceln(3, "constructor SET ContentPane");
      setContentPane((Container)cont);
      setActivWindow(this);
    }
    if (prfrm != null)
    {
      d = prfrm.getSize();
      d = getSize();
    }
    gp = (JComponent) getGlassPane();
    lp = getLayeredPane();
    mpan.setDoubleBuffered(true);
    root.setDoubleBuffered(true);
    cont.setDoubleBuffered(true);
    RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
    stKeyListener = new standardKeyListener(this);
    visrun = new visRunnable(this);
    // The configured location is applied only when this is not the startup status frame.
    if (frm_location != null && lb == null)
       {
      essdeb.traceln(3,"CONSTRUCTOR setlocation " + frm_location);
      setlocation(frm_location);
    }
    essdeb.traceln(3,"constructor __END");
  }

  /**
   * Shows the frame and maximizes it: through the extended state when the platform supports it,
   * else by setting bounds to maxrec or to the whole screen. Going through xsetbounds keeps lrec
   * and posadjust in step.
   */
  public void maximizeFrame()
  {
    essdeb.traceln(4,"maximizeFrame __START");
    if (!isVisible())
       setVisible(true);
    if (apl.isMaximizedBothSuported)
       setExtendedState(JFrame.MAXIMIZED_BOTH);
    else
        if (maxrec == null)
        {
      essdeb.traceln(4,"maximizeFrame set Size to ScreenSize");
      Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
      xsetbounds(this,
                 new Rectangle(0, 0, scrdim.width, scrdim.height));
    }
    else
      {
      essdeb.traceln(4,"maximizeFrame set Size to maxrec");
      xsetbounds(this,maxrec);
    }
  }

  /**
   * With native support the extended state decides. Otherwise maxrec must already be set by
   * resetMaxRec, and the frame counts as maximized when its size (with dimcomp) or its bounds
   * equal maxrec.
   */
  public boolean isMaximized()
  {
    essdeb.traceln(3, "isMaximized MAXIMIZED_BOTH=" + JFrame.MAXIMIZED_BOTH);
    if (apl.isMaximizedBothSuported)
       return (getExtendedState() == JFrame.MAXIMIZED_BOTH);
    else
        if (dimcomp)
        return (getSize().equals(maxrec.getSize()));
    else
        return (getBounds().equals(maxrec));
  }

  /**
   * Fixes the maximized rectangle on the first call. If the frame already has size d, maxrec
   * becomes the screen rectangle and dimcomp is set; otherwise the current bounds become maxrec
   * and lrec. Later calls only reapply maxrec while the frame size equals d.
   */
  public void resetMaxRec(Dimension d)
  {
    if (maxrec == null)
    {
      if (getSize().equals(d))
      {
        essdeb.traceln(4,"resetMaxRec frm.bounds to screen-size");
        Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
        xsetbounds(this,maxrec = new Rectangle(0, 0, scrdim.width, scrdim.height));
        dimcomp = true;
      }
      else
      {
        essdeb.traceln(4,"resetMaxRec frm.bounds to OK");
        maxrec = getBounds();
        lrec = maxrec.getBounds();
      }
    }
    else if (getSize().equals(d))
      xsetbounds(this,maxrec);
  }

  /**
   * Frames of this class go through setbounds so that lrec, movelock and posadjust are handled.
   * getBounds copies the rectangle, so the caller's object is left unchanged.
   */
  private void xsetbounds(JFrame frm,Rectangle rec)
  {
    if (frm instanceof essFrame)
       ((essFrame) frm).setbounds(rec.getBounds());
    else
       frm.setBounds(rec.getBounds());
  }


	/* Turns an incoming event into the event that is to be handled,
	   or null when nothing is left to do.
	*/

	@SuppressWarnings("unchecked")
        public AWTEvent makeevent(AWTEvent e) {
		// A null result means the event was finished here: dispatched directly, deferred with
		// invokeLater, put back into eq, or dropped. A non-null result is mostly an ess wrapper
		// whose source is the resolved component. An essCheckEditEvent is returned as itself while
		// its check is pending.
		essdeb.traceln(4, "makeevent __START " +
			( e instanceof KeyEvent
				? ((KeyEvent) e).paramString()
				: essdeb.clname( e)
			)
		);

		Point mep = null;
		AWTEvent ne = null;
		KeyEvent ke = null;
		MouseEvent me = null;

		essKeyEvent esske = null;
		AdjustmentEvent ade = null;
		essMouseEvent essme = null;
		essAdjustmentEvent essade = null;
		essCheckEditEvent esscee = null;
		essSubMaskPosEvent esssmpe = null;

		essFPar par = null;

		Component focus = null;
		if (e == null) {
			System.err.println("essFrame.makeevent() -> null event");
			return null;
		}

		// Only ActionEvents take the focused field directly; all other events resolve focus in the
		// block below. Both paths expect mpan.par to be set.
		if (e instanceof ActionEvent) {
			essdeb.traceln(3, "makeevent: focus for ActionEvent");
			focus = mpan.par.focusedObj;
		} else essdeb.traceln(4, "makeevent: focus for other Event");

		// Focus falls back to the focused field's inner component, preferring tar, then tf, then
		// lb, then the field itself. With no focused field, every event is dropped here, mouse
		// events included.
		if (focus == null) {
			essdeb.traceln(4, "makeevent NO FOCUS");
			if (mpan.par.focusedObj != null) {
			  essdeb.traceln(4, "makeevent NO FOCUS focObj:" +
				(mpan.par.focusedObj != null
				? mpan.par.focusedObj.par.shortString()
				: "NULL")
			  );
			  if(mpan.par.focusedObj.tar != null)
				focus = mpan.par.focusedObj.tar;
			  else if(mpan.par.focusedObj.tf != null)
				focus = mpan.par.focusedObj.tf;
			  else if(mpan.par.focusedObj.lb != null)
				focus = mpan.par.focusedObj.lb;
			  else
				focus = mpan.par.focusedObj;
			}
			if (focus == null) {
				essdeb.traceln(9, "makeevent NO FOCUS BREAK");
				return null;
			}
		}
		essdeb.traceln(4, "makeevent focus: " + essdeb.clname(focus));

		essdeb.traceln(7,"");

		// Final so that the runnables below can read it.
		final Object src = e.getSource();

		essFPar fldpar = null;

		// Key events prepared earlier are replayed. From a table they run only while the field
		// still has a parent and its number is valid in the current mask. The getWhen value then
		// selects the call, 1 for tabReactionOnEnter and 2 for goToDetailView, and nothing is
		// returned.
		if (e instanceof essKeyEvent) {
			essdeb.traceln(3, "makeevent ___essKeyEvent");

			essField fld = null;

			if (src instanceof essTable) {

				fld = essTypes.getFieldObj( (Component) src);
				if ( fld != null
					&& fld.par != null
					&& fld.getParent() != null		// null marks field as no_valid_field !!
					&& mpan.par != null
					&& essTypes.isValidField( mpan.par.mfieldvec, ((essKeyEvent) e).fnum, this))
				{
					essdeb.traceln(3, "makeevent ___essKeyEvent CALL keyPressed");
					if(((essKeyEvent) e).getWhen() == 1L)
					  ((essTable) src).tabReactionOnEnter(
						((essKeyEvent) e).getID(), true, null, null);
					else if(((essKeyEvent) e).getWhen() == 2L)
					  ((essTable) src).goToDetailView(((essKeyEvent) e).getID(), true, null);
				}
				else if(((essKeyEvent) e).isautoedit) {
					// A table key event that failed those checks but carries isautoedit is handed
					// back unchanged.
					essdeb.traceln(3, "makeevent ___essKeyEvent essKeyEvent.isautoedit");
					ne = e;
				}
			}
			else if (src instanceof essButton) {
				essdeb.traceln(3, "makeevent ___essKeyEvent essButton");
				if(mpan.mpar != null) {
					// From a button, the field is looked up by number in the menu mask. It fires
					// only if its type is 10005 and it still has a parent and a tf component.
					fldpar = essTypes.findField( mpan.mpar.mfieldvec, ((essKeyEvent) e).fnum, this);
					if (fldpar != null
						&& fldpar.ttype == 10005
						&& fldpar.obj != null
						&& fldpar.obj.getParent() != null // check for valid field
						&& fldpar.obj.tf != null
					   )
					{
						essdeb.traceln(3, "makeevent ___essKeyEvent essButton CALL actionPerformed");
						// The ENTER action built here carries modifiers -11; dosyncer lets
						// ActionEvents with those modifiers run instead of queueing them again.
						fldpar.obj.acList.actionPerformed(new ActionEvent( fldpar.obj.tf, 1001, "ENTER", -11));
					} else essdeb.traceln(3, "makeevent ___essKeyEvent essButton invalid BUTTON");
				} else essdeb.traceln(3, "makeevent ___essKeyEvent essButton invalid mpan.mpar==NULL");
			}
			else essdeb.traceln(3, "makeevent ___essKeyEvent invalid field fld=" +
				(fld != null ? "OK, parent=" + (fld.getParent() != null)
				+ ", par="+(fld.par != null) : "NULL")
			);
		}
		else if (e instanceof essFocusEvent ) {
			essdeb.traceln(3, "makeevent ___essFocusEvent invoke SETFOCUSINTERN_Runnable");

		  // Focusing is deferred to the event thread. An essField is focused only if it still has
		  // a parent and is visible at that time; any other source just gets requestFocus.
		  SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				essdeb.traceln(3, "makeevent ___essFocusEvent Runnable");
				if (src instanceof essField) {
				  if(((essField) src).getParent() != null && ((essField) src).isVisible()) {
					essdeb.traceln(3, "makeevent ___essFocusEvent SETFOCUSINTERN");
					((essField) src).setFocusIntern();
				  } else essdeb.traceln(3, "makeevent ___essFocusEvent INVALID src");
				} else ((JComponent)src).requestFocus();
			}
		   } // end interface Runnable
		  ); // end invokeLater
		  return null;
		}
		else if (e instanceof essSubMaskPosEvent) {
			essdeb.traceln(4, "makeevent ___essSubMaskPosEvent");

			// Only looks the field up; this event type never yields a follow-up event.
			if (mpan.par != null && mpan.par.mfieldvec != null) {

				esssmpe = (essSubMaskPosEvent) e;
				fldpar = essTypes.findField(mpan.par.mfieldvec,esssmpe.fpar.fieldnum, this);
				essdeb.traceln(4, "makeevent ___essSubMaskPosEvent fldpar=" + (fldpar != null));
			}
			return null;
		}

// checks for unsaved edits before changing the row
		else if (e instanceof essCheckEditEvent) {
			essdeb.traceln(4, "makeevent ___essCheckEditEvent: " + e);
			// Reset for each new check; the runnable below may set it to 2 again.
			isCheckEditEventInvoked = 0;
			esscee = (essCheckEditEvent) e;
			if (mpan.par != null && mpan.par.mfieldvec != null) {

				essdeb.traceln(4, "makeevent ___essCheckEditEvent MASK_OK");

				final essFPar cfpar = essTypes.findField(mpan.par.mfieldvec,esscee.focfnum, this);
				final essFPar spar = essTypes.findField(mpan.par.mfieldvec,esscee.fnum, this);
				final Object finobj = esscee.obj;
				// Only a submask field with a table component starts a check. When the table has
				// unsaved data, the save question runs later on the event thread. Without unsaved
				// data, the original key event, or a focus event for the previously focused field,
				// is put back into the queue at once.
				if (spar != null && spar.isSubmask() && spar.obj != null && spar.obj.tar != null) {
					ne = e;
					if (((essTable) spar.obj.tar).anythingForSave()== true) {

					   essdeb.traceln(3, "makeevent ___essCheckEditEvent invoke Runnable");

					   final boolean inter = esscee.intern;

				  // Both outcomes of checkEditSaved queue the original key event if there was one,
				  // else a focus event for the previously focused field. Only when checkEditSaved
				  // returns true does the focus path also set isCheckEditEventInvoked to 2.
				  SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable RUN finobj:" + essdeb.clname(finobj));

					 if (((essTable) spar.obj.tar).checkEditSaved(inter) == false) {
						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false");
						if (finobj instanceof KeyEvent) {
							 essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false add(essKeyEvent)");
							 eq.add((essKeyEvent) finobj);
						} else if (cfpar != null && cfpar.obj != null) {
							 essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false essFocusEvent");
							 eq.add(new essFocusEvent( cfpar.obj));
						}
					 } else if (finobj instanceof KeyEvent) {
						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable ADD KeyEvent set_isCheckEditEventInvoked=TRUE");
						eq.add((KeyEvent) finobj);
					} else if (cfpar != null && cfpar.obj != null) {
							essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable ADD essFocusEvent set_isCheckEditEventInvoked=TRUE");
							isCheckEditEventInvoked = 2;
							eq.add(new essFocusEvent( cfpar.obj));
					}
					// The queue waits for the reply to the check; when nothing was sent (the
					// question closed, or nothing to save) no reply comes, so it is woken here.
					if (maySended) synchronized (eqsyncher) {
						eqsyncher.notify();
					}
					essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable END");
				   } // end Interface
				  } // end = invokeLater
				  ); // end SwingUtilities.invokeLater

					essdeb.traceln(3, "makeevent ___essCheckEditEvent after invoke CHECKEDITSAVED_Runnable");
					// Returning the check event itself tells the caller that a check is still
					// running on the event thread.
					return esscee;

	 			   } else {
					essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked");
					// Nothing to save: the follow-up is queued directly and null is returned.
					if (finobj instanceof essKeyEvent) {
					  essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked essKeyEvent");
					  eq.add((essKeyEvent) finobj);
					} else if (cfpar != null && cfpar.obj != null) {
					  essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked essFocusEvent");
					  eq.add(new essFocusEvent( cfpar.obj));
					}
				  }
				} else essdeb.traceln(3, "makeevent ___essCheckEditEvent INVALID SPAR:"+ spar);
			} else essdeb.traceln(4, "makeevent ___essCheckEditEvent INVALID MASK");

			return null;
		}

		else if (e instanceof MouseEvent) {
			essdeb.traceln(4, "makeevent ___MOUSE_EVENT +++++++++");

			me = (MouseEvent) e;
			// From a tree or list, only a release is forwarded, wrapped with click count 100 and
			// the event's own point.
			if( (src instanceof essTree) || (src instanceof essList)) {

				essdeb.traceln(4, "makeevent ___MOUSE_EVENT essconst.TREE/essconst.LIST e:"+ e);

				focus = (Component) src;
				if( e.getID() == MouseEvent.MOUSE_RELEASED ) {

					mep = me.getPoint();
					essme = new essMouseEvent(
							focus,
							me.getID(),
							me.getWhen(),
							me.getModifiers(),
							mep.x,
							mep.y,
							100,
							me.isPopupTrigger()
						);
					essdeb.traceln(4, "makeevent ___MOUSE_EVENT essconst.TREE/essconst.LIST essme: "+ essme);
					ne = essme;
				}
				// other mouse events on JList and JTree are dropped
			}
			else if(e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == MouseEvent.MOUSE_PRESSED) {

				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e:"+ e);

			  mep = me.getPoint();
			  if(src == null) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e.src==NULL");
				return null;
			  }
			  // Click count 99 marks the scroll-bar copies made by gpMouseListener; their source
			  // is used as it is.
			  if(me.getClickCount() == 99) {
				focus = (Component) src;
			  }
			  else if(src instanceof headerTable) {
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED headerTable");
				focus = (Component) src;
			  }
			  else if((me.getClickCount() >= 100) && (src instanceof essButton)) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essButton (CCount==100)");
				Component parcomp = null;
				// Button events with click count 100 or more carry unscaled points, which are
				// multiplied by curscale and shifted right before the deepest component is
				// searched. With curscale 150, (40, 20) becomes (60, 30). x then becomes 70 for
				// count 110 in menuPan, or 65 in the mask panel.
				mep.x = mep.x * curscale / 100;
				mep.y = mep.y * curscale / 100;
				if(me.getClickCount() == 110) {
					parcomp = menuPan;
					mep.x += 10;
				}
				else {
					parcomp = mpan;
					mep.x += 5;
				}
				focus = SwingUtilities.getDeepestComponentAt(parcomp, mep.x, mep.y);
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essButton focus: "+ focus);
			  }
			  else if( (src instanceof essButton) || (src == gp) || (src instanceof essMaskPanel) ) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD");
				// dosyncer stores queued mouse events from these sources with points converted to
				// frame coordinates, so the search starts at the frame. A viewport found there is
				// replaced by its view, and the point is converted into the found component.
				focus = SwingUtilities.getDeepestComponentAt(this, me.getX(), me.getY());
				if(focus instanceof JViewport) {
				  Component view = ((JViewport) (focus)).getView();
				  essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD view: "+
					( view != null ? view.getClass().getName() : "NULL"));
				  if(view != null) {
					focus = view;
				  }
				}
				if(focus != null)
				       mep = SwingUtilities.convertPoint(this, mep, focus);

			  }
			  if(focus != null && focus instanceof essField)
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essField:"+ ((essField) focus).par.sprint());

			  essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED focus.class="+
				(focus != null ? focus.getClass().getName() : "NULL"));

			  // Presses and releases on nothing, on the glass pane or on the bare mask panel are
			  // dropped.
			  if(focus == null || focus == gp || focus instanceof essMaskPanel) {
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED BREAK focus="+
				  (focus != null ? focus.getClass().getName() : "NULL"));
				return null;
			  }
			  essField field = null;
			  // A press on a button that belongs to a field fires that field at once. The button
			  // name, when present, becomes the field contents, and an ENTER action with modifiers
			  // -11 follows. The matching release still becomes an essMouseEvent below.
			  if ((focus instanceof essButton) && e.getID() == MouseEvent.MOUSE_PRESSED
				&& (field = essTypes.getFieldObj(focus)) != null ) {

		essdeb.traceln(4, "makeevent ___MOUSE_EVENT RELEASED essButton.actionPerformed() getName["+ ( (essButton) focus).getName() + "]");
				if( ((essButton) focus).getName() != null )

				field.par.contents = ((essButton) focus).getName();
				field.acList.actionPerformed( new ActionEvent( focus, 1001, "ENTER", -11));

				return null;
			  }
			  else
			  {
				// Other presses and releases become an essMouseEvent on the found component,
				// carrying the converted point and the original click count.
				essme = new essMouseEvent(
							focus,
							me.getID(),
							me.getWhen(),
							me.getModifiers(),
							mep.x, mep.y,
							me.getClickCount(),
							me.isPopupTrigger()
							);
				ne = essme;
				essdeb.traceln(4,
					"makeevent_ESS_MOUSE_EVENT: " + ne.paramString() + " on " +
					essdeb.clname(focus)
				);
			  }
			}
			else if(e.getID() == MouseEvent.MOUSE_CLICKED)
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT MOUSE_CLICKED: "+ ne);
			else {
				// Moves, drags and other mouse events are dropped, except wheel events, which are
				// wrapped with the resolved focus as source. The clicks handled just above produce
				// no event either.
				essdeb.traceln(4, "makeevent_OTHER_MOUSE_EVENTS" + e + '\n');
				ne = null;
				if (e instanceof MouseWheelEvent)
					ne = new essMouseWheelEvent(focus, (MouseWheelEvent) e);
			}
		}
		else if (e instanceof KeyEvent) {

			// Keys for a table that is editing go to its editor component.
			if (focus instanceof essTable) {
				essdeb.traceln(4, " makeevent_KEY_EVENT focus is essTable");
				Component edcom = ( (essTable) focus).getEditorComponent();

				if (edcom != null) {
					essdeb.traceln(4, " makeevent_KEY_EVENT essTable set EditorComponet to focus");
					focus = edcom;
				}
			}

			ke = (KeyEvent) e;
			essdeb.traceln(4, "makeevent_KEY_EVENT "+
				( (focus instanceof essField) ? ((essField) focus).par.sprint() : "NOT_essField")
			);
			essdeb.traceln(4, "makeevent_KEY_EVENT " + e.paramString());

			// Rewrapped as an essKeyEvent with the resolved focus as source, a type that dosyncer
			// lets run without queueing.
			esske = new essKeyEvent(
						focus,
						ke.getID(),
						ke.getWhen(),
						ke.getModifiers(),
						ke.getKeyCode(),
						ke.getKeyChar()
				);
			essdeb.traceln(4, "makeevent_ESS_KEY_EVENT: " + ke.paramString() + '\n');

			ne = esske;
		}
		else  if (e instanceof essActionEvent) {

			essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: \n");

			// Dispatch is on ae.action, except for the menu-button case, which tests ae.command
			// against -30.
			essActionEvent ae = (essActionEvent) e;
			if(ae.action == -40) {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: essconst.SEND_FIELD "+
					"fnum=" + ae.fnum + " contents[" + ae.contents + "]");

				// Looks the field up by number in mpan.par.hels, writes the contents into its text
				// component and sends it; fields without a text component are skipped.
				if (( par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum))) != null) {
				    if (par.obj != null) {
					if (par.obj.tf instanceof JTextComponent) {
						essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: essconst.SEND_FIELD par=" + par.sprint());
						((JTextComponent) par.obj.tf).setText( ae.contents);
						par.sendField( ae.fnum, false, e, true, -1, false);
					}
				    }
				}
			}
			else if(ae.action == -20) {
				essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _EXTRA_MENU");
				// Re-clicks the menu item the event came from.
				menubar.doClickForItem( src);
			}
			else if(ae.command == -30) {

				// When ae.line differs from the mask number now shown, this event and everything
				// queued are discarded through clearEQ.
				if(ae.line == mpan.par.masknum) {

					essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_OK");
					if( mpan.mpar == null) {
						essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT _MENU_BUTTON mpar==NULL") ;
						return null;
					}
					par = essTypes.findActionField( ae.action, mpan.mpar.mfieldvec, this);
					// Only fields with bit 2 of faccess set are sent; otherwise the still-null ne
					// is returned.
					if(par == null || (par.faccess & 2) == 0) {
						essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__findActionField_FAILED");
						return ne;
					}

					essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__FIELD_OK");

					par.contents = ae.contents;
					par.sendField( ae.fnum, false, e, true, -1, false);
				}
				else {
					essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_FALSE");
					this.clearEQ();
				}
			}
			else if(ae.action == 10002) {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _T_TAREA");
				if( mpan.par == null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT _T_TAREA mpar==NULL") ;
					return null;
				}
				// The field comes from the mask, and ae.line rather than ae.fnum is passed to
				// sendField.
				if (( par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum))) != null) {
						essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_TAREA par: " + par.sprint());
						par.sendField( ae.line, false, e, true, -1, false);
				}
			}
			else if(ae.action == 10003) {
				essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION");
				if( mpan.mpar == null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT _T_PDACTION mpar==NULL") ;
					return null;
				}

				// Unlike the branch above, this one looks in the menu mask mpar.
				if( (par = (essFPar) mpan.mpar.hels.get( new Integer( ae.fnum))) != null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION par: " + par.sprint());
					par.contents = ae.contents;
					par.sendField( ae.fnum, false, e, true, -1, false);
				}
			}
			else {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL: " + ae);
				essField parent = null;

				// Choosing the target: action 10015 looks the field up by number, a table focus
				// uses the field that owns the table, and otherwise the mask's focused field is
				// used.
				if( focus instanceof essTable)

					parent = essTypes.getFieldObj( focus);

				if(ae.action == 10015)
					par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum));
				else if(parent == null) {
					if( mpan.par.focusedObj != null)
						par = mpan.par.focusedObj.par;
				}
				else
					par = parent.par;

				// Only submask fields and fields of type 10015 are sent from here.
				if( par != null && (par.isSubmask() || par.ttype == 10015)) {

					if (par.ttype == 10015) {
						essdeb.traceln(4,"makeevent_ESS_ACTION_EVENT: _ORIGINAL"+
							" par.contents["+par.contents+"]"+
							" ae.contents["+ae.contents+"]");

					// For type 10015, nothing is sent when command is 14, when no row is selected,
					// or when the selected row number already equals ae.contents; row 5 selected
					// with contents "5" returns null. saveSelectedRow clears selectedRow, so such
					// actions are dropped while it stays null.
					if (ae.command == 14
					|| par.selectedRow == null
					|| String.valueOf(par.selectedRow.rowNummer).equals(ae.contents)) {

						essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: RETURN same_contents");
						return null;
					}

					par.contents = ae.contents;
				    }

				    essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL _sendField: " + par.sprint());
				    par.sendField( par.fieldnum, false, e, true, -1, false);
				}
			}
		}
		else if (e instanceof ActionEvent) {

			essdeb.traceln(4, "makeevent_ACTION_EVENT e: " + e + '\n');

			// A plain ActionEvent acts only when focus is an essField with parameters.
			if (focus instanceof essField) {

				essdeb.traceln(4, "makeevent_ACTION_EVENT focus OK");
				if((par = ((essField) focus).par) != null) {

					essdeb.traceln(4, "makeevent_ACTION_EVENT par OK");

					// Fields of type 10005 are sent directly with their own field number.
					if (par.ttype == 10005) {
						essdeb.traceln(4, "makeevent_ACTION_EVENT essconst.T_BUTTON");
						par.sendField( par.fieldnum, false, e, true, -1, false);
					}
					else {
						essdeb.traceln(4, "makeevent_ACTION_EVENT not button");

						JComponent jc = (JComponent) ((ActionEvent) e).getSource();

						essdeb.traceln(4, "makeevent_ACTION_EVENT jc: "+ essdeb.clname( jc));

						if (jc != null && jc instanceof essButton) {
							// forward the action to the field lying under the button
							essField fld = essTypes.getFieldObj( jc);
							if(fld != null) {

								// The probe point lies 5 pixels right of and below the button
								// field's location in mpan, so it hits whatever is under that
								// corner.
								mep = fld.getLocation();
								essdeb.traceln(4, "makeevent_ACTION_EVENT BUTTON point: "+ mep);
								mep.x += 5;
								mep. y +=5;
								focus = SwingUtilities.getDeepestComponentAt(
										mpan,
										mep.x,
										mep.y
										);
								essdeb.traceln(4, "makeevent_ACTION_EVENT new_focus:" + focus);
								fld = essTypes.getFieldObj( focus);

								if(fld != null) {

									essdeb.traceln(4, "makeevent_ACTION_EVENT fld:" + fld.sprint());

									fld.acList.actionPerformed(
										new ActionEvent( focus, 1001, "ENTER", -11)
										);
								}
							}
							// A button action is complete after forwarding, so nothing is
							// returned.
							return null;
						}
						else
						{
							essdeb.traceln(4, "makeevent_ACTION_EVENT not essButton");
							// Any other source sends the focused field itself.
							par.sendField( par.fieldnum, false, e, true, -1, false);
							return null;
						}
					}
				}
				else essdeb.traceln(4, "makeevent_ACTION_EVENT par==NULL focus.parent="+
					focus.getParent());
			}
		}
		else if (e instanceof AdjustmentEvent) {
			essdeb.traceln(4, "makeevent_ADJUSTMENT_EVENT \n");
			focus = (Component) src;

			// Only scroll bars that are still attached and visible produce an essAdjustmentEvent;
			// others are dropped.
			if(focus != null && focus.getParent() != null && focus.isVisible()) {

			    ade = (AdjustmentEvent) e;
			    essade = new essAdjustmentEvent(
				(Adjustable) focus,
				ade.getID(),
				ade.getAdjustmentType(),
				ade.getValue()
			    );
			    ne = essade;
			}
		}

		if (ne instanceof MouseEvent && ne.getSource() instanceof essScrollBar) {
		   essdeb.traceln(4, "makeevent REMOVE source:"+ essdeb.clname( ne.getSource())+
			" MouseEvent:"+ ((MouseEvent) ne).paramString());
		}
		essdeb.traceln(5, "makeevent __END: " + ne + '\n');
		return ne;
	}

  /**
   * Marks key and mouse events as consumed once dosyncer has put them in eq, so their own
   * listeners skip them. Other events are only traced.
   */
  public void swallow(AWTEvent e)
  	{
    			essdeb.traceln(7, " got swallow event:"+e+'\n');
    			if 			(e instanceof KeyEvent)
     				{essdeb.traceln(7, " SWALLOW keyEvent: "+e+'\n'); 
    					essdeb.traceln(7, " SWALLOW keyEvent: "+((KeyEvent)e).paramString());
    					((KeyEvent)e).consume();
    					}
  			else if	(e instanceof MouseEvent)
  				{essdeb.traceln(7, " SWALLOW mouseEvent: "+e); 
   					((MouseEvent)e).consume(); 
  					}
  			else if	(e instanceof AdjustmentEvent)
  				{essdeb.traceln(7," SWALLOW adjustmentEvent: "+e);}
  			else if	(e instanceof essCheckEditEvent)
  				{essdeb.traceln(7," SWALLOW adjustmentEvent: "+e);}
      else 
        {essdeb.traceln(7,"SWALLOW unknow event:="+e);
        }
    			
  		}
  /**
   * Decides whether the queue takes over an event; true means the caller must not process the
   * event itself. While a child frame is open every event is taken, so nothing reaches this frame.
   * Events already prepared by makeevent, actions with modifiers -11 and mouse events with click
   * count 100 or more return false and run normally.
   */
  public boolean dosyncer(AWTEvent e) {
    boolean ret = false;
    AWTEvent ne = null;
    
    if (chfrm != null) {
      return true;
    }
    
    if (
        e != null &&
        !(e instanceof essKeyEvent) && 
        !(e instanceof ActionEvent && ((ActionEvent)e).getModifiers() == -11) &&
        !(e instanceof essAdjustmentEvent) &&
        !(e instanceof essMouseEvent) && !(e instanceof essMouseWheelEvent) &&
        !(e instanceof MouseEvent && ((MouseEvent)e).getClickCount()>=100)
      ) {

      essdeb.traceln(6," dosyncer___e:"+e+"\n");

      // A consumed key counts as handled. A key for a table whose sbtimer is running returns false
      // and runs normally.
      if (e instanceof KeyEvent) {
        if (((KeyEvent)e).isConsumed()) {
          return true;
        }
        Object src = e.getSource();
        if (src!=null && src instanceof essTable) {
          essTable t = (essTable)src;
          if (t.sbtimer!=null && t.sbtimer.isRunning()) {
            return false;
          }
        }
      }

      // Consumed mouse events likewise count as handled without being queued.
      if (e instanceof MouseEvent && ( (MouseEvent) e).isConsumed()) {
        return true;
      }
      // The queue and syncval are read under syncer, the same lock clearEQ holds.
      synchronized (syncer) {
      	essdeb.traceln(8,"dosyncer="+syncval+"; size="+eq.size()+"; maySended="+maySended);

        switch (syncval) {
          // Mode 0 lets the event run only while the queue is empty; otherwise it falls through
          // into mode 2, so a new event never overtakes the ones already waiting.
          case 0:
          	essdeb.traceln(8,"dosyncer _____ 0");
            if (eq.size() <= 0) {
              break;  // queue empty: let the event run
            }

          // A queued mouse event is copied with its point converted into frame coordinates; the
          // caller keeps the original from its component (gpMouseListener and editMouseListener
          // consume it, essButton drops it).
          case 2: {
	          	essdeb.traceln(8,"dosyncer _____ 2");
              Object src = e.getSource();
              if (e instanceof MouseEvent &&
                  (src instanceof essMaskPanel || 
                   src instanceof essButton || 
                   src == gp)) {

                MouseEvent me = (MouseEvent) e;
                Point newp = new Point(me.getX(), me.getY());
                newp = SwingUtilities.convertPoint( (Component) src, newp, this);

                MouseEvent newe = new
                    MouseEvent( (Component) src, me.getID(), me.getWhen(),
                               me.getModifiers(), newp.x, newp.y,
                               me.getClickCount(), me.isPopupTrigger()
                               );
                newe.consume();
                eq.add(newe);
              } else if (!(e instanceof AdjustmentEvent)) {
                // Other events, adjustment events aside, are consumed and queued as they are, and
                // check-edit events also set the flag to 2. Adjustment events from other sources
                // are neither consumed nor queued, yet still reported as handled.
                swallow(e);
                eq.add(e);
                if (e instanceof essCheckEditEvent) {
                  isCheckEditEventInvoked=2;
                }
              }
              ret = true;
              break;
            }
          // Mode 1 returns false and lets every event run.
          case 1:
          	essdeb.traceln(8,"dosyncer _____ 1");
            break;
        }
      }
      return ret;
    }

    // Null events and the prepared kinds listed above are never queued.
    return false;

  }

  /**
   * Depth-first search of c's children in order, returning the first JComponent that has focus. A
   * child's descendants are searched before its next sibling. c itself is not tested, and null
   * comes back when nothing has focus.
   */
  public Component getFocusedComponent(Component c) {
    if (c instanceof Container) {
      Component co[] = ( (Container) c).getComponents();
      for (int i = 0; i < co.length; i++) {
        Component comp = co[i];
        if (comp instanceof JComponent && ( (JComponent) comp).hasFocus()) {
          essdeb.traceln(9,"getFocusedField COMP: " + comp);
          return comp;
        }
        comp = getFocusedComponent(comp);
        if (comp != null) {
          return comp;
        }
      }
    }
    return null;
  }

  public void mainFrameInit() {
    
    // Third construction stage: fonts, the component listener, glass-pane mouse handling, the
    // event thread, the timer and the title. gp and lp are set by constructor(...), which must run
    // first. A child takes its parent's fonts; a parent derives them in initDefFont.
    essdeb.traceln(3,"mainFrameInit __START ("+(prfrm==null?"PARENT":"CHILD")+")");
    
    if (prfrm!=null) {
      deffont = prfrm.deffont;
      maskFont = prfrm.maskFont;
      
    } else {
      initDefFont();
    }
    
    addComponentListener(new essComponentAdapter(this));
    MouseInputAdapter mia = new gpMouseListener();
    gp.addMouseListener(mia);
    gp.addMouseMotionListener(mia);
    // Each frame gets its own event thread, including a child that shares its parent's eq list
    // after createChildFrame.
    eqth = new eqThread(this, "eqThread_"+connid);
    
    eqth.start();
    altimer = new TimerActionListener(this);
    sectimer = new Timer(0, altimer);
    gp.setName("GlassPane");
    lp.setName("LayeredPane");
    
    if (prfrm!=null) {
      // Renames the calling thread to C_Frame_ or P_Frame_ followed by the session id.
      Thread.currentThread().setName("C_Frame_"+apl.sessionid);
    } else {
      essTypes.updateUIThings();
      essdeb.traceln(3,"mainFrameInit ___ DEFAULT_LOCALE: " + Locale.getDefault());
    	Thread.currentThread().setName("P_Frame_"+apl.sessionid);
    }

    settitle(apl.applet_title);
    

    essdeb.traceln(3,"mainFrameInit __END");

  }

  /**
   * A null title becomes UNDEFINED. When the applet_title parameter has priority 3 or lower, the
   * title gets a space, apl.rdr.ia, a colon and the port appended, and a child also adds its
   * childid in parentheses.
   */
  public void settitle(String newtitle) {
    if (newtitle != null) {
      title = newtitle;
    } else {
      title = "UNDEFINED";
    }

    essdeb.traceln(3,"mainFrameInit getPrio(j6.APPLET_TITLE)="+fhelp.getPrio("applet_title"));

    if (fhelp.getPrio("applet_title") <= 3) {
      title += " " + apl.rdr.ia + ":" +
          apl.i_osiris_port +
          (childid > 0 ? "(" + childid + ")" : "");
    }
    setTitle(title);
  }

  /**
   * Returns the child frame and makes it the active one through chfrm. A new child is built only
   * when none is saved: it runs the three construction stages and takes the parent's string table,
   * image and font caches and event queue. Saved or new, the child then gets the parent's scales,
   * mask font size and user id, resets its screen state and opens 20 pixels right of and below the
   * parent.
   */
  essFrame createChildFrame() {
    essdeb.traceln(3,"createChildFrame __START");
    if (savedchild == null) {
      essdeb.traceln(3,"createChildFrame NEW childid="+(childid+1));
      
      savedchild = new essFrame(apl, this, null, false);
      savedchild.childid = childid + 1;
      savedchild.constructor(connid, apl.codebase, cgid);
      savedchild.mainFrameInit();
      savedchild.cr = new essCreator(savedchild);
      savedchild.htStrings = htStrings;
      savedchild.hashImages = hashImages;
      savedchild.hashFonds = hashFonds;
      // With eq shared, events gathered while the child is active land in the same list as the
      // parent's.
      savedchild.eq = eq;
    }
    chfrm = savedchild;
    chfrm.setGPVisible(false);
    // MaySended(! false) passes true, so the child starts ready to send.
    chfrm.MaySended(! false);
    chfrm.resscale = resscale;
    chfrm.curscale = curscale;
    chfrm.mpan.oldmfsize = mpan.oldmfsize;
    chfrm.mpan.olduid = mpan.olduid;
    if (chfrm.menubar!=null) {
      chfrm.menubar.setScreenMenusState(11370);
      chfrm.curscrmod = 2;
      chfrm.scalemode = 0;
    }
    Point pl = getLocation();
    pl.x += 20;
    pl.y += 20;
    
    chfrm.frm_location = pl;
    essdeb.traceln(3,"createChildFrame frm_location:"+chfrm.frm_location);
    
    essdeb.traceln(3,"createChildFrame COPIED from parent" +
        " resscale=" + chfrm.resscale +
        " curscale=" + chfrm.curscale + 
        " mfsize=" + chfrm.mpan.oldmfsize + 
        " uid=" + chfrm.mpan.olduid);
    
    // Closing is left to windowClosing, which does nothing for a child that has its own child.
    chfrm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    // Only with write permission, and only once per child: when the child loses focus it stops
    // being always on top.
    if (apl.writeperm != 0 && !chfrm.focusLisAdded) {
      chfrm.focusLisAdded = true;
      chfrm.addWindowFocusListener(new WindowAdapter() {
        @Override
        public void windowLostFocus(WindowEvent e) {
          ((essFrame)e.getSource()).setAlwaysOnTop(false);
        }
      }
      );
    }


    return chfrm;
  }

  /**
   * Looks one level down only; getLastChild follows the whole chain.
   */
  essFrame getActiveFrame() {
    essdeb.traceln(3,"getActiveFrame __START");
    if (chfrm != null) {
      essdeb.traceln(3,"getActiveFrame return Child");
      return chfrm;
    }
    essdeb.traceln(3,"getActiveFrame return Thhis");
    return this;
  }
  
  /**
   * Follows chfrm recursively to the deepest open child, or returns this frame.
   */
  essFrame getLastChild() {
    if (chfrm!=null) {
      return chfrm.getLastChild();
    } else {
      return this;
    }
  }  
  
  void hideChildren(int msknum) {
    // Closes child frames from this one up the prfrm chain, down to and including the frame opened
    // for msknum. A first walk upward checks that such a frame exists, comparing childmasknum and
    // msknum under the mask 0x83FFFFFF, and nothing happens if none does. Example: with parent P
    // and children C1, C2 and C3, where C2 matches, calling this on C3 closes C3 and C2 and leaves
    // C1 open with chfrm null.
    essdeb.traceln(2,"hideChildren __START"+
                   " msknum="+msknum+
                   " isChild="+(prfrm != null));
    essdeb.traceln(2,"hideChildren ChildStack: "+getChildStack());
                   
    essFrame lfrm = this;
    
    while (
      lfrm != null && ((lfrm.childmasknum & 0x83FFFFFF) != (msknum  & 0x83FFFFFF))
    ) {
      lfrm = lfrm.prfrm;
    }
    
    if (lfrm == null) {
      essdeb.traceln(3,"hideChildren BREAK lfrm not found");
      return;
    }
    
    lfrm = this;
    
    while (lfrm != null) {
    
      essdeb.traceln(4,"hideChildren NEXT lfrm.childmasknum="+lfrm.childmasknum);
                     
      lfrm.dispose();
      lfrm.hideDialogs();
      
      // Unblocks the frame below: glass pane hidden, sending allowed, default cursor.
      lfrm.prfrm.setGPVisible(false);
      lfrm.prfrm.MaySended(! false);
      lfrm.prfrm.setcursortype(0);
    
      UIManager.put("ToolTip.font",lfrm.prfrm.maskFont);
      
      // Detaching the child ends the parent's blocking in dosyncer and getCursor.
      lfrm.prfrm.chfrm = null;
      essdeb.traceln(3,"hideChildren lfrm.childid="+lfrm.childid);
      // Children deeper than level 2 are dropped for good. Levels 1 and 2 stay as their parent's
      // savedchild, moved to 0,0 and emptied of processes and mask fields, so createChildFrame can
      // reuse them.
      if (lfrm.childid > 2) {
      	essdeb.traceln(3,"hideChildren DELETE Child");
        lfrm.prfrm.savedchild = null;
        lfrm.prfrm = null;
      		synchronized (errsyncher) {
          apl.disposeFrm(this);
        }
      } else {
      	essdeb.traceln(3,"hideChildren DISPOSE Child");
        lfrm.setLocation(0, 0);
        lfrm.prfrm.savedchild = lfrm;
        lfrm.removeProcesses();
      
        essdeb.traceln(4,"hideChildren par="+(lfrm.mpan.par!=null));
        if (lfrm.mpan.par!=null) {
          lfrm.cr.removeElemFromPanel(lfrm.mpan.par);
          if (lfrm.mpan.par.hels!=null) {
            essdeb.traceln(4,"hideChildren BEFORE_CLEAR par.hels.size="+lfrm.mpan.par.hels.size());
            lfrm.mpan.par.hels.clear();
          }
          if (lfrm.mpan.par.mfieldvec!=null) {
            essdeb.traceln(4,"hideChildren BEFORE_CLEAR par.mfieldvec.size="+lfrm.mpan.par.mfieldvec.size());
            lfrm.mpan.par.mfieldvec.clear();
          }
        }
        essdeb.traceln(4,"hideChildren mpar="+(lfrm.mpan.mpar!=null));
        if (lfrm.mpan.mpar!=null) {
          lfrm.cr.removeElemFromPanel(lfrm.mpan.mpar);
          if (lfrm.mpan.mpar.hels!=null) {
            essdeb.traceln(4,"hideChildren BEFORE_CLEAR mpar.hels.size="+lfrm.mpan.mpar.hels.size());
            lfrm.mpan.mpar.hels.clear();
          }
          if (lfrm.mpan.mpar.mfieldvec!=null) {
            essdeb.traceln(4,"hideChildren BEFORE_CLEAR mpar.mfieldvec.size="+lfrm.mpan.mpar.mfieldvec.size());
            lfrm.mpan.mpar.mfieldvec.clear();
          }
        }
          
      
      }
      
      essdeb.traceln(3,"hideChildren lfrm.childmasknum="+(lfrm.childmasknum & 0x83FFFFFF)+" msknum="+(msknum  & 0x83FFFFFF));
      
      // The frame opened for msknum is the last one closed.
      if ((lfrm.childmasknum & 0x83FFFFFF) == (msknum  & 0x83FFFFFF)) {
        essdeb.traceln(3,"hideChildren BREAK masknum found");
        lfrm.childmasknum = 0; // reset
        break;
      }
      lfrm.childmasknum = 0; // reset

      lfrm = lfrm.prfrm;

    }
    
  }

  String getChildStack() {
    // Debug text listing childmasknum values from the parent down to the deepest child, with this
    // frame's value in parentheses. For values 0, 5 and 7, called on the middle frame, it returns
    // "[ 0 (5) 7]".
    String stack = "";
    
    for (essFrame lfrm = getLastChild(); lfrm!=null; lfrm = lfrm.prfrm) {
      if (lfrm == this) {
        stack = " (" + lfrm.childmasknum + ")" + stack;
      } else {
        stack = " " + lfrm.childmasknum + stack;
      }
    }
    return "[" + stack + "]";
  }

  boolean sendPopupClose(int msknum) {
    
    // Asks the server to close a popup mask. Through the recursion the deepest children are asked
    // first, and the first frame from the bottom whose childmasknum equals msknum exactly sends
    // message 5 with that number. True means a message went out, so at most one is sent.
    essdeb.traceln(2,"sendPopupClose __START"+" msknum="+msknum);
    essdeb.traceln(2,"sendPopupClose ChildStack: "+getChildStack());
    
    essdeb.called(1);
    
    boolean sendet = false;
    
    if (chfrm != null) {
      sendet = chfrm.sendPopupClose(msknum);
    }
    if (!sendet && msknum == childmasknum) {
      essdeb.traceln(2,"sendPopupClose SENDED childmasknum="+childmasknum); 
      
      byte[] data = apl.ecom.createMsg(this, null, "", -1, 5, childmasknum, null, null);
      apl.ecom.sndmsg(this, data, 5, 0,0);
      sendet = true;
    }
    return sendet;
  }
 
  /**
   * @param pars array:<br>
   * [0] - horsplit (hDivWidth)<br>
   * [1] - versplit (vDivWidth)<br>
   * [2] - pwd_path (mpan.pathState)<br>
   * [3] - scrmodus (menubar.getScreenMenusState())<br>
   * [4] - cscale (resscale)<br>
   */
  synchronized boolean sendUserdefs(int[] pars) {
    // Only a parent frame with a menu bar, a mask and a user id of 0 or more sends anything; all
    // other cases return false.
    essdeb.traceln(3,"sendUserdefs __START is_child=" + (prfrm != null)+" pars="+(pars != null));

    if (
        prfrm == null && menubar!=null && mpan.par != null &&  mpan.olduid>=0
        ) {

      // Without pars the current state is collected: pars[4] is resscale when the screen state is
      // 11370, and otherwise the mask's own cscale.
      if (pars==null) {
        
        pars = new int[5];

        pars[0] = hDivWidth;
        pars[1] = vDivWidth;
        pars[2] = mpan.pathState ? 1 : 0;
        pars[3] = menubar.getScreenMenusState();
        pars[4] = (pars[3] == 11370? resscale : mpan.par.cscale);
      }

      essdeb.traceln(3,"sendUserdefs "+
                     (pars[0] != mpan.par.horsplit ? "NEW" : "OLD")+
                     " hDivWidth=" + hDivWidth + 
                     "(" + mpan.par.horsplit+")");
      essdeb.traceln(3,"sendUserdefs "+
                     (pars[1] != mpan.par.versplit ? "NEW" : "OLD")+
                     " vDivWidth=" + vDivWidth +
                     "("+mpan.par.versplit+")");
      essdeb.traceln(3,"sendUserdefs "+
                     (mpan.pathState != mpan.par.pwd_path ? "NEW" : "OLD")+
                     " path=" + mpan.pathState +
                     "(" + mpan.par.pwd_path+")");
      essdeb.traceln(3,"sendUserdefs "+
                     (pars[3] != mpan.par.scrmodus && mpan.par.scrmodus != 0 ? "NEW" : "OLD")
                    +" scrmodus=" + essTypes.scrmode(pars[3]) +
                     "(" + essTypes.scrmode(mpan.par.scrmodus)+")");
      essdeb.traceln(3,"sendUserdefs "+
                     (pars[4] != mpan.par.cscale ? "NEW" : "OLD")+
                     " resscale=" + resscale + 
                     " par.cscale="+mpan.par.cscale +
                     " pars[4]="+pars[4]);
      
      // Nothing is sent when every value matches the mask. A differing scrmodus counts only while
      // the stored value is not 0.
      if (
          (  pars[0] != mpan.par.horsplit ||
           pars[1] != mpan.par.versplit ||
           mpan.pathState != mpan.par.pwd_path ||
           (pars[3] != mpan.par.scrmodus && mpan.par.scrmodus != 0)
           || pars[4] != mpan.par.cscale
           )
           ) {
        // Holds mayssyncher and then syncer. While a request is outstanding, the parameters wait
        // in newUserDefsPars and false is returned.
        synchronized (mayssyncher) {
        if (!maySended)  {
          essdeb.traceln(3,"sendUserdefs maySended==FALSE");
          newUserDefsPars = pars;
          return false;
        } else {
          essdeb.traceln(3,"sendUserdefs maySended==TRUE");
          newUserDefsPars = null;
          synchronized (syncer) {
            // Switches the queue to collect every event, blocks further sends and shows the glass
            // pane while the message is outstanding.
            syncval = 2;
          }
          MaySended(! true);
          setGPVisible(true);
          setcursortype(0);
                  
          // The old values are saved for resetUserDefs before the new ones are written into the
          // mask. cscale is written only in state 11370 and is not part of the saved values.
          lastUserDefsPars = new int[4];
          
          lastUserDefsPars[0] = mpan.par.horsplit;
          lastUserDefsPars[1] = mpan.par.versplit;
          lastUserDefsPars[2] = mpan.par.pwd_path ? 1 : 0;
          lastUserDefsPars[3] = mpan.par.scrmodus;

          mpan.par.horsplit = pars[0];
          mpan.par.versplit = pars[1];
          mpan.par.pwd_path = mpan.pathState;
          mpan.par.scrmodus = pars[3];
          
          if (pars[3]==11370) {
            mpan.oldcscale = mpan.par.cscale = pars[4];
          }
          
            sendedUserDefs = true;
            ignoreUserDefs = true;
            try {
              // Message 46 carries pars. A failure while sending is only traced, and true is
              // returned either way.
              byte[] data = apl.ecom.createMsg(this, null, "", -1, 46, -1, pars, null);
              apl.ecom.sndmsg(this, data, 46, 0,0);
            } catch (Exception ex) {
              essdeb.traceln(3,"sendUserdefs EXCEPTION:" + ex);
              essdeb.exceptionstack(2, ex);
            }
          return true;
  
        }
      }
      }
    }
    return false;
  }

  /**
   * Undoes a change made by sendUserdefs when saved values exist, then repaints everything;
   * without saved values it only unblocks the frame.
   */
  public void resetUserDefs() {
    essdeb.traceln(3,"resetUsetDers __STAR");

    if (mpan.par != null && lastUserDefsPars != null) {
      mpan.par.horsplit = lastUserDefsPars[0];
      mpan.par.versplit = lastUserDefsPars[1];
      mpan.par.pwd_path = lastUserDefsPars[2]==1;
      mpan.par.scrmodus = lastUserDefsPars[3];
      repaintAllComponent(true);
    } else {
      MaySended(true);
      setGPVisible(false);
    }
    

  }

  /**
   * Sends the Gantt settings as message type sdcom without waiting for a reply.
   */
  void sendGanttDefs(int sdcom, ganttDefs defs) {
    essdeb.traceln(3,"sendGetGanttDefs __STAR");

    byte[] data = apl.ecom.createMsg(this, null, defs, -1, sdcom, -1, null, null);
    apl.ecom.sndmsg(this, data, sdcom, 0, 0);
  }

    /**
     * Метод завершает все запущенные процессы
     */

    public void removeProcesses()
    {
        // Ends every job of this frame after those of its child chain. Each job is handled while
        // procsyncer is held. Result 3 needs nothing more. Result 1 starts a ProcNotifyThread with
        // 10000 and waits on procsyncer. Any other result is counted, and the method later waits
        // on pcsyncher once per counted job.
        essdeb.traceln(4,"removeProcesses __START [jobs.size="+jobs.size()+"]");

        
        if ( chfrm!=null )
            {
                chfrm.removeProcesses();
            }
        int c=0;
        Vector tmpres=new Vector(jobs.size());
        int rpret=0;
        Object curjob=null;
        while ( jobs.size()>0 )
            {
                essdeb.traceln(3,"removeProcesses before synchronized(procsyncer)");
                
                synchronized ( procsyncer )
                    {
                        essdeb.traceln(3,"removeProcesses REMOVE before removeprocess");
                        rpret=removeprocess(curjob=jobs.get(0));
                        if ( rpret==3 )
                            essdeb.traceln(3,"removeProcesses job_is_DEAD");
                        else if ( rpret==1 )
                            {
                                essdeb.traceln(3,"removeProcesses job_to_WATCH");
                        
                                essdeb.traceln(4,"removeProcesses REMOVE before start procwatcher.isAlive="+(procwatcher!=null && procwatcher.isAlive()));
                                procwatcher=new ProcNotifyThread(this,10000);
                                procwatcher.start();
                                essdeb.traceln(4,"removeProcesses REMOVE procwatcher.isAlive="+procwatcher.isAlive());
                                while ( true )
                                    {
                                        try
                                            {
                                                essdeb.traceln(4,"removeProcesses REMOVE before procsyncer.wait");
                                                // wait releases procsyncer, so another thread can
                                                // take it to notify; an interrupt only leads to
                                                // waiting again, and once woken the watcher is
                                                // interrupted if still alive.
                                                procsyncer.wait();
                                                essdeb.traceln(4,"removeProcesses REMOVE after procsyncer.wait");
                                            }
                                        catch ( InterruptedException inex )
                                            {
                                                essdeb.traceln(4,"removeProcesses REMOVE inex:"+inex);
                                                continue;
                                            }
                                        if ( procwatcher.isAlive() )
                                            {
                                                essdeb.traceln(4,"removeProcesses procwatcher.INTERRUPT");
                                                procwatcher.interrupt();
                                            }
                                        break;
                                    }
                            }
                        else
                            {
                                essdeb.traceln(3,"removeProcesses job_to_NOTICE");
                                c++;
                            }                         
                    }
                essdeb.traceln(3,"removeProcesses after synchronized(procsyncer)");
                // The handled job is removed by value after each pass. For a Process,
                // removeprocess has already taken it out of jobs, and this call then does nothing.
                jobs.remove(curjob);                                             
            }

        
        // One wait per counted job; an interrupt ends the waiting early, leaving the remaining
        // count unwaited.
        synchronized ( pcsyncher )
            {
                while( c>0 )
                    {
                        try
                            {
                                essdeb.traceln(3,"removeProcesses before WAIT count="+c);
                                pcsyncher.wait();
                                essdeb.traceln(3,"removeProcesses after WAIT count="+c);
                                c--;
                            }
                        catch ( InterruptedException inex )
                            {
                                essdeb.traceln(3,"removeProcesses WAIT EXCEPTION:"+inex);
                                break;
                            }
                    }
            }
    }

    private int removeprocess(Object proc)
    {
        // Returns 1 for null and for a Process, which is destroyed and taken out of jobs at once.
        // An essProcController loses its field and returns what tointerrupt returns.
        essdeb.traceln(3,"removeprocess __START (proc:"+essdeb.clname(proc)+")");
        int ret=1;
        if ( proc==null )
            {
                essdeb.traceln(3,"removeprocess Process is NULL");
                return ret;
            }
        else if ( proc instanceof Process )
            {
                essdeb.traceln(3,"removeprocess Process to destroy");
                ((Process)proc).destroy();
                jobs.remove(proc);
            }
        else if ( proc instanceof essProcController )
            {
                essdeb.traceln(3,"removeprocess essProcController tointerrupt");
                ((essProcController)proc).field=null;
                ret=((essProcController)proc).tointerrupt();
            }

        return ret;
    }

    /**
     * Метод закрывает текущую сессию
     */

    public void stop(Throwable cause,int tl)
    {
        // Ends the session shown in this frame. apl is set to null at the end, so a second call
        // returns at once.
        essdeb.traceln(3,"stop __START(");
        essdeb.called(3);

        if ( apl==null )
            {
                essdeb.traceln(3,"stop already stopped");
                return;
            } 
        // A child only asks the server to close its popup mask.
        if ( prfrm!=null )
            {
                essdeb.traceln(2,"stop is child CALL sendPopupClose ONLY");
                sendPopupClose(childmasknum);  
                return;
            }
        apl.mustshow=false;
        // The current user settings go out first, then message 11; the cause is printed only when
        // tl is 2.
        sendUserdefs(null);
        if ( (cause!=null)&&(tl==2) )
            {
                System.err.println("essFrame.stop("+cause+")");
                cause.printStackTrace(System.err);
            }
        apl.ecom.sndmsg(essFrame.this,null,11,0,0);
        removeCurrClip();                       
        // With several sessions only this frame is disposed and unregistered; the last session
        // stops the whole applet.
        if ( apl.sessioncount>1 )
            {
                essdeb.traceln(3,"stop sessioncount="+apl.sessioncount);
                synchronized ( errsyncher )
                    {
                        apl.disposeFrm(essFrame.this);
                    }
                apl.wins.remove(new Integer(connid));
            }
        else
            {
                essdeb.traceln(3,"stop last session");
                apl.Stop();
            }
        apl=null;                    
    }

    /**
     * Метод прекращает проигрывание текущего файла аудио видео
     */

    void removeCurrClip()
    {
        // Stops the clip of the list field that holds the current audio or video file, if one is
        // set.
        essdeb.traceln(3,"removeCurrClip __START");
        if ( curraudio!=null )
            {
                essdeb.traceln(3,"removeCurrClip curraudio!=NULL");
                curraudio.stopClip();
            }
    }

    /**
     * Метод рассчитывает коэффициент масштаба отображения поля по переданному типу шрифта и  текущему коэффициенту масштабирования маски
     */

    int getScale(int stype)
    {
        // Returns a percentage. Type 16 gives resscale directly. Otherwise the base is 100, or
        // resscale when bit 0x10 is set, multiplied by the ratio of the font height at the chosen
        // size (bit 1 tfsize, bit 4 efsize, else mfsize) to the height at 12 points. With heights
        // of 18 and 15 pixels that is 120, or 180 with bit 0x10 and resscale 150. Without a mask
        // it is 100.
        int ret=100; 
        if ( mpan.par!=null )
            {

                if (  stype==16  )
                    {
                        ret=resscale;
                    }
                else
                    {
                        Font tmpf=(maskFont !=null?maskFont :deffont);
                        Font deff=tmpf.deriveFont((float)12);
                        FontMetrics deffm=getFontMetrics(deff);

                        int fsize;
                        if ( (stype&0x10)!=0  )
                            ret=resscale;
                        if ( (stype&1)!=0  )
                            fsize=mpan.par.tfsize;
                        else if ( (stype&4)!=0  )
                            fsize=mpan.par.efsize;
                        else
                            fsize=mpan.par.mfsize;

                        tmpf=tmpf.deriveFont((float)fsize);
                        FontMetrics tmpfm=getFontMetrics(tmpf);
                        // The ratio is taken first in whole percent, so fractions are cut: heights
                        // 17 and 15 give 113.
                        ret*=tmpfm.getHeight()*100/deffm.getHeight();
                        ret/=100;                                
                
                    }
            }
        return ret;        

    }

    /**
     * Метод возвращает высоту компонента, содержащего данные
     */

    public int getMaskH(int sc)
    {
        // Rows times sc times the mask font scale, divided by 10000 because both are percentages:
        // 400 at sc 100 and scale 120 gives 480.
        return (maskrows)*sc*getScale(2)/10000;
    }

    /**
     * Метод возвращает высоту Меню по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски 
     */

    public int getMenuH(int sc)
    {
        return menurows * (sc)*getScale(2)/10000;
    }
            
    /**
     * Метод возвращает размер Статусной строки по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски 
     */

    public int getStatH(int sc)
    {
        // The status line adds 4 pixels to its scaled rows.
        return (starows)*sc*getScale(2)/10000+4;        
    }

    /**
     * Метод возвращает высоту Табулированной панели по текущему Коэффициенту масштабирования шрифта и Коэффициенту масштабирования маски 
     */

    public int getTabpdH(int sc)
    {
        int x;
        // The tab panel is scaled with the tfsize-based scale, and 8 pixels are added.
        x=tabrows * (sc)*getScale(1)/10000+8;
        essdeb.trace(1,"getTabpdH sc %d, x %d\n",sc,x);
        return x;
    }

    /**
     * Метод возвращает высоту панели диагностических сообщений по текущему коэффициенту масштаба отображения поля по текущему Коэффициенту масштабирования маски  
     */

    public int getErrorH(int sc)
    {
        essdeb.traceln(3,"getErrorH sc="+sc+" errows="+errows+" essconst.MP_ESCALE="+getScale(4));
        // The error panel is scaled with the efsize-based scale.
        return errows * (sc)*getScale(4)/10000;        
	
    }

    /**
     * Метод возвращает размеры фрейма по текущему масштабу и текущей Маской
     */

    public Dimension getMaskSize()
    {
        // Uses the current resscale.
        return getMaskSize(resscale);
    }

    /**
     * Метод возвращает размеры фрейма по переданному масштабу и текущей Маской
     */

    public Dimension getMaskSize(int scale)
    {
        // Computes the content size at the given scale. The width comes from columns plus 20. The
        // height adds up the five panel heights, a title of 26 scaled pixels and 12 more, with 1
        // or 3 extra pixels away from 100. At both scales 100, 600 columns give width 620. Each
        // call resets defsize to false.
        Dimension rdim=null;
        int mskr=0;
        // gms combines the mask font scale and the requested scale: 120 and 110 give 132.
        int gms=getScale(2)*scale/100;
        int mr=getMenuH(scale);
        int sr=getStatH(scale);
        int tr=getTabpdH(scale);
        int er=getErrorH(scale);
        int mth=26*gms/100+(gms!=100?1:0);
        defsize=false;
        if ( defsize )
            {
                defsize=false;
                Dimension ss=Toolkit.getDefaultToolkit().getScreenSize();
                Insets ins=apl.fins;
                int menuheight,viewsW;
                essdeb.traceln(6,"getMaskSize initmenuheight="+initmenuheight);
                menuheight=getmenuheight();
                viewsW=getViewsWidth(curscale,true,true);
                columns=ss.width-ins.left-ins.right-viewsW-20;
                mskr=ss.height-ins.top-ins.bottom-menuheight-mr-sr-tr-er-8-mth;
            }
        else
            {
                mskr=getMaskH(scale);
            }
        int allrows=mskr+mr+sr+tr+er;
        rdim=new Dimension(columns*gms/100+20+(gms!=100?1:0),
                           allrows+mth+4+8+(scale!=100?3:0));
        return rdim;
    }

    /**
     * Метод возвращает ширину панелей дерева и списка вместе с разделителем
     */

    private int getViewsWidth()
    {
        // Uses the current scale and the real visibility of tree and list.
        return getViewsWidth(curscale,treeState(),listState());
    }

    /**
     * Метод возвращает ширину панелей дерева и списка вместе с разделителем по переданному масштабу и переданным состояниям дерева и списка
     */

    private int getViewsWidth(int scale,boolean treestate,boolean liststate)
    {
        // Parent frames always count one divider. With a visible view, the width is
        // columns*scale*hDivWidth/((100-hDivWidth)*100), so the views take hDivWidth percent of
        // views plus mask. For example, 600 columns at scale 100 with hDivWidth 20 give 150, which
        // is 20% of 750. Math.max keeps the divisor at 100 or more when hDivWidth is 100.
        int viWi=(prfrm==null?dividerSize:0);
                viWi+=	(!treestate&&!liststate?
                         0:
                         columns*scale*hDivWidth/(Math.max(1,100-hDivWidth)*100)+(scale!=100?1:0)
                         ); 
                essdeb.traceln(4,"getViewsWidth hDivWidth="+hDivWidth+" scale="+scale);
                essdeb.traceln(4,"getViewsWidth treestate="+treestate+" liststate="+liststate+" return="+viWi);
        return viWi;
    }

    /**
     * Метод возвращает размер фрейма по переданной маске и текущему коэфициенту масштабирования маски
     */

    public Dimension getFrameSize(Dimension dim)
    {
        // Uses the current curscale together with the real visibility of the views.
        return getFrameSize(dim,curscale);
    }



    /**
     * Метод возвращает размер фрейма по переданной маске и коэфициенту масштабирования маски
     */

    public Dimension getFrameSize(Dimension dim,int scale)
    {
        return getFrameSize(dim,scale,treeState(),listState());
    }

    /**
     * Метод возвращает размер фрейма по переданной маске, коэфициенту масштабирования маски, состояниям дерева и списка разделов
     */

    public Dimension getFrameSize(Dimension dim,int scale,boolean treestate,boolean liststate)
    {
        // Adds the frame insets, the view width and the menu bar height to a content size.
        Insets ins=apl.fins;
        int menuheight,viewsW;
        menuheight=getmenuheight();
        viewsW=getViewsWidth(scale,treestate,liststate);
        Dimension rdim=new Dimension(dim.width+ins.left+ins.right+viewsW,
                                     dim.height+ins.top+ins.bottom+menuheight);
        return rdim;            
    }

    /**
     * Метод возвращает высоту фрейма без рамок и меню
     */

    private int getHeightDiff()
    {
        // Height inside the insets and below the menu bar; without apl, insets of 20 on top and 4
        // elsewhere are assumed.
        Insets ins=(apl!=null?apl.fins:new Insets(20,4,4,4));
        int menuheight=getmenuheight();
        essdeb.traceln(4,"getHeightDiff __apl.fins:"+ins);
        essdeb.traceln(4,"getHeightDiff apl.fins="+ins+
                       "menuheight="+menuheight+
                       " frm.Height="+getHeight()+
                       " return="+(getHeight()-ins.top-ins.bottom-menuheight));
        return getHeight()-ins.top-ins.bottom-menuheight;
    }
    private int getmenuheight()
    {
        // initmenuheight scaled by curscale, plus 1 away from 100: 24 at 150 gives 37.
        essdeb.traceln(4,"getmenuheight __START initmenuheight="+initmenuheight);

        int menuheight=initmenuheight*curscale/100+(curscale!=100?1:0);
        essdeb.traceln(4,"\tgetmenuheight menuheight="+menuheight);
        return menuheight;        
    }

	/**
	 * Lays the frame out for the current scale and screen mode. It returns early when nothing in
	 * the last* snapshot changed. Otherwise it sizes the frame to the mask in mode 2, places it,
	 * spreads extra width between mask and views, sizes the split panes or view panels and stacks
	 * the panels. Finally it updates the snapshot; frm_location is used on the first pass only.
	 */
	public void setScaleSize()	{
		Rectangle recx=null;
		int spmpanW,viewsW,tmpXpos,tmpYpos,mskH,errH,menH,tabH,staH;
		boolean forcesize=false;
		essdeb.trace(3,"%s: setScaleSize start\n",getName());
		if(nosetsize)	{
			essdeb.traceln(3,"setScaleSize BREAK nosetsize");
			nosetsize=false;
			return;
		}
		// The early return only resizes the menu bar. A change in scale, panel rows, frame size,
		// screen mode or divider percentages forces the full pass.
		if(lastscale==curscale&&resscale==lastresscale&&lasttabrows==tabrows
			&& lasterrows==errows
			&&lastfrdim.equals(frdim)
			&&lastfrdim.equals(this.getSize())
			&&curscrmod==lastscrmod
			&&hDivWidth==lastHdw
			&&vDivWidth==lastVdw
			)
		{
			essdeb.traceln(3,"setScaleSize _________________ BREAK");
			setMenuSize();
			return;
		}
		essdeb.traceln(3,"setScaleSize __RESIZE bounds:"+getBounds());
		lasttree=treeState();
		lastlist=listState();
		Dimension mskdim=getMaskSize();
		essdeb.traceln(3,"setScaleSize mskdim:"+mskdim);
		invalidate();
		if(scalemode==1)	{
			if(maskSp.getVerticalScrollBarPolicy()!=JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				JScrollBar sb=maskSp.getVerticalScrollBar();
				if(sb!=null) {
					// The scroll step follows the row height: rowhei 22 at curscale 150 gives 33
					// pixels, and any height below 20 counts as 20.
					sb.setUnitIncrement(java.lang.Math.max(20,rowhei)*curscale/100);
					sb.addAdjustmentListener(spmal);
				}
			}
		}
		else	{
			// Leaving fit-to-width removes the listener before the scroll bar is switched off.
			if(maskSp.getVerticalScrollBarPolicy()!=JScrollPane.VERTICAL_SCROLLBAR_NEVER)	{
				JScrollBar sb=maskSp.getVerticalScrollBar();
				if(sb!=null)
					sb.removeAdjustmentListener(spmal);
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
		essdeb.traceln(3,"setScaleSize EXTRA getFrameSize =>"+(lastfrdim.width==0 && lastfrdim.height==1)+" lastfrdim:"+lastfrdim);
		// In normal mode, or when lastfrdim has width 0 and height 1, the frame is sized to fit
		// the mask; otherwise it keeps its size and is only shown.
		if(curscrmod==2 || (lastfrdim.width==0 && lastfrdim.height==1))	{
			essdeb.traceln(3,"setScaleSize ___SM_NORM Location: "+ getLocation());
			frdim=getFrameSize(getMaskSize());
			setsize(frdim);
			essdeb.traceln(3,"setScaleSize _SD __RESET frdim: "+ frdim+"\n");
		}
		else	{
			essdeb.traceln(3,"setScaleSize ___SM_RES");
			if(!this.isVisible())
				this.setVisible(true);
		}
		essdeb.traceln(3,"setScaleSize initloc:"+initloc);
		Rectangle frrec;
		// The target location is initloc or frm_location when a geometry was given, a reset
		// initloc for the startup frame, and the current location otherwise.
		if(frm_location!=null)	{
			essdeb.traceln(3,"setScaleSize frm_location: "+ frm_location);
			if(initloc!=null)
				frrec=new Rectangle(initloc,frdim);
			else
				frrec=new Rectangle(frm_location,frdim);
		}
		else if(lb!=null)	{
			essdeb.traceln(3,"setScaleSize lb!=NULL");
			essdeb.traceln(3,"setScaleSize initloc:"+initloc);
			essdeb.traceln(3,"setScaleSize cur_loc:"+getLocation());
			// For the status frame, initloc takes the current location when it exists and differs,
			// else 0,0, and is cleared once used.
			if(initloc!=null && (!initloc.equals(getLocation())))	{
				essdeb.traceln(3,"setScaleSize SET_initloc from getLocation");
				initloc=(Point) getLocation();
			}
			else	{
				essdeb.traceln(3,"setScaleSize SET_initloc 0,0");
				initloc=new Point(0,0);
			}
			frrec=new Rectangle(initloc ,frdim);
			initloc=null;
		}
		else	{
			essdeb.traceln(3,"setScaleSize lb==NULL getLocation: "+ getLocation());
			frrec=new Rectangle((Point) getLocation(),frdim);
		}
		noscaletimer=true;
		essdeb.traceln(3,"setScaleSize loginstate="+loginstate);
		repaint();
		essdeb.traceln(3,"setScaleSize _SD __RESET frdim: "+ frdim+"\n");
		essdeb.traceln(3,"setScaleSize ______frrec:"+frrec);
		essdeb.traceln(3,"setScaleSize _FRM.Bounds:"+this);
		essdeb.traceln(3,"setScaleSize __FRM.frdim:"+frdim);
		essdeb.traceln(3,"setScaleSize _PAN.mskdim:"+mskdim);
// sequential corection for different window managers necessaere
		Rectangle corec=frrec.getBounds();
		// corec includes posadjust because setbounds adds it, so it can be compared with the
		// bounds the frame reports.
		if(apl!=null && posadjust!=null)	{
			corec.x+=posadjust.x;
			corec.y+=posadjust.y;
			essdeb.traceln(3,"setScaleSize       corec:"+corec);
		}
		if(curscrmod==2||forcesize)	{
		  // Bounds or size are set up to 10 times, until the frame reports exactly what was
		  // requested.
		  for(int index=0;index<10
			&&(frm_location!=null?!getBounds().equals(corec):!getSize().equals(frdim))
			;index++) {
			if(frm_location!=null)	{
				setbounds(frrec);
			}
			else
				setsize(frrec.getSize());
		  }
		}
		if(!frrec.getLocation().equals(getLocation()))	{
			setbounds(frrec);
		}
		essdeb.traceln(6,"setScaleSize _NOCH_Insets:"+getInsets());
		setMenuSize();
		viewsW=getViewsWidth();
		essdeb.traceln(3,"setScaleSize ____________viewsW="+viewsW);
		Dimension recdim=getFrameSize(getMaskSize(resscale));
		int widthdiff=0;
		essdeb.traceln(6,"setScaleSize ___recdim:"+recdim);
		spmpanW=mskdim.width;
		essdeb.traceln(3,"setScaleSize ORG spmpanW="+spmpanW);
		// recdim differs from frdim when the frame is not at the size computed for resscale. In
		// fit-to-width, the part of the difference beyond the scroll bar goes to the mask when
		// small or without views, and otherwise to the views. For example, widthdiff 40, a
		// 16-pixel scroll bar and visible views give the views 24 more and the mask column 16.
		if(recdim.equals(frdim)==false)	{
			essdeb.traceln(3,"setScaleSize _______IS_SM_FULL");
			if(recdim.width!=frdim.width)	{
				widthdiff=frdim.width-recdim.width;
				essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff="
					+widthdiff);
				if(scalemode==1 && curscrmod!=2)	{
					essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH");
					if(widthdiff>scrollBarWidth)	{
						if(widthdiff-scrollBarWidth<10
							||viewsW<=dividerSize)	{
							essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_MASK");
							mskdim.width+=(widthdiff-scrollBarWidth);
							spmpanW+=widthdiff;
						}
						else if(viewsW!=0)	{
							essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_WIEWS");
							viewsW+=(widthdiff-scrollBarWidth);
							spmpanW+=scrollBarWidth;
						}
					}
					else	{
						essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_spmpanwidth");
						spmpanW+=widthdiff;
					}
				}
				else	{
					// Outside fit-to-width, differences under 10, negative ones included, go to
					// the mask, and larger ones to the views when these are wider than a divider.
					if(widthdiff<10)	{
						essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff widthdiff("+widthdiff+")<10");
						mskdim.width+=widthdiff;
						spmpanW=mskdim.width;
					}
					else if(viewsW>dividerSize)
						viewsW+=widthdiff;
				}
			}
		}
		essdeb.traceln(3,"setScaleSize NEW spmpanW="+spmpanW+" viewsW="+viewsW);
		int conth=getHeightDiff();
		essdeb.traceln(3,"setScaleSize conth="+conth);
		tmpXpos=5;
		int titH=getTitelHeigth();
		mskH=getMaskH(resscale);
		// Child frames have no split panes, so their view panels, when present, and the title get
		// absolute bounds here.
		if(prfrm!=null)	{
			int listH=lastlist?(lasttree?conth/3:conth):0;
			int treeH=lasttree?(conth-listH):0;
			if(TreePanel!=null)	{
				recx=new Rectangle(0,0,viewsW,treeH);
				TreePanel.setBounds(recx);
			}
			if(ListPanel!=null)	{
				recx=new Rectangle(0,treeH,viewsW,listH);
				ListPanel.setBounds(recx);
			}
			tmpXpos+=viewsW;
			essdeb.traceln(6,"setScaleSize mskH="+mskH+" tmpXpos="+tmpXpos);
			int toW=(int) this.getSize().width-2*(int) this.getInsets().right;
			recx=new Rectangle(viewsW,0,toW-viewsW,titH);
			mpan.titleObj.setBounds(recx);
		}
		else	{
			// The tree takes vDivWidth percent of the content height and the list the rest less
			// one divider: 600 pixels at 60 give 360 and 230. Without room for the list, the tree
			// gives up the divider width.
			int treeH=conth*vDivWidth/100;
			int listH=Math.max(0,conth-treeH-dividerSize);
			if(listH==0)
				treeH-=dividerSize;
			recx=new Rectangle(0,0
				,viewsW+spmpanW+(viewsW>0?0:dividerSize)
				,conth);
			hsplit.setBounds(recx);
			// Inside hsplit the views lose the divider width.
			viewsW=Math.max(0,viewsW-dividerSize);
			if(lasttree)
				TreePanel.setSize(viewsW,treeH);
			if(lastlist)
				ListPanel.setSize(viewsW,listH);
			rpane.setSize(spmpanW,conth);
			rpane.setPreferredSize(rpane.getSize());
			vsplit.setSize(viewsW,conth);
			vsplit.setPreferredSize(vsplit.getSize());
			recx=new Rectangle(0,0,spmpanW,titH);
			mpan.titleObj.setBounds(recx);
			essdeb.traceln(3,"setScaleSize titleObj.bounds: "+mpan.titleObj.getBounds());
			essdeb.traceln(3,"setScaleSize CALL vsplit:"
				+" setDividerLocation("+treeH+")"
				+" getDividerLocation="+vsplit.getDividerLocation());
			// Dividers are moved only when their location differs from the target.
			if(vsplit.getDividerLocation()!=treeH)
				vsplit.setDividerLocation(treeH,false);
			// A negative last divider location means none was recorded yet. It is seeded from
			// vDivWidth, or 60 when that is 0, so one-touch expanding has a position to return to.
			if(vsplit.getLastDividerLocation()<0)	{
				int sw=vDivWidth==0? 60:vDivWidth;
				essdeb.traceln(3,"setScaleSize vsplit set new LastDividerLocation="
					+(conth*sw*curscale)/10000+" sw="+sw);
				vsplit.setLastDividerLocation((conth*sw*curscale)/10000);
			}
			essdeb.traceln(3,"setScaleSize vsplit.getDividerLocation="+vsplit.getDividerLocation());
			essdeb.traceln(3,"setScaleSize vsplit.getLastDividerLocation="+vsplit.getLastDividerLocation());
			essdeb.traceln(3,"setScaleSize CALL hsplit."
				+"setDividerLocation("+viewsW+")"
				+"getDividerLocation="+hsplit.getDividerLocation());
			if(hsplit.getDividerLocation()!=viewsW)
				hsplit.setDividerLocation(viewsW,false);
			// The same for hsplit, using hDivWidth or 20: 600 columns at curscale 100 give
			// 600*20*100/(80*100) = 150.
			if(hsplit.getLastDividerLocation()<0)	{
				int sw=hDivWidth==0? 20:hDivWidth;
				essdeb.traceln(3,"setScaleSize hsplit set new LastDividerLocation="
					+(columns*sw*curscale)/((100-sw)*100)+" sw="+sw);
				hsplit.setLastDividerLocation(
					(columns*sw*curscale)/((100-sw)*100));
			}
			essdeb.traceln(3,"setScaleSize hsplit.getDividerLocation="+hsplit.getDividerLocation());
			essdeb.traceln(3,"setScaleSize hsplit.getLastDividerLocation="+hsplit.getLastDividerLocation());
		}
		// The mask panel is 14 pixels narrower than the mask width, and the stacked panels lose 10
		// pixels of the right column.
		mpan.setSize(mskdim.width -4-10,mskH);
		mpan.setPreferredSize(mpan.getSize());
		spmpanW-=10;
		errH=getErrorH(resscale);
		menH=getMenuH(resscale);
		tabH=getTabpdH(resscale);
		staH=getStatH(resscale);
		essdeb.traceln(3,"setScaleSize menH="+menH+" tabH="+tabH
			+" staH="+staH+" org_mskH="+mskH+" errH="+errH);
		// Panels are stacked from 4 pixels below the title: menu, status, tab panel, mask, then
		// the error panel.
		tmpYpos=titH+4;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,menH);
		menuPan.setBounds(recx);
		tmpYpos+=menH;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,staH);
		statusPan.setBounds(recx);
		tmpYpos+=staH;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,tabH);
		tabpdPan.setBounds(recx);
		tmpYpos+=tabH;
		// In fit-to-width the mask fills whatever the error panel leaves; otherwise it keeps its
		// computed height plus 4.
		if(scalemode==1)
			mskH=conth-tmpYpos-errH;
		else
			mskH+=4;
		essdeb.traceln(3,"setScaleSize new_mskH="+mskH);
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,mskH);
		maskSp.setBounds(recx);
		tmpYpos+=mskH;
		recx=new Rectangle(tmpXpos,tmpYpos
			,spmpanW,errH);
		errorPan.setBounds(recx);
		// The focus button sits at the right end of the panels, one pixel below the top of the
		// error panel.
		fbt.setLocation(tmpXpos+spmpanW,tmpYpos+1);
		// Snapshot for the early-return test of the next call.
		lastfrdim=(Dimension) frdim.getSize();
		lastscale=curscale;
		lastresscale=resscale;
		lastscrmod=curscrmod;
		lasttabrows=tabrows;
		lasterrows=errows;
		lastHdw=hDivWidth;
		lastVdw=vDivWidth;
		top_gap=2;
		if(!this.isVisible())
			this.setVisible(true);
		// Origin of the mask scroll pane in glass-pane coordinates.
		mpLocation=SwingUtilities.convertPoint(maskSp,0,0,gp);
		frm_location=null;
		essdeb.trace(3,"%s: setScaleSize end\n",getName());
	} // setScaleSize
	/**
	 * Keeps the menu bar as wide as the frame inside its insets and as high as getmenuheight;
	 * checkMenuWidth then trims items in child frames.
	 */
	void setMenuSize()	{
		if(menubar!=null)	{
			essdeb.traceln(3,"setMenuSize CUR menubar.PSize:"
						+menubar.getPreferredSize());
			Insets ins=getInsets();
			menubar.setPreferredSize(new Dimension(getWidth()
						-ins.left -ins.right
						,getmenuheight()));
			essdeb.traceln(3,"setMenuSize NEW menubar.PSize: "
						+menubar.getPreferredSize());
			checkMenuWidth();
		}
	}
	//----------------------  checkMenuWidth -------------------------------
	void checkMenuWidth()	{
		// Child frames only. minw sums the preferred widths of the menu bar's items, counting the
		// items inside menubar.wp one by one. When the bar is narrower, every item after wp is
		// removed, then a second pass removes all of wp's own items. minw is not recomputed, so
		// both passes run whenever the first sum was too large; without wp, the first pass removes
		// every item.
		essdeb.traceln(3,"checkMenuWidth __START");
		if(prfrm==null)	{
			essdeb.traceln(3,"checkMenuWidth NO_POPUP");
			return;
		}
		int i=0,ind=-1,minw=0;
		int mbw=menubar.getPreferredSize().width;
		Component mc[]=(Component []) menubar.getComponents();
		Component cs[]=null;
		for(i=0;i<mc.length;i++) {
			essdeb.traceln(3,"checkMenuWidth mc["+i+"]: "+essdeb.clname(mc[i]));
			if(mc[i]==menubar.wp)	{
				cs=((Container) mc[i]).getComponents();
				essdeb.traceln(3,"checkMenuWidth wp PrefSize:"+mc[i].getPreferredSize());
				for(int j=0;j<cs.length;j++)	{
					essdeb.traceln(3,"checkMenuWidth cs["+j+"] PrefSize:"+cs[j].getPreferredSize());
					minw+=cs[j].getPreferredSize().width;
				}
				ind=i;
			}
			else	{
				essdeb.traceln(3,"checkMenuWidth mc["+i+"] PrefSize:"
					+((JComponent) mc[i]).getPreferredSize());
				minw+=((JComponent) mc[i]).getPreferredSize().width;
			}
			essdeb.traceln(3,"checkMenuWidth minw="+minw
				+" mbw="+mbw);
		}
		while(mbw<minw&&mc!=null)	{
			essdeb.traceln(3,"checkMenuWidth MENU_TO_SMALL mc.length="+mc.length);
			for(i=ind+1;i<mc.length;i++) {
				Container p=mc[i].getParent();
				if(p!=null)	{
					essdeb.traceln(3,"checkMenuWidth mc["+i+"] REMOVE "+essdeb.clname(mc[i]));
					p.remove(mc[i]);
				}
			}
			ind=-1;
			mc=cs;
			cs=null;
		}
	}
//----------------------  treeState -------------------------------
	boolean treeState()	{
		// Only a parent frame reports visible views; for a child, both this and listState are
		// false.
		return	((prfrm==null)&&TreePanel!=null &&
			TreePanel.isVisible());

	}
//----------------------  listState -------------------------------
	boolean listState()	{
		return ((prfrm==null)&&ListPanel!=null&&
			ListPanel.isVisible());
	}
	public void setbounds(Rectangle r)
		{setbounds(r.x,r.y,r.width,r.height);}
	/**
	 * Records the unadjusted rectangle in lrec and sets movelock when x and y both changed.
	 * posadjust is added before the bounds are set.
	 */
	public void setbounds(int x,int y,int w,int h) {
		essdeb.traceln(3,"setBounds_1 __START("+x+","+
				+y+","+w+","+h+")");
		if(lrec!=null && lrec.x!=x && lrec.y!=y)	{
			essdeb.traceln(3,"setBounds_1 SET_MOVE_LOCK");
			movelock=true;
		}
		lrec=new Rectangle(x,y,w,h);
		if(apl!=null && posadjust!=null)	{
			essdeb.traceln(3,"setBounds_1 before Bounds: "+getBounds());
			essdeb.traceln(3,"setBounds_1 posadjust: "+posadjust);
			x+=posadjust.x;
			y+=posadjust.y;
		}
		setBounds(x,y,w,h);
		essdeb.traceln(3,"setBounds_1 after Bounds: "+getBounds());
	}
	public void setsize(Dimension nd)	{
		essdeb.traceln(3,"SET_SIZE __START "+nd);
		// With a position offset, the size is set through setbounds at lrec's location, so the
		// offset is applied again; otherwise the overridden setSize runs.
		if(apl!=null && posadjust!=null)	{
			setbounds(lrec.x,lrec.y,nd.width,nd.height);
		}
		else
			setSize(nd);
	}
	public void setlocation(Point newloc)	{
		// Moves the frame and keeps lrec's size. The Point passed in is changed in place when
		// posadjust applies.
		essdeb.traceln(3,"setlocation __START "+newloc);
		if(lrec!=null && lrec.x!=newloc.x && lrec.y!=newloc.y)	{
			essdeb.traceln(3,"setlocation SET_MOVE_LOCK");
			movelock=true;
		}
		lrec=new Rectangle(newloc.x,newloc.y,lrec.width,lrec.height);
		if(apl!=null && posadjust!=null)	{
			essdeb.traceln(3,"setlocation before Bounds: "+getBounds());
			essdeb.traceln(3,"setlocation posadjust: "+posadjust);
			newloc.x+=posadjust.x;
			newloc.y+=posadjust.y;
		}
		setLocation(newloc);
	}
	/**
	 * In VCSMODE 1 while loginstate is true, or in VCSMODE 2, the frame is hidden before resizing;
	 * without apl the mode counts as 0. loginstate turns false once the mask has a c_uid of 0 or
	 * more, which ends the hiding in mode 1. The frame is shown again in every case.
	 */
	@Override
	public void setSize(Dimension d)	{
		essdeb.traceln(3,"FRAME.setSize __START("+d+")");
		int vcsMode=0;
		if((apl!=null && (vcsMode=fhelp.getIntPar("VCSMODE"))==1 && loginstate)
			|| (vcsMode==2))	{
			essdeb.traceln(3,"FRAME.setSize ("+(vcsMode==1 && loginstate)+")||("+(vcsMode==2)+") loginstate="+loginstate+" setVisible(FALSE)");
			setVisible(false);
			if(mpan.par!=null && mpan.par.c_uid>=0)	{
				essdeb.traceln(3,"FRAME.setSize SET loginstate FALSE");
				loginstate=false;
			}
		}
		super.setSize(d);
		if(!this.isVisible())
			this.setVisible(true);
		essdeb.traceln(3,"FRAME.setSize __END");
}
	/**
	 * Compares with the overridden getCursor, so it matches WAIT_CURSOR while the frame is
	 * blocked.
	 */
	public boolean cursorEquals(int ntype) {
		return getCursor().getType()==ntype;
	}
	/**
	 * While a process controller runs, only the wait cursor can be set.
	 */
	public void setcursortype(int ctype)	{
		if(procContrRun==null || ctype==Cursor.WAIT_CURSOR)
			super.setCursor(Cursor.getPredefinedCursor(ctype));
	}
	@Override
	public Cursor getCursor() {
		Cursor cur;
		// Reports the wait cursor while a send is pending, a child is open or blockCursor is set,
		// whatever cursor was set.
		if(maySended==false||chfrm!=null||blockCursor)
			cur=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cur=super.getCursor();
		return	cur;
	}
	@Override
	public void setVisible(boolean state)	{
		// Calls that would not change visibility are skipped; any change hides the applet window
		// first.
		if (isVisible()==state)	{
			return;
		}
		if(apl!=null && apl.isVisible())
			apl.setVisible(false);
		super.setVisible(state);
	}

	public void hideDialogs() {
	   // Closes the progress dialog mpb, if there is one.
	   if(mpb!=null) {
	       mpb.hide();mpb=null;
	   } 
	}

	public void resetSF() {
	    // Uses maskFont's size times ten, so 12 points give 120.
	    sf= (maskFont!=null)? maskFont.getSize()*10: 120;
	    essdeb.traceln(3,"resetSF sf="+sf);
	}

    public void setViewVisible(boolean state,String panname) {
	    // Shows or hides the list (name "list") or else the tree, creating it first. divloc is the
	    // tree's share of the vsplit height: lastVisVdw when both will be visible, 100 when the
	    // tree is alone, 0 when the list is alone. It is -1 when both are gone; hDivWidth then
	    // drops to 0 and the settings are sent. A 500-pixel vsplit at 100 gives 500, clamped to
	    // 490 with a 10-pixel divider.
	    essdeb.traceln(3,"setViewVisible ______START(state="+state+", panname="+panname+")");
	    boolean torepaint=true;
	    ViewPanel vp=null;ViewPanel ap=null;boolean apState;		
	    if(panname.equals("list")) {
	        if(ListPanel==null) initViewPanel(2);
	        vp=ListPanel;
	        ap=TreePanel;
	        apState=treeState();
	    } else {
	        if(TreePanel==null) initViewPanel(3);
	        vp=TreePanel;
	        ap=ListPanel;
	        apState=listState();
	    }
	    vp.setvisible(state);
	    essdeb.traceln(3,"setViewVisible apState="+apState);
	    int divloc= 0;
	    if(state) {
	        essdeb.traceln(3,"setViewVisible vp_Visible");
	        // A second panel appearing, or one of two disappearing, keeps the views' width, so no
	        // full relayout follows.
	        if(apState) {
	            divloc= lastVisVdw;torepaint= false;
	        } else {
	            if(vp==TreePanel) divloc= 100;
	        }
	    } else {
	        if(apState) {
	            essdeb.traceln(3,"setViewVisible ap_Visible");
	            if(ap==TreePanel) divloc= 100;
	            torepaint= false;
	        } else {
	            essdeb.traceln(3,"setViewVisible bose InVisible");
	            divloc= -1;hDivWidth=0;sendUserdefs(null);
	            if(mpan.par!=null) mpan.par.horsplit= 0;
	        }
	    }	        
	    // The first panel to appear restores the remembered width share.
	    if(state && (!apState)) {
	        essdeb.traceln(3,"setViewVisible CALL hsplit.setLastDividerLocation("+lastHdw+")");
	        hDivWidth=lastVisHdw;
	    }
	    essdeb.traceln(3,"setViewVisible divloc="+divloc+" vDivWidth="+vDivWidth+" lastVisVdw="+lastVisVdw);
	    if(divloc>=0){        
	        int vsH=vsplit.getHeight();
	        divloc=vsH*divloc/100;
	        essdeb.traceln(3,"setViewVisible vsH="+vsH+" divloc="+divloc);
	        if(vsH-divloc<dividerSize) {
	            divloc=vsH-dividerSize;
	            essdeb.traceln(3,"setViewVisible reset divloc="+divloc);
	        }
	        essdeb.traceln(3,"setViewVisible vsplit.DividerLocation="+vsplit.getDividerLocation()+" divloc="+divloc);
	        // Only when the divider already sits at the target are the settings sent here.
	        if(vsplit.getDividerLocation()!=divloc)
	            vsplit.setDividerLocation(divloc);
	        else {
	            sendUserdefs(null);
	        }
	    }
	    essdeb.traceln(9,"setViewVisible BEFOR frm.setFocusInPanel frm.isActive="+isActive());
	    setFocusInPanel();
	    essdeb.traceln(3,"setViewVisible torepaint="+torepaint);
	    if(torepaint) {
            // A full relayout: frdim is recomputed for normal mode and restored after setNewScale
            // otherwise.
            Dimension olddim=frdim;
            frdim=getFrameSize(getMaskSize());
            setVisible(true);
            setNewScale();
	        if(curscrmod!=2) frdim= olddim;
            repaintAllComponent(false);
        }
	}

	public void repaintAllComponent(boolean withoutInvokeLater) {
	    // Rebuilds the whole mask display. Fields are marked for update, the table selection is
	    // saved and invRunnable runs with setunvis 3. Before mainFrameInit has created sectimer,
	    // it stops there. Otherwise focus is parked in fbt, sending is blocked, and the creator
	    // and visrun run at once or are queued on the event thread.
	    essdeb.traceln(3,"repaintAllComponent START withoutInvokeLater="+withoutInvokeLater);
	    setAllForUpdate();saveSelectedRow();
	    if(unvrun==null) unvrun=new invRunnable(this);
	    unvrun.setunvis=3;unvrun.run();
	    if(sectimer==null){
	        essdeb.traceln(3,"repaintAllConponent BREAK sectimer==NULL");
	        return;
	    }
	    sectimer.stop();
	    sectimer.setDelay(0);
	    if(isDiagVisible()) lastaction= 53;	    
	    else if(isTermVisible()) lastaction= 52;
	    safeFocus();
	    // Holds crtsyncher and then mayssyncher.
	    synchronized (crtsyncher) {
	        essdeb.traceln(3,"repaintAllComponent BEFOR invokeLater");
                synchronized(mayssyncher) {
                    MaySended(false);
                }
                cr.resp=null;
	        if(withoutInvokeLater) {
	            cr.run();
	            visrun.run();
	        } else {
	            SwingUtilities.invokeLater(new crtRunnable(cr,null));
	            SwingUtilities.invokeLater(visrun);
            }
	    }
	}
    
	public void setGPVisible(boolean state) {
	    essdeb.traceln(4,"setGPVisible __START("+state+")["+childmasknum+"]");
	    // While a process controller runs and its field is still in the mask, the glass pane is
	    // left alone; a controller whose field is gone is dropped. In edit status the glass pane
	    // is not changed.
	    if(procContrRun!=null) {
	        if(mpan.par!=null&&mpan.par.hels.get(procContrRun.key_num)!=null) {
	            essdeb.traceln(4,"setGPVisible procContrRun==TRUE par:"+procContrRun.sprint());
	            return;
	        } else procContrRun=null;
	    }
	    if(!editStatus && gp.isVisible()!=state) {
	        essdeb.traceln(9,"setGPVisible CALL gp.setVisible");
	        gp.setVisible(state);
	    }
	}

	public boolean setNewScale() {
	    // Recomputes resscale and curscale, returning true when curscale changed or frdim differs
	    // from the last layout. In resize mode the scale is the available size over a reference
	    // size. For a parent, 900x600 against a reference of 800x572 gives wscale 112 and hscale
	    // 104, so resscale 104, or 110 in fit-to-width with a 16-pixel scroll bar. Otherwise
	    // getScale(16) keeps resscale, or 100 without a mask. A mask font scale of 120 then makes
	    // curscale 124.
	    if(frdim==null) return false;
	    boolean ret= true;
	    int hscale= 100;
	    int wscale= 100;
	    Dimension newdim=null;
	    int oldscale=curscale;
	    essdeb.traceln(3,"setNewScale sclmode="+scalemode);
	    essdeb.traceln(3,"setNewScale getScale(essconst.MP_MSCALE)="+getScale(2));
	    essdeb.traceln(3,"setNewScale ____lastscale="+lastscale);
	    essdeb.traceln(3,"setNewScale __frm.getSize: "+getSize());
	    essdeb.traceln(3,"setNewScale frm.lastfrdim: "+lastfrdim);
	    essdeb.traceln(3,"setNewScale ____frm.frdim: "+frdim);
	    if(curscrmod==1) {
	        Dimension tmpdim=null;
	        if(prfrm!=null) {
	            essdeb.traceln(3,"setNewScale  SM_RESCHILD");
	            newdim=getSize();
	            if(!treeState() && !listState()) {
	                essdeb.traceln(3,"setNewScale essconst.SM_RES ORG_DIM");
	                tmpdim=orgdim;
	            } else {
	                essdeb.traceln(3,"setNewScale essconst.SM_RES ORG_BIG_DIM");
	                tmpdim=orgbigdim;
	            }
	        } else {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES PARENT getmenuheight="+getmenuheight());
	            Insets fins=getInsets();
	            essdeb.traceln(3,"setNewScale essconst.SM_RES PARENT fins:"+fins);
	            newdim=getAvailableSize(fins);
	            tmpdim=orgmskdim.getSize();
	            // The parent's reference is orgmskdim with the menu height less 12 added and 20
	            // taken off the width.
	            tmpdim.height+=getmenuheight()-12;
	            tmpdim.width-=20;
	        }
	        essdeb.traceln(3,"setNewScale essconst.SM_RES tmpdim: "+tmpdim);
	        essdeb.traceln(3,"setNewScale essconst.SM_RES newdim: "+newdim);
	        wscale=newdim.width*100/tmpdim.width;
	        essdeb.traceln(3,"setNewScale essconst.SM_RES wscale="+wscale);
	        hscale=newdim.height*100/tmpdim.height;
	        essdeb.traceln(3,"setNewScale essconst.SM_RES hscale="+hscale);
	        if(scalemode==1) {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES essconst.SCL_TOWIDTH");
	            resscale=(newdim.width-scrollBarWidth)*100/tmpdim.width;
	        } else {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES essconst.C_DEFAULT");
                resscale=Math.min(hscale,wscale);
	        }
	    } else {
	        essdeb.traceln(3,"setNewScale essconst.SM_NORM");
	        resscale= getScale(16);
	    }
	    curscale= resscale*getScale(2)/100;
	    essdeb.traceln(3,"setNewScale resscale="+resscale);
	    essdeb.traceln(3,"setNewScale curscale="+curscale);
	    essdeb.traceln(3,"setNewScale oldscale="+oldscale);
	    ret= (oldscale!=curscale);
	    if(!ret && (!lastfrdim.equals(frdim))){
	        essdeb.traceln(3,"setNewScale __EXTRA_RETURN=>TRUE");
	        ret=true;
	    }
	    essdeb.traceln(3,"setNewScale RETURN="+ret);
	    essdeb.traceln(3,"");
	    return ret;
	}

	Dimension getAvailableSize(Insets frmI) {
	    essdeb.traceln(3,"getAvailableSize __START frm.size:"+getSize());
	    // Frame width less the insets, one divider and 20, then less hDivWidth percent when a view
	    // is visible; height less the insets and 12. A 1000-pixel frame with side insets of 4, a
	    // 10-pixel divider and hDivWidth 20 gives 962 less 192, which is 770.
	    int aW=getWidth()-frmI.left-frmI.right-dividerSize-20;
	    essdeb.traceln(3,"getAvailableSize aW="+aW+" hDivWidth="+hDivWidth);
	    if (treeState() || listState()) {
	        int vW=aW*hDivWidth/100;
	        essdeb.traceln(3,"getAvailableSize vW="+vW);
	        aW-=vW;
	    }
	    int aH= getHeight()-frmI.top-frmI.bottom-12;
	    return new Dimension(aW,aH);
	 }

	public void setAllVisible(boolean newstate) {
	    essdeb.traceln(3,"setAllVisible __START("+newstate+")");
	    // Hides or shows the menu and status panels, plus rpane in a child or the mask panel in a
	    // parent.
	    menuPan.setVisible(newstate);
	    statusPan.setVisible(newstate);
	    if(prfrm!=null) rpane.setVisible(newstate);
	    else mpan.setVisible(newstate);
	}

	public void setAllForUpdate() {
	   essdeb.traceln(8,"setAllForUpdate _________START");
	   // Marks both masks and all of their fields for update with fixed flag values, menu mask
	   // first.
	   if(mpan.mpar!=null){
	       mpan.mpar.stateFlag=0;mpan.mpar.stateFlag|= 0xeffffffe;
	       setMaskForUpdate(mpan.mpar.mfieldvec,2147475454);
	   }
	   if(mpan.par!=null){
	       mpan.par.stateFlag=0;mpan.par.stateFlag|= 0xeffffffe;
	       setMaskForUpdate(mpan.par.mfieldvec,2147475454);
	   }
	}

	public void setMaskForUpdate(ArrayList vec,int flags) {
	   essdeb.traceln(8,"_setMaskForUpdate ############# START");
	   // Overwrites the state flags of every field in vec, which must not be null.
	   for(int i=0;i<vec.size();i++){
	       ((essFPar)vec.get(i)).stateFlag=flags;
	   }
	}
	
	
	protected void callHelper(String urlstr,String flag) throws Exception {
		// A malformed string reaches the caller as a MalformedURLException.
		callHelper(new URL(urlstr),flag);
	}

	protected void callHelper(URL url,String flag) throws Exception {
		// Opens url through the applet context. Without apl.canself the page goes to a new window
		// (_blank); otherwise flag names the target, or the default target is used when flag is
		// empty. Without a context there is a beep and an error dialog; without apl nothing
		// happens.
		essdeb.traceln(3,"callHelper __START(url:"+url+") flag["+flag+"]");
		if (apl!=null){
            AppletContext ac=null;
            try{
  			    ac=apl.getAppletContext();
                essdeb.traceln(3,"callHelper AppletContext: "+ essdeb.clname(ac));
            }catch(Exception ex){
                essdeb.traceln(3,"callHelper EXC: "+ex);
                essdeb.exceptionstack(3,ex);
            }
            if(ac!=null )  {
			    if(!apl.canself) {
            	    essdeb.traceln(3,"callHelper canself==FALS");
		    		ac.showDocument(url,"_blank");
				} else {
            	    if(flag!=null && flag.length()>0) {
  	            	    essdeb.traceln(3,"callHelper ________ mit URL/FLAG");
      					ac.showDocument(url,flag);
       			    } else {
            	    	essdeb.traceln(3,"callHelper ________ mit URL");
  				        ac.showDocument(url);
			       	}
				}
			} else{
				Toolkit.getDefaultToolkit().beep();
 				showEssErrorDialog("Druck fehlgeschlagen: Applet hat keine Erlaubnis zum Schreiben",title);
             }
		}
	}

	String MASKSUFFIX(int masknum){
		// Suffix for the help file name. Later tests overwrite earlier ones, so when several bits
		// are set the one tested last wins: bits 0x40000000 and 0x8000000 together give _order.
		String suffix= "";
		if((masknum&0x40000000)!=0) suffix="_survey";
		if((masknum&0x20000000)!=0) suffix="_select";
		if((masknum&0x10000000)!=0) suffix="_survo";
		if((masknum&0x8000000)!=0) suffix="_order";
		if((masknum&0x4000000)!=0) suffix="_imex";
		return suffix;
	}		

	URL currentHelpURL(String fieldname,String maskname,int masknum){
		// Builds the codebase path plus "/help.cgi?language=...&file=" with the mask name in lower
		// case, the suffix and ".html", adding "&anchor=" and the field name when one is given.
		// Mask Orders with suffix _select and field CUSTNO at the initial language gives
		// help.cgi?language=dummy&file=orders_select.html&anchor=CUSTNO. Without apl or codebase
		// it returns null; if building the URL throws, the codebase itself comes back.
		URL url = null;
		String fname = new String("help.cgi?language="+language+
			"&file="+maskname.toLowerCase()+MASKSUFFIX(masknum)+".html");
		if(fieldname!=null&&fieldname.length()>0) {
			fname = new String(fname+ "&anchor="+fieldname);
		}
		
		if(fname!=null && apl!=null) {
			url = apl.codebase;
			if(url!=null) {
				try {
					url = new URL(url.getProtocol(),
                                        url.getHost(),
                                        url.getPort(),
										url.getFile()+"/"+fname);
				}catch (Exception e) {
				   essdeb.traceln(3,"HELP "+url+" event "+e);
				   essdeb.exceptionstack(2,e);
				}
			}
		}

		return url;
	}
	
	private boolean handleself(String mime, URL url){

		// Handles mxhelper.cgi links locally. Each pass removes one slash of a doubled pair after
		// the first character, so /a//b///c becomes /a/b/c, and the URL is rebuilt with its query.
		// For an mxhelper.cgi path the response type is mapped to an application; with one found
		// and a temp directory, the body is written to a temp file Ess*.ps, opened through an
		// essProcController, and true is returned. Every other case returns false.
		essdeb.traceln(4,"handleself ___START(mime="+mime+", url: "+url+")");

		boolean newurl=false;int i;
		String path = url.getPath();
		essdeb.traceln(4,"handleself ___url.getPath="+path);
		// collapse double slashes in the path
		while((i=path.indexOf("//"))>0){
			newurl=true;
			essdeb.traceln(4,"handleself substring("+(i+1)+","+path.length()+")="+path.substring(i+1,path.length()));
			path= path.substring(0,i)+path.substring(i+1,path.length());
		}
		essdeb.traceln(4,"handleself path="+path);
		essdeb.traceln(4,"handleself newurl="+newurl);
		if(newurl){
			try {
				essdeb.traceln(4,"handleself url.Query="+url.getQuery()+", url.Protocol="+
						url.getProtocol()+", url.Host="+url.getHost()+", url.Port="+url.getPort()+";");
				url = new URL(url.getProtocol(),
						url.getHost(),
						url.getPort(),
						path+"?"+url.getQuery());
				essdeb.traceln(4,"handleself new_url="+url );
			} catch (Exception e) {
				essdeb.traceln(3,"new URL failed: "+e);
				essdeb.exceptionstack(2,e);
			}
		}

		if((path!=null)&&(path.indexOf("mxhelper.cgi")!=-1)){
			essdeb.traceln(4,"handleself (path!=NULL) && path.indexOf(mxhelper.cgi)=="+path.indexOf("mxhelper.cgi"));
			try{
				URLConnection uc = url.openConnection();
				String ct = uc.getContentType();
				essdeb.traceln(4,"handleself uc:"+uc);
				essdeb.traceln(4,"handleself uc.getContentType: "+ct);
				String appl = fhelp.applByMime(ct);
				if(appl!=null){
					essdeb.traceln(4,"handleself appl: "+appl);
					if(essdeb.tmpdir==null) {
						return false;
					}
					byte[] b = new byte[4096];
					DataInputStream dis = essCom.createDIS(uc.getInputStream());
					File of;
					FileOutputStream os = null;
					try {
					of = File.createTempFile("Ess",".ps", essdeb.tmpdir );
					os = new FileOutputStream(of.getPath());
					while((i=dis.read(b))>0) {
						os.write(b,0,i);
					}
					essdeb.traceln(9,"handleself b[" + new String(b)+"]");
                           
					os.flush();
					} finally {
						try {
							if (os != null) os.close();
						} finally {
							dis.close();
						}
					}
					essdeb.traceln(4,"handleself of(length="+of.length()+"): "+of);

					essProcController proc = new essProcController(this,of,null,appl+" "+of.getPath(),0,"");
					proc.start();
 					// An offline socket is closed once the document has been handed over.
 					if (apl.esock.isoffline) {
						apl.esock.close();
					}
					dis=null;
					essdeb.traceln(3,"handleself return=>TRUE");
					return true;
				}
			} catch (Exception e) {
				System.err.println(": connect failed: "+e);
				e.printStackTrace();
			}
		}
		essdeb.traceln(3,"handleself return=>FALSE");
		return false;
	}
	
 	private Process startproc(String mime, URL url,String title, String fname, boolean dodesktop){
		// Starts an external program for a file or URL and returns its Process, or null. With
		// write permission, the program comes from fname's suffix, else from the MIME type, else
		// from the suffix entry lola.*. fname wins over url. A URL is first offered to handleself,
		// and an application named self shows it in the internal editor frame instead. If nothing
		// started and dodesktop is set, Desktop.open tries fname; failing everything, a message
		// naming the file is shown.
		String file=null,com=null;
		Process process=null;
		
		String aplname=null;
		essdeb.traceln(1,"startproc mime:"+mime );
		essdeb.traceln(1,"startproc fname:"+fname );
		essdeb.traceln(1,"startproc dodesktop:"+dodesktop );
		essdeb.called(1);
		if((apl.writeperm>0) && (fhelp!=null)) {
			aplname = fhelp.applBySuff(fname);
			essdeb.traceln(3,"startproc applbysuff("+fname+") aplname["+aplname+"]");
			if(aplname==null || aplname.length()==0){
				aplname = fhelp.applByMime(mime);
				essdeb.traceln(3,"startproc applbymime("+mime+") aplname["+aplname+"]");
			}
			if(aplname==null || aplname.length()==0){
				aplname = fhelp.applBySuff("lola.*");
				essdeb.traceln(3,"startproc applbymime("+mime+") aplname["+aplname+"]");
			}
		}
		
			
		if (aplname!=null){
			if(fname!=null) {
				essdeb.traceln(3,"startproc file from fname");
				file=fname;
			} else if (url!=null) {
				essdeb.traceln(3,"startproc url!=NULL");
				if(!handleself(mime,url)){
					essdeb.traceln(3,"startproc handleself==FALSE");
					if(aplname.equals("self")) {
						essdeb.traceln(3,"startproc aplname==self");
						if(editfrm==null)editfrm= new essEditorFrame(this);					
						editfrm.showhilfe(url,title);
						return null;
					} else if(url!=null) {
						essdeb.traceln(3,"startproc file from URL");
						file=url.toString();
					}
				}
			}
			
			if(file !=null) {
				String msg=null;int ind=0;
				String[] cmdarray=null;
				Runtime r= Runtime.getRuntime();
				// aplname may list several commands separated by commas; they are tried in order
				// until one of them starts.
				StringTokenizer st= new StringTokenizer(aplname,",");
				while( st.hasMoreTokens() && process==null ) {
					msg=null;
					com= st.nextToken();
					essdeb.traceln(3,"startproc com["+com+"]");
				
					cmdarray= essTypes.getArguments(com,file);
					essdeb.traceln(3,"startproc cmdarray.length="+cmdarray.length);
                    msg=essTypes.argsToStr(cmdarray);
					if(msg!=null) com= msg;
					else
						com=com+" "+file;
					try {
						essdeb.traceln(4,"startproc before exec com<"+com+">" );
                        process =r.exec(cmdarray);
						essdeb.traceln(4,"startproc after exec process:"+process );
					}catch (Exception e) {
						System.err.println("EXCEPTION: cannot exec <"+com+" "+file+">, "+e);
		                essdeb.exceptionstack(2,e);
					}
				}
			}
			
		}
		if( process == null && dodesktop && Desktop.isDesktopSupported() ) {
			Desktop desktop= Desktop.getDesktop();
			essdeb.traceln(3,"startproc DesktopSupported" );			
			if(desktop.isSupported(Desktop.Action.OPEN)) {
				essdeb.traceln(3,"startproc Desktop.Action.OPEN" );
				try {
					File f=new File(fname);
			   	    essdeb.traceln(3,"startproc open: "+ f);
					desktop.open(f);
					return null;
				} catch(Exception e){
					System.err.println("startproc open exception "+e);
				}
			}
		}
		if (process==null){
			String msg="Kein Startprogramm für["+(url!=null?url.toString():fname)+"] gefunden.";
			if (!dodesktop){
				// Without dodesktop the message speaks of a missing editor instead of a missing
				// start program.
				msg= "Keinen Editor für["+(url!=null?url.toString():fname)+"] gefunden.";
			}
			essTypes.showmsg(this, msg, null,1);
		}
		essdeb.traceln(4,"startproc return: "+process);
		return process;
	}

	/**
	  * Hilfe-Browser fuer das Feld aufrufen.
	  */
	public void showHelpBrowser(final String fieldname,final String maskname,final int masknum)
	{
		essdeb.traceln(3,"showHelpBrowser __START(fieldname="+fieldname+", maskname="+maskname+", masknum="+masknum+")");
		try
		{
			// In applet mode the URL goes to the browser with the target text stored under key
			// 11236; otherwise a help viewer process is started.
			URL url=currentHelpURL(fieldname,maskname,masknum);
			essdeb.traceln(3,"showHelpBrowser url: "+url);
			if(url!=null)
			{
				String tmp;
				tmp=getStringForKey(11236);
				if(tmp==null) tmp="";
   				if(apl.writeperm==0)
			  	{
					essdeb.traceln(3,"showHelpBrowser _________IS_Applet");
				  	callHelper(url,tmp);
			    }
			    else
			    {
				   	essdeb.traceln(3,"showHelpBrowser _________NO_Applet");
				   	startproc("help/html",url,tmp,null,true);
			    }
			}
		}
		catch(Exception e)
		{
			System.err.println("essField "+fieldname+" throws Exception: "+e);
			e.printStackTrace(System.err);
		}
	}

	/**
	  * Mailadresse ausgeben.
	  */
	public void showMailBrowser(String cont)
	{
		try
		{
				URL url=new URL("mailto:"+cont);
  			// The same split: the applet context opens the mailto URL in the top window, while an
  			// application starts a browser process.
  			if(apl.writeperm==0)
			  callHelper(url,"_top");
			else
			  startproc("application/browser",url,"",null,true);
		}
		catch(Exception e)
		{
		  System.err.println("exception "+e);
		  e.printStackTrace();
		}
	}

	/**
	  * Url - Homepage ausgeben.
	  */
	public void showUrlBrowser(String cont)
	{
		essdeb.traceln(3,"showUrlBrowser ___START(cont="+cont+")");
		try
		{
  			// In application mode the string is passed as a file name rather than as a URL, so it
  			// is what goes into the command line and what Desktop.open would use.
  			if(apl.writeperm==0)
			  {
				essdeb.traceln(3,"showUrlBrowser _________IS_Applet");
				URL url=new URL(cont);
				essdeb.traceln(3,"showUrlBrowser _____url: "+url);
				callHelper(url,"_top");
			  }
			else
			  {
			   	essdeb.traceln(3,"showUrlBrowser _________NO_Applet");
			    startproc("application/browser",null,"",cont,true);
			  }
		}
		catch(Exception e)
		{
		  System.err.println("exception "+e);
		  e.printStackTrace();
		}
	}

	/**
	  * Image anzeigen.
	  */
	public void showImageBrowser(String cont)
	{
		essdeb.traceln(3,"showImageBrowser ___START(cont["+cont+"]");
		if(apl==null || apl.codebase==null)
		{
			essdeb.traceln(3,"showImageBrowser ___RETURN (codebase==NULL)");
			return;
		}
		URL u=apl.codebase;
		essdeb.traceln(3,"showImageBrowser u.getProtocol["+u.getProtocol()+"] u.getHost["+u.getHost()+"] u.getPort["+u.getPort()+"] u.getFile["+u.getFile()+"]");
		try
		{
			// The path is resolved against the codebase directory: codebase /app and cont
			// img/a.png give /app/img/a.png.
			String file=u.getFile();
			if(!file.endsWith("/")) file=file+"/";
			u=new URL(u.getProtocol(),u.getHost(),u.getPort(),file+cont);
			essdeb.traceln(3,"showImageBrowser u["+u+"]");
  			if(apl.writeperm==0)
		  	{
				essdeb.traceln(3,"showImageBrowser _________IS_Applet");
				callHelper(u,"_top");
			} 
			else 
			{
				essdeb.traceln(3,"showImageBrowser _________NO_Applet");
				startproc("application/browser",u,"",null,true);
			}
		}
		catch(Exception e)
		{
		  System.err.println("exception "+e);
		  e.printStackTrace();
		}
	}

	/**
	  * Mime-Typen Dokumente anzeigen.
	  */
	public Process showMimeBrowser(String mimetype,String filename, boolean desk)
	{
		essdeb.traceln(3,"showMimeBrowser __START mimetype["+mimetype+"],filename["+filename+"]");
		// Returns the started process, or null in applet mode or on failure; exceptions are only
		// traced.
		Process proc=null;
		try
		{
  			if(apl.writeperm==0)
		  	{
				essdeb.traceln(3,"showMimeBrowser CALL callHelper");
				callHelper(filename,"_top");
		  	}
		  	else
			{
			  	essdeb.traceln(4,"showMimeBrowser CALL startproc "+filename);
		  		proc=startproc(mimetype,null,"",filename,desk);
			}
	  	}
	  	catch(Exception e)
		{
			essdeb.traceln(3,"showMimeBrowser EXCEPTION:"+e);
	  	}
		return proc;
	}

	public int getTitelHeigth()
	{
		// 26 pixels scaled by curscale, plus 1 away from 100: curscale 150 gives 40.
		return (26*curscale/100)+(curscale!=100 ? 1:0);
	}

	//Setzen des optischen Effektes des Focus
	public void setFocusBorderState(boolean state)
	{
		if(focbrd!=null) focbrd.setFocusBorderState(state);
	}

	public void setfocusedborder(essField f,boolean state)
	{
		// The border follows the field only if the field accepts the state; otherwise it is
		// switched off.
		if(f!=null && f.setBorderState(state,editStatus)) 
			setFocusedBorder(f);
		else setFocusBorderState(false);
	}

	public void setFocusedBorder(essField f)
	{
	  	// The border object is created on first use.
	  	if(focbrd==null)
	   	   focbrd=new essFocusBorder(this);
	   	focbrd.setFocusedBorder(f);
	}
	
	public void resetFBWidth(int width)
	{
	   essdeb.traceln(3,"resetFBWidth __START width="+width);
		// Only stores the width.
		this.fbw=width;
	}

	public void resetFBTypeColor()
	{
	   essdeb.traceln(3,"resetFBTypeColor __START");
		if(focbrd!=null) focbrd.resetFBTypeColor();
	}

	/** 
	 * Sichern des Focus im Button fbt.
	 */
	public void safeFocus()
	{
	  
		// Parks keyboard focus on fbt, whose focus listener removes any table cell editor still
		// open.
		boolean
		  rfiw
		  =fbt.requestFocusInWindow()
		  ;
		essdeb.traceln(3,"safeFocus fbt.requestFocusInWindow="+rfiw);
	}

	/**
	  * Fenster Objekte zuruecksetzen
	  */
	public void clearSharedComps()
	{
	  essdeb.traceln(9,"clearSharedComps __START");
	  

		// Detaches the text windows and the table popup from their fields, hides them, and closes
		// the goto dialog.
		if(ftafr!=null) 
		   {
		     essdeb.traceln(9,"clearSharedComps ftaft_cleared");
		     ftafr.setField(null);
			}
		if(mtafr!=null)
		   {
		     essdeb.traceln(9,"clearSharedComps mtaft_cleared");
		     mtafr.setField(null);
			}
		if(tarpopup!=null) 
		{
		    essdeb.traceln(9,"clearSharedComps tarpopup_cleared");
			tarpopup.Update(null);
			tarpopup.setVisible(false);
			if(tarpopup.dialog!=null) tarpopup.dialog.setVisible(false);
		}
		if(gotodi!=null) gotodi.close();
	}
	
	/**
	  * Nachrichtenabsendung mit bestimmter Art von Nachricht,
	  */
	public void goToMaskAction(String msg, int sd) // MsgTypen sd
	{
		essdeb.traceln(3,"goToMaskAction __START");
		// Sends msg as message type sd for the current mask. For type 45 the applet remembers
		// connid as the frame waiting for the new mask. Any other type sets the wait cursor (3)
		// and unblocks sending and input before the message goes out. An empty msg or a missing
		// mask sends nothing.
		if(msg!=null && msg.length()>0 && 
		   mpan.par!=null && apl!=null)
		{
		   essdeb.traceln(3,"goToMaskAction msg["+msg+"] masknum="+
			 (mpan.par!=null 
			 ? ""+mpan.par.masknum:"NULL")+" sd="+essdeb.sdcom(sd));
			 safeFocus();
			 if(sd==45)
			 {
				 //Frame merken, das die neue Mask erwartet
			   	 apl.gotowfrmid=connid;
			 }
			 else
			 {
				 setcursortype(3); 	
				 synchronized(mayssyncher)
			 	 {
					MaySended(true);
					setGPVisible(false);
		   	     }
			 }
	   		 byte[] data=apl.ecom.createMsg(this,null,msg,-1,sd,mpan.par.masknum,null,null);
	 	 	 apl.ecom.sndmsg(this,data,sd,0,0);
		}
		else essdeb.traceln(3,"essMenuBar gotomask actionPerformed SEND FAILED");
	}
	
	//Setzen des Fokus in eins der Panels
	public void setFocusInPanel()
	{
	  // Also moves focus into the field itself, not only its border.
	  setFocusInPanel(true);
	}

	public void setFocusInPanel(boolean setintern)
	{
	  // Puts focus back into the active panel. focdir is applied once. A fallback field is chosen
	  // when the focused one is missing, hidden or has faccess below os_write: first the first
	  // tabseq entry, then the mask fields in order, taking the first visible field that is
	  // focusable or of ftype 45. The switch falls through from list to tree to mask when a view
	  // is not shown.
	  essdeb.traceln(1,"setFocusInPanel: "+setintern);
	  essdeb.called(1);
	  
	  if(mpan.par==null)
	  {
	    essdeb.traceln(3,"setFocusInPanel __BREAK mpan.par="+mpan.par+
		  " isActive="+isActive());
		  return;	
	  }
	  
	  essdeb.traceln(6,"setFocusInPanel CURR focusedObj:"+
			(mpan.par.focusedObj!=null ? mpan.par.focusedObj.sprint():"NULL"));
		essdeb.traceln(1,"setFocusInPanel focdir: "+focdir);			
	  //Fokus in die zuletzt navigierte Richtung verschieben
	  if(focdir>=0 && mpan.par.focusedObj!=null && 
	     mpan.par.focusedObj.par!=null)
	     {
	     essField distComp=mpan.par.focusedObj.par.getFocusElem(focdir);
		   if(distComp!=null) 
		     {
		       essdeb.traceln(3,"setFocusInPanel distComp="+distComp.shortString());
		       mpan.par.focusedObj=distComp;
			 }
	     }
	  focdir=-1;  		  
   	  if(mpan.par.focusedObj==null || !mpan.par.focusedObj.isVisible() ||
			 (mpan.par.focusedObj.par==null ||
			 mpan.par.focusedObj.par.faccess < Constants.os_write) )
		 {
		      essdeb.traceln(6,"setFocusInPanel case 1.1 "+
		     (mpan.par.focusedObj!= null ? 
			 (" isVisible="+mpan.par.focusedObj.isVisible()+
			 (mpan.par.focusedObj.par!=null ? " faccess<j6.os_write=>"+
				 (mpan.par.focusedObj.par.faccess < Constants.os_write):"par==null")):
			 "focusedObj==null"));
		   
		   //zuerst den ersten Eintrag der Tabulatorreihenfolge versuchen,
		   //sonst die Felder in linearer Reihenfolge
		   
		   int i = 0;
		   essFPar tmpPar = null;
		   
		   if (cr.tabseq.size()>0){
		     tmpPar = (essFPar)mpan.par.hels.get(cr.tabseq.get(0)); 
		     essdeb.traceln(3,"setFocusInPanel focPar from tabseq: "+
			 (tmpPar!=null ? tmpPar.sprint():"NULL"));
		   }
		   
		   // i starts at -1 so that the tabseq candidate is tested before the field list.
		   for(i=-1; i<mpan.par.mfieldvec.size(); i++)
		   {
		     //erster Durchgang prueft den tabseq-Eintrag
		     if (i>=0)
		     	tmpPar=(essFPar)((essFPar)mpan.par.mfieldvec.get(i));
		    
		     if (tmpPar!=null && (tmpPar.isFocusable || tmpPar.ftype==45) &&
                          tmpPar.obj!=null && tmpPar.obj.isVisible())
		     {
		       essdeb.traceln(6,"setFocusInPanel case 1: set_focusedObj: "+tmpPar.sprint());
			   setFocObj(tmpPar.obj);
			   break;
		     }
		   }	
		 }
		 else
		 {
	         essdeb.traceln(6,"setFocusInPanel EXIST focusedObj: "+
	           mpan.par.focusedObj.par.sprint());
		 }
		 //Ist LIST bzw. TREE nicht verfuegbar, faellt der Fokus auf das naechste Panel

		 switch (focusedPanel)
		 {
			case essconst.LIST:
			  essdeb.traceln(6,"setFocusInPanel case 2(essconst.LIST): 0");
		      if(listState())
		      {
			     essdeb.traceln(7,"setFocusInPanel case 2: 1");
			     if(ListPanel.list.getModel().getSize()!=0)
				 {
				    essdeb.traceln(7,"setFocusInPanel case 2: SelectedIndex="+
				  		ListPanel.list.getSelectedIndex());
					if(ListPanel.list.getSelectedIndex()==-1)
						ListPanel.list.setSelectedIndex(0);
				 }
				 ListPanel.requestfocus();
				 break;
		      }
			case essconst.TREE:
			   essdeb.traceln(6,"setFocusInPanel case 3(essconst.TREE): 0");
		       if(treeState())
			   {
			   	 essdeb.traceln(7,"setFocusInPanel case 3: 1");
				 TreePanel.requestfocus();
				 break;
			   }
			case 1:
		  	 essdeb.traceln(6,"setFocusInPanel case 1(MASK): 0");
		  	 if(mpan.par.focusedObj!=null)
		  	 {
		  	    essdeb.traceln(6,"setFocusInPanel _______focusfield_2: frm.isActive="+
               isActive()+" par: "+mpan.par.focusedObj.shortString());
			    // A field inside an iffield: with a pulldown, the pulldown is made visible and the
			    // field itself gets focus; without one, focus and border go to the iffield. With
			    // setintern false only the border is set.
			    if(mpan.par.focusedObj.iffield!=null && 
			                    mpan.par.focusedObj.iffield.par!=null)
			    {
                   essdeb.traceln(3,"setFocusInPanel MASK focusedObj.iffield!=null");
			       if(mpan.par.focusedObj.iffield.ifpd!=null)
			       {
	                 essdeb.traceln(3,"setFocusInPanel MASK ifpd.setVisible(TRUE)");			         
                     mpan.par.focusedObj.iffield.ifpd.setIFPDVisible();
			         if(setintern)
			         {
			     	    mpan.par.focusedObj.setFocusIntern();
			         }
				     setfocusedborder(mpan.par.focusedObj,true);
			       }
			       else
			       {
	                 essdeb.traceln(3,"setFocusInPanel MASK ifpd==NULL");
			         if(setintern)
			         {
			     	    mpan.par.focusedObj.iffield.setFocusIntern();
			         }
				     setfocusedborder(mpan.par.focusedObj.iffield,true);
			       }
			     }	
			     else
			     {
			       if(setintern)
			       {
				       mpan.par.focusedObj.setFocusIntern();
			       }
			       setfocusedborder(mpan.par.focusedObj,true);
			     }
			     mpan.titleObj.setBackground(essTypes.titel_bgcolor);
				 break;
			  }
		   default:
		   break;
		 }
		 essdeb.traceln(6,"setFocusInPanel _______END frm.isActive="+isActive());
	} 
	
	/**
	  * Zuweisungen auf mpan.par.focusedObj laufen ueber diese Methode.
	  */
	public void setFocObj(essField newfo)
	{
	  essdeb.traceln(4,"setFocObj __START("+(newfo==null ? "NULL": 
	    (newfo.tar!=null ? essdeb.clname(newfo.tar):
	      (newfo.tf!=null ? essdeb.clname(newfo.tf):"tf/tar=NULL")))+")");

	  essdeb.traceln(4,"setFocObj "+(newfo==null ? 
	    "newfo==NULL":newfo.sprint()));
	  // Has an effect only while mpan.par exists.
	  if(mpan.par!=null) mpan.par.focusedObj=newfo;
	  else essdeb.traceln(4,"setFocObj FAILED");
	}

	//Zuruecksetzen der Hervorhebung im Titel des fokussierten Panels
	public void resetFocusedTitel()
	{
		// Restores the menu-bar background behind the title of the focused panel; menubar must
		// exist.
		Color c=menubar.getBackground();
		essdeb.traceln(7,"resetFocusedTitel Start_color: "+c);
		switch(focusedPanel)
		{
		  case 1:
		    mpan.titleObj.setBackground(c);		
			essdeb.traceln(7,"resetFocusedTitel case_1");
			break;
		  case essconst.LIST:
		    ListPanel.tlabel.setBackground(c);
		    essdeb.traceln(7,"resetFocusedTitel case_2");
			break;
		  case essconst.TREE:
		    TreePanel.tlabel.setBackground(c);
			essdeb.traceln(7,"resetFocusedTitel case_3");
			break;
		  default:
		  break;
		}
	}
	
	/**
	 * Geaenderte Felder nach Rueckfrage speichern oder zuruecksetzen.
	 * ret[0]: false bei Abbruch, ret[1]: false wenn gespeichert wurde.
	 */
	public boolean[] saveFieldsChanges(boolean removeall,boolean withcancel)
	{
	  essdeb.traceln(4,"saveFieldsChanges ___START "+
	    " (removeall="+removeall+", withcancel="+withcancel+")");
	  int response;	
	  boolean[] ret=new boolean[] {true, true};  
	  // Outside edit status it returns {true, true} at once. Changed clipboard entries are copied
	  // into the mask first, so they count as changes.
	  if(!editStatus) 
	  {
		essdeb.traceln(4,"saveFieldsChanges RETURN[true,true] _NO_EditModus");
	    return ret;
	  }

	  checkClipboard(removeall);
	  
	  boolean menudirty=maskOperation(mpan.mpar,1); 	
	  essdeb.traceln(4,"saveFieldsChanges 1menudirty="+menudirty);
	  boolean maskdirty=maskOperation(mpan.par,1); 	
	  essdeb.traceln(4,"saveFieldsChanges 2maskdirty="+maskdirty);
	  if(menudirty || maskdirty)
	  {
		// One question covers both masks. Cancel is offered only with withcancel. Any answer other
		// than yes or no, closing the dialog included, sets ret[0] to false and keeps the
		// clipboard.
		response=showEssConfirmDialog(getStringForKey(11252),getStringForKey(11233),withcancel ?
	   					JOptionPane.YES_NO_CANCEL_OPTION:JOptionPane.YES_NO_OPTION); 				 
	    essdeb.traceln(5,"saveFieldsChanges _____3");		
	    if(response==JOptionPane.YES_OPTION)
	    {
		  essdeb.traceln(5,"saveFieldsChanges _____4.0 YES_OPTION");		
		  if(menudirty)
		  {
			essdeb.traceln(4,"saveFieldsChanges _____4.1 SAVE_MENU");		
		  	essTypes.saveNewParam(this,null,mpan.mpar);
			ret[1]=false;
		  }
		  if(maskdirty)
		  {
			essdeb.traceln(4,"saveFieldsChanges _____4.2 SAVE_MASK");		
		  	essTypes.saveNewParam(this,null,mpan.par);
			ret[1]=false;
		  }
		}
		else
		{
		  if(response==JOptionPane.NO_OPTION)
		  {
			essdeb.traceln(5,"saveFieldsChanges _____5.0 NO_OPTION");		
		    if(menudirty)
			{
			  essdeb.traceln(5,"saveFieldsChanges _____5.1 RESET_MENU");		
			  maskOperation(mpan.mpar,2);
			}
		    if(maskdirty)
			{
			  essdeb.traceln(5,"saveFieldsChanges _____5.2 RESET_MASK");		
			  maskOperation(mpan.par,2);
			}
		  } 
		  else
		  {
			essdeb.traceln(5,"saveFieldsChanges _____6 CANCEL_OPT");
			ret[0]=false;		
		  }
		}
	  }
  	  if(ret[0]) removeClipboard(removeall);
	  essdeb.traceln(4,"saveFieldsChanges ___END ret[0](value)="+ret[0]+
	    ", ret[1]="+ret[1]);
	  return ret;
	}

	public void sendDummyJump()
	{
		TreePath tpath;
		// Resends the selected tree node; TreePanel must exist.
		if((tpath=TreePanel.tree.getSelectionPath())==null) 
		    return;
		DefaultMutableTreeNode tnode=
			(DefaultMutableTreeNode)tpath.getLastPathComponent();
		TreePanel.tree.sendTreeMsg(null,tnode,true);
	}

	//Geaenderte Clipboard-Eintraege, die in der Mask fehlen,
	//als Kopie in die Mask uebernehmen.
	public void checkClipboard(boolean removeall)
	{
		essdeb.traceln(4,"checkClipboard ______START(removeall="+removeall+")");
		// Clean entries are skipped. A changed entry whose key is missing from the mask is cloned
		// at its place, keeps its dirty and cut-out state, and loses the bits 2 and 4 of faccess
		// before it joins both hels and mfieldvec.
		if(clboard==null) return;
		essdeb.traceln(4,"checkClipboard __clboard.size="+clboard.size());
		int i;
		essFPar tmp=null;
		for(i=0;i<clboard.size();i++)
		{
		  tmp=(essFPar)clboard.get(i);
		  essdeb.traceln(4,"checkClipboard _tmp:"+tmp.sprint());
		  if(!tmp.isdirty())
		  {
		    essdeb.traceln(4,"checkClipboard not_tmp.isdirty =>CONTINUE");
			continue;
		  }  
		  essFPar twin=(essFPar)mpan.par.hels.get(tmp.key_num);
		  if(twin==null)
		  {
			essdeb.traceln(4,"checkClipboard _twin==NULL");
		    essdeb.traceln(4,"checkClipboard _elements.add(tmp): "+tmp.print());
		    essFPar clone=tmp.parclone(tmp.place);
		    clone.cutout=tmp.cutout;
		    essdeb.traceln(4,"checkClipboard set_isdirty=>true");
			   clone.setdirty(tmp.isdirty());
			   //Zugriffsrechte der Kopie einschraenken
		       clone.faccess&=~6;
			   mpan.par.hels.put(clone.key_num,clone);
		   	   mpan.par.mfieldvec.add(clone);
			}
		  }
		}

	//Clipboard leeren; ohne removeall bleiben ausgeschnittene Eintraege erhalten
	public void removeClipboard(boolean removeall)
	{
		essdeb.traceln(4,"removeClipboard ___START (removeall="+removeall+")");
		if(clboard==null) return;
		// A new list replaces the old one rather than clearing it, so code holding the old list
		// keeps its entries.
		if(removeall)
		{
			clboard=new ArrayList<>(10);
		}
		else
		{
			essdeb.traceln(4,"removeClipboard __clboard.size(old)="+clboard.size());
			essFPar par=null;
			ArrayList newv=new ArrayList<>(10);
			for(int i=0;i<clboard.size();i++)
			{
				par=(essFPar)clboard.get(i);
				if(par.cutout) newv.add(par);
			}
			clboard=newv;
			essdeb.traceln(4,"removeClipboard __clboard.size(new)="+clboard.size());
		}
	}
		
	//operation: 1=auf Aenderung pruefen, 2=zuruecksetzen, 3=duplizieren
	private boolean maskOperation(essMPar mpar,int operation)
	{
		// Null masks give false. Operation 1 returns true at the first dirty field, while
		// operations 2 and 3 always give false. Resetting also clears the dirty flag and sets
		// frtype to -1, except for type 10016.
		if(mpar==null) return false;
		int
		  size=0
		  ;
		essFPar
		  par=null;
		
		boolean ret=false;
		
		size=mpar.mfieldvec.size();
		for(int i=0;i<size;i++)
		{
			par=(essFPar)mpar.mfieldvec.get(i);
			if(operation==1)
			{
			  essdeb.traceln(8,"maskOperation __ISDIRTY");
				if(par.isdirty()) 
				{
			  	  essdeb.traceln(3,"maskOperation __ISDIRTY par: "+par.sprint());
	   			  return true;
				}
			}
	   		else
			{
			  if(operation==2)
			  {
				essdeb.traceln(8,"maskOperation __RESET");
				par.resetParams();
				par.setdirty(false);
				if(par.ttype!=10016)
				  {
					  par.frtype=-1;
				  }	
			  }
			  else  
			  {
				if(operation==3)
				{
					essdeb.traceln(8,"maskOperation __DUPLICATE");
					par.duplicateParams();
				}
				else
				  essdeb.traceln(8,"maskOperation UNKNOW_Operation");
			  }
			}
		}
		return ret;
	}

	/**
	 * Parameter aller Felder duplizieren.
	 */
	public void duplicateAllParams()
	{
		essdeb.traceln(5,"duplicateAllParams _______ START");
		// Duplicates the parameters of the mask fields, then those of the menu mask.
		if(mpan==null) return;
		maskOperation(mpan.par,3);
		maskOperation(mpan.mpar,3);
	}
	
	/**
	  * Skalierte Groesse der Mask.
	  */
	public Rectangle getMaskBounds()
	{
		// x 3 and y 0, with columns and maskrows scaled by curscale.
		return new Rectangle(
			3,
			0,
			columns*curscale/100,
			maskrows*curscale/100);
	}
	
	/**
 	  * Groesse der Errorline.
	  */
	public Rectangle getErrBounds(boolean noscale)
	{
		// Not scaled: columns wide and one row of rowhei high.
		Rectangle rec=new Rectangle(
		  0,0,
		  columns,
		  rowhei);
		essdeb.traceln(9,"getErrBounds "+
		   ""+ "return:"+rec);
		return rec;
	}
	
	/**
	 * Aktuelles Fenster setzen.
	 */
	public void setActivWindow(Window win)
  	{
  		if(apl==null) return;
  		// Records win as the applet's current frame, or null when it is not an essFrame.
  		if(win!=null && win instanceof essFrame)
   		   apl.frm=(essFrame)win;
  	    else
   		   apl.frm=null;
	}
  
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
    // Question dialog with the help.gif icon; the JOptionPane result is returned.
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
    // Error dialog with the error.gif icon and a single default button; modal and waitLock are
    // passed through.
    return showEssDialog(c, strmsg, title, "error.gif",
                         JOptionPane.DEFAULT_OPTION,
                         JOptionPane.ERROR_MESSAGE, modal, waitLock);
  }

  public int showEssDialog(Component c, String strmsg,
                            String titleBar, String errICO,
                            int optType, int disType,
                            boolean modal, Object waitLock) {
    // An empty title becomes the frame title while apl is set. The icon is loaded from images/,
    // and the text uses a bold mask font when one exists.
    ImageIcon icon = null;
    String title = titleBar;
    if (apl != null && (titleBar == null || titleBar.length() == 0))
      title = getTitle();
    if (errICO != null)
      icon = essTypes.iconFromHash(this, "images/" + errICO, null, true, true);
    return essTypes.showEssOptionDialog(c, strmsg, title, optType, disType,
                           icon, null, null, maskFont != null ? maskFont.deriveFont(Font.BOLD) : null,
                                        modal, waitLock);
  }

//-----------------------------------------------------------

  public essField getMaskFO() {
    // The mask's focused field, or null without a mask.
    if(mpan.par!=null)
      return((essField)mpan.par.focusedObj);
    else
      return(null);

  }

  public essField getFirstMaskField() {
    // Scans the mask fields from last to first, skipping type 10016 and fields that are not
    // focusable, attached and visible. An ftype 45 field wins at once. Otherwise a field replaces
    // the candidate only when it is both at or above it and at or left of it. So fields at (10,5),
    // (20,5) and (5,8), in that order, give (5,8); on equal positions the earlier index wins.
    essFPar tmp;
    essFPar first = null;
    if(mpan.par!=null && mpan.par.mfieldvec!=null) {
      int size=mpan.par.mfieldvec.size();
      ArrayList tarr = mpan.par.mfieldvec;
      try {
        for(int i=size-1;i>=0;i--) {
          tmp=(essFPar) tarr.get(i);

          if(tmp.ttype==10016)
            continue;

          if(tmp.isFocusable&&tmp.obj!=null&&tmp.obj.getParent()!=null&&tmp.obj.isVisible()) {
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

    // Outside edit status only: closes the focused field's pulldowns, then sends the field when
    // isFocusFreeForSend allows; for a submask it saves table settings and cell changes instead.
    if(!editStatus) {
    	essField fo = getMaskFO();
      if(fo!=null&&fo.par!=null) {
        essdeb.traceln(1,"closeAllPD");
      	fo.closeAllPD(false);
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
    // Stores the focused table's selected row, converted with dataIndToPos, in the field and
    // clears par.selectedRow; makeevent drops type-10015 row actions while selectedRow is null.
    essField fo=getMaskFO();
    if(fo!=null&&fo.par!=null) {
      if(fo.tar instanceof essTable) {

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
    // Needs mpan.par.
    if(par.frmname!=null) {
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
    // Tests the frames in the enumeration order of the frames table. The first that fully contains
    // fpar gives its name to fpar.frmname, and true is returned.
    boolean ret=false;
    essFPar ftmp=null;

    Enumeration en=mpan.par.frames.elements();
    while(en.hasMoreElements()) {
      ftmp=(essFPar)en.nextElement();

      if(essTypes.hasFullIntersection(this,fpar,ftmp,flakt)==true) {

        essdeb.traceln(4,"inFrame __hasFullIntersection==TRUE");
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
    // A missing key without a fallback string gives the key as text: 11252 yields "11252".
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
    // menubar.mview must exist whenever menubar does.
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
    // The tree is filled by the creator when one exists, and the list starts with no data. Each
    // call replaces the previous panel of that kind.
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
    // Uses the frame font for both fonts, or a plain 12-point apl.jfname font when there is none;
    // deffont and maskFont are then the same object.
    deffont = getFont();
    
    essdeb.traceln(3,"initDefFont deffont: " + deffont);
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


    // Modal calculator shown on top of field, with the two options Übernehmen and Verwerfen; the
    // first writes the result into the field. The button and option-pane fonts are set globally to
    // the touch font size for the dialog and put back afterwards.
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
    
    UIManager.put("Button.font", f);
    UIManager.put("OptionPane.font", f);

    int result = JOptionPane.showOptionDialog(field, message, title,
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.PLAIN_MESSAGE,
                                              null, options, options[0]);

    if(result==0) { ixcalc.taketofield(); }
    UIManager.put("Button.font", orgfont);
    UIManager.put("OptionPane.font", orgfont);
  }
  
  /**
   * Shows the calculator window, creating it on first use.
   */
  public void showCalculator(String ttl) {
    // One window, created on first use; its content is cleared only when it was not showing.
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

    if (!wincalc.isShowing()) {
      essdeb.traceln(9,"showCalculator calc.cleanAll");
      calc.clearAll();
    }

    wincalc.pack();
    wincalc.show();
  }
  public void showCalendar() {
    essdeb.traceln(4,"showCalendar __START");
    // One window, created on first use. If it was not showing, its date comes from the field
    // behind the focused editor, else the focused field, else a default, and it takes focus.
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

    // Edits the field text in the configured EDITOR. It needs a field with bit 2 of faccess, write
    // permission and a temp directory. The text is written in the platform default encoding; after
    // a write error the temp file is deleted and nothing starts.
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

        os.write(jtcom.getText().getBytes());
      }
      catch(IOException ioe) {
        essdeb.traceln(3, "showEditor bei write EXCEPTION:"+ioe);
        essdeb.exceptionstack(3,ioe);
        try { os.close();
          if(tmpfile!=null)tmpfile.delete();}
        catch(Exception e){essdeb.traceln(3, "showEditor bei close EXCEPTION_1:"+ioe);}
        essdeb.traceln(3, "showEditor BREAKED tmpfile.exists=" + (tmpfile!=null ? tmpfile.exists() : false) );
        return;
      }
      try { os.close();}catch(Exception e){essdeb.traceln(3, "showEditor bei close EXCEPTION_2:"+e);}

      // The command line is the configured editor command, a space, then the canonical path of the
      // temp file holding the field text; the process controller receives the file and the field
      // as well. It waits for the editor; meanwhile the timer takes each save of the file into
      // the field every EDITORDELAY ms.
      url = mimeeditor.trim() + " " + url;
      essdeb.traceln(3, "showEditor url[" + url + "]");
      proc=new essProcController(this, tmpfile, ef, url , 1, "");
      proc.edtimer=new Timer(fhelp.getIntPar("EDITORDELAY"), proc.new editorActionListener(proc));
      proc.edtimer.start();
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
    // Under syncer: empties the queue, resets the check-edit flag and sets syncval to 0, so
    // dosyncer lets events run while the queue stays empty.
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
    /**
     * While a process controller runs, presses only beep. In edit status they are left to their
     * normal path.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    
      essdeb.traceln(3,"gpMouseListener mousePressed __START");
      Component c;


      if(procContrRun!=null) {
        essdeb.traceln(3,"gpMouseListener mousePressed procContrRun");
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      if(!editStatus) {
        essdeb.traceln(9,"gpMouseListener mousePressed NO_EDIT_STATE");

        // The component under the glass pane is found in the layered pane; for a JButton, such as
        // a scroll-bar arrow, its parent is tested.
        Component dc = getDeepComponent(e);
        essdeb.traceln(3,"gpMouseListener mousePressed DeepestComponent:" +
                        essdeb.clname(dc));
        if (dc instanceof JButton) {
          c = dc.getParent();
          essdeb.traceln(3,"gpMouseListener mousePressed DeepestComponent.parent:" +
                          essdeb.clname(c));
        }
        else
          c = dc;
        essdeb.traceln(3,"gpMouseListener mousePressed c:" + essdeb.clname(c));
        // A table scroll bar whose table has an altimer gets a copy with click count 99 that
        // makeevent sends straight to it; the original press is consumed.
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

        // dosyncer returns true at once while a child is open, so nothing is queued then.
        dosyncer(e);
        e.consume();
        return;
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Releases skip the altimer test: any scroll bar gets the copy with click count 99.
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

      // Drags are never queued; they are only forwarded to the tree or menu bar while a child is
      // open.
      if(editStatus) return;
      Component dc = getDeepComponent(e);
      dispatchForwards(e, dc);
    }

    Component getDeepComponent(MouseEvent e) {
      // Deepest layered-pane component at the glass-pane point.
      Point p=SwingUtilities.convertPoint(gp,e.getPoint(),lp);
      return SwingUtilities.getDeepestComponentAt(lp, p.x, p.y);
    }

    boolean dispatchForwards(MouseEvent e, Component dc) {
      // While a child frame is open and the tree is shown, presses inside the tree's scroll area,
      // and on labels in the menu bar, are sent straight to the component under the pointer in its
      // own coordinates. Returning true then stops the caller.
      essdeb.traceln(3,"gpMouseListener dispatchForwards __START");
      boolean ret = false;
      if ((chfrm!=null) && (dc != null) && (treeState())&&TreePanel!=null) {
        essdeb.traceln(3,"gpMouseListener dispatchForwards dc:" +
                        essdeb.clname(dc));
        Point ep = e.getPoint();
        essdeb.traceln(3,"gpMouseListener dispatchForwards ep:" + ep);
        Rectangle cRec=TreePanel.scpanel.getBounds();
        essdeb.traceln(3,"gpMouseListener dispatchForwards cRec:" + cRec);
        Point cPoi=SwingUtilities.convertPoint(TreePanel.scpanel,cRec.getLocation(),gp);
        essdeb.traceln(3,"gpMouseListener dispatchForwards cPoi:" + cPoi);

        if ((ep.x >= cPoi.x) && (ep.x < cPoi.x+cRec.width) && (ep.y >= cPoi.y) && (ep.y < cPoi.y+cRec.height)) {
          essdeb.traceln(3,"gpMouseListener dispatchForwards in_tree");
          ret = true;
        }
        else if(menubar!=null) {
          cRec=menubar.getBounds();
          cPoi=SwingUtilities.convertPoint(menubar,cRec.getLocation(),gp);

          if ((ep.x >= cPoi.x) && (ep.x < cPoi.x+cRec.width) && (ep.y >= cPoi.y) && (ep.y < cPoi.y+cRec.height)) {
            essdeb.traceln(3,"gpMouseListener dispatchForwards in_menubar");
            if(dc instanceof essLabel)
              ret = true;
          }
        }

        if (ret) {
          Point p=SwingUtilities.convertPoint(gp,ep,dc);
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
    // True when any menu of the bar has its popup open.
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
    // Stores {field, component, header} under a mask number: the field's tabHeader when no header
    // is given, or the hvalue of a tNodeHeader. Other header types, or a tNodeHeader without
    // hvalue, store nothing. A later call for the same number replaces the entry.
    essdeb.traceln(4,"toTablesHash __START jcomp:" + essdeb.clname(jcomp) + " header:" + essdeb.clname(header));
    
    Integer hkey = null;
    if(field.par==null) return;
    if(field.par.tabHeader==null&&header==null) return;
    
    if(header==null) {
      hkey = new Integer(field.par.tabHeader.maskNummer);
      header=field.par.tabHeader;
    }
    else if(header instanceof tNodeHeader){
      tNodeHeader tnh=(tNodeHeader)header;
      if(tnh.hvalue!=null)
        hkey = new Integer(tnh.hvalue.maskNummer);
    }
    
    essdeb.traceln(4,"toTablesHash hkey[" + hkey + "]");
    
    if(header!=null && hkey!=null) { 
      essdeb.traceln(3,"toTablesHash NEW_KEY");
      hashTables.put(hkey, new Object[] {field, jcomp, header});
    }
  }

public Object showLocalFileChooser(File curdir,String title,String buttonText,int fsMode,boolean disableNewFolder)
{
  // Opens a modal local chooser. It returns the File[] chosen, or else the string OK, which
  // loadupFile ignores.
  essdeb.traceln(1,"showLocalFileChooser __START disableNewFolder="+disableNewFolder);
  essFileChooserDialog fc = new essFileChooserDialog(this,this,1,false);
  fc.setModal(true);
  Object fcret = fc.showFileChooser(this);
  fc = null;
  if (fcret instanceof File[])
    return fcret;
  return "OK";
}

public void loadupFile(Object file,String fAbsName,String fName,int state,boolean manualupload)
{
  // Uploads one file. A String argument, such as the chooser's OK, ends at once. A File is
  // validated, and its name and canonical path replace fName and fAbsName. A failed upload is
  // listed in fflist with state 1 for a retry, unless already listed. Messages appear only for
  // manual uploads, prefixed with "File <path> : ".
  String msg = null;
  if (file instanceof String)
  {
    essdeb.traceln(3,"loadupFile BREAK file:"+file);
    return;
  }
   
  if (file instanceof File)
   {
    msg = essTypes.isValidFile((File)file,false);
    if (msg == null)
    {
      try
      {
        fName = ((File)file).getName();
        fAbsName = ((File)file).getCanonicalPath();
      } 
      catch (IOException ioex) 
      { 
        essdeb.traceln(3,"loadupFile getCanonicalPath EXCEPTION: "+ioex); 
      }
    }
  }

  essdeb.traceln(3,"loadupFile fName["+fName+"] fAbsName["+fAbsName+"]");

   if (fAbsName != null && fName != null)
  {
    if (!essTypes.loadup(apl,this,fAbsName,fName,state,manualupload,((file instanceof essFileChooser) ? (essFileChooser)file : null),false,""))
    {
      essdeb.traceln(3,"loadupFile loadup FAILED manualupload="+manualupload);
      msg = "upload failed.";
      if (!fflist.containsKey(fAbsName))
        fflist.put(fAbsName,new invalidFile(fAbsName,1)); // to upload again
    }
  }
  else if (msg == null)
  {
    essdeb.traceln(3,"loadupFile loadup INVALID file names");
    msg = "Invalid upload file name.";
  }
   
  if (msg != null && manualupload)
  {
    if (fAbsName != null)
      msg = "File <"+fAbsName+"> : "+msg;
    essTypes.showmsg(null,msg,"File upload error",1);
  }   
}

void copyFileAction(String title)
{
  // The copy dialog is created once and reused.
  if (fcpd == null)
    fcpd = new essFileCopyDialog(this);
  fcpd.setTitle(title);
  fcpd.showFileChooser(this);
}

void uploadFileAction(String title,String btext,boolean toarchive)
{
  // Clears the error field, then uploads each chosen file when toarchive is set.
  essTypes.initErrorField(this,null,-1);
  Object retobj = showLocalFileChooser(null,title,btext,0,true);
  essdeb.traceln(1,"uploadFileAction: "+retobj);
  essdeb.traceln(1,"uploadFileAction toarchive: "+toarchive);
  if (toarchive && retobj instanceof File[])
  {
    File[] fls = (File[])retobj;
    for (int i = 0;i < fls.length;i++)
    {
      essdeb.traceln(1,"uploadFileAction toarchive ["+i+"] file:"+fls[i]);
      if (fls[i] != null)
        loadupFile(fls[i],null,null,0,true);
    }
  }
}

public  boolean movefile(String curfile)
{
  // Renames curfile into movedir under the same name. Returns false when movedir is unset, the
  // file is missing, movedir has no canonical path or the rename fails.
  essdeb.traceln(4,"movefile __START["+curfile+"]");
  boolean ret = false;
 String movedirname = null;
 File ff = null,nf = null;

  if (movedir != null)
  {
    ff = new File(curfile);
    if (ff.exists())
    {
      try 
      {
        movedirname = movedir.getCanonicalPath();
      }
      catch (IOException ioex) 
      { 
        essdeb.traceln(3,"movefile EXCEPTION:"+ioex);
        movedirname = null;
      } 
      if (movedirname != null)     
      {
        essdeb.traceln(9,"movefile movedirname["+movedirname+"]");
        if (!movedirname.endsWith(essTypes.filesep))
          movedirname += essTypes.filesep;
        nf = new File(movedirname+ff.getName());
        ret = essTypes.renameto(ff,nf);
      }
    } 
  }

  essdeb.traceln(9,"movefile ff["+ff+"].exists="+(ff != null ? (ff.exists() ? "true" : "false") : "NULL"));
  essdeb.traceln(9,"movefile moved="+ret+" nf["+nf+"].exists="+(nf != null ? (nf.exists() ? "true" : "false") : "NULL"));
  
  return ret;
}

void initUploadDirs()
{
  // Needs write permission and both UPLOADDIR and MOVEDIR. Separators are appended, the upload
  // directory must exist and be readable, and the move directory must exist and be writable;
  // otherwise both are set to null. The timer starts whenever both names are set, and checkupload
  // then does nothing while uploaddir is null.
  essdeb.traceln(3,"initUploadDirs __START");
  if (apl == null || apl.writeperm <= 0)
    return;
    
  String uldirname = fhelp.getStrPar("UPLOADDIR");
  String mvdirname = fhelp.getStrPar("MOVEDIR");
  
  essdeb.traceln(3,"initUploadDirs uldirname=["+uldirname+"] mvdirname["+mvdirname+"]");
  
  if ((uldirname != null && uldirname.length() > 0) &&
       (mvdirname != null && mvdirname.length() > 0))
  {
    try
    {
      if (!uldirname.endsWith(essTypes.filesep))
        uldirname = uldirname + essTypes.filesep;
      uploaddir = new File(uldirname);
      if (!uploaddir.exists())
        throw new Exception(uploaddir.getName()+" not exists");
      if (!uploaddir.canRead())
        throw new Exception(uploaddir.getName()+" can not write");
      if (uploaddir != null)
      {
        if (!mvdirname.endsWith(essTypes.filesep))
          mvdirname = mvdirname + essTypes.filesep;
        movedir = new File(mvdirname);
        if (!movedir.exists())
          throw new Exception(movedir.getName()+" not exists");
        if (!movedir.canWrite())
          throw new Exception(movedir.getName()+" can not write");
      }
      
      fflist.clear();
      ulfiles.clear();
    } 
    catch (Exception ue)
    {
      essdeb.traceln(3,"initUploadDirs loaddirs EXCEPTION:"+ue);
      uploaddir = null; movedir = null;
    }       
  
    essdeb.traceln(3,"initUploadDirs uploaddir ["+uploaddir+"]");
    essdeb.traceln(3,"initUploadDirs   movedir ["+movedir+"]");

    checkUploadTimer = new Timer(fhelp.getIntPar("CHECKDELAY"),
                        new ActionListener() 
                          { public void actionPerformed(ActionEvent e){ checkupload(); } });
    checkUploadTimer.start();
  } 
  else
   essdeb.traceln(3,"initUploadDirs INVALID VALUE uldirname["+uldirname+"] mvdirname["+mvdirname+"]");
}

public void checkupload()
{
  essdeb.traceln(3,"checkupload __START");
  String ufname = null;
  invalidFile invf = null;

  File fs[] = null;

   if (uploaddir != null && mpan != null && mpan.olduid >= 0)
   {
     fs = uploaddir.listFiles();
     essdeb.traceln(3,"checkupload fs.length="+(fs != null ? fs.length : -1));
     if (fs != null)
     for (int i = 0;i < fs.length;i++)
     {
       if (!fs[i].isFile())
       {
         essdeb.traceln(3,"checkupload notFile["+fs[i]+"]");
         continue;
       }
       try 
       {
         ufname = fs[i].getCanonicalPath();
       }
       catch (IOException ioex) 
       { 
         essdeb.traceln(3,"checkupload EXCEPTION: "+ioex);
         continue;
       } 
      
       invf = (invalidFile)fflist.get(ufname);       
       if (invf != null)
       {
         essdeb.traceln(3,"checkupload invf FOUND attdelay="+attdelay);
         if (System.currentTimeMillis() - invf.tst <= attdelay)
         {
           essdeb.traceln(3,"checkupload invf FOUND DELAY<attdelay");
           continue;
         }
         if (invf.todo == 2) // to move
         {
           essdeb.traceln(3,"checkupload invf to_move");
           if (movefile(ufname))
           {
             essdeb.traceln(3,"checkupload invf to_move OK");
             fflist.remove(ufname);
             continue; // next file
           }
           essdeb.traceln(3,"checkupload invf to_move FAILED");
           invf.tst = System.currentTimeMillis();
           continue;
         }
         if (invf.todo == 3) // to delete
         {
           essdeb.traceln(3,"checkupload invf to_delete ufname["+ufname+"]" );
           continue;
         }  // else - state == to_upload
         essdeb.traceln(3,"checkupload invf to_upload");
         invf.todo = 3;
       }
       
       essdeb.traceln(3,"checkupload call loadupFile: "+ufname);
       essdeb.traceln(3,"checkupload call loadupFile2: "+fs[i].getName());
       loadupFile(null,ufname,fs[i].getName(),0,false);
     }
   }

  essdeb.traceln(3,"checkupload __END");
}

public void movefirstfile(int resp)
{
 int invalState = 0;

  // Handles the answer for the oldest pending upload in ulfiles; resp 0 means success. A chooser
  // upload (invalidFile) gets a status message. A polled file is moved on success, and fflist
  // records what is left: 2 to retry the move, 3 when there is no movedir, 1 to upload again after
  // a failure.
  essdeb.traceln(3,"movefirstfile __START resp="+resp+" movedir["+movedir+"] ulfiles.size="+ulfiles.size());
  if (ulfiles.size() > 0)
  {
    String ximsg = "";
    Object obj = ulfiles.get(0);
 
    essdeb.traceln(3,"movefirstfile obj:"+essdeb.clname(obj));
    ulfiles.remove(0);
 
    invalidFile invf = null;
    if (obj instanceof invalidFile)
    {
      invf = (invalidFile) obj;
      if (resp == 0)
      {
         if (invf.fich != null)
           invf.fich.updateAfterSuccess(invf);
         invalState = 3;
         ximsg = "Upload successful";
      }    
      else
      {
        ximsg = "Upload failed";
        invalState = 1;
      }
      
      ximsg += ":\n  source file<"+invf.name+">\n  target file<"+invf.tname+">";
      
      essTypes.showmsg(null,ximsg,"File upload status",invalState,invf.fich == null,
          invf.fich != null ? invf.fich.parent.chs : null, true);
    }
    else 
    {
      String filename = (String)obj;  
          
      if (resp == 0)
      {
        if (movedir != null)
        {
          if (!movefile(filename))
          {
            essdeb.traceln(3,"movefirstfile movefile failed SET invalState essconst.TO_MV");
            invalState = 2;
          }
        }
        else
        {
          essdeb.traceln(3,"movefirstfile movedir is NULL SET invalState essconst.TO_DL");
          invalState = 3;
        }
      }
      else
      {
        essdeb.traceln(3,"movefirstfile resp>0 SET invalState essconst.TO_UL");
        invalState = 1;
      }
  
      if (invalState > 0)
      {
        essdeb.traceln(3,"movefirstfile fflist.put["+filename+"] invalState="+invalState);
        fflist.put(filename,new invalidFile(filename,invalState));
      }
    }
  }
}

Object[][] getinfo()
{
  essdeb.traceln(3,"essFrame getinfo __START");
  Vector list = new Vector();
  return fhelp.getInfoData(list);
}

public void MaySended(boolean state)
{
  // The only writer of maySended.
  essdeb.traceln(4,"MaySended __START("+state+")["+childmasknum+"]");
  maySended = state;
}

public void readRemoteConf(String essusname,String esswplace)
{

  // Reads the MIME configuration from APPLET_MIMECGI. A relative value is made absolute against
  // applet_codebase and stored back. The OS user, the user, the workplace and the OS name are
  // appended, each encoded in ISO-8859-15 and preceded by a question mark. At most 10240 bytes are
  // read, a watchdog closes the socket after 10 seconds, and the text is parsed at priority 5. On
  // success fhelp is marked valid; on failure the socket is closed and an error dialog shown.
  if (apl == null)
  {
    essdeb.traceln(3,"readRemoteConf BREAK apl=NULL");
    return;
  }
  String mimeurlstr = fhelp.getStrPar("APPLET_MIMECGI");

  essdeb.traceln(3,"readRemoteConf __START mimeurlstr["+mimeurlstr+"] "+
                   "osUserName["+apl.osUserName+"] essusname["+essusname+"] "+
                   "esswplace["+esswplace+"] osName["+essTypes.osName+"]");

  String newurlstr = "";
  if (mimeurlstr == null)
  {
    essdeb.traceln(3,"readRemoteConf BREAK mimeurlstr=NULL");
    return; 
  }

  String exmsg = "";
  Exception rete = null;
  String line = null, page = "", tmppar ="";
  BufferedReader in = null;
  boolean ret = false;
  Thread timer = null;
  InputStream input = null;
  
  byte[] readBuffer = new byte[10*1024],b = new byte[1024];
  int i = 0, k = 0;
 
 try 
  {

    if (!mimeurlstr.startsWith("htt"))
    {
      if (mimeurlstr.startsWith("/"))
      mimeurlstr = mimeurlstr.substring(1);

      mimeurlstr = apl.applet_codebase+mimeurlstr;
      
      fhelp.setValue("APPLET_MIMECGI",mimeurlstr,fhelp.getPrio("APPLET_MIMECGI"));
   }
    
    newurlstr = mimeurlstr +"?"+
           URLEncoder.encode(apl.osUserName,"ISO_8859-15")+"?"+
           URLEncoder.encode(essusname,"ISO_8859-15")+"?"+
           URLEncoder.encode(esswplace,"ISO_8859-15")+"?"+
           URLEncoder.encode(essTypes.osName,"ISO_8859-15");

    essdeb.traceln(3,"readRemoteConf newurlstr["+newurlstr+"]");
    apl.esock.openConnection(newurlstr,null,-1);
 
    essdeb.traceln(3,"readRemoteConf esock: "+apl.esock);
    input = apl.esock.getInputStream();
    essdeb.traceln(3,"readRemoteConf DataInputStream=="+input);
    // closes the connection if reading takes longer than 10 seconds
    timer = new Thread()
    {
       public void run()
         {
            try 
            {
            essdeb.traceln(3,"readRemoteConf timer run before sleep");
              sleep(10000);
            essdeb.traceln(3,"readRemoteConf timer run after sleep isInterrupted="+isInterrupted());
              if (!isInterrupted())
              {
                essdeb.traceln(3,"readRemoteConf timer run esock.close");
                apl.esock.close();
              }
            } catch (Exception ex) { essdeb.traceln(3,"readRemoteConf timer run EXC:"+ex); }
         }
    };  
    
    timer.start();
    // Reading stops at the first chunk that would pass the buffer end: with 1024-byte chunks, 10
    // are kept and the rest is dropped.
    while ((i = input.read(b)) > 0)
    {
      essdeb.traceln(9,"readRemoteConf read i="+i);
      if (k+i > readBuffer.length)
      {
         essdeb.traceln(3,"readRemoteConf read BREAK mime to long i="+i+" k="+k+" b.length="+readBuffer.length);
        break;
      }
      
      System.arraycopy(b,0,readBuffer,k,i);
      k += i;        
    }
    if (timer.isAlive() && !timer.isInterrupted()) // read finished, stop waiting
    {
      essdeb.traceln(3,"readRemoteConf readed timer.interrupt_1");
      timer.interrupt();
    }

    essdeb.traceln(3,"readRemoteConf readed k="+k);
    // An empty answer counts as a connection failure.
    if (k <= 0) 
      throw new EssConnectionException("Empty file was received."); 

    essdeb.traceln(4,"readRemoteConf file:"+new String(readBuffer,0,k));
    ByteArrayInputStream bais = new ByteArrayInputStream(readBuffer,0,k);
    InputStreamReader isr = new InputStreamReader(bais);
    ret = fhelp.readConf(isr,null,5);
    apl.esock.close();
  } 
  catch (EssConnectionException ece) 
  {
    exmsg = "from url<"+newurlstr+">"; rete = ece; 
  } 
  catch (MalformedURLException mfe) 
  {
    exmsg = "Invalid URL <"+mimeurlstr+">"; rete = mfe;
  }
  catch (Exception e) 
  { 
    rete = e;
    exmsg = "from url<"+mimeurlstr+">";
  }

  // Stops the watchdog on the error path as well.
  if ((timer != null) && timer.isAlive() && !timer.isInterrupted())
  {
    essdeb.traceln(3,"readRemoteConf readed timer.interrupt_2");
    timer.interrupt(); // on error, stop waiting
  }

 if (rete != null)
 {
   try { apl.esock.close(); } catch (Exception ce) { essdeb.traceln(3,"readRemoteConf close EXC:"+ce); }
   exmsg = "Cann not read remote mimeconfic for:"+
           "\nosUserName="+apl.osUserName+
           "\nessUserName="+essusname+
           "\nessWorkPlace="+esswplace+
           "\nosName="+essTypes.osName+"\n"+
           exmsg + "\n\n" + 
           (rete.getMessage() != null ?
            rete.getMessage() : rete.toString());
          
   javax.swing.JOptionPane.showConfirmDialog(null,
                                             exmsg,
                                             (apl.applet_title != null ? apl.applet_title : "Ess error message"), // titel
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE );

   essdeb.traceln(3,"readRemoteConf EXC: "+exmsg);
   essdeb.exceptionstack(3,rete);
   ret = false;   
 }
 else
   fhelp.invalid = false;

  essdeb.traceln(3,"readRemoteConf __END ret="+ret);
}

public void windowActivated(WindowEvent e) 
  { 
    // With a visible child, the child is brought to the front and nothing else happens. Outside
    // edit status, and with no menu popup open, focus is restored later on the event thread: to
    // the goto dialog if it is visible, else to the panel when no child is open. The frame then
    // becomes the applet's current frame.
    essdeb.traceln(3,"essFrame WindowListener windowActivated __START");
    if (chfrm != null && chfrm.isVisible())
    { 
      essdeb.traceln(3,"essFrame WindowListener windowActivated chfrm.toFront");
      chfrm.toFront();  
      return; 
    }
    if (!editStatus)
    {
     if (notblocked && !isMenuBarPopupVisible())
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            if (gotodi != null && gotodi.isVisible())
            {
              essdeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable gotodi");
              gotodi.tf.requestFocus();
            } 
            else if (chfrm == null)
            {
              essdeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable setFocusInPanel");
              setFocusInPanel();
            }
          }
       });
       notblocked = true;
    }
    if (apl != null)
      apl.frmaktiv = true;
    setActivWindow(this);
  }

public void windowClosing(WindowEvent event)
  {
    // A child with its own child ignores closing. Otherwise changes are saved or discarded without
    // a cancel choice, and the session is stopped.
    essdeb.traceln(3,"essFrame WindowListener windowClosing __START");
      if (chfrm != null && prfrm != null) return;
      
      saveFieldsChanges(true,false);
      stop(null,3); 
  }

public void windowDeactivated(WindowEvent e)
{
 // Hides the focus border and stores the selected table row.
 essdeb.traceln(3,"essFrame WindowListener windowDeactivated __START");
 
 setFocusBorderState(false);
 saveSelectedRow();
}


public void windowDeiconified(WindowEvent e) 
{
}

public void windowIconified(WindowEvent e) 
{ 
  // Stores the selected row; a child frame is put back to normal state straight away when the
  // platform supports it.
  essdeb.traceln(3,"essFrame WindowListener __windowIconified");

  saveSelectedRow();

  if (prfrm != null  &&
      Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.NORMAL))
    setExtendedState(Frame.NORMAL);
}

public void windowOpened(WindowEvent e) {}
public void windowClosed(WindowEvent e) {}

}
