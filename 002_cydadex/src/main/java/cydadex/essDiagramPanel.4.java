/*
 * Draws a time diagram in which each data record becomes a bar in a named row, laid over a time
 * axis from stacal to endcal with day shading, raster grid lines and a marker for now, and writes
 * edited bar times back as field events. BarsPanel.updateBP is the main entry: it collects the
 * records that overlap the period (selectBars), sizes the row header, the column header and itself
 * from the scroll pane and the column width mode, then lays out the bars (drawBars) and repaints.
 * paintComponent draws only the background, while the bars are added as child components by
 * drawBars. saveChanges compares a bar's original and edited times and sends one event per changed
 * field, followed by one more event with empty content.
 */
package cydadex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;

public class essDiagramPanel extends essTimePanel {
    /**
     * Percent scale for header sizes and row heights: 100 draws them unscaled, and 150 turns a
     * 24-pixel row into 36 pixels.
     */
    int scl=100;
    /**
     * While true, saveChanges does not compare seconds or milliseconds.
     */
    boolean nosec=true;
    public BarsPanel bpn=null;
    DiagControlPanel cpn=null;
    /**
     * Pixels per raster column; in showmode 0, updateBP overwrites it with the raster that fits
     * the period into the visible width.
     */
    public float colwidth=20.0F;
    /**
     * 0 fits the whole period into the visible width with no horizontal scrollbar; 1 uses the
     * period's own pixel width and scrolls horizontally. updateBP switches from 0 to 1 itself when
     * the fitting raster falls below 2.
     */
    public int showmode=0;
    DiagrammRows rows=null;

   /**
    * A diagram row keyed by name; its height is unscaled and is multiplied by scl when
    * paintComponent draws the row lines.
    */
   class DiagRow {
        int height=24;
        Object name="";

        public DiagRow(Object name) {
            this.name=name;
        }
        /**
         * Matches a String against name, or another DiagRow by its name, so a row list can be
         * searched with a record's type string as getRowOffset does; any other type never matches.
         */
        public boolean equals(Object newobj) {
            if (newobj instanceof String) {
                return this.name.equals((String)newobj);
            } else if (newobj instanceof DiagRow) {
                return this.name.equals(((DiagRow)newobj).name);
            } else
                return false;
        }
    }
    /**
     * Scrollable content of the diagram: it holds the selected bars, paints the grid behind them
     * and has its own row and column headers.
     */
    class BarsPanel extends JPanel {
        JScrollPane sp=null;
        essDiagramPanel dpn=null;
        bpnColumnHeaderPanel colheader=null;
        public bpnRowHeaderPanel rowheader=null;

        /**
         * During updateBP's loop this holds the scroll pane size; afterwards it holds the size
         * given to this panel, which paintComponent uses as its drawing extent.
         */
        Dimension currd=new Dimension(10,10);
        /**
         * Pool of Bar objects: selectBars takes bars from it and returns the one it did not use.
         */
        BarsHash hash=null;
        ArrayList bars=null;
        DiagIntersectionGroups groups=null;
        int colorindex=0;
        /**
         * Background colours: stbgc for Saturdays, htbgc for Sundays, tdbgc for today, hdbgc for
         * holidays.
         */
        Color stbgc=new Color(150,150,150);
        Color htbgc=new Color(130,130,130);
        Color tdbgc=new Color(235,250, 210);
        Color hdbgc=new Color(130,140, 130);
        /**
         * Row count taken by updateBP; paintComponent draws one horizontal line per row.
         */
        int rowcount=0;

