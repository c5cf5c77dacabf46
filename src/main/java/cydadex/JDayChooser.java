package cydadex;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Day grid of the calendar: weekday names from firstDayOfWeek over the day buttons of the month;
 * a click fires a "day" property change.
 */
class JDayChooser
    extends JPanel
    implements ActionListener
{
  // Calendar.DAY_OF_WEEK of the first column, e.g. 2 for Monday
  int                       firstDayOfWeek;

  private essCalendar       calpanel = null;
  private JLabel []         names = new JLabel [7];
  private JButton []        days = new JButton [42];
  private int               day;
  private int               month;
  private int               year;

  public                JDayChooser (essCalendar c, String [] dayNames, int firstDayOfWeek)
    {
      super (new GridLayout (7, 7));
      calpanel = c;
      this.firstDayOfWeek = firstDayOfWeek;
      Calendar cal = Calendar.getInstance ();
      day = cal.get (Calendar.DAY_OF_MONTH);
      month = cal.get (Calendar.MONTH);
      year = cal.get (Calendar.YEAR);
      for (int i = 0; i < 7; i++)
        {
          names [i] = new JLabel ("", SwingConstants.CENTER);
          add (names [i]);
        }
      for (int i = 0; i < 42; i++)
        {
          days [i] = new JButton ();
          days [i].setMargin (new Insets (0, 0, 0, 0));
          days [i].addActionListener (this);
          add (days [i]);
        }
      init (dayNames);
    }

  /**
   * dayNames is indexed by Calendar.DAY_OF_WEEK (1 is Sunday); firstDayOfWeek must be set before.
   */
  public void   init (String [] dayNames)
    {
      for (int i = 0; i < 7; i++)
        names [i].setText (dayNames [Math.floorMod (firstDayOfWeek - 1 + i, 7) + 1]);
      drawDays ();
    }

  // the first day of month/year
  private Calendar  firstOfMonth ()
    {
      Calendar cal = Calendar.getInstance ();
      cal.clear ();
      cal.set (year, month, 1);
      return cal;
    }

  // shows the days of month/year, the selected day in the selection color
  private void  drawDays ()
    {
      Calendar cal = firstOfMonth ();
      int first = (cal.get (Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
      int max = cal.getActualMaximum (Calendar.DAY_OF_MONTH);
      Color selcol = new Color (calpanel.frm.apl.rollcol);
      for (int i = 0; i < 42; i++)
        {
          int d = i - first + 1;
          boolean isday = d >= 1 && d <= max;
          days [i].setVisible (isday);
          days [i].setText (isday ? Integer.toString (d) : "");
          days [i].setBackground (d == day ? selcol : getBackground ());
        }
    }

  /**
   * The day is held to the days of the current month, e.g. 31 becomes 30 in April.
   */
  public void   setDay (int newday)
    {
      int max = firstOfMonth ().getActualMaximum (Calendar.DAY_OF_MONTH);
      int oldday = day;

      day = (newday < 1) ? 1 : (newday > max) ? max : newday;
      drawDays ();
      firePropertyChange ("day", oldday, day);
    }

  public void   setMonth (int newmonth)
    {
      month = newmonth;
      setDay (day);
    }

  public void   setYear (int newyear)
    {
      year = newyear;
      setDay (day);
    }

  public void   actionPerformed (ActionEvent e)
    {
      // fired even for the selected day, so the date is written to the field all the same
      day = Integer.parseInt (((JButton )e.getSource ()).getText ());
      drawDays ();
      firePropertyChange ("day", null, Integer.valueOf (day));
    }

  public void   setFont (Font f)
    {
      super.setFont (f);
      // null while the JPanel constructor sets font and colors
      if (days != null)
        {
          for (int i = 0; i < 7; i++)
            names [i].setFont (f);
          for (int i = 0; i < 42; i++)
            days [i].setFont (f);
        }
    }

  public void   setForeground (Color fg)
    {
      super.setForeground (fg);
      if (days != null)
        {
          for (int i = 0; i < 7; i++)
            names [i].setForeground (fg);
          for (int i = 0; i < 42; i++)
            days [i].setForeground (fg);
        }
    }

  public void   setBackground (Color bg)
    {
      super.setBackground (bg);
      if (days != null)
        drawDays ();
    }
}
