/*
 * Turns server responses into the Swing screen of an essFrame. run() splits a response body into
 * length-prefixed packets, and addObject parses each one into a mask, menu or field descriptor.
 * compareMaskParam and compareFieldParam match these descriptors to the ones already shown, so
 * that existing components can be taken over. updateElements then removes stale components and
 * lays out the mask and menu through createMask and createField; after that it rebuilds focus
 * links and the navigation tree and starts queued process controllers. The packet loop writes
 * state such as curPar, curMpar, curmpar, parDel, mparDel, checkpopup, tabseq and currGanttDefs,
 * and the later layout steps read it, so parsing must finish before the update starts. Other
 * methods handle file-chooser listings, language strings, message dialogs and chunked multimedia
 * downloads through readMime, whose per-transfer fields clearmime resets together.
 */
package cydadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * run() works on the response left in resp, and a null resp requests a full redraw of frm. The
 * other public methods are called on an already created frame, for example createMask and
 * setFocusOrder during a rebuild.
 */
public class essCreator implements Runnable {
  /**
   * Counts checkfile replies that had no file chooser. It indexes cfrm.apl.dlfiles to null out
   * entries that failed, and it only grows here; the code resets apl.rdr.dlcount once every entry
   * is answered.
   */
  int dlcount = 0; 
  /**
   * Byte length of the packet most recently read by run; it is reset to 0 at the start of each
   * run.
   */
  int len = 0;
  /**
   * Child index at which detailMaskNode sat under its parent before createTree detached it; the
   * node is reinserted at this index.
   */
  int nodeIndex = 0;
  public sd_mes_t resp = null;
  /**
   * Repeating timer that runs ImageTimestampChecker on frm; destruct stops it and drops the
   * reference.
   */
  public Timer imgchecker = null;      //ImageTimestampChecker
  essFrame frm;
  essMPar curmpar = null;
  /**
   * Tree nodes from the root to the current mask, filled by createTree and getStackTreePath; a
   * null slot left anywhere makes getPathForArray return null.
   */
  Object[] path = null;  
  /**
   * Tree node of a detail mask that was detached from the tree; createTree keeps it until a later
   * non-detail mask decides whether to put it back.
   */
  DefaultMutableTreeNode detailMaskNode = null;
  Vector mstack = null;
  /**
   * Set false when a menu packet arrives and true again at the start of most packet responses;
   * createMask uses its own local of the same name.
   */
  boolean nomenu = true;
  /**
   * mimetype, tmpfile, fos, buff, fname, flength, waitopt, docid and ifobj hold one download's
   * state across readMime calls, and clearmime resets them together.
   */
  String mimetype = null;
  File tmpfile = null;
  OutputStream fos = null;
  byte[] buff = null;
  String fname = null;
  int flength = 0;
  int waitopt = 0;
  String docid = null; 
  Object ifobj = null;
  /**
   * Pending essProcController objects; updateElements runs or discards each one after a mask
   * rebuild.
   */
  Vector procs = null; //process-controller
  /**
   * Scratch target container and current parent used inside createField; both are set to null at
   * the start of each placement.
   */
  Container cfcont,cfparent;
  /**
   * Fields hidden because they overlap another field, keyed by key_num; createMask rebuilds it per
   * mask, and notInters skips its entries.
   */
  Hashtable removelist;
  /**
   * Maps the key_num of an overlapped field to {that field, ArrayList of the fields hidden behind
   * it}; handleIntersFields turns each pair into a group field.
   */
  Hashtable interslist;
  /**
   * multMessDialog popups opened by readMessage; removeMsgs hides and drops them by group type or
   * all at once.
   */
  Vector msgs = new Vector();

  /**
   * Mask and menu descriptors selected by the current response; they stay null when the response
   * carried none, and then run keeps the ones already shown.
   */
  essMPar curPar, curMpar;
  /**
   * mparDel and parDel ask for the menu or mask lookup table to be discarded after parsing;
   * checkpopup lets only the first mask packet of a response open a child frame.
   */
  boolean mparDel, parDel, checkpopup;
  /**
   * Key numbers from the last TABSEQ packet; setFocusOrder places those fields first in the tab
   * order, in this sequence.
   */
  Vector tabseq = new Vector();

  /**
   * Gantt settings read by case 19, waiting to be attached to the next field packet and then
   * cleared.
   */
  ganttDefs currGanttDefs = null;

  public essCreator(essFrame f) {
    frm = f;
    mstack = new Vector();
    procs = new Vector(5);
    // Without an applet reference the period is fixed at 1800000 ms; a configured value of 0 or
    // less leaves the timer created but stopped.
    int cachedur = (frm.apl != null) ? 
                   frm.fhelp.getIntPar("APPLET_CACHEDURATION") : 
                   1800000; //30 Min
    imgchecker = new Timer( cachedur, new ImageTimestampChecker(frm) );
    imgchecker.setRepeats( true );
    if (cachedur > 0) {
      imgchecker.start(); //every cachedur ms
    }
  }

  /**
   * creator run
   */
  public synchronized void run() {
    // Works on the newest child frame. Error, directory and checkfile replies are handled first,
    // and packet responses are split into objects for addObject. If any object asked for a redraw,
    // mask and menu are installed and updateElements on cfrm.cr rebuilds the GUI; otherwise only
    // the cursor, progress display, event queue and second timer are restored.
    int total = 0;
    byte[] bObj = null;
    DataInputStream bin = null;
    Integer fcid = null;
    String errmsg = null, iserror = null;
    Component parent = null;
    essFrame tmpfrm = null;
    // getLastChild is taken before parsing; compareMaskParam may create a new child frame during
    // parsing, so cfrm is fetched again after the loop.
    essFrame cfrm = frm.getLastChild();

    // These start cleared so that only objects in this response can set them; the update stage
    // treats null as "keep the shown descriptor".
    len = 0;
    curPar = null;  //current mask
    curMpar = null; //current menu

    essdeb.traceln(3, "start creator");

    essdeb.traceln(3, "run __START(resp=" + ((resp != null) ? "OK" : "NULL") + ")");
    if (resp != null) {
      essdeb.traceln(3, "creator run: " + essdeb.sdcom(resp.com));
      // isReread starts false and is latched true by any packet that asks for a redraw, so a
      // response with only strings or dialogs takes the short exit below.
      cfrm.isReread = false;

      try {
        iserror = null;

        // A com 3 reply with a non-zero result gets a fixed error text; the message body, if any,
        // replaces it in the display step below.
        if (resp.com == 3 && resp.res != 0) {
          essdeb.traceln(5, "run 2.21 ___MESAGE_FALSE");
          iserror = "SD_OK_ERROR"; 
        } else if (resp.com == 30 && resp.res != 0) {
          // The body starts with an int length and an int chooser id; the chooser found in
          // frm.hashChoos supplies the error text and the dialog parent.
          bin = essCom.createDIS( resp.data );
          int msglen = bin.readInt(); 
          essdeb.traceln(5, "run 2.22 ___SD_GETDIR_ERROR msglen=" + msglen);
          fcid = new Integer(bin.readInt());
          essFileChooser currchooser = 
                         (essFileChooser)frm.hashChoos.get( fcid );
          if (currchooser != null) {  
            iserror = currchooser.getdirErrResponse(); 
            parent = currchooser.parent;   
          }
        } else if (resp.com == 31) {
          bin = essCom.createDIS( resp.data );
          int msglen = bin.readInt();
          fcid = new Integer(bin.readInt());
          essFileChooser currchooser = 
                         (essFileChooser)frm.hashChoos.get( fcid );
          essdeb.traceln(3, "run ___SD_CHECKFILE_RESPONSE fcid=" + 
                                                fcid + " msglen=" + msglen );
          if (currchooser != null) {
            // checkfileResponse gets the success flag and returns null or error text; the chooser
            // becomes the dialog parent only on error.
            iserror = currchooser.checkfileResponse(resp.res == 0);
            if (iserror != null)  parent = currchooser.parent;
          } else {
            essdeb.traceln(5, "run SD_CHECKFILE dlcount=" + dlcount);
            // A failed check nulls the dlfiles entry at the current position, so that file is
            // dropped from the download list.
            if (resp.res != 0) {
              if (cfrm != null && cfrm.apl != null && 
                  dlcount < cfrm.apl.dlfiles.length) {
                essdeb.traceln(3, "run SD_CHECKFILE_ERROR [" + 
                                              cfrm.apl.dlfiles[dlcount] + "]");
                cfrm.apl.dlfiles[dlcount] = null;
              } else {
                essdeb.traceln(3, "run SD_CHECKFILE_ERROR dlcount>=dlfiles" +
                     ((cfrm != null && cfrm.apl != null) ?
                                       ".length=" + cfrm.apl.dlfiles.length : "=NULL"));
              }
            } else {
              essdeb.traceln(5, "run SD_CHECKFILE_OK dlcount=" + dlcount);
            }

            // The counter advances on success and on failure. With three dlfiles entries, the
            // third reply makes dlcount 3, which initialises the download menu items and resets
            // the reader counter.
            dlcount++;
            essdeb.traceln(5, "run SD_CHECKFILE_dlcount=" + dlcount + 
                " dlfiles" + 
                ((cfrm != null && cfrm.apl != null) ?
                                             ".length=" + cfrm.apl.dlfiles.length : "=NULL"));

            if (cfrm != null && cfrm.apl != null && 
                                dlcount >= cfrm.apl.dlfiles.length) {
              if (cfrm.menubar != null) cfrm.menubar.initDLMenuItems();
              cfrm.apl.rdr.dlcount = 0;
            }
          }
        } else if (resp.com == 35 ||
                   resp.com == 50) {

          // com 35 and 50 carry one object (an int length, then the bytes), which goes straight to
          // addObject. run returns without the update stage, so resp is not cleared and nothing is
          // redrawn.
          if (resp.data.length > 0) {
            bin = essCom.createDIS( resp.data );
            len = bin.readInt(); 
            essdeb.traceln(3, "run len: " + len);
            if (len > 0) {
              bObj = new byte[len];
              bin.readFully(bObj);
              addObject( cfrm, bObj, len, resp.com );
              return;
            } 
          }
          return;
        } else {
          // Packet parsing is serialised on the frame's crtsyncher.
          synchronized (cfrm.crtsyncher) {  //Concurrency
            if (resp.data != null && resp.data.length > 0) {
              // Each response starts with no clearing requested and with a child popup allowed.
              mparDel = parDel = false;
              checkpopup = true;
  
              // The second timer is paused with a zero delay while parsing; updateElements or the
              // no-redraw branch below starts it again.
              if (cfrm.sectimer != null) { //secondly-timer
                cfrm.sectimer.stop();
                cfrm.sectimer.setDelay(0);
              }

              essdeb.traceln(3, "run 3 >>>>>> READ BEGINN");

              bin = essCom.createDIS( resp.data );  //Daten-Input-Stream
              essdeb.traceln(6, "run 4 bin!=null ->" + (bin != null));

              // Only com 12 and 30 keep open dialogs and the current descriptor; all other
              // responses close dialogs and make later field packets depend on a preceding mask or
              // menu packet.
              if (resp.com != 12 && 
                  resp.com != 30) {
                essdeb.traceln(3, "run BEFOR cfrm.mpan.delErField");
                cfrm.hideDialogs();
                curmpar = null;
                nomenu = true;

                if (resp.com == 9 || 
                    resp.com == 6) {
                  // com 9 and 6 set both clear flags. compareMaskParam then keeps the old field
                  // vectors, compareFieldParam passes the flag to addSortVector, and after the
                  // loop the lookup tables are emptied.
                  mparDel = parDel = true;
                }
              }

              boolean is_reread = false; 
              // Each packet is a 4-byte big-endian length followed by that many bytes, so total
              // grows by len+4; packets of 20 and 8 bytes fill a 36-byte body. A zero length does
              // not advance total, and the loop then keeps reading until EOFException ends it.
              while ( total < resp.data.length ) {
                try {
                  len = bin.readInt();  //Datenpaketegroesse

                  if (len > 0) {
                    essdeb.traceln(5, "run 5 total=" + total + ", len: " + len);
                    bObj = new byte[len];
                    bin.readFully( bObj ); //Daten komplett auslesen
                    essdeb.hexdump( 3, bObj, "XXXX" );
                    is_reread = addObject( cfrm, bObj, len, resp.com );

                    // The frame flag only moves from false to true here, so one redrawing packet
                    // is enough to trigger the update stage.
                    if (!cfrm.isReread)  cfrm.isReread = is_reread;
                    
                    essdeb.traceln(7, "run 6");
                    total += (len+4);
                  } else {
                    essdeb.traceln(5, "run 4.1 ATTENTION len == 0");
                  }
                } catch(EOFException e1) {
                  essdeb.traceln(2, "run EOF erreicht !!!!!!!!!! ");
                  break;
                }          
              }

              // neue Maske oder neues Menue: Liste loeschen
              essdeb.traceln(3, "run ########## curMpar=" + (curMpar != null) +  
                                                   " mparDel=" + mparDel);
              // After parsing, a set clear flag empties the hels table of the descriptor this
              // response selected, so the following rebuild finds no earlier fields in it.
              if (curMpar != null && mparDel) { //Menue
                essdeb.traceln(3, "run ########## NEW_MENU_HASH");
                curMpar.hels.clear();
                mparDel = false;
              }

              essdeb.traceln(3, "run ########## curPar=" + (curPar != null) +  
                                                   " parDel=" + parDel);
              if (curPar != null && parDel) { //Maske 
                essdeb.traceln(3, "run ########## NEW_MASK_HASH");
                curPar.hels.clear();
                parDel = false;
              }

              essdeb.traceln(6, "run __READ_END total/soll=" + 
                                  total + "/" + resp.data.length);
            } else {  //parArraylen==0
              essdeb.traceln(4, "run ###### ParARRAY_Is_EMPTY");
              synchronized (cfrm.mayssyncher) {
                cfrm.MaySended(true);
              }
            }
          }
        }

        // For error replies the body's string is read with essPar.getStringFromIn. An existing bin
        // is reused so the read continues after the ints consumed above, for example after length
        // and chooser id for com 30.
        if (iserror != null) { 
          synchronized (cfrm.errsyncher) {
            if (resp.data != null && resp.data.length > 0) {
              if (bin == null)  bin = essCom.createDIS( resp.data );  //Daten-Input-Stream
              essPar p = new essPar(cfrm);
              errmsg = p.getStringFromIn(bin); 
              essdeb.traceln(3, "run __SHOW_ERROR_org_Msg:" + errmsg);
            } else {
              essdeb.traceln(3, "run __SHOW_ERROR EMPTY_Msg");
              errmsg = "";
            }

            // The server text is shown only for com 3 with non-empty text; every other error uses
            // the fixed text chosen above.
            if (errmsg.length() == 0 ||
                resp.com != 3) {
              errmsg = iserror;
            }

            essdeb.traceln(3, "run __SHOW_ERROR_Msg:" + errmsg);
            cfrm.showEssErrorDialog((parent != null) ? parent : cfrm,
                                                 errmsg, "Error message");
          }
        }
      } catch (Exception ex1) {
        System.err.println("creator run" );
        ex1.printStackTrace();
        // Any failure while parsing stops the frame with code -4; the update stage below still
        // runs.
        frm.stop( ex1, -4 );
      }

      // A pending redraw switches the frame to cursor type 3 while it is rebuilt, except for com
      // 6.
      if (cfrm.isReread && resp.com != 6) {
        cfrm.setcursortype(3);
      }

      // cfrm is fetched again because a popup child frame may have been created while parsing; the
      // child then receives the update, and tmpfrm keeps the frame that was parsed for.
      tmpfrm = cfrm;
      cfrm = cfrm.getLastChild();
    } else {  //resp==null
      // A null resp redraws frm itself: both lookup tables are emptied so no old field is matched,
      // and isReread is forced true.
      cfrm = frm;
      tmpfrm = frm;
      cfrm.isReread = true;

      if (cfrm.mpan.par != null) {
        cfrm.mpan.par.hels.clear();
        essdeb.traceln(3, "run resp==NULL mask.hels==EMPTY");
      }

      if (cfrm.mpan.mpar != null) {
        cfrm.mpan.mpar.hels.clear();
        essdeb.traceln(3, "run resp==NULL menu.hels==EMPTY");
      }
    }

    //------------------- before Update ------------------

    cfrm.isReread = tmpfrm.isReread;

    // With no redraw, only cursor, progress display, message queue and second timer are restored;
    // resp is not cleared on this path.
    if (!cfrm.isReread) {
      essdeb.traceln(3, "run ___BREAK cfrm.isReread=" + cfrm.isReread);
            
      cfrm.setcursortype(0);

      cfrm.setGPVisible( false );

      // A frame with a non-zero startflag has a thread waiting on eqsyncher, which is woken here.
      if (cfrm.startflag != 0) { 
        synchronized (cfrm.eqsyncher) {
          cfrm.eqsyncher.notify(); //Start MessageQueue
        }
      }

      if (cfrm.sectimer != null && !cfrm.sectimer.isRunning()) {
        cfrm.sectimer.start();
      }

      return;
    }

    essdeb.traceln(3, "run ____UPDATE_GRAPHIC curPar=" +  
         (curPar!=null) + " curMpar=" + (curMpar!=null));

    // When a new top-level child appeared, the parent gets the default cursor and may send again
    // while the child is drawn.
    if (cfrm != tmpfrm && tmpfrm.prfrm == null) {
      essdeb.traceln(3, "run set parent DEFAULT_CURSOR");
      tmpfrm.setcursortype(0);
      tmpfrm.isReread = cfrm.isReread;
      tmpfrm.MaySended(true);
    }

    // A descriptor from this response replaces the shown one. Without one, the shown descriptor's
    // field vector is emptied so createMask builds nothing for it, unless resp is null.
    if (curPar != null) {
      cfrm.mpan.par = curPar;
    } else if (cfrm.mpan.par != null && resp != null) {
      essdeb.traceln(3, "run: par.mfieldvec.clear");
      cfrm.mpan.par.mfieldvec.clear();
    }

    if (curMpar != null) {
      cfrm.mpan.mpar = curMpar;
    } else if (cfrm.mpan.mpar != null && resp != null) {
      cfrm.mpan.mpar.mfieldvec.clear();
    }

    // The rebuild runs through cfrm.cr, so a child frame is rebuilt by that frame's own creator.
    cfrm.cr.updateElements(); //Create GUI
    cfrm.runafteredit = false;
    
    resp = null;

    // If the last action was 53 and a diagpanel cpn exists, its btoday button is clicked
    // programmatically after the rebuild.
    if (frm.diagpanel != null && frm.diagpanel.cpn != null &&
        frm.xxlastaction == 53) {
      
      frm.diagpanel.cpn.btoday.doClick();
    }
  }

