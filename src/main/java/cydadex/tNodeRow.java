/*
 * Turns one Row into a tree node's identity by scanning its cells' flag bits for the node name and
 * the name of its parent, with fallbacks to the first cell and to "root". A null Row instead
 * builds the synthetic root node, named "root", whose parent is "table". The accessors expose
 * these values, the row number and bounds-checked cell access.
 */
package cydadex;

class tNodeRow	// one tree row
	{
	Row rvalue;
	String  name = null,
	        parent = null;
	boolean isparent = false;
	int     num = 0,
	        lfd = 0;

	//=============================================================================
	public tNodeRow(Row rv)	// construktor
		{
		rvalue=rv;
		if(rvalue != null)
			{
			essCellObj cobj = null;
			int flags = 0;
			lfd = rvalue.rowNummer;

			essdeb.traceln(4, "tNodeRow <init> OS_PARENT="+Integer.toHexString(1<<31));
			essdeb.traceln(4, "tNodeRow <init> OS_CHILD ="+Integer.toHexString(1<<22));
			essdeb.traceln(9, "tNodeRow <init> row.size="+rvalue.size());

			// parameter 4: flags, 5: field number, 6: content
			for(int i=0; i<rvalue.size() && (parent==null||name==null) ; i++)
				{
				cobj=(essCellObj)rvalue.get(i);
				flags=cobj.getipar(4);
				essdeb.traceln(4, "tNodeRow <init> essFPar: fnum="+cobj.getipar(5)+" cont["+cobj.getspar(6)+"] flags="+Integer.toHexString(flags));

				// Bit 31 is the int sign bit, so the mask is negative, but the != 0 test still
				// works; a cell with this bit supplies the name and marks the row as a parent.
				if( (flags & (1<<31)) != 0)
					{
					name = cobj.getspar(6);
					isparent=true;
					essdeb.traceln(4, "tNodeRow <init> essFPar set name["+name+"]");
					}
				if( (flags & (1<<22)) != 0)
					{
					parent = cobj.getspar(6);
					num = cobj.getipar(5);
					essdeb.traceln(4, "tNodeRow <init> essFPar set parent["+parent+"] num="+num);
					}
				}
			// This fallback leaves isparent false, so a row named from its first cell counts as a
			// plain child.
			if(name == null && rvalue.size() > 0)
				{
				name = ((essCellObj)rvalue.get(0)).getspar(6);
				essdeb.traceln(4, "tNodeRow <init> name==NULL");
				}
			// A missing or empty parent attaches the row under "root", the name that the null-row
			// node gives itself.
			if(parent == null || parent.length() == 0)
				{
				parent = "root";
				essdeb.traceln(4, "tNodeRow <init> parent==NULL");
				}
			}
		else
			{
			name = "root";
			isparent = true;
			parent = "table";
			}
		essdeb.traceln(3, "tNodeRow <init> name["+name+"] parent["+parent+"] isparent="+isparent);
		}
	//=============================================================================
	public String toString()
		{
		return getname();
		}
	//=============================================================================
	public String getname()
		{
		return name;
		}
	//=============================================================================
	public String getparent()
		{
		return parent;
		}
	//=============================================================================
	public int getnum()
		{
		return num;
		}
	//=============================================================================
	public int getid()
		{
		return lfd;
		}
	//=============================================================================
	public boolean isparent()
		{
		return isparent;
		}
	//=============================================================================
	public Object getCellValue(int c)	// only in row part of the value
		{
		// Bad indexes return a text placeholder instead of throwing, e.g. c=5 on a 3-cell row
		// yields "(5)invalid_cell_value".
		return (c>=0 && rvalue!=null && c < rvalue.size())?rvalue.get(c):"("+c+")invalid_cell_value";
		}
	}
