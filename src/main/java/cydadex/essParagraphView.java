package cydadex;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * View of one paragraph: its runs are flowed into rows (essRow) as wide as the paragraph, a run
 * that does not fit being broken at the row's end.
 */
class essParagraphView extends essBoxView {

	View[] pool = new View[0];

	public essParagraphView(essFrame f, Element elem) {
		super(f, elem, Y_AXIS);
	}

	/**
	 * Makes the views of the paragraph's runs. They become children of rows only when the
	 * paragraph is flowed, which its box lays out before it asks for the rows.
	 */
	protected void loadChildren(ViewFactory f) {
		Element elem = getElement();
		pool = new View[elem.getElementCount()];
		for (int i = 0; i < pool.length; i++) {
			pool[i] = f.create(elem.getElement(i));
		}
		valid = false;
	}

	void layout() {
		if (!valid) {
			flow();
		}
		super.layout();
	}

	/**
	 * Fills rows with the pool views, breaking a view where it leaves the width. A view that does
	 * not fit goes to the next row unless it can be broken at a word boundary; in an empty row it
	 * is broken wherever it must, one character at least.
	 */
	void flow() {
		int w = (width >= 0) ? width : Integer.MAX_VALUE;
		ArrayList rows = new ArrayList();
		essRow row = null;
		int x = 0;
		for (int i = 0; i < pool.length; i++) {
			pool[i].setParent(this);
			View rest = pool[i];
			while (rest != null) {
				if (row == null) {
					row = new essRow(getElement());
					rows.add(row);
					x = 0;
				}
				int span = getPrefSpan(rest, X_AXIS);
				int p0 = rest.getStartOffset();
				View part = null;
				if (x + span <= w) {
					part = rest;
				} else {
					int weight = rest.getBreakWeight(X_AXIS, x, w - x);
					if (weight >= ExcellentBreakWeight || (weight > BadBreakWeight && row.getViewCount() == 0)) {
						part = rest.breakView(X_AXIS, p0, x, w - x);
					} else if (row.getViewCount() == 0) {
						part = (rest.getEndOffset() - p0 > 1) ? rest.createFragment(p0, p0 + 1) : rest;
					}
				}
				if (part == null) {
					row = null;
					continue;
				}
				row.append(part);
				x += part == rest ? span : getPrefSpan(part, X_AXIS);
				if (part == rest) {
					rest = null;
				} else {
					rest = rest.createFragment(part.getEndOffset(), rest.getEndOffset());
					row = null;
				}
			}
		}
		replace(0, getViewCount(), (View[]) rows.toArray(new View[rows.size()]));
	}

	public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		update(f);
	}

	public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		update(f);
	}

	public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		update(f);
	}

	/**
	 * Any change of the paragraph's text or attributes makes new run views and flows them anew.
	 */
	private void update(ViewFactory f) {
		loadChildren(f);
		preferenceChanged(null, true, true);
		Container c = getContainer();
		if (c != null) {
			c.repaint();
		}
	}

	/**
	 * Up and down move between rows and keep the caret's x (its magic position once it has moved
	 * up or down, else its current x). Returns -1 past the first or last row, so the box above
	 * goes on in the next paragraph.
	 */
	protected int getNextNorthSouthVisualPositionFrom(int pos, Position.Bias b, Shape a,
			int direction, Position.Bias[] biasRet) throws BadLocationException {
		layout();
		int n = getViewCount();
		int i;
		if (pos == -1) {
			i = (direction == NORTH) ? n - 1 : 0;
		} else {
			i = getViewIndex(pos, b) + ((direction == NORTH) ? -1 : 1);
		}
		if (i < 0 || i >= n) {
			return -1;
		}
		JTextComponent tc = (JTextComponent) getContainer();
		Point m = tc.getCaret().getMagicCaretPosition();
		int x = (m != null) ? m.x : tc.modelToView2D(tc.getCaretPosition()).getBounds().x;
		Rectangle r = getChildAllocation(i, a).getBounds();
		return getView(i).viewToModel(x, r.y, r, biasRet);
	}

	/**
	 * One line of a paragraph. Its element is the paragraph's, its text range that of its children,
	 * and it places them after the paragraph's alignment (justified text is set flush left).
	 */
	static class essRow extends essBoxView {

		public essRow(Element elem) {
			super(null, elem, X_AXIS);
		}

		/**
		 * The children come from the paragraph's flow, not from the view factory.
		 */
		protected void loadChildren(ViewFactory f) {
		}

		public int getStartOffset() {
			return (getViewCount() > 0) ? getView(0).getStartOffset() : getElement().getStartOffset();
		}

		public int getEndOffset() {
			return (getViewCount() > 0) ? getView(getViewCount() - 1).getEndOffset() : getElement().getEndOffset();
		}

		void layout() {
			if (valid) {
				return;
			}
			super.layout();
			int n = getViewCount();
			int free = (n > 0 && width >= 0) ? width - offsets[X_AXIS][n - 1] - spans[X_AXIS][n - 1] : 0;
			int shift = 0;
			switch (StyleConstants.getAlignment(getAttributes())) {
				case StyleConstants.ALIGN_RIGHT:
					shift = free;
					break;
				case StyleConstants.ALIGN_CENTER:
					shift = free / 2;
					break;
			}
			if (shift > 0) {
				for (int i = 0; i < n; i++) {
					offsets[X_AXIS][i] += shift;
				}
			}
		}
	}
}