  /**
   * creator updateElements
   */
  void updateElements() {
    // The order matters. Old components are removed before mpan.update and resetSF, the mask is
    // laid out before the menu, and tree, error handling and process controllers come last because
    // they read the new components.
    try {
      frm.currentTimeField = null;
      // currentTimeField is cleared so that createField can set it again for a field with
      // filljavatime.
      frm.hashTables.clear();

      removeField( frm, frm.mpan.par );  //Funktion fuer Maskenelemente loeschen
      removeField( frm, frm.mpan.mpar ); //Funktion fuer Menuelemente loeschen
      essdeb.traceln(3, (String)frm.mpan.grHash.printKeysCount(true,false)[1] );
      frm.mpan.update();
      frm.resetSF();
      createMask( frm, frm.mpan.par );  //create mask

      createMask( frm, frm.mpan.mpar ); //create menu line

      frm.setScaleSize();

      if (frm.editStatus) {
        frm.menubar.setMenuEditState( false );
      }  

      // The tree and mask title are rebuilt only for a real response other than com 6.
      if (resp != null && resp.com != 6) {
        createTree( frm );
        frm.mpan.setMaskTitel();
      }

      // Cleared once layout is done, so run's no-redraw branch applies to the next response unless
      // it asks for a redraw again.
      frm.isReread = false; //Maske ist gezeichnet ....

      // When the error field is shown, still pending and has an image name, queued frame events
      // are discarded so that input made before the error is not sent.
      if (frm.mpan.errField.isVisible() && frm.mpan.errField.tolaunch && 
          frm.mpan.errField.par.imnam != null && 
          frm.mpan.errField.par.imnam.length() > 0) {
        essdeb.traceln(7, "run errField:" + frm.mpan.errField.par);
        essdeb.traceln(3, "run___ eq.REMOVE_ALL_EVENTS");
        frm.clearEQ();
        essdeb.traceln(7, "run___ after remove eq.size=" + frm.eq.size());
      }

      essdeb.traceln(5, "run: isReread ____ CREAT_BLOCK_END\n");
      //--------------- creating GUI END -----------------

      essdeb.traceln(5, "run frm.lastaction=" + frm.lastaction);
      frm.lastaction = -1;

      essProcController pc = null;
      // Only controllers for the mask now shown run, and only outside edit mode. Their fields are
      // looked up again by fieldnum because the rebuild may have replaced the descriptors they
      // referenced.
      if (procs.size() != 0) {

        while (procs.size() > 0 ) { //process-controller
          pc = (essProcController)procs.get(0);

          if (pc.msknum == frm.mpan.par.masknum && !frm.editStatus) {
            essFPar newrefer = null;
            // force stays true when there is no reference field. Once a reference field is
            // requested, it must be found again in the mask or, failing that, in the menu.
            boolean force = true;

            if (pc.progpar != null) {
              pc.progpar = 
                essTypes.findField(frm.mpan.par.mfieldvec, 
                             pc.progpar.fieldnum,
                             frm );

              if (pc.progpar != null && pc.refpar != null) {
                force = false;

                newrefer = essTypes.findField(frm.mpan.par.mfieldvec, 
                                         pc.refpar.fieldnum,
                                         frm );

                if (newrefer == null) {
                  newrefer = essTypes.findField(frm.mpan.mpar.mfieldvec, 
                                           pc.refpar.fieldnum,
                                           frm );
                }

                pc.refpar = newrefer;
              }
            } 

            if (pc.progpar != null &&
                (pc.refpar != null || force )) {

              // Mask and menu are painted synchronously so the new screen is visible before a
              // waiting controller blocks this thread.
              frm.mpan.setVisible( true );
              frm.mpan.paintImmediately( 
                    new Rectangle( 0, 0, frm.mpan.getWidth(),
                              frm.mpan.getHeight() ) );
              frm.menuPan.setVisible( true );
              frm.menuPan.paintImmediately( 
                   new Rectangle( 0, 0, frm.menuPan.getWidth(),
                              frm.menuPan.getHeight() ) );
              // A waiting controller first re-enables sending and hides the progress display, then
              // runs progaction here; a false result discards every remaining controller.
              if (pc.towait) { 
                synchronized (frm.mayssyncher) {
                  frm.MaySended(true);
                  frm.setGPVisible( false );
                  essdeb.traceln(3, "run <<<<<<< FREIGEBEN_PC >>>>>");
                }

                if (!pc.progaction()) {
                  procs.clear();
                  break;
                }
              } else {
                pc.start();
              }
            }
          }

          // Each examined controller is removed whether it ran or not; a controller queued for
          // another mask number is dropped as well.
          procs.remove(pc);  
          pc = null;
        }
      } else {
        // Without controllers, sending is re-enabled and the progress display hidden at once.
        synchronized (frm.mayssyncher) {
          frm.MaySended(true);
          frm.setGPVisible( false );
          essdeb.traceln(3, "run <<<<<<< FREIGEBEN_1 >>>>>");
        }
      }

      // The second timer paused in run restarts here, and the parent frame's timer too if it is
      // stopped.
      if (frm.sectimer != null) {
        frm.sectimer.start();

        if (frm.prfrm != null &&
            frm.prfrm.sectimer != null && !frm.prfrm.sectimer.isRunning()) {
          frm.prfrm.sectimer.start();
        }
      }
    } catch(Exception ex2) {
      // A rebuild failure stops the frame with code 2, but the mask title below is still set.
      frm.stop( ex2, 2);
      essdeb.exceptionstack(3, ex2); 
    }

    frm.mpan.setMaskTitel();
  }

  /**
   * creator setMaskVisible
   */
  public void setMaskVisible() {
    // Shows frm after a rebuild. It replaces the frm.lb start component with frm.cont, makes frame
    // and panels visible, sizes the clock field, and finally offers a pending error dialog.
    essdeb.traceln(3, "setMaskVisible __START WinState: " + 
                                                essTypes.getWinState( frm ));
    
    // frm.lb is detached only while it still has a parent, and the frame's content pane is set
    // back to frm.cont.
    if (frm != null && frm.lb != null && frm.lb.getParent() != null) {
      essdeb.traceln(3, "setMaskVisible remove start_lb");
      frm.lb.getParent().remove(frm.lb);
      frm.lb = null;
      frm.setContentPane( frm.cont );
    }

    if (!frm.isVisible()) { 
      frm.setVisible(true);     
    }  

    // When both panels are already visible, only a repaint is needed; otherwise setAllVisible
    // shows them.
    if (frm.mpan.isVisible() && frm.menuPan.isVisible()) { //Frame-Switch
      essdeb.traceln(3, "setMaskVisible _1 frm.repaint");
      frm.repaint(0L);
    } else {
      frm.setAllVisible(true);
    }

    // The clock field is sized to the width of "00:00:00_" in its font. Its height is the
    // menubar's preferred height, or the font height plus 2 without a menubar (font height 15
    // gives 17).
    if( frm.currentTimeField      != null &&
        frm.currentTimeField.par  != null &&
        frm.currentTimeField.tf   != null ) {

      FontMetrics fm = frm.getFontMetrics( frm.currentTimeField.tf.getFont() );
      Dimension tdim;

      if (frm.menubar != null) {
        tdim = frm.menubar.getPreferredSize();
        tdim = new Dimension( fm.stringWidth( "00:00:00_" ),
                            tdim.height );
      } else {
        tdim = new Dimension (fm.stringWidth("00:00:00_"), 
                            fm.getHeight() + 2 );
      }

      frm.currentTimeField.tf.setSize( tdim );
      frm.currentTimeField.tf.setPreferredSize( tdim );
      frm.currentTimeField.tf.setMinimumSize( new Dimension( 1, 1 ) );
      frm.currentTimeField.tf.setMaximumSize( new Dimension(30,40) );
      frm.currentTimeField.tf.repaint();

      if (frm.menubar != null) {
        try {
          frm.menubar.wp.doLayout();
          frm.menubar.doLayout();
        } catch (Exception ex) {
          essdeb.traceln(0, "setMaskVisible menubar.doLayout Exception:" + ex);
        }
      }
    }

    // The error dialog comes last so that it opens over the fully shown mask.
    showconfirmdialog();
  }

  /**
   * creator createMask
   */
  public void createMask( essFrame frm, essMPar mpar ) {
    // Lays out one descriptor. Frame fields (ttype 10016) are created and registered first, then
    // the other fields are created and placed. Unused old components are dropped and hels is
    // rebuilt from mfieldvec. For masks, overlapping fields are grouped, references resolved and
    // focus links computed.
    if (mpar == null)  return;

    int j = 0;
    // Any elemId other than 2 is treated as a mask.
    boolean nomenu = mpar.elemId != 2;
    essFPar partmp = null, fp;
    Enumeration enufrm = null;
    Rectangle rec = null;
    
    essdeb.traceln(5, "createMask ___START mpar:" + mpar.shortString());

    essdeb.traceln( 5, "createMask ___START (" + ((nomenu) ? "MASK" : "MENU") + 
                       ") hels.size=" + mpar.hels.size() + 
                       " vels.size=" + mpar.mfieldvec.size() );
    
    essdeb.traceln(5, "createMask ___START(" + essTypes.sdnCommandToString( mpar.elemId ) + ")");

    essdeb.traceln(5, "createMask______ FOR_createFields mpane(" +
                        (frm.mpan.isVisible() ? "VIS" : "INVIS") + ") " + 
                         frm.mpan + "\n");

    // Inserting from the last entry to the first at index 0 keeps traflist's order: [a,b,c]
    // becomes a,b,c ahead of the menu fields. They are removed again after layout.
    if (!nomenu) {  //Querbar
      essdeb.traceln(4, "createMask AMPEL add to vels (vels.size=" + 
                                                   mpar.mfieldvec.size() + ")");
      for (int t = frm.traflist.size() - 1; t >= 0; t--) {
        mpar.mfieldvec.add(0, (Object)frm.traflist.get(t));
      }
    }

    int size = mpar.mfieldvec.size();

    // Components are created while holding the mpan lock.
    synchronized (frm.mpan) {  //erzeugt die Masken-Elemente
      mpar.frames = new Hashtable();  //enthaelt alle Frames der Maske

      // Each 10016 entry is registered in mpar.frames under its frmname unless its panel rectangle
      // overlaps one already registered. Frames at 0,0,100,50 and 50,20,100,50 intersect in 50x30,
      // so the second is skipped.
      for (j=0; j<size; j++) { //FORM FRAMES
        partmp = (essFPar)mpar.mfieldvec.get(j);

        if (partmp.ttype == 10016) {
          createField( frm, mpar, partmp, false, nomenu );

          enufrm = mpar.frames.elements();
          while (true) {
            if (!enufrm.hasMoreElements()) {
              mpar.frames.put( partmp.frmname, partmp );
              break;
            }

            fp = (essFPar)enufrm.nextElement();

            rec = SwingUtilities.computeIntersection( 
                  fp.pnX, fp.pnY, fp.pnW, fp.pnH,  
                  new Rectangle( partmp.pnX, partmp.pnY, 
                                 partmp.pnW, partmp.pnH ) );

            if (rec.width > 0 && rec.height > 0 ) { //overlapping frames are not registered
              break;
            }
          }
        }
      }

      essdeb.traceln(5, "createMask _______frames.size=" + mpar.frames.size());

      // When createField returns true, the entry is removed from mfieldvec and hels, and j and
      // size are decremented so the next entry, which moves into slot j, is not skipped.
      for (j=0; j<size; j++) {//FORM GUI-ELEMENTS
        partmp = (essFPar)mpar.mfieldvec.get(j);

        if (partmp instanceof essFPar && partmp.ttype != 10016 &&
            createField( frm, mpar, partmp, true, nomenu)) {
          partmp = (essFPar)mpar.mfieldvec.remove(j);
          essdeb.traceln(3, "createMask vels.remove essconst.T_IFPD partmp: " + 
                                       ((partmp != null) ? partmp.sprint() : "NULL") );
          partmp = (essFPar)mpar.hels.remove(partmp.key_num);
          essdeb.traceln(3, "createMask hels.remove essconst.T_IFPD partmp: " + 
                                       ((partmp != null) ? partmp.sprint() : "NULL") );
          j--;
          size--;
        }
      }
    }

    // As many front entries are removed as traflist entries were inserted.
    if (!nomenu) { //.. remove from vels
      essdeb.traceln(4, "createMask AMPEL remove from vels");
      for (int t = 0; t < frm.traflist.size(); t++) {
        mpar.mfieldvec.remove(0);
      }

      size = mpar.mfieldvec.size();
    }

    // Entries still in hels are those compareFieldParam did not take over, since it removes each
    // reused one. Their components are detached and released here before hels is rebuilt from
    // mfieldvec.
    removeElemFromPanel( mpar );  //mpan/menuPan unbenutzte Komponenten entfernen
    mpar.hels = new Hashtable(); 
   
    for( j=0; j<size; j++ ) {
      partmp = (essFPar)mpar.mfieldvec.get(j);
      mpar.hels.put( partmp.key_num, partmp );
    }

    essdeb.traceln(6, "createMask ___________ SIZE V/H " + size + 
                                                     "/" + mpar.hels.size());

    if (nomenu)  { // Maske
      Vector foclist;
      essFPar ipar = null;
      Container cfparent = null;
      Object[] opair = null;

      // Overlap grouping runs only when the CHECKINTERSECTION parameter is non-zero.
      if ( frm != null &&
           frm.fhelp.getIntPar("CHECKINTERSECTION") != 0) {

        removelist = new Hashtable();
        interslist = new Hashtable();

        for( j=0; j<size; j++ ) { //Feldueberlappungen handeln
          cfparent = null;
          partmp = (essFPar) mpar.mfieldvec.get(j);
          // Only writable mask fields with a component count, excluding ttype 10009 and 10016,
          // distpan 3, and fields already hidden.
          if (partmp.faccess >= 2 && partmp.fieldypos >= 0 &&
              partmp.ttype != 10009 && partmp.distpan != 3 &&
              partmp.ttype != 10016 && partmp.obj != null &&
              removelist.get(partmp.key_num) == null ) {

            cfparent = partmp.obj.getParent();

            // A field overlapping another is taken out of its container, recorded in removelist
            // and appended to the list kept under the overlapped field ipar.
            if ((ipar = notInters(mpar.mfieldvec, partmp)) != null) {
              if (cfparent != null) {
                cfparent.remove( partmp.obj );
              }

              removelist.put( partmp.key_num, partmp );

              opair = (Object[])interslist.get( ipar.key_num );
              if (opair == null) {
                opair = new Object[] {ipar, new ArrayList()};
                interslist.put( ipar.key_num, opair );
              }

              ((ArrayList)opair[1]).add( partmp );
            }
          }
        }
      }

      // This runs even without the check; handleIntersFields returns null then, and
      // handleIntersFocus ignores a null list.
      foclist = handleIntersFields( mpar );

      // Shared components are kept only for com 6.
      if (resp == null || resp.com != 6) {
        frm.clearSharedComps();
      }
                
      for( j=0; j<size; j++ ) {
        essTypes.searchReference( 
               mpar.mfieldvec, 
               (essFPar)mpar.mfieldvec.get(j),
               frm);
      }

      // setFocusOrder must run first, because handleIntersFocus copies the directional and tab
      // links that it sets on each group field.
      setFocusOrder( mpar );
      
      handleIntersFocus( foclist );

      // A mask with termin fields gets a new time span; one with neither termin fields nor the
      // survey bit gets an empty span.
      if (essTypes.hasTerminFields(mpar)) {
        frm.lastspan = essTypes.getTimeSpan( frm, null );
      } else if (!mpar.hasSurvbit()) {
        frm.lastspan = "";
      }
                
      essdeb.traceln(4, "createMask frm.lastspan[" + frm.lastspan + "]");
      essdeb.traceln(4, "createMask frm.selectcal: " + 
                                   essTypes.caltostr( frm.selectcal ));
    }
  } //createMask END

  /**
   * creator removeField
   */
  public void removeField( essFrame frm, essMPar mpar ) {
    // Detaches the shown components of the descriptor's current fields before a rebuild and resets
    // their per-field state; mask fields leave mpan, and menu fields leave the menubar.
    essFPar par = null;
    Enumeration en = null;
    essdeb.traceln(3, "removeField __START (" + 
                       ((mpar != null) ? (mpar.elemId != 2)?"MASK":"MENU" : "NULL" ) + 
                       ") frm mpar");
                
    // Nothing to do for a null descriptor or an empty or missing table.
    if (mpar == null || mpar.hels == null || mpar.hels.isEmpty()) {
      return;
    }

    essdeb.traceln(3, "removeField __mpar.hels.size=" + mpar.hels.size());

    // Set for a mask whose stateFlag has bit 0x10000000.
    boolean nomenuundnew = ( (mpar.elemId != 2) && 
                             (mpar.stateFlag & 0x10000000) != 0 );

    for( en = mpar.hels.elements(); en.hasMoreElements(); ) {
      par = (essFPar)en.nextElement();

      // Only components with a non-zero width and height are handled; fields whose component was
      // never laid out keep their state.
      if (par.obj != null && par.obj.getWidth() > 0 && par.obj.getHeight() > 0 ) {  
        par.obj.stopClip();
        par.obj.hideTTip(); 

        if (par.obj != null )  frm.mpan.remove(par.obj);
        
        if (par.fieldypos >= 0) {    // Mask
          // flags keeps only bit 0x10.
          par.flags &= 0x10;

          // For such masks, submask fields drop their row data, and text-pane fields reset their
          // control-character display.
          if (nomenuundnew) {
            if ( par.isSubmask() ) {
              par.shortclear();

              if (par.tabData != null)  par.tabData.clear();
            } else if (par.obj.tar instanceof essTextPane ) {
              ((essTextPane)par.obj.tar).resetShowContrChars();
            }
          }

          if (par.obj.iffield != null) {
            essdeb.traceln(3, "removeField IFPoolDown to destruct");
            par.obj.iffield.destruct();
          }

          // The field is handed to frm.mpan.grHash with fieldToHash after detaching.
          frm.mpan.grHash.fieldToHash(par);
        } else {                     // Menu
          // Removing the ftype 10 field empties the ListPanel list and clears frm.listpar.
          if (par.ftype == 10 &&
              frm.ListPanel != null) {
            frm.ListPanel.list.setListData( new Vector() );
            frm.listpar = null;
          }

          if (par.obj.lb != null) frm.menubar.remove(par.obj.lb);

          if (par.obj.tf != null) {
            // JMenu components have their popups closed recursively before they leave the menubar.
            if (par.obj.tf instanceof JMenu) { //TabPopup
              essTypes.closePopupsRecursive( (JMenu)par.obj.tf );
            }

            frm.menubar.remove(par.obj.tf);
          }
          
          // ftype 64 menu fields are left as they are, ttype 10003 fields are destructed, and
          // others go to grHash.
          if (par.ftype == 64) {
            essdeb.traceln(3, "removeField __OS_PROGPDBUTTON");
          } else if (par.ttype == 10003) {
            par.destruct();
          } else {  
            frm.mpan.grHash.fieldToHash(par);
          }
        }
      } //if visible

    } //for
              
    en = null;
  }

  /**
   * creator removeElemFromPanel
   */
  public void removeElemFromPanel( essMPar mpar ) {
    // Releases the components of the fields left in mpar.hels: fields without a component are
    // destructed, the focus owner is cleared, and components are removed from their parent. ftype
    // 64 fields are then kept, todestruct fields destructed and the rest cleared.
    int count = 0;
    essFPar par = null;
    Enumeration en = null;
    Container cnt = null;

    essdeb.traceln(5, "removeElemFromPanel ___________ START");
    if (mpar == null || mpar.hels == null) return;
    
    for( en = mpar.hels.elements(); en.hasMoreElements(); ) {
      par = (essFPar)en.nextElement();

      if (par.obj == null) {
        par.destruct();
        continue;
      }

      // The focused component is cleared through setfocobj so the descriptor does not keep focus
      // on a removed component.
      if (par.obj == mpar.focusedObj) {
        mpar.setfocobj( null );
        essdeb.traceln(5, "removeElemFromPanel +++ DELETED FOCUS");
      }
              
      if ((cnt = par.obj.getParent()) != null) {
        cnt.remove( par.obj );  //Panelfeld entfernen
        count++;
      }
      
      if (par.ftype == 64) {
        essdeb.traceln(3, "removeElemFromPanel OS_PROGPDBUTTON do nothing");
      } else if (par.todestruct) {
        par.destruct();
      } else {
        par.clear();
      }
    }
              
    en = null;
    essdeb.traceln(5, "removeElemFromPanel ___deleted=" + count);
  }


