package cydadex;

import java.awt.Insets;

import javax.swing.JScrollPane;

/**
 * Window in which a formatted text cell (ftype 15) is edited, in an essTextPane with the text
 * popup menu.
 */
final class essFormatedTextAreaWindow extends essTextAreaWindow {
    public essFormatedTextAreaWindow(essFrame frm) {
        super(frm);
    }

    protected void initTextComponent() {
        // The component is created without a field. The pane sizes itself from its viewport, so it
        // sits in a scroll pane like a cell's own pane, which wraps rather than scrolls sideways.
        tc = new essTextPane(frm, null, false);
        ((essTextPane)tc).initTextArea();
        getContentPane().add(new JScrollPane(tc, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
    }

    public boolean setField(essField r) {
        essdeb.traceln(9, "essFormatedTextAreaWindow setField(field=>" + (r != null) + ")");

        if (!super.setField(r))
            return false;

        // The window is shared by all cells: it takes the reference width of this field's pane, and
        // is unformatted until showFrame reads the field's text, which sets it formatted again when
        // that text is.
        essTextPane ftp = (essTextPane)editcomp.tar;
        ((essTextPane)tc).refwid = ftp.refwid;
        ((essTextPane)tc).getEssEditorKit().writeFormated = false;

        Insets ins = frm.getInsets();
        // As wide as the field and as high as its text, plus the frame insets.
        setSize(editcomp.getSize().width+ins.left+ins.right,
                4+ftp.getPreferredSize().height+ins.top+ins.bottom);
        essdeb.traceln(9, "essFormatedTextAreaWindow setField getSize: " + getSize());

        return true;
    }
}
