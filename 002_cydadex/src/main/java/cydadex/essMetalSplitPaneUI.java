package cydadex;

import javax.swing.plaf.metal.MetalSplitPaneUI;

/**
 * UI of the frame's split panes (essSplitPane). It is the Metal UI as it is: the divider size is
 * the look and feel's SplitPane.dividerSize, which essFrame reads for its layout, and every
 * divider move, by drag or by the one-touch buttons, goes through essSplitPane.setDividerLocation.
 */
class essMetalSplitPaneUI extends MetalSplitPaneUI {
}
