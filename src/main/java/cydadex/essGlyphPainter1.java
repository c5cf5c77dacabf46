package cydadex;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

/**
 * Glyph painter of the formatted text: measures with the PostScript font's metrics, so lines break
 * as in print; every span is in 1/1000 pixel.
 */
class essGlyphPainter1 extends GlyphView.GlyphPainter {

	essFrame frm = null;

	public essGlyphPainter1(essFrame f) {
		frm = f;
	}

	private essFont getEssFont(GlyphView v) {
		return essTypes.loadEssFont(frm, essStyleConstants.getPSFont(v.getAttributes()));
	}

	private FontMetrics getMetrics(GlyphView v) {
		return Toolkit.getDefaultToolkit().getFontMetrics(v.getFont());
	}

	/**
	 * The advance of each character in [p0,p1) in 1/1000 pixel. A character missing from the font
	 * takes the width of the font's bounding box, a newline takes none and a tab is four spaces
	 * wide.
	 */
	private int[] getWidths(GlyphView v, int p0, int p1) {
		essFont f = getEssFont(v);
		FontMetrics fm = (f == null) ? getMetrics(v) : null;
		float size = v.getFont().getSize2D();
		Segment s = v.getText(p0, p1);
		int[] w = new int[s.count];
		for (int i = 0; i < s.count; i++) {
			char c = s.array[s.offset + i];
			int n = 1;
			if (c == '\t') {
				c = ' ';
				n = 4;
			}
			if (c == '\n') {
				w[i] = 0;
			} else if (f == null) {
				w[i] = n * fm.charWidth(c) * 1000;
			} else {
				essChar ec = f.getChar(c);
				w[i] = n * Math.round((ec != null ? ec.wx : f.bbwidth()) * size);
			}
		}
		essSegmentCache.releaseSharedSegment(s);
		return w;
	}

	public float getSpan(GlyphView v, int p0, int p1, TabExpander e, float x) {
		int[] w = getWidths(v, p0, p1);
		int span = 0;
		for (int i = 0; i < w.length; i++) {
			span += w[i];
		}
		return span;
	}

	public float getHeight(GlyphView v) {
		essFont f = getEssFont(v);
		return (f != null) ? f.bbheight() * v.getFont().getSize2D() : getMetrics(v).getHeight() * 1000f;
	}

	public float getAscent(GlyphView v) {
		essFont f = getEssFont(v);
		return (f != null) ? f.bbox[3] * v.getFont().getSize2D() : getMetrics(v).getAscent() * 1000f;
	}

	public float getDescent(GlyphView v) {
		essFont f = getEssFont(v);
		return (f != null) ? -f.bbox[1] * v.getFont().getSize2D() : getMetrics(v).getDescent() * 1000f;
	}

	/**
	 * a is the allocation of the whole view, so the characters before p0 are measured to find
	 * where p0 starts. When the pane shows control characters, a newline is drawn as a pilcrow.
	 */
	public void paint(GlyphView v, Graphics g, Shape a, int p0, int p1) {
		Rectangle r = a.getBounds();
		int start = v.getStartOffset();
		int[] w = getWidths(v, start, p1);
		Segment s = v.getText(start, p1);
		Container c = v.getContainer();
		boolean marks = (c instanceof essTextPane) && ((essTextPane) c).showContrChars;
		float x = r.x;
		float y = r.y + getAscent(v) / 1000f;
		g.setFont(v.getFont());
		for (int i = 0; i < w.length; i++) {
			char ch = s.array[s.offset + i];
			if (start + i >= p0) {
				if (ch == '\n') {
					if (marks) {
						((Graphics2D) g).drawString("\u00B6", x, y);
					}
				} else if (ch != '\t') {
					((Graphics2D) g).drawString(String.valueOf(ch), x, y);
				}
			}
			x += w[i] / 1000f;
		}
		essSegmentCache.releaseSharedSegment(s);
	}

	/**
	 * A zero-width rectangle at the left edge of the character at pos, as high as the view.
	 */
	public Shape modelToView(GlyphView v, int pos, Position.Bias bias, Shape a)
			throws BadLocationException {
		int p0 = v.getStartOffset();
		int p1 = v.getEndOffset();
		if (pos < p0 || pos > p1) {
			throw new BadLocationException("modelToView - can't convert", p1);
		}
		Rectangle r = a.getBounds();
		int[] w = getWidths(v, p0, pos);
		int x = 0;
		for (int i = 0; i < w.length; i++) {
			x += w[i];
		}
		return new Rectangle(r.x + x / 1000, r.y, 0, r.height);
	}

	/**
	 * The position whose character boundary lies nearest to x. Like the Swing painter, the view's
	 * end is never returned: a point past the last character gives the position before it, so a
	 * click behind a line ends on that line.
	 */
	public int viewToModel(GlyphView v, float x, float y, Shape a, Position.Bias[] biasReturn) {
		Rectangle r = a.getBounds();
		int p0 = v.getStartOffset();
		int p1 = v.getEndOffset();
		int[] w = getWidths(v, p0, p1);
		float target = (x - r.x) * 1000f;
		int i = 0;
		int sum = 0;
		while (i < w.length && sum + w[i] / 2 <= target) {
			sum += w[i];
			i++;
		}
		biasReturn[0] = Position.Bias.Forward;
		return (p0 + i == p1 && p1 > p0) ? p1 - 1 : p0 + i;
	}

	/**
	 * The end of the longest run from p0 that fits into len (1/1000 pixel).
	 */
	public int getBoundedPosition(GlyphView v, int p0, float x, float len) {
		int[] w = getWidths(v, p0, v.getEndOffset());
		int i = 0;
		int sum = 0;
		while (i < w.length && sum + w[i] <= len) {
			sum += w[i];
			i++;
		}
		return p0 + i;
	}
}
