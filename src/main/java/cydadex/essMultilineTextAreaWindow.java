/*
 * Hosts a non-resizable window containing an essMultilineText built without a field. Whenever a
 * field is assigned, the window is sized to the edited field's width and row count.
 */
package cydadex;

import java.awt.Font;
import java.awt.Insets;

final class essMultilineTextAreaWindow extends essTextAreaWindow {
    public essMultilineTextAreaWindow(essFrame frm) {
        super(frm);

        setResizable(false);
    }

    protected void initTextComponent() {
        tc = (essTextArea)new essMultilineText(frm, null);
        getContentPane().add(tc);
    }

    public boolean setField(essField r) {
        essdeb.traceln(9, "essMultilineTextAreaWindow setField(field=>" + (r != null) + ")");

        ((essMultilineText)tc).setField(r);

        // The text component gets the field before the superclass setup runs. A false result from
        // super.setField is passed on without resizing.
        if (!super.setField(r))
            return false;

        setFont(editcomp.par.font);
        int fnth = frm.getFontMetrics(editcomp.par.font).getHeight();
        // The height is 4 plus rows times font height, and the frame's insets are added to both
        // width and height. For example, width 200, 3 rows of 15 pixels and insets of 4 on every
        // side give 208 by 57.
        int fldh = 4+(editcomp.getTextRowsCount()*fnth);

        Insets ins = frm.getInsets();
        setSize(editcomp.getSize().width+ins.left+ins.right, fldh+ins.top+ins.bottom);
        essdeb.traceln(9, "essMultilineTextAreaWindow setField getSize: " + getSize());

        return true;
    }

    public void setFont(Font font) {
        // Only the text component takes the font; the null check covers calls made before tc is
        // set.
        if (tc != null)
            tc.setFont(font);
    }
}
