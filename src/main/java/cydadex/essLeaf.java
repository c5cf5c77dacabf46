/*
 * Draws a small oval icon whose fill and outline colors are chosen once in the constructor.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Oval icon; takes its colors from the Metal look and feel when not in windows mode.
 */

class essLeaf
      extends essIcon
{

  boolean windows=false;
  Color   Background=Color.gray;
  Color   PrimaryControl=Color.black;

  public essLeaf(boolean win)
  {
    super();
    windows=win;
    // Outside windows mode under Metal, colors are replaced by Metal's primary control color and
    // essTypes.titel_bgcolor; otherwise the gray fill and black outline stay.
    if (!windows&&
        UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
    {
      MetalLookAndFeel laf=
          (MetalLookAndFeel)UIManager.getLookAndFeel();
      PrimaryControl=MetalLookAndFeel.getPrimaryControlInfo();
      Background=essTypes.titel_bgcolor;
    }
  }

  public void paintIcon(Component c,
                        Graphics g,
                        int x,
                        int y)
  {
    g.setColor(Background);
    // The oval is inset 1 pixel left and 3 top and shrunk by 6 each way: a 16x16 icon at 0,0 gets
    // a 10x10 oval at (1,3).
    g.fillOval(x+1,y+3,width-6,height-6);
    g.setColor(PrimaryControl);
    g.drawOval(x+1,y+3,width-6,height-6);
  }

}
