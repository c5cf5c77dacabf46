package cydadex;
import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A layered pane holding one form field; it owns the editing component, label, scroll bar and
 * popups, and compares each new parameter set against the previous one.
 */
public final class essField extends JLayeredPane
{
   IFPoolDown ifpd;
   essLabel lb;
   JComponent tar;
   essScrollBar sb;
   essFrame frm;
   public JComponent tf;
   public essFPar par;
   public essPDList pdlist;
   public essCalendar calpanel;
   boolean iscell = false;
   boolean iseditor = false;
   boolean tolaunch = false;

   // compares the new field parameters with the previous ones and sets the state flags of the changes
   private void fieldparcmp()
   {
      boolean datenew, shownew, knew;
      int i, size, loc;
      essFPar osubfield1;
      essFPar nsubfield;
      Row orow, nrow;
      boolean neu, alt;
      Object col;
      essdeb.traceln(4, "fieldparcmp __START par:" + par.sprint());
      // With no previous parameters the field is new and there is nothing to compare; only the
      // launch flag and the multi-selection string are set up.
      if (par.oldpar == null)
      {
         // Outside edit mode a high-bit state flag turns into -2, which has every bit set except
         // bit 1.
         if (!frm.editStatus && (par.stateFlag & 0x80000000) != 0)
         {
            par.stateFlag = -2;
            essdeb.traceln(8, "fieldparcmp Update_ALL");
         }
         if (par.ftype == 56 && (par.flags & 0x10000000) != 0 && !iscell && !iseditor)
         {
            essdeb.traceln(4, "fieldparcmp OS_PROGRAM set tolaunch without compare");
            tolaunch = true;
         }
         // && binds tighter than ||, so ttype 10012 always rebuilds the selection, and ttype 10009
         // does so only when it has table data.
         if (par.ttype == 10012 || par.ttype == 10009 && par.tabData.size() > 0)
            par.selection = par.selectionToString(essTypes.getSelectedIndices(par));
         return; // new created field
      }
      // With neither component nor label built, nothing exists to update piecewise, so the whole
      // field is marked for rebuild.
      if (tf == null && lb == null)
      {
         essdeb.traceln(4, "fieldparcmp Is_Empty SET_ST_ALL ");
         par.stateFlag = -2;
         par.oldpar.destruct();
         par.oldpar = null;
         return;
      }
      size = 0;
      osubfield1 = par.oldpar;
      nsubfield = par;
      // Only bits 0x18000000 carry over from earlier; every other change bit is recomputed below.
      nsubfield.stateFlag &= 0x18000000;
      nsubfield.focelems = osubfield1.focelems;
      nsubfield.nofocus = osubfield1.nofocus;
      if (osubfield1.faccess != nsubfield.faccess)
      {
         nsubfield.stateFlag |= 0x40;
         // When the old access was below 2, everything is marked changed. A submask keeps the
         // field and clears bits 0x310002 so its data is still compared below; any other field
         // returns here.
         if (osubfield1.faccess < 2)
         {
            nsubfield.stateFlag = -2;
            if (nsubfield.isSubmask())
               nsubfield.stateFlag &= ~0x310002;
            else { nsubfield.oldpar.destruct(); nsubfield.oldpar = null; return;}
         }
      }
      else if (tf instanceof essButton && nsubfield.ttype == 10005)
      {
         essdeb.traceln(9, "fieldparcmp 2.1 WRITE=" + ((nsubfield.faccess & 2) != 0) + ", essButton=" + (tf instanceof essButton)+ ", isEnabled=" + tf.isEnabled());
         // A button's enabled state must match the write bit (faccess & 2); a mismatch counts as
         // an access change even if faccess is unchanged.
         if (((nsubfield.faccess & 2) != 0 && !tf.isEnabled())
          || ((nsubfield.faccess & 2) == 0 && tf.isEnabled()))
            nsubfield.stateFlag |= 0x40;
      }
      if (osubfield1.isedit != nsubfield.isedit)
         nsubfield.stateFlag |= 0x4000000;
      // Bit 0x200 is set on every compare, whatever else changed.
      nsubfield.stateFlag |= 0x200;
      if (osubfield1.isact != nsubfield.isact)
         nsubfield.stateFlag |= 0x220;
      if (osubfield1.tlcolor != nsubfield.tlcolor)
         nsubfield.stateFlag |= 0x2000000;
      if (osubfield1.spos != nsubfield.spos)
         nsubfield.stateFlag |= 0x1000;
      if (osubfield1.titlepos != nsubfield.titlepos)
         nsubfield.stateFlag |= 0x10; // titlepos
      Point p = getLocation();
      // The position also counts as changed when the component was moved away from the stored
      // pnX/pnY, not only when the parameters differ.
      if (osubfield1.fieldxpos != nsubfield.fieldxpos || nsubfield.pnX != p.x)
         nsubfield.stateFlag |= 0x10; // place
      else if (osubfield1.fieldypos != nsubfield.fieldypos || nsubfield.pnY != p.y)
         nsubfield.stateFlag |= 0x10; // place
      if (osubfield1.fvislen != nsubfield.fvislen)
         nsubfield.stateFlag |= 0x10; // length
      if ( osubfield1.fieldheight != nsubfield.fieldheight || osubfield1.hassr != nsubfield.hassr)
         nsubfield.stateFlag |= 0x10; // cnt of table
      if ( osubfield1.ftitlelen != nsubfield.ftitlelen)
         nsubfield.stateFlag |= 0x10; // title length
      essdeb.traceln(9, "fieldparcmp befor compare flags");
      if ( osubfield1.flags != nsubfield.flags)
      {
         nsubfield.stateFlag |= 0x20; // flags
         essdeb.traceln(9, "fieldparcmp (flags) st_flags->CHANGED\n");
      }
      else if (osubfield1.frtype != nsubfield.frtype)
      {
         essdeb.traceln(9, "fieldparcmp (frtype) st_flags->CHANGED\n");
         nsubfield.stateFlag |= 0x220;
      }
      if (osubfield1.bgcolor != nsubfield.bgcolor || osubfield1.robgcolor != nsubfield.robgcolor)
         nsubfield.stateFlag |= 0x80000;
      if (osubfield1.fontheight != nsubfield.fontheight)
         nsubfield.stateFlag |= 0x10; // fontheight
      if (osubfield1.falign != nsubfield.falign)
         nsubfield.stateFlag |= 0x800000; // falign
      if (osubfield1.brdtype != nsubfield.brdtype || osubfield1.brdth != nsubfield.brdth || osubfield1.brdcolor != nsubfield.brdcolor)
         nsubfield.stateFlag |= 0x200; // Border
      if (nsubfield.ttype == 10018)
      {
         if (osubfield1.orient != nsubfield.orient) /* Orientation */
             nsubfield.stateFlag |= 0x800000;
         if (osubfield1.minvalue != nsubfield.minvalue || osubfield1.maxvalue != nsubfield.maxvalue || osubfield1.step != nsubfield.step)
             nsubfield.stateFlag |= 2; // Werte
      }
      // Contents are not compared for list or table types that carry row data, because their rows
      // are compared further down; type 10003 is compared only inside a cell.
      if ((nsubfield.ttype != 10009 && nsubfield.ttype != 10015) || nsubfield.getDataSize() <= 0)
         if (!(nsubfield.ttype == 10003 && !iscell))
            if (!osubfield1.contents.equals(nsubfield.contents))
               nsubfield.stateFlag |= 2;
      if (!osubfield1.audio.equals(nsubfield.audio))
         nsubfield.stateFlag |= 0x20000; /* audio */
      if (!osubfield1.title.equals(nsubfield.title))
         nsubfield.stateFlag |= 4; /* title */
      // Type 10011 always redraws its layout and image, since its fonts are reset below.
      if (nsubfield.ttype == 10011)
         nsubfield.stateFlag |= 0x10 | 0x2000;
      else if (osubfield1.imnam.equals(nsubfield.imnam) &&
          (osubfield1.flags & 0x40000000) == 0)
      {
         if (nsubfield.ttype == 10005 && essTypes.isPageAction(nsubfield.action) && (nsubfield.faccess & 2) != 0
             && osubfield1.action != nsubfield.action)
         {
            essdeb.traceln(8, "fieldparcmp new action par:" + par.sprint());
            nsubfield.stateFlag |= 0x2000;
         }
      }
      else
         nsubfield.stateFlag |= 0x2000;
      if (!essFPar.compareAccells(osubfield1.accells, nsubfield.accells))
         nsubfield.stateFlag |= 0x4000;
      if (!osubfield1.tooltip.equals(nsubfield.tooltip))
         nsubfield.stateFlag |= 0x400000;
      loc = 0;
      if (nsubfield.isSubmask())
      {
         if (osubfield1.textcolumns != nsubfield.textcolumns)
         {
            essdeb.traceln(3, "fieldparcmp NEW textcolumns(" + osubfield1.textcolumns + "/" + nsubfield.textcolumns + ")");
            nsubfield.stateFlag |= 0x4000000; // new textcolumns
            nsubfield.stateFlag |= 2;
         }
         boolean neu0 = nsubfield.menuItems == null || nsubfield.menuItems.size() == 0;
         boolean alt0 = osubfield1.menuItems == null || osubfield1.menuItems.size() == 0;
         essdeb.traceln(4, "fieldparcmp menuItems neu=" + neu0 + ", alt=" + alt0);
         // Null and empty menu lists count as the same; a mismatch in emptiness, length or any
         // item sets 0x80.
         if (neu0 != alt0)
            nsubfield.stateFlag |= 0x80;
         else if (neu0 || alt0) ;
         else
         {
            essdeb.traceln(4, "fieldparcmp menuItems neu.size=" + nsubfield.menuItems.size() + ", alt.size=" + osubfield1.menuItems.size());
            if ((size = nsubfield.menuItems.size()) == osubfield1.menuItems.size())
            {
               for (loc = 0; loc < size; loc++)
                  if (!nsubfield.menuItems.get(loc).equals(osubfield1.menuItems.get(loc)))
                  {
                     essdeb.traceln(4, "fieldparcmp menuItems [" + loc + "] old :" + ((essMenuItem)osubfield1.menuItems.get(loc)).print());
                     essdeb.traceln(4, "fieldparcmp menuItems [" + loc + "] new :" + ((essMenuItem)nsubfield.menuItems.get(loc)).print());
                     nsubfield.stateFlag |= 0x80;
                     break;
                  }
            }
            else
               nsubfield.stateFlag |= 0x80;
         }
      }

      knew = false;
      datenew = false;
      shownew = false;
      if (osubfield1.tabHeader != null && nsubfield.tabHeader != null)
      {
         if (osubfield1.tabHeader.maskNummer != nsubfield.tabHeader.maskNummer)
         {
            knew = true;
         }
         else if (osubfield1.tabHeader.size() == nsubfield.tabHeader.size())
         {
            String dummy = "";
            size = osubfield1.tabHeader.size();
            for (i = 0; i < size; i++)
               if ((col = osubfield1.tabHeader.get(i)) == null || !col.equals(new Object[]{dummy, nsubfield.tabHeader.get(i)}))
               {
                  knew = true;
                  datenew = true;
                  break;
               }
               else if (!knew && col != null && !((essColPar) col).equColPars(nsubfield.tabHeader.get(i)))
                  knew = true;
         }
         else
         {
            knew = true;
         }
      }
      else if (osubfield1.tabHeader != nsubfield.tabHeader)
      {
         knew = true;
      }

      neu = !nsubfield.isdatavalid();
      alt = !osubfield1.isdatavalid();
      // Tree tables always reload their data.
      if (par.isSubmask() && (par.tabtype & 0x20) != 0)
      {
         essdeb.traceln(3, "fieldparcmp T_TREE npar.tabData.size=" + nsubfield.tabData.size());
         datenew = true;
      }
      else if (datenew || (alt && neu)) /* keine Veränderung */
         essdeb.traceln(4, "do nothing");
      else if (alt != neu)
      {
         essdeb.traceln(4, "fieldparcmp alt!=neu");
         datenew = true;
      }
      else if (osubfield1.isSubmask() && nsubfield.rowtomerge)
      {
         // merge the new rows into the old row list by row number
         essdeb.traceln(3, "fieldparcmp ndata.size=" + nsubfield.tabData.size() + ", odata.size=" + osubfield1.tabData.size());
         int bef0 = 0;
         int aft0 = 0;
         for (i = 0; i < nsubfield.tabData.size(); i++)
         {
            nrow = (Row)nsubfield.tabData.get(i);
            for (loc = 0; loc < osubfield1.tabData.size(); loc++)
            {
               orow = (Row)osubfield1.tabData.get(loc);
               if (nrow.rowNummer == orow.rowNummer)
               {
                  orow = (Row)osubfield1.tabData.remove(loc);
                  osubfield1.tabData.add(loc, nrow);
                  if (osubfield1.isedit || !orow.cellsEquals(nrow))
                     datenew = true;
                  break;
               }
               else if (nrow.rowNummer < orow.rowNummer)
               {
                  osubfield1.tabData.add((loc-1 < 0 ? 0 : loc-1),nrow);
                  bef0 ++;
                  break;
               }
            }
            if(loc == osubfield1.tabData.size())
            {
               osubfield1.tabData.add(nrow);
               aft0++;
            }
         }
         essdeb.traceln(4, "fieldparcmp NEW opar.data.size=" + osubfield1.tabData.size());

         int lastIndex = -1;
         // The larger counter absorbs the smaller one. For example, bef0=3 and aft0=1 become
         // bef0=4, and that many rows are removed. With equal counts neither changes.
         if (bef0 > aft0)
         {
            bef0 += aft0;
         }
         else if (aft0 > bef0)
         {
            aft0 += bef0;
         }
         essdeb.traceln(4, "fieldparcmp bef=" + bef0 +", aft=" + aft0);

         // Rows inserted before the window push it down, so rows are cut from the end. Rows
         // appended after it push it up, so rows are cut from the front. This keeps the list at
         // its old length.
         if (bef0 > 0)
            for (i = bef0; i > 0; i--)
            {
               nrow = (Row)osubfield1.tabData.remove(osubfield1.tabData.size()-1);
               essdeb.traceln(4, "fieldparcmp REMOVE_BEF row=" + nrow.rowNummer);
            }
         else if (aft0 > 0)
            for (i = 0; i < aft0; i++)
            {
               nrow = (Row)osubfield1.tabData.remove(0);
               essdeb.traceln(4, "fieldparcmp REMOVE_AFT row=" + nrow.rowNummer);
            }
         essdeb.traceln(4, "fieldparcmp lastIndex=" + lastIndex + ", new_size=" +osubfield1.tabData.size());
         // The merged old list becomes the new parameters' data, so later code sees the old list
         // object.
         nsubfield.tabData = osubfield1.tabData;
         if(!datenew && bef0>0 && aft0>0)datenew =true;
      }
      else
      {
         essdeb.traceln(4, "fieldparcmp knew=" + knew);
         if (osubfield1.tabData.size() == nsubfield.tabData.size())
         {
            essdeb.traceln(4, "fieldparcmp BY_CELLS");
            i = 0;
            size = osubfield1.tabData.size();
            for (i = 0; i < size; i++)
            {
               nrow = (Row)nsubfield.tabData.get(i);
               orow = (Row)osubfield1.tabData.get(i);
               // Bit 0x40000000 of the row number is masked out, so rows that differ only in that
               // bit count as the same row.
               if ((orow.rowNummer & 0xbfffffff) != (nrow.rowNummer & 0xbfffffff))
               {
                  essdeb.traceln(4, "fieldparcmp BY_CELLS i=" + i);
                  datenew = true;
                  break;
               }
               else if (!orow.cellsEquals(nrow))
               {
                  datenew = true;
                  break;
               }
            }
            essdeb.traceln(4, "fieldparcmp 3 datenew=" + datenew);
            // When the rows are unchanged only the selection can differ, and it is always flagged
            // as new for multi-selection types.
            if (!datenew)
               if (osubfield1.ttype == 10012 || (osubfield1.ttype == 10009 && nsubfield.tabData.size() > 0))
               {
                  nsubfield.selection = nsubfield.selectionToString(essTypes.getSelectedIndices(nsubfield));
                  shownew = true;
                  essdeb.traceln(4, "fieldparcmp MSELECT old_selection[" + osubfield1.selection + "] new_selection[" + nsubfield.selection + "]");
               }
               else
               {
                  shownew = osubfield1.selectedRow != null
                   || nsubfield.selectedRow != null;
                  essdeb.traceln(4, "fieldparcmp NOT MSELECT snew=" + shownew);
               }
         }
         else
         {
            datenew = true;
            essdeb.traceln(4, "fieldparcmp osise=" + osubfield1.tabData.size() + " nsize=" + nsubfield.tabData.size());
         }
      }
      if (nsubfield.isSubmask() && nsubfield.tabData.size() > 0)
      {
         // datastart follows the first row number held, which after a merge is the first row of
         // the shifted window.
         nsubfield.datastart = ((Row)nsubfield.tabData.get(0)).rowNummer;
         essdeb.traceln(4, "fieldparcmp datastart=" + nsubfield.datastart);
      }
      // New headers imply new data, and new data implies a new selection; this order sets all the
      // cascaded bits.
      if (knew) { nsubfield.stateFlag |= 0x100000; knew = datenew = true; essdeb.traceln(4, "fieldparcmp HEADER_NEW"); }
      if (datenew) { nsubfield.stateFlag |= 2; nsubfield.stateFlag |= 0x200000; shownew = true; essdeb.traceln(4, "fieldparcmp DATA_NEW"); }
      if (shownew) { nsubfield.stateFlag |= 0x10000; essdeb.traceln(4, "fieldparcmp SELECTION_NEW"); }
      essdeb.traceln(3, "fieldparcmp SUBMASK knew=" + knew +", dnew=" + datenew + ", snew=" + shownew);

      // The old parameters are freed here, before the error-type font reset, which does not need
      // them.
      par.oldpar.destruct();
      par.oldpar = null;
      // Types 10011 and 10015 take their fonts from the main panel's stored defaults, not from the
      // parameters sent.
      if (par.ttype == 10011 || par.ttype == 10015)
      {
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR org tfontname=" + par.tfontname + " fonttype=" + par.fonttype);
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR mpan oldefont=" + frm.mpan.oldefont + " oldeftype=" + frm.mpan.oldeftype + " oldefsize=" + frm.mpan.oldefsize);
         if (par.ttype == 10011)
         {
            par.fonttype = par.tfonttype = frm.mpan.oldeftype;
            par.ffontname = par.tfontname = frm.mpan.oldefont;
         }
         else
         {
            par.fonttype = par.tfonttype = frm.mpan.oldtftype;
            par.ffontname = par.tfontname = frm.mpan.oldtfont;
         }
         par.setfonts();
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR tf.Font:"+ (tf == null ? null : tf.getFont()));
         // 0x8000012 marks font, layout and contents as changed whenever the computed font differs
         // from the one on screen, or no component exists yet.
         if (tf == null || ! par.font.equals(tf.getFont()))
         {
            essdeb.traceln(3, "fieldparcmp essconst.T_ERROR new tfontname=" + par.tfontname + " fonttype=" + par.fonttype);
            par.stateFlag |= 0x8000012;
         }
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR par.font:"+ par.font);
      }
      // An OS program launches only when its contents changed, and never for a cell or editor
      // instance.
      if (par.ftype == 56 && (par.flags & 0x10000000) != 0 && (par.stateFlag & 2) != 0 && !iscell && !iseditor)
      {
         essdeb.traceln(4, "fieldparcmp OS_PROGRAM set tolaunch after compare");
         tolaunch = true;
      }
   }

