package cydadex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * PopupMenuListener whose methods do nothing, so subclasses override only the events they need.
 */
class essPopupMenuAdapter implements PopupMenuListener {

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

    public void popupMenuCanceled(PopupMenuEvent e) {}
}
