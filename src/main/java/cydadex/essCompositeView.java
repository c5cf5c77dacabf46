/*
 * Supplies the model/view mapping for an abstract CompositeView whose subclasses provide the
 * layout: isBefore, isAfter, getViewAtPoint and child allocations. Caret moves in all four
 * directions go to essUtilities.getNextVisualPositionFrom, and east/west are never flipped at line
 * ends. modelToView picks the child that holds the bias-adjusted position. If that child yields no
 * shape at its end boundary, the next child is asked. viewToModel sends points before or after the
 * allocation to the first or last visual position, and hands inner points to the child under the
 * point.
 */
package cydadex;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.CompositeView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

abstract class essCompositeView extends CompositeView {
    private static String ident = new String("$RCSfile: essBoxView.java,v $\n$Date: 2012/05/25 06:52:40 $\n$Revision: 1.4 $"); 

	private static View[] ZERO = new View[0];
	
	private View[] children;

	private int nchildren;
	
	private short left;
	
	private short right;
	
	private short top;
	
	private short bottom;

	private Rectangle childAlloc;
	//-----------------------------------------
	public essCompositeView (Element elem) {
		super (elem);
		// allocate the initial view list
		children = new View[1];
		nchildren = 0;
		childAlloc = new Rectangle ();
	}

	//-----------------------------------------
	protected short getLeftInset () {
		return super.getLeftInset ();
	}

	//-----------------------------------------
	protected short getRightInset () {
		return super.getRightInset ();
	}

	//-----------------------------------------
	protected short getTopInset () {
		return super.getTopInset ();
	}

	//-----------------------------------------
	protected short getBottomInset () {
		return super.getBottomInset ();
	}

	//-----------------------------------------
	protected int getNextNorthSouthVisualPositionFrom (int pos,
			Position.Bias b, Shape a, int direction, Position.Bias[] biasRet)
	throws BadLocationException {
		// Vertical and horizontal navigation share one helper, which also fills biasRet.
		return essUtilities.getNextVisualPositionFrom (this, pos, b, a, direction, biasRet);
	}

	//-----------------------------------------
	protected int getNextEastWestVisualPositionFrom (int pos,
			Position.Bias b, Shape a, int direction, Position.Bias[] biasRet)
	throws BadLocationException {
		return essUtilities.getNextVisualPositionFrom (this, pos, b, a, direction, biasRet);
	}

	//-----------------------------------------
	protected boolean flipEastAndWestAtEnds (int position, Position.Bias bias) {
		// east and west are never flipped at the ends
		return false;
	}

	//-----------------------------------------
	@Override
	public Shape modelToView (int pos, Shape a, Position.Bias b) throws BadLocationException {
		essdeb.traceln(5, 	"essCompositeView modelToView_1 __START(this:" +essdeb.clname(this)+", pos="+pos+", a:"+")");

		// With Backward bias the character before pos decides the child. For example, pos 10 tests
		// 9, while pos 0 stays 0 through Math.max.
		boolean isBackward = b == Position.Bias.Backward;
		int testPos = (isBackward) ? Math.max(0, pos - 1) : pos;
		// A backward position in front of this view's start has no shape here, so the method
		// returns null instead of throwing.
		if ((isBackward) && (testPos < getStartOffset())) {
			essdeb.traceln(5, 	"essCompositeView modelToView_1   return=NULL");
		    return null;
        }

		int vIndex = getViewIndexAtPosition (testPos);
		essdeb.traceln(5, 	"essCompositeView modelToView_1   vIndex=" +vIndex);

		// An index of -1 or one beyond the child count skips to the BadLocationException at the
		// end.
		if ((vIndex != -1) && (vIndex < getViewCount ())) {
			View v = getView (vIndex);
			essdeb.traceln(5, 	"essCompositeView modelToView_1   [" +essdeb.clname(v)+ "]v.text["+essTypes.gettext(v) +"]");

			// The child must really contain testPos, with its end offset excluded. Otherwise the
			// exception below is thrown.
			if ((v != null) && (testPos >= v.getStartOffset ()) && (testPos < v.getEndOffset ())) {
				Shape childShape = getChildAllocation (vIndex, a);
				essdeb.traceln(5, 	"essCompositeView modelToView_1   childShape:" );

				if (childShape == null)
					return null;

				// The child receives the original pos and bias, not testPos.
				Shape retShape = v.modelToView (pos, childShape, b);
				essdeb.traceln(5, 	"essCompositeView modelToView_1   retShape:" );

				// At a boundary the left child may return null. For children covering 0..5 and
				// 5..9 with pos 5, the second child is then asked, using its own allocation.
				if (retShape == null && v.getEndOffset () == pos) {
					if (++vIndex < getViewCount ()) {
						v = getView (vIndex);
						essdeb.traceln(5, 	"essCompositeView modelToView_1   NOR ["+v.getClass().getName() +"]");
						
						retShape = v.modelToView (pos, getChildAllocation (vIndex, a), b);
						essdeb.traceln(5, 	"essCompositeView modelToView_1   NOR retShape:" );
					}
				}
				essdeb.traceln(5, "essCompositeView modelToView_1   RETURN retShape:" );
				return retShape;
			}
		}
		// Every path that finds no containing child ends here.
		throw new BadLocationException ("Position not represented by view", pos);
	}

