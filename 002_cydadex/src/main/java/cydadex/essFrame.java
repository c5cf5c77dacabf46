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

public class essFrame
  extends JFrame
  implements WindowListener
{
  essWindowStateListener winstatelis = null;
  Rectangle maxrec = null;
  boolean dimcomp = false;
  public int xxlastaction = -1;
  boolean blockCursor = false;
  int     focdir  = -1;
  boolean runafteredit = false;
  boolean ignoreUserDefs = false;
  boolean sendedUserDefs = false;
  int[]   lastUserDefsPars = null;
  int[]   newUserDefsPars  = null;
  essBitmap globbm = null;
  boolean blockSMSReset = false;
  boolean ispentalaf  = false;
  int hDivWidth = 0;
  int vDivWidth = 0;
  int dividerSize = 10;
  int lastHdw = -1;
  int lastVdw = -1;
  int lastVisHdw = 20;
  int lastVisVdw = 60;
  essSplitPane hsplit;
  essSplitPane vsplit;
  JPanel rpane;
  long   attdelay = 450000;
  Timer  checkUploadTimer;
  public File uploaddir;
  public File movedir;
  Vector ulfiles  = new Vector();
  Hashtable fflist= new Hashtable();
  essHelpers fhelp;
  essHolidayCalculator fhc = null;
  Point frm_location = null;
  Dimension orgmskdim= new Dimension(0,0);
  public int  isCheckEditEventInvoked = 0;
  public int  cgid = 0;
  JButton fbt = new focButton();
  /**
   * Distinct Integer instances serve only as monitor objects; their values carry no meaning for
   * locking.
   */
  Object pcsyncher = new Integer(4);
  Object ausyncher = new Integer(5);
  public  Rectangle lrec  = new Rectangle(0,0,0,0);
  public  boolean movelock= false;
  public essFPar procContrRun;
  public boolean   nosetsize  = false;
  public boolean   notblocked = true;
  public boolean   showtaerror= false;
  public           boolean defsize = false;
  public           int snapinstep = 10;
  public           int lastaction = -1;
  public        String lastspan   = "";
  int startflag = 0;
  public int      initmenuheight = 24;
  int syncval = 2;
  Object   syncer;
  public Object   eqsyncher;
  public Object   errsyncher;
  public Object   imgsyncher = new Integer(1);
  public Object   procsyncer = new Integer(2);
  public Object   mayssyncher= new Integer(3);
  public Object   crtsyncher;
  public Vector   eq = new Vector();
  public int      focusedPanel = 1;
  public boolean  maySended    = true;
  public int      statebuff = 0;
  public boolean  breaked   = false;
  Vector evbuff = new Vector();
  public boolean  isReread    = false;
  public final essMaskPanel mpan = new essMaskPanel();
  public final JScrollPane maskSp= new JScrollPane(mpan,21,31);
  public JPanel menuPan    = new JPanel();
  public JPanel tabpdPan   = new JPanel();
  public JPanel statusPan  = new JPanel();
  public JPanel errorPan   = new JPanel();
  private AdjustmentListener spmal;
  public ArrayList clboard = new ArrayList(10);
  public final Hashtable     hashTables  = new Hashtable();
  public Hashtable           hashImages  = new Hashtable();
  public Hashtable           hashFonds   = new Hashtable(5);
  public Hashtable           hashChoos   = new Hashtable(5);
  public essCreator          cr;
  public visRunnable         visrun;
  public invRunnable  unvrun;
  public eqThread     eqth;
  public Hashtable    imgwaits;
  public Font    deffont;
  public Font    maskFont;
  public int     fontheight = 0;
  public int     fonttype   = -1;
  public int     rowhei     = 22;
  public int     frinset    = 2;
  public int     colwidth   = 7;
  public int     xraster    = 7;
  public int     yraster    = 26;
  Point posadjust = null;
  public essField           currentTimeField;
  public essField           curraudio;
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
  ViewPanel    TreePanel;
  ViewPanel    ListPanel;
  essFPar      listpar;
  JFrame  wincalc;
  JFrame  wincldr;
  essCalculator  calc;
  Calendar selectcal;
  essTerminPanel  termpanel;
  essDiagramPanel diagpanel;
  essCalendar calpanel;
  essCalendar menucldr;
  public essFormatedTextAreaWindow ftafr;
  public essMultilineTextAreaWindow mtafr;
  int maskrows;
  int columns;
  public int allrows;
  public int menurows;
  public int starows  = 0;
  public int errows   = 0;
  public int tabrows  = 0;
  public int lasttabrows  = 0;
  public int laststarows  = 26;
  public int lasterrows   = 26;
  public int connid;
  public String  title = "";
  public essApplet   apl;
  public JComponent  cont;
  public JComponent  gp;
  public JLayeredPane lp;
  public  boolean editStatus = false;
  public  int     codeMod = KeyEvent.CTRL_MASK;
  public  int     editMod = KeyEvent.SHIFT_MASK;
  public  int     breakMod = 0;
  public  int     breakCode = 0;
  public KeyStroke nextkey = KeyStroke.getKeyStroke(KeyEvent.VK_F7, codeMod, false);
  public KeyStroke helpkey = KeyStroke.getKeyStroke(63, codeMod, false);
  public KeyStroke bthelpkey = KeyStroke.getKeyStroke(63, codeMod, false);
  public int    tabMod  = KeyEvent.CTRL_MASK |
                          KeyEvent.ALT_MASK;
  standardKeyListener stKeyListener;
  essPanelFocusListener foclist;
  public TimerActionListener altimer;
  public Timer sectimer;
  public Timer scaletimer;
  private ProcNotifyThread procwatcher;
  public String language = "dummy";
  Hashtable htStrings;
  public JDialog mpb;
  int   top_gap = 0;
  boolean noscaletimer = true;
  public Dimension frdim = new Dimension(0,0);
  public Dimension lastfrdim = new Dimension(0,0);
  public Dimension orgdim = new Dimension(0,0);
  public Dimension orgbigdim = new Dimension(0,0);
  public int       lastscale = 0;
  public int       curscale = 100;
  public int       resscale = 100;
  public int       lastresscale = 100;
  boolean       lasttree = false;
  boolean       lastlist = false;
  int           lastscrmod = 2;
  public int       curscrmod = 2;
  public int       scalemode = 0;
  int           lastlook = 0;
  private final int SF = 120;
  public int sf  = SF;
  public essCalPars calp;
  public Vector jobs;
  public Vector timeitems;
  public boolean showconfmsg = true;
  public Label lb;
  boolean invalid = false;
  public int  scrollBarWidth = 16;
  public essGoToDialog gotodi;
  public boolean loginstate = true;
  public Point initloc = null;
  int fbw = 2;
  essFrame chfrm = null;
  essFrame savedchild = null;
  public essFrame prfrm = null;
  int childmasknum = 0;
  int childid = 0;
  essFocusBorder focbrd;
  Hashtable loadfiles = new Hashtable();
  Vector    dialogs = new Vector();
  static final Border lBorder = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.white);
  static final Border rBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.darkGray), BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
  static final Border lrBorder = BorderFactory.createCompoundBorder(lBorder, rBorder);
  static final Border brBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.darkGray), BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray));
  static final Border lbrBorder = BorderFactory.createCompoundBorder(lBorder, brBorder);
  Calendar nextmaskcal = null;
  boolean wasBackButton = false;

  public essFrame(essApplet a, essFrame pf, String parsStr, boolean isfirst)
  {
    super();
    apl  = a;
    prfrm= pf;
    fhc  = apl.hc;
    // The shared counter is incremented before use, so names run frame1, frame2 and so on, one per
    // frame created.
    setName("frame" + (++apl.framenumber));
    if (prfrm == null)
    {
      // A top-level frame gets its own copy of the applet's helper, bound back to this frame, so
      // parameters read here stay with this frame.
      fhelp = apl.help.Clone();
      fhelp.hfrm = this;
      if (parsStr != null && parsStr.length() > 0)
         fhelp.readparams(parsStr, 3);
    } else
    {
      // A child frame shares its parent's helper, so both see the same parameter values.
      fhelp = prfrm.fhelp;
    }
    // The saved window position comes from APPLET_GEOMETRY; it is applied at the end of
    // constructor() only when no status label exists.
    frm_location = essTypes.strToPoint(fhelp.getStrPar("APPLET_GEOMETRY"));
    addWindowListener(this);
  }

  public void startFirstFrame()
  {
    essdeb.traceln(3,"startFirstFrame __START");
    apl.stfr = this;
    // The generic status title is used when no applet title is given.
    setTitle(apl != null && apl.applet_title != null ?
             apl.applet_title :
             "Applet status");
    // A write permission of 0 labels the start as an applet, and any other value labels it as an
    // application.
    String text = (apl.writeperm == 0 ?
                   "Applet" :
                   "Application") + " starts";
    lb = new Label(text);
    // Style 1 is bold, and alignment 1 centers the text.
    lb.setFont(new java.awt.Font("Helvetica", 1, 12));
    lb.setAlignment(1);

    Container conp = getContentPane();
    conp.setLayout(new BorderLayout());
    conp.add(lb, BorderLayout.CENTER);
    // The bottom strip has 20-pixel spacers on both sides and a 270-pixel center holding a grid of
    // two rows.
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

  void constructor(int cid, URL codebase,int ccid)
  {
    maskrows = fhelp.getIntPar("applet_rows");
    menurows = fhelp.getIntPar("applet_menurows");
    errows   = fhelp.getIntPar("applet_errorrows");
    lasterrows = errows;
    tabrows  = fhelp.getIntPar("APPLET_TABPD");
    starows  = fhelp.getIntPar("APPLET_STATLINE");
    // Both the tab panel height and the row height start from the same applet_rowheight value.
    lasttabrows  = rowhei = fhelp.getIntPar("applet_rowheight");
    columns  = fhelp.getIntPar("applet_columns");
    frinset  = fhelp.getIntPar("applet_fontinsets");
    colwidth = fhelp.getIntPar("applet_colwidth");
    xraster  = fhelp.getIntPar("applet_xraster");
    yraster  = fhelp.getIntPar("applet_yraster");
    posadjust= essTypes.strToPoint(fhelp.getStrPar("APPLET_POSADJUST"));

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
    // The divider size comes from the look and feel, replacing the default of 10.
    dividerSize = UIManager.getInt("SplitPane.dividerSize");

    essdeb.traceln(3,"constructor SplitPane.dividerSize=" + dividerSize);
    scrollBarWidth        = UIManager.getInt("ScrollBar.width");

    essdeb.traceln(3,"constructor WindowConstants.DO_NOTHING_ON_CLOSE=" + (int) WindowConstants.DO_NOTHING_ON_CLOSE);
    essdeb.traceln(3,"constructor DefaultCloseOperation=" + getDefaultCloseOperation());
    // The same client property is set on the root pane again further down, after it is named.
    getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    imgwaits = new Hashtable(10);
    jobs = new Vector(10);
    // Each lock is a separate Integer instance, so these monitors never share a lock even though
    // they hold the same session id.
    crtsyncher = new Integer(apl.sessionid);
    syncer = new Integer(apl.sessionid);
    errsyncher = new Integer(apl.sessionid);
    eqsyncher = new Integer(apl.sessionid);
    cgid  = ccid;
    connid= cid;
    if (prfrm == null)
    {
      // Only top-level frames are registered under their connection id; child frames are reached
      // through their parent.
      apl.wins.put(new Integer(connid),this);
      essdeb.traceln(3,"constructor NEW_wins.size=" + apl.wins.size());
    }

    essdeb.traceln(3,"constructor" + " menurows=" + menurows +
                   ", tabrows="      + tabrows +
                   ", starows="      + starows +
                   ", maskrows="     + maskrows +
                   " errows=" + errows);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame counts as default-sized until every row and column setting has passed the checks
    // below.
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
         // The default-size flag is cleared only when rows, menu rows, error rows and columns are
         // all valid; each pass fills at most one missing value.
         defsize = false;
                  }
    essdeb.traceln(3,"constructor defsize=" + defsize);

    essdeb.traceln(7,"constructor ____0 frm.getLayout: " + getLayout());
    // With root pane checking off, add() and setLayout() on this frame act on the frame itself and
    // are not forwarded to the content pane.
    setRootPaneCheckingEnabled(false);
    winstatelis = new essWindowStateListener(this);
    addWindowStateListener(winstatelis);
    JRootPane  root = getRootPane();
    root.setName("RootPane");
    root.putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    maskFont = getFont();
    // getFont() may return null before the frame is shown, so a 12-point plain font is used
    // instead.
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
    spmal = new AdjustmentListener()
    {
      // A scroll moves the focused object on screen, so its focus border is drawn again at the new
      // position.
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        if (mpan.par != null && mpan.par.focusedObj != null)
           setfocusedborder(mpan.par.focusedObj, true);
      }
    };

    tabpdPan.setBorder(BorderFactory.createMatteBorder(0,0,2,0,Color.white));
    statusPan.setBorder(BorderFactory.createRaisedBevelBorder());
    maskSp.setBorder(lbrBorder);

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

    // Child frames lay their panels directly into the content pane. A top-level frame puts them in
    // rpane, which becomes the right side of the horizontal split, with the vertical split on the
    // left.
    if (prfrm != null)
    {
      // These panels use null layouts, so the order in which they are added sets their overlap.
      // The first added is painted on top.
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
    // The custom content pane is installed only once a session exists, or for a child frame.
    // Otherwise the status layout from startFirstFrame stays in place.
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
    // lb is set only by startFirstFrame, so the status frame keeps its own position and only mask
    // frames are moved.
    if (frm_location != null && lb == null)
       {
      essdeb.traceln(3,"CONSTRUCTOR setlocation " + frm_location);
      setlocation(frm_location);
    }
    essdeb.traceln(3,"constructor __END");
  }

  /**
   * The frame is shown first, because an extended state is applied only to a visible window. Where
   * MAXIMIZED_BOTH is not supported, the bounds are set by hand: to maxrec once it is recorded,
   * otherwise to the full screen at 0,0.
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
   * Where MAXIMIZED_BOTH is not supported, maxrec must already be set by resetMaxRec. With dimcomp
   * set, only sizes are compared, because that maxrec was built from the screen size at the origin
   * and the frame may sit elsewhere.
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
   * On the first call, maxrec is recorded. If the frame already has size d, maxrec becomes the
   * full screen and later checks compare size only. Otherwise the current bounds are taken, with a
   * copy kept in lrec. On later calls, a frame whose size equals d is put back to maxrec.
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
        // lrec gets its own Rectangle, so later changes to lrec leave maxrec alone.
        lrec = maxrec.getBounds();
      }
    }
    else if (getSize().equals(d))
      xsetbounds(this,maxrec);
  }

  /**
   * essFrame targets go through setbounds so the frame's own sizing runs. getBounds() passes a new
   * Rectangle, so the callee cannot change maxrec.
   */
  private void xsetbounds(JFrame frm,Rectangle rec)
  {
    if (frm instanceof essFrame)
       ((essFrame) frm).setbounds(rec.getBounds());
    else
       frm.setBounds(rec.getBounds());
  }

}