        /**
         * Rebuilds the bar list, then sizes everything from the scroll pane. The headers follow
         * this panel: the row header gets the total row height, and the column header gets this
         * panel's width.
         */
        public void updateBP() {
            essdeb.traceln(3,"BarsPanel updateBP __START[scl="+scl+"]");
            int tmpwidth=0;
            int nwidth=0;
            int totalh=1;
            float tmpraster=0;
            Dimension tmpdim=null;
            float oldraster=0;
            // Without both period ends nothing can be selected or measured, so sizes and bars are
            // left as they were.
            if (stacal==null || endcal==null) {
                essdeb.traceln(3,"BarsPanel updateBP BREAK INVALID_Start_End_Calendar");
                return;
            }
            // With scl=150 the column header is 60 pixels high and the row header 225 pixels wide.
            int headerh=40 * scl/100;
            int rheaderw=150 * scl/100;
            // The bar list is built once here; the loop below only redoes the layout.
            selectBars();

            // repeat until the column width no longer changes
            while (true) {
                  groups.setsize(dpn.rows.size());
                  colorindex=0;

                  checkoverl();
                  currd=sp.getSize();
                  essdeb.traceln(3,"BarsPanel updateBP currd:"+currd);
                  rowcount=rows.size();
                  totalh=dpn.getRowPosition(-1);
                  essdeb.traceln(3,"BarsPanel updateBP headerh="+headerh+", totalh="+totalh);
                  // Room left for columns: the viewport width minus a vertical scrollbar if the
                  // rows are taller than the area under the header, minus the row header and 2
                  // pixels. Example: width 800, height 600, headerh 60, totalh 500 needs no
                  // scrollbar, so with rheaderw 225 this is 573.
                  tmpwidth=currd.width
                                 -(totalh > currd.height-headerh ? UIManager.getInt("ScrollBar.width"): 0)
                                 -rheaderw
                                 -2;
                  essdeb.traceln(3,"BarsPanel updateBP current colwidth="+dpn.colwidth);
                  essdeb.traceln(3,"BarsPanel updateBP dpn.showmode="+dpn.showmode);

                  if (dpn.showmode==0) {
                      nwidth=tmpwidth;
                      tmpraster=dpn.getRaster(tmpwidth,dpn.stacal,dpn.endcal);

                      essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID tmpraster="+tmpraster);

                      // Below 2 pixels per column the code beeps, switches to mode 1 and has the
                      // control panel show that mode. If colwidth then differs from oldraster, the
                      // mode-1 block below runs in the same round.
                      if (tmpraster < 2.0F ) {
                          essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID tmpraster<essconst.MIN_RASTER(2)");
                          Toolkit.getDefaultToolkit().beep();
                          dpn.showmode=1;
                          dpn.cpn.shiftModFields(dpn.showmode,true);
                          dpn.cpn.initRaster(false);
                      } else {
                          essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID set_ dpn.colwidth");

                          // The content is exactly tmpwidth wide, so horizontal scrolling is
                          // turned off.
                          sp.setHorizontalScrollBarPolicy(sp.HORIZONTAL_SCROLLBAR_NEVER);

                          essdeb.traceln(3,"BarsPanel updateBP SET_colwidth="+tmpraster);
                          dpn.colwidth=tmpraster ;
                      }
                      essdeb.traceln(3,"BarsPanel updateBP oldraster="+oldraster+", dpn.colwidth="+dpn.colwidth);

                      if (oldraster==dpn.colwidth) {
                          essdeb.traceln(3,"BarsPanel updateBP BREAK");
                          break;
                      }
                      essdeb.traceln(3,"BarsPanel updateBP ONE_ROUND_ONCE");
                      oldraster=dpn.colwidth;
                  }
                  // Reached when mode 1 was set on entry, and also right after the automatic
                  // switch above.
                  if (dpn.showmode==1 ) {
                      essdeb.traceln(3,"BarsPanel updateBP essconst.VAR_WID");
                      nwidth=dpn.getPixWidth(dpn.stacal,dpn.endcal);
                      sp.setHorizontalScrollBarPolicy(sp.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                      break;
                  }

            }
            essdeb.traceln(3,"BarsPanel updateBP new colwidth="+dpn.colwidth);
            essdeb.traceln(3,"BarsPanel updateBP tmpwidth="+tmpwidth+", nwidth="+nwidth);

            // The row header is as tall as all rows together, so it scrolls in step with the bars.
            tmpdim=new Dimension(rheaderw,totalh);
            rowheader.setPreferredSize(tmpdim);
            rowheader.setSize(tmpdim);
            essdeb.traceln(3,"BarsPanel updateBP rowheader.Size:"+tmpdim);

            currd=new Dimension(nwidth,totalh);
            this.setPreferredSize(currd);
            this.setSize(currd);
            essdeb.traceln(3,"BarsPanel updateBP this.Size(currd):"+currd);
            tmpdim=new Dimension(currd.width ,headerh);
            this.colheader.setPreferredSize(tmpdim);
            this.colheader.setSize(tmpdim);
            essdeb.traceln(3,"BarsPanel updateBP colheader.Size:"+tmpdim);

            // Bars are laid out only while the diagram is visible; both headers are repainted in
            // either case.
            if (dpn.isVisible()) {
                drawBars();
                repaint();
            } else {
                essdeb.traceln(3,"BarsPanel updateBP NO_CALL drawBars");
            }
            colheader.repaint();
            rowheader.repaint();
            essdeb.traceln(3,"BarsPanel updateBP __END");
        }

        /**
         * Moves the scroll pane first, because updateBP reads its new size.
         */
        public void setboundsBP(int x, int y, int w, int h) {
            essdeb.traceln(3,"BarsPanel setboundsBP __START");
            bpn.sp.setBounds(x,y,w,h);
            updateBP();
        }

        // scrolls the view so that the current time is centered
        public void scrollBP() {
           Rectangle rec=null;
           Dimension vd=null;
           Rectangle vr=null;
           JViewport vp=sp.getViewport();
           int viewwidth=0;
           if (vp!=null) {
               vd=vp.getViewSize();
               vr=vp.getViewRect();
               // Times are taken relative to stacal: now is the elapsed time and cend is the
               // period length, both in milliseconds.
               long cstart=dpn.stacal.getTimeInMillis();
               long now=Calendar.getInstance().getTimeInMillis()-cstart;
               long cend=dpn.endcal.getTimeInMillis()-cstart;
               long xpos=0;
               cstart=0;

               viewwidth=vr.width;
               if ( viewwidth==0) {
                   // Before the viewport has been laid out its width is 0, so a default of 642
                   // pixels scaled by frm.curscale is used instead.
                   viewwidth=642*frm.curscale/100;
               }
               // cend/vd.width gives milliseconds per pixel, using integer division. Example: a
               // 7-day period of 604800000 ms over 1000 pixels gives 604800 ms per pixel. Now at
               // 3.5 days then maps to x=500, and with a 600-pixel view the rectangle starts at
               // 200, which puts now in its middle.
               xpos=(now/(cend/vd.width))-viewwidth/2;
               rec=new Rectangle((int)xpos,vr.y,viewwidth,1);
               essdeb.traceln(4,"new rect: "+rec);
               scrollRectToVisible(rec);
           }
       }



            /**
             * Index of the row whose name equals the bar's record type (element 1); a bar whose
             * type matches no row falls back to row 0.
             */
            public int getRowOffset(Bar bar) {

                for (int i=0;i<rows.size();i++) {
                    if (rows.get(i).equals(((String [] )bar.record)[1]))
                        return i;
                }
                return 0;
            }

        /**
         * Working state of paintComponent, kept as fields and reset at the start of every paint.
         */
        int j=0;
        int lx=0;
        int x=0,y=0;
        boolean paintrec=false;
        Calendar tmpcal,model,lastcal,bptoday;
        Dimension d=null;
        int  dofw,rollconst,rollv ;






        /**
         * Paints three layers in order: day backgrounds, then vertical raster lines with the red
         * now line, then horizontal row lines. The bars themselves are child components.
         */
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          rollv=0;
          rollconst=0;
          dofw=0;
          lx=0;
          x=0;
          y=0;
          paintrec=false;
          model=null;

          d=getSize();
          bptoday= Calendar.getInstance();
          bptoday.setFirstDayOfWeek(dpn.stacal.getFirstDayOfWeek());
          // Day steps start from stacal rounded to the hour, and each day strip is coloured by the
          // day it starts on (lastcal).
          tmpcal=(Calendar) dpn.roundcal((Calendar)dpn.stacal.clone(),3600000,false);
          lastcal= (Calendar) tmpcal.clone();
          j=0;
          // day backgrounds: weekends, today and holidays
          while (x< currd.width) {
              // Each round moves one day ahead, and x becomes that day's pixel position; the strip
              // runs from the previous boundary lx to x. The loop stops once a boundary reaches
              // the panel width.
              tmpcal.add(Calendar.DAY_OF_YEAR,1);
              x= dpn.getPixWidth(dpn.stacal,tmpcal);
              paintrec=true;
              dofw=lastcal.get(Calendar.DAY_OF_WEEK);
              // Weekend colours are checked first, so a today or holiday that falls on a weekend
              // is shaded as a weekend.
              if (dofw==Calendar.SUNDAY ) {
                      g.setColor(htbgc);
              } else if (dofw==Calendar.SATURDAY ) {
                      g.setColor(stbgc);
              } else if (lastcal.get(Calendar.DAY_OF_YEAR)==bptoday.get(Calendar.DAY_OF_YEAR) && lastcal.get(Calendar.YEAR)==bptoday.get(Calendar.YEAR)) {
                      g.setColor(tdbgc);
              } else if (dpn.frm.fhc.isHoliday(dpn.frm,lastcal)!=null) {
                      g.setColor(hdbgc);
              } else {
                      paintrec=false;
              }
              if (paintrec)
                  g.fillRect(lx, 0, x-lx,currd.height);
              lastcal=(Calendar)tmpcal.clone();
              lx=x;
              j++;
          }

          g.setColor(Color.black);
          // calendar field to advance per raster unit
          switch (dpn.rastunit) {
              case 1:
                  rollconst=Calendar.MILLISECOND;
                  break;
              case 1000:
                  rollconst=Calendar.SECOND;
                  break;
              case 60000:
                  rollconst=Calendar.MINUTE;
                  break;
              case 3600000:
                  rollconst=Calendar.HOUR_OF_DAY;
                  break;
              case 604800000:
                  rollconst=Calendar.WEEK_OF_YEAR;
                  break;
              case 700000001:
                  rollconst=Calendar.MONTH;
                  break;
              case 700000002:
                  rollconst=Calendar.YEAR;
                  break;
              default:
                  rollconst=Calendar.DAY_OF_YEAR;
                  break;
          }
          // Grid lines start at stacal rounded to the raster unit and are placed every raster
          // units of the chosen calendar field.
          model=(Calendar) dpn.roundcal((Calendar)dpn.stacal.clone(),dpn.rastunit,false);
          x=0;
           j=0;
           while (x<currd.width) {
               tmpcal=(Calendar)model.clone();
               // The offset from model is raster*j cut down to an int, so a fractional raster is
               // truncated for each line rather than added up.
               rollv= (int)(dpn.raster*j);

               tmpcal.add(rollconst,rollv);
               g.setColor(Color.black);
               x= dpn.getPixWidth(dpn.stacal,tmpcal);
               // Clamping to the width makes the last line fall on the right edge and lets the
               // loop end.
               if (x>currd.width)
                   x=currd.width;
               g.drawLine(x, 0,x, currd.height);
               j++;
           }

           // Now is marked only when it lies strictly inside the period.
           if (bptoday.after(dpn.stacal) && bptoday.before(dpn.endcal)) {
               g.setColor(Color.red);
               x=dpn.getPixWidth(dpn.stacal,bptoday);
               g.drawLine(x, 0,x, currd.height);
           }

          int yp=0;
          DiagRow dr=null;
          y=0;
          g.setColor(Color.black);
          g.drawLine(0, y,currd.width, y);
          // y adds up unscaled heights and is scaled only once per line, so rounding does not
          // build up: with rows of 24 and scl=150 the lines fall at 36, 72 and so on.
          for (j=0;j< rowcount;j++) {
              dr=dpn.rows.getobj(j);
              y+=dr.height;
              yp=y *dpn.scl/100;

              g.drawLine(0, yp,currd.width, yp);
          }

          tmpcal=null;
          model=null;
          lastcal=null;
          bptoday=null;
        }


