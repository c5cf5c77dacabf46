/*
 * Lets the user edit time bars in a diagram with the mouse and holds the fields of a control panel
 * for the diagram. A press picks move, start-resize or end-resize from where it lands on the bar
 * and stores the bar's original times. Each drag converts the pointer's x position into a calendar
 * through locationToCalendar, shifts those originals by the total offset since the press, rounds
 * the result and redraws the bar, while getJump and scroll keep the enclosing viewports following
 * the pointer. The release passes the bar to saveChanges and clears all drag state. Drag depends
 * on orgst, orget, drgstart and parent set by the press, so press, drag and release must come in
 * that order.
 */
package cydadex;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

 public class essDiagramPanel extends essTimePanel {

  /**
   * When true, rollMS raises any rounding unit under a minute to a minute; otherwise nomilsec
   * raises any unit under a second to a second.
   */
  boolean nosec=true;
  boolean nomilsec=true;
  /**
   * Maps a y position to a row index through postorow and a row index to the row name through get;
   * a move drag uses both.
   */
  DiagrammRows rows=null;

  class BarsPanel extends JPanel {
    /**
     * Owning diagram panel; the listener constructor reads its frm, so it must be set before a
     * bpCombiListener is created.
     */
    essDiagramPanel dpn=null;
    int y;
    int x;

    class bpCombiListener  extends essTimePanelCombiListener implements MouseMotionListener
    {

       BarsPanel lbpn=null;
       /**
        * Bar being pressed or dragged; null when no drag is active, which makes drag and release
        * skip the bar.
        */
       Bar cbar=null;
       /**
        * Row reached by the last move step; -1 means no row has been recorded since the press.
        */
       int oldrow=-1;

       public bpCombiListener(BarsPanel p) {
         super();
         lbpn=p;
         frm=lbpn.dpn.frm;
       }

       @Override
       public void mousePressed(MouseEvent e) {
          /*
           * A move or resize starts only on a single left click on a bar of an
           * editable field with edit access; otherwise the drag state is reset.
           */
           Point p=null;

           Component src=(Component)e.getSource();
           Dimension bdim=null;
           Bar tmpbar=null;

           essdeb.traceln(3,"bpCombiListener Pressed src:"+essdeb.clname(src));

           // Events from a child component of a bar take that child's parent as the bar.
           if (! (src instanceof Bar) ) {
             cbar=(Bar)((JComponent)src).getParent();
           } else {
             cbar=(Bar)src;
           }
           parent=cbar.getParent();

           // The press is rejected unless the field is in edit mode with access bit 2 set and the
           // event is a single button-1 click on a bar that has a parent. A rejected press leaves
           // cbar null, so drag and release skip the bar.
           if ( lbpn==null ||
                lbpn.dpn==null ||
                lbpn.dpn.field==null ||
                lbpn.dpn.field.par==null ||
                ! lbpn.dpn.field.par.isedit ||
                ( lbpn.dpn.field.par.faccess & 2 ) ==0 ||
                e.getClickCount()!=1 ||
                ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) ==0 ) ||
                ( cbar!=null &&
                 parent==null
                ) ) {
             cbar=null;
             parent=null;
             return;
           }

           // The originals are kept so every drag step recomputes from them by the total offset,
           // instead of adding up rounded steps.
           cbar.orgst=(Calendar)cbar.starttime.clone();
           cbar.orget=(Calendar)cbar.endtime.clone();

           if (cbar==null ) {
             action=essconst.ACT_EMPTY;
             stpoint=null;
             essdeb.traceln(3,"bpCombiListener Pressed bp_is_NULL");
             return;
           } else {
             action=essconst.ACT_EMPTY;
           }

           // bring the pressed bar to the front
           parent.remove(cbar);
           // Index 0 is the top of the Swing z-order, so the dragged bar paints over any bars it
           // overlaps.
           parent.add(cbar,0);

           // The press position in parent coordinates gives drgstart, the time under the pointer;
           // each drag step measures its offset from it.
           stpoint=SwingUtilities.convertPoint(src,e.getPoint(),parent);
           drgstart=lbpn.dpn.locationToCalendar((int)stpoint.getX());
           essdeb.traceln(3,"bpCombiListener Pressed drgstart:"+essTypes.caltostr(drgstart));
           essdeb.traceln(3,"bpCombiListener Pressed stpoint:"+stpoint);
           essdeb.traceln(3,"bpCombiListener Pressed e.point:"+e.getPoint());

           p=SwingUtilities.convertPoint(src,e.getPoint(),cbar);

           bdim=cbar.getSize();
           int hrw=essconst.DRW;
           essdeb.traceln(3,"bpCombiListener Pressed org_hrw="+hrw);

           essdeb.traceln(3,"bpCombiListener Pressed (converted)p:"+p);
           essdeb.traceln(3,"bpCombiListener Pressed bdim:"+bdim);

           // Narrow bars get smaller edge bands: if essconst.DRW is 7 or more, a 20-pixel bar gets
           // hrw 20/3=6; the result is never below 1.
           if (bdim.width<essconst.DRW*3) { hrw=Math.max(1,bdim.width/3); }
           essdeb.traceln(3,"bpCombiListener Pressed last_hrw="+hrw);


           if (cbar.iswvor || bdim.width<=hrw*3) {
             essdeb.traceln(3,"bpCombiListener Pressed MOVE (hrw<=essconst.DRW)");
             action=1;
           }

           // left edge: resize start, right edge: resize end, else move
           if ( p.x>=0 && p.x<=hrw ) {
             essdeb.traceln(3,"bpCombiListener Pressed WRESIZE");
             action=16;
           }
           else if ( p.x>=(bdim.width-hrw) && p.x<=bdim.width) {
             essdeb.traceln(3,"bpCombiListener Pressed ERESIZE");
             action=2;
           } else {
             essdeb.traceln(3,"bpCombiListener Pressed MOVE default");
             action=1;
           }

           essdeb.traceln(3,"bpCombiListener Pressed acton="+acttostr(action));
       }


       @Override
       public void mouseReleased(MouseEvent e) {
         essdeb.traceln(4,"bpCombiListener mouseReleased __START");
         setcursor(Cursor.DEFAULT_CURSOR);

         // saveChanges runs while orgst and orget are still set; if it returns false,
         // setData(false) is called on the diagram panel.
         if (  cbar!=null &&
               !lbpn.saveChanges(cbar)
             ) {

          essdeb.traceln(4,"bpCombiListener mouseReleased ERROR setData(false)");
          lbpn.dpn.setData(false);
         }
         // Every field that press and drag set is cleared so the next press starts fresh.
         action=essconst.ACT_EMPTY;

         if ( cbar!=null ) {
           cbar.orgst=null;
           cbar.orget=null;
         }
         cbar=null;

         stpoint=null;
         oldcal=null;
         drgstart=null;
         parent=null;
         oldrow=-1;
         lastdpoi=null;
         lastbpoi=null;
       }

       @Override
       public void mouseDragged(MouseEvent e) {

         int crow=0;
         Calendar ccal=null;
         Calendar newsc=null;
         Calendar newec=null;
         int xjump=0;
         int yjump=0;
         Rectangle oldcbpoi=null;
         Rectangle newcbpoi=null;
         Rectangle scrollrec=null;
         JPanel scrollp=null;

         Component src=(Component)e.getSource();
         Point dp=e.getPoint();

         essdeb.traceln(4,"bpCombiListener Dragged __START");

         // Drags that follow a rejected press stop here, because that press left action at
         // ACT_EMPTY or cbar null.
         if (action==essconst.ACT_EMPTY) {
           essdeb.traceln(3,"bpCombiListener Dragged FAILED action==essconst.ACT_EMPTY");
           return;
         }

         if (cbar==null) {
           essdeb.traceln(3,"bpCombiListener Dragged FAILED cbar==NULL");
           return;
         }
         // The bounds before this step are later passed to scroll together with the bounds after
         // it.
         oldcbpoi=cbar.getBounds();

         essdeb.traceln(3,"bpCombiListener Dragged event.point:"+dp);
         essdeb.traceln(3,"bpCombiListener Dragged    lastdpoi:"+lastdpoi);
         essdeb.traceln(3,"bpCombiListener Dragged    lastbpoi:"+lastbpoi);
         // Both panels are expected to sit directly inside a JViewport, whose visible rectangles
         // bound the jump checks.
         JViewport bview=(JViewport)lbpn.getParent();
         JViewport dview=(JViewport)lbpn.dpn.getParent();
         Rectangle drec=dview.getViewRect();
         Rectangle brec=bview.getViewRect();

         Point dpoi=SwingUtilities.convertPoint(src,dp,lbpn.dpn);
         Point bpoi=SwingUtilities.convertPoint(src,dp,lbpn);

         Dimension cbdim=cbar.getSize();
         Point cbpoi=SwingUtilities.convertPoint(src,dp,cbar);
         essdeb.traceln(3,"bpCombiListener Dragged cbpoi:"+cbpoi);
         essdeb.traceln(3,"bpCombiListener Dragged cbdim:"+cbdim);

         // scroll jumps: bars panel first, then the diagram panel
         yjump=getJump(false,bpoi,cbpoi,lastbpoi,cbdim,brec,lbpn);
         if (yjump!=0) {
           essdeb.traceln(3,"bpCombiListener Dragged yjump from lbpn yjump="+yjump);
           scrollp=lbpn;
           scrollrec=brec.getBounds();
         } else {
           yjump=getJump(false,dpoi,cbpoi,lastdpoi,cbdim,drec,lbpn.dpn);
           if (yjump!=0) {
             essdeb.traceln(3,"bpCombiListener Dragged yjump from lbpn.dpn yjump="+yjump);
             scrollp=lbpn.dpn;
             scrollrec=drec.getBounds();
           }
         }

         xjump=getJump(true,bpoi,cbpoi,lastbpoi,cbdim,brec,lbpn);
         if (xjump!=0) {
           essdeb.traceln(3,"bpCombiListener Dragged xjump from lbpn xjump="+xjump);
           scrollp=lbpn;
           scrollrec=brec.getBounds();
         } else {
           xjump=getJump(true,dpoi,cbpoi,lastdpoi,cbdim,drec,lbpn.dpn);
           if (xjump!=0) {
             essdeb.traceln(3,"bpCombiListener Dragged xjump from lbpn.dpn xjump="+xjump);
             scrollp=lbpn.dpn;
             scrollrec=drec.getBounds();
           }
         }
         essdeb.traceln(3,"bpCombiListener Dragged xjump="+xjump+" yjump="+yjump);

       // Stored after the jump checks, so the next drag event compares against this event's
       // position.
       lastdpoi=dpoi.getLocation();
       lastbpoi=bpoi.getLocation();

       dp=SwingUtilities.convertPoint(src,dp,parent);
       essdeb.traceln(5,"bpCombiListener Dragged (org)dp: "+dp);
       // Time under the pointer, taken in the bar's parent; only a move also looks up the row
       // under the pointer.
       ccal=lbpn.dpn.locationToCalendar((int)dp.getX());
       essdeb.traceln(5,"bpCombiListener Dragged (new)dp: "+dp);
         if (action==1) {
           crow=lbpn.dpn.rows.postorow((int)dp.getY());
           essdeb.traceln(5,"bpCombiListener Dragged crow="+crow);
         }


         // Only a change of time since the last step, or for a move a change of row, alters the
         // bar; other events at most scroll.
         if ( oldcal != null &&
              !oldcal.equals(ccal)
            ) {
           // outside the displayed time range: only scroll
           if ( ccal.before(lbpn.dpn.stacal) ||
                ccal.after(lbpn.dpn.endcal) ||
                ccal.equals(lbpn.dpn.endcal)
              ) {
             essdeb.traceln(5,"bpCombiListener Dragged RETURN stacal:"+essTypes.caltostr(lbpn.dpn.stacal));
             essdeb.traceln(5,"bpCombiListener Dragged RETURN  out_cal:"+essTypes.caltostr(ccal));
             essdeb.traceln(5,"bpCombiListener Dragged RETURN   endcal:"+essTypes.caltostr(lbpn.dpn.endcal));
             scroll(scrollrec,scrollp,xjump,yjump,e,null,newcbpoi,false);
             return;
           }
         } else {
           // On the first drag event, or when the time is unchanged, a resize returns without
           // scrolling and waits for the time to change.
           oldcal=(Calendar)ccal.clone();
           essdeb.traceln(5,"bpCombiListener Dragged RETURN same_cal:"+essTypes.caltostr(ccal));
           if (action!=1) {
             return;
           }
           // same time: a move goes on only if the row changed
           if ( oldrow < 0 || crow == oldrow ) {
             essdeb.traceln(5,"bpCombiListener Dragged RETURN same_row oldrow="+oldrow);
             oldrow=crow;
             scroll(scrollrec,scrollp,xjump,yjump,e,null,newcbpoi,false);
             return;
           }
         }

         oldcal=(Calendar)ccal.clone();
         essdeb.traceln(5,"bpCombiListener Dragged ccal:"+essTypes.caltostr(ccal));
         essdeb.traceln(5,"bpCombiListener Dragged action: "+acttostr(action));

         // The offset counts from the press, not from the previous step. Pressing at 10:00 and
         // dragging to 10:30 gives 1800000 ms, so a bar from 08:00 to 09:00 becomes 08:30 to
         // 09:30, whatever steps lay between.
         long msdiff=ccal.getTimeInMillis()-drgstart.getTimeInMillis();

         essdeb.traceln(5,"bpCombiListener Dragged MOVE msdiff="+msdiff);
         if (action==1) {
           oldrow=crow;

           essdeb.traceln(5,"bpCombiListener Dragged MOVE orgst: "+essTypes.caltostr(cbar.orgst));
           essdeb.traceln(5,"bpCombiListener Dragged MOVE crow="+crow);

           newsc=rollMS(cbar.orgst,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged MOVE newsc: "+essTypes.caltostr(newsc));

           essdeb.traceln(5,"bpCombiListener Dragged MOVE orget: "+essTypes.caltostr(cbar.orget));


           newec=rollMS(cbar.orget,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged MOVE newec: "+essTypes.caltostr(newec));
         }

         else if (action==16) {
           essdeb.traceln(5,"bpCombiListener Dragged WRESIZE orgst: "+essTypes.caltostr(cbar.orgst));

           newsc=rollMS(cbar.orgst,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged WRESIZE newsc: "+essTypes.caltostr(newsc));

           // The start resize keeps the bar's current end as the fixed edge, and the width check
           // below measures against it.
           newec=cbar.endtime;
         } else if (action==2) {
           essdeb.traceln(5,"bpCombiListener Dragged ERESIZE orget: "+essTypes.caltostr(cbar.orget));
           newec=rollMS(cbar.orget,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged ERESIZE newec: "+essTypes.caltostr(newec));

           // The end resize likewise keeps the current start.
           newsc=cbar.starttime;
         }


         int nw=essDiagramPanel.this.getPixWidth(newsc,newec);
         essdeb.traceln(5,"bpCombiListener Dragged nw="+nw+" (essconst.DRW="+essconst.DRW+")");

         // a resize must not shrink the bar below the minimal width
         if ( nw < essconst.DRW &&
             !cbar.iswvor &&
              action != 1
         ) {
          essdeb.traceln(5,"bpCombiListener Dragged Do_Nothing");
         }
         else {
           if (action==1) {
             cbar.starttime=newsc;
             cbar.endtime=newec;
             essdeb.traceln(5,"bpCombiListener Dragged MOVE crow.name["+lbpn.dpn.rows.get(crow)+"]");
             // A move also renames the bar after the row it now sits in.
             cbar.setname((String)lbpn.dpn.rows.get(crow));
           }
           else if (action==16) {
             cbar.starttime=newsc;
           }
           else if (action==2) {
             cbar.endtime=newec;
           }
           essdeb.traceln(5,"bpCombiListener Dragged starttime: "+essTypes.caltostr(cbar.starttime));
           essdeb.traceln(5,"bpCombiListener Dragged   endtime: "+essTypes.caltostr(cbar.endtime));

           // Width, millisecond values and drawn parts are recomputed only after the new times are
           // in place.
           cbar.setwidth();
           cbar.setmills();
           cbar.recalcGraphicObjs(cbar);
         }

       newcbpoi=cbar.getBounds();
       scroll(scrollrec,scrollp,xjump,yjump,e,oldcbpoi,newcbpoi,false);
      }

      // shifts a copy of orgc by msdiff and rounds it to the given unit (at least seconds/minutes if disabled)
      private Calendar rollMS(Calendar orgc,long msdiff,int roundunit) {
        // Cloning keeps orgc unchanged so later steps can still start from the originals.
        Calendar newc=(Calendar) orgc.clone();
        newc.setTimeInMillis(newc.getTimeInMillis()+msdiff);

        // The passed unit is only ever raised. All calls here pass 60000, so neither branch
        // changes it and dragged times snap to whole minutes.
        if ( lbpn.dpn.nosec && roundunit < 60000 ) { roundunit=60000; } else if
          ( lbpn.dpn.nomilsec && roundunit < 1000 ) { roundunit=1000; }

        newc=lbpn.dpn.roundcal(newc,roundunit,false);
        return newc;
      }

      @Override
       public void mouseMoved(MouseEvent e) {

                Dimension bdim=null;
                int curcurs=Cursor.MOVE_CURSOR;
                int act=1;
                int hrw=essconst.DRW;

                Point p=null;
                Bar movebar=null;

          Component src=(Component)e.getSource();

          if (! (src instanceof Bar) ) {
            // As in mousePressed, a non-bar source is taken to be a child of the bar.
            movebar=(Bar)src.getParent();
          } else {
            movebar=(Bar)src;
          }


          essdeb.traceln(5,"bpCombiListener Moved src:"+essdeb.clname(src));

          // Bars without a record get no cursor change.
          if ( movebar==null ||
               movebar.record==null
              ) {
           stpoint=null;
           essdeb.traceln(3,"bpCombiListener Moved movebp_is_NULL");
           return;
          }

          p=e.getPoint();

          essdeb.traceln(4,"bpCombiListener Moved (mouse)p:"+p);
          p=SwingUtilities.convertPoint(src,p,movebar);

          bdim=movebar.getSize();

          essdeb.traceln(5,"bpCombiListener Moved (converted)p:"+p);
          essdeb.traceln(5,"bpCombiListener Moved bdim:"+bdim);
          // Same edge-band rule as in mousePressed: hrw shrinks to a third of the width, at least
          // 1, for bars narrower than three DRW.
          if (bdim.width<essconst.DRW*3) { hrw=Math.max(1,bdim.width/3); }

          // resize cursors near the bar edges, move cursor elsewhere
          if ( !movebar.iswvor &&
               bdim.width>hrw*3
              ) {
            if ( p.x>=0 && p.x<=hrw ) {
              essdeb.traceln(5,"bpCombiListener Moved acton=essconst.ACT_WRESIZE");
              curcurs=Cursor.W_RESIZE_CURSOR;
            }
            else if ( p.x>=(bdim.width-hrw) && p.x<=bdim.width) {
              essdeb.traceln(5,"bpCombiListener Moved acton=essconst.ACT_ERESIZE");
              curcurs=Cursor.E_RESIZE_CURSOR;
            }
          }

          setcursor(curcurs);

         return;
       }

       @Override
       public void mouseExited(MouseEvent e) {
         essdeb.traceln(5,"bpCombiListener Exited __START");
         // During a drag the cursor is left unchanged, so leaving the bar mid-drag keeps the move
         // or resize cursor.
         if (action==essconst.ACT_EMPTY) {
           setcursor(Cursor.DEFAULT_CURSOR);
         }
         return;
       }

    }
  }

  class DiagControlPanel extends JPanel {

    /**
     * Labels used in the control panel; they are right-aligned by default and are not focused by
     * clicking.
     */
    class dcpLabel extends JLabel {
      public dcpLabel() {
        super();
      }
      public dcpLabel(String text) {
        this(text,RIGHT);
      }
      public dcpLabel(String text,int alig) {
        super(text);
        setHorizontalAlignment(alig);
        setRequestFocusEnabled(false);
      }
    }

   /**
    * Diagram panel that this control panel belongs to.
    */
   essDiagramPanel ddpn=null;

   DiagDateField ffromdate=null;
   JTextField fselval=null;
   essComboBox fseltype=null;
   dcpLabel lselval=null;
   dcpLabel lseltype=null;
   dcpLabel lshmod=null;
   DiagDigitField finterval=null;
   essComboBox fintunit=null;
   essComboBox fshmod=null;
   dcpLabel linterval=null;
   DiagDigitField fraster=null;
   essComboBox frastunit=null;
   DiagDigitField fcolwid=null;
   dcpLabel lcolwid=null;
   dcpLabel lraster=null;
   JButton bdupdate=null;
   dcpLabel lrowh=null;
   DiagDigitField frowh=null;
   essComboBox rhst=null;
   public JButton bcpstate=null;
   JButton bdpdown=null;
   JButton bopdown=null;
   JButton bdpup=null;
   JButton bopup=null;
   JButton btoday=null;
   JCheckBox fscalein=null;
   /**
    * German display texts: time units from milliseconds up to years, fixed or variable mode,
    * control panel off or on, element or row height, and selection scope.
    */
   String cbitems[]={"Millesekunde(n)","Sekunde(n)","Minute(n)","Stunde(n)","Tag(e)","Woche(n)","Monat(e)","Jahr(e)"};
   String shmitems[]={"fix","variabel"};
   String actstr[]={"Kontroll-P. aus","Kontroll-P. ein"};
   String rowststr[]={"Elementh\u00f6he","Zeilenh\u00f6he"};
   String seltypestr[]={"Alles","Von au\u00dfen","Benutzerdefiniert"};
   boolean blockaction=true;
   String selValLastText="";
   JCheckBox fscrsynch=null;

  }
}
