package cydadex;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

//===============================================================================
/**
 * Tree-UI of the tree-table essFTree; a leaf whose children are not loaded yet gets an expand
 * control too.
 */
//===============================================================================
class tTreeUI extends BasicTreeUI
	{
	essFTree ftree;

	public tTreeUI(essFTree t)
		{
		super();
		ftree=t;
		}
	//===========================================================================
	/**
	 * The cached row sizes are dropped and computed again, e.g. after a
	 * column width has changed.
	 */
	//===========================================================================
	public void updatesize()
		{
		if( treeState != null)
			treeState.invalidateSizes();
		updateSize();
		}
	//===========================================================================
	public boolean isLocationInExpControl(TreePath path, int x, int y)
		{
		return isLocationInExpandControl(path,x,y);
		}
	//===========================================================================
	// leaf with children still to load from the server
	private boolean isUnloaded(TreePath path)
		{
		if( path == null || !((DefaultMutableTreeNode)path.getLastPathComponent()).isLeaf())
			return false;
		tNodeValue nv=ftree.getNodeValue(path);
		return nv != null && nv.mayBeExpanded && nv.row != null && nv.row.isparent();
		}
	//===========================================================================
	protected boolean isLocationInExpandControl(TreePath path, int x, int y)
		{
		if( !isUnloaded(path))
			return super.isLocationInExpandControl(path,x,y);
		Rectangle r=ftree.getPathBounds(path);
		if( r == null)
			return false;
		Icon ic=getCollapsedIcon();
		int w=(ic != null) ? ic.getIconWidth() : 8;
		// the control is painted centred one right child indent left of the row
		int left=r.x-getRightChildIndent()+1-w/2;
		return x >= left && x < left+w;
		}
	//===========================================================================
	protected boolean shouldPaintExpandControl(TreePath path, int row,
				boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
		{
		return isUnloaded(path)
			|| super.shouldPaintExpandControl(path,row,isExpanded,hasBeenExpanded,isLeaf);
		}
	//===========================================================================
	protected void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets,
				Rectangle bounds, TreePath path, int row,
				boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
		{
		// an unloaded leaf is painted as a collapsed node that has never been expanded
		if( isUnloaded(path))
			super.paintExpandControl(g,clipBounds,insets,bounds,path,row,false,false,false);
		else
			super.paintExpandControl(g,clipBounds,insets,bounds,path,row,isExpanded,hasBeenExpanded,isLeaf);
		}
	}
