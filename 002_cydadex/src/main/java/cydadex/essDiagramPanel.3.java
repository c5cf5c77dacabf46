/*
 * Converts between pixel positions and calendar times for a time-bar diagram, using the zoom
 * (scl), the raster (raster, rastunit) and the column width (colwidth) kept in its fields,
 * together with the inherited start calendar stacal. Units finer than a month map linearly through
 * milliseconds. Month and year units step calendar fields one by one, because their lengths vary.
 * The unit helpers move between a unit value, its index in uniarr and its key in mxduniarr. Record
 * fields are parsed into start and end Calendars, and the inner BarsPanel sets up the scroll pane,
 * headers and a pool of reusable Bar objects.
 */
package cydadex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class essDiagramPanel extends essTimePanel
{
/**
 * Zoom in percent: getRaster and locationToCalendar divide by it and getRowPosition multiplies by
 * it, so 100 leaves pixels unscaled.
 */
int scl = 100;                                // scale in percent
/**
 * When true, locationToCalendar rounds to whole minutes; nomilsec is only consulted when this is
 * false, and then rounds to whole seconds.
 */
boolean nosec = true;
boolean nomilsec = true;
public  float raster = 1.0f;             // rastunit/raster=time/pix
/**
 * Holds one of the uniarr values; the default is one day in milliseconds, while 700000001 and
 * 700000002 are not durations but select month and year stepping.
 */
public  int rastunit = 86400000;
public  float colwidth = 20.0f;  // width of Column Canvas panel line
/**
 * Read by getRowPosition only when rowhstate is not 0.
 */
public  int orgrowh = 24;                     // original height of rows
public  int rowhstate = 0;         // 0-all rows equal, else-different
/**
 * Ordered finest to coarsest (millisecond, second, minute, hour, day, week, then the month and
 * year codes as mapped in rollCalendar); getUnit steps by index, so this order must be kept.
 */
final int[] uniarr = {1, 1000, 60000,
                      3600000, 86400000, 604800000,
                      700000001, 700000002};
/**
 * Parallel to uniarr: entry i is the key for uniarr[i], and keyToUnit and unitToKey depend on both
 * arrays having the same length.
 */
final int[] mxduniarr = {11317, 11318, 11319,
                      11321, 11322, 11323,
                      11324, 11325};
/**
 * Indexed as initLimits assigns: second, minute, hour, week, day, month, year; here week comes
 * before day, unlike the order in uniarr.
 */
int[] limits = {9, 9, 1, 9, 9, 11, 2};
/**
 * Must be set before getRowPosition is called with a negative index or with rowhstate 0.
 */
DiagrammRows rows = null;

// list of groups, each group held in its own Vector
class DiagIntersectionGroups extends Vector
{
    public DiagIntersectionGroups()
    {
        super();
    }            
    /**
     * Empties every inner Vector and the outer list, then adds len new empty Vectors, so indexes 0
     * to len-1 are ready for get(i).
     */
    public void setsize(int len)
    {
      clear();
      for (int i = 0; i < len; i++)
          add(new Vector(5));
    }            
    /**
     * Clears each inner Vector before dropping it, so any other holder of an inner group also sees
     * it empty.
     */
    public void clear()
    {
      int i;
      for (i = 0; i < size(); i++)
          {
          ((Vector)get(i)).clear();
          }            
      super.clear();
    }            
}            

/**
 * Returns a pixel ratio for width w across the span from sc to ec; it returns 0 when either
 * calendar is null or the span is not positive.
 */
public float getRaster(int w,Calendar sc, Calendar ec)
{
float r = 0.0f;
long span = 0;
long tmp=0;
    if(sc != null && ec != null)
    {
    // Calendar-year difference, used directly as the span for the year unit and to carry whole
    // years for the month unit.
    tmp = ec.get(Calendar.YEAR)-sc.get(Calendar.YEAR);
    switch(rastunit)
    {
    // Counts month boundaries. For example, start month index 10 and end month index 2 two years
    // later give 2 + (12-10) + 1*12 = 16.
    case 700000001: span = 0;
        if(tmp==0)
        {
            span = ec.get(Calendar.MONTH)-sc.get(Calendar.MONTH);
        } else
        {
            span = ec.get(Calendar.MONTH)+(12-sc.get(Calendar.MONTH));
        }
        span += Math.max(0,tmp-1)*12;
        break;
    case 700000002:  span = tmp;
        break;
    default: span = getmsspan(sc,ec);
    }
    // A zero or negative span, such as the same year under the year unit or ec before sc, yields 0
    // rather than a division by zero.
    if(span > 0)
    {
    // Example: raster 1, day unit, w 1000, a span of ten days (864000000 ms) and scl 100 give
    // 1*86400000*1000*100/(864000000*100) = 100.
    if(rastunit < 700000001)
        r = (float)((double)raster*rastunit*w*100.0)/(span*scl);
    else
        r = (w*100)/(span*scl);
    }
    else r = 0.0f;
    }
    essdeb.traceln(3,"essDiagramPanel getRaster return="+r);
    return r;
}

/**
 * Maps a pixel x offset to a time measured from stacal; it returns null when stacal is not set.
 */
public Calendar locationToCalendar(int xpos)
{
long w=0;
Calendar newcal;
    if(stacal == null) return null;
    // work on a clone so that setTimeInMillis below does not change stacal
    newcal = (Calendar)stacal.clone();
    essdeb.traceln(5,"essDiagramPanel locationToCalendar __START"+
                   "(xpos="+xpos+")");
    essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                   " stacal:"+essTypes.caltostr(stacal));
    if(rastunit < 700000001)
    {
        // Milliseconds per pixel is raster*rastunit/colwidth, corrected by the zoom. Example: xpos
        // 40, raster 1, day unit, colwidth 20 and scl 100 give 40*86400000*100/2000 = 172800000
        // ms, which is two days.
        w = (long)(xpos*raster*rastunit*100.0f/(colwidth*scl));
        newcal.setTimeInMillis(stacal.getTimeInMillis()+w);
        essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                       " (<essconst.MON) w="+w+",stacal.Millis="+stacal.getTimeInMillis());
    } else
    {
        essdeb.traceln(5,"essDiagramPanel locationToCalendar (>=essconst.MON)");
        // The offset is unzoomed here (xpos*100/scl) because locYorM works in unscaled column
        // pixels.
        newcal = locYorM((int)(xpos*100/scl)); 
    }
    //rounding calendar for sec resolution
    if(nosec)
    {
        newcal = roundcal(newcal,60000,false);
    }
    else if(nomilsec)
    {
        newcal = roundcal(newcal,1000,false);
    }
    essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                   " newcal:"+essTypes.caltostr(newcal));
    return newcal;
}

