package cydadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

/**
 * Basic layout  in the case that the options should be 'stretched'  vertically
 * (in fact, try override preferred sizes, dangerous?)<BR>
 */
class essFlowLM extends FlowLayout
{
 
 essField fld;


 public essFlowLM(essField f)
 {
   super();
   fld = f;
 }
 
 public void layoutContainer(Container target)
 {
    essdeb.traceln(9,"essFlowLM layoutContainer Size: "+
                 target.getSize()+" PrSize: "+target.getPreferredSize());

    int i=0,j=0,pwidth=0;
    int maxwidth = target.getWidth();
    int gap = 0;
    Component children[] = target.getComponents ();
    int members = children.length;
    int ypos = 0;
    int xpos = 0;
    int rowhei = target.getHeight();
    boolean overt = fld.par!=null && fld.par.orient == 1;
    // inset is only needed for vertical rows; no frame means no inset
    int ins = !overt || fld.frm==null ? 0 : 2 * fld.frm.frinset * fld.frm.curscale / 100;
    essdeb.traceln(9,"essFlowLM layoutContainer overt="+overt+" members="+members+" ins="+ins);
    essdeb.traceln(9,"essFlowLM layoutContainer maxwidth="+maxwidth+" Height="+target.getHeight());
    // first phase - determine total width at preferred sizes
    if (overt)
    { i = 1; // skip width calc
      // Each row gets an equal share of the height: 90 high with 3 members gives 30 per row.
      rowhei /= members; // actual
    }
    essdeb.traceln(9,"essFlowLM layoutContainer overt="+overt+" members="+members+" rowhei="+rowhei);
    // Two passes: pass 0 sums the preferred widths and pass 1 places the children. Vertical layout
    // starts at pass 1 because it never uses the sum.
    for (; i<2; i++) // 0 first time round
    {
      for (j=0; j<members; j++)
      {
        Dimension dim = children[j].getPreferredSize();
        if (i==0)
          pwidth += dim.width;
        else
        {
           if (overt) {
            dim.width = maxwidth;
            // The preferred width is ignored and every child spans the full container width.
            children[j].setBounds(xpos,ypos,dim.width,rowhei - ins);
            ypos += rowhei;
         // special - checkbox icon to be made of unique size
            if (children[j] instanceof essCheckBox)
            {
               // A checkbox's icon must be a chBoxIcon, or this cast throws.
               chBoxIcon ic = (chBoxIcon) ((essCheckBox) children[j]).getIcon();
               ic.setSize(rowhei - ins);
            }
           }
           else
           {
            dim.width += gap;
            children[j].setBounds(xpos,ypos,dim.width,rowhei);
            xpos += dim.width;
           }
        }
      }
      // Spare width is shared equally as a gap added to each child. With maxwidth 300, pwidth 240
      // and 3 members the gap is 20. A narrower container gives a negative gap, which shrinks the
      // children.
      if (! overt && maxwidth != pwidth)
        gap = (maxwidth - pwidth)/ members;
      essdeb.traceln(9,"essFlowLM layoutContainer maxwidth="+maxwidth+" pwidth="+pwidth+" gap="+gap);
    }
 }
}
