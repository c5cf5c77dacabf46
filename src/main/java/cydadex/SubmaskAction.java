/*
 * A Swing action, named after a menu item, that sends the item's sub-action for one line of a
 * table field. As a menu entry it uses the table's selected row at the time of the action, mapped
 * through dataIndToNum. Otherwise it uses the table's modline, captured at construction. If a
 * JOptionPane was given, its value is set to 100 after sending.
 */
package cydadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class SubmaskAction
    extends     AbstractAction
{
    int         sline = -1;
    boolean     ismenu = true;
    essField    field  = null;
    public      essMenuItem  mi  = null;
    JOptionPane pane   = null;

    public      SubmaskAction (essMenuItem mi, essField f, JOptionPane p, boolean ismenu, int sl)
    {
        super (mi.title);
        this.       mi = mi;
        this.       ismenu = ismenu;
        // Only the non-menu case reads the table here, so f.tar must then be an essTable.
        if (ismenu == false)
            sline = ((essTable )f.tar).modline;
        field = f;
        pane  = p;
    }

    /**
    * method sends the submask action for the selected or stored line
    */
    public void   actionPerformed (ActionEvent e)
    {
      essdeb.traceln (3, "SubmaskAction ___mi.action="+essTypes.acttostr (mi.action));

      int       selline = -1;

      essdeb.traceln (4, "SubmaskAction ___DEFAULT");

      // For this action, checkEditSaved(false) runs on the table before the line is chosen.
      if (mi.action == 13)
      {
        essdeb.traceln (4, "SubmaskAction CALL_checkEditSaved");
        ((essTable )field.tar).checkEditSaved (false);
      }

      if (ismenu)
      {
        essdeb.traceln (4, "SubmaskAction ___DEFAULT ___SelectedRow");
        selline = field.par.dataIndToNum (((essTable )field.tar).getSelectedRow ());
      }
      else
      {
        essdeb.traceln (4, "SubmaskAction ___DEFAULT ___tb.modline");
        selline = sline;
      }
      essdeb.traceln (4, "SubmaskAction ___DEFAULT selline="+selline);
      field.sendSubAction (mi.action, selline, null);
      if (pane != null)
      {
        essdeb.traceln (4, "SubmaskAction ______pane.setValue(100)");
        pane.setValue (new Integer (100));
      }
    }
};
