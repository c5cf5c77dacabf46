/*
 * Filters key events before normal focus dispatch and decides for each one whether to swallow it
 * (true) or let it go on (false). dispatchKeyEvent may first rewrite an AltGr character through
 * eventmap. It then picks the current essFrame and finds the essField the key belongs to,
 * retargeting the event source for tables and the mask focus object. After that it runs, in a
 * fixed order, frame shortcuts, an AltGr buffering state machine held in the frame's evbuff and
 * statebuff, break, Escape and accelerator handling, panel switching, and field navigation through
 * setFocusComponent and isSubmaskLimitDataRow. The isconsume field links a KEY_PRESSED to the
 * KEY_TYPED and KEY_RELEASED events after it, and frm carries over from one call to the next.
 */
package cydadex;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * As a KeyEventDispatcher, a true result from dispatchKeyEvent tells the focus manager that the
 * event is finished, while false lets dispatch go on to later dispatchers and then to the focus
 * owner.
 */
class essEventDispatcher implements KeyEventDispatcher {
   /**
    * Supplies the isApplet and dokeymap flags, the frame in non-applet mode, and the socket and
    * communication objects used by the codeMod+W shortcut.
    */
   essApplet          apl        = null;
   /**
    * Frame the current event is handled for. It is instance state: non-applet mode resets it from
    * apl on every call, applet mode replaces it only when the focused window is an essFrame, and
    * the no-field path can overwrite it with a field's own frame, so an old frame can stay in use
    * for later events.
    */
   essFrame           frm        = null;
   /**
    * Focused window found in applet mode; it is only read within the same call.
    */
   Window             fw         = null;
   /**
    * Outcome of the last KEY_PRESSED. Each press clears it. While it is true, the typed and
    * released events that follow are passed on at once, without the checks below.
    */
   boolean            isconsume  = false;

   public essEventDispatcher(essApplet applet) {
      apl = applet;
   }

   /**
    * One AltGr mapping pair for eventmap: in is the character the event reports while AltGr is
    * down, out is the character written back into the event.
    */
   class km {
      char in, out;

      public km(char inChar, char outChar) {
         in = inChar;
         out = outChar;
      }
   }

