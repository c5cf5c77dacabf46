/*
 * Fallback mouse listener that hands single presses and releases to the frame's dosyncer. It does
 * not pass on events from check boxes and radio buttons, multi-click events or events already
 * consumed. Clicks are only traced.
 */
package cydadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/*
**  Mouse-Eventlistener when no other is possible
*/
class standardMouseListener extends MouseAdapter {
    private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");

    essFrame frm = null;

    public standardMouseListener(essFrame f) {
        frm = f;
    }

    public void mouseClicked(MouseEvent e) {
        essdeb.traceln(3, "standardMouseListener mouseClicked " + mevtostr(e));
    }

    public void mousePressed(MouseEvent e) {
        essdeb.traceln(3, "standardMouseListener mousePressed " + mevtostr(e));

        // A click count above 1 marks the second and later presses of a multi-click, so only the
        // first press reaches dosyncer.
        int clcount = e.getClickCount();
        if (clcount > 1)
            return;

        Object obj = e.getSource();

        // Check boxes and radio buttons never reach dosyncer through this listener.
        if (obj instanceof JCheckBox ||
                obj instanceof JRadioButton)
            return;

        if (!e.isConsumed())
            frm.dosyncer(e);
    }

    public void mouseReleased(MouseEvent e) {
        essdeb.traceln(3, "standardMouseListener mouseReleased " + mevtostr(e));

        // Releases go through the same filters as presses.
        int clcount = e.getClickCount();
        if (clcount > 1)
            return;

        Object obj = e.getSource();

        if (obj instanceof JCheckBox ||
                obj instanceof JRadioButton)
            return;

        if (!e.isConsumed())
            frm.dosyncer(e);
    }

    private String mevtostr(MouseEvent e) {
        return "e:" + e + ", src:" + essdeb.clname(e.getSource());
    }
}
