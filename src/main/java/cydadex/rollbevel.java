/*
 * Bevel border whose insets are given by the caller rather than derived from the bevel. This lets
 * it reuse another border's insets.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

class rollbevel extends BevelBorder {
	Insets insets = new Insets(2,2,2,2);

	public rollbevel(int type, Color bcol, Color col, Insets i) {
		super(type, bcol, col);
		insets = i;
	}

	public Insets getBorderInsets(Component c) { return insets; }
}
