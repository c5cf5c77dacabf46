/*
 * Handles the paste action for a field. If the field, or for type 10016 any of its children,
 * already appears on the current page, it shows an error message. Otherwise it switches the cursor
 * and records the field in the popup as the one to paste.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//------------------------------------------------------------------
class editActionListener implements ActionListener
{
	private static String ident = new String( "$RCSfile: essFrame.java,v $\n"+
				           "$Date: 2012/07/25 07:08:31 $\n"+
				           "$Revision: 1.43 $");

	essFPar                par    = null;
	boolean                checkwrite = true;
	essFrame               frm    = null;


	//-----------------------------------------------------------------
	public editActionListener(essFrame frm, essFPar par)
	{
		this.par = par;
		this.frm = frm;
	}
	//-----------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		essdeb.traceln(4, "editActionListener actionPerformed __PASTE_Action");
		String text  = null;

		essMPar mpar = frm.mpan.par;

		if(essTypes.isValidField(mpar.mfieldvec, par.fieldnum, false, par.frm))
		{
			text = "Das Element ist auf dieser Seite vorhanden.";
		}
		else if(par.ttype == 10016)
		{
			essFPar tmp = null;
			// Only the first child found in the page's hels table is named in the message.
			if(par.children != null)
			for(int i=0 ; i<par.children.size(); ++i)
			{
				tmp = (essFPar) par.children.get(i);

				if(mpar.hels.get(tmp.key_num) != null)
				{
					text = "Das Feld[" + tmp.title + "] aus dem Frame\n" +
						" ist auf dieser Seite vorhanden.";
					break;
				}
			}
		}

		if(text != null)
		{
			essTypes.initErrorField(frm, text, 1);
		}
		else
		{
			// Cursor type 1 and pastefield are set together, and neither is set when an error is
			// shown.
			frm.setcursortype(1);
			frm.popup.pastefield = par;
		}
	}
}
//------------------------------------------------------------------