/**
 * Walks from stacal across whole years or months and then finer fields, taking the pixels used by
 * each step from modul until none remain.
 */
private Calendar locYorM(int xpos)
{
int yeo=0,moo=0,weo=0,dao=0,hoo=0,mio=0,seo=0,mso=0;
int yec=0,moc=0,wec=0,dac=0,hoc=0,mic=0,sec=0,msc=0;
Calendar newcal=null;
int modul = 0,mtr=1;
    modul = xpos;
    essdeb.traceln(3,"locYorM __START"+
                            "(xpos="+xpos+")");
    essdeb.traceln(3,"locYorM stacal:"+
                            essTypes.caltostr(stacal));

    if(rastunit == 700000002)
    {
        essdeb.traceln(3,"locYorM _YEAR");
        // force rounding on start year boundary
        newcal = roundcal((Calendar)stacal.clone(),rastunit,false);
        essdeb.traceln(3,"locYorM _YEAR newcal:"+
                        essTypes.caltostr(newcal));
        // check rounding on start year boundary
        if(!newcal.equals(stacal))
        {
                essdeb.traceln(3,"locYorM _YEAR NotEquals");
                // if differ to next year and minus obtain length
            newcal.add(Calendar.YEAR,1);
            // When stacal is not on a year boundary, the rounded copy moves one year on and the
            // pixels between stacal and it are taken off modul, so counting continues from that
            // calendar.
            modul -= getPixWidth(stacal,newcal);
        }
        essdeb.traceln(3,"locYorM _YEAR modul="+modul);
        if(modul <= 0) return newcal;
        // Each full colwidth of remaining pixels is one year.
        yec = (int)(modul/colwidth);
        modul -= (int)((float)(yec)*colwidth); 
        essdeb.traceln(3,"locYorM yec="+yec+", modul="+modul);
        essdeb.traceln(3,"locYorM ="+yec+", modul="+modul);
        if(yec != 0) newcal.add(Calendar.YEAR,yec);
        if(modul <= 0) return newcal;
        // A year column holds 12 months, so the month step below divides each column into
        // twelfths.
        mtr *= 12;
    }  else
    {
        essdeb.traceln(3,"locYorM _MONTH");
        // check rounding on start month boundary
        newcal = roundcal((Calendar)stacal.clone(),rastunit,false);
        essdeb.traceln(3,"locYorM _YEAR newcal:"+
                        essTypes.caltostr(newcal));
        if(!newcal.equals(stacal))
        {
                essdeb.traceln(3,"locYorM _MONTH NotEquals");
                // if it differ to next month and minus obtain length
            newcal.add(Calendar.MONTH,1);
            modul -= getPixWidth(stacal,newcal);
        }
        essdeb.traceln(3,"locYorM _MONTH modul="+modul);
        if(modul <= 0) return newcal;
    }    
    // Example in month mode with stacal on a month boundary, colwidth 20 and xpos 50: moc = 2 and
    // modul = 50 - 40 = 10.
    moc = (int)(modul*mtr/colwidth);
    modul -= (int)((float)(moc)*colwidth); 
    essdeb.traceln(3,"locYorM moc="+moc+", modul="+modul);
    if(moc != 0) newcal.add(Calendar.MONTH,moc);
    essdeb.traceln(3,"locYorM AFTER_MONTH newcal:"+
                    essTypes.caltostr(newcal));

    if(modul > 0)
    {
        // Continuing the example in a 30-day month: mtr = 30, dac = 10*30/20 = 15 and modul falls
        // by 15*20/30 = 10 to 0, so the result is two months and fifteen days on.
        mtr *= newcal.getActualMaximum(Calendar.DATE);
        dac = (int)(modul*mtr/colwidth);
        modul -= (int)((float)(dac)*colwidth/(float)mtr); 
        essdeb.traceln(3,"locYorM dac="+dac+", modul="+modul);
        if(dac != 0) newcal.add(Calendar.DATE,dac);
        essdeb.traceln(3,"locYorM AFTER_DAY newcal:"+
                        essTypes.caltostr(newcal));
        if(modul > 0)
        {
            // Hours, minutes, seconds and milliseconds follow the same pattern: mtr grows by the
            // factor shown, and each level runs only while pixels remain.
            mtr *= 24;
            hoc = (int)(modul*mtr/colwidth);
            modul -= (int)((float)(hoc)*colwidth/(float)mtr); 
            essdeb.traceln(3,"locYorM hoc="+hoc+", modul="+modul);
            if(hoc != 0) newcal.add(Calendar.HOUR_OF_DAY,hoc);
            essdeb.traceln(3,"locYorM AFTER_HOUR newcal:"+
                            essTypes.caltostr(newcal));
            if(modul > 0)
            {
                mtr *= 60;
                mic = (int)(modul*mtr/colwidth);
                modul -= (int)((float)(mic)*colwidth/(float)mtr); 
                essdeb.traceln(3,"locYorM mic="+mic+", modul="+modul);
                if(mic != 0) newcal.add(Calendar.MINUTE,mic);
                essdeb.traceln(3,"locYorM AFTER_MINUTE newcal:"+
                            essTypes.caltostr(newcal));
                if(modul > 0)
                {
                    mtr *= 60;
                    sec = (int)(modul*mtr/colwidth);
                    modul -= (int)((float)(sec)*colwidth/(float)mtr); 
                    essdeb.traceln(3,"locYorM sec="+sec+", modul="+modul);
                    if(sec != 0) newcal.add(Calendar.SECOND,sec);
                    essdeb.traceln(3,"locYorM AFTER_SECOND newcal:"+
                            essTypes.caltostr(newcal));
                    if(modul > 0)
                    {
                        mtr *= 60;
                        mso = (int)(modul*mtr/colwidth);
                        modul -= (int)((float)(mso)*colwidth/(float)mtr); 
                        essdeb.traceln(3,"locYorM mso="+mso+", modul="+modul);
                        if(mso != 0) newcal.add(Calendar.MILLISECOND,mso);
                        essdeb.traceln(3,"locYorM AFTER_MILLISEC newcal:"+
                            essTypes.caltostr(newcal));
                    }
                }
            }
        }
    }
    return newcal;
}            