        /**
         * Two-digit day of month, taken from cal or from day when cal is null; for example 7
         * becomes "07".
         */
        private String getdaystr(Calendar cal,int day) {
            String ret=null;
            if (cal!=null) {
                    ret=Integer.toString(cal.get(Calendar.DATE));
            } else {
                    ret=Integer.toString(day);
            }
            if (ret.length()==1)
                    ret="0"+ret;
            return ret;
        }


        /**
         * Sends the differences between a bar's original times (orgst/orget) and its edited ones
         * (starttime/endtime). Returns false when bar is null, when the row number is not numeric,
         * or when nothing is to be sent.
         */
        public boolean saveChanges(Bar bar) {
            String cont=null;
            essActionEvent eav=null;
            int rownum=0;
            int fnum=0;
            boolean tmod=true;
            Bar bpart=null;
            Rectangle bprec=null;
            boolean savedind[]=null;
            Vector acts= new Vector(10);

            if (bar==null) {
                essdeb.traceln(3,"BarsPanel saveChanges bar==NULL");
                return false;
            }

            essdeb.traceln(4,"BarsPanel saveChanges");
            // Flag slots: 1 name, 2 and 3 start and end date, 4 and 5 start and end time (hour and
            // minute), 10 to 13 start and end seconds and milliseconds. fnums is indexed with the
            // same numbers.
            savedind=new boolean[14];
            for (int i=0;i<14;i++) {
                savedind[i]=false;
            }
            savedind[1]    =bar.otherName();
            savedind[2]=otherDate(bar.orgst,bar.starttime);
            savedind[4]=otherTime(bar.orgst,bar.starttime);
            // When iswvor is set, end changes are never sent.
            if (!bar.iswvor) {
                savedind[3]=otherDate(bar.orget,bar.endtime);
                savedind[5]=otherTime(bar.orget,bar.endtime);
            }
            if (!nosec) {
                savedind[10]=bar.orgst.get(Calendar.SECOND)!=bar.starttime.get(Calendar.SECOND);
                savedind[12]=bar.orgst.get(Calendar.MILLISECOND)!=bar.starttime.get(Calendar.MILLISECOND);
                if (!bar.iswvor) {
                    savedind[11]=bar.orget.get(Calendar.SECOND)!=bar.endtime.get(Calendar.SECOND);
                    savedind[13]=bar.orget.get(Calendar.MILLISECOND)!=bar.endtime.get(Calendar.MILLISECOND);
                }
            }
            essdeb.traceln(4,"BarsPanel saveChanges essconst.TYPE="+savedind[1]+" essconst.TF_DAY="+savedind[2]+" essconst.TT_DAY="+savedind[3]+" essconst.TF_TIME="+savedind[4]+" essconst.TT_TIME="+savedind[5]+" essconst.TF_SEC="+savedind[10]+" essconst.TT_SEC="+savedind[11]+" essconst.TF_MSEC="+savedind[12]+" essconst.TT_MSEC="+savedind[13]);

            // Time format flag for calendarToTime; it is true when frm or its mpan is missing.
            tmod=( (frm!=null) && (frm.mpan!=null) ) ? frm.mpan.par.mtimemod : true;
            try {
                // Element 0 of the record holds the row number that every event refers to.
                rownum=Integer.parseInt(((String [] )bar.record)[0]);
            } catch (NumberFormatException nfe) {
                essdeb.traceln(3,"BarsPanel saveChanges INVALID rownum nfe:"+nfe);
                return false;
            }
            essdeb.traceln(3,"BarsPanel saveChanges savedind.length="+savedind.length);
            for(int i=0;i<savedind.length;i++) {
                cont=null;
                if (savedind[i]) {
                    essdeb.traceln(3,"BarsPanel saveChanges savedind["+i+"] TRUE");
                    eav=null;
                    switch (i) {
                        case 1 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TYPE");
                            cont=((String [] )bar.record)[1];
                            break;
                        case 2 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TF_DAY");
                            cont=essTypes.calendarToString(bar.starttime,essformat);
                            break;
                        case 3 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TT_DAY");
                            cont=essTypes.calendarToString(bar.endtime,essformat);
                            break;
                        case 4 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TF_TIME");
                            cont=essTypes.calendarToTime(bar.starttime,tmod);
                            break;
                        case 5 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TT_TIME");
                            cont=essTypes.calendarToTime(bar.endtime,tmod);
                            break;
                    }
                    essdeb.traceln(3,"BarsPanel saveChanges cont["+cont+"]");
                    if (cont==null) {
                        essdeb.traceln(3,"BarsPanel saveChanges BREAK bar.record[essconst.TYPE]["+((String [] )bar.record)[1]+"]");
                        continue;
                    }
                    fnum=fnums[i];
                    eav=new essActionEvent(
                                  field,
                                  0,
                                  fnums[i],
                                  -10,
                                  15,
                                  rownum,
                                  cont
                            );

                    // an end moved before the new start must be sent first
                    if (i==3 && savedind[2] && bar.orget.before(bar.starttime)) {
                        essdeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_DAY");
                        acts.add(0,eav);
                    } else if (i==5 && !savedind[2] && !savedind[3] && bar.orget.before(bar.starttime)) {
                        essdeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_TIME");
                        acts.add(0,eav);
                    } else
                        acts.add(eav);
                }
            }
            essdeb.traceln(4,"BarsPanel saveChanges acts.size="+acts.size());
            if (acts.size()==0)
                return false;
            for (int i=0;i<acts.size();i++) {
                field.par.sendField(field.par.fieldnum,false,(essActionEvent)acts.get(i),false,0,true);
            }
            // After all field events, one more event for the whole field is sent with codes 49 and
            // 16 and empty content.
            eav=new essActionEvent(
                          field,
                          0,
                          field.par.fieldnum,
                          49,
                          16,
                          rownum,
                          ""
                    );
            field.par.sendField(field.par.fieldnum,false,eav,false,0,true);

            // Any failure to flush is ignored, and the method still returns true.
            try {
                frm.apl.out.flush();
            } catch (Exception ex) {};
            return true;
        }

