/*
 * Clears a JList's selection whenever it loses focus. A JTree's selection is cleared only on a
 * permanent focus loss to something other than a focButton.
 */
package cydadex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JList;
import javax.swing.JTree;

class sendFocusListener extends FocusAdapter {
	private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
	essFrame frm = null;

	public sendFocusListener(essFrame f) {
		frm = f;
	}

	public void focusLost( FocusEvent ev ) {
		Object src = ev.getSource( );
		if (src instanceof JList) {
			((JList)src).clearSelection( );
		} else if (src instanceof JTree) {
			// A temporary loss, such as when the window is deactivated, leaves the tree's
			// selection in place.
			if (!(ev.getOppositeComponent() instanceof focButton) &&
			    !ev.isTemporary())
				((JTree)src).clearSelection( );
		}
	}
}
