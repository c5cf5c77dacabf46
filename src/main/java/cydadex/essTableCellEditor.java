/*
 * Edits cells of an essTable through one reusable essField component, built on the first
 * getTableCellEditorComponent call and then set up again for each cell from the cell's essFPar and
 * its column header's essFPar. getTableCellEditorComponent clears the stoped flag. stopcellediting
 * saves through savecell only while that flag is clear, then sets it, so a second stop does
 * nothing. Key and mouse listeners on the component turn Tab, arrows, Enter, F2, Escape and
 * codeMod combinations into cell moves or table actions. A single right click waits on a one-shot
 * timer before its popup appears.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Implements Destructor so the owner can detach the listeners and release the editor component;
 * the same instance also listens to its own popup timer.
 */
final class essTableCellEditor extends AbstractCellEditor implements
		TableCellEditor, KeyListener, MouseListener, Destructor, ActionListener {
	/**
	 * Border given to the editor component: 1 pixel on top and left, 2 on bottom and right, in
	 * black.
	 */
	static final Border          db        =
		                               BorderFactory.createMatteBorder(1, 1, 2,
	                                       2, Color.black);

	/**
	 * Editor component shared by every cell this editor opens; null until the first
	 * getTableCellEditorComponent call and again after destruct.
	 */
	public essField              rend;
	/**
	 * Field that owns the table; its par maps editor rows to row numbers and positions and
	 * receives the saved contents.
	 */
	essField                     field;
	/**
	 * Parameters of the cell being edited; returned as the editor value and given the new contents
	 * when savecell sends a change.
	 */
	private essFPar              cpar;
	/**
	 * Row and column last handed to getTableCellEditorComponent; keyPressed, mousePressed and
	 * savecell work out targets and row numbers from them.
	 */
	int                          row;
	int                          column;
	public essTable              tab;
	/**
	 * Cell contents at the start of the edit; savecell sends only when the edited text differs
	 * from this.
	 */
	String                       oldcont   = "";

	/**
	 * True while no edit is open; it keeps stopcellediting from saving the same cell twice.
	 */
	public boolean               stoped    = true;
	/**
	 * Set by keyPressed when it handles a key, so that the following keyTyped also swallows the
	 * typed character; keyTyped clears it again.
	 */
	private boolean              toconsume = false;
	/**
	 * Right-click event waiting for the popup timer; cleared when the popup is shown or when a
	 * double click cancels it.
	 */
	private MouseEvent           tcefme;
	private Timer                tcetimer;
	private essMouseEventHandler meh;

	/**
	 * Only stores the field and prepares the popup timer and click counter; the editor component
	 * is built lazily for the first cell.
	 */
	public essTableCellEditor(essField f) {
		essdeb.traceln(9,
				"essTableCellEditor ______CONSTRUCTOR");
		field = f;
		// single-shot timer that delays the popup menu until a double click is ruled out
		tcetimer =
			new Timer((f.frm != null) ? f.frm.fhelp
			          .getIntPar("APPLET_DCLICKDELAY")
			          : 250, this);
		tcetimer.setRepeats(false);
	        // mousePressed tests the click count that this handler computes, not the event's own
	        // count.
	        meh = new essMouseEventHandler (f.frm);
	}

	/**
	 * @see cydadex.Destructor#destruct()
	 */
	@Override
    public void destruct() {
		// Listeners are on tar when it exists and otherwise on tf, the same choice
		// getTableCellEditorComponent made when it added them.
		if (rend != null) {
			if (rend.tar != null) {
				rend.tar.removeKeyListener(this);
				rend.tar.removeMouseListener(this);
			} else if (rend.tf != null) {
				rend.tf.removeKeyListener(this);
				rend.tf.removeMouseListener(this);
			}
			// When the component has parameters, par.destruct does the teardown; otherwise the
			// component is destroyed directly.
			if (rend.par != null) {
				essdeb
				        .traceln(9,
						"essTableCellEditor destruct rend.par: "
						        + rend.par.sprint());
				rend.par.destruct();
			} else {
				essdeb.traceln(9,
						"essTableCellEditor destruct rend");
				rend.destruct();
			}
		}
		// With these cleared, later listener calls and savecell fall through their null checks.
		rend = null;
		field = null;
		cpar = null;
		// Stops a pending popup; actionPerformed would also skip it now that field is null.
		tcetimer.stop();
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(
	 *      javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
    public java.awt.Component getTableCellEditorComponent(final JTable table,
			Object value, 
			boolean isSelected, 
			int row, 
			int column) {
		essdeb.traceln(5,
				"essTableCellEditor get_TCEComp ___START r/c=" + row + "/"
				        + column);
		essFPar fpar = null;
		essFPar kpar = null;
		this.row = row;
		this.column = column;
		tab = (essTable) table;
		// Tells the field which position is being edited, converted from the editor row through
		// dataIndToPos.
		if (field != null && field.par != null) {
                    field.setsrow (field.par.dataIndToPos(row));
                }

		// A value that is not an essFPar leaves the component as it was; it is still returned and
		// made visible below.
		if (value instanceof essFPar) {
			boolean listtoinit = false;
			TableColumn tc = table.getColumnModel().getColumn(column);

			// The column header carries the column's field number and types; copying them onto the
			// cell parameters ties the cell to its column.
			kpar = (essFPar) tc.getHeaderValue();
			cpar = (essFPar) value;
			cpar.fieldnum = kpar.fieldnum;
			cpar.ttype = kpar.ttype;
			cpar.ftype = kpar.ftype;
			oldcont = cpar.contents;

			// Fresh parameters for this cell, filled from both the cell value and the header by
			// completeParams.
			fpar = new essFPar(field.frm, kpar.elemId, kpar.place);
			fpar.completeParams(cpar, kpar);
			// First use: reuse a component the form already registered for these parameters or
			// create a new one, and note that listeners still have to be attached.
			if (rend == null) {
				essFPar f = field.frm.mpan.grHash.fieldFromHash(
					fpar, true, true);
				if (f  != null) 
				    rend = f.obj;
				else
				    rend = new essField(field.frm, fpar, true, true);
				listtoinit = true;
			} else {
				// A reused component is flagged again as a table cell editor.
				rend.iscell = true;
				rend.iseditor = true;
			}
			// Clears whichever text component the editor has before the new parameters are
			// applied.
			if (rend.tf instanceof JTextComponent)
				((JTextComponent) rend.tf)
					.setText("");
			else if (rend.tf instanceof JLabel)
				((JLabel) rend.tf).setText("");
			else if (rend.tar instanceof JTextComponent)
				((JTextComponent) rend.tar)
					.setText("");

			// Links component, parameters and this editor in both directions; keyPressed finds
			// this editor again through rend.cellEditor.
			fpar.obj = rend;
			rend.par = fpar;
			rend.cellEditor = this;
			// Cell layout: border width 2, no title, height equal to row height minus 5, visible
			// length equal to column width minus 6 but at least 10. For example, a 30-pixel row
			// and an 80-pixel column give height 25 and length 74, and a 12-pixel column gives
			// length 10.
			fpar.pBorder = 2;
            rend.par.titlepos = 0;
            rend.par.ftitlelen = 0;
            rend.par.fieldheight = table.getRowHeight() - 1 - 4;
			int colw = tc.getWidth() - 6;
            rend.par.fvislen = (colw < 10) ? 10 : colw;
			// update applies the new parameters before resetComponet installs the border db and
			// the table font.
			rend.par.update();
			rend.resetComponet(db, table.getFont());

			// Field types 15 and 16 resolve a reference from the row's data list, but only when
			// the table data holds that row.
			if (fpar.ftype == 15 || fpar.ftype == 16) {
			    ArrayList rv = null;
			    if (field.par.getDataSize() > row) {
				    rv = (ArrayList)field.par.tabData.get(row);
			    }
			    if (rv != null) {
				    essTypes.searchReference(rv, fpar, field.frm);
			    }
			}
			// Listeners are added only when the component was just obtained, so a reused component
			// never gets them twice.
			if (listtoinit) {
				if (rend.tar != null) {
					rend.tar.addKeyListener(this);
					rend.tar.addMouseListener(this);
				} else if (rend.tf != null) {
					rend.tf.addKeyListener(this);
					rend.tf.addMouseListener(this);
				}
			}
		}
		essdeb.traceln(5,
				"essTableCellEditor get_TCEComp selectedRow="
				        + table.getSelectedRow());
		// Marks an edit as open so the next stopcellediting saves it.
		stoped = false;
		if (rend != null && !rend.isVisible()) rend.setVisible (true);
		return rend;
	}

	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
    public Object getCellEditorValue() {
		essdeb.traceln(7,
				"essTableCellEditor getCellEditorValue cpar.contents="
				        + cpar.contents + "\n");
		// Returns the cell parameters object, not a string; savecell has already put any new
		// contents into it.
		return cpar;
	}

	/**
	 * Gives direct access to the AbstractCellEditor stop, which notifies listeners without saving.
	 */
	public boolean SuperStopCellEditing() {
		return super.stopCellEditing();
	}

	/**
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	@Override
    public boolean stopCellEditing() {
		essdeb.traceln(9,
			"essTableCellEditor stopCellEditing __START par:"
				+ rend.par.sprint());
		// Saves first, then tells the table's listeners; the save result does not change what is
		// returned.
		stopcellediting(true);
		return SuperStopCellEditing();
	}

	/**
	 * The internal flag is only traced. Returns savecell's result while an edit is open, otherwise
	 * false.
	 */
	public boolean stopcellediting(boolean internal) {
		essdeb.traceln(3,
		        "essTableCellEditor stopcellediting __START(" + internal + ") ["
		                + row + ";" + column + "]");
		boolean ret = false;
		if (!stoped && rend != null) {
			essdeb.traceln(4,
					"essTableCellEditor stopcellediting par:"
					        + rend.par.sprint());
			// cleanall(false) runs on the component before its contents are read and saved.
			rend.cleanall(false);
			ret = savecell();
			// Clears the table's record of the edited cell and bit 0x40 of the cell's isact flags.
			tab.scell = null;
			cpar.isact &= ~0x40;
			essdeb.traceln(9,
					"essTableCellEditor stopcellediting selectedRow="
					        + tab.getSelectedRow());
			stoped = true;
			essdeb.traceln(3,
					"essTableCellEditor ___stopCellEditing return=" + ret);
			return ret;
		}
		essdeb.traceln(3,
				"essTableCellEditor stopcellediting BREAK already stoped");
		return false;
	}

	public boolean savecell() {
		boolean ret = false;
		if (rend != null && field != null && field.par != null) {
			// sendField with field number -100 runs on the editor parameters before their contents
			// are read back.
			rend.par.sendField(-100, false, null, 
				true, -1, false);
			String cont = rend.par.contents;
			essdeb.traceln(4,
				"essTableCellEditor savecell row=" + row);
			essdeb.traceln(4,
				"essTableCellEditor savecell row=" + row + " cont:--START--\n" +
				cont + "\n--END--");
			essdeb.traceln(4,
				"essTableCellEditor savecell oldcont:--START--\n" + oldcont +
				"\n--END--");
			// A null or unchanged text sends nothing and leaves the result false; a negative row
			// number from dataIndToNum also skips the save.
			if (cont != null) {
				if (!cont.equals(oldcont)) {
				    int rownum = field.par.dataIndToNum(row);
				    if (rownum >= 0) {
					    essdeb.traceln(3,
						    "essTableCellEditor savecell dataIndToNum(" + row + ")=" + rownum);
					    // The new text goes into the table field's contents and the table's
					    // modline is set to the row position. An essActionEvent carrying the
					    // column's field number, the row number and the text is then sent through
					    // the table field, and the result is true when sendField returns non-null.
					    field.par.contents = cont;
					    tab.modline = field.par.dataIndToPos(row);
					    essActionEvent eav = new essActionEvent(
						    field, 0, cpar.fieldnum, -10,
						    15, rownum, cont);
					    ret = null != field.par.sendField(field.par.fieldnum, false, eav, true, -1, false);
					    // The cell parameters, which getCellEditorValue returns, take the new text
					    // and are marked dirty.
					    cpar.contents = cont;
					    cpar.setdirty(true);
				    }
				}
			}
			return ret;
		}
		essdeb.traceln(3,
				"essTableCellEditor savecell BREAK rend=" + (rend == null)
				        + " field=" + (field == null));
		return false;

	}

	/**
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	@Override
    public void cancelCellEditing() {
		// Only traces: no cancel listeners are notified, and the edit stays open until
		// stopcellediting runs.
		essdeb.traceln(3,
				"essTableCellEditor_cancelCellEditing_NO");
	}

	@Override
    public void fireEditingCanceled() {
		essdeb.traceln(9,
				"essTableCellEditor __fireEditingCanceled");
		super.fireEditingCanceled();
	}

	@Override
    public void fireEditingStopped() {
		essdeb.traceln(7,
				"essTableCellEditor ___fireEditingStopped");
		super.fireEditingStopped();
	}

	/**
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
    public boolean isCellEditable(EventObject e) {
		// No editing starts for a null event or while the form's editStatus is set.
		if (e != null && !field.frm.editStatus) {
			essdeb.traceln(9,
					"essTableCellEditor isCellEditable YES e:"
					        + essdeb.clname(e));
			boolean ret = false;
			if (e instanceof MouseEvent) {
			    essdeb.traceln(9,
				    "essTableCellEditor isCellEditable Mouse_Ev.clickCount="
					    + ((MouseEvent) e).getClickCount());

			    // only the program's own mouse events (click count 50) start editing
			    if (((MouseEvent) e).getClickCount() == 50) {
				    essdeb.traceln (4,
					    "essTableCellEditor isCellEdit MY_Mouse_Event");
				    ret = true;
			    }
			} else if (e instanceof KeyEvent) {
				essdeb.traceln(4,
						"essTableCellEditor isCellEditable Key_Ev");
				// KeyEvent ID 400 is KEY_TYPED, so only typed-key events start editing here.
				if (((KeyEvent) e).getID() == 400) {
				    essdeb.traceln (4,
					    "essTableCellEditor isCellEdit MY_Key_Event");
				    ret = true;
				}
			} else if (e instanceof essFocusEvent) {
			    essdeb.traceln (4,
				    "essTableCellEditor isCellEdit MY_essFocusEvent");
			    ret = true;
			}
			essdeb.traceln(3,
					"essTableCellEditor isCellEditable return=" + ret);
			return ret;
		}
		essdeb.traceln(5,
				"essTableCellEditor isCellEditable BREAK");
		return false;
	}

	/**
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	@Override
	public boolean shouldSelectCell(EventObject e) {
		essdeb.traceln(7,
				"essTableCellEditor __shouldSelectCell");
		return super.shouldSelectCell(e);
	}

	/**
	 * @see
	 *      java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
    public void keyPressed(java.awt.event.KeyEvent e) {
		essdeb.traceln(3,
		        "essTableCellEditor keyPressed __START src: "
		                + essdeb.clname(e.getSource()));
		essdeb.traceln(4,
		        "essTableCellEditor keyPressed __START e: \n\t"
		                + e.paramString());
		// Assumes the key is handled; every branch that does not handle it resets this to false.
		this.toconsume = true;
		boolean updown = false;
		int lrow = -1;
		int lcolumn = -1;
		int rowpos;
		int rownum;
		int mods;
		int code;
		essTable tbl = null;
		essField lfield = null;
		essTableCellEditor editor = null;
		// Component, editor, field and table are reached from the event's source component through
		// its cellEditor link.
		essField rend = essTypes.getFieldObj((Component) e.getSource());
		
		// Nothing happens unless that whole chain exists and dosyncer returns false for the event.
		if (rend != null && rend.frm != null && (editor = rend.cellEditor) != null && 
			(lfield = editor.field) != null && lfield.par != null &&
			(tbl = editor.tab) != null && (!rend.frm.dosyncer(e))) {
			// Auto-edit essKeyEvents return at once without being consumed here; toconsume is
			// still set, so keyTyped swallows their character.
			if (e instanceof essKeyEvent && ((essKeyEvent)e).isautoedit) {
				    essdeb.traceln(3,
					    "essTableCellEditor keyPressed essKeyEvent_&_VK_DOWN BREAK");
				return;
			}
			mods = e.getModifiers();
			code = e.getKeyCode();
			// rownum is the row number passed to table actions; rowpos is the position that Tab
			// and Shift+Tab test before wrapping.
			rownum = lfield.par.dataIndToNum(editor.row);
			rowpos = lfield.par.dataIndToPos(editor.row);
			essdeb.traceln(3,
					"essTableCellEditor keyPressed cell(" + editor.row + ","
					        + editor.column + ")" + " rownum=" + rownum
					        + " rowpos=" + rowpos + " getDataCount="
					        + lfield.par.getDataCount());

			if (code == java.awt.event.KeyEvent.VK_TAB) {
			    if (mods == 0) {
				    essdeb.traceln (3,
					    "essTableCellEditor keyPressed VK_TAB");
				    essdeb.traceln (9,
					    "essTableCellEditor keyPressed VK_TAB ColumnCount=" +
					    tbl.getColumnCount () +
					    " editor.column+1=" +
					    (editor.column + 1));
				    // Tab asks the table for a column with mode 3, the same mode codeMod+Right
				    // uses; -1 means there is none.
				    lcolumn = tbl.getPossibleCol (editor.column, 
					    3);
				    if (lcolumn == -1) {
					    // no further column: continue in the next row
					    if (rowpos >= 0 && (rowpos + 1 <= lfield.par.getDataCount())) {
						    essdeb.traceln(3,
							    "essTableCellEditor keyPressed VK_TAB _1.2");
						    lcolumn = tbl.getPossibleCol(editor.column, 
							    1);
						    lrow = editor.row + 1;
						    updown = true;
						    e.setKeyCode(java.awt.event.KeyEvent.VK_DOWN);
					    } else {
						    essdeb.traceln(3,
							    "essTableCellEditor keyPressed VK_TAB _1.1");
						    lcolumn = editor.column;
						    lrow = editor.row;
					    }
				    } else {
						    essdeb.traceln (3,
					        	    "essTableCellEditor keyPressed VK_TAB _2");
						    lrow = editor.row;
				    }
			    } else if ((mods & java.awt.event.KeyEvent.SHIFT_MASK) != 0) {
				    essdeb.traceln (3,
					    "essTableCellEditor SHIFT+VK_TAB");
				    // Shift+Tab uses mode 2, as codeMod+Left does.
				    lcolumn = tbl.getPossibleCol (editor.column, 
					    2);
				    if (lcolumn == -1) {
					    // no previous column: continue in the row above
					    if (rowpos - 1 > 0) {
						    essdeb.traceln(3,
							    "essTableCellEditor SHIFT+VK_TAB ->UP");
						    lcolumn = tbl.getPossibleCol(editor.column, 
							    4);
						    lrow = Math.max(0, editor.row - 1);
						    updown = true;
						    // The replacement is a plain VK_UP without modifiers, so the forwarded
						    // key reads as Up rather than Shift+Tab.
						    e = new KeyEvent((Component) e.getSource(),
							    e.getID(), e.getWhen(), 0,
							    java.awt.event.KeyEvent.VK_UP,
							    e.getKeyChar(),
							    e.getKeyLocation());
					    }
				    } else {
						    essdeb.traceln(3,
							    "essTableCellEditor SHIFT+VK_TAB (column-1)");
						    lrow = editor.row;
				    }
			    } else
				    toconsume = false;
			} else if ((code == java.awt.event.KeyEvent.VK_UP || code == java.awt.event.KeyEvent.VK_DOWN) &&
			    (mods == 0 || (mods & rend.frm.codeMod) == rend.frm.codeMod)) {
			    // Up and Down move one row in the same column, with no modifier or with the form's
			    // codeMod; Up stops at row 0, Down has no limit here.
			    if (code == java.awt.event.KeyEvent.VK_UP) {
				    essdeb.traceln (3,
					    "essTableCellEditor VK_UP");
                                    lrow = Math.max(0, editor.row - 1);
			    } else {
				    essdeb.traceln (3,
					    "essTableCellEditor VK_DOWN");
				    lrow = editor.row + 1;
			    }
			    updown = true;
			    lcolumn = editor.column;
			} else if (mods == 0) {
			    essdeb.traceln (9,
				    "essTableCellEditor keyPressed NO_MODIF");
			    switch (code) {
			    case java.awt.event.KeyEvent.VK_ENTER:
				    essdeb.traceln (3,
					    "essTableCellEditor keyPressed VK_ENTER");
				    // Enter hands the row to the table and returns without consuming the press;
				    // toconsume stays set, so keyTyped swallows the character.
				    tbl.tabReactionOnEnter (rownum, true, null, null);
				    return;
			    case java.awt.event.KeyEvent.VK_F2:
                                    essdeb.traceln(5,
                                            "essTableCellEditor keyPressed VK_F2");
                                    // F2 closes the edit, gives focus back to the table and sends
                                    // page button 49 for the field.
                                    editor.stopCellEditing();
                                    tbl.requestFocus();
                                    essTypes.sendPageButton(lfield, 49, "", -1);
                                    break;
			    case java.awt.event.KeyEvent.VK_ESCAPE:
				    essdeb.traceln (3,
					    "essTableCellEditor keyPressed VK_ESCAPE");
				    // Escape, like codeMod+Space below, goes to shiftEditMod.
				    tbl.shiftEditMod (e);
				    break;
			    default:
				    this.toconsume = false;
			    }
			} else if ((mods & rend.frm.codeMod) == rend.frm.codeMod) {
			    essdeb.traceln (9,
				    "essTableCellEditor keyPressed codeMod code=" + code);
			    switch (code) {
			    case java.awt.event.KeyEvent.VK_RIGHT:
			    case java.awt.event.KeyEvent.VK_LEFT:
				    essdeb.traceln(3,
						    "essTableCellEditor codeMod+" +
				            (code == java.awt.event.KeyEvent.VK_RIGHT ?
							    "VK_RIGHT" :
						            "VK_LEFT"));
				    // codeMod+Right or codeMod+Left moves only within the row; with no column in
				    // that direction, nothing moves.
				    lcolumn = tbl.getPossibleCol(editor.column, 
					    (code == java.awt.event.KeyEvent.VK_RIGHT) ?
					    3 : 2);
				    if (lcolumn != -1) lrow = editor.row;
				    break;
			    case java.awt.event.KeyEvent.VK_SPACE:
				    essdeb.traceln (3,
					    "essTableCellEditor keyPressed codeMod+VK_SPACE");
				    tbl.shiftEditMod (e);
				    break;
			    case java.awt.event.KeyEvent.VK_ENTER:
				    essdeb.traceln (3,
					    "essTableCellEditor keyPressed codeMod+VK_ENTER");
				    // codeMod+Enter opens the row's detail view, and its result decides whether
				    // keyTyped swallows the character.
				    this.toconsume = tbl.goToDetailView(rownum, true, null);
				    return;
			    default:
				    this.toconsume = false;
			    }
			} else
				this.toconsume = false;
			if (this.toconsume) {
				essdeb.traceln(3,
				        "essTableCellEditor keyPressed toconsume="
				                + this.toconsume);
				essdeb.traceln(3,
				        "essTableCellEditor keyPressed lrow="
				                + lrow + " lcolumn="
				                + lcolumn + " editor.stoped="
				                + editor.stoped);
				// A move happens only when both target coordinates were set; the edit is stopped,
				// and so saved, before focus leaves the cell.
				if (lrow >= 0 && lcolumn >= 0) {
				    editor.stopCellEditing();
				    essdeb.traceln(3,
						    "essTableCellEditor keyPressed updown=" + updown);
				    if (updown) {
					    // Before a row change with unsaved table edits, the event is re-sourced to
					    // the table and offered to dosyncer as an essCheckEditEvent. If dosyncer
					    // takes it, the move ends here; otherwise checkEditSaved(true) runs.
					    if (tbl.anythingForSave()) {
						    e.setSource(tbl);
						    if (lfield.frm.dosyncer(new essCheckEditEvent(field, 
							    e, true))) {
							    essdeb.traceln(3,
								    "essTableCellEditor keyPressed BREAK DOSYNCER_CHECKEDITSAVED");
							    return;
						    } else {
							    essdeb.traceln(3,
								    "essTableCellEditor keyPressed CALL CHECKEDITSAVED");
							    tbl.checkEditSaved(true);
						    }
					    }
					    essdeb.traceln(3,
						    "essTableCellEditor keyPressed dispatchEvent(updown)");
					    this.toconsume = true;
					    // Forwards the arrow event to the table's key handler cmbl.
					    tbl.cmbl.keyPressed(e);
				    }
				    essdeb.traceln(4,
				            "essTableCellEditor keyPressed setFocusedCell("
					            + lrow + "," + lcolumn + ")");
				    // If that handler left the event unconsumed, the table focuses the target cell
				    // directly; otherwise only the target column is selected, and only when it
				    // lies within the column count.
				    if (!e.isConsumed()) {
 					    essdeb.traceln(3,
						    "essTableCellEditor keyPressed NOT_CONSUMED (" + 
						    lrow + "," + lcolumn + ")");
					    tbl.setFocusedCell(lrow, lcolumn, false);
				    } else {
	 					    essdeb.traceln(3,
			    				    "essTableCellEditor keyPressed CONSUMED (" + 
                                lrow + "," + lcolumn + ")");
					    int colcou = tbl.getColumnCount();
					    if (colcou > 0 && lcolumn >= 0 &&
						    lcolumn < colcou) {
                            essdeb.traceln(3,
                                    "essTableCellEditor keyPressed CONSUMED setColSelInterval");
						    tbl.setColumnSelectionInterval(lcolumn, lcolumn);
					    }
				    }
				}
 				if (this.toconsume)
					e.consume();
			}
		} else
			essdeb.traceln(3, "essTableCellEditor keyPressed BREAK invalid component rend=" +
					((rend != null)?("true frm=" + (rend.frm != null)):"false")
					+ " editor=" + (editor != null) +
					" lfield=" + ((lfield != null)?("true par=" + (lfield.par != null)):"false") +
					" tbl=" + (tbl != null) + " DOSYNCER");
	}

	/**
	 * @see
	 *      java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
        public void keyTyped(java.awt.event.KeyEvent e) {
		essdeb.traceln(4,
		        "essTableCellEditor keyTyped __START e:\n\t"
		                + e.paramString());
		// Swallows the character of a key that keyPressed handled.
		if (this.toconsume) {
			essdeb.traceln(4,
					"essTableCellEditor keyTyped toconsume");
			e.consume();
		} else {
			int mods = e.getModifiers();
			int code = e.getKeyCode();
			essField rend = essTypes.getFieldObj((Component) e.getSource());
			if (rend != null) {
			    // With codeMod held, a space is consumed, whether it shows up as the key code or
			    // as the key char.
			    if ((mods & rend.frm.codeMod) == rend.frm.codeMod) {
				    switch (code) {
				    case java.awt.event.KeyEvent.VK_SPACE:
					    essdeb.traceln (3,
						    "essTableCellEditor keyTyped modif+VK_SPACE");
					    e.consume();
					    break;
				    default:
					    if (e.getKeyChar() == ' ') {
						    essdeb.traceln(3,
								    "essTableCellEditor keyTyped default_case modif+VK_SPACE");
						    e.consume();
					    }
					    break;
				    }
			    } else if (mods == 0 &&
				    code == java.awt.event.KeyEvent.VK_ESCAPE) {
				    essdeb.traceln (3,
					    "essTableCellEditor keyTyped VK_ESCAPE");
				    e.consume();
			    }
			}
		}
		// Reset so that one handled key press affects only its own typed event.
		this.toconsume = false;
	}

	/**
	 * @see
	 *      java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
        public void keyReleased(java.awt.event.KeyEvent e) {
		essdeb.traceln(9,
		        "essTableCellEditor keyReleased __START e:\n\t"
		                + e.paramString());
	}

	/**
	 * @see
	 *      java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
        public void mousePressed(java.awt.event.MouseEvent e) {
		int clcount = meh.getclickcount (e);
		essdeb.traceln(3,
		        "essTableCellEditor mousePressed __START[consumed="
		                + e.isConsumed() + "] e.clCount=" +
				    e.getClickCount () + " clcount=" + clcount + " src:"
		                + essdeb.clname(e.getSource()));
		int rownum = -1;
		int mods = e.getModifiers();
		// Mouse handling needs a live field, form and table, and runs only when dosyncer returns
		// false.
		if (field != null && field.frm != null && tab != null && ( 
			! field.frm.dosyncer(e))) {
			essdeb.traceln (3,
				    "essTableCellEditor mousePressed frm.eq.size=" + 
			        field.frm.eq.size());
			
			// A double click with the left or right button ends the edit and acts on the row: left
			// calls tabReactionOnEnter, right opens the detail view.
			if (clcount == 2 &&
			        ((mods & java.awt.event.MouseEvent.BUTTON1_MASK) != 0 || 
				    (mods & java.awt.event.MouseEvent.BUTTON3_MASK) != 0)) {
			    essdeb.traceln(3,
					    "essTableCellEditor mousePressed DOPP_CLICK ");
			    // A right double click also cancels the timer started by its first click, so no
			    // popup follows.
			    if ((mods & java.awt.event.MouseEvent.BUTTON3_MASK) != 0 &&
				    tcetimer.isRunning()) {
				    essdeb.traceln (3,
					    "essTableCellEditor mousePressed DOPP_CLICK tcetimer.stop");
				    tcetimer.stop ();
				    tcefme = null;
			    }
			    rownum = field.par.dataIndToNum(row);
			    essdeb.traceln (5,
				    "essTableCellEditor mousePressed row=" + 
			        row + " rownum=" + rownum);
			    stopCellEditing();
			    essdeb.traceln(5,
					    "essTableCellEditor mousePressed setFocusedCell(" + row +
				    "," + column + ")");
			    if ((mods & java.awt.event.MouseEvent.BUTTON1_MASK) != 0) {
				    essdeb.traceln (3,
					    "essTableCellEditor mousePressed BUTTON1_MASK");
				    tab.tabReactionOnEnter (rownum, false, null, null);
			    } else if ((mods & java.awt.event.MouseEvent.BUTTON3_MASK) != 0) {
				    essdeb.traceln (3,
					    "essTableCellEditor mousePressed DOPP+BUTTON3" +
				            " goToDetailView(" + rownum + ")");
				    tab.goToDetailView(rownum, false, null);
			    }
			    e.consume();
			} else if (clcount == 1 && ((mods &
					java.awt.event.MouseEvent.BUTTON3_MASK) != 0)) {
				essdeb.traceln (3,
					    "essTableCellEditor mousePressed SINGLE+BUTTON3");
				// A single right click is stored and the timer started, and the popup appears
				// after the delay unless a double click stops the timer first. While the timer
				// runs, further single right clicks are neither stored nor consumed.
				if (! tcetimer.isRunning ()) {
					essdeb.traceln (5,
						    "essTableCellEditor mousePressed SINGLE+BUTTON3 tcetimer.start");
					tcefme = e;
					tcetimer.start ();
					e.consume ();
				}
			}
			essdeb.traceln (3,
				    "essTableCellEditor mousePressed isConsumed=" +
			        e.isConsumed());
		} else
		    essdeb.traceln(3, "essTableCellEditor mousePressed BREAK");

	}

	/**
	 * @see
	 *      java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
        public void mouseReleased(java.awt.event.MouseEvent e) {
		essdeb.traceln (3, "essTableCellEditor mouseReleased " +
			"isConsumed=" + e.isConsumed());
	}

	/**
	 * @see
	 *      java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
        public void mouseClicked(java.awt.event.MouseEvent e) {
		essdeb.traceln (3, "essTableCellEditor mouseClicked isConsumed=" +
			 e.isConsumed());
	}

	/**
	 * @see
	 *      java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	/**
	 * @see
	 *      java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
public void mouseExited(java.awt.event.MouseEvent e) {
	}

	/**
	 * Fired by the popup timer: shows the popup menu for the stored single right click.
	 * 
	 * @see java.awt.event.ActionListener#
	 *      actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
public void actionPerformed(ActionEvent event) {
	    // Both checks matter: destruct clears field, and a right double click clears tcefme before
	    // the timer fires.
	    if (field != null && tcefme != null) {
		    field.showPopupMenu  (tcefme);
		    essdeb.traceln(3,
				    "essTableCellEditor actionPerformed showPopupMenu");
		    tcefme = null;
	}
	}
}
