/*
 * Routes button clicks for a frame's popup to that popup, choosing the action by the button's
 * component name rather than its text.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class modActionListener implements ActionListener
{
    essFrame            frm             = null;

    public modActionListener(essFrame f)
    {
        frm = f;
    }
    
    public void actionPerformed(ActionEvent e) 
    { 
        // With no popup open, the click is ignored.
        if (frm.popup == null)
        {
            return;
        }
        
        Object      obj  = e.getSource();
        // Every source must be an AbstractButton with a name set; names not matched below do
        // nothing.
        AbstractButton b = (AbstractButton)obj;

        String      name = b.getName();
        
        if (name.equals("set") || name.equals("default"))
        {
            essdeb.traceln(5,"essModifyFrame modActionListener SET");
            frm.popup.reaction(false,false);
        }
        else if (name.equals("save"))
        {
            essdeb.traceln(5,"essModifyFrame modActionListener SAVE");
            frm.popup.reaction(true,false);
        }
        else if (name.equals("stop"))
        {
            essdeb.traceln(5,"essModifyFrame modActionListener CLOSE");
            frm.popup.dispose();
        }
        else if (name.equals("reset"))
        {
            essdeb.traceln(5,"essModifyFrame modActionListener essconst.RESET");
            frm.popup.reaction(false,true);
        }
        else if (name.equals("checkpos"))
        {
            // Applies the values first. If the popup then reports an invalid position, it calls
            // reaction again with the second flag set, the same call the reset button makes.
            frm.popup.reaction(false,false);
            if (frm.popup.isInvalidPosition())
            {
                 frm.popup.reaction(false,true);
            }
        }
    } 
}
