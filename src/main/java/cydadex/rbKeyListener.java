/*
 * Lets a space press with no modifiers move the selection of a field's radio-button group to the
 * next button, wrapping from the last button to the first. The key is then consumed, unless the
 * frame's syncer took the event first.
 */
package cydadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JRadioButton;

final class rbKeyListener extends KeyAdapter {
	essField field;

	public rbKeyListener(essField f) {
		field = f;
	}

	public void keyPressed(KeyEvent e) {
		essdeb.traceln(9, "rbKeyListener keyPressed __START");

		// Does nothing when there is no field or button group, or when dosyncer reports that it
		// handled the event.
		if (field==null || field.bgroup==null || field.frm.dosyncer(e))
			return;

		if (e.getModifiers() == 0 && e.getKeyCode( ) == KeyEvent.VK_SPACE) {
			essdeb.traceln(9, "rbKeyListener keyPressed"
					       + " ___ VK_SPACE");
			JRadioButton rb = null;
			for (Enumeration en = field.bgroup.getElements();
			     en.hasMoreElements();) {
				rb = (JRadioButton)en.nextElement();
				if (rb.isSelected()) {
					/* select the next button, wrapping to the first one */
					if (!en.hasMoreElements())
						en = field.bgroup.getElements();
					rb = (JRadioButton)en.nextElement();
					// doClick(100) shows the button pressed for 100 ms and fires its listeners as
					// a real click would.
					rb.doClick(100);
					break;
				}
			}
			// The space key is consumed even when no button was selected and nothing was clicked.
			e.consume( );
			return;
		}
	}
}
