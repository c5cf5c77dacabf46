/*
 * Scrolls the table behind an essField with the mouse wheel by moving its scrollbar by the wheel
 * rotation, clamped to the scrollable range; fields without such a table are only traced.
 */
package cydadex;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Class impl. MouseWheelListener
 */
class essMouseWheelListener implements MouseWheelListener
{
  /** the field to scroll through via mousewheel */
  essField
    field = null;

  /**
   *                 constructor
   */
  public essMouseWheelListener(essField f)
  { 
    field = f;
  }

  /**
   * mouseWheelMoved
   */
  public void mouseWheelMoved(MouseWheelEvent e)
  {
    essdeb.traceln(3,"MouseWheelListener WheelMoved __START");
    if(field != null && field.tar instanceof essTable && ((essTable)field.tar).sb != null)
      {
	// When dosyncer returns true, nothing scrolls and the event is not consumed.
	if (field.frm.dosyncer(e))
	  { 
	    essdeb.traceln(3,"MouseWheelListener __DOSYNCER");
	    return;
	  }

        int jump = e.getWheelRotation(), value;
        essTable tb  = (essTable) field.tar;
	essdeb.traceln(3,"MouseWheelListener\n\t\t getValue="
		       +tb.sb.getValue()+"\n\t\t jump="+jump
		       +"\n\t\t datastart="+field.par.getDataStart()
		       +"\n\t\t tb.sb.getMaximum="+tb.sb.getMaximum());
	// Clamped between 1 and maximum minus visible amount: value 5 with jump -3 gives 2, value 1
	// with jump -1 stays 1; if the upper bound drops below 1, the result is still 1.
	value = Math.max(1, Math.min(tb.sb.getValue()+jump, tb.sb.getMaximum()-tb.sb.getVisibleAmount()));
	essdeb.traceln(3,"MouseWheelListener jump="+jump+"; value="+value+";");
	field.setjs(false);
        ((essTable)field.tar).sb.setValue(value);
	// Consumed only after the scrollbar has been moved.
	e.consume();
      }
    else
      {
	essdeb.traceln(3,"MouseWheelListener BREAK invalid field");
      }
  } // mouseWheelMoved

} // class essMouseWheelListener