        /**
         * True when the hour or minute differs; seconds are compared separately in saveChanges. A
         * null calendar counts as unchanged.
         */
        private boolean otherTime(Calendar s,Calendar e) {
            boolean ret=false;
            if (s==null || e==null)
                return false;
            ret= (s.get(Calendar.HOUR_OF_DAY)!=e.get(Calendar.HOUR_OF_DAY)
                  || s.get(Calendar.MINUTE)  !=e.get(Calendar.MINUTE));

            return ret;
        }

        /**
         * True when the calendar day differs, judged by year and day of year; a null calendar
         * counts as unchanged.
         */
        private boolean otherDate(Calendar s,Calendar e) {
            boolean ret=false;
            if (s==null || e==null)
                return false;

            ret= (s.get(Calendar.YEAR)          !=e.get(Calendar.YEAR)
                  || s.get(Calendar.DAY_OF_YEAR)!=e.get(Calendar.DAY_OF_YEAR));

            return ret;
        }

        /**
         * Rebuilds bars from dpn.data and keeps only records whose time span overlaps the visible
         * period. Records typed "NotInDB" and records without a valid span are skipped.
         */
        public void selectBars() {
            essdeb.traceln(3,"BarsPanel selectBars __START");
            Bar bar=null;
            Calendar []cs=null;
            removeAllBars();
            essdeb.traceln(4,"BarsPanel selectBars hash.size="+hash.size());
            if (dpn.data==null) {
                return ;
            }
            for (int i=0; i< dpn.data.length; i++) {
                if (((String[])dpn.data[i])[1].equals("NotInDB")) {
                    continue;
                }
                // A bar taken from the pool is kept for the next record if this one is rejected,
                // and only its times are cleared.
                if (bar==null) {
                    bar=(Bar)hash.getbar();
                } else {
                    bar.starttime=null;
                    bar.endtime=null;
                }
                essdeb.traceln(4,"BarsPanel selectBars data["+i+"][essconst.TYPE]=["+dpn.data[i][1]+"]");
                cs=dpn.getDateSpan(dpn.data[i]);
                if (cs==null) {
                    essdeb.traceln(4,"BarsPanel selectBars INVALIDE data["+i+"][essconst.TYPE]=["+dpn.data[i][1]+"]");
                    continue;
                }
                bar.setDateSpan(cs);

                long os=dpn.stacal.getTimeInMillis();
                long oe=dpn.endcal.getTimeInMillis();
                essdeb.traceln(4,"BarsPanel selectBars ["+i+"] os="+os+",oe="+oe+",bar.milst="+bar.milst+",bar.milet="+bar.milet);
                // keep only bars that overlap the visible period
                if (       (os<=bar.milst) && (bar.milst < oe))
                    ;
                else if (  (os< bar.milet) && (bar.milet <=oe))
                    ;
                else if (  (bar.milst< os) && (oe<  bar.milet))
                    ;
                else
                    continue ;

                bar.setrecord(dpn.data[i]);
                bars.add(bar);
                // Clearing the reference makes the next accepted record take a fresh bar from the
                // pool.
                bar=null;
            }
            // The one bar taken but not used goes back to the pool.
            if (bar!=null) {
                hash.add(bar);
            }
            essdeb.traceln(3,"BarsPanel selectBars __END hash.size="+hash.size());
        }

