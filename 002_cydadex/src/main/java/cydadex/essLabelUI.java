package cydadex;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * LabelUI of the table cell renderer (essCellRenderer) and of the column header labels
 * (essHeaderRenderer). Each label gets its own instance instead of the shared one of the look
 * and feel.
 */
class essLabelUI extends BasicLabelUI {
}
