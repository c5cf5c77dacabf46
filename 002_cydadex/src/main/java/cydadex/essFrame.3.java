package cydadex;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

@SuppressWarnings("serial")
public class essFrame extends JFrame implements WindowListener {

	boolean ignoreUserDefs = false;
  boolean sendedUserDefs = false;
  int[] lastUserDefsPars = null;
  int[] newUserDefsPars = null;

  int hDivWidth = 0;
  int vDivWidth = 0;

  essHelpers fhelp;

  Point frm_location = null;

  public int isCheckEditEventInvoked=0;
    
  public int cgid = 0;

  int syncval = 2; /* 2) collect events in eq for evaluating thread
		    1) let events run in eventcue default state
		    0) let events run in eventcue while evqueue is empty
		    */

  Object syncer;
  public Object errsyncher;
  public Object mayssyncher = new Integer(3);

  public Vector eq = new Vector();

  public boolean maySended = true;

  public final essMaskPanel mpan = new essMaskPanel();

  public Hashtable hashImages = new Hashtable();
  public Hashtable hashFonds = new Hashtable(5);

  public essCreator cr;

  public eqThread eqth;

  public Font deffont;
  public Font maskFont;
  public essMenuBar menubar;

  public int connid;

  public String title = "";

  public essApplet apl;
  public JComponent gp;
  public JLayeredPane lp;

  public TimerActionListener altimer;
  public Timer sectimer;

  Hashtable htStrings;

  public int curscale = 100;
  public int resscale = 100;
  public int curscrmod = 2;
  public int scalemode = 0;


  essFrame chfrm = null;
  essFrame savedchild = null;
  public essFrame prfrm = null;
  int childmasknum = 0;
  int childid = 0;