	//-----------------------------------------
	@Override
	public Shape modelToView (int p0, Position.Bias b0, int p1, Position.Bias b1, Shape a) throws BadLocationException {
		essdeb.traceln(5, 	"essCompositeView modelToView_2 __START(p0=" +p0+",p1="+p1+", a:"+")");

		// Adds only tracing. The range is computed by CompositeView itself.
		Shape s =super.modelToView(p0, b0, p1, b1, a);
		essdeb.traceln(5, 	"essCompositeView modelToView_2 __END return: " +s);

		return s;
	}

	//-----------------------------------------
	@Override
	public int viewToModel (float x, float y, Shape a, Position.Bias[] bias) {
		essdeb.traceln(5, "essCompositeView viewToModel __START[" +this.getClass().getName()+"](x=" +x+", y="+y+", a:"+")");
	    // line containing the coordinate
	    Rectangle alloc = getInsideAllocation(a);
	    // A point before the allocation maps to the first visual position, found by moving EAST
	    // from -1.
	    if (isBefore((int) x, (int)y, alloc)) {
	    	essdeb.traceln(5, "essCompositeView viewToModel __if(1)");

	    	int retValue = -1;
	    	try {
	    		// Exceptions are swallowed so that the -1 fallback below applies.
	    		retValue = getNextVisualPositionFrom(-1, Position.Bias.Forward, a, EAST, bias);
	    	} catch (BadLocationException ble) {
	    	} catch (IllegalArgumentException iae) {
	    	}
	    	if (retValue == -1) {
	    		// If there is no navigable position, the start offset with Forward bias is used.
	    		retValue = getStartOffset();
	    		bias[0] = Position.Bias.Forward;
	    	}
	    	essdeb.traceln(5, "essCompositeView viewToModel __if(1) retValue="+retValue);

	    	return retValue;
	    } else if (isAfter((int) x, (int) y, alloc)) {
	    	essdeb.traceln(5, "essCompositeView viewToModel __else_if(2)");

	    	int retValue = -1;
	    	try {
	    		// A point after the allocation searches WEST from -1 to reach the last visual
	    		// position.
	    		retValue = getNextVisualPositionFrom(-1, Position.Bias.Forward, a, WEST, bias);
	    	} catch (BadLocationException ble) {
	    	} catch (IllegalArgumentException iae) {
	    	}
	    	if (retValue == -1) {
	    		// The fallback is the last offset inside the view. For a view covering 0..20 this
	    		// gives 19.
	    		retValue = getEndOffset() - 1;
	    		bias[0] = Position.Bias.Forward;
	    	}
	    	essdeb.traceln(5, "essCompositeView viewToModel __else_if(2) retValue="+retValue);
	    	return retValue;
	    } else {
	    	essdeb.traceln(5, "essCompositeView viewToModel __else(3)");

	    	// Determine the offset into the children array and get the View.
	    	View v = getViewAtPoint((int)x, (int)y, alloc);
	    	essdeb.traceln(5, "essCompositeView ["+(v != null ? v.getClass().getName() : null) +"] ViewAtPoint: " +essTypes.gettext(v));

	    	if (v != null) {
	    		// found a view to hand it to

	    		int ret = v.viewToModel(x, y, alloc, bias);
	    		essdeb.traceln(5, "essCompositeView viewToModel __else(3) return="+ret);

	    		return ret;
	    	}
	    }
		
	    // no views to handle it
	    essdeb.traceln(5, "essCompositeView viewToModel __DEFAULT (retrun==-1)");
	    // Reached only when no child lies under the point.
	    return -1;
	}
}
