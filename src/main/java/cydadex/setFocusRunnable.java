/*
 * Deferred task that focuses a field whose parameters have fieldypos 0 or more. If the panel's
 * focusedObj is this field, or the field has type 10011, it first clears the nofocus flag. For
 * type 10011 it focuses focusedObj and not the field itself.
 */
package cydadex;

final class setFocusRunnable implements Runnable {
        essField field = null;

        public setFocusRunnable(essField f) {
                field = f;
        }

        public void run( ) {
                essdeb.traceln(9, "setFocusRunnable run __START field:"+ (field != null ? field.sprint() : null));
                // A null field, missing parameters or a negative fieldypos leaves focus untouched.
                if (field != null && field.par!=null && field.par.fieldypos>=0) {
                	if (field.frm !=null && field.frm.mpan.par != null &&
                	    field.frm.mpan.par.focusedObj != null &&
                	    (field.frm.mpan.par.focusedObj == field ||
                	     field.par.ttype == 10011)) {
                		if (field.par.ttype == 10011) {
                			essdeb.traceln(9, "setFocusRunnable run CALL FOCUS_FIELD.setFocusIntern");
                			if (field.frm.mpan.par.focusedObj.par != null)
                				field.frm.mpan.par.focusedObj.par.nofocus = false;
                			field.frm.mpan.par.focusedObj.setFocusIntern( );
                			return;
                		} else {
                			field.par.nofocus = false;
                		}
                	}
                	essdeb.traceln(9, "setFocusRunnable run CALL CURRENT_FIELD.setFocusIntern");
                	field.setFocusIntern( );
                }
        }
}
