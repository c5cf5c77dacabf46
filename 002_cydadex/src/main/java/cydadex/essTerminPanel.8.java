package cydadex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Panel zur anzeige und bearbeitung der Termine.
 */
public class essTerminPanel extends essTimePanel {
	/**
	 * wird true gesetzt, wenn per doppelklick im ToDoPanel ein leerer eintrag angelegt wird.
	 */
	public boolean doempty = false;

	/**
	 * TimeSteps: 0=quarter, 1=half one 2=full one
	 */
	int timestep = 1;

	/**
	 * the DaysPanel.
	 */
	public DaysPanel dpn = null;
	/**
	 * which modus for the Dates to show:
	 * 3=Show datesbars for complete months in Months-mode, otherwise week layout
	 */
	public int showmod = 1;
	
	/**
	 * backgroundcolor for saturdays.
	 */
	Color sabgc = new Color(150,150,150); 
	/**
	 * backgroundcolor for sundays.
	 */
	Color subgc = new Color(130,130,130);
	/**
	 * backgroundcolor for holidays.
	 */
	Color hdbgc = new Color(130,140,130);

	/**
	 * panel with the days.
	 */
	class DaysPanel extends JPanel {
		/**
		 * ref to my Time-Panel.
		 */
		essTerminPanel tpn = null;

		/**
		 * mouse listener for moving and resizing TerminParts by dragging.
		 */
		class tpCombiListener extends essTimePanelCombiListener implements MouseMotionListener {
			DaysPanel ldpn = null; // the owning DaysPanel
			Termin t = null; // Termin of the dragged part
			TerminPart tp = null; // the pressed TerminPart

			/**
			 * Overwritten on every press from timestep: 0 gives 15, 1 gives 30 and anything else
			 * 60 minutes; setdif snaps shifted times to this raster.
			 */
			int step = 15; // minute raster for rounding
			// location of tp at start of the drag
			Point startpoi = null;

			/**
			 * @param p the owning DaysPanel
			 */
			public tpCombiListener(DaysPanel p) {
				ldpn = p;
				// The constructor needs p.tpn to be set already, because it reads frm from it.
				frm = ldpn.tpn.frm;
			}

