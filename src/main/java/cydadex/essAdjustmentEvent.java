/*
 * Subclasses AdjustmentEvent without adding state, passing every constructor argument through
 * unchanged; only its type sets it apart.
 */
package cydadex;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;

class essAdjustmentEvent extends AdjustmentEvent
{
  private static String ident = new String ("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");

  public essAdjustmentEvent(Adjustable source, int id, int  adjustmentType, int value)
  {
    super(source,id,adjustmentType,value);
  }
}
