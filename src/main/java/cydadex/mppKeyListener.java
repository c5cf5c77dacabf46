/*
 * Closes an open menu on Escape and returns focus to the frame's panel; other keys are left alone.
 */
package cydadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

final class mppKeyListener
    extends KeyAdapter
{
    essFrame  frm                      = null;
    
    public mppKeyListener(essFrame f)
    {
        frm = f;
    }
    
    public void keyPressed(KeyEvent e)
    {
        essdeb.traceln(7,"mppKeyListener ====*===keyPressed_TEST");
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_ESCAPE:
            essdeb.traceln(7,"mppKeyListener ====*===VK_ESCAPE__TEST ");
            JMenu m = (JMenu)e.getSource();
            m.setPopupMenuVisible(false);
            m.setSelected(false);
            frm.setFocusInPanel();
            // Consuming the event keeps Escape from reaching later listeners; the source must be a
            // JMenu for the cast above.
            e.consume();
            break;
        }
    }
}
