/*
 * Row-header table for an essTable. It uses the model passed in, installs a
 * synchrDefaultListSelectionModel bound to the essTable, and draws every cell with one
 * headerTableCellRenderer. initHeaderTable must run before any cell is rendered, because the
 * renderer stays null until then. Its header cells use headerTableHeaderCellRenderer and cannot be
 * reordered or resized.
 */
package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class headerTable extends JTable {
	private TableCellRenderer tcr=null;
	public void initHeaderTable(TableModel dm, essTable tbl, MouseListener ml) {
		setModel( dm );
		setFocusable(false);
		synchrDefaultListSelectionModel sdlsm = new synchrDefaultListSelectionModel(true);
		sdlsm.tab=tbl;
		setSelectionModel(sdlsm);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnSelectionAllowed(false);
		addMouseListener(ml);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tcr=new headerTableCellRenderer(tbl);
		setDragEnabled(false);
		setGridColor(Color.gray);
		JTableHeader th=getTableHeader();
		th.setDefaultRenderer(new headerTableHeaderCellRenderer());
		th.setReorderingAllowed( false );
		th.setResizingAllowed( false );
		}//initHeaderTable
	
	public Dimension getPreferredScrollableViewportSize() {
		// The preferred viewport is one row height wide and zero high, so the header column is as
		// narrow as a row is tall.
		return new Dimension(getRowHeight(),0);
		}
	public TableCellRenderer getCellRenderer(int row, int column) {
		return tcr;
		}
	}//final class headerTable
