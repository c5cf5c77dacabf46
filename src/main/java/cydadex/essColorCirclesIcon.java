/*
 * A square icon of side h that draws three 5-pixel dots in blue, green and red, all grey when the
 * component is disabled; the component must be a JComponent.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

class essColorCirclesIcon implements Icon  {
	
	int h = 1,
	c = 0, d = 0;  
  public essColorCirclesIcon (int hi) {
    super ();
    this. h = hi;
    // The dots sit around h/2 - 3, e.g. an h of 16 gives 5, each offset by 2 pixels.
    this. c = h/2 - 3;
    this. d = 5;
  }
  @Override
  public void paintIcon (Component cp, Graphics g, int x, int y) {
    boolean enabled = ((JComponent)cp).isEnabled();
    // x and y from the caller give the icon's position within the component.
    g.setColor (enabled ? Color.blue: Color.gray);
    g.fillOval (x + this. c, y + this. c +2, this. d, this. d);
    g.setColor (enabled ? Color.green : Color.gray);
    g.fillOval (x + this. c +2, y + this. c -2, this. d, this. d);
    g.setColor (enabled ? Color.red : Color.gray);
    g.fillOval (x + this. c -2, y + this. c -2, this. d, this. d);
  }
  @Override
  public int getIconWidth() { return this. h;}
  @Override
  public int getIconHeight() { return this. h;}		
}
