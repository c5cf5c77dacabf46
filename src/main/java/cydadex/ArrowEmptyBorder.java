/*
 * An empty border with a 3-pixel left inset and a right inset sized from the component's height,
 * in which paintBorder draws a black downward-pointing triangle. Both getBorderInsets overloads
 * and paintBorder take that right strip's width from getwidth.
 */
package cydadex;

final class  ArrowEmptyBorder extends javax.swing.border.EmptyBorder
{
  public ArrowEmptyBorder()
  {
    super(0,3,0,0);
  }//ArrowEmptyBorder ()
  
  public java.awt.Insets getBorderInsets(java.awt.Component c)
  {
    return new java.awt.Insets(0,3,0,getwidth(c));
  }//getBorderInsets (java.awt.Component c)

  public java.awt.Insets getBorderInsets(java.awt.Component c, java.awt.Insets insets)
  {
    insets.bottom = 0;
    insets.top = 0;
    insets.left = 3;
    insets.right = getwidth(c);
    return insets;
  }//getBorderInsets (java.awt.Component c, java.awt.Insets insets)

  private int getwidth(java.awt.Component c)
  {
    java.awt.Dimension d = c.getSize();
    // Width is 4/5 of the height less one, at least 12; e.g. height 21 gives 16 and height 10
    // gives 12. If that plus 2 exceeds the component width, the strip drops to min(2, width-4);
    // e.g. width 13 gives 2.
    int w=(((d.height-1)*4/5)); 
    w = (w>=12)?w:12;
    return ((w+2)>d.width)?java.lang.Math.min(2,d.width-4):w;
  }//getwidth (java.awt.Component c)
    
  public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h)
  {
    super.paintBorder(c, g, x, y, w, h );
    int aw = getwidth(c);
    g.setColor(java.awt.Color.black);
    int x1 = x + w - aw + 4,
        x2 = x+w-2,
        ly = y + ( h - (x2-x1)/2 )/2 ;
      
    essdeb.traceln(9,"ArrowRaisedBevelBorder paintBorder dim["+x+","+y+";"+w+"x"+h+"]"); 
    essdeb.traceln(9,"ArrowRaisedBevelBorder paintBorder size: "+c.getSize()); 
    essdeb.traceln(9,"ArrowRaisedBevelBorder paintBorder x1="+x1+" x2="+x2+" ly="+ly+" aw="+aw); 
    // Each row is one pixel shorter at both ends and one pixel lower than the last, so the rows
    // form a triangle with its point down; ly centers it vertically.
    for(;x1<=x2;x1++,x2--){ g.drawLine(x1,ly,x2,ly++);}
  }//paintBorder (java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h)
}//final class ArrowEmptyBorder
