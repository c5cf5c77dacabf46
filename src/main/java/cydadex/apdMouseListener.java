/*
 * Opens a field's popup menu when the mouse is pressed on the field's text component.
 */
package cydadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//----------------------------------------------------------------------
final class apdMouseListener  extends  MouseAdapter
{
	essField       field     = null;

	//----------------------------------------------------------------------
	public apdMouseListener(essField f)
	{
		field = f;
	}

	//----------------------------------------------------------------------
	public void mousePressed(MouseEvent event)
	{
		// A y offset of tfH places the popup just below the text component, aligned with its left
		// edge.
		field.popup.show(field.tf, 0, field.par.tfH);

		essdeb.traceln(7, "apdMouseListener x/y/Bounds: " + 
						0 + "/" + field.par.tfH + "/" + field.popup.getBounds());
	}
}
