/*
 * A drop-down that stacks the components of essFPar entries in a scroll pane and floats it,
 * hidden, in the frame's layered pane at the palette layer. initall lays out and sizes it,
 * handleEvent decides from a key or mouse event whether to open it and returns the entry to focus,
 * and destruct hides it and undoes the links made in initall. While the pool lives, each entry
 * component's iffield points back at the owning field.
 */
package cydadex;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

class IFPoolDown extends JScrollPane
{ public ArrayList elems;
  JViewport vp;
  JPanel pan = new JPanel();
  essField field;

  public IFPoolDown (ArrayList el, essField f)
  { super(20,31);
    essdeb.traceln(3,"IFPoolDown <init> __START");
    // field and elems must be set before initall, which reads field.frm.rowhei and links each
    // entry to field.
    field = f; 
    elems = el;

    vp = getViewport();
    vp.setOpaque(false);
    vp.setBorder(null);
    setBorder(essTypes.blborder);
    setViewportBorder(null);   
    setViewportView(pan);
    initall();
    setVisible(false);
    // The palette layer keeps the pool above ordinary frame content; field.frm.lp must already
    // exist.
    field.frm.lp.add(this,essconst.ESSPALETTE);
  } //IFPoolDown (...) 

  public void initall()
  {
    essdeb.traceln(3,"IFPoolDown initall __START elems.size="+elems.size());
    int sbw = javax.swing.UIManager.getInt("ScrollBar.width"),
        width=0,height=3;
    essFPar cpar = null;
    Dimension dim = null;
  
    // Null layout, so the locations set below place each child directly.
    pan.setLayout(null);
    for(int i=0;i<elems.size();i++)
    {cpar = (essFPar)elems.get(i);
     essdeb.traceln(3,"IFPoolDown initall ["+i+"] cpar: "+cpar.sprint());
     if (cpar.obj!=null)
     { cpar.obj.iffield = field;
       dim = cpar.obj.getSize();
       essdeb.traceln(3,"IFPoolDown initall ["+i+"] dim: "+dim);
       if (width<dim.width) width = dim.width;
       cpar.obj.setLocation(3,height);
       pan.add(cpar.obj);
       // Children stack at x=3 with 3 pixels between them; e.g. heights 20 and 18 move height from
       // 3 to 26 to 47.
       height += dim.height+2+1;
     }//if (cpar.obj!=null)
    }//for(int i=0;i<elems.size();i++)
    // Adds a 3-pixel margin on each side of the widest child.
    width+=6;
    dim = new Dimension(width,height);
    pan.setSize(dim);
    pan.setPreferredSize(dim);
    essdeb.traceln(3,"IFPoolDown initall pan.dim:"+dim);
    // Above five rows of rowhei+3 pixels, e.g. 100 for rowhei 17, the pane widens by the scroll
    // bar width; the inner panel keeps its size.
    if (height>5*(field.frm.rowhei+2+1)) {dim.width+=sbw;
                                          essdeb.traceln(3,"IFPoolDown initall plus sbw="+sbw);
                                         }
    // Extra room around the content for the pane's border.
    dim = new Dimension(dim.width+4,dim.height+6);
    setSize(dim);
    setPreferredSize(dim);
    essdeb.traceln(3,"IFPoolDown initall ScrPane.dim:"+dim);
  }//public void initall()

