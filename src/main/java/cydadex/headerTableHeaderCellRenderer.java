/*
 * Renders the row-header column's header cell with its preferred and actual width set to the row
 * height plus 3, for example 25 pixels for 22-pixel rows. The height keeps the base renderer's
 * preferred value.
 */
package cydadex;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class headerTableHeaderCellRenderer extends DefaultTableCellRenderer {

	JComponent c=null;
	Dimension d=null;

	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {
		int rowheight=table.getRowHeight(row);

		c=(JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		d=c.getPreferredSize();
		d.width=rowheight+3;
		c.setPreferredSize(d);
		c.setSize(d);
   		return c;
	}
	}
