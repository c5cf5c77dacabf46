package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class essField extends JLayeredPane {
	int lala = 0;

	essTerminPanel tpn;

	essDiagramPanel dpn;

	essTreePanel trpn;

	JLabel startLb;

	JComponent tar;

	JPopupMenu popup;

	essScrollBar sb;

	public JPopupMenu contmenu;

	/* Frame */
    essFrame frm;
    
	public JComponent tf;

	public essFPar par;

	public essPDList pdlist;

	public essCalendar calpanel;

	public essTextAreaWindow taframe;

	boolean iscell = false;

	boolean iseditor = false;

	public void setAccess() {
		boolean flag = true;

		// Bits 2 and 4 of faccess make the field visible. Without them, only cells and editors
		// stay visible, and the rest of the method is skipped.
		if ((par.faccess & 6) != 0) {
			if (!isVisible()) {
				setVisible(true);
				essdeb.traceln(4, "setAccess SET_VISIBLE: ");
			}
		} else {
			if (!iscell && !iseditor) {
				setVisible(false);
				essdeb.traceln(4, "setAccess SET_INVISIBLE ");
				return;
			}
		}

		// faccess exactly 4 means visible but read-only.
		if (par.faccess == 4) {
			essdeb.traceln(4, "setAccess SET_READ ");
			flag = false;
		}

		essdeb.traceln(4, "setAccess flag=" + flag);

		switch (par.ttype) {
		case 10001:

			((JTextField) tf).setEditable(flag);
			essdeb.traceln(4, "setaccess text: " + par.fieldname);
			essdeb.traceln(4, "setaccess text: " + startLb);

			if (startLb != null) {
				// nur Programmname
				startLb.setEnabled(flag);
			}

			break;
		case 10002:

			if (tar != null) {
				if (!iseditor) {
					
					if (frm != null) {
						if (frm.apl != null) {
							// Text areas are editable only when a frame with apl exists and
							// nonefonts is false. In every other case they are read-only, and
							// non-editor areas are also drawn grey.
							if (!frm.apl.nonefonts) {								
								((JTextComponent) tar).setEditable(flag);
								break;
							}
						}
					}
					
					// Datenbank-Editor oder Lesezugriff => Darstellung der normalen Felder
					((JTextComponent) tar).setEditable(false);
					((JTextComponent) tar).setBackground(Color.lightGray);
				} else {
					// Eingabe mit reinem Java-Look and Feel oder reinem Font Editor					
					((JTextComponent) tar).setEditable(false);
				}
			}

			break;

		case 10003:
		case 10005:
		case 10008:
		case 10009:
		case 10018:
			tf.setEnabled(flag);
			essdeb.traceln(4, "setAccess tf.isEnabled=" + tf.isEnabled());
			break;
		case 10004:
			break;
		default:
			essdeb.traceln(4, "setAccess __DEFAULT_DO_NOTHING ftype:" + par.ftype);
			break;
		}
	}

	public void setFocusIntern() {
		essdeb.trace(1,"setFocusIntern\n");
		essdeb.called(1);
		if ((par == null) || (frm == null) || (tf == null)
				|| (getParent() == null) || (!tf.isVisible() && !issubmask())) {
			essdeb.traceln(3, "setFocusInternal BREAK");
			return;
		}
		if (!par.isSubmask() && par.ttype != 10015) {
			essdeb.traceln(3, "setFocusInternal ____");
			// The rectangle is moved to x=-2, y=-4 and enlarged by 4 and 8, so the focus border
			// around the field is scrolled into view as well.
			Rectangle scrollrec = getBounds();
			scrollrec.x = -2;
			scrollrec.y = -4;
			scrollrec.height += 8;
			// damit sichtbar bleibt, dass Feld focused ist
			scrollrec.width += 4;
			scrollRectToVisible(scrollrec);
		}
		int rowcount;
		int sindex;
		int locsrow;
		int locscol;
		essTable t = null;
		switch (par.ttype) {
		case 10002:
			essdeb.traceln(3, "setFocusInternal essconst.T_TAREA");
			if (tar != null) {
				if (tar instanceof essMultilineText) {
					if (((essMultilineText) tar).isPopupShown()) {
						if (!frm.editStatus) {
							((essMultilineText) tar).popupUpdate();
							((essMultilineText) tar).popupRequestFocus();
							break;
						}
					}
				}
				tar.requestFocus();
			}
			break;
		case 10006:
		case 10014:
			// editieren von Submaske

			essdeb.traceln(3, "setFocusInternal __submask ");
			if (tar == null) {
				break;
			}
			int xrow = 0;
			// The tree, diagram and terminal views, in that order, take focus instead of the table
			// when they are visible.
			if (isTreeVisible()) {
				essdeb.traceln(3, "setFocusInternal __submask TreeVisible setFocus");
				trpn.tree.setFocus();
				break;
			}
			if (dpn != null && frm.isDiagVisible()) {
				essdeb.traceln(3, "setFocusInternal __submask DiagVisible setFocus");
				dpn.setFocus();
				break;
			}
			if (tpn != null && frm.isTermVisible()) {
				essdeb.traceln(3, "setFocusInternal __submask TermVisible setFocus");
				tpn.setFocus();
				break;
			}
			
			if (!tf.isVisible()) {
				break;
			}
			t = (essTable)tar;
			essdeb.traceln(3, "setFocusInternal t.isEditing=" + t.isEditing());
			if (!t.isEditing()) {
				t.requestFocus();
			}
			// A cell stored in scell wins over every row computation. It is applied once and then
			// dropped.
			if (t.scell != null) {
				essdeb.traceln(3, "setFocusInternal editsubmask __SEL_CELL row="
						+ t.scell.x + ", col=" + t.scell.y);
				essdeb.traceln(6,"setFocusInternal setFocusedCell("+t.scell.x+","+t.scell.y+")");
				t.setFocusedCell(t.scell.x, t.scell.y, false);
				t.scell = null;
				break;
			}
			rowcount = t.getRowCount();
			if (rowcount != 0) {
				sindex = -1;
				int edrow = -1;	
				locsrow = getsrow();
				locscol = getscol();
				essdeb.trace(2,"locsrow %d\n ",locsrow);
				essdeb.traceln(3, "setFocusInternal rowcount=" + rowcount
						+ " locsrow=" + locsrow + " locscol=" + locscol);
				essdeb.traceln(3, "setFocusInternal " + par.datainfo());
				essdeb.traceln(3, "setFocusInternal CURRENT " + sbinfo());
				essdeb
						.traceln(
								3,
								"setFocusInternal selectedRow="
										+ ((par.selectedRow == null) ? "-111"
												: (par.selectedRow.rowNummer
														+ " isDirty=" + ((par.selectedRow.rowFlags & 2) != 0) + " isNotInDB=" + ((par.selectedRow.rowFlags & 4) != 0))));
				// A pending column selection (selcolumn>0) is used once and then cleared to 0.
				if (par.selcolumn > 0) {
					locscol = par.getSelColIndex();
					if (locscol >= 0) {
						setscol(locscol);
					}
					par.selcolumn = 0;
				}
				if (par.selectedRow != null) {
					sindex = par.dataNumToInd(par.selectedRow.rowNummer);
					essdeb.trace(1,"sindex1: %d\n",sindex);
					xrow = par.selectedRow.rowNummer;
					// Rows with flag 2 or 4 move the table's current row to that row. Only flag 2
					// also records it as modline.
					if ((par.selectedRow.rowFlags & 6) != 0) {
						essdeb
								.traceln(3,
										"setFocusInternal selectedRow j6.ROW_DIRTY");
						if ((par.selectedRow.rowFlags & 2) != 0) {
							t.modline = par.selectedRow.rowNummer;
						}
						essdeb.traceln(3, "setFocusInternal sindex=" + sindex
								+ " t.currow=" + t.currow);
						t.currow = sindex;
					}
					par.selectedRow = null;

				} else if (sb != null) {
					essdeb.traceln(3, "setFocusInternal___1 sb OK");
					// The remembered row is clamped into the visible window [value,
					// value+visibleAmount-1]. For example, with value 40 and amount 10, a locsrow
					// of 55 becomes 49.
					if (locsrow < sb.getValue()) {
						essdeb.traceln(3, "setFocusInternal___1 locsrow<sb.getValue");
						locsrow = sb.getValue();
					} else if (locsrow > sb.getValue() + sb.getVisibleAmount() - 1) {
						essdeb
								.traceln(3,
										"setFocusInternal___1 locsrow>(sb.getValue()+sb.getVisibleAmount()-1)");
						locsrow = sb.getValue() + sb.getVisibleAmount() - 1;
					}
					essdeb.traceln(3, "setFocusInternal___1 reset new_locsrow=" + locsrow);
					// A modified line (modline) takes priority over the clamped row, but only
					// while it lies inside the loaded data range. Outside that range it is reset
					// to -1.
					if (t.modline > 0) {
						if (t.modline >= par.getDataStart()
								&& t.modline <= par.getDataEnd()) {
							if (t.modline != locsrow) {
								essdeb.traceln(9, "setFocusInternal___1 reset to modline locsrow="
												+ locsrow + ", NEW_STATE " + sbinfo());
								t.oldadjust = t.modline;
								sb.setValue(t.oldadjust);
								locsrow = t.modline;
								essdeb.traceln(3, "setFocusInternal___1 reset to modline locsrow="
												+ locsrow);
							}
						} else {
							essdeb.traceln(9, "setFocusInternal___1 INVALID modline");
							t.modline = -1;
						}
					}
					sindex = par.dataNumToInd(locsrow);
					essdeb.trace(1,"sindex2: %d\n",sindex);
					if (sindex < 0) {
						sindex = par.dataNumToInd(sb.getValue());
						essdeb.trace(1,"sindex3: %d\n",sindex);
					}
				} else {
					sindex = par.dataNumToInd(locsrow);
					essdeb.trace(1,"sindex4: %d\n",sindex);
				}
				// Fallback order: the mapped index, then the table's current selection, then row
				// 0. This keeps sindex inside 0..rowcount-1.
				if (sindex < 0 || sindex >= rowcount) {
					sindex = t.getSelectedRow();
					if (sindex < 0 || sindex >= rowcount) {
						sindex = 0;
					}
					essdeb.trace(1,"sindex5: %d\n",sindex);
				}

				if (locscol < 0) {
					locscol = 0;
				}
				edrow = sindex;
				if (sb != null) {
					JViewport vp = (JViewport) t.getParent();
					Rectangle vprec = vp.getViewRect();
					Rectangle frec = null;
					Rectangle lrec = null;
					// From here on sindex indexes the first visible row for the scroll rectangle,
					// and edrow keeps the row that gets focus. If the scroll value maps to no
					// loaded row, the view jumps to getDataStart() and focus goes to table row 0.
					sindex = par.dataNumToInd(sb.getValue());
					essdeb.trace(1,"sindex6: %d, skip sb %d\n",sindex,par.dataNumToInd(sb.getValue()));
					if (sindex < 0) {
						sindex = par.getDataStart();
						sb.setValue(sindex);
						edrow = 0;
						sindex=0;
					} 
					frec = t.getCellRect(sindex, locscol, true);
					sindex = par.dataNumToInd(sb.getValue()
							+ sb.getVisibleAmount() - 1);
					if (sindex >= 0) {
						lrec = t.getCellRect(sindex, locscol, true);
					} else {
						lrec = frec;
					}
					// When the focused column already lies fully inside the viewport, the
					// rectangle is widened to the viewport width so that no horizontal scroll
					// happens.
					if (frec.x >= vprec.x
							&& (frec.x + frec.width) <= (vprec.x + vprec.width)) {
						frec.x = vprec.x;
						frec.width = vprec.width;
					}	
					
					// The rectangle spans from the first to the last visible row, so
					// scrollRectToVisible keeps the whole window in place and only moves
					// horizontally if needed. For example, frec.y=0 and lrec.y=180 with
					// lrec.height=20 give a height of 200.
					frec.height = lrec.y + lrec.height - frec.y;
					
					// In a mask without the 0x40000000 flag and after last action 2, the scan
					// looks up the remembered row number xrow in tabData. If no row matches, i
					// ends at tabData.size() and lala holds the last row, so the last row becomes
					// selected. The scroll bar is set to the list index plus getDataStart(), so
					// that it counts in data numbers.
					if (!((frm.mpan.par.masknum & 0x40000000)!=0) && frm.xxlastaction==2) {
						int i=0;
						Row lala=null;
						if (xrow>0){
							for (i=0;i<par.tabData.size();i++){
								lala=(Row)par.tabData.get(i);									
								if (lala.rowNummer==xrow){
									break;
								}
							}
							par.selectedRow=lala;
							frec=t.getCellRect(i+1,0,true);
							if (t.isEditing()) {
								t.changeSelection(i, 0,true, false);
							} 
							xrow=i+par.getDataStart();
							t.sb.setValue(xrow);
						}
						
					} else {
						essdeb.trace(1,"survey: edrow %d, sindex %d\n",edrow,sindex);
						essdeb.trace(1,"survey: selectedrow %d\n",t.getSelectedRow());
						if ((frm.mpan.par.masknum & 0x40000000)!=0) {
							edrow=t.getSelectedRow();
							essdeb.trace(2,"edrow for survey: "+edrow);
						}
						t.setFocusedCell(edrow, locscol, false);
						t.scrollRectToVisible(frec);				
					}
				} else {
					t.setFocusedCell(edrow, locscol, false);
				}
				t.setNewToolTipText();
			}
			t.updatePageElems(true);
			if (!t.isEditing()) {
				t.requestFocus();
			}
			break;
		case 10008:
			essdeb.traceln(3, "setFocusInternal essconst.T_RADIO");
			tf.requestFocusInWindow();
			break;
		case 10015:
			essdeb.traceln(3, "setFocusInternal essconst.T_TABPD");
			((essTabbedPanel)tf).reqfocus();
			break;
		default:
			essdeb.traceln(3, "setFocusInternal --> default_case");
			// Datum mit Kalendar
			if (par.ftype == 4 && calpanel != null) {
				calpanel.setField(this);
				if (calpanel.isShowing()) {
					calpanel.setfocusintern();
					break;
				}
			}
			boolean rfiw = tf.requestFocusInWindow();
			essdeb.traceln(3, "setFocusInternal rfiw=" + rfiw + " tf.hasFocus="
					+ tf.hasFocus() + " focusOwner="
					+ essdeb.clname(frm.getFocusOwner()));
			essdeb.traceln(4, "setFocusInternal focus: " + frm.getFocusedComponent(frm));
			essdeb.traceln(3, "setFocusInternal ____par.nofocus=" + par.nofocus);

			if (tf instanceof JTextField) {
				JTextField jtf = (JTextField) tf;
				Document doc = jtf.getDocument();
				int len;
				if (doc != null) {
					len = doc.getLength();
				} else {
					len = jtf.getText().length();
				}
				essdeb.traceln(3, "setFocusInternal ____getText["+ jtf.getText()+ "]");
				if (jtf.isEditable()) {
					// With nofocus set, the caret goes to the end of the text without a selection,
					// and the flag is consumed. Otherwise, only a caret outside 0..len is
					// corrected.
					if (par.nofocus) {
						essdeb.traceln(3, "setFocusInternal ____tf.selectAll");
						if (tf instanceof essTextField) {
							((essTextField)jtf).Select(len, 0);
						} else {
							jtf.select(len, 0);
						}
						par.nofocus=false;
					} else {						
						int pos=jtf.getCaretPosition();
						essdeb.traceln(3, "setFocusInternal ____1_tf.getCaretPos="+ pos);
						if (pos>len || pos<0){
							jtf.setCaretPosition(len);
							essdeb.traceln(3, "setFocusInternal ____2_tf.getCaretPos="+ jtf.getCaretPosition());
						}
					}
				} else {
					// Read-only fields show the start of their text.
					if (len > 0)
						jtf.setCaretPosition(0);
				
				}
			}
		}
	}

	void setPDListHeigth(Component c) {
		if (c == null) {
			return;
		}
		int lph = 0, lpw = 0, lh = 0, lw = par.tfW, sbwidth = 0, scrollBarWidth = 0;
		Point p = SwingUtilities.convertPoint(tf, 0, par.tfH, frm);
		Insets fins = frm.getInsets();

		lph = frm.getHeight() - fins.bottom;
		lpw = frm.getWidth() - fins.left;
		essdeb.traceln(7, "setPDListHeigth Titel:" + par.title + "; lph=" + lph
				+ ";");
		if (c instanceof essPDList) {
			essPDList pdl = (essPDList) c;
			pdl.getVerticalScrollBar();
			// Falls back to 16 pixels when the look and feel gives no scroll bar width.
			scrollBarWidth = UIManager.getInt("ScrollBar.width");
			if (scrollBarWidth <= 0) {
				scrollBarWidth = 16;
			}
			int tmpwidth = pdl.list.getPreferredSize().width;
			if (tmpwidth > lw) {
				lw = tmpwidth;
			}
			// For ftype 5 the list height is one row height times 10, plus 2, and a scroll bar is
			// always reserved. Division by zero occurs if the model is empty.
			if (par.ftype == 5) {
				lh = (pdl.list.getPreferredSize().height)
						/ (pdl.list.getModel().getSize()) * 10 + 2;
				sbwidth = scrollBarWidth;
			} else {
				lh = pdl.list.getPreferredSize().height + 2;
			}
			if (pdl.getViewportBorder() != null) {
				Insets ins = pdl.getViewportBorder().getBorderInsets(
						pdl.getViewport());
				lh += ins.top + ins.bottom;
			}
			essdeb.traceln(7, "setPDListHeigth Titel:" + par.title + "; lh=" + lh
					+ "; px=" + p.x + "; py=" + p.y);
			essdeb.traceln(7, "setPDListHeigth pdl.list.PrefSize=" + pdl.list.getPreferredSize());
			// Position erstmal nach oben changieren
			if (p.y + lh > lph) {
				essdeb.traceln(7, "setPDListHeigth PreferredSize 1");
				p.y = p.y - (par.tfH + lh);
				if (p.y < 0) {
					essdeb.traceln(7, "setPDListHeigth PreferredSize " + "(p.y["
									+ p.y + "]<0)");
					p.y = p.y + (par.tfH + lh);
					lh = lph - p.y;
					sbwidth = scrollBarWidth;
				}
			}
			essdeb.traceln(7, "setPDListHeigth sbwidth=" + sbwidth);

			// ScrollBar
			lw += sbwidth;
			// The list is shifted left to stay inside the frame, but never past x=0.
			if (p.x + lw > lpw) {
				p.x = Math.max(0,lpw - lw);
			}
			pdl.setBounds(p.x - fins.left, p.y - fins.top, lw, lh);
			essdeb.traceln(7, "setPDListHeigth pdl.Size=" + pdl.getSize() + ";");
		} else if (c instanceof essCalendar || c instanceof essTextAreaWindow) {
			essTypes.setPDLocation(frm, c, tf, par);
		}
		essdeb.traceln(8, "setPDListHeigth lh=" + lh + "; x=" + p.x + "; y="
				+ p.y);
		essdeb.traceln(8, "setPDListHeigth tfH=" + par.tfH + "; lph=" + lph);
	}

	// reset focus, get rid of lists
	public void cleanall() {
		cleanall(true);
	}

	public void cleanall(boolean setfocus) {
		essdeb.traceln(5, "cleanall __START");

		if (setfocus) {
			if (tf != null) {
				tf.requestFocus();
			}
		}

		Container par = null;
		// Only one helper window is closed per call, in this order: list, calendar, text window.
		// The list is kept for reuse, while the calendar and text window are released.
		if (pdlist != null) {
			pdlist.setVisible(false);
		} else if (calpanel != null) {
			calpanel.setVisible(false);
			calpanel.setField(null);
			essdeb.traceln(3, "cleanall set_calpanel=NULL");
			calpanel = null;
		} else if (taframe != null) {
			taframe.setText("");
			taframe.setField(null);
			taframe.setVisible(false);
			taframe = null;
		}
	}

	public void removePopups() {
		popup = null;
		contmenu = null;
	}

	private void setPopupItems(boolean ispopup, int selmode) {
		essdeb.traceln(7, "setPopupItems __START");
		if (iscell && !iseditor) {
			return;
		}
		JMenuItem mi;
		Row row;
		Vector vecData = null;
		int size = par.getDataSize();
		boolean visibleState = false;
		essdeb.traceln(7, "setPopupItems tabData.size:" + par.getDataSize());
		if (!ispopup) { // Vector
			// erstmal alte Items loeschen, bevor neue hinzukommen
			// Eintrag noch nicht verschwinden lassen,
			// da noch Attribut visibleState gebraucht wird
			if (pdlist != null) {
				essdeb.traceln(7, "setPopupItems (" + (pdlist != null) + ")SET pdlist=NULL "
						+ sprint());
				// The old list's visibility is read before it is dropped, so that the rebuilt list
				// is shown again if it was open.
				visibleState = pdlist.isShowing();
				pdlist.setVisible(false);
				pdlist.field = null;
				pdlist = null;
			}
		}
		if (size > 0) {
			if (ispopup) {
				popup = new JPopupMenu();
			} else {
				vecData = new Vector(size);
			}
			for (int i = 0; i < size; i++) {
				row = (Row) par.tabData.get(i);
				String text = ((Cell) (Cell) row.get(0)).text;
				if (ispopup) {
					// Row number 0 marks a separator, not a selectable entry. The action command
					// carries the row number.
					if (row.rowNummer != 0) {
						mi = popup.add(text);
						mi.setFont(par.font);
						mi.setActionCommand(String.valueOf(row.rowNummer));
						mi.addActionListener(new tgbmiActionListener(this));
					} else {
						popup.addSeparator();
					}
				} else {
					vecData.add(row);
				}
			}
			if (vecData != null) {
				essdeb.traceln(7, "setPopupItems pdlist_NEW: " + sprint());
				pdlist = new essPDList(this, selmode);
				pdlist.list.setListData(vecData);
				if (visibleState && !iseditor) {
					showPD(0);
				}
				essdeb.traceln(7, "setPopupItems par:" + par.shortString());
				essdeb.traceln(7, "setPopupItems vecData=" + vecData);
			}
		}
	}

	private void setTimeItems() {
		if (frm.timeitems == null)
			frm.timeitems = essTypes.getTimeItemsList(frm.mpan.par.mtimemod, 
					frm.mpan.par.mtimestep);
		// The time list is built once per frame and then shared. An existing pdlist is reused.
		if (pdlist == null)
			pdlist = new essPDList(this, ListSelectionModel.SINGLE_SELECTION);
		pdlist.list.setListData(frm.timeitems);
		pdlist.list.setVisibleRowCount(10);
		essdeb.traceln(8, "setTimeItems frm.timeitems.size=" + frm.timeitems.size() + ";");
	}

	private void setMenuItems(JMenu m) {
		essdeb.traceln(8, "setMenuItems __START");
		Row row;
		int size = par.getDataSize();
		boolean enabled=true;
		// ftype 64 takes its menu from the menu bar instead of the given one, and it is disabled
		// unless faccess bit 2 is set. Its items are then shown but do nothing.
		if (par.ftype == 64) {
			m=frm.menubar.openProgMenu(size,par);
			if ((par.faccess & 2) == 0) {
				enabled=false;
			}
		} else {
			m.removeAll();
		}
		essdeb.traceln(3, "setMenuItems enabled="+enabled);

		if (size > 0) {			
			Font f = frm.menubar.getFont();
			ActionListener mial = new tgbmiActionListener(this);
			for (int i = 0; i < size; i++) {
				row = (Row) par.tabData.get(i);
				if (row.rowNummer != 0) {
					String tmptext = ((Cell)row.get(0)).text;
					JMenuItem mi = m.add(tmptext);
					mi.setFont(f);	
					if (row.rowImage != null) {
						// The icon is loaded into the hash first, then taken from it.
						essTypes.getIconFromHash(frm, row.rowImage, null, false);
						ImageIcon ico = essTypes.iconFromHash(frm, row.rowImage,frm,true, true);

						mi.setIcon(ico);
					}
					if (enabled) {
						mi.setActionCommand(String.valueOf(row.rowNummer));
						mi.addActionListener(mial);
					} else {
						mi.setEnabled(false);
					}
					if (par.ftype != 10) {
					}
				} else {
					m.addSeparator();
				}
			}
			m.addKeyListener(new mppKeyListener(frm));
		} 

	// Every openProgMenu for ftype 64 is paired with this close, even when there are no rows.
	if (par.ftype==64) {
		frm.menubar.closeProgMenu(size);
	}
		if (par.ftype == 10 && frm.ListPanel != null) {
			frm.ListPanel.list.setlistdata(par.tabData);
		}
	}
	
}
