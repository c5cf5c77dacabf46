package cydadex;

import java.awt.Graphics;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/** UI of the frame's split panes (essSplitPane); its layout keeps the divider where the pane has it. */
class essMetalSplitPaneUI extends MetalSplitPaneUI {
    // Once painted, the basic layout hands the location it laid out back to setDividerLocation(int),
    // which essSplitPane takes as a drag; so the pane is never marked painted.
    public void paint(Graphics g, JComponent c) {
    }
}
