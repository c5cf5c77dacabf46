package cydadex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * Layered panel for one field described by par. It holds an optional title label (lb), the field
 * component (tf, or tar inside a scroll pane) and optional buttons, and update() rebuilds or
 * resyncs them from par.stateFlag.
 */
public final class essField extends JLayeredPane {
	int lala = 0;
	IFPoolDown ifpd;
	boolean datanew = true;
	DropTarget drop = null;
	pastelistener paste = null;
	essLabel lb;
	JLabel startLb;
	JComponent tar;
	essFieldButton nextbutton;
	essScrollBar sb;
	essFrame frm;
	public localTFActionListener acList;
	public essPanelFocusListener focList;
	rbKeyListener rbKeyList;
	public JComponent tf;
	public essFPar par;
	essFieldButton erbt;
	Border fdefborder = null;
	boolean iscell = false;
	boolean iseditor = false;
	MouseListener tfml;
	MouseListener tarml;
	KeyListener tfkl;
	KeyListener tarkl;
	essProcController exteditor;

	/** Repaints the title label when the caret of a WWW field moves. */
	final class wwwCaretList implements CaretListener {
		/**
		 * WWW fields repaint their title label whenever the caret moves, so the label can follow
		 * the current text.
		 */
		public void caretUpdate(CaretEvent e) {
			if ( isWWWField() && e.getSource() != null && e.getSource() instanceof JTextComponent ) {
				JTextComponent tc = (JTextComponent)e.getSource();
				if ( lb == null ) return;
				lb.repaint();
			}
		}
	}

