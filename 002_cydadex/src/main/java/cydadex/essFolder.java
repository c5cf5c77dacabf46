package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Folder icon of the mask tree (a tab on top of a box); takes its colors from the Metal look and
 * feel when not in windows mode, like essLeaf.
 */

class essFolder
      extends essIcon
{

  boolean windows=false;
  Color   Background=Color.gray;
  Color   PrimaryControl=Color.black;

  public essFolder(boolean win)
  {
    super();
    windows=win;
    if (!windows&&
        UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
    {
      PrimaryControl=MetalLookAndFeel.getPrimaryControlInfo();
      Background=essTypes.titel_bgcolor;
    }
  }

  public void paintIcon(Component c,
                        Graphics g,
                        int x,
                        int y)
  {
    // tab: the left half of the top quarter, body: the rest; 1 pixel margin to the size
    int w=width-2;
    int h=height-2;
    int tabw=w/2;
    int tabh=h/4;
    int bx=x+1;
    int by=y+1+tabh;
    g.setColor(Background);
    g.fillRect(bx,y+1,tabw,tabh);
    g.fillRect(bx,by,w-1,h-tabh-1);
    g.setColor(PrimaryControl);
    g.drawRect(bx,y+1,tabw,tabh);
    g.drawRect(bx,by,w-1,h-tabh-1);
  }

}
