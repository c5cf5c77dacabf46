/*
 * An ImageOwner that the cell renderer passes to essTypes.iconFromHash; seticon repaints just its
 * one table cell. It ignores the force flag and does nothing when the row or column is outside the
 * table's current size.
 */
package cydadex;

import java.awt.Rectangle;

import javax.swing.JTable;

final class essCellImgOwner implements ImageOwner {
    JTable tab = null;
    int row, col;

    public essCellImgOwner (JTable t, int r, int c) {
        this. tab = t;
        this. row = r;
        this. col = c;
    }

    @Override
    public void seticon (boolean force) {
        if (this. tab != null && this. tab. getRowCount() > this.row && this. tab. getColumnCount() > this.col) {
            Rectangle cellRect = this. tab. getCellRect (this.row, this.col, false);
            this. tab. repaint (cellRect);
        }
    }
}
