package cydadex;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Mouse event of the type-ahead queue, retargeted by makeevent; a click count of 100 marks a
 * release on a tree or list.
 */
class essMouseEvent extends MouseEvent
{
  public essMouseEvent(Component source, int id, long when, int modifiers, int x, int y,
              int clickCount, boolean popupTrigger)
  {
    super(source,id,when,modifiers,x,y,clickCount,popupTrigger);
  }
}
