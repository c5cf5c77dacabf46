/*
 * Pairs a Calendar with its day of year, read once at construction, and an index.
 */
package cydadex;

import java.util.Calendar;

class hDay
    {
    public Calendar cal;
    public int day;
    public int strinx;
    public hDay(Calendar c, int ind) {
    	cal=c;
       day=cal.get(Calendar.DAY_OF_YEAR);  
       strinx=ind;
    	}
    }
