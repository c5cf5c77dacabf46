/*
 * Renders a footer cell from a Column or an essFPar value; any other type fails at the cast. The
 * cell shows the value's sum when hassum() is true, and blank text otherwise. A Column is
 * right-aligned when colAl is nonzero, and an essFPar takes its alignment from
 * essTypes.getHorizAlign applied to falign.
 */
package cydadex;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/*
 * Footer row Table Cell component renderer.
 */
final class footerCellRenderer extends DefaultTableCellRenderer 
{
	public footerCellRenderer()
	{
		super();
	}
	/* Override to insert formatting. */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = null;
		int alignment = 0;

		if (value instanceof Column)
		{
			alignment = (((Column)value).colAl != 0) ?
				SwingConstants.RIGHT : SwingConstants.LEFT;

			if (((Column)value).hassum())
				value = ((Column)value).sum;
			else
				value = "";
		}
		else
		{
			alignment = essTypes.getHorizAlign(((essFPar)value).falign);

			if (((essFPar)value).hassum())
				value = ((essFPar)value).sum;
			else
				value = "";
		}

                // Selection and focus are passed as false, so footer cells never show highlight or
                // a focus border.
                c = super.getTableCellRendererComponent(table, value,
                        false, false, row, column);

		if (c instanceof JLabel)
			((JLabel)c).setHorizontalAlignment(alignment);

                return c;
	}
}
