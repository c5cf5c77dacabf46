/*
 * Shows a field's choice list in a scroll pane on the frame's popup layer and writes the chosen
 * entry back into the field's text component. The list itself cannot take focus; its key and mouse
 * listeners, both this class, choose, commit, cancel or move focus. setPDSelection is the commit
 * point: it copies the selection into the text, sends the field when the text changed, and hides
 * the pane. Hiding removes the pane from its parent, so each showing adds it to the layered pane
 * again. When the field is an editor, keys this class does not consume are passed on to the
 * field's cellEditor.
 */
package cydadex;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Special list for PICKLIST / DROPDOWNLIST / MULTISELECTLIST.
 */

final class essPDList extends JScrollPane implements KeyListener, MouseListener {
    public essJList list = null;
    public essField field = null;
    boolean flag;

    /**
     * selectionMod is passed straight to the list's selection mode; mouse clicks commit only in
     * single-selection mode.
     */
    public essPDList(essField f, int selectionMod) {
        super();
        field = f;
        list = new essJList(field);
        list.setRequestFocusEnabled(false);
        list.setFocusable(false);
        list.setFont(field.par.font);
        list.setBackground(field.tf.getBackground());
        list.setSelectionMode(selectionMod);
        list.addKeyListener(this);
        list.addMouseListener(this);
        list.addFocusListener(new mpdFocusListener());

        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setBorder(essTypes.blborder);
        setViewportView(list);
    }

