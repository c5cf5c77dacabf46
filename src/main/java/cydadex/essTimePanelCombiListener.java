/*
 * Shared drag support for time panels: it holds the drag state (the action code, the start
 * calendar and point, and the last drag points) and helpers for auto-scrolling while dragging.
 * getJump compares the pointer, the grab offset inside the dragged component and the visible view
 * rectangle, and returns a 5-pixel step in x or y, or 0. scroll shifts the view by that step. It
 * then posts a copy of the drag event at the shifted position, corrected for any movement of the
 * dragged component, back to the event's source component. acttostr names an action code for trace
 * output.
 */
package cydadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

abstract class essTimePanelCombiListener extends MouseAdapter
{
  int action = essconst.ACT_EMPTY;
  Calendar oldcal;
  Calendar drgstart = null;
  Container parent = null;
  Point stpoint = null;
  essFrame frm = null;
  Point lastdpoi = null;    // letzte zum JScrollPane correspondierende Position
  Point lastbpoi = null;

  /**
   * Leaves a wait cursor in place, so drag feedback never replaces a busy indicator.
   */
  protected void setcursor( int ctype )
   { if( frm != null && ! frm.cursorEquals(Cursor.WAIT_CURSOR) ) frm.setcursortype(ctype); }

  /**
   * scrollrec is changed in place: it is shifted by the jumps, clamped at 0 and passed to
   * scrollRectToVisible. oldcbpoi and newcbpoi are the dragged component's bounds before and
   * after. Any change in them is subtracted from the new event position, so the pointer keeps its
   * place on the component. notdiag enables the size-based correction when the position itself did
   * not change.
   */
  protected void scroll(Rectangle scrollrec,JPanel scrollp,int xjump,int yjump,MouseEvent e,Rectangle oldcbpoi,Rectangle newcbpoi,boolean notdiag)
   {
    essdeb.traceln(3,"CombiListener scroll __START xjump="+xjump+" yjump="+yjump+" oldcbpoi="+(oldcbpoi != null));
    int xcbdif = 0,ycbdif = 0;
   	MouseEvent ne;
    essdeb.traceln(3,"CombiListener scroll org_scrollrec:"+scrollrec);
    if( xjump != 0 || yjump != 0 )
	 {
      scrollrec.x += xjump; scrollrec.y += yjump;
      // (Korrektur) bei xjump<0 und schon viewport.getViewRect().x == 0 erhaelt man
      // negative scrollrec.x/y
      scrollrec.x = Math.max(0,scrollrec.x); scrollrec.y = Math.max(0,scrollrec.y);
      essdeb.traceln(3,"CombiListener scroll new_scrollrec:"+scrollrec);
      // das folgende bewegt evtl die viewport-Position und veraendert dabei cbpoi.x
      scrollp.scrollRectToVisible(scrollrec);
      essdeb.traceln(3,"CombiListener scroll  org_e.point:"+e.getPoint());
      essdeb.traceln(3,"CombiListener scroll must_e.point:"+new Point(e.getX()+xjump,e.getY()+yjump));
      // kein weiteres Scrollen, wenn die top-border erreicht ist
      if( yjump < 0 && scrollrec.y == 0 )
       { essdeb.traceln(3,"CombiListener scroll BREAK top reached"); return; };
      // durch das Scrollen verschobene Komponente ausgleichen
      if( oldcbpoi != null && xjump != 0 )
       {
        // E.g. xjump 5 and the component's x changing from 100 to 105 give xcbdif 5, so the new
        // event x is e.getX()+5-5, unchanged.
        if( newcbpoi.x != oldcbpoi.x )
         {
          xcbdif = newcbpoi.x-oldcbpoi.x;
          essdeb.traceln(3,"CombiListener scroll position xcbdif="+xcbdif);
         }
        else
         {
          if( notdiag && newcbpoi.width != oldcbpoi.width )
           {
            xcbdif = newcbpoi.width-oldcbpoi.width;
            essdeb.traceln(3,"CombiListener scroll width xcbdif="+xcbdif);
           };
         };
       };
      if( oldcbpoi != null && yjump != 0 )
       {
        if( newcbpoi.y != oldcbpoi.y )
         {
          ycbdif = newcbpoi.y-oldcbpoi.y;
          essdeb.traceln(3,"CombiListener scroll position ycbdif="+ycbdif);
         }
        else
         {
          if( notdiag && newcbpoi.height != oldcbpoi.height )
           {
            ycbdif = newcbpoi.height-oldcbpoi.height;
            essdeb.traceln(3,"CombiListener scroll height ycbdif="+ycbdif);
           };
         };
       };
      // Drag-Event an der korrigierten Position erneut ausloesen
      ne = new MouseEvent((Component)e.getSource(),e.getID(),e.getWhen(),e.getModifiers(),
                          e.getX()+xjump-xcbdif,e.getY()+yjump-ycbdif,e.getClickCount(),e.isPopupTrigger());
      essdeb.traceln(3,"CombiListener scroll     ne.point:"+ne.getPoint());
      // invokeLater runs the repeated drag after the events already queued on the event thread,
      // instead of nesting it inside the current drag handler.
      SwingUtilities.invokeLater(new clMouseDraggRunnable(ne));
	 }
   }

