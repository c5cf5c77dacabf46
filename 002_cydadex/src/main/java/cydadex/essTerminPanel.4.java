/*
 * Draws the day cells of a calendar view and converts between pixel positions and dates for
 * entries. The inner DaysPanel paints either a month grid of six rows of seven cells or a grid
 * with one column per day and one row per hour. It colours Sundays, Saturdays, holidays and today
 * with colours held by the enclosing panel. Its position methods map a rectangle's x to a day
 * offset from the enclosing panel's stacal, and its y (or its x, in week-row mode) to an hour and
 * minute. saveChanges compares an entry's original and current start and end, sends only the
 * changed date and time fields, then sends a closing event and flushes the output stream. Drawing
 * and conversion both read shared state from the outer panel: currcal, stacal, firstdayofweek,
 * hourmod and showmod.
 */
package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JPanel;

/**
 * Holds the display modes and the palette that DaysPanel reads through its tpn reference.
 */
public class essTerminPanel extends essTimePanel{
    int timestep = 1;
    /**
     * Value 3 makes locationToDatum treat rows as weeks and spread a day's hours across its column
     * width; any other value maps rows to hours.
     */
    public int showmod = 1;
    /**
     * Value 1 selects the full hourstart..hourend range in locationToDatum and starts the
     * working-day fill at whstart in paintWeekly; other values use whstart..whend, with row zero
     * being whstart.
     */
    public int hourmod = 0;
    /**
     * Backgrounds and text colours: sa for Saturday, su for Sunday, hd for holidays, td for today;
     * for holidays outside the current month the holiday background is used as the cell border
     * colour.
     */
    Color sabgc = new Color(150, 150, 150);
    Color subgc = new Color(130, 130, 130);
    Color hdbgc = new Color(130, 140, 130);
    Color tdfgc = Color.green.darker();
    Color sufgc = Color.red.darker();
    Color hdfgc = Color.magenta.darker();

