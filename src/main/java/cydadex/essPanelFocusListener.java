/*
 * Keeps a frame's record of the focused field, its focus border and any open pull-downs in step as
 * focus moves between fields. focusGained compares the field that held focus
 * (frm.mpan.par.focusedObj) with the field receiving it. When they differ it may send the old
 * field's value, save submask cell changes or queue an essFocusEvent on frm.eq, then records the
 * winner through frm.setFocObj. For tables it also repairs the row selection and cell editor.
 * focusLost closes pull-downs, collapses text selections and sets par.nofocus, and checkshowcalc
 * opens a calculator or keyboard input on touch screens.
 */
package cydadex;

import java.awt.Component;
import java.awt.TextComponent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class essPanelFocusListener
                              extends FocusAdapter
{
  /**
   * Frame whose panel, focus record and event queue this listener reads and changes; checkshowcalc
   * returns at once while it is null.
   */
  essFrame frm = null;
  /**
   * Whether the current focusGained sent the previous field's value; it decides below whether a
   * button receiving focus is clicked.
   */
  boolean sent;
  /**
   * Last field checkshowcalc acted on, so focus returning to the same field does not reopen the
   * calculator or keyboard.
   */
  essField lastfocus = null;
  /**
   * When false, the next qualifying field skips the calculator and keyboard once, and the flag
   * goes back to true.
   */
  boolean cankeyboard = true;

  /**
   * Acts only on a touch screen and only for a writable field other than lastfocus: numeric types
   * open the frame's calculator dialog, and types 6 and 15 with a tf component request focus. A
   * null frame, apl, field or par returns with no effect, as does any other field type.
   */
  void checkshowcalc(essField f)
  {
    if (frm == null) return;
    if (frm.apl == null)return;
    if (frm.apl.istouchscreen == false) return;
    if (f == null) return;
    if (f.par == null) return;
    if (f == lastfocus) return;
    if ((f.par.faccess & 2) == 0) return; // field is not writable
    // lastfocus is updated before the cankeyboard check, so a skipped field also counts as handled
    // and a repeat focus on it does nothing.
    lastfocus = f;
    if (cankeyboard == false)
    {
      cankeyboard = true;
      essdeb.trace(3, "checkshowcalc: skip cankeyboard");
      return;
    }
    essdeb.traceln(3, "checkshowcalc: " + f);
    switch(f.par.ftype)
    {
      // numeric field types: show the calculator
      case 1:
      case 26:
      case 28:
      case 33:
      case 35:
      case 67:
           frm.showcalcdialog(f);
           break;
      // string field types: focus the field for keyboard input
      case 6:
      case 15:
        {
           if (f.tf == null) return;
           essField fc = f;
           essdeb.traceln(3, "checkshowcalc: really show kb");
           fc.requestFocus();
        }
        break;
    }
  }
  public essPanelFocusListener(essFrame f)
  {
    frm = f;
  }

  @Override
  public void focusGained(FocusEvent event)
  {
    Object source = event.getSource();
    if (source == null) return;

    // Reset here so the button click further down reacts only to a send made during this event.
    sent = false;
    Object opposite = event.getOppositeComponent();
    essdeb.traceln(2, "focusGained source: " + source);
    essdeb.traceln(2, "focusGained opposite: " + opposite);
    // The first focus the frame receives sets startflag to 1 and starts frm.apl.rfth; clearing the
    // reference afterwards keeps later focus events from starting it again.
    if (frm.startflag < 1)
    {
      essdeb.traceln(3, " F_GAINED set startflag=>1");
      frm.startflag = 1;
      if (frm.apl != null)
         {
            if (frm.apl.rfth != null)
            {
              frm.apl.rfth.start();
              frm.apl.rfth = null;
            }
         }
    }
    if (frm.gotodi != null) frm.gotodi.setVisible(false);
    Border border = null;
    essField focField   = null;
    essField curField   = null;
    essField oppField   = null;
    boolean newFocus    = false;
    boolean isMenu      = false;
    // Moves the focused-panel marker to panel 1, resetting the previous title before recolouring
    // the main panel title.
    if (frm.focusedPanel != 1)
    {
      frm.resetFocusedTitel();
      frm.focusedPanel = 1;
      frm.mpan.titleObj.setBackground(essTypes.titel_bgcolor);
    }
    // focField is the field that held focus before this event, and curField is the one receiving
    // it.
    focField = frm.mpan.par.focusedObj;
    curField = essTypes.getFieldObj((Component)source);
    essdeb.trace(3, "focusgained focField: <%s>, curfield: <%s>\n",
                    (focField !=null) ? focField.par.fieldname:"",
                    (curField !=null) ? curField.par.fieldname:"");
    // Focus on a table cell is attributed to the field that owns the cell, found through its
    // parent component.
    if (curField != null && curField.iscell)
    {
        essdeb.traceln(3, "curField iscell");
        curField = essTypes.getFieldObj(curField.getParent());
    }
    // When focus moves to another field, the old field loses its focus border and gets a synthetic
    // FOCUS_LOST. It goes to the inner tf when the source is an AWT TextComponent, or otherwise to
    // the field itself, but only while editStatus is true. The step is skipped when the old field
    // is a T_IFPD and the new one has an iffield.
    if (   focField != null
        && curField != null
        && focField != curField
       )
    {
      // 10017: T_IFPD
      boolean cfpd = (focField.par.ttype == 10017
                      && curField.iffield != null);

      if (cfpd)
      {
      }
      else
      {
        frm.setfocusedborder(focField, false);
        if (   focField != null
            && focField.tf instanceof JComponent
            && source instanceof TextComponent
           )
           {
             focField.tf.dispatchEvent(new FocusEvent(focField.tf,
                       FocusEvent.FOCUS_LOST));
           }
        else if (frm.editStatus == true)
           {
             focField.dispatchEvent(new FocusEvent(focField,
                       FocusEvent.FOCUS_LOST));
           }
      } // end_else
    } // end_if
    //---------------------------------------------------------------------
    isMenu = source instanceof JMenu;
    // For a menu, curField may be null; every later use either checks it or is cut short by
    // isMenu.
    if ((curField != null && curField.par != null) || isMenu)
    {
      // The new field gets the focus border in the main panel or while editing; in edit mode it
      // becomes the focused object at once and the send, table and calculator handling below is
      // skipped.
      if ((isMenu == false && frm.mpan.par == curField.par.place)
          || frm.editStatus == true
         )
      {
        frm.setfocusedborder(curField, true);
        if (frm.editStatus == true)
        {
          frm.setFocObj(curField);
          return;
        }
      }
      essTable t = null;
      if (source instanceof essTable) //    <======= T A B L E
      {
        essdeb.traceln(3, "focusgained");
        t = (essTable)source;
        essdeb.traceln(7, " F_GAINED ####### 2.0");
        // A non-empty table with no selected row gets one: the row for getsrow(), else the value
        // of t.sb, each mapped through dataNumToInd, else row 0; for example, getsrow mapping to
        // -1 and no t.sb selects row 0.
        if (t.getRowCount() != 0)
        {
           int sindex = t.getSelectedRow();
           essdeb.traceln(3, " F_GAINED ####### 2.1: Table.sindex="+sindex);
           essdeb.traceln(3, " F_GAINED Cell: select("+t.getSelectedRow()+";"+t.getSelectedColumn()+") "+
                     "edit("+t.getEditingRow()+";"+t.getEditingColumn()+")");
           essdeb.traceln(3, " F_GAINED Table: isedit="+t.isedit()+" isEditing="+t.isEditing()+" rowCount="+t.getRowCount());
           if (sindex == -1)
           {
             int selrowind = t.field.par.dataNumToInd(t.field.getsrow());
             if (selrowind < 0)
             {
               if (t.sb != null)
               {
                 selrowind = t.sb.getValue();
                 selrowind = t.field.par.dataNumToInd(selrowind);
               }
               if (selrowind < 0) selrowind = 0;
             }
             t.setRowSelectionInterval(selrowind, selrowind);
           }
           // If the editor already sits on the selected cell it just takes focus back; otherwise
           // the editor is removed and an editable table restarts editing, using row 0 or column 0
           // when no editing cell is set.
           if (t.isedit() && t.isEditing() && t.getSelectedRow()    == t.getEditingRow()
                                           && t.getSelectedColumn() == t.getEditingColumn()
              )    // SAME_CELL
           {
            essdeb.traceln(3, " F_GAINED ####### SAME_CELL");
            t.editorRequestFocus();
           }
          else    // REMOVE_EDITOR
          {
            essdeb.traceln(3, " F_GAINED ####### REMOVE_EDITOR");
            t.removeeditor();
            if (t.isedit())     // EDIT_CELL
            {
              if (t.getEditingRow()    < 0) t.setEditingRow(0);
              if (t.getEditingColumn() < 0) t.setEditingColumn(0);
              essdeb.traceln(3, " F_GAINED ####### EDIT_CELL");
              t.editcell();
            }
          }
        }
        else
        {
         essdeb.traceln(3, " F_GAINED Table: IS_EMPTY ");
         // An empty table keeps no editor open.
         if (t.isEditing())
         {
           essdeb.traceln(3, " F_GAINED Table: IS_EMPTY REMOVE_EDITOR");
           t.removeeditor();
         }
        }
      } // end of ( source instanceof essTable )
      essdeb.traceln(7, " F_GAINED xxxxxx 4: ");
      essdeb.traceln(7, " F_GAINED xxxxxx\n focField: "+
                   ((focField != null) ? focField.sprint():"NULL")+ "\n"+
                   " curField: "+
                   ((curField != null) ? curField.sprint():"NULL")
                 );
      essdeb.traceln(7, " F_GAINED xxxxxx 5: (focField==curField)=>"+(focField==curField));
      // Transition from one field to another: the old field's border colour and external editor
      // are reset before any send, so the old value is no longer being edited when it is sent.
      if (   focField != null
          && focField != curField
         )
      {
        essdeb.traceln(7, " F_GAINED xxxxxx 5: >focField != curField<");
        essdeb.traceln(7, " F_GAINED xxx 6 focField:"+focField.shortString());
        focField.resetBorderColor();
        // 10011: T_TAB
        boolean noMenuAndValid = (isMenu == false &&
                                    (curField.par.ttype == 10011 ||
                                     essTypes.isValidField(frm.mpan.par.mfieldvec, curField.par.fieldnum,
                                          false /* no messagebox */, curField.frm)
                                    )
                                 );
        boolean focusFreeForSend = essTypes.isFocusFreeForSend(focField.par);
        essdeb.traceln(3, " F_GAINED xxxxxx noMenuAndValid="+noMenuAndValid);
        essdeb.traceln(3, " F_GAINED xxxx focusFreeForSend="+focusFreeForSend);

        focField.removeExtEditor(false);

        // When focus goes from a field to the T_IFPD that owns it through iffield, that T_IFPD
        // closes its pull-downs with its own field number.
        if (   curField != null
            && curField.par != null
            && curField.par.ttype == 10017
            && focField.iffield != null
            && focField.iffield == curField
           )
        {
        essdeb.traceln(2, "closeAllPD");
              curField.closeAllPD(false, false, curField.par.fieldnum);
        }

        // Writable old field that is not a T_IFPD: for a valid target the value is sent when
        // isFocusFreeForSend allows. Otherwise a submask may queue an essFocusEvent and saves its
        // cell changes.
        if (focField.par != null && (focField.par.faccess & 2) != 0
            && focField.par.ttype != 10017)
        {
          essdeb.traceln(3, " F_GAINED xxxxxx 7 focField__IS_WRITEBLE");
          if (noMenuAndValid)
          {
            essdeb.traceln(7, " F_GAINED xxxxxx 8.0 noMenuAndValid=TRUE");
            if (focusFreeForSend)
            {
              essdeb.traceln(7, " F_GAINED xxxxxx 8.1 SENDED");
              // A non-null result from sendField counts as sent; the target's field number is
              // passed along.
              sent = (   focField.par.sendField(curField.par.fieldnum,
                                                   false, null, true, -1, false) != null
                      );
              essdeb.traceln(7, " F_GAINED xxxxxx 8.1 sent="+sent);
            }
            else
            {
              essdeb.traceln(7, " F_GAINED xxxxxx 8.2 NO_SENDED");
              if (focField.par.isSubmask())
              {
                essdeb.traceln(3, " F_GAINED xxxxxx 8.3 savingTableSetting");
                if (essTypes.savingTableSetting(frm) == true)
                {
                  essdeb.traceln(3, " F_GAINED xxxxxx 8.3.1 savingTableSetting add essFocusEvent");
                  essFocusEvent ce = new essFocusEvent(source);
                  frm.eq.add(ce);
                }
                essTypes.saveCellChanges(frm, focField, curField);
              }
            }
            newFocus = true;
            // 10005: T_BUTTON
            if (   curField.par.ttype == 10005
                && sent == true
                && curField.tf instanceof JButton
               )
            {
              essdeb.traceln(7, " F_GAINED xxxxxx 8.3 SENDED essconst.T_BUTTON doClick");
              ((JButton)curField.tf).doClick();
            }
          } // end_if
        }
        else
        {
          // Read-only or T_IFPD old field: nothing is sent, but a submask may still queue an
          // essFocusEvent. Its pull-downs are closed unless it is a T_IFPD and curField has an
          // iffield.
          essdeb.traceln(3, " F_GAINED xxxxxx 5.1 focField__NO_WRITEBLE");
          if (focField.par != null && focField.par.isSubmask())
             {
              essdeb.traceln(3, " F_GAINED xxxxxx 5.1.1 savingTableSetting");
              if (essTypes.savingTableSetting(frm) == true)
              {
                essFocusEvent ce = new essFocusEvent(source);
                frm.eq.add(ce);
              }
             }
          if (!(    curField != null
                 && curField.iffield != null
                 && focField.par.ttype == 10017)
             )
             {
              essdeb.traceln(2, "closeAllPD");
              focField.closeAllPD(false, false, -1);
             }
        }
        // Focus counts as moved only for a valid non-menu target, whether or not the old field was
        // writable.
        newFocus = noMenuAndValid;
      } // end_if
      if (t != null)
      {
        essdeb.traceln(3, " F_GAINED TABLE sent="+sent);
        boolean isforce = false;
        oppField = essTypes.getFieldObj((Component)opposite);
        if (   opposite != null
            && !(opposite instanceof focButton)
            && (oppField == null || (oppField != curField && !oppField.iscell))
           )
        {
          isforce = true;
        }
      }
      // Runs after any send so the calculator or keyboard follows the field now receiving focus.
      checkshowcalc(curField);
      // Without a valid move, focus is recorded back on the old field; otherwise curField becomes
      // the focused object and the old field's multiline popup is hidden.
      if (newFocus == false && focField != null)
      {
            essdeb.traceln(7, " F_GAINED xxxxxx 11.0 FOC_OLD");
            if (focField != null)
            {
              frm.setFocObj(focField);
              essdeb.traceln(7, " F_GAINED xxxxxx 11.1 FOC_OLD_seated");
            }
      }
      else
      {
        essdeb.traceln(3, " F_GAINED xxxxxx 10 FOC_NEW_seated");
        frm.setFocObj(curField);
        if (   focField != null
            && focField.tar != null
            && focField.tar instanceof essMultilineText
           )
           {
             ((essMultilineText)focField.tar).hidePopup();
           }
      }
      // A multiline text receiving focus shows its popup after the old field's popup was hidden
      // above.
      if (source instanceof essMultilineText)
      {
        essdeb.traceln(7, " F_GAINED xxxxxx 11.2 source_Is_essMultilineText");
        ((essMultilineText)source).showPopup();
      }
      essdeb.traceln(7, " F_GAINED xxx 12 CUR_FOCUS: "+
                    ((frm.mpan.par.focusedObj != null) ?
                                 frm.mpan.par.focusedObj.shortString():"NULL")
         );
      essdeb.traceln(7, " F_GAINED xxxxxx END");
    } // end of if((curField != null && curField.par != null) || isMenu)
  } // end of public void focusGained(FocusEvent event)
  
//--------------------------          -----------------------
 @Override
 public void focusLost(FocusEvent event)
 {
   Object source      = event.getSource();
   Object opposite    = event.getOppositeComponent();
   // Both ends of the focus change are mapped to fields; AWT reports a null opposite when focus
   // leaves for another window or application.
   essField curField  = essTypes.getFieldObj((Component)source);
   essField oppField  = essTypes.getFieldObj((Component)opposite);
   essdeb.traceln(2, "focuslost source: " + source);
   essdeb.traceln(2, "focuslost opposite: " + opposite);
   if (curField != null && curField.par != null)
   {
      essdeb.traceln(7, "F_LOST __curField: "+curField.shortString());
      essdeb.traceln(3, "F_LOST __oppField:"+((oppField!=null)?oppField.sprint():"NULL"));
      essdeb.traceln(3, "F_LOST __curField is_T_IFPD="+
                          (curField.par.ttype == 10017)+
                          " has_iffield="+
                          (curField.iffield != null)
             ); 
      // Any field other than a T_IFPD closes its pull-downs and hides its tooltip on losing focus.
      if (   curField.par.ttype != 10017
         )
      {
       essdeb.traceln(2, "closeAllPD");
       curField.closeAllPD(false, false, curField.par.fieldnum, false);
       curField.hideTTip();
      }
      // close the PD unless focus moves to its own IFPD field
      if (   curField.iffield != null
          && (   oppField == null
              || (   oppField.iffield == null
                  && (   oppField.par == null
                      || oppField.par.ttype != 10017
                      || oppField != curField.iffield
                     )
                 )
             )
         )
       {
        // The owning field closes its pull-downs with -1 in place of a field number.
        essdeb.traceln(2, "closeAllPD");
        curField.iffield.closeAllPD(false, false, -1, false);
       }
      // The text selection is collapsed and par.nofocus set only when focus goes to a known
      // component; with a null opposite the selection stays.
      if (   (source instanceof JTextField || source instanceof JTextArea)
          && opposite != null)
          {
            ((JTextComponent)source).select(0,0);
            if (curField.par != null) curField.par.nofocus = true;
          }
      // curField.lb, when it is a JTextComponent, also has its selection collapsed.
      if (curField.lb != null && curField.lb instanceof JTextComponent)
         ((JTextComponent)curField.lb).select(0,0);
   }
   else
   {
    essdeb.traceln(3, "F_LOST __curField INVALID");
   }
  } // end of public void focusLost(FocusEvent event)
}
