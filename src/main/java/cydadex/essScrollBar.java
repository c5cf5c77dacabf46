package cydadex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * Extend JScrollbar by some extras.
 */
final class essScrollBar extends JScrollBar
{
	essTable tbl=null;

	/**
	 * Creates a scrollbar and its link.
	 * @param f the field that has this ScrollBar
	 * @param t essTable that holds the data
	 * @param max maximal possible number of lines
	 */
	public void initEssScrollBar(essField f, essTable t, int max)
	{
		essdeb.traceln(9, "essScrollBar initEssScrollBar __START");
		setMinimum(1);
		setMaximum(max);
		addMouseWheelListener(new essMouseWheelListener(f));
		setOrientation(JScrollBar.VERTICAL);

		setToolTipText("");

		setFocusable(false);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				essdeb.traceln(9, "essScrollBar mousePressed");
				Component pc = getParent();
				if(pc instanceof essField)
				{
					essdeb.traceln(9, "essScrollBar mousePressed essField");
					if(((essField)pc).frm == null || ((essField)pc).frm.getMaskFO() == pc)
					{
						if(((essField)pc).tar instanceof essTable)
						{
							essdeb.traceln(9, "essScrollBar mousePressed essField SAME");
							Component ec=((essTable)((essField)pc).tar).getEditorComponent();
							if(ec instanceof essField)
								((essField)ec).cleanall();
						}
					}
					else
					{
						essdeb.traceln(9, "essScrollBar mousePressed essField NEW");
						((essField)pc).setFocusIntern();
					}
				}
			}
		});
		tbl=t;
		tbl.sb = this;
		addAdjustmentListener(tbl);
		essdeb.traceln(3, "essScrollBar initEssScrollBar __END");
	}
	/**
	 * Sets up the scrollbar and looks for data which it might delete.
	 */
	public void setVisibleAmount(int ex)
	{
		int val = getValue();	  // current selected enum
		int max = getMaximum();	 // maximum possible enums
		int selinx = tbl.getSelectedRow(); // line index
		int rowcount = tbl.getRowCount();
		int visamount = getVisibleAmount();
		essdeb.trace(1, "essscrollbar setVisibleAmount: min %d, max %d, ex %d, val %d, vis %d\n",
			getMinimum(), getMaximum(), ex, getValue(), visamount);
		essdeb.called(1);
		if(ex > max-getMinimum())
			ex = max-getMinimum();
		if(val > max-ex)
		{  
			// Make sure we're not past the end.
			essdeb.traceln(4, "essScrollBar setVisibleAmount setValue("+(max-ex)+")");
			// This calls setValue().
			setValue(max - ex);
		}
		essdeb.trace(1, "scrollbar rowcount: %d, selinx %d, ex %d\n", rowcount, selinx, ex);
		if(rowcount > ex)
		{
			  if(selinx > 0)
			  {
					int todel = rowcount - ex;
					tbl.field.par.getDataCount();
					essTableModel mod = (essTableModel)tbl.getModel();
					Row sr = (Row)mod.tableData.get(selinx);
					Row lastrow = (Row)mod.tableData.get(ex - 1);
					if(sr.rowNummer > lastrow.rowNummer)
					// if the selected Row is behind the block we want to delete
					{
						  for(int i=0; i<todel && selinx>0; i++)
						  {
							  selinx--;
							  essdeb.trace(1, "setVisibleAmount remove\n");
							  mod.removeRow(0);
						  }
						  tbl.setRowSelectionInterval(selinx, selinx);
						  selinx = tbl.getSelectedRow();
						  Row selrow = (Row)mod.tableData.get(selinx);
						  tbl.field.setsrow(selrow.rowNummer);
					}
				}
		}
		super.setVisibleAmount(ex);
		essdeb.traceln(1,"setVisibleAmount after set "+getVisibleAmount());
	}
	/**
	 * Manually sets the value. We make sure it's in the possible range.
	 */
	public void setValue(int newValue)
	{
		essdeb.trace(1, "essScrollBar setvalue in: %d\n", newValue);
		newValue = Math.max(getMinimum(), Math.min(newValue, getMaximum() - getVisibleAmount()));
		essdeb.trace(1, "essScrollBar setvalue real: %d\n", newValue);
		super.setValue(newValue);
	}
}
