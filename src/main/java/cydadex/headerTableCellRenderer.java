/*
 * Renders row-header cells on a light gray background and never passes selection or focus on to
 * the base renderer. A selected row gets a top and bottom matte border plus the shared
 * rowStateIcon. The icon's color comes from the matching Row in the parent's tabData, and its
 * state from the parent's isedit flag. Unselected rows get an empty border and no icon.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

final class headerTableCellRenderer extends DefaultTableCellRenderer {


	private JComponent c=null;
	private final rowStateIcon deficon=new rowStateIcon();
	private rowStateIcon icon=null;
	private essTable t=null;
	private Border selbr=null;
	private final Border defbr=BorderFactory.createEmptyBorder();
		
	public headerTableCellRenderer(essTable tbl) {
		t=tbl;
		selbr = BorderFactory.createCompoundBorder(
        	     BorderFactory.createMatteBorder(1,0,1,0,essTypes.tcrscolor),
					 BorderFactory.createEmptyBorder(0,1,0,1)); 
		}
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int rownum,
												   int column) {
												   	   
		// Passing false for both flags stops the base class from applying its own selection colors
		// and focus border.
		c=(JComponent) super.getTableCellRendererComponent(table, value, false, false, rownum, column);
   		c.setBackground(Color.lightGray);
		if (isSelected) {
			c.setBorder(selbr);
			// The same icon object serves every selected cell. When the row isn't a Row or is out
			// of range, its color stays whatever was last set.
			icon=deficon;
			if (t != null) {
				if ((t.field != null) && 
					(t.field.par != null) &&
					(t.field.par.tabData != null) &&  
				    (rownum>=0) && (rownum<t.field.par.tabData.size())) {
				    	 Object x=t.field.par.tabData.get(rownum);
				    	 if (x instanceof Row) {
							Row row=(Row) x;		   
							icon.xsetColor(row.ctlcolor);
							}//if obj is Row
						}//if index correct
					}//if t is set	 		  
			if ((t != null) && (t.field != null) && (t.field.par != null) && (t.field.par.isedit)) {
				icon.xsetState(true);
				}
			else {
				icon.xsetState(false);
	   	   }		  
		    }
		else {
			c.setBorder(defbr);
			icon=null;
			}
		if (c instanceof JLabel) {
			((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
			((JLabel)c).setIcon(icon);
			}
   		return c;
	}
	}
