/*
 * Table model with exactly one row, whose cells are the per-column values from the data model's
 * getColumnValue. Until dtmodel is set, it reports zero columns and empty-string cells.
 */
package cydadex;

import javax.swing.table.AbstractTableModel;

final class footerTableModel extends AbstractTableModel {

    public essTableModel dtmodel = null;

    public int getColumnCount() {
        if (dtmodel == null) {
            essdeb.traceln(4, "footerTableModel getColumnCount return=>0");
            return 0;
        } else {
            essdeb.traceln(9, "footerTableModel getColumnCount return=" + dtmodel.getColumnCount());
            return dtmodel.getColumnCount();
        }
    }

    public int getRowCount() {
        return 1;
    }

    public Object getValueAt(int r, int c) {
        if (dtmodel == null) {
            return "";
        }
        essdeb.traceln(9, "footerTableModel getValueAt c=" + c);
        // The row index r is ignored; only the column chooses the value.
        return dtmodel.getColumnValue(c);
    }
}
