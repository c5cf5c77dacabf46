package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

public final class essField extends JLayeredPane {
	int lala = 0;
	essTerminPanel tpn;
	essDiagramPanel dpn;
	essTreePanel trpn;
	boolean datanew = true;
	
	essLabel lb;					// label
	JComponent tar; // textarea
	essScrollBar sb;		// scroll_bar
	essTableCellEditor  cellEditor;
	essFrame frm;
	
	public JComponent tf;
	
	public essFPar par;
	public essPDList pdlist;
	public essCalendar calpanel;
	public ImageIcon imIcon;
	public ImageIcon roImIcon; // rollover icon
	public essTextAreaWindow taframe;	// for textarea in a popup-window
	essFieldButton erbt;
	boolean iscell = false;
	boolean iseditor = false;

	
	public void updateValue(boolean isdefault, boolean hasterm) {
		int sr;
		boolean positiveypos = par.fieldypos >= 0;

		essdeb.traceln(2, "updateValue start");
        if (tf != null) {
		  switch (par.ttype) {
		  case 10001:
			essdeb.traceln(7, "updateValue par: " + par.shortString());
			essdeb.traceln(7, "updateValue __t_text contents=" + par.contents);
			((JTextField)tf).setText((par.contents));
			if (par.ftype == 5) {
				essdeb.traceln(7, "updateValue ____OS_TIME ");
				if (isdefault && pdlist != null){
					pdlist.removeField();
					pdlist = null;
				}
				break;
			} else if (par.ftype == 47) {
				essdeb.traceln(7, "updateValue ____OS_HEX_1 ");
				Color c = essTypes.hexToColor (par.contents);
				essdeb.traceln(7, "updateValue ____OS_HEX_2 color: "+ c);
				updateColorButton(c, c != null);
				break;
			}
			// other text fields continue with the list selection handling
		  case 10004:
			essdeb.traceln(7, "updateValue pdlist: " + (pdlist != null));
			if (isdefault) {
				if (pdlist != null){
					pdlist.removeField();
					pdlist = null;
				}
			} else {
				selectPdcontents();
			}
			break;
		  case 10002:
			essdeb.traceln(7, "updateValue t_tarea contents=" + par.contents);
			if (tar != null) {
				if (tar instanceof essTextPane) {
					essStyledEditorKit ek = ((essTextPane)tar).getEssEditorKit();
					if (ek != null) {
						ek.setDefaultAttr(new Font(par.font.getName(), Font.PLAIN, 10));
						ek.writeFormated = false;
					}
				}
				essdeb.traceln(7, "updateValue t_tarea setText(len="+par.contents.length()+")");
				((JTextComponent)tar).getCaret().setVisible(false);
				((JTextComponent)tar).setText(par.contents);
				((JTextComponent)tar).getCaret().setVisible(true);
			}
			break;
		  case 10003:
		   if (isdefault) {
			   if (positiveypos)
				   setPopupItems(true, 0);
			   else
				   setMenuItems((JMenu)tf);
		   }
		   break;
		  case 10008:
			if (isdefault)
				setToggleButtons();
			else
                selectRadioButton();
			break;
	      case 10012:
            if (isdefault)
                setPopupItems(false, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            else
                selectMselect();
            break;
		  case 10005:
			if (par.fieldxpos < 0 && !((JButton)tf).getText().equals(par.contents))
				((JButton)tf).setText(par.contents);
			if (par.fieldypos > 0 && par.title != null)
				((JButton)tf).setText(par.title);
			break;
		  case 10006:
		  case 10014:
		    if (tar != null){
				sr = 1;
				sr = getsrow();

				if (isdefault || sr < 0) {
					if ((par.stateFlag & 0x100000) != 0) {
						((essTable)tar).setTableData(this);
						if (sb != null) {
							sb.setMinimum(1);
	
							// A scrollbar value of zero or below means it was never positioned; it
							// starts at the selected row's position, or at the data start if that
							// row has no position.
							if (sr <= 0) {	 /* uninitialized scrollbar */
								sr = par.dataRowToPos(par.selectedRow);
								if (sr < 0)
									sr = par.getDataStart();
								sb.setValue(sr);
							}
						}
						datanew = true; // neue Daten
					} else {
						((essTable)tar).resetTableData(this);
						editorBreakCellEditing();
					}
					if (par.selectedRow != null) {
                        // rowNummer is 1-based; for example row 1 becomes table index 0, then it
                        // is clamped into 0 .. getRowCount()-1.
                        sr = par.selectedRow.rowNummer - 1;
                        int x = ((essTable)tar).getRowCount();
                        if(sr < 0)
                            sr = 0;
                        if (sr >= x)
                            sr = x - 1;
                        // This overwrites the clamped index computed just above, so the selection
                        // relies on dataRowToPos returning a position inside the table's row
                        // range.
                        sr = par.dataRowToPos(par.selectedRow);
                        
                        ((essTable)tar).setRowSelectionInterval(sr, sr);
                        
                        lala = sr;
                        setsrow(par.selectedRow.rowNummer);
                    }
				} else {
					// Non-default update with an initialized scrollbar: only the row selection
					// moves, and the break skips the calendar, diagram and tree refresh below.
					sr = par.dataNumToInd(sr);
					((essTable)tar).setRowSelectionInterval(sr, sr);
					break;
				}
		    }
			// tabtype bits pick one view: 0x40 term calendar, 0x80 diagram, 0x20 tree, otherwise
			// the plain table; the first matching bit wins.
			if ((par.tabtype & 0x40) != 0) {
				essdeb.traceln(3, "updateValue TermCalendar datanew="+datanew+", hasterm="+hasterm);
				if (datanew)
					setTermCalendarVisible(true);
				tpn.setField(this);
				tpn.setData(datanew);
			} else if ((par.tabtype & 0x80) != 0) {
				essdeb.traceln(3, "updateValue Diagram datanew="+datanew+", hasterm="+hasterm);
				if (datanew)
					setDiagramVisible(true);
				essdeb.traceln(3, "updateValue Diagram setData");
				dpn.setField(this);
				dpn.setData(datanew);
			} else if ((par.tabtype & 0x20) != 0) {
				essdeb.traceln(3, "updateValue Tree datanew="+datanew+", hasterm="+hasterm);
				if (datanew)
					setTreeVisible(true);
				essdeb.traceln(3, "updateValue Tree setData");
				trpn.tree.setField(this);
				// Tree row height follows the frame zoom, for example fontheight 12 at curscale
				// 150 gives 18.
				trpn.tree.updateTree(par.fontheight * frm.curscale/100);
			} else
				setTableVisible(true);
			break;
		  case 10009:
			essdeb.traceln(7, "updateValue t_chbox contents=" + par.contents);
			if (par.ftype == 22)
				((essTreeStateCheckBox)tf).setState(par);
			else if (par.getDataSize() > 0) {
				if (isdefault)
					setToggleButtons();
				else
                    checkBoxesSelection(2);
			} else {
				String chbc = par.contents;
				((JCheckBox)tf).setSelected(!(chbc.length() == 0 || chbc.equals("0")));
			}
			break;
		  case 10010:
			if (tf instanceof JLabel)
				((JLabel)tf).setText(par.contents);
			else
				((JTextComponent)tf).setText(par.contents);
			break;
		  case 10011:
			((JTextComponent)tf).setText(par.contents);
			break;
		  case 10018:
			// min and max both zero means no range was given, so the slider spans 0 ..
			// Integer.MAX_VALUE.
			if (par.minvalue == 0 && par.maxvalue == 0) {
				((JSlider)tf).setMinimum(0);
				((JSlider)tf).setMaximum(Integer.MAX_VALUE);
			} else {
				((JSlider)tf).setMinimum(par.minvalue);
				((JSlider)tf).setMaximum(par.maxvalue);
			}
			((JSlider)tf).setMajorTickSpacing(par.maxvalue - par.minvalue);
			((JSlider)tf).setMinorTickSpacing(par.step);
			((JSlider)tf).setSnapToTicks(true);
			((JSlider)tf).setPaintLabels(true);
			((JSlider)tf).setPaintTicks(true);
			((JSlider)tf).setInverted(par.orient == 1);
			((JSlider)tf).setValue(essTypes.getInt(par.contents, ((JSlider)tf).getMinimum()));
			break;
		  case 10015:
			((essTabbedPanel)tf).setFont(par.font);
			((essTabbedPanel)tf).setTabs();
			break;
		  }
        }
		essdeb.trace(2, "update end\n");
	}

	void showpixels (int[] pix, int w, int h) {
		int j,k, c;
		System.err.println("start:");
		for(j = 0; j < w; j++) {
			for(k = 0; k < h; k++) {
				// Reads pix column-major (index j*h+k) and prints 1 only for pure opaque red
				// pixels.
				c = pix[j * h + k];
				System.err.print((c == 0xffff0000) ? "1" : "0");
			}
			System.err.println();
		}
		System.err.println();
	}

	/**
	 * Builds the rollover icon: the scaled icon with a frame of rollbw pixels painted in rollcol
	 * on every side.
	 */
	public void rollicon() {   // rollover icon
		int w, h;
		int j;
		int rollbw, defbw, rollcol;
		int[] pixels;
		
		Image img = null;
        ImageIcon scimIcon;
        ImageIcon rolli = null;
		PixelGrabber pg;
		Dimension siz = tf.getSize();

		rollbw = frm.apl.rollbw;
		defbw = frm.apl.defbw;  // breite des randes in pixel
		rollcol = frm.apl.rollcol;
		
		// The icon is scaled to the button size minus the default border on both sides, for
		// example 40x30 with defbw 2 gives 36x26.
		siz.width -= 2*defbw;	/* rand */
		siz.height -= 2*defbw;	
		scimIcon = essTypes.scaleImage(imIcon, siz, par.isproport);
		
		w = siz.width;
		h = siz.height;
		pixels = new int[w * h];
		pg = new PixelGrabber(scimIcon.getImage(), 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
		 	// On interrupt or abort the rollover icon is left unchanged.
		 	return;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return;
		}

		for(j = 0; j < (w*h); j++) {
			// A pixel is on the frame if it lies in the first or last rollbw rows or in the first
			// or last rollbw columns of its row.
			if (j < (rollbw * w) || j >= ((h - rollbw) * w)
			|| j % w < rollbw || j % w >= (w - rollbw))
				  	pixels[j] = rollcol;
		}
		img = createImage(new MemoryImageSource(w, h, pixels, 0, w));
		
		rolli = new ImageIcon (img);
		((JButton)tf).setRolloverIcon(rolli);
	}

	 public void seticon(boolean force) {
		 seticon(force, null);
	 }

	 public void seticon(boolean force, String iname) {
	     Dimension siz;  
	     ImageIcon scimIcon = null;
		 essdeb.traceln(4, "seticon __START(force="+force+", iname["+iname+"]) par.imnam["+par.imnam+"]");
		 
		 boolean ispagebut = par.ttype == 10005 && essTypes.isPageAction(par.action) && (par.faccess & 2) != 0;

	     // Icons are reloaded only when state bit 0x2000 is set or force is given; bit 0x40000000
	     // alone only turns force on for the scaling below.
	     if ((par.stateFlag & 0x2000) == 0 && !force) {
			if ((par.stateFlag & 0x40000000) != 0) {
				essdeb.traceln(4, "seticon essconst.ST_RESIC");
				force = true;
			}
	     } else {
	     	if (par.imnam.length() != 0) {
				// Page buttons also load a rollover image, but only when no specific name was
				// requested or the request names that rollover image.
				if (ispagebut
				&& (iname == null
				|| iname.equals(essTypes.getROImageName(par.imnam))) ) {
				
					roImIcon = essTypes.iconFromHash(
						 frm, 
						 essTypes.getROImageName(par.imnam),
						 this,
						 (par.flags & 0x40000000) == 0 || iscell,
						 force);
					essdeb.traceln(4, "seticon ["+iname+"] roImIcon: " + imIcon);
				} 
				// A named request reloads imIcon only when it matches imnam, so loading a rollover
				// image leaves the main icon alone.
				if (iname == null
				|| iname.equals(par.imnam)) {
				 	imIcon = essTypes.iconFromHash(
					 frm,
					 par.imnam,
					 this,
					 (par.flags & 0x40000000) == 0 || iscell,
					 force);
					 essdeb.traceln(4, "seticon imIcon: " + imIcon);
				}
				 essdeb.traceln(4, "seticon roImIcon: " + imIcon);
	      	} else {
				essdeb.traceln(4, "seticon imIcon is NULL");
    	    	// An empty image name clears the icon, so the button branch below removes any old
    	    	// icon.
    	    	imIcon = null;
			}
		 }

		if (tf instanceof JLabel) {
			((JLabel)tf).setHorizontalAlignment(essTypes.getHorizAlign(par.falign));
	       	((JLabel)tf).setVerticalAlignment(essTypes.getVertAlign(par.falign));
		} else if (tf instanceof JButton){
			((JButton)tf).setHorizontalAlignment(essTypes.getHorizAlign(par.falign));
			essdeb.trace(2, "buttonalignment: 0x%x\n", par.falign);
	       	((JButton)tf).setVerticalAlignment(essTypes.getVertAlign(par.falign));
		}
		 switch (par.ttype) {
	  	 case 10005:
			if (imIcon == null) {
	 	 		if (par.fieldxpos >= 0 && (par.stateFlag & 4) != 0){
			 		((JButton)tf).setText(" "+par.title);
				}
				if (((JButton)tf).getIcon() != null)
			  		((JButton)tf).setIcon(null);
				if (((JButton)tf).getDisabledIcon() != null)
			  		((JButton)tf).setDisabledIcon(null);
			 } else if (force || (par.stateFlag & 0x2010) != 0) {
				// A negative fieldypos marks a menubar button: width follows the icon scaled by
				// curscale percent and height is the menubar height minus 2.
				if (par.fieldypos >= 0) {
					siz = tf.getSize();
					siz.width -= 2 * frm.apl.defbw;
					siz.height -= 2 * frm.apl.defbw;
					scimIcon = essTypes.scaleImage(imIcon, siz, par.isproport);
				 } else {
					siz = new Dimension(
						 imIcon.getIconWidth()*frm.curscale/100,
						 frm.menubar.getHeight() - 2); 
					scimIcon = essTypes.scaleImage(imIcon, siz, par.isproport);
				 }
				 if (scimIcon != null) {
					if (ispagebut) {
						ImageIcon nscimIcon = null;
						if (roImIcon != null) {
							if (par.fieldxpos >= 0) {
								siz = tf.getSize();
								siz.width -= 2 * frm.apl.defbw;
								siz.height -= 2 * frm.apl.defbw;
								nscimIcon = essTypes.scaleImage(roImIcon, siz, par.isproport);
							} else {
								siz = new Dimension(
									roImIcon.getIconWidth()*frm.curscale/100,
									frm.menubar.getHeight() - 2); 
								nscimIcon = essTypes.scaleImage(roImIcon, siz, par.isproport);
							}
						}

						// Without a scaled rollover image the page button uses the normal scaled
						// icon.
						if (nscimIcon == null) {
							nscimIcon = scimIcon;
						}
						}  else if ((par.faccess & 2) == 0) {
								essdeb.traceln(4, "seticon t_button  setDisabledIcon");
  								((JButton)tf).setDisabledIcon(scimIcon);
					}
					((essButton)tf).setIcon(scimIcon);
				}
			 }
			 break;
	  	case 10013:
			essdeb.traceln(4, "seticon t_gif ");
			essdeb.traceln(4, "seticon t_gif par.imnam["+par.imnam+"] icon"+imIcon);
	 		if (force || (par.stateFlag & 0x2000) != 0) {
                scimIcon = essTypes.scaleImage(
						imIcon, 
						tf, 
						(iseditor || iscell || par.isproport)); 
                essdeb.traceln(4, "seticon t_gif imicon"+scimIcon);
	 			((JLabel)tf).setIcon(scimIcon);
	  			((JLabel)tf).setDisabledIcon(scimIcon);
			}

			break;
	 	case 10011:
			if (erbt != null) {
	   			scimIcon = essTypes.scaleImage(imIcon, erbt, true); 
        		if (scimIcon != null)
    	    		erbt.setIcon(scimIcon);
        	}
			break;
		 }
		 // A button with a positive fieldypos and a title always ends up showing the title, even
		 // after an icon was set.
		 if (par.fieldypos > 0 && par.title != null && par.ttype == 10005)
			((JButton)tf).setText(par.title);
	 }

	private void selectPdcontents() {
		String text;

		// Only the first cell of the selected row is used as the list and text value; with no
		// selected row the field is left unchanged.
		if (par.selectedRow != null && par.selectedRow.size() > 0) {
            text = ((Cell)par.selectedRow.get(0)).text;

			if (pdlist != null) {
				pdlist.list.setSelectedValue(text, false);
			}
			((JTextComponent)tf).setText (text);
		}
	}
	
	private void selectMselect() {
		String text;
        int inda[];

        if (pdlist != null) {
            inda = essTypes.getSelectedIndices(par);
            // An empty or null selection clears both the list and the text, so no stale value
            // stays shown.
            if (inda != null && inda.length > 0) {
                pdlist.list.setSelectedIndices(inda);
                par.selection = par.selectionToString(inda);
                essdeb.traceln(8, "selectMselect selection["+par.selection+"]");
                text = (String)pdlist.list.getSelectedValue();
                ((JTextComponent)tf).setText (text);
             } else {
                pdlist.list.clearSelection();
                ((JTextComponent)tf).setText("");
             }
        }
    }
	/***************************** external event interface *****************************/

	/**
	 * processes keyPressed events coming from fields
	 * @param  ke the key event
	 * @return true if processed
	 */
	public  boolean processkeyEvent (KeyEvent ke) {
		essdeb.traceln(3, "processkeyEvent __START");
		// Keys are handled here only in cell-editor mode; otherwise false is returned and the
		// caller processes the key.
		if (iseditor){
			int kc = ke.getKeyCode();
			Object src = ke.getSource();
			essdeb.traceln(3, "processKeyEvent iseditor & cellEditor=OK");
			if (src instanceof essJList && pdlist != null) { // List Cell-editor
				essdeb.traceln(3, "processKeyEvent iseditor src==essJList");
				// process UP and DOWN
				if (kc == KeyEvent.VK_UP
				||  kc == KeyEvent.VK_DOWN
				|| Character.isLetterOrDigit(ke.getKeyChar())) {
					essdeb.traceln(3, "processKeyEvent iseditor src==essJList UP/DOWN");
					if (par != null 
					&& (par.faccess & 2) != 0) { // r/w allowed?
						((essJList)src).processkeyevent(ke);
					} else {
						essdeb.traceln(3, "processKeyEvent iseditor src==essJList UP/DOWN "+"no_WRITE");
					}
				} else {
					pdlist.keyPressed(ke);
				}
				return true;
			} // List Cell-editor
			if (cellEditor != null) {
				essdeb.traceln(3, "processKeyEvent cellEditor!=NULL");
				if (src instanceof essFieldOwner) { // cellEditor
					essdeb.traceln(3, "processKeyEvent src==essFieldOwner cellEditor.keyPressed");
					// The source is switched to the field's component before the cell editor gets
					// the key.
					ke.setSource(tar != null ? tar : tf);
					cellEditor.keyPressed(ke);
	 				if (ke.isConsumed()) { 
						return true;
					}
				} else  if (kc == KeyEvent.VK_ENTER
				&& ke.getModifiers() == 0) { // ENTER
					essdeb.traceln(3, "processKeyEvent ENTER cellEditor.keyPressed");
					if (pdlist != null && pdlist.isVisible()) {
						pdlist.keyPressed(ke);
					} else {
						cellEditor.keyPressed(ke);
					}
					return true;	// ENTER consumed
				} else 
                if ((tf != null && !tf.isEnabled()) 
				|| (tar != null && !tar.isEnabled()) ) {
                    essdeb.traceln(3, "processKeyEvent isEnabled CALL keyPressed");
                    cellEditor.keyPressed(ke);
                    return true;
                }
			}
		}
		essdeb.traceln(3, "processkeyEvent FAILED");
		return false;
	}

	/*
	\param state
	- stellt Tabelle sichtbar
	- deaktiviert das kalendar
	*/
	public void setTableVisible(boolean state) {
		essdeb.traceln(3, "setTableVisible __START("+state+")");
		if (tf != null) {
			tf.setVisible(state);
		}
		
		if (sb != null) {
			sb.setVisible(state);
		}
		// Making one view visible hides the others; hiding calls nothing further, so these methods
		// do not recurse endlessly.
		if (state){
			setDiagramVisible(false);
			setTermCalendarVisible(false);
			setTreeVisible(false);
		}
	}
	
	public void setTermCalendarVisible(boolean mod) { 
		essdeb.traceln(3, "setTermCalendarVisible __START(mod="+mod+" tpn="+(tpn!=null)+")");
		if (tpn != null){
			tpn.setVisible(mod);
			if (mod){
				setDiagramVisible(false);
				setTableVisible(false);
				setTreeVisible(false);
			} else {
				// Hiding the calendar or diagram resets its message count.
				tpn.msgcount = 0;
			}
		}
	}
	
	public void setDiagramVisible(boolean mod) {
		essdeb.traceln(3, "setDiagramVisible __START(mod="+mod+" dpn="+(dpn!=null)+")");
		if (dpn != null){
			dpn.setVisible(mod);
			if (mod){
				setTermCalendarVisible(false);
				setTableVisible(false);
				setTreeVisible(false);
			} else {
				dpn.msgcount = 0;
			}
		}
	}
	
	public void setTreeVisible(boolean mod) {
		essdeb.traceln(3, "setTreeVisible __START(mod="+mod+" dpn="+(trpn!=null)+")");
		if (trpn != null){
			trpn.setVisible(mod);
			if (mod){
				setTermCalendarVisible(false);
				setDiagramVisible(false);
				setTableVisible(false);
			} else {
				trpn.tree.resetall();
			}
		}
	}
	  /*********************************** tf support ************************************/

	@Override
	public void requestFocus() {
		essdeb.trace(1, "requestFocus\n");
		essdeb.called(1);
		setFocusIntern();
	}

	public int getTextRowsCount() {
		// Rounds up: feditlen 25 with 10 columns gives 3 rows. textcolumns must not be zero.
		int textrows = par.feditlen / par.textcolumns;   
		if (par.textcolumns * textrows != par.feditlen)
	  		textrows++;
		return textrows; 
	}

	/*
	check if the field, its popup list, calendar or textarea window, the label or the textarea has focus
	*/
	@Override
	public boolean hasFocus( ) {
		boolean ret = false; 
		if (tar != null && tar.hasFocus()) {
			ret = true;
		}
		// With tf present, the result depends only on tf or its open popups; a focused tar seen
		// before is ignored.
		if (tf != null) {
			ret = true;
			if (!(tf.hasFocus() 
			|| (pdlist != null && pdlist.isShowing())
			|| (calpanel != null && calpanel.isShowing())
			|| (taframe != null && taframe.isShowing())
			)) {
				ret = false;
			}
		}
		if (lb != null && lb.hasFocus()) {
			ret = true;
		}
		return ret;
	}
	
	private void setFieldToolTipText() {
		String ttip = null;
		
		if (par.ttype == 10005) {
			if (tf != null) {
				ttip = par.tooltip;
				// Only the first accelerator key is added to the button tooltip.
				if (par.accells != null && par.accells.size() > 0 && !par.accells.isEmpty()) {
					Enumeration en = par.accells.keys();
					ttip += ", " + (String)en.nextElement();
				}

				if (!ttip.equals(tf.getToolTipText())) 
					tf.setToolTipText(stringToToolTip(ttip));
			}
		} else  if (par.ftype == 45) { // jlabel
			if ((par.stateFlag & 0x400000) != 0 && par.tooltip.length() > 0){
				ttip = stringToToolTip(par.tooltip);
				if (tf != null)
					tf.setToolTipText(ttip);
				if (lb != null){
					lb.setToolTipText(ttip);
				}
			}
	    } else if (par.ttype != 10015) {
	  	  	String curttip = null;

			if (!frm.mpan.noToolTip) {
				ttip = stringToToolTip(par.tooltip);
			}
	  	  	if (lb != null) {
			  	curttip = lb.getToolTipText();
	  	      	// With no new and no current tooltip the method returns early and also skips tf.
	  	      	if (ttip == null && curttip == null){
					return;
	  	    	}
				if (ttip == null || !ttip.equals(curttip)) {
	  	   	    	lb.setToolTipText(ttip);
				}
	 	    }
			// Sliders (10018) keep their own tooltip.
			if (tf != null && (par.ttype != 10018)) {
		    	curttip = tf.getToolTipText();
		    	if (ttip == null && curttip != null
				|| ttip != null && !ttip.equals(curttip)) {
		      		tf.setToolTipText(ttip);
		      		if (tar != null){
						tar.setToolTipText(ttip);
					}
		    	}
	    	}
	  	}
	}	  
}
