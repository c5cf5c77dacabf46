/*
 * Blank Icon that only reports a size, 16 by 16 by default.
 */
package cydadex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class essIcon implements Icon {
	int width  = 16;
	int height = 16;
	int ygap = 0;
	int xgap = 0;
	public void paintIcon( Component c,
						   Graphics g,
			                int x,
			                int y
				   )
	{
	}
	/**
	 * Clamps each side to at least 12, so setsize(8, 20) gives 12 by 20.
	 */
	public void setsize( int w, int h ) {
		width  = w >= 12 ? w : 12;
		height = h >= 12 ? h : 12;
	}
	public int getIconWidth() {
		return width;
	}
	public int getIconHeight() {
		return height;
	}
}
