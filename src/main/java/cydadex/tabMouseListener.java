/*
 * Turns mouse presses on a table display field into row and column positioning, cell-edit starts,
 * detail navigation and popup menus. mousePressed finds the pressed row and converts it through
 * field.par to a data number and a position. It then branches: a button-1 press on the row header
 * goes to shiftEditMod, unless the frame's dosyncer takes the event. Otherwise the click count
 * from essMouseEventHandler selects a double-click action (enter reaction or detail view) or a
 * single-click action (selection, editing, popup). A one-shot timer can delay the right-click
 * popup, and a double right click stops it before it fires. After destruct clears field, both
 * mousePressed and the timer callback do nothing.
 */
package cydadex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;

/**
 * Mouse listener for table fields (MouseAdapter).<br>
 * Implements essentials of table mouse event handling:
 * <ul>
 * <li> setting row- and column-position of field;</li>
 * <li> double click reaction "goto detail view";</li>
 * <li> single click reaction on write field edit start;</li>
 * <li> popup menu;</li>
 * </ul>
 */
final class tabMouseListener extends MouseAdapter implements ActionListener, Destructor
 {
  /**
   * Display field.
   */
  essField field = null;

  /**
   * Timer for popup menu delay.
   */
  Timer timer = null;

  /**
   * Event pointer for delayed activate (by timer) of determined action.<br>
   */
  MouseEvent fme = null;

  /**
   * Internal mouse events handler.
   */
  essMouseEventHandler meh = null;

  /**
   * Class constructor.
   * @param field display field.
   */
  public tabMouseListener(essField field)
   {
    this.field = field;
    // The delay is the window in which a second right click can still cancel a pending popup; 250
    // ms is used when the field has no frame.
    timer = new Timer(field.frm != null ? field.frm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 250, this);
    // One-shot: each start fires actionPerformed at most once.
    timer.setRepeats(false);
    meh = new essMouseEventHandler(field.frm);
   }

  @Override
  public void mousePressed(MouseEvent e)
   {
    essdeb.traceln(8, "tabMouseListener mousePressed __START " + e);
    essdeb.traceln(8, "tabMouseListener mousePressed __START " + e.paramString());
    essdeb.traceln(3, "tabMouseListener mousePressed __START src: " + essdeb.clname(e.getSource()));
    int mods, selrow;
    if (field != null && field.tar != null && field.frm != null)
     {
      mods = e.getModifiers();
      Object obj = e.getSource();
      essTable t = (essTable) field.tar;
      JViewport rh = null;
      // Any press without button 1 moves the internal focus to this field before any other
      // handling.
      if ((mods & InputEvent.BUTTON1_MASK) == 0)
       {
        essdeb.traceln(8, "tabMouseListener mousePressed CALL setFocusIntern");
        field.setFocusIntern();
       } // if
      Point point = e.getPoint();
      selrow = t.rowAtPoint(point);
      // rowAtPoint gives -1 for a press below the last row; the selected row is used then, which
      // is itself -1 when nothing is selected.
      if (selrow < 0)
       {
        selrow = t.getSelectedRow();
        essdeb.traceln(8, "tabMouseListener mousePressed sel to SelectedRow");
       } // if
      essdeb.traceln(8, "tabMouseListener mousePressed getDataSize=" + field.par.getDataSize());
      // rownum is the data number used by the enter, detail and sub-select actions; rowpos is the
      // position handed to setsrow.
      int rownum = field.par.dataIndToNum(selrow);
      int rowpos = field.par.dataIndToPos(selrow);
      essdeb.traceln(9, "tabMouseListener mousePressed selrow=" + selrow + " rownum=" + rownum + " rowpos=" + rowpos);
      if (obj instanceof JScrollPane)
       {
        rh = ((JScrollPane) obj).getRowHeader();
        essdeb.traceln(3, "tabMouseListener mousePressed RowHeader:" + essdeb.clname(rh));
       } // if
      // Over a scroll pane, a press counts as a row-header press when its x lies inside the row
      // header's width.
      essdeb.traceln(3, "tabMouseListener mousePressed in headerTable=" + (rh != null && rh.getSize().width > point.x));
      if ((obj instanceof headerTable || (rh != null && rh.getSize().width > point.x))
          && (mods & InputEvent.BUTTON1_MASK) != 0) // Header-Pressed with button 1
       {
        essdeb.traceln(9, "tabMouseListener mousePressed headerTable");
        // A true result means the frame handles the press, so shiftEditMod is skipped, but the
        // event is still consumed.
        if (field.frm.dosyncer(e))
         {
          essdeb.traceln(9, "tabMouseListener mousePressed headerTable DOSYNCER");
         } // if
        else
         {
          essdeb.traceln(9, "headerTable mousePressed CALL shiftEditMod");
          field.setsrow(rowpos);
          t.shiftEditMod(e);
         } // else
        e.consume();
       } // if
      else // not Header-Pressed
       {
        if (field.frm.dosyncer(e))
         {
          essdeb.traceln(3, "tabMouseListener mousePressed BREAK DOSYNCER");
          // With dosyncer handling the press, only the column is recorded: the pressed column,
          // else the selected one, and nothing when both are -1.
          int selcol = t.columnAtPoint(e.getPoint());
          essdeb.traceln(9, "tabMouseListener mousePressed BREAK DOSYNCER columnAtPoint=" + selcol + " SelectedColumn=" + t.getSelectedColumn());
          if(selcol < 0) selcol = t.getSelectedColumn();
          if(selcol >= 0) field.setscol(selcol);
         } // if
        else
         {
          // The click count comes from the handler, not from e.getClickCount(); both are traced
          // for comparison.
          int clcount = meh.getclickcount(e);
          essdeb.traceln(1, "tabMouseListener: e.clickcount " + e.getClickCount());
          essdeb.traceln(1, "tabMouseListener: mods " + mods + ", clcount " + clcount);
          // Requires exactly button 3 plus Shift, so an extra modifier such as Ctrl skips this
          // branch. Only drop areas write the sub-select action.
          if (clcount == 1 && mods == (InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK) && field.par.isdroparea != 0)
           {
            essCom.writesubselact(field, rownum);
            e.consume();
            return;
           } // if
          if (clcount == 2)
           {
            essdeb.traceln(6, "tabMouseListener mousePressed 2_CL");
            field.setsrow(rowpos);
            if ((mods & InputEvent.BUTTON1_MASK) != 0)
             {
              essdeb.traceln(6, "tabMouseListener mousePressed 2_CL+B_1");
              if (!(obj instanceof headerTable))
               {
                essdeb.traceln(6, "tabMouseListener mousePressed 2_CL+B_1 tabReactionOnEnter");
                // A double click on the body triggers the enter reaction for the data number; on
                // the header table it is ignored.
                t.tabReactionOnEnter(rownum, false, null, null);
               } // if
              else
               {
                essdeb.traceln(6, "tabMouseListener mousePressed 2_CL+B_1 to ignore");
               } // else
             } // if
            else
              if ((mods & InputEvent.BUTTON3_MASK) != 0)
               {
                essdeb.traceln(6, "tabMouseListener mousePressed 2_CL+B_3 goToDetailView");
                // The first right click of a double click may have started the popup delay;
                // stopping it keeps the popup from following the detail view.
                if (timer.isRunning())
                 {
                  essdeb.traceln(3, "tabMouseListener mousePressed 2_CL+B_3 timer.stop");
                  timer.stop();
                 } // if
                if (field.par.isdroparea == 0) t.goToDetailView(rownum, false, null);
               } // if
            e.consume();
           } // if
          else if (clcount == 1)
           {
            essdeb.traceln(6, "tabMouseListener mousePressed 1_CL");
            if ((mods & InputEvent.BUTTON1_MASK) != 0)
             {
              essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_1");
              // A press below all rows is treated as a press on row 0; with an empty table, the
              // range check below skips the selection.
              if (selrow < 0) selrow = 0;
              // avoid reaction if edit cell
              if (!((JTable) field.tar).isEditing())
               {
                ((JTable) field.tar).clearSelection();
                ((essTable) field.tar).currow = -1;
                // Only in this case is rowpos recomputed for the clamped row; otherwise the value
                // from the original selrow is kept.
                if (selrow >= 0 && selrow < ((JTable) field.tar).getRowCount())
                 {
                  ((essTable) field.tar).setRowSelectionInterval(selrow, selrow);
                  rowpos = field.par.dataIndToPos(selrow);
                 } // if
               } // if
              field.setsrow(rowpos);
              t.setNewToolTipText();
              if (field.par.isedit && obj instanceof essTable)
               {
                // A running essTableCellEditor is stopped before the new cell edit starts.
                if (t.isEditing())
                 {
                  TableCellEditor ed = t.getCellEditor();
                  if (ed instanceof essTableCellEditor)
                   {
                    ((essTableCellEditor) ed).stopcellediting(true);
                   } // if
                 } // if
                essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_1EDIT");
                Point p = e.getPoint();
                essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_1 EDIT point=" + p);
                essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_1 EDIT row=" + t.rowAtPoint(p) + "; column=" + t.columnAtPoint(p));
                // Copy of the press with its click count set to 50, passed to editCellAt in place
                // of the original event.
                MouseEvent nev = new MouseEvent((Component) obj, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), 50, e.isPopupTrigger());
                // If the cell refuses to edit, focus returns to the field. Otherwise tmlRunnable
                // runs after this event is finished, with tmlbreak reset first.
                if (!t.editCellAt(t.rowAtPoint(p), t.columnAtPoint(p), nev))
                  field.setFocusIntern();
                else
                 {
                  essdeb.traceln(3, "tabMouseListener mousePressed invoke tmlRunnable");
                  t.tmlbreak = false;
                  SwingUtilities.invokeLater(new tmlRunnable(t, e, 0));
                 } // else
               } // if edit
              else
               {
                essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_1 NO_EDIT");
                t.requestFocus();
               } // else
              e.consume();
             } // if Mouse1Click
            else
              if ((mods & InputEvent.BUTTON3_MASK) != 0)
               {
                essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_3");
                // With the surv bit set, the popup waits for the timer and the press is kept in
                // fme. Without it, the popup is posted to run after this event.
                if (field.par.place.hasSurvbit())
                 {
                  essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_3 befor_timer");
                  fme = e;
                  timer.start();
                 } // if
                else
                 {
                  essdeb.traceln(6, "tabMouseListener mousePressed 1_CL+B_3 befor_showPopupMenu");
                  // Final copy so the anonymous Runnable can capture the event.
                  final MouseEvent rme = e;
                  SwingUtilities.invokeLater(new Runnable()
                  {
                    @Override
                    public void run()
                     {
                      essdeb.traceln(6, "tabMouseListener mousePressed showPopupMenu Runnable");
                      field.showPopupMenu(rme);
                     } // public
                  }
                  ); // invocation
                 } // else
               } // else if Mouse3Click
           } // else if 1-Click
         } // else
       } // else
     } // if field.tar
    else
     {
      essdeb.traceln(8, "tabMouseListener mousePressed INVALID field-object");
     } // else
   } // mousePressed

  @Override
  public void destruct()
   {
    // Drops the field reference, turning later presses and timer firings into no-ops.
    field = null;
   } // destruct

  @Override
  public void actionPerformed(ActionEvent event)
   {
    essdeb.traceln(3, "tabMouseListener actionPerformed befor_timer");
    // fme holds the most recent delayed right-click press. The null check covers a timer that
    // fires after destruct.
    if (field != null) field.showPopupMenu(fme);
   } // actionPerformed

 } // tabMouseListener
