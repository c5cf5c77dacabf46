package cydadex;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Focus border of a field outside edit mode: a transparent component laid over the field, taken
 * out of the container when hidden.
 */
final class essFocusBorder extends JComponent
{
	private final essFrame frm;
	private essField field=null;

	public essFocusBorder(essFrame f)
	{
		frm=f;
		setOpaque(false);
		setFocusable(false);
		resetFBTypeColor();
	}

	public void setFocusBorderState(boolean state)
	{
		essdeb.traceln(7,"essFocusBorder setFocusBorderState("+state+")");
		if(state && field!=null)
			setFocusedBorder(field);
		else
			detach();
	}

	// Fields outside a container laid out by bounds (menu bar, cells) get no border. eqThread
	// calls this off the event thread.
	public void setFocusedBorder(final essField f)
	{
		if(!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setFocusedBorder(f);
				}
			});
			return;
		}
		field=f;
		Container parent=f!=null ? f.getParent() : null;
		Border b=getBorder();
		essdeb.traceln(7,"essFocusBorder setFocusedBorder field="+(f!=null && f.par!=null ? f.par.fieldname : null)
			+" parent="+essdeb.clname(parent)+" border="+b);
		if(f==null || f.par==null || f.iscell || parent==null || parent.getLayout()!=null
			|| !f.isVisible() || b==null)
		{
			detach();
			return;
		}
		if(getParent()!=parent)
		{
			detach();
			parent.add(this,0);
		}
		else if(parent.getComponentZOrder(this)!=0)
			parent.setComponentZOrder(this,0);
		Rectangle r=f.getBounds();
		Insets in=b.getBorderInsets(this);
		setBounds(r.x-in.left,r.y-in.top,r.width+in.left+in.right,r.height+in.top+in.bottom);
		setVisible(true);
		repaint();
	}

	public void resetFBTypeColor()
	{
		int type,color;
		if(frm.mpan!=null && frm.mpan.par!=null)
		{
			type=frm.mpan.par.fbtype;
			color=frm.mpan.par.fbcolor;
		}
		else if(frm.mpan!=null)
		{
			type=frm.mpan.oldfbtype;
			color=frm.mpan.oldfbcolor;
		}
		else
		{
			type=0x418e;
			color=0xc0c0c0;
		}
		essdeb.traceln(3,"essFocusBorder resetFBTypeColor type=0x"+Integer.toHexString(type)
			+" width="+frm.fbw+" color=0x"+Integer.toHexString(color));
		setBorder(essTypes.createBorder(0,type,frm.fbw,color,0,null));
		if(getParent()!=null)
			setFocusedBorder(field);
	}

	// Mouse events and the cursor go to the field below.
	public boolean contains(int x,int y)
	{
		return false;
	}

	private void detach()
	{
		Container parent=getParent();
		if(parent!=null)
		{
			Rectangle r=getBounds();
			parent.remove(this);
			parent.repaint(r.x,r.y,r.width,r.height);
		}
	}
}
