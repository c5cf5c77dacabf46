package cydadex;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a submask's row header (headerTable): one column without title and one row for each row
 * of the table's model. The cells are empty; headerTableCellRenderer draws the row state icon on
 * the selected row. essTable fires fireTableDataChanged on it whenever the table's data change.
 */
final class headerTableModel extends AbstractTableModel {

    private final essTableModel tm;

    public headerTableModel(essTableModel m) {
        tm = m;
    }

    public int getRowCount() {
        return tm != null ? tm.getRowCount() : 0;
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int column) {
        return "";
    }

    public Object getValueAt(int row, int column) {
        return "";
    }
}
