/*
 * A spinner over a list of month names that keeps the chosen index in month, passes it to an
 * attached day chooser and fires a "month" property change. A change listener maps the displayed
 * name back to an index, and setMonth pushes an index into the spinner.
 */
package cydadex;

import java.util.Calendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

class JMonthChooser extends JSpinner
{ private int month;
  private JDayChooser dayChooser=null;
  private JYearChooser yearChooser=null;
  essCalendar calpanel = null;
  String [] mnames = null;

  public JMonthChooser (essCalendar c, 
                        String [] monthStrings)
  { super();
    calpanel = c;
    dayChooser = null;
    mnames = monthStrings;
    // initNames runs while month is still 0, so monthStrings needs at least one entry; setMonth
    // then selects the current month.
    initNames(monthStrings);
    setMonth(Calendar.getInstance().get(Calendar.MONTH));
    addChangeListener
    (new javax.swing.event.ChangeListener()
      {public void stateChanged(javax.swing.event.ChangeEvent e)
       { JMonthChooser mch = (JMonthChooser) e.getSource();
         int i=0;
         // index of the selected month name
         for (i=0;i<mnames.length && !mnames[i].equals(mch.getValue());i++);
         // An index of 12 or more falls back to 0, e.g. an unmatched value in a 12-name list.
         setMonth((i<12)?i:0);
       }
      });
  }//constructor JMonthChooser
    
  public void initNames (String [] monthNames)
  {
    mnames = monthNames;
    setModel(new SpinnerListModel(monthNames));
    setValue(mnames[month]);
  }//void initNames (String [] monthNames)
    
  public void setMonth (int newmonth)
  {int oldmonth = month;
   month = newmonth;
   // newmonth must be a valid index into mnames.
   super.setValue(mnames[month]);
   if (dayChooser != null)
     dayChooser.setMonth(month);
   // Fired as an int property change, which notifies nobody when the old and new month are equal.
   firePropertyChange("month",oldmonth,month);
  }//public void setMonth (int newmonth)

  public void setDayChooser (JDayChooser newDayChooser)
  { dayChooser = newDayChooser;
  }//setDayChooser 

  public void setYearChooser (JYearChooser newYearChooser)
  { yearChooser = newYearChooser;
  }//void setYearChooser (JYearChooser newYearChooser)
  
  /**
   * Only the editor receives the font; the spinner's own font is left unchanged.
   */
  public void setFont (java.awt.Font f)
  { javax.swing.JComponent de = getEditor();
    essdeb.traceln(3,"monthchooser setfont: "+f);
    de.setFont(f);
  }//void setFont (Font f)
}//class JMonthChooser
