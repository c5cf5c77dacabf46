package cydadex;
import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Frame that turns incoming AWT and custom events into the single event to be handled next,
 * redirecting them to the focused field or to the component under the mouse.
 */
public class essFrame extends JFrame implements WindowListener {

	/**
	 * Reset to 0 each time an essCheckEditEvent is handled; the deferred check sets it to 2 only
	 * when edits were saved and a focus event was queued.
	 */
	public int isCheckEditEventInvoked = 0;

	/** Events waiting to be handled */
	public Vector eq = new Vector();

	public final essMaskPanel mpan = new essMaskPanel();
	public JPanel menuPan = new JPanel();
	public essMenuBar menubar;

	public JComponent  gp;

	/**
	 * Percent scale; button click points are multiplied by it and divided by 100, so at 150 a
	 * point x=40 becomes 60.
	 */
	public int curscale = 100; // to calculate posofMouse for Buttons

	public Label lb;


	/* Turns an incoming event into the event that is to be handled,
	   or null when nothing is left to do.
	*/

	@SuppressWarnings("unchecked")
        public AWTEvent makeevent(AWTEvent e) {
		essdeb.traceln(4, "makeevent __START " +
			( e instanceof KeyEvent
				? ((KeyEvent) e).paramString()
				: essdeb.clname( e)
			)
		);

		Point mep = null;
		AWTEvent ne = null;
		KeyEvent ke = null;
		MouseEvent me = null;

		essKeyEvent esske = null;
		AdjustmentEvent ade = null;
		essMouseEvent essme = null;
		essAdjustmentEvent essade = null;
		essCheckEditEvent esscee = null;
		essSubMaskPosEvent esssmpe = null;

		essFPar par = null;

		Component focus = null;
		if (e == null) {
			System.err.println("essFrame.makeevent() -> null event");
			return null;
		}

		// Only an ActionEvent takes the focused object directly; every other event first resolves
		// focus from that object's parts below.
		if (e instanceof ActionEvent) {
			essdeb.traceln(3, "makeevent: focus for ActionEvent");
			focus = mpan.par.focusedObj;
		} else essdeb.traceln(4, "makeevent: focus for other Event");

		if (focus == null) {
			essdeb.traceln(4, "makeevent NO FOCUS");
			if (mpan.par.focusedObj != null) {
			  essdeb.traceln(4, "makeevent NO FOCUS focObj:" +
				(mpan.par.focusedObj != null
				? mpan.par.focusedObj.par.shortString()
				: "NULL")
			  );
			  // Focus prefers the table, then the text field, then the label, and only then the
			  // focused object itself.
			  if(mpan.par.focusedObj.tar != null)
				focus = mpan.par.focusedObj.tar;
			  else if(mpan.par.focusedObj.tf != null)
				focus = mpan.par.focusedObj.tf;
			  else if(mpan.par.focusedObj.lb != null)
				focus = mpan.par.focusedObj.lb;
			  else
				focus = mpan.par.focusedObj;
			}
			// With no focused object at all, every event kind is dropped here, even mouse events
			// that would pick their own target later.
			if (focus == null) {
				essdeb.traceln(9, "makeevent NO FOCUS BREAK");
				return null;
			}
		}
		essdeb.traceln(4, "makeevent focus: " + essdeb.clname(focus));

		essdeb.traceln(7,"");

		final Object src = e.getSource();

		essFPar fldpar = null;

		// Key events posted for a table or a button are acted on at once and normally produce no
		// event; only an autoedit key event on a table passes through unchanged.
		if (e instanceof essKeyEvent) {
			essdeb.traceln(3, "makeevent ___essKeyEvent");

			essField fld = null;

			if (src instanceof essTable) {

				fld = essTypes.getFieldObj( (Component) src);
				// A field with no parent is no longer valid, so its key event must not reach the
				// table.
				if ( fld != null
					&& fld.par != null
					&& fld.getParent() != null		// null marks field as no_valid_field !!
					&& mpan.par != null
					&& essTypes.isValidField( mpan.par.mfieldvec, ((essKeyEvent) e).fnum, this))
				{
					essdeb.traceln(3, "makeevent ___essKeyEvent CALL keyPressed");
					// The event time is reused as a selector: 1 means reaction on Enter, 2 means
					// open the detail view; any other value does nothing.
					if(((essKeyEvent) e).getWhen() == 1L)
					  ((essTable) src).tabReactionOnEnter(
						((essKeyEvent) e).getID(), true, null, null);
					else if(((essKeyEvent) e).getWhen() == 2L)
					  ((essTable) src).goToDetailView(((essKeyEvent) e).getID(), true, null);
				}
				else if(((essKeyEvent) e).isautoedit) {
					essdeb.traceln(3, "makeevent ___essKeyEvent essKeyEvent.isautoedit");
					ne = e;
				}
			}
			else if (src instanceof essButton) {
				essdeb.traceln(3, "makeevent ___essKeyEvent essButton");
				if(mpan.mpar != null) {
					fldpar = essTypes.findField( mpan.mpar.mfieldvec, ((essKeyEvent) e).fnum, this);
					// Only a field of type 10005 with a live text field can receive the synthetic
					// Enter action.
					if (fldpar != null
						&& fldpar.ttype == 10005
						&& fldpar.obj != null
						&& fldpar.obj.getParent() != null // check for valid field
						&& fldpar.obj.tf != null
					   )
					{
						essdeb.traceln(3, "makeevent ___essKeyEvent essButton CALL actionPerformed");
						fldpar.obj.acList.actionPerformed(new ActionEvent( fldpar.obj.tf, 1001, "ENTER", -11));
					} else essdeb.traceln(3, "makeevent ___essKeyEvent essButton invalid BUTTON");
				} else essdeb.traceln(3, "makeevent ___essKeyEvent essButton invalid mpan.mpar==NULL");
			}
			else essdeb.traceln(3, "makeevent ___essKeyEvent invalid field fld=" +
				(fld != null ? "OK, parent=" + (fld.getParent() != null)
				+ ", par="+(fld.par != null) : "NULL")
			);
		}
		else if (e instanceof essFocusEvent ) {
			essdeb.traceln(3, "makeevent ___essFocusEvent invoke SETFOCUSINTERN_Runnable");

		  // Focus is set later on the event thread so it happens after the current event is done;
		  // the field is checked again then because it may have been removed or hidden meanwhile.
		  SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				essdeb.traceln(3, "makeevent ___essFocusEvent Runnable");
				if (src instanceof essField) {
				  if(((essField) src).getParent() != null && ((essField) src).isVisible()) {
					essdeb.traceln(3, "makeevent ___essFocusEvent SETFOCUSINTERN");
					((essField) src).setFocusIntern();
				  } else essdeb.traceln(3, "makeevent ___essFocusEvent INVALID src");
				} else ((JComponent)src).requestFocus();
			}
		   } // end interface Runnable
		  ); // end invokeLater
		  return null;
		}
		else if (e instanceof essSubMaskPosEvent) {
			essdeb.traceln(4, "makeevent ___essSubMaskPosEvent");

			if (mpan.par != null && mpan.par.mfieldvec != null) {

				esssmpe = (essSubMaskPosEvent) e;
				// The looked-up field is only logged; this event always yields null.
				fldpar = essTypes.findField(mpan.par.mfieldvec,esssmpe.fpar.fieldnum, this);
				essdeb.traceln(4, "makeevent ___essSubMaskPosEvent fldpar=" + (fldpar != null));
			}
			return null;
		}