    /**
     * tpn must be set before painting or converting positions, since every date and mode is read
     * through it; rowheader must be set before locationToDatumForToDos is called.
     */
    class DaysPanel extends JPanel{
         essTerminPanel tpn = null;
         public rowHeaderPanel rowheader=null;
         Dimension currd = new Dimension(10, 10);
         /**
          * Pixel height of one hour row in the hour grid and of one week row in the month grid.
          */
         float hourh = 30.0f;
         int daycount = 1;
         /**
          * Pixel width of one day column; the position conversions divide x by it to get the day
          * offset.
          */
         int daywidth = 30;
         int hourstart = 0;
         int hourend = 24;
         public int whstart=8;
         public int whend=17;
         int hourcount = 24;
         /**
          * Height of the box drawn around each day number in the month grid.
          */
         int fonth = 20;
         private void paintMonth(Graphics g){
            int i = 0;
            int y = 0;
            int x = 0;
            int strx = 0;
            int stry = 0;

            int index = 0;
            int firstDay = 0; // number of leading cells taken by days of the previous month
            int n=0;
            int row = 0;
            int column = 0;
            Date tmpday = null;
            String daystr = null;
            FontMetrics fm = getFontMetrics(g.getFont());
            int fonddesc = fm.getDescent();
            int daysstrw = 0;
            // Fixed width of the number box: two digits plus a descent on each side, so one-digit
            // and two-digit days get boxes of the same size.
            int daystrrecw = fm.stringWidth("00")+2*fonddesc;
            Calendar prevCalendar = null;
            Calendar tmpCalendar = null;
            tmpCalendar = (Calendar)tpn.currcal.clone();
            tmpCalendar.set(Calendar.DATE,1);
            // Example: a Wednesday 1st (4) in a Monday-first week (2) gives 2 leading cells; a
            // Sunday 1st (1) with Monday first gives -1, which wraps to 6 below.
            firstDay = tmpCalendar.get(Calendar.DAY_OF_WEEK) - tpn.firstdayofweek;
            if (firstDay < 0) firstDay += 7;

            prevCalendar = rollMonth((Calendar)tpn.currcal.clone(),-1);
            // Number of days in the previous month, so the leading cells can count back from its
            // last day.
            int maxday = prevCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            
            essdeb.traceln(9, "DaysPanel paintMonth prevCalendar: "+essTypes.caltostr(prevCalendar));
            
            y = 0;
            Color bgc=null;
            Color fgc=null;
            Color bdc=null;
            for(i=0;i<firstDay;i++){
                // Counts back so the last leading cell holds maxday: with maxday 30 and firstDay
                // 2, i=0 gives 29 and i=1 gives 30.
                index = maxday - (firstDay - i -1);
                prevCalendar.set(Calendar.DATE,index);

                bdc=Color.gray;
                // Sunday is tested before holiday, so a holiday that falls on a Sunday is painted
                // as a Sunday.
                if(prevCalendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                    fgc=Color.red;
                }
                else if(tpn.frm.fhc.isHoliday(tpn.frm,prevCalendar)!=null) {
                    fgc=tpn.hdfgc;
                    bdc=tpn.hdbgc;
                }
                else {
                    fgc=Color.gray;
                }
                g.setColor(bdc);

                x=i*daywidth;
                g.drawRect(x, y, daywidth-1, (int)(hourh-1.0f));
                daystr = Integer.toString(index);
                daysstrw = fm.stringWidth(daystr)+fonddesc;
                strx=x+daywidth-1;
                stry=(int)(y+hourh-1.0f);

                // Box in the cell's lower-right corner; the number is right-aligned inside it and
                // inset by the descent.
                g.drawRect((int)strx-daystrrecw,(int)stry-fonth,daystrrecw,fonth);
                g.setColor(fgc);
                g.drawString(daystr, strx-daysstrw, stry-fonddesc);

                essdeb.traceln(9, "DaysPanel paintMonth PrevM ("+i+")rec("+x+","+y+","+(daywidth-1)+","+(hourh-1.0f)+")");
            }
            // Moving to the first of the next month and back gives an exclusive end bound for the
            // loop, while tmpCalendar stays on day 1 of the current month.
            tmpCalendar.add(Calendar.MONTH,1);
            Date firstDayInNextMonth = tmpCalendar.getTime();
            tmpCalendar.add(Calendar.MONTH,-1);
            essdeb.traceln(9, "DaysPanel paintMonth : "+essTypes.caltostr(tmpCalendar));
            tmpday = tmpCalendar.getTime();
            Calendar today = tpn.getinstance();
            // The first day of the current month takes the column after the leading cells; once
            // the loop above ends, i equals firstDay.
            column = i;
            while(tmpday.before(firstDayInNextMonth)){
                bgc=null;
                fgc=Color.black;
                // Only the first matching branch applies, so today beats Sunday, Saturday and
                // holiday, and Sunday and Saturday beat holiday.
                if(tmpCalendar.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR) && tmpCalendar.get(Calendar.YEAR)==today.get(Calendar.YEAR)){
                    fgc=tpn.tdfgc;
                }
                else if (tmpCalendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                    fgc=tpn.sufgc;
                    bgc=tpn.subgc;
                }
                else if (tmpCalendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
                    bgc=tpn.sabgc;
                }
                else if(tpn.frm.fhc.isHoliday(tpn.frm,tmpCalendar)!=null) {
                    fgc=tpn.hdfgc;
                    bgc=tpn.hdbgc;
                }

                // Cell number offset by 7, so the very first cell is 7 and must not start a new
                // row; e.g. with firstDay 2 the sixth day (n=5) gives 14 and moves to row 1,
                // column 0.
                index = i + n + 7;
                if(index!=7 && (index%7)==0){
                    row++;
                    column=0;
                }
                x = column*daywidth;
                y = (int)(row*hourh);
                // Only Sunday, Saturday and holiday cells get a fill; ordinary days and today keep
                // the panel background.
                if(bgc!=null){
                    g.setColor(bgc);
                    g.fillRect(x, y, daywidth-1, (int)(hourh-1.0f));
                }
                g.setColor(Color.black);
                g.drawRect(x, y, daywidth-1, (int)(hourh-1.0f));
                essdeb.traceln(9, "DaysPanel paintMonth CurrM ("+index+") row="+row+", column="+column);
                daystr = Integer.toString(n+1);
                daysstrw = fm.stringWidth(daystr)+fonddesc;
                strx=x+daywidth-1;
                stry=(int)(y+hourh-1.0f);

                g.drawRect((int)strx-daystrrecw,(int)stry-fonth,daystrrecw,fonth);
                g.setColor(fgc);
                g.drawString(daystr, strx-daysstrw, stry-fonddesc);

                n++;
                column++;
                tmpCalendar.add(Calendar.DAY_OF_MONTH,1);
                tmpday = tmpCalendar.getTime();
            }
            // fill the remaining cells of the grid with the days of the next month
            tmpCalendar = rollMonth((Calendar)tpn.currcal.clone(),1);
            tmpCalendar.set(Calendar.DATE,1);
            boolean tohide = n + i +7<=42;
            index=1;
            // Fills the grid up to 42 cells, six rows of seven, using the same 7-based numbering:
            // with firstDay 2 and a 30-day month, k runs 39..48, giving 10 trailing days and a new
            // row at k=42.
            for( int k=n+i+7; k<49; k++){
                bdc=Color.gray;
                // Same colouring as the leading cells: Sunday in red, holidays in the holiday
                // colours, everything else gray.
                if(tmpCalendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) fgc=Color.red;
                else if(tpn.frm.fhc.isHoliday(tpn.frm,tmpCalendar)!=null) {
                    fgc=tpn.hdfgc;
                    bdc=tpn.hdbgc;
                }
                else fgc=Color.gray;

                if(k%7==0){
                    row++;
                    column=0;
                }

                y = (int)(row*hourh);
                x = column*daywidth;
                g.setColor(bdc);

                g.drawRect(x, y, daywidth-1, (int)(hourh-1.0f));
                
                daystr = Integer.toString(index);
                daysstrw = fm.stringWidth(daystr)+fonddesc;
                strx=x+daywidth-1;
                stry=(int)(y+hourh-1.0f);
                g.drawRect((int)strx-daystrrecw,(int)stry-fonth,daystrrecw,fonth);
                g.setColor(fgc);
                g.drawString(daystr, strx-daysstrw, stry-fonddesc);

                index++;
                column++;
                tmpCalendar.add(Calendar.DAY_OF_MONTH,1);
            }
        }
        
