/*
 * Keeps the mask area of an essFrame in step with the current essMPar in par, and draws it.
 * update() compares par with the cached "old" fields and passes only changed settings to frm and
 * its menu bar: scale, splitter widths, fonts, popup dimensions, screen mode, language, background
 * image and color, key bindings, timer items and focus border. changeScrMode() chooses between
 * normal, scaled and maximized display and may defer maximizing to the event queue. setMaskTitel()
 * builds the title label text, either the plain mask title or a path shortened with "..." to fit
 * the panel width. setFrame() must run before the other methods, since they use frm; titleObj only
 * exists after the first update().
 */
package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class essMaskPanel extends JPanel implements ImageOwner {
  private static String ident = new String("$RCSfile: essMaskPanel.java,v $\n$Date: 2012/05/25 06:52:40 $\n$Revision: 1.8 $") ;
  public essMPar        par = null;               // essMask parameters
  public essMPar        mpar = null;              // Shem of screen components
  public essField       errField = null;          // Field of the error text line
  public TitelLabel     titleObj = null;          // Title(sub)panel
  public boolean        pathState = false;        // mask titel shows path to the current mask or titel only
  public boolean        isGridVisible = false;    // shem-grid visible
  public essFieldHash   grHash = new essFieldHash();  // LAYOUT-TABLE: components group binding (includes radio-group)
  /**
   * Set in update() from par.mbgcolor or the applet_bg parameter; while it is null, update() falls
   * back to defbgcolor.
   */
  public Color          currbgc = null;           // panes background color

  /**
   * Grid lines at multiples of 100 use c100; lines at other multiples of 50 use c50, and other
   * multiples of 10 use gray.
   */
  final Color  c100 = Color.blue.darker();       // principal screen-grid color
  final Color  c50  = new Color( 0, 100, 254);   // principal screen-grid color

  /**
   * Owning frame, assigned in setFrame(); almost every method dereferences it.
   */
  essFrame      frm;
  /**
   * Captured on the first update(), before any setBackground() call, and used when no mask or
   * applet color can be resolved.
   */
  Color         defbgcolor = null;

  /**
   * Starts at -2, so the first update() treats the user as new unless par.c_uid is also -2.
   */
  int           olduid = -2;                     // previous user Id
  int           oldscrmod = 0;
  /**
   * Starts at -1; update() forces par.cscale to be positive before comparing, so the first
   * comparison always reports a change.
   */
  int           oldcscale = -1;                  // last current screen scale
  int           oldcsstep = 1;
  int           left_gap = 5;
  boolean       oldbuff = true;
  boolean       oldtree = false;
  boolean       oldpath = false;
  boolean       oldforms = false;

  /**
   * Recomputed on each update() from par.showttip (0 means no tooltips).
   */
  boolean       noToolTip = false;      // no Tooltip mode

  boolean       oldmtimemod   = false;                   // mask timer  mode
  boolean       newuser = true;
  /**
   * -1 together with a null frm.timeitems makes the first update() build the timer item list.
   */
  int           oldmtimestep  = -1;                      // mask timer  step
  public int    errnodel = 0;
  public int    oldfbtype = 0;
  public int    oldfbwidth = 2;
  /**
   * Initial focus border values; update() calls resetFBWidth()/resetFBTypeColor() only when par
   * differs from these, so a par that matches them causes no reset on the first call.
   */
  public int    oldfbcolor = Color.gray.getRGB() ;
  public int    oldmfsize = 0;
  public String oldtfont  = "";                  // TreePanel Font Name
  public int    oldtfsize = 0;                   // TreePanel Font Size
  public int    oldtftype = 0;                   // TreePanel FONT.STYLE
  public String oldefont  = "";                  // ListPanel Font Name
  public int    oldefsize = 0;                   // ListPanel Font Size
  public int    oldeftype = 0;                   // ListPanel Font Style
  public String oldmskfontname = "";
  public int    oldfonttype = 0;                 // MaskDisplayMode
  /**
   * update() replaces a par.mbgcolor of 0 with 0x40000000 before comparing, so -1 never matches
   * and the first update() always sets a background.
   */
  public int    oldmbgcolor       = -1;          // mask backgroundcolor
  public boolean tabautoedit = false;

  /**
   * Cached key strings; each one is parsed again only when par brings a different string.
   */
  String        oldbreakstr    = "";
  String        oldpwd_acchp   = "";
  String        oldpwd_accnm   = "";
  String        oldpwd_modcur  = "";
  String        oldpwd_modtab  = "";
  /**
   * Starts as null, and String.equals(null) is false, so the first update() always calls
   * seticon().
   */
  String        oldbackimage = null;
  String        essUserName = "unknow";
  String        essWorkPlace = "unknow";

  int           lastcols = 0;
  int           laststah = 0;
  int           lastmskh = 0;
  int           lasterrh = 0;
  int           laststath = -1;

///////////////////////////////////////////////////////////////////////////////////////
  public essMaskPanel () {
  	// Null layout: children keep the bounds they are given. The panel starts non-opaque, so its
  	// background is painted only while the grid is shown (see setGridVisible).
  	setLayout( null);
    setOpaque( false);
  }
///////////////
  public void setFrame( essFrame f) {
    // frm must be stored first because the error field and essTypes.initErrorField() both receive
    // it.
    frm = f;
    // The error line field is built here, with the current par, and placed into the frame's
    // errorPan, not into this panel.
    errField = new essField( frm, new essFPar( frm, 3, par), false, false);
    essTypes.initErrorField( frm, "init", 2);
    essTypes.initErrorField( frm, null, -1);
    frm.errorPan.add( errField);
  }

///////////////
  public void update () {
    essdeb.traceln( 5, "update ########## MASK_UPDATE START");
    // With no parameters nothing is done: caches and frame settings stay untouched until par is
    // assigned.
    if ( par == null) return;
    essdeb.traceln( 7, "update  objectID: "+par.masknum);
    boolean stateTreeListChanged = false;
    boolean newdimensions = false;
    // -1 means "no screen mode change"; any positive value left here at the end is applied through
    // changeScrMode().
    int newscrmodus = -1;


    essdeb.trace(1,"maskpane update <%s>, applet_bg 0x%x\n",par.maskname,frm.fhelp.getIntPar("applet_bg"));
    essdeb.traceln(4,"update __START SURVBIT="+((par.masknum & 0x40000000) != 0) + ((par.elemId != 1 ) ? " SDN_MASK" : " SDN_MENU"));
    essdeb.traceln(3,"update __START par: "+par);
    // First call only: creates the title label and the menu bar. A top-level frame (prfrm null)
    // places the title in rpane and installs the menu bar; a child frame places the title in cont.
    if ( titleObj == null) {
	    titleObj = new TitelLabel(frm,1);
	    if ( frm.prfrm == null) frm.rpane.add(titleObj);
	    else frm.cont.add(titleObj);
      defbgcolor = getBackground();
	    frm.menubar = new essMenuBar(frm);
	    if ( frm.prfrm == null) frm.setJMenuBar(frm.menubar);
	    if ( frm.apl.rdr.dlcount == 0) frm.menubar.initDLMenuItems();
      // The menu height used for sizing is never below 20 pixels, even if the menu bar prefers
      // less.
      frm.initmenuheight = Math.max(20,frm.menubar.getPreferredSize().height);
      essdeb.traceln(3,"update menubar.PSize:"+frm.menubar.getPreferredSize());
      essdeb.traceln(3,"update SET frm.initmenuheight="+frm.initmenuheight);
      newdimensions = true;
	    // A top-level frame starts in state 11369, which changeScrMode() handles in its ASTRT_AUTO
	    // default branch. A child frame starts in 11370 (ASTRT_NORM) with normal screen mode and
	    // no scaling.
	    if ( frm.prfrm == null) frm.menubar.setScreenMenusState( 11369);
      else {
        frm.menubar.setScreenMenusState( 11370);
        frm.curscrmod = 2;
        frm.scalemode = 0;
      }
    }
    // Compared with the uid stored at the very end of the previous update(), so every "newuser"
    // test below in this call sees the same answer.
    newuser = (olduid != par.c_uid);
    essdeb.traceln(3,"update newuser="+newuser+" olduid="+olduid+" par.c_uid="+par.c_uid);
    // Mask editing is allowed only for uid 0, in a top-level frame, with none of the masknum bits
    // in 0x7c000000 set. Example: masknum 0x40000000 (the bit traced as SURVBIT) lies inside
    // 0x7c000000, so the edit item is disabled.
    frm.menubar.medit.setEnabled( par.c_uid == 0 && (par.masknum & 0x7c000000) == 0 && frm.prfrm == null);
    // A negative uid disables the top-level menu items.
    if ( frm.prfrm == null) frm.menubar.setItemsEnabled( par.c_uid >= 0);
    else {
      // A child frame overrides par with its own scale, the cached menu font size and the menu's
      // current screen state, so the comparisons below see no change in these.
      essdeb.traceln(3,"update essconst.RESET params for ChildFrame");
      par.cscale = oldcscale = frm.resscale;
      par.mfsize = oldmfsize;
      par.scrmodus = frm.menubar.getScreenMenusState();
    }
    essdeb.traceln(3,"update stm_scrmod="+((par.stateFlag & 0x200000) != 0)
                    +" oldscrmod="+essTypes.scrmode( frm.menubar.getScreenMenusState()) +" par.scrmodus="+essTypes.scrmode( par.scrmodus) +";\n"
                );
    essdeb.traceln(3,"update frm.curscale="+frm.curscale+" oldcscale="+oldcscale+" par.cscale="+par.cscale+" par.mfsize="+par.mfsize+" oldmfsize="+oldmfsize);
    // A scale of 0 or less becomes 100; e.g. par.cscale 0 yields 100.
    par.cscale = (par.cscale > 0) ? par.cscale : 100;
    // Example: on the first call oldcscale -1 differs from 100, so resscale and oldcscale become
    // 100. curscale is recomputed here only for states 11370 and 11369.
    if ( oldcscale != par.cscale) {
      frm.resscale  = oldcscale = par.cscale;
      essdeb.traceln(3,"update NEW par.cscale="+par.cscale);
      if (par.scrmodus == 11370 ||
		      par.scrmodus == 11369) {
        frm.curscale  = frm.getScale( 18);
        essdeb.traceln(3,"update NEW frm.curscale="+frm.curscale);
      }
    }
    // Two cases. If the same user changed the menu font size, the screen is forced back to state
    // 11370 and resscale to 100. Otherwise (a new user) resscale takes the user's scale. In both
    // cases curscale is derived again from resscale.
    if ( newuser || oldmfsize != par.mfsize) {
      if ( !newuser && oldmfsize != par.mfsize) {
          newscrmodus = 11370;
          frm.resscale = 100;
          essdeb.traceln(3,"update NEW_mfsize reset newscrmodus_&_resscale");
      } else {
          frm.resscale = par.cscale;
          essdeb.traceln(3,"update NEW_mfsize cscale_to_resscale");
      }
      frm.curscale = frm.getScale( 18);
      essdeb.traceln(3,"update NEW_mfsize resscale="+frm.resscale);
      essdeb.traceln(3,"update NEW_mfsize scale="+frm.curscale);
      // A new user with an unchanged font size gets a new scale but no size recomputation.
      if ( oldmfsize != par.mfsize) newdimensions = true;
      essdeb.traceln(1,"update menubar.fond:"+frm.menubar.getFont());
      essdeb.traceln(3,"update menubar.Nsize:"+frm.menubar.getSize());
      essdeb.traceln(3,"update menubar.Psize:"+frm.menubar.getPreferredSize());
      essdeb.traceln(3,"update NEW menubar.fond:"+frm.menubar.getFont());
      essdeb.traceln(3,"update NEW menubar.Nsize:"+frm.menubar.getSize());
      essdeb.traceln(3,"update NEW menubar.Psize:"+frm.menubar.getPreferredSize());
      oldmfsize  = par.mfsize;
    }
    oldcsstep  = par.csstep;
    essdeb.traceln(3,"update horsplit="+par.horsplit+" hDivWidth="+frm.hDivWidth);
    // A new user always reapplies both split widths, even when they are unchanged, so tree and
    // list visibility is set at least once per user.
    if ( newuser || frm.hDivWidth != par.horsplit) {
      essdeb.traceln(3,"update NEW hDivWidth");
      stateTreeListChanged = true;
      frm.hDivWidth = par.horsplit;
    }
    essdeb.traceln(3,"update versplit="+par.versplit+" vDivWidth="+frm.vDivWidth);
    if ( newuser || frm.vDivWidth != par.versplit) {
      essdeb.traceln(3,"update NEW vDivWidth");
      stateTreeListChanged = true;
      frm.vDivWidth = par.versplit;
    }
    essdeb.traceln(3,"update stateTreeListChanged="+stateTreeListChanged);
    // The tree shows when hDivWidth > 0 and vDivWidth > 0; the list shows when hDivWidth > 0 and
    // vDivWidth < 100. Example: hDivWidth 30, vDivWidth 100 shows only the tree; hDivWidth 0 hides
    // both. A missing panel is created before it is toggled.
    if ( stateTreeListChanged) {
      boolean treestate  = false;
      boolean liststate  = false;
      if ( frm.hDivWidth > 0) {
        treestate = frm.vDivWidth > 0;
        liststate = frm.vDivWidth < 100;
      }
      essdeb.traceln(3,"update stateTreeListChanged treestate="+treestate+" liststate="+liststate);
      if ( frm.TreePanel == null) {
        frm.initViewPanel( 3);
      }
      if ( frm.ListPanel == null) {
        frm.initViewPanel( 2);
      }
  	  frm.TreePanel.setvisible( treestate);
	  	frm.ListPanel.setvisible( liststate);
    }
/////////////////
    essdeb.traceln(3,"update tfsize="+par.tfsize+" efsize="+par.efsize);
    essdeb.traceln(3,"update oldtfsize="+oldtfsize+" oldefsize="+oldefsize);
    // Only tree or list font size changes force new frame dimensions; font names and styles are
    // copied below on every call without triggering a relayout.
    if ((oldtfsize != par.tfsize || oldefsize != par.efsize)) {
      essdeb.traceln(3,"update NEW tfsize="+(oldtfsize != par.tfsize)+" efsize="+(oldefsize != par.efsize));
      oldtfsize  = par.tfsize;   // update current font
      oldefsize  = par.efsize;   // update current font
      newdimensions = true;
    }
    oldefont  = par.efont;
    oldeftype = par.eftype;

    oldtfont  = par.tfont;
    oldtftype = par.tftype;

    essdeb.traceln(3,"update oldtfont="+oldtfont+" oldtftype="+oldtftype);
    essdeb.traceln(3,"update oldefont="+oldefont+" oldeftype="+oldeftype);
/////////////////
    if ( frm.prfrm != null) { // is OS_POPUP
      essdeb.traceln(3,"update is OS_POPUP");
      if ( par.cols != lastcols ||
           par.mskh != frm.maskrows ||
           par.menh != frm.menurows ||
           par.errh != frm.errows ||
           par.stah != frm.starows ||
           par.tabh != frm.tabrows) {
        essdeb.traceln(3,"update is OS_POPUP new dimensions: "+
            "cols(" + lastcols  + "|" + par.cols+") " +
            "mskh(" + frm.maskrows  + "|" + par.mskh+") " +
            "menh(" + frm.menurows  + "|" + par.menh+") " +
            "tabh(" + frm.tabrows   + "|" + par.tabh+") " +
            "sta(" + frm.starows    + "|" + par.stah+") " +
            "errh(" + frm.errows    + "|" + par.errh+")"
            );
        frm.columns = par.cols;
        frm.menurows = par.menh;
        frm.tabrows = par.tabh;
        frm.starows = par.stah;
        frm.maskrows = par.mskh;
        frm.errows = par.errh;
        newdimensions = true;
        if ( frm.starows == 0) {
          essdeb.traceln(4,"update is OS_POPUP statusPan=EmptyBorder");
          frm.statusPan.setBorder( BorderFactory.createEmptyBorder());
        } else {
          if ( frm.tabrows == 0) {
            essdeb.traceln(4,"update is OS_POPUP statusPan=LBR_Border");
            frm.statusPan.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createCompoundBorder( frm.lrBorder, BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.white)), BorderFactory.createMatteBorder( 2, 0, 0, 0, Color.white)));
          } else {
            essdeb.traceln(4,"update is OS_POPUP statusPan=RL_Border");
            frm.statusPan.setBorder( BorderFactory.createCompoundBorder( frm.lrBorder, BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.white)));
          }
        }
        if ( frm.tabrows == 0) {
          essdeb.traceln(4,"update is OS_POPUP tabpdPan=EmptyBorder");
          frm.tabpdPan.setBorder( BorderFactory.createEmptyBorder());
          essdeb.traceln(4,"update is OS_POPUP menuPan=B_Boder");
        } else {
          essdeb.traceln(4,"update is OS_POPUP tabpdPan=B_Border");
          frm.tabpdPan.setBorder( BorderFactory.createMatteBorder( 0, 0, 2, 0, Color.white));
          essdeb.traceln(4,"update is OS_POPUP menuPan=EmptyBorder");
        }
        if ( frm.tabrows == 0 && frm.starows == 0) {
          essdeb.traceln(4,"update is OS_POPUP maskSp=RaisedBevelBorder");
          frm.maskSp.setBorder( BorderFactory.createRaisedBevelBorder());
        } else {
          essdeb.traceln(4,"update is OS_POPUP maskSp=LBR_Border");
          frm.maskSp.setBorder( frm.lbrBorder);
        }
      }
    }
    // Base mask and frame sizes are recomputed at scale 100, in a normal and a big variant, and
    // lastfrdim is cleared to 0x0.
    if ( newdimensions) {
      essdeb.traceln(3,"update frm.rowhei="+frm.rowhei+" oldtfsize="+oldtfsize+" tabrows="+frm.tabrows);
      Dimension mskdim = frm.getMaskSize( 100);
      frm.orgmskdim = mskdim.getSize();
      essdeb.traceln(3,"update NEW mfsize="+par.mfsize+" orgmskdim: "+frm.orgmskdim);
      frm.orgdim = frm.getFrameSize( mskdim, 100, false, false);
      frm.orgbigdim = frm.getFrameSize( mskdim, 100, true, false);
      frm.lastfrdim.setSize(0,0);
    }