			/**
			 * starts a drag: stores the original times and determines the action (move or resize).
			 */
			public void mousePressed(MouseEvent e) {
				essdeb.traceln(3,"tpCombiListener Pressed __START");
				int hrw=5;
				boolean ismonth=false;
				Point p = null;
				Component src = (Component) e.getSource();
				TerminPart tmptp = null;
				// A press on a child of a TerminPart is mapped to that part, so a drag can start
				// anywhere inside it.
				if (!(src instanceof TerminPart)) {tp = (TerminPart) ((JComponent) src).getParent();}
				else 							  {tp = (TerminPart)src;}
				parent = tp.getParent();
				// If any precondition fails, tp, t and parent are cleared, and mouseDragged and
				// mouseReleased then do nothing for this gesture: not in edit mode, access bit 2
				// missing, not a single left click, or a part without a container.
				if (ldpn==null || ldpn.tpn==null || ldpn.tpn.field==null || ldpn.tpn.field.par==null || !ldpn.tpn.field.par.isedit
						|| (ldpn.tpn.field.par.faccess & 2)==0 || e.getClickCount()!=1 || (e.getModifiers() & e.BUTTON1_MASK)==0
						|| (tp!=null && parent==null) )
					{tp = null; t = null; parent=null; return;}
				t = tp.term;
				// orgst/orget keep the times from before the drag. Every drag step computes the
				// new times from these originals plus the total cursor offset, not from the
				// previous step, so rounding does not build up; mouseReleased clears them.
				t.orgst=t.starttime; // preserve original times
				t.orget=t.endtime;
				step = (ldpn.tpn.timestep==0)?15:(ldpn.tpn.timestep==1)?30:60;
				// showmod 3 is the month layout, where resize edges are left and right; any other
				// value is the week layout, with top and bottom edges.
				ismonth = (ldpn.tpn.showmod==3);
				if (tp==null) {
						stpoint=null;  action = 0;
						essdeb.traceln(3,"tpCombiListener Pressed tp_is_NULL");
						return;
					} else {
						action = 0;
						// we put all elements to the front, so the actually dragged is on the top.
						for (int i=0;i<t.size();i++) {
							tmptp = t.getat(i);
							parent.remove(tmptp);
							parent.add(tmptp,i);
						}
					}
						// drgstart is the date/time under the cursor when the drag begins; setdif
						// later subtracts it from the current date/time to get the shift.
						stpoint = SwingUtilities.convertPoint(src, e.getPoint(),parent); // starting point.
						drgstart = ldpn.locationToDatum(new Rectangle(stpoint.x,stpoint.y,1,1), (parent instanceof ToDoPanel));
						p = SwingUtilities.convertPoint(src, e.getPoint(), tp); // convertet relativ zu tp
						Dimension pardim = tp.getSize();
						// Week: width
						// Month: height
						if ((ismonth) ? pardim.height>12 : pardim.width>12) hrw=5;
						else											    hrw=4;
						// check which kind of resize-operation we have
						if (((String[]) tp.term.record)[1].equals("Termin")) {
							// A start resize is accepted only on the first part and an end resize
							// only on the last visible part, so a multi-part appointment stretches
							// only at its real ends. Codes 16/2 mean the left/right edge in month
							// mode, and 8/4 the top/bottom edge in week mode.
							if (ismonth) {
								if (p.x>=0 && p.x<=hrw) {        if (tp == t.getat(0))                 action = 16; } //Action= draged new_start
								else if (p.x>=pardim.width-hrw && p.x<=pardim.width) {   	  tmptp = t.getlastvisible();
												if (tmptp!=null && tp==tmptp) action = 2; } //Action= draged new_end
							} else { // WEEK-MODE
								if (p.y>=0 && p.y<=hrw) {        if (tp == t.getat(0))                 
									action = 8; 
								} //Action= draged new_start
								else if (p.y>=pardim.height-hrw && p.y<=pardim.height) { 	  tmptp = t.getlastvisible();
												if (tmptp!=null && tp==tmptp) 
													action = 4; //Action= draged new_end
								}
							}
						}
					if (action == 0) action = 1; //Action= draged move
					essdeb.traceln(3,"tpCombiListener Pressed acton="+acttostr(action));
					return;
			} // eof mousePressed

			/**
			 * mouseReleased event ends drag event and saves the changes.
			 */
			public void mouseReleased(MouseEvent e) {
				essdeb.traceln(3,"tpCombiListener mouseReleased __START");
				// Saves only when a press was accepted and a Termin is being dragged.
				if (tp!=null && t!=null ) 
					if (!ldpn.saveChanges(t)) { // save termin...
						// set Data new wenn defekt
						essdeb.traceln(3,"tpCombiListener mouseReleased ERROR setData(false)");
						// If the save fails, the panel reloads its data with setData(false), so
						// the display drops the unsaved result of the drag.
						ldpn.tpn.setData(false);
					}
				// All drag state is reset so the next press starts fresh, including the shared
				// points used for auto-scrolling.
				action = 0;
				setcursor(Cursor.DEFAULT_CURSOR);
				if (t != null) {
					t.orgst = null;
					t.orget = null;
				}
				t = null;
				tp = null; 
				stpoint = null;
				oldcal  = null;
				drgstart= null;
				parent  = null; lastdpoi = null; lastbpoi = null; startpoi =null;
			} // eof MouseReleased


