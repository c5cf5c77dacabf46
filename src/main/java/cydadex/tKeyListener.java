/*
 * Handles key presses on an essFTree whose rows show several columns: up and down move the
 * selected row, left, right and Tab move the selected column, the frame's code modifier with "<"
 * toggles the node, and Enter without modifiers goes to the tree's ftreeAction. Row moves run
 * before column moves, so a column is always recomputed inside the newly selected row. After a
 * column change the target cell is scrolled into view and the row is repainted at once. The event
 * is consumed only when one of these branches asks for it.
 */
package cydadex;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

////////////////////////////////////////////////
//////////// KeyListener fuer jTabbedTree //////
class tKeyListener extends KeyAdapter {

 public void keyPressed(KeyEvent e) {
  essdeb.traceln(3,"tKeyListener keyPressed __START consumed="+e.isConsumed()+" "+e.paramString());
  tNodeValue value=null;
  boolean toconsume=false;
  essFTree tree = (essFTree) e.getSource();       // diese Tree / jTabbedTree (OFT !!)
  essField tfield = tree.tfield;                  // Feld in der sich der Tree befindet
  essFrame tfrm = tree.tfrm;
  // Because of short-circuiting, dosyncer is asked only for trees that sit in a field; if either
  // test stops the event, it is left unconsumed for other listeners.
  if (tfield == null || tfrm.dosyncer(e)) {       // wenn nicht jTabbedTree oder von Synchronizer behandelt ...
   essdeb.traceln(3,"tKeyListener keyPressed BREAK tfield=="+(tfield != null)+" or DOSYNCER");
   return;
  }
  int code = e.getKeyCode();
  int modifs = e.getModifiers();
  TreePath selpath = tree.getSelectionPath();
  essdeb.traceln(3,"tKeyListener keyPressed selpath:"+selpath);
  value = tree.getNodeValue(selpath);
  if (value != null) {
    essdeb.traceln(3,"tKeyListener keyPressed value="+value.toString());
    int ccount = value.getLength();           // Anzahl Spaltn
    int selcol = value.getSelColumn();        // aktuelle sichtbare Spalte
    // -100 means no column move was requested; a row jump later sets it to 0 so that the column is
    // still re-resolved in the new row.
    int celljump=-100;                         // >0 = rechts, <0 = links springen
    int rowjump=0;                             // >0 = runter, <0 = rauf springen
    int newsrow = -1;
    // All bits of codeMod must be set, but extra modifiers do not block the match.
    if ((modifs & tfrm.codeMod) == tfrm.codeMod) {
      essdeb.traceln(3,"tKeyListener keyPressed codeMod");
      switch (code) {
       case KeyEvent.VK_LESS:                  // Zeile auf- / zuklappen
        essdeb.traceln(3,"tKeyListener keyPressed codeMod VK_LESS CALL toggleNodeState");
        tree.toggleNodeState(selpath);
        toconsume = true;
        break;
        default: break;
      }
    }
    // Arrow keys navigate either with no modifier or with the code modifier held, so codeMod plus
    // an arrow also moves.
    if (modifs== 0 || (modifs & tfrm.codeMod) == tfrm.codeMod) {        // passt Modifier-Kombination ?
     switch (code) {
     case KeyEvent.VK_LEFT:   celljump=-1; essdeb.traceln(3,"tKeyListener keyPressed VK_LEFT"); break;
     case KeyEvent.VK_RIGHT:  celljump= 1; essdeb.traceln(3,"tKeyListener keyPressed VK_RIGHT"); break;
     case KeyEvent.VK_DOWN:   rowjump = 1; essdeb.traceln(3,"tKeyListener keyPressed VK_DOWN"); break;
     case KeyEvent.VK_UP:     rowjump =-1; essdeb.traceln(3,"tKeyListener keyPressed VK_UP"); break;
     default: break;
     }
    }

    if (code == KeyEvent.VK_ENTER) {            // jTabbedTree mit der Taste ENTER  OHNE Modifier bearbeiten
      essdeb.traceln(3,"tKeyListener keyPressed VK_ENTER");
      if (modifs == 0) {
        // A negative row number is clamped to 0, and ftreeAction's return value alone decides
        // whether Enter is consumed.
        int rn = value.getRowNumber();          rn = (rn >= 0 ? rn : 0);
        String[] lfd = value.getRowLfd();
        toconsume = tree.ftreeAction(1, rn, lfd, false);
      }
    } // ENTER - ende
    // Modified Tab without Shift leaves celljump unchanged, so no column move happens for it.
    if (code == KeyEvent.VK_TAB) {
      essdeb.traceln(3,"tKeyListener keyPressed VK_TAB");
      if (modifs == 0) celljump = 1;
      else if ((modifs & KeyEvent.SHIFT_MASK) != 0) celljump = -1;
     }
    // Navigation ueber Zellen geschieht nur bei table-component horiz oder vert
    int rowCount;
    // With no lead row, Down picks row 0 and Up picks the last row; otherwise the index is
    // clamped, e.g. selrow 4 of 5 rows plus 1 gives min(4,5) = 4.
    if (rowjump != 0 && (rowCount=tree.getRowCount()) > 0) {    // Neue Row anspringen
     int selrow = tree.getLeadSelectionRow();
     essdeb.traceln(3,"tKeyListener keyPressed rowjump="+rowjump+" rowCount="+rowCount+" selrow="+selrow);
     if (selrow == -1)
      if (rowjump == 1) newsrow = 0;  else newsrow = rowCount-1;
     else
      newsrow = Math.min(rowCount-1,Math.max(0,selrow+rowjump));
     essdeb.traceln(3,"tKeyListener keyPressed setSelectionInterval=>"+newsrow);
     TreePath tpath = tree.getPathForRow(newsrow);
     essdeb.traceln(3,"tKeyListener keyPressed tpath:"+tpath);
     selpath = tpath;
     tNodeValue newvalue = tree.getNodeValue(tpath);
     if (newvalue != null) { value = newvalue; ccount = value.getLength(); }
     tree.setlastnode((DefaultMutableTreeNode) tpath.getLastPathComponent());
     tree.setSelectionPath(tpath);
     celljump=0;
    }
    // Ziel-Spalte zu-/ablesen ............................................
    if (celljump != -100) {
     essdeb.traceln(3,"tKeyListener keyPressed celljump="+celljump);
     // An out-of-range result is only traced, yet the event is still consumed below.
     int newselcol= tree.getVisColumn(value, selcol, celljump);
     if (newselcol < 0 || newselcol >= ccount)
      essdeb.traceln(3,"tKeyListener keyPressed INVALID newselcol="+newselcol+" ccount="+ccount);
     else {
      value.setSelColumn(newselcol);
      Rectangle cellBounds = value.getCellRec(newselcol);
      Rectangle nodeBounds = tree.getPathBounds(selpath);            // Gesamtbereich
      Rectangle visRect = tree.getVisibleRect();  // sichtbare Teile des Components
      essdeb.traceln(3,"tKeyListener keyPressed  cellBounds:"+cellBounds);
      essdeb.traceln(3,"tKeyListener keyPressed     visRect:"+visRect);
      essdeb.traceln(3,"tKeyListener keyPressed  nodeBounds:"+nodeBounds);
      // The repaint area runs from the node's left edge to the visible right edge, e.g. visRect
      // x=50 width=300 and node x=20 gives width 330.
      Rectangle paintBounds = nodeBounds.getBounds();
      paintBounds.width = (visRect.width + visRect.x) - nodeBounds.x;
      essdeb.traceln(3,"tKeyListener keyPressed paintBounds:"+paintBounds);
      // Cell bounds are relative to the row, so they are shifted by the row's position to get tree
      // coordinates.
      cellBounds.y += nodeBounds.y;                          // Korrektur y um Zeilen-y verschieben
      essdeb.traceln(3,"tKeyListener keyPressed new_cellBounds:"+cellBounds);
      // For column 0 the x position is kept and the width grows by the node offset instead of
      // shifting it.
      if (value.getSelColumn() > 0)
       cellBounds.x += nodeBounds.x;               // Korrektur cell.x um Zeilen x verschieben
      else
       cellBounds.width += nodeBounds.x;           // Korrektur cell.width -"- bei tnode+1
      // The last argument tells the scroller whether the move went left.
      tree.scrollSelColToVisible(cellBounds, visRect, celljump<0);
      tree.paintImmediately(paintBounds.x, paintBounds.y, paintBounds.width, paintBounds.height);
     }
     toconsume = true;
    }
   if (toconsume) e.consume();
  }
 }
}
