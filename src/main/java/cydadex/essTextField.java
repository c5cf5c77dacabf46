/*
 * A single-line text field bound to an essField and named after its par.fieldname, so the field
 * and its par must be non-null at construction. The sized constructor also installs an essDocument
 * tied to the field and this component, a default border and a click handler. Carets are created
 * lazily by resetCaret on the first setEditable call, unless par.ttype is 10004: the default caret
 * is used while editable and an essCaret while read-only. The caret is hidden while the frame is
 * disabled or the field lacks focus. Select and selectAll do nothing during a single left click,
 * so that click only places the caret.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class essTextField extends JTextField implements Destructor {

    essField field = null;
    Caret defCaret = null;
    Caret newCaret = null;

    public essTextField(essField f) {
        super();
        field = f;
        setName(f.par.fieldname);
    }

    public essTextField(essField f, int length) {
        super(length);
        field = f;
        setName(f.par.fieldname);
        if (field != null) {
            setDocument(new essDocument(field, this));
        }
        setBorder(essTypes.defborder);

        // a single click clears the selection and places the caret at the click point
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int clcnt = e.getClickCount();
                essdeb.traceln(4, "listener:clicked: " + clcnt);
                if (clcnt == 1) {
                    Point mpos = e.getPoint();
                    int textpos = viewToModel(mpos);
                    select(0, 0);
                    setCaretPosition(textpos);
                }
            }
        });
    }

    public void requestFocus() {
        essdeb.traceln(3, "requestFocus: " + getName());
        super.requestFocus();
    }

    public boolean requestFocusInWindow() {
        // Returns the superclass result unchanged; a disabled frame only causes the caret to be
        // hidden.
        Boolean b = super.requestFocusInWindow();
        essdeb.traceln(3, "requestFocusInWindow: " + getName());
        if (field != null && field.frm != null && !field.frm.isEnabled()) {
            getCaret().setVisible(false);
        }
        essdeb.traceln(3, "requestFocusInWindow: " + b);
        return b;
    }

    /**
     * Both the default caret and the new essCaret start hidden.
     */
    void initCarets() {
        defCaret = getCaret();
        essdeb.traceln(9, "essTextField initCarets defCaret: BlinkRate=" +
                defCaret.getBlinkRate() + " Visible=" + defCaret.isVisible() + " " + essdeb.clname(defCaret));
        newCaret = new essCaret(this);
        defCaret.setVisible(false);
        newCaret.setVisible(false);
    }

    /**
     * resetCaret runs before the superclass change, so the matching caret is already in place when
     * editability switches.
     */
    public void setEditable(boolean newState) {
        essdeb.traceln(9, "essTextField setEditable __START(" + newState + ")");
        resetCaret(newState);
        essdeb.traceln(3, "setEditable: " + getName() + ": " + newState);
        super.setEditable(newState);
        if (field != null && field.frm != null) {
            essdeb.traceln(3, "framestate: " + field.frm.isEnabled());
            essdeb.traceln(3, "focus: " + hasFocus());
            if (!field.frm.isEnabled()) {
                essdeb.traceln(3, "frame disabled");
                getCaret().setVisible(false);
            }
            if (!hasFocus()) {
                essdeb.traceln(3, "no focus");
                getCaret().setVisible(false);
            }
        }
    }

    protected void resetCaret(boolean editState) {
        if (field != null && field.par != null && field.par.ttype != 10004) {
            if (defCaret == null) {
                initCarets();
            }
            if (editState) {
                setCaret(defCaret);
            } else {
                setCaret(newCaret);
            }
        }
    }

    public Cursor getCursor() {
        essdeb.traceln(9, "essFied essTextField __________ GET_CURSOR");
        if (field != null && field.frm.cursorEquals(Cursor.WAIT_CURSOR)) {
            return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else {
            return super.getCursor();
        }
    }

    /**
     * Unlinks the essDocument from the field and this component and installs a fresh empty
     * PlainDocument, so the displayed text is dropped; other document types are kept.
     */
    public void destruct() {
        if (getDocument() instanceof essDocument) {
            ((essDocument) getDocument()).field = null;
            ((essDocument) getDocument()).tc = null;
            setDocument(new PlainDocument());
        }
        field = null;
    }

    /**
     * Temporarily enables editing so the text is set even on read-only fields, then restores the
     * previous state, which also re-applies the matching caret.
     */
    public void setText(String text) {
        boolean oldstate = isEditable();
        if (!oldstate) {
            setEditable(true);
        }
        super.setText(text);
        setEditable(oldstate);
    }

    /**
     * Inspects the event being dispatched right now: true only for a MOUSE_CLICKED event with
     * click count 1 from the first button.
     */
    boolean singleclick() {
        AWTEvent aev = EventQueue.getCurrentEvent();
        if (aev instanceof MouseEvent) {
            MouseEvent mev = (MouseEvent) aev;
            int id = mev.getID();
            if (id == MouseEvent.MOUSE_CLICKED && mev.getClickCount() == 1
                    && mev.getButton() == MouseEvent.BUTTON1) {
                return true;
            }
        }
        return false;
    }

    public void Select(int selectionStart, int selectionEnd) {
        essdeb.traceln(3, "essTextField Select " + selectionStart + " sEnd " + selectionEnd);
        if (singleclick()) {
            return;
        }
        // Start is clamped into 0..length, but end is only clamped to length; the caret is placed
        // at start and moved to end, leaving the caret at end.
        int docLength = getDocument().getLength();
        if (selectionStart < 0) {
            selectionStart = 0;
        }

        if (selectionStart > docLength) {
            selectionStart = docLength;
        }

        if (selectionEnd > docLength) {
            selectionEnd = docLength;
        }

        setCaretPosition(selectionStart);
        moveCaretPosition(selectionEnd);
    }

    public void selectAll() {
        essdeb.traceln(3, "essTextField selectAll");
        if (singleclick()) {
            return;
        }
        Document doc = getDocument();
        int len = doc != null ? doc.getLength() : getText().length();
        // Passing the length as start selects everything with the caret at position 0; for "abc",
        // the caret goes to 3 and is then moved back to 0.
        Select(len, 0);
    }
}
