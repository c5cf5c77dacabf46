package cydadex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * Static helpers of the formatted text views: caret movement through a composite view and the
 * input-method text that is still being composed.
 */
final class essUtilities {

	/**
	 * Next caret position of the composite view v from pos in the given direction. The child that
	 * holds pos is asked first; when it has no next position (-1) the children beyond it, in the
	 * direction of the move, are asked from their edge (pos -1). pos -1 starts at the first child,
	 * or at the last one for NORTH and WEST. Returns -1 when no child has a next position.
	 */
	static int getNextVisualPositionFrom(View v, int pos, Position.Bias b, Shape a,
			int direction, Position.Bias[] biasRet) throws BadLocationException {
		int n = v.getViewCount();
		if (n == 0) {
			return pos;
		}
		int step = (direction == SwingConstants.NORTH || direction == SwingConstants.WEST) ? -1 : 1;
		int i = (pos == -1) ? (step < 0 ? n - 1 : 0) : v.getViewIndex(pos, b);
		for (; i >= 0 && i < n; i += step, pos = -1) {
			int ret = v.getView(i).getNextVisualPositionFrom(pos, b, v.getChildAllocation(i, a),
					direction, biasRet);
			if (ret != -1) {
				return ret;
			}
		}
		return -1;
	}

	/**
	 * True for the text of an input method that has not been committed yet.
	 */
	static boolean isComposedTextElement(Element elem) {
		return elem.getAttributes().isDefined(StyleConstants.ComposedTextAttribute);
	}

	/**
	 * Draws the composed (uncommitted) input-method text of v on its baseline, in the view's font
	 * and foreground. The painter's ascent is in 1/1000 pixel.
	 */
	static void paintComposedText(Graphics g, Rectangle alloc, GlyphView v) {
		Element elem = v.getElement();
		AttributedString as = (AttributedString) elem.getAttributes().getAttribute(
				StyleConstants.ComposedTextAttribute);
		as.addAttribute(TextAttribute.FONT, v.getFont());
		as.addAttribute(TextAttribute.FOREGROUND, v.getForeground());
		int start = elem.getStartOffset();
		float y = alloc.y + v.getGlyphPainter().getAscent(v) / 1000f;
		((Graphics2D) g).drawString(as.getIterator(null, v.getStartOffset() - start,
				v.getEndOffset() - start), (float) alloc.x, y);
	}
}
