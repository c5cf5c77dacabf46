package cydadex;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

class essColorAction
        extends StyledEditorKit.StyledTextAction {
    private static String ident = new String (
            "$RCSfile: essStyledEditorKit.java,v $\n" +
            "$Date: 2012/05/25 06:52:41 $\n" +
            "$Revision: 1.7 $");
    int colorType = 0;
    Color c = null;

    /**
     * Create this action with the given color.
     *
     * @param col the color, or null to build it from v
     * @param v the RGB value used when col is null
     * @param ct the kind of color to set
     */
    public essColorAction (Color col, int v, int ct)
    {
        // The action name is left empty.
        super ("");
        this. colorType = ct;
        // col wins over v; v is read as 0xRRGGBB and is always opaque.
        if (col == null)
            this. c = new Color (v);
        else
            this. c = col;
    }

    /**
     * Sets the color selected by the color type.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed (ActionEvent e) {
        JEditorPane editor = getEditor (e);
        if (editor != null) {
            MutableAttributeSet attr = new SimpleAttributeSet();
            // Types 1, 2 and 4 set character attributes. Any other type sets paragraph attributes
            // with style 3 and returns early, so no character attributes are set.
            if (this. colorType == 1)
                StyleConstants.setForeground (attr, this. c);
            else if (this. colorType == 2)
                StyleConstants.setBackground (attr, this. c);
            else if (this. colorType == 4)
                essStyleConstants.setBColor (attr, this. c, 4);
            else
            {
                essStyleConstants.setBColor (attr, this. c, 3);
                setParagraphAttributes (editor, attr, false);
                return;
            }
            setCharacterAttributes (editor, attr, false);
        }
    }
}
