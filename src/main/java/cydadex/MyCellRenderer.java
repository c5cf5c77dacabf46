package cydadex;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws Row values as a label showing the text of the first cell and the row image. Any other
 * value is drawn as an empty, icon-less label.
 */
class  MyCellRenderer                // must implement the ListCellRenderer interface
      extends    JLabel
      implements ListCellRenderer
 {
    essFrame    frm = null;

    public MyCellRenderer (essFrame f)
    {
        super ();
        frm = f;
    }

    // this is the only method defined by ListCellRenderer
   // we just reconfigure the JLabel each time we're called
   public Component getListCellRendererComponent (
                                                  JList list,                   // the list
                                                  Object value,                 // value to display
                                                  int index,                    // cell index
                                                  boolean isSelected,           // is the cell selected
                                                  boolean cellHasFocus)         // does the cell have focus
   {
     String s = "";
     ImageIcon  ico = null;

     if (value instanceof Row)
     {
       Row        row = (Row )value;

       // This assumes cell 0 of a Row is a Cell. Any other type throws ClassCastException.
       s = ((Cell )row.get (0)).text;
       if (row.rowImage != null)
       {
         // The result is ignored. The icon actually shown comes from the iconFromHash call below.
         essTypes.getIconFromHash (frm, row.rowImage, null, false);
         ico = essTypes.iconFromHash (frm, row.rowImage, frm, true, true);
       }
     }

     setText (s);
     setIcon (ico);

     if (isSelected)
     {
       setBackground (list.getSelectionBackground ());
       setForeground (list.getSelectionForeground ());
       // The label is made opaque only when selected, so the selection background gets painted.
       // Unselected cells let the list background show through.
       setOpaque (true);
     }
     else
     {
       setBackground (list.getBackground ());
       setForeground (list.getForeground ());
       setOpaque (false);
     }
     setEnabled (list.isEnabled ());
     setFont     (list.getFont ());
     return this;
   }

   public Dimension getPreferredSize ()
   {
     // The preferred size equals the minimum size, so each cell is exactly as large as its text
     // and icon.
     return getMinimumSize ();
   }
 }
