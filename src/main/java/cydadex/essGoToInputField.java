/*
 * Text field of the go-to dialog that turns keys into dialog actions: Enter or Tab confirms
 * through parent.action, and Escape cancels through parent.close. A permanent loss of focus only
 * hides the dialog, without calling close.
 */
package cydadex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class essGoToInputField extends JTextField implements KeyListener {

    essGoToDialog parent = null;

    public essGoToInputField(essGoToDialog p) {
        // 30 is the column count used for the field's preferred width.
        super(30);
        parent = p;
        addKeyListener(this);
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                essdeb.traceln(3, "essGoToInputField tf focusLost isTemporary="
                                  +e.isTemporary());
                // Temporary focus losses, such as switching windows, leave the dialog open.
                if(!e.isTemporary())
		   parent.setVisible(false);
            }
        });
    }
    
    public void keyTyped(KeyEvent e) { }
    
    public void keyPressed(KeyEvent e) {
        essdeb.traceln(3, "essGoToInputField mousePressed __START e:"
                          +e.paramString());
	int code = e.getKeyCode();

	switch(code) {
	case KeyEvent.VK_ENTER:
	case KeyEvent.VK_TAB:
	    parent.action();
	    break;
	case KeyEvent.VK_ESCAPE:
	    parent.close();
	    break;
        default:
	    break;
	}
    }

    public void keyReleased(KeyEvent e) { }
}