        private void paintWeekly(Graphics g){
            int i = 0;
            int y = 0;
            int x = 0;
            int hs = 0;
            int dofw = 0;
            int recth = 0;
            // Number of working hours, used as the height of the working-day fill.
            int whcount = whend-whstart;

            
            Calendar tmpcal = (Calendar)tpn.stacal.clone();
            essdeb.traceln(9, "DaysPanel paintWeekly tmpcal: "+essTypes.caltostr(tmpcal));

            for(i=0;i<daycount;i++){
                x=i*daywidth;
                dofw = tmpcal.get(Calendar.DAY_OF_WEEK);
                // Saturday columns get no fill, but the date still advances, so the following
                // columns stay aligned with their days.
                if(dofw==Calendar.SATURDAY) tmpcal.add(Calendar.DAY_OF_YEAR,1);
                else {
                    // Sundays and holidays fill the whole column height; other days fill only the
                    // working hours.
                    if(dofw==Calendar.SUNDAY){
                        g.setColor(tpn.subgc);
                        
                        y=0;
                        recth=currd.height;
                    }
                    else if(tpn.frm.fhc.isHoliday(tpn.frm,tmpcal)!=null) {
                        g.setColor(tpn.hdbgc);
                        
                        y=0;
                        recth=currd.height;
                    }
                    else{
                        g.setColor(tpn.atbgc);
                        // In the full-range mode the working block is shifted down by whstart
                        // rows; in working-hours mode row zero already stands for whstart, so the
                        // fill starts at the top.
                        if(tpn.hourmod==1){
                            y=(int)(whstart*hourh);
                        }
                        else{
                            y=0;
                        }
                        recth=(int)(whcount*hourh);
                    }
                    // The last column stretches to the panel's right edge so that no unfilled
                    // strip is left.
                    g.fillRect(x, y, i<daycount-1?daywidth:(getSize().width-x), recth);
                    
                    tmpcal.add(Calendar.DAY_OF_YEAR,1);
                }
            }
            
            if(tpn.hourmod==1){
                hs=hourstart;
            }
            else {
                hs=whstart;
            }
            // Draws one black line at each hour and one red line at each half hour, for hourcount
            // rows.
            for(i=0;i<hourcount;i++){
                y = (int)(i*hourh);
                g.setColor(Color.black);
                g.drawLine(0,y,currd.width,y);
                g.setColor(Color.red);
                g.drawLine(0,y+(int)(hourh/2.0f),currd.width,y+(int)(hourh/2.0f));
                hs++;
            }
            g.setColor(Color.black);

            // Closes the last row with a line along its bottom edge.
            y=(int)(i*hourh);
            g.drawLine(0,y,currd.width,y);

            g.setColor(Color.black);

            // Vertical separators at the left edge of each day.
            for(int j=0; j<daycount; j++){
                x=daywidth*j;
                g.drawLine(x,0,x,currd.height);
            }
        }