   /**
    * Sends the table or tree column layout to the server for a submask. It does nothing when
    * sending is blocked or there is no column info.
    */
   public void sendSurvpos(JComponent jc, int[] pars)
   {
      essdeb.traceln(3, "sendSurvpos __START jc:"+essdeb.clname(jc));
      Object[] colinforet = null;

      if (frm == null || par == null || !par.isSubmask() || jc == null)
         return;
      // Holding mayssyncher keeps the maySended check and the message send in one step, so they
      // cannot interleave with another send.
      synchronized (frm.mayssyncher)
      {
         if (!frm.maySended)
            return;
         essdeb.traceln(4, "sendSurvpos before writeMsg");
         if (jc instanceof essTable)
         {
            essdeb.traceln(3, "sendSurvpos is essTable");
            // pars[0] == 2 resets the order, so the view jumps back to row 1 before the column
            // info is collected.
            if (pars[0] == 2 && sb != null)
            {
               ((essTable)jc).oldadjust=1;
               sb.setValue(1);
               setsrow(1);
            }
            colinforet = ((essTable)jc).getColumnsInfo(pars);
         }
         else if (jc instanceof essFTree)
         {
            essdeb.traceln(3, "sendSurvpos is essFTree");
            colinforet = ((essFTree)jc).getColumnsInfo(null, pars);
         }
         if (colinforet == null)
            return;
         // A busy cursor and GP visibility are shown until the reply arrives; syncval 2 marks that
         // a reply is pending.
         frm.setcursortype(3);
         frm.setGPVisible(true);
         synchronized (frm.syncer)
         {
            frm.syncval = 2;
         }

         byte[] data =  frm.apl.ecom.createMsg(frm, par, colinforet, 8, 28, 0, null, null);

         frm.apl.ecom.sndmsg(frm, data, 28, 0, 0);

         // A tree starts its selection only after the message is sent.
         if (jc instanceof essFTree)
            ((essFTree)jc).sendStartSelect();
      }
   }

