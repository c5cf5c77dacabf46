/*
 * Paints a check box icon as a filled rectangle, a tick mark and the component's border, sized
 * either from a field's parameters or from given dimensions. When painted for a JCheckBox, it
 * takes the enabled and selected state from that box, and a tri-state tree box draws its own state
 * instead.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.Border;

//------------------------------------------------------------------

final class chBoxIcon implements Icon
{
	int             w, h;
	boolean         isnorm       = true;  // Normal- oder Modify-Modus
	String          text         = null;
	boolean         isenabl      = true;
	boolean         isselect     = true;
	int             state        = 0;
	essField        cfld         = null;

	//-----------------------------------------------------------------
	public chBoxIcon(int h, int w, String tex)
	{
		setSize(h);
		this.w = w-1;
		text = tex;
		isselect = text.equals("1");
		essdeb.traceln(9, "chBoxIcon <init> text[" + text + "]");
	}
	//-----------------------------------------------------------------
	public chBoxIcon(essField field, boolean is_normal, boolean alone)
	{
		this.isnorm = is_normal;
		setSize(field.par);
		if(alone)                                   // Box ---------------
		{       
			this.cfld = field;
		}                                           //-------------------
	}
	//----------------------------------------------------------------------
	public void setSize(essFPar par)
	{
		setSize(par.tfH);
		w = par.tfW - 1;
	}
	//----------------------------------------------------------------------
	public void setSize(int height)
	{
		// Example: height 18 gives w=12 and h=14.
		w = (height*2)/3;
		h = height - 4;

	}
	//-----------------------------------------------------------------
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		essdeb.traceln(9, "chBoxIcon paintIcon __START h=" + h + "; w=" + w);
		JCheckBox cb = null;

		// For other components, the flags set by the constructor or by an earlier paint are used.
		if(c instanceof JCheckBox) 
		{
			cb = (JCheckBox) c;
			isenabl = cb.isEnabled();
			isselect= cb.isSelected();
		}

		Color color = c.getBackground();

		     g.setColor((isenabl) ? color : color.darker() );
		     g.fillRect(x, y, w, h);

		color = c.getForeground();


		// A tri-state tree checkbox draws state 1 as a tick and state 2 as a "%" mark; any other
		// state draws nothing. The "%" is drawn 2 pixels to the right of x.
		if(cb instanceof essTreeStateCheckBox)
		{
		        g.setColor(color);
			state = ((essTreeStateCheckBox)cb).getState();
			if     (state == 1) drawHack(g, x, y, h);
			else if(state == 2) 
			{
				FontMetrics fm = g.getFontMetrics();
				g.drawString("%", x+2, y+fm.getHeight()-fm.getDescent());
			}
		}
		else if(isselect)
		{
			if(!(isenabl)) color = c.getForeground().brighter();

		        g.setColor(color);
			drawHack(g, x, y, h);
		}

		// The component must be a JComponent with a border, which is painted last, over the fill
		// and the mark.
		Border b = ((JComponent)c).getBorder();
		      b.paintBorder(c, g, x, y, w, h);
	}
	//---------------------------------------------------------------------
	void drawHack(Graphics g, int x, int y, int h)
	{
		// The tick is two strokes, each drawn twice side by side so they are 2 pixels wide.
		// Example: h=14 gives yg=3 and yb=y+11, so a short down stroke at x+3 and x+4 runs from
		// y+5 to y+11, then a rising stroke goes up to x+w-2 at y+3. The right end uses the field
		// w, not a parameter.
		int yg = h/4;
		int XG = 4;
		int yb = y+h-yg;

		g.drawLine(x+XG-1,  y+yg+2,  x+XG-1,  yb);
		g.drawLine(x+XG,    y+yg+2,  x+XG,    yb);
		g.drawLine(x+XG,    yb-1,    x+w-2,   y+yg);
		g.drawLine(x+XG,    yb,      x+w-2,   y+yg+1);

		essdeb.traceln(9, "chBoxIcon drawHack h="+h+"; w="+w+"; XG="+XG
					+"; yg="+yg+"; yb="+yb);

	}
	//-----------------------------------------------------------------
	public  int     getIconWidth ()
	{
		return(w);
	}
	//-----------------------------------------------------------------
	public  int     getIconHeight()
	{
		return(h);
	}
}