        /**
         * Two-digit day number for display, taken from cal's date when cal is given and otherwise
         * from day; e.g. 5 gives "05".
         */
        private String getdaystr(Calendar cal, int day){
                String ret = null;
                if(cal!=null){
                    ret=Integer.toString(cal.get(Calendar.DATE));
                }
                else{
                    ret=Integer.toString(day);
                }
                if(ret.length()==1) ret="0"+ret;
                return ret;
        }
        
        /**
         * Returns true only when at least one field event was sent; a null entry, a non-numeric
         * row number in the first record element, or no change that applies to the entry's type
         * returns false.
         */
        public boolean saveChanges(Termin term){
            String cont=null;
            essActionEvent eav=null;
            int rownum=0;
            int fnum = 0;
            boolean tmod=true;
            TerminPart tpart=null;
            Rectangle tprec=null;
            boolean savedind[]=null;
            ArrayList acts=null;
            if(term==null){
                essdeb.traceln(3, "DaysPanel saveChanges term==NULL");
                return false;
            }
            essdeb.traceln(1, "DaysPanel saveChanges");
            savedind = new boolean[10];
            int i=0;
            for(i=0; i<savedind.length; i++){
                savedind[i]=false;
            }
            // A flag is true only when both calendars are present and differ, so a null original
            // start or end never counts as a change.
            savedind[essconst.TF_DAY]=otherDate(term.orgst,term.starttime);
            savedind[essconst.TF_TIME]=otherTime(term.orgst,term.starttime);
            savedind[essconst.TT_DAY]=otherDate(term.orget,term.endtime);
            savedind[essconst.TT_TIME]=otherTime(term.orget,term.endtime);

            essdeb.traceln(3, "DaysPanel saveChanges essconst.TF_DAY="+savedind[essconst.TF_DAY]);
            essdeb.traceln(3, "DaysPanel saveChanges essconst.TT_DAY="+savedind[essconst.TT_DAY]);
            essdeb.traceln(3, "DaysPanel saveChanges essconst.TF_TIME="+savedind[essconst.TF_TIME]);
            essdeb.traceln(3, "DaysPanel saveChanges essconst.TT_TIME="+savedind[essconst.TT_TIME]);

            // Time-format flag passed to calendarToTime, taken from the parent's mtimemod; it
            // defaults to true when there is no frame or no parent.
            tmod=(frm!=null && frm.mpan.par!=null)?frm.mpan.par.mtimemod:true;
            int savedcount=0;
            try{
                rownum=Integer.parseInt(((String[])term.record)[0]);
            }
            catch(NumberFormatException nfe){
                essdeb.traceln(3, "DaysPanel saveChanges INVALID rownum nfe:"+nfe);
                return false;
            }
            
            for(i=0; i<savedind.length; i++){
                if(savedind[i]) savedcount++;
            }
            
            int j=0;
            
            acts=new ArrayList(savedcount);
            essdeb.traceln(3, "DaysPanel saveChanges savedind.length="+savedind.length);
            for(i=0; i<savedind.length; i++){
                cont=null;
                if(savedind[i]){
                    essdeb.traceln(3, "DaysPanel saveChanges savedind["+i+"] TRUE");
                    eav=null;
                    switch(i){
                        case essconst.TF_DAY:
                            essdeb.traceln(3, "DaysPanel saveChanges essconst.TF_DAY");
                            cont=essTypes.calendarToString(term.starttime,essformat);
                            break;
                        case essconst.TT_DAY:
                            essdeb.traceln(3, "DaysPanel saveChanges essconst.TT_DAY");
                            if(((String[])term.record)[essconst.TYPE].equals("Termin")){
                                cont=essTypes.calendarToString(term.endtime,essformat);
                            }
                            break;
                        case essconst.TF_TIME:
                            essdeb.traceln(3, "DaysPanel saveChanges essconst.TF_TIME");
                            if(!((String[])term.record)[essconst.TYPE].equals("ToDo")){
                                cont=essTypes.calendarToTime(term.starttime,tmod);
                            }
                            break;
                        case essconst.TT_TIME:
                            essdeb.traceln(3, "DaysPanel saveChanges essconst.TT_TIME");
                            if(((String[])term.record)[essconst.TYPE].equals("Termin")){
                                cont=essTypes.calendarToTime(term.endtime,tmod);
                            }
                            break;
                    }
                    essdeb.traceln(3, "DaysPanel saveChanges cont["+cont+"]");
                    if(cont==null){
                        essdeb.traceln(3, "DaysPanel saveChanges BREAK term.record[essconst.TYPE]["+((String[])term.record)[essconst.TYPE]+"]");
                    }
                    else{
                        // fnums maps each flag index to the field number that the event targets.
                        fnum=fnums[i];
                        eav=new essActionEvent(field,0,fnums[i],-10,15,rownum,cont);
                        // When the original end lies before the new start, the end change is moved
                        // to the front of the list, so it is sent before the start change; for end
                        // time this applies only when neither date changed.
                        if(i==essconst.TT_DAY && savedind[essconst.TF_DAY]
                            && term.orget!=null && term.orget.before(term.starttime)){
                            essdeb.traceln(3, "DaysPanel saveChanges T_END_befor_TF_DAY");
                            acts.add(0,eav);
                        }
                        else if(i==essconst.TT_TIME && term.orget!=null
                            && !savedind[essconst.TF_DAY] && !savedind[essconst.TT_DAY]
                            && term.orget.before(term.starttime)){
                            essdeb.traceln(3, "DaysPanel saveChanges T_END_befor_TF_TIME");
                            acts.add(0,eav);
                        }
                        else{
                            acts.add(eav);
                        }
                    }
                }
                
            }

            essdeb.traceln(3, "DaysPanel saveChanges savedcount="+savedcount);

            if(acts.size()!=0){
                for(i=0; i<acts.size(); i++){
                    // Events are sent in list order, so any end change moved to the front goes out
                    // first.
                    field.par.sendField(field.par.fieldnum,false,(essActionEvent)acts.get(i),false,0,true);
                }

                // A final event with empty content follows the field changes, then the output
                // stream is flushed; a failing flush is ignored and the method still returns true.
                eav=new essActionEvent(field,0,field.par.fieldnum,49,16,rownum,"");
                field.par.sendField(field.par.fieldnum,false,eav,false,-1,true);
                try{
                    frm.apl.out.flush();
                }
                catch(Exception ex){}
                return true;
            }
            return false;
        }

