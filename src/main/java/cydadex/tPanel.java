/*
 * A transparent panel acts as a tree-cell painter: it owns one tTable and that table's header, and
 * draws them by hand for whichever node value it was last given. updateAll must run before paint,
 * since it stores the value, sets the preferred size from getsize and pushes the value into the
 * table and its model. paint draws an optional header strip and then the row, each into its own
 * clipped Graphics, and afterwards parks both components off-screen.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;

/**
 * Base panel for essFTree view displaying Nodes in Tree form
 */
class tPanel extends JPanel
	{
	/**
	 * Set only by updateAll; paint draws nothing while this is null.
	 */
	public tNodeValue curNValue;
	essFTree tree;
	tTable table;
	JTableHeader tabHeader;
	/**
	 * Recorded by updateAll; paint uses only isselected, to choose between the two borders.
	 */
	boolean isselected,hasfocus;

	final Border defborder=BorderFactory.createLineBorder(Color.GRAY.brighter());
	final Border selborder=BorderFactory.createLineBorder(essTypes.tcrscolor);

	/**
	 * Extra width added to the node width; at zero the panel is exactly as wide as getsize
	 * reports.
	 */
	final int hGap = 0;

	//===========================================================================
	/**
	 * Constructor
	 */
	//===========================================================================
	public tPanel(essFTree t)
		{
		super();
		essdeb.traceln(3, "tPanel <init> __start");
		tree = t;
		setBorder(null);
		table=new tTable(tree);
		add(table);
		tabHeader=table.getTableHeader();
		setOpaque(false);
		}
	//===========================================================================
	public void resetHeader()
		{
		// Detaches the header from wherever it currently sits, and re-adds it here only when
		// curHeaderState is false, the same state in which paint draws a header strip.
		Container cont=tabHeader.getParent();
		if(cont!=null) cont.remove(tabHeader);
		else essdeb.traceln(4, "tPanel resetHeader tabHeader.parent==NULL");
		if(!tree.curHeaderState)
			{
			add(tabHeader);
			}
		}
	//===========================================================================
	public void updateAll(JTree tr,
	                      Object node,
	                      tNodeValue value,
	                      boolean selected, boolean expanded,
	                      boolean leaf, int row, boolean hasFocus)
		{
		essdeb.traceln(3, "tPanel updateAll __START(row="+row+")");
		curNValue=value;
		Dimension dim= curNValue.getsize();
		essdeb.traceln(4, "tPanel updateAll row="+row+" curDepth="+curNValue.getDepth()+" dim:"+dim);
		// Height comes from getsize: one row height for the row plus one more if the value owns a
		// header, e.g. 2*rowheight for a header node with a row.
		setPreferredSize(new Dimension(dim.width+hGap, dim.height));
		isselected=selected;
		hasfocus=hasFocus;
		// The table and its model both receive the same value; only the model also gets the
		// selection flag.
		table.updateTCurValue(curNValue);
		table.tm.updateTMCurValue(curNValue,selected);
		essdeb.traceln(3, "tPanel updateAll table.setFont: "+tree.getFont());
		table.setFont(tree.getFont());
		validate();
		}

	//===========================================================================
	public void paint(Graphics g)
		{
		essdeb.traceln(4, "tPanel paint clip:"+g.getClip());
		super.paint(g);
		if(curNValue==null)
			{
			essdeb.traceln(4, "tPanel paint BREAK curNValue==NULL");
			return;
			}
		Component c = null;
		int xPos=0,
		yPos=0;
		Dimension nodeDim=curNValue.getsize();
		tNodeRow row=curNValue.row;
		tNodeHeader header=curNValue.header;

		int cHeight=tree.getrowheight();
		int cWidth=nodeDim.width+hGap;

		// The header strip is drawn only when the tree-wide state is false and this value owns a
		// header; yPos then drops one row height so the row is drawn below it.
		if(!tree.curHeaderState&&curNValue.hasHeader())
			{
			tabHeader.setBounds(xPos,yPos,cWidth,cHeight);
			tabHeader.validate();
			// The Graphics copy is translated and clipped to the component's bounds, and it is
			// disposed in finally even if painting throws.
			Graphics cg = g.create(xPos,yPos,cWidth,cHeight);
			try {tabHeader.paint(cg);}
			finally {cg.dispose();}
			// Moved off-screen with zero size after drawing, so super.paint in a later call has
			// nothing of it to draw.
			tabHeader.setBounds(-10,-10,0,0);
			yPos+=cHeight;
			}

		if(row != null)
			{
			if(isselected)
				table.setBorder(selborder);
			else
				table.setBorder(defborder);
			table.setBounds(xPos,yPos,cWidth,cHeight);
			table.validate();
			Graphics cg = g.create(xPos,yPos,cWidth,cHeight);
			try {table.paint(cg);}
			finally {cg.dispose();}
			// Parked off-screen for the same reason as the header.
			table.setBounds(-10,-10,0,0);
			}
		}
	}