  /**
   * creator createField
   */
  public boolean createField( essFrame lfrm, 
                              essMPar mpar, 
                              essFPar par, 
                              boolean frameiscreated, 
                              boolean nomenu) {
    // Creates or reuses par's component and puts it into the right container. It returns true only
    // for ttype 10011 and 10017, telling createMask to drop the entry from mfieldvec and hels;
    // every other path returns false.
    boolean fnew = false;

    // In edit mode a field whose clipboard twin has the same frmname and oldfrmname, and for
    // frames the same old screen, is only detached and not rebuilt.
    if (lfrm.editStatus) {
      essFPar twin = essTypes.findField( lfrm.clboard, par.fieldnum, lfrm );
      
      if (twin != null && twin.frmname.equals( par.frmname ) && 
           twin.oldfrmname.equals( par.frmname) && 
          ( twin.ttype != 10016 || twin.oldscreen == lfrm.mpan.par.screennum) ) { 
        if (par.obj != null && par.obj.getParent() != null) { 
          par.obj.getParent().remove(par.obj);
        }
        
        return false;      
      }
    }

    // Fields below access level 2 are hidden, not removed.
    if (par.faccess < 2) {
      if (par.obj != null && 
          par.obj.getParent() != null) {
        par.obj.setVisible( false );
      }

      essdeb.traceln(6, "createField BREAK faccess_<_OS_WRITE");
      return false;
    } else if (par.ttype == 10016) {
      essdeb.traceln(6, "createField t_frame: " + par.sprint());

      if (!lfrm.editStatus) {
        essdeb.traceln(6, "createField t_frame !editStatus");
        par.update();
        
        if (par.obj != null && 
            par.obj.getParent() != null) {
          essdeb.traceln(6, "createField BREAK t_frame REMOVE_OBJ");
          par.obj.getParent().remove( par.obj );
          par.obj = null;
        } 

        return false;
      } 
    }

    essdeb.traceln(6, "createField _____mpan=" + (lfrm.mpan != null) );

    essdeb.traceln(6, "createField ________________");

    // ttype 10011 returns before any component is created.
    if (par.ttype == 10011) {
      return true;
    }
 
    // fnew marks fields whose component must be placed again; a missing component is created by
    // essTypes.createFieldObj.
    if (par.obj == null) {
      par = essTypes.createFieldObj( lfrm, par );
      fnew = true;
    } 

    if (par.ftype == 10) {
      lfrm.listpar = par;
    }

    par.update();
    par.obj.setVisible( true );
    essdeb.traceln(7, "createField _______UPDATE: " + par.title);

    if (par.filljavatime) {
      lfrm.currentTimeField = par.obj;
    }

    essdeb.traceln(7, "createField __________ fnew=" + fnew);

    // A submask is placed again when its stateFlag has bit 0x4000000, and its height is fitted to
    // whole rows; a menu field, with fieldypos below 0, is always placed again.
    if (par.isSubmask()) {
      if ((par.stateFlag & 0x4000000) != 0) {
        essdeb.traceln(6, "createField CHANGE_st_isedit[" + par.title + "]");
        fnew = true;		      	
      }

      checkSubmaskSize( mpar, par );
    } else if (par.fieldypos < 0) {
      fnew = true;
    }

    cfparent = null;
    cfcont = null;

    // ttype 10017 fields are destructed and reported for removal.
    if (par.ttype == 10017) {
      essdeb.traceln(3, "createField IFPoolDown to destruct cur_par:" + par.sprint() );
      par.destruct();
      return true;
    }

    if (fnew) {
      if (par.fieldypos >= 0) {
        cfparent = par.obj.getParent();

        // distpan picks the target panel: 0 mpan, 1 menuPan, 2 statusPan, 3 errorPan, 4 tabpdPan;
        // any other value uses mpan.
        switch (par.distpan) {
          case 0: 
            cfcont = lfrm.mpan;
            break;

          case 1: 
            cfcont = lfrm.menuPan;
            break;

          case 2: 
            cfcont = lfrm.statusPan;
            break;

          case 3: 
            cfcont = lfrm.errorPan;
            break;

          case 4: 
            cfcont = lfrm.tabpdPan;
            break;

          default: 
            cfcont = lfrm.mpan;
        }

        // In edit mode a field that belongs to a registered frame is moved into that frame's
        // component; otherwise a field that has no parent is added to the panel chosen above.
        if (lfrm.editStatus) { //Edit-Mode
          if (par.ttype != 10016) { 
            essFPar frmpar = (essFPar)mpar.frames.get( par.frmname );

            if (frmpar != null && frmpar.obj != null) {
              if (cfparent == null) {
                cfcont = frmpar.obj;
              } else if (cfparent != frmpar.obj) {
                cfparent.remove( par.obj );
                cfparent = null;
                cfcont = frmpar.obj;
              }
            }
          }

          if (cfparent == null) {
            essdeb.traceln(6, "createField ___1.2.0.1_NEW_FRAME_BLOCK PARENT_IS_NULL");
            cfcont.add( par.obj );
          } else {
            essdeb.traceln(6, "createField ___1.2.0.2_NEW_FRAME_BLOCK PARENT_NO_NULL");
          }          
        } else {  //Not Edit-Mode
          essdeb.traceln(6, "createField ___1.2.1 _NEW_NO_editStatus");
          // Outside edit mode the component moves to the chosen panel if it sits anywhere else.
          if (cfparent == null) {
            cfcont.add( par.obj );
          } else if (cfparent != cfcont) {
            cfparent.remove( par.obj );
            cfcont.add( par.obj );
          }
        }
      } else if (par.ftype == 17) { //List-Menu
        // List-menu fields go to menubar index 2 and list fields to index 3, and only when not yet
        // attached.
        if (par.obj.tf != null && par.obj.tf.getParent() == null) { 
          lfrm.menubar.add( par.obj.tf, 2 );
        }
      } else if (par.ftype == 10) { //ListField
        if (par.obj.tf != null && par.obj.tf.getParent() == null) {
          lfrm.menubar.add(par.obj.tf, 3); 
        }
      } else { // Querbar
        // Negative fieldxpos entries, the traflist fields, go into menubar.wp; other menu fields
        // except ftype 64 are appended to the menubar.
        if (par.fieldxpos < 0) { //AMPEL
          if (par.obj.lb != null &&
              par.obj.lb.getParent() == null) { 
            lfrm.menubar.wp.add(par.obj.lb );
          }

          if (par.obj.tf != null &&
              par.obj.tf.getParent() == null) { 
            lfrm.menubar.wp.add(par.obj.tf); 
          }
        } else if (par.ftype != 64) {
          if (par.obj.lb != null &&
              par.obj.lb.getParent() == null) { 
            lfrm.menubar.add(par.obj.lb ); 
          }

          if (par.obj.tf != null &&
              par.obj.tf.getParent() == null) { 
            lfrm.menubar.add(par.obj.tf); 
          }
        }
      }
    } else if (par.fieldypos >= 0) {
      // Fields that are not new get the same panel choice, but only components in the wrong
      // container are moved.
      switch (par.distpan) {
        case 0: 
          cfcont = lfrm.mpan;
          break;

        case 1: 
          cfcont = lfrm.menuPan;
          break;

        case 2: 
          cfcont = lfrm.statusPan;
          break;

        case 3: 
          cfcont = lfrm.errorPan;
          break;

        case 4: 
          cfcont = lfrm.tabpdPan;
          break;

        default: 
          cfcont = lfrm.mpan;
      }

      cfparent = par.obj.getParent();

      if (lfrm.editStatus) { //Edit-Mode
        essFPar frmpar = (essFPar)mpar.frames.get( par.frmname );

        if (par.ttype != 10016) {
          if (frmpar != null && frmpar.obj != null) {
            if (cfparent != null && cfparent != frmpar.obj) {
              cfparent.remove( par.obj );
              cfparent = null;
            }

            if (cfparent == null) {
              frmpar.obj.add( par.obj );
            }
          }
        } else {
          if (cfparent == null) {
            cfcont.add( par.obj );
          }
        }
      } else {  // ---- Not Edit-Mode
        if (cfparent == null) {
          essdeb.traceln(6, "createField ___2.2 OLD_NO_editModus parent==NULL");
          cfcont.add( par.obj );
        } else if (cfparent != cfcont) { 
          essdeb.traceln(6, "createField ___2.2 OLD_NO_editModus parent!=mpan");
          cfparent.remove( par.obj );
          cfcont.add( par.obj );
        }
      }
    }
    
    // All state bits are cleared after placement, so bits such as 0x4000000 act once.
    par.stateFlag = 0;  // reset aller flags

    essdeb.traceln(6, "createField _______END\n");
    return false;
  } //end createField

