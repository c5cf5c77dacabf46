package cydadex;

import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * Vertical scroll bar of the footer (footerScrollPane); it only reserves the width of the table's
 * scroll bar above it.
 */
final class fspvsJScrollBar extends JScrollBar {

    public fspvsJScrollBar() {
        super(JScrollBar.VERTICAL);
    }

    /**
     * As wide as the table's essScrollBar, which essScrollPane sizes to ScrollBar.width. A scroll
     * bar inside a scroll pane would otherwise be narrower under Metal (not free-standing).
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        int w = UIManager.getInt("ScrollBar.width");
        if (w > 0) d.width = w;
        return d;
    }
}