  /** Variante mit isdiag=true
   */
  protected int getJump( boolean isxjump, Point bpoi, Point cbpoi, Point lastdpoi, Dimension cbdim, Rectangle brec, JPanel lbpn )
   { return getJump(isxjump,bpoi,cbpoi,lastdpoi,cbdim,brec,lbpn,true); }

  /** isdiag: nach unten nur die Position selbst pruefen, sonst die Unterkante der gezogenen Komponente
  */
  protected int getJump( boolean isxjump, Point lbpoi, Point cbpoi, Point lastdpoi, Dimension cbsize, Rectangle vr, JPanel lbpn, boolean isdiag )
   {
    int jump = 0;
    essdeb.traceln(3,"CombiListener getJump __START");
    essdeb.traceln(3,"CombiListener getJump bpoi:"+lbpoi); essdeb.traceln(3,"CombiListener getJump lbpn.size:"+lbpn.getSize());
    essdeb.traceln(3,"CombiListener getJump bview.getViewRect(brec):"+vr);
    //   x+(cbsize.w-cbpoi.x)>vr.x+vr.w
    // oder
    //   x-cbpoi.x<vr.x
    if( isxjump )
     {
      essdeb.traceln(3,"CombiListener getJump bpoi.x["+lbpoi.x+"]+(cbdim.w["+cbsize.width+"]-cbpoi.x["+cbpoi.x+"])"
                      +"{"+(lbpoi.x+(cbsize.width-cbpoi.x))+"}"
                      +">(brec.x["+vr.x+"]+brec.w["+vr.width+"]){"+(vr.x+vr.width)+"} =>"+(lbpoi.x+(cbsize.width-cbpoi.x)>vr.x+vr.width));
      essdeb.traceln(3,"CombiListener getJump (bpoi.x["+lbpoi.x+"]-cbpoi.x["+cbpoi.x+"])"
                      +"{"+(lbpoi.x-(cbpoi.x>0?cbpoi.x:0))+"}"
                      +"<brec.x["+vr.x+"] =>"+((lbpoi.x-(cbpoi.x>0?cbpoi.x:0))<vr.x));
      // Right edge of the dragged component (pointer x plus width minus grab offset) beyond the
      // view's right edge, the view not yet at the panel's right end, and no leftward move since
      // lastdpoi. E.g. view 0..400 in a 600-wide panel, pointer 380, width 50, offset 10:
      // 380+40=420>400, so the jump is 5.
      if( (lbpoi.x+(cbsize.width-cbpoi.x) > vr.x+vr.width) && (vr.x+vr.width < lbpn.getSize().width)
          && lastdpoi != null && lastdpoi.x <= lbpoi.x )
       { jump = 5; essdeb.traceln(3,"CombiListener getJump xjump="+jump); }
      else if( ((lbpoi.x-(cbpoi.x>0?cbpoi.x:0)) < vr.x) && vr.x > 0
               && lastdpoi != null && lastdpoi.x >= lbpoi.x )
       { jump = -5; essdeb.traceln(3,"CombiListener getJump xjump="+jump); };
     }
    else
     {
      essdeb.traceln(3,"CombiListener getJump bpoi.y["+lbpoi.y+"]>=(brec.y["+vr.y+"]+brec.h["+vr.height+"])"
                       +"{"+(vr.y+vr.height)+"}=>"+(lbpoi.y>vr.y+vr.height));
      essdeb.traceln(3,"CombiListener getJump isdiag("+isdiag+") bpoi.y["+lbpoi.y+"]<brec.y["+vr.y+"]=>"+(lbpoi.y<=vr.y));
      essdeb.traceln(3,"CombiListener getJump !isdiag("+!isdiag+") {bpoi.y("+lbpoi.y+")+[cbdim.height("+cbsize.height+")-cbpoi.y("+cbpoi.y+")]"
                       +"}>={brec.y("+vr.y+")+brec.height("+vr.height+")}=>"
                       +(lbpoi.y+(cbsize.height-cbpoi.y)>=vr.y+vr.height));
      // Unlike the x test, reaching the bottom edge exactly (>=) already counts.
      if( (isdiag?lbpoi.y >= vr.y+vr.height         // Grenzuebergang unten Item
                 :(lbpoi.y+(cbsize.height-cbpoi.y) >= vr.y+vr.height))    // DragSize Grenzuebergang unten Item
          && vr.y+vr.height < lbpn.getSize().height
          && lastdpoi != null && lastdpoi.y <= lbpoi.y )
       { jump = 5; essdeb.traceln(3,"CombiListener getJump yjump="+jump); }
      else if( (lbpoi.y-(cbpoi.y>0?cbpoi.y:0)) <= vr.y && vr.y > 0
              && lastdpoi != null && lastdpoi.y >= lbpoi.y )
      { jump = -5; essdeb.traceln(3,"CombiListener getJump yjump="+jump); };
     };
    essdeb.traceln(3,"CombiListener getJump return("+(isxjump?"X":"Y")+")="+jump);
    return jump;
   }


