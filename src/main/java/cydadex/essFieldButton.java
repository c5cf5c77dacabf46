/*
 * Handles a click on a button attached to a field and picks one of three paths by the field's
 * kind. For a field inside a table cell, it stops cell editing and sends the editing field with an
 * event built here. For an error-type field, it moves focus off the field and reinitialises the
 * frame's error field. Otherwise it first sends the field that held focus, then makes this field
 * focused and sends it twice.
 */
package cydadex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

final class essFieldButton extends JButton implements ActionListener, Destructor {
    essField field=null;
    public essFieldButton(essField f){
        super();
        field=f;
        addActionListener(this);
        setBorder(essTypes.elborder);
        setBackground(Color.lightGray);
        // Clicking does not pull keyboard focus to the button, so the focused field is still the
        // one from before the click.
        setRequestFocusEnabled(false);
    }
    public void actionPerformed(ActionEvent event){
        essdeb.traceln(8, "essFieldButton actionPerformed gedruckt->"+event.getActionCommand());
        essdeb.traceln(8, "essFieldButton actionPerformed ftype: "+field.par.ftype
                        +" title: "+field.par.title);
        essdeb.traceln(9, "essFieldButton actionPerformed focus:"
                            +(field.par.place.focusedObj!=null?
                                field.par.place.focusedObj.sprint()
                               :"NULL"));
        // Ends without sending anything when there is no field or the field has no frame.
        if (field==null || field.frm==null){
            essdeb.traceln(8, "essFieldButton actionPerformed __END");
            return;
        }
        if (field.iscell){
            essdeb.traceln(3, "essFieldButton actionPerformed ISCELL");
            int rownum=0;
            // The row comes from the cell editor's own field; without an editor field there is no
            // row to report and the click is ignored.
            if (field.cellEditor !=null &&
                field.cellEditor.field != null) rownum=field.cellEditor.field.getsrow();
            else return;
            essActionEvent eav=new essActionEvent(
                field, (field.cellEditor.field.par.place!=null?
                               field.cellEditor.field.par.place.masknum:0),
                       field.par.fieldnum, -10, 14,
                       rownum,"");
            // Editing stops and the table's modline is reset to -1 before the editor's field is
            // sent with the event built above.
            field.cellEditor.stopcellediting(false);
            ((essTable)field.cellEditor.field.tar).modline=-1;
            field.cellEditor.field.par.sendField(field.cellEditor.field.par.fieldnum, false, eav, true, -1, false);
        } /*cell*/
        else if (field.par.ttype==10011){
            essdeb.traceln(3, "essFieldButton actionPerformed essconst.T_ERROR");
            essFrame locfrm=field.frm;
            essdeb.traceln(3, "essFieldButton BEFOR frm.mpan.delErField focusedObj:"
                                    +(field.par.place.focusedObj!=null?
                                        field.par.place.focusedObj.par.sprint()
                                       :"NULL"));
           // Focus moves off the error field only if it holds it; setFocusInPanel may choose a new
           // focused field, which is then refocused on a later event-queue pass.
           if ( field.par.place.focusedObj==field){
               essdeb.traceln(3, "essFieldButton focusedObj==field");
               locfrm.setFocObj(null);
               locfrm.setFocusInPanel();
               if (field.par.place.focusedObj!=null){
                   essdeb.traceln(5, "essFieldButton actionPerformed SET_FOCUS_BACK");
                   SwingUtilities.invokeLater(new setFocusRunnable(
                                        field.par.place.focusedObj));
               }
           }
            // The frame's error field is then reinitialised with no field and -1.
            essTypes.initErrorField(field.frm, null, -1);
        } /*error*/
        else {
            // The focused field is read before requestFocus on the text component, so it still
            // names the field that had focus before this click.
            essField ffield=field.par.place.focusedObj;
            if ( field.tf!= null ) field.tf.requestFocus();
            if (ffield!=null){
                essdeb.traceln(8, "essFieldButton actionPerformed SEND_1");
                // That earlier field is sent, tagged with this button's field number, only when
                // its flag 0x10 is clear and isFocusFreeForSend allows it.
                if ( (ffield.par.flags & 0x10)==0 ) {
                    essdeb.traceln(8, "essFieldButton actionPerformed SEND_2");
                    if (essTypes.isFocusFreeForSend(ffield.par)){
                        essdeb.traceln(8, "essFieldButton actionPerformed SEND_3");
                        ffield.par.sendField(
                            field.par.fieldnum, false, null, true, -1, false);
                    }
                }
            }
            // This field becomes the frame's focused object and is then sent twice with the same
            // event, first with the second argument false and then with it true.
            field.frm.setFocObj(field);
            essdeb.traceln(8, "essFieldButton actionPerformed SEND_4");
            field.par.sendField(field.par.fieldnum, false, event, true, -1, false);
            essdeb.traceln(8, "essFieldButton actionPerformed SEND_5");
            field.par.sendField(field.par.fieldnum, true, event, true, -1, false);
        } /*other*/
        essdeb.traceln(8, "essFieldButton actionPerformed __END");
    }
    /**
     * Drops the button's reference to its field.
     */
    public void destruct(){
        field=null;
    }
}