  /**
   * Consumes key and mouse events so the default handling skips them; other event types are only
   * traced.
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
   * Returns true when the event has been absorbed, either queued in eq or blocked by an open child
   * frame, and false when it should run normally; the syncval modes are documented at the field.
   */
  public boolean dosyncer(AWTEvent e) {
    boolean ret = false;
    AWTEvent ne = null;
    
    // While a child frame is open, every event on this frame is reported as handled, so the parent
    // takes no input until the child is gone.
    if (chfrm != null) {
      return true;
    }
    
    // Events that are already ess-specific, ActionEvents with modifiers of -11 and MouseEvents
    // with a click count of 100 or more bypass the queue and return false so they run directly.
    if (
        e != null &&
        !(e instanceof essKeyEvent) && 
        !(e instanceof ActionEvent && ((ActionEvent)e).getModifiers() == -11) &&
        !(e instanceof essAdjustmentEvent) &&
        !(e instanceof essMouseEvent) && !(e instanceof essMouseWheelEvent) &&
        !(e instanceof MouseEvent && ((MouseEvent)e).getClickCount()>=100)
      ) {

      essdeb.traceln(6," dosyncer___e:"+e+"\n");

      // An event that has already been consumed counts as handled and is not queued again.
      if (e instanceof KeyEvent) {
        if (((KeyEvent)e).isConsumed()) {
          return true;
        }
        Object src = e.getSource();
        if (src!=null && src instanceof essTable) {
          essTable t = (essTable)src;
          // While the table's scroll timer is running, key events pass straight through unqueued.
          if (t.sbtimer!=null && t.sbtimer.isRunning()) {
            return false;
          }
        }
      }

      if (e instanceof MouseEvent && ( (MouseEvent) e).isConsumed()) {
        return true;
      }
      synchronized (syncer) {
      	essdeb.traceln(8,"dosyncer="+syncval+"; size="+eq.size()+"; maySended="+maySended);

        switch (syncval) {
          case 0:
          	essdeb.traceln(8,"dosyncer _____ 0");
            if (eq.size() <= 0) {
              // Case 0 with a non-empty queue has no break here and falls through into case 2, so
              // the event is queued behind the ones already waiting rather than run out of order.
              break;  // queue empty: let the event run
            }

          // A queued mouse event is copied with its point converted into frame coordinates, and
          // the copy is consumed so its source component does not also act on it.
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
                swallow(e);
                // The original event is consumed through swallow before it is queued, so it does
                // not also run its default handling.
                eq.add(e);
                if (e instanceof essCheckEditEvent) {
                  isCheckEditEventInvoked=2;
                }
              }
              ret = true;
              break;
            }
          case 1:
          	essdeb.traceln(8,"dosyncer _____ 1");
            break;
        }
      }
      return ret;
    }

    return false;

  }

  /**
   * Depth-first search that returns the first JComponent holding focus, or null when nothing under
   * c has it.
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
    
    essdeb.traceln(3,"mainFrameInit __START ("+(prfrm==null?"PARENT":"CHILD")+")");
    
    // A child frame takes its fonts from the parent rather than initializing its own.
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
    eqth = new eqThread(this, "eqThread_"+connid);
    
    eqth.start();
    altimer = new TimerActionListener(this);
    sectimer = new Timer(0, altimer);
    gp.setName("GlassPane");
    lp.setName("LayeredPane");
    
    if (prfrm!=null) {
      Thread.currentThread().setName("C_Frame_"+apl.sessionid);
    } else {
      essTypes.updateUIThings();
      essdeb.traceln(3,"mainFrameInit ___ DEFAULT_LOCALE: " + Locale.getDefault());
    	Thread.currentThread().setName("P_Frame_"+apl.sessionid);
    }

    settitle(apl.applet_title);
    

    essdeb.traceln(3,"mainFrameInit __END");

  }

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
   * The child frame is built only once and reused later; it shares the parent's string, image and
   * font tables and its event queue eq, so the events of both frames go into one queue.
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
      // eq is shared by reference, not copied.
      savedchild.eq = eq;
    }
    chfrm = savedchild;
    chfrm.setGPVisible(false);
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
    // The child is placed 20 pixels right of and below the parent, e.g. a parent at (100,50) gives
    // (120,70).
    Point pl = getLocation();
    pl.x += 20;
    pl.y += 20;
    
    frm_location = pl;
    essdeb.traceln(3,"createChildFrame frm_location:"+frm_location);
    
    essdeb.traceln(3,"createChildFrame COPIED from parent" +
        " resscale=" + chfrm.resscale +
        " curscale=" + chfrm.curscale + 
        " mfsize=" + chfrm.mpan.oldmfsize + 
        " uid=" + chfrm.mpan.olduid);
    
    chfrm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    if (apl.writeperm != 0) {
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
   * Follows the chfrm chain to the deepest open frame, which may be this frame itself.
   */
  essFrame getLastChild() {
    if (chfrm!=null) {
      return chfrm.getLastChild();
    } else {
      return this;
    }
  }  
  
  /**
   * Closes frames from this one up through its parents until it reaches the frame whose
   * childmasknum matches msknum, with both compared after masking with 0x83FFFFFF.
   */
  void hideChildren(int msknum) {
    essdeb.traceln(2,"hideChildren __START"+
                   " msknum="+msknum+
                   " isChild="+(prfrm != null));
    essdeb.traceln(2,"hideChildren ChildStack: "+getChildStack());
                   
    essFrame lfrm = this;
    
    // This first pass only checks that a matching frame exists, so nothing is closed when msknum
    // matches no frame in the chain.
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
      
      // lfrm.prfrm is dereferenced without a check, so every frame this loop reaches has to have a
      // parent.
      lfrm.prfrm.setGPVisible(false);
      lfrm.prfrm.MaySended(! false);
      lfrm.prfrm.setcursortype(0);
    
      UIManager.put("ToolTip.font",lfrm.prfrm.maskFont);
      
      lfrm.prfrm.chfrm = null;
      essdeb.traceln(3,"hideChildren lfrm.childid="+lfrm.childid);
      // Children deeper than childid 2 are discarded entirely; shallower ones are kept as
      // savedchild and emptied, so createChildFrame can reuse them.
      if (lfrm.childid > 2) {
      	essdeb.traceln(3,"hideChildren DELETE Child");
        lfrm.prfrm.savedchild = null;
        // prfrm is cleared here, so the lfrm = lfrm.prfrm step at the end of the loop ends the
        // walk after this frame.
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
      
      if ((lfrm.childmasknum & 0x83FFFFFF) == (msknum  & 0x83FFFFFF)) {
        essdeb.traceln(3,"hideChildren BREAK masknum found");
        lfrm.childmasknum = 0; // reset
        break;
      }
      lfrm.childmasknum = 0; // reset

      lfrm = lfrm.prfrm;

    }
    
  }

  /**
   * Lists childmasknum from the outermost frame down to the deepest child, with this frame's value
   * in parentheses.
   */
  String getChildStack() {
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
    
    essdeb.traceln(2,"sendPopupClose __START"+" msknum="+msknum);
    essdeb.traceln(2,"sendPopupClose ChildStack: "+getChildStack());
    
    essdeb.called(1);
    
    boolean sendet = false;
    
    // The deepest child gets the first chance, so at most one frame sends the close message for
    // msknum.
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
    essdeb.traceln(3,"sendUserdefs __START is_child=" + (prfrm != null)+" pars="+(pars != null));

    // Only the top-level frame sends user defaults, and only when a menubar and a mask panel exist
    // and olduid is not negative.
    if (
        prfrm == null && menubar!=null && mpan.par != null &&  mpan.olduid>=0
        ) {

      if (pars==null) {
        
        pars = new int[5];

        pars[0] = hDivWidth;
        pars[1] = vDivWidth;
        pars[2] = mpan.pathState ? 1 : 0;
        pars[3] = menubar.getScreenMenusState();
        // The scale comes from resscale only when the screen menu state is 11370; otherwise the
        // mask's own cscale is kept.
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
      
      if (
          (  pars[0] != mpan.par.horsplit ||
           pars[1] != mpan.par.versplit ||
           mpan.pathState != mpan.par.pwd_path ||
           (pars[3] != mpan.par.scrmodus && mpan.par.scrmodus != 0)
           || pars[4] != mpan.par.cscale
           )
           ) {
        synchronized (mayssyncher) {
        // If sending is blocked, the values are stored in newUserDefsPars and false is returned
        // without changing any state.
        if (!maySended)  {
          essdeb.traceln(3,"sendUserdefs maySended==FALSE");
          newUserDefsPars = pars;
          return false;
        } else {
          essdeb.traceln(3,"sendUserdefs maySended==TRUE");
          newUserDefsPars = null;
          synchronized (syncer) {
            syncval = 2;
          }
          // Sending is blocked and the glass pane shown until a reply arrives; the previous values
          // are saved in lastUserDefsPars so resetUserDefs can restore them.
          MaySended(! true);
          setGPVisible(true);
          setcursortype(0);
                  
          // Only four values are saved, so cscale is not restored by resetUserDefs.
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

  public void resetUserDefs() {
    essdeb.traceln(3,"resetUsetDers __STAR");

    // With nothing saved to restore, sending is re-enabled and the glass pane hidden instead.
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

  void sendGanttDefs(int sdcom, ganttDefs defs) {
    essdeb.traceln(3,"sendGetGanttDefs __STAR");

    byte[] data = apl.ecom.createMsg(this, null, defs, -1, sdcom, -1, null, null);
    apl.ecom.sndmsg(this, data, sdcom, 0, 0);
  }

}
