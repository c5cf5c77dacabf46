/*
 * Selection model that, once tab is set, copies each selection change to the table's column
 * selection model and scrolls the selected column into view.
 */
package cydadex;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

//------------------------------------------------------------------
final class columnListSelectionModel extends DefaultListSelectionModel
{
	public   JTable                  tab   = null;

	columnListSelectionModel tmpcsm = null;

	public columnListSelectionModel()
	{
	}
	//--------------------------------------------------------------------
	public void setSelectionInterval(int index0, int index1)
	{
	        essdeb.traceln(9, "columnListSelectionModel setSelectionInterval __START"+
	                               "(index=" + index0 + ")"
	                              );

	        super.setSelectionInterval(index0,index1);

		if(tab != null)
		{
			// The column model must also use this class, or the cast fails.
			tmpcsm = (columnListSelectionModel)
				 tab.getColumnModel().getSelectionModel();

			if(tmpcsm != null) 
			{
				// The lowercase variant sets the interval through the superclass only, so the copy
				// does not repeat this mirroring and scrolling.
				tmpcsm.setselectioninterval(index0, index1);

				essdeb.traceln(9, "columnListSelectionModel setSelectionInterval = " + 
							tab.getSelectedColumn());

				// The scroll target is the cell in row 0 at the selected column, so only the
				// horizontal scroll position follows.
				tab.scrollRectToVisible(tab.getCellRect(0, tab.getSelectedColumn(), true));
			}
		}
	}
	//--------------------------------------------------------------------
	public void setselectioninterval(int index0, int index1)
	{
	        super.setSelectionInterval(index0,index1);
	}
	//--------------------------------------------------------------------
}
