/*
 * List for an essField whose items may be Row objects holding Cell entries. Each font change
 * measures every cell text with the hidden label tlb to set the renderer's prH and to give all
 * cells of a column one shared width. Selecting by text compares with Row.gettext, and
 * getSelectedValue turns a Row into its first cell's text.
 */
package cydadex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

final class essJList extends JList {
	public essField field = null;
	mcListCellRenderer lcr;
	JLabel tlb;

	public essJList( essField f ) {
		super();
		field = f;
		// tlb is created after the renderer, so any setFont call made before it exists skips
		// measuring.
		lcr = new mcListCellRenderer(getCellRenderer());
		setCellRenderer(lcr);
		tlb = new JLabel( "testlabel" );
	}
	
	/**
	 * Gives other classes access to the protected key handling of JList.
	 */
	public void processkeyevent( KeyEvent e ) {
		super.processKeyEvent( e );
	}

	/**
	 * Renderer that always marks its component enabled, whatever the list's state.
	 */
	class pdlListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent( JList	list,
                                                 Object value,
                                                 int	index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus )
		{

       		Component c = super.getListCellRendererComponent(list, value,
                                                           index, isSelected,
                                                           cellHasFocus);
       		c.setEnabled(true);
       		return c;
   		}
	}
	
	public void setFont( Font f ) {
		essdeb.traceln(3,"essJList setFont f:"+f);
		super.setFont(f);
		if( (tlb!=null) && (lcr!=null) ) {
			tlb.setFont(f);
			// prH becomes the label's preferred height for this font plus 1.
			lcr.prH = tlb.getPreferredSize().height+1;
			updateCellsWidths();
		}
	}

	/**
	 * Makes two passes over all items: the first records each column's widest preferred text
	 * width, and the second sets every cell in that column to it plus 10. For example, texts 40
	 * and 55 wide give both cells width 65. The column count comes from the first item, and items
	 * that are not Rows are treated as one Cell each.
	 */
	private void updateCellsWidths() {
		ListModel lm    = getModel();
		int dsize = lm.getSize();
		int x,i,k,cpw,rsize = 1;
		int[] ws        = null;
		Cell  cell      = null;
		boolean isrow   = false;
		essdeb.traceln(3, "essJList updateCellsWidths()");
		if( dsize > 0 ) {
			Object obj = lm.getElementAt( 0 );
			if( obj instanceof Row ) {
				rsize = ((Row)obj).size();
				isrow = true;
			}
		}
		ws = new int[ rsize ];
		for( x = 0; x < 2; x++ ) {
			for( i = 0; i < dsize; i++ ) {
				Object obj = lm.getElementAt( i );
				for( k = 0; k < rsize; k++ ) {
					cell = isrow ? ((Cell)((Row)obj).get(k)) : (Cell)obj;
					tlb.setText(cell.text);
					if( x == 0) {
						cpw = tlb.getPreferredSize().width;
						if( cpw > ws[k] )
							ws[k] = cpw;
					} else {
						cell.width = ws[k]+10;
					}
				}
			}
		}
	}

	/**
	 * Empty models and models without Row items use the JList behavior. Otherwise the first Row
	 * whose gettext equals text is selected and scrolled into view, and no match leaves the
	 * selection as it was.
	 */
	public void setSelectedValue( String text, boolean state ) {
		int i   = 0;
		Row r   = null;
		String t = null;
		ListModel lm = getModel();
		int dsize = lm.getSize();
		if( (dsize==0) || ! (lm.getElementAt(0) instanceof Row) ) {
			super.setSelectedValue( text, state );
			return;				
		}
		for( i = 0; i < dsize; i++ ) {
			r = (Row)lm.getElementAt( i );
			t = r.gettext();
			essdeb.trace(1,"look at %d, t <%s>\n",i,t );
			if( t.equals(text) ) {
				setSelectedIndex(i);
				ensureIndexIsVisible(i);
				break;
			}
		}
	}

	/**
	 * Returns the first cell's text for a Row, toString for other items, and null when nothing is
	 * selected.
	 */
	public Object getSelectedValue() {
		Object obj = super.getSelectedValue();
		String ret = null;
		int showcellInd = 0;
		
		if( obj instanceof Row ) {
			Row row = (Row)obj;
			if( row.size() == 1 )
				showcellInd = 0;
			ret = ((Cell)row.get(showcellInd)).text;
		} else if( obj != null )
			ret = obj.toString();
		return ret;
	}

	/**
	 * This and clearSelection only add trace output before delegating to JList.
	 */
	public void setSelectedIndices(int[] indices) {
		essdeb.traceln(9, "essJList setSelectedIndices __START(indices.length=" + indices.length +")");
		super.setSelectedIndices( indices );
	}

	public void clearSelection() {
		essdeb.traceln(9, "essJList clearSelection __START");
		super.clearSelection();
	}
}
