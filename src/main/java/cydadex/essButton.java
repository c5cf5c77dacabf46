package cydadex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Another Hack. Arrows should react differently than other buttons.
 */
final class essButton extends JButton implements Destructor, ActionListener, MouseInputListener
{
	essField field = null;
	MouseListener bml = null;
	MouseInputAdapter bmia = null;
	Point cp = null; // current point pressed on.
	Point mp = null; // current point moved on.
	Cursor normcur = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	public  void setBorder(Border b)
	{
		essdeb.traceln(2,"essButton "+this.getName()+" setborder: "+b);
		if(b==null)
		{
			essdeb.traceln(2,"essButton "+this.getName()+" nullborder");
		}
		super.setBorder(b);
	}

	/**
	 * Ignores background changes.
	 */
	public void setBackGround(Color bg)
	{
	}

	/**
	 * Create a customized JButton.
	 * @param fld the field that owns this button.
	 */
	public essButton(essField fld)
	{
		Border br;

		field = fld;
		essdeb.traceln(2,"essButton: "+fld.par.title);
		setName(fld.par.fieldname);
		// Negative fieldxpos gives a flat button. Type 61 listens to the mouse itself to record
		// press points. All others get a bevel and the standard listener.
		if(fld.par.fieldxpos < 0)
		{
			br = BorderFactory.createEmptyBorder(2, 2, 2, 2);
			setOpaque(false);
			setBackground(Color.LIGHT_GRAY);
		}
		else
		if(fld.par.ftype == 61)
		{
			setContentAreaFilled(false);
			br = BorderFactory.createLineBorder(Color.gray);
			setOpaque(false);
			setBackground(Color.LIGHT_GRAY);
			this.addMouseMotionListener(this);
			bml = this;
		}
		else
		{
			br = BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(),
			BorderFactory.createEmptyBorder(1, 1, 1, 1)
			);
			bml = new standardButtonMouseListener(field.frm);
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// The custom border is set only under ispentalaf; otherwise the look-and-feel border stays
		// and focus is painted.
		if(fld.frm.ispentalaf)
		{
			setBorder(br);
			setFocusPainted(false);
		}
		else
		{
			setFocusPainted(true);
		}
		// Rebinds Enter before essTypes resets the input maps.
		resetKeyboardActions();

		this.addMouseListener(bml);
		essTypes.resetButtonInputMaps(this);
	}

	/**
	 * A press that the syncer takes into the frame's queue goes to no listener: the button would
	 * otherwise take the focus and fire now, and once more when the queue replays the press.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		if(e.getID() == MouseEvent.MOUSE_PRESSED && bml instanceof standardButtonMouseListener
			&& ((standardButtonMouseListener)bml).synced(e))
			return;
		super.processMouseEvent(e);
	}

	/**
	 * Are we still in usable area ?
	 */
	private Rectangle getinters(Point p, Rectangle iconRect)
	{
		if(field == null || field.frm == null || p == null)
		{
			essdeb.traceln(9,"essButton getinters invalid field");
			return null;
		}

		if(iconRect==null)
			iconRect = new Rectangle();
		FontMetrics fm = field.frm.getFontMetrics(getFont());
		Insets insets = this.getInsets();
		Rectangle viewRect = new Rectangle(getSize());
		viewRect.x += insets.left;
		viewRect.y += insets.top;
		// x already holds insets.left, so width loses left plus right. A button 100 wide with
		// 2-pixel insets gives x 2 and width 96.
		viewRect.width -= (insets.right + viewRect.x);
		viewRect.height -= (insets.bottom + viewRect.y);
		Rectangle textRect = new Rectangle();
		SwingUtilities.layoutCompoundLabel(
		this, fm, getText(), getIcon(), getVerticalAlignment(),
		getHorizontalAlignment(), getVerticalTextPosition(),
		getHorizontalTextPosition(), viewRect, iconRect, textRect,
		0);

		// A 1x1 box at the point overlaps the icon only when the point lies on it.
		Rectangle intersRec = SwingUtilities.computeIntersection(p.x,p.y,1,1,iconRect.getBounds());
		if(intersRec.width != 0 && intersRec.height != 0)
			return intersRec;
		else
			return null;
	}

