package cydadex;

import javax.swing.JTable;

/**
 * Are we still in the same row/column as we started editing ?
 */
final class essCRRunnable implements Runnable
{
	private int ro;
	private int co;
	private JTable et;

	/**
	 * Constructor, get rowo,colno and table.
	 */
	public essCRRunnable(JTable table, int row, int column)
	{
		et = table;
		ro = row; co = column;
	}

	/**
	 * Execute.
	 */
	public void run()
	{
		essdeb.traceln(9,"essCRRunnable __START("+ro+";"+co+")[Selected_&_Focus]"+" table: isEditing="+et.isEditing()+" EditRow="+et.getEditingRow()+" EditColumn="+et.getEditingColumn());

		// if the cell is not in editmode, start editmode again for the focussed cell.
		if(
		!et.isEditing() ||
		et.getEditingRow() != ro ||
		et.getEditingColumn() != co)
		{
			// Editing restarts when it stopped or moved to another cell. The table must be an
			// essTable, and blocker is set before editcell runs.
			essdeb.traceln(9,"essCRRunnable Selected_&_Focus CALL editcell");
			((essTable)et).blocker=true;
			((essTable)et).editcell();
		}
	}
}
