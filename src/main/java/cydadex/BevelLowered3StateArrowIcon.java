package cydadex;

/**
 * Triangle icon with a bevel look; state 0 draws nothing, a positive state flips the triangle
 * vertically and changes the line colours.
 */
final class BevelLowered3StateArrowIcon implements javax.swing.Icon
{
  private int iw=17,                 /* icon width            */
              ih=17;                 /* icon height           */
  private java.awt.Dimension dim = null;
  private java.awt.Insets ins = null;
  public  int state = 0;

  public BevelLowered3StateArrowIcon ()
  {
   super();
  }//BevelLowered3StateArrowIcon ()
  
  public void paintIcon (java.awt.Component c, java.awt.Graphics g, int x, int y)
  {
    int gp=-1;
    javax.swing.border.Border bord=null;  
   
    // The icon ignores the x and y it is given and places itself inside the component's border
    // insets.
    if (state!=0)
    {
      dim = ((javax.swing.JComponent)c).getSize();
      essdeb.traceln(9,"ICON x="+x+", y="+y+", dim:"+dim);
      int w=dim.width, h=dim.height;
      bord = ((javax.swing.JComponent)c).getBorder();
      if (bord!=null){
        ins = bord.getBorderInsets(c);  
        x=ins.left;
        y=ins.top;
        w-= ins.left+ins.right;
        h-= ins.top+ins.bottom;
      }
      
      int x1=x,             /* left border x-koord  */
          lx1=x;            /* левый угол включая первый пиксель */
      int x2,               /* right border x-koord */
          lx2=x2=x+w;
      // An odd width moves the left edge in by 1 so that the triangle halves line up.
      if ((x2-x1)%2!=0)
        lx1=x1=x+1;
      int ly=y+(h-(x2-x1)/2)/2,
          ly1=ly+(x2-x1)/2;
      x2=lx1+(x2-x1)/2;             // treugolnik raspoloshennih PRIZEMLENO !!!!!
      // Swapping the baseline and apex rows and the sign of gp turns the triangle upside down.
      if (state>0){
         int tmp = ly;
           ly=ly1;
          ly1=tmp;
           gp*=-1;
      }
      g.setColor(java.awt.Color.white);
      g.drawLine(lx2-1,ly,x2,ly1+gp); 
      g.drawLine(lx2,ly,x2,ly1); 
      if (state>0)
        g.setColor(java.awt.Color.gray);
      g.drawLine(lx1,ly,lx2,ly);              /* верхняя горизонталь */
      g.setColor(java.awt.Color.gray);
      g.drawLine(lx1,ly,x2,ly1);
      g.drawLine(lx1+1,ly,x2,ly1+gp);
    }
  }
  
  public int getIconWidth ()             {return iw;}
  public int getIconHeight ()            {return ih;}
  
  public void setsize(int w,int h)       { iw=w; ih=h;}
}//class BevelLowered3StateArrowIcon
