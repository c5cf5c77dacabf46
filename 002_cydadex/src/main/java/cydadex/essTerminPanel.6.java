/*
 * Lays out calendar appointments as Swing panels, either in day columns or in a month grid of week
 * rows (showmod 3). DaysPanel holds the appointment list and the grid metrics. Each Termin is a
 * list of TerminPart panels: one per day in column view, one per week row in month view.
 * recalcGraphicObjs rebuilds those panels from starttime, endtime and the visible hour range.
 * TerminsHash pools detached Termin objects for reuse. A Termin needs setrecord and setDateSpan
 * before recalcGraphicObjs, because the layout reads the record's type and text and both times.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class essTerminPanel extends essTimePanel
{
  /**
   * Percentage scale for icons; the icon side is 14*scl/100, so 100 gives 14 px and 150 gives 21
   * px.
   */
  int scl=100;
  
  public DaysPanel dpn=null;
  public ToDoPanel todopn=null;
  /**
   * The value 3 selects the month layout in recalcGraphicObjs; any other value lays appointments
   * out in day columns.
   */
  public int showmod=1;
  /**
   * The value 1 shows the full day from hourstart to hourend; any other value shows only working
   * hours whstart to whend.
   */
  public int hourmod=0;
  
  class DaysPanel extends JPanel
  {
    essTerminPanel tpn=null;
    public rowHeaderPanel rowheader=null;
    /**
     * Holds the Termin objects currently shown; removeAllTerms dereferences it, so it must be set
     * before that call.
     */
    ArrayList terms=null;
    int colorindex=0;
    Color[] colors={Color.red,      Color.green,       Color.blue.darker(),
                    Color.cyan,     Color.magenta,     Color.orange,
                    Color.red.darker(),  Color.green.darker(),  Color.cyan.darker(),
                    Color.magenta.darker(),  Color.orange.darker(),  Color.red.darker().darker(),
                    Color.blue.darker().darker(),         Color.green.darker().darker()};
    
    float hourh=30.0f;              //Hoehe einer Stunde
    int daywidth=30;                //Breite eines Tages
    int hourstart=0;                //Erste Stunde des Tages
    int hourend=24;                 //Letzte Stunde des Tages
    public int whstart=8;           //Zeitlicher Beginn der Arbeitszeit
    public int whend=17;            //Zeitliches Ende der Arbeitszeit
    int fonth=20;                   //Font-Hoehe

    
    /**
     * Increments before reading, so the first call returns colors[1], and colors[0] is returned
     * only after wrapping past the last index.
     */
    private Color getnextcolor()
    {
      colorindex++;
      if(colorindex>=colors.length)
        colorindex=0;
      return colors[colorindex];
    }
    
    /**
     * Each Termin is first detached from its containers and has its record cleared; only then is
     * the list emptied, so no panel stays on screen without an owning Termin.
     */
    public void removeAllTerms()
    {
      essdeb.traceln(9,"DaysPanel removeAllTerms __START");
      Termin termin=null;
      for(int i=0;i<terms.size();i++)
      {
        termin=(Termin)terms.get(i);
        termin.toremove();
      }
      if(terms.size()>0)
      {
        terms.clear();
      }        
    }
    
    /**
     * Pool of unused Termin objects: anything added is detached from the display, and getterm
     * hands one back or creates a new one.
     */
    class TerminsHash extends ArrayList
    {
      essTerminPanel tpn=null;
      DaysPanel hdpn=null;
      
      public TerminsHash(essTerminPanel termpn,int size)
      {
        super(size);
        tpn=termpn;
        // hdpn is fixed at construction; getterm reads tpn.dpn afresh, so a later change of dpn
        // affects new Termins only.
        hdpn=tpn.dpn;
      }
      /**
       * Every add goes through addterm, so a pooled Termin never keeps panels on screen.
       */
      public boolean add(Object obj)
      {
        addterm((Termin)obj);
        return true;
      }
      public void addterm(Termin term)
      {
        super.add(term);
        term.toremove();
      }
      /**
       * Takes the oldest pooled entry (index 0); on an empty pool it builds a new Termin bound to
       * the current DaysPanel.
       */
      public Termin getterm()
      {
        Termin term=null;
        
        essdeb.traceln(9,"TerminsHash getterm size="+size());
        if(size()!=0)
          term=(Termin)remove(0);
        else
          term=new Termin(tpn.dpn);
        
        return term;
      }      
    }
    
    /**
     * One appointment, stored as the list of TerminPart panels that draw it across days or week
     * rows.
     */
    class Termin extends ArrayList implements ImageOwner
    {
      public         Calendar orgst=null;
      public         Calendar orget=null;
      public         Calendar starttime=null;
      public         Calendar endtime=null;
      DaysPanel      tdpn=null;
      Object         record=null;
      Color          bgc=null;
      ImageIcon      stateicon=null;
      ImageIcon      typeicon=null;
      
      public Termin(DaysPanel dp)
      {
        super(5);
        tdpn=dp;
      }
      
      /**
       * A colour that is empty, fails to convert or is black falls back to the panel's tdefbgc.
       */
      public void setrecord(String[] rec)
      {
        int tmp=0;
        record=rec;
        bgc=null;
        if(rec[8].length()>0)
          bgc=essTypes.hexToColor(rec[8]);
        if(bgc==null || bgc.equals(Color.black))
          bgc=tdpn.tpn.tdefbgc;
        essdeb.traceln(9,"Termin setrecord bgc:"+bgc);
        
        //Initialize
        intitIcon(false);
      }

      /**
       * forse is passed through to essTypes.iconFromHash; this Termin is passed as the ImageOwner
       * for the loaded image.
       */
      private void intitIcon(boolean forse)
      {
        int tmp=0;
        //Icon laden, skalieren
        if(((String[])record)[7].length()>0)
        {
          // The size scales with scl: at scl 100 the icon is 14x14.
          tmp=14*tdpn.tpn.scl/100;
          stateicon=essTypes.iconFromHash(
                         tdpn.tpn.frm,
                         ((String[])record)[7],
                         this,
                         true,
                         forse);
          stateicon=essTypes.scaleImage(
                        stateicon,
                        new Dimension(tmp,tmp),
                        true);
        }
        else
          stateicon=null;
        essdeb.traceln(9,"Termin intitIcon stateicon["+((String[])record)[7]+"]:"+stateicon);

        if(!((String[])record)[1].equals("ToDo"))
        {
          tmp=14*tdpn.tpn.scl/100;
          if(((String[])record)[9].length()>0)
          {
            typeicon=essTypes.iconFromHash(
                           tdpn.tpn.frm,
                           ((String[])record)[9],
                           this,
                           true,
                           forse);
            typeicon=essTypes.scaleImage(
                          typeicon,
                          new Dimension(tmp,tmp),
                          true);
          }
          essdeb.traceln(9,"Termin intitIcon typeicon["+((String[])record)[9]+"]:"+typeicon);
        }
      }      
      
      /**
       * Icons are reloaded on the Termin first, because each TerminPart's seticons runs after
       * that.
       */
      public void seticon(boolean forse)
      {
        intitIcon(forse);

        //Jedes item nochmal die Icons berechnen lassen
        for(int i=0;i<size();i++)
          ((TerminPart)get(i)).seticons();
      }
      
      /**
       * Full teardown: record becomes null and, since no part is exempt, every panel is detached
       * and the list emptied.
       */
      public void toremove()
      {
        record=null;
        toremove(null);
      }
      
      /**
       * Removes every part from its parent container except drgp, which stays attached and becomes
       * the only entry (index 0). recalcGraphicObjs then reuses it as the first segment.
       */
      public void toremove(TerminPart drgp)
      {
        essdeb.traceln(9,"Termin toremove __START");
        int drgind=-1;
        TerminPart part=null;
        Container parent=null;
        
        //erzeugte Panels loeschen
        essdeb.traceln(9,"Termin toremove size="+size());
        for(int i=0;i<size();i++)
        {
          essdeb.traceln(9,"Termin toremove i="+i);
          part=getat(i);
          if(part==drgp)
          {
            drgind=i;
            essdeb.traceln(9,"Termin toremove i="+i+" continue");
            continue;
          }
          parent=part.getParent();
          if(parent!=null)
          {
            parent.remove(part);
            essdeb.traceln(9,"Termin toremove i="+i+" removed");
          }
        }
        clear();
        if(drgp!=null)
          add(drgp);
        essdeb.traceln(9,"Termin toremove __END");
      }
      
      /**
       * Adds the parts in list order to cont; parts that already have a parent are re-added by
       * Container.add.
       */
      public void toadd(Container cont)
      {
        Component comp=null;
        //erzeugte Panels anmelden
        for(int i=0;i<size();i++)
        {
          comp=getat(i);
          cont.add(comp);
        }
      }
      
      public void setcolorT(java.awt.Color c)
      {
        for(int i=0;i<size();i++)
          getat(i).setborder(c);
      }
      
      public void setfontT(java.awt.Font f)
      {
        for(int i=0;i<size();i++)
          getat(i).setfontP(f);
      }
      
      public void recalcGraphicObjs()
      {
        recalcGraphicObjs(false,null);
      }
      
      public void recalcGraphicObjs(boolean toadd,TerminPart dragp)
      {
        essdeb.traceln(3,"Termin recalcGraphicObjs __START(toadd="+toadd+")");
        int i=0;
        int dayoffset=0;
        int hoffset=0;
        int moffset=0;
        int hlen=0;
        int mlen=0;
        int psize=0,hstart=0,hend=0,hcount=0,termsize=1,daylen=1;
        int wkoffset=0; //offset in weeks
        int wdoffset=0; //offset in days of current week
        int wdlen=0;
        float hw=0;
        int correction=0;
        ArrayList oldrecs=new ArrayList();
        Rectangle oldrec=null;
        Rectangle dragprec=null;
        TerminPart termpart=null;
        Rectangle rec=new Rectangle();
        // In month mode a part spans days horizontally within one week row; in column mode each
        // part is one day column, sized vertically by hours.
        boolean ismonthmod=(tdpn.tpn.showmod==3);
        
        essdeb.traceln(9,"Termin recalcGraphicObjs is_SM_MONTH="+ismonthmod);
        //Anz. Tage für gesamten Eintrag
        daylen = tdpn.recalcDaysSpan(starttime,endtime)+1;
        //Umbrechen ?
        if(ismonthmod)
          termsize = tdpn.recalcWeeksSpan(starttime,endtime)+1;
        else
        {
          // In column mode there is one part per day. When a multi-day entry ends exactly at
          // 00:00, correction drops that last day from the total passed to settextP; Mon 10:00 to
          // Wed 00:00 makes three parts but reports a total of two.
          termsize = daylen;
          if(termsize>1)
          {
            if(endtime!=null && endtime.get(Calendar.HOUR_OF_DAY)==0 && endtime.get(Calendar.MINUTE)==0)
              correction=1;
          }
        }
        
        //Alle Tagesstunden anzeigen ?
        if(DaysPanel.this.tpn.hourmod==1)
        {
          hstart  = tdpn.hourstart;
          hend    = tdpn.hourend;
        }
        else
        {
          hstart  = DaysPanel.this.whstart;
          hend    = DaysPanel.this.whend;
        }
        // With working hours 8 to 17, hcount is 9 visible hours.
        hcount  = hend-hstart;
        essdeb.traceln(3,"Termin recalcGraphicObjs hcount="+hcount);
        essdeb.traceln(3,"Termin recalcGraphicObjs termsize="+termsize);
        essdeb.traceln(3,"Termin recalcGraphicObjs hstart="+hstart);
        
        // Bounds are saved before toremove detaches the parts, so old positions can be compared
        // per index while dragging.
        if(dragp!=null)
        {
          dragprec = (dragp!=null?dragp.getBounds():null);
          for(i=0;i<size();i++)
            oldrecs.add(getat(i).getBounds());
        }
        
        // After the following toremove the list is empty, or holds only dragp; so in the loop
        // below every index beyond 0, and index 0 when not dragging, creates a new part.
        essdeb.traceln(3,"Termin recalcGraphicObjs size="+size()+" oldrecs.size="+oldrecs.size());
        //Bisher erzeugten Panels loeschen
        toremove(dragp);
        
        //Panels neu erzeugen oder holen
        for(i=0;i<termsize;i++)
        {
          essdeb.traceln(9,"Termin recalcGraphicObjs TERMIN_PART i="+i);
          mlen=hlen=wdlen=moffset=hoffset=wdoffset=0;
          
          psize=size();
          
          if(i==psize)
          {
            essdeb.traceln(3,"Termin recalcGraphicObjs TERMIN_PART i="+i+" NEW");
            termpart=new TerminPart(this);
            add(termpart);
            if(toadd)
            {
              //Termin "ToDo" wird in der ToDo-Zeile angezeigt
              if(((String[])record)[1].equals("ToDo"))
                tdpn.tpn.todopn.add(termpart,0);
              else
                tdpn.add(termpart,0);
            }
            // A continuation part copies the border of the previous segment so all segments look
            // alike.
            if(i-1>=0)
              termpart.setBorder(getat(i-1).getBorder());
          }
          else
          {
            // Reached only for the retained dragged part at index 0.
            termpart=getat(i);
            essdeb.traceln(3,"Termin recalcGraphicObjs TERMIN_PART i="+i+" OLD parent="+(termpart.getParent()!=null));
          }
          
          //Offsets und Laengen berechnen
          if(i==0)
          {
            // Offsets are measured from stacal, the first shown day: days for column mode, weeks
            // and weekday for month mode, and start hour relative to hstart.
            dayoffset   = tdpn.recalcDaysSpan(DaysPanel.this.tpn.stacal,starttime);
            essdeb.traceln(9,"Termin recalcGraphicObjs dayoffset="+dayoffset);
            hoffset     = starttime.get(Calendar.HOUR_OF_DAY) - hstart;
            moffset     = starttime.get(Calendar.MINUTE);
            wkoffset    = tdpn.recalcWeeksSpan(DaysPanel.this.tpn.stacal,starttime);
            wdoffset    = tdpn.getDayWeekOffs(starttime);
          }
          else
          {
            // Each later segment begins on the next day or the next week row, at its very start.
            dayoffset++;
            wkoffset++;
            wdoffset=hoffset=moffset=0;
          }
          essdeb.traceln(3,"Termin recalcGraphicObjs dayoffset="+dayoffset+", hoffset="+hoffset+", moffset="+moffset);
          essdeb.traceln(3,"Termin recalcGraphicObjs wkoffset="+wkoffset+", wdoffset="+wdoffset);
          
          // A start before the shown range gives a negative weekday offset; the row then starts at
          // its first day.
          if(ismonthmod && wdoffset<0)
            wdoffset=0;
          
          essdeb.traceln(3,"Termin recalcGraphicObjs new_houroffset="+hoffset);
          essdeb.traceln(3,"Termin recalcGraphicObjs hend="+hend);
          essdeb.traceln(3,"Termin recalcGraphicObjs new_weekdayoffs="+wdoffset);
          
          // Stays -1 only when a single-segment entry has no endtime.
          hlen = -1;
          if(i==0)
          {
            //pruefen, ob Ereignis nur an einem Tag
            if(termsize==1)
            {
              if(endtime!=null)
              {
                // Single-segment entry: hours run from start to end hour, and end minutes are
                // added here; start minutes are subtracted later.
                hlen=endtime.get(Calendar.HOUR_OF_DAY)  - starttime.get(Calendar.HOUR_OF_DAY);
                essdeb.traceln(3,"Termin recalcGraphicObjs dayoffsetr="+dayoffset+", hlen="+hlen);
                mlen=endtime.get(Calendar.MINUTE);
                if(ismonthmod)
                {
                  essdeb.traceln(3,"Termin recalcGraphicObjs _1");
                  // In month mode a one-row entry covers daylen-1 further days, e.g. Tue to Thu
                  // gives 2.
                  wdlen=daylen-1;
                }
                else
                {
                  if((hoffset+hlen)>=hend)
                  {
                    essdeb.traceln(3,"Termin recalcGraphicObjs _2");
                    hlen=hend-hoffset;
                    mlen=0;
                  }
                }
              }
            }
            else
            {
              // The first of several segments runs to the end of the visible day, and in month
              // mode to the end of the week: starting on weekday offset 2 leaves wdlen 4.
              hlen=hcount-hoffset;
              mlen=0;
              wdlen=7-wdoffset-1;
            }
          }
          else
          {
            if(termsize==i+1)
            {
              if(endtime!=null)
              {
                // The last segment runs from the top of the day to the end time, clipped at
                // hcount; in month mode it ends on the end's weekday.
                hlen=endtime.get(Calendar.HOUR_OF_DAY) - hstart;
                mlen=endtime.get(Calendar.MINUTE);
                if((hoffset+hlen)>=hcount)
                {
                  hlen=hcount-hoffset;
                  mlen=0;
                }
                wdlen=tdpn.getDayWeekOffs(endtime);
              }
            }
            else
            {
              // Middle segments fill a whole day in column mode, or a whole 7-day row with no
              // extra hours in month mode.
              if(ismonthmod)
                hlen=0;
              else
                hlen=hcount;
              mlen=0;
              wdlen=7;
            }
          }  
          essdeb.traceln(3,"Termin recalcGraphicObjs hlen="+hlen+", mlen="+mlen);
          essdeb.traceln(3,"Termin recalcGraphicObjs wdlen="+wdlen);
          
          if(dragp!=null)
          {
            if(i<oldrecs.size())
              oldrec=(Rectangle)oldrecs.get(i);
            else
              oldrec=null;
          }
          
          if(ismonthmod)
          {
            // Pixels per hour inside one day cell; a 30 px day and 9 hours give about 3.33 px.
            hw=(float)tdpn.daywidth/(float)hcount;
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH hw="+hw);
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH x wdoffset("+wdoffset+")*tdpn.daywidth("+tdpn.daywidth+")="+wdoffset*tdpn.daywidth);
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH x hoffset("+hoffset+")*hw("+hw+")="+hoffset*hw);
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH x (moffset("+moffset+")*hw)/60="+(int)(moffset*hw)/60);
            // Hours are clipped to the visible day; a start before hstart shortens hlen and then
            // draws from the cell's left edge.
            if(hlen+hoffset>=hcount)
            {
              if(hoffset<0)
                hlen=hcount;
              else
                hlen=hcount-hoffset;
              mlen=0;
            }
            else if(hoffset<0)
              hlen+=hoffset;
            if(hoffset<0)
            {
              hoffset=0;
              moffset=0;
            }
            // x is the day cell plus the fraction of the day already passed: weekday 2, 1 h 30 min
            // into a 9-hour day at 30 px gives 60+3+1=64.
            rec.x=wdoffset*tdpn.daywidth + (int)(hoffset*hw)+(int)(moffset*hw)/60;
            rec.y=(int)(wkoffset*tdpn.hourh);
            
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH w wdlen("+wdlen+")*tdpn.daywidth("+tdpn.daywidth+")="+wdlen*tdpn.daywidth);
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH w hlen("+hlen+")*hw="+hlen*hw);
            essdeb.traceln(3,"Termin recalcGraphicObjs MONTH w (mlen("+mlen+")-moffset("+moffset+"))/60="+(float)(mlen-moffset)*hw/60.0f);
            
            mlen-=moffset;
            rec.width= wdlen*tdpn.daywidth + (int)(hlen*hw) + (int)(mlen*hw/60.0);
            
            // In month mode each week row is hourh tall, and the bar is fonth shorter than that:
            // with 30 and 20 it is 10 px.
            rec.height=(int)(tdpn.hourh-tdpn.fonth);
            // A bar narrower than 12 px is widened to 12, except an empty continuation segment,
            // which gets width 0.
            if(rec.width<12)
            {
              if(termsize!=1 && wdlen==0 && mlen==0)
                rec.width=0;
              else
                rec.width=12;
            }
            if(dragprec!=null)
            {
              rec.height=dragprec.height;
              if(oldrec!=null)
              {
                essdeb.traceln(3,"Termin recalcGraphicObjs MONTH dragp==termpart["+i+"]");
                essdeb.traceln(3,"Termin recalcGraphicObjs MONTH rec.y="+rec.y+" oldrec.y="+oldrec.y+" next_y="+(rec.y+tdpn.hourh));
                // While dragging, the part keeps its old y if that y still lies inside the same
                // week row's bar area.
                if(oldrec.y>rec.y && oldrec.y<rec.y+tdpn.hourh-tdpn.fonth)
                {
                  essdeb.traceln(3,"Termin recalcGraphicObjs MONTH oldrec rec.y from oldrec.y");
                  rec.y=oldrec.y;
                }
              }
            }
          }
          else
          {
            // Column mode: each day is daywidth wide, with dayoffset counted from the first shown
            // day.
            rec.x=dayoffset*tdpn.daywidth;
            essdeb.traceln(3,"Termin recalcGraphicObjs WEEK tdpn.daywidth="+tdpn.daywidth);
            if(((String[])record)[1].equals("ToDo"))
            {
              essdeb.traceln(3,"Termin recalcGraphiClickedcObjs WEEK ToDo");
              rec.x+=tdpn.rowheader.getWidth()+2;
              rec.y=0;
              if(dragprec!=null)
              {
                rec.height=dragprec.height;
              }
              else
              {
                rec.height=tdpn.tpn.todopn.getHeight();
              }
              rec.width=tdpn.daywidth;
              essdeb.traceln(3,"Termin recalcGraphicObjs WEEK ToDo rec:"+rec);
            }
            else
            {
              essdeb.traceln(3,"Termin recalcGraphicObjs WEEK Termin_DEFAULT");
              mlen-=moffset;
              // A single-segment entry with zero length is drawn as 15 minutes long.
              if(hlen==0 && mlen==0 && termsize==1)
                mlen+=15;
              // With hourh 30 and hstart 8, 9:30 to 11:00 gives hoffset 1 and moffset 30, so y=45;
              // hlen 2 and mlen -30 give height 60-15=45.
              rec.y=(int)((hoffset*tdpn.hourh)+((moffset*tdpn.hourh/60)));
              essdeb.traceln(3,"Termin recalcGraphicObjs WEEK tdpn.hourh="+tdpn.hourh);
              rec.height=(int)((hlen*tdpn.hourh)+((mlen*tdpn.hourh/60)));
              essdeb.traceln(3,"Termin recalcGraphicObjs WEEK rec:"+rec);
              // Negative heights are cut to 0; non-zero heights under 12 are raised to 12.
              if(rec.height<0)
                rec.height=0;
              else if(rec.height==0 && termsize>1 && mlen==0)
                rec.height=0;
              else if(rec.height<12)
                rec.height=12;
              
              // A block that starts above the visible hours but reaches into them is cut at the
              // top edge.
              if(rec.y<0 && rec.y+rec.height>0)
              {
                rec.height+=rec.y;
                rec.y=0;
              }
              
              if(dragprec!=null)
              {
                rec.width=dragprec.width;
                if(oldrec!=null)
                {
                  essdeb.traceln(3,"Termin recalcGraphicObjs WEEK dragp==termpart["+i+"]");
                  essdeb.traceln(3,"Termin recalcGraphicObjs WEEK rec.x="+rec.x+" oldrec.x="+oldrec.x+" next_day_x="+(rec.x+tdpn.daywidth));
                  // While dragging, the part keeps its old x if that x still lies within the same
                  // day column.
                  if(oldrec.x>rec.x && oldrec.x<rec.x+tdpn.daywidth)
                  {
                    essdeb.traceln(3,"Termin recalcGraphicObjs WEEK dragp==termpart rec.x from oldrec.x");
                    rec.x=oldrec.x;
                  }
                }
              }
              else
                rec.width=tdpn.daywidth;
            }
          }
          essdeb.traceln(3,"Termin recalcGraphicObjs record="+record+", essconst.NOTET="+(record!=null?((String[])record)[6]:"NULL"));
          
          termpart.setboundsP(rec);
          termpart.setfontP(tdpn.tpn.font);
          // The label gets the record text, the 1-based segment number and the total segment count
          // minus the midnight correction.
          termpart.settextP(((String[])record)[6],
                             i+1,
                             termsize-correction);
          termpart.invalidate();
          termpart.repaint();
          essdeb.traceln(3,"Termin recalcGraphicObjs ("+i+") termin_rec:"+rec);
        }
      }
      
      /**
       * Empty end date and time mean the end equals the start; equal start and end then add 30
       * minutes, so every entry has a length.
       */
      public void setDateSpan(String sd,String st, String ed, String et)
      {
        starttime   = settime((Calendar)tdpn.tpn.currcal.clone(),sd,st,true);
        if(ed.length()==0  && et.length()==0 )
        {
          if(starttime!=null)
            endtime = (Calendar)starttime.clone();
        }
        else
          endtime = settime((Calendar)starttime.clone(),ed,et,false);
        if(endtime!=null && starttime.equals(endtime))
          endtime.add(Calendar.MINUTE,30);
      }
      
      public Calendar settime(Calendar tcal, String day, String time,boolean isstart)
      {
        // The date comes from essTypes.stringToCalendar, so the tcal argument's value is not used;
        // the time is then applied by parseTime.
        tcal=essTypes.stringToCalendar(tdpn.tpn.frm,tdpn.tpn.currcal,tdpn.tpn.essformat,day);
        return parseTime(tcal,time,tdpn.tpn.frm.mpan.par.mtimemod,isstart);
      }
      
      /**
       * Parses "H:MM" with an optional "pm" after the two minute digits: "1:15pm" gives 13:15.
       * Empty or colon-less text gives 0:00 for a start and hour 24 for an end.
       */
      public Calendar parseTime(Calendar c, String text, boolean timemod, boolean isstart)
      {
        Calendar cal = null;
        String tmp = null;
        int ind=0;
        int hrs=isstart?0:24;
        int min=0;
                
        if(text.length()>0)
        {
          try
          {
            ind=text.indexOf(':');
            if(ind!=-1)
            {
              hrs = Integer.parseInt(text.substring(0,ind));
              // Minutes are exactly the two characters after the colon; anything after them is
              // only checked for "pm".
              min = Integer.parseInt(text.substring(ind+1,ind+3));
              if(text.length()>ind+2)
              {
                tmp=text.substring(ind+3);
                if(tmp.equals("pm"))
                  hrs+=12;
              }
            }
          }
          catch(Exception ex)
          {
            // On a parse failure, values already parsed are kept: a bad minute part leaves the
            // parsed hour with minute 0.
            essdeb.traceln(3,"Termin parseTime EXCEPTION "+ex);
          }
        }
        // The result is always a new Calendar with seconds and milliseconds zeroed, so the
        // caller's c is not changed.
        if(c==null)
          cal = tdpn.tpn.getinstance();
        else
          cal=(Calendar)c.clone();
        cal.set(Calendar.HOUR_OF_DAY,hrs);
        cal.set(Calendar.MINUTE,min);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        return cal;
      }      
      
      /**
       * Throws on an empty Termin, because index -1 is passed to getat.
       */
      private TerminPart getlastvisible()
      {
        return getat(size()-1);        
      }
      
      /**
       * Casts without checking: the list holds only TerminPart panels.
       */
      public TerminPart getat(int ind)
      {
        return ((TerminPart)get(ind));
      }
    }
  }
}
