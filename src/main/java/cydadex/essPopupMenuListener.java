/*
 * Hides the frame's gp component while a popup menu is visible and shows it again when the menu
 * closes. Both handlers ignore the event's contents and dereference frm, so frm must be set before
 * any popup opens.
 */
package cydadex;

import javax.swing.event.PopupMenuEvent;

class essPopupMenuListener
                            extends essPopupMenuAdapter
{
  private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
  essFrame frm = null;
  public essPopupMenuListener(essFrame f)
  {
      frm = f;
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
      essdeb.traceln(7, "essPopupMenuListener popupMenuWillBecomeInvisibl "+
                  "gp.setVisible(true)");
      frm.gp.setVisible(true);
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
      essdeb.traceln(7, "essPopupMenuListener popupMenuWillBecomeVisibl "+
                  "gp.setVisible(false)");
      frm.gp.setVisible(false);
  }
}