/**
 * There is no bounds check; an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
public int indexToUnit(int index)
{
return uniarr[index];
}
/**
 * An unknown unit also returns 0, the same as the millisecond unit.
 */
public int unitToIndex(int un)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un) return i;
    }
return 0;
}
/**
 * Returns 0 for an unknown key, which is not a value in uniarr.
 */
public int keyToUnit(int key)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(mxduniarr[i] == key) return uniarr[i];
    }
return 0;
}
public int unitToKey(int un)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un) return mxduniarr[i];
    }
return 0;
}            

/**
 * Skips the week unit when zooming out. For example, getUnitPlus(86400000,1) first hits the week
 * unit, so it steps twice and returns 700000001.
 */
public int getUnitPlus(int un,int incr)
{
int ret=getUnit(un,incr);
    if(ret == 604800000)
    {
        incr++;
        ret=getUnit(un,incr);
    }
    return ret;
}            
/**
 * Only mode 1 has its own key; every other mode maps to 0 and back.
 */
public int shmodeToKey(int m)
{
    switch(m)
    {
        case 1: return 1;
        default: return 0;
    }        
}            
public int keyToShmode(int k)
{
    switch(k)
    {
        case 1: return 1;
        default: return 0;
    }        
}            
/**
 * Any seltype other than 0 or 1 maps to the third key, and keyToSeltype maps any unknown key back
 * to 2.
 */