// checks for unsaved edits before changing the row
		else if (e instanceof essCheckEditEvent) {
			essdeb.traceln(4, "makeevent ___essCheckEditEvent: " + e);
			isCheckEditEventInvoked = 0;
			esscee = (essCheckEditEvent) e;
			if (mpan.par != null && mpan.par.mfieldvec != null) {

				essdeb.traceln(4, "makeevent ___essCheckEditEvent MASK_OK");

				final essFPar cfpar = essTypes.findField(mpan.par.mfieldvec,esscee.focfnum, this);
				final essFPar spar = essTypes.findField(mpan.par.mfieldvec,esscee.fnum, this);
				final Object finobj = esscee.obj;
				// Only a submask with a table can hold unsaved edits; for any other field the
				// original key or focus event is neither queued nor returned.
				if (spar != null && spar.isSubmask() && spar.obj != null && spar.obj.tar != null) {
					ne = e;
					// When something is pending, the save check runs later and the deferred key or
					// focus event is queued after it; the check event itself is returned now so it
					// is still handled.
					if (((essTable) spar.obj.tar).anythingForSave()== true) {

					   essdeb.traceln(3, "makeevent ___essCheckEditEvent invoke Runnable");

					   final boolean inter = esscee.intern;

				  SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable RUN finobj:" + essdeb.clname(finobj));

					 // Whether saving failed or succeeded, the original key event or a focus event
					 // for the field that had focus is queued again; only the success path with a
					 // focus event sets the flag to 2.
					 if (((essTable) spar.obj.tar).checkEditSaved(inter) == false) {
						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false");
						if (finobj instanceof KeyEvent) {
							 essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false add(essKeyEvent)");
							 eq.add((essKeyEvent) finobj);
						} else if (cfpar != null && cfpar.obj != null) {
							 essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable CHECKEDITSAVED=>false essFocusEvent");
							 eq.add(new essFocusEvent( cfpar.obj));
						}
					 } else if (finobj instanceof KeyEvent) {
						essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable ADD KeyEvent set_isCheckEditEventInvoked=TRUE");
						eq.add((KeyEvent) finobj);
					} else if (cfpar != null && cfpar.obj != null) {
							essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable ADD essFocusEvent set_isCheckEditEventInvoked=TRUE");
							isCheckEditEventInvoked = 2;
							eq.add(new essFocusEvent( cfpar.obj));
					}
					essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable END");
				   } // end Interface
				  } // end = invokeLater
				  ); // end SwingUtilities.invokeLater

					essdeb.traceln(3, "makeevent ___essCheckEditEvent after invoke CHECKEDITSAVED_Runnable");
					return esscee;

	 			   } else {
					essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked");
					// Nothing to save, so the deferred key or focus event is queued at once.
					if (finobj instanceof essKeyEvent) {
					  essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked essKeyEvent");
					  eq.add((essKeyEvent) finobj);
					} else if (cfpar != null && cfpar.obj != null) {
					  essdeb.traceln(3, "makeevent ___essCheckEditEvent Runnable NOT_invoked essFocusEvent");
					  eq.add(new essFocusEvent( cfpar.obj));
					}
				  }
				} else essdeb.traceln(3, "makeevent ___essCheckEditEvent INVALID SPAR:"+ spar);
			} else essdeb.traceln(4, "makeevent ___essCheckEditEvent INVALID MASK");

			return null;
		}

		else if (e instanceof MouseEvent) {
			essdeb.traceln(4, "makeevent ___MOUSE_EVENT +++++++++");

			me = (MouseEvent) e;
			// For trees and lists only the release is forwarded, with click count fixed at 100;
			// other mouse events on them are dropped.
			if( (src instanceof essTree) || (src instanceof essList)) {

				essdeb.traceln(4, "makeevent ___MOUSE_EVENT essconst.TREE/essconst.LIST e:"+ e);

				focus = (Component) src;
				if( e.getID() == MouseEvent.MOUSE_RELEASED ) {

					mep = me.getPoint();
					essme = new essMouseEvent(
							focus,
							me.getID(),
							me.getWhen(),
							me.getModifiers(),
							mep.x,
							mep.y,
							100,
							me.isPopupTrigger()
						);
					essdeb.traceln(4, "makeevent ___MOUSE_EVENT essconst.TREE/essconst.LIST essme: "+ essme);
					ne = essme;
				}
				// other mouse events on JList and JTree are dropped
			}
			else if(e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == MouseEvent.MOUSE_PRESSED) {

				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e:"+ e);

			  mep = me.getPoint();
			  if(src == null) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e.src==NULL");
				return null;
			  }
			  // Click count 99 marks a mouse event whose source is already the target.
			  if(me.getClickCount() == 99) {
				focus = (Component) src;
			  }
			  else if(src instanceof headerTable) {
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED headerTable");
				focus = (Component) src;
			  }
			  else if((me.getClickCount() >= 100) && (src instanceof essButton)) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essButton (CCount==100)");
				Component parcomp = null;
				mep.x = mep.x * curscale / 100;
				mep.y = mep.y * curscale / 100;
				if(me.getClickCount() == 110) {
					parcomp = menuPan;
					mep.x += 10;
				}
				else {
					parcomp = mpan;
					mep.x += 5;
				}
				focus = SwingUtilities.getDeepestComponentAt(parcomp, mep.x, mep.y);
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essButton focus: "+ focus);
			  }
			  else if( (src instanceof essButton) || (src == gp) || (src instanceof essMaskPanel) ) {
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD");
				// The hit is looked up in frame coordinates; a viewport is replaced by its view,
				// and the point is then converted into the target's coordinates.
				focus = SwingUtilities.getDeepestComponentAt(this, me.getX(), me.getY());
				if(focus instanceof JViewport) {
				  Component view = ((JViewport) (focus)).getView();
				  essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD view: "+
					( view != null ? view.getClass().getName() : "NULL"));
				  if(view != null) {
					focus = view;
				  }
				}
				if(focus != null)
				       mep = SwingUtilities.convertPoint(this, mep, focus);

			  }
			  if(focus != null && focus instanceof essField)
				essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED essField:"+ ((essField) focus).par.sprint());

			  essdeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED focus.class="+
				(focus != null ? focus.getClass().getName() : "NULL"));

			  // Clicks landing on no component, on gp or on the mask panel itself are dropped.
			  if(focus == null || focus == gp || focus instanceof essMaskPanel) {
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED BREAK focus="+
				  (focus != null ? focus.getClass().getName() : "NULL"));
				return null;
			  }
			  essField field = null;
			  // Pressing a button that belongs to a field fires the field's Enter action at once;
			  // the button name, when set, becomes the field contents first.
			  if ((focus instanceof essButton) && e.getID() == MouseEvent.MOUSE_PRESSED
				&& (field = essTypes.getFieldObj(focus)) != null ) {

		essdeb.traceln(4, "makeevent ___MOUSE_EVENT RELEASED essButton.actionPerformed() getName["+ ( (essButton) focus).getName() + "]");
				if( ((essButton) focus).getName() != null )

				field.par.contents = ((essButton) focus).getName();
				field.acList.actionPerformed( new ActionEvent( focus, 1001, "ENTER", -11));

				return null;
			  }
			  else
			  {
				essme = new essMouseEvent(
							focus,
							me.getID(),
							me.getWhen(),
							me.getModifiers(),
							mep.x, mep.y,
							me.getClickCount(),
							me.isPopupTrigger()
							);
				ne = essme;
				essdeb.traceln(4,
					"makeevent_ESS_MOUSE_EVENT: " + ne.paramString() + " on " +
					essdeb.clname(focus)
				);
			  }
			}
			else if(e.getID() == MouseEvent.MOUSE_CLICKED)
				essdeb.traceln(4, "makeevent ___MOUSE_EVENT MOUSE_CLICKED: "+ ne);
			else {
				essdeb.traceln(4, "makeevent_OTHER_MOUSE_EVENTS" + e + '\n');
				ne = null;
				// Of the remaining mouse events only wheel events are passed on; clicked, moved
				// and dragged events yield null.
				if (e instanceof MouseWheelEvent)
					ne = new essMouseWheelEvent(focus, (MouseWheelEvent) e);
			}
		}
		else if (e instanceof KeyEvent) {

			// A table being edited gets its key events through the editor component.
			if (focus instanceof essTable) {
				essdeb.traceln(4, " makeevent_KEY_EVENT focus is essTable");
				Component edcom = ( (essTable) focus).getEditorComponent();

				if (edcom != null) {
					essdeb.traceln(4, " makeevent_KEY_EVENT essTable set EditorComponet to focus");
					focus = edcom;
				}
			}

			ke = (KeyEvent) e;
			essdeb.traceln(4, "makeevent_KEY_EVENT "+
				( (focus instanceof essField) ? ((essField) focus).par.sprint() : "NOT_essField")
			);
			essdeb.traceln(4, "makeevent_KEY_EVENT " + e.paramString());

			esske = new essKeyEvent(
						focus,
						ke.getID(),
						ke.getWhen(),
						ke.getModifiers(),
						ke.getKeyCode(),
						ke.getKeyChar()
				);
			essdeb.traceln(4, "makeevent_ESS_KEY_EVENT: " + ke.paramString() + '\n');

			ne = esske;
		}
		else  if (e instanceof essActionEvent) {

			essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: \n");

			essActionEvent ae = (essActionEvent) e;
			// Action codes: -40 sets a field's text and sends it, -20 clicks a menu item, command
			// -30 is a menu button, 10002 a text area, 10003 a pulldown; anything else sends the
			// focused or table field.
			if(ae.action == -40) {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: essconst.SEND_FIELD "+
					"fnum=" + ae.fnum + " contents[" + ae.contents + "]");

				if (( par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum))) != null) {
				    if (par.obj != null) {
					if (par.obj.tf instanceof JTextComponent) {
						essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: essconst.SEND_FIELD par=" + par.sprint());
						((JTextComponent) par.obj.tf).setText( ae.contents);
						par.sendField( ae.fnum, false, e, true, -1, false);
					}
				    }
				}
			}
			else if(ae.action == -20) {
				essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _EXTRA_MENU");
				menubar.doClickForItem( src);
			}
			else if(ae.command == -30) {

				// A menu button for a mask other than the current one empties the event queue
				// instead of being sent.
				if(ae.line == mpan.par.masknum) {

					essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_OK");
					if( mpan.mpar == null) {
						essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT _MENU_BUTTON mpar==NULL") ;
						return null;
					}
					par = essTypes.findActionField( ae.action, mpan.mpar.mfieldvec, this);
					// The field must allow this action through access bit 2.
					if(par == null || (par.faccess & 2) == 0) {
						essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__findActionField_FAILED");
						return ne;
					}

					essdeb.traceln(9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__FIELD_OK");

					par.contents = ae.contents;
					par.sendField( ae.fnum, false, e, true, -1, false);
				}
				else {
					essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_FALSE");
					this.clearEQ();
				}
			}
			else if(ae.action == 10002) {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _T_TAREA");
				if( mpan.par == null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT _T_TAREA mpar==NULL") ;
					return null;
				}
				if (( par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum))) != null) {
						essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_TAREA par: " + par.sprint());
						par.sendField( ae.line, false, e, true, -1, false);
				}
			}
			else if(ae.action == 10003) {
				essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION");
				if( mpan.mpar == null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT _T_PDACTION mpar==NULL") ;
					return null;
				}

				if( (par = (essFPar) mpan.mpar.hels.get( new Integer( ae.fnum))) != null) {
					essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION par: " + par.sprint());
					par.contents = ae.contents;
					par.sendField( ae.fnum, false, e, true, -1, false);
				}
			}
			else {

				essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL: " + ae);
				essField parent = null;

				if( focus instanceof essTable)

					parent = essTypes.getFieldObj( focus);

				if(ae.action == 10015)
					par = (essFPar) mpan.par.hels.get( new Integer( ae.fnum));
				else if(parent == null) {
					if( mpan.par.focusedObj != null)
						par = mpan.par.focusedObj.par;
				}
				else
					par = parent.par;

				if( par != null && (par.isSubmask() || par.ttype == 10015)) {

					if (par.ttype == 10015) {
						essdeb.traceln(4,"makeevent_ESS_ACTION_EVENT: _ORIGINAL"+
							" par.contents["+par.contents+"]"+
							" ae.contents["+ae.contents+"]");

					// Command 14, no selected row, or a selection that already equals the
					// requested row number sends nothing.
					if (ae.command == 14
					|| par.selectedRow == null
					|| String.valueOf(par.selectedRow.rowNummer).equals(ae.contents)) {

						essdeb.traceln(4, "makeevent_ESS_ACTION_EVENT: RETURN same_contents");
						return null;
					}

					par.contents = ae.contents;
				    }

				    essdeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL _sendField: " + par.sprint());
				    par.sendField( par.fieldnum, false, e, true, -1, false);
				}
			}
		}
		else if (e instanceof ActionEvent) {

			essdeb.traceln(4, "makeevent_ACTION_EVENT e: " + e + '\n');

			if (focus instanceof essField) {

				essdeb.traceln(4, "makeevent_ACTION_EVENT focus OK");
				if((par = ((essField) focus).par) != null) {

					essdeb.traceln(4, "makeevent_ACTION_EVENT par OK");

					if (par.ttype == 10005) {
						essdeb.traceln(4, "makeevent_ACTION_EVENT essconst.T_BUTTON");
						par.sendField( par.fieldnum, false, e, true, -1, false);
					}
					else {
						essdeb.traceln(4, "makeevent_ACTION_EVENT not button");

						JComponent jc = (JComponent) ((ActionEvent) e).getSource();

						essdeb.traceln(4, "makeevent_ACTION_EVENT jc: "+ essdeb.clname( jc));

						// An action from a button is passed to the field found 5 pixels inside the
						// button field's location on the mask panel.
						if (jc != null && jc instanceof essButton) {
							// forward the action to the field lying under the button
							essField fld = essTypes.getFieldObj( jc);
							if(fld != null) {

								mep = fld.getLocation();
								essdeb.traceln(4, "makeevent_ACTION_EVENT BUTTON point: "+ mep);
								mep.x += 5;
								mep. y +=5;
								focus = SwingUtilities.getDeepestComponentAt(
										mpan,
										mep.x,
										mep.y
										);
								essdeb.traceln(4, "makeevent_ACTION_EVENT new_focus:" + focus);
								fld = essTypes.getFieldObj( focus);

								if(fld != null) {

									essdeb.traceln(4, "makeevent_ACTION_EVENT fld:" + fld.sprint());

									fld.acList.actionPerformed(
										new ActionEvent( focus, 1001, "ENTER", -11)
										);
								}
							}
							return null;
						}
						else
						{
							essdeb.traceln(4, "makeevent_ACTION_EVENT not essButton");
							par.sendField( par.fieldnum, false, e, true, -1, false);
							return null;
						}
					}
				}
				else essdeb.traceln(4, "makeevent_ACTION_EVENT par==NULL focus.parent="+
					focus.getParent());
			}
		}
		else if (e instanceof AdjustmentEvent) {
			essdeb.traceln(4, "makeevent_ADJUSTMENT_EVENT \n");
			focus = (Component) src;

			// Scroll events from removed or hidden components are dropped.
			if(focus != null && focus.getParent() != null && focus.isVisible()) {

			    ade = (AdjustmentEvent) e;
			    essade = new essAdjustmentEvent(
				(Adjustable) focus,
				ade.getID(),
				ade.getAdjustmentType(),
				ade.getValue()
			    );
			    ne = essade;
			}
		}

		if (ne instanceof MouseEvent && ne.getSource() instanceof essScrollBar) {
		   essdeb.traceln(4, "makeevent REMOVE source:"+ essdeb.clname( ne.getSource())+
			" MouseEvent:"+ ((MouseEvent) ne).paramString());
		}
		essdeb.traceln(5, "makeevent __END: " + ne + '\n');
		return ne;
	}


}
