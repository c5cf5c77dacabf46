package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.border.BevelBorder;

/**
 * A class which implements a simple two-line bevel border.
 * It has two inner lines and two outer lines.
 * The direction can be RAISED or LOWERED, which determines
 * how the colors in the border are drawn later. The colors are
 * picked from the current background color when the
 * border is actually rendered.
 */
class essTabBevelBorder extends BevelBorder {

/**
 * Creates a raised beveled border, using
 * the brighter and darker shade of the background color.
 * (The background color is taken from the component's
 * <code>getBackground</code> method.)
 */
public essTabBevelBorder() {
    super(RAISED);
}

/**
 * Creates a beveled border of the specified type, using
 * the brighter and darker shades of the component's
 * background color.
 * (The background color is taken from the component's <code>getBackground</code> method.)
 * @param bevelType the type of bevel for the border
 */
public essTabBevelBorder(int bevelType) {
    super(bevelType);
}

/**
 * Creates a beveled border of the specified type, using
 * the provided highlighting and shadow colors.
 *
 * @param bevelType the type of bevel for the border
 * @param highlight the color to use for the bevel highlight
 * @param shadow the color to use for the bevel shadow
 * @see #getBorderInsets
 */
public essTabBevelBorder(int bevelType, Color highlight, Color shadow) {
    super(bevelType,highlight,shadow);
}

/**
 * Paints the border for the specified component
 * with the specified position and size.
 * @param c the component for which this border is being painted
 * @param g the paint graphics
 * @param x the x position of the painted border
 * @param y the y position of the painted border
 * @param w the width of the painted border
 * @param h the height of the painted border
 */
@Override
public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    Color oldColor = g.getColor();
    g.translate(x, y);

    Color c1, c2, c3, c4;

    // The diagonal corner cut is a third of the height. For example, h=30 gives a 10-pixel bevel
    // at the top-left.
    int cw = h/3;
    essTabButton b = null;
    
    // Returns without drawing for anything other than essTabButton. Since the translate has
    // already been applied, it is not undone in this case.
    if(!(c instanceof essTabButton)) {
    	return;
    }
    else {
    	b = (essTabButton)c;
    }
            
    if (bevelType == LOWERED) {
        c1 = getShadowInnerColor(c);
        c2 = getShadowOuterColor(c);
        c3 = getHighlightOuterColor(c);
        c4 = getHighlightInnerColor(c);
    } else {
        c1 = getHighlightOuterColor(c);
        c2 = getHighlightInnerColor(c);
        c3 = getShadowOuterColor(c);
        c4 = getShadowInnerColor(c);
    }

    // Draws the highlight on the diagonal and the top and left edges, and the shadow on the right
    // edge. The bottom edge is left open so the tab joins its panel.
    g.setColor(c1);
    g.drawLine(0, cw, cw, 0);
    g.drawLine(cw, 0, w-2, 0);
    
    g.drawLine(0, cw,   0, h-2);
    
    g.setColor(c2);
    g.drawLine(1, cw, cw, 1);
    
    g.drawLine(  1, h-3,   1, cw+1);
    g.drawLine(cw+1,   1, w-2,    1); 

    g.setColor(c3);
    g.drawLine(w-1, h-2, w-1, 0);
    
    g.setColor(c4);
    g.drawLine(w-2, 1, w-2, h-2);
    
    // selected tab: widen the clip and paint over the bottom edge
    if (b.isSelected()) {
        // Throws NullPointerException if the graphics has no clip.
        Shape clip = g.getClip();
	    Rectangle rect = clip.getBounds();
	    
	    // The clip is extended 4 pixels down so the grey lines at h-2 to h can cover the seam
	    // between a selected tab and its content.
	    g.setClip(rect.x, rect.y, rect.width, rect.height+4);
	    
	    Color selectColor = new Color(220,220,220);
	    
	    g.setColor(selectColor);
	    
	    g.drawLine(0, h, w, h);
	    g.drawLine(0, h-1, w, h-1);
	    g.drawLine(0, h-2, w, h-2);
	    g.setClip(clip);
    }
    
    // Restores the translation and colour so the caller's graphics state is unchanged. The
    // enlarged clip is restored above.
    g.translate(-x, -y);
    g.setColor(oldColor);

}
}    //  end of class  essTabBevelBorder