  /**
   * Waits 10 ms, then dispatches the stored event. Any Error thrown during dispatch is traced and
   * swallowed, so it does not escape the posted task.
   */
  class clMouseDraggRunnable implements Runnable
   {
    MouseEvent newme = null;
    public clMouseDraggRunnable( MouseEvent me ) { newme = me; }
    public void run()
     {
	  essdeb.traceln(3,"clMouseDraggRunnable run __dispatchEvent");
      try { Thread.currentThread().sleep(10); } catch (InterruptedException ex) {};
      try
       {
        ((Component)newme.getSource()).dispatchEvent(newme);
       }
      catch( Error er )
       { essdeb.traceln(3,"clMouseDraggRunnable:"+er); };
     };
   };

  /**
   * Codes that match none of the listed constants give "act_unknow".
   */
  protected String acttostr(int act)
   {
    if( act == essconst.ACT_EMPTY ) return "essconst.ACT_EMPTY";
    else if( act == essconst.ACT_MOVE ) return "essconst.ACT_MOVE";
    else if( act == essconst.ACT_ERESIZE ) return "essconst.ACT_ERESIZE";
    else if( act == essconst.ACT_WRESIZE ) return "essconst.ACT_WRESIZE";
    else if( act == essconst.ACT_SRESIZE ) return "essconst.ACT_SRESIZE";
    else if( act == essconst.ACT_NRESIZE ) return "essconst.ACT_NRESIZE";
    else return "act_unknow";
   }

};