////////////////////
    if ( newuser || frm.menubar.getScreenMenusState() != par.scrmodus) {
      essdeb.traceln(3,"update NEW scrmodus="+essTypes.scrmode( par.scrmodus));
      newscrmodus = par.scrmodus;
    }
    if ( newscrmodus > 0) {
      essdeb.traceln(3,"update SET newscrmodus="+essTypes.scrmode(newscrmodus));
      // nosetsize is true here, so changeScrMode() does not repaint all components in its
      // non-deferred branches.
      changeScrMode ( newscrmodus, true);
      if ( newscrmodus == 11369) frm.blockSMSReset = true;
      frm.menubar.setScreenMenusState( newscrmodus);
    }
    // Dimensions changed without a mode change: a maximized or scaled frame is rescaled now.
    // Otherwise lastfrdim is set to 0x1, a value that differs from the 0x0 cleared above.
    if ( !newuser && newdimensions && newscrmodus < 0) {
      if ( frm.isMaximized() || frm.scalemode == 1) {
        essdeb.traceln(3,"update newdimensions_EXTRA setNewScale");
        frm.setNewScale();
      } else {
        essdeb.traceln(3,"update newdimensions_EXTRA SET lastfrdim");
        frm.lastfrdim = new Dimension(0,1);
      }
    }
