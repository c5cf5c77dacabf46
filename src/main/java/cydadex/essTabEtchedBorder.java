/*
 * Etched border that follows the tabs' cut-off top-left corner: a diagonal one third of the height
 * long replaces that corner, and the two etch colours swap between LOWERED and RAISED.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

class essTabEtchedBorder extends EtchedBorder {

  public essTabEtchedBorder(int etchType) {
    super(etchType);
  }

// --------------------------------------------------------------

  public essTabEtchedBorder(int etchType, Color highlight,
                            Color shadow) {
    super(etchType, highlight, shadow);
  }

// --------------------------------------------------------------

  public void paintBorder(Component c, Graphics g, int x, int y,
                          int w, int h) {
    Color oldColor = g.getColor();

    // The translation is undone and the colour restored at the end, so the caller's Graphics is
    // left as it was.
    g.translate(x, y);

    int cw = h / 3;
    Color c1, c2;

    if (etchType == LOWERED) {
      c1 = getShadowColor(c);
      c2 = getHighlightColor(c);
    } else {
      c1 = getHighlightColor(c);
      c2 = getShadowColor(c);
    }

    g.setColor(c1);

    // For h=30, cw=10, so the outer diagonal runs from (0,10) to (10,0); the second colour repeats
    // it one pixel inward.
    g.drawLine(0, cw, cw, 0);
    g.drawLine(cw, 0, w - 2, 0);
    g.drawLine(0, cw, 0, h - 2);  // Side
    g.drawLine(w - 2, 1, w - 2, h - 2); // Side
    g.setColor(c2);
    g.drawLine(1, cw, cw, 1);
    g.drawLine(1, h - 3, 1, cw + 1);
    g.drawLine(cw + 1, 1, w - 3, 1);
    g.drawLine(w - 1, h - 2, w - 1, 0);
    g.translate(-x, -y);
    g.setColor(oldColor);
  }
}