public int seltypeToKey(int s)
{
    switch(s)
    {
        case 0: return 72213;
        case 1: return 72214;
        default: return 72215;
    }        
}            
public int keyToSeltype(int k)
{
    switch(k)
    {
        case 72213: return 0;
        case 72214: return 1;
        default: return 2;
    }        
}            
/**
 * Only key 11335 gives state 0; rstateToKey turns any nonzero state into 11336.
 */
public int keyToRstate(int k)
{
    switch(k)
    {
        case 11335: return 0;
        default: return 1;
    }        
}            
public int rstateToKey(int m)
{
    switch(m)
    {
        case 0: return 11335;
        default: return 11336;
    }        
}            
/**
 * Unlike getUnitPlus, this does not skip the week unit.
 */
public int getUnitMinus(int un,int decr)
{
return getUnit(un,-decr);
}
/**
 * Moves g places along uniarr and clamps at the ends. For example, getUnit(3600000,2) returns
 * 604800000, and getUnit(700000002,1) stays at the year code; an unknown un is returned unchanged.
 */
public int getUnit(int un,int g)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un)
        {
           i+=g;
           if(i < 0) i=0;
           else if(i >= uniarr.length) i=uniarr.length-1;
           return uniarr[i];
        }
    }
return un;
}            

/**
 * getRowPosition
 *
 * returns the top position of a row in pixels, scaled by scl;
 *
 * @param  rowind      index of row
 *                     -1 or less gives the position below the last row
 */
public int getRowPosition(int rowind)
{
int i=0,ret = 0;
    // A negative index means the total height of all rows.
    if(rowind <= -1) rowind = rows.size();
    // With rowhstate 0 each row's own height is summed; otherwise every row counts as orgrowh.
    if(rowhstate == 0)
    {
        for(i=0;i<rowind;i++)
        {
            ret += rows.getheight(i);
        }            
    } else ret = rowind*orgrowh;
    // Scaling happens after summing, so the result is truncated only once. Example: rowhstate 1,
    // rowind 3, orgrowh 24 and scl 150 give 72*150/100 = 108.
    ret = ret*scl/100;
    return ret;
}

/**
 * Returns a copy of cal advanced by intsize units of interv; cal itself is left unchanged.
 */
