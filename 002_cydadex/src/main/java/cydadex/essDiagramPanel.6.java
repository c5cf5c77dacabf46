/*
 * Draws the time-axis headers of a diagram: a two-band column header with calendar labels, and a
 * row header with row names. Each band is built from the panel's start calendar `stacal` by
 * repeatedly rounding and advancing a copy and converting it to a pixel offset with `getPixWidth`.
 * `rastunit`, `raster` and `interunit` select the calendar units, and `scl` scales the row
 * heights. The row header builds pixel ranges when the mouse enters and uses them on mouse moves
 * to choose the tooltip text.
 */
package cydadex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Calendar;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class essDiagramPanel extends essTimePanel
{
   /**
    * Percentage scale applied to row heights, as in `height*scl/100`; at 100 rows keep their
    * nominal `DiagRow.height`.
    */
   int scl=100;

   /**
    * Unit code used for tooltips over the upper header band; 700000001 is the month code handled
    * in the column-header switch.
    */
   public int interunit=700000001;
   public float raster=1;
   /**
    * Lower-band unit in milliseconds (86400000 is one day); `raster` is the multiple of this unit
    * between lower-band column lines.
    */
   public int rastunit=86400000;

   /** Rows reference */
   DiagrammRows rows=null;

   /**
    * One diagram row: its name and an unscaled pixel height that the row headers multiply by
    * `scl/100`.
    */
   class DiagRow
   {
     int height=24;
     Object name="";
     /** Constructor... */
     public DiagRow(Object obj)
     {
       name=obj;
     }
     /**
      * Compares obj to internal objects
      * @param newobj
      * @return True, when equal, else False
      */
     public boolean equals(Object newobj)
     {
       // A row equals a String with the same name, or another DiagRow whose name is equal; any
       // other type is unequal.
       if (newobj instanceof String)   return name.equals(newobj);
       if (newobj instanceof DiagRow)  return name.equals(((DiagRow)newobj).name);
       return false;
     }
   }
   
   /**
    * Holds the panel size `currd`, which bounds how far the headers draw, and `rowcount`, which
    * bounds how many rows the row header reads.
    */
   class BarsPanel extends JPanel
   {
     essDiagramPanel dpn=null;
     /** Panel current size... */
     Dimension currd=new Dimension(10,10);
     /** Default: Row count... */
     int rowcount=0;
     int y;
     int x;

     //Column Header 
     class bpnColumnHeaderPanel extends JPanel
     {
       BarsPanel barspn=null;
       essDiagramPanel hdpn=null;
       Calendar hptoday=null;
       Point mloc=new Point();
       public bpnColumnHeaderPanel(BarsPanel dp)
       {
         barspn=dp;
         hdpn=dp.dpn;
         setBackground(Color.white);
         setBorder(BorderFactory.createLineBorder(Color.black));
         hptoday=dpn.getinstance();
         // A non-null tooltip text registers the panel with Swing's tooltip manager, so the
         // overridden `getToolTipText` is called; the literal itself is never shown while a
         // calendar can be found.
         setToolTipText("xxxx");
         //
         addMouseMotionListener(new MouseMotionAdapter()
         {
           public void mouseMoved(MouseEvent e)
           {
             if(e!=null)
             {
               // The last mouse position, which `getToolTipText` uses to pick both the time and
               // the band.
               mloc=e.getPoint();
             }
           }
         });
       }
       
       /**
        * Paint working state kept in fields; every paint resets it first, so no value carries over
        * between paints.
        */
       int i,j,x,y,dsw,dsy,dofw=0,sg;
       int rollvalue,rollconst,roundval,getconst,halfh,switchval,lastx,colw;
       Dimension d=null;
       String daystr=null;
       Font font=null;
       FontMetrics fm=null;
       Calendar tmpcal=null,lastcal=null;
       Rectangle clip=null;
       boolean fondmodfied,nocheck;
       public void paintComponent(Graphics g)
       {
         super.paintComponent(g);
         d=getSize();
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent   this.locat: "+getLocation());
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent   this.prefs: "+getPreferredSize());
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent    this.size: "+d);
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent barspn.currd: "+barspn.currd);
         sg=y=x=i=j=colw=lastx=switchval=getconst=roundval=rollconst=rollvalue=dofw=dsw=0;
         daystr=null;
         g.setFont(getFont());
         font=g.getFont();
         fm=getFontMetrics(font);
         lastcal=tmpcal=null;
         clip=getVisibleRect();
         // The header is split at `halfh`; `dsy` is the text baseline of the upper band. For
         // example, height 40 and descent 4 give `halfh=20` and `dsy=15`.
         halfh=d.height/2;
         fondmodfied=nocheck=false;
         dsy=halfh-fm.getDescent()-1;
         essdeb.traceln(9,"bpnColumnHeaderPanel paintComponent fm.getHeight()="+fm.getHeight()+", dsy="+dsy);
  
         //
         g.setColor(Color.black);
         g.drawLine(0,halfh,barspn.currd.width,halfh); //obere linie
         // Pass 0 draws the upper, coarser band and pass 1 the lower `rastunit` band; each pass
         // moves `y` and `dsy` down by `halfh` at its end.
         for(i=0;i<2;i++) //2 runden...
         {
           x=lastx=0;
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") *************");
           if(i==0) //runde
           {
             // For the upper band, rounding and stepping use the unit that `getUnitPlus` returns
             // for `rastunit`, stepped one whole unit per column.
             roundval=switchval=hdpn.getUnitPlus(hdpn.rastunit,1);
           }
           else
           {
             roundval=hdpn.rastunit;
             switchval=hdpn.rastunit;
           }
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") switchval="+essTypes.untostr(switchval)+", roundval="+essTypes.untostr(roundval));
           // unit codes: milliseconds per unit, 700000001=month, 700000002=year
           switch(switchval) //roll
           {
             case 1:          rollconst=Calendar.MILLISECOND;   getconst=Calendar.MILLISECOND;        break;
             case 1000:       rollconst=Calendar.SECOND;        getconst=Calendar.SECOND;             break;
             case 60000:      rollconst=Calendar.MINUTE;        getconst=Calendar.MINUTE;             break;
             case 3600000:    rollconst=Calendar.HOUR_OF_DAY;   getconst=Calendar.HOUR_OF_DAY;        break;
             case 604800000:  rollconst=Calendar.WEEK_OF_YEAR;  getconst=Calendar.WEEK_OF_YEAR;       break;
             case 700000001:  rollconst=Calendar.MONTH;         getconst=Calendar.MONTH;              break;
             case 700000002:  rollconst=Calendar.YEAR;          getconst=Calendar.YEAR;               break;
             // Any code not listed, including the day value 86400000, steps by DAY_OF_YEAR but
             // labels with DAY_OF_MONTH.
             default:         rollconst=Calendar.DAY_OF_YEAR;   getconst=Calendar.DAY_OF_MONTH;       break;
           }
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") rollconst="+rollconst+", getconst="+getconst);
           //
           for(j=0;x<barspn.currd.width;j++)
           {
             // Each column starts from a copy of `stacal`, so the rounding and `add` below leave
             // the origin unchanged for `getPixWidth`.
             tmpcal=(Calendar)hdpn.stacal.clone();
             if(i==0) //runde
             {
               rollvalue=j;//full
             }
             else
             {
               // Lower-band step: with `raster=2`, column `j=3` is 6 units from the rounded start;
               // a fractional raster is truncated per column.
               rollvalue=(int)(hdpn.raster*j);//calc raster
             }
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rollvalue="+rollvalue);
             
             // Runden zum Calendar
             tmpcal=hdpn.roundcal(tmpcal,roundval,false);
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rounded tmpcal["+essTypes.caltostr(tmpcal)+"]");
             
             // to next col. Calendar value
             tmpcal.add(rollconst,rollvalue);
             
             //
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rolled tmpcal["+essTypes.caltostr(tmpcal)+"]");
             g.setColor(Color.black);
             lastx=x; //save
             // `x` is this boundary's pixel offset from the start; the previous boundary `lastx`
             // and this one enclose the column labelled with `lastcal`.
             x=hdpn.getPixWidth(hdpn.stacal,tmpcal);
             if(x>barspn.currd.width)
             {
               x=barspn.currd.width;
               // Clamping to the width ends the column loop after this column, and `nocheck` keeps
               // this possibly narrow last column from driving the font choice.
               nocheck=true;//nochange
             }
             g.drawLine(x,y,x,y+halfh);//vert linie
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] x="+x+", lastx="+lastx);
             //
             if ( j > 0 ) //erster Durchlauf wird uebersprungen...
             {
               // Column `j` spans from boundary `j-1` to boundary `j`, so the first boundary only
               // draws a line and stores `lastcal`.
               if(lastcal==null) daystr="LEER";
               else
               {
                 if(i==0) //runde
                 {
                   daystr=hdpn.getRoundCalStr(lastcal,switchval);
                 }
                 else
                 {
                   // Calendar.MONTH is zero-based, so one is added to print months as 1 to 12.
                   daystr=String.valueOf(lastcal.get(getconst)+(getconst==Calendar.MONTH?1:0));
                 }
               }
               //
               colw=x-lastx;
               //
               // Mit anderer Schrift probieren
               if(!fondmodfied && !nocheck) //beim ersten Durchlauf...
               {
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT");
                 Font f=g.getFont();
                 FontMetrics tmpfm=null;
                 String teststr=null;
                 int testw=0;
                 int fs=f.getSize();
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT fs="+fs);
                 if(i==0) //runde
                 {
                   teststr=daystr;
                 }
                 else //uebergeordnet
                 {
                   // The test strings stand for the widest lower-band label: three digits for
                   // milliseconds, four for years, two otherwise.
                   if(switchval==1) teststr="999";
                   else if(switchval==700000002) teststr="2999";
                   else teststr="99";
                 }
                 //
                 for(int l=fs;l>=7;l--)
                 {
                   // Font size steps down from the current size to 7 until the test string fits in
                   // `colw-1`. If nothing fits, the font stays unchanged. `fm` is switched as well
                   // so that later widths measure the font actually drawn.
                   f=f.deriveFont((float)l);
                   tmpfm=getFontMetrics(f);
                   testw=tmpfm.stringWidth(teststr);
                   if(testw<(colw-1))
                   {
                     g.setFont(f);
                     fm=tmpfm; //da g.drawstring jetzt diese Schrift hat
                     essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT NEW:"+f);
                     break;
                   }
                 }
                 // Font fitting runs once per band, on its first labelled unclamped column; later
                 // columns reuse the chosen font.
                 fondmodfied=true; //damit es nicjt noch mal ausgeführt wird
               }
               // Plot only, if that col. hast more width the string it self...
               dsw=fm.stringWidth(daystr);
               // A label no narrower than its column is skipped rather than drawn over its
               // neighbours.
               if(dsw<colw)
               {
                 // Centring: `colw=50` and `dsw=20` give `sg=15`, so the text starts 15 pixels
                 // right of `lastx`.
                 sg=(colw/2)-(dsw/2); //center
                 // Now Holiday check
                 if((switchval==86400000))
                 {
                   // Day-band colours have precedence: Sunday first, then today, then a holiday
                   // found by `fhc`, otherwise black.
                   dofw=lastcal.get(Calendar.DAY_OF_WEEK);
                   if(dofw==Calendar.SUNDAY) g.setColor(Color.red.darker());
                   else if(  lastcal.get(Calendar.DAY_OF_YEAR)==hptoday.get(Calendar.DAY_OF_YEAR)
                          && lastcal.get(Calendar.YEAR)==hptoday.get(Calendar.YEAR))    g.setColor(Color.green.darker());
                   else if(hdpn.frm.fhc.isHoliday(hdpn.frm,lastcal)!=null)              g.setColor(Color.magenta.darker());
                   else                                                              g.setColor(Color.black);
                 }
                 g.drawString(daystr,lastx+sg,dsy);
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] str_pos["+(lastx+sg)+","+dsy+"], daystr["+daystr+"]");
               }
             }
             //last cal...
             lastcal=tmpcal; // last date
             //ende...
             if(x>(clip.width+clip.x))
             {
               // Columns beyond the visible rectangle's right edge are not drawn.
               essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] BREAK clip.width="+clip.width);
               break;
             }
           }
           // The clamp flag and the previous calendar are reset, so the next band neither inherits
           // them nor labels its first column with this band's date.
           nocheck=false;
           lastcal=null;
           y+=halfh; //versetze 2.Ebene
           dsy+=halfh;//string 2.Ebene
           fondmodfied=false; //again for Lev2.
         }
       } //fn end..
       
       /**
        * Builds the tooltip from the time under the mouse. If `locationToCalendar` returns null,
        * the default tooltip text is used.
        */
       public String getToolTipText()
       {
         Calendar cal=hdpn.locationToCalendar(mloc.x);
         if(cal!=null)
         {
           int unit;
           String hstr="";
           // The lower half uses `rastunit` and the upper half `interunit`, matching the two
           // painted bands.
           if(mloc.y>(getSize().height/2))
           {
             unit=hdpn.rastunit;
           }
           else
           {
             unit=hdpn.interunit;
           }
           // Only the day unit looks up a holiday name, which is appended in parentheses;
           // otherwise nothing is appended.
           if(unit==86400000) //dann gibts Feiertage
           {
             hstr=hdpn.frm.apl.hc.isHoliday(hdpn.frm,cal);
             essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip hstr["+hstr+"]");
             if(hstr!=null)  hstr=" ("+hstr+")"; else hstr="";
           }
           essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip unit="+essTypes.untostr(unit));
           essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip cal.str["+hdpn.getRoundCalStr(cal,unit)+"] hstr["+hstr+"]");
           return hdpn.getRoundCalStr(cal,unit)+hstr;
         }
         return super.getToolTipText();
       }
     }
     
     /**
      * A row's vertical pixel span, with `upper` inclusive and `lower` exclusive, paired with the
      * text to show there.
      */
     class Range
     {
       int upper=0;
       int lower=0;
       String text;
       public Range(int u, int l, String t)
       {
         upper=u; lower=l; text=t;
       }
       @Override
       public String toString()
       {
         return "upper: "+upper+", lower: "+lower+", text: "+text;
       }
     }

     class bpnRowHeaderPanel extends JPanel
     {
       BarsPanel barspn=null;
       essDiagramPanel rhdpn=null;
       FontMetrics fm=null;
       LinkedList<Range> ranges=null;
       
       public bpnRowHeaderPanel(BarsPanel p)
       {
         barspn=p; rhdpn=p.dpn;
         setBackground(Color.white);
         setBorder(BorderFactory.createLineBorder(Color.black));
         setBackground(Color.white);
         addMouseListener(new MouseAdapter()
         {
           @Override
           public void mouseEntered(MouseEvent e)
           {
             int yp=0,y=0;
             DiagRow dr=null;
             // The ranges are rebuilt on every mouse entry, so changes to rows or `scl` are picked
             // up the next time the pointer enters.
             ranges=new LinkedList<Range>();
             for (int i=0;i<BarsPanel.this.rowcount;i++)
             {
               String text=(String)rhdpn.rows.get(i);
               dr=rhdpn.rows.getobj(i);
               // Bounds are scaled from the unscaled running total: with rows of 24 and `scl=150`,
               // row 1 spans 36 to 72.
               Range r=new Range(yp*rhdpn.scl/100, (yp+dr.height)*rhdpn.scl/100, text);
               ranges.add(r);
               yp+=dr.height;
             }
           }
         });
         addMouseMotionListener(new MouseAdapter()
         {
           @Override
           public void mouseMoved(MouseEvent e)
           {
             int y=e.getY();
             for(Range r:ranges)
             {
               // The spans are contiguous and do not overlap, so at most one row matches; if none
               // does, the previous tooltip text stays.
               if (r.upper<=y && r.lower>y)
               {
                 setToolTipText(r.text);
               }
             }
           }
         });

       }
       
       public void paintComponent(Graphics g)
       {
         super.paintComponent(g);
         essdeb.traceln(9,"bpnRowHeaderPanel paintComponent __START");
         int y=0,yp=0;
         DiagRow dr=null;
         String daystr=null;
         fm=getFontMetrics(g.getFont());
         int fonddesc=fm.getDescent();
         int fonth=fm.getHeight();
         Dimension dim=getSize();
         g.setColor(Color.black);
         g.drawLine(0,0,dim.width,0); //top
         for (int i=0;i<BarsPanel.this.rowcount;i++)
         {
           int stry=rhdpn.rows.getsclheight(i);
           int strx=2;
           // Centres the text vertically. A scaled height of 24, a font height of 16 and a descent
           // of 4 put the baseline 16 pixels below the row top.
           stry=y+(stry/2)+(fonth/2)-fonddesc;
           g.drawString((String)rhdpn.rows.get(i),strx,stry);
           dr=rhdpn.rows.getobj(i);
           
           yp+=dr.height;
           // The row bottom is scaled from the accumulated unscaled height, so truncation by
           // `scl/100` happens once rather than adding up across rows.
           y=yp*rhdpn.scl/100;
           g.drawLine(0,y,dim.width,y); //lower
         }
       }
     }   //Class end
   }
}
