package cydadex;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The border that marks the focused field outside edit mode. It is a transparent component laid
 * on top of the field in the field's container, as large as the field plus the border around it,
 * so it scrolls and is clipped with the mask; it takes no mouse events and no focus. Its look
 * follows the mask's focus-border settings (essMPar fbtype and fbcolor, essFrame.fbw for the
 * width), drawn with essTypes.createBorder: the default 0x418e is a raised bevel, 0x418f a line of
 * fbw pixels, a type that createBorder does not know draws nothing. When hidden it is taken out
 * of the container, so it never counts in the placement checks of edit mode.
 */
final class essFocusBorder extends JComponent {

    private final essFrame frm;
    /** The field last marked; kept while hidden, so setFocusBorderState(true) can show it again. */
    private essField field = null;

    public essFocusBorder(essFrame f) {
        frm = f;
        setOpaque(false);
        setFocusable(false);
        resetFBTypeColor();
    }

    /** false takes the border away, true shows it again around the field last marked. */
    public void setFocusBorderState(final boolean state) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { setFocusBorderState(state); }
            });
            return;
        }
        essdeb.traceln(7, "essFocusBorder setFocusBorderState(" + state + ")");
        if (state && field != null)
            setFocusedBorder(field);
        else
            detach();
    }

    /**
     * Marks f. A field that is not in a container laid out by bounds (menu bar fields, cells) or
     * has no border to show leaves the border hidden.
     */
    public void setFocusedBorder(final essField f) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { setFocusedBorder(f); }
            });
            return;
        }
        field = f;
        Container parent = f != null ? f.getParent() : null;
        Border b = getBorder();
        essdeb.traceln(7, "essFocusBorder setFocusedBorder field=" + (f != null && f.par != null ? f.par.fieldname : null)
                + " parent=" + essdeb.clname(parent) + " border=" + b);
        if (f == null || f.par == null || f.iscell || parent == null || parent.getLayout() != null
                || !f.isVisible() || b == null) {
            detach();
            return;
        }
        if (getParent() != parent) {
            detach();
            parent.add(this, 0);
        } else if (parent.getComponentZOrder(this) != 0) {
            parent.setComponentZOrder(this, 0);
        }
        Rectangle r = f.getBounds();
        Insets in = b.getBorderInsets(this);
        setBounds(r.x - in.left, r.y - in.top, r.width + in.left + in.right, r.height + in.top + in.bottom);
        setVisible(true);
        repaint();
    }

    /** Builds the border again from the mask's current settings; called when they change. */
    public void resetFBTypeColor() {
        int type, color;
        if (frm.mpan != null && frm.mpan.par != null) {
            type = frm.mpan.par.fbtype;
            color = frm.mpan.par.fbcolor;
        } else if (frm.mpan != null) {
            type = frm.mpan.oldfbtype;
            color = frm.mpan.oldfbcolor;
        } else {
            type = 0x418e;
            color = 0xc0c0c0;
        }
        essdeb.traceln(3, "essFocusBorder resetFBTypeColor type=0x" + Integer.toHexString(type)
                + " width=" + frm.fbw + " color=0x" + Integer.toHexString(color));
        setBorder(essTypes.createBorder(0, type, frm.fbw, color, 0, null));
        if (getParent() != null)
            setFocusedBorder(field);
    }

    /** Mouse events pass through to the field and everything else below. */
    public boolean contains(int x, int y) {
        return false;
    }

    /** Draws only while the marked field is still shown in the same container. */
    protected void paintBorder(Graphics g) {
        if (field != null && field.getParent() == getParent() && field.isVisible())
            super.paintBorder(g);
    }

    private void detach() {
        Container parent = getParent();
        if (parent != null) {
            Rectangle r = getBounds();
            parent.remove(this);
            parent.repaint(r.x, r.y, r.width, r.height);
        }
    }
}