private Calendar rollCalendar(Calendar cal,int interv,int intsize)
{
int roll=Calendar.MILLISECOND,rollval=intsize;
Calendar c = (Calendar)cal.clone();
    // map the interval unit to the Calendar field to add to
    switch(interv)
    {
        case 1: roll = Calendar.MILLISECOND;
        break;
        case 1000:  roll = Calendar.SECOND;
        break;
        case 60000:  roll = Calendar.MINUTE;
        break;
        case 3600000: roll = Calendar.HOUR_OF_DAY;
        break;
        // A week is added as seven days per step.
        case 604800000: roll = Calendar.DAY_OF_YEAR;
                    rollval *=7;
        break;
        case 700000001: roll = Calendar.MONTH;
        break;
        case 700000002: roll = Calendar.YEAR;
        break;
        // The day unit and any unknown interval both add days.
        default: roll = Calendar.DAY_OF_YEAR;
    }

    c.add(roll,rollval);
    return c;
}            

/**
 * The cases fall through on purpose so that finer units build on coarser labels: seconds give
 * date, time and seconds; minute and hour give date and time; day gives the date alone.
 */
public String getRoundCalStr(Calendar c,int un)
{
String str="", dstr="";
    switch(un)
    {
        case 1000: str += " `"+essTypes.toTimeString(c.get(Calendar.SECOND));
        case 60000:
        case 3600000: str = " "+essTypes.calendarToTime(c,frm.mpan.par.mtimemod) +str;
        case 86400000: str = essTypes.calendarToString(c,essformat) +str;
        break;
        // Week gives month name, year and week number; month gives month name and year; year gives
        // the year alone; the millisecond unit and unknown units give an empty string.
        case 604800000: str =" KW:"+essTypes.toTimeString(c.get(Calendar.WEEK_OF_YEAR));
        case 700000001: dstr = monthnames[c.get(Calendar.MONTH)]+" "; 
        case 700000002: dstr += essTypes.toTimeString(c.get(Calendar.YEAR));
                            str = dstr+str;
        break;
        default:
    }
return str;            
}            

/*
 * @return Calendar[2]    start and end of the record, end is null if missing;
 *                        null for a record without start date or time
*/
public Calendar[] getDateSpan(String[] rec)
{
// Fields 2 and 4 are the start date and time, 3 and 5 the end date and time, 10 and 12 the start
// seconds and milliseconds, 11 and 13 the end ones.
Calendar[] ret= new Calendar[2];
    if(rec[2].length() == 0||
       rec[4].length() == 0)
    {
        essdeb.traceln(3,"getDateSpan INVALIDE RECORD essconst.T_NUMB="+rec[0]);
        return null;
    }
    ret[0] = strToCalendar((Calendar)currcal.clone(),
                                rec[2],
                                rec[4],
                                rec[10],
                                rec[12],
                                true);
    // A record with no end date or time still returns its start, with ret[1] left null.
    if(rec[3].length() == 0||
       rec[5].length() == 0)
    {
        ret[1] = null;
    }    
    else
    {
    ret[1] = strToCalendar((Calendar)ret[0].clone(),rec[3],
                                rec[5],
                                rec[11],
                                rec[13],
                                false);
    }
    return ret;
}          

/**
 * Parses the date relative to currcal, then hour and minute, then seconds and milliseconds;
 * parseSec must come last because it sets its fields on the calendar that parseTime returns.
 */
public Calendar strToCalendar(Calendar tcal,String d,String t,String s,String ms,boolean isstart)
{
    tcal = essTypes.stringToCalendar(frm,currcal,essformat,d);
    tcal = parseTime(tcal,t,isstart);
    tcal = parseSec(tcal,s,ms);
return tcal;
}            
public Calendar parseTime(Calendar c,String text,boolean isstart)
{
Calendar cal = null;
String tmp = null;
int ind;
// Text without a colon keeps these defaults: hour 0 for a start and 24 for an end, minute 0.
int hrs = isstart? 0 : 24;
int min = 0;
    if(text.length() > 0)
    try{
        ind = text.indexOf(':');
        if(ind != -1)
        {
            hrs = Integer.parseInt(text.substring(0,ind));
            // Exactly two characters after the colon are read as minutes, so "9:5" throws here.
            min = Integer.parseInt(text.substring(ind+1,ind+3));
            if(text.length() > ind+2)
            {
                tmp = text.substring(ind+3);
                // Only a suffix of exactly "pm" adds 12 hours. For example, "3:30pm" gives 15:30.
                if(tmp.equals("pm"))
                {
                    hrs += 12;
                }    
            }    
        }    
    }
    catch(Exception ex)
    {
        // Values parsed before the failure are kept, so "9:5" becomes 9:00.
        essdeb.traceln(3,"parseTime EXCEPTION "+ex);
    }    
    // The result is always a new calendar; the caller's calendar is never modified.
    if(c == null)
    {
        cal = getinstance();
    }
    else cal = (Calendar)c.clone();
    cal.set(Calendar.HOUR_OF_DAY,hrs);
    cal.set(Calendar.MINUTE,min);
return cal;
}            
/**
 * A null, empty or non-numeric value gives 0 for that field.
 */
