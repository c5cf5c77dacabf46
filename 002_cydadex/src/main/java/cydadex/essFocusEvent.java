package cydadex;

import java.awt.AWTEvent;

/**
 * Queued request to give the focus to a field (or other component) once the events before it in
 * essFrame.eq are done; makeevent turns it into setFocusIntern or requestFocus on the event
 * thread. It also tells essTableCellEditor that an edit was started by the program. The id lies
 * above AWTEvent.RESERVED_ID_MAX, so eqThread never takes it for a key or mouse event and nothing
 * takes it for a FocusEvent.
 */
class essFocusEvent extends AWTEvent {

    public essFocusEvent(Object source) {
        super(source, AWTEvent.RESERVED_ID_MAX + 1);
    }
}
