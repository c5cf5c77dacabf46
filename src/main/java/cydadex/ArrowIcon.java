/*
 * Paints one to three filled arrows pointing right or left, in the set color or gray when the
 * component is disabled. It ignores the x and y it is given and paints inside the component's area
 * within its border, so the component must be a JComponent with a non-null border. When jc is set,
 * both icon dimensions follow jc's font size.
 */
package cydadex;

import java.awt.Color;

class ArrowIcon implements javax.swing.Icon
{ 
  private static String ident = new String("$RCSfile: essTerminPanel.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $");
  int iw = 24,
      ih = 24;

  boolean rightwards;
  int arrowcount;
  Color color = null;
  public javax.swing.JComponent jc = null;

  public ArrowIcon (Color c, boolean rw, int ac)
  {
    super();
    rightwards = rw;
    arrowcount = ac;
    if (c!=null) {color = c;} else { color = Color.black;}
  }//ArrowIcon (...)
  
  public void paintIcon (java.awt.Component c, java.awt.Graphics g, int x, int y)
  {
    int gap=0;
    boolean enabl = true;
    if (c instanceof javax.swing.JComponent)                      
      enabl = ((javax.swing.JComponent)c).isEnabled(); 
    java.awt.Dimension dim = ((javax.swing.JComponent)c).getSize();
    java.awt.Insets ins = ((javax.swing.JComponent)c).
                              getBorder().
                                 getBorderInsets(c);
    x=ins.left;
    y=ins.top;
    int w=dim.width-ins.left-ins.right;
    int h=dim.height-ins.top-ins.bottom;
      
    g.setColor((enabl)?color:Color.gray);
    // Top and bottom lose 3 pixels each and, when the area is taller than wide, half the excess to
    // keep the arrow square; e.g. w=20, h=30 gives y1=y+8, y2=y+22, arrh=7, and gap 3 for one
    // arrow or 7 otherwise.
    int y1=y+3+((h>w)?((h-w)/2):0),
        y2=y+h-3-((h>w)?((h-w)/2):0);
    int arrh = (y2-y1)/2;
    gap = (y2-y1)/((arrowcount==1)?4:2);
    // Capping gap at half the width keeps the base column x+w/2-gap from falling left of x.
    if (gap>w/2) gap=w/2;

    if (rightwards) 
    {
      int lx = x+w/2-gap;
      // Each column is one pixel shorter at both ends and one pixel further right, building a
      // right-pointing triangle; a second triangle is drawn arrh pixels to its right when
      // arrowcount exceeds 1.
      for(;y1<=y2;y1++,y2--){g.drawLine(lx,y1,lx,y2);
                            if (arrowcount>1) g.drawLine(lx+arrh,y1,lx+arrh,y2);
                            lx++;
                           }
      // With three or more arrows, a two-pixel full-height bar is drawn just past the second
      // triangle's tip.
      if (arrowcount>2){
        y1=y+3+((h>w)?((h-w)/2):0);
        y2=y+h-3-((h>w)?((h-w)/2):0);
        g.drawLine(lx+arrh,y1,lx+arrh,y2);
        g.drawLine(lx+arrh+1,y1,lx+arrh+1,y2);
      }
    }
    else 
    {      
      // Mirror of the rightward case: columns start at x+w/2+gap and move left.
      int lx = x+w/2+gap;
      for(;y1<=y2;y1++,y2--){g.drawLine(lx,y1,lx,y2);
                            if (arrowcount>1) g.drawLine(lx-arrh,y1,lx-arrh,y2);
                            lx--;
                           }
      if (arrowcount>2){
        y1=y+3+((h>w)?((h-w)/2):0);
        y2=y+h-3-((h>w)?((h-w)/2):0);
        g.drawLine(lx-arrh,y1,lx-arrh,y2); 
        g.drawLine(lx-arrh-1,y1,lx-arrh-1,y2); 
      }
    }
  }//paintIcon (java.awt.Component c, java.awt.Graphics g, int x, int y)

  /**
   * Both sizes become 22 whatever arguments are passed.
   */
  public void setSize(int cw,int ch)
  {
    ih=22;
    iw=22;
  }//setSize(int cw,int ch)

  public Color getColor()
  { return color;}//getColor()

  public int getIconWidth ()
  {
    // Size is 1.6 times the font size, truncated; a 12-point font gives 19.
    if (jc!=null) iw=jc.getFont().getSize()*2*8/10;
    return iw;
  }//getIconWidth ()

  public int getIconHeight ()
  {
    if (jc!=null) ih=jc.getFont().getSize()*2*8/10;
    return ih;
  }//getIconHeight ()
    
}//class ArrowIcon
