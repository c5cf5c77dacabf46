package cydadex;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listener shared by one table for keys, column-model changes, row selection and mouse presses. It
 * keeps state between keyPressed and keyTyped, so both must be delivered for the same key in that
 * order.
 */
final class tabCombiListener implements KeyListener, TableColumnModelListener, 
																				ListSelectionListener, MouseListener 
{

	/**
	 * Set false only when the scrollbar branch starts handling a key; the default case and the
	 * tabautoedit cases set it back to true so the key can start edit mode.
	 */
	private boolean noarrowkeys;
	/**
	 * Set by keyPressed when it has started edit mode; the following keyTyped or keyReleased
	 * clears it, so the start happens once per key.
	 */
	private boolean invok;
	/**
	 * Key event saved by keyPressed for keyTyped; on an auto-edit arrow key it is a wrapped
	 * essKeyEvent instead of the original event.
	 */
	private KeyEvent kpe=null;
	private int selrow, selcol;
	essField field = null;
	essTable tbl = null;
	/**
	 * Scrollbar value the pending jump would reach; kept as a field only so it can be traced when
	 * it falls outside the range.
	 */
	private int possiblesbvalue = 0;

	// Konstruktor
	public tabCombiListener (essField fi, essTable ta) 
	{
		field=fi;
		tbl=ta;
	}

	// ACTIV_MOUSE-EVENTS für Submask-Positionierung
	public void mousePressed(MouseEvent e) 
	{
		// Marks that the next selection change came from a mouse press; sendsubmaskpos sends a
		// position message only while this is 1 and then resets it.
		field.submaskposon = 1;
	}
	public void mouseClicked(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

	//  == KeyListener ==

	// keyPressed
	public void keyPressed(KeyEvent e) 
	{
		essdeb.traceln(3, "essTable keyPressed __START e:" + essTypes.ketostr(e)); 
		// newscol stays -1 and newsrow stays selrow unless a key moves them; -1 means "do not
		// change the selection".
		int code, mod, rowcount, colcount, newscol=-1, newsrow, rownum;
		int jump, rowpos, datastart;
		boolean nocolsetting=true, toconsume=false ;

		// Reset before the dosyncer check, so keyTyped never sees values left over from an earlier
		// key.
		selcol=selrow= -1;
		jump=0;
		kpe=null;
		invok = false;
		noarrowkeys = true;
		newsrow = selrow;

		if(field.frm!=null && field.par!=null && !field.frm.dosyncer(e)) 
		{
			code= e.getKeyCode();
			mod = e.getModifiers();
			essdeb.traceln(8,"essTable keyPressed codeMod="+field.frm.codeMod+
								" CTRL_MASK="+InputEvent.CTRL_MASK);

			// Speziellen Fall essKeyEvent_&_Pfeiltaste-> BREAK
			if( (e instanceof essKeyEvent) &&
					((essKeyEvent)e).isautoedit )
			{
				essdeb.traceln(3, "essTable keyPressed essKeyEvent_&_VK_DOWN BREAK" );
				// An auto-edit essKeyEvent was already handled when it was first pressed;
				// processing it again would move the cursor a second time.
				return;
			}

			essdeb.traceln(3, "essTable keyPressed __OK");

			selcol = tbl.getSelectedColumn();			// 0...n
			selrow = tbl.getSelectedRow();			// 0...n

			newscol = -1;
			newsrow = selrow;
			datastart= field.par.getDataStart();
			rowcount=tbl.getRowCount();
			colcount=tbl.getColumnCount();
			// Converts the view row index to data-number and data-position terms; the position is
			// compared with getDataCount to find the last row.
			rownum=field.par.dataIndToNum(selrow);
			rowpos=field.par.dataIndToPos(selrow);
			// Records the current position before any move, so the row-move branches below can use
			// setsrow with rowpos-1 or rowpos+1.
			if(selrow>=0) field.setsrow(rowpos);

			essdeb.traceln(8,"essTable keyPressed selrow="+selrow+" rownum="+rownum+
					" rowpos="+rowpos+" datastart="+datastart);
			essdeb.traceln(4,"essTable keyPressed par.getDataCount="+field.par.getDataCount()+
							", rowcount="+rowcount);

			// Defaults to the current column, so a key that changes nothing leaves newscol equal
			// to selcol and no column is set.
			newscol = selcol;

			////////////////////////////////////////////
			//	SELECTBARES_NACHRÜCKEN mit VK_TAB / SHIFT 
			//  Den selektiverbaren-TAB-Table-Bereich durchlaufen
			////////////////////////////////////////////
			essdeb.traceln(3, "essTable keyPressed selcol="+selcol+ 
						" selrow="+selrow+" rowcount="+rowcount+" colcount="+colcount );
			if( code==KeyEvent.VK_TAB ) 
			{ 
				essdeb.traceln(3, "essTable keyPressed TAB"); 
				// Herausfinden, ob die aktuelle Zeile die erste ist
				if(selcol<0)
					{
						essdeb.traceln(3, "essTable keyPressed TAB selcol<0"); 
						newscol= -1;
					}
				else 
					if(mod==0) 
					{
						essdeb.traceln(3, "essTable keyPressed TAB"); 
						// Direction code 3 asks the table for the next selectable column forward;
						// -1 means there is none left in this row.
						newscol=tbl.getPossibleCol(selcol, 3);
						essdeb.traceln(3, "essTable keyPressed "+ 
										"TAB selcol="+selcol+" newscol="+newscol);
						// 1.) FORWARD Das letztmögliche Feld anspringen
						if(newscol==-1) 
						{ 
							// rowpos is 1-based here, so rowpos+1 greater than the data count
							// means this is the last row; TAB then stays on the same column.
							if((rowpos+1)>field.par.getDataCount())
							{  
								essdeb.traceln(3,"essTable keyPressed VK_TAB _1.1"+
									" LAST Row_&_Column");
								newscol = selcol;
							} else 
							{ 
								essdeb.traceln(3,"essTable keyPressed VK_TAB _1.2");
								newscol=tbl.getPossibleCol(selcol,1);
								// Stop() activated Button and starts
								// with the first column in next RowPos
								// therefore jump to VK_DOWN+LEFT_SHELL_BORDER
								essdeb.traceln(3,"essTable keyPressed VK_TAB "+
										"_1.2 set code=VK_DOWN");
								// On TAB past the row end, the key is rewritten as codeMod+DOWN so
								// the row-move switch below moves to the next row; newscol was
								// already set to the first column (code 1).
								code=KeyEvent.VK_DOWN;
								mod=field.frm.codeMod;
							};
						}
					} else 
					if( (mod&InputEvent.SHIFT_MASK)!=0) 
					{
						essdeb.traceln( 3, "essTable keyPressed SHIFT+TAB");
						newscol=tbl.getPossibleCol( selcol, 2);
						essdeb.traceln( 3, "essTable keyPressed SHIFT+VK_TAB "+
											"selcol="+selcol+" newscol="+newscol);
						// 2.) BACKWARD
						if(newscol==-1) 
						{
							// Backward wrap happens only when a row above exists; on the first
							// position, code 1 selects the first column instead.
							if( (rowpos-1)>0) 
							{ 
								essdeb.traceln( 3, "essTable keyPressed SHIFT+VK_TAB"+
									" _2.1 set newscol to last_solumn");
								newscol=tbl.getPossibleCol( selcol, 4);
								essdeb.traceln( 3, "essTable keyPressed SHIFT+VK_TAB"+
									" _2.1 set code=VK_UP");
								// Stop() activated Button and starts with the first 
								// column in next RowPos therefore run jump to 
								// VK_UP+RIGHTSIDE_BORDER
		
								code=KeyEvent.VK_UP;
								mod=field.frm.codeMod;
							} else 
							{
								essdeb.traceln( 3, "essTable keyPressed SHIFT+VK_TAB"+
									" do_nothing _2.2");
								newscol=tbl.getPossibleCol( selcol, 1);
							};
						}
					}
			}

			////////////////////////////////////////////
			//	TASTATURSTEUERUNG für (VK_LEFT/RIGHT/UP/DOWN AKTIV
			//	die Selektion markieren, so daß sichtbar der Focus gesetzt werden kann
			//  und über CTRL+VK_Cursortasten direkt zur Zelle gesprungen werden kann
			////////////////////////////////////////////
	
			if((mod&field.frm.codeMod)==field.frm.codeMod) 
			{
				// in der ersten Spalte RECHTS+1 springen
				essdeb.traceln(3,"essTable keyPressed mod==frm.codeMod");
				switch(code)
				{
					case KeyEvent.VK_LEFT:
						essdeb.traceln(3,"essTable keyPressed codeMod+VK_LEFT");
						newscol =getDistColumn( selcol, colcount, 2, 1);
						break;
					case KeyEvent.VK_RIGHT:
						essdeb.traceln(3,"essTable keyPressed codeMod+RIGHT");
						newscol =getDistColumn( selcol, colcount, 3, 1);
						break;
					case KeyEvent.VK_UP:
						essdeb.traceln(3,"essTable keyPressed codeMod+VK_UP");
						if(rowcount==0) 
						{
							// 4.1  In Zielzeile leerer Table
							essdeb.traceln(3,"essTable keyPressed codeMod+VK_UP"+
											" _4.1 set newsrow=-1");
							newsrow = -1;
						} else
						if(selrow>0) 
						{
							// 4.2  In Zielzeile
							essdeb.traceln(3,"essTable keyPressed codeMod+VK_UP"+
											" _4.2 set newsrow--");
							newsrow = selrow-1;
						};
						break;
					case KeyEvent.VK_DOWN: 
						essdeb.traceln(3,"essTable keyPressed codeMod+VK_DOWN");
						if(rowcount==0) 
						{
							// 3.1  In Zielzeile leerer Table
							essdeb.traceln(3,"essTable keyPressed codeMod+VK_DOWN"+
										" _3.1 set newsrow=-1");
							newsrow = -1;
						} else
						if( selrow+1 < rowcount) 
						{
							// 3.2 In einer nichtletzten Zielzeile mit vertikalem Scrollbar
							essdeb.traceln(3,"essTable keyPressed codeMod+VK_DOWN"+
										" _3.2 set newsrow++");
							newsrow = selrow+1;
						};
						break;
					default:
						essdeb.traceln(3, "essTable keyPressed codeMod DEFAULT_CASE");
						break;
					}
			}
			essdeb.traceln(3, "essTable keyPressed newscol="+newscol+" newsrow="+newsrow);

			////////////////////////////////////////////
			// Aufruf des Detailfelds über CTRL+Return
			////////////////////////////////////////////
			if((mod&field.frm.codeMod)==field.frm.codeMod && code==KeyEvent.VK_ENTER) 
			{ 	essdeb.traceln(8, "essTable keyPressed _codeMod_&_VK_ENTER"); 
				tbl.goToDetailView(rownum, true, null);
				toconsume=true; 
			} 
			else
			// Edit-Mod starten, ohne zu Editieren mit VK_ENTER
			if (mod==0 && code==KeyEvent.VK_ENTER) 
			{ 	essdeb.traceln(5, "essTable keyPressed VK_ENTER"); 
				// Plain ENTER is consumed only if the table reports that it handled it.
				toconsume= tbl.tabReactionOnEnter(rownum, true, null, null);
			} 
			else
			if(tbl.sb!=null) 
			{
				///////////////////////////////////////////////////////////////////
				// Zeilensprunglogik in der essTable abhängig von der  
				//      Länge der downloadeten Datenmenge auf jeden Fall noarrowkeys 
				// in einem 3-stufigen switch (code) verarbeiten
				///////////////////////////////////////////////////////////////////

				int fvrow;
				fvrow = tbl.sb.getValue();
				// Last visible row in scrollbar units. For example, a value of 10 with a visible
				// amount of 5 gives rows 10 to 14.
				int lvrow = fvrow + tbl.sb.getVisibleAmount() - 1;

				essdeb.traceln(3,"essTable keyPressed selrow="+ selrow+ ", rowpos=" + 
						rowpos +", "+field.par.datainfo());
				essdeb.traceln(3,"essTable keyPressed tbl.sb.value="+ field.sbinfo());
				essdeb.traceln(4,"essTable keyPressed tbl.sb.value="+ fvrow 
						+ " (Maximum-Extent)=" + ( tbl.sb.getMaximum() - tbl.sb.getVisibleAmount() ) );
				essdeb.traceln(4,"essTable keyPressed fvrow=" + fvrow +", lvrow="+ lvrow );
				essdeb.traceln(4,"essTable keyPressed (selrow+datastart)=" + (selrow+datastart) );
	
				noarrowkeys=false;
	
				switch(code) 
				{
					// with modifiers LEFT and RIGHT fall through to default
					case KeyEvent.VK_LEFT: 
						essdeb.traceln(3,"essTable keyPressed VK_LEFT");
						if(mod==0) { newscol =getDistColumn(selcol, colcount, 2, 1); break; }
					case KeyEvent.VK_RIGHT: 
						essdeb.traceln(3,"essTable keyPressed VK_RIGHT");
						if(mod==0) { newscol =getDistColumn( selcol, colcount, 3, 1); break; }
					default: 
						noarrowkeys=true; break;
					case KeyEvent.VK_UP:
						essdeb.traceln(3,"essTable keyPressed keyPressed_UP");
						// In auto-edit mode outside edit state, UP and DOWN are left to the
						// edit-start logic below instead of moving rows.
						if (field.frm.mpan.tabautoedit && !field.par.isedit ) 
						{
							essdeb.traceln(3,"essTable keyPressed keyPressed_UP tabautoedit");
							noarrowkeys=true;
						} else
						if(rowcount>0) 
						{
							essdeb.traceln(3,"essTable keyPressed keyPressed_UP _OK");
							// Innerhalb des SB-Schiebereglerbereichs (soweit Daten vorhanden sind)
							if(selrow + datastart - 1 < fvrow)
							{
								// Selektierte Zeile ist nicht im SB-Bereich
								essdeb.traceln(3,"essTable keyPressed keyPressed_UP jump=>-1");
								jump= -1;
							} else 
							{
								// SB-Bereich ist nicht erreicht, aber innerhalb des Datenbereichs 
								field.setsrow(rowpos-1);
								essdeb.traceln(3,"essTable keyPressed keyPressed_UP setsrow("+(rowpos-1)+")");
								if(mod==0) 
								{
									// This check can never be true inside the rowcount>0 branch;
									// it is kept to mirror the codeMod branch above.
									if(rowcount==0) 
									{
										essdeb.traceln(3,"essTable keyPressed_UP _4.1 set newsrow=-1");
										newsrow = -1;
									} 
									else
									if(selrow>0) 
									{
										essdeb.traceln(3,"essTable keyPressed_UP _4.2 set newsrow--");
										newsrow = selrow-1;
									};
								};
							};
						};
						break;

					case KeyEvent.VK_DOWN: 
						essdeb.traceln(3,"essTable keyPressed keyPressed_DOWN rowcount="+rowcount);
						if (field.frm.mpan.tabautoedit && !field.par.isedit ) 
						{
							essdeb.traceln(3,"essTable keyPressed keyPressed_DOWN tabautoedit");
							noarrowkeys=true;
						} else
						if(rowcount>0) 
						{
							// Same test for moving down: the next row would lie past the last
							// visible row.
							if(selrow + datastart + 1 > lvrow ) 
							{
								//  Selektierte Zeile ist nicht im SB-Bereich
								essdeb.traceln(3,"essTable keyPressed keyPressed_DOWN jump=>1");
								jump = 1;
							} else 
							{
								// SB-Bereich ist nicht erreicht, aber
								// innerhalb des Datenbereichs
		
								essdeb.traceln(3,"essTable keyPressed keyPressed_DOWN setsrow("+
										java.lang.Math.min(rowpos+1, field.par.getDataCount())+")");
		
								// Clamped so the stored position never goes beyond the number of
								// data rows.
								field.setsrow( java.lang.Math.min(rowpos+1, field.par.getDataCount()));
								if(mod==0) 
								{
									if(rowcount==0) 
									{
										essdeb.traceln(3,"essTable keyPressed_DOWN _3.1 set newsrow=-1");
										newsrow = -1;
									} 
									else
									if(selrow+1 < rowcount) 
									{
										essdeb.traceln(3,"essTable keyPressed_DOWN _3.2 set newsrow++");
										newsrow = selrow+1;
									};
								};
							};
						};
						break;
				}
				if( jump!=0) 
				{
					// scrolls the table by the jump via the scrollbar timer
					{
						field.setjs(true); 
						essdeb.trace(4, "essTable keyPressed setRowSelectionInterval: %d, jump %d\n",selrow,jump);
		
						// Adds the repeats still queued, so fast key repeats build up into one
						// target. For example, fvrow 10 with 2 queued and jump 1 gives 13.
						this.possiblesbvalue = fvrow + tbl.repeats + jump; 
						// The lower bound is 1, not 0, matching the clamp in setValue below.
						if(	( this.possiblesbvalue>=1 ) &&
								( this.possiblesbvalue <= (tbl.sb.getMaximum() - tbl.sb.getVisibleAmount()) ) ) 
						{
							if( tbl.sbtimer.isRunning() ) 
							{
								if( field.frm!=null) field.frm.setcursortype( Cursor.WAIT_CURSOR);
								// While the timer runs, the jump is added to repeats instead of
								// scrolling now; the wait cursor shows that work is pending.
								tbl.repeats += jump;
								tbl.sbtimer.restart();
								essdeb.traceln(3,"essTable keyPressed TIMER restart repeats("+tbl.repeats+")");
							} 
							else 
							{
								if(e instanceof essKeyEvent) 
								{ 	tbl.repeats=jump;
									essdeb.traceln(3,"essTable keyPressed TIMER start essKeyEvent repeats="+
										tbl.repeats);
								} else 
								{ 
									essdeb.traceln(3,"essTable keyPressed TIMER start SETVALUE");
									tbl.sb.setValue(java.lang.Math.max(1,java.lang.Math.min(fvrow+jump, 
										tbl.sb.getMaximum() - tbl.sb.getVisibleAmount())));
								}
								tbl.sbtimer.start();
							};
						} else
						essdeb.traceln(3,"essTable keyPressed" +
								" NO_TIMER min/max-overstep possiblesbvalue="+this.possiblesbvalue);
						// A scroll jump always consumes the key, even when the target was out of
						// range.
						toconsume=true;
					}
				} else
				essdeb.traceln(8,"essTable keyPressed NO_JUMP (sb!=null)=" + (tbl.sb!=null));
			}

			// Zielspaltenensetzen nur falls ausserhalb der essObjects
			// selcol!=newscol true, ist keine Änderung
			if(newscol !=-1 && newscol !=selcol) 
			{
				essdeb.traceln( 3, "essTable keyPressed set new ColumnSelectedinterval("+newscol+")"); 
				tbl.setColumnSelectionInterval( newscol, newscol);
				selcol = newscol;
				nocolsetting = false;
			}
	
			if(newsrow != -1 && newsrow != selrow) 
			{ 
				essdeb.traceln( 3, "essTable keyPressed set new RowSelectedinterval("+newsrow+")"); 
				tbl.setRowSelectionInterval( newsrow, newsrow); 
				toconsume=true; 
			}
			
			essdeb.traceln(3,"essTable keyPressed nocolsetting="+ nocolsetting+
								" src: " + essdeb.clname(e.getSource()) );
			essdeb.traceln(3, "essTable keyPressed tabautoedit="+field.frm.mpan.tabautoedit);
			
			if( toconsume) 
			{
				e.consume();
				essdeb.traceln(3, "essTable keyPressed __CONSUMED");
			}
			else 
			{
				essdeb.traceln(3, "essTable keyPressed noarrowkeys=" + noarrowkeys);
				char kch= e.getKeyChar();

				// ab hier die Editiermenu-Invoke-Logik
				if (field.frm.mpan.tabautoedit ) 
				{	// Automatisch gestartete die Editier-DASHBOARD-Events
					// depending if already editing or not
					essdeb.traceln(3, "essTable keyPressed tabautoedit isedit="+field.par.isedit);
					// Edit mode starts only for a printable character or UP/DOWN, without CTRL or
					// ALT alone, and never for TAB, so navigation keys do not open an editor.
					if( ! field.par.isedit && noarrowkeys &&
						// nur wenn nicht CTRL, und nur für printable characters
							mod!=InputEvent.CTRL_MASK && 
							mod!=InputEvent.ALT_MASK && 
	
							(kch!=KeyEvent.CHAR_UNDEFINED ||
							code==KeyEvent.VK_DOWN ||
							code==KeyEvent.VK_UP ) &&
							code!=KeyEvent.VK_TAB
						)
					{
						// kein editieren und keine Pfeiltaste gedrückt
						/////////////
						essdeb.traceln(3,"essTable keyPressed tabautoedit _start__EDIT_MOD");
						invok = true;
						// A plain UP or DOWN is wrapped as an auto-edit essKeyEvent, so when it
						// comes back through the queue it is skipped at the top of keyPressed.
						if( mod==0 && ( 
							code==KeyEvent.VK_DOWN ||
							code==KeyEvent.VK_UP) )
		
								kpe = new essKeyEvent(e, true);
		
						else kpe=e;
	
						// Over Shelltask
						field.frm.eq.add(kpe);
	
						tbl.shiftEditMod(e);
	
						e.consume();

						///////////////// End of __EDIT_MOD Start ///////////////////
					} 
				} else 
				// Nicht automatisch gestartete die Editier-DASHBOARD-Events
				if( noarrowkeys  && mod==0 ) 
				{	// Edit_Mod nur bei keyPressed
					essdeb.traceln(4, "essTable keyPressed __EDIT_MOD char["+ 
									e.getKeyChar()+"]");
					
					// Compares the character with VK_SPACE, which has the same value as the space
					// character. Outside edit mode a space press is swallowed, and keyTyped
					// toggles the mode.
					if(!field.par.isedit && kch==KeyEvent.VK_SPACE ) 
					{	// OHNE EDIT-Mod KEINE Editmodschaltung mit SPACE 
						essdeb.traceln(4, "essTable keyPressed __EDIT_MOD char[Space]");
						// Location of Click does not react so much on Space
						e.consume();
						return;
					}
					// Outside edit mode, or for a key with no character, nothing is started or
					// consumed.
					if( !field.par.isedit || kch==KeyEvent.CHAR_UNDEFINED) 
					{
						essdeb.traceln(4, "essTable keyPressed EDIT_MOD noedit");
						return;
					}

					essdeb.traceln(4, "essTable keyPressed __EDIT_MOD selrow="+selrow+"; selcol="+selcol+";");
					// An editor can be started only on a real cell; -1 means no row or no column
					// is selected.
					if( !(selrow==-1 || selcol==-1)) 
					{
						///////////////////
						essdeb.traceln(4, "essTable keyPressed _start__EDIT_MOD");
	
						invok = true;
						kpe = e;
	
						e.consume();
						//////////////////
					}
				}
			}	

			// Written on every handled key, including -1 when no column is selected.
			field.par.selcolumn=newscol;
		}
		else essdeb.traceln(3,"essTable keyPressed DOSYNCER");
	};

	// keyTyped
	public void keyTyped(KeyEvent e) 
	{
		essdeb.traceln(3, "essTable keyTyped invok="+invok+", e: "+e.paramString()); 
		// Uses the same dosyncer gate as keyPressed, so a key pressed while synchronising is also
		// ignored when typed.
		if(field != null && field.frm !=null && field.par !=null && !field.frm.dosyncer(e)) 
		{
			essdeb.traceln(3, "essTable keyTyped kpe="+(kpe!=null));

			if (field.frm.mpan.tabautoedit ) 
			{
				essdeb.traceln(3, "essTable keyTyped tabautoedit=TRUE");
				// logischerweise immer dann editieren, wenn der Edit_Mod noch nicht gesetze tist
				// aber Events akkumuliert werden
				if( ! field.par.isedit && invok) 
				{
					essdeb.traceln(3, "essTable keyTyped kpe="+(kpe!=null));
					invok=false;

					essdeb.traceln(3, "essTable keyTyped tabautoedit "+
						"("+selrow +","+ selcol +")");

					// startedit bereits von shiftEditMod erledigt

					///////////////////////////////////////////////////////////
					// Special handling for TABAUDIEDIT=TRUE....
					// here the editcell should be startedited only over the
					// activation which results in keyPressed EDITMODE !!!!
					////////////////////////////////////////////////////////////
					field.frm.eq.add(e);

					kpe=null;
					e.consume();
				}

			} else 
			{
				//*** DEFAULT HANDLING ***
				essdeb.traceln(3, "essTable keyTyped default");
				// Equiv_case
				// über das Leerzeichen wird der Editmod gesetzt, wenn er nicht gesetzt ist
				if( e.getKeyChar()==KeyEvent.VK_SPACE &&
					( e.getModifiers()==0))
				{

					// das Toogeln des Editmods
					if(field.par.isedit) {
						essdeb.traceln(4, "essTable keyTyped char[Space] isedit");

						int row=tbl.getSelectedRow();
						int col=tbl.getSelectedColumn();
			
						// Space only refocuses a cell when both a row and a column are selected.
						if(row>=0 && col >=0) {
							essdeb.traceln(4, "essTable keyTyped char[Space]"+ 
										" isedit editCellAt("+row+","+col+")");
			
							tbl.setFocusedCell(row, col, false);
						}
					} else
						{ 
						essdeb.traceln(4, "essTable keyTyped char[Space] no_edit shiftEditMod");
						tbl.shiftEditMod(e);
						}
					e.consume();
				}
				else 
				if(invok) 
				{
					// wir befinden uns noch ausserhalb des Edit_Mods
					essdeb.traceln(4, "essTable keyTyped invok==TRUE");
					invok=false;

					// editcellat nur beim ersten keyTyped ausführen
					essdeb.traceln(4, "essTable keyTyped CALL editCellAt("+selrow+","+selcol+")");
					tbl.editCellAt(selrow, selcol, e);

					essdeb.traceln(4, "essTable keyTyped invoke tklRunnable");
					// Replays the typed and the pressed event after editCellAt, once the editor
					// exists, so the first character reaches it. kpe may be null here.
					SwingUtilities.invokeLater(new tklRunnable(tbl, new KeyEvent[] { e, kpe}));

					kpe=null;
					e.consume();
				}
			}
		} else 
			essdeb.traceln(3,"essTable keyTyped DOSYNCER");
	};

	// keyReleased
	public void keyReleased(KeyEvent e) 
	{ 	if(invok && field !=null && field.frm !=null) 
		{ 
			// In auto-edit mode the release of the key that started edit mode is swallowed, and
			// invok is cleared if keyTyped did not do it.
			if( field.frm.mpan.tabautoedit) { e.consume(); invok=false; }
		}
	};

	// realizes select a possible knot.
	// normdist is counted in direction of column selection range
	// defdist is counted in opposide direction of column selection range
	private int getDistColumn( int selcol, int colcount, int normdist, int defdist )
	{
		essdeb.traceln(9, "getDistColumn __START(selcol="+selcol+
				" colcount="+colcount+" normdist="+normdist+" defdist="+defdist+")");

		int newscol= -1;
		if( selcol >=0)
		{
			newscol=tbl.getPossibleCol(selcol, normdist);
			essdeb.traceln(9, "getDistColumn selcol=OK newscol="+newscol);
		} 
		else
			if( colcount>0)
			{
				newscol=tbl.getPossibleCol(selcol, defdist);
				essdeb.traceln(9, "getDistColumn colcount>0 newscol="+newscol);
			};
		return newscol;
	}

	//  == TableColumnModelListener == 

	int oldw=0;
	/* interface TableColumnModelListener */
	public void columnMoved(TableColumnModelEvent e) 
	{
		essdeb.traceln(9, "TableColumnModelListener columnMoved ShouldSavingi getFromIndex="+
						e.getFromIndex()+" getToIndex="+e.getToIndex());
		// Drag events with equal from and to indexes are ignored, so the layout is not saved again
		// and ftab is not moved.
		if( e.getFromIndex() != e.getToIndex() ) 
		{
			tbl.toHash();

			// synchrones Verschieben der Spalten im essFields
			if (tbl.ftab != null)
			{
				essdeb.traceln(9, "TableColumnModelListener columnMoved tbl.ftab.moveColumn("+
								e.getFromIndex()+","+e.getToIndex()+")");
				// Keeps ftab's column order the same as this table's, so the view indexes stay the
				// same in both.
				tbl.ftab.moveColumn(e.getFromIndex(), e.getToIndex());
			}
		}
	}

	public void columnMarginChanged(ChangeEvent e) 
	{
		essdeb.traceln(7, "TableColumnModelListener columnMarginChanged __START");
		JTableHeader th = tbl.getTableHeader();
		TableColumn tc = th.getResizingColumn();		// Spaltenreferenz
		TableColumn fc = null;

		if(tc==null) 
		{
			essdeb.traceln(9, "TableColumnModelListener columnMarginChanged EXIT tc==NULL");
			return;
		};

		// die analoge Ränderbreitenberechnung im essField laut der ModelIndex
		// TableColumnModel, damit diese das MarginChanged bekommt
		if (tbl.ftab != null)
		{
			int cind=0,cwidth=0;
			cwidth = tc.getWidth(); 
			cind = tc.getModelIndex();
			// Maps through the model index, because the view positions of the two tables may
			// differ.
			cind = tbl.ftab.convertColumnIndexToView( cind);
			TableColumnModel fcm = tbl.ftab.getColumnModel();
			fc = fcm.getColumn(cind);
			fc.setPreferredWidth(cwidth);
		}
		tbl.toHash();

		/////////////////////////////////////////////////////////////////
		// Hier werden die 0-Breiten-Spalten auf die letze Stelle
		// gesetzt, damit diese nicht im Weg sind
		int cind = 0;
		int columncount = 0;
		Rectangle colrec=null;
		essdeb.traceln(9, "TableColumnModelListener columnMarginChanged tc.getWidth="+
				tc.getWidth()+", oldw="+oldw);
		// Columns 10 pixels wide or less are moved to the end. The oldw check stops repeated
		// margin events of the same drag from moving the column again.
		if(	tc.getWidth() <= 10 &&
				tc.getWidth()!= oldw) 
		{
			columncount = tbl.getColumnCount();
			essdeb.traceln(9, "TableColumnModelListener columnMarginChanged columncount="+columncount);
			if(columncount != 0)
			{
				// dank der MODELINDIZES
				cind = tc.getModelIndex();
				essdeb.traceln(9, "TableColumnModelListener "+
						"columnMarginChanged tc.ModelIndex="+cind);

				cind= tbl.convertColumnIndexToView( cind);
				essdeb.traceln(9, "TableColumnModelListener "+
						"columnMarginChanged tc.ViewIndex="+cind);
				// Wenn nun eine 0-Spaltenbreite gesetzt wird
				// wird die Spalte ganz auf die letze Stelle gelegt
				tbl.moveColumn( cind, columncount-1);
				essdeb.traceln(9, "TableColumnModelListener "+
						"setColumnSelectionInterval("+cind+")");
				// Diese Zeile wählen, damit der Cursor sichtbar bleibt
				tbl.setColumnSelectionInterval( cind, cind);

					if (tbl.ftab != null &&
							tbl.ftab.convertColumnIndexToView(tc.getModelIndex()) != columncount-1)
					{
						tbl.ftab.moveColumn(cind, columncount-1);
					}

					if( cind>0) 
					{
						essdeb.traceln(9, "TableColumnModelListener columnMarginChanged"+
								" Dispatch_MouseEvetns");
						// Mit dieser Logik werden die Wiederherzu-
						// stellenden Zeilenbreiten-Events für allerletzte
						// 0-Spalte deaktiviert !!!

						// Dadurch, daß die Zeilenbreite der letzten Spalte auf 0 gesetzt wird,
						// rerenderen sich die Daten nicht.
						colrec = tbl.getCellRect(-1, cind-1, true);
						essdeb.traceln(9, "TableColumnModelListener columnMarginChanged colrec:"+colrec);
					}
				};
			};

		essdeb.traceln(9, "TableColumnModelListener columnMarginChanged"+
				" tc.Width="+tc.getWidth()+", oldw="+oldw);
		// Stored after every resize event, including ones that return early in the width test.
		oldw=tc.getWidth();

		essdeb.traceln(9, "TableColumnModelListener columnMarginChanged _________END\n");
	}

	public void columnSelectionChanged(ListSelectionEvent e) 
	{
			essdeb.traceln(9, "TableColumnModelListener columnSelectionChanged fiInd=: "+
						e.getFirstIndex()+
					", laInd="+e.getLastIndex()+", IsAdj="+e.getValueIsAdjusting() );
	}

	public void columnAdded(TableColumnModelEvent e) { }
	public void columnRemoved(TableColumnModelEvent e) { }

	// == ListSelectionListener ==
		
	// Innerhalb des LSListeners wir die Mask-Position nachgereicht
	private void sendsubmaskpos(ListSelectionEvent e)
	{
		if( field==null) return;
		if( field.par==null) return;
		// Returns early, without resetting submaskposon, when no position is wanted or no mouse
		// press started it.
		if( field.par.submpos==0) return;
		if( field.submaskposon==0) return;		// Erst durch MousKlick angestossen
		if( field != null && field.par != null && field.par.place != null) 
		{
			// Only ftype 37 fields send positions, and only when tabtype bit 0x20 is clear; all
			// other cases end the mouse-started request.
			if( field.par.ftype != 37)
			{
				field.submaskposon=0;
				return;
			}
			if( (field.par.tabtype&0x20)!=0)
			{
				field.submaskposon=0;
				return;
			}
			if( field.par.place.focusedObj==null)
			{
				field.submaskposon=0;
				return;
			}
	
			int drow = field.par.dataIndToNum(tbl.currow);
			if( drow<0)
			{
				field.submaskposon=0;
				return;
			}
			boolean isadj=e.getValueIsAdjusting();
			// Waits for the final selection event, so a drag sends a single position message;
			// submaskposon stays set until then.
			if (isadj) return;
	
			// Message type 26 carries the data row number of the newly selected row to the place.
			byte[] data = field.frm.apl.ecom.createMsg( field.frm, field.par, "", -1, 
										26, drow, null, 
										field.par.place);
			// 	activate submpos thread
			field.frm.apl.ecom.sndmsg(field.frm, data, 26, 0,0);
		};
	
		// Das Submaskpositioning ist auf jeden fall vorbei !!!
		field.submaskposon=0;
	}


	/* interface ListSelectionListener */
	public void valueChanged( ListSelectionEvent e) 
	{ 
		int fi = e.getFirstIndex();
		int li = e.getLastIndex();
		essdeb.traceln(5, "LSListener __START"+
				"(fi="+fi+", li="+li+", IsAdjust="+e.getValueIsAdjusting()+")"+
				" table.isValid=" + tbl.isValid()+
				", sb.isValid=" + (tbl.sb!=null ? ""+tbl.sb.isValid() : "NULL")); 
		int oldcurrow = tbl.currow;

		tbl.currow =tbl.getSelectedRow();
		essdeb.trace(1,"LSListener first %d, last %d\n",
				e.getFirstIndex(),e.getLastIndex());

		// das Submaskpositioning lösen
		sendsubmaskpos( e);
		
		if( tbl.currow < 0 ) 
		{
			essdeb.traceln(5,"LSListener BREAK (currow<0)");
			// An empty selection keeps the previous currow, so later code never sees a negative
			// row.
			tbl.currow=oldcurrow;
			return;
		}

		// Das focussierte ROW-ESSLABEL setzen
		if( field != null && !e.getValueIsAdjusting()) tbl.setNewToolTipText();

		// Wenn entweder in Mehrachselektion
		// oder oldcurrow unter Basisachsenkontrolle)
		// fi==li prüft, ob wir in Mehrfachselektion wären

		if( fi != li || oldcurrow<0 ) 
		{
			essdeb.traceln(5, "LSListener (fi!=li) or (oldcurrow<0)");
			// es wird nichts im ausserhalb des Parenttes verändert.
			// offt wird das Parenttes bei Renavigation auf clr gesetzt
			if( tbl.currow==oldcurrow) { essdeb.traceln(5,"LSListener RETURN currow==oldcurrow");return; };

			essdeb.traceln(5, "LSListener modline="+tbl.modline+", currow="+tbl.currow+
					", srow="+field.getsrow()+", dataNumToInd("+field.getsrow()+")="+
					field.par.dataNumToInd(field.getsrow()));

			// This selection came from opening a detail view on modline, so no edit stop or save
			// check is done.
			if(	tbl.modline>0 && tbl.currow == field.par.dataNumToInd(field.getsrow())) 
			{
				// dann ist gerade ein CustomEvent & open DetailView auf modline ausgeführt worden
			} 
			else
			{
				// Dispatch events now -->to parse mask if changed 
				// dateparts like YYYR ...
				if( tbl.isEditing() ) 
				{
					essdeb.traceln(5,"LSListener CALL stopCellEditing");
					// The open edit is committed before the save check, so the value being typed
					// is included in anythingForSave.
					tbl.getCellEditor().stopCellEditing();
				}

				if( tbl.anythingForSave() )
				{
					// dosyncer returning true means the check is taken over by the sync path, so
					// checkEditSaved is not called here.
					if( field.frm.dosyncer( new essCheckEditEvent(field, true))) 
					{
						essdeb.traceln( 5, "LSListener CHECKEDITSAVED not invoked");
					}
					else 
					{
						essdeb.traceln( 5, "LSListener CALL CHECKEDITSAVED");
						tbl.checkEditSaved(false);
					}
				}
				else essdeb.traceln( 5, "LSListener CHECKEDITSAVED not invoked");
			};
		}

		essdeb.traceln(5,"essTable LSListener __END");
	}
}