			/**
			 * draged event performs the the move/resize of the marker-Objects
			 */
			public void mouseDragged(MouseEvent e) {
				essdeb.traceln(4,"tpCombiListener Dragged __START");
				int xjump=0,yjump=0; 
				Calendar ccal = null;  Calendar tmp=null;
				Rectangle oldcbpoi=null, newcbpoi=null,scrollrec=null;
				JPanel scrollp = null;
				Component src = (Component) e.getSource();
				Point dp = e.getPoint();
				
				// Nothing happens unless mousePressed accepted the press and set an action.
				if (action != 0 && tp!=null && t!=null) {
					oldcbpoi = tp.getBounds();
					essdeb.traceln(3,"tpCombiListener Dragged  stpoint: "+stpoint);
					// startpoi is taken only on the first drag event and kept until release; the
					// scroll check at the end compares the part's position against it.
					if (startpoi == null)
						startpoi = tp.getLocation();
					essdeb.traceln(3,"tpCombiListener Dragged startpoi: "+startpoi);
					essdeb.traceln(3,"tpCombiListener Dragged e.Point(dp): "+dp);
					essdeb.traceln(3,"tpCombiListener Dragged    lastdpoi:"+lastdpoi);
					essdeb.traceln(3,"tpCombiListener Dragged    lastbpoi:"+lastbpoi);
					// base elements.
					JViewport bview = (JViewport)ldpn.getParent();
					JViewport dview = (JViewport)ldpn.tpn.getParent();
					Rectangle drec = dview.getViewRect();
					Rectangle brec = bview.getViewRect();
					Point dpoi = SwingUtilities.convertPoint(src, dp, ldpn.tpn);
					Point bpoi = SwingUtilities.convertPoint(src, dp, ldpn);
					Dimension cbdim = tp.getSize();
					Point cbpoi = SwingUtilities.convertPoint(src, dp, tp);
					
					essdeb.traceln(3,"tpCombiListener Dragged cbpoi:"+cbpoi);
					essdeb.traceln(3,"tpCombiListener Dragged cbdim:"+cbdim);
					// For auto-scroll, the vertical jump is first asked of the DaysPanel's own
					// viewport and, only if that gives none, of the outer panel's viewport. A
					// horizontal jump always uses the outer viewport and, when nonzero, replaces
					// the vertical choice of scroll target.
					yjump = getJump(false, bpoi, cbpoi, lastbpoi, cbdim, brec, ldpn,false);
					if (yjump!=0) {
						essdeb.traceln(3,"tpCombiListener Dragged yjump from lbpn yjump="+yjump);
						scrollp = ldpn; scrollrec = brec.getBounds();
					} else {
						yjump = getJump(false, dpoi, cbpoi, lastdpoi, cbdim, drec, ldpn.tpn,false);
						if (yjump!=0) {
							essdeb.traceln(3,"tpCombiListener Dragged yjump from lbpn.dpn yjump="+yjump);
							scrollp = ldpn.tpn; scrollrec = drec.getBounds();
						}
					}
					// X dir
					xjump = getJump(true, dpoi,  cbpoi, lastdpoi, cbdim, drec, ldpn.tpn,false);
					if (xjump!=0) {
						essdeb.traceln(3,"tpCombiListener Dragged xjump from lbpn.dpn xjump="+xjump);
						scrollp = ldpn.tpn; scrollrec = drec.getBounds();
					}
					lastdpoi = dpoi.getLocation();
					lastbpoi = bpoi.getLocation();

					// The cursor is converted into the part's container so that locationToDatum
					// works in the same coordinate space as drgstart did.
					dp = SwingUtilities.convertPoint(src,dp,parent);
					ccal = ldpn.locationToDatum(new Rectangle(dp.x,dp.y,1,1),(parent instanceof ToDoPanel) );
					
					// The first drag event (oldcal still null) and events that stay on the same
					// date/time only store oldcal and change nothing, so times update only when
					// the cursor reaches a new cell.
					if (oldcal!=null && !oldcal.equals(ccal)) {
						// only inside the shown range
						if(ldpn.tpn.stacal.get(Calendar.YEAR)<=ccal.get(Calendar.YEAR)
								&& (!(ldpn.tpn.stacal.get(Calendar.YEAR)==ccal.get(Calendar.YEAR))
								|| ccal.get(Calendar.DAY_OF_YEAR) >= ldpn.tpn.stacal.get(Calendar.DAY_OF_YEAR))
									&& ldpn.tpn.endcal.get(Calendar.YEAR)>=ccal.get(Calendar.YEAR) 
									&& (!(ldpn.tpn.endcal.get(Calendar.YEAR)==ccal.get(Calendar.YEAR))
									|| ccal.get(Calendar.DAY_OF_YEAR) < ldpn.tpn.endcal.get(Calendar.DAY_OF_YEAR)) ) {
							// ccal is accepted only if it lies on or after the day of stacal and
							// strictly before the day of endcal, comparing the year first and then
							// the day of year; out-of-range positions leave oldcal and the times
							// unchanged.
							oldcal = (Calendar)ccal.clone();
							essdeb.traceln(4,"tpCombiListener Dragged ccal:"+essTypes.caltostr(ccal));
							essdeb.traceln(4,"tpCombiListener Dragged action: " + acttostr(action));
							// tmp=drgstart-ccal+t.orgX
							if (action == 1) { // move
								// For a move, start and end get the same offset, but only the
								// start is snapped to the raster (true); the end is shifted
								// without rounding.
								tmp = setdif(t.orgst,drgstart,ccal,true);
								// If the snapped start equals the current one, tmp is set to null,
								// so neither the order check nor the redraw below runs.
								if(ldpn.tpn.compareCals(t.starttime, tmp)==0)  {
										essdeb.traceln(3,"tpCombiListener Dragged RETURN move eqw==TRUE");
										tmp =  null;
									} else {
										t.starttime = tmp;
										if (t.orget!=null) { 
										tmp = setdif(t.orget,drgstart,ccal,false);								
										t.endtime = tmp ; }
									}
							} else 
								if (action==8 || action==16) { // draged start of Resize
									tmp = setdif(t.orgst,drgstart,ccal,true);
									if(ldpn.tpn.compareCals(t.starttime, tmp)==0) {
										essdeb.traceln(3,"tpCombiListener Dragged RETURN n_w_resize eqw==TRUE");
										tmp =  null;
									} else {
										t.starttime = tmp; 
									}
								} else  
									if (action==4 || action==2) { // draged end of Resize
										// An appointment without an original end time cannot be
										// resized at its end.
										if (t.orget==null) { tmp = null;
											essdeb.traceln(3,"tpCombiListener Dragged RETURN t.orget is_NULL");
										} else {
											tmp = setdif(t.orget,drgstart, ccal,true);
											if(ldpn.tpn.compareCals(t.endtime, tmp)==0)  {
												essdeb.traceln(3,"tpCombiListener Dragged RETURN s_e_resize eqw==TRUE");
												tmp =  null;
											} else {
												t.endtime = tmp ;
									}	}	}
							essdeb.traceln(4,"tpCombiListener Dragged starttime: "+essTypes.caltostr(t.starttime));
							essdeb.traceln(4,"tpCombiListener Dragged   endtime: "+essTypes.caltostr(t.endtime));
						} else {
							essdeb.traceln(3,"tpCombiListener Dragged RETURN   stacal:"+essTypes.caltostr(ldpn.tpn.stacal));
							essdeb.traceln(3,"tpCombiListener Dragged RETURN  out_cal:"+essTypes.caltostr(ccal));
							essdeb.traceln(3,"tpCombiListener Dragged RETURN   endcal:"+essTypes.caltostr(ldpn.tpn.endcal));
						}
					} else { // same_calenum Result
						oldcal = (Calendar)ccal.clone();
						essdeb.traceln(3,"tpCombiListener Dragged RETURN same_cal:"+essTypes.caltostr(ccal));
					}
					// Keeps start before end with a 15-minute minimum. Example: the start stays at
					// 10:00 (equal to orgst) and the end is dragged from 11:00 to 9:00, so the end
					// becomes 10:15. If instead the start is dragged past an unchanged end of
					// 11:00, the start becomes 10:45.
					if (tmp!=null && (t.starttime.after(t.endtime) || t.starttime.equals(t.endtime) )) { // calculate 1 quarter after start).
						essdeb.traceln(3,"tpCombiListener Dragged START_after_END");
						if (t.endtime!=null && t.starttime.equals(t.orgst) ) {
							essdeb.traceln(3,"tpCombiListener Dragged START_after_END _1");
							t.endtime = (Calendar)t.starttime.clone();
							t.endtime.add(Calendar.MINUTE, 15);
						} else if (t.endtime!=null && t.orget!=null &&  t.endtime.equals(t.orget) ) {
							essdeb.traceln(3,"tpCombiListener Dragged START_after_END _2");
							// draged start to after end
							t.starttime = (Calendar)t.endtime.clone();
							t.starttime.add(Calendar.MINUTE, -15);
							} else {
								essdeb.traceln(3,"tpCombiListener Dragged START_after_END _3");
							}
					}
					// The graphic parts are rebuilt only when tmp shows a real change in time.
					if (tmp!=null) { t.recalcGraphicObjs(true, tp); }

					newcbpoi = tp.getBounds();
					essdeb.traceln(3,"tpCombiListener Dragged oldcbpoi:"+oldcbpoi);
					essdeb.traceln(3,"tpCombiListener Dragged newcbpoi:"+newcbpoi);
					// Auto-scroll happens only while the part stays in the row (month) or column
					// (week) where it started; once a rebuild moves it elsewhere, the event ends
					// here without scrolling.
					if (ldpn.tpn.showmod == 3) { // check only y-pos
						if (startpoi.y != newcbpoi.y || startpoi.y != oldcbpoi.y) {
							essdeb.traceln(3,"tpCombiListener Dragged MONTH BREAK startpoi.y="+startpoi.y+" newcbpoi.y="+newcbpoi.y+" oldcbpoi.y="+oldcbpoi.y);
							return;
						}									
					} else { 
						if (startpoi.x != newcbpoi.x || startpoi.x != oldcbpoi.x) {
							essdeb.traceln(3,"tpCombiListener Dragged WEEK BREAK startpoi.x="+startpoi.x+" newcbpoi.x="+newcbpoi.x+" oldcbpoi.x="+oldcbpoi.x);
							return;
						}									
					}
					scroll(scrollrec, scrollp,xjump,yjump,e,oldcbpoi,newcbpoi,true);
					essdeb.traceln(3,"tpCombiListener Dragged __END");
				} // if not set
			} // eof mouseDragged

