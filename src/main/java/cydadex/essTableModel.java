/*
 * Presents a column list and a list of Row objects to Swing as a table model. Each resetTableModel
 * call stores both lists, validates them in checkData and then notifies listeners. A mismatch
 * empties the model and clears isDecent, after which value and header lookups return null or an
 * empty name. Cells are editable only when a frame was supplied through the essField constructor,
 * that frame is not in editStatus, the field's par allowed editing, and the cell holds an essFPar
 * with faccess above 1.
 */
package cydadex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

final class essTableModel extends AbstractTableModel {

    boolean isedit = false;
    essFrame frm = null;
    ArrayList columnData = null;
    public ArrayList tableData = null;
    /**
     * False after checkData finds a column count of zero or a row whose size differs; it stays
     * false until the next reset.
     */
    boolean isDecent = true;
     public essTableModel(Header h, ArrayList v) {
        resetTableModel( h,  v);
      }
     public essTableModel(essField f) {
         frm = f.frm;
         resetTableModel( f);
    }
     /**
      * A null field, or one without par, yields an empty, non-editable model; frm is left
      * unchanged here.
      */
     public void resetTableModel(essField f) {
         if (f == null || f.par == null) {
             isedit = false;
             resetTableModel(null, null);
         } else {
        	 isedit = f.par.isedit;
        	 resetTableModel(f.par.tabHeader,f.par.tabData);
         }
     }
     /**
      * Removes from the same list object the caller handed to resetTableModel, so the caller's
      * data shrinks too.
      */
     public void removeRow(int r) {
    	 essdeb.trace(1, "essTableModel remove %d\n", r);
    	 tableData.remove(r);
     }
     public void resetTableModel(Header colData, ArrayList tabData) {
        columnData = colData;
        tableData = tabData;
        checkData();
        fireTableDataChanged();
    }

    /**
     * Example: 3 columns with rows of sizes 3, 3 and 2 stops at the third row, marks the model not
     * decent and swaps in fresh empty lists, leaving the caller's lists untouched; zero columns
     * fail even when there are no rows.
     */
    private void checkData() {
        int cc = 0;
        isDecent = true;

        int colcount = this.getColumnCount();
        if (colcount > 0) {
            int rowscount = this.getRowCount();
            for (int i = 0; i < rowscount; i = i + 1) {
                cc = ((Row) tableData.get(i)).size();
                if (((Row) tableData.get(i)).size() != colcount) {
                    isDecent = false;
                    break;
                }
            }
        } else {
            isDecent = false;
        }
        if (!isDecent) {
            essdeb.traceln(3, "essTableModel checkData ERROR (colcount<=0)");
            columnData = new ArrayList();
            tableData = new ArrayList();
        }

    }

    public int getColumnCount() {
        if (columnData != null) {
            essdeb.traceln(8, "essTableModel getColumnCount return=" + columnData.size());
            return columnData.size();
        } else {
            essdeb.traceln(8, "essTableModel getColumnCount (columnData=NULL)");
            return 0;
        }
    }

    public int getRowCount() {
        if (tableData != null) {
            essdeb.traceln(8, "essTableModel getRowCount rowscount=" + tableData.size());
            return tableData.size();
        } else {
            essdeb.traceln(8, "essTableModel getRowCount rows=0");
            return 0;
        }
    }

    /**
     * Bad indexes or non-Row elements are caught, printed with their coordinates and turned into
     * null.
     */
    public Object getValueAt(int row, int col) {
        if (!isDecent) {
            return null;
        }
        try {
            if (tableData == null) {
                return null;
            }
            essdeb.traceln(8, "essTableModel getValueAt(" + row + "," + col + ")=" +
                    ((Row) tableData.get(row)).get(col));
            return ((Row) tableData.get(row)).get(col);
        } catch (Exception e) {
            System.err.println("row: " + row + " col: " + col);
            e.printStackTrace();
            return null;
        }
    }

    public Object getColumnValue(int c) {
        if (isDecent) {
            return columnData.get(c);
        } else {
            return null;
        }
    }

    public String getColumnName(int c) {

        Object obj = null;
        String name = "";
        if (isDecent) {
            obj = columnData.get(c);
            if (obj instanceof Column) {
                name = ((Column) obj).colTitel;
            } else {
                name = ((essFPar) obj).title;
            }
        }
        essdeb.traceln(8, "essTableModel getColumnName=" + name);
        return name;
    }

    /**
     * Example: faccess 2 allows editing and 1 does not; a cell that is not an essFPar is never
     * editable.
     */
    public boolean isCellEditable(int row, int col) {
        if (frm != null && !frm.editStatus && isedit) {
            Object obj = getValueAt(row, col);
            return (obj instanceof essFPar)
                    ? ((essFPar) obj).faccess > 1 : false;
        } else {
            return false;
        }
    }
}
