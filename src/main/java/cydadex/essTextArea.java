/*
 * A text area bound to an essField that uses its own essCaret while read-only and the default
 * caret while editable, keeps its tab size at 8, and shows the wait cursor whenever the field's
 * frame reports one; destruct drops the field link.
 */
package cydadex;

import java.awt.Cursor;

import javax.swing.JTextArea;
import javax.swing.text.Caret;

class essTextArea extends JTextArea implements Destructor {

    public essField field = null;
    Caret defCaret;
    Caret newCaret;

    public essTextArea(essField f) {
        super();
        setField(f);
        essdeb.traceln(9, "essTextArea ____constructor org_TabSize=" + getTabSize());
        setTabSize(8);
		essdeb.traceln(9, "essTextArea ____constructor new_TabSize=" + getTabSize());
		defCaret = getCaret();
		newCaret = new essCaret(this);
    }

    public Cursor getCursor() {
        essdeb.traceln(9, "essTextArea __________ GET_CURSOR");
        if (field != null && field.frm != null && field.frm.cursorEquals(Cursor.WAIT_CURSOR)) {
            return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else {
            return super.getCursor();
        }
    }

    public void setField(essField f) {
        field = f;
    }

    public void destruct() {
        setField(null);
    }

    /**
     * Calls arriving before the constructor has captured both carets only change editability;
     * afterward, turning editing off installs the essCaret and turning it on restores the default
     * caret if it is not already set.
     */
    public void setEditable(boolean newState) {
        essdeb.traceln(9, "essTextArea setEditable __START(" + newState + ")");
        if (defCaret != null && newCaret != null) {
            essdeb.traceln(9, "essTextArea setEditable Caret's OK");
            if (newState) {
                if (defCaret != getCaret()) {
                    essdeb.traceln(9, "essTextArea setEditable SET defCaret");
                    setCaret(defCaret);
                }
            } else {
                essdeb.traceln(9, "essTextArea setEditable SET newCaret");
                setCaret(newCaret);
            }
        }
        super.setEditable(newState);
    }
}