			/** 
			 * shifts orgc by the difference between dragc and curc.
			 * @param orgc original-date - calendar
			 * @param dragc draged start-calendar
			 * @param curc is the current calendar
			 * @param mintoround round the minutes to step
			 * @return the new dragged-calendar
			 */
			private Calendar setdif(Calendar orgc, Calendar dragc, Calendar curc, boolean mintoround) {
				// Example: orgc is day 100 at 10:00, dragc day 50 at 14:10 and curc day 52 at
				// 14:40. That gives +30 minutes, +0 hours and +2 days, so the result is day 102 at
				// 10:30. Each field difference is added on its own, and Calendar.add carries
				// negative minute or hour differences into the larger fields.
				Calendar tmp = (Calendar)orgc.clone();
				tmp.add(Calendar.MINUTE, curc.get(Calendar.MINUTE)-dragc.get(Calendar.MINUTE));
				tmp.add(Calendar.HOUR_OF_DAY, curc.get(Calendar.HOUR_OF_DAY)-dragc.get(Calendar.HOUR_OF_DAY));
				tmp.add(Calendar.DAY_OF_YEAR, curc.get(Calendar.DAY_OF_YEAR)-dragc.get(Calendar.DAY_OF_YEAR));			
				if (mintoround) {
				int min = tmp.get(Calendar.MINUTE);
				// Rounds to the nearest multiple of step. With step 30, minute 50 gives
				// round(1.67)*30 = 60, which becomes minute 0 of the next hour.
				min = Math.round((float)min/step)*step;
				if (min==60) { min = 0; tmp.add(Calendar.HOUR_OF_DAY, 1); }
				tmp.set(Calendar.MINUTE, min);}
				// Seconds and milliseconds are always zeroed, also when the minutes are not
				// rounded.
				tmp.set(Calendar.SECOND, 0); tmp.set(Calendar.MILLISECOND, 0); 	
				return tmp;
			} // end of setdif
			
