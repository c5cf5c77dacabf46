/*
 * Line border drawn in the same cut-corner shape as the tabs, with no bottom edge, repeated once
 * per pixel of thickness.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

class essTabLineBorder extends LineBorder {

  public essTabLineBorder(Color c, int thickness) {
    super(c, thickness);
  }

  public void paintBorder(Component c, Graphics g, int x, int y,
                          int w, int h) {
    Color oldColor = g.getColor();
    int i;

    g.translate(x, y);

    int cw = h / 3;
    int th = getThickness();

    g.setColor(getLineColor());

    // Each pass moves one pixel inward; for thickness 2 and h=30, the diagonals are (0,10)-(10,0)
    // and (0,11)-(10,1).
    for (i = 0; i < th; i++) {
      g.drawLine(0, cw + i, cw, 0 + i);
      g.drawLine(cw, i, w - 2, i);
      g.drawLine(i, cw, i, h - 2);  // Side
      g.drawLine(w - 1 - i, h - 2, w - 1 - i, 0); // Side
    }

    g.translate(-x, -y);
    g.setColor(oldColor);
  }
}
