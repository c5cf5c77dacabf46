package cydadex;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Folder icon of the mask tree (a tab on top of a box), in the colors of essLeaf.
 */

class essFolder
      extends essLeaf
{

  public essFolder(boolean win)
  {
    super(win);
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
