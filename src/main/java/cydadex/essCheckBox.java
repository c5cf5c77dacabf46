/*
 * A JCheckBox tied to an essField that draws its box with chBoxIcon and uses essToggleButtonModel
 * and a border from essTypes. initEssCheckBox must run after construction to bind the field. Paint
 * exceptions are caught and only traced. Text changes are traced along with the field's par.
 */
package cydadex;

import java.awt.Graphics;

import javax.swing.JCheckBox;

final class essCheckBox extends JCheckBox {
    essField fld;

    public void initEssCheckBox (essField f, String text, boolean alone) {
        this.fld = f;
        this.setIcon (new chBoxIcon (f, true, alone));
        // Transparent, so the parent's background shows around the icon and text.
        this.setOpaque (false);
        this.setModel (new essToggleButtonModel());
        this.setBorder (
                essTypes.createBorder (0, 16792, 2, 0x40000000, 0, null));
        if (text != null)
            this.setText (text);
    }

    @Override
    protected void paintComponent (Graphics g) {
        essdeb.traceln (3, "essCheckBox paintComponent __START text[" + this.getText() + "]");
        // An exception thrown by the Swing painting is traced here instead of propagating out of
        // the paint call.
        try {
            super.paintComponent (g);
        } catch (Exception ex) {
            essdeb.traceln (3, "essCheckBox paintComponent EX:" + ex);
        }
    }

    @Override
    public void setText (String text) {
        essdeb.traceln (3, "essCheckBox setText __START text[" + text +
                "] par:" + ((this.fld != null && this.fld.par != null) ? this.fld.par.sprint() : "NULL"));
        super.setText (text);
    }
}
