/*
 * Holds a row's number together with the text of its first cell, or an empty string when the row
 * has no cells.
 */
package cydadex;

//------------------------------------------------------------------
class chRow
{
	int     rnumb  = 0;
	String  fname  = "";

	//--------------------------------------------------------------------
	public chRow(Row row)
	{
		this(row.rowNummer, (row.size()>0)?((Cell)row.get(0)).text:"");
	}
	//--------------------------------------------------------------------
	public chRow(int rn, String fn)
	{
		rnumb = rn;
		fname = fn;
	}
	//--------------------------------------------------------------------
	public String toString()
	{
		return("chRow: rnumb=" + rnumb + " fname[" + fname + "]");
	}
}
