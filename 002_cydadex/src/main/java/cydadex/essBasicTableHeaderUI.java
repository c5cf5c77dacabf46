package cydadex;

import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * UI of a submask's column header (essTableHeader): the basic header UI, with its column
 * dragging and resizing, next to which essTableHeader installs its own popup and cursor handling.
 */
class essBasicTableHeaderUI extends BasicTableHeaderUI {
}
