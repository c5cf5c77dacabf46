package cydadex;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//
// diese Klasse sorgt dafür dass Warte-Cursoren immer rechtzeitig gesetzt und gelöscht werden, resp
// ess-Cursoren gesetzt und gelöscht werden.
//
final class essJLabel extends JLabel {
	essFrame frm = null;
	Cursor cursor = null;
	
	public essJLabel( essFrame f, Cursor c ) {
		super();
		frm = f;
		cursor = c;
	}
	
	public essJLabel( essFrame f ) {
		this( f, null );	
		setBorder(BorderFactory.createEmptyBorder());
	}
	
	/**
	 * A wait state on the frame takes precedence over the cursor given to this label.
	 */
	public Cursor getCursor() {
		if( frm.cursorEquals(3) )
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		if( cursor != null )
			return cursor;
		return super.getCursor();
	}
}
