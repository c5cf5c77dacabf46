/*
 * Shows one tree node's tNodeValue as a one-row table whose column layout comes from that value
 * rather than from a TableColumnModel. tTableModel holds the current value, its row and its
 * header, and is refreshed through updateTMCurValue. The table, the header and both custom UIs
 * read column widths and hit-tests through that model; until it is fed, the table reports zero
 * columns and zero rows. Both UIs paint the columns under the clip and skip the column the tree
 * reports as dragged. They then paint that column on top, shifted by the tree's drag distance.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Построение самой таблицы в виджете
class tTable extends essTable {

	/**
	 * Source of row height, selection, header state and column-drag state used by layout and
	 * painting.
	 */
	essFTree	tree;
	/**
	 * Also installed with setModel, but methods here call it directly to reach its value-based
	 * geometry.
	 */
	tTableModel tm;
	/**
	 * Fallback renderer for columns whose header supplies no renderer.
	 */
	DefaultTableCellRenderer tbcr;
	tTableHeader tabheader;

	public tTable(essFTree t) {
		super();
		// Keeps JTable from building columns out of the model; widths and positions come from the
		// tNodeValue instead.
		setAutoCreateColumnsFromModel(false);
		tree=t;
		tm=new tTableModel(tree);
		setModel(tm);

		essdeb.traceln(4,"tTable isLeftToRight="+getComponentOrientation().isLeftToRight());
		
		setUI(new tBasicTableUI());
		
		tbcr = new tDefaultTableCellRenderer();
		// The header shares the table's column model but overrides rect and hit-testing to use the
		// model's widths.
		tabheader = new tTableHeader(getColumnModel());
		setTableHeader (tabheader);
	}

	/**
	 * Only the row height is synced here, and setRowHeight runs only when the tree's height
	 * differs from the current one.
	 */
	public void updateTCurValue(tNodeValue cellVal) {
		int hH = tree.getrowheight();
		if (hH!=getRowHeight()) {
			setRowHeight(hH);
		}
	}

	/**
	 * Row is ignored: y stays 0 and height is the tree's row height, since there is at most one
	 * row. A negative column gives an empty rect at x=0, and a column past the end gives an empty
	 * rect at x=getWidth(). Without spacing a valid cell shrinks one pixel on each side and at the
	 * bottom, e.g. x=10,width=50,height=20 becomes x=11,width=48,height=19.
	 */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		essdeb.traceln(4,"tTable getCellRect __START(row="+row+" column="+column+")");
		Rectangle r = new Rectangle();

		boolean valid = true;

		r.height = tree.getrowheight();
		
		if (column < 0) {
			valid = false;
		} else if(column >= getColumnCount()) {
			r.x = getWidth();
			valid = false;
		} else {
			// value is non-null here: with no value getColumnCount is 0, so every column >= 0
			// takes the branch above.
			Rectangle tnvr= tm.value.getCellRec(column);
			r.x = tnvr.x;
			r.width = tnvr.width;
		}
		
		if (valid && !includeSpacing) {
			r.setBounds(r.x + 1, r.y + 0, r.width-2, r.height-1);
		}

		essdeb.traceln(4,"tTable getCellRect return r:"+r);
		return r;
	}

	/**
	 * Counts from the model, because the column model is never populated from it.
	 */
	public int getColumnCount() {
		return tm.getColumnCount();
	}

	/**
	 * Looks up the per-column renderer the model takes from the header, falling back to tbcr when
	 * there is none.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		tTableModel ltm = (tTableModel) getModel();
		TableCellRenderer renderer = ltm.getCellRenderer(column);
		if (renderer == null) {
		    renderer = tbcr;
		};
		essdeb.traceln(9,"tTable getCellRenderer ("+column+") return r:"+essdeb.clname(renderer));
		return renderer;
	}
	/**
	 * The view column is mapped to a model index through the header's cols before the row is read.
	 */
	public Object getValueAt(int row, int column) {
		return tm.getValueAt(row, tm.viewToModel(column));
	}

	/**
	 * Hit-tests only on x against the value's cell layout; returns -1 when there is no value.
	 */
	public int columnAtPoint(Point point) {
		if(tm.value!=null) {
			return tm.value.getColumnCellIndexAt(point.x);
		} else{
			return -1;
		}
	}

	/**
	 * Always row 0, because the model has at most one row.
	 */
	public int rowAtPoint(Point point) {
		return 0;
	}
	public void paint(Graphics g) {
		essdeb.traceln(4,"tTable paint clip:"+g.getClip());
		super.paint(g);
	}

	public boolean isCellEditable(int row, int col) { return false; }
	/**
	 * The same flag is passed as both isSelected and hasFocus. It is true only when this column is
	 * the selected column of the tree's selected node and the tree owns focus.
	 */
	public Component prepareRenderer( TableCellRenderer tcr, int row, int column ) {
		Object value=getValueAt(row,column);
		essdeb.traceln(9,"tTable prepareRenderer ValueAt("+row+";"+column+"): "+essdeb.clname(value));
		tm.isCellSelected();
		boolean hasFocus =tm.isFocusColumn(column)&&tree.isFocusOwner();
		return tcr.getTableCellRendererComponent( this, value, hasFocus, hasFocus, row, column );
	}
	// Заголовок таблицы с собственной отрисовкой колонок
	class tTableHeader extends JTableHeader {
		essHeaderRenderer rend;
		/**
		 * Installs a header UI that paints from the model's widths, plus an empty border with 5
		 * pixels on the left and 1 on the right.
		 */
		public tTableHeader(TableColumnModel cm){
			super(cm);

			setUI(new tTableHeaderUI());
			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 1));
			rend = new essHeaderRenderer();
			setDefaultRenderer(rend);
			
			setBackground(Color.gray.brighter());
		}
		public void paint(Graphics g){
			essdeb.traceln(9,"tTableHeader paint clip:"+g.getClip());
			super.paint(g);
		}
		
		/**
		 * x is the sum of the header widths of all earlier columns, e.g. widths 30 and 40 put
		 * column 2 at x=70. A negative column gives an empty rect at 0, and a column past the end
		 * gives x=getWidth() with width 0.
		 */
		public Rectangle getHeaderRect(int column){
			essdeb.traceln(9,"tTableHeader getHeaderRect __START(column="+column+")");
			Rectangle r = new Rectangle();
			TableColumnModel cm=getColumnModel();
			tTableModel ltm = (tTableModel) table.getModel();
			r.height=getHeight();
			// Проверочка на корректность
			if (column>=0){
				if (column>=ltm.getColumnCount()) {
					r.x = getWidth();
				} else {
					for(int i=0;i<column;i++){
						r.x+=ltm.getColumnWidth(i,true);
					}
					r.width=ltm.getColumnWidth(column,true);
				}
			}
			return r;
		}
		/**
		 * Uses the header width source (forHeader=true), so hits match what getHeaderRect lays
		 * out.
		 */
		public int columnAtPoint(Point poi) {
			tTableModel ltm = (tTableModel) table.getModel();
			return ltm.getColumnAtPoint(poi,true);
		}
	}
	class tTableHeaderUI extends BasicTableHeaderUI {
		/**
		 * Turns the clip's left and right edges into a column range; an edge hit of -1 is widened
		 * to the first or last column.
		 */
		public void paint(Graphics g, JComponent c) {
			essdeb.traceln(9,         "tTableHeaderUI paint __START clip:"+g.getClipBounds());
			tTable            table = (tTable) header.getTable();
			tTableModel       ltm = (tTableModel) table.getModel();
			// Нечего рисовать, если колонок нет
			if(ltm.getColumnCount()<=0 ){
				essdeb.traceln(4,"tTableHeaderUI paint BREAK ltm.getColumnCount="+ltm.getColumnCount());
				return;
			}
			
			Rectangle         clip = g.getClipBounds();
			Point             left = clip.getLocation();
			Point             right = new Point(clip.x + clip.width - 1, clip.y);
			TableColumnModel  cm = header.getColumnModel();
			int               cMin = header.columnAtPoint(left);
			int               cMax = header.columnAtPoint(right);

			essdeb.traceln(9,"tTableHeaderUI paint org cMin="+cMin+" cMax="+cMax);
			if (cMin == -1) {
				cMin = 0;
			}

			if (cMax == -1) {
				cMax = ltm.getColumnCount() - 1;
			}
			// Index of the column being dragged in this value; only values >= 0 are treated as a
			// drag below.
			int colind= table.tree.getDraggedColumnIndex(ltm.value);
			essdeb.traceln(9,"tTableHeaderUI paint new cMin="+cMin+" cMax="+cMax+" draggedColInd="+colind);
			
			// Then iterate over our columns

			Rectangle   cellRect = header.getHeaderRect(cMin);
			// Header cells start one pixel right and are two pixels narrower, e.g. a 50-wide
			// column at x=0 is painted at x=1 with width 48.
			cellRect.x++;
			for(int column = cMin; column <= cMax; column++) {
				int colWidth =ltm.getColumnWidth(column,true);

				essdeb.traceln(9,"tTableHeaderUI paint column="+column+" colWidth="+colWidth);
				cellRect.width  = colWidth-2;

				// Confirm we're not painting a spot where the column should be
				if (colind != column) {
				    paintCell(g, cellRect, column);

				} 
				cellRect.x += colWidth;
			}

			// The dragged column is drawn last so it lies over its neighbours. Its old slot is
			// filled with the header background first, then the shifted slot is filled and
			// painted.
			if (colind >= 0) {
			    Rectangle draggedCellRect = header.getHeaderRect(colind);
				essdeb.traceln(9,"tTableHeaderUI paint draggedCellRect:"+draggedCellRect);

				// Draw a gray well in place of the moving column.
				g.setColor(header.getBackground());
				g.fillRect(draggedCellRect.x, draggedCellRect.y, draggedCellRect.width, draggedCellRect.height);
				
				essdeb.traceln(9,"tTableHeaderUI paint DraggedDistance="+table.tree.getDraggedDistance());
				// Move to the where the cell has been dragged.
				draggedCellRect.x += table.tree.getDraggedDistance();

				// Fill the background.
				g.setColor(header.getBackground());
				g.fillRect(draggedCellRect.x, draggedCellRect.y, draggedCellRect.width, draggedCellRect.height);

				paintCell(g, draggedCellRect, colind);
			}
			
			// Remove all components in the rendererPane.
			rendererPane.removeAll();
		}
		/**
		 * Every column uses the header's default renderer; row -1 marks a header cell, and the
		 * text comes from the model's getHeaderValue.
		 */
		private Component getHeaderRenderer(int columnIndex) {
			essdeb.traceln(9,"tTableHeaderUI getHeaderRenderer __START");
			TableCellRenderer renderer = header.getDefaultRenderer();
			tTable            table = (tTable) header.getTable();
			tTableModel       ltm = (tTableModel) table.getModel();
			return renderer.getTableCellRendererComponent(
							table, ltm.getHeaderValue(columnIndex), false, false, -1, columnIndex);
		}
		private void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
			essdeb.traceln(9,"tTableHeaderUI paintCell __START columnIndex="+columnIndex);
			Component component = getHeaderRenderer(columnIndex);
			rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
		}
		private int viewIndexForColumn(int aColumn) {
			essdeb.traceln(9,"tTableHeaderUI viewIndexForColumn __START");
			return aColumn;
		}
		/**
		 * Mouse events on the header are ignored, so the basic UI's own column resizing and
		 * dragging do not run.
		 */
		protected MouseInputListener createMouseInputListener() {
			return new MouseInputAdapter() {
			};
		}
	}

	// Ссылка на содержимое
	class tTableModel extends AbstractTableModel {
		essFTree	tree;
		tNodeHeader	header;
		tNodeRow	row;
		tNodeValue  value;
		/**
		 * Set by updateTMCurValue and returned by isCellSelected.
		 */
		boolean     isselected=false;
		public tTableModel(essFTree tr) {
			tree = tr;
		}

		/**
		 * nodeVal must be non-null. Header, row and value are all replaced together before
		 * fireTableDataChanged tells the table to refresh.
		 */
		public void updateTMCurValue(tNodeValue nodeVal, boolean issel) {
			isselected=issel;
			header    = nodeVal.header;
			row       = nodeVal.row;
			value     = nodeVal;
			fireTableDataChanged();
		}

		/**
		 * One column per element of the current value; 0 until a value is set.
		 */
		public int getColumnCount() {
			essdeb.traceln(4,"tTableModel getColumnCount return="+(value != null?""+value.getLength():"0"));
			return value != null ? value.getLength() : 0;
		}
		public int getRowCount() {
			essdeb.traceln(4,"tTableModel getRowCount return=1");
			// One row only when a row is set, otherwise none.
			return row!=null?1:0;
		}
		/**
		 * The row index is ignored and c is a model column index; row must already be set.
		 */
		public Object getValueAt(int r,int c) {
			essdeb.traceln(4,"tTableModel getValueAt __START(r="+r+";"+c+") value:"+essdeb.clname(row.getCellValue(c)));
			return row.getCellValue(c);
		}
		/**
		 * Without a header, names are generated, e.g. column 3 becomes "Column_3".
		 */
		public Object getHeaderValue(int c) {
			Object obj;
			if(header!=null) {
				obj = header.getColumnValue(c);
			} else {
				obj = "Column_"+c;
			}
			essdeb.traceln(4,"tTableModel getColumnName return["+obj+"]");
			return obj;
		}

		public boolean isCellEditable(int row,int col) {
			return false;
		}

		public int getColumnWidth(int index){
			return getColumnWidth(index, false);
		}

		/**
		 * For the header, widths come from the tree's root value while curHeaderState is set, so
		 * the header can follow the root's layout while the body follows the current value.
		 * Returns 0 when no source is available.
		 */
		public int getColumnWidth(int index, boolean forHeader){
			essdeb.traceln(9,"tTableModel getColumnWidth __START");
			int ret = 0;
			if( forHeader && tree.curHeaderState && tree.rootValue!=null){
				ret = tree.rootValue.getColumnWidthAtIndex(index);
			} else if( value!=null ){
				ret = value.getColumnWidthAtIndex(index);
			}
			return ret;
		}

		/**
		 * Same source choice as getColumnWidth, but returns 0, not -1, when neither source exists,
		 * so header painting then starts at column 0.
		 */
		public int getColumnAtPoint(Point poi, boolean forHeader){
			int ret=0;

			if( forHeader && tree.curHeaderState && tree.rootValue!=null ){
				ret = tree.rootValue.getColumnIndexAt(poi.x);
			} else if( value!=null ){
				ret = value.getColumnIndexAt(poi.x);
			}
			return ret;
		}

		/**
		 * Negative indices pass through unchanged; any other index needs a non-null header with a
		 * cols entry at that position.
		 */
		public int viewToModel(int vInd) {
			essdeb.traceln(9,"tTableModel viewToModel __START");
			if (vInd<0)
				return vInd;
			return header.cols[vInd].index;
		}

		// Признак того, что мы рисуем именно текущую позицию
		public boolean isCellSelected(){
			return isselected;
		}

		// Признак того, что данная колонка является текущей для выбранного узла
		public boolean isFocusColumn(int col){

			// True only if the tree's selected node wraps this very tNodeValue instance (compared
			// by reference) and that value's header has col as its selColumn.
			TreePath tPath = tree.getSelectionPath();
			if(tPath!=null) {
				Object obj = tPath.getLastPathComponent();
				if(obj instanceof DefaultMutableTreeNode) {
					obj =((DefaultMutableTreeNode)obj).getUserObject();
					if( obj instanceof tNodeValue ) {
						return value!=null && value==obj && value.header!=null && value.header.selColumn==col;
					}
				}
			}
			return false;
		}
		/**
		 * Returns null with no value or header so tTable falls back to tbcr; the rends entry
		 * itself may also be null.
		 */
		public TableCellRenderer getCellRenderer(int col){
			essdeb.traceln(9,"tTableModel getCellRenderer __START(col="+col+") value="+(value!=null?"OK header="+(value.header!=null):"NULL"));
			return value!=null && value.header!=null ? value.header.rends[col] : null;
		}
		
	}

	// Доопределенный UI для отрисовки строки таблицы
	class tBasicTableUI extends BasicTableUI { 

		/**
		 * Fill for the slot a dragged column leaves, the same colour as the header background.
		 */
		private final Color bgcol=Color.gray.brighter();
		
		/**
		 * Rows are fixed at 0. Columns come from the clip's top-left and bottom-right corners,
		 * with -1 widened to the first or last column as in the header.
		 */
		public void paint(Graphics g, JComponent c) { 
			essdeb.traceln(9,"");
			essdeb.traceln(9,"tBasicTableUI paint __START");
			// Support disappearsing tables and columns
			if (table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
				return;
			}

			Rectangle clip = g.getClipBounds();
			essdeb.traceln(9,"tBasicTableUI paint ClipBounds: "+g.getClipBounds());
			int       rMin = 0;
			int       rMax = 0;
			// Get the requested column span and paint it
			int       cMin = table.columnAtPoint(clip.getLocation());
			int       cMax = table.columnAtPoint(new Point(clip.x + clip.width - 1,
							clip.y + clip.height -1));
			essdeb.traceln(9,"tBasicTableUI paint cMin="+cMin+" cMax="+cMax);

			if (cMin == -1) {
				cMin = 0;
			}

			if (cMax == -1) {
				cMax = table.getColumnCount() - 1;
			}
			essdeb.traceln(9,"tBasicTableUI paint NEW cMin="+cMin+" cMax="+cMax);
			
			paintGrid(g, rMin, rMax, cMin, cMax);
			paintCells(g, rMin, rMax, cMin, cMax);
		}

		/**
		 * Draws only vertical lines, one at the right edge minus one pixel of each column, using
		 * body widths from the x of the first damaged cell. For example, columns of width 30 and
		 * 40 from x=0 give lines at x=29 and x=69, from y=0 to the cell bottom.
		 */
		private void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {

			essdeb.traceln(9,"tBasicTableUI paintGrid rMin="+rMin+" rMax="+rMax+" cMin="+cMin+" cMax="+cMax);
			g.setColor(table.getGridColor());
			tTableModel       ltm = (tTableModel) table.getModel();
			Rectangle minCell = table.getCellRect(rMin, cMin, true);
			Rectangle maxCell = table.getCellRect(rMax, cMax, true);
			Rectangle damagedArea = minCell.union(maxCell);

			// Paint vertical grid lines
			int     cMaxX = damagedArea.x + damagedArea.width;
			int     cMaxY = damagedArea.y;
			int     cMinY = damagedArea.y + damagedArea.height;
			int     x = damagedArea.x;

			for (int column = cMin; column <= cMax; column++) {
				int       w = ltm.getColumnWidth(column);

				x += w;
				g.drawLine(x - 1, 0, x - 1, cMinY - 1);
			}
		}
		
		// Main Workhorse...
		private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
			essdeb.traceln(9,                  "tBasicTableUI paintCells rMin="+rMin+" rMax="+rMax+" cMin="+cMin+" cMax="+cMax);
			tTableModel       ltm = (tTableModel) table.getModel();
			TableColumnModel  cm = table.getColumnModel();
			int               columnMargin = cm.getColumnMargin();

			int draggedColInd= ((tTable)table).tree.getDraggedColumnIndex(ltm.value);
			
			for(int row = rMin; row <= rMax; row++) {
				essdeb.traceln(9,  							    "tBasicTableUI paintCells row="+row+" (cMin<=cMax)=>"+(cMin <= cMax));
				// The start rect comes without spacing, so it is already one pixel right of the
				// column edge. Each width is colWidth minus the column margin, while x advances by
				// the full colWidth, keeping cells aligned with the grid lines.
				Rectangle cellRect = table.getCellRect(row, cMin, false);

				for(int column = cMin; column <= cMax; column++) {
					essdeb.traceln(9,"tBasicTableUI paintCells column="+column);
					int colWidth = ltm.getColumnWidth(column);

					essdeb.traceln(9,"tBasicTableUI paintCells column="+column+" colWidth="+colWidth);
					cellRect.width = colWidth - columnMargin;

					// Confirm we're not painting a spot where the column should be
					if (column != draggedColInd) {
					    paintCell(g, cellRect, row, column);
					}
					cellRect.x += colWidth;
				}
			}

			// Paint the (lifted) dragged column if we are dragging.
			if (draggedColInd>=0) {
				paintDraggedArea(g, rMin, rMax, draggedColInd, ((tTable)table).tree.getDraggedDistance());
			}

			// Remove any renderers that may be left in the rendererPane.
			rendererPane.removeAll();
		}
		/**
		 * The vacated slot is filled with bgcol. A same-size rect moved by distance is filled with
		 * the table background and edged with grid lines, then each cell is painted there with a
		 * bottom line under it.
		 */
		private void paintDraggedArea(Graphics g, int rMin, int rMax, int draggedcolumnindex, int distance) {
			essdeb.traceln(9,"tBasicTableUI paintDraggedArea __START");
		    	int draggedColInd = viewIndexForColumn(draggedcolumnindex);
			Rectangle minCell = table.getCellRect(rMin, draggedColInd, true);
			Rectangle maxCell = table.getCellRect(rMax, draggedColInd, true);
			Rectangle vacatedColumnRect = minCell.union(maxCell);
			// Paint a gray well in place of the moving column.
			g.setColor(bgcol);
			g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);
			// Move to the where the cell has been dragged.
			vacatedColumnRect.x += distance;
			// Fill the background.
			g.setColor(table.getBackground());
			g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);
			// Paint the vertical grid lines.
			Color gridColor = table.getGridColor();
			g.setColor(gridColor);
			int x1 = vacatedColumnRect.x;
			int y1 = vacatedColumnRect.y;
			int x2 = x1 + vacatedColumnRect.width - 1;
			int y2 = y1 + vacatedColumnRect.height - 1;
			// Left
			g.drawLine(x1-1, y1, x1-1, y2);
			// Right
			g.drawLine(x2, y1, x2, y2);
			for (int row = rMin; row <= rMax; row++) {
				Rectangle r = table.getCellRect(row, draggedColInd, false);
				r.x += distance;
				paintCell(g, r, row, draggedColInd);
				// Paint grid line.
				g.setColor(gridColor);
				Rectangle rcr = table.getCellRect(row, draggedColInd, true);
				rcr.x += distance;
				x1 = rcr.x;
				y1 = rcr.y;
				x2 = x1 + rcr.width - 1;
				y2 = y1 + rcr.height - 1;
				g.drawLine(x1, y2, x2, y2);
			}
		}
		
		private int viewIndexForColumn(int aColumnIndex) {
			essdeb.traceln(9,"tBasicTableUI viewIndexForColumn __START");
			return aColumnIndex;
		}
		/**
		 * Positions the editor component if this cell is being edited; otherwise asks the table
		 * for the renderer and paints it through rendererPane.
		 */
		private void paintCell(Graphics g, Rectangle cellRect, int r, int c) {
			essdeb.traceln(9,"tBasicTableUI paintCell __START");
			if (table.isEditing() && table.getEditingRow() == r && table.getEditingColumn() == c) {
				Component component = table.getEditorComponent();
				component.setBounds(cellRect);
				component.validate();
			} else {
				TableCellRenderer renderer = table.getCellRenderer(r, c);
				Component         component = table.prepareRenderer(renderer, r, c);
				rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
			}
		}
	}

	/**
	 * Same as the default renderer, but the focused cell also gets a blue line border.
	 */
	class tDefaultTableCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
										boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent com = (JComponent) super.getTableCellRendererComponent(
										   table, value, isSelected, hasFocus, row, column);
			if (hasFocus) {
				com.setBorder(BorderFactory.createLineBorder(Color.blue));
			}
			return com;
		}
	}
}
