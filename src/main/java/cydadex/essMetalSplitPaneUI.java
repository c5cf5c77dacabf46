package cydadex;

import java.awt.Graphics;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/** UI of the frame's split panes (essSplitPane); its layout keeps the divider where the pane has it. */
class essMetalSplitPaneUI extends MetalSplitPaneUI {
    // Once painted, the basic layout hands the location it laid out back to setDividerLocation(int),
    // which essSplitPane takes as a drag; so the pane is never marked painted.
    public void paint(Graphics g, JComponent c) {
    }

    // F6 and F8 (focus to the other side, resize) are left to the server's field accelerators.
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F6"), "none");
        splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F8"), "none");
    }
}
