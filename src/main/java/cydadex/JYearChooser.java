/*
 * A year spinner that starts at the current year and accepts values from the calendar's smallest
 * year up to 2500, in steps of one. Its text field is read-only, so the year changes only through
 * the spinner arrows or setYear. Either way, setYear stores the year, passes it to a linked day
 * chooser if one was set, and fires a "year" property change. The change listener and setYear call
 * each other, and the loop ends because the model does not fire again when it is given the value
 * it already holds.
 */
package cydadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JYearChooser
    extends JSpinner
{
  private JDayChooser       dayChooser;
  private int               year;

  private essCalendar calpanel = null;

  public                JYearChooser (essCalendar c)
    {
      super ();
      calpanel = c;
      Calendar cal = Calendar.getInstance ();
      year = cal.get (Calendar.YEAR);
      setModel (new SpinnerNumberModel (year,
                                        cal.getMinimum (Calendar.YEAR),
                                        2500,
                                        1));
      // The "0" pattern shows the year as plain digits, without grouping separators.
      JSpinner.NumberEditor de = new JSpinner.NumberEditor (this, "0");
      setEditor (de);
      de.getTextField ().setEditable (false);
      addChangeListener (new ChangeListener ()
        {
          public void   stateChanged (ChangeEvent e)
            {
              JYearChooser          ych = (JYearChooser )e.getSource ();
              Integer               val = (Integer )ych.getValue ();
              // Arrow clicks land here. setYear's own setValue then passes an equal Integer, which
              // the model ignores, so the round trip stops after one pass.
              setYear (val.intValue ());
            }
        });
      dayChooser = null;
    }

  // font is set on the number editor only
  public  void  setFont (Font f)
    {
      essdeb.traceln (3, "yearchooser setfont: " + f);
      JSpinner.NumberEditor de = (JSpinner.NumberEditor )getEditor ();
      de.setFont (f);
    }

  public  void  setBounds (Rectangle r)
    {
      essdeb.traceln (3, "yearchooser setbounds rect" + r);
      super.setBounds (r);
    }

  public  void  setSize (Dimension d)
    {
      essdeb.traceln (3, "yearchooser setsize dim" + d);
      super.setSize (d);
    }

  public  void  setSize (int w, int h)
    {
      essdeb.trace (3, "yearchooser setsize w %d, h %d\n", w, h);
      super.setSize (w, h);
    }

  public void   setYear (int newyear)
    {
      int       oldyear = year;

      year = newyear;
      essdeb.traceln (2, "setYear: " + year);
      setValue (new Integer (year));
      // Without a linked day chooser, only the spinner and the property listeners learn the new
      // year.
      if (dayChooser != null)
        dayChooser.setYear (year);
      firePropertyChange ("year", oldyear, year);
    }

  public void   setDayChooser (JDayChooser dayChooser)
    { this.dayChooser = dayChooser; }
}
