/*
 * Holds calendar settings: the month and day names and first weekday as given, plus a day format
 * the frame looks up by a fixed key.
 */
package cydadex;

/**
 * A simple config bucket for calendar parameters.
 */
class essCalPars
{
    String[] months = null;
    String[] days = null;
    String dayformat = null;
    int fDayOfW = 0 ;
    public essCalPars(essFrame frame, String[] months, String[] days, int fdayofweek)
    {
        this.months = months;
        this.days = days;
        this.dayformat = frame.getStringForKey(67108864);
        this.fDayOfW = fdayofweek;
    }
}