        /**
         * True when the hour or minute differs; seconds are ignored, and a null on either side
         * gives false.
         */
        private boolean otherTime(Calendar s, Calendar e){
            if(s==null || e==null) return false;
            return (s.get(Calendar.HOUR_OF_DAY)!=e.get(Calendar.HOUR_OF_DAY)
                    || s.get(Calendar.MINUTE)!=e.get(Calendar.MINUTE));
        }
        /**
         * True when the calendar day differs, compared by year and day of year.
         */
        private boolean otherDate(Calendar s, Calendar e){
            if(s==null || e==null) return false;
            return (s.get(Calendar.YEAR)!=e.get(Calendar.YEAR)
                    || s.get(Calendar.DAY_OF_YEAR)!=e.get(Calendar.DAY_OF_YEAR));
        }

        public Calendar locationToDatum(TerminPart tpart, boolean istodo){
            Rectangle rec = tpart.getBounds();
            return locationToDatum(rec,istodo);
        }

        /**
         * Chooses the conversion by istodo and then clears seconds and milliseconds, so results
         * are whole minutes.
         */
        public Calendar locationToDatum(Rectangle rec, boolean istodo){
            Calendar newcal = null;
            if(istodo){
                newcal = locationToDatumForToDos(rec);
            }
            else{
                newcal = locationToDatum(rec);
            }
            newcal.set(Calendar.SECOND,0);
            newcal.set(Calendar.MILLISECOND,0);
            return newcal;
        }
        