			/**
			 * sets the cursor depending on the mouse position over a TerminPart.
			 */
			public void mouseMoved(MouseEvent e) {
				int hrw=5;
				boolean ismonth=false;
				int act=0;
				Point p = null;
				TerminPart tmptp = null;
				TerminPart movetp = null;
				Termin t = null;
				Component src = (Component) e.getSource();
				// Uses the same edge detection as mousePressed, but only to choose a cursor. It
				// does not set the shared action and does not check edit rights.
				if (!(src instanceof TerminPart)) {movetp = (TerminPart) src.getParent();}
				else 							  {movetp = (TerminPart)src;}
				if (movetp==null || movetp.term==null || movetp.term.record==null)
					{stpoint = null;  essdeb.traceln(3,"tpCombiListener Moved movetp_is_NULL"); return;}
				t = movetp.term;
				ismonth = (ldpn.tpn.showmod==3);
				p = e.getPoint();
				// get mouse-position
				p = SwingUtilities.convertPoint(src, p, movetp);
				Dimension pardim = movetp.getSize();
				if (pardim.width<12) hrw=4; else hrw=5;
					if (((String[]) movetp.term.record)[1].equals("Termin")) { // Only termine may be resized.
						if (ismonth) {
							if (p.x>=0 && p.x<=hrw) {
								if (movetp == t.get(0)) 				{	setcursor(Cursor.W_RESIZE_CURSOR); 	act=16; } //Action= draged new_start
								}
							else if (p.x>=pardim.width-hrw && p.x<=pardim.width) { 	  
											tmptp = t.getlastvisible();
											if (tmptp!=null && movetp==tmptp) {	setcursor(Cursor.E_RESIZE_CURSOR); 	act=2; } //Action= draged new_end
										} 
						} else { // WEEK-MODE
							if (p.y>=0 && p.y<=hrw) {
								if (movetp == t.get(0)) 				{	setcursor(Cursor.N_RESIZE_CURSOR); 	act=8; } //Action= draged new_start
								}
							else if (p.y>=pardim.height-hrw && p.y<=pardim.height) { 	  
											tmptp = t.getlastvisible();
											if (tmptp!=null && movetp==tmptp) { setcursor(Cursor.S_RESIZE_CURSOR); 	act=4; } //Action= draged new_end
										} 
						}
					}
					if (act==0)  { act=1; setcursor(Cursor.MOVE_CURSOR); } //Action= draged move
				
			} // eof mouseMoved

