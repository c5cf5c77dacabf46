/*
 * Mouse adapter for the horizontal scroll bar of a footerScrollPane whose parent is an essField.
 * On press, it gives the field focus when the frame's mask focus owner is some other component;
 * otherwise it clears any essField editor of the field's essTable. On release, it asks that
 * essTable to give focus back to its editor.
 */
package cydadex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class hsbMouseAdapter extends MouseAdapter {

	footerScrollPane fsp=null;

	public hsbMouseAdapter(footerScrollPane scpn) {
	   super();	
	   fsp=scpn;
	}

	public void mousePressed(MouseEvent e) {
		essdeb.traceln(9,"footerScrollPane HorizontalScrollBar mousePressed");
		Component pc=fsp.getParent();
		if (pc instanceof essField) {
 			essdeb.traceln(9,"footerScrollPane HorizontalScrollBar mousePressed essField");
 			if ((((essField) pc).frm != null) && 
			    (((essField) pc).frm.getMaskFO() != pc) ) { 			
 			    essdeb.traceln(9,"footerScrollPane HorizontalScrollBar mousePressed essField NEW");
				((essField) pc).setFocusIntern();
				}
				else if (((essField) pc).tar instanceof essTable) {
        	        essdeb.traceln(9,"footerScrollPane HorizontalScrollBar mousePressed essField SAME");
        	          Component ec=((essTable) ((essField) pc).tar).getEditorComponent();
        	          if (ec instanceof essField) {
        	          	((essField) ec).cleanall();
						}
					}
				}
			}// mousepressed

	public void mouseReleased(MouseEvent e) {
		Component pc=fsp.getParent();
		if (pc instanceof essField) {
 	        if (((essField) pc).tar instanceof essTable) {
        	     essdeb.traceln(3,"footerScrollPane HorizontalScrollBar mouseReleased essField SAME");
                 ((essTable) ((essField) pc).tar).editorRequestFocus();
				}
			}		
		}// mouseReleased	
} //final class hsbMouseAdapter