  /**
   * creator checkSubmaskSize
   */
  private void checkSubmaskSize(essMPar mpar, essFPar par) {   
    // Shrinks a submask table so its viewport holds whole rows and moves the component up by the
    // removed height. For example, with tfH 200, row height 16, scrollbar width 16 and 4 border
    // pixels, the viewport is 164, gap 36 and rows 10, so tfH becomes 196 and pnH drops by 4.
    essdeb.traceln(6, "");

    int viepH = 0;
    Insets ins = null;
    JScrollPane sp = null;
    essTable tb = null;
    AbstractBorder ab = null; 
    int allbordheight = 0;
    int gap = 0;
    int rowcount = 0;

    if (par.obj == null || par.obj.tar == null) {
      essdeb.traceln(3, "checkSubmaskSize INVALID par object");
      return;
    }

    // The horizontal scrollbar area is assumed to be one row height plus the look-and-feel
    // scrollbar width.
    int rowH = ((JTable)par.obj.tar).getRowHeight();
    int hspheight = rowH + UIManager.getInt("ScrollBar.width");
    sp = (JScrollPane) par.obj.tf;

    if (viepH == 0) {
      ins = null;
      allbordheight = 0;
      // Insets of the viewport border and of the scroll pane border add up to the border height
      // subtracted from tfH.
      ab = (AbstractBorder)sp.getViewportBorder();

      if (ab != null) {
        ins = ab.getBorderInsets(sp.getViewport());
        allbordheight = ins.top + ins.bottom;
      }

      ab = (AbstractBorder)sp.getBorder();

      if (ab != null) {
        ins = ab.getBorderInsets(sp);
        allbordheight += ins.top + ins.bottom;
      }
      viepH = par.tfH - hspheight - allbordheight;
    }

    // With no height or no room for a viewport, sizes stay unchanged and the values are only
    // traced.
    if (par.tfH != 0 && viepH > 0) {
      gap = par.tfH - viepH;
      rowcount = viepH / rowH;
      essdeb.traceln(5, "checkSubmaskSize __2_ROWS_ist/soll=" + 
                                par.tabData.size() + "/" + rowcount);

      tb = (essTable)par.obj.tar;

      // Bounds change only while the component is visible; tpn and dpn, if present, get the same
      // bounds.
      if (par.obj.tf.isVisible()) {
        int tmp = par.tfH;
        par.tfH = rowcount*rowH + gap;
        par.obj.tf.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);


        if (par.obj.tpn != null) {
          par.obj.tpn.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
        }

        if (par.obj.dpn != null) {
          par.obj.dpn.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
        }

        // The selected row is set again after resizing.
        if (par.selectedRow != null) {
          par.obj.setsrow( par.selectedRow.rowNummer );
        }

        tmp -= par.tfH;
        essdeb.traceln(6, "checkSubmaskSize __4 heightDeff=" + tmp);

        // pnH shrinks by exactly the amount tfH lost, so the outer component stays aligned with
        // the table.
        par.pnH -= tmp;
        par.obj.setBounds( par.pnX, par.pnY, par.pnW, par.pnH );
      } else {
        essdeb.traceln(3, "checkSubmaskSize NOT cated");
      }
    } else {
      essdeb.traceln(6, "############# !!!!!!! ###############");
      essdeb.traceln(6, par.toString());
      essdeb.traceln(6, "checkSubmaskSize ___viepH=tfH-hspheight-allbordheight " + 
           viepH + "=" +
             par.tfH + "-" + hspheight + "-" + allbordheight);
    }
  }
  
   /**
   * creator showconfirmdialog
   */
  private void showconfirmdialog() {
    // Shows the pending error or information message of the error field once, as an error dialog
    // or info dialog depending on fehlerpopup bits, and returns focus to the panel when the dialog
    // ends with Yes or is closed.
    essdeb.traceln(3, "showconfirmdialog ErrorField visible=" + frm.mpan.errField.isVisible() + 
      " contents[" + frm.mpan.errField.par.contents + "]" +
      " essconst.ST_MYERR=" + ((frm.mpan.errField.par.stateFlag & 0x100) != 0) +
      " tolaunch=" + frm.mpan.errField.tolaunch
    );

    if (frm.mpan.errField.isVisible() && 
        frm.mpan.errField.tolaunch) {
      essdeb.traceln(3, "showconfirmdialog ErrorField contents[" + frm.mpan.errField.par.contents + "]" );
      int retDialog = -100;

      // tolaunch is cleared before any dialog, so each message opens at most once.
      frm.mpan.errField.tolaunch = false;

      // An image name marks an error: a focused submask row is reset and the clip started; the
      // dialog opens only if fehlerpopup has bit 1.
      if (frm.mpan.errField.par.imnam != null && 
          frm.mpan.errField.par.imnam.length() > 0 ) {
        essdeb.traceln(3, "showconfirmdialog ErrorField ERROR" );				

        // On masks without bit 0x10000000 the focused submask's row selection is reset, and its
        // table's modline is set to the current row.
        if (frm.mpan.par != null &&  
            (frm.mpan.par.stateFlag & 0x10000000) == 0) {
          if (frm.mpan.par.focusedObj != null && frm.mpan.par.focusedObj.issubmask()) {
            frm.mpan.par.focusedObj.resetsrow( true );

            ((essTable)frm.mpan.par.focusedObj.tar).modline = frm.mpan.par.focusedObj.getsrow();
          }
        }

        frm.mpan.errField.startClip( frm.mpan.errField.par.audio );
        
        if ((frm.mpan.par.fehlerpopup & 1) != 0 ) {
          retDialog = frm.showEssErrorDialog( null, 
                                              essTypes.lineFeedString(
                                                    frm.mpan.errField.par.contents),
                                              frm.title, 
                                              true,
                                              frm.dialogs);
        }
      } else if ((frm.mpan.par.fehlerpopup & 2) != 0) {
        String imnam = "help.gif";

        retDialog = frm.showEssDialog( null, 
                                       essTypes.lineFeedString(
                                             frm.mpan.errField.par.contents), 
                                       frm.getTitle(), 
                                       imnam,
                                       -1,
                                       1,
                                       true,
                                       frm.dialogs );
      }

      // retDialog stays -100 when no dialog was shown, so focus then stays where it is.
      if (retDialog == JOptionPane.CLOSED_OPTION || retDialog == JOptionPane.YES_OPTION) { 
        frm.setFocusInPanel( );
      }
    }			
  } //End showconfirmdialog

  /**
   * creator setFocusOrder
   */
  //field-traversing analyzing
  public void setFocusOrder( essMPar mpar) {
    // Builds the focus graph of a mask. setFocusComp sets the directional neighbours of each shown
    // field, the fields are ordered with the tabseq entries first, and setTabCom links the ordered
    // list into next and previous tab targets.
    int i,m,size=0,tssize = tabseq.size();
    Object obj = null;
    essFPar par = null;
    ArrayList newvels = new ArrayList();

    essdeb.traceln(4, "setFocusOrder:>>>>>>>>>>>>>>>> START" );
    // The error field is added to mfieldvec so it gets neighbours and tab links, then removed
    // again at the end.
    essTypes.addSortVector( mpar.mfieldvec, 
                            frm.mpan.errField.par, 
                            false, 
                            frm,
                            false );

    for (i=0,size=mpar.mfieldvec.size(); i<size; i++) {
      obj = (essFPar) mpar.mfieldvec.get(i);

      if (obj instanceof essFPar) {
        par = (essFPar) obj;
        
        // Only visible or error mask fields with an attached component take part; a group member,
        // which has iffield set, is skipped.
        if (par.obj != null &&
            par.obj.iffield == null &&
            par.obj.getParent() != null &&
            (par.obj.isVisible() ||
             par.ttype == 10011 ) &&
            par.fieldypos >= 0  ) {
          
          setFocusComp( par, mpar.mfieldvec, false);     
          
          //and now also the tabseq-functionality
          for (m = 0; m<tssize; m++) {
            // A field listed in tabseq at position m goes after already placed fields whose tabseq
            // position is below m. With tabseq [7,3], field 3 lands behind field 7; unlisted
            // fields are appended after all of them.
            if (tabseq.get(m).equals(par.key_num)) {
              int p = 0;  //behind the placed fields of a smaller tabseq position
              while (p < newvels.size() && tabseq.indexOf( ((essFPar)newvels.get(p)).key_num ) >= 0 &&
                     tabseq.indexOf( ((essFPar)newvels.get(p)).key_num ) < m) p++;
              newvels.add( p, par );
              break;
            }
          }

          if (m >= tssize) newvels.add( par );  //all the rest behind
        }
      }
    }  

    for (i = 0, size = newvels.size(); i<size; i++) {
      setTabCom( newvels, (essFPar)newvels.get(i), i );
    }

    mpar.mfieldvec.remove( frm.mpan.errField.par ); 

    essdeb.traceln(3, "setFocusOrder vels=" + mpar.mfieldvec.size() + 
                                         " newvels=" + newvels.size() +
                                          " tabseq=" + tabseq.size() ); 
  }

  /**
   * creator setTabCom
   */
  //check and set next-tab-component
  public void setTabCom( ArrayList vs, essFPar par, int vpos ) {
    // focelems[5] holds the next tab target and focelems[4] the previous one. A focusable field
    // becomes its successor's predecessor, and a field with no successor points to itself.
    par.focelems[5] = getNextFocus( vs, par, vpos );

    if (par.focelems[5] != null) {
      if (par.obj != null && par.isFocusable) {
        par.focelems[5].focelems[4] = par;
      } else {
        par.focelems[4] = par.focelems[5].focelems[4];
      }
    } else {  //only one element
      par.focelems[5] = par;
    }

    // Fields that cannot take focus, and the error field, look up their predecessor directly.
    if (!par.isFocusable || par.ttype == 10011) {
      par.focelems[4] = getPrevFocus( vs, par, vpos );
    }
  }

  /**
   * creator getNextFocus
   */
  public essFPar getNextFocus(ArrayList vs, essFPar par, int vpos) {
    // Searches forward from vpos+1 and then wraps to the start, so with 5 entries and vpos 3 it
    // checks 4, then 0 to 4, which includes par itself. It returns the first attached, focusable,
    // non-error, non-group entry, or null.
    int size=0, count=0, index=0;
    essFPar tmppar = null;

    if (vs == null || par == null) {
      essdeb.traceln(3, "getNextFocus INVALID par: " + this );
      return null;
    }

    size = vs.size();
    for (count = 0; count < 2; count++) {
      if (count == 0) {
        index = vpos; 
      } else {
        index = -1;
      }

      for (index++ ; index < size; index++) {
        tmppar = (essFPar)vs.get(index);

        if (tmppar.obj != null && 
            tmppar.obj.iffield == null &&
            tmppar.obj.getParent() != null &&
            tmppar.ttype != 10011 &&
            tmppar.isFocusable  ) {

          return tmppar;
        }
      }
    }

    return null;
  }

  /**
   * creator getPrevFocus
   */
  public essFPar getPrevFocus(ArrayList vs, essFPar par, int vpos) {
    // Mirror of getNextFocus: searches backward from vpos-1, then from the end, and returns null
    // only if no entry qualifies.
    int count=0, index=0;
    essFPar tmppar = null;

    if (vs == null || par == null) {
      essdeb.traceln(3, "getPrevFocus INVALID par: " + this );
      return null;
    }

    for (count = 0; count < 2; count++) {
      if (count == 0) {
        index = vpos; 
      } else {
        index = vs.size();
      }

      for (index-- ; index >= 0; index--) {
        tmppar = (essFPar)vs.get(index);

        if (tmppar.obj != null && 
            tmppar.obj.iffield == null &&
            tmppar.obj.getParent() != null &&
            tmppar.ttype != 10011 &&
            tmppar.isFocusable  ) {

          return tmppar;
        }
      }
    }

    return null;
  }

  /**
   * creator setFocusComp
   */
  public void setFocusComp( essFPar fp, ArrayList elems, boolean forsnapin) {
    // Sets focelems 0 to 3 (above, below, left, right) for fp from the fields in elems. Sizes are
    // scaled back by curscale, so pnW 150 at curscale 150 gives 100. A same-row test picks
    // horizontal neighbours, and frame membership, column overlap and distance pick vertical ones.
    essFPar fLeft=null,fRight=null,fAbove=null,fBelow=null,cp=null;
    int c_abs=0,t_abs=2000,b_abs=2000,cw=0,ch=0,cabs=0,xabs=0;
    int fpind, c_ind, l_ind;
    boolean c_in_frm, l_in_frm, c_in_col, l_in_col, bet_yx;
    int fw,fh,lw;

    // A curscale of 0 or less is set to 1 so the scaling divisions below cannot divide by zero.
    if (frm.curscale <= 0) {
      frm.curscale = 1;
    }

    fw = fp.pnW * 100/frm.curscale;
    fh = fp.pnH * 100/frm.curscale;

    c_in_frm=false; l_in_frm=false; c_in_col=false; l_in_col=false; bet_yx=false;
    fpind = essTypes.getPanIndex(fp.distpan);
    c_ind = -1; l_ind = 0;

    // In snap-in mode the sizes are capped at snapinstep, so a large field counts only its first
    // step.
    if (forsnapin) {  //minimum-distance im forward-processing mitberuecksichtigen
      if(frm.snapinstep < fw)  fw = frm.snapinstep;
      if(frm.snapinstep < fh)  fh = frm.snapinstep;
    }

    for (int i=0,size=elems.size(); i<size; i++) {
      cp = (essFPar)elems.get(i);

      // Candidates are visible, attached mask fields other than fp, excluding group members and
      // frames.
      if (cp.obj != null &&
          cp.obj.iffield == null &&
          cp.obj.getParent() != null &&
          cp.obj.isVisible() &&
          fp.fieldnum != cp.fieldnum &&
          cp.fieldypos >= 0 &&
          cp.ttype != 10016) {

        ch = cp.pnH * 100/frm.curscale;
        cw = cp.pnW * 100/frm.curscale;

        if (forsnapin) {  //minimum-distance im forward-processing mitberuecksichtigen
          if(frm.snapinstep < ch)  ch = frm.snapinstep;
          if(frm.snapinstep < cw)  cw = frm.snapinstep;
        }

        c_ind = essTypes.getPanIndex(cp.distpan);

        // Fields in the same panel whose vertical ranges overlap share a row; the nearest one left
        // and right by fieldxpos is chosen, and at equal x the one with the smaller y wins.
        if (fpind == c_ind &&
            (fp.fieldypos >= cp.fieldypos && fp.fieldypos < cp.fieldypos+ch || 
             cp.fieldypos >= fp.fieldypos && cp.fieldypos < fp.fieldypos+fh)) {

          if (cp.fieldxpos < fp.fieldxpos) {
            if (fLeft == null || 
                cp.fieldxpos > fLeft.fieldxpos || 
                (cp.fieldxpos == fLeft.fieldxpos && cp.fieldypos <= fLeft.fieldypos) ) {
              fLeft = cp;   
            }
          } else {
            if (fRight == null || 
                cp.fieldxpos < fRight.fieldxpos || 
                (cp.fieldxpos == fRight.fieldxpos && cp.fieldypos <= fRight.fieldypos) ) {
              fRight = cp;
            }
          }
        } else if (!forsnapin) {
          xabs = Math.abs(fp.fieldxpos- cp.fieldxpos);
          
          if (cp.frmname.length() != 0 && fp.frmname.length() != 0) {
            c_in_frm = cp.frmname.equals(fp.frmname);
          } else {
            c_in_frm = false; 
          }

          c_in_col = hasWInters(cp, fp, cw, fw);

          // A field in a later panel, or lower in the same panel, counts as below.
          if (c_ind >= fpind && (c_ind != fpind || cp.fieldypos >= fp.fieldypos )) { // Below
            if (fBelow != null) {
              if( fBelow.frmname.length() != 0 && fp.frmname.length() != 0) {
                l_in_frm = fBelow.frmname.equals(fp.frmname); 
              } else {
                l_in_frm = false; 
              }

              l_ind = essTypes.getPanIndex(fBelow.distpan);

              l_in_col = hasWInters(fBelow, fp, fBelow.pnW * 100/frm.curscale, fw);
              bet_yx = (c_ind < l_ind) || c_ind == l_ind && ((cp.fieldypos < fBelow.fieldypos) || 
                       (cp.fieldypos == fBelow.fieldypos && Math.abs(fp.fieldxpos-fBelow.fieldxpos) > xabs ));
            }

            // The candidate replaces the current one when it is the first, when only it shares
            // fp's frame, when both share the frame and it is nearer, or when neither shares the
            // frame and it overlaps fp's column better or equally and is nearer.
            if( (fBelow == null) || (c_in_frm && !l_in_frm) ||
                (c_in_frm && l_in_frm && bet_yx ) ||
                (!c_in_frm && !l_in_frm && (c_in_col && !l_in_col ||
                 c_in_col == l_in_col && bet_yx) ) ) {
              fBelow = cp;
            }
          } else {  // Above
            if (fAbove != null) {
              if( fAbove.frmname.length() != 0 && fp.frmname.length() != 0) {
                l_in_frm = fAbove.frmname.equals(fp.frmname);
              } else {
                l_in_frm = false; 
              }

              l_ind = essTypes.getPanIndex(fAbove.distpan);

              l_in_col = hasWInters(fAbove, fp, fAbove.pnW *100/frm.curscale, fw);
              bet_yx = (c_ind > l_ind) || c_ind == l_ind && ((cp.fieldypos > fAbove.fieldypos) || 
                    (cp.fieldypos == fAbove.fieldypos && Math.abs(fp.fieldxpos-fAbove.fieldxpos) > xabs ));
            }

            if( (fAbove == null) || (c_in_frm && !l_in_frm) ||
                (c_in_frm && l_in_frm && bet_yx ) ||
                (!c_in_frm && !l_in_frm && (c_in_col && !l_in_col ||
                c_in_col == l_in_col && bet_yx)) ) { 
              fAbove = cp;
            }
          }
        } else {  //snap-in mode
          // Snap-in picks, among x-overlapping fields, the nearest one above and below by y, as
          // long as the x distance is under the best distance recorded so far.
          cabs = Math.abs(fp.fieldxpos-cp.fieldxpos);

          if ((cp.fieldxpos == fp.fieldxpos ||  
              (cp.fieldxpos+cw > fp.fieldxpos && cp.fieldxpos+cw < fp.fieldxpos+fw || 
              fp.fieldxpos+fw > cp.fieldxpos && fp.fieldxpos+fw < cp.fieldxpos+cw)) &&
              (cabs < t_abs || cabs < b_abs) ) {  
            if (cp.fieldypos < fp.fieldypos) {
              if (fAbove == null || cp.fieldypos > fAbove.fieldypos) {
                t_abs = cabs;
                fAbove = cp;
              }
            } else {  
              if (fBelow == null || cp.fieldypos < fBelow.fieldypos) {
                b_abs = cabs;
                fBelow = cp; 
              }
            }
          }
        }
      }
    }

    fp.focelems[2] = fLeft;   
    fp.focelems[0] = fAbove;
    fp.focelems[3] = fRight;
    fp.focelems[1] = fBelow;
  }

  /**
   * creator hasWInters
   */
  private boolean hasWInters(essFPar cp, essFPar fp, int cw, int fw) {
    // True when the x ranges overlap by more than zero: cp at 10 width 20 and fp at 25 width 10
    // give min(30,35) - max(10,25) = 5, so true.
    return (((cp.fieldxpos+cw < fp.fieldxpos+fw) ? cp.fieldxpos+cw : fp.fieldxpos+fw) -
            ((cp.fieldxpos > fp.fieldxpos) ? cp.fieldxpos : fp.fieldxpos)) > 0; 
  }

  /**
   * creator createTree
   */
  public void createTree( essFrame frm ) {
    // Brings the navigation tree in line with the mask stack. It builds path from root to the
    // current mask, adding missing nodes, and prunes the branch of the old selection when the new
    // path is not its descendant. It fills button and table child nodes, then selects, reloads and
    // scrolls.
    int stacksize = 0;
    TreePath newpath = null, selpath = null;
    DefaultMutableTreeNode parent = null, lastnode = null;

    essdeb.traceln(3, "createTree __START");
    
    // Only top-level frames with a mask and a tree panel take part.
    if (frm.prfrm != null || 
        frm.mpan.par == null || 
        frm.TreePanel == null) {

      essdeb.traceln(3, "createTree BREAK frm.mpan.par OR TreePanel is NULL");
      return;
    }

    DefaultTreeModel model = (DefaultTreeModel) frm.TreePanel.tree.getModel();

    // The current mask is inserted at stack index 0 so it ends up as the last node of path.
    Vector stackcopy = essTypes.cloneMskStack( frm.mpan.par.mskstack, true);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

    stackcopy.add( 0, 
                   new essNode( frm.apl, 
                                frm.mpan.par.mtitle, 
                                frm.mpan.par.masknum,
                                0,0, //fieldnum, itemNumber
                                6, 
                                0,    //ftype
                                null ) ); //imnam

    stacksize = stackcopy.size();
    path = new Object[ stacksize ];

    path[0] = root;

    //to selected Treepath
    selpath = frm.TreePanel.tree.oldpath;
    essdeb.traceln(6, "createTree =========>> OLD_PATH: " + selpath );

    // Root fills slot 0, and stack entries from index stacksize-2 down to 0 fill the slots after
    // it.
    if (stacksize > 1 ) { 
      essdeb.traceln(6, "createTree ======>> STACK: " +  stackcopy );                 
      getStackTreePath( stackcopy, root, (stacksize-2), 1 ); //-2 weil aktuelle Maske auf Pos 0 steht 
    }

    newpath = getPathForArray( path );

    essdeb.traceln(6, "createTree ======>> NEW_PATH: > " + newpath + "<");

    if (selpath != null && newpath != null && !selpath.equals(newpath)) { //selection woanders?
      int newcount=newpath.getPathCount(), selcount=selpath.getPathCount();

      // A new path below the old selection keeps the tree and forgets the detached detail node.
      if (newcount > selcount &&
          selpath.isDescendant(newpath)) {
        detailMaskNode = null;
      } else {
        // When the new path is shorter than the old, the node of the old path at the new path's
        // depth is collapsed and emptied.
        if (newcount-1 >= selpath.getPathCount()) {
          return;
        }

        lastnode = (DefaultMutableTreeNode) selpath.getPath()[(newcount-1)];

        frm.TreePanel.tree.collapsePath( 
                             new TreePath((lastnode.getPath())) );

        removeAllNodes( lastnode ); //alle Kinder aus Tree entfernen

        DefaultMutableTreeNode newlastnode = null;

        // A detail mask, with any bit of 0x7c000000 in its masknum, detaches that node and
        // remembers it once with its index.
        if ((frm.mpan.par.masknum & 0x7c000000) != 0) { //detail mask
          if (detailMaskNode == null) {
            detailMaskNode = lastnode;
            nodeIndex = lastnode.getParent().getIndex( lastnode );
          }

          lastnode.removeFromParent();
        } else { 
          // When a detail node is replaced by a normal mask, the remembered node is put back at
          // its index unless it is the newly selected mask.
          if ( (((essNode)lastnode.getUserObject()).masknum & 0x7c000000) != 0) {
            DefaultMutableTreeNode tmpparent = (DefaultMutableTreeNode) lastnode.getParent();

            lastnode.removeFromParent();

            if ( ((frm.mpan.par.masknum & 0x7c000000) == 0) && //no detail mask
                 detailMaskNode != null ) {

              newlastnode = (DefaultMutableTreeNode)newpath.getLastPathComponent();

              int newmasknum = ((essNode)newlastnode.getUserObject()).masknum;
              int detailmasknum = ((essNode)detailMaskNode.getUserObject()).masknum;

              if (newmasknum != detailmasknum) {
                tmpparent.insert( detailMaskNode, nodeIndex );
              }
                  
              detailMaskNode = null;
            }
          } else {
            detailMaskNode = null;             
          }
        }
      }
    }

    // No path means some stack entry could not be placed.
    if (newpath == null)  return;

    parent = (DefaultMutableTreeNode) newpath.getLastPathComponent(); 
    
    // The model is reloaded and the selection moved only when setNodes rebuilt child nodes.
    if (setNodes( frm, parent )) {
      model.reload();
      //Setting new selected Path
      frm.TreePanel.tree.setSelectionPath( newpath );
      frm.TreePanel.tree.oldpath = newpath;
      frm.TreePanel.tree.scrollRowToVisible( 
                  frm.TreePanel.tree.getRowForPath( newpath ) );

      // For a node with children, its first child is made visible, which expands the node.
      if (!parent.isLeaf()) {
        newpath = new TreePath( 
                     ((DefaultMutableTreeNode)parent.
                                getFirstChild()).getPath() );
      }

      frm.TreePanel.tree.makeVisible( newpath );
    }
  } //end createTree

  /**
   * creator reloadTree
   */
  public void reloadTree( essFrame frm ) {
    // Selects and scrolls to the tree's remembered oldpath again, if there is a model and a path.
    DefaultTreeModel model = (DefaultTreeModel) 
                       frm.TreePanel.tree.getModel();

    essdeb.traceln(6, "reloadTree ======> 1" );
    TreePath newpath = frm.TreePanel.tree.oldpath;
    essdeb.traceln(6, "reloadTree ======> 2" );

    if ( model != null && newpath != null ) {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) 
                                      newpath.getLastPathComponent(); 

      reloadTree(frm, model, newpath, parent );
    } else {
      essdeb.traceln(6, "reloadTree ======> 3" );
    }
  }

  /**
   * creator reloadTree
   */
  public void reloadTree( essFrame frm, DefaultTreeModel model, TreePath newpath, DefaultMutableTreeNode parent ) {
    // After selecting, a node with children gets its first child made visible, which expands it.
    frm.TreePanel.tree.setSelectionPath( newpath );      
    frm.TreePanel.tree.scrollRowToVisible( frm.TreePanel.tree.getRowForPath(newpath) );
    essdeb.traceln(6, "reloadTree ======> SET_SELECTION_PATH: " + newpath );
    essdeb.traceln(6, "reloadTree ======> PARENT: "  + parent );    

    if (parent != null && !parent.isLeaf()) {
      essdeb.traceln(6, "reloadTree ======> 4" );
      newpath = new TreePath( 
                   ((DefaultMutableTreeNode)parent.getFirstChild()).getPath() );

      frm.TreePanel.tree.makeVisible( newpath );
      essdeb.traceln(6, "reloadTree =======> MAKE_VISIBLE_PATH: " + newpath );    
    }      
  }

  /**
   * creator getStackTreePath (recursive)
   */
  void getStackTreePath( Vector stack, DefaultMutableTreeNode parent, int vi, int ai ) {
    // Walks from parent down the tree, matching stack entry vi by masknum and recording matches in
    // path[ai]. When no child matches, or parent is a leaf, it creates nodes for entries vi down
    // to 0 as a chain under parent.
    boolean flag=false;  
    int i, n=1;
    DefaultMutableTreeNode tmpparent = null, 
                           oldparent = null,
                           oldnode   = null, 
                           newnode, child = null;
    essNode newnodeobj = null, node = null;
    TreePath oldpath;
    int index, oldnum;

    if (!parent.isLeaf()) {
      essdeb.traceln(7, "getStackTreePath ==>> parent.isLeaf==FALSE");

      int siblcount = ((DefaultMutableTreeNode)parent.getFirstChild()).getSiblingCount();

      for (child = (DefaultMutableTreeNode) parent.getFirstChild(); child != null; child = child.getNextSibling()) {
        node = (essNode)child.getUserObject();

        // A match records the child and recurses one level deeper with the next stack entry.
        if (((essNode)stack.get(vi)).masknum == node.masknum) {
          path[ai] = child;

          if (--vi >= 0) {
            ai++;            
            getStackTreePath( stack, child, vi, ai );
          }
          break;
        }
        
        // siblcount ends the search after the last sibling, which marks that no child matched.
        if (siblcount == n ) {
          flag = true; //all siblings searched, no right child
          break;
        }

        n++;
      }

    } else {  //Blatt
      flag = true;
    }

    if (flag) {  //build pathes in tree
      oldpath =  frm.TreePanel.tree.oldpath;

      oldnode = (DefaultMutableTreeNode)oldpath.getLastPathComponent();

      index = 0;
      // Mask numbers are compared with mask 0x83ffffff, so they match whatever bits 0x7c000000
      // carry.
      oldnum = ((essNode)oldnode.getUserObject()).masknum & 0x83ffffff;

      tmpparent = parent;

      for (i=vi; vi >= 0; vi--) {
        newnodeobj = (essNode)stack.get(vi);

        newnode = new DefaultMutableTreeNode( newnodeobj );

        oldparent = (DefaultMutableTreeNode)oldnode.getParent();

        // A new node whose number matches the old selection is inserted just after the old node
        // when both share the parent; otherwise it is appended.
        if (oldparent == null || 
            ((newnodeobj.masknum & 0x83ffffff) != oldnum)) {
          tmpparent.add( newnode );
        } else {
          index = oldparent.getIndex( oldnode );

          if (index+1 < 
              oldparent.getChildCount() &&
             oldparent.equals(tmpparent) ) {
            tmpparent.insert( newnode, index+1 );
          } else {
            tmpparent.add( newnode );
          }
        }

        tmpparent = newnode;
        path[ai++] = newnode;
      }
    }
  }

  /**
   * creator setNodes
   */
  private boolean setNodes( essFrame frm, DefaultMutableTreeNode parent) {
    // Fills parent with one node per mask button (ftype 7, access bits 6, action 30) and one per
    // numbered row of the first readable table menu field (ftype 17). Existing nodes are reused
    // when their count and numbers match. The return value tells createTree whether the table
    // nodes were rebuilt.
    int i,j,size=0; 
    boolean isnew = true;
    essNode node = null;
    essFPar fpar = null;
    Row row = null;
    Enumeration en = null;
    DefaultMutableTreeNode tnode = null;

    // Returns true without changes for mask 10100 or missing parent or mask.
    if (frm.mpan == null ||
        frm.mpan.par == null ||
        parent == null ||
        frm.mpan.par.masknum == 10100) {

      return isnew;
    }

    int chcount=0, butcount=0; 

    //check Buttonfeld
    if (frm.mpan.par == null || frm.mpan.par.mfieldvec == null) {
      checkNodes( parent, 7, 1 );
    } else {  //normales Buttonfiling
      // Existing button nodes are reused only when their count equals the number of qualifying
      // buttons and each node's fnum is found among them.
      chcount = checkNodes( parent, 7, 2 );
    
      if (chcount > 0) {
        size = frm.mpan.par.mfieldvec.size();
        for (i=0; i<size; i++) {
          fpar = (essFPar)frm.mpan.par.mfieldvec.get( i ); 

          if (fpar.ftype == 7 && (fpar.faccess & 6) != 0 &&
              fpar.action == 30) {
            butcount++;
          }
        } //end of field processing
      
        if (chcount == butcount) { //recyclen
          isnew = false;

          for (en = parent.children(); en.hasMoreElements(); ) {
            tnode = (DefaultMutableTreeNode)en.nextElement();
            node = (essNode)tnode.getUserObject();

            if (node.ftype != 7) continue;

            for( i=0; i<size; i++ ) {
              fpar = (essFPar)frm.mpan.par.mfieldvec.get( i ); 

              if (fpar.ftype == 7 && (fpar.faccess & 6) != 0 && 
                  fpar.action == 30 && fpar.fieldnum == node.fnum) {
                break;
              }
            }

            if (i >= size) {
              isnew = true;
              break;
            }
          }
        }//pruefen der Anzahl
      } //Anzahl>=1
      
      // Otherwise the old button nodes are removed and a node is added for every qualifying
      // button.
      if (isnew) {
        if (chcount > 0) { //Anzahl>=1
          checkNodes( parent, 7, 1 );
        }

        for (i=0, size=frm.mpan.par.mfieldvec.size(); i<size; i++) {
          fpar = (essFPar)frm.mpan.par.mfieldvec.get( i ); 

          if (fpar.ftype == 7 && 
            (fpar.faccess & 6) != 0 && 
             fpar.action == 30) {

            node = new essNode( fpar.frm.apl,
                                fpar.title, 
                                fpar.titlenum,
                                fpar.fieldnum, 0, //itemNumber=0
                                fpar.faccess, 
                                fpar.ftype,
                                fpar.imnam );

            parent.add( new DefaultMutableTreeNode( node ) );
          }
        }
      }
    } //neu hinzufuegen

    //check Tabellenfeld
    if (frm.mpan.mpar == null || frm.mpan.mpar.mfieldvec == null) {
      return isnew;
    }

    fpar = null;
    int enumsize=0, datasize=0;
    isnew = true;

    // Only the first ftype 17 menu field with access bit 2 is used.
    for (i=0, size=frm.mpan.mpar.mfieldvec.size(); i<size; i++) {  //Tabellenfelder holen
      fpar = (essFPar)frm.mpan.mpar.mfieldvec.get( i ); 

      if (fpar.ftype == 17 &&     
         (fpar.faccess & 2) != 0) {

        break;
      } else {
        fpar = null;
      }
    }

    if (fpar != null) { 
      chcount = checkNodes( parent, 17, 2 );
      datasize = fpar.tabData.size();

      // Only rows with a non-zero rowNummer count; nodes are reused when the counts match and each
      // node's index is found among the rows.
      if (chcount > 0) { 
        //zaehle enum-rows
        for( i=0; i<datasize; i++ ) {
          if ( ((Row)fpar.tabData.get(i)).rowNummer != 0 ) 
            enumsize++;
        }

        if (chcount == enumsize) { //reuse
          isnew = false;

          for (en = parent.children(); en.hasMoreElements(); ) {
            tnode = (DefaultMutableTreeNode)en.nextElement();
            node = (essNode)tnode.getUserObject();

            if (node.ftype != 17) continue;

            for( i=0; i<datasize; i++ ) {
              if( ((Row)fpar.tabData.get(i)).rowNummer == 
                                          node.index  ) {
                break;
              }
            }

            if (i >= datasize) {
              isnew = true;
              break;
            }
          }
        } 
      } 
      
      if (isnew) {  //newbuild tree
        if (chcount > 0) { //Anzahl>=1
          checkNodes( parent, 17, 1 );
        }

        for (i=0; i<datasize; i++) {
          row = (Row)fpar.tabData.get(i); 

          if (row.rowNummer != 0) {
            node = new essNode( fpar.frm.apl, 
                                ((Cell)row.get(0)).text,
                                row.rowNummer, 
                                fpar.fieldnum, 
                                row.rowNummer, //rowNummer
                                6, 
                                fpar.ftype,
                                fpar.imnam );

            parent.add( new DefaultMutableTreeNode( node ) );
          }
        }
      }

      return isnew;
    } else {
      // Without such a menu field, any old table nodes are removed.
      checkNodes(parent, 17, 1);
    }
    
    return isnew;
  }

  /**
   * creator checkNodes
   */
  private int checkNodes(DefaultMutableTreeNode parent, int ftype, int action) {
    // With action 1 it removes parent's children of the given ftype; with action 2 it counts them.
    // Only action 2 returns a count, and action 1 returns 0.
    ArrayList toremnodes = new ArrayList();
    DefaultMutableTreeNode tnode = null;
    essNode node = null;
    Enumeration en = null;
    int count = 0, i = 0;
              
    if (parent == null) return count;

    if (action == 1) 
      toremnodes = new ArrayList( parent.getChildCount() );
              
    for (en = parent.children(); en.hasMoreElements(); ) {
      tnode = (DefaultMutableTreeNode)en.nextElement();
      node = (essNode)tnode.getUserObject();

      if (node.ftype == ftype) {
        if (action == 1) {          // delete
          toremnodes.add( tnode );
        } else if (action == 2) {   // count
          count++;
        }
      }
    }

    // Removal happens after the enumeration so the children being enumerated are not altered while
    // it runs.
    for (i=0; toremnodes != null && i<toremnodes.size(); i++) {
      parent.remove( (MutableTreeNode)toremnodes.get(i) );
    }

    return count;
  }

  //**************************************************
  //Help-Part
  //**************************************************
  
  /**
   * creator destruct
   */
  public void destruct() {
    // Stops the image checker and closes all message popups.
    if (imgchecker != null) {
      imgchecker.stop();
      imgchecker = null;
    }

    removeMsgs( -1 );
  }


  //**************************************************
  //Message-Part (MultMessDialog)
  //**************************************************

  private void removeMsgs( int type ) {
    int i = 0;
    multMessDialog d;

    essdeb.traceln(3, "removeMsgs __START type=" +  
                               type + " size=" + msgs.size());
    // Walking backward lets msgs.remove(i) drop entries without shifting those not yet visited; a
    // negative type matches every dialog.
    for (i = msgs.size()-1; i >=0 ; i--) {
      d = (multMessDialog)msgs.get(i);
      essdeb.traceln(3, "removeMsgs msg.hC(" +  
                               d.hashCode() + ")");
      if (type < 0 || d.gtype == type) {
        d.setVisible(false);
        msgs.remove(i);  
      }
    }

    essdeb.traceln(3, "removeMsgs __END size=" +  
                               msgs.size());    
  }

  //**************************************************
  //Tree-Part
  //**************************************************

  /**
   * creator getPathForArray
   */
  TreePath getPathForArray( Object[] objarray ) {
    int j = 0;
    TreePath tpath = null;

    essdeb.traceln(7, "getPathForArray =>> objarray!=null: " +  (objarray != null) );
    if (objarray != null && objarray.length > 0) {

      // Scans from the end for a null slot; a TreePath is built only when none is found.
      for (j = objarray.length-1; j >= 0; j--) { 
        if( objarray[j] == null ) {
          essdeb.traceln(7, "getPathForArray =>> ARRAY_IS_FALSE l/j: " + objarray.length + "/" + j );
          break; 
        }
      }

      if (j < 0)  tpath = new TreePath( objarray );

    }

    return tpath;
  }

  /**
   * creator removeAllNodes
   */
  void removeAllNodes( DefaultMutableTreeNode parent ) { //remove nodes recursive
    DefaultMutableTreeNode child = null;

    // Children are emptied depth-first before the node's own children are removed.
    if (parent.isLeaf())  return;

    for( child = (DefaultMutableTreeNode)
         parent.getFirstChild(); child != null; child = child.getNextSibling() ) {
      removeAllNodes( child );
    }

    parent.removeAllChildren();
  }  

  //**************************************************
  //com-Part
  //**************************************************

  /**
   * creator addObject
   */
  private boolean addObject( essFrame frm, byte[] bpar, int bytescount, int sdcom) throws IOException {
    // Parses one packet. SDN commands start with an int element id that selects mask, menu, field
    // or data handlers; other commands go to file-chooser, userdef, multimedia or message readers.
    // The return value tells run whether the packet needs a redraw.
    boolean ret = true;
    essMPar mpar = null;
    essFPar newfpar = null;
    DataInputStream bin = essCom.createDIS( bpar );

    essdeb.traceln(3, "addObject: sdcom " + essdeb.sdcom( sdcom ) );

    if (essTypes.hasSdnComand( sdcom )) {
      int elemId = bin.readInt();
      essdeb.traceln(3, "addObject: sdcom " + essdeb.sdcom( sdcom ) + ", elemid: " + elemId);

      switch (elemId) {
        case 1:   // mask
        case 2:   // menu
          // A new mask copies the shown mask's settings with cloneMPar before its own stream is
          // read.
          if (elemId == 2) {
            nomenu = false;
          }

          essdeb.traceln(3, "addObject =====> SDN_" + ((elemId == 1)?"MASK":"MENU"));
          int msknm = bin.readInt();
          mpar = new essMPar( frm, elemId, msknm);

          if (elemId == 1) {
            essTypes.cloneMPar( frm.mpan.par, mpar, false);
          }

          // compareMaskParam then decides whether the new descriptor replaces the shown one or
          // updates it.
          mpar.streamAnalyse( bin, bytescount ); 
          compareMaskParam( frm, mpar, elemId, sdcom );
          return ret;

        case 17:  // use old mask
          essdeb.traceln(4, "addObject ========> SDN_USEOLDMASK");
          // Reusing the shown mask marks the mask table for clearing, and prevents a child popup
          // for the rest of the response.
          curmpar = frm.mpan.par; 
          curPar = curmpar; 

          checkpopup = false;
          parDel = true;

          return ret;

        case 11:  // use old menubar
          essdeb.traceln(4, "addObject ========> SDN_USEOLDMENUBAR");
          curmpar = frm.mpan.mpar; 
          curMpar = curmpar;

          checkpopup = false;
          mparDel = true;
          nomenu = false;

          return ret;

        case 12:  // short_field
          essdeb.traceln(5, "addObject ========> SDN_S_FIELD count: " + bytescount);
          // A short field updates an existing field's content only; compareFieldParam is told so
          // with typeflag true.
          newfpar = new essFPar( curmpar.frm, elemId, curmpar );

          newfpar.shortStreamAnalyse( bin, bytescount );
          compareFieldParam( newfpar, curmpar, true );
          
          essdeb.traceln(5, "addObject SDN_SFIELD" + newfpar.sprint());

          // Pending Gantt settings are attached to this field and consumed.
          if (currGanttDefs != null ) {
            essdeb.traceln(3, "addObject SDN_SFIELD set currGanttDefs " + newfpar.sprint());
            currGanttDefs.field = newfpar.fieldname;
            newfpar.gdefs = currGanttDefs;
            currGanttDefs = null;
          }

          return ret;

        case 3:  // field
          newfpar = new essFPar( curmpar.frm, elemId, curmpar );

          newfpar.streamAnalyse( bin, bytescount );
          
          if (currGanttDefs != null) {
            essdeb.traceln(3, "addObject SDN_FIELD set currGanttDefs " + newfpar.sprint());
            currGanttDefs.field = newfpar.fieldname;
            newfpar.gdefs = currGanttDefs;
            currGanttDefs = null;
          }

          essdeb.traceln(5, "addObject SDN_FIELD " + newfpar.sprint());
          compareFieldParam( newfpar, curmpar, false );

          return ret;

        case 13:  // endmask
          essdeb.traceln(4, "addObject ========> SDN_ENDMASK");

          return ret;

        case 15: //Submaske Up
          updataSubmaskData( bin, curmpar, bytescount );
          return ret;

        case 10:
          essdeb.traceln(4, "addObject =========> SDN_STRINGS");
          // Language strings and image-browser packets return false, so on their own they do not
          // trigger a redraw.
          ret = false;
          readLanguageStrings( bin, bytescount );
          return ret;

        case 18:
          essdeb.traceln(3, "addObject ____________ SDN_TABSEQ");

          tabseq.clear();

          // pos starts at 4 for the element id already read; a 16-byte packet thus holds 3 key
          // numbers.
          int pos = 4;
          while (pos < bytescount) {
            tabseq.add( new Integer( bin.readInt() ) );
            pos += 4;
            essdeb.traceln(4, "addObject SDN_TABSEQ field_num=" +
                                        tabseq.lastElement());
          }

          essdeb.traceln(3,
                          "addObject SDN_TABSEQ bytescount=" + bytescount +
                          " pos=" + pos + " tabseq.size=" + tabseq.size());
          break;

        case 19:  
          essdeb.traceln(3, "addObject SDN_GGANTTCFG");
          currGanttDefs = readGanttCfg( bin, bytescount );
          // The Gantt settings are tagged with the current descriptor's mask name before a field
          // claims them.
          currGanttDefs.mask = curmpar.maskname;
          return ret;

        case 9: { // image browser
          ret = false;
          essPar p = new essPar(frm);
          String msg = p.getStringFromIn(bin);

          if (msg != null) {
            frm.showImageBrowser(msg);
            essdeb.traceln(3, "addObject ______PRINTEN_msg: " + msg);
          }

          return ret;
        }

        // Unknown element ids are ignored and do not trigger a redraw.
        default:
          essdeb.traceln(3, "addObject: UNBEKANNTER_TYPE:" + elemId);
          ret = false; 

          return ret;
      }
    } else { //SD
      switch (sdcom) {
        case 30:
          ret = false;
          readDirectorysForFilechooser( bin, bytescount );
          break;

        // Userdefs create an empty mask with number -1 when none is shown.
        case 46:
          essdeb.traceln(3, "addObject ____________ SD_USERDEFS");
          if (frm.mpan.par == null) {
            mpar = new essMPar( frm, 1, -1);
            frm.mpan.par = mpar;
          } else {
            mpar = frm.mpan.par;
          }

          mpar.readUserdef(bin, bytescount);

          ret = false;
          break;

        case 50:
          readReqMultimedia( bin, bytescount );
          break;

        case 35:
          essdeb.traceln(4, "addObject ____________ SD_MESSAGE");
          readMessage( bin, bytescount );
          break;

        default:
          break;
      }
    }

    return ret;
  }

  /**
   * creator compareFieldParam
   */
  private void compareFieldParam(essFPar npar, essMPar cmpar, boolean typeflag) {
    // Matches a parsed field npar with the one already shown and takes over its component, fonts
    // and state. Traffic-light fields (negative fieldxpos) are kept in frm.traflist, the error
    // field is matched specially, buttons by findButtonFromHash, and other fields by key_num in
    // cmpar.hels.
    if (cmpar == null || npar == null) return;

    essFPar opar = null;
    boolean ismenu = cmpar.elemId == 2,
            newbutt = false;

    if (npar.fieldxpos < 0) {  //AMPEL
      essdeb.traceln(4, "compareFieldParam AMPEL fieldxpos=" + npar.fieldxpos +
                                                " typeflag=" + typeflag +
                                                " contents[" + npar.contents + "]" +
                                                " npar: " + npar.sprint());
      essFPar tp = null;
      int k, ind = -1;

      // traflist stays sorted by fieldxpos. For xpos [-5,-3,-1] and a new -3, the old -3 is
      // removed as opar and the new one is inserted at index 1.
      loop:
      for (k = 0; k < cmpar.frm.traflist.size(); k++) {
        tp = (essFPar) cmpar.frm.traflist.get(k);

        if (opar == null && tp.fieldxpos == npar.fieldxpos) { // old
          essdeb.traceln(4, "compareFieldParam AMPEL remove from [" + k + "]");
          opar = (essFPar) cmpar.frm.traflist.remove(k);
          k--;
          continue loop;
        }

        if (ind == -1) { // no old
          if (tp.fieldxpos < npar.fieldxpos) continue;

          essdeb.traceln(4, "compareFieldParam AMPEL add at [" + k + "]");
          ind = k;
        }

        if (opar != null && ind >= 0)  break;
      }

      essdeb.traceln(4, "compareFieldParam AMPEL ind=" + ind +
              " opar:" + ((opar != null) ? " contents[" + opar.contents + "] " + opar.sprint() : " NULL"));
      if (ind >= 0) {
        cmpar.frm.traflist.add(ind, npar);
      } else {
        cmpar.frm.traflist.add(npar);
      }
    } else { // MASK
      if (npar.ttype == 10011) {
        essdeb.traceln(3, "compareFieldParam essconst.T_ERROR par:" + npar);
        opar = frm.mpan.errField.par;
      } else if ( (npar.ttype == 10005) &&
                    (typeflag || npar.fieldypos >= 0)) {
        opar = findButtonFromHash(cmpar, npar, ismenu);

        if (opar != null && opar.fieldypos >= 0) { 
          newbutt = !opar.imnam.equals(npar.imnam);
        }
      } else if (cmpar.hels != null) {
        opar = (essFPar) cmpar.hels.get( npar.key_num );
      }
    }

    // A match needs a short packet, the same ftype, or a traffic-light field.
    if (opar != null && (typeflag || opar.ftype == npar.ftype || npar.fieldxpos < 0)) {
      npar.oldpar = opar;
      npar.font   = opar.font;
      npar.tfont  = opar.tfont;

      // For a changed button the old component is removed from its container, focus released and
      // opar cleared, so the new button gets a fresh component.
      if (newbutt) {
        if (typeflag) {
          npar.copyParameters(); 
        } else if (opar.obj != null) {
          opar.obj.stopClip();
        }

        Container c = null;

        if (opar.obj != null) {
          c = opar.obj.getParent();

          if (c != null) {
            if (frm.mpan.par != null && 
                frm.mpan.par.focusedObj == opar.obj) {
              frm.setFocObj( null );
            }

            c.remove( opar.obj );  

            opar.clear();
          } 
        } 

        cmpar.hels.remove( opar.key_num );
      } else {
        // Only an entry still mapped to opar is removed; leftovers in hels are released later in
        // createMask.
        cmpar.hels.remove( opar.key_num, opar );

        if (!ismenu && 
           (cmpar.stateFlag & 0x10000000) != 0 &&
           opar.isSubmask()) {
          essdeb.traceln(3, "compareFieldParam CALL opar.shortclear");
          opar.shortclear();
        } 

        // The existing component is handed to npar and re-pointed at it, so createField does not
        // create a new one.
        if (opar.obj != null) {  //take over the existing component
          npar.obj = opar.obj;
          npar.obj.par = npar;
          opar.obj = null;
        }

        if (typeflag) {
          npar.copyParameters();
        } else if (npar.obj != null) {
          npar.obj.stopClip();
        }
      } 
    } else { //new
      // A short packet with no shown field has nothing to update; an error is printed and the
      // field is discarded.
      if (typeflag) { //short_fieldcontent
        System.err.println( "essCreator compareFieldParam ERROR newpar.fieldnum:" + npar );
        return;
      } 
    }

    // Traffic-light fields stay out of mfieldvec; createMask adds them only for layout.
    if (npar.fieldxpos < 0) {  //AMPEL
      essdeb.traceln(4, "compareFieldParam AMPEL no_addSortVector oldpar" +
        ((npar.oldpar == null) ? ("=NULL") : (".contents[" + opar.contents + "]")) +
        " npar.contents[" + npar.contents + "]");
    } else if (npar.ttype == 10011) {
      essTypes.initErrorField(npar.frm, npar, -1);
    } else {
      essTypes.addSortVector( cmpar.mfieldvec, 
                              npar, 
                              ((ismenu) ? mparDel : parDel), 
                              cmpar.frm,
                              newbutt );
    }
  }


  /**
   * creator findButtonFromHash
   */
  private essFPar findButtonFromHash( essMPar cmpar, essFPar npar, boolean ismenu ) {
    // In a mask the key_num lookup comes first. Otherwise a ttype 10005 entry is matched by image
    // name in a menu, or by empty image name and equal position in a mask. A menu falls back to
    // the key lookup.
    if (cmpar == null || npar == null) return null;

    Object obj = null;
    Enumeration en;
    essFPar tmppar = null;

    if ( !ismenu ) {
      tmppar = (essFPar)cmpar.hels.get( npar.key_num );
      if (tmppar != null)  return tmppar; 
    }

    for( en = cmpar.hels.elements(); en.hasMoreElements(); ) {
      obj = en.nextElement();
      if (!(obj instanceof essFPar)) continue;

      tmppar = (essFPar)obj;

      if (tmppar.ttype == 10005) {
        if (ismenu) {
          if( tmppar.imnam.equals( npar.imnam) ) {
            return tmppar;
          }
        } else if (tmppar.imnam.length() <= 0 && 
                   tmppar.fieldxpos == npar.fieldxpos && 
                   tmppar.fieldypos == npar.fieldypos ) {
          return tmppar;
        }
      }
    }

    if (ismenu) {
      return (essFPar)cmpar.hels.get( npar.key_num );
    }

    return null;
  }

  /**
   * creator readReqMultimedia
   */
  private void readReqMultimedia(DataInputStream bin, int bytescount) throws IOException {
    // Reads link name and reference field pairs, keeping the last pair, and plays the link through
    // getAudioFromHash with the referenced field's component as owner, or with a new essField.
    int pos=4, reffield=0;
    String mumname = null;
    essField owner = null;
    essFPar par = null;
    essPar p = new essPar(frm);

    essdeb.traceln(4, "readReqMultimedia __START bytescount=" + bytescount);

    while (pos < bytescount) {  //link, reffield
      mumname = p.getStringFromIn(bin);
      pos += p.globPos+4;
      reffield = bin.readInt();
    }

    essdeb.traceln(4, "readReqMultimedia reffield=" + reffield + " mumname[" + mumname + "]");

    if (reffield > 0) {
      // The reference field is searched in the menu first, then in the mask.
      par = essTypes.findField( frm.mpan.mpar.mfieldvec, reffield, frm );

      if (par == null) 
        par = essTypes.findField( frm.mpan.par.mfieldvec, reffield, frm );
    }

    if (par != null && par.obj != null) {
      essdeb.traceln(4, "readReqMultimedia reffield.par:" + par.sprint());
      owner = par.obj;
    } else {
      owner = new essField(frm);
    }

    owner.auinterrupted = false;
    essTypes.getAudioFromHash( frm, mumname, null, null, true, false, owner);
  }

  /**
   * creator readGanttCfg
   */
  private ganttDefs readGanttCfg(DataInputStream bin, int bytescount) throws IOException {
    // Reads the Gantt settings in a fixed order of bytes, ints and one string; pos is only traced,
    // and the packet length is not checked.
    essdeb.traceln(3, "readGanttCfg __START bytescount=" + bytescount);
    int pos=4;
    essPar p = new essPar(frm);
    ganttDefs gm = new ganttDefs();

    pos += p.globPos;

    gm.panon = bin.readByte() != 0;
    pos ++;

    gm.inter = bin.readInt();
    pos +=4;

    gm.xnit1 = bin.readInt();
    pos +=4;

    gm.raster = bin.readInt();
    pos +=4;

    gm.xnit2 = bin.readInt();
    pos +=4;

    gm.sdat = p.getStringFromIn(bin); 
    pos += p.globPos;

    gm.colwidth = bin.readInt();
    pos +=4;

    gm.xlineheight = bin.readInt();
    pos +=4;

    gm.behaviour = bin.readByte();
    pos ++;

    gm.scalein = bin.readByte();
    pos ++;

    gm.xnit3 = bin.readInt();
    pos +=4;

    gm.xnit4 = bin.readInt();
    pos +=4;

    gm.scrollsynch = bin.readByte() != 0;
    pos ++;

    essdeb.traceln(3, "readGanttCfg __END pos=" + pos + " gm:" + gm);

    return gm;
  }

  /**
   * creator readMessage
   */
  private void readMessage(DataInputStream bin, int bytescount) throws IOException {
    // Reads a message packet and shows it by gtype: 0 and 5 popup or remove, 3 progress, 1
    // confirm, 2 yes/no, 4 input. The last three send an answer with sendMessageResp.
    essdeb.traceln(3, "readMessage ___START(bytescount=" + bytescount + ")");

    int mtype=0, gtype=0, fgc=0, bgc=0, fh=0;
    String cont=null, opmsg=null, value=null, auname=null, title=null;
    essPar p = new essPar(frm);
    int pos=4;
    int wid=0, hei=0;
    ArrayList list = new ArrayList();
    String[] item = null;

    fh = bin.readInt();
    pos += 4;
    essdeb.traceln(3, "readMessage fh=" + fh);
    // A font height outside 1 to 100 uses the frame font size or 12, and one below 5 is raised to
    // 5; for example, 3 becomes 5 and 50 stays.
    if (fh <= 0 || fh > 100) {
      fh = (frm != null && frm.deffont != null) ? frm.deffont.getSize() : 12;
    } else if (fh < 5) {
      fh = 5;
    }

    mtype = bin.readByte();
    gtype = bin.readByte();
    wid = bin.readInt();
    hei = bin.readInt();
    
    // Two bytes and two ints take 1+1+4+4 = 10 bytes.
    pos += 10;

    cont = p.getStringFromIn( bin );
    pos += p.globPos;

    value = p.getStringFromIn( bin );
    pos += p.globPos;

    auname = p.getStringFromIn( bin );
    pos += p.globPos;

    title = p.getStringFromIn( bin );
    pos += p.globPos;
    
    essdeb.traceln(3, "readMessage bytescount=" + bytescount + 
                                             " pos=" + pos);
    // Any remaining bytes are string and int pairs passed to the popup as its item list.
    while (pos < bytescount) {  //string and int pairs
      item = new String[]{ p.getStringFromIn(bin),
                           "" + bin.readInt() };
      list.add( item );
      pos += 4 + p.globPos;
      essdeb.traceln(3, "readMessage list pos=" + pos);
    }

    essdeb.traceln(3, "readMessage mtype=" + 
                                 essTypes.dtToString(mtype) + 
                         " gtype=" + essTypes.gtToString(gtype) + 
                         " fgc=" + fgc +
                         " bgc=" + bgc + 
                         " cont[" + cont + "]" + 
                         " value[" + value + "]" + 
                         " pos=" + pos );

    boolean respflag = false;

    // For every group other than 0, line feeds in the text are expanded first.
    if (gtype != 0) {  //opmsg == Message with multilines
      opmsg = essTypes.lineFeedString( cont );
    }

    if( gtype == 0 ||
        gtype == 5) {

      essdeb.traceln(3, "readMessage ___GT_MESS");

      multMessDialog msg = null;

      // mtype 1 opens a new popup and keeps it in msgs; mtype 2 closes all popups of the same
      // gtype.
      if (mtype == 1) {
        essdeb.traceln(3, "readMessage DT_POPUP");

        msg = new multMessDialog( frm, title, fh, auname, 1, 
                                  gtype, list, wid, hei);
        msgs.add(msg);
        msg.update( cont, value, fh );

      } else if (mtype == 2) {
        essdeb.traceln(3, "readMessage DT_REMOVE");
        
        removeMsgs( gtype );
      }
    } else {
      if (gtype == 3) {
        essdeb.traceln(3, "readMessage ___GT_PROGRESS");

        // A single progress dialog per frame is created on first use and updated afterwards.
        if (frm.mpb == null)  frm.mpb = new messDialog( frm, "", fh );

        ((messDialog)frm.mpb).update( opmsg, value, fh );

      } else if (gtype == 1) {
        essdeb.traceln(3, "readMessage ___GT_CONFIRM");

        essTypes.showEssOptionDialog( 
                                          frm, 
                                          opmsg, 
                                          frm.getTitle(), 
                                          JOptionPane.DEFAULT_OPTION, 
                                          JOptionPane.QUESTION_MESSAGE,
                                          null,
                                          null,
                                          null,
                               frm.deffont != null ? 
                               frm.deffont.deriveFont((float)fh) : 
                               new Font( "Helvetica", 1, fh ),
                               true,
                               null );
        sendMessageResp( "", 0 );

      } else if (gtype == 2) {
        essdeb.traceln(3, "readMessage ___GT_YESNO");

        int resp = essTypes.showEssOptionDialog(
                                          frm, 
                                          opmsg, 
                                          frm.getTitle(), 
                                          JOptionPane.YES_NO_OPTION, 
                                          JOptionPane.QUESTION_MESSAGE,
                                          null,
                                          null,
                                          null,
                               frm.deffont != null ? 
                               frm.deffont.deriveFont((float)fh) : 
                               new Font( "Helvetica", 1, fh ),
                               true,
                               null );
        // The yes/no answer is sent as state 1 when the dialog result is non-zero, otherwise 0.
        sendMessageResp( "", (resp != 0) ? 1 : 0 );

      } else if (gtype == 4) {
        essdeb.traceln(3, "readMessage ___GT_INPUT");

        // The typed text is sent as content with state 0.
        String resp = showEssInputDialog( opmsg, "", value, fh );

        sendMessageResp( resp, 0 );

      }
    }

    essdeb.traceln(3, "readMessage ___END");
  }

  /**
   * messDialog
   */
  class messDialog extends JDialog
  {
    /**
     * Non-modal progress dialog. Each update first sends an acknowledgement or, once cancelled, a
     * cancel message; after a cancel it closes.
     */
    essFrame frm = null;
    JOptionPane op = null;
    int gt = 0, opType = 0;
    messPanel p = null;

    public messDialog( essFrame owner, String title, int fh ) {
      super( owner, title, false );
            
      frm = owner;
      // Closing the window only marks the panel cancelled; the next update sends the cancel
      // message and disposes the dialog.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      setResizable( false );
      setLocation(100,100);
      Container contentPane = getContentPane();

      p = new messPanel( frm, this, fh );

      contentPane.add( p );

      addWindowListener( new WindowAdapter() {
        public void windowClosing( WindowEvent we) {
          p.setCancelled( true );
        }
      } );
    }

    public void update( String c, String v, int fh ) {
      essdeb.traceln(3, "messDialog update __START");
      
      // After a cancel, the flag is reset once the cancel message is sent, so the same dialog
      // object can be shown again.
      if (p.isCancelled()) {
        p.fireCancelAction();
        hide();
        dispose();
        p.setCancelled( false );
      } else {
        p.fireOkAction();
        setCont( c );
        setValue( v );
              
        setPositions( fh );
              
        if (!isShowing()) show();
        p.setfocused();
      }
    }

    private void setCont( String s ) { p.setcont( s );}
    private void setValue( String v ) { p.setvalue( v );}

    /**
     * The dialog size is the panel size plus the owner frame's insets.
     */
    private void setPositions( int fh ) {
      Insets ins = frm.getInsets();

      p.setpositions( fh );

      Dimension pd = p.getSize();
      essdeb.traceln(3, "messDialog setPositions pd:" + pd);
      
      setSize( pd.width + ins.left + ins.right, 
               pd.height + ins.top + ins.bottom );
    }
  } //end class messDialog


  /**
   * messPanel
   */
  class messPanel extends JPanel 
  {
    /**
     * Absolute layout of progress bar, label and button, with sizes derived from the font height
     * and a cancel flag that disables the controls.
     */
    essFrame frm = null;
    public JProgressBar pb = null;
    public JLabel lb = null;
    JButton bt = null;
    JDialog dl = null;
    boolean cancelled;

    public messPanel( essFrame f, JDialog dialog, int fh ) {
      frm = f; dl = dialog;      

      setLayout( null );
            
      pb = new JProgressBar( 0 );
      pb.setStringPainted( true );
      add( pb );
            
      bt = new JButton( "Cansel" );

      bt.addActionListener (
                            new ActionListener () {
                              public void actionPerformed( ActionEvent event ) {
                                setCancelled( true );
                              }
                            } );
      add( bt );

      lb = new JLabel();
      add( lb );

      setfont( fh );
    }

    public void setcont( String s ) { lb.setText( s );}

    /**
     * Text that is not an integer leaves the bar unchanged.
     */
    public void setvalue( String v ) { 
      try {
        pb.setValue( Integer.parseInt( v ) );
      } catch (NumberFormatException nfe) {
      }
    }

    private void setfont( int fh ) {
      Font f = bt.getFont();
      f = f.deriveFont( (float)fh );

      lb.setFont(f);
      bt.setFont(f);
      pb.setFont(f);
    }

    public void setpositions( int fh ) {
      int hgap=4, wgap=10, ygap=10, xstart=10, ypos=10, pwidth=0;
      // Bar sizes scale with the font height: fh 12 gives a bar of 200 by 20 pixels.
      int pbheight = ((fh*100*20)/1200);
      int pbwidth = ((fh*100*200)/1200);

      setfont( fh );

      FontMetrics fm = getFontMetrics(lb.getFont());

      fh = fm.getHeight();

      pb.setSize( pbwidth, pbheight );

      lb.setSize( fm.stringWidth(lb.getText())+10, fh+hgap );
      bt.setText(frm.getStringForKey( 11255 ) );
      bt.setSize( bt.getPreferredSize() );

      if (!bt.isEnabled()) bt.setEnabled(true);

      // The panel width is the wider of label and bar plus 10 on each side, and each item is
      // centred in it.
      pwidth = ((lb.getWidth() > pbwidth) ? 
                lb.getWidth() : pbwidth) + 2*wgap;

      pb.setLocation( pwidth/2 - pbwidth/2, ypos );
      ypos += (pbheight + ygap);

      lb.setLocation( pwidth/2 - lb.getWidth()/2, ypos );
      ypos += (bt.getHeight() + ygap); 

      bt.setLocation( pwidth/2 - bt.getWidth()/2, ypos );

      setSize( pwidth, ypos + (bt.getHeight() + ygap) );

      setLocation( 0 , 0 );
    }

    public void setfocused() { bt.requestFocus();}

    /**
     * Each update sends a com 3 message with state 0 as acknowledgement.
     */
    public void fireOkAction() {
      essdeb.traceln(3, "messPanel fireOkAction __START");

      byte[] data = 
        frm.apl.ecom.createMsg( frm, 
                                null, 
                                "", 
                                0, 3,
                                0, null, null);

      frm.apl.ecom.sndmsg( 
                         frm, 
                         data, 
                         3, 
                         0, 0  );
    }

    /**
     * The same message with state 1 reports a cancel, and the cursor is reset.
     */
    public void fireCancelAction() {
      essdeb.traceln(3, "messPanel fireCancelAction __START");

      byte[] data = 
        frm.apl.ecom.createMsg( frm, 
                                null, 
                                "", 
                                0, 3,
                                0, null, null);

      frm.apl.ecom.sndmsg( 
                         frm, 
                         data, 
                         3, 
                         0, 1 );

      essdeb.traceln(3, "messPanel fireCancelAction frm.setCursor(DEFAULT_CURSOR)");
      frm.setcursortype( 0 );
    }

    public boolean isCancelled() { return cancelled;}
    /**
     * Cancelling disables bar and button and shows a fixed note; setting false only clears the
     * flag.
     */
    public void setCancelled(boolean state) {
      cancelled = state;
      if (state) { 
        pb.setEnabled(false);
        lb.setText( "Action cancelled.  " );
        bt.setEnabled(false);
      }
    }
  } // end class messPanel

  /**
   * Modal input dialog over frm. It returns the text field's content when confirmed with Enter or
   * OK, and "" when the window is closed, because the hidden field in is set only by the action
   * listener.
   */
  public String showEssInputDialog( String cont, String title, String value, int fohi ) {
    Component parentComponent = frm;
    JLabel lb = new JLabel( cont );
    JTextField tf = new JTextField( value );
          
    JDialog dia = new JDialog((JFrame)parentComponent, true);
    Container contentPane = dia.getContentPane();

    final JTextField in = new JTextField("");
    JButton okbutton = new JButton( "OK" );

    //ActionListener zur Behandlung der Textfeld-Eingaben
    ActionListener act = new ActionListener() {
            // Hiding the dialog ends the blocking setVisible(true) below.
            public void actionPerformed(ActionEvent e) {
              //aktuellen Text zum Zurueckreichen uebernehmen
              in.setText(tf.getText());
              //und den Dialog beenden
              dia.setVisible(false);
            }
    };

    //KeyListener zur Behandlung der Return-Taste
    KeyListener keyl = new KeyListener() {
            // Enter on the focused OK button triggers the same action as a click.
            public void keyPressed(KeyEvent e) {
              switch (e.getKeyCode()) { //Enter wie Knopfdruck
                case KeyEvent.VK_ENTER:
                okbutton.doClick();
              }
            }
            public void keyTyped(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
    };

    Font f = frm.maskFont;

    tf.setFont(f);
    lb.setFont(f);

    tf.addActionListener(act);
    okbutton.addActionListener(act);
    okbutton.addKeyListener(keyl);

    // Grid layout: icon spanning two rows in column 0, label and text field in columns 1 to 4, and
    // the OK button panel across row 2.
    GridBagLayout grid = new GridBagLayout();
    contentPane.setLayout(grid);
    GridBagConstraints c= new GridBagConstraints();
    JLabel ilab = new JLabel();
    Icon messicon = UIManager.getIcon("OptionPane.questionIcon");
    if (messicon != null) ilab.setIcon(messicon);
    c.fill= GridBagConstraints.NONE;
    c.weightx=0.5;
    c.weighty=0.1;
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.gridheight=2;
    contentPane.add(ilab,c );
    c.gridheight=1;
    c.fill= GridBagConstraints.HORIZONTAL;
    c.gridx=1;
    c.gridy=0;
    c.gridwidth=4;
    contentPane.add(lb,c);
    c.fill= GridBagConstraints.HORIZONTAL;
    c.gridx=1;
    c.gridy=1;
    c.gridwidth=4;
    contentPane.add(tf,c);
    JPanel tp = new JPanel();
    c.fill=GridBagConstraints.BOTH;
    c.gridx=0;
    c.gridy=2;
    c.gridwidth=5;
    c.anchor=GridBagConstraints.CENTER;
    contentPane.add(tp,c);
    tp.add(okbutton);
    ((JFrame)parentComponent).setAlwaysOnTop(true);
    dia.setLocationRelativeTo(frm);
    dia.pack();
    dia.setResizable(false);
    // For a modal dialog, setVisible(true) returns only after it is hidden, so the result is read
    // afterwards; the frame is always-on-top only while the dialog is up.
    dia.setVisible(true);
    dia.dispose();
    ((JFrame)parentComponent).setAlwaysOnTop(false);
    String ret = in.getText();
    in.setText("");
    tf.setText("");
    lb.setText("");
    return ret;
  }

  /**
   * creator readLanguageStrings
   */
  private void readLanguageStrings(DataInputStream bin, int bytescount) throws IOException {
    // Reads a first-day-of-week short and then key and string pairs into frm.htStrings. It
    // collects month and day names by key bits, builds the frame's calendar settings, and tells
    // every existing dialog and panel to reload its strings.
    String strtmp = null;
    String[] months = new String[12], days = new String[8];
    days[0] = "";
    int key = 0;
    essPar p = new essPar(frm);

    int fDayOfW = bin.readShort();

    // pos 6 counts the 4-byte element id and the 2-byte short.
    int pos = 6;

    if (frm.htStrings == null) 
      frm.htStrings = new Hashtable(100);

    while (pos < bytescount) {
      key = bin.readInt();
      pos += 4;
      strtmp = p.getStringFromIn( bin );
      pos += p.globPos;
      frm.htStrings.put( new Integer(key), strtmp );

      // Keys with bit 0x8000000 fill months by their low byte, and keys with bit 0x40000000 fill
      // days offset by one; a month key with low byte 3 sets months[3], and days[0] stays "".
      if ((key & 0x8000000) != 0) {          //month text
        months[ key & 0xff ] = strtmp;
      } else if ((key & 0x40000000) != 0) {  //day text
        days[ (key & 0xff) + 1 ] = strtmp;
      }
    }

    frm.calp = new essCalPars( frm, months, days, fDayOfW );

    if (frm.calpanel != null) {
      frm.calpanel.initCalendar( 
                   months, 
                   days, 
                   frm.getStringForKey( 
                       67108864 ), 
                   fDayOfW );
    }
    
    if (frm.menucldr != null) {
      frm.menucldr.initCalendar( 
                   months, 
                   days, 
                   frm.getStringForKey( 
                       67108864 ), 
                   fDayOfW );
    }

    if (frm.lfchd != null)  frm.lfchd.initStrings();
    if (frm.rfchd != null)  frm.rfchd.initStrings();
    if (frm.fcpd  != null)  frm.fcpd.initStrings();

    if (frm.tarpopup != null)  frm.tarpopup.initStrings();
    if (frm.popup   != null)  frm.popup.initStrings();
    if (frm.contpop != null)  frm.contpop.initStrings();
    if (frm.termpanel  != null)  frm.termpanel.initStrings();

    if (frm.diagpanel  != null)  frm.diagpanel.initStrings();

    if (frm.editfrm  != null)  frm.editfrm.initStrings();

    // language is set to a fixed marker after the strings are loaded.
    frm.language = "dummy";
	}

  /**
   * creator readDirectorysForFilechooser
   */
  private void readDirectorysForFilechooser(DataInputStream bin, int bytescount) throws IOException {
	  // Reads a directory listing for the chooser with the given id: the current path, then rows
	  // of name, info, type, access, size and three further strings. It builds table rows and
	  // hands them to the chooser, if it is still registered.
	  int tmpint;
    String tmpstr;
	  Cell cell = null;
	  Row row = null;

	  int pos = 4;
    essPar p = new essPar(frm);
    Integer fcid = new Integer( bin.readInt() );
    essdeb.traceln(3, "readDirsFFC SD_GETDIR fcid=" + fcid );
	  essFileChooser currchooser = (essFileChooser)frm.hashChoos.get( fcid );

	  int fiacc = bin.readShort();
	  int fitype = bin.readShort();

    // pos 4 counts the chooser id, and +4 the two shorts.
    pos += 4;
    essdeb.traceln(3, "readDirsFFC SD_GETDIR fiacc=" + fiacc + 
                                           " fitype=" + fitype);

    tmpstr = p.getStringFromIn( bin );
    pos+= p.globPos;
    essdeb.traceln(3, "readDirsFFC SD_GETDIR ___ CurrentPath[" + tmpstr + "]");

	  if (currchooser != null) {
      currchooser.setDirDef( fitype );

      essdeb.traceln(3, "readDirsFFC SD_GETDIR ___ fitype=" + fitype );

      currchooser.fpath.setText( tmpstr );
      currchooser.parsePath( null );

      essdeb.traceln(3, "readDirsFFC SD_GETDIR ___ CurrentPath=" + 
                                                currchooser.fpath.getText());
    }

    ArrayList tabData = new ArrayList(20);
    while (pos < bytescount) {
      row = new Row();
      cell = new Cell( p.getStringFromIn( bin ) ); //Name
      pos+= p.globPos;
      cell.info = p.getStringFromIn( bin );
      pos+= p.globPos;

      row.add( cell );

      fiacc = bin.readShort();  //access
      fitype = bin.readShort(); //type
      // The file type becomes the row number and colours the name cell; the other cells use colour
      // -1.
      row.rowNummer = fitype;

      cell.cfgcolor = row.rowNummer;
      cell = new Cell( accessToString(fitype, fiacc) ); //str_access
      cell.cfgcolor = -1;
      row.add( cell );

      cell = new Cell( essTypes.byteToKB( bin.readInt() ) ); //size
      cell.cfgcolor = -1;
      row.add( cell );

      // The two shorts and the size int take 8 bytes.
      pos+=8;

      for (int i = 0; i < 3; i++) {	
        cell = new Cell( p.getStringFromIn( bin ) );
        cell.cfgcolor = -1;
        pos+= p.globPos;

        row.add( cell );
      }

      tabData.add( row );
    }

    // Without a registered chooser the parsed rows are dropped.
    if (currchooser != null) {
      currchooser.tb.resetTableData( tabData );

      currchooser.compareBase();
      currchooser.checkRunState();
    }
  }

  /**
   * creator updataSubmaskData
   */
  private void updataSubmaskData( DataInputStream bin, essMPar cmpar, int bytescount ) throws IOException {
    // Sets one cell of a submask row: the submask is found by key, the row by rowNummer and the
    // column by the header field number, then the table is told its data changed.
    essdeb.traceln(7, "updataSubmaskData _____START");
    essFPar smpar = null;
    essPar p = new essPar(frm);

    int sbfnum = bin.readInt();
    int cfnum = bin.readInt();
    int line = bin.readInt();
    // pos 16 counts the element id and three ints; a mismatch with the packet length is only
    // reported.
    int pos = 16;

    String cont;
    Integer key_num = new Integer(sbfnum);

    cont = p.getStringFromIn(bin);
    pos += p.globPos;

    if (pos != bytescount) {
      System.err.println( "updataSubmaskData POS_FEHLER " +
                           pos + "/" + bytescount );
    }

    smpar = (essFPar)cmpar.hels.get( key_num );

    if (smpar == null) return;

    Row row = null;
    int i, j, hsize = 0, dsize = 0;

    // Every row with the given number is updated, not just the first one.
    for( i=0, dsize=smpar.tabData.size(); i<dsize; i++ ) {  
      row = (Row)smpar.tabData.get(i);

      if (row.rowNummer == line) {
        hsize = smpar.tabHeader.size();
        ArrayList hv = smpar.tabHeader;

        for( j=0; j<hsize; j++ ) {
          if( ((essFPar)hv.get(j)).fieldnum == cfnum ) {
            ((essFPar)row.get(j)).contents = cont;
            ((AbstractTableModel)((JTable)smpar.obj.tar).getModel()).fireTableDataChanged();
            break;
          } 
        }
      }
    }
  }
    
  /**
   * creator compareMaskParam
   */
  private void compareMaskParam( essFrame frm, essMPar npar, int elemId, int sdcom ) {
    // Matches a parsed mask or menu with the shown one. It may first open a popup child frame. The
    // same number, and for masks the same screen, updates the shown descriptor in place; otherwise
    // the new one replaces it and inherits its lookup table. It then sets curPar or curMpar and
    // curmpar.
    essdeb.traceln(3, "compareMaskParam __START(" + 
                                           ((elemId == 1)?"MASK":"MENU") + ")");
    essMPar opar = null;
    essFrame rfrm = frm.getLastChild();

    essdeb.traceln(3, "compareMaskParam frm rfrm");
    
    // A child frame is created only from a frame without children, once per response, for a mask
    // with mflag bit 1 whose number differs from the last child mask or when sdcom is 0.
    if (rfrm == frm && 
        checkpopup &&
        (npar.mflag & 1) != 0 &&
        (npar.masknum != rfrm.childmasknum || sdcom == 0)  ) {
      essdeb.traceln(3, "compareMaskParam CALL createChildFrame");
      rfrm = rfrm.createChildFrame();
      rfrm.childmasknum = npar.masknum;

      // The popup starts unable to take focus; the first mouse entry makes it focusable and shows
      // the caret of a focused text field.
      rfrm.addMouseListener(new MouseAdapter () {
        public void mouseEntered(MouseEvent e) {
          Object c = e.getSource();
          essdeb.traceln(3, "popup: mouseEntered: " + c);

          if (c instanceof JFrame) {
            essdeb.traceln(3, "popup: mouseEntered frame: ");
            if (((JFrame)c).getFocusableWindowState()) {
              return;
            }

            ((JFrame)c).setFocusableWindowState(true);
          }
 
          Component fc = FocusManager.getCurrentManager().getFocusOwner();
          essdeb.traceln(3, "popup: focusowner frame: " + fc);
          if (fc != null && fc instanceof JTextField) {
            essdeb.traceln(3, "caret on textfield");
            ((JTextField)fc).getCaret().setVisible(true);
          }
        }
      });

      // With writeperm 0 the popup is only brought to front; otherwise it stays on top.
      if (frm.apl.writeperm == 0) {  //Applet
        rfrm.toFront(); 
      } else {
        rfrm.setAlwaysOnTop(true);
      }

      rfrm.setFocusableWindowState(false);
     
      opar = null;
      essdeb.traceln(3, "compareMaskParam NEW_CHILD rfrm[" + rfrm.childmasknum + "]");

    }

    checkpopup = false;

    npar.frm = rfrm;

    if (rfrm != frm) {
      essdeb.traceln(3, "compareMaskParam rfrm!=frm");
      essdeb.traceln(3, "compareMaskParam org M_NEW.par: " + npar);	

      // For a child frame that already shows a mask, cloneMPar is called with the new descriptor
      // and that mask.
      if (elemId == 1) {
        essdeb.traceln(3, "compareMaskParam cloneMPar for MASK par=" +
                                                   (rfrm.mpan.par != null));

       if (rfrm.mpan.par != null) {
          essTypes.cloneMPar( npar, rfrm.mpan.par, false);
       }
      }	
    }

    if (elemId == 1) {    
      opar = rfrm.mpan.par;
    } else {
      opar = rfrm.mpan.mpar;  //oldMenu
    }

    essdeb.traceln(7, "compareMaskParam opar:" + opar);

    essdeb.traceln(7, "compareMaskParam M_NEW.par: " + npar); 
    essdeb.traceln(7, "compareMaskParam M_OLD.par: " + opar);
    essdeb.traceln(7, "compareMaskParam 3___elemId=" + elemId);

    // The old field vector is emptied unless a clear flag is set; compareFieldParam refills it
    // from the new packets.
    if( opar != null &&
        ((elemId == 1) ? !parDel : !mparDel) ) {
	      
      essdeb.traceln(3, "compareMaskParam __" + 
          ((elemId == 1)?"MASK":"MENU") + "_VECTOR__NEW opar.mfieldvec");

      opar.mfieldvec.clear();
    }     

    essdeb.traceln(3, "compareMaskParam opar=" + 
            ((opar != null) ? 
                  "OK masknum[o|n](" + opar.masknum + "|" + npar.masknum + ")" +
                  " screennum[o|n](" + opar.screennum + "|" + npar.screennum + ")"
                  : "NULL") );

    // Because equal screen numbers are required for masks, the screen-change marking below can
    // only happen for menus.
    if( opar != null &&
        opar.masknum == npar.masknum &&
        (elemId != 1 ||
         (opar.screennum==npar.screennum) ) ) {
      essdeb.traceln(3, "compareMaskParam 4 MASK/MENU__UPDATE ");

      opar.stateFlag = 0;
              
      if (opar.screennum != npar.screennum) {
        opar.stateFlag |= 0x10000;
        opar.screennum = npar.screennum;
      }

      opar.mtype = npar.mtype; 
      opar.mflag = npar.mflag;
      opar.mtitlelen = npar.mtitlelen;
      opar.datacount = npar.datacount;
      opar.backimage = npar.backimage;
      opar.mtitle = npar.mtitle;
      opar.maskname = npar.maskname;
      opar.mskstack = npar.mskstack;

      // Bit 0x10000000 is cleared after the header fields are copied.
      opar.stateFlag &= 0xefffffff;

      if (elemId == 1) {
        curPar = opar;
      } else {
        curMpar = opar;
      }
    } else {    
      essdeb.traceln(3, "compareMaskParam " + 
              ((elemId == 1)?"MASK":"MENU") + "__NEW");

      // The replaced descriptor hands over its lookup table so later field packets can still take
      // over old components, then it is destructed.
      if (opar != null) {
        essdeb.traceln(3, "compareMaskParam copy hels from npar[" + npar.frm.childmasknum + "] opar[" + opar.frm.childmasknum + "]");
        npar.hels = opar.hels;
        opar.destruct();
      }

      if (elemId == 1) { 
        essTypes.initErrorField( npar.frm, null, -1);
        curPar = npar; 

        //Menu
        if (rfrm == frm && 
            (opar == null || ((opar.masknum & 0x83ffffff) != 
                              (npar.masknum & 0x83ffffff)) ) && 
            frm.menubar != null ) {
          // For a top-level mask whose base number (mask 0x83ffffff) changed, the program menu
          // items are cleared by opening and closing entry 0.
          essdeb.traceln(3, "compareMaskParam remove ProgMenu-Items");
          frm.menubar.openProgMenu( 0, null );
          frm.menubar.closeProgMenu( 0 );
        }
      } else {
        curMpar = npar;
      }
    }

    // curmpar now points to the descriptor that following field packets belong to.
    if (elemId == 1) {
      curmpar = curPar;
              
      if( parDel ) {
        curmpar.stateFlag &= 0xefffffff;
      }

      essdeb.traceln(7, "compareMaskParam SDN_MASK set curmpar");
    } else {
      curmpar = curMpar;
      // Menus always lose bit 2.
      curmpar.stateFlag &= ~2;

      if( mparDel ) {
        curmpar.stateFlag &= 0xefffffff;
      }
      essdeb.traceln(7, "compareMaskParam SDN_MENU set curmpar");
    }

    essdeb.traceln(3, "compareMaskParam hels.size=" + curmpar.hels.size());
    essdeb.traceln(3, "compareMaskParam vels size=" + curmpar.mfieldvec.size());
    essdeb.traceln(4, "compareMaskParam curmpar:" + curmpar.toString());	
  }

  /**
   * creator accessToString
   */
  private String accessToString( int type, int access ) {
    // Builds a ls-style access string: a type letter, possibly replaced by the special bits, then
    // rwx for owner, group and other. Type 8 with access 0755 gives "-rwxr-xr-x"; a set 04000 bit
    // turns the leading letter into "s".
    String ret = "";
    int tmp = type;

    if (tmp == 1) {
      ret = "p";
    } else if (tmp == 2) {
      ret = "c";
    } else if (tmp == 4) {
      ret = "d";
    } else if (tmp == 6) {
      ret = "b";
    } else if (tmp == 8) {
      ret = "-";
    } else if (tmp == 0xa) {
      ret = "l";
    } else if (tmp == 0xc) {
      ret = "s";
    }

    // Bits 9 to 11 are the special bits, and the highest one present wins.
    tmp = access >>> 9 & 7;  //special bits

    if ((tmp & 4) != 0) {
      ret = "s";
    } else if ((tmp & 2) != 0) {
      ret = "g";
    } else if ((tmp & 1) != 0) {
      ret = "t";
    }

    for (int i = 6; i >= 0; i -= 3) {  //owner, group, other
      tmp = access >>> i & 7;
      ret += ((tmp & 4) != 0) ? "r" : "-";
      ret += ((tmp & 2) != 0) ? "w" : "-";
      ret += ((tmp & 1) != 0) ? "x" : "-";
    }

    return ret;
  }

  /**
   * creator notInters
   * returns the first field of the list that overlaps tp, or null
   */
  private essFPar notInters( ArrayList list, essFPar tp ) {
    // Returns the first eligible field of list whose rectangles intersect tp's, or null.
    // Candidates share tp's panel, are writable with a component and rectangles, are not error,
    // frame or 10009 fields, and are not already hidden.
    int i = 0, j = 0, k = 0;
    Rectangle trec = null, crec = null, irec = null;
    essFPar cp = null;
    int size = list.size();
    int recsl = 0;
    Rectangle[] trecs = tp.recs;

    if (trecs == null) return null;

    for (i = 0; i < size; i++) {
      cp = (essFPar)list.get(i);

      if (tp != cp &&
          cp.ttype != 10009 &&
          tp.distpan == cp.distpan &&
          removelist.get(cp.key_num) == null &&
          cp.faccess >= 2 &&
          cp.ttype != 10011 &&
          cp.obj != null &&
          cp.ttype != 10016 &&
          cp.recs != null) {

        Rectangle[] crecs = cp.recs;
        recsl = crecs.length;

        for (j = 0; j < recsl; j++) {
          if (crecs[j] != null) {
            // Rectangles are compared pairwise, and a non-zero width and height of the
            // intersection means overlap.
            for (k = 0; k < recsl; k++) {
              if (trecs[k] != null) {
                irec = SwingUtilities.computeIntersection( 
                         crecs[j].x, crecs[j].y, crecs[j].width, crecs[j].height,
                         new Rectangle( trecs[k] ) );

                if (irec.width != 0 && irec.height != 0) {
                  essdeb.traceln(3, "notInters tp:" + tp.sprint());
                  essdeb.traceln(3, "notInters cp:" + cp.sprint());
                  return cp;
                }
              }
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * creator handleIntersFields
   */
  public Vector handleIntersFields( essMPar mpar ) {
    // Creates a group field for each interslist entry, adds it to mfieldvec and hels, and returns
    // the new group fields for handleIntersFocus. It empties both overlap tables afterwards and
    // returns null when there is no interslist.
    Object[] pair = null;
    ArrayList list = null;
    essFPar par = null;
    Enumeration en = null;
    Vector foclist = null;

    essdeb.traceln(3, "handleIntersFields __START " + testInterLists());

    if (interslist != null) {
      en = interslist.elements();
      foclist = new Vector( interslist.size() );

      while (en.hasMoreElements()) {
        pair = (Object[])en.nextElement();
        par = createIFField( (essFPar)pair[0], (ArrayList)pair[1] );

        if (par != null) {
          essTypes.addSortVector( mpar.mfieldvec, par, false, frm, false );
          mpar.hels.put( par.key_num, par );
          foclist.add( par );
        }
      }

      removelist.clear();
      interslist.clear();
    }

    return foclist;
  }

  /**
   * creator createIFField
   */
  private essFPar createIFField( essFPar par, ArrayList list ) {
    // Builds a group field from a clone of the overlapped field par. par's component is removed
    // and par placed first in the member list. The tooltip lists all member titles, the number
    // comes from hashCode, and a new component with the member list is put in the old component's
    // container.
    essdeb.traceln(3, "createIFField __START list.size=" + list.size());
    essField iff = null;
    essFPar fop = null;
    essFPar ifpar = par.parclone( par.place );
    Container parent = par.obj.getParent();

    // Without a parent container no group is made and null is returned, leaving the members
    // hidden.
    if (parent == null) {
      essdeb.traceln(2, "createIFField BREAK parent==NULL");
      return null;
    }

    parent.remove( par.obj );
    list.add( 0, par );

    ifpar.font = par.font;
    ifpar.tfont = par.tfont;
    ifpar.ftype = 0;
    ifpar.ttype = 10017;
    // The title width is added to the visible length because the group shows no separate title.
    ifpar.fvislen += par.ftitlelen;
    ifpar.ftitlelen = 0;
    ifpar.title = "Feldgruppe";
    ifpar.contents = "Feldgruppe";
    ifpar.tooltip = "Feldgruppe-Pulldown: ";

    for (int i = 0; i < list.size(); i++) {
      ifpar.tooltip += "<BR> " + ((essFPar)list.get(i)).title;
    }

    ifpar.otooltip = ifpar.tooltip;
    ifpar.accells = null;
    ifpar.oldpar = null;
    ifpar.tabData = null;
    ifpar.stateFlag = 2147483646;
    // The group's field number and key come from its hashCode, so they differ from the server's
    // field numbers.
    ifpar.fieldnum = ifpar.hashCode();
    ifpar.key_num = new Integer( ifpar.fieldnum );

    iff = new essField( frm, ifpar, false, false );
    ifpar.update();
    ifpar.isFocusable = true;
    iff.initIFPoolDown( list );
    parent.add( iff );

    essdeb.traceln(3, "createIFField new_ifpar:" + ifpar.toString());
    return ifpar;
  }

  /**
   * creator handleIntersFocus
   */
  private void handleIntersFocus( Vector v ) {
    // Gives each group member the group's directional neighbours, or the group itself where the
    // group has none. Members form a tab chain: the first's previous is the group's previous and
    // the last's next is the group's next.
    essdeb.traceln(4, "handleIntersFocus __START v.size=" + ((v != null) ? v.size() : -1));
    int i = 0, j = 0;
    essFPar ifpar = null, cp = null, pp = null, np = null;
    ArrayList arlist = null;
    int esize = 0;

    if (v == null) return;

    for (j = 0; j < v.size(); j++) {
      ifpar = (essFPar)v.get(j);
      essdeb.traceln(3, "handleIntersFocus [" + j + "] ifpar:" + ifpar.sprint());

      if (ifpar.obj != null && ifpar.obj.ifpd != null) {
        int felen = ifpar.focelems.length;
        arlist = ifpar.obj.ifpd.elems;
        esize = (arlist != null) ? arlist.size() : 0;
        essdeb.traceln(3, "handleIntersFocus [" + j + "] esize=" + esize);

        // Each member gets a fresh focelems array of the group's length, so links set earlier are
        // replaced.
        for (i = 0; i < esize; i++) {
          cp = (essFPar)arlist.get(i);
          cp.focelems = new essFPar[felen];

          if (i == 0) {
            pp = (ifpar.focelems[4] != null) ? ifpar.focelems[4] : ifpar;
          } else {
            pp = (essFPar)arlist.get(i-1);
          }

          if (i == esize-1) {
            np = (ifpar.focelems[5] != null) ? ifpar.focelems[5] : ifpar;
          } else {
            np = (essFPar)arlist.get(i+1);
          }

          cp.focelems[2] = (ifpar.focelems[2] != null) ? ifpar.focelems[2] : ifpar;
          cp.focelems[0] = (ifpar.focelems[0] != null) ? ifpar.focelems[0] : ifpar;
          cp.focelems[3] = (ifpar.focelems[3] != null) ? ifpar.focelems[3] : ifpar;
          cp.focelems[1] = (ifpar.focelems[1] != null) ? ifpar.focelems[1] : ifpar;
          cp.focelems[4] = pp;
          cp.focelems[5] = np;
        }
      }
    }
  }

  /**
   * creator testInterLists
   */
  private String testInterLists() {
    // Trace text with the number of groups and of hidden fields in interslist.
    if (interslist == null) return "InterLists_info: interslist==NULL";

    int ic = 0, rc = 0;
    Object[] pair = null;
    Enumeration en = interslist.elements();

    while (en.hasMoreElements()) {
      ic++;
      pair = (Object[])en.nextElement();
      rc += ((ArrayList)pair[1]).size();
    }

    return "InterLists_info: ic=" + ic + " rc=" + rc;
  }

  /**
   * Sends a com 3 message with the given content and respstate as the reply to a server dialog.
   */
  public void sendMessageResp( String cont, int respstate ) {
    byte[] data = 
      frm.apl.ecom.createMsg( frm, 
                              null, 
                              cont, 
                              0, 
                              3,
                              0, null, null);
    frm.apl.ecom.sndmsg( 
                       frm, 
                       data, 
                       3, 
                       0, 
                       respstate );
  }

  //**************************************************
  //Image, audio, video, multimedia
  //**************************************************

  /**
   * creator readMime
   */
  public Object[] readMime( sd_mes_t rsp ) {
    // Receives a download in chunks. Data is buffered until the header can be parsed, then written
    // to a byte or file stream, and an empty chunk marks the end. It returns null until there is a
    // result, otherwise an array of kind (1 image, 2 audio, 3 video, 4 other), mimetype, name and
    // payload.
    essdeb.traceln(3, "readMime __START fname[" + (fname != null ? fname : "NULL") + "]");
    Object[] obj = null;
    String line = null;
    BufferedReader br = null;
    int i,k,readed=0;
    String tmp = null;
    byte[] tmpb = null; 
    String msg = null;
    boolean iserror = false,isconf=false;
    String instaldir = null;
    String CONTTYPE = "Content-Type:";

    try {
      if (rsp == null  || rsp.data == null) {
        throw new Exception( "essReader.readMime: invalid essResponse" );
      }
      
      // The first chunk is only copied; header parsing starts with the next call.
      if (buff == null) { //1.read
        buff = new byte[ rsp.data.length ];
        System.arraycopy(rsp.data, 0, buff, 0, rsp.data.length);
      } else if (fos != null) {  //2.+ read
        essdeb.traceln(3, "readMime fos.write=>" + rsp.data.length);

        fos.write( rsp.data, 0, rsp.data.length );
      } else { //2. read
        if (rsp.data.length > 0) {
          k = buff.length;
          tmpb = new byte[ k+rsp.data.length ];
          System.arraycopy( buff, 0, tmpb, 0, buff.length );
          System.arraycopy( rsp.data, 0, tmpb, k, rsp.data.length );
          buff = tmpb;
          tmpb = null;
        }

        // The header is parsed once the buffer holds at least 8192 bytes or an empty chunk
        // arrives: 3000 and then 6000 bytes give 9000 and start parsing.
        if (buff.length >= 8*1024 || 
            rsp.data.length == 0) { //>= 8k oder letztes Paket

          br = new BufferedReader(
                 new InputStreamReader( new ByteArrayInputStream( buff ) )
               );

          // com 38 prefixes four lines: name, length, wait option and document id; readed counts
          // their bytes including each line feed.
          if (rsp.com == 38) {
            line = br.readLine();

            essdeb.traceln(3, "readMime SD_IMAGE fname.line(" + 
                 ((line != null) ? line.length() : -1) + ")[" + line + "]");
            for (i = readed; i < buff.length && (!(buff[i] == 0xa)); i++);

            readed += i+1;  //inkl. \n

            fname = line.trim();

            line = br.readLine();

            essdeb.traceln(3, "readMime SD_IMAGE flength.line(" + 
                 ((line != null) ? line.length() : -1) + ")[" + line + "]");
            readed += line.length()+1;  //inkl. \n
            flength = essTypes.getInt( line, 0 );

            line = br.readLine();
            readed += line.length()+1;  //inkl. \n
            waitopt = essTypes.getInt( line, 0 );

            line = br.readLine();
            readed += line.length()+1;  //inkl. \n
            docid = line.trim();
          }
          
          essdeb.traceln(2, "docid: " + docid);
          essdeb.traceln(2, "waitopt: " + waitopt);

          essdeb.traceln(3, "readMime fname" + ((fname == null) ? "=NULL" : 
                          ((fname.length() > 100) ? ".length=" + fname.length() : "[" + fname + "]")));

          line = br.readLine();

          essdeb.traceln(3, "readMime mime_type" + ((line == null) ? "=NULL" : 
                          ((line.length() > 100) ? ".length=" + line.length() : "[" + line + "]")));

          // readed is left at the line feed ending the Content-Type line, which the check below
          // counts as the first of two.
          if (line != null && line.length() > CONTTYPE.length()) { 
            readed += line.length();

            tmp = line.substring(0, CONTTYPE.length());

            if ( tmp.equalsIgnoreCase(CONTTYPE) ) {
              // The type is kept only if two line feeds follow, with carriage returns skipped;
              // "Content-Type: image/png\n\n" passes and leaves readed just past the blank line.
              mimetype = (line.substring(CONTTYPE.length())).trim();

              //the header must be followed by two line feeds
              for (i=0; readed+1 < buff.length && i<2; readed++) {
                if (buff[readed] == 0xa) {
                  i++;
                } else if ((buff[readed] != 0xd)) { 
                  break;
                }
              }

              if (i != 2) mimetype = null;
            } 
          }

          // A waiting object registered in frm.imgwaits under the name decides how the data is
          // delivered.
          if (fname != null )  ifobj = (Object)frm.imgwaits.get( fname );

          essdeb.traceln(3, "readMime ifobj: " + 
                         essdeb.clname(ifobj) );

          if (mimetype != null && mimetype.length() != 0) {

            // Audio for a media waiter not set to buffer is returned at once with the whole buffer
            // and the header length in slot 4; the array keeps the buffer even though clearmime
            // drops the field.
            if (fname != null && 
                mimetype.startsWith("audio") && 
                ifobj != null && 
                ifobj instanceof essMediaWaitObj &&
                !((essMediaWaitObj)ifobj).tobuf) {

              essdeb.traceln(3, "readMime mimetype_is_AUDIO direct_play");

              obj = new Object[5];

              obj[0] = new Integer( 2 );
              obj[2] = fname;
              obj[1] = mimetype;
              obj[3] = (Object)buff;
              obj[4] = new Integer( readed );
              br = null;
              
              clearmime(false);

              return obj;
            } else {
              essdeb.traceln(3, "readMime mimetype_is_OK");

              Object hfobj=null;
              // With no waiter, or a media waiter for non-audio data, handleFile supplies a file
              // stream or an error text; other waiters collect the data in memory.
              if (ifobj == null || (ifobj instanceof essMediaWaitObj && 
                  (mimetype == null || !mimetype.startsWith("audio")) ) ) {

                essdeb.traceln(3, "readMime NOT_SD_IMAGE or MULTI");

                hfobj = handleFile( mimetype, fname );

                if (hfobj instanceof FileOutputStream) {
                  fos = (FileOutputStream)hfobj;
                } else if (hfobj instanceof String) {
                  msg = (String)hfobj;
                  buff = null;
                }
              } else {
                essdeb.traceln(3, "readMime SD_IMAGE create ByteArrayOutputStream");
                fos = new ByteArrayOutputStream();
              }
              
              // The bytes after the header are the first payload written.
              if (fos != null) {
                fos.write( buff, readed, buff.length-readed );
              }

              essdeb.traceln( 3, "readMime mimetype[" + mimetype + "] fname[" + fname + "], tmpfile:" + tmpfile );
            }
          } else {
            // A missing or empty type leaves mimetype null, and the wait cursor is reset.
            essdeb.traceln( 3, "readMime mimetype" + ((mimetype == null) ? "=NULL" : ".length=0") );

            mimetype = null;
            
            if (frm.cursorEquals(3)) { 
              frm.setcursortype( 0 );
            }
          }
        } 
      }

      // The empty final chunk completes the download.
      if (rsp.data.length == 0) {  // letztes Paket
        if (mimetype == null) {
          essdeb.traceln(3, "readMime (mimetype==NULL) close delete");
          if (tmpfile != null) tmpfile.delete();
          br = null;
          tmpfile = null;

          // Without a type a named request returns an empty result, kind 2 for media waiters and 1
          // otherwise; with write permission a download-list file or a file nobody waits for also
          // produces an error text.
          if (fname != null) {
            essdeb.traceln( 3, "readMime RETURN_NULL_Image" );

            obj = new Object[4];
            
            if (ifobj != null && ifobj instanceof essMediaWaitObj) {
              obj[0] = new Integer(2);
            } else {
              obj[0] = new Integer(1);
            }
            
            obj[2] = fname;
            obj[1] = "";    //mimeType
            obj[3] = null;  //Target

            // Only with write permission can download-list files and missing files be reported.
            if (frm.apl.writeperm > 0) {
              msg = essTypes.isDLFile( frm, fname );

              if (msg != null) {
                msg = frm.getStringForKey( 11361, msg );
                iserror = true;
              } else if (ifobj == null) {
                msg = frm.getStringForKey( 11363, fname);
                iserror = true;
              }
            }
          }          
        } else {
          essdeb.traceln(3, "readMime mimetype==OK");

          essFileObserver fobs = (essFileObserver)frm.loadfiles.get(fname); 
          String chfname = null;
          if (frm.apl.writeperm > 0) {
            chfname = essTypes.isDLFile(frm, fname);
          }

          // Download-list files are closed and reported as saved when the file exists; otherwise a
          // failure naming the user home path is reported.
          if (chfname != null) {
            essdeb.traceln(3, "readMime EXTRA_FILES fname[" + fname + "]");

            fname = chfname;
            isconf = fname.endsWith("mimeconfig");

            File cf = null;
            if (tmpfile != null) { 
              cf = tmpfile;
            }

            if (fos != null) {
              fos.flush();
              fos.close();
              essdeb.traceln(3, "readMime EXTRA_FILES fos.close");
            }
            
            if (cf != null && cf.exists()) {
              msg = frm.getStringForKey( 11362, cf.toString() );
            } else {
              essdeb.traceln(3, "readMime EXTRA_FILES iserror=TRUE");
              iserror = true;
              
              instaldir = essTypes.getSysPar("user.home");

              if (instaldir == null) {
                instaldir = "";
              }

              msg = frm.getStringForKey( 11363,
                                         instaldir + fname );
            }

            fos = null; 
            cf = null; 

          } else if (ifobj != null) {
            // Waiters get their result: audio as bytes (kind 2), video (3) or other media (4) as
            // the temporary file, and images as an ImageIcon (kind 1).
            essdeb.traceln(3, "readMime create ImageIcon fname[" + fname + "] buff.length=" + buff.length);

            obj = new Object[4];
            obj[2] = fname;
    	      obj[1] = (Object)mimetype;
    	
            if (ifobj instanceof essMediaWaitObj) {
              frm.setcursortype( 0 );
               
              if (mimetype.startsWith("audio")) {
                buff = ((ByteArrayOutputStream)fos).toByteArray();
                obj[0] = new Integer( 2 );
                obj[3] = (Object)buff;
                
                essdeb.traceln(3, "readMime create AUDIO(" + 
                                 (obj[3] != null) + ") buff.length=" + 
                                 ((buff != null) ? buff.length : -1) );
              } else {
                obj[3] = (Object)tmpfile;
                
                if (mimetype.startsWith("video")) { 
                  obj[0] = new Integer( 3 );
                  essdeb.traceln(3, "readMime create VIDEO val:" + obj[3]);
                } else {
                  obj[0] = new Integer( 4 );
                  essdeb.traceln(3, "readMime create MULTI val:" + obj[3]);
                }
              }
            } else if (mimetype.startsWith("image")) {
              buff = ((ByteArrayOutputStream)fos).toByteArray();
              essdeb.traceln(3, "readMime IMAGE buff.length=" + ((buff != null) ? buff.length : -1));
              obj[0] = new Integer( 1 );
              obj[3] = (Object)new ImageIcon( buff );
              essdeb.traceln(3, "readMime create ImageIcon(" + (obj[3] != null) + ") description:" + 
                                              ((ImageIcon)obj[3]).getDescription());
                              
              essdeb.traceln(3, "readMime create ImageIcon H=" + ((ImageIcon)obj[3]).getIconHeight()+
                                                    " W=" + ((ImageIcon)obj[3]).getIconWidth());
            }
          } else if (tmpfile != null) {
            // Data with no waiter saved to a file is opened through a new essProcController, or
            // reported to a file observer that asked for it.
            essdeb.traceln(3, "readMime create essProcController");
            String url = null;

            // With writeperm 0 the file is passed as a file: URL with the mimetype
            // application/browser.
            if (frm.apl.writeperm == 0) { 
              essdeb.traceln(3, "readMime create essProcController IS_Applet");
              url = "file:" + tmpfile.getCanonicalPath();

              mimetype = "application/browser";
            } else { 
              essdeb.traceln(3, "readMime create essProcController NO_Applet");
              url = tmpfile.getCanonicalPath();
            }

            // Only with write permission is anything started or reported.
            if (frm.apl.writeperm > 0) {
              essdeb.traceln(3, "readMime create fobs:" + fobs );
              if (fobs == null) {
                essProcController proc = new essProcController(frm, tmpfile, mimetype, url, waitopt, docid);
                proc.start();
              } else {
                fobs.fich.updateAfterSuccess(fobs);
                essTypes.showmsg( frm, "File <" + fobs.distfilename + "> : download successful.", 
                      "File download status", 
                      3, 
                      false, fobs.fich.parent.chs, true);
              }
            } 
          } else {
            essdeb.traceln(3, "readMime create illegal case");
          }
        }

        // The stream is flushed and closed before the state is reset.
        if (fos != null) { 
          fos.flush();
          fos.close();
          essdeb.traceln(3, "readMime close");
        }

        clearmime( false );
      } //(rsp.data.length == 0)
    } catch (Exception ex) {
      // On any failure the stream is closed, the temporary file deleted, the state reset and the
      // wait cursor cleared.
      essdeb.traceln(3, "readMime EXCEPTION:" + ex);
      ex.printStackTrace();

      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ioe) {
        }
      }

      clearmime( true );
      br = null;

      if (frm.cursorEquals(3)) { 
        frm.setcursortype( 0 );
      }
    }
    
    // Messages are shown later on the event thread; when showconfmsg is false, this message is
    // skipped and the flag turned back on.
    if (msg != null) {
      essdeb.traceln( 3, "readMime msg[" + msg + "]");
      String t = frm.getStringForKey( 11364 );
      
      if (frm.showconfmsg) { 
        essdeb.traceln(3, "readMime 1_showconfmsg=" + frm.showconfmsg);
        
        frm.setcursortype( 0 );
        SwingUtilities.invokeLater( new msgRunnable(frm, iserror, t, msg) );

        synchronized (frm.mayssyncher) {
          frm.MaySended( true );
          frm.setGPVisible( false );
        }
      } else {
        essdeb.traceln(3, "readMime 2_showconfmsg=" + frm.showconfmsg);
        frm.showconfmsg = true;
      }
    }

    essdeb.traceln(3, "readMime __END");
    return obj;
  }

  /**
   * Chooses the file a download is written to and opens a stream. It tries a download-list target
   * in the user home, then the file observer's target, then a new timestamped directory under
   * essdeb.tmpdir. It returns the FileOutputStream or an error text; without write permission it
   * always returns the error text.
   */
  private Object handleFile( String mimetype, String fName ) {
    Object retobj = null;
    boolean iserror = true;
    String suff = null;
    String msg = null;
    String instaldir = null;
    String dlfilename = null;
    Exception rex = null;
    essFileObserver fobs = null;
    final int MAX_ATTEMPT = 10;

    essdeb.traceln( 3, "handleFile __START(mimetype[" + mimetype + 
                                              "] fName[" + fName + "])");
    if (frm.apl.writeperm > 0) {
	    essdeb.traceln(3, "handleFile writeperm==OK");

      fobs = (essFileObserver)frm.loadfiles.get(fName); 

      dlfilename = essTypes.isDLFile( frm, fName );
      
      // Download-list files are written beside their final name with "_new" appended, and
      // mimeconfig files get a leading dot.
      if (dlfilename != null) {
        essdeb.traceln(3, "handleFile DL_FILE dlfilename[" + dlfilename + "]");
        
        instaldir = essTypes.getSysPar("user.home");

        essdeb.traceln(3, "handleFile DL_FILE instaldir[" + instaldir + "]");

        if( instaldir != null && instaldir.length() > 0) {	  	
          if( !instaldir.endsWith(essTypes.filesep) ) {	  
            instaldir += essTypes.filesep;
          }

          try {
            if (fName.endsWith("mimeconfig")) {
              dlfilename = "." + dlfilename;
            }

            essdeb.traceln(3, "handleFile DL_FILE create_file[" + dlfilename + "]");
            tmpfile = new File(instaldir + dlfilename +"_new");
            iserror = false;
          } catch( Exception dlex ) {
            essdeb.traceln(3, "handleFile EXTRA_FILES config_file exc:" + dlex);
            dlex.printStackTrace();
            iserror = true;
            rex = dlex;
          }
        }
      }

      // A file observer's target is used only if the file could be newly created.
      if (iserror && fobs != null) {
        essdeb.traceln(3, "handleFile fobs:" + fobs);

        tmpfile = new File( fobs.distfilename );

        try {
          iserror = !tmpfile.createNewFile();
        } catch (IOException ioex) {
          essdeb.traceln( 3, "handleFile fobs ioex:" + ioex );
          iserror = true;
        }

        essdeb.traceln( 3, "handleFile fobs iserror=" + iserror );
      }

      if( iserror && essdeb.tmpdir != null ) { 
        essdeb.traceln(3, "handleFile tmpdir[" + essdeb.tmpdir + "]");
        iserror = false;
            
        try {
          if (frm.fhelp != null)  suff = frm.fhelp.suffByMime(mimetype);
          essdeb.traceln(3, "handleFile suff[" + suff + "]");
          essdeb.traceln(3, "handleFile createTempFile");

          //each download gets its own timestamp directory
          int attemptcount = 0;
          File neworder = null;

          // Up to 10 directories named by the current milliseconds are tried, with a 2 ms pause
          // between tries; after that the temporary directory itself is used.
          for (; attemptcount < MAX_ATTEMPT; attemptcount++) {
            neworder = new File( essdeb.tmpdir, Long.toString( System.currentTimeMillis() ) );

            if (!neworder.exists() ) {
              if (neworder.mkdirs()) {
                essdeb.traceln(3, "handleFile createTempFile mkdirs==TRUE [" + neworder + "]");
                break;
              }
            } else {
              essdeb.traceln(3, "handleFile createTempFile neworder.exists [" + neworder + "]");
            }
               
            Thread.currentThread().sleep(2);
          }

          if (attemptcount >= MAX_ATTEMPT) {
            essdeb.traceln(3, "handleFile createTempFile to neworder");

            neworder = essdeb.tmpdir;
          }

          // The file keeps the name essTypes.getFileName takes from the requested name.
          String tmpfname = essTypes.getFileName(fName);
          essdeb.traceln(3, "handleFile createTempFile tmpfile: " + tmpfname );
          tmpfile = new File( neworder, tmpfname ); 
          
          essdeb.traceln(3, "handleFile createTempFile tmpfile.name[" + 
             ((tmpfile != null) ? tmpfile.getCanonicalPath() : "NULL") + "]");
        } catch ( Exception ex ){
          essdeb.traceln(3, "handleFile EXCEPTION fName[" + fName + "] ex:" + ex);

          rex = ex;
        }
      } 

      // Opening the stream updates the observer's target to the canonical path; a missing file
      // reports an error.
      if (tmpfile != null) {
        try {
          retobj = (Object) new FileOutputStream( tmpfile );

          if (fobs != null) {
            fobs.distfilename = tmpfile.getCanonicalPath();
          }
        } catch (FileNotFoundException fnfe) {
          essdeb.traceln(3, "handleFile EXCEPTION_2:" + fnfe);
          iserror = true;
          rex = fnfe;
        } catch (IOException fioex) {
          essdeb.traceln(3, "handleFile EXCEPTION_1:" + fioex);
        }
      } else {
        iserror=true;
      } 
    } 

    // The error text names the file and adds the exception text when one occurred.
    if (iserror) {  
      msg = frm.getStringForKey( 11363, fName);

      if (rex != null) {
        msg += "\n" + rex.toString();
        rex.printStackTrace();
      }
      
      retobj = (Object)msg;
    }

    essdeb.traceln( 3, "handleFile return: " + essdeb.clname(retobj) );
    return retobj;
  }

  /**
   * Resets all per-download fields, and deletes the temporary file only after an exception.
   */
  private void clearmime( boolean exception ) {
    if (exception && tmpfile != null) { 
      tmpfile.delete();
    }
    tmpfile = null;
    mimetype = null;
    fos = null;
    fname = null;
    flength = 0;
    buff = null;
    ifobj = null;
  }
}
