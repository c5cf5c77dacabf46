/*
 * Mouse listener for essButton. Under the Metal look and feel only, it shows a raised rollover
 * bevel while the pointer is over a button whose faccess has bit 2 set, and puts back the first
 * border it saw on exit. synced passes a single, unconsumed press to the frame's syncer.
 */
package cydadex;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

class standardButtonMouseListener extends MouseAdapter {
	essFrame frm = null;
	essMouseEventHandler meh;

	Color rollcolor = null;
	Border rollborder = null;
	Border orgborder = null;
	LookAndFeel curlaf = null;


	public standardButtonMouseListener(essFrame f) {
		frm = f;
		meh = new essMouseEventHandler(frm);
		rollcolor = new Color(frm.apl.rollcol);
		curlaf = UIManager.getLookAndFeel();
	}

	/**
	 * Hands a press to dosyncer before the button's own listeners see it (from
	 * essButton.processMouseEvent); true when the syncer took it.
	 */
	boolean synced(MouseEvent e) {
		// The && chain short-circuits, so dosyncer runs only for a first click that nothing has
		// consumed.
		return meh.getclickcount(e) <= 1 && !e.isConsumed( ) && frm.dosyncer(e);
	}

	public void mouseEntered(MouseEvent e) {
		if (!(curlaf instanceof MetalLookAndFeel))
			return;

		essButton b = (essButton)e.getSource();
		Insets ins = null;
		// orgborder and rollborder are cached from the first button entered and shared by every
		// button using this listener.
		if (orgborder == null)
			orgborder = b.getBorder();
		if (orgborder != null) {
			ins = orgborder.getBorderInsets(b);
			if (rollborder == null)
				rollborder = new rollbevel(BevelBorder.RAISED,
				                rollcolor.brighter().brighter().brighter(), rollcolor, ins);
			if ((b.field.par.faccess & 2) != 0)
				b.setBorder(rollborder);
		}
	}

	public void mouseExited(MouseEvent e) {
		if (!(curlaf instanceof MetalLookAndFeel))
			return;
		essButton b = (essButton)e.getSource();
		if ((b.field.par.faccess & 2) != 0)
			b.setBorder(orgborder);
	}
}