   /**
    * Resends the column layout with mode 2, which also scrolls back to row 1.
    */
   public void resetOrder()
   {
      essdeb.traceln(9, "resetOrder __START");
      sendSurvpos(tar, new int[]{2, -1, 0});
   }




   /**
    * Ends cell editing without saving, then removes the editor. Returns what stopcellediting
    * returned, or false when no edit is in progress.
    */
   public boolean editorBreakCellEditing()
   {
      essdeb.traceln(3, "editorBreakCellEditing __START");
      boolean ret = false;
      if (isEditing())
      {
         essdeb.traceln(3, "editorBreakCellEditing __isEditing");
         TableCellEditor editor = ((JTable)tar).getCellEditor();
         if (editor instanceof essTableCellEditor)
         {
            essdeb.traceln(5, "editorBreakCellEditing CALL stopCellEditing");
            // reflag is set after stopping so the table skips its normal follow-up when the editor
            // is removed.
            ret = ((essTableCellEditor)editor).stopcellediting(false);
            ((essTable)tar).reflag = true;
            ((essTable)tar).removeeditor();
         }
      }
      return ret;
   }



   public boolean issubmask()
   {
      return par != null && par.isSubmask();
   }

   public boolean isEditing()
   {
      // isValidEditSubmask is checked first because it ensures tar is non-null and this is an
      // editable submask before tar is cast to JTable.
      return isValidEditSubmask() && ((JTable)tar).isEditing();
   }

