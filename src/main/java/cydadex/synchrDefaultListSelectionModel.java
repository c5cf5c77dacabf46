package cydadex;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

//////////////////////////////////////////////////////////////////////////
//////////////////// synchronized SelectionModel ///////////////////////
/////////////////// bietet geich-zeitig scroll-Funktionen
final class synchrDefaultListSelectionModel extends DefaultListSelectionModel  {

  /**
   * When true, each mirrored selection also scrolls the partner table so the row at index0 becomes
   * visible.
   */
  boolean toscroll;

  public JTable tab=null;
  public String name=null;

  synchrDefaultListSelectionModel lsm = null;

  public synchrDefaultListSelectionModel(boolean ts) {
   super();
   toscroll = ts;
  }

  // Verteilung der setSelectionInterval-Aktionen auf die beiden eng-gekoppelten Tabellen
  @Override
  public void setSelectionInterval(int index0, int index1) {
   essdeb.traceln(9,"synchrDLSM setSelectionInterval tab:"+essdeb.clname(tab));
   super.setSelectionInterval(index0, index1);                    // hier SelectAction auf dieser Tabelle
   // The partner table must use this same model class, or the cast fails; with tab still null this
   // throws, so tab has to be set first.
   lsm = (synchrDefaultListSelectionModel) tab.getSelectionModel();
   if (lsm != null) {
    // Calls the plain variant so the partner selects without mirroring back, which would otherwise
    // bounce between the two tables endlessly.
    lsm.setselectioninterval(index0,index1);                      // eine Art super Aufruf für die 2.Table
    if (toscroll)
     tab.scrollRectToVisible(tab.getCellRect(index0,tab.getSelectedColumn(),true));
   }
  }

  /**
   * Selects on this model only, with no forwarding.
   */
  public void setselectioninterval(int index0, int index1) {
   // hier Select-Action nur auf einer 2. Tabelle
   super.setSelectionInterval(index0, index1);
  }
}
