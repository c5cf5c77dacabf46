/*
 * Passes each typed, pressed and released key event that no earlier listener consumed to the
 * frame's dosyncer, ignoring its result.
 */
package cydadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class standardKeyListener extends KeyAdapter {
	private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
	essFrame frm = null;

	public standardKeyListener(essFrame f) {
		frm = f;
	}


	public void keyTyped(KeyEvent e) {
		essdeb.traceln(9, "standardKeyListener ["+ e.isConsumed()+"]___keyTyped: "+ e);
		// A listener that consumes a key keeps it from dosyncer.
		if (!e.isConsumed()) {
			frm.dosyncer(e);
		}
	}

	public void keyPressed(KeyEvent e) {
		essdeb.traceln(9, "standardKeyListener ["+ e.isConsumed()+"]___keyPressed : "+ e);
		if (!e.isConsumed()) {
			frm.dosyncer(e);
		}
	}

	public void keyReleased(KeyEvent e) {
		essdeb.traceln(9, "standardKeyListener ["+ e.isConsumed()+"]___keyReleased : "+ e);
		if (!e.isConsumed()) {
			frm.dosyncer(e);
		}
	}
}