   /**
    * Acts only when ALT_GRAPH_MASK is set. It scans the table in order, and the first entry whose
    * in equals the key char replaces that char; for example AltGr with '+' becomes '~'. The key
    * code is left as it is. A true result tells dispatchKeyEvent that a replacement was made, and
    * the table is rebuilt on each call.
    */
   boolean eventmap(KeyEvent e) {
      // AltGr key mapping
      km map[] = { 
        new km('+', '~'),
        new km((char) 223, '\\'), // \u00df
        new km('0', '}'), new km('9', ']'), new km('8', '['),
        new km('7', '{'), new km('3', (char) 179), // \u00b3
        new km('2', (char) 178), // \u00b2
        new km('<', '|'), new km('e', (char) 8364), // \u20ac
        new km('q', (char) 64), // \u0040
        };
      // Masked to the low byte of the old-style modifiers, where ALT_GRAPH_MASK (32) lives.
      int mod = ((e.getModifiers() & 0xff));
      if ((mod & KeyEvent.ALT_GRAPH_MASK) != 0) { // ALT_GR
         char keychar;
         keychar = e.getKeyChar();
         for (int i = 0; i < map.length; ++i) {

            if (map[i].in == keychar) {
               essdeb.trace(2, "have %c\n", keychar);
               e.setKeyChar(map[i].out);
               // Returns at the first match, so a duplicate in value later in the table would
               // never be used.
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent e) {
      // Keeps the low byte of the old-style modifier mask (Shift 1, Ctrl 2, Meta 4, Alt 8, AltGr
      // 32). Every later test such as mod==0, the codeMod and tabMod checks and the keystroke
      // comparisons works on this value.
      int mod=(e.getModifiers() & 0xFF);
      essdeb.traceln(2, "dispatchKeyEvent: " + e);
      essdeb.called(1);
      // A rewritten AltGr event returns false right away and skips every check below, so the
      // changed character goes straight on to normal dispatch.
      if(apl.dokeymap>0){
         if(eventmap(e)) {
            return false;
         }
      }
      // 401 is KEY_PRESSED. A press starts a fresh decision, and a typed or released event that
      // follows a consumed press is passed on here without any further handling.
      if(e.getID() == 401){ // KEY_PRESSED
         this.isconsume=false;
      } else { // KEY_TYPED or KEY_RELEASED
         if(this.isconsume){
            return false;
         }
      }
      // In applet mode the frame comes from the focused window. If that window is not an essFrame,
      // frm keeps whatever frame an earlier event left in it.
      if(apl.isApplet){
         fw = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
         essdeb.traceln(3, "essKeyManager FocusedWindow:" +essdeb.clname(fw));
         if(fw instanceof essFrame){
           frm = (essFrame)fw;
           
         }else{
            essdeb.traceln(3, "essKeyManager  ------ NO_ESS_FRAME -------");
         }
      }else{
         frm = apl.frm;
         // Without a frame in non-applet mode, nothing below applies and the event passes.
         if(frm==null){
            essdeb.traceln(3, "essKeyManager  ------NO_FRAME-------");
            return false;
         }
      }

      
      essdeb.traceln(2, "dispatchKeyEvent");
      // -1 means no move. The codeMod switch sets 0 for Up, 1 for Down, 2 for Left, 3 for Right, 4
      // for Shift+Tab and 5 for Tab, and these values go to setFocusComponent and getFocusElem.
      int direction = -1;
      essField f = null;
      essField field = null;
      Component ec = null;
      essField fo = null;
      Component src = (Component) e.getSource();
      int code = e.getKeyCode();
      essFieldOwner  fown =null;
      if (frm != null) {
         essdeb.traceln(2, "dispatchKeyEvent");
         // While the frame is in edit status, key events whose source is the frame itself are
         // swallowed.
         if (src instanceof essFrame && frm.editStatus) {
            return true;
         }
         // While a procContrRun is present, every key beeps and is swallowed before any field
         // handling.
         if (frm.procContrRun != null) {
            essdeb.traceln(3, "essKeyManager procContrRun");
            Toolkit.getDefaultToolkit().beep();
            return true;
         }
         // startflag 0 lets dosyncer claim the event; when it returns true the event is swallowed.
         if (frm.startflag == 0 && frm.dosyncer(e)) {
            essdeb.traceln(3, "essKeyManager startflag");
            return true;
         }
         // For an essGoToInputField only a Tab press is handed to its own keyPressed and marked
         // consumed. Every other event from it passes on with isconsume cleared.
         if (src instanceof essGoToInputField) {
            essdeb.traceln(2, "dispatchKeyEvent");
            essdeb.traceln(3, "essKeyManager essGoToInputField");
            if(e.getID() == 401 && 
                  code == KeyEvent.VK_TAB){
               essdeb.traceln(3, "essKeyManager essGoToInputField VK_TAB");
               ((essGoToInputField) src).keyPressed(e);
               isconsume = true;
               return true;
            }
            isconsume = false;
            return false;
         } else if (e.getID() == 401 &&
               (mod  & frm.codeMod) == frm.codeMod) {
            essdeb.traceln(2, "dispatchKeyEvent");
            switch (code) {
            case KeyEvent.VK_HOME:
               essdeb.traceln(3, "essKeyManager codeMod+VK_HOME");
               // codeMod+Home moves to the first mask field. dir -1 makes setFocusComponent target
               // that field directly while the mask focus object may first send its data. The
               // press counts as consumed even when no first field exists.
               essField firstFocusField = this.frm.getFirstMaskField();
               essdeb.traceln(3, "essKeyManager codeMod+VK_HOME firstFocusField:" + firstFocusField);
               if (firstFocusField != null) {
                  setFocusComponent(this.frm.getMaskFO(), firstFocusField, -1);
               }
               isconsume = true;
               return true;
            // codeMod+R toggles the mask panel grid and repaints it.
            case KeyEvent.VK_R:
               this.frm.mpan.changeGridVisible();
               frm.mpan.repaint();
               isconsume=true;
               return true;
            case KeyEvent.VK_W:
               // codeMod+W builds a message with createMsg and sends it for the frame's cgid, but
               // only while the socket is not offline. Offline, the press falls through to the
               // later handling.
               if (frm.apl != null) {
                  if(!apl.esock.isoffline){
                     byte []  data=apl.ecom.createMsg(null,null,
                           "6.0.12.16",-1, 22,0,null, null);
                     apl.ecom.sndmsg(new int[]{frm.cgid,0},data ,
                           22, 0, 0
                           );
                     isconsume=true;
                     return true;
                  } 
                  
               }

               break;

            default:
               break;
            }
         }
         essdeb.traceln(2, "dispatchKeyEvent");
         // Finds the field behind the source component. A multiline text always yields its field;
         // an essJList counts only when it carries one.
         if (src instanceof essMultilineText) {
            field = ((essMultilineText) src).field;
         } else if (src instanceof essJList
               && ((essJList) src).field != null) {
            // essJList
            if(e.getID() == 401 && !((essJList) src).isEnabled()
                  && ((essJList) src).field.pdlist != null                  
                  && (((mod==0 && code==KeyEvent.VK_ENTER) || (mod  &  frm.editMod) != 0 && code == KeyEvent.VK_ESCAPE)
                        )){
               essdeb.traceln(4, "essKeyManager CALL essJList.is_not_Enabled pdlist.keyPressed");
               ((essJList) src).field.pdlist.keyPressed(e);
               isconsume = true;
               return true;
            } else if (((essJList) src).field.iseditor) {
               essdeb.traceln(4, "essKeyManager essJList iseditor");
               field = ((essJList) src).field;
            } else if (code != KeyEvent.VK_ESCAPE
                  && code != KeyEvent.VK_ENTER
                  && !((code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) && mod == 0)
                  ) {
               essdeb.traceln(4, "essKeyManager essJList SET field");
               field = ((essJList) src).field;
            }
         }
      }

      essdeb.traceln(2, "dispatchKeyEvent");
      if ((field == null)) {
         // Generic lookup of the field owning src, used when no specific source type matched.
         field = essTypes.getFieldObj(src, true);
      }
      // When a panel other than 1 has focus, the field is kept but no table or mask retargeting
      // happens.
      if (frm != null && frm.focusedPanel != 1) {
         essdeb.traceln(4, "essKeyManager focusedPanel_Not_MASK");
      } else if (field != null) {
         // TABLE
         if (src instanceof essTable) {
            // In an editable table whose tabtype bits 0xe0 are clear, a non-Enter key must go to
            // an essField editor, or else it passes on. The event source is switched to the
            // editor's tar, else tf, else the field itself, so that later handlers and the final
            // target see the editing component.
            if (code != KeyEvent.VK_ENTER) {
               if (field.par != null && (field.par.tabtype & 0xe0) == 0
                     && field.par.isedit) {
                  ec = ((JTable) src).getEditorComponent();
                  if (!(ec instanceof essField)) {
                     essdeb.traceln(4, "essKeyManager essTable to consume");
                     return false;
                  } else {
                     essdeb.traceln(4, "essKeyManager essTable EditorComponent to field");
                     field = (essField) ec;
                     e.setSource(field.tar != null ? field.tar
                           : (field.tf != null ? field.tf : field));
                  }
               }
            } else {
               essdeb.traceln(4, "essKeyManager essTable ENTER");
            }
         }
      } else if (frm != null) {
         essdeb.traceln(4, "essKeyManager field==NULL");
         // With no field and the frame, a list or a tree as source, the key is redirected to the
         // mask focus object, or to the field behind its editor, by retargeting the event to that
         // field's tar or tf.
         if ((src instanceof essFrame)
               || src instanceof essList || src instanceof essTree) {
            essdeb.traceln(4, "essKeyManager field==NULL src==" + essdeb.clname(src));
            fo = frm.getMaskFO();
            if (fo != null) {
               essdeb
                     .traceln(4,
                           "essKeyManager essFrame fo & fo.par=OK");
               field = essTypes.getFieldFromEditor(fo);
               if (field == null) {
                  essdeb
                        .traceln(4,
                              "essKeyManager essFrame MaskFocusField to field");
                  field = fo;
               }
               essdeb.traceln(4, "essKeyManager essFrame another essfield iseditor="
                     + field.iseditor);
               if (field.tar != null) {
                  ec = field.tar;
               } else if (field.tf != null) {
                  ec = field.tf;
               }
               
              
               if (ec != null) {
                  essdeb.traceln(4, "essKeyManager essFrame another essfield ec:"+essdeb.clname(ec));
                  e.setSource(ec);
                  src = ec;
                  ec = null;
               }else{
                  // A field with neither tar nor tf cannot take the event, so it is dropped and
                  // the no-field path runs.
                  field=null;
               }

            }
         }
      } // TABLE END
      essdeb.traceln(2, "dispatchKeyEvent");
      essdeb.traceln(5, "essKeyManager field: " + ((field != null) ? field.sprint():"NULL"));
      essdeb.traceln(5, "essKeyManager getKeyChar("+e.getKeyChar()+")["+(int)e.getKeyChar()+"]["+Integer.toHexString((int)e.getKeyChar())+"]");

      essdeb.traceln(8, "");
      essdeb.traceln(8, "essKeyManager e.Modifiers= " + e.getModifiers());
      essdeb.traceln(8, "essKeyManager _____(mod & 0xFF)="  +  mod);
      essdeb.traceln(8, "essKeyManager ____code="
            + code);
      essdeb.traceln(8, "essKeyManager __VK_TAB="
            + KeyEvent.VK_TAB);
      essdeb.traceln(8, "essKeyManager VK_ENTER="
            + KeyEvent.VK_ENTER);
      essdeb.traceln(8, "essKeyManager __VK_ESC="
            + KeyEvent.VK_ESCAPE);
      essdeb.traceln(8, "essKeyManager __KeyEvent.CTRL_MASK="
            + KeyEvent.CTRL_MASK);
      essdeb.traceln(8, "essKeyManager __KeyEvent.VK_F1="
            + KeyEvent.VK_F1);
      essdeb.traceln(8, "\n");
      essdeb.traceln(6, "KeyEvent.ALT_GRAPH_MASK="
            + KeyEvent.ALT_GRAPH_MASK);
      // --------------- AltGr ----------------------------------
      if (!(e instanceof essKeyEvent) && frm != null) {
         // While the buffer still holds events at state 0, the buffered events are being replayed
         // below. Each event arriving then removes the head entry and then runs through the normal
         // handling instead of being buffered again.
         if(frm.evbuff.size()!=0 && frm.statebuff==0){
            essdeb.traceln(6, "essKeyManager  ____Event_REMOVE_After_DISPATCH");
            frm.evbuff.remove(0);
         }else{
           
            essdeb.traceln(2, "dispatchKeyEvent");
            // The state check and the buffer changes happen under the buffer's lock.
            synchronized (frm.evbuff) {
               // An AltGr press at state 0 starts a sequence: state 1, the press is buffered and
               // swallowed.
               if (frm.statebuff==0 && code == KeyEvent.VK_ALT_GRAPH && e.getID() == KeyEvent.KEY_PRESSED){
                  frm.statebuff++;
                  frm.evbuff.add(e);
                  return true;
               } else if (frm.statebuff > 0) {// alt_graph 
                  // At state 1 only a press of Tab or of breakCode with no modifiers moves on, to
                  // state 2. Any other event at state 1 breaks the sequence.
                  if (frm.statebuff == 1
                        && e.getID() == KeyEvent.KEY_PRESSED
                        && e.getModifiers() == 0
                        && (e.getKeyCode() == KeyEvent.VK_TAB
                        || e.getKeyCode() == frm.breakCode)) {
                     frm.statebuff++;
                  } else {
                     // At state 2 or 3, a typed event with key code 0 and no modifiers leaves the
                     // state as it is but is still buffered below.
                     if(frm.statebuff>1 &&
                           e.getID() == KeyEvent.KEY_TYPED   
                           && e.getKeyCode() == 0   // getKeyChar: ^, char
                           && e.getModifiers() == 0){
                           ;
                     }else if ((frm.statebuff==2 || frm.statebuff ==3) 
                           && e.getID() == KeyEvent.KEY_RELEASED
                           && e.getKeyCode() == KeyEvent.VK_ALT_GRAPH
                           ) {
                        ++frm.statebuff;
                     } else if ((frm.statebuff==2 || frm.statebuff ==3) 
                           && e.getID() == KeyEvent.KEY_RELEASED
                           && e.getModifiers() == 0
                           ) {
                        ++frm.statebuff;
                     } else {
                        essdeb.traceln(6, "essKeyManager ________Break______STATE= " + frm.statebuff);
                        frm.statebuff = 0;
                        frm.breaked=true;
                        frm.evbuff.add(e);
                     }
                  }

                  essdeb.traceln(6, "essKeyManager _______STATE= " + frm.statebuff + " ___________");
                  // Example: AltGr press (1), Tab press (2), AltGr release (3), Tab release (4)
                  // buffers four events. The first three are swallowed, and the fourth resets the
                  // state and starts the replay.
                  if (frm.statebuff != 0) {
                     frm.evbuff.add(e);
                     essdeb.traceln(6, "essKeyManager __Events_To_BUFFER evbuff=" + frm.evbuff.size());
                     if (frm.statebuff != 4) {
                        return true;
                     } else {
                        essdeb.traceln(6, "essKeyManager ********************* Events_FULL **************");
                        frm.statebuff = 0;
                     }
                  }
                  // Replays the buffer once a sequence completes or breaks, then swallows the
                  // current event.
                  if (frm.statebuff == 0 && frm.evbuff.size() != 0) {
                     // dispatch
                     essdeb.traceln(6, "essKeyManager ________ Events_DISPATCH");
                     int j = 0;
                     Object[] evs = frm.evbuff.toArray();

                     // j walks a copy of the buffer, because the buffer itself shrinks while the
                     // events are dispatched. The buffer is cleared only after the loop.
                     while (j < evs.length) {
                        essdeb.traceln(6, "essKeyManager _________Event_To_Dispatch");
                        // After a break, every buffered event is sent to the frame unchanged.
                        if (frm.breaked) {
                           essdeb.traceln(6, "essKeyManager _________Event_To_Dispatch __AFTER_BREAK");
                           frm.dispatchEvent((KeyEvent) evs[j]);
                           j++;
                        } else {
                           // remove AltGr
                           KeyEvent ke = (KeyEvent) evs[j];
                           // In a completed sequence, the AltGr press and release are dropped from
                           // the buffer and not replayed. In the example, only the Tab press and
                           // release are sent on.
                           if (ke.getKeyCode() == KeyEvent.VK_ALT_GRAPH) {
                              essdeb.traceln(6, "essKeyManager _________Event_To_Dispatch __REMOVE_ALT_GRAPH j=" + j);
                              frm.evbuff.remove(ke);
                              j++;
                           } else {
                              essdeb.traceln(6, "essKeyManager _________Event_To_Dispatch __New_KEY_EVENT");
                              // Each remaining event is rebuilt with the same source, id, time,
                              // key code and char, plus ALT_GRAPH_MASK. The frame then receives,
                              // for example, AltGr+Tab even though the buffered Tab carried no
                              // modifiers.
                              ke = new KeyEvent(
                                    (Component) ke.getSource(),
                                    ke.getID(), ke.getWhen(),
                                    // add alt_mod,
                                    ke.getModifiers()
                                          | KeyEvent.ALT_GRAPH_MASK,
                                    ke.getKeyCode(), ke.getKeyChar());
                              essdeb.traceln(3,
                                    "essKeyManager _Event_To_Dispatch _New_KEY_EVENT "
                                          + ke.paramString());
                              essdeb
                                    .traceln(6,
                                          "essKeyManager _Event_To_Dispatch __DISPATCH j="
                                                + j);
                              frm.dispatchEvent(ke);
                              j++;
                           }
                        }
                     } // while
                     // Clearing the buffer after the loop drops any entries the replay left, so
                     // the next sequence starts empty.
                     frm.evbuff.clear();
                     frm.breaked = false;
                     essdeb.traceln(6, "essKeyManager ___________Events_Dispatch_END");
                     return true;
                  }
               }

            } // synchronized
         }
      } else {
         essdeb.traceln(4, "essKeyManager do nothing: ESS_KEYEVENT or frm=" + (frm != null));         
      } // --------------- AltGr ----------------------------------
      essdeb.traceln(2, "dispatchKeyEvent");
      if (frm != null && e.getID() == KeyEvent.KEY_PRESSED) {
         essdeb.traceln(2, "dispatchKeyEvent");
         // Break
         if((mod  & frm.breakMod)== frm.breakMod				     
               ){
            essdeb.traceln(6, "essKeyManager _BREAK_MOD");
            if(code== frm.breakCode){
               essdeb.traceln(4, "essKeyManager _BREAK_MOD+breakCode");
               frm.clearEQ();
               essdeb.traceln(4, "essKeyManager _BREAK_MOD+breakCode ALL_REMOVED");
               isconsume=true;
               return true;
            }
         }       
         // The nearest essFieldOwner around the source is used for file chooser checks and in the
         // no-field path.
         fown = (essFieldOwner) essTypes.getClassObj(src, essFieldOwner.class,  false);

         // A plain Escape first closes open menu popups and puts focus back in the panel. If none
         // were open and the field is an editor, the Escape is passed on to that editor.
         if(mod==0 && code==KeyEvent.VK_ESCAPE && frm!= null){   // ESCAPE
            if(frm.menubar.closePopups()){
               frm.setFocusInPanel();
               essdeb.traceln(3, "essKeyManager VK_ESCAPE closePopups==TRUE");
               this.isconsume=true;
               return true;
            }else if(field!=null && field.iseditor){
               essdeb.traceln(3, "essKeyManager ESCAPE field.iseditor");
               this.isconsume=false;
               return false;
            }
         } 
         essdeb.traceln(2, "dispatchKeyEvent");
         // -------------------- Num_FFUnc_BACK --------------------------------------
         essFPar par = null;
         // Inside a file chooser, a plain Escape is swallowed here. Other keys skip the
         // accelerator check.
         if(fown instanceof essFileChooser){
            essdeb.traceln(9, "essKeyManager fown is essFileChooser");
            if(code == KeyEvent.VK_ESCAPE && mod==0 ){
               this.isconsume = true;
               return true;
            }            
         }else if (
               (par=essTypes.findActionField(2, frm)) != null &&
               par.accells!=null && par.accells.size()>0               
               ){
            KeyStroke ks = null;
            essdeb.traceln(9, "essKeyManager __NUM_FFUNC_BACK accells.size="
                        + par.accells.size());
            for (Enumeration  en = par.accells.elements(); en.hasMoreElements(); ){
               ks= ((essAccell) en.nextElement()).getKeystroke();
               // Only the low four modifier bits of the keystroke are compared, so a press
               // carrying AltGr (32) in mod never matches.
               if (mod == (ks.getModifiers() & 0xF) && code == ks.getKeyCode()) {
                  essFileChooserDialog d = null;
                  // The first visible of the three file chooser dialogs is unlinked from its field
                  // and hidden. At most one is closed.
                  if (this.frm.rfchd != null && this.frm.rfchd.isVisible()) {
                     d = this.frm.rfchd;
                  } else if (this.frm.lfchd != null && this.frm.lfchd.isVisible()) {
                     d = this.frm.lfchd;
                  } else if (this.frm.fcpd != null && this.frm.fcpd.isVisible()) {
                     d = this.frm.fcpd;
                  }
                  if (d != null) {
                     d.setField(null);
                     d.setVisible(false);
                  }
                  // par's contents are emptied before the focus field and par are sent, so the
                  // send carries no text.
                  par.contents = "";
                  this.frm.sendFocusField();
                  essdeb.traceln(3,"essKeyManager __NUM_FFUNC_BACK field:"
                              + ((field != null) ? field.print() : "null"));
                  // When par has an object with a tf, an ACTION_PERFORMED with command "ENTER"
                  // from that tf goes along with the send.
                  if (par.obj != null && par.obj.tf != null) {
                     essdeb.traceln(9, "essKeyManager __NUM_FFUNC_BACK ACTION_PERF");
                     par.sendField(-100, false, new ActionEvent(
                              par.obj.tf, ActionEvent.ACTION_PERFORMED,
                              "ENTER"), true, -1, false);
                  } else {
                     essdeb.traceln(9, "essKeyManager __NUM_FFUNC_BACK null");
                     par.sendField(-100, false, null, true, -1, false);
                  }
                  this.isconsume=true;
                  return true;
               }          
            }
         }// -------------------- Num_FFUnc_BACK --------------------------------------

      }else{
         // Typed and released events, and events without a frame, still look up the owner for the
         // no-field path below.
         fown = (essFieldOwner) essTypes.getClassObj(src,
               essFieldOwner.class, false);
      }

      essdeb.traceln(2, "dispatchKeyEvent");
      if(field == null){
         essdeb.traceln(4, "essKeyManager xxxx 1_NO_ESS_FIELD");
         
         // Inside a JDialog with no field owner, the event passes untouched.
         if(essTypes.getWindow(src) instanceof JDialog && fown==null ){
            essdeb.traceln(4, "essKeyManager "+((frm!=null)?frm.crtsyncher:"frm==NULL")+" NO_ESS_FIELD___JDialog");
            return false;
         }else  if(frm != null){
            // Even without a field, dosyncer may claim the event.
            if(frm.dosyncer(e)){
               essdeb.traceln(4, "essKeyManager"+frm.crtsyncher+" NO_ESS_FIELD___dosyncer=>BREAK");
               return true;
            } 
         }
         if(e.getID() == KeyEvent.KEY_PRESSED){
            essdeb.traceln(7, "essKeyManager xxxx 2_NO_ESS_FIELD _KEY_PRESSED");
            // The owner's field gives both the field and its frame. The frame is stored in the
            // instance field and stays for later events.
            if(fown !=null){
               field=fown.getField();
               if(field !=null){
                  frm=field.frm;
               }
            }
            if(this.frm==null){

               essdeb.traceln(7, "essKeyManager xxxx 2_NO_ESS_FIELD _KEY_PRESSED frm==NULL");

            }else if(
                  (mod  & frm.codeMod) == frm.codeMod && 
                  (
                        code == KeyEvent.VK_TAB || 
                        code == KeyEvent.VK_DOWN || 
                        code == KeyEvent.VK_UP ||
                        code == KeyEvent.VK_LEFT ||
                        code == KeyEvent.VK_RIGHT
                        )
            ){
               essdeb.traceln(8, "essKeyManager fown="+(fown!=null)+" field="+((field!=null)?"TRUE iseditor="+field.iseditor:"FALSE")); 
               if(field != null && field.iseditor){
                  e.setSource(fown);				 	
               }
               if(fown != null){
                  fown.doClose();
               }

            }else if(
                  (mod  & frm.tabMod) != 0){
               essdeb.traceln(8, "essKeyManager ___1_No_EssField_TAB_MOD"); 
               if(
                     code == KeyEvent.VK_TAB){
                  essdeb.traceln(8, "essKeyManager ___2_No_EssField_TAB_MOD+VK_TAB");
                  isconsume=true; 
                  int newfp=0;
                  if(src instanceof essList){
                     essdeb.traceln(8, "essKeyManager ___3_No_EssField__List");
                     newfp=(frm.treeState())?
                           3:
                              1;
                     }else if((src instanceof essTree) ) {
                        essdeb.traceln(8, "essKeyManager ___4_No_EssField__Tree");
                        newfp=1;
                     }else{
                        isconsume=false;  
                     }
                     if(isconsume){
                        essdeb.traceln(3, "essKeyManager BEFOR 1_frm.setFocusInPanel frm.isActive="+frm.isActive());
                        // The old panel title is reset before focusedPanel changes and focus is
                        // set in the new panel.
                        frm.resetFocusedTitel();
                        frm.focusedPanel=newfp;
                        frm.setFocusInPanel();
                        return true;
                     }
               }
            }
         }
      }

      essdeb.traceln(2, "dispatchKeyEvent");
      // Field handling needs both a field and a frame. Keys reaching here with either missing end
      // up at the final return.
      if (field != null 
            && frm != null) {
         essdeb.traceln(5, "essKeyManager _______ESS_FIELD");
         // While the frame is in edit status, every field key is swallowed.
         if(frm.editStatus==true){
            essdeb
            .traceln(5,
                  "essKeyManager _______ESS_FIELD editStatus==TRUE");
            isconsume=true;
            return true;
         }

         // dosyncer gets a second chance here, now that the field is known.
         if(frm.dosyncer(e)){
            essdeb.traceln(6, "essKeyManager"+frm.crtsyncher+" ESS_FIELD___dosyncer=>BREAK");
            return true;
         }else{
            essdeb.traceln(7, "essKeyManager  _____dosyncer=>FREE"); 
         }
         if(e.getID() == KeyEvent.KEY_PRESSED){
            essdeb.traceln(6, "essKeyManager EssField_KEY_PRESSED_FOR_TAB_MOD");
            // tabMod+Tab from a field picks the next panel: 2 when listState holds, else 3 when
            // treeState holds, else 1. Leaving panel 1 turns the focus border off and sends the
            // focus field first.
            if((mod  & frm.tabMod) != 0){
               essdeb.traceln(8, "essKeyManager  TAB_MOD"); 
               if(code == KeyEvent.VK_TAB ){
                  essdeb.traceln(8, "essKeyManager  TAB_MOD+VK_TAB");
                  frm.resetFocusedTitel();
                  frm.focusedPanel=
                     (frm.listState())? 
                           2:
                              (frm.treeState()? 3:
                                 1);
                           if(frm.focusedPanel!=1){
                              frm.setFocusBorderState(false);
                              frm.sendFocusField();
                           }
                           essdeb.traceln(3, "essKeyManager BEFOR 2_frm.setFocusInPanel frm.isActive="+frm.isActive());
                           frm.setFocusInPanel();
                           isconsume=true;
                           return true;
               }
            }            
            // isconsume starts true so that every handled codeMod key is swallowed at the end, and
            // the default case clears it for unhandled keys.
            if((mod  & frm.codeMod) == frm.codeMod){
               essdeb.traceln(6, "essKeyManager  xxxxx MODIF ");
               essdeb.traceln(3, "essKeyManager KeyEvent: "+e.paramString());
               isconsume=true;
               switch (code) {

               case KeyEvent.VK_LEFT:                  
                  // Fields of ttype 10015 keep codeMod+Left and codeMod+Right for themselves.
                  if(field.par.ttype==10015){
                     return false;
                  }
                  direction = 2;
                  essdeb.traceln(6, "essKeyManager  MODIF+LEFT");
                  break;
               case KeyEvent.VK_RIGHT:
                  if(field.par.ttype==10015){
                     return false;
                  }
                  direction = 3;
                  essdeb.traceln(6, "essKeyManager  MODIF+RIGHT");
                  break;
               case KeyEvent.VK_UP:
                  direction = 0;
                  essdeb.traceln(6, "essKeyManager  xxxxx MODIF+UP");
                  break;
               case KeyEvent.VK_DOWN:
                  direction = 1;
                  essdeb.traceln(6, "essKeyManager  xxxxx MODIF+DOWN");
                  break;
               // codeMod+Enter passes on in a submask whose tabtype bits 0xe0 are clear. Otherwise
               // it clicks the field's next button when there is one (no move, press swallowed),
               // passes on for an editor, or is swallowed.
               case KeyEvent.VK_ENTER:
                  essdeb.traceln(3, "essKeyManager  MODIF+ENTER");
                  if (field.issubmask() &&
                        (field.par.tabtype & 0xe0) == 0) {
                     essdeb.traceln(3, "essKeyManager  MODIF+ENTER: SUB_MASK");
                     return false;
                  }
                  // For ttype 10002 the Enter case has no break, so it runs the Tab case and sets
                  // direction 4 or 5.
                  if(field.par.ttype!=10002){
                     if(field.nextbutton!=null){
                        essdeb.traceln(3, "essKeyManager  MODIF+ENTER next_mask_button.doClick");
                        field.nextbutton.doClick();
                        break;
                     } 
                     if(field.iseditor){
                        essdeb.traceln(3, "essKeyManager  MODIF+ENTER editor without next_mask_button");
                        return false;
                     } 
                     break;
                  }
               case KeyEvent.VK_TAB:
                  essdeb.traceln(3,
                        "essKeyManager  MODIF+TAB SHIFT=" + ((mod & 1) != 0));
                  // Bit 1 is SHIFT_MASK, which turns Tab into a backward move (4).
                  if ((mod & 1) != 0){ //SHIFT
                     direction = 4;
                  }
                  else{
                     direction = 5;
                  }
                  break;                  
               default:
                  isconsume = false;
               }
                              
               if (direction != -1) {
                  // CELL
                  if (field.iscell) {
                     essdeb.traceln(3, "essKeyManager DIRECTION_ISCELL");
                     if(
                           (direction == 5
                           || direction == 4) && 
                           field.cellEditor != null
                           && field.cellEditor.field != null){
                        essdeb.traceln(3,"essKeyManager DIRECTION_ISCELL essconst.FDP/essconst.FDN");
                        setFocusComponent(field.cellEditor.field,
                              field.cellEditor.field, direction);
                        isconsume = true;
                     } else if (field.processkeyEvent(e)) {
                        isconsume = true;
                     } else {
                        isconsume = false;
                     }
                  } else if (field.issubmask()
                        && ((field.par.tabtype & 0xe0) == 0 || (field.par.tabtype & 0x20) != 0)
                        && direction != 5 && direction != 4
                        ) {
                     essdeb.traceln(3, "essKeyManager issubmask und not_FDP/essconst.FDN");
                     isconsume = true;
                     return false;
                  } else {
                     // The ordinary move: the field sends itself and focus goes to its neighbour
                     // in the given direction.
                     setFocusComponent(field, field, direction);
                     essdeb.trace(2, "hallo <%s>, isact 0x%x\n", field.par.fieldname, field.par.isact);
                  }
               }

               if (isconsume) {
                  return true;
               }

            } // with modificator 

            // isconsume starts true for unmodified keys, and each case clears it when the key is
            // to go on to the component.
            if (mod == 0) {

               essdeb.traceln(5, "essKeyManager  WITHOUT_MODIF  code="
                     + code);
               isconsume=true;
               switch (code) {
               case KeyEvent.VK_ENTER:                  
                  essdeb.traceln(3, "essKeyManager ENTER");
                  // For a non-10002 field, an editor decides Enter through processkeyEvent. A
                  // visible pdlist that sits in a container gets the Enter passed on.
                  if(field.par.ttype!=10002){
                     if(field.iseditor){
                        essdeb.traceln(3, "essKeyManager ENTER iseditor");
                        if(field.processkeyEvent(e)){
                           isconsume = true;
                        } else {
                           isconsume = false;
                        }
                        return isconsume;                     
                     }                     
                     if(field.pdlist!= null && field.pdlist.getParent()!=null && field.pdlist.isVisible()){
                        essdeb.traceln(3, "essKeyManager ENTER pdlist.isVisible==TRUE");
                        isconsume = false;
                        return isconsume;
                     }
                  }
                  
                  // A ttype 10005 field whose tf is a JButton clicks it. A 10005 without a JButton
                  // falls into the next group, and that group passes Enter on. Every other ttype
                  // keeps isconsume true and continues into the Tab case below.
                  switch(field.par.ttype){
                  case 10005: 
                     if (field.tf instanceof JButton) {
                        essdeb
                        .traceln(3,
                           "essKeyManager _ENTER essconst.T_BUTTON");
                        ((JButton) field.tf).doClick();                          
                        isconsume = true;
                        return true;
                     }
                  case 10002:
                  case 10003: 
                  case 10006: 
                  case 10014:  
                  case 10015:
                     essdeb.traceln(5, "essKeyManager  xxx EXTRA_ENTER");

                     isconsume=false;
                     break;
                  default:
                     break;
                  } 
                  if(!isconsume){
                      break;
                  }
                  // ENTER continues like TAB
               case KeyEvent.VK_TAB:
                  essdeb.traceln(3, "essKeyManager  xxxxx TAB ");

                  essField smfield=null;
                  // An editor that handles Tab through processkeyEvent keeps it, and the press is
                  // swallowed.
                  if(field.iseditor && field.par.ttype!=10002){
                     essdeb.traceln(3, "essKeyManager TAB iseditor");
                     if(field.processkeyEvent(e)){
                        break;
                     }
                  }
                  // When the submask table reports its limit row, field becomes the submask field,
                  // so the forward move leaves the table instead of staying inside it.
                  if((smfield=isSubmaskLimitDataRow(field,false)) != null){
                     essdeb.traceln(3, "essKeyManager TAB Last_DataRow");                     
                     field=smfield;
                  }else if(
                        field.iscell ||
                        (field.issubmask() && ((field.par.tabtype & 0xe0) == 0 || (field.par.tabtype & 0x20) != 0)) || 
                        field.par.ttype==10015 ||
                        field.par.ftype == 58 || 
                        field.par.ftype == 15 || 
                        field.par.ftype == 16
                        ){
                     essdeb.traceln(3, "essKeyManager TAB_2 ");
                     isconsume = false;
                     break;
                  } 
                  setFocusComponent(field, field, 5);
                  break;

                  // Pages
               case KeyEvent.VK_PAGE_DOWN:
               case KeyEvent.VK_PAGE_UP:
                  fo = frm.getMaskFO();
                  if (fo != null && fo.issubmask()) {
                     int ffunc = -1;
                     switch (code) {
                     case KeyEvent.VK_PAGE_DOWN:
                        ffunc = 35;
                        break;
                     case KeyEvent.VK_PAGE_UP:
                        ffunc = 36;
                        break;
                     }
                     fo.sendSubAction(ffunc, -1, null);
                  } else {
                     isconsume = false;
                     return false;
                  }
                  break;
               // Home and End send codes 33 and 34 the same way.
               case KeyEvent.VK_HOME:
               case KeyEvent.VK_END:
                  fo = frm.getMaskFO();
                  if (fo != null && fo.issubmask()) {
                     int ffunc = -1;
                     switch (code) {
                     case KeyEvent.VK_HOME:
                        ffunc = 33;
                        break;
                     case KeyEvent.VK_END:
                        ffunc = 34;
                        break;
                     }
                     fo.sendSubAction(ffunc, -1, null);
                  } else {
                     isconsume = false;
                     return false;
                  }
                  break;

                  // Arrows
               case KeyEvent.VK_LEFT:
               case KeyEvent.VK_RIGHT:
               case KeyEvent.VK_UP:
               case KeyEvent.VK_DOWN:
                  if(field.iseditor && field.par.ttype!=10002){
                     essdeb.traceln(3, "essKeyManager VK_ARROWs iseditor");
                     if (field.processkeyEvent(e)) {
                        break;
                     } 
                  }

               default:
                  essdeb.traceln(6, "essKeyManager  WITHOUT_MODIF default");

                  isconsume = false;
                  break;
               }
               if (isconsume) {
                  return true;
               }
            }
            //------------- SHIFT (with KEY_PRESSED) ------------------
            if ((mod & KeyEvent.SHIFT_MASK) != 0) {
               essdeb.traceln(6, "essKeyManager  SHIFT_MODIF ");
               switch (code) {
               case KeyEvent.VK_TAB:
                  if(field.iseditor && field.par.ttype!=10002){
                     essdeb.traceln(3, "essKeyManager SHIFT+TAB iseditor");
                     if(field.processkeyEvent(e)){
                        break;
                     }
                  }
                  essField smfield=null;
                  if((smfield=isSubmaskLimitDataRow(field,true)) != null){
                     essdeb.traceln(3, "essKeyManager TAB First_DataRow");                   
                     field=smfield;
                  } else if(
                        field.iscell ||
                        (field.issubmask() && ((field.par.tabtype & 0xe0) == 0 || (field.par.tabtype & 0x20) != 0)) || 
                        field.par.ttype==10015 || 
                        field.par.ftype == 15 || 
                        field.par.ftype == 58 || 
                        field.par.ftype == 16 
                        
                     ){                 
                        essdeb.traceln(3, "essKeyManager SHIFT+TAB First_DataRow");
                        isconsume = false;
                        break;
                     }                 
                  setFocusComponent(field, field, 4);
                  isconsume = true;
                  return true;

               default:
                  isconsume = false;

               }
            }

            // A press with no key code is matched by its character with Shift removed. The help,
            // button-help and next keys can then match a character whatever the Shift state.
            if (code == 0) {
               code = (int) e.getKeyChar();
               mod = mod & (~KeyEvent.SHIFT_MASK);
            }

            essdeb.traceln(8, "essKeyManager ____helpkey.Modifier="
                  + frm.helpkey.getModifiers());
            
            essdeb.traceln(8, "essKeyManager ____(helpkey.Modifier & 0xF)="
                  + (frm.helpkey.getModifiers() & 0xF));
            
            essdeb.traceln(8, "essKeyManager ____helpkey.KeyCode="
                  + frm.helpkey.getKeyCode());
            // The help key compares only the low four modifier bits. Help opens only when flag bit
            // 0x100 of the field is clear, using the field name plus the mask name and number.
            if (mod ==  (frm.helpkey.getModifiers() & 0xF) && 
                  code == frm.helpkey.getKeyCode()) {
               essdeb.traceln(3, "essKeyManager ______HELP_MOD_1 ((flags & j6.os_nohelp)==0)="
                     + ((field.par.flags & 0x100) == 0));
               if ((field.par.flags & 0x100) == 0){
                  frm.showHelpBrowser(
                        field.par.fieldname,
                        frm.mpan.par.maskname, frm.mpan.par.masknum);
                  essdeb.traceln(3, "essKeyManager ______HELP_MOD_2");
                  isconsume = true;
                  return true;
               }
            }
            // The button help key opens help for the mask alone, without a field name.
            if (mod == (frm.bthelpkey.getModifiers() & 0xF) && 
                  code == frm.bthelpkey.getKeyCode()) {
               essdeb.traceln(8, "essKeyManager ______BUTTON_HELP_MOD bthelpkey: "+ frm.bthelpkey);
               frm.showHelpBrowser(
                     null,
                     frm.mpan.par.maskname, frm.mpan.par.masknum);
               isconsume = true;
               return true;
            }

            essdeb.traceln(8, "essKeyManager nextkey.Modifier="
                  + frm.nextkey.getModifiers());
            
            essdeb.traceln(8, "essKeyManager (nextkey.Modifier & 0xF)="
                  + (frm.nextkey. getModifiers() & 0xF));            
            
            essdeb.traceln(8, "essKeyManager ____nextkey.KeyCode="
                  + frm.nextkey.getKeyCode());
            // The next key clicks the field's next button. Without a button the press falls
            // through to the final return.
            if (mod ==  (frm.nextkey.getModifiers() & 0xF) && 
                  code == frm.nextkey.getKeyCode()) {
               essdeb.traceln(6, "essKeyManager ______NEXT_MOD field:" + field.sprint());
               if(field.nextbutton!=null ){
                  field.nextbutton.doClick();
                  essdeb.traceln(6, "essKeyManager ______NEXT_MOD _OK");
                  isconsume = true;
                  return true;
               }
            }

         }else{
            //KEY_RELEASED KEY_TYPED
            KeyStroke ks=KeyStroke.getKeyStrokeForEvent(e);
            essdeb.traceln(9,"essKeyManager      ks: " + ks);
            if (equalsEvent(frm.helpkey, e)) {
               isconsume = true;
               return true;
            }
         }
        
      } // Field != null && frm != null

      essdeb.traceln(2, "dispatchKeyEvent");
      essdeb.traceln(5, "essKeyManager __EVENT"
            + ((isconsume) ? "_CONSUME " + String.format("") : "_NO_CONSUME  Sorce: " + essdeb.clname(e.getSource()) + "; " +
                  String.format("")) + '\n');

      // Returns whatever isconsume holds after the branches above. When no branch decided, that is
      // the value left by the last press.
      return isconsume;
   }
   /**
    * True when the low four modifier bits agree and the key matches. A typed event compares its
    * char with the keystroke code, and any other event compares key codes.
    */
   public boolean equalsEvent(KeyStroke ks, KeyEvent ke)
   {
     if( (ke.getModifiers()&0xF) == (ks.getModifiers() & 0xF)) {
         if (ke.getID()==KeyEvent.KEY_TYPED) {
            // KEY_TYPED KeyChar
            int cc=ks.getKeyCode();
            // With Ctrl, the keystroke code is reduced by '@' (64) to match the control character
            // typed, e.g. Ctrl+H: VK_H 72 becomes 8.
            if((ke.getModifiers() & KeyEvent.CTRL_MASK) != 0){
               cc-='@';
            }
            // F1 to F12 (codes 112 to 123) are excluded for typed events, because those codes
            // equal the characters 'p' to '{'.
            if ( ke.getKeyChar()== cc
                  && (ks.getKeyCode() < KeyEvent.VK_F1 || ks.getKeyCode() > KeyEvent.VK_F12)){
               return true;
            }
         }else{
            // KEY_PRESSED  Keycode
            if (ke.getKeyCode()==ks.getKeyCode()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Moves focus from field in direction dir. A negative dir, or no neighbour in that direction,
    * keeps focus on field. If sendfield is free to send and its send returns non-null, the move
    * waits for the reply: focdir records dir for a move from sendfield, a negative dir goes to field.
    */
   private void setFocusComponent(essField sendfield,
         essField field, int dir) { // setFocusComponent
      essdeb.trace(2, "setFocusComponent: <%s>, dir %d\n", field.par.fieldname, dir);
      essdeb.called(1);
      boolean runfoc = false;
      essField distComp = null;
      if (dir >= 0)
         distComp = field.par.getFocusElem(dir);

      if (distComp == null) {
         essdeb.traceln(6, "essKeyManager setFocusComponent distComp==NULL reset to field");
         distComp = field;
      }
      // The field's border colour is reset before focus moves away from it.
      field.resetBorderColor();

      // The target gets the frame focus object first; a pending send below may replace it.
      frm.setFocObj(distComp);

      ////////////// SEND	    
      if (sendfield != null) {
         essdeb.traceln(3, "essKeyManager setFocusComponent sendfield:" + sendfield.sprint());
         essdeb.traceln(3, "setFocusComponent sendfield.issubmask=" + sendfield.issubmask());
         if (essTypes.isFocusFreeForSend(sendfield.par)) { 
            essdeb.traceln(6, "setFocusComponent DIRECTION_SENDFIELDS");
            
            // A non-null send result means a reply is awaited, so focus is not set now.
            if (null != sendfield.par.sendField(sendfield.par.fieldnum, false, null, true, -1, false)){

               distComp = null;
               frm.setFocObj(dir < 0 ? field : sendfield);

               // focdir is stored on the send field's own frame, which may differ from frm.
               sendfield.frm.focdir = dir;
            }
         }else if(sendfield.issubmask()){
            essdeb.traceln(3, "setFocusComponent savingTableSetting");
            frm.setFocObj(sendfield);
         }
      }

      if (distComp != null) {
         distComp.setFocusIntern();
      }
   } // setFocusComponent

   /**
    * Returns the submask field when its table is at the limit data row for the given direction
    * (first true for Shift+Tab), and null otherwise. A cell is checked through its cell editor's
    * field, and a cell without an editor gives null. Only submasks with tabtype bits 0xe0 clear
    * and an essTable as tar qualify.
    */
   private essField isSubmaskLimitDataRow(essField fld, boolean first) { // isSubmaskLimitDataRow
      essdeb.traceln(3, "isSubmaskLimitDataRow __START first=" + first);
      essField field = null;
      if (fld.iscell) {
         essdeb.traceln(3, "isSubmaskLimitDataRow iscell cellEditor="
               + (fld.cellEditor != null));
         if (fld.cellEditor != null)
            field = fld.cellEditor.field;
      } else {
         essdeb.traceln(3, "isSubmaskLimitDataRow default");
         field = fld;
      }
      if (field != null && field.issubmask() &&
            (field.par.tabtype & 0xe0) == 0 &&
            field.tar instanceof essTable) {
         if (((essTable) field.tar).isLimitDataRow(first)) {
            essdeb.traceln(3, "isSubmaskLimitDataRow return=>TRUE");
            return field;
         }
      }
      essdeb.traceln(3, "isSubmaskLimitDataRow return=>FALSE");
      return null;
   } // isSubmaskLimitDataRow
} // class
