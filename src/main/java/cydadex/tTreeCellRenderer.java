/*
 * Draws tree rows whose user object is a tNodeValue through one shared tPanel, refreshed on each
 * call; other nodes get the default label rendering.
 */
package cydadex;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// Таблица, которая показывается в дереве
class tTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * A single panel reused for all tNodeValue rows, so each call overwrites what the last one
	 * set.
	 */
	tPanel	pn;
	essFTree tree;
	
	public tTreeCellRenderer(essFTree t) {
		tree=t;
		pn=new tPanel(tree);
	}

	public Component getTreeCellRendererComponent(
							JTree tree,
							Object node,
							boolean selected,
							boolean expanded, 
							boolean leaf,
							int row,
							boolean hasFocus) {

		// Every node must be a DefaultMutableTreeNode, or this cast fails.
		Object value=((DefaultMutableTreeNode) node).getUserObject();

		Component comp;

		if( value instanceof tNodeValue ) {
			pn.updateAll(tree, node, (tNodeValue)value, selected, expanded, leaf, row, hasFocus);
			comp=pn;
		} else {			
			comp=super.getTreeCellRendererComponent(tree,node,selected,expanded,leaf,row,hasFocus);
		}
		return comp;
	}
}
