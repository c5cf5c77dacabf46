package cydadex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table UI with its own mouse handler.
 * This one does not react on clicks, so neither on Double-Clicks.
 * @see javax.swing.plaf.basic.BasicTableUI
 * @see javax.swing.plaf.basic.BasicTableUI.MouseInputHandler
 */
final class essBasicTableUI extends javax.swing.plaf.basic.BasicTableUI
{
	/**
	 * Installed by BasicTableUI in place of its default handler, so all table mouse input goes
	 * through essMouseInputHandler.
	 */
	protected MouseInputListener createMouseInputListener()
	{
		return new essMouseInputHandler();
	}

	class essMouseInputHandler extends javax.swing.plaf.basic.BasicTableUI.MouseInputHandler
	{
		private Component dispatchComponent;
		/**
		 * True when the press was handled on press; false when another listener consumed it, so
		 * the release does the focus and selection work instead.
		 */
		private boolean selectedOnPress;

		// we do not need mouseclicked handler, so we
		// overwrite that to go empty.
		public void mouseClicked(MouseEvent e){}

		private void setDispatchComponent(MouseEvent e) 
		{ 
			Component editorComponent = table.getEditorComponent(); 
			// There may be no editor component: test on NULL and return.
			if(editorComponent==null) 
			{
				essdeb.traceln(3,"essMouseInputHandler setDispatchComponent editorComponent==NULL");
				return;
			}
			Point p = e.getPoint(); 
			// The deepest child is looked up in the editor's own coordinates, so the table point
			// is converted first.
			Point p2 = SwingUtilities.convertPoint(table, p, editorComponent); 
			dispatchComponent = 
				SwingUtilities.getDeepestComponentAt(editorComponent, 
					p2.x,
					p2.y);
		}

		private boolean repostEvent(MouseEvent e) 
		{ 
			// Check for isEditing() in case another event has caused the editor to be removed.
			if ((dispatchComponent != null) && table.isEditing()) 
			{ 
				MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e, dispatchComponent); 
				dispatchComponent.dispatchEvent(e2);
				return true; 
			} 
			return false; 
		} 

		/**
		 * Row and column selection models are flagged together so listeners see one adjusting
		 * phase for both.
		 */
		private void setValueIsAdjusting(boolean flag) 
		{ 
			table.getSelectionModel().setValueIsAdjusting(flag);
			table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag); 
		} 

		private boolean shouldIgnore(MouseEvent e) 
		{ 
			return e.isConsumed() || 
			!SwingUtilities.isLeftMouseButton(e) || 
			!table.isEnabled(); 
		} 

		public void mousePressed(MouseEvent e) 
		{
			if(e.isConsumed()) 
			{ 
				selectedOnPress = false; 
			} 
			else 
			{ 
				selectedOnPress = true;
				adjustFocusAndSelection(e); 
			}
		} 

		/**
		 * Start editing the cell under the mouse, or request focus for the table,
		 * and adjust the selection.
		 */
		void adjustFocusAndSelection(MouseEvent e) 
		{ 
			if (shouldIgnore(e)) 
			{ 
				return; 
			} 
			Point p = e.getPoint(); 
			int row = table.rowAtPoint(p); 
			int column = table.columnAtPoint(p); 
			// The autoscroller can generate drag events outside the Table's range. 
			if ((column == -1) || (row == -1)) 
			{ 
				return; 
			} 
			// When an editor starts, the event is reposted to the component under the mouse inside
			// it, so that component also gets the press.
			if (table.editCellAt(row, column, e)) 
			{ 
				setDispatchComponent(e); 
				repostEvent(e); 
			} 
			else 
			{ 
				if (table.isRequestFocusEnabled()) 
				{ 
					table.requestFocus(); 
				} 
			} 
			CellEditor editor = table.getCellEditor(); 
			if (editor == null || editor.shouldSelectCell(e)) 
			{ 
				// Adjusting is on only for a press; when reached from mouseReleased it is switched
				// off.
				boolean selected = (e.getID()==MouseEvent.MOUSE_PRESSED); 
				setValueIsAdjusting(selected); 
				table.changeSelection(row, column, e.isControlDown(), e.isShiftDown()); 
			} 
		} 

		public void mouseReleased(MouseEvent e) 
		{ 
			if (selectedOnPress) 
			{
				if (shouldIgnore(e)) 
				{ 
					return; 
				} 

				repostEvent(e); 
				// Cleared so later events are not reposted to the old editor child.
				dispatchComponent = null; 
				setValueIsAdjusting(false); 
			}
			else
			{
				adjustFocusAndSelection(e);
			}
		}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mouseMoved(MouseEvent e){}


		public void mouseDragged(MouseEvent e)
		{ 
			if (shouldIgnore(e)) return; 

			// Drags go to the editor child found on press, as long as editing continues.
			repostEvent(e); 

			CellEditor editor = table.getCellEditor(); 

			if (editor == null || editor.shouldSelectCell(e)) 
			{ 
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);
				int column = table.columnAtPoint(p);

				// The autoscroller can generate drag events outside the Table's range. 
				if ((column == -1) || (row == -1)) 
				{ 
					return; 
				}

				// A drag extends the selection as shift would, without toggling.
				table.changeSelection(row, column, false, true);
			}
		} 
	}
}
