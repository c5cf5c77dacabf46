/*
 * A one-row footer table that mirrors the columns of a data essTable and draws every cell with one
 * shared renderer. initFooterTable must be called first. It installs a footerTableModel that reads
 * from the data table's model, binds the column selection model to the data table, and registers
 * this footer with the data table through setfoottab. createColumns then rebuilds the footer's
 * columns from the data table's column model, copying each width, and has to be run again when the
 * data columns change.
 */
package cydadex;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class footerTable extends JTable { // begin of class footerTable

    essTable dtab = null;
    columnListSelectionModel collsm = null;
    footerCellRenderer fcr = new footerCellRenderer();
    footerScrollPane fsp;

    public void initFooterTable(essTable t) {
        setModel(new footerTableModel());
        setTableHeader(null);
        setGridColor(Color.green.darker());
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setColumnSelectionAllowed(false);
        // From here on, columns come only from createColumns. At the setModel call above, the new
        // model had no data model yet, so it reported zero columns.
        setAutoCreateColumnsFromModel(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setDragEnabled(false);
        setGridColor(Color.gray);
        setSelectionBackground(Color.white);
        addFocusListener(new FocusAdapter() {

            // Focus is handed straight back to the data table and the footer's selection is
            // dropped, so the footer never keeps the focus or shows a selected cell.
            public void focusGained(FocusEvent e) {
                if (dtab != null) {
                    dtab.requestFocus();
                    clearSelection();
                }
            }
        });
        collsm = new columnListSelectionModel();
        getColumnModel().setSelectionModel(collsm);
        setRequestFocusEnabled(false);
        setFocusable(false);
        dtab = t;
        collsm.tab = t;
        ((footerTableModel) getModel()).dtmodel = (essTableModel) t.getModel();
        dtab.setfoottab(this);
    }

    public void createColumns() {
        // create new columns in this table from datatable columns
        essdeb.traceln(9, "footerTable createColumns __START");
        int colcount = 0;
        TableColumn newColumn = null;
        TableColumn datColumn = null;
        TableColumnModel cm = null;
        TableColumnModel dcm = null;
        if (dtab == null) {
            essdeb.traceln(4, "footerTable createColumns BREAK dtab==NULL");
            return;
        }
        dcm = dtab.getColumnModel();
        if (dcm == null) {
            return;
        }
        // The old columns are dropped first, so repeated calls don't add duplicate columns.
        removecolumns();
        cm = getColumnModel();
        cm.setColumnMargin(2);
        colcount = dcm.getColumnCount();
        for (int i = 0; i < colcount; i++) {
            datColumn = dcm.getColumn(i);
            // Footer column i is bound to model index i and takes the data column's width at this
            // moment. For example, a data column 80 wide at position 2 gives an 80-wide footer
            // column showing model column 2.
            newColumn = new TableColumn(i, datColumn.getWidth());
            newColumn.setMinWidth(10);
            addColumn(newColumn);
        } //for
    } // createColumns

    public void removecolumns() {
        TableColumnModel cm = null;
        cm = getColumnModel();
        essdeb.traceln(9, "removeColumns removeColumns __START");
        if (cm == null) {
            return;
        }
        while (cm.getColumnCount() > 0) {
            // Index 0 is always removed, so the count shrinks on each pass until the model is
            // empty.
            cm.removeColumn(cm.getColumn(0));
        } //while
    } //removecolumns

    /**
     * Every cell, whatever its row or column, uses the one footerCellRenderer instance.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        return fcr;
    }
} // end of class footerTable
