/*
 * An icon for a play/stop button that draws across the component's inner area: a dark green
 * right-pointing triangle while toplay is set, otherwise a dark red raised rectangle. It starts
 * with a square size taken from the frame's row height, or 22 when there is no frame or apl. Each
 * paint replaces dim with the component size, and later width and height queries return that size.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;

class StartStopIcon
    implements  Icon
 {
       int       w;
       int       h;
       int       lx;
       int       y1;
       int       y2;
       int       arrh;
       Insets    ins = null;
       Dimension dim = null;
       boolean   toplay = true;

      public StartStopIcon (essFrame f)
      {
          if ((f == null)||(f.apl == null))
          {
            dim = new Dimension (22, 22);
          }
          else
            dim = new Dimension (f.rowhei, f.rowhei);
      }

      public void paintIcon (Component c, Graphics g, int x, int y)
      {
        // The component must be a JComponent with a border, whose insets mark the drawing area;
        // the x and y arguments are overwritten.
        dim = ((JComponent )c).getSize ();
        ins = ((JComponent )c).getBorder ().getBorderInsets(c);
        x = ins.left;
        y = ins.top;
        w = dim.width - ins.left - ins.right;
        h = dim.height - ins.top - ins.bottom;

        // Example: a 22 by 22 button with 2-pixel insets gives w=h=18, y1=3, y2=18 and lx=8. When
        // h exceeds w, the span is centered vertically.
        y1 = y      + ((h > w) ? 1+(h-w)/2 : 1);
        y2 = y + h  - ((h > w) ? 2+(h-w)/2 : 2);
        lx = x + w/2- (y2 - y1)/4;
        if (toplay)
        {
          g.setColor (Color.green.darker ().darker ());
          g.drawLine (lx-1, y1, lx-1, y2);

          // Each pass draws one column a pixel shorter at both ends, so the columns narrow to a
          // point on the right. The white pixel left below each column gives a light edge along
          // the lower slope.
          while (y1 <= y2)
          {
            g.setColor (Color.white);
            g.drawLine (lx, y2, lx, y2+1);
            g.setColor (Color.green.darker ());
            g.drawLine (lx, y1, lx, y2);
            lx++;
            y1++;
            y2--;
          }
        }
        else
        {
          g.setColor (Color.red.darker ());
          g.fill3DRect (lx, y1, (y2-y1)/2, y2-y1, true);
        }
      }

      public void setToPlay (boolean newstate)
      {
          essdeb.traceln (3, "StartStopIcon setToPlay __START(" + newstate + ")");
          toplay = newstate;
      }

      public int getIconWidth ()
      {
        return dim.width;
      }

      public int getIconHeight ()
      {
        return dim.height;
      }
    }
