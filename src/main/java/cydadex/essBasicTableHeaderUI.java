package cydadex;

import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * UI of a submask's column header; essTableHeader adds its own popup and cursor handling.
 */
class essBasicTableHeaderUI extends BasicTableHeaderUI {
}
