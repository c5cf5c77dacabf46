/*
 * Viewport listener that, when the viewport shows a footerTable, scrolls the linked data table
 * horizontally to the same x offset. It then moves the data table's focused cell, in the selected
 * row, to the first column whose left edge lies at or right of the visible left edge. Finally, it
 * ends an edit that is in progress when the editor is an essTableCellEditor.
 */
package cydadex;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

final class fspvChangeListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			int rescol;
			Component co=null;
			rescol=-1;
			TableCellEditor editor=null;
			essdeb.traceln(1,"stateChanged: " + e);
			JViewport vp = (JViewport) e.getSource();
			co=vp.getView();
			if (co instanceof footerTable) {
				if (((footerTable)co).dtab != null) {
				footerTable v = (footerTable)co;
				Rectangle vpr = vp.getViewRect();
				essdeb.traceln(3,"stateChanged: vpr: " + vpr);
				Rectangle vr = v.dtab.getVisibleRect();
				// Only the horizontal offset is copied; the data table keeps its own vertical
				// position.
				vr.x=vpr.x;
				essdeb.traceln(3,"stateChanged: scrollRectToVisible: " + vr);
				v.dtab.scrollRectToVisible( vr );
				if (v.dtab.getRowCount() == 0) {
						essdeb.traceln(3,"stateChanged: no rows");
						// With no rows there is no cell to focus, so the column search is skipped.
						return;
						}
				v.dtab.getSelectedColumn();
				int selrow = v.dtab.getSelectedRow();
				essdeb.traceln(3,"stateChanged: selrow: " + selrow);
               int colcnt= v.dtab.getColumnCount();
               essdeb.traceln(3,"stateChanged: colcnt: " + colcnt);
				// find the first column starting at or right of the visible left edge
				for (rescol=0;rescol<colcnt;rescol++) {
					vpr=v.dtab.getCellRect( selrow, rescol, true );
					essdeb.traceln(3,"stateChanged: vpr: " + vpr);
					// Example: with the visible left edge at 130 and columns 100 wide starting at
					// 0, 100 and 200, the loop stops at rescol 2. If no column qualifies, rescol
					// ends equal to colcnt.
					if (vpr.x >= vr.x) break; 
					} 
				essdeb.traceln(3,"stateChanged: resulting col: " + rescol);
                   essdeb.traceln(3,"stateChanged: set focus: " + rescol);
                   v.dtab.setFocusedCell(selrow,rescol,false);
                   // The edit is ended only after the focus has moved, and only for an
                   // essTableCellEditor.
                   if (v.dtab.isEditing()) {
                   	editor=v.dtab.getCellEditor();
                   	if (editor instanceof essTableCellEditor) {
                   		((essTableCellEditor)editor).stopCellEditing();
						} //if (editor isEssTableCellEditor)   
					} //if (dtab isediting)                 	               
				}//if (dtab....!=null)
                 else essdeb.traceln(3,"stateChanged: no footertable");
				}// if vp.getView instance of
			else essdeb.traceln(3,"stateChanged: no footertable");
    	   }// stateChanged
} //final class fspvChangeListener