	/**
	 * Brings the Swing components in line with par. Bits set in par.stateFlag decide how much is
	 * rebuilt. At the end stateFlag is cleared, except that bit 0x4000000 survives, so callers
	 * must set the flags again before the next call.
	 */
	public void update() {
		JComponent compon = null;
		if (par.isdroparea != 0) {
			if (drop==null) drop = new DropTarget(this,new essj6dnd(frm));
			if (paste==null) {
				paste = new pastelistener((JTable)tar,frm);
				essdeb.traceln(3,"add pastelistener");
			}
		}
		essdeb.traceln(2,"update start: "+par.fieldname);
		fieldparcmp();
		// Bit 0x80 of isact asks for focus. It is cleared only when the request is actually
		// honored (faccess >= 2 and not a table cell), so otherwise it stays pending for the next
		// update.
		if ( (par.isact & 0x80) != 0 ) {
			essdeb.traceln(4,"update _______FocusField_FOUNDS: "+par.shortString());
			essdeb.trace(2,"isact <%s> %d\n",par.fieldname,par.isact);
			if ( par.faccess>=2 ) {
				essdeb.traceln(4,"update ______SET_FocusField");
				if ( !iscell ) {
					if ( par.place.elemId==1 ) {
						// Focus is not moved while an edit-check event is in progress on the
						// frame.
						if (frm.isCheckEditEventInvoked == 0) frm.setFocObj(this);
					} else {
						par.place.setfocobj(this);
					}
					par.isact &= ~0x80;
				}
			}
		}
		boolean fbt_state = (par.flags & 0x10 ) != 0;
		Rectangle frec = new Rectangle(par.pnX,par.pnY,par.pnW,par.pnH);
		// Geometry is flagged dirty when the panel bounds differ from par. It is also flagged when
		// the next-button's presence no longer matches flag 0x10, because adding or removing that
		// button changes the layout. Submasks do not get the flag from a bounds change alone.
		if ( !frec.equals(this.getBounds()) ) {// overall location
			if ( !par.isSubmask() ) par.stateFlag |= 0x10;
		} else if ( fbt_state != (nextbutton!=null) ) {
			par.stateFlag |= 0x10;
		}
		if ( !frm.editStatus ) {
			if ( getBorder() != null ) {
				this.setBorder(essTypes.emptyborder);
			}
		} else {
			if ( par.fieldypos>=0 && par.ttype != 10011 && par.ttype != 10015 ) {
				this.setBorder(essTypes.blborder);
			}
		}
		if ( par.ttype == 10001 && tf != null) {
			// A text field whose access calls for password mode (or the reverse) cannot be
			// converted in place. It is removed and tf set to null, and setting almost every
			// stateFlag bit makes the creation switch below build the right class.
			if ( (par.faccess < 4) && ((par.faccess & 2) != 0) && !(tf instanceof JPasswordField) ) {
				essdeb.traceln(8,"update RESET_TextField\n");
				this.remove(tf);
				tf = null;
				par.stateFlag |= 0x7ffffffe;
			} else if ( (par.faccess>4) && (tf instanceof JPasswordField) ) {
				essdeb.traceln(8,"update RESET_PasswordField\n");
				this.remove(tf);
				tf = null;
				par.stateFlag |= 0x7ffffffe;
			}
		}
		String tartext = null;
		// While this field owns the mask focus and no post-edit run is pending, the editor text is
		// not compared with par.contents. Text being typed therefore does not set bit 2.
		if ( frm.getMaskFO() == this && !frm.runafteredit ) {
			essdeb.traceln(3,"update CURRENT_FOCUS not equals contents");
		} else {
			if ( tar instanceof JTextComponent ) {
				tartext = (tar instanceof essTextPane)?((essTextPane)tar).gettext():((essTextArea)tar).getText();
			} else {
				if ( tf instanceof JTextField ) tartext = ((JTextField)tf).getText();
			}
			if ( tartext != null && !(tartext.equals(par.contents) ) ) {
				par.stateFlag |= 2;
				essdeb.traceln(3,"update tartext.equals(contents)=>FALSE");
			}
		}
		if ( par.isSubmask() ) {
			if ( (!frm.isTermVisible() && (par.tabtype & 0x40) != 0) ||
			     (!frm.isDiagVisible() && (par.tabtype & 0x80) != 0) ) {
				essdeb.traceln(3,"update extra T_SUBMASK_OK");
				par.stateFlag |= 2;
				datanew = true;
			}
		}
		// Any stateFlag bit other than 1 triggers work. If bit 2 (contents differ) is the only one
		// set, the structural block below is skipped and only the button, accelerator and
		// updateField() steps run.
		if ( (par.stateFlag & ~1) != 0) {
			// Bits other than 2, such as 0x10 (geometry) or the 0x7ffffffe mask from a
			// text/password swap, force the layout and component creation steps.
			if ( (par.stateFlag & ~2) != 0) {
				Dimension paneldimens;
				if( (par.stateFlag & 0x10 ) != 0 ) {
					paneldimens = new Dimension(par.pnW,par.pnH);
					// Fields with negative fieldypos are not laid out on the panel, except action
					// pulldowns (10003). They only get small size limits.
					if ( par.fieldypos < 0 && par.ttype != 10003 ) {
						this.setMinimumSize(new Dimension(1,1));
						this.setMaximumSize(new Dimension(30,20));
					} else {
						this.setBounds(par.pnX,par.pnY,par.pnW,par.pnH);// overall location
						this.setMinimumSize(paneldimens);
						this.setMaximumSize(paneldimens);
						this.setPreferredSize(paneldimens);
					}
					essdeb.traceln(7,"update par.font.Metrics: "+frm.getFontMetrics(par.font));
					essdeb.traceln(7,"update par.font: "+par.font);
				}
				if ( !iscell && par.have_title ) {
					if ( par.lbW <= 0 && par.lbH <= 0) {
						if ( lb != null && par.fieldypos >=0 ) {
							this.remove(lb);
							lb = null;
						}
					} else if ( lb == null ) {
						essdeb.traceln(7,"update 2 TFLabel-NEW");
						lb = new essLabel(this,true);
						if ( par.fieldypos >=0 ) this.add(lb);
					}
				}
				// A field panel needs a positive field width and height. Otherwise any existing
				// field component is destroyed and only the label remains.
				if ( (par.fieldypos >=0 ) && (par.tfW <= 0 || par.tfH <= 0) ) {
					destructTF();// field panel without a field
				} else if ( tf == null ) {
					boolean setFocList = true;
					boolean setEmptyBorder = false;
					switch(par.ttype) {
						case 10001:
							essdeb.traceln(7," update_______________ TextField NEW");
							if ( par.faccess == 2 ) {
								tf = new JPasswordField(par.feditlen);
								((JTextComponent)tf).setDocument(new essDocument(this,(JTextComponent)tf));
								tf.setBorder(essTypes.defborder);
							} else {
								tf = new essTextField(this,par.feditlen);
								((essTextField)tf).initCarets();
							}
							// In the non-WWW branch this adapter is replaced before it is attached
							// at the end, so it only takes effect for WWW fields.
							tfml = new MouseAdapter() {
								public void mouseClicked(MouseEvent e) {
									essdeb.traceln(8," update________mouseClicked ___DEF");
									int mods= e.getModifiers();
									setFocusIntern();
									if ( par.nofocus && ((JTextField) tf).isEditable() ){
										if ( tf instanceof essTextField ){
											((essTextField) tf).selectAll();
										} else {
											((JTextField) tf).selectAll();
										}
										par.nofocus = false;
									}
									if ( (mods & MouseEvent.BUTTON3_MASK) != 0 ) {
										essdeb.traceln(5," t_text.MouseAdapter 1_Cklick+BUTTON3");
										showPopupMenu(e);
									} else if ( (par.ftype == 47 ) &&
									            ((mods & MouseEvent.BUTTON1_MASK) != 0) ) {
										essdeb.traceln(8," t_text.MouseAdapter __OS_HEX 1Cklick+BUTTON1 showColorChooser");
										showColorChooser();
									}
								}
							};
							if ( !iscell && isWWWField() ) {
								((JTextField)tf).addCaretListener(new wwwCaretList());
							} else {
								essdeb.traceln(8," update_______________mit_pdlist___ ");
								if ( par.ftype == 47 || par.ftype == 59 || par.ftype == 4 || par.ftype == 5 ) {
									essdeb.traceln(8," update__OS_HEX_____________________");
									tfml = new MouseAdapter() {
										essMouseEventHandler meh = new essMouseEventHandler(frm);
										public void mouseClicked(MouseEvent e) {
											essdeb.traceln(8," update mouseClicked OS_HEX");
											int mods= e.getModifiers();
											setFocusIntern();
											int clcount=meh.getclickcount(e);
											if ( par != null && clcount == 1 ) {
												if ((mods & MouseEvent.BUTTON1_MASK) != 0){
													if ( par.ftype == 59 ) {
														if ( tf != null ) {
															startClip(((JTextComponent)tf).getText());
														} else {
															startClip(par.contents);
														}
													} else if ( par.ftype == 4 ) {
														showPD();
													} else if ( par.ftype == 5 ) {
														showPD(2);
													} else if ( par.ftype == 47 ) {
														essdeb.traceln(8," update mouseClicked OS_HEX 1Click+BUTTON3 showColorChooser");
														showColorChooser();
													}
												}
											}
										}
									};
									startLb = new essJLabel(frm, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
									if ( par.ftype == 59 ) {// start/stop button
										startLb.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
										startLb.setOpaque(true);
										startLb.setIcon(new StartStopIcon(frm));
									}
									// The click handler is attached to the side label only when
									// access bit 2 is set, so read-only fields get a label that
									// ignores clicks.
									if ( (par.faccess & 2) != 0 ) startLb.addMouseListener(tfml);
									this.add(startLb);
									startLb.setBounds(par.btX, par.btY, par.btW, par.btH);
									essdeb.traceln(3, "name: " + par.fieldname);
									if ( par.ftype == 4 || par.ftype == 5 ) {
										datetimeimage(par,startLb);
									}
								}
								// This is the listener finally attached to tf for non-WWW text
								// fields. The adapter above is used only through startLb.
								tfml = new mpdMouseListener();
							}
							tfkl = new mpdKeyListener();
							break;
						case 10002:
							essdeb.traceln(7," update_____________ TextArea NEW");
							int hsbpol = iscell?ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER:ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
							int vsbpol = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
							if ( par.ftype == 58 ) {
								tar = new essTextArea(this);
								((essTextArea)tar).setTabSize(4);
								tarml = new MouseAdapter() {
									essMouseEventHandler meh = new essMouseEventHandler(frm);
									public void mouseClicked(MouseEvent e) {
										int mods= e.getModifiers();
										int ccc=meh.getclickcount(e);
										if ( ccc == 2 && ((mods & MouseEvent.BUTTON1_MASK) != 0) ) {
											essdeb.traceln(5," update OS_EDITOR mouseClicked showEditor");
											if ( exteditor == null ) frm.showEditor(essField.this);
										}
									}
								};
								((JComponent)tar).addMouseListener(tarml);
							} else if ( par.ftype == 15 || par.ftype == 16 ) {
								tar = new essTextPane(frm, this, par.refnum == 0);
								if ( par.refnum != 0 ) ((essTextPane)tar).initTextArea();
							} else {
								tar = new essMultilineText(frm, this);
								vsbpol = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
								hsbpol = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
								if ( !iscell && isWWWField() ) {
									((essMultilineText)tar).addCaretListener(new wwwCaretList());
								}
							}
							tar.addFocusListener(focList);
							tar.addKeyListener(frm.stKeyListener);
							tf = new JScrollPane(tar,vsbpol,hsbpol);
							if ( par.ftype != 58 ) {
								tf.setBorder(essTypes.defborder);
								if ( iscell ) {
									tarkl = new mpdKeyListener();
									tar.addKeyListener(tarkl);
									tarml = new mpdMouseListener();
									tar.addMouseListener(tarml);
								}
							}
							break;
						case 10003:
							essdeb.traceln(7," update_____________ ActionPulldown NEW");
							if ( par.fieldypos >= 0 ) {
								tf = new essJLabel(frm);
								tfml = new apdMouseListener(this);
							} else {
								tf = new JMenu(par.title);
								tfml = new MouseAdapter() {
									public void mousePressed(MouseEvent e){
										if ( ((JMenu)tf).isPopupMenuVisible() ) {
											((JMenu)tf).requestFocus();
										}
									}
								};
							}
							compon=tf;
							break;
						case 10004:
							tf = new essTextField(this,par.feditlen);
							((JTextComponent)tf).setEditable(false);
							((JTextComponent)tf).setSelectionColor(null);
							// falls through
						case 10012:
							// tf is already set when control falls through from 10004, so the
							// label is created only for 10012.
							if ( tf== null) {
								tf = new essLabel(this,false);
								setFocList = false;
							}
							tf.setBorder(essTypes.pdborder);
							tfml = new mpdMouseListener();
							tfkl = new mpdKeyListener();
							compon = tf;
							break;
						case 10005:
							essdeb.traceln(4," update_____________ essconst.T_BUTTON NEW");
							tf = new essButton(this);
							((essButton)tf).addActionListener(acList);
							compon=tf;
							break;
						case 10006:
						case 10014:
							essdeb.traceln(5," update ______t_submask");
							subPanel supan = new subPanel();
							footerTable ft = new footerTable();
							essdeb.traceln(5," update ______t_submask footerTable inited");
							footerScrollPane fsp = new footerScrollPane();
							essdeb.traceln(5," update ______t_submask footerScrollPane inited");
							supan.add(fsp);
							fsp.initFooterScrollPane(frm, ft);
							essdeb.traceln(5," update ______t_submask footerScrollPane added");
							sb = new essScrollBar();
							supan.add(sb);
							essdeb.traceln(5," update ______t_submask essScrollBar inited and added");
							tar = new essTable();
							essdeb.traceln(5," update ______t_submask essTable inited");
							((essTable)tar).initEssTable(this,sb);
							essdeb.traceln(5," update ______t_submask essTable initEssTable");
							tf = new essScrollPane();
							((essScrollPane)tf).initEssScrollPane(this,(essTable)tar,sb,fsp,supan);
							essdeb.traceln(5," update ______t_submask essScrollPane inited");
							// The scrollbar maximum is the data count plus one. For example, 20
							// rows gives a maximum of 21, and the sync block below relies on this
							// relation.
							sb.initEssScrollBar(this,(essTable)tar,par.getDataCount()+1);
							ft.initFooterTable((essTable)tar);
							tfml = new tabMouseListener(this);
							// Submasks add the holder panel instead of tf. This is why
							// essScrollPane is excluded from the add below.
							this.add(supan);
							setFocList = false;
							essdeb.traceln(5," update ______t_submask __end");
							break;
						case 10007:
							essdeb.traceln(7," update_NICHT IMPLEM: ftype: "+par.ftype);
							break;
						case 10008:
							tf = new tgbtPanel(this);
							rbKeyList = new rbKeyListener(this);
							break;
						case 10009:
							essdeb.traceln(7," update_____________ CheckBox: "+par);
							if ( par.ftype == 22 ) {
								tf = new essTreeStateCheckBox(this);
							} else if ( par.getDataSize() > 0 ) {
								tf = new tgbtPanel(this);
							} else {
								tf = new essCheckBox();
								((essCheckBox)tf).initEssCheckBox(this,null,true);
							}
							tf.setOpaque(false);
							break;
						case 10010:
							if ( par.fieldypos >= 0 || !par.fieldname.equals("ZEIT") ) {
								tf = new essLabel(this,false);
							} else {
								JTextField x = new JTextField();
								x.setEditable(false);
								x.setFocusable(false);
								x.setOpaque(false);
								x.setBorder(null);
								tf = x;
							}
							setFocList = false;
							break;
						case 10011:
							essdeb.traceln(7," update_____________ ErrorField NEW");
							tf = new essTextField(this);
							((essTextField)tf).initCarets();
							((essTextField)tf).setEditable(false);
							erbt=new essFieldButton(this);
							this.add(erbt);
							setFocList = true;
							setEmptyBorder = true;
							break;
						case 10013:
							tf = new essJLabel(frm);
							((JLabel)tf).setHorizontalAlignment(JLabel.CENTER);
							tf.setFocusable(true);
							break;
						case 10015:
							essdeb.traceln(4,"update t_tabpd__________________NEW");
							tf = new essTabbedPanel(this);
							break;
						case 10017:
							essdeb.traceln(3," update essconst.T_IFPD");
							tf = new essLabel(this,false);
							tf.setBorder(essTypes.pdborder);
							tf.setBackground(new Color(par.bgcolor));
							tf.setForeground(new Color(par.fgcolor));
							((essLabel)tf).setText(par.contents);
							setFocList = false;
							tfml = new MouseAdapter() {
								essField focom = null;
								public void mousePressed(MouseEvent e){
									essdeb.traceln(3,"mousePressed essconst.T_IFPD");
									if ( ifpd != null ) {
										focom = ifpd.handleEvent(e);
									} else {
										focom = null;
									}
									e.consume();
								}
								public void mouseReleased(MouseEvent e){
									essdeb.traceln(3,"mouseReleased essconst.T_IFPD");
									e.consume();
								}
								public void mouseClicked(MouseEvent e) {
									essdeb.traceln(3,"mouseClicked essconst.T_IFPD");
									e.consume();
									// focom is reset at the end of this handler, so the Runnable
									// needs its own final copy. invokeLater moves focus only after
									// the current mouse event has been fully processed.
									final essField fc = focom;
									if ( focom != null ) {
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												essdeb.traceln(3,"IFPoolDown Runnable SETFOCUSINTERN");
												fc.setFocusIntern();
											}
										});
									}
									focom = null;
								}
							};
							tfkl = new KeyAdapter() {
								public void keyPressed(KeyEvent e){
									if ( ifpd != null ) {
										ifpd.handleEvent(e);
									}
								}
							};
							tf.setToolTipText(par.tooltip);
							compon=tf;
							break;
						case 10018:
							tf=new essSlider(this);
							break;
						default:
							essdeb.traceln(7," update__DEFAULT: ftype: "+par.ftype);
							break;
					}
					if ( tf != null ) {
						if ( setEmptyBorder ) tf.setBorder(BorderFactory.createEmptyBorder());
						// Table cells get key and mouse listeners only when they act as an editor.
						if ( tfkl != null && (!iscell||iseditor) ) tf.addKeyListener(tfkl);
						if ( tfml != null && (!iscell||iseditor) ) tf.addMouseListener(tfml);
						if ( par.fieldypos >= 0 && ! (tf instanceof essScrollPane) ) {
							this.add(tf);
						}
						if ( tf instanceof essBorderOwner ) {
							fdefborder = ((essBorderOwner) tf).getDefBorder();
						} else {
							fdefborder = tf.getBorder();
							essdeb.traceln(3,"update__ fdefborder:"+fdefborder);
						}
						if ( setFocList && !iseditor && !iscell ) {
							essdeb.traceln(3," update__ essconst.T_ERROR add focList tf.hashCode:"+tf.hashCode()+" focList=="+(focList!=null));
							tf.addFocusListener(focList);
						}
						// When the component has no inner text area, tfkl is switched to the
						// frame's key listener. The listener added above stays registered, so both
						// are active.
						if ( tar == null && tfkl!=null){
							tfkl = frm.stKeyListener;
							tf.addKeyListener(frm.stKeyListener);
						}
					}
				}
			}
			if ( fbt_state ) {
				if ( nextbutton == null ) {
					essdeb.traceln(7,"update 4.2 TFButton-NEW");
					nextbutton=new essFieldButton(this);
					nextbutton.setIcon(new TriangleIcon(this));
					this.add(nextbutton);
				}
			} else {
				destructFBT();
			}
			if ( compon == null) compon = tf;
			if ( compon != null && !iscell && !iseditor ) {
				if ( (par.accells != null) && (par.accells.size() != 0) ) {
					// Accelerators are re-registered only when bit 0x4000 requests it. A null or
					// empty list clears all keyboard actions instead.
					if ( (par.stateFlag & 0x4000) != 0 ) {
						int xxxt = par.accells.size();
						if ( xxxt != 0 ) {
							compon.resetKeyboardActions();
							essAccell acc = null;
							Enumeration en = par.accells.elements();
							while ( en.hasMoreElements() ) {
								acc = (essAccell)en.nextElement();
								compon.registerKeyboardAction(acList, acc.acccelstr, acc.getKeystroke(),
								JComponent.WHEN_IN_FOCUSED_WINDOW);
								// Action 22 also records its keystroke on the frame as bthelpkey.
								if ( par.action == 22 ) {
									frm.bthelpkey = acc.getKeystroke();
									essdeb.traceln(4,"update  ____acccelstr: "+acc.acccelstr);
								}
							}
						}
					}
				} else {
					compon.resetKeyboardActions();
				}
			}
			updateField();
		}
		// Keeps the table scrollbar consistent with the data window from dstart to dend and the
		// visible row count.
		if ( sb != null ) {
			int curmax = sb.getMaximum();
			int dcount = par.getDataCount();
			boolean islastrownotindb = false;
			if( curmax != dcount+1 ) {
				sb.setMaximum(dcount+1);
			}
			int viam = calcSbViAm();
			if ( viam > 0 ) {
				// A sum row takes up one visible line that does not show data, so one fewer data
				// row fits.
				if ( tar != null && ((essTable)tar).hasSumRow() ) viam--;
				sb.setVisibleAmount(viam);
			}
			viam = sb.getVisibleAmount();
			int dstart = par.getDataStart();
			int dend = par.getDataEnd();
			int sbval = sb.getValue();
			// After last action 2 the scroll position is left as the user set it.
			if ( frm.xxlastaction != 2 ){
				if (sbval < dstart) {
					sb.setValue(dstart);
				} else if (sbval > dend-viam+1) {
					if(dstart==1){
						sb.setValue(1);
						setsrow(1);
					} else {
						sb.setValue(dend-viam+1);
					}
				}
			}
			if ( curmax != dcount+1 ) {// row count changed
				int cursr = getsrow();
				// When one row was added in edit mode and the last row carries rowFlags bit 4,
				// that row is treated as not yet stored. In that case the view position is kept
				// rather than reset.
				if ( par.isedit && curmax == dcount ) {
					Row row = par.dataIndToRow(dcount-1);
					if ( row != null && ((row.rowFlags & 4) != 0)) {
						islastrownotindb = true;
					}
				}
				// Without bit 0x4000000 and without such a pending row, a row-count change resets
				// both the view and the selected row to dstart.
				if ( (par.stateFlag & 0x4000000) == 0 && !islastrownotindb) {
					sb.setValue(dstart);
					setsrow(dstart);
				} else {
					if ( dcount <= dend && curmax-sb.getMinimum() != viam) {
						// A row was appended while the view was at the bottom. The view scrolls
						// one row, and the selection follows if it was on the first visible row.
						if ( curmax < dcount+1 && sbval == dcount-viam ) {
							if ( cursr>=sbval ) {
								if ( cursr==sbval ) setsrow(cursr+1);
								sb.setValue(sbval+1);
							}
						} else if ( curmax > dcount+1 &&
						            cursr>dcount) {
							// Rows were removed and the selection lay past the end, so it moves up
							// one row.
							setsrow(cursr-1);
						}
					}
				}
			}
			essdeb.traceln(3,"update SB srow="+getsrow()+" NEW: "+sbinfo());
			// lala is a one-shot scroll position. It is applied once and then reset to 0.
			if ( lala != 0 ){
				sb.setValue(lala);
				lala = 0;
			}
		}
		if ( (par.stateFlag & 0x4000000) != 0 ) {
			// The bitwise AND keeps only bit 0x4000000 and drops every other flag.
			par.stateFlag &= 0x4000000;
		} else {
			par.stateFlag = 0;
		}
		datanew = false;
		if ( tf != null && tf instanceof JButton ) {
			// Buttons with this exact bgcolor value are drawn non-opaque.
			if ( par.bgcolor == 1073741824 ) {
				essdeb.traceln(3,"tessa 1");
				((JButton) tf).setOpaque(false);
			}
		}
		// Flag 0x80000 removes the field component's border entirely.
		if ( tf != null && (par.flags & 0x80000) != 0 ) {
			essdeb.traceln(3,"tessa 2");
			tf.setBorder(null);
		}
		// Bit 0x20 of isact is consumed here. It resets the frame's focus direction to -1.
		if ( (par.isact & 0x20) != 0 ) {
			essdeb.trace(2,"update have javafocus\n");
			frm.focdir = -1;
			par.isact &= ~0x20;
			essdeb.traceln(2,"update focus"+par.place.focusedObj);
		}
		essdeb.trace(2,"update end\n");
	}
}
