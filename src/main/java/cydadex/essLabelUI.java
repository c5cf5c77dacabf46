package cydadex;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * LabelUI of the table cells and column headers; each label gets its own instance.
 */
class essLabelUI extends BasicLabelUI {
}
