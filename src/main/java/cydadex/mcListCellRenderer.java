/*
 * Renders list entries that are Row objects as a strip of fixed-width columns and passes every
 * other value to the renderer given to the constructor. getListCellRendererComponent stores the
 * Row, sizes the panel and sets the selection colours. paint reads that stored Row afterwards, so
 * it depends on that call coming first. Each cell's text is drawn through one shared JLabel into a
 * clipped Graphics, with light gray lines between columns and under rows that have more than one
 * column.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class mcListCellRenderer extends JPanel implements ListCellRenderer
{
    /**
     * Set by getListCellRendererComponent and read by paint.
     */
    Row                             row             = null;
    
    /**
     * One label reused to draw every cell; it is never added to the panel, only positioned and
     * painted directly.
     */
    JLabel                          lbl             = new JLabel();
    
    /**
     * Border gap around the cells and the row height in pixels; with bG at 0 a row is 22 pixels
     * high.
     */
    int                             bG              = 0;
    int                             prH             = 22;

    ListCellRenderer                deflcr;

    public mcListCellRenderer(ListCellRenderer lcr)
    {
        deflcr  = lcr;
        setLayout(null);
        // Transparent, so the panel background carrying the selection colour shows behind each
        // cell's text.
        lbl.setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list,
                                                Object value, // value to display
                                                int index,    // cell index
                                                boolean isSelected, // is the cell selected
                                                boolean cellHasFocus) // the list and the cell have the focus
    {
        essdeb.traceln(4,"mcListCellRenderer getLCRComponent "
                    +"index["+index+"] value:"
                    +essdeb.clname(value)
                );
        // String.valueOf prints "null" if the list hands over a null value. The clname trace above runs
        // before it.
        essdeb.traceln(4,"mcListCellRenderer getLCRComponent "
                    +"index["+index+"] value:"
                    +String.valueOf(value)
                );
                
        if (value instanceof Row)
        {
            setFont(list.getFont());
            row = (Row)value;
            setPreferredSize(getPrSize(row));
            setSize(getPrSize(row));

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else 
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            return this;
        }
        else
        {
            return deflcr.getListCellRendererComponent(list,value,
                    index,isSelected,cellHasFocus);
        }
    }
    
    private Dimension getPrSize(Row row)
    {
        // Height is prH plus twice the border; width starts at twice the border and adds each cell
        // width, so cells of 100 and 50 give 150 by 22.
        Dimension dim = new Dimension(2*bG,prH+2*bG);
        Cell      cell;
        
        for (int i=0;row != null && i<row.size();i++)
        {
            cell = (Cell)row.get(i);
            dim . width += (cell.width);
        }
        return dim;
    }
    
    public void paint(Graphics g)
    {
        essdeb.traceln(4,"mcListCellRenderer paint clip:"
                    +g.getClip());
        essdeb.traceln(4,"mcListCellRenderer paint rowNummer="+row.rowNummer);
        super.paint(g);
        
        int    posX       = bG;
        int    posY       = bG;
        
        Cell   cell;

        int    size       = (row != null) ? row.size() : 0;
        Rectangle cb      = g.getClip().getBounds();
        
        for (int i=0;i<size;i++)
        {
            cell = (Cell)row.get(i);
            lbl.setHorizontalAlignment(
                essTypes.getHorizAlign(cell.align)
                );
            lbl.setText(cell.text);

            // A lone cell is widened to the clip width so it fills the visible row; the wider
            // width is written back into the Cell and kept.
            if (size == 1) // one field in row
            {
                if (cb.width > cell.width)
                {
                    cell.width = cb.width;
                }
                lbl.setBounds(posX, posY, cell.width, prH);
            }
            else
            {
                // One pixel is held back at the right of each cell for the separator at posX-1:
                // with widths 100 and 50 the first label covers 0 to 98, the line sits at 99 and
                // the second cell starts at 100.
                lbl.setBounds(posX, posY, cell.width-1, prH);
            }
            lbl.validate();
            Graphics cg = g.create (posX, posY, cell.width-1, prH);
            try
            {
                lbl.paint(cg);
            }
            finally
            {
                cg . dispose();
            }
            posX += cell.width;
            if (size > 1 && i < (size-1)) // separator after every column but the last
            {
                g . setColor(Color.lightGray);
                g . drawLine(posX-1,0,posX-1,prH);
            }
        }
        if (size > 1) // more than one column
        {
            g . setColor(Color.lightGray);
            // The bottom line sits on the last pixel row, prH+2*bG-1, which is 21 with the
            // defaults, and spans all columns.
            g . drawLine(0,prH+(2*bG)-1,posX,prH+(2*bG)-1);
        }
        lbl.setBounds(-10, -10, 0, 0);
    }
}