	/**
	 * This will return the position relative to the icon.
	 * @return positionstring.
	 */
	public String getPos()
	{
		essdeb.traceln(3,"essButton getPos __START"+" cp:"+cp);
		String ret = null;
		// When no press has been recorded since the last call, the button center is used.
		if(cp == null)
			cp = new Point(getWidth()/2,getHeight()/2);

		essdeb.traceln(3,"essButton getPos 1_"+"cp:("+cp.x+";"+cp.y+")");

		Rectangle iconRect = new Rectangle();
		Rectangle intersRec = getinters(cp,iconRect);

		// we have intersection.
		if(intersRec != null)
		{
			// make point relative to the icon.
			cp.x -= iconRect.x;
			cp.y -= iconRect.y;
			essdeb.traceln(3,"essButton getPos 2_"+"cp:("+cp.x+";"+cp.y+")");
			cp.x = (cp.x);
			cp.y = (cp.y);
			// x and y relative to the icon, then icon width and height, joined by \001. A press at
			// (30,20) on an icon at (10,5) sized 40x30 gives 20,15,40,30.
			ret = cp.x+"\001"+cp.y+"\001"+iconRect.width+"\001"+iconRect.height;
			// Cleared so the next call without a press uses the center again.
			cp = null;
		}
		else
		{
			essdeb.traceln(3,"getpos: beep");
			// A press off the icon beeps and returns null.
			Toolkit.getDefaultToolkit().beep();
		}

		essdeb.traceln(3,"essButton getPos RETURN="+ret);

		return ret;
	}

	/**
	 * Create a tooltip.
	 */
	public JToolTip createToolTip()
	{
		JToolTip ttp =  new JToolTip();
		ttp.setComponent(field);
		ttp.setTipText(getToolTipText());
		essdeb.traceln(7,"essFied essButton createToolTip="+ttp+";");
		return ttp;
	}

	/**
	 * Is the Cursor in "normal" area ?
	 */
	public Cursor getCursor()
	{
		essdeb.traceln(9,"essFied essButton __________ GET_CURSOR");

		// The frame's wait cursor takes precedence over everything else.
		if(field.frm.cursorEquals(Cursor.WAIT_CURSOR))
		{
			essdeb.traceln(9,"essFied essButton 1 return WAIT_CURSOR");
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		}
		else
		if(bmia != null && getinters(mp,null) == null)
		{
			essdeb.traceln(9,"essFied essButton 1 return normcur:"+normcur);
			return normcur;
		}
		else
		{
			essdeb.traceln(9,"essFied essButton 1 return super.cursor:"+super.getCursor());
			return super.getCursor();
		}
	}

	/**
	 * Reset the keyboard actions and register Enter to click the button.
	 */
	public void resetKeyboardActions()
	{
		essdeb.traceln(9,"essFied essButton __resetKeyboardActions["+(field!=null && field.par!=null?field.par.imnam:"NULL")+"]");
		super.resetKeyboardActions();
		// Enter while focused calls actionPerformed, which clicks the button.
		registerKeyboardAction(this,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),WHEN_FOCUSED);
	}

	/**
	 * For key events.	
	 */
	public void actionPerformed(ActionEvent e)
	{
		essdeb.traceln(8,"essFied essButton __________ actionPerformed");
		this.doClick();
	}

	/**
	 * Free the object.
	 */
	public void destruct()
	{
		// Calls the base version so Enter is not bound again on teardown.
		super.resetKeyboardActions();

		removeMouseListener(bml);
		field = null;
	}

	/**
	 * save current mouse moved point.
	 */
	public void mouseMoved(MouseEvent e)
	{
		mp = e.getPoint();
	}

	/**
	 * Save pressed point.
	 */
	public void mousePressed(MouseEvent e)
	{
		cp = e.getPoint();
	}
	public void mouseClicked(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mouseDragged(MouseEvent e){}
}
