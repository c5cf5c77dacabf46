package cydadex;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Key event of the type-ahead queue; with fnum, id carries a table row and when a function id
 * (1 reaction on Enter, 2 detail view). isautoedit marks a key that has already started auto-edit.
 */
class essKeyEvent extends KeyEvent
{
  public int fnum=0;
  public boolean isautoedit=false;

  public essKeyEvent(Component src, int id, long when, int modifiers, int keyCode, char keyChar)
  {
    super(src,id,when,modifiers,keyCode,keyChar);
  }

  public essKeyEvent(Component src, int id, long when, int modifiers, int keyCode, char keyChar, int fn)
  {
    super(src,id,when,modifiers,keyCode,keyChar);
    fnum=fn;
  }

  public essKeyEvent(KeyEvent e, boolean autoedit)
  {
    super(e.getComponent(),e.getID(),e.getWhen(),e.getModifiersEx(),e.getKeyCode(),
          e.getKeyChar(),e.getKeyLocation());
    isautoedit=autoedit;
  }
}