////////////////////
    essdeb.traceln(3,"update frm.lastscale="+frm.lastscale+" frm.curscale="+frm.curscale);
    essdeb.traceln(3,"update oldmskfontname["+oldmskfontname+"] mfont["+par.mfont+"]");
    essdeb.traceln(3,"update oldfonttype["+oldfonttype+"] par.fonttype["+par.fonttype+"]");
    // setParameter() runs before the check below, which reads frm.curscale and frm.maskFont
    // afterwards.
    par.setParameter( frm);
    // The mask font is passed on when the scale, font name or font type changed. It goes to the
    // title, the list and tree panels (when they exist) and to the global ToolTip.font, which
    // affects tooltips created afterwards. A null maskFont still updates the cached name and type.
    if ( frm.lastscale != frm.curscale || !oldmskfontname.equals( par.mfont) || oldfonttype != par.fonttype) {
      essdeb.traceln(3,"update NEW curscale="+frm.curscale+" viewswidth="+frm.viewswidth+" mfont="+par.mfont+" fonttype="+par.fonttype);
      oldmskfontname = par.mfont;
      oldfonttype = par.fonttype;
      essdeb.traceln(3,"update CURR frm.maskFont:"+frm.maskFont);
        if ( frm.maskFont != null) {
          essdeb.traceln(3,"update getScale(essconst.MP_RSCALE) ="+frm.getScale( 16)+" resscale="+frm.resscale);
          titleObj.setFont( frm.maskFont);
          if ( frm.ListPanel != null) {
            essdeb.traceln(3,"update ListPane.setFont");
            frm.ListPanel.setFonts( frm.maskFont);
          }
          if ( frm.TreePanel != null) {
            essdeb.traceln(3,"update TreePanel.setFont");
            frm.TreePanel.setFonts( frm.maskFont);
          }
          essdeb.traceln(1,"update new_frm.maskFont: "+frm.maskFont);
          UIManager.put("ToolTip.font", frm.maskFont);
        }

      essdeb.traceln(3,"update new_frm.maskFont:"+frm.maskFont);

    }
