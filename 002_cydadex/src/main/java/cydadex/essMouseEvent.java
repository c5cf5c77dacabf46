package cydadex;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Mouse event that makeevent builds from a queued click, with the target component and point it
 * resolved; rdrRunnable dispatches it to that component. dosyncer lets it through unqueued, and
 * essMouseEventHandler counts clicks of these events apart from real ones. A click count of 100
 * marks a release on a tree or list.
 */
class essMouseEvent extends MouseEvent {

    public essMouseEvent(Component source, int id, long when, int modifiers, int x, int y,
                         int clickCount, boolean popupTrigger) {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
    }
}