public Calendar parseSec(Calendar c,String sec,String milsec)
{
int s=0,ms=0;
    try
    {
        if(sec != null)
        {
            s = Integer.parseInt(sec);
        }
    }
    catch(Exception ex)
    {
    }    
    try
    {
        if(milsec != null)
        {
            ms = Integer.parseInt(milsec);
        }
    }
    catch(Exception ex)
    {
    }    

    // c is changed in place and returned, so it must not be null.
    c.set(Calendar.SECOND,s);
    c.set(Calendar.MILLISECOND,ms);
return c;
}            

/**
 * Overrides entries of limits from the DIAGRAM string parameter, and keeps the default values when
 * the parameter or the frame objects are missing.
 */
private void initLimits()
{
String KEY_SECOND="second";
String KEY_MINUTE="minute";
String KEY_HOUR="hour";
String KEY_WEEK="week";
String KEY_MONTH="month";
String KEY_YEAR="year";
String KEY_DAY="day";
int index=-1,stind=-1;
String key=null,sval=null;
int ival=0;
String tok=null,limstr="";
StringTokenizer stk=null;
    if(frm != null && frm.apl != null && frm.apl.help != null)
    {
    limstr = frm.apl.help.getStrPar("DIAGRAM");
    essdeb.traceln(5,"initLimits limstr["+limstr+"]");
    if(limstr != null && limstr.length() > 0)
    {
        // Entries are separated by ':', and each must contain '>' after its key name.
        stk = new StringTokenizer(limstr,":");
        while(stk.hasMoreTokens())
        {
            tok = stk.nextToken();
            index = tok.indexOf(">");
            if(index < 0)
            {
                essdeb.traceln(5,"initLimits "+
                        "FALSE_ENTRY for essconst.C_DIAGRAM in tok["+tok+"]");
                continue;
            }
            stind = tok.indexOf("<");
            // The key is the text up to '>', starting after '<' if one is present.
            key = tok.substring(stind<0? 0: stind+1,index);
            index++;
            if(index < tok.length())
            {
                stind = tok.indexOf("<");
                essdeb.traceln(5,
                               "setGifsPaths tok["+tok+"] stind="+stind+", index="+index);
                sval = tok.substring(stind<0? 0: stind,index);
                try
                {
                   ival = Integer.parseInt(sval);
                }
                catch(NumberFormatException nfe)
                {
                    essdeb.traceln(5,
                        "initLimits FALSE_VALUE"+
                        " key="+key+", sval["+sval+"]");
                    continue;
                }
                essdeb.traceln(5,
                    "initLimits FALSE_VALUE"+
                        " key="+key+", ival["+ival+"]");
                // Maps the key name to its slot in limits; entries with unknown names are skipped
                // and change nothing.
                if(key.equals(KEY_SECOND))  { index = 0; }
                else
                if(key.equals(KEY_MINUTE))  { index = 1; }
                else
                if(key.equals(KEY_HOUR))    { index = 2; }
                else
                if(key.equals(KEY_WEEK))    { index = 3; }
                else
                if(key.equals(KEY_DAY))     { index = 4; }
                else
                if(key.equals(KEY_MONTH))   { index = 5; }
                else
                if(key.equals(KEY_YEAR))   { index = 6; }
                else
                {
                    essdeb.traceln(5,
                        "initLimits FALSE_key="+key+", ival["+ival+"]");
                    continue;
                }                
                limits[index] = ival;
            }
            else
            {
            essdeb.traceln(5,"setGifsPaths NONE_VALUE for key="+key+";");
            continue;
            }            
        }
    }
    }
    essdeb.traceln(3,"initLimits limits{"+    limits[0]+","+
        limits[1]+","+    limits[2]+","+    limits[3]+","+
        limits[4]+","+    limits[5]+","+    limits[6]+"}");
}            