			public void mouseExited(MouseEvent e) {
				// While a drag is running, the move or resize cursor stays even when the mouse
				// leaves the part.
				if (action == 0) setcursor(Cursor.DEFAULT_CURSOR); 
			} // eof mouseExit
		} // eof tpCombiListener

	} // eof DaysPanel class

	class todopnMouseListener extends MouseAdapter {
		essTerminPanel tdtpn = null;

		public todopnMouseListener(essTerminPanel tp) {
			tdtpn = tp;
		}

		public void mouseClicked(MouseEvent e) {
			// A left double-click sets doempty and opens the table's detail view with row -1.
			if ((e.getModifiers() & e.BUTTON1_MASK) != 0
					&& e.getClickCount() == 2) {
				if (tdtpn != null && tdtpn.field != null) {
					tdtpn.doempty = true;
					((essTable) tdtpn.field.tar).goToDetailView(-1, false, null);
				}
			}
		}

	}

	class ToDoPanel extends JPanel {
		essTerminPanel tdtpn = null;

		public ToDoPanel(essTerminPanel tpn) {
			tdtpn = tpn;
			// With a null layout, any children need explicit bounds.
			setLayout(null);
			addMouseListener(new todopnMouseListener(tpn));
		}

		public void updateTD() {
			repaint();
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g); 
			int i = 0, offset=0;
			Calendar tmpcal = null;
			Dimension currd = getSize();
			int pwidth = getPreferredSize().width;
			// In the month layout (showmod 3) the panel is one plain area; in the week layout it
			// is split into one column per day, matching the DaysPanel.
			if (tdtpn.showmod == 3) {
				g.setColor(tdtpn.atbgc);		
				g.fillRect(0,0,currd.width,currd.height);
			} else {
				tmpcal = (Calendar) tdtpn.stacal.clone();
				// Columns start after the DaysPanel row header plus 2 pixels, so they line up with
				// the day columns. Example: with a header of 40 and a daywidth of 100, day index 2
				// starts at x = 2*100+42 = 242.
				offset = tdtpn.dpn.rowheader.getWidth() + 2;
				for (i = 0; i < tdtpn.dpn.daycount; i++) {
					int x = i * tdtpn.dpn.daywidth + offset;
					int dofw = tmpcal.get(Calendar.DAY_OF_WEEK);
					// Colour order: Saturday, then Sunday, then the holiday lookup, otherwise the
					// normal background.
					if (dofw == Calendar.SATURDAY) g.setColor(tdtpn.sabgc);
					else if (dofw == Calendar.SUNDAY) g.setColor(tdtpn.subgc);
					else 
						if (tdtpn.frm.fhc.isHoliday(tdtpn.frm, tmpcal) != null) g.setColor(tdtpn.hdbgc); 
						else 	g.setColor(tdtpn.atbgc);
					// The last column is widened to end one pixel short of the preferred width, so
					// it takes up any remaining width.
					g.fillRect(x,0,(i<tdtpn.dpn.daycount-1)?tdtpn.dpn.daywidth:pwidth-x-1,currd.height);
					
					g.setColor(tdtpn.vgc);		
					g.drawLine(x,0,x,currd.height);
					
					tmpcal.add(Calendar.DAY_OF_YEAR,1);
				}
				
				// A closing line near the right edge, drawn in the colour the loop left set.
				int x = pwidth-2;
				g.drawLine(x,0,x,currd.height);
			}
		}

	}

	/*
	 * dividerlocation-property-change-listener.
	 * resizes both components and passes the new divider location to the DaysPanel.
	 */
	class sppnPCListener implements PropertyChangeListener {
		essTerminPanel stpn = null;
		JComponent tc  = null;
		JComponent bc = null;
		Dimension dim = null;
		Dimension newdim = null;
		int ndl,odl,dw;
		double divloc;

		public sppnPCListener(essTerminPanel tpn) {
			stpn = tpn;
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			essdeb.traceln(4,"sppnPCListener propertyChange __START");
			// Reacts only to changes of the lastDividerLocation property.
			if (e.getPropertyName().equals("lastDividerLocation")) {
				JSplitPane sp = (JSplitPane) e.getSource();
				dim = sp.getSize();
				dw = sp.getDividerSize();
				ndl = sp.getDividerLocation();
				odl = sp.getLastDividerLocation();
				tc = (JComponent)sp.getLeftComponent();
				bc = (JComponent)sp.getRightComponent();
				// divloc is the divider position plus its width as a fraction of the pane height,
				// cut to whole percent by integer division. Example: ndl 195, dw 5 and height 400
				// give 200*100/400 = 50, so 0.5. A height of 0 would throw ArithmeticException
				// here.
				divloc = (ndl+dw) * 100 / dim.height / 100.0;
				essdeb.traceln(4,"sppnPCListener propertyChange ndl="+ndl+", odl="+odl+", divloc="+divloc);
				essdeb.traceln(4,"sppnPCListener propertyChange sp:"+dim);
				essdeb.traceln(4,"sppnPCListener propertyChange:  bc.prefs:"+bc.getPreferredSize());
				// The top component gets the space above the divider and the bottom one the space
				// below it, each 2 pixels narrower and 1 pixel shorter. With height 400, ndl 195
				// and dw 5, the top gets 194 and the bottom 199.
				newdim = new Dimension(dim.width-2,ndl-1);
				tc.setSize(newdim);
				newdim = new Dimension(dim.width-2,dim.height-ndl-dw-1);
				bc.setSize(newdim);
				// The DaysPanel receives the same ratio so its own layout follows the divider.
				stpn.dpn.setSplitSize(divloc,false);
			}
		}
	}

} // eof essTerminPanel
