/*
 * Paints a row-state marker that fills the host component inside its border, ignoring the x and y
 * it is passed. In arrow state it draws a green, right-pointing triangle with a white shadow one
 * pixel lower. Otherwise it draws a square overlaid by a diamond, first in white and then one
 * pixel up and left in the colour set by xsetColor.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;

final class rowStateIcon implements Icon {
    private int iw = 24;
    private int ih = 24;
    private boolean isarroy = true;
    private Dimension dim = null;
    private Insets ins = null;
    private Color color;

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // c must be a JComponent with a non-null border, or the cast or getBorderInsets throws.
        dim = ((JComponent) c).getSize();
        ins = ((JComponent) c).getBorder().getBorderInsets(c);
        x = ins.left;
        y = ins.top;

        int w = dim.width - ins.left - ins.right;
        int h = dim.height - ins.top - ins.bottom;

        if (isarroy) {
            int y1 = y + h / 4;
            int y2 = y + h - h / 4;
            // For a 24-pixel inner height: y1=y+6, y2=y+18 and gap=3. The first column is 13
            // pixels high and each later column is 2 shorter, giving 7 columns. gap is capped at
            // half the width.
            int gap = (y2 - y1) / 4;
            if (gap > w / 2)
                gap = w / 2;
            int lx = x + w / 2 - gap;

            for (; y1 <= y2; y1++, y2--) {
                g.setColor(Color.white);
                g.drawLine(lx, y1 + 1, lx, y2 + 1);
                g.setColor(Color.green.darker().darker());
                g.drawLine(lx, y1, lx, y2);
                lx++;
            }
        } else {
            essdeb.traceln(9, "rowStateIcon x=" + x + " y=" + y + " w=" + w +
                    " h=" + h);

            // For h=24: the square root of 288 truncates to 16, so diag=8, gap=6 and pf=2. The
            // square is 13 by 13, and the diamond tips sit 8 pixels left and above centre and 9
            // pixels right and below.
            int diag = (int) Math.sqrt(Math.pow(h / 2, 2) + Math.pow(h / 2, 2)) / 2;
            x = x + (w / 2) + 1;
            y = y + (h / 2) + 1;
            int gap = h / 4;
            int pf = Math.max(1, diag - gap);

            g.setColor(Color.white);
            for (int i = 0; i < 2; i++) {
                essdeb.traceln(9, "rowStateIcon Rx=" + (x - gap) + " Ry=" +
                        (y - gap) + " rx=" + x + " ry=" + y);
                g.fillRect(x - gap, y - gap, 2 * gap + 1, 2 * gap + 1);

                int xpl[] = {x - gap - pf, x, x - gap + (2 * gap + 1) + pf, x};
                int ypl[] = {y, y - gap - pf, y, y - gap + (2 * gap + 1) + pf};

                essdeb.traceln(9, "rowStateIcon xpl={" + xpl[0] + ", " + xpl[1] + ", " + xpl[2] + ", " + xpl[3] + "}");
                essdeb.traceln(9, "rowStateIcon ypl={" + ypl[0] + ", " + ypl[1] + ", " + ypl[2] + ", " + ypl[3] + "}");

                g.fillPolygon(xpl, ypl, 4);
                g.fillRect(x, y - gap - pf, 1, 1);

                // The second pass redraws one pixel up and left in the set colour, leaving the
                // white first pass as an edge along the lower right.
                x = x - 1;
                y = y - 1;
                g.setColor(color);
            }
        }
    }

    /**
     * Takes a packed RGB int; any alpha bits are ignored, so the colour is opaque.
     */
    public void xsetColor(int c) {
        color = new Color(c);
    }

    /**
     * true selects the triangle and false the diamond; the triangle is the default.
     */
    public void xsetState(boolean state) { 
        isarroy = state; 
    }

    /**
     * Always reports 24 by 24, whatever area paintIcon actually fills.
     */
    public int getIconWidth() {
        return iw;
    }

    public int getIconHeight() {
        return ih;
    }
}
