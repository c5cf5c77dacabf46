package cydadex;

import java.awt.event.MouseEvent;

/**
 * Ermittelt die Klickanzahl aus Modifiern, Ereignisart und Zeitabstand
 */
final class essMouseEventHandler
{
  long
    lt = 0,
    ct = 0;
  int
    lmod = -1,
    lcc  = -1;
  boolean
    isessme = false;
  essFrame
    frm = null;
  
  public essMouseEventHandler(essFrame f)
  {
    frm = f;
    lt  = System.currentTimeMillis();
  }
 
  public int getclickcount(MouseEvent e)
  {
    int mods = e.getModifiers();
    ct = e.getWhen();
    essdeb.traceln(9,"essMouseEventHandler getclickcount ct="+ct+" lt="+lt+" dif="+(ct-lt));
    // A repeat counts as a double click (2) only when modifiers and event class match and it falls
    // within the delay (250 ms without a frame); a third quick click resets to 1 since lcc
    // holds the previous result.
    int ret = ((lmod == mods) && (isessme == (e instanceof essMouseEvent))) ? ((((frm != null) ? frm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 250) > (ct-lt)) ? ((lcc > 1) ? 1 : 2) : 1) : 1;
    lcc  = ret;
    lt   = ct;
    lmod = mods;
    isessme = e instanceof essMouseEvent;
    return ret;
  }
}// essMouseEventHandler