    public void setVisible(boolean b) {
        Container pn = getParent();
        essdeb.traceln(9, "essPDList setVisible __START(" + b + " hashCode=" + hashCode() +
                       "[parent:" + (pn != null ? essdeb.clname(pn) : null) + "]) tf.hashCode=" +
                       ((field != null && field.tf != null) ? field.tf.hashCode() : -1));
        if (b) {
            // A pane without a parent is added to the frame's popup layer before it becomes
            // visible; a pane already placed in a container stays there.
            if (field != null &&field.frm != null) {
                if (pn == null) { // not boxed
                    field.frm.lp.add(this, JLayeredPane.POPUP_LAYER);
                }
            }
            super.setVisible(b);
        } else {
            essdeb.traceln(9, "essPDList setVisible KFM.FocusOwner:" +
                    essdeb.clname(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
            super.setVisible(b);
            // Removing the pane after hiding means the next setVisible(true) finds no parent and
            // adds it to the layered pane again.
            if (pn != null) {
                pn.remove(this);
            }
        }
    }

    /**
     * Unlinks the field from both the pane and its list; most methods here use field without a
     * null check.
     */
    public void removeField() {
        field = null;
        if (list != null) list.field = null;
    }

    public boolean setPDSelection() {
        return setPDSelection(true);
    }

    /**
     * With send true, the selected value goes into the text and is sent; with send false, the list
     * selection is moved to match the text instead. Returns true only when sendField returned a
     * non-null result.
     */
    public boolean setPDSelection(boolean send) {
        essdeb.traceln(8, "setPDSelection _________START");
        boolean ret = false;
        essFPar lpar = field.par;
        JTextComponent ltc = (JTextComponent)field.tf;
        // OS_WRITE
        if ((lpar.faccess&2) != 0&&list.isEnabled()) {
            essdeb.traceln(8, "setPDSelection _________list_isEnabled");
            String t = "";
            if (!list.isSelectionEmpty()) {
                if (send) {
                    t = (String)list.getSelectedValue();
                    if (t != null) {
                        if (t.equals(" ")) // EmptyValue
                            t = "";
                        // Unchanged text is neither set nor sent, so choosing the entry already
                        // shown returns false.
                        if (!ltc.getText().equals(t)) {
                            essdeb.traceln(8, "setPDSelection send setText[" + t + "]");
                            ltc.setText(t);
                            ret = (null != lpar.sendField(lpar.fieldnum, false, null, true, -1, false));
                        }
                    }
                } else {
                    t = ltc.getText();
                    if (t.equals(""))
                        t = " ";
                    list.setSelectedValue(t, true);
                }
            } else if (lpar.ttype == 10001) { // T_MSELECT
                // With no selection in a T_MSELECT list, the text is reset to the field's
                // contents.
                t = lpar.contents;
                if (!ltc.getText().equals(t)) {
                    essdeb.traceln(9, "setPDSelection _________setText_2");
                    ltc.setText(t);
                }
            }
        }
        if (isShowing()) {
            setVisible(false);
        }
        return ret;
    }

    public void mouseClicked(MouseEvent e) {
        essdeb.traceln(8, "lmpdMouseListener mouseClicked __START");

        // Only single-selection lists commit on a click, and only when modifier bit 0x10 is set;
        // focus then returns to the field.
        if (list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
            int mods = e.getModifiers();

            if ((mods&0x10) != 0) {
                essdeb.traceln(8, "lmpdMouseListener CALL setPDSelection()");
                setPDSelection();

                field.tf.requestFocus();
                e.consume();
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        essdeb.traceln(9, "lmpdMouseListener mousePressed __START");
        // Presses on a field without the write bit are consumed.
        if ((field.par.faccess&2) == 0) {
            essdeb.traceln(9, "lmpdMouseListener mousePressed NO_WRITE");
            e.consume();
        }
    }

    public void mouseReleased(MouseEvent e) {
        essdeb.traceln(8, "lmpdMouseListener mouseReleased __START");
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        essdeb.traceln(3, "lmpdKeyListener keyPressed __START e: " + e.paramString());
        essField nextff = null;
        JComponent jc = null;

        // An event taken by the frame's dosyncer is not handled here.
        if (field.frm.dosyncer(e)) {
            essdeb.traceln(3, "lmpdKeyListener keyPressed BREAK DOSYNCER");
            return;
        }

        essdeb.traceln(8, "lmpdKeyListener keyPressed keyChar(isLetter)=" + e.getKeyChar() +
                        "; keyCode=" + e.getKeyCode() +
                        "; getModifiers=" + e.getModifiers());
        essdeb.traceln(8, "lmpdKeyListener keyPressed VK_ENTER=" + KeyEvent.VK_ENTER + ", VK_TAB=" +
                        KeyEvent.VK_TAB+ ", editMod=" + field.frm.editMod);

        int mods = e.getModifiers();
        int key = e.getKeyCode();
        Object obj = e.getSource();


        essdeb.traceln(7, "lmpdKeyListener keyPressed isVisible: obj=" + 
                       ((JComponent)obj).isVisible() + " this=" + isVisible());

        // Keys reaching a hidden list are ignored before any consuming or forwarding below.
        if (!isVisible()) {
            essdeb.traceln(3, "lmpdKeyListener keyPressed IS_INVISIBLE");
            return;
        }

        // The cancel keys are Escape with the frame's editMod modifiers, or unmodified Backspace
        // or Delete. For a writable T_MSELECT field, Backspace and Delete clear the text but
        // Escape does not. For T_MMSELECT, the list selection is rebuilt from the field's stored
        // selection. In every case the list hides and focus goes back to the field.
        if (((mods&field.frm.editMod) != 0&&key == KeyEvent.VK_ESCAPE) ||
            (mods == 0&&(key == KeyEvent.VK_BACK_SPACE||key == KeyEvent.VK_DELETE))) {
            essdeb.traceln(3, "lmpdKeyListener editMod+VK_ESCAPE or VK_DELETE");
            if ((field.par.faccess&2) != 0) {
                essdeb.traceln(9, "lmpdKeyListener is OS_WRITE");
                if (field.par.ttype == 10001) { // T_MSELECT
                    if (key != KeyEvent.VK_ESCAPE) {
                        essdeb.traceln(3, "lmpdKeyListener is OS_WRITE essconst.T_MSELECT");
                        if (field.tf instanceof JTextComponent)
                            ((JTextComponent)field.tf).setText("");
                    }
                } else if (field.par.ttype == 10012) { // T_MMSELECT
                    essdeb.traceln(9, "lmpdKeyListener is OS_WRITE essconst.T_MSELECT");
                    int[] indices = essTypes.getSelectedIndices(field.par);
                    if (indices != null&&indices.length > 0) {
                        list.setSelectedIndices(indices);
                        list.setSelectedValue(field.par.contents, false);
                    }
                }
            }

            setVisible(false);
            field.tf.requestFocus();

            essdeb.traceln(9, "lmpdKeyListener keyPressed: ESCAPE tf.hasFocus=" + field.tf.hasFocus());
            e.consume();

        } else if (key == KeyEvent.VK_ENTER) {
            essdeb.traceln(3, "lmpdKeyListener keyPressed ENTER");
            // Enter commits the selection. Outside an editor, a sent value sets the frame's focdir
            // to 5; otherwise focus moves to the field's focus element for direction 5, or back to
            // the field when there is none.
            boolean sended = setPDSelection();
            if (!field.iseditor) {
                essdeb.traceln(3, "lmpdKeyListener keyPressed ENTER sended=" + sended);
                if (sended) {
                    field.frm.focdir = 5;
                } else {
                    // for MDI-case: set focus to next field!
                    nextff = field.par.getFocusElem(5);
                    jc = field.tf;
                    if (nextff != null) {
                        essdeb.traceln(3, "lmpdKeyListener keyPressed ENTER SETFOCUSINTERN");
                        nextff.setFocusIntern();
                    } else if (jc != null) {
                        essdeb.traceln(3, "lmpdKeyListener keyPressed ENTER jc.requestFocus");
                        jc.requestFocus();
                    }
                }
                e.consume();
            } else { // field.iseditor
                essdeb.traceln(3, "lmpdKeyListener keyPressed iseditor + ENTER");
                field.tf.requestFocus(); // Set focus to tc(not editcomp)
                e.consume();
            }
            essdeb.traceln(8, "lmpdKeyListener keyPressed ENTER");

        } else if (key == KeyEvent.VK_TAB) {
            essdeb.traceln(8, "lmpdKeyListener keyPressed TAB");
            if (!field.iseditor) {
                // Outside an editor Tab is swallowed; in an editor it is left unconsumed so that
                // the forwarding below passes it to the cellEditor.
                e.consume();
            } else { // field.iseditor
                field.tf.requestFocus();
                setVisible(false);
            }
        } else if (mods == 0&&
            (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN)) {

            // Arrow keys move the selection one step, clamped to the list. Down on the last of 5
            // items stays at 4, and with no selection either key selects 0. For a read-only field
            // the key is only consumed.
            if ((field.par.faccess&2) != 0) {
                int selit = list.getSelectedIndex();
                ListModel lm = list.getModel();
                int ls = lm.getSize();
                essdeb.traceln(8, "lmpdKeyListener keyPressed UP/DOWN list.size=" + ls + " selIndex=" + selit);
                if (selit >= 0) {
                    if (key == KeyEvent.VK_UP) {
                        --selit;
                        selit = Math.max(0, selit);
                    } else {
                        selit = Math.min(ls-1, ++selit);
                    }
                } else {
                    selit = 0;
                }
                essdeb.traceln(8, "lmpdKeyListener keyPressed UP/DOWN setSelectedIndex=" + selit);
                list.setSelectedIndex(selit);
                list.ensureIndexIsVisible(selit);
                essdeb.traceln(8, "lmpdKeyListener keyPressed UP/DOWN read only");
            }
            e.consume();
        } else if (mods == 0&&Character.isLetterOrDigit(e.getKeyChar())) {
            essdeb.traceln(3, "lmpdKeyListener isLetterOrDigit");
            // Unmodified letters and digits jump through the list by type-ahead search.
            setNextMatchIndex(e);
            essdeb.traceln(3, "lmpdKeyListener isLetterOrDigit isConsumed=" + e.isConsumed());
            e.consume();
        } else {
            essdeb.traceln(8, "lmpdKeyListener -- keyPressed: DISPATCH");
        }


        if (field.iseditor&&!e.isConsumed()) { // was not eaten, dispatch it
            essdeb.traceln(3, "lmpdKeyListener keyPressed iseditor cellEditor=" + (field.cellEditor != null));
            if (field.cellEditor != null) { // for MDI
                // The cellEditor sees the field as the event source; the event is consumed even
                // when no cellEditor exists.
                e.setSource(field);
                field.cellEditor.keyPressed(e);
            }
            e.consume();
        }
    }

    public void keyTyped(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}

    // type-ahead search state
    private String prefix = "";
    /**
     * Time of the last type-ahead key, from KeyEvent.getWhen, in milliseconds.
     */
    private long lastTime = 0L;

    private void setNextMatchIndex(KeyEvent e) {
        ListModel model = list.getModel();
        if (model.getSize() == 0)
            return;
        boolean startingFromSelection = true;

        char c = e.getKeyChar();

        long time = e.getWhen();
        int startIndex;
        // A key within one second of the previous one extends the prefix and searches from the
        // current item, so that item can still match. A slow key, or a repeat of a single-letter
        // prefix, restarts with this character from the next item, so pressing a letter again
        // cycles through entries starting with it.
        if ((time-lastTime) < 1000L&&(prefix.length() != 1||c != prefix.charAt(0))) {
            prefix = prefix+c;
            startIndex = list.getSelectedIndex();
        } else {
            prefix = ""+c;
            startIndex = list.getSelectedIndex()+1;
        }
        lastTime = time;

        // A start outside the list searches from 0 with no wrap. This happens when a prefix is
        // extended with no selection (index -1) or when the last item is selected and the search
        // would start past it.
        if (startIndex < 0||startIndex >= model.getSize()) {
            startingFromSelection = false;
            startIndex = 0;
        }

        // The first search runs forward from startIndex; a miss from a selection-based start is
        // retried from the top.
        int index = list.getNextMatch(prefix, startIndex, Position.Bias.Forward);
        if (index < 0&&startingFromSelection) { // wrap
            index = list.getNextMatch(prefix, 0, Position.Bias.Forward);
        }
        // No match leaves the selection unchanged.
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    /**
     * Hides the pane when the list loses focus while shown.
     */
    class mpdFocusListener extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            essdeb.traceln(9, "mpdFocusListener focusLost __START");
            if (isVisible()) {
                essdeb.traceln(9, "mpdFocusListener focusLost set unvisible");
                setVisible(false);
            } else {
                essdeb.traceln(9, "mpdFocusListener focusLost olready unvisible");
            }
        }
    }
}
