/*
 * In-place title editor. showField lays a red-bordered text field over a field's label or button,
 * and hideField writes the edited text back to that component and into the field's parameters.
 * Enter or losing focus commits the edit, while Escape drops it. comp holds the component under
 * edit between the two calls.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//------------------------------------------------------------------
class editField extends JTextField implements FocusListener, KeyListener
{
	private static String ident = new String( "$RCSfile: essFrame.java,v $\n"+
				           "$Date: 2012/07/25 07:08:31 $\n"+
				           "$Revision: 1.43 $");

	essFrame               frm    = null;
	essField               field  = null;
	essFPar                curpar = null;
	Component              comp   = null;

	//-----------------------------------------------------------------
	public editField(essFrame frm)
	{
		this.frm = frm;

		addFocusListener(this);
		addKeyListener(this);

		setBorder(BorderFactory.createLineBorder(Color.red, 1));
	}
	//-----------------------------------------------------------------
	public void showField(essField field)
	{
		essdeb.traceln(9, "editField showField ____START");

		// Only the field whose label is the popup's current component can be edited.
		if(field==null || field.lb==null || field.lb != frm.popup.curcomp)
		{
			essdeb.traceln(0, "editField showField INVALID essField");
			return;
		}

		this.field = field;
		String text = null;

		// das Zeichen- und Text-Element finden ----
		switch(field.par.ttype)
		{
		// Type 10005 edits its button text unless the place element id is 2. Types 10015 and 10016
		// are never edited. All other types edit the label and give up if it is neither a JLabel
		// nor an essLabel.
		case 10005:
				if(field.par.place.elemId == 2) return;
				comp = field.tf;
				text = ((JButton)comp).getText();
				break;

		case 10015:
		case 10016:
				return;

		default:
				comp = field.lb;
				if(comp instanceof JLabel)  
				{
					text = ((JLabel)comp).getText();
				}
				else if(comp instanceof essLabel) 
				{
					text = ((essLabel)comp).getText();
				}
				else
				{
					essdeb.traceln(5, "editField showField ___KEIN_TITEL"+
							       " => BREAK");
					return;
				}
		}

		essdeb.traceln(5, "editField showField __gp.setVisible(false)");

		essdeb.traceln(8, "editField showField __com.Locat: "+comp.getLocation());

		// The component's origin is converted into frm.lp coordinates, so the editor covers it
		// exactly with the same size and font.
		Point  p = SwingUtilities.convertPoint(comp, 0, 0, frm.lp);
		setSize(comp.getSize ());
		setLocation(p);
		setText(text);
		setFont(comp.getFont());
		setVisible(true);

		requestFocus();

		essdeb.traceln(4, "editField showField __gp.isVisible="+frm.gp.isVisible());
	}
	//--------------------------------------------------------------------
	public void hideField()
	{
		boolean rc = true;
		String text = getText();

		
		setVisible(false);

		if(!frm.isPopupMenusVisible())
		essdeb.traceln(5, "editField hideField __gp.setVisible(true)");


		if(comp == null) return;

		// Any other component type leaves rc false, so the title is not stored.
		if(comp instanceof JLabel)
		{
			((JLabel)comp).setText(text);	
		}
		else if(comp instanceof JTextField)
		{
			((JTextField)comp).setText(text);	
		}
	        else if(comp instanceof JButton)
		{
			((JButton)comp).setText(text);
		}
		else rc = false;

		if(rc)
		{
			if(field == null) 
			{
				essdeb.traceln(3, "editField hideField ______ERROR (field==NULL)");
				return;
			}

			if(field.par == null) return;

			field.par.title = text;

			frm.popup.getFieldParam(field.par);
		}
		// Clearing comp makes a later call, such as focusLost after Enter, return at the null
		// check without writing again.
		comp = null;
	}
	//-----------------------------------------------------------------
	public void focusLost(FocusEvent e)
	{
		hideField();
	}
	//-----------------------------------------------------------------
	public void focusGained(FocusEvent e)
	{
	}
	//-----------------------------------------------------------------
	public void keyPressed(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
		case KeyEvent.VK_ESCAPE:
			// Escape falls through to the Enter branch, so the editor still hides and the key is
			// consumed, but with comp null nothing is written back.
			comp = null;            // Abbruch: Text nicht uebernehmen
		case KeyEvent.VK_ENTER:
			e.consume();
			hideField();
			break;
		}
	}
	//--------------------------------------------------------------------
	public void keyTyped(KeyEvent e)   { }
	//--------------------------------------------------------------------
	public void keyReleased(KeyEvent e){ }
	//--------------------------------------------------------------------
}
