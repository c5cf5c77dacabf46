/*
 * Turns mouse input on frm.gp into picking, moving, resizing and pasting of form fields while
 * frm.editStatus is set, and otherwise hands presses and releases to frm.dosyncer. mousePressed
 * finds the field under the pointer, or drops a copy of frm.popup.pastefield when the crosshair
 * cursor is set. It stores the result in frm.popup.curpar and curcomp and records the chosen
 * action in ismove. mouseDragged then changes that component's location or size, and mouseReleased
 * writes the result into the field parameters or discards a failed paste. mouseMoved only picks
 * the cursor that previews what a press would do, mouseClicked opens property, edit or context
 * menus, and haveDispatch first forwards events that lie over frm.menubar.
 */
package cydadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class editMouseListener extends MouseInputAdapter 
{
    //Attribute
    essFrame  frm = null;
    
    /**
     * Press point in frm.gp coordinates, moved to the snapped or free position when pasting;
     * mouseReleased measures the total offset difx/dify from it.
     */
    public Point start = null;
    /** The pointer at the press or the last drag event. */
    Point last = null;
    /**
     * Action of the current press: 0 none, 1 move, otherwise one border bit of 2 east, 4 south, 8
     * north or 16 west. It is set in mousePressed and read by mouseDragged and mouseReleased; the
     * border tests form an else-if chain, so a press sets at most one border bit.
     */
    public int ismove = 0;
    /**
     * True while a field sits on the drag layer of frm.lp; it keeps a later press from lifting it
     * again or from pasting, and mouseReleased clears it on every release.
     */
    boolean ondraglayer = false;
    
    //Methoden

    /*
      ==================================
      KONSTRUKTOR
      ==================================
    */
    public editMouseListener(essFrame f)
    {
	frm = f;
    }
    /*
      ==================================
      private boolean haveDispatch(MouseEvent e)
      ==================================
    */
    private boolean haveDispatch(MouseEvent e)
    {
	// An event over the menu bar goes to the menu there, whose popup then hides gp, so that the
	// view menu can end the edit mode.
	Point p = SwingUtilities.convertPoint(frm.gp, e.getPoint(), frm.menubar);
	// contains is tested first, so a point outside the menu bar never reaches
	// getDeepestComponentAt; a null c leaves the event to the edit logic.
	Component c = frm.menubar.contains(p) ? SwingUtilities.getDeepestComponentAt(frm.menubar, p.x, p.y) : null;
	if(c == null)
	    return false;
	// The event is rebuilt in c's own coordinates, and returning true makes the calling handler
	// clear frm.popup.curcomp and skip its own work.
	c.dispatchEvent(SwingUtilities.convertMouseEvent(frm.gp, e, c));
	return true;
    }
    /*
      ==================================
      
      public void mousePressed(MouseEvent e)
      ==================================
    */
    public void mousePressed(MouseEvent e) 
    {
	essdeb.traceln(3,"editMouseListener mousePressed ___START["+
		       e.getClickCount()+"]");
	// Outside edit mode the press reaches frm.dosyncer only while frm.procContrRun is null, and it
	// is consumed in both cases.
	if(!frm.editStatus)
	{
	    essdeb.traceln(9,
			   "editMouseListener mousePressed NO_EDIT_STATE");
	    if(frm.procContrRun==null)
		frm.dosyncer(e);
	    e.consume();
	    essdeb.traceln(1,
			   "editMouseListener mousePressed not edit");
	}
	else // (frm.editStatus)
	{
	    // Each edit-mode press first resets the error field with no text.
	    essTypes.initErrorField(frm, null, -1);
	    if(haveDispatch(e))
	    {
		frm.popup.curcomp = null;
		essdeb.traceln(1,
			       "editMouseListener mousePressed dispatch");
	    }
	    else
	    {
		// nofield stays true unless a field is picked or pasted below; mouseDragged, mouseReleased
		// and mouseClicked ignore the current field while it is set.
		frm.popup.nofield = true;
		essdeb.traceln(1,
			       "editMouseListener mousePressed: "+e.getPoint());
		// With the crosshair cursor a paste of frm.popup.pastefield is waiting; this press settles
		// it, and pastefield is cleared at the end of this branch whether the paste worked, failed
		// or came from another button.
		if(frm.cursorEquals(Cursor.CROSSHAIR_CURSOR) && !ondraglayer)
		{
		    essdeb.traceln(1,
				   "editMouseListener mousePressed CROSSHAIR_CURSOR");
		    frm.setcursortype(Cursor.DEFAULT_CURSOR);
		    if((e.getModifiers() & InputEvent.BUTTON1_MASK)==0)
			essdeb.traceln(4,
				       "editMouseListener mousePressed CROSSHAIR_CURSOR NO_BUTTON1");
		    else
		    {
			// Pastefield: a copy of the field is dropped
			essFPar pastedpar = frm.popup.pastefield.parclone(frm.mpan.par);
			Point np = null;
			// When neither bit of the mask 6 is set in faccess, the bits of usfaccess are merged
			// in.
			if((pastedpar.faccess & 6)==0)
			{
			    essdeb.traceln(4,
					   "editMouseListener mousePressed CROSSHAIR_CURSOR set_access");
			    pastedpar.faccess |= pastedpar.usfaccess;
			}
			// cutout marks the copy as not yet part of the form: mouseReleased discards it when
			// its final spot is invalid, and for a ttype 10016 copy with a valid spot adds it to
			// its place's field list.
			pastedpar.cutout = true;
			if(pastedpar.obj==null)
			    pastedpar.obj = new essField(frm, pastedpar, false, false);
			pastedpar.update();
			last = start = e.getPoint();
			frm.popup.fstart = SwingUtilities.convertPoint
			  (frm.gp, start, frm.mpan);
			// With a snap step, fstart is moved onto the snap position in frm.mpan coordinates and
			// start follows it back into frm.gp coordinates, so later offsets are measured from
			// the snapped point.
			if(frm.snapinstep!=0)
			{
			    frm.popup.fstart = essTypes.getSnapinPositon
			      (frm, pastedpar, frm.popup.fstart.x, frm.popup.fstart.y);
			    start = SwingUtilities.convertPoint
			      (frm.mpan, frm.popup.fstart, frm.gp);
			}
			// The copy stays hidden until its position is settled.
			pastedpar.obj.setVisible(false);
			// A ttype 10016 copy is put straight into frm.mpan; if its spot is invalid, a free
			// location is looked for there, and without one the copy is removed and the paste
			// ends.
			if(pastedpar.ttype==10016)
			{
			    pastedpar.obj.setLocation(frm.popup.fstart);
			    frm.mpan.add(pastedpar.obj);
			    if(frm.popup.isInvalidPosition(pastedpar))
			    {
				np = essTypes.getFreeLocation
				  (frm, pastedpar, frm.mpan, null);
				if(np==null)
				{
				    frm.mpan.remove(pastedpar.obj);
				    pastedpar = null;
				}
				else
				    frm.popup.fstart = np;
			    }
			}
			else
			{
			    // Any other copy starts on the drag layer and is kept only if frm.inFrame accepts
			    // it; an invalid spot inside the frame is replaced by a free location in that
			    // frame's object, converted from frm.lp into frm.mpan coordinates for fstart.
			    pastedpar.obj.setLocation(start);
			    essdeb.traceln(1,
					   "pressed to glasspane1: "+ start);
			    frm.lp.add(pastedpar.obj, JLayeredPane.DRAG_LAYER);
			    ondraglayer = true;
			    if(frm.inFrame(pastedpar, false))
			    {
				if(frm.popup.isInvalidPosition(pastedpar))
				{
				    essFPar frmpar = frm.getframe(pastedpar);
				    np = essTypes.getFreeLocation
					(frm, pastedpar, frmpar.obj, frmpar);
				    if(np==null)
				    {
					frm.lp.remove(pastedpar.obj);
					pastedpar = null;
				    }
				    else
					frm.popup.fstart =
					    SwingUtilities.convertPoint(frm.lp, np, frm.mpan);
				}
			    }
			    else
			    {
				frm.lp.remove(pastedpar.obj);
				pastedpar = null;
			    }
			}
			if(pastedpar!=null)
			{
			    // A copy moved to a free spot gets the default cursor and nodrop, which the
			    // context menu uses to disable cut; otherwise the move cursor shows the copy
			    // follows the pointer.
			    if(np!=null)
			    {
				pastedpar.obj.setLocation(np);
				start = SwingUtilities.convertPoint
				  (frm.mpan, np, frm.gp);
				frm.popup.nodrop = true;
				frm.setcursortype(Cursor.DEFAULT_CURSOR);
			    }
			    else
			    {
				frm.popup.nodrop = false;
				frm.setcursortype(Cursor.MOVE_CURSOR);
			    }
			    pastedpar.obj.setVisible(true);
			    // From here the copy is the current field, and ismove 1 lets the following drag
			    // and release handle it as an ordinary move.
			    pastedpar.duplicateParams();
			    frm.popup.curpar = pastedpar;
			    frm.popup.curcomp = pastedpar.obj;
			    frm.popup.nofield = false;
			    ismove = 1;
			}
		    }
		    frm.popup.pastefield = null;
		    essdeb.traceln(1,
				   "editMouseListener mousePressed in drag");
		}
		else
		{
		    // Hit testing takes the deepest component in frm.lp coordinates, so c can be an inner
		    // part of a field rather than the field itself.
		    Point p = SwingUtilities.convertPoint(frm.gp, e.getPoint(), frm.lp);
		    Component c = SwingUtilities.getDeepestComponentAt(frm.lp, p.x, p.y);
		    // A single left press on a tab button only clicks it; no field is picked and nofield
		    // stays true.
		    if((c instanceof essTabButton)  && 
		       (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
		       e.getClickCount()==1
			)
		    {
			((essTabButton)c).doClick();
			essdeb.traceln(1,
				       "editMouseListener mousePressed ____essTabButton");
		    }
		    else
		    {
			essField field = essTypes.getFieldObj(c);
			// Empty space, or a field that has ttype 10017, a negative fieldypos or an empty
			// frmname, picks nothing.
			if(field==null || field.par==null || 
			   field.par.ttype==10017||
			   field.par.fieldypos<0||
			   field.par.frmname.equals("")
			    )
			{
			    essdeb.traceln(1,
					   "mousepressed: no field");
			}
			else
			{
			    // A field with a non-zero distpan is still picked but marked nodrop, so it gets no
			    // move or resize below.
			    frm.popup.nodrop = field.par.distpan!=0;
			    frm.popup.nofield = false;
			    frm.popup.curpar = field.par;
			    essdeb.traceln(4, 
					   "editMouseListener mousePressed curpar:"+ 
					   frm.popup.curpar.sprint());
			    
			    int fgapX, fgapY;
			    essFPar curfrm;
			    fgapX = fgapY = 0;
			    // fstart is the field position in frm.mpan terms: inside a frame the frame's
			    // pnX/pnY is added, e.g. a field at 10,20 in a frame at 100,50 gives 110,70; a
			    // ttype 10016 field uses its own position.
			    if(field.par.ttype!=10016)
			    {
				curfrm = frm.getframe(field.par);
				if(curfrm!=null)
				{
				    fgapX = curfrm.pnX;
				    fgapY = curfrm.pnY;
				}
			    }
			    frm.popup.fstart = new Point(field.par.pnX+fgapX, 
							 field.par.pnY+fgapY);
			    
			    //----------------
			    if(field.issubmask() && c!=field && c!=field.lb)
			    {
				essdeb.traceln
				    (3, 
				     "editMouseListener mousePressed isSubmask");
				c = ((essScrollPane)field.tf).span;
			    }
			    frm.popup.curcomp = c;
			    
			    // The field's focus listener is called directly with a built FOCUS_GAINED event,
			    // as if curcomp had taken the focus.
			    frm.popup.curpar.obj.focList.focusGained
			      (new FocusEvent(frm.popup.curcomp, FocusEvent.FOCUS_GAINED));
			    
			    // Only a single left press starts an action; other presses just select the field
			    // and leave ismove untouched.
			    if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			       e.getClickCount()<=1)
			    {
				last = start = e.getPoint();
				
				// p is the press point in curcomp's own coordinates, used for the 5 pixel border
				// bands below.
				p = SwingUtilities.convertPoint(frm.lp, start, frm.popup.curcomp);
				ismove = 0;
				if(frm.popup.nodrop)
				{
				    frm.setcursortype(Cursor.DEFAULT_CURSOR);
				    essdeb.traceln(1,
						   "editMouseListener nodrop");
				}
				else
				{
				    // near a border of the component: resize, otherwise move
				    if((
					c==field.tf||
					c==field.lb||
					c==field.tar||
					c instanceof subPanel
					) &&
				       !(c instanceof JCheckBox) &&
				       !(c instanceof JRadioButton) ||
				       field.par.ttype == 10016
					)
				    {
					// The first matching band wins in the order east, west, south, north; e.g. on
					// a 100 by 20 component x 97 sets bit 2 even at y 1, while x 50, y 18 sets bit
					// 4. The east band ends below the width, the west band includes x 5.
					if(p.x >= c.getWidth()-5 && 
					   p.x < c.getWidth())
					{
					    essdeb.traceln(1,
							   "editMouseListener mousePressed ACT_ERESIZE");
					    frm.setcursortype(Cursor.E_RESIZE_CURSOR);
					    ismove |= 2;
					}
					else
					    if(p.x >= 0 && p.x <= 5)
					    {
						essdeb.traceln(1,
							       "editMouseListener mousePressed ACT_WRESIZE");
						frm.setcursortype(Cursor.W_RESIZE_CURSOR);
						ismove |= 16;
					    }
					    else
						if(p.y >= c.getHeight()-5 && 
						   p.y < c.getHeight())
						{
						    essdeb.traceln(1,
								   "editMouseListener mousePressed ACT_SRESIZE");
						    frm.setcursortype(Cursor.S_RESIZE_CURSOR);
						    ismove |= 4;
						}
						else
						    if(p.y >= 0 && p.y <= 5)
						    {
							essdeb.traceln(1,
								       "editMouseListener mousePressed ACT_NRESIZE");
							frm.setcursortype(Cursor.N_RESIZE_CURSOR);
							ismove |= 8;
						    }
						    else
						    {
							essdeb.traceln(1,
								       "editMouseListener mousePressed _2_MOVE");
							ismove = 1;
						    }
				    }
				    else
				    {
					// Components other than tf, lb, tar or a subPanel, and every check box or
					// radio button, can only be moved unless the field has ttype 10016.
					essdeb.traceln(1,
						       "editMouseListener mousePressed move");
					ismove = 1;
				    }
				    if(ismove==1)
				    {
					frm.setcursortype(Cursor.MOVE_CURSOR);
					// Only fields other than ttype 10016 are lifted, and only once per press; a
					// ttype 10016 field moves inside its current parent.
					if(
					    field.par.ttype != 10016 &&
					    !ondraglayer	
					    )
					{
					    // lift the field onto the drag layer
					    Point fieldpos = SwingUtilities.convertPoint
						(field, 0, 0, frm.lp);
					    // fieldpos was taken while the field still had its parent, so on the drag
					    // layer it keeps its place under the pointer.
					    Container parent = field.getParent();
					    if(parent!=null)
					    {
						parent.remove(field);
						parent.repaint();
					    }
					    essdeb.traceln(1,
							   "pressed to glasspane: "+ fieldpos);
					    field.setLocation(fieldpos);
					    frm.lp.add(field, JLayeredPane.DRAG_LAYER);
					    ondraglayer = true;
					    frm.repaint();
					}
					else
					    essdeb.traceln(1,
							   "pressed already glasspane: "+ field.par.ttype);
				    }
				}
			    } // if button1_mask
			    else
			    {
				essdeb.traceln(1,
					       "pressed modifier: "+ e.getModifiers());
			    }
			}
		    } // no essTabButton
		} // no crosshair cursor
	    } // no dispatch
	} // frm.editstatus

    } // MousePressed

    /*
      ==================================
      
      public void mouseReleased(MouseEvent e)
      ==================================
    */
    public void mouseReleased(MouseEvent e) {
	essdeb.traceln(1, "released point: " +e.getPoint());
	// Cleared first, whatever branch this release takes, so the next press can lift or paste
	// again.
	ondraglayer = false;
	if(!frm.editStatus)
	{
	    essdeb.traceln(3,
			   "editMouseListener mouseReleased NO_EDIT_STATE");
	    if(frm.procContrRun==null)
		frm.dosyncer(e);
	    e.consume();
	}
	else // (frm.editStatus)
	{
	    if(haveDispatch(e))
		frm.popup.curcomp = null;
	    else
	    {
		// Only a single left release after a press that set ismove commits anything; ismove itself
		// is not reset here.
		if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
		   e.getClickCount()<=1 &&
		   ismove!=0 &&
		   !frm.popup.nofield && 
		   frm.popup.curcomp!=null &&
		   frm.popup.curpar!=null && frm.popup.curpar.obj!=null
		    )
		{
		    essdeb.traceln(6, "editMouseListener mouseReleased ___BUTTON_1");
		    essFPar fpar = frm.popup.curpar;
		    
		    frm.setcursortype(Cursor.DEFAULT_CURSOR);
		    Point point = e.getPoint();
		    // Total offset since the press, e.g. press at 40,30 and release at 55,30 gives difx
		    // 15, dify 0.
		    int difx = point.x - start.x;
		    int dify = point.y - start.y;
		    essdeb.traceln(4, 
				   "editMouseListener mouseReleased difx="+difx+" dify="+dify);
		    if(ismove == 1)
		    {
			essdeb.traceln(1,
				       "edit mousereleased x: "+fpar.fieldxpos);
			essdeb.traceln(1,
				       "edit mousereleased y: "+fpar.fieldypos);
			
			// resetposit stays true until a valid new position is stored; it then decides whether
			// a pasted copy is kept.
			boolean resetposit = true;
			boolean inframe = false;
			boolean isframe = fpar.ttype == 10016;
			String  savefrmname = fpar.frmname;
			// A field outside every frame never gets a new position, so resetposit stays true for
			// it.
			if(!isframe)
			    inframe = frm.inFrame(fpar, true);
			essdeb.traceln(4, 
				       "editMouseListener mouseReleased inframe/isframe="+inframe+"/"+isframe);
			if(inframe || isframe)
			{
			    essdeb.traceln(4, 
				  "editMouseListener mouseReleased __IN_FRAME mpan_loc: "+fpar.obj.getLocation());
			    // Releasing where the press started changes nothing and counts as a valid spot.
			    if(difx == 0 && dify == 0)
			    {
				essdeb.traceln(4, 
				      "editMouseListener mouseReleased DO NOTHING not moved");
				resetposit = false;
			    }
			    else
			    {
				if(
				    !frm.popup.isInvalidPosition(fpar)
				    )
				{
				    essdeb.traceln(4, 
				      "editMouseListener mouseReleased __isInvalidPosition==FALSE");
				    essTypes.setFieldPositionFromObj(fpar, frm); 
				    resetposit = false;
				}
				else
				{
				    essdeb.traceln(4, 
				      "editMouseListener mouseReleased __isInvalidPosition==TRUE");
				    // do not move to invalid position
				    fpar.frmname = savefrmname;
				    essTypes.initErrorField(frm, "Invalid position", 1);
				}
			    }
			}
			essdeb.traceln(4, 
				   "editMouseListener mouseReleased __resetposit="+resetposit+"\n");
			if(!isframe)
			{
			    essdeb.traceln(4, 
				  "editMouseListener mouseReleased __no_frame");
			    // A field other than ttype 10016 always leaves the drag layer; it is added back at
			    // the release point to its frame's object or to frm.mpan, unless it is a pasted
			    // copy without a valid spot, which is dropped.
			    frm.lp.remove(fpar.obj);
			    frm.lp.repaint();
			    if(!fpar.cutout || !resetposit)
			    {
				essdeb.traceln(4, 
				    "editMouseListener mouseReleased __no_frame/ok");
				essFPar frmpar = frm.getframe(fpar);
				fpar.obj.setLocation(e.getPoint());
				if(frmpar!=null)
				{
				    essdeb.traceln(1,
						   "release 1 at loc: "+
						   fpar.obj.getLocation());
				    frmpar.obj.add(fpar.obj);
				    frmpar.obj.repaint();
				}
				else
				{
				    essdeb.traceln(1,
						   "release 2 at loc: "+
						   fpar.obj.getLocation());
				    frm.mpan.add(fpar.obj);
				    frm.mpan.repaint();
				}
			    }
			}
			else
			{
			    essdeb.traceln(4, 
				      "editMouseListener mouseReleased __frame");
			    // A pasted ttype 10016 copy with an invalid spot is removed; with a valid one it
			    // is marked dirty, sorted into place.mfieldvec, entered into place.hels under
			    // key_num and given its children.
			    if(fpar.cutout && resetposit)
			    {
				essdeb.traceln(4, 
				       "editMouseListener mouseReleased __frame/failed");
				frm.mpan.remove(fpar.obj);
			    }
			    else
			    if(fpar.cutout && !resetposit)
			    {
				essdeb.traceln(4, 
				       "editMouseListener mouseReleased __cutout/ok");
				fpar.setdirty(true);
				essTypes.addSortVector
				    (fpar.place.mfieldvec, fpar, true, frm, false);
				fpar.place.hels.put(fpar.key_num, fpar);
				essTypes.createChildren(fpar);
			    }
			}
		    }
		    else
		    { // isresized
			essdeb.traceln(4, 
				       "editMouseListener mouseReleased__RESIZED_ curcomp="+
				       essdeb.clname(frm.popup.curcomp));
			// A resize counts only if the pointer moved along its axis: bits 2 and 16 (mask 18)
			// need difx, bits 4 and 8 (mask 12) need dify; north and west (mask 24) also moved the
			// field, so its position is stored too.
			if((((ismove & 18)!=0 && difx!=0) || ((ismove & 12)!=0 && dify!=0)))
			{
			    essTypes.setParamsFromObjs(fpar, frm.lastscale);
			    if((ismove & 24)!=0)
				essTypes.setFieldPositionFromObj(fpar, frm);
			}
		    }
		    
		    fpar.stateFlag = 16;
		    essdeb.traceln(63, "editMouseListener mouseReleased_1_BOUNDS=:"+fpar.obj.getBounds());
		    // After any commit the field is updated, its parameters passed to
		    // frm.popup.getFieldParam and marked dirty.
		    fpar.update();
		    essdeb.traceln(63, "editMouseListener mouseReleased_2_BOUNDS=:"+fpar.obj.getBounds());
		    frm.popup.getFieldParam(fpar);
		    essTypes.setDirty(fpar);
		    essdeb.traceln(4, 
				   "editMouseListener mouseReleased isditry="+fpar.isdirty());
		    if(fpar.obj != null)
			fpar.obj.repaint();
		}
	    }
	}
    }

    /*
      ==================================
      
      public void mouseClicked(MouseEvent e)
      ==================================
    */
    public void mouseClicked(MouseEvent e) 
    {
	essdeb.traceln(1,"clicked point: " +e.getPoint());
	// Clicks outside edit mode are ignored here; mousePressed and mouseReleased already passed
	// them to frm.dosyncer.
	if(!frm.editStatus)
	    return;
	else 
	    if(haveDispatch(e))
	    frm.popup.curcomp = null;
	else
	{
	    int modif = e.getModifiers();
	    boolean isfield =
		!frm.popup.nofield && frm.popup.curpar != null;
	    essdeb.traceln(4, 
			   "editMouseListener mouseClicked __field:"+
			   (isfield? frm.popup.curpar.shortString() : "NULL"));
	    // A middle click on a picked field opens checkPopupMenu, a left double click shows it in
	    // frm.editfield, and a right click opens the context menu, with onlypaste set when no
	    // field is picked.
	    if(isfield && (modif & InputEvent.BUTTON2_MASK)!= 0)
	    {
		essdeb.traceln(4, 
			       "editMouseListener mouseClicked __1xBUTTON_2");
		frm.popup.checkPopupMenu(frm.popup.curpar, true, false);
	    }
	    else
		if(isfield && 
		   (modif & InputEvent.BUTTON1_MASK)!=0 &&
		   e.getClickCount()==2)
	    {
		essdeb.traceln(4, 
			       "editMouseListener mouseClicked __2xBUTTON_1");
		frm.editfield.showField(frm.popup.curpar.obj);
	    }
	    else
		if((modif & InputEvent.BUTTON3_MASK)!=0)
	    {
		essdeb.traceln(4,
			       "editMouseListener mouseClicked __1xBUTTON_3");
				   
		// The menu is given the click point as received, the same frm.gp coordinates the context
		// menu shows itself on.
		frm.contpop.showmenu(frm, e.getX(), e.getY(), !isfield, frm.popup.nodrop);
	    }
	}
	essdeb.traceln(4, 
		       "editMouseListener mouseClicked ______END\n\n");

    }
    
    /*
      ==================================
      
      public void mouseDragged(MouseEvent e)
      ==================================
    */
    public void mouseDragged(MouseEvent e) {
	essdeb.traceln(1,"dragged point: " +e.getPoint());
	// A move takes the field along with the pointer; a resize grows or shrinks the picked
	// component at its border (west and north also move the field), so that mouseReleased takes
	// position and sizes from the components.
	if(!frm.editStatus || (e.getModifiers() & InputEvent.BUTTON1_MASK)==0 || ismove==0 ||
	   frm.popup.nofield || frm.popup.curcomp==null || frm.popup.curpar==null || frm.popup.curpar.obj==null)
	    return;
	// Offsets are taken from the previous event, not the press, so each call applies only the
	// latest motion; e.g. last 40,30 and pointer 43,28 gives dx 3, dy -2.
	int dx = e.getX()-last.x, dy = e.getY()-last.y;
	last = e.getPoint();
	Component c = frm.popup.curcomp, f = frm.popup.curpar.obj;
	// A move shifts the field on both axes, a west resize only in x, a north resize only in y;
	// east and south leave the location alone.
	if(ismove==1 || (ismove & 24)!=0)
	    f.setLocation(f.getX()+(ismove==1 || (ismove & 16)!=0 ? dx : 0), f.getY()+(ismove==1 || (ismove & 8)!=0 ? dy : 0));
	// East and south grow by dx/dy, while west and north shrink by the amount the field moved,
	// keeping the opposite edge in place; e.g. a west resize with dx -4 moves the field 4 left and
	// widens c by 4.
	if(ismove!=1)
	    c.setSize(c.getWidth()+((ismove & 2)!=0 ? dx : (ismove & 16)!=0 ? -dx : 0),
		      c.getHeight()+((ismove & 4)!=0 ? dy : (ismove & 8)!=0 ? -dy : 0));
    }

    /*
      ==================================
      
      public void mouseMoved(MouseEvent e)
      ==================================
    */
    public void mouseMoved(MouseEvent e) 
    {
	if(!frm.editStatus)
	    return;
	essField   field = null;
	Component  c;
	Point p = SwingUtilities.convertPoint
	    (frm.gp, e.getPoint(), frm.lp);
	// Same hit test as mousePressed, so the cursor previews the action a press would start.
	c = SwingUtilities.getDeepestComponentAt(frm.lp, p.x, p.y);
	
	//+++++++++++++++++++++++++++++++++
	
	if(frm.cursorEquals(Cursor.CROSSHAIR_CURSOR))
	{
	    // While a paste waits, the crosshair cursor is left unchanged.
	    essdeb.traceln(5, 
			   "editMMListener mouseMoved __CROSSHAIR_CURSOR");
	    return;
	}
	//+++++++++++++++++++++++++++++++++

	field = essTypes.getFieldObj(c);
	
	// No field, a field with empty frmname that is not ttype 10016, or a field whose place is
	// frm.mpan.mpar gets the default cursor.
	if(
	    field==null
	    || (field.par.frmname.equals("") && field.par.ttype!=10016)
	    || field.par.place==frm.mpan.mpar
	    )
	    {
		essdeb.traceln(6, "editMMListener mouseMoved KEIN_essFIELD");
		frm.setcursortype(Cursor.DEFAULT_CURSOR);
	    }
	else
	{
	    essdeb.traceln(7, "editMMListener mouseMoved __compon:"+c.getClass().getName());
	    essdeb.traceln(7, "editMMListener mouseMoved ___field:"+
			   field.par.shortString());
	    
	    p = e.getPoint();
	    essdeb.traceln(7, "editMMListener mouseMoved ___orig_point="+p);
	    
	    //-------------------
	    if(field.issubmask() && c!=field && c!=field.lb)
	    {
		essdeb.traceln(3, 
			       "editMMListener mouseMoved isSubmask");
		c = ((essScrollPane)field.tf).span;
	    }

	    //-------------------
	    
	    p = SwingUtilities.convertPoint(frm.lp, p, c);
	    essdeb.traceln(7, "editMMListener mouseMoved ___conv_point="+p);

	    // near a border of the component: resize cursor, otherwise move cursor
	    if((
		c!=field.tf &&
		c!=field.lb &&
		c!=field.tar &&
		!(c instanceof subPanel) ||
		c instanceof JCheckBox ||
		c instanceof JRadioButton
		) &&
	       field.par.ttype != 10016
		)
	    {
		// This condition is the negation of the one in mousePressed, so only components that
		// cannot be resized there get the move cursor; the border bands and their order match
		// mousePressed.
		essdeb.traceln(7, "editMMListener mouseMoved___1_ MOVE");
		frm.setcursortype(Cursor.MOVE_CURSOR);
	    }
	    else if(p.x >= c.getWidth()-5 &&	p.x < c.getWidth())
	    {
		essdeb.traceln(7, "editMMListener mouseMoved ___E_RESIZE");
		frm.setcursortype(Cursor.E_RESIZE_CURSOR);
	    }
	    else if(p.x >= 0 &&	p.x <= 5)
	    {
		essdeb.traceln(74, "editMMListener mouseMoved ___W_RESIZE");
		frm.setcursortype(Cursor.W_RESIZE_CURSOR);
	    }
	    else if(p.y >= c.getHeight()-5 &&	p.y < c.getHeight())
	    {
		essdeb.traceln(7, "editMMListener mouseMoved ___S_RESIZE");
		frm.setcursortype(Cursor.S_RESIZE_CURSOR);
	    }
	    else if(p.y >= 0 &&	p.y <= 5)
	    {
		essdeb.traceln(7, "editMMListener mouseMoved ___N_RESIZE");
		frm.setcursortype(Cursor.N_RESIZE_CURSOR);
	    }
	    else
	    {
		essdeb.traceln(7, "editMMListener mouseMoved ___2_ MOVE");
		frm.setcursortype(Cursor.MOVE_CURSOR);
	    }
	    essdeb.traceln(7, "+++++++++++++++++++++++++++++++++++++++++");
	} // else !null
    } // MouseMoved
    
    // =====================================================================
} // editMouseListener
