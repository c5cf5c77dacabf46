package cydadex;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a submask's row header: one empty cell for each row of the table's model.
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

    public Object getValueAt(int row, int column) {
        return "";
    }
}
