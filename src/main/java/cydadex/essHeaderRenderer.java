/*
 * Table header cells are rendered as one shared panel that holds a centred text label and an arrow
 * icon label. Each call reads colour, icon state and text from an essCellObj value, updates the
 * shared labels and returns the same panel. The inner panel's setBounds positions the labels,
 * reserving a strip for the icon only when the icon state is non-zero. That strip's width is
 * scaled by the cached table's field settings, and the cache lasts until destruct clears it.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

final class essHeaderRenderer extends DefaultTableCellRenderer implements Destructor {
   // ++ TableCellRenderer ++
	
   private essTable tab = null;
   private JPanel pan = null;
   private JLabel ilbl = null;
   private JLabel tfl = null;
   private BevelLowered3StateArrowIcon icon = new BevelLowered3StateArrowIcon();

   public essHeaderRenderer() {
      super();
      ilbl = new JLabel(icon);
      ilbl.setOpaque(false);

      tfl = new JLabel();
      tfl.setUI(new essLabelUI());
      tfl.setOpaque(false);
      tfl.setBorder(BorderFactory.createEmptyBorder());
      tfl.setHorizontalAlignment(SwingConstants.CENTER);
   }
   
   public Component getTableCellRendererComponent(JTable table, Object value, 
                                                  boolean isSelected, boolean hasFocus, int row, int column) {

      Color fgc = null;
      String text = null;

      // Only the first table passed in is kept; setBounds uses it for scaling.
      if(tab == null) tab = (essTable) table;

      // For other values the text stays null, so the label is cleared, while the colour and icon
      // state keep their previous values.
      if( value instanceof essCellObj) {
         essCellObj co = (essCellObj) value;
         // Cells with a sum get dark red text; otherwise integer parameter 7 is used as an RGB
         // colour.
         if(co.hassum()) fgc = Color.red.darker();
         else fgc = new Color(co.getipar(7));
         icon.state = co.getipar(12);
         text = co.getspar(9);
      }

      // The panel is built lazily once and reused for every header cell.
      if(pan == null) {
         pan = new ehrPanel();
         pan.setLayout(null);
         pan.setBackground(Color.lightGray);
         pan.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
         pan.add(tfl);
         pan.add(ilbl);
      }

      // Only the height matters here; it follows the table's row height.
      pan.setPreferredSize(new Dimension(1, table.getRowHeight()));

      tfl.setText(text);
      if(fgc != null) tfl.setForeground(fgc);
      // The comparison is by reference, so fonts are reset only when the table returns a different
      // Font object.
      if(table.getFont() != tfl.getFont()) {
         tfl.setFont(table.getFont());
         ilbl.setFont(table.getFont());
      }

      return pan;
   }

   public void destruct() {
      tab = null;
   }

   // ++ pan ++

   class ehrPanel extends JPanel {
      public void setBounds(int x, int y, int w, int h) {
         super.setBounds(x, y, w, h);
         if(icon.state != 0){
            int iw = 17;
            int rhs = 100;
            if(tab != null && tab.field != null && tab.field.par != null) {
               rhs = tab.field.par.rhscale();
               if(rhs > 100) rhs = rhs / 2;
               // Example: iw 17, curscale 100 and rhscale 300 (halved to 150) give
               // 17*100*150/10000 = 25 pixels.
               iw = (iw * (tab.field.frm != null ? tab.field.frm.curscale : 100) * rhs) / 10000;
            }
            essdeb.traceln(9, "essHeaderRenderer pan.setBounds(" + x + "," + y + ";" + w + "x" + h + ")");
            // When the width or height is not positive, the labels keep their previous bounds.
            if(w > 0 && h > 0) {
               tfl.setBounds(1, 0, w - iw - 1, h);
               // The icon label is inset by 1 pixel top and bottom and is 2 pixels narrower than
               // the reserved strip.
               ilbl.setBounds(w - iw, 1, iw - 2, h - 2);
               icon.setsize(iw - 2, h);
            }
         } else {
            tfl.setBounds(1, 0, w - 2, h);
         }
      }
   }
}
