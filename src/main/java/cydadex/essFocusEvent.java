package cydadex;

import java.awt.AWTEvent;

/**
 * Queued request to focus a component once the events before it are done; its id lies above
 * RESERVED_ID_MAX, so it is taken for no AWT event.
 */
class essFocusEvent extends AWTEvent
{
  public essFocusEvent(Object source)
  {
    super(source,AWTEvent.RESERVED_ID_MAX+1);
  }
}
