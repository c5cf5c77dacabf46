/*
 * An icon that paints a red downward-pointing triangle when the field's data holds any rows, then
 * three small black squares below it. Everything fits within the field's button width minus 4
 * pixels. Width and height are read again from field.par.btW and btH on every paint.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class TriangleIcon implements Icon
{
  private static String ident = new String ("$RCSfile: essFrame.java,v $\n" +
                                             "$Date: 2012/07/25 07:08:31 $\n" +
                                             "$Revision: 1.43 $");
  essField      field = null;
  Color         color = null;
  int           w;
  int           h;

  public  TriangleIcon (essField f)
    {
      field = f;
      color = Color.black;
    }

  public void paintIcon (Component c, Graphics g, int x, int y)
    {
      setSize (field.par.btW, field.par.btH);
      int  x1 = x;
      int  x2 = x + w;
      // yg spaces the parts vertically: for btW=btH=20, w=16, h=20 and yg=(20-6-8)/3=2.
      int  yg = ((h - 6 - ((x2 - x1) / 2)) / 3);     // 6 reserviert für boarder

      if (field.par.getDataSize () > 0)
      {
        g.setColor (Color.red);
        int  ly = y + 2 + yg;
        // Each line is one pixel shorter at both ends and one pixel lower, so the 20-wide example
        // draws 9 lines from y+4 and leaves y at y+15.
        while (x1 <= x2)
        {
          g.drawLine (x1, ly, x2, ly);
          x1++;
          x2--;
          ly++;
        }
        y = ly + yg;
      }
      else y = y + 2 + (2 * yg) + ((x2 - x1) / 2);
      // x2 is now the square size and x3 the gap. When three squares, two gaps and 2 pixels don't
      // fit, the gap drops to 1 and then the size drops too; otherwise spare width widens the
      // gaps.
      x2 = 2;
      int  x3 = 2;
      if ((3 * x2) + (2 * x3) + 2 > w)
      {
        x3 = 1;
        if ((3 * x2) + (2 * x3) + 2 > w)
          x2 = 1;
      }
      else
      {
        x3 += ((w - ((3 * x2) + (2 * x3) + 2)) / 2);
      }
      // For w=16 the gap grows to 4, and the squares start at x+1, x+7 and x+13.
      x1 = x + (w / 2) - Math.max (1, (x2 / 2));
      g.setColor (Color.black);
      g.fillRect (x1 - x3 - x2, y, x2, x2);
      g.fillRect (x1, y, x2, x2);
      g.fillRect (x1 + x2 + x3, y, x2, x2);
      return;
    }

  public  void  setSize (int cw, int ch)
    {
      h = ch;
      w = cw - 4;
      essdeb.traceln(9, "TriangleIcon ___ SetSIZE W/H=" + w + "/" + h);
      return;
    }

  public  Color  getColor ()
    {
      return Color.black;
    }

  public int getIconWidth ()
    {
      return field.par.btW - 4;
    }

  public int getIconHeight ()
    {
      return field.par.btH;
    }
}
