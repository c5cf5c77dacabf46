/*
 * A timer listener that writes the current time into the frame's time field on each tick,
 * formatted with a reused SimpleDateFormat and Date. A missing field or text field is traced and
 * skipped, and exceptions are traced so the timer keeps running. In every case the frame's timer,
 * if set, gets a one-second delay. setDateFormat swaps the pattern for later ticks.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

class   TimerActionListener
    implements  ActionListener
{
    private static String ident = new String ("$RCSfile: essFrame.java,v $\n" +
                                               "$Date: 2012/07/25 07:08:31 $\n" +
                                               "$Revision: 1.43 $");
    essFrame        frm = null;
    String          strdformat = "H:mm:ss";
    SimpleDateFormat dformat = new SimpleDateFormat (strdformat);
    Date            currentDate = new Date ();

    public  TimerActionListener (essFrame f)
    {
      frm = f;
    }

    public  void  actionPerformed (ActionEvent e)
    {
      String      ns = "";

      try
      {
        if ( (frm.currentTimeField == null)
            ||(frm.currentTimeField.tf == null))
        {
          essdeb.traceln (3, "TimerActionListener INVALID STATE "
                                    + "frm.currentTimeField="
                                    +(frm.currentTimeField != null)
                                   );
        }
        else
        {
          currentDate.setTime (System.currentTimeMillis ());
          // With "H:mm:ss", 9:05:07 in the morning shows as " 9:05:07", with a space prepended.
          ns = dformat.format (currentDate);
          ((JTextField )frm.currentTimeField.tf).setText (" "+ns);
        }
      }
      catch (Exception ex)
      {
        essdeb.traceln (3, "!!!!!! Exception in TimerActionListener");
        essdeb.exceptionstack (3, ex);
      }

      if (frm.sectimer != null)
          frm.sectimer.setDelay (1000);

      return;
    }

    public  void    setDateFormat (String format)
      /** Methode setzt neues Datumsformat für später anzuzeigendes
        * Datum/Zeit, wenn es sich vom bisherigen unterscheidet
        * @param format neues Anzeigeformat für Datum/Zeit
        */
    {
      // An unchanged pattern is not reapplied.
      if (! strdformat.equals (format))
      {
        strdformat = format;
        dformat.applyPattern (strdformat);
      }
    }
}
