package cydadex;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.tree.DefaultMutableTreeNode;

//===============================================================================
/**
 * Table-Node-Value
 * Stores Header- aund Row-Data
 * table structure: first row is header and the rest row data.
 * Provides methodes for table.
 */
//===============================================================================
class tNodeValue	// one tree element with header & row
	{
	private int curDepth=0;

	/**
	 * A header is either given directly or found by searching upward through the tree.
	 */
	essFTree tree;
	DefaultMutableTreeNode parentNode;
	tNodeHeader header;
	tNodeRow row;
	boolean mayBeExpanded=true;

	//===========================================================================
	/**
	 * Constructor
	 */
	//===========================================================================
	public tNodeValue(essFTree t)
		{
		super();
		tree=t;
		}
	//===========================================================================
	/**
	 *@param h parent or Header or null
	 */
	//===========================================================================
	public void init( Object h, tNodeRow r )
		{
		// A tree node argument means this row borrows the header of a nearer sibling or ancestor.
		// Its depth is left as set elsewhere.
		row=r;
		if(h instanceof DefaultMutableTreeNode)
			{
			parentNode=(DefaultMutableTreeNode)h;
			// Only depth[0] is used by getheader. It counts the levels climbed before a header was
			// found.
			int[] depth=new int[tree.curHeaderState?2:1];
			tNodeValue parVal= getheader(parentNode,depth,"");
			// With no header found up the tree, header stays null and the node has no columns.
			if(parVal!=null)header=parVal.header;
			}
		else
			{
			header=(tNodeHeader)h;
			setDepth(0);
			}
		essdeb.traceln(4, "tNodeValue <init> name["+toString()+"] hasHeader="+hasHeader()+" curDepth="+getDepth());
		}
	//===========================================================================
	public String toString()
		{
		return row!=null?row.getname():"";
		}
	//===========================================================================
	public int getLength()
		{
		// Column count comes from the header when present, otherwise from the row's cell count,
		// otherwise 0.
		int ret = header!=null?
				header.cols.length:
				(row!=null&&row.rvalue!=null)?row.rvalue.size():0;
		essdeb.traceln(4, "tNodeValue getLength return="+ret);
		return ret;
		}
	//===========================================================================
	public void setDepth(int val)
		{
		essdeb.traceln(9, "tNodeValue setDepth ["+toString()+"] val="+val);
		curDepth=val;
		}
	//===========================================================================
	public int getDepth()
		{
		essdeb.traceln(9, "tNodeValue getDepth ["+toString()+"] curDepth="+curDepth);
		return curDepth;
		}
	//===========================================================================
	/**
	 * gets full Size of Value (with header and row)
	 *@return full size
	 */
	//===========================================================================
	public Dimension getsize()
		{
		essdeb.traceln(9, "tNodeValue getsize __START MaxDepth="+(header!=null?header.getMaxDepth():-1)+" curDepth="+curDepth);

		boolean firstviscol=true;
		Dimension dim=new Dimension(0,0);
		if (header != null)
			{
			int scale = tree.getscale();
			int rhscale = tree.tfield!=null&&tree.tfield.par!=null?tree.tfield.par.rhscale():100;
			int hH = tree.getrowheight();
			for(int i=0; i<header.cols.length; i++)
				{
				dim.width += getcolwid(header.cols[i].w, scale, rhscale);
				// Only the first column with nonzero width gets the tree indent. It is
				// (maxDepth-curDepth)*childIndent, so shallower rows get wider first columns and
				// all columns line up.
				if( firstviscol && header.cols[i].w>0 && curDepth >= 0 )
					{
					dim.width+=(header.getMaxDepth()-curDepth)*tree.childIndent;
					firstviscol=false;
					}
				}
			// One row height for the row, plus one more when this node draws its own header.
			if(row!=null) dim.height=hH;
			if(hasHeader()) dim.height += hH;
			}
		return dim;
		}

	//===========================================================================
	/**
	 * update the column with at index defined by difference between orginal
	 * header size and actual size
	 *@param ind index of wanted column
	 *@param gapp difference between orginal and actual value
	 */
	//===========================================================================
	public void updateColumnWidthAtIndex(int ind,int gapp)
		{
		int scale = tree.getscale();
		int rhscale = tree.tfield!=null&&tree.tfield.par!=null?tree.tfield.par.rhscale():100;
		if (header != null)
			{
			// Converts a pixel difference back into unscaled width units, without the fixed
			// offsets. For example, scale=100, rhscale=100 and gapp=20 gives 20. The result is
			// kept at least 10.
			gapp=10000*gapp/(scale*(rhscale));
			header.cols[ind].w=Math.max(10,header.cols[ind].w+gapp);
			}
		}

	//===========================================================================
	/**
	 * write the column width at index by deduct offsets
	 * Orgineal header text var reset is if the new value is only one bigger relative
	 * to the old one
	 *@param ind index
	 *@param newW new width
	 */
	//===========================================================================
	public void setColumnWidthAtIndex(int ind,int newW)
		{
		essdeb.traceln(3, "tNodeValue setColumnWidthAtIndex __START ind="+ind+" newW="+newW);
		int scale = tree.getscale();
		int rhscale = tree.tfield!=null&&tree.tfield.par!=null?tree.tfield.par.rhscale():100;
		if (header != null)
			{
			essdeb.traceln(3, "tNodeValue setColumnWidthAtIndex scale="+scale+" rhscale="+rhscale+" oldW="+header.cols[ind].w);
			// Reverses getcolwid: removes the 5 pixel pad and the scaled 17 pixel part, then
			// unscales. For example, 122 pixels at scale=100, rhscale=100 gives 100.
			newW-=5;
			newW-=17*scale*(rhscale/(rhscale>100?2:1))/10000;
			newW=10000*newW/(scale*(rhscale));
			// snap back to the original width on an off-by-one difference
			if( Math.abs(newW-header.cols[ind].orgw)==1 ) newW=header.cols[ind].orgw;
			// Widths below 10 are kept at 10, the same lower bound getcolwid renders.
			header.cols[ind].w=Math.max(10,newW);
			essdeb.traceln(3, "tNodeValue setColumnWidthAtIndex ind="+ind+" newW="+header.cols[ind].w+" orgw="+header.cols[ind].orgw);
			}
		}
	//===========================================================================
	/**
	 * gets the column width at index
	 *@param ind index of wanted column
	 */
	//===========================================================================
	public int getColumnWidthAtIndex(int ind)
		{
		return getColumnWidthAtIndex(ind,false);
		}
	//===========================================================================
	/**
	 * gets the column width at index
	 *@param ind index of wanted column
	 */
	//===========================================================================
	public int getColumnWidthAtIndex(int ind,boolean getorgwidth)
		{
		int ret=0;
		int scale = tree.getscale();
		int rhscale = tree.tfield!=null&&tree.tfield.par!=null?tree.tfield.par.rhscale():100;

		if (header != null)
			{
			// -100 never matches a column index, so the original-width request leaves out the
			// depth indent.
			int firstviscol = getorgwidth? -100 : getfirstviscolind();
			ret=getcolwid(header.cols[ind].w, scale, rhscale);
			// Applies the same first-visible-column indent as getsize, so cell positions match the
			// painted widths.
			if( firstviscol==ind && ret>0 && curDepth>=0 )
				ret+=(header.getMaxDepth()-curDepth)*tree.childIndent;
			essdeb.traceln(9, "tNodeValue getColumnWidthAtIndex"+
			                  " ind="+ind+
			                  " ret="+ret+
			                  " cols.w="+header.cols[ind].w+
			                  " header.maxDepth="+header.getMaxDepth()+
			                  " curDepth="+curDepth+
			                  " childIndent="+tree.childIndent
			              );
			}
		return ret;
		}
	//===========================================================================
	/**
	 * gets the first column with width higher than 0
	 * return -1 if not found
	 */
	//===========================================================================
	private int getfirstviscolind()
		{
		int size=header.cols.length;

		for( int i=0;i < size;i++ )
			if(header.cols[i].w>0) return i;

		return -1;
		}

	//===========================================================================
	/**
	 * finds the header belonging to a Node
	 *@param node node path
	 *@param depth int array field with depth value
	 *@param gap 
	 */
	//===========================================================================
	private tNodeValue getheader(DefaultMutableTreeNode node, int[] depth, String gap)
		{
		Object usObj=null;
		tNodeValue ret=null;
		DefaultMutableTreeNode oldnode,parent;
		oldnode=node;

		essdeb.traceln(9, "tNodeValue getheader "+gap+"node:"+node);
		parent=(DefaultMutableTreeNode)node.getParent();
		essdeb.traceln(9, "tNodeValue getheader "+gap+"parent:"+parent);
		// Walks this node and its earlier siblings, nearest first, looking for one that owns a
		// header.
		if (oldnode != null)
		while (true)
			{
			essdeb.traceln(9, "tNodeValue getheader "+gap+"  oldnode:"+oldnode);
			usObj=oldnode.getUserObject();
			if(usObj instanceof tNodeValue)
				{
				essdeb.traceln(9, "tNodeValue getheader "+gap+"  usObj=OK");
				ret=(tNodeValue)usObj;
				if(ret.hasHeader())
					{
					essdeb.traceln(9, "tNodeValue getheader "+gap+"  FOUND:"+oldnode);
					// Records how many levels up the header was found. getsize and the column
					// widths use it for the indent.
					ret.header.setMaxDepth(depth[0]);
					break;
					}
				essdeb.traceln(9, "tNodeValue getheader "+gap+"  noHeader");
				ret=null;
				}
			else essdeb.traceln(9, "tNodeValue getheader "+gap+"  INVALID usObj:"+essdeb.clname(usObj));

			// The tree root has no siblings to scan.
			if (parent == null) break;

			oldnode=(DefaultMutableTreeNode)parent.getChildBefore(oldnode);
			if (oldnode==null) break;
			}

		// No header at this level, so the search repeats from the parent one level deeper.
		if(ret==null && parent!=null)
			{
			depth[0]++;
			ret=getheader(parent,depth,gap+"    ");
			}
		return ret;
		}

	//===========================================================================
	/**
	 * gets size of header. Height = RowHeight, Width = Fullsize of FullSize()
	 *@return Size of Header
	 */
	//===========================================================================
	public Dimension getHeaderSize()
		{
		if(hasHeader())
			{
			Dimension dim=getsize();
			dim.height = tree.getrowheight();
			return dim;
			}
		return new Dimension(0,0);
		}

	//===========================================================================
	/**
	 * checks if Column Drag is allowed at defined Column
	 *@param cInd Column Index
	 */
	//===========================================================================
	public boolean isColDragAllowed(int cInd)
		{
		if(header!=null && cInd>=0 && cInd<header.cols.length ) return true;
		return false;
		}

	//===========================================================================
	/**
	 * checks if value has a header or is only a row
	 * @see Row
	 */
	//===========================================================================
	public boolean hasHeader()
		{
		essdeb.traceln(9, "tNodeValue hasHeader name["+toString()+"] parentNode=="+(parentNode!=null)+" header="+(header!=null));
		// Only a node initialized directly with a header owns it. Nodes that borrowed a header
		// from the tree report false.
		return parentNode==null&&header!=null;
		}

	//===========================================================================
	/**
	 * checks related column index of value by given coordinate x
	 * uses method getColumnAt(Rectangle rec,int poiX, boolean force)
	 * @see #getColumnAt(Rectangle rec,int poiX, boolean force)
	 */
	//===========================================================================
	public int getColumnIndexAt(int poiX)
		{
		return getColumnAt(new Rectangle(),poiX,false);
		}

	//===========================================================================
	/**
	 * checks related column index of rows(cells) by given coordinate x
	 * uses method getColumnAt(Rectangle rec,int poiX, boolean force)
	 * @see #getColumnAt(Rectangle rec,int poiX, boolean force)
	 */
	//===========================================================================
	public int getColumnCellIndexAt(int poiX)
		{
		return getColumnAt(new Rectangle(),poiX,true);
		}

	//===========================================================================
	/**
	 * gets column index related to column at coordinate x as int
	 *@param rec Rectangle is used as reference for column size of each column
	 *@param poiX coordinate
	 *@param force force found column index even if value has no header
	 *@return column index = header.cols index (varies from positive int value to -1)
	 */
	//===========================================================================
	public int getColumnAt(Rectangle rec,int poiX, boolean force)
		{
		int ret=-1;
		boolean firstviscol=true;
		// force lets a plain row map x to a column using its borrowed header.
		if (hasHeader()||(force&&header!=null))
			{
			int scale = tree.getscale();
			int rhscale = tree.tfield!=null&&tree.tfield.par!=null?tree.tfield.par.rhscale():100;

			rec.height=tree.getrowheight();

			// Walks the columns left to right, adding widths into rec.x. It stops at the first
			// column whose right edge lies past poiX. Past the last column the result is -1.
			for (int i = 0; i < header.cols.length; i++)
				{
				rec.width = getcolwid(header.cols[i].w, scale, rhscale);
				if( firstviscol && header.cols[i].w>0 && curDepth >= 0 )
					{
					rec.width+=(header.getMaxDepth()-curDepth)*tree.childIndent;
					firstviscol=false;
					}
				if(poiX<rec.x+rec.width)
					{
					ret=i;
					break;
					}
				rec.x+=rec.width;
				}
			}

		return ret;
		}
	//===========================================================================
	private int getcolwid(int w, int scale, int rhscale)
		{
		// Width 0 hides a column. Any width up to 10 renders as 10. For larger widths, a 5 pixel
		// pad and a scaled 17 pixel part are added, and the 17 part uses half of rhscale above
		// 100. For example, w=100, scale=100, rhscale=100 gives 5+17+100=122.
		if(w==0) return 0;
		if(w<=10) return 10;
		return 5+
				17*scale*(rhscale/(rhscale>100?2:1))/10000+
				w*scale*(rhscale)/10000;
		}

	//===========================================================================
	/**
	 * gets Rectangle column at coordinate x from value
	 *@param poiX coordinate
	 */
	//===========================================================================
	public Rectangle getColumnRecAt(int poiX)
		{
		Rectangle rec=new Rectangle();
		// rec is left holding the hit column's bounds, or the last column's bounds when nothing is
		// hit.
		getColumnAt(rec,poiX,false);
		return rec;
		}

	//===========================================================================
	/**
	 * gets cell rectangle at column defined index
	 * Column width uses getColumnWidthAtIndex(ind)
	 *@param index column index
	 */
	//===========================================================================
	public Rectangle getCellRec(int index)
		{
		essdeb.traceln(9, "tNodeValue getCellRec __START(index="+index+")");
		Rectangle r = new Rectangle();
		// The cell x is the sum of the earlier column widths, including the first column's indent.
		// An invalid index gives an empty rectangle.
		if (index >= 0 && index < getLength()){
			for (int i = 0; i < index; i++){
				r.x+=getColumnWidthAtIndex(i);
			}
			r.width=getColumnWidthAtIndex(index);

			if(header!=null)
			r.height=tree.getrowheight();
			}
		return r;
		}
	//===========================================================================
	/**
	 * defines the selected column
	 *@param col column int
	 */
	//===========================================================================
	public void setSelColumn(int col)
		{
		if(header!=null && col >=0 && col < header.cols.length)
			{
			header.selColumn=col;
			}
		}

	//===========================================================================
	/**
	 * gets index of selected column
	 */
	//===========================================================================
	public int getSelColumn()
		{
		// With no header, column 0 is reported as selected.
		int ret=0;
		if(header!=null) ret=header.selColumn;
		essdeb.traceln(4, "tNodeValue getSelColumn="+ret);
		return ret;
		}
	//===========================================================================
	/**
	 * gets Lfd of selected row; file from row content
	 *@return String[] are lfd, filename
	 */
	//===========================================================================
	public String[] getRowLfd()
		{
		essdeb.traceln(9, "tNodeValue getRowLfd __START");
		essCellObj cobj=null;
		String[]ret={"",""};
		essdeb.traceln(9, "tNodeValue getRowLfd OS_DBSERIAL=7");

		if(row!=null&&row.rvalue!=null)
			{
			int size=row.rvalue.size();

			// parameter 13: data type, 7: db serial
			for(int i=0; i<size; i++)
				{
				cobj=(essCellObj)row.rvalue.get(i);
				essdeb.traceln(9, "tNodeValue getRowLfd ["+i+"] dtype="+cobj.getipar(13)+" ["+cobj.getspar(6)+"]");
				if(cobj.getipar(13)==7)
					{
					ret[0]=""+cobj.getipar(5);
					ret[1]=cobj.getspar(6);
					break;
					}
				}
			}
		return ret;
		}

	//===========================================================================
	/**
	 * gets row number. -1 for errors
	 */
	//===========================================================================
	public int getRowNumber()
		{
		// Row numbers read by tree rendering come from the underlying Row. -1 means no row.
		return (row!=null&&row.rvalue!=null)?row.rvalue.rowNummer:-1;
		}
	}

//=====
