/*
 * Copies a queued wheel event onto another component, keeping its time, modifiers, screen point
 * and scroll values while converting its point into that component's coordinates.
 */
package cydadex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * Copy of a queued wheel event, retargeted by makeevent to the focused component.
 */
class essMouseWheelEvent extends MouseWheelEvent
{
  public essMouseWheelEvent(Component focus, MouseWheelEvent e)
  {
    // pointIn runs twice, once for x and once for y, because the super call must come first and
    // nothing can be stored before it.
    super(focus,e.getID(),e.getWhen(),e.getModifiersEx(),
          pointIn(focus,e).x,pointIn(focus,e).y,e.getXOnScreen(),e.getYOnScreen(),
          e.getClickCount(),e.isPopupTrigger(),e.getScrollType(),e.getScrollAmount(),
          e.getWheelRotation(),e.getPreciseWheelRotation());
  }

  private static Point pointIn(Component focus, MouseWheelEvent e)
  {
    Object src=e.getSource();
    // A point from a non-component source, or from focus itself, is kept unchanged.
    if(src instanceof Component && src!=focus)
      return SwingUtilities.convertPoint((Component)src,e.getPoint(),focus);
    return e.getPoint();
  }
}