////////////////////
    essdeb.traceln(7,"update mtitle="+par.mtitle);
    essdeb.traceln(7,"update stm_countrysign="+((par.stateFlag & 0x200) != 0));
    essdeb.traceln(7,"update countrysign="+par.countrysign+", frm.language="+frm.language+";");
    essdeb.traceln(3,"update pwd_path="+par.pwd_path+" pathState="+pathState);
///////////////////////////////////////////////////////////////////////////////////////////////////
    if ( newuser || pathState != par.pwd_path ) {
      ((JCheckBoxMenuItem)frm.menubar.mipath).setState( par.pwd_path);
      pathState = par.pwd_path ;
      essdeb.traceln(3,"update NEW pwd_path");
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
    if (!par.countrysign.equals( frm.language)) {
      essdeb.traceln(3,"update countrysign"+
               " new_countrysign["+par.countrysign+"],"+
               " old_countrysign["+frm.language+"]");
      frm.language = par.countrysign;
      frm.menubar.initStrings();
	    frm.resetLocaleStrings();
    }
////////////////////
    essdeb.traceln(7,"update backimage="+par.backimage);
    if ( !par.backimage.equals( oldbackimage ) ) {
      essdeb.traceln(3,"update NEW backimage["+par.backimage+"]");
      oldbackimage = par.backimage;
      seticon( false);
    }
////////////////////
    essdeb.trace(2,"oldcolor 0x%x, newcolor 0x%x\n",oldmbgcolor,par.mbgcolor);
    // Example: mbgcolor 0 becomes 0x40000000. The flag is set, so currbgc comes from applet_bg
    // when that parameter exists; otherwise currbgc keeps its previous value, and if that is null,
    // defbgcolor is used. For a value such as 0xff0000 without the flag, new Color(int) uses only
    // the low 24 bits, giving opaque red.
    if ( par.mbgcolor == 0) par.mbgcolor = 0x40000000;  // Transparent
    if (oldmbgcolor != par.mbgcolor) {
      essdeb.traceln(2,"update NEW mbgcolor="+new Color(par.mbgcolor));
      oldmbgcolor = par.mbgcolor;
      if ((par.mbgcolor & 0x40000000) != 0) {
		    essdeb.traceln(1,"update par.mbgcolor has TRANSPARENT-flag");
        if (frm.fhelp.getObjPar("applet_bg") != null) {
          currbgc = new Color( frm.fhelp.getIntPar("applet_bg"));
        }
      } else {
		    essdeb.traceln(1,"update par.mbgcolor OK");
        currbgc = new Color( par.mbgcolor);
      }
      if ( currbgc != null) {
		    essdeb.traceln(1,"update setBackground currbgc: "+currbgc);
        setBackground( currbgc);
      } else {
		    essdeb.traceln(1,"update setBackground defbgcolor: "+defbgcolor);
        setBackground( defbgcolor);
      }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
    essdeb.traceln(7,"update frm.codeMod!=0: "+(frm.codeMod!=0));
    essAccell acc = null;
    KeyStroke tmpks=null;
    // "-x" is appended so the modifier string parses as a complete keystroke. Only the modifiers
    // are used, masked to 0xf. An unparsable string leaves frm.codeMod as it was.
    if ( !oldpwd_modcur.equals( par.pwd_modcur) ) {
      essdeb.traceln(3,"update pwd_modcur="+par.pwd_modcur);
      oldpwd_modcur = par.pwd_modcur;
      tmpks =  new essAccell( par.pwd_modcur + "-x").getKeystroke();
      if ( tmpks != null) {
        frm.codeMod = tmpks.getModifiers() & 0xf;
	    }
      essdeb.traceln(7,"update NEW frm.codeMod="+frm.codeMod);
    }
    // The break key keeps its key code and the modifiers masked to 0xff; if parsing yields null,
    // the previous breakMod and breakCode stay.
    if ( !oldbreakstr.equals( par.breakstr) ) {
      essdeb.traceln(3,"update breakstr="+par.breakstr);
      oldbreakstr = par.breakstr;
      tmpks =  new essAccell( par.breakstr).getKeystroke();
      if ( tmpks != null) {
        frm.breakMod = tmpks.getModifiers() & 0xff;
        frm.breakCode = tmpks.getKeyCode();
        essdeb.traceln(7,"update NEW frm.breakMod="+frm.breakMod+"; frm.breakCode="+frm.breakCode);
      }
    }
    // The help and next keys are replaced only when their strings parse to a keystroke; the cached
    // string is updated either way, so an unparsable string is not retried until it changes.
    if ( !oldpwd_acchp.equals( par.pwd_acchp) ) {
      essdeb.traceln(3,"update pwd_acchp:"+par.pwd_acchp);
      oldpwd_acchp = par.pwd_acchp;
      tmpks =  new essAccell( par.pwd_acchp).getKeystroke();
		  if ( tmpks != null) frm.helpkey = tmpks;
      essdeb.traceln(7,"update NEW frm.helpkey: "+frm.helpkey);
    }
    if ( !oldpwd_accnm.equals( par.pwd_accnm) ) {
      essdeb.traceln(3,"update pwd_accnm:"+par.pwd_accnm);
      oldpwd_accnm = par.pwd_accnm;
      tmpks =  new essAccell( par.pwd_accnm).getKeystroke();
      if ( tmpks != null) frm.nextkey = tmpks;
      essdeb.traceln(7,"update NEW nextkey: "+frm.nextkey);
    }
    // Like pwd_modcur: only the modifiers of "<string>-x" are used, here masked to 0xff.
    if ( !oldpwd_modtab.equals( par.pwd_modtab) ) {
      essdeb.traceln(3,"update pwd_modtab:"+par.pwd_modtab);
      oldpwd_modtab = par.pwd_modtab;
      tmpks =  new essAccell( par.pwd_modtab + "-x").getKeystroke();
      essdeb.traceln(8,"update tabMod:"+acc);
		  if ( tmpks != null) {
        frm.tabMod = tmpks.getModifiers() & 0xff;
        essdeb.traceln(8,"update NEW frm.tabMod:"+frm.tabMod);
      }
    }
    // The timer item list is rebuilt when the timer mode or step changes, or when it does not
    // exist yet, and an existing diagram panel is told to refresh its items.
    if ( par.mtimemod != oldmtimemod   || par.mtimestep != oldmtimestep  || frm.timeitems == null) {
      essdeb.traceln(3,"update NEW mtimemod="+( par.mtimemod != oldmtimemod )+" mtimestep="+( par.mtimestep != oldmtimestep ));
      oldmtimemod  = par.mtimemod ;
      oldmtimestep = par.mtimestep;
      frm.timeitems = essTypes.getTimeItemsList( par.mtimemod, par.mtimestep);
      if ( frm.diagpanel != null) frm.diagpanel.updateTimeItems();
    }
////////////////////
    if ( par.fbcolor != oldfbcolor ||
         par.fbtype != oldfbtype ||
         par.fbwidth != oldfbwidth ) {
      essdeb.traceln(3,"update --- FocusBorder NEW fbcolor="+( par.fbcolor != oldfbcolor )+" fbtype="+( par.fbtype != oldfbtype )+" fbwidth="+( par.fbwidth != oldfbwidth ));
      oldfbcolor   = par.fbcolor;
      oldfbtype    = par.fbtype;
      oldfbwidth   = par.fbwidth;
      frm.resetFBWidth( par.fbwidth);
      frm.resetFBTypeColor();
    }
    essdeb.traceln(8,"update  showttip/noToolTip:"+par.showttip+"/"+noToolTip);
    noToolTip = (par.showttip == 0);
    tabautoedit = par.autoedit;
    essdeb.traceln(3,"update  tabautoedit="+tabautoedit);

    // For a new user with a non-negative uid, the remote configuration read is queued on the event
    // thread, so it runs after this update() returns. It reads essUserName and essWorkPlace at run
    // time, not at queue time.
    if ( newuser && par.c_uid >= 0) {
      essdeb.traceln(3,"update TO_READ_MIMECONFIC: "+
                       " essUserName["+essUserName+"]"+
                       " essWorkPlace["+essWorkPlace+"]"+
                       " osnane["+essTypes.osName+"]");
	    SwingUtilities.invokeLater ( new Runnable() {
        @Override
        public void run() {
          frm.readRemoteConf( essUserName, essWorkPlace);
        }
      });
    }

    essdeb.traceln(3,"update ___MASK_UPDATE___END");
    // Stored last, so the next update() compares against the uid of this call.
    olduid = par.c_uid;
  }
////////////////
  public boolean isAchg() {
    // Reports false while no parameters are loaded.
    return ( par == null) ? false : par.pwd_achg;
  }

  /////////////////////////////////////////////////////////////////////////////
  @Override
  public void seticon( boolean force) {
    // Resolves the mask background icon from par.backimage, with force passed through. If that
    // yields null, the applet-wide image named by APPLET_BGIMG is loaded once, cached in
    // frm.apl.bgimage and used instead. The chosen icon ends up in frm.curbgicon.
    essdeb.traceln(7,"seticon __START(force="+force);
    ImageIcon backIcon = essTypes.iconFromHash( frm, par.backimage, this, true, force);
    essdeb.traceln(7,"seticon backIcon: "+backIcon);
    if ( backIcon == null) {
      if ( frm.apl != null && frm.apl.bgimage == null) {
        frm.apl.bgimage = essTypes.iconFromHash( frm, frm.fhelp.getStrPar("APPLET_BGIMG"), this, true, force);
      }
      backIcon = frm.apl.bgimage;
    }
    frm.curbgicon = backIcon;
  }

///////////////
  public boolean changeScrMode( int state, boolean nosetsize) {
    // Returns false only when maximizing is deferred to the event queue; every other path returns
    // true.
    essdeb.traceln( 3,"changeScrMode __START (state="+essTypes.scrmode( state)+", nosetsize="+nosetsize+")");
    boolean ret = true;
    // The automatic mode test uses the last accepted scale, not frm.curscale.
    int rscale = oldcscale;
    essdeb.traceln( 3,"changeScrMode oldcscale="+oldcscale+" essconst.MP_RSCALE="+frm.getScale( 16));
    // Defaults (screen mode 1, no scaling) hold for ASTRT_FULLSIZE and are overridden by the other
    // cases.
    frm.curscrmod = 1;
    frm.scalemode = 0;

    switch ( state) {
      case 11370:
        essdeb.traceln( 3,"changeScrMode ASTRT_NORM");
        frm.curscrmod = 2;
        break;
      case 11371:
        essdeb.traceln( 3,"changeScrMode ASTRT_FULLWIDTH");
        frm.scalemode = 1;
        break;
      case 11372:
        essdeb.traceln( 3,"changeScrMode ASTRT_FULLSIZE");
        break;
      default:
        essdeb.traceln( 3,"changeScrMode ASTRT_AUTO");
        // Example: a frame of 1400x900 at the remembered scale on a 1280x1024 screen is too wide,
        // so scaling is chosen; 1200x900 fits and gives normal mode.
        Dimension frmdim = frm.getFrameSize( frm.getMaskSize( rscale), rscale);
	      Dimension scrdim = frm.getToolkit().getScreenSize();
        essdeb.traceln( 3,"changeScrMode frmdim: "+frmdim);
        essdeb.traceln( 3,"changeScrMode scrdim: "+scrdim);
	      if ( frmdim.width <= scrdim.width && frmdim.height <= scrdim.height) {
          essdeb.traceln( 3,"changeScrMode ASTRT_AUTO essconst.SM_NORM");
          frm.curscrmod = 2;
        } else {
          essdeb.traceln( 3,"changeScrMode ASTRT_AUTO essconst.SM_RES");
          frm.scalemode = 1;
        }
        break;
    }
    essdeb.traceln( 3,"changeScrMode curscrmod="+essTypes.printscrmod( frm.curscrmod));
    essdeb.traceln( 3,"changeScrMode scalemode="+frm.scalemode);
    essdeb.traceln( 3,"changeScrMode isMaximized="+frm.isMaximized());
    // Any mode other than 2 needs a maximized frame. If the frame is not maximized yet, maximizing
    // happens later on the event thread, with the size before maximizing handed to resetMaxRec();
    // the scale timer flag is cleared first. frm.nosetsize is set only when the caller asked for
    // it.
    if ( frm.curscrmod != 2) {
      if ( !frm.isMaximized()) {
        essdeb.traceln( 3,"changeScrMode invokeLater(maximizeFrame)");
        ret = false;
        if ( nosetsize) frm.nosetsize = true;
        SwingUtilities.invokeLater( new Runnable() {
          @Override
          public void run() {
            essdeb.traceln( 3,"changeScrMode run before maximizeFrame frm.size: "+frm.getSize());
            frm.noscaletimer = false;
            Dimension d = frm.getSize();
            frm.maximizeFrame();
            essdeb.traceln( 3,"changeScrMode run after maximizeFrame frm.size:" + frm.getSize());
            frm.resetMaxRec( d);
          }
        });
      } else {
        essdeb.traceln( 3,"changeScrMode CALL setNewScale");
        frm.setNewScale();
        if ( !nosetsize) frm.repaintAllComponent(false);
      }
    } else {
      // In normal mode with nosetsize, only the scale value is refreshed; otherwise the frame is
      // rescaled and all components are repainted.
      essdeb.traceln( 3,"changeScrMode essconst.SM_NORM nosetsize="+nosetsize);
      if ( nosetsize) frm.curscale = frm.getScale( 18);
      else {
        frm.setNewScale();
        frm.repaintAllComponent( false);
      }
    }
    return ret;
  }
/////////////////////////////////////////////////////////////////////////////
  public void setMaskTitel( boolean state) {
    // Stores the new state, rebuilds the title, then sends user settings with a null argument.
    pathState = state;
    setMaskTitel();
    frm.sendUserdefs( null);
  }
/////////////////////////////////////////////////////////////////////////////
  public void setMaskTitel() {
    // Falls back to the centered plain title whenever no path is shown: path mode off, an empty
    // path, or any exception while building it.
    String tmp = null;
    int goal = SwingConstants.CENTER;
    essdeb.traceln(4,"showMaskPath pathState="+pathState+" is_child="+(frm.prfrm != null));
    essdeb.traceln(4,"showMaskPath mskstack"+(par != null ? par.mskstack.toString() : "NULL"));
    if ( pathState ) {
      try {
        FontMetrics fmt = frm.getFontMetrics( titleObj.getFont());
          if ( frm.prfrm != null) {
            if ( par != null) {
              // A child frame uses a copy of the mask stack. Its toString() "[a, b]" loses the
              // brackets and gets "/ " plus the mask title appended.
              Vector stcopy = essTypes.cloneMskStack( par.mskstack, false);
              if (stcopy != null && stcopy.size() > 0) {
                tmp = stcopy.toString();
                tmp = tmp.substring( 1, tmp.length() - 1);
                tmp += "/ " + par.mtitle;
              }
            }
          } else {
            if ( frm.TreePanel == null) {
              frm.initViewPanel( 3);
            }
            // A top-level frame uses the tree's last path. A string of 2 characters or fewer (e.g.
            // "[]") counts as no path.
            if ( frm.TreePanel.tree.oldpath != null) {
              tmp = frm.TreePanel.tree.oldpath.toString();
              if ( tmp.length() > 2) tmp = tmp.substring( 1, tmp.length()- 1);
              else tmp = null;
			      }
          }
          if ( tmp != null) {
            essdeb.traceln(8,"showMaskPath ___1 PathString:"+tmp);
            // Example: "Root, Sales, Orders" becomes "Root/ Sales/ Orders". It is cut after the
            // last '/' and the mask title is appended, giving "Root/ Sales/ " plus mtitle.
            tmp = tmp.replace(',', '/');
            essdeb.traceln(8,"showMaskPath ___2 PathString:"+tmp);
            int lastIndex = tmp.lastIndexOf( '/');
            if ( lastIndex != -1) {
              tmp = tmp.substring( 0, lastIndex+1);
              essdeb.traceln(8,"showMaskPath ____ SubString:"+tmp);
              tmp += " " + par.mtitle;
            }
            essdeb.traceln(8,"showMaskPath ___3 PathString:"+tmp);
            int panelwidth = getWidth();
            int slind = -1;
            String savetitle = tmp;
            int titelwidth = fmt.stringWidth( tmp);
            // cut leading path parts until the title fits into the panel
            for ( ; titelwidth > panelwidth; titelwidth = fmt.stringWidth( tmp)) {
              essdeb.traceln(8,"showMaskPath titelwidth="+titelwidth+" panelwidth="+panelwidth);
              essdeb.traceln(8,"showMaskPath tmp: length="+tmp.length()+" ["+tmp+"]");
              if (tmp.length() < 5) {
                tmp = "...";
                break;
              }
              tmp = tmp.substring( 5);
              slind = tmp.indexOf( '/');
              if ( slind < 0) {
                tmp = savetitle;
                break;
              }
              tmp = tmp.substring( tmp.indexOf( '/'));
              tmp = "..." + tmp;
            }
            // A path, even a shortened one, is left-aligned; the plain title is centered.
            goal = SwingConstants.LEFT;
          }
      } catch( Exception exp) {
        essdeb.traceln(3,"showMaskPath EXCEPTION: "+exp);
        tmp = null;
      }
    }
    if ( tmp == null || tmp.length() == 0) {
      essdeb.traceln(4,"showMaskPath PATH==NULL reset to par.mtitle["+(par != null ? par.mtitle : "NULL")+"]");
      goal = SwingConstants.CENTER;
      tmp = par == null ? "" : par.mtitle;
    }
    essdeb.traceln(4,"showMaskPath setText["+tmp+"]");
    // Text and alignment are changed only when the text differs, which avoids needless label
    // updates.
    if ( !titleObj.getText().equals( tmp)) {
      titleObj.setHorizontalAlignment( goal);
      titleObj.setText( tmp);
    }
  }

//////////////////////////////////////////////////////////////////////////
@Override
public void paintComponent(Graphics g) {
  final int STRPOSGAP = 10;
  super.paintComponent(g);
  int h,w;
  int x,y;
  int x1,x2,y1,y2;
  // Grid coordinates are scaled by curscale percent; e.g. scale 150 draws grid column 100 at 5 +
  // 150 - 2 = 153.
  int scale = frm.curscale;
  if (isGridVisible && isGridVisible) {
    boolean printpos = false;;
    h = frm.maskrows;
    w = frm.columns;
    y2 = (y1 = 0) + h;
    essdeb.traceln(5,"paintComponent scale="+scale+" maskrows="+frm.maskrows+" columns="+frm.columns);
    essdeb.traceln(5,"paintComponent h="+h+" w="+w);
    essdeb.traceln(5,"paintComponent y1="+y1+" y2="+y2);
    // Vertical lines are drawn every 10 columns, walking from the width down to 0. Multiples of 50
    // and 100 also get a number, placed 10 scaled pixels above the bottom.
    for (x = w; x >=0; x--) {

      if (x % 100 == 0) {
        g.setColor(c100);
        printpos = true;
      } else if (x % 50 == 0) {
        g.setColor(c50);
        printpos = true;
      } else if (x % 10 == 0) {
        g.setColor(Color.gray);
        printpos = false;
      } else {
        continue;
      }
      x1 = x2 = left_gap + x * scale / 100 - 2;
      g.drawLine(x1,y1, x2,y2);
      if (printpos) g.drawString(" "+x, x1,y2 - STRPOSGAP * scale / 100);
      }
    h = frm.maskrows;
    w = frm.columns;
    // Horizontal lines start at left_gap - 2 and run w pixels; rows follow the same 10/50/100
    // scheme, and their numbers sit on the line.
    x2 = (x1 = left_gap - 2) + w;
    essdeb.traceln(5,"paintComponent x1="+x1+" x2="+x2);
    for (y = 0; y <=h; y++) {
      if (y % 100 == 0) {
        g.setColor(c100);
        printpos = true;
      } else if (y % 50 == 0) {
        g.setColor(c50);
        printpos = true;
      } else if (y % 10 == 0) {
        g.setColor(Color.gray);
        printpos = false;
      } else {
        continue;
      }
      y1 = y2 = y * scale / 100;
      g.drawLine(x1,y1,x2,y2);
      if (printpos) g.drawString( " "+y, x1, y1);
    }
  }
  // While not in edit mode, fields of type 10016 whose frame name exists in par.frames are painted
  // on top of the background and grid.
  if ( par != null && !frm.editStatus) {
    essFPar tmppar = null;
    if ( par.mfieldvec != null) {
      for ( int i = 0; i < par.mfieldvec.size(); i++) {
        tmppar = (essFPar) par.mfieldvec.get(i);
        if ( (tmppar.ttype == 10016) && par.frames.get( tmppar.frmname) != null) {
          essTypes.paint( frm, tmppar, g, scale, false, isGridVisible);
        }
      }
    }
  }
  }
/////////////////
  public void changeGridVisible() {
    // Toggles the grid by passing the inverted flag to setGridVisible().
    setGridVisible( !isGridVisible);
  }

  /**
   * Opacity follows the grid flag, so the background color is painted only while the grid is
   * shown.
   */
  public void setGridVisible( boolean vis) {
    isGridVisible = vis;
    setOpaque( isGridVisible);
  }

}