        /**
         * Lays out the selected bars and adds them to this panel; updateBP calls it only while the
         * diagram is visible.
         */
        public void drawBars() {
	    essdeb.traceln(3,"BarsPanel drawBars __START");
            Bar bar=null;
            // If the selected date is missing or outside the period, it moves to the first bar's
            // start, or to stacal when there are no bars.
            if (frm.selectcal==null
                   || frm.selectcal.get(Calendar.YEAR) <dpn.stacal.get(Calendar.YEAR)
                   || frm.selectcal.get(Calendar.DAY_OF_YEAR) <dpn.stacal.get(Calendar.DAY_OF_YEAR)
                   || frm.selectcal.get(Calendar.YEAR) >dpn.endcal.get(Calendar.YEAR)
                   || frm.selectcal.get(Calendar.DAY_OF_YEAR)  >=dpn.endcal.get(Calendar.DAY_OF_YEAR)
               ) {
                    if (bars.size() >0) {
                        frm.selectcal=(Calendar)((Bar)bars.get(0)).starttime.clone();
                        essdeb.traceln(3,"essDiagramPanel set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
                    } else {
                        frm.selectcal=(Calendar)dpn.stacal.clone();
                        essdeb.traceln(3,"essDiagramPanel set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
                    }
                }

            // Every bar is recalculated before resetbounds runs, and only after that are the bars
            // coloured and added, so resetbounds sees the new geometry of all bars.
            for(int j=0;j<bars.size();j++) {
                bar=(Bar)bars.get(j);
                bar.recalcGraphicObjs();
            }
            resetbounds();
            for(int j=0;j<bars.size();j++) {
                bar=(Bar)bars.get(j);
                bar.setcolorB(null);
                bar.toadd(this);
            }
	    essdeb.traceln(3,"BarsPanel drawBars __END");
        }

    }
}
