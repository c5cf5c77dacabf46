package cydadex;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.View;

/**
 * Box of the formatted text, tiling its children along its axis. It lays out in 1/1000 pixel (the
 * unit of essGlyphPainter1), so positions keep their fraction; towards Swing it speaks pixels.
 */
class essBoxView extends essCompositeView {

	int axis;

	/** Width given by setSize or by the box around it, in 1/1000 pixel; -1 until the box has one. */
	int width = -1;

	/** Height of an X_AXIS box: the highest ascent plus the deepest descent of its children. */
	int height = 0;

	/** False while the offsets and spans below need to be worked out again. */
	boolean valid = false;

	/** Offset and span of each child, per axis, in 1/1000 pixel. */
	int[][] offsets = new int[2][0];
	int[][] spans = new int[2][0];

	/** f, the frame, is what the view factory hands on; the layout does not need it. */
	public essBoxView(essFrame f, Element elem, int axis) {
		super(elem);
		this.axis = axis;
	}

	/**
	 * Preferred span of any view in 1/1000 pixel: boxes give theirs directly, views painted by
	 * essGlyphPainter1 already measure in this unit and all others in pixels.
	 */
	static int getPrefSpan(View v, int a) {
		if (v instanceof essBoxView) {
			return ((essBoxView) v).getPrefSpan(a);
		}
		float s = v.getPreferredSpan(a);
		if (!(v instanceof GlyphView && ((GlyphView) v).getGlyphPainter() instanceof essGlyphPainter1)) {
			s *= 1000f;
		}
		return Math.round(s);
	}

	int getPrefSpan(int a) {
		layout();
		if (a != axis && axis == X_AXIS) {
			return height;
		}
		int s = 0;
		for (int i = 0; i < getViewCount(); i++) {
			s = (a == axis) ? s + spans[a][i] : Math.max(s, getPrefSpan(getView(i), a));
		}
		return s;
	}

	void setWidth(int w) {
		if (w != width) {
			width = w;
			valid = false;
		}
	}

	/**
	 * Works out the offsets and spans of the children if they are out of date.
	 */
	void layout() {
		if (valid) {
			return;
		}
		valid = true;
		int n = getViewCount();
		offsets = new int[2][n];
		spans = new int[2][n];
		int pos = 0;
		int ascent = 0;
		int descent = 0;
		for (int i = 0; i < n; i++) {
			View v = getView(i);
			if (axis == Y_AXIS) {
				// each child gets the width of the box, or its own before the box has one
				int w = (width >= 0) ? width : getPrefSpan(v, X_AXIS);
				if (v instanceof essBoxView) {
					((essBoxView) v).setWidth(w);
				} else {
					v.setSize(w / 1000f, v.getPreferredSpan(Y_AXIS));
				}
				spans[X_AXIS][i] = w;
			} else {
				// the y offset holds the child's ascent until the row's ascent is known
				int h = getPrefSpan(v, Y_AXIS);
				int asc = Math.round(h * v.getAlignment(Y_AXIS));
				spans[Y_AXIS][i] = h;
				offsets[Y_AXIS][i] = asc;
				ascent = Math.max(ascent, asc);
				descent = Math.max(descent, h - asc);
			}
			spans[axis][i] = getPrefSpan(v, axis);
			offsets[axis][i] = pos;
			pos += spans[axis][i];
		}
		if (axis == X_AXIS) {
			for (int i = 0; i < n; i++) {
				offsets[Y_AXIS][i] = ascent - offsets[Y_AXIS][i];
			}
			height = ascent + descent;
		}
	}

	/**
	 * Offset of child i from the box's origin along the axis, in 1/1000 pixel.
	 */
	protected int getOffset(int axis, int i) {
		layout();
		return offsets[axis][i];
	}

	/**
	 * Span of child i along the axis, in 1/1000 pixel.
	 */
	protected int getSpan(int axis, int i) {
		layout();
		return spans[axis][i];
	}

	public float getPreferredSpan(int a) {
		return getPrefSpan(a) / 1000f;
	}

	/**
	 * Only the width counts: the children of a box never depend on its height.
	 */
	public void setSize(float w, float h) {
		setWidth(Math.round(w * 1000f));
	}

	public void preferenceChanged(View child, boolean w, boolean h) {
		valid = false;
		super.preferenceChanged(child, w, h);
	}

	public void replace(int offset, int length, View[] views) {
		super.replace(offset, length, views);
		valid = false;
	}

	/**
	 * The child that holds pos, found by the children's offsets, since the children of a paragraph
	 * and of a row are not its elements.
	 */
	protected int getViewIndexAtPosition(int pos) {
		layout();
		for (int i = 0; i < getViewCount(); i++) {
			View v = getView(i);
			if (pos >= v.getStartOffset() && pos < v.getEndOffset()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A view that is not shown gets a null allocation, and so do its children.
	 */
	public Shape getChildAllocation(int i, Shape a) {
		return (a != null) ? super.getChildAllocation(i, a) : null;
	}

	protected void childAllocation(int i, Rectangle r) {
		layout();
		int x = offsets[X_AXIS][i];
		int y = offsets[Y_AXIS][i];
		r.x += x / 1000;
		r.y += y / 1000;
		r.width = (x + spans[X_AXIS][i]) / 1000 - x / 1000;
		r.height = (y + spans[Y_AXIS][i]) / 1000 - y / 1000;
	}

	protected boolean isBefore(int x, int y, Rectangle r) {
		return (axis == X_AXIS) ? x < r.x : y < r.y;
	}

	protected boolean isAfter(int x, int y, Rectangle r) {
		return (axis == X_AXIS) ? x > r.x + r.width : y > r.y + r.height;
	}

	/**
	 * The last child that starts at or before the point along the axis, or the first child; r is
	 * set to its allocation.
	 */
	protected View getViewAtPoint(int x, int y, Rectangle r) {
		layout();
		int n = getViewCount();
		if (n == 0) {
			return null;
		}
		int p = ((axis == X_AXIS) ? x - r.x : y - r.y) * 1000;
		int i = n - 1;
		while (i > 0 && offsets[axis][i] > p) {
			i--;
		}
		childAllocation(i, r);
		return getView(i);
	}

	/**
	 * Paints the children whose rows meet the clip; only the vertical extent is tested, so a
	 * newline view without width is still painted.
	 */
	public void paint(Graphics g, Shape a) {
		layout();
		Rectangle alloc = a.getBounds();
		Rectangle clip = g.getClipBounds();
		for (int i = 0; i < getViewCount(); i++) {
			Rectangle r = new Rectangle(alloc);
			childAllocation(i, r);
			if (clip == null || (r.y < clip.y + clip.height && r.y + r.height >= clip.y)) {
				getView(i).paint(g, r);
			}
		}
	}
}