  /**
   * Returns the first entry's component when the pool opens, otherwise null. A key event counts
   * only as Down without modifiers, Up, or editMod+Escape; any other event must be a MouseEvent
   * and counts only with button 1.
   */
  public essField handleEvent (java.awt.AWTEvent e)
  { essdeb.traceln(3,"IFPoolDown handleEvent __START e:"+essdeb.clname(e));
    // While the frame is in edit status, the pool neither opens nor moves focus.
    if (field.frm!=null && field.frm.editStatus)          
    { essdeb.traceln(3,"IFPoolDown handleEvent editStatus==TRUE do_nothing");
      return null;
    }
    if (e instanceof java.awt.event.KeyEvent )
    {java.awt.event.KeyEvent ke = (java.awt.event.KeyEvent)e;
     int key = ke.getKeyCode(),
         modif = ke.getModifiers();
     // Checked before the general modifier test so this combination is not discarded.
     if ((modif&field.frm.editMod)!=0 && key==java.awt.event.KeyEvent.VK_ESCAPE)
     { essdeb.traceln(3,"IFPoolDown handleEvent editMod+ESC");
       if (isVisible()) {} else 
       { essdeb.traceln(3,"IFPoolDown handleEvent editMod+ESC already_inVisible");
         return null;
       }
     }
     else if (modif!=0)
     {essdeb.traceln(3,"IFPoolDown handleEvent KeyEvent do_nothing");
      return null;
     }//else if (modif!=0)
     else //if (modif==0)   
     { if (key==java.awt.event.KeyEvent.VK_DOWN)
       { essdeb.traceln(3,"IFPoolDown handleEvent VK_DOWN");
         if (isVisible()) 
         { essdeb.traceln(3,"IFPoolDown handleEvent VK_DOWN already_Visible");
           return null;
         }
       }//if (key==java.awt.event.KeyEvent.VK_DOWN)
       else if (key==java.awt.event.KeyEvent.VK_UP)
       { essdeb.traceln(3,"IFPoolDown handleEvent VK_UP");
         if (isVisible()) {}
         else
         { essdeb.traceln(3,"IFPoolDown handleEvent VK_UP already_inVisible");
           return null;
         }
       }//else if (key==java.awt.event.KeyEvent.VK_UP)
       else
       { essdeb.traceln(3,"IFPoolDown handleEvent KeyEvent modif==0 do_nothing");
         return null;
       }//else
    }//else if (modif==0)
    }//if (e instanceof java.awt.event.KeyEvent)
    else //if (e instanceof java.awt.event.MouseEvent)   /* MouseEvents */
    { java.awt.event.MouseEvent me = (java.awt.event.MouseEvent)e;
      if ((me.getModifiers()&java.awt.event.InputEvent.BUTTON1_MASK)==0) // left button only
        return null;
    }//else if (e instanceof java.awt.event.MouseEvent)
    /************/
    if (isVisible())
    { essdeb.traceln(3,"IFPoolDown handleEvent FALSE");
      // An open pool stays open: a key event sends focus back to the field, a click changes
      // nothing.
      if (e instanceof java.awt.event.KeyEvent) 
        field.setFocusIntern();
      return null;
    }//if (isVisible())
    essdeb.traceln(3,"IFPoolDown handleEvent TRUE");
    // Opening needs elems non-empty with a component at index 0, which is used below.
    setIFPDVisible(); 
    if (e instanceof java.awt.event.KeyEvent)
    { essdeb.traceln(3,"IFPoolDown handleEvent  SETFOCUSINTERN");
      ((essFPar)elems.get(0)).obj.setFocusIntern();
    }//if (e instanceof java.awt.event.KeyEvent)
    return ((essFPar)elems.get(0)).obj;
  }//handleEvent (java.awt.AWTEvent e)

  /**
   * setPDLocation places the pool relative to the field, then it is shifted 3 pixels left.
   */
  public void setIFPDVisible()
  {
    essTypes.setPDLocation(field.frm,this,field,field.par); 
    setLocation(getLocation().x-3,getLocation().y);
    setVisible(true);
  }//public void setIFPDVisible()
    
  public void destruct()
  { essdeb.traceln(3,"IFPoolDown destruct");
    essFPar p=null;
    setVisible(false);
    if (getParent()!=null)
    {
      getParent().remove(this);
    }//if (getParent()!=null)
    // Clears the back-references set in initall; elems is then emptied and nulled, so the pool
    // cannot be reused.
    for (int i=0;i<elems.size();i++)
    { p = (essFPar)elems.get(i);
      if (p.obj!=null) p.obj.iffield = null;
    }//for (int i=0;i<elems.size();i++)
    elems.clear();
    elems = null;
  }//public void destruct()
    
}//class IFPoolDown extends JScrollPane
