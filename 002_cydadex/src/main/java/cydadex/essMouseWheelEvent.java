package cydadex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * Copy of a queued wheel event that makeevent retargets to the focused component; rdrRunnable
 * dispatches it there, and AWT passes it on to the nearest ancestor with a wheel listener (the
 * table or its scroll pane). dosyncer lets it through unqueued.
 */
class essMouseWheelEvent extends MouseWheelEvent {

    /**
     * Keeps id, time, modifiers, screen point, click count, popup trigger and the whole scroll
     * (type, amount, rotation); the point is converted into focus' coordinates.
     */
    public essMouseWheelEvent(Component focus, MouseWheelEvent e) {
        super(focus, e.getID(), e.getWhen(), e.getModifiersEx(),
              pointIn(focus, e).x, pointIn(focus, e).y, e.getXOnScreen(), e.getYOnScreen(),
              e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(),
              e.getWheelRotation(), e.getPreciseWheelRotation());
    }

    private static Point pointIn(Component focus, MouseWheelEvent e) {
        Object src = e.getSource();
        if (src instanceof Component && src != focus)
            return SwingUtilities.convertPoint((Component) src, e.getPoint(), focus);
        return e.getPoint();
    }
}
