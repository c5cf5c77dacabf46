/*
 * Panel sized only by width. Every size query returns a height of 0 and a width equal to the row
 * height of the table shown in the linked scroll pane.
 */
package cydadex;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTable;

final class fspJPanel extends JPanel {

	footerScrollPane fsp=null;

	public fspJPanel(footerScrollPane scpn) {
		super();
		fsp=scpn;
	}

	public Dimension getPreferredSize() {
		return getpreferredpize();
		}

	public Dimension getSize() {
		return getpreferredpize();
		}

	public Dimension getMinimumSize() {
		return getpreferredpize();
		}

	public Dimension getpreferredpize() {
       JTable tab=(JTable) fsp.getViewport().getView();
       Dimension dim=new Dimension(0,0);
       // With no view in the viewport, the width falls back to the frame's rowhei, and to 22
       // pixels when there is no frame.
       if (tab != null) dim.width=tab.getRowHeight();
       else {
       	if (fsp.frm != null) dim.width=fsp.frm.rowhei;
       	else dim.width=22;
       	} 
		return dim;
		}

} //final class fspJPanel
