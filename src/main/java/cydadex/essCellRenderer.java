/*
 * Renders each cell of an essTable. Cells whose value is an essFPar are reconfigured through one
 * shared essField, which becomes the rendered component for selected cells and for ttype 10008.
 * Other cells are drawn by this label as text, a scaled image (ttype 10013) or a checkbox icon
 * (ttype 10009). Rendering also marks cells on the table for focus or errors and can schedule an
 * essCRRunnable for the focused cell.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

//
// Renders grid cells; selected cells are shown through an essField renderer.
//
final class essCellRenderer extends DefaultTableCellRenderer implements Destructor {
    /**
     * Vertical inset subtracted from the row height when sizing icons.
     */
    static final int brd_ins = 6;
    /**
     * sbr is used for selected cells, fbr for the selected cell with focus and db for the rest;
     * the choice is made per call.
     */
    final Border sbr = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 1, 0, essTypes.tcrscolor),
            BorderFactory.createEmptyBorder(0, 3, 0, 3));
    final Border fbr = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 2, 2, Color.black),
            BorderFactory.createEmptyBorder(0, 2, 0, 1));
    final Border db = BorderFactory.createEmptyBorder(0, 3, 0, 3);

    /**
     * One essField shared by all cells; its par is swapped on each call, so it only reflects the
     * cell rendered last.
     */
    essField rend = null;
    // Used in getTableCellRendererComponent 
    private Cell tmpcnv = new Cell("", 0);
    
    
    public essCellRenderer () {
        super();
        setUI (new essLabelUI());
    }
    
    @Override
    public void destruct () {
        this.rend = null;
    }
    
    @Override
    public Component getTableCellRendererComponent (JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column) {
        essField field = ((essTable) table).field;
        // Without the table's field, the renderer returns itself unchanged.
        if (field == null) return this;
        JComponent comp = null;
        essFPar fpar = null;
        Object hvalue = null;
        int colw;
        TableModel tm = table.getModel();
        // Column width comes from the tTableModel when present, otherwise from the column model.
        if (tm instanceof tTable.tTableModel)
            colw = ((tTable.tTableModel)tm).getColumnWidth (column);
        else {
            TableColumn tc = table.getColumnModel()
                    .getColumn (column);
            hvalue = tc.getHeaderValue();
            colw = tc.getWidth();
        }
        int rowHeight = table.getRowHeight();
        Border curborder;
        if (isSelected) {
            if (hasFocus)
                curborder = this.fbr;
            else
                curborder = this.sbr;
        } else curborder = this.db;
        if (value instanceof essFPar) {
            fpar = (essFPar)value;
            // ttype 10001 goes through rend only when selected, and ttype 10009 never does.
            if ((fpar.ttype != 10001 || isSelected)
                    && fpar.ttype != 10009) {
                if (this.rend == null) {
                    this.rend = new essField (field.frm, fpar, true, false);
                } else {
                    this.rend. par = fpar;
                    // The par is pointed back at rend so the par and the field refer to each
                    // other.
                    this.rend. par. obj = this.rend;
                }
                // The previous cell's text is cleared before the new par is applied.
                if (this.rend. tf instanceof JTextComponent)
                    ((JTextComponent)this.rend. tf). setText ("");
                else if (this.rend. tf instanceof JLabel)
                    ((JLabel)this.rend. tf). setText ("");
                else if (this.rend. tar instanceof JTextComponent)
                    ((JTextComponent)this.rend. tar). setText ("");
                fpar. pBorder = 2;
                fpar. titlepos = 0;
                fpar.ftitlelen = 0;
                // The height leaves 5 pixels of the row, e.g. a row of 20 gives 15. Width loses 6
                // pixels with a floor of 10, e.g. 12 gives 6 and is raised to 10.
                fpar.fieldheight = rowHeight - 1 - 4;
                colw -= 3 * 2;
                fpar.fvislen = colw < 10 ? 10 : colw;
                if (fpar.frm == null) fpar.frm = field.frm;
                fpar.stateFlag = 2147483646;

                fpar.update();
                this.rend. resetComponet (curborder, table.getFont());
                // For ftype 15 and 16 the reference is resolved against this row's data, but only
                // when that row exists.
                if (fpar.ftype == 15 || fpar.ftype == 16) {
                    ArrayList rv = null;
                    if (field.par. getDataSize() > row) {
                        rv = (ArrayList) field.par. tabData.get (row);
                    }
                    if (rv != null) essTypes.searchReference (rv, fpar, field.frm);
                }
                if (isSelected || fpar.ttype == 10008)
                    comp = this.rend;
            }
            // Bit 0x80 with faccess of at least 2 asks for the focus once: the table focuses this
            // cell and the bit is cleared.
            if ((fpar.isact & 0x80) != 0 && fpar.faccess >= 2) {
                ((essTable) table).scell = new Point (row, column);
                // clear the notation
                fpar. isact &= ~0x80;
                ((essFPar) value). isact &= ~0x80;
                ((essTable) table). setFocusedCell (row, column, false);
            }
            // Bit 0x40 on the focused cell records it as the table's error cell.
            if (hasFocus && ((fpar.isact & 0x40) != 0))
                ((essTable) table).errcell = new Point (row, column);
        } else if (!(value instanceof Cell))
            return this;

        if (comp == null) {
            Icon ii;
            Cell cnv;
            if (fpar != null) {
                cnv = this.tmpcnv;
                // The text comes from rend unless rend is missing or ttype is 10001; for ttype
                // 10013 the image name is used as the key.
                if (this.rend != null && fpar.ttype != 10001) {
                    if (fpar.ttype == 10013)
                        cnv.text = fpar.imnam;
                    else
                    cnv.text = contToText (this.rend);
                } else
                    cnv.text = fpar.contents;
                cnv.cfgcolor = fpar.fgcolor;
                cnv.ttype = fpar.ttype;
                cnv.ftype = fpar.ftype;
            } else if (value instanceof Cell)
                cnv = (Cell)value;
            else return this;
            ii = null;
            // The image is scaled to the column width and the row height minus brd_ins; its owner
            // repaints this cell when seticon is called.
            if (cnv.ttype == 10013)
                ii = essTypes.scaleImage (
                        essTypes.iconFromHash (field.frm, cnv.text,
                        new essCellImgOwner (table, row, column), true, false),
                        new Dimension (colw, rowHeight - brd_ins), true);
            else if (cnv.ttype == 10009)
                ii = new chBoxIcon (rowHeight - brd_ins, (rowHeight - 3) * 2 / 3, cnv.text);
            if (ii != null)
                setText (null);
            else {
                // the prefix keeps the label from rendering the text as HTML
                if (cnv.ftype == 15 && cnv.text.indexOf ("HTML") >= 0)
                    setText ("." + cnv.text);
                else
                    setText (cnv.text);
            }
            // Values that are not essCellObj use alignment code 4.
            int halgn = essTypes.getHorizAlign (value instanceof essCellObj ? ((essCellObj) value).getipar (2) : 4);
            setHorizontalAlignment (halgn);
            setIcon (ii);
            if (table.getFont() != getFont()) setFont (table.getFont());
            setForeground (new Color (cnv.cfgcolor));
            // The background is set only when the parent field is not in edit mode.
            if (!(field.par.isedit)) {
                setBackground (new  Color (cnv.cbgcolor));
            }
            setBorder (curborder);
            comp = this;
        }
        // Queued with invokeLater so it runs after this paint; it is skipped when any of the
        // tabtype bits 0xe0 is set.
        if (hasFocus && field.isValidEditSubmask() &&
            field.par != null && (field.par.tabtype & 0xe0) == 0) {
            SwingUtilities.invokeLater (new essCRRunnable (table, row, column));
        }
        return comp;
    }
    
    /**
     * Checks tar, then tf, then lb. A tf that is not a text component falls back to par.contents,
     * and it returns "" when none applies.
     */
    public String contToText (essField lf) {
        if (lf.tar instanceof JTextComponent)
            return ((JTextComponent)lf.tar).getText ();
        else if (lf.tf != null) {
            if (lf.tf instanceof JTextComponent)
                return ((JTextComponent)lf.tf).getText();
            else if (lf.par != null)
                return lf.par.contents;
        } else if (lf.lb instanceof JTextComponent)
            return lf.lb.getText();
        return "";
    }
}