        /**
         * Maps a rectangle's top-left corner to a date and time relative to stacal: x picks the
         * day column, and y picks the hour row within hstart..hend.
         */
        public Calendar locationToDatum(Rectangle rec){
            Calendar newcal = tpn.getinstance();
            int hstart;
            int hend;
            int hcount = 0;
            int d = 0;
            int y = 0;
            int x = 0;
            int hoffset = 0;
            int voffset = 0;
            int moffset = 0;
            if(tpn.hourmod==1){
                hstart=hourstart;
                hend=hourend;
            }
            else{
                hstart=whstart;
                hend=whend;
            }
            hcount=hend-hstart;

            essdeb.traceln(9, "DaysPanel locationToDatum hstart="+hstart+", hend="+hend+", hcount="+hcount);

            x = rec.x;
            y = rec.y;

            // Column index; integer division drops the position within the column.
            d = x/daywidth;
            
            voffset = (int)(y/hourh);

            newcal = (Calendar)tpn.stacal.clone();
            essdeb.traceln(9, "DaysPanel locationToDatum stacal: "+essTypes.caltostr(essTerminPanel.this.stacal));
            if(tpn.showmod==3){
                // rows are weeks, the hours of a day are spread across the day's width
                newcal.add(Calendar.WEEK_OF_YEAR,voffset);
                // Example: daywidth 90 spread over 9 hours gives hw 10; x=125 is day 1, 35 px in,
                // which is hour 3 plus hstart and minute (35-30)*60/10 = 30.
                float hw=(float)daywidth/(float)hcount;
                hoffset = (int)((x-d*daywidth)/hw);
                moffset = (int)((x-d*daywidth-hw*hoffset)*60.0f/hw);
                hoffset+=hstart;
            }
            else{
                // Example: hourh 30 and y 75 give row 2 and minute (75-60)*60/30 = 30, which is
                // hstart+2 hours and 30 minutes.
                hoffset = hstart+voffset;
                moffset = (int)((y-hourh*voffset)*60.0f/hourh);
            }

            int step=(tpn.timestep==0)?15:(tpn.timestep==1)?30:60;
            // The day offset is added after any week offset; HOUR_OF_DAY and MINUTE are then set
            // outright, replacing the time taken from stacal.
            newcal.add(Calendar.DAY_OF_YEAR,d);
            newcal.set(Calendar.HOUR_OF_DAY,hoffset);
            newcal.set(Calendar.MINUTE,moffset);
            return newcal;
        }

        public Calendar locationToDatumForToDos(Rectangle rec){
            essdeb.traceln(3, "DaysPanel locationToDatumForToDos rec: ="+rec);
            Calendar newcal = tpn.getinstance();
            // The rectangle's x includes the row header width plus two pixels, which are removed
            // before dividing by daywidth.
            int x = rec.x-(rowheader.getWidth()+2);
            essdeb.traceln(3, "DaysPanel locationToDatumForToDos rowheader.getWidth="+rowheader.getWidth()+" x="+x);
            int d = x/daywidth;
            newcal = (Calendar)tpn.stacal.clone();
            essdeb.traceln(3, "DaysPanel locationToDatumForToDos d="+d);
            essdeb.traceln(3, "DaysPanel locationToDatumForToDos stacal: "+essTypes.caltostr(essTerminPanel.this.stacal));

            // Only the day changes; the time of day is kept from stacal.
            newcal.add(Calendar.DAY_OF_YEAR,d);

            essdeb.traceln(3, "DaysPanel locationToDatumForToDos return: "+essTypes.caltostr(newcal));
            return newcal;
        }
    }
}
