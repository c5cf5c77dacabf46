package cydadex;

import java.awt.AWTEvent;

/**
 * Represents an event which indicates that some action occurs in some
 * source.
 */
class essSubMaskPosEvent extends AWTEvent {
/** set from class constructor */
public essFPar fpar = null;
/**
 * Overwritten by the constructor.
 */
public boolean force = true;

/**
 * Constructs an essSubMaskPosEvent object.
 *
 * @param      source       the object where the event originated
 * @param      par          the field parameters carried by the event
 * @param      forced       the force flag carried by the event
 */
public essSubMaskPosEvent (Object source, essFPar par, boolean forced) {
    // The event id is always 0, so listeners must tell these events apart by class and not by id.
    super(source, 0);

    fpar = par;
    force = forced;
}

}    //  end of class  essSubMaskPosEvent
