/*
 * A button with no margin and no gap between icon and text, whose input maps are reset by
 * essTypes. It also carries the day, weekday, month, year and week of a date copied in by
 * setdatum.
 */
package cydadex;

import java.awt.Insets;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JButton;

class NoneMarginButton
    extends JButton
{
    private static String ident = new String ("$RCSfile: essTerminPanel.java,v $\n" +
                                               "$Date: 2012/07/25 07:08:31 $\n" +
                                               "$Revision: 1.10 $");
    public int          mday;
    public int          wday;
    public int          month;
    public int          year;
    public int          week;

    public NoneMarginButton ()
    {
      // The casts pick the two-argument constructor, so every constructor sets up the margin, the
      // gap and the input maps.
      this ((String )null, (Icon )null);
    }

    public NoneMarginButton (Icon icon)
    {
      this ((String )null, icon);
    }

    public NoneMarginButton (String text)
    {
      this (text, (Icon )null);
    }

    public NoneMarginButton (String text, Icon icon)
    {
        super (text, icon);
        setMargin (new Insets (0, 0, 0, 0));
        setIconTextGap (0);
        essTypes.resetButtonInputMaps (this);
    }

    /**
     * The fields hold raw Calendar values: month counts from 0, and wday uses Calendar's day
     * constants, where Sunday is 1.
     */
    public void setdatum (Calendar c)
    {
      mday = c.get (Calendar.DAY_OF_MONTH);
      wday = c.get (Calendar.DAY_OF_WEEK);
      month = c.get (Calendar.MONTH);
      year = c.get (Calendar.YEAR);
      week = c.get (Calendar.WEEK_OF_YEAR);
    }
}