   public boolean isValidEditSubmask()
   {
      if (!issubmask())
      {
         essdeb.traceln(9, "isValidEditSubmask ___BREAK_1");
         return false;
      }
      essdeb.traceln(6, "isValidEditSubmask ___RETURN=>"+(par.isedit && tar != null));
      return par.isedit && tar != null;
   }

   public boolean isPDVisible()
   {
      essdeb.traceln(9, "isPDVisible __START");
      // Reports a visible dropdown. As a side effect it hides a dropdown list whose inner list was
      // disabled, unless this field is an editor.
      if (pdlist != null  && pdlist.isShowing())
      {
         essdeb.traceln(9, "isPDVisible pdlist");
         if (!iseditor && !pdlist.list.isEnabled())
            pdlist.setVisible(false);
         return true;
      }
      else if (calpanel != null && calpanel.isShowing())
      {
         essdeb.traceln(9, "isPDVisible calpanel");
         return true;
      }
      essdeb.traceln(9, "isPDVisible return=>FALSE");
      return false;
   }

   public void closeAllPD(boolean save)
   {
      closeAllPD(save, true, -1);
   }


   public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum)
   {
      closeAllPD(save, hidemltpptoo, fnum, true);
   }
   /**
    * Only the first matching popup is closed: dropdown list, then calendar, then multiline popup,
    * then table header popup, otherwise ifpd.
    */
   public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum, boolean thptoo)
   {
      essdeb.traceln(7, " closeAllPD " +
       		"pdlist=" + (pdlist==null?"NULL":"OK") + "; isShowing=" + (pdlist!=null ? pdlist.isShowing(): false));
      if (pdlist != null  && pdlist.isShowing())
         pdlist.setPDSelection(save);
      else if (calpanel != null && calpanel.isShowing())
      {
         essdeb.traceln(5, " closeAllPD_____CALENDER");
         if (save)
            calpanel.setDateField();
         if (calpanel.isVisible())
         {
            essFPar foc = null;
            // The calendar stays open when the field with number fnum is of type 4; fnum -1 always
            // closes it.
            if (fnum != -1 && par.place != null)
               foc = (essFPar)par.place.hels.get(new Integer(fnum));
            if (foc == null || foc.ftype != 4)
            {
               essdeb.traceln(5, " closeAllPD_____CALENDER set_Unvisible");
               calpanel.setVisible(false);
            }
         }
      }
      else if (hidemltpptoo && tar instanceof essMultilineText)
         ((essMultilineText)tar).hidePopup();
      else if (tar instanceof essTable)
      {
         if (thptoo)
            ((essTable)tar).closeHeaderPopup();
      }
      else
      {
         if(ifpd != null)
         {
            essdeb.traceln(3, " closeAllPD ifpd.setVisible(FALSE)");
            ifpd.setVisible(false);
         }
      }
   }

   public boolean showPD()
   {
      return showPD(0);
   }
}
