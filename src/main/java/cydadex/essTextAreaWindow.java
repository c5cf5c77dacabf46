/*
 * A non-modal dialog that edits an essField's target text in a separate text component. A subclass
 * creates that component in initTextComponent, which must assign tc because the constructor
 * registers the key listener on it right afterward. showFrame binds the field, copies the target's
 * text in and focuses the editor. editMod+Enter copies the text back and closes, editMod+Escape
 * closes without copying, and codeMod+arrow or plain Escape forward the event to the field's cell
 * editor and close. Closing through the window frame also saves, and while a field is bound,
 * closing returns focus to the target with the caret at the start.
 */
package cydadex;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

abstract class essTextAreaWindow extends JDialog implements
        WindowListener, KeyListener {

    essFrame frm = null;
    essField editcomp = null;
    JTextComponent tc = null;

    public essTextAreaWindow(essFrame frm) {
        super(frm, "", false);
        this.frm = frm;
        initTextComponent();
        addWindowListener(this);
        tc.addKeyListener(this);
    }

    /**
     * Returns false and clears the target on null. Title and editability both read editcomp.par;
     * a field with null par gets an empty title and takes the par-null branches.
     */
    public boolean setField(essField r) {
        editcomp = r;
        if (r == null) {
            return false;
        } else {
            setTitle(editcomp.par != null ? editcomp.par.title : "");
            // For an essTextPane editor, write access also needs the frame's application to exist
            // with nonefonts unset; both branches require the bit value 2 in faccess.
            if (tc instanceof essTextPane) {
                tc.setEditable(
                        editcomp.par != null
                                ? (editcomp.par.faccess & 2) != 0 && frm != null
                                && frm.apl != null && !frm.apl.nonefonts
                                : ((JTextComponent) editcomp.tar).isEditable());
            } else {
                tc.setEditable(
                        editcomp.par != null
                                ? (editcomp.par.faccess & 2) != 0
                                : ((JTextComponent) editcomp.tar).isEditable());
            }
        }
        return true;
    }

    /**
     * Must create the editor component and assign it to tc; it is called from the constructor
     * before tc is used.
     */
    abstract void initTextComponent();

    public void setText(String text) {
        tc.setText(text);
    }

    /**
     * Empty body, so fonts passed here have no effect on the dialog.
     */
    public void setFont(Font font) {
    }

    public void showFrame(essField f) {
        essdeb.traceln(9, "essTextAreaWindow showFrame ___START(field=>)" +
                (f != null) + "");
        if (!setField(f)) {
            return;
        }
        // setField has succeeded, so editcomp is non-null here; text is read with gettext for
        // essTextPane targets and with getText for other text components.
        editcomp.setPDListHeigth(this);
        if (f.tar instanceof essTextPane) {
            setText(((essTextPane) f.tar).gettext());
        } else {
            setText(((JTextComponent) f.tar).getText());
        }
        essdeb.traceln(9, "essTextAreaWindow showFrame getBounds: " + getBounds());
        setVisible(true);
        tc.requestFocus();
    }

    /*
	 * Implementation of KeyListener interface
     */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        essdeb.traceln(4, "essTextAreaWindow KeyListener ____keyPressed");
        if (editcomp != null) {
            // Only the low eight modifier bits are compared: editMod matches on any shared bit,
            // while codeMod requires all of its bits.
            int mod = e.getModifiers() & 255;
            int code = e.getKeyCode();
            essdeb.traceln(4, "essTextAreaWindow KeyListener modif=" + mod + "; code=" +
                    code + ";");
            essdeb.traceln(4, "essTextAreaWindow KeyListener VK_ENTER=" + KeyEvent.VK_ENTER + ";");
            essdeb.traceln(4, "essTextAreaWindow KeyListener tabMod=" + editcomp.frm.tabMod + ";");
            // editMod is tested first, so a key matching both masks takes this branch, and editMod
            // with any key other than Enter or Escape returns without closing.
            if ((mod & editcomp.frm.editMod) != 0) {
                if (code == KeyEvent.VK_ENTER) {
                    essdeb.traceln(3, "essTextAreaWindow KeyListener __editMod+ENTER");
                    essdeb.traceln(4, "essTextAreaWindow KeyListener __editMod+ENTER text: --START--\n" +
                            tc.getText() + "\n--END--");
                    saveText();
               } else if (code == KeyEvent.VK_ESCAPE) {
                    essdeb.traceln(3, "essTextAreaWindow KeyListener __editMod+ESCAPE");
                } else {
                    return;
                }
            } else if ((mod & frm.codeMod) == frm.codeMod && (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN ||
                    code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)) {
                essdeb.traceln(3, "essTextAreaWindow KeyListener codeMod+ARROW");
                if (editcomp.cellEditor != null) {
                    e.setSource(editcomp);
                    editcomp.cellEditor.keyPressed(e);
                }
            } else if (mod == 0 && code == KeyEvent.VK_ESCAPE) {
                essdeb.traceln(3, "essTextAreaWindow KeyListener ___VK_ESCAPE");
                if (editcomp.cellEditor != null) {
                    e.setSource(editcomp);
                    editcomp.cellEditor.keyPressed(e);
                }
            } else {
                return;
            }
        }
        // Reached after saving, Escape or forwarding, and also when no field is bound; dispose
        // fires windowClosed rather than windowClosing, so no second save occurs.
        this.dispose();
        frm.notblocked = false;
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * When the editor is an essTextPane, the target is cast to essTextPane as well, and its
     * formatted flag is set from the editor kit's writeFormated before the text is written. The
     * cell editor saves afterwards, so it sees the updated target text.
     */
    private void saveText() {
        if (editcomp != null) {
            essField tmpfield = editcomp;
            if (tc instanceof essTextPane) {
                essStyledEditorKit ek = (essStyledEditorKit) ((essTextPane) tc).getEssEditorKit();
                essdeb.traceln(3, "essTextAreaWindow saveText_1 formated=" +
                        (ek != null && ek.writeFormated));
                ((essTextPane) tmpfield.tar).setFormated(ek != null && ek.writeFormated);
                essdeb.traceln(3, "essTextAreaWindow saveText_2 text[" +
                        ((essTextPane) tc).gettext() + "]");
                ((JTextComponent) tmpfield.tar).setText(((essTextPane) tc).gettext());
            } else {
                essdeb.traceln(3, "essTextAreaWindow saveText_3 text[" + tc.getText() +
                        "]");
                ((JTextComponent) tmpfield.tar).setText(tc.getText());
            }
        } else {
            essdeb.traceln(3, "essTextAreaWindow saveText editcomp==NULL");
        }
        if (editcomp != null && editcomp.cellEditor != null) {
            editcomp.cellEditor.savecell();           
        }
    }
    /*
	 * WindowListener interface implementation
     */

    public void windowClosing(WindowEvent e) {
        essdeb.traceln(3, "essTextAreaWindow WindowsListener windowClosing editcomp==" +
                (editcomp != null));
        // Clearing editcomp below means a later windowClosed finds it null and skips its deferred
        // focus request.
        saveText();
        if (editcomp != null) {
            if (editcomp.tar != null) {
                editcomp.tar.requestFocusInWindow();
                if (editcomp.tar instanceof JTextComponent) {
                    ((JTextComponent) editcomp.tar).setCaretPosition(0);
                }
            }
            editcomp = null;
        }
    }

    public void windowActivated(WindowEvent e) {
        // Registers this dialog with the frame as its active window each time the dialog is
        // activated.
        frm.setActivWindow(this);
    }

    ;
        public void windowOpened(WindowEvent e) {
    }
    ;
        public void windowClosed(WindowEvent e) {
        essdeb.traceln(3, "essTextAreaWindow WindowsListener windowClosed");
        if (editcomp != null && editcomp.tar != null) {
            essdeb.traceln(3, "essTextAreaWindow windowClosed tar.requestFocusInWindow");
            // The field is copied to a local because editcomp is cleared below before the deferred
            // task runs; the focus request is queued so it runs after the current window event
            // finishes.
            essField ec = editcomp;
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    essdeb.traceln(3, "essTextAreaWindow windowClosed tar.requestFocusInWindow Runnable");
                    ec.tar.requestFocusInWindow();
                    if (ec.tar instanceof JTextComponent) {
                        ((JTextComponent) ec.tar).setCaretPosition(0);
                    } else {
                        essdeb.traceln(3, "essTextAreaWindow windowClosed NOT JTextComponent");
                    }
                }
            });
            editcomp = null;
        } else {
            essdeb.traceln(3, "essTextAreaWindow windowClosed editcomp==NULL");
        }
    }

    public void windowDeactivated(WindowEvent e) {
        essdeb.traceln(3, "essTextAreaWindow WindowsListener windowDeactivated isVisible=" +
                isVisible());
    }

    ;
        public void windowIconified(WindowEvent e) {
    }
    ;
        public void windowDeiconified(WindowEvent e) {
    }
}
;
