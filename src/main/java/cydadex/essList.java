/*
 * Shows a frame's rows in a single-selection list that follows the mouse: moving selects the row
 * under the pointer and leaving the list clears it. A left single release inside a row's cell, or
 * Enter without modifiers, writes the selected row's rowNummer into frm.listpar.contents and sends
 * that field, unless the frame is in edit status. setlistdata loads the rows, dropping rows
 * numbered 0 and empty rows.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

class essList extends JList implements KeyListener,
		MouseListener, MouseMotionListener {

	private static String ident = new String(
			"$RCSfile: essFrame.java,v $\n"
					+ "$Date: 2012/07/25 07:08:31 $\n"
					+ "$Revision: 1.43 $");

	essFrame   frm=null;
	public ViewPanel cont=null;
	
	@Override
	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(final MouseEvent e) {
		int inx = 0;
    // locationToIndex gives -1 on an empty list, otherwise the nearest row, even for points below
    // the last cell.
    inx = locationToIndex(e.getPoint());
    setSelectedIndex(inx);
	}
	    

	public essList(essFrame f)
	{
		super();
		frm=f;
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addFocusListener(new sendFocusListener(frm));
		// Hover selection is painted in the frame's rollcol color.
		setSelectionBackground(new Color(frm.apl.rollcol));
    setCellRenderer(new MyCellRenderer(frm));
    setOpaque(false);
    setFixedCellWidth(-1);
	}

	private void sendListSelection(JList l,
                                  AWTEvent e)
	{
		int   index = -1;
    Row        row     = null;
    Cell        cell     = null;

    // Nothing is sent while the frame is in edit status.
    if (frm.editStatus) return;
		row = (Row)l.getSelectedValue();
		essdeb.traceln(3,"essList sendListSelection row: "+row);
		if (row!=null&&
		    (frm.listpar!=null))
		{
		  frm.listpar.contents=String.valueOf(row.rowNummer);
		  essdeb.traceln(3,"essList sendListSelection frm.listpar: "+(frm.listpar));
		  frm.listpar.sendField(frm.listpar.fieldnum,
                            false,
                            e,
                            true,
                            -1,
                            false);
		}
		else
			essdeb.traceln(3,"essList sendListSelection: now row");
	}

	public void setlistdata(ArrayList td)
  {
	  essdeb.traceln(3,"setlistdata __START: "+frm.listpar);
	  int                size =  0;
    Row                row  = null;
    Vector    ld   = new Vector();

    if (td != null) {
      ld = new Vector();
      size = td.size();
      for (int i = 0; i < size; i++) {
        row = (Row)td.get(i);
        // Rows numbered 0 and empty rows never reach the list model.
        if ((row.rowNummer != 0) && (row.size() > 0)) {
          ld.add(row);
        }
      }
    }
    setListData(ld);
  }

	public void mouseReleased(MouseEvent e)
	{
		cont.requestfocus();
		// Only left releases with a click count of 1 or 100 can send a selection; all other
		// releases are just consumed.
		if((e.getClickCount() == 1             ||
			e.getClickCount() == 100 ) &&
			(( e.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0))
		{
			if (frm.dosyncer(e))
        return;
      if( checkPosition( e.getPoint() ) )
				sendListSelection((JList)e.getSource(),e);
			e.consume();
      return;
		}
    e.consume();
	}

	/**
	 * Selects the row nearest p, then requires p to lie inside that row's cell bounds, edges
	 * included, because locationToIndex also returns a row for points below the last cell.
	 */
	private boolean checkPosition(Point p)
	{
		int index = locationToIndex( p );
		if( index < 0 ) return false;

	    if( getSelectedIndex() != index )
			setSelectedIndex( index );

		Rectangle r = getCellBounds( index, index );
		return
			( r.x      <= p.x && p.x <= r.x + r.width  ) &&
			( r.y      <= p.y && p.y <= r.y + r.height );
	}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{
		// Clearing here ends the hover selection made in mouseMoved.
		clearSelection();
	}

	public void keyPressed(KeyEvent e)
	{
		// Enter with any modifier held is ignored and left unconsumed.
		if (e.getModifiers() == 0 &&
		    e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			sendListSelection((JList)e.getSource(), e);
			e.consume();
		}
	}

	public void keyTyped(KeyEvent e)
	{}

	public void keyReleased(KeyEvent e)
	{}

}
