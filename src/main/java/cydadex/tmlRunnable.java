/*
 * Replays a mouse click on the table's cell editor. The table point is converted into editor
 * coordinates. The target is the deepest component at that point when the field has a next button,
 * or else the field's text component. Pressed, released and clicked events are then dispatched to
 * the target's centre.
 */
package cydadex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
Runnable для диспатчеризации событий мыши в essField-редактор в RunLater-очереди Dispatch-потока.
*/
final class tmlRunnable implements Runnable {

    /**
     * MouseEvent для диспатчеризации.
     */
    MouseEvent me = null;

    /**
     * essTable-владелец.
     */
    essTable tb = null;

    /**
     * сколько раз уже выполнен.
     */
    int rcount = 0;

    public tmlRunnable(essTable table, MouseEvent event, int count) {
        tb = table;
        me = event;
        rcount = count;
    }

    public void run() {
        essdeb.traceln(3, "tmlRunnable _______invokeLater rcount=" + rcount);
        essdeb.traceln(4, "tmlRunnable _______invokeLater me:" + me.getPoint());
        int evcont = 3;
        Point tmpp = null;
        MouseEvent newme = null;
        Component newecc = null;
        Component deepc = null;
        try {
            // The table's tmlbreak flag cancels a pending replay.
            if (tb.tmlbreak) return;
            if (!tb.isEditing());
            {
                essdeb.traceln(3, "tmlRunnable _______tb.isEditing");
                Component c = tb.getEditorComponent();
                if (c != null && (c instanceof essField) && ((essField) c).tf != null) {
                    // The original point is relative to the table, so it is converted before
                    // locating the component under it.
                    tmpp = SwingUtilities.convertPoint(tb, me.getPoint(), c);
                    essdeb.traceln(4, "tmlRunnable converted event point:" + tmpp);
                    if (((essField) c).nextbutton != null) {
                        // With a next button present, the deepest child under the converted point
                        // becomes the target, so a click over a nested child such as that button
                        // reaches the child.
                        deepc = SwingUtilities.getDeepestComponentAt(c, tmpp.x, tmpp.y);
                        essdeb.traceln(3, "tmlRunnable deepc:" + essdeb.clname(deepc));
                        if (deepc != null) newecc = deepc;
                    }
                    if (newecc == null) newecc = ((essField) c).tf;

                    essdeb.traceln(4, "tmlRunnable ______OK_for_dispatch field: " +
                            "iseditor=" + ((essField) c).iseditor +
                            ", visible=" + c.isVisible() + ", valid=" +
                            c.isValid() + ", parent=" + c.getParent().getClass().getName());
                    essdeb.traceln(4, "tmlRunnable __tf: visible=" +
                                       ((essField) c).tf.isVisible() + ", valid=" +
                                       ((essField) c).tf.isValid() + ", name=" +
                                       ((essField) c).tf.getClass().getName());
                    // Three synthetic events are sent in order: i=0 pressed, i=1 released, i=2
                    // clicked. Each is placed at the target's centre, e.g. (40, 10) for an 80x20
                    // target, and keeps the original time, modifiers and popup flag.
                    for (int i = 0; i < evcont; i++) {
                        newme = new MouseEvent(newecc, (i == 0 ? MouseEvent.MOUSE_PRESSED :
                                (i == 1 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_CLICKED)), me.getWhen(),
                                me.getModifiers(), newecc.getWidth() / 2,
                                newecc.getHeight() / 2, 100, me.isPopupTrigger());

                        essdeb.traceln(9, "tmlRunnable __dispatch newme: " + newme);
                        newecc.dispatchEvent(newme);
                    }
                } //if(c!=null)
            }
        } //try
        catch (Error er) {
            System.err.println("essField tmlRunnable: " + er);
        }
    } //run
} //tmlRunnable