public void updateTimeItems()
{
}            
/**
 * Scrolling canvas for the bars, with no layout manager, plus row and column header views.
 */
class BarsPanel  extends JPanel
{
class BarsHash extends ArrayList
{
essDiagramPanel dpn = null;
BarsPanel hbpn = null;
    public BarsHash(essDiagramPanel bpn,int size)
    {
    super(size);
    dpn = bpn;
    hbpn = dpn.bpn;
    }    
    /**
     * Rejects null by returning false, so the pool never holds an empty slot.
     */
    public boolean add(Object obj)
    {
        if(obj != null)
            return addbar((Bar)obj);
        else return false;
    }
    /**
     * Calls toremove on the bar before pooling it.
     */
    public boolean addbar(Bar bar)
    {
        bar.toremove();
        return super.add(bar);
    }    
    /**
     * Reuses the most recently pooled bar, or builds a new one on dpn.bpn when the pool is empty.
     */
    public Bar getbar()
    {
    Bar bar=null;
        essdeb.traceln(9,
            "BarsHash getterm size="+size());
        if(size() != 0)
        {
            bar = (Bar)remove(size()-1);
        }    
        else
        {
           bar = new Bar(dpn.bpn);
        }    
        return bar;
    }    
}    
private String ident = new String("$RCSfile: essDiagramPanel.java,v $\n"+
         "$Date: 2012/07/25 07:08:31 $\n"+
         "$Revision: 1.18 $"); 
final int RH_WIDTH = 150;
final int CH_HEIGTH = 40;
JScrollPane sp = null;
essDiagramPanel dpn = null;
bpnColumnHeaderPanel colheader = null;
public bpnRowHeaderPanel rowheader = null;
Dimension currd = new Dimension(10,10);
SimpleDateFormat dformat = null;
/**
 * Pool of reusable Bar objects, which saves creating a new Bar each time one is needed.
 */
BarsHash hash = null;
ArrayList bars = null;
DiagIntersectionGroups groups=null;
int colorindex = 0;
Color stbgc=new Color(150,150,150),
      htbgc=new Color(130,130,130),    
      tdbgc=new Color(235,250,210),    
      hdbgc=new Color(130,140,130);    
int rowcount = 0;
public double divlocation = 0.15;
int j,y,x,dofw,rollconst,rollv;
    /**
     * span must already exist, because its scroll bars and headers are configured here.
     */
    public BarsPanel(essDiagramPanel tpan,JScrollPane span)
    {
        essdeb.traceln(3,"BarsPanel <init>");
        dpn = tpan;
        sp = span;
        // The horizontal scroll bar moves 10 pixels per arrow click and 50 per page.
        sp.getHorizontalScrollBar().setUnitIncrement(10);
        sp.getHorizontalScrollBar().setBlockIncrement(50);
        hash = new BarsHash(dpn,50);
        bars = new ArrayList(50);
        groups = new DiagIntersectionGroups();
        dformat = new SimpleDateFormat(dpn.strdformat);
        setLayout(null);
        // set canvas border
        setBorder(null);
        setBorder(BorderFactory.createLineBorder(Color.black));
        // set sp border
        sp.setBorder(BorderFactory.createLineBorder(Color.black));

        // add Column & Row Headers
        colheader = new bpnColumnHeaderPanel(this);
        // The headers go into the scroll pane's row and column header viewports, so they scroll
        // with the canvas along one axis only.
        rowheader = new bpnRowHeaderPanel(this);
        JViewport vp = new JViewport();
        vp.setView(colheader);
        sp.setColumnHeader(vp);
        vp = new JViewport();
        vp.setView(rowheader);
        sp.setRowHeader(vp);
        // This must follow creation of both headers, because setfontBP also sets their fonts.
        setfontBP(new Font("Helvetica",Font.BOLD,12));
        addMouseListener(new barMouseListener(dpn,null));
    }        
    /**
     * Sets one font on the canvas and both headers, so labels and headers stay consistent.
     */
    public void setfontBP(Font f)
    {
        setFont(f);
        colheader.setFont(f);
        rowheader.setFont(f);
    }
    
}
}
