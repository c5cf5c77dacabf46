package cydadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.util.Calendar;
import java.awt.Toolkit;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;

/*
 * Ein essField ist eine JLayeredPane, die Label, Eingabekomponente und Hilfskomponenten eines Formularfeldes aufnimmt.
 */
public final class essField extends JLayeredPane implements ImageOwner {

 
  static final int tooltipmax=25; // maximale Länge für Tooltipanzeige

  int selrowscroll=0;
  int submaskposon=0;

  essField iffield	= null;
  IFPoolDown ifpd		= null;
  essTerminPanel tpn;
  essDiagramPanel dpn;
  essTreePanel trpn;
  boolean datanew=true;
  DropTarget drop=null;
  pastelistener paste=null;
  JTextField glassfield=null;
  glasskeyadapter glasskeys=null;
 
  essLabel lb;					// label

  /** A label, used as a calendar symbol, a color-button or a file-browser-button. */
  JLabel startLb = null;
	JComponent tar         = null; // textarea
  essFieldButton nextbutton;

  /** A popup menu shown for pull-down action fields. */
  JPopupMenu popup      = null;
  ButtonGroup bgroup;
	essScrollBar sb;		// scroll_bar
	essTableCellEditor cellEditor;
  public JPopupMenu contmenu;

	/* Frame */
    essFrame frm          = null;
  public localTFActionListener acList;
  public essPanelFocusListener focList;
  rbKeyListener rbKeyList;

  /** A text-field for a date, a color, ot text-area */
  public JComponent tf  = null;				// text visual component
	public essFPar par    = null;

  /** A popup window, used if a selectable list has to be presented.*/
  public essPDList pdlist = null;

  /** A popup window, used if a calendar has to be presented.    */
  public essCalendar calpanel = null;
  public ImageIcon imIcon;
  public ImageIcon roImIcon; // rollover icon
	public essTextAreaWindow taframe = null;	// for textarea in a popup-window
	essFieldButton erbt;     
  Border fdefborder=null;

  /** True if this essField is used as a table cell */
  boolean iscell=false;			// use as cell
	boolean iseditor=false;		// target field for cell
  boolean tolaunch=false;
  boolean auinterrupted=false;
  MouseListener tfml;
  MouseListener tarml;
  KeyListener tfkl;
  KeyListener tarkl;
  essProcController exteditor;
  public long fid=0;
  
  void printtabledata(essTable tab) {
    ArrayList data=((essTableModel) tab.getModel()).tableData;
    
    for(int k=0; k<data.size(); k++) {
      Row r=(Row) data.get(k);
      System.err.println(k+": "+r.toString());
    }
  }

  void printtablerow(essTable tab) { // aktuelle row
    essdeb.trace(1, "printtablerow\n");
    essdeb.called(1);
    int sr=tab.getSelectedRow();
    // With no selected row, the stack trace is printed and nothing else.
    if(sr<0) {Thread.currentThread().dumpStack();return;}
    if(0<=sr && sr<tab.getRowCount()) {
      int ct=tab.getColumnCount();
      System.err.printf("printtablerow: sr %d, ct %d\n", sr, ct);
      for(int i=0; i<ct; i++) {
        Object x=tab.getValueAt(sr, i);
        System.err.println(i+": "+x);
      }
    }
  }

  @Override public void setLocation(Point p) {
    essdeb.traceln(1,"field setLocation: "+p);
    essdeb.called(1);
    super.setLocation(p);
  }

  public essField(essFrame frame) {
    frm=frame;
  }

  
  public essField(essFrame frame, essFPar param, boolean cell, boolean editor) {
    essdeb.traceln(8, "essField _________ KONSTRUKTOR_START : ");
    frm=frame;
    par=param;
    // Gives the parameter object a back reference to this field.
    par.obj=this;
    iscell=cell;
    iseditor=editor;
    this.setName(param.fieldname);

    // A negative y position centres the field with a flow layout, unless ttype is 10003; otherwise
    // children are placed by absolute bounds.
    if(param.fieldypos<0 && param.ttype!=10003) {
      setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0)); // wird mittig angeordnet
    } 
    else 
      setLayout(null);
    setOpaque(false);
    focList=frm.foclist;
    acList=new localTFActionListener();
    
  }

  // Legt über das Textfeld ein kursives Hinweisfeld mit dem Feldtitel, das bei leerem Inhalt sichtbar ist
  void createglassfield() {
    essdeb.traceln(2,"createglassfield: "+par.fieldname);
    // Repeated calls do not add a second hint or more listeners; the first call's hint and
    // listeners stay in place.
    if(glassfield==null) {
      glassfield=new JTextField();
      
      // Layer 2 places the hint above the text field in this layered pane; it must not take focus
      // so that clicks and keys still reach the text field.
      add(glassfield, new Integer(2));
      glassfield.setFocusable(false);
      glassfield.setBorder(tf.getBorder());
      glassfield.setOpaque(true); // hintergrund soll kommen
      Color tlfg=new Color(par.tlcolor);
      Color bg=tf.getBackground();
      // The hint colour is the per-channel mean of the title colour and the field background, e.g.
      // title (0,0,0) over (255,255,255) gives (127,127,127), so the hint looks faded.
      Color acolor=new Color((tlfg.getRed()+bg.getRed())/2,(tlfg.getGreen()+bg.getGreen())/2,(tlfg.getBlue()+bg.getBlue())/2);
      glassfield.setForeground(acolor);
      glassfield.setBackground(bg);
      Font font=glassfield.getFont();
      Font newfont=new Font(font.getName(),Font.ITALIC,font.getSize());
      glassfield.setFont(newfont); // kursiv
      glassfield.setText(par.title);
      
      // The hint copies the text field's bounds once, when it is created, so the text field must
      // already be placed before this call.
      Rectangle bounds=tf.getBounds();
      glassfield.setBounds(bounds);
      glassfield.setVisible(false);
      glassfield.setName(par.fieldname);
      ActionListener glasstimeraction=new ActionListener(){public void actionPerformed(ActionEvent e){glassfield.setVisible(false);}};
      // One-shot timer: a second after the field gains focus, the hint is hidden even if nothing
      // has been typed.
      Timer glasstimer=new Timer(1000,glasstimeraction);
      glasstimer.setRepeats(false);
      glasstimer.setActionCommand(par.fieldname);
      
      // Any key press hides the hint at once, before the typed character appears.
      glasskeys=new glasskeyadapter(essField.this){
        public void keyPressed(KeyEvent e){
          glassfield.setVisible(false);
        }
      };
      tf.addKeyListener(glasskeys);
      glassfield.addMouseListener(new glassmouseadapter(essField.this));
      glassfocusadapter textfocus=new glassfocusadapter(frm,par){
        public void focusLost(FocusEvent e) {
            JTextField f=(JTextField)e.getSource();
            String text=f.getText();
            essdeb.traceln(3,"focusLost on text: "+text);
            // On leaving the field the hint comes back only when the text is null or empty.
            if(text!=null && !text.equals("")) { // text vorhanden
              glassfield.setVisible(false);
            }
            else {
              glassfield.setVisible(true);
            }
            // Stops a pending timer, so that a hint shown again by focus loss is not hidden a
            // moment later.
            glasstimer.stop();
        }
        public void focusGained(FocusEvent e) {
          // On focus the hint is shown regardless of content, and the timer hides it again after a
          // second.
          glassfield.setVisible(true);
          JTextField f=(JTextField)e.getSource();
          String text=f.getText();
          essdeb.traceln(3,"focusgained on text: "+text);
          glasstimer.start();
        }
        
      };
      tf.addFocusListener(textfocus);
      
    }
    // Runs on every call, including repeated ones that skip creation, so the hint's visibility
    // tracks the current text.
    String cont=((JTextField)tf).getText();
    essdeb.trace(2,"createglassfield: cont <%s>\n",(cont!=null?cont:"nix"));
    if(cont!=null && !cont.equals("")) { // text vorhanden
      glassfield.setVisible(false);
    }
    else {
      glassfield.setVisible(true);
    }
    
  }
  
  void datetimeimage(essFPar par,JLabel lb) {
    Image im=null;
    String name="";
    // Bit 2 of faccess selects the writable icon; otherwise the "i_" variant is used. ftype 4
    // means a date image, any other value a time image.
    if((par.faccess & 2)!=0){// writeable
      name=par.ftype==4?"images/dateimg.png":"images/timeimg.png";
    }
    else {
      name=par.ftype==4?"images/i_dateimg.png":"images/i_timeimg.png";
    }
    essdeb.traceln(3,"image: "+name);
    essTypes.getIconFromHash(frm,name,null,false);
    ImageIcon ic=essTypes.iconFromHash(frm,name,frm,true,true);
    if(ic!=null){
      im=ic.getImage();
    }
    if(im!=null) {
      Dimension d=lb.getSize();
      essdeb.traceln(3,"startlbsize: "+d);
      // Scales the icon to 2 pixels inside each edge of the label, so the label must already have
      // its size; with a width or height of 4 or less the result is left to getscaledinstance.
      im=essTypes.getscaledinstance(d.width-4, d.height-4,Image.SCALE_SMOOTH,im);
      ic=null;
      if(im!=null) {
        ic=new ImageIcon(im);
      }
      if(ic!=null){
        // The label then shows only the icon. If no image is found, the label keeps its text and
        // any icon it had.
        lb.setIconTextGap(0); // kein text
        lb.setText("");
        lb.setIcon(ic);
      } 
    }   
  }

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
			if ( (par.faccess == 2) && !(tf instanceof JPasswordField) ) {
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
							// the paste listener made above had no table yet
							if (par.isdroparea != 0) paste = new pastelistener((JTable)tar,frm);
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
							// The view that the tabtype asks for: the frame's calendar or gantt panel
							// moves into this field, a tree-table is the field's own.
							if ( (par.tabtype & 0x40) != 0 ) (tpn = frm.termpanel = frm.termpanel != null ? frm.termpanel : new essTerminPanel(this)).changeAddState(this,true);
							if ( (par.tabtype & 0x80) != 0 ) (dpn = frm.diagpanel = frm.diagpanel != null ? frm.diagpanel : new essDiagramPanel(this)).changeAddState(this,true);
							if ( (par.tabtype & 0x20) != 0 ) (trpn = new essTreePanel(new essFTree(frm),this)).changeAddState(this,true);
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
			// selrowscroll is a one-shot scroll position, the selected row's. It is applied once, only when
			// that row is out of view, and then reset to 0.
			if ( selrowscroll != 0 ){
				if ( selrowscroll < sb.getValue() || selrowscroll >= sb.getValue()+viam ) sb.setValue(selrowscroll);
				selrowscroll = 0;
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

	/**
	 * Applies par to the components that update() built, for the change bits that par.stateFlag
	 * still holds (the ST_ values of essconst; update() clears them afterwards): contents and data,
	 * geometry, fonts, alignment, title, colours, access, border, icon, tooltip and the row menu of
	 * a submask. A new field has every bit set, a table cell renderer (essCellRenderer) too.
	 */
	void updateField() {
		final int st = par.stateFlag;
		// Fields with a negative y position live in the menu bar, which lays out tf and lb itself.
		final boolean onpanel = par.fieldypos >= 0 || iscell;
		essdeb.traceln(4, "updateField __START stateFlag=0x" + Integer.toHexString(st) + " " + sprint());

		// Contents and data first: new rows (header or data new) rebuild lists, toggle buttons and
		// the table, and those rebuilt toggle buttons ask for the layout below. The list, radio
		// and multi-checkbox types then also need their selection step.
		if ((st & (0x2 | 0x10000 | 0x100000 | 0x200000)) != 0) {
			boolean isdefault = (st & (0x100000 | 0x200000)) != 0;
			updateValue(isdefault, frm.isTermVisible());
			if (isdefault && tf != null
			    && (par.ttype == 10004 || par.ttype == 10008 || par.ttype == 10012
			        || (par.ttype == 10009 && par.ftype != 22 && par.getDataSize() > 0)))
				updateValue(false, frm.isTermVisible());
		}

		// Fonts: the field font for the component, the title font for the label. A submask's rows
		// are as high as its font height at the frame's scale.
		if ((st & (0x10 | 0x8000000)) != 0 && par.font != null) {
			if (tf != null && !(tf instanceof JMenu)) tf.setFont(par.font);
			if (tar != null) tar.setFont(par.font);
			if (taframe != null) taframe.setFont(par.font);
			if (tar instanceof essTable) ((essTable) tar).setrowheight(par.fontheight * frm.curscale / 100);
		}
		if ((st & (0x10 | 0x10000000)) != 0 && lb != null && par.tfont != null) lb.setFont(par.tfont);

		// Geometry from par.setPositions: label, component, side button, next button, error
		// button; views of a submask share the component's place.
		if ((st & 0x10) != 0) {
			if (onpanel) {
				if (lb != null) lb.setBounds(par.lbX, par.lbY, par.lbW, par.lbH);
				if (tf != null) tf.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
				if (tpn != null) tpn.setbounds(par.tfX, par.tfY, par.tfW, par.tfH);
				if (dpn != null) dpn.setbounds(par.tfX, par.tfY, par.tfW, par.tfH);
				if (trpn != null) trpn.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
				if (startLb != null) startLb.setBounds(par.btX, par.btY, par.btW, par.btH);
				if (nextbutton != null) nextbutton.setBounds(par.btX, par.btY, par.btW, par.btH);
				if (erbt != null) erbt.setBounds(par.btX, par.btY, par.btW, par.btH);
				if (glassfield != null && tf != null) glassfield.setBounds(tf.getBounds());
			} else {
				if (lb != null && par.lbW > 0 && par.lbH > 0) {
					lb.setPreferredSize(new Dimension(par.lbW, par.lbH));
					lb.setMaximumSize(lb.getPreferredSize());
				}
				if (tf != null && !(tf instanceof JMenu) && par.tfW > 0 && par.tfH > 0) {
					tf.setPreferredSize(new Dimension(par.tfW, par.tfH));
					tf.setMaximumSize(tf.getPreferredSize());
				}
			}
		}
		if ((st & (0x10 | 0x8000000)) != 0 && tf instanceof tgbtPanel) updateToggleButtons();
		// The date and time symbols are scaled to the side label, and show whether it is writable.
		if ((st & (0x10 | 0x40)) != 0 && startLb != null && (par.ftype == 4 || par.ftype == 5))
			datetimeimage(par, startLb);

		// Alignment of the text in the component and in the title.
		if ((st & 0x800000) != 0 && tf instanceof JTextField)
			((JTextField) tf).setHorizontalAlignment(essTypes.getHorizAlign(par.falign));
		if (lb != null) {
			if ((st & 0x1000000) != 0) lb.setHorizontalAlignment(essTypes.getHorizAlign(par.talign));
			if ((st & 0x4) != 0 || !par.title.equals(lb.getText())) lb.setText(par.title);
		}

		// Colours. Bit 0x40000000 of a colour means the look and feel's own colour. The background
		// is bgcolor for a writable field and robgcolor for a read-only one; a text area's colours
		// go to the text component inside the scroll pane. A label field (10010) paints tlbgcolor
		// behind its text, as its constructor decides; it and the title label take tlcolor as
		// foreground through essLabel.getForeground, so they only need repainting.
		if ((st & (0x40 | 0x40000 | 0x80000 | 0x2000000)) != 0) {
			JComponent cc = (tar instanceof JTextComponent) ? tar : tf;
			if (cc != null && !par.isSubmask() && par.ttype != 10010) {
				int bg = ((par.faccess & 2) != 0) ? par.bgcolor : par.robgcolor;
				if ((bg & 0x40000000) == 0) {
					cc.setBackground(new Color(bg));
				} else if (!(cc.getBackground() instanceof javax.swing.plaf.UIResource)) {
					String uid = cc.getUIClassID();
					Color dc = UIManager.getColor(uid.substring(0, uid.length() - 2) + ".background");
					if (dc != null) cc.setBackground(dc);
				}
				cc.setForeground(new Color(par.fgcolor));
			}
			if (par.ttype == 10010 && tf != null) {
				boolean opaque = (par.tlbgcolor & 0x40000000) == 0;
				tf.setOpaque(opaque);
				if (opaque) tf.setBackground(new Color(par.tlbgcolor));
				tf.repaint();
			}
			if (lb != null) lb.repaint();
		}

		// Access: visibility, editable or enabled.
		if ((st & 0x40) != 0 && tf != null) setAccess();

		// Border of the component (error and force marks, border type); setborder itself checks
		// the border bit and edit mode.
		setborder();

		// Icons of buttons, pictures and the error button, loaded when the image changed and
		// scaled to the component's new size.
		if (tf != null) seticon(false);

		// Tooltip of the component and label; a button's tooltip names its first accelerator.
		if ((st & (0x4 | 0x4000 | 0x400000)) != 0) setFieldToolTipText();

		// Row menu of a submask: built again from the new menu items.
		if ((st & 0x80) != 0 && par.isSubmask() && !iscell) {
			if (contmenu != null) contmenu.setVisible(false);
			createPopupMenu();
		}
		repaint();
		essdeb.traceln(4, "updateField __END");
	}

	/**
	 * Number of table rows the submask shows, the visible amount of its scroll bar sb: the height
	 * of the table part (par.tfH) less the column header row, the footer's scroll bar and the
	 * scroll pane's borders, divided by the row height, as essCreator.checkSubmaskSize counts
	 * them. A sum row is not counted here; update() takes one row off for it. 0 without a table.
	 */
	int calcSbViAm() {
		if (!(tar instanceof JTable) || !(tf instanceof JScrollPane)) return 0;
		int rowH = ((JTable) tar).getRowHeight();
		if (rowH <= 0 || par.tfH <= 0) return 0;
		JScrollPane sp = (JScrollPane) tf;
		int h = par.tfH - rowH - UIManager.getInt("ScrollBar.width");
		Border b = sp.getViewportBorder();
		if (b != null) {
			Insets ins = b.getBorderInsets(sp.getViewport());
			h -= ins.top + ins.bottom;
		}
		b = sp.getBorder();
		if (b != null) {
			Insets ins = b.getBorderInsets(sp);
			h -= ins.top + ins.bottom;
		}
		int rows = h > 0 ? h / rowH : 0;
		essdeb.traceln(4, "calcSbViAm tfH=" + par.tfH + " rowH=" + rowH + " rows=" + rows);
		return rows;
	}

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
                        // The selected row's index in tabData is its table row; a row not found
                        // (-1) is clamped into 0 .. getRowCount()-1.
                        sr = par.dataRowToPos(par.selectedRow);
                        int x = ((essTable)tar).getRowCount();
                        if(sr < 0)
                            sr = 0;
                        if (sr >= x)
                            sr = x - 1;
                        
                        ((essTable)tar).setRowSelectionInterval(sr, sr);
                        
                        selrowscroll = par.dataIndToPos(sr);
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
				dpn.updateDefs(par.gdefs);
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
						((JButton)tf).setRolloverIcon(nscimIcon);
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
		// When tar is not focused and tf is present, the result depends on tf or its open
		// popups.
		if (tf != null && !ret) {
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
					// ends at tabData.size() and scanrow holds the last row, so the last row becomes
					// selected. The scroll bar is set to the list index plus getDataStart(), so
					// that it counts in data numbers.
					if (!((frm.mpan.par.masknum & 0x40000000)!=0) && frm.xxlastaction==2) {
						int i=0;
						Row scanrow=null;
						if (xrow>0){
							for (i=0;i<par.tabData.size();i++){
								scanrow=(Row)par.tabData.get(i);									
								if (scanrow.rowNummer==xrow){
									break;
								}
							}
							par.selectedRow=scanrow;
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

	/* radio button */

	private void setToggleButtons(){
		Row row = null;
		JToggleButton tb = null;
		bgroup = new ButtonGroup();
		tf.removeAll();
		int size = par.getDataSize();
		ActionListener al = null;
		standardMouseListener sml = null;
		if(par.ttype == 10008) {
			al = new tgbmiActionListener(this);
			sml = new standardMouseListener(frm);
		}
		for (int i = 0; i < size; i++) {
			row = (Row) par.tabData.get(i);
			if(par.ttype == 10008) {
				tb = new JRadioButton(((Cell)row.get(0)).text);
				((JRadioButton)tb).setModel(new essToggleButtonModel());
				tb.addKeyListener(rbKeyList);
				bgroup.add(tb);
			} else {
				tb = new essCheckBox();
				((essCheckBox)tb).initEssCheckBox(this, ((Cell)row.get(0)).text, false);
			}
			if(!iscell || iseditor) {
				tb.addFocusListener(focList);
				if(al != null) {
					tb.addActionListener(al);
					tb.addMouseListener(sml);
				}
			}
			// check boxes are named by the row number without its selection flag
			tb.setName(Integer.toString(par.ttype == 10009? row.rowNummer & 0xbfffffff: row.rowNummer));
			tb.setFocusPainted(false);
			tf.add(tb);
		
			essdeb.traceln(9, "setToggleButtons __tb.getText=" + tb.getText()
				+ ";");
			essdeb.traceln(9, "setToggleButtons __tb.getName=" + tb.getName()
				+ ";");
			essdeb.traceln(9, "setToggleButtons __tb: " + tb+"\n");

		}
		par.stateFlag |= 0x10;
	}

	private void updateToggleButtons() {
		int xposit = 0;
		Dimension dim = null;
		JToggleButton tb = null;
		int rbheight = par.tfH;
		Component[] children = tf.getComponents();

		for(int i=0; i<children.length; i++) {
			if(children[i] instanceof JToggleButton) {
				tb = (JToggleButton)children[i];
				tb.setFont(par.font);
				if(par.ttype == 10009) {
					((chBoxIcon)tb.getIcon()).setSize(rbheight);
					tb.setBackground(tf.getBackground());
				}
				dim = tb.getPreferredSize();
				tb.setOpaque(false);
				xposit += dim.width;
			}
		}
	}	


	/* set RadioButton */

	private void selectRadioButton(){
		essdeb.traceln(3, "selectRadioButton __START contents["
			+ par.contents + "] selectedRow=" + (par.selectedRow != null ? par.selectedRow.rowNummer: -1));
		String cont = null;
		if(!iscell && !iseditor) {
			if(par.selectedRow != null) {
				cont = ""+par.selectedRow.rowNummer;
			}
		} else {
			cont = par.contents;
		}
		if(cont == null) {
			essdeb.traceln(3, "selectRadioButton BREAK selection is null iscell=" + iscell + " iseditor=" + iseditor
				+ " contents[" + par.contents + "] selectedRow" + (par.selectedRow != null ? par.selectedRow.rowNummer: -1));
			return;
		}
		essdeb.traceln(3, "selectRadioButton cont[" + cont + "]");

		JRadioButton rb = null;
		Enumeration en = bgroup.getElements();
		while(en.hasMoreElements()) {
			rb = (JRadioButton) en.nextElement();
			if(cont.equals(rb.getName())){
				rb.setSelected(true);
				essdeb.traceln(3, "selectRadioButton SET_SELECTION rb: "
					+ rb.getName() + "[" +  rb.getText()
					+ "]");
				break;
			}
		} //#end while
	}

/* check boxes */

	/**
	Return string of selected check boxes separated by the SOH character,
	or set the check boxes from the selection flags of the rows
	@param acttype - get (1) or set flag
	*/ 
	String checkBoxesSelection(int acttype) {
		essdeb.traceln(8, "setCheckBoxesSelection ________START: ");

	String
		ret = null;
	JCheckBox
		cb = null;
	Row
		row = null;
	int	size = 0;

	Component[] children = tf.getComponents();
	size = par.getDataSize();

	for(int j=0; j<children.length; j++) {
		if(!(children[j] instanceof JCheckBox)) continue;

		cb = (JCheckBox)children[j];
		if(acttype == 1) {
			if(((JCheckBox)children[j]).isSelected()) {
				if(ret == null) ret = "";
				else ret = ret + "\u0001";
				ret = ret + children[j].getName();
			}
		} else {
			for(int i=0;i<size;i++){
				row = (Row) par.tabData.get(i);
				if((row.rowNummer & 0xbfffffff) != Integer.parseInt(cb.getName()) )continue;
					// 0x40000000 marks a selected row
					if((row.rowNummer & 0x40000000) != 0){
					cb.setSelected(true);
					essdeb.traceln(8, "setCheckBoxesSelection SET_SELECTION: " + (row.rowNummer & 0xbfffffff));
					break;
				} else cb.setSelected(false);
			}
		}
	}

	return ret != null? ret: "";
}

/* Set borders */

	/**
	Sets object compoment border
	@param cb
	@param font
	*/
	public void resetComponet(Border cb, Font font){
    	boolean newfont = false;
    	setBorder(cb);
    	if(tf != null) {
    		if(!tf.getFont().equals(font)) {
				tf.setFont(font);
    			newfont = true;
    		}
    		Color newc = new Color(par.fgcolor);
    		if(!newc.equals(tf.getForeground())) {
    			tf.setForeground(newc);
    		}
    	}
    	if(tar != null && (newfont || !tar.getFont().equals(font))){
    		tar.setFont(font);
    		newfont = true;
    	}
    	if(taframe != null && newfont){
    		taframe.setFont(font);
    	}
	}
	
	private void setborder() {
		essdeb.traceln(8, "setborder ___START(force="+((par.flags & 4) != 0)+")" + sprint());

	if(par.fieldypos < 0 || par.ttype == 10011 || tf == null) {
		essdeb.traceln(7, "setborder BREAK tf=" + (tf!=null) + " fieldypos="+par.fieldypos);
		return;
	}

	Border colbrd = null;
	Border defbrd = null;
	Border curbrd = null;

	if(!frm.editStatus) {
			if((par.stateFlag & 0x200) == 0) {
				essdeb.traceln(4, "setborder BREAK none essconst.ST_BRD");
				return;
			}
			if((par.isact & 0x40) != 0) {
				essdeb.traceln(3, "setborder isact.OS_JAVAERRF par:" + par.sprint());
				colbrd = essTypes.rdborder;
			} else {
				if((par.flags & 4) != 0) {
			essdeb.traceln(8, "setborder flags.OS_FORCE");
					colbrd = iscell? essTypes.buborder: essTypes.bluelineborder;
				}
				else {
			essdeb.traceln(8, "setborder default");
					colbrd = essTypes.emptyborder;
				}
			}

			if(nextbutton != null || startLb != null || erbt != null) {
				defbrd = essTypes.createBorder(0, par.brdtype, par.brdth, par.brdcolor, par.flags, essTypes.elborder);
				if(nextbutton != null) nextbutton.setBorder(defbrd);
				else if(erbt != null) erbt.setBorder(defbrd);
				else startLb.setBorder(defbrd);
			}
				
			if(iscell) {
				defbrd = (par.ttype == 10004)? essTypes.arrowemptyborder:essTypes.emptyborder;
			}
			else {
				int fbt = 0;
				if(par.ttype == 10015) {
					essdeb.traceln(3, "setborder essconst.T_TABPD");
					fbt = 1;
				}
				defbrd = essTypes.createBorder(fbt, par.brdtype, par.brdth, par.brdcolor, par.flags, fdefborder);
    			if(par.ttype == 10004 || par.ttype == 10012) {
	    			defbrd = BorderFactory.createCompoundBorder(defbrd, essTypes.arrowemptyborder);
    			}
				essdeb.traceln(4, "setborder defbrd: " + defbrd);
			}
	} else {
		if(this == frm.mpan.par.focusedObj)colbrd = essTypes.rdborder;
		else colbrd = essTypes.blborder;
		if(par.ttype == 10004) {
			defbrd = essTypes.arrowemptyborder;
		} else {
			defbrd = essTypes.emptyborder;
		}
		if(par.ttype != 10016)par.frtype = -1;
	}
	essdeb.traceln(8, "setborder colbrd: " + colbrd);
	essdeb.traceln(8, "setborder defbrd: " + defbrd);

	curbrd = BorderFactory.createCompoundBorder(colbrd, defbrd);
	essdeb.traceln(8, "setborder curbrd: " + curbrd);


	tf.setBorder(curbrd);
}

	public void resetBorderColor(){
		essdeb.traceln(9, "resetBorderColor __START");
		if((par.isact & 0x40)  == 0)return;
		if(!iscell){
			par.isact &= ~0x40;
			par.stateFlag |= 0x200;
			setborder();
		}
	}

   // compares the new field parameters with the previous ones and sets the state flags of the changes
   private void fieldparcmp()
   {
      boolean datenew, shownew, knew;
      int i, size, loc;
      essFPar osubfield1;
      essFPar nsubfield;
      Row orow, nrow;
      boolean neu, alt;
      Object col;
      essdeb.traceln(4, "fieldparcmp __START par:" + par.sprint());
      // With no previous parameters the field is new and there is nothing to compare; only the
      // launch flag and the multi-selection string are set up.
      if (par.oldpar == null)
      {
         // Outside edit mode a high-bit state flag turns into -2, which has every bit set except
         // bit 1.
         if (!frm.editStatus && (par.stateFlag & 0x80000000) != 0)
         {
            par.stateFlag = -2;
            essdeb.traceln(8, "fieldparcmp Update_ALL");
         }
         if (par.ftype == 56 && (par.flags & 0x10000000) != 0 && !iscell && !iseditor)
         {
            essdeb.traceln(4, "fieldparcmp OS_PROGRAM set tolaunch without compare");
            tolaunch = true;
         }
         // && binds tighter than ||, so ttype 10012 always rebuilds the selection, and ttype 10009
         // does so only when it has table data.
         if (par.ttype == 10012 || par.ttype == 10009 && par.tabData.size() > 0)
            par.selection = par.selectionToString(essTypes.getSelectedIndices(par));
         return; // new created field
      }
      // With neither component nor label built, nothing exists to update piecewise, so the whole
      // field is marked for rebuild.
      if (tf == null && lb == null)
      {
         essdeb.traceln(4, "fieldparcmp Is_Empty SET_ST_ALL ");
         par.stateFlag = -2;
         par.oldpar.destruct();
         par.oldpar = null;
         return;
      }
      size = 0;
      osubfield1 = par.oldpar;
      nsubfield = par;
      // Only bits 0x18000000 carry over from earlier; every other change bit is recomputed below.
      nsubfield.stateFlag &= 0x18000000;
      nsubfield.focelems = osubfield1.focelems;
      nsubfield.nofocus = osubfield1.nofocus;
      if (osubfield1.faccess != nsubfield.faccess)
      {
         nsubfield.stateFlag |= 0x40;
         // When the old access was below 2, everything is marked changed. A submask keeps the
         // field and clears bits 0x310002 so its data is still compared below; any other field
         // returns here.
         if (osubfield1.faccess < 2)
         {
            nsubfield.stateFlag = -2;
            if (nsubfield.isSubmask())
               nsubfield.stateFlag &= ~0x310002;
            else { nsubfield.oldpar.destruct(); nsubfield.oldpar = null; return;}
         }
      }
      else if (tf instanceof essButton && nsubfield.ttype == 10005)
      {
         essdeb.traceln(9, "fieldparcmp 2.1 WRITE=" + ((nsubfield.faccess & 2) != 0) + ", essButton=" + (tf instanceof essButton)+ ", isEnabled=" + tf.isEnabled());
         // A button's enabled state must match the write bit (faccess & 2); a mismatch counts as
         // an access change even if faccess is unchanged.
         if (((nsubfield.faccess & 2) != 0 && !tf.isEnabled())
          || ((nsubfield.faccess & 2) == 0 && tf.isEnabled()))
            nsubfield.stateFlag |= 0x40;
      }
      if (osubfield1.isedit != nsubfield.isedit)
         nsubfield.stateFlag |= 0x4000000;
      // Bit 0x200 is set on every compare, whatever else changed.
      nsubfield.stateFlag |= 0x200;
      if (osubfield1.isact != nsubfield.isact)
         nsubfield.stateFlag |= 0x220;
      if (osubfield1.tlcolor != nsubfield.tlcolor)
         nsubfield.stateFlag |= 0x2000000;
      if (osubfield1.spos != nsubfield.spos)
         nsubfield.stateFlag |= 0x1000;
      if (osubfield1.titlepos != nsubfield.titlepos)
         nsubfield.stateFlag |= 0x10; // titlepos
      Point p = getLocation();
      // The position also counts as changed when the component was moved away from the stored
      // pnX/pnY, not only when the parameters differ.
      if (osubfield1.fieldxpos != nsubfield.fieldxpos || nsubfield.pnX != p.x)
         nsubfield.stateFlag |= 0x10; // place
      else if (osubfield1.fieldypos != nsubfield.fieldypos || nsubfield.pnY != p.y)
         nsubfield.stateFlag |= 0x10; // place
      if (osubfield1.fvislen != nsubfield.fvislen)
         nsubfield.stateFlag |= 0x10; // length
      if ( osubfield1.fieldheight != nsubfield.fieldheight || osubfield1.hassr != nsubfield.hassr)
         nsubfield.stateFlag |= 0x10; // cnt of table
      if ( osubfield1.ftitlelen != nsubfield.ftitlelen)
         nsubfield.stateFlag |= 0x10; // title length
      essdeb.traceln(9, "fieldparcmp befor compare flags");
      if ( osubfield1.flags != nsubfield.flags)
      {
         nsubfield.stateFlag |= 0x20; // flags
         essdeb.traceln(9, "fieldparcmp (flags) st_flags->CHANGED\n");
      }
      else if (osubfield1.frtype != nsubfield.frtype)
      {
         essdeb.traceln(9, "fieldparcmp (frtype) st_flags->CHANGED\n");
         nsubfield.stateFlag |= 0x220;
      }
      if (osubfield1.bgcolor != nsubfield.bgcolor || osubfield1.robgcolor != nsubfield.robgcolor)
         nsubfield.stateFlag |= 0x80000;
      if (osubfield1.fontheight != nsubfield.fontheight)
         nsubfield.stateFlag |= 0x10; // fontheight
      if (osubfield1.falign != nsubfield.falign)
         nsubfield.stateFlag |= 0x800000; // falign
      if (osubfield1.brdtype != nsubfield.brdtype || osubfield1.brdth != nsubfield.brdth || osubfield1.brdcolor != nsubfield.brdcolor)
         nsubfield.stateFlag |= 0x200; // Border
      if (nsubfield.ttype == 10018)
      {
         if (osubfield1.orient != nsubfield.orient) /* Orientation */
             nsubfield.stateFlag |= 0x800000;
         if (osubfield1.minvalue != nsubfield.minvalue || osubfield1.maxvalue != nsubfield.maxvalue || osubfield1.step != nsubfield.step)
             nsubfield.stateFlag |= 2; // Werte
      }
      // Contents are not compared for list or table types that carry row data, because their rows
      // are compared further down; type 10003 is compared only inside a cell.
      if ((nsubfield.ttype != 10009 && nsubfield.ttype != 10015) || nsubfield.getDataSize() <= 0)
         if (!(nsubfield.ttype == 10003 && !iscell))
            if (!osubfield1.contents.equals(nsubfield.contents))
               nsubfield.stateFlag |= 2;
      if (!osubfield1.audio.equals(nsubfield.audio))
         nsubfield.stateFlag |= 0x20000; /* audio */
      if (!osubfield1.title.equals(nsubfield.title))
         nsubfield.stateFlag |= 4; /* title */
      // Type 10011 always redraws its layout and image, since its fonts are reset below.
      if (nsubfield.ttype == 10011)
         nsubfield.stateFlag |= 0x10 | 0x2000;
      else if (osubfield1.imnam.equals(nsubfield.imnam) &&
          (osubfield1.flags & 0x40000000) == 0)
      {
         if (nsubfield.ttype == 10005 && essTypes.isPageAction(nsubfield.action) && (nsubfield.faccess & 2) != 0
             && osubfield1.action != nsubfield.action)
         {
            essdeb.traceln(8, "fieldparcmp new action par:" + par.sprint());
            nsubfield.stateFlag |= 0x2000;
         }
      }
      else
         nsubfield.stateFlag |= 0x2000;
      if (!essFPar.compareAccells(osubfield1.accells, nsubfield.accells))
         nsubfield.stateFlag |= 0x4000;
      if (!osubfield1.tooltip.equals(nsubfield.tooltip))
         nsubfield.stateFlag |= 0x400000;
      loc = 0;
      if (nsubfield.isSubmask())
      {
         if (osubfield1.textcolumns != nsubfield.textcolumns)
         {
            essdeb.traceln(3, "fieldparcmp NEW textcolumns(" + osubfield1.textcolumns + "/" + nsubfield.textcolumns + ")");
            nsubfield.stateFlag |= 0x4000000; // new textcolumns
            nsubfield.stateFlag |= 2;
         }
         boolean neu0 = nsubfield.menuItems == null || nsubfield.menuItems.size() == 0;
         boolean alt0 = osubfield1.menuItems == null || osubfield1.menuItems.size() == 0;
         essdeb.traceln(4, "fieldparcmp menuItems neu=" + neu0 + ", alt=" + alt0);
         // Null and empty menu lists count as the same; a mismatch in emptiness, length or any
         // item sets 0x80.
         if (neu0 != alt0)
            nsubfield.stateFlag |= 0x80;
         else if (neu0 || alt0) ;
         else
         {
            essdeb.traceln(4, "fieldparcmp menuItems neu.size=" + nsubfield.menuItems.size() + ", alt.size=" + osubfield1.menuItems.size());
            if ((size = nsubfield.menuItems.size()) == osubfield1.menuItems.size())
            {
               for (loc = 0; loc < size; loc++)
                  if (!nsubfield.menuItems.get(loc).equals(osubfield1.menuItems.get(loc)))
                  {
                     essdeb.traceln(4, "fieldparcmp menuItems [" + loc + "] old :" + ((essMenuItem)osubfield1.menuItems.get(loc)).print());
                     essdeb.traceln(4, "fieldparcmp menuItems [" + loc + "] new :" + ((essMenuItem)nsubfield.menuItems.get(loc)).print());
                     nsubfield.stateFlag |= 0x80;
                     break;
                  }
            }
            else
               nsubfield.stateFlag |= 0x80;
         }
      }

      knew = false;
      datenew = false;
      shownew = false;
      if (osubfield1.tabHeader != null && nsubfield.tabHeader != null)
      {
         if (osubfield1.tabHeader.maskNummer != nsubfield.tabHeader.maskNummer)
         {
            knew = true;
         }
         else if (osubfield1.tabHeader.size() == nsubfield.tabHeader.size())
         {
            String dummy = "";
            size = osubfield1.tabHeader.size();
            for (i = 0; i < size; i++)
               if ((col = osubfield1.tabHeader.get(i)) == null || !col.equals(new Object[]{dummy, nsubfield.tabHeader.get(i)}))
               {
                  knew = true;
                  datenew = true;
                  break;
               }
               else if (!knew && col != null && !((essColPar) col).equColPars(nsubfield.tabHeader.get(i)))
                  knew = true;
         }
         else
         {
            knew = true;
         }
      }
      else if (osubfield1.tabHeader != nsubfield.tabHeader)
      {
         knew = true;
      }

      neu = !nsubfield.isdatavalid();
      alt = !osubfield1.isdatavalid();
      // Tree tables always reload their data.
      if (par.isSubmask() && (par.tabtype & 0x20) != 0)
      {
         essdeb.traceln(3, "fieldparcmp T_TREE npar.tabData.size=" + nsubfield.tabData.size());
         datenew = true;
      }
      else if (datenew || (alt && neu)) /* keine Veränderung */
         essdeb.traceln(4, "do nothing");
      else if (alt != neu)
      {
         essdeb.traceln(4, "fieldparcmp alt!=neu");
         datenew = true;
      }
      else if (osubfield1.isSubmask() && nsubfield.rowtomerge)
      {
         // merge the new rows into the old row list by row number
         essdeb.traceln(3, "fieldparcmp ndata.size=" + nsubfield.tabData.size() + ", odata.size=" + osubfield1.tabData.size());
         int bef0 = 0;
         int aft0 = 0;
         for (i = 0; i < nsubfield.tabData.size(); i++)
         {
            nrow = (Row)nsubfield.tabData.get(i);
            for (loc = 0; loc < osubfield1.tabData.size(); loc++)
            {
               orow = (Row)osubfield1.tabData.get(loc);
               if (nrow.rowNummer == orow.rowNummer)
               {
                  orow = (Row)osubfield1.tabData.remove(loc);
                  osubfield1.tabData.add(loc, nrow);
                  if (osubfield1.isedit || !orow.cellsEquals(nrow))
                     datenew = true;
                  break;
               }
               else if (nrow.rowNummer < orow.rowNummer)
               {
                  osubfield1.tabData.add(loc,nrow);
                  bef0 ++;
                  break;
               }
            }
            if(loc == osubfield1.tabData.size())
            {
               osubfield1.tabData.add(nrow);
               aft0++;
            }
         }
         essdeb.traceln(4, "fieldparcmp NEW opar.data.size=" + osubfield1.tabData.size());

         int lastIndex = -1;
         // The larger counter absorbs the smaller one. For example, bef0=3 and aft0=1 become
         // bef0=4, and that many rows are removed. With equal counts neither changes.
         if (bef0 > aft0)
         {
            bef0 += aft0;
         }
         else if (aft0 > bef0)
         {
            aft0 += bef0;
         }
         essdeb.traceln(4, "fieldparcmp bef=" + bef0 +", aft=" + aft0);

         // Rows inserted before the window push it down, so rows are cut from the end. Rows
         // appended after it push it up, so rows are cut from the front. This keeps the list at
         // its old length.
         if (bef0 > 0)
            for (i = bef0; i > 0; i--)
            {
               nrow = (Row)osubfield1.tabData.remove(osubfield1.tabData.size()-1);
               essdeb.traceln(4, "fieldparcmp REMOVE_BEF row=" + nrow.rowNummer);
            }
         else if (aft0 > 0)
            for (i = 0; i < aft0; i++)
            {
               nrow = (Row)osubfield1.tabData.remove(0);
               essdeb.traceln(4, "fieldparcmp REMOVE_AFT row=" + nrow.rowNummer);
            }
         essdeb.traceln(4, "fieldparcmp lastIndex=" + lastIndex + ", new_size=" +osubfield1.tabData.size());
         // The merged old list becomes the new parameters' data, so later code sees the old list
         // object.
         nsubfield.tabData = osubfield1.tabData;
         if(!datenew && bef0>0 && aft0>0)datenew =true;
      }
      else
      {
         essdeb.traceln(4, "fieldparcmp knew=" + knew);
         if (osubfield1.tabData.size() == nsubfield.tabData.size())
         {
            essdeb.traceln(4, "fieldparcmp BY_CELLS");
            i = 0;
            size = osubfield1.tabData.size();
            for (i = 0; i < size; i++)
            {
               nrow = (Row)nsubfield.tabData.get(i);
               orow = (Row)osubfield1.tabData.get(i);
               // Bit 0x40000000 of the row number is masked out, so rows that differ only in that
               // bit count as the same row.
               if ((orow.rowNummer & 0xbfffffff) != (nrow.rowNummer & 0xbfffffff))
               {
                  essdeb.traceln(4, "fieldparcmp BY_CELLS i=" + i);
                  datenew = true;
                  break;
               }
               else if (!orow.cellsEquals(nrow))
               {
                  datenew = true;
                  break;
               }
            }
            essdeb.traceln(4, "fieldparcmp 3 datenew=" + datenew);
            // When the rows are unchanged only the selection can differ, and it is always flagged
            // as new for multi-selection types.
            if (!datenew)
               if (osubfield1.ttype == 10012 || (osubfield1.ttype == 10009 && nsubfield.tabData.size() > 0))
               {
                  nsubfield.selection = nsubfield.selectionToString(essTypes.getSelectedIndices(nsubfield));
                  shownew = true;
                  essdeb.traceln(4, "fieldparcmp MSELECT old_selection[" + osubfield1.selection + "] new_selection[" + nsubfield.selection + "]");
               }
               else
               {
                  shownew = osubfield1.selectedRow != null
                   || nsubfield.selectedRow != null;
                  essdeb.traceln(4, "fieldparcmp NOT MSELECT snew=" + shownew);
               }
         }
         else
         {
            datenew = true;
            essdeb.traceln(4, "fieldparcmp osise=" + osubfield1.tabData.size() + " nsize=" + nsubfield.tabData.size());
         }
      }
      if (nsubfield.isSubmask() && nsubfield.tabData.size() > 0)
      {
         // datastart follows the first row number held, which after a merge is the first row of
         // the shifted window.
         nsubfield.datastart = ((Row)nsubfield.tabData.get(0)).rowNummer;
         essdeb.traceln(4, "fieldparcmp datastart=" + nsubfield.datastart);
      }
      // New headers imply new data, and new data implies a new selection; this order sets all the
      // cascaded bits.
      if (knew) { nsubfield.stateFlag |= 0x100000; knew = datenew = true; essdeb.traceln(4, "fieldparcmp HEADER_NEW"); }
      if (datenew) { nsubfield.stateFlag |= 2; nsubfield.stateFlag |= 0x200000; shownew = true; essdeb.traceln(4, "fieldparcmp DATA_NEW"); }
      if (shownew) { nsubfield.stateFlag |= 0x10000; essdeb.traceln(4, "fieldparcmp SELECTION_NEW"); }
      essdeb.traceln(3, "fieldparcmp SUBMASK knew=" + knew +", dnew=" + datenew + ", snew=" + shownew);

      // The old parameters are freed here, before the error-type font reset, which does not need
      // them.
      par.oldpar.destruct();
      par.oldpar = null;
      // Types 10011 and 10015 take their fonts from the main panel's stored defaults, not from the
      // parameters sent.
      if (par.ttype == 10011 || par.ttype == 10015)
      {
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR org tfontname=" + par.tfontname + " fonttype=" + par.fonttype);
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR mpan oldefont=" + frm.mpan.oldefont + " oldeftype=" + frm.mpan.oldeftype + " oldefsize=" + frm.mpan.oldefsize);
         if (par.ttype == 10011)
         {
            par.fonttype = par.tfonttype = frm.mpan.oldeftype;
            par.ffontname = par.tfontname = frm.mpan.oldefont;
         }
         else
         {
            par.fonttype = par.tfonttype = frm.mpan.oldtftype;
            par.ffontname = par.tfontname = frm.mpan.oldtfont;
         }
         par.setfonts();
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR tf.Font:"+ (tf == null ? null : tf.getFont()));
         // 0x8000012 marks font, layout and contents as changed whenever the computed font differs
         // from the one on screen, or no component exists yet.
         if (tf == null || ! par.font.equals(tf.getFont()))
         {
            essdeb.traceln(3, "fieldparcmp essconst.T_ERROR new tfontname=" + par.tfontname + " fonttype=" + par.fonttype);
            par.stateFlag |= 0x8000012;
         }
         essdeb.traceln(3, "fieldparcmp essconst.T_ERROR par.font:"+ par.font);
      }
      // An OS program launches only when its contents changed, and never for a cell or editor
      // instance.
      if (par.ftype == 56 && (par.flags & 0x10000000) != 0 && (par.stateFlag & 2) != 0 && !iscell && !iseditor)
      {
         essdeb.traceln(4, "fieldparcmp OS_PROGRAM set tolaunch after compare");
         tolaunch = true;
      }
   }

   /**
    * Sends the table or tree column layout to the server for a submask. It does nothing when
    * sending is blocked or there is no column info.
    */
   public void sendSurvpos(JComponent jc, int[] pars)
   {
      essdeb.traceln(3, "sendSurvpos __START jc:"+essdeb.clname(jc));
      Object[] colinforet = null;

      if (frm == null || par == null || !par.isSubmask() || jc == null)
         return;
      // Holding mayssyncher keeps the maySended check and the message send in one step, so they
      // cannot interleave with another send.
      synchronized (frm.mayssyncher)
      {
         if (!frm.maySended)
            return;
         essdeb.traceln(4, "sendSurvpos before writeMsg");
         if (jc instanceof essTable)
         {
            essdeb.traceln(3, "sendSurvpos is essTable");
            // pars[0] == 2 resets the order, so the view jumps back to row 1 before the column
            // info is collected.
            if (pars != null && pars[0] == 2 && sb != null)
            {
               ((essTable)jc).oldadjust=1;
               sb.setValue(1);
               setsrow(1);
            }
            colinforet = ((essTable)jc).getColumnsInfo(pars);
         }
         else if (jc instanceof essFTree)
         {
            essdeb.traceln(3, "sendSurvpos is essFTree");
            colinforet = ((essFTree)jc).getColumnsInfo(null, pars);
         }
         if (colinforet == null)
            return;
         // A busy cursor and GP visibility are shown until the reply arrives; syncval 2 marks that
         // a reply is pending.
         frm.setcursortype(3);
         frm.setGPVisible(true);
         synchronized (frm.syncer)
         {
            frm.syncval = 2;
         }

         byte[] data =  frm.apl.ecom.createMsg(frm, par, colinforet, 8, 28, 0, null, null);

         frm.apl.ecom.sndmsg(frm, data, 28, 0, 0);

         // A tree starts its selection only after the message is sent.
         if (jc instanceof essFTree)
            ((essFTree)jc).sendStartSelect();
      }
   }

   /**
    * Resends the column layout with mode 2, which also scrolls back to row 1.
    */
   public void resetOrder()
   {
      essdeb.traceln(9, "resetOrder __START");
      sendSurvpos(tar, new int[]{2, -1, 0});
   }




   /**
    * Ends cell editing without saving, then removes the editor. Returns what stopcellediting
    * returned, or false when no edit is in progress.
    */
   public boolean editorBreakCellEditing()
   {
      essdeb.traceln(3, "editorBreakCellEditing __START");
      boolean ret = false;
      if (isEditing())
      {
         essdeb.traceln(3, "editorBreakCellEditing __isEditing");
         TableCellEditor editor = ((JTable)tar).getCellEditor();
         if (editor instanceof essTableCellEditor)
         {
            essdeb.traceln(5, "editorBreakCellEditing CALL stopCellEditing");
            // reflag is set after stopping so the table skips its normal follow-up when the editor
            // is removed.
            ret = ((essTableCellEditor)editor).stopcellediting(false);
            ((essTable)tar).reflag = true;
            ((essTable)tar).removeeditor();
         }
      }
      return ret;
   }



   public boolean issubmask()
   {
      return par != null && par.isSubmask();
   }

   public boolean isEditing()
   {
      // isValidEditSubmask is checked first because it ensures tar is non-null and this is an
      // editable submask before tar is cast to JTable.
      return isValidEditSubmask() && ((JTable)tar).isEditing();
   }

   public boolean isValidEditSubmask()
   {
      if (!issubmask())
      {
         essdeb.traceln(9, "isValidEditSubmask ___BREAK_1");
         return false;
      }
      essdeb.traceln(6, "isValidEditSubmask ___RETURN=>"+(par.isedit && tar != null));
      return par.isedit && tar != null;
   }

   public boolean isPDVisible()
   {
      essdeb.traceln(9, "isPDVisible __START");
      // Reports a visible dropdown. As a side effect it hides a dropdown list whose inner list was
      // disabled, unless this field is an editor.
      if (pdlist != null  && pdlist.isShowing())
      {
         essdeb.traceln(9, "isPDVisible pdlist");
         if (!iseditor && !pdlist.list.isEnabled())
            pdlist.setVisible(false);
         return true;
      }
      else if (calpanel != null && calpanel.isShowing())
      {
         essdeb.traceln(9, "isPDVisible calpanel");
         return true;
      }
      essdeb.traceln(9, "isPDVisible return=>FALSE");
      return false;
   }

   public void closeAllPD(boolean save)
   {
      closeAllPD(save, true, -1);
   }


   public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum)
   {
      closeAllPD(save, hidemltpptoo, fnum, true);
   }
   /**
    * Only the first matching popup is closed: dropdown list, then calendar, then multiline popup,
    * then table header popup, otherwise ifpd.
    */
   public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum, boolean thptoo)
   {
      essdeb.traceln(7, " closeAllPD " +
       		"pdlist=" + (pdlist==null?"NULL":"OK") + "; isShowing=" + (pdlist!=null ? pdlist.isShowing(): false));
      if (pdlist != null  && pdlist.isShowing())
         pdlist.setPDSelection(save);
      else if (calpanel != null && calpanel.isShowing())
      {
         essdeb.traceln(5, " closeAllPD_____CALENDER");
         if (save)
            calpanel.setDateField();
         if (calpanel.isVisible())
         {
            essFPar foc = null;
            // The calendar stays open when the field with number fnum is of type 4; fnum -1 always
            // closes it.
            if (fnum != -1 && par.place != null)
               foc = (essFPar)par.place.hels.get(new Integer(fnum));
            if (foc == null || foc.ftype != 4)
            {
               essdeb.traceln(5, " closeAllPD_____CALENDER set_Unvisible");
               calpanel.setVisible(false);
            }
         }
      }
      else if (hidemltpptoo && tar instanceof essMultilineText)
         ((essMultilineText)tar).hidePopup();
      else if (tar instanceof essTable)
      {
         if (thptoo)
            ((essTable)tar).closeHeaderPopup();
      }
      else
      {
         if(ifpd != null)
         {
            essdeb.traceln(3, " closeAllPD ifpd.setVisible(FALSE)");
            ifpd.setVisible(false);
         }
      }
   }

   public boolean showPD()
   {
      return showPD(0);
   }

  /**
   * Opens, toggles or refuses the popup that belongs to this field's type. Returns true when a
   * popup was shown or hidden, so callers treat the input event as consumed. Returns false when
   * nothing applies, for example when the field is read-only or a time field gets a single click.
   */
  public boolean showPD(int clickcount) {
    Component c = null;
    String tmp = null;
    switch (par.ftype) {
      case 6:
        essdeb.traceln(4, " showPD iscell_OS_TEXT&essconst.T_TAREA");
        if (par.ttype == 10002 && iscell) {
          if (frm.mtafr == null)
            frm.mtafr = new essMultilineTextAreaWindow(frm);
          if (taframe == null)
            taframe = frm.mtafr;
          c = taframe;
          break;
        }
      // Type 6 fields that are not type 10002 cells fall through to here on purpose and use the
      // pick list like every other type. The list is built once and then reused.
      default:
        if (pdlist == null) {
          if (par.ftype == 5) {
            setTimeItems();
          } else {
            if (par.ttype == 10001 || par.ttype == 10004) {
              setPopupItems(false, 0);
            }
          }
        }
        essdeb.traceln(5, " showPD default parent: " +
          (pdlist != null && pdlist.getParent() != null ?
            essdeb.clname(pdlist.getParent()) : "NULL"));
        c = pdlist;
        break;
      case 4:
        essdeb.traceln(4, " showPD OS_DATE");
        if (calpanel == null) {
          if (frm.calpanel == null) {
            if (frm.calp == null) {
              // Take the calendar settings from the outermost parent frame.
              essFrame frm2, xfrm = null;
              // This walks the prfrm chain up to the frame that has no parent. For a top-level
              // frame, xfrm is frm itself.
              for (frm2 = frm; frm2 != null; frm2 = frm2.prfrm) {
                xfrm = frm2;
              }
              if (xfrm != null) {
                frm.calp = xfrm.calp;
                // calp is the same object as xfrm.calp after the assignment above, so these four
                // copies assign each field to itself.
                frm.calp.months = xfrm.calp.months;
                frm.calp.days = xfrm.calp.days;
                frm.calp.dayformat = xfrm.calp.dayformat;
                frm.calp.fDayOfW = xfrm.calp.fDayOfW;
              }
            }
            frm.calpanel = new essCalendar(frm);
          }
          calpanel = frm.calpanel;
        }
        c = calpanel;
        break;
      case 15:
        if (iscell) {
          essdeb.traceln(4, " showPD OS_TEXTAREA");
          if (frm.ftafr == null)
            frm.ftafr = new essFormatedTextAreaWindow(frm);
          if (taframe == null)
            taframe = frm.ftafr;
          c = taframe;
        }
        break;
    }
    if (c == null) {
      essdeb.traceln(4, " showPD (c==null) RETURN");
      return false;
    }
    essdeb.traceln(5, " showPD c.isShowing=" + c.isShowing());
    if (c.isShowing()) {
      essdeb.traceln(3, " showPD isShowing setVisible=>false");
      boolean toret = true;
      // When the calendar is already showing for a different date field, it stays open and is
      // re-targeted to this field below. Any other showing popup is hidden, so a second press on
      // the same field closes it.
      if (par.ftype == 4 &&
          calpanel.oldfieldnum != par.fieldnum && clickcount != 1) {
        essdeb.traceln(3, " showPD isShowing another OS_DATE-Field");
      } else {
        essdeb.traceln(3, " showPD isShowing RETURN==FALSE");
        c.setVisible(false);
        return toret;
      }
    } else if (clickcount == 1) {
      // A single click on a type 47 or date field never opens a popup. These open only on a double
      // click or from the keyboard, where the click count is 0.
      if (par.ftype == 47 || par.ftype == 4) {
        essdeb.traceln(3, " showPD Not_Showing OS_DATE_or_OS_HEX RETURN");
        return false;
      }
    }
    
    switch (par.ftype) {
      case 5: {
        // Bit 2 of faccess must be set for the time list to open. Without it the field is treated
        // as not editable.
        if((par.faccess&2) == 0) return false;
        int step = 0;
        String tmp2;
        tmp2 = "";
        Calendar cal = Calendar.getInstance();
        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        tmp = ((JTextField)tf).getText();
        if(tmp.length() > 0) {
          step = tmp.indexOf(':');
          if(step != -1) {
            // The text is expected as "H:MM" with an optional suffix. A non-numeric hour or minute
            // throws NumberFormatException. Fewer than two digits after the colon throws
            // StringIndexOutOfBoundsException.
            hr = Integer.parseInt(tmp.substring(0,step));
            min = Integer.parseInt(tmp.substring(step+1, step+3));
            if(tmp.length() > step+2) tmp2 = tmp.substring(step+3);
          }
        } else {
          // An empty field starts from the current time. Unless mtimemod is set, the hour is taken
          // on the 12-hour clock and an am/pm suffix is added.
          if(!par.place.mtimemod) {
            hr = cal.get(Calendar.HOUR);
            tmp2 = cal.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
          }
        }
        /* 0=15 Min, 1=30 Min, 2=60 Min */
        switch(par.place.mtimestep) {
          // If mtimestep is outside 0..2, step keeps the colon index or 0. A step of 0 makes the
          // modulo below throw ArithmeticException.
          case 0: step = 15; break;
          case 1: step = 30; break;
          case 2: step = 60; break;
        }

        // This rounds down to the step and then moves one step ahead. For example, 10:07 with a
        // 15-minute step becomes 10:15, and 10:15 becomes 10:30. Minute 45 with step 15 gives 60,
        // and no carry into the hour is made.
        min -= min%step;
        min += step;
        tmp = essTypes.toTimeString(hr)+":"+essTypes.toTimeString(min)+tmp2;
        // The list entry is selected only if its text matches exactly, so the result must use the
        // same formatting as the list items.
        pdlist.list.setSelectedValue(tmp, true);
      }
      // falls through to show the time list
      case 6:
        if (par.ttype == 10002 &&
            taframe != null) {
          taframe.showFrame(this);
          break;
        }
      default:
        essdeb.traceln(3, " showPD default");
        // An empty data list never opens a pick list. Time fields are exempt because their items
        // come from setTimeItems.
        if(par.getDataSize() <= 0 && par.ftype != 5) {
          essdeb.traceln(3, " showPD default return FALSE (tabData.size==0)");
          return false;
        } else if(par.ftype == 5) {
          // Time fields open their list only on a double click.
          if(clickcount != 2) {
            essdeb.traceln(3, " showPD default return FALSE (os_time): clickcount "+clickcount);
            return false;
          }
        }
        // With no text component, the list keeps its own colours and font.
        if (tf == null);
        else {
          Color color = tf.getForeground();
          pdlist.list.setForeground(color);
          pdlist.list.setSelectionForeground(color);
          pdlist.list.setBackground(tf.getBackground());
          pdlist.list.setFont(tf.getFont());
        }
        pdlist.setVisible(true);
        setPDListHeigth(pdlist);
        if (par.ttype==10012) {
          selectMselect();
        } else if(par.ftype != 5) {
          pdlist.list.clearSelection();
          if (tf instanceof JTextComponent) {
            tmp = ((JTextComponent)tf).getText();
            // An empty field is matched against a single-space list entry.
            if (tmp.length() == 0) {
              tmp = " ";
            }
            pdlist.list.setSelectedValue(tmp, true);
            // When the field's text is not in the list, outside of table cells the first entry is
            // selected and the field is cleared.
            if (pdlist.list.getSelectedIndex()<0 &&
                !iscell) {
              pdlist.list.setSelectedIndex(0);
              ((JTextComponent)tf).setText("");
            }
          }
        }
        pdlist.repaint();
        essdeb.traceln(8, " showPD default isShowing=" + pdlist.isShowing() +
          " isVisible=" + pdlist.isVisible() +
          " hasFocus=" + pdlist.list.hasFocus() +
          " hasParent=" + (pdlist.getParent() != null));
        break;
      case 4:
        if((par.faccess&2) == 0) return false;
        essdeb.traceln(8, " showPD OS_DATE 2.1_Parent: " +
          calpanel.getParent() + ";");
        essdeb.traceln(8, " showPD OS_DATE 2.3_isVisible/isShowing:" +
          calpanel.isVisible() + "/" + calpanel.isShowing());
        if (!iscell && !iseditor) {
          calpanel.setFont(par.font);
        } else {
          // Table cells and editors take the font of their own component rather than the field
          // parameters.
          calpanel.setFont(tf.getFont());
        }
        calpanel.doLayout();
      	calpanel.setSize(calpanel.getPreferredSize());
        setPDListHeigth(calpanel);
        calpanel.setDateCalendar(this);
        essdeb.traceln(5, " showPD OS_DATE calpanel.setVisible");
        calpanel.setVisible(true);
        essdeb.traceln(8, " showPD OS_DATE calpanel.setfocusintern");
        // Focus moves into the calendar only when it is opened from the keyboard, where the click
        // count is 0.
        if(clickcount == 0) calpanel.setfocusintern();
        break;
      case 15:
        essdeb.traceln(8, " showPD OS_TEXTAREA text=" +
          ((JTextComponent)tar).getText());
        taframe.showFrame(this);
        break;
    }
    essdeb.traceln(8, " showPD return TRUE");
    return true;
  }




  /**
   * Dispatches a mouse or keyboard trigger, where clcount 0 means keyboard, to the popup for this
   * field type. Returns whether the triggering event should be consumed.
   */
  public boolean reactionForPDListener(int clcount) {
    essdeb.traceln(3, "reactionForPDListener __START");
    boolean shallConsume = false;
    essdeb.traceln(4, "reactionForPDListener: clcount "+clcount);
    switch(par.ftype) {
      case 4:
      case 5:
        essdeb.traceln(3, "reactionForPDListener OS_DATE="+(calpanel != null));
        // A read-only date or time field does not fall through to showPD, so nothing opens.
        if((par.faccess&2) == 0) break;
      default:
        essdeb.traceln(3, "reactionForPDListener default");
        shallConsume = showPD(clcount);
        break;
      case 47:
        essdeb.traceln(3, "reactionForPDListener showColorChooser");
        // Type 47 fields and the file chooser types 51 to 53 react only to a double click or to
        // the keyboard.
        if(clcount != 2 && clcount != 0) break;
        shallConsume = showColorChooser();
        break;
      case 51:
      case 52:
      case 53:
        essdeb.traceln(3, "reactionForPDListener FChooser");
        // The file chooser dialog is created once per frame and shared by its fields.
        if (frm.rfchd == null)
          frm.rfchd = new essFileChooserDialog(frm);
        if(clcount != 2 && clcount != 0) break;
        shallConsume = frm.rfchd.showFileChooser(this) != null;
        break;
      case 66:
        // For type 66, the row texts are passed to the bitmap dialog as names. A null result,
        // meaning the dialog was cancelled, leaves the text unchanged, but the event is still
        // consumed.
        if(tf == null || clcount != 2) break;
        String[] names=null;
        String cont = ((JTextField)tf).getText();
        int namelen = 0;
        Row row = null;
        if (par.tabData != null) {
          namelen = par.tabData.size();
          names=new String[namelen];
          for(int i=0; i < namelen; i++) {
            row = (Row)par.tabData.get(i);
            names[i] = row.toString();
          }
        }
        if(frm.globbm == null) frm.globbm = new essBitmap();
        cont = frm.globbm.showDialog(frm.cont,  par.title != null ? par.title : "unknown",
          cont, par.feditlen, 8, names);
        if(cont != null) {
          ((JTextField)tf).setText(cont);
        }
        shallConsume = true;
        break;
    }
    return shallConsume;
  }



  public void paintComponent(Graphics g) {
    super.paintComponent(g); 
    if (frm == null || par == null)
      return;

    if (frm.editStatus && par.ttype == 10016) {
      setBorder(essTypes.emptyborder);
      essTypes.paint(frm, par, g, frm.curscale, true, false);
    }
  }


  public boolean showColorChooser() {
    Object[] objs;
    Color c;
    if((par.faccess & 2) != 0) {
      objs = essTypes.showColorChooser(tf, ((JTextComponent)tf).getText(), par.title);
      c = (Color)objs[0];
      updateColorButton(c, true);
      ((JTextField) tf).setText((String)objs[1]);
      return true;
    }
    return false;
  }

  private void updateColorButton(Color c, boolean isopaque)  {
    essdeb.traceln(3,"updateColorButton __START isopaque="+isopaque+ " c: " + c);
    startLb.setIcon(null);
    startLb.setOpaque(isopaque);
    if(isopaque) {
      startLb.setBackground(c);
      startLb.setBorder(BorderFactory.createEtchedBorder(
        c.brighter(), c.darker()));
    } else startLb.setBorder(BorderFactory.createEmptyBorder());
  }





  final class localTFActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      essdeb.traceln(8, "localTFActionListener __START event: " +
        event.paramString());
      if (par == null || frm == null || frm.editStatus) {
        essdeb.traceln(3, "localTFActionListener BREAK ");
        return;
      }
      int fnum = 0;
      essField fobj = frm.getMaskFO();
      if (fobj != null && fobj.par != null) {
        essdeb.traceln(8, "localTFActionListener fobj:" + fobj.sprint());
        fnum = fobj.par.fieldnum;
        if (par.ttype == 10003) {
          essdeb.traceln(8, "localTFActionListener essconst.T_PDACTION do nothing");
          // pass to the stuff below.
        } else if (fobj.par.isSubmask()) {
          essdeb.traceln(5, "localTFActionListener isSubmask==TRUE modif="+
            event.getModifiers());
          // A modifier value of -11 skips the save check. When a cell edit cannot be broken off
          // directly, the check is queued as an Enter key event and this action stops.
          if (event.getModifiers() != -11 && fobj.isValidEditSubmask() &&
            !(frm.hasSurvbit() && par.ttype == 10005 &&
            (par.action == 49 ||
            par.action == 7 ||
            par.action == 11 ||
            par.action == 25)) &&
            ((essTable)fobj.tar).anythingForSave()) {
            essdeb.traceln(3, "localTFActionListener anythingForSave==TRUE");
            if(fobj.editorBreakCellEditing()) {
              essdeb.traceln(3, "localTFActionListener editorBreakCellEditing==TRUE");
             // CheckEditEvent instead of checkEditSaved:
              essCheckEditEvent ce = new essCheckEditEvent(fobj, 
                new essKeyEvent(tf, 0, 0L, 0, KeyEvent.VK_ENTER, 'Y', par.fieldnum), true);
              frm.eq.add(ce);
              return;
            }
            essdeb.traceln(3, "localTFActionListener CALL CHECKEDITSAVED");
            ((essTable)fobj.tar).checkEditSaved(false);
          }
        } else if (fobj.par.ttype == 10005 ||
          fobj.par.ttype == 10015) {
        } else {
          essdeb.traceln(5, "localTFActionListener ___MAY_sendField");
          fobj.par.sendField(fnum, false, null, true, -1, false);
        }
      }
      if (par.ttype == 10005 &&
        par.action == 22) {
        essdeb.traceln(4, "localTFActionListener _NUM_FFUNC_HELP_Button");
        frm.showHelpBrowser(null, frm.mpan.par.maskname,
          frm.mpan.par.masknum);
      } else if (par.ttype == 10003) {
        essdeb.traceln(4, "localTFActionListener _T_PDACTION");
        if (tf != null) {
          // A field with a negative y position is a menu entry, so its JMenu is opened in place
          // instead of the popup.
          if (par.fieldypos >= 0) {
            popup.show(tf, 0, par.tfH);
          } else {
            ((JMenu)tf).requestFocus();
            ((JMenu)tf).doClick(0);
            ((JMenu)tf).setSelected(true);
            ((JMenu)tf).setPopupMenuVisible(true);
          }
        }
      } else {
        essdeb.traceln(4, "localTFActionListener -- NO_t_pdaction action="+
          par.action);
        if (par.ftype == 61) {
          essdeb.traceln(4, "localTFActionListener Text[" +
            ((JButton)event.getSource()).getText() + "]");
          // Type 61 buttons send their position as the contents. With no position, the contents
          // are set to "" and nothing is sent.
          par.contents = ((essButton)event.getSource()).getPos();
          if (par.contents == null) {
            par.contents = "";
            return;
          }
        }
        par.sendField(fnum, false, event, true, -1, false);
      }
      essdeb.traceln(8, "localTFActionListener __END");
    }
  } // End InnerClass



  /**
   * Routes keys to an open pick list, opens the list on a plain Down key, and remembers the
   * consume decision. This lets keyTyped and keyReleased of the same keystroke be swallowed too.
   */
  final class mpdKeyListener extends KeyAdapter {

    boolean toconsume = false;

    public mpdKeyListener() {}



    public void keyPressed(KeyEvent e) {
      essdeb.traceln(8, "mpdKeyListener ____keyPressed");
      toconsume = false;
      if (frm.dosyncer(e)) {
        return;
      }
      essdeb.traceln(8, "mpdKeyListener ____keyPressed");
      int key = e.getKeyCode();
      int modif = e.getModifiers();
      boolean ismuinse = false;
      if (pdlist != null && pdlist.list.isShowing()) {
        if ((modif&frm.editMod) != 0 &&
            key == KeyEvent.VK_ESCAPE) {
          essdeb.traceln(3, "mpdKeyListener keyPressed Mod+ESCAPE list.setVisible(FALSE)");
          pdlist.setVisible(false);
          pdlist.list.clearSelection();
          toconsume = true;
        } else {
          essdeb.traceln(3, "mpdKeyListener keyPressed pdlist.keyPressed");
          e.setSource(pdlist.list);
          if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
            pdlist.list.processkeyevent(e);
            essdeb.traceln(3, "mpdKeyListener keyPressed AFTER list.processkeyevent e.consumed=" + e.isConsumed());
          } else {
            pdlist.keyPressed(e);
            essdeb.traceln(3, "mpdKeyListener keyPressed AFTER pdlist.keyPressed e.consumed=" + e.isConsumed());
          }
        }
        // While the list is showing, every key is consumed except G or N pressed with codeMod,
        // which pass on to the frame.
        toconsume = (modif&frm.codeMod) == 0 ||
          (key != KeyEvent.VK_G && key != KeyEvent.VK_N);
        essdeb.traceln(3, "mpdKeyListener keyPressed processKeyEvent toconsume=" + toconsume + " codeMod=" + ((modif&frm.codeMod) == 0) + " not_VK_G_und_VK_N=" +
          (key != KeyEvent.VK_G && key != KeyEvent.VK_N));
      } else if (modif == 0 && key == KeyEvent.VK_DOWN &&
        reactionForPDListener(0)) {
        essdeb.traceln(3, "mpdKeyListener ___keyPressed VK_DOWN consume");
        toconsume = true;
      } else if (e instanceof essKeyEvent &&
        ((essKeyEvent)e).isautoedit) {
        essdeb.traceln(3, "mpdKeyListener ___keyPressed essKeyEvent_&_VK_DOWN BREAK");
        toconsume = true;
      } else if (iffield != null &&
          iffield.ifpd != null) {
        essdeb.traceln(3, "mpdKeyListener keyPressed ifpd.handleEvent");
        iffield.ifpd.handleEvent(e);
      }
      if (toconsume) {
        essdeb.traceln(8, "mpdKeyListener ___keyPressed toconsume=" + toconsume);
        e.consume();
      }
    }

    public void keyTyped(KeyEvent e) {
      essdeb.traceln(8,
        "mpdKeyListener __keyTyped toconsume=" + toconsume);
      if (toconsume) {
        e.consume();
      }
    }

    public void keyReleased(KeyEvent e) {
      essdeb.traceln(8,
        "mpdKeyListener __keyReleased toconsume=" + toconsume);
      if (toconsume) {
        e.consume();
      }
    }
  } // End InnerClass


  final class mpdMouseListener extends MouseAdapter {

    essField field   = null;

    boolean shallConsume   = false;

    int mods = 0;

    essMouseEventHandler meh = new essMouseEventHandler(frm);

    boolean selall = false;

    int plen = 0;

    int clen = 0;

    public void mousePressed(MouseEvent e) {
      shallConsume = false;
      mods = e.getModifiers();
      int clcount = meh.getclickcount(e);
      essdeb.traceln(4, "mpdMouseListener mousePressed __START clcount="+
        clcount);
      if (frm == null || frm.editStatus ||
          par == null) {
        e.consume();
        return;
      }
      if (!iseditor) {

      }
      essdeb.traceln(3, "mpdMouseListener mousePressed par.nofocus="+
        par.nofocus);
      if (tf instanceof JTextComponent) {
        plen = ((JTextComponent) tf).getText().length();
      }
      // nofocus is read once and then reset. When it was set, mouseClicked selects the whole text,
      // as when a field is first entered.
      selall = par.nofocus;
      par.nofocus = false;
      if ((mods&InputEvent.BUTTON1_MASK) != 0) {
        essdeb.traceln(3, "mpdMouseListener mousePressed BUTTON1");
        // These types handle every click count themselves in reactionForPDListener. All other
        // types open their popup on a single click only.
        if (par.ftype == 4 ||
            par.ftype == 47 ||
            par.ftype == 51 ||
            par.ftype == 52 ||
            par.ftype == 53 ||
            par.ftype == 5 ||
            par.ftype == 66) {
          essdeb.traceln(3, "mpdMouseListener mousePressed HEX/DATE/FILENAME/DIRNAME");
          reactionForPDListener(clcount);
        } else if (clcount == 1) {
          essdeb.traceln(3, "mpdMouseListener mousePressed 1_Click+BUTTON1 reactionForPDListener");
          shallConsume = reactionForPDListener(1);
        }
      }
      essdeb.traceln(3, "mpdMouseListener mousePressed shallConsume="+shallConsume);
      // Focus stays where it is when a popup took the click.
      if (!shallConsume && !iseditor) {
        setFocusIntern();
      }
      essdeb.traceln(3, "mpdMouseListener mousePressed __END consumed="+ e.isConsumed());
    }

    public void mouseClicked(MouseEvent e) {
      essdeb.traceln(8, "mpdMouseListener mouseClicked shallConsume="+shallConsume);
      if (frm == null || frm.editStatus ||
          par == null) {
        e.consume();
        return;
      }
      Component c = null;
      if (shallConsume) {
        essdeb.traceln(8, "mpdMouseListener __shallConsume");
        e.consume();
        switch (par.ftype) {
          case 4:
            essdeb.traceln(8, "mpdMouseListener __shallConsume IS_CALENDER:"+
              (calpanel != null));
            if (calpanel != null && calpanel.isShowing()) {
              essdeb.traceln(8, "mpdMouseListener Clicked calpanel.setfocusintern");
              calpanel.setfocusintern();
              c = calpanel;
            }
            break;
          case 15:
            essdeb.traceln(8, "mpdMouseListener __shallConsume OS_TEXTAREA");
            break;
          default:
            essdeb.traceln(8, "mpdMouseListener __shallConsume IS_pdlist:"+
              (pdlist != null));
            if (pdlist != null && pdlist.isShowing()) {
              essdeb.traceln(8, "mpdMouseListener Clicked pdlist.requestFocus");
              pdlist.list.requestFocus();
              c = pdlist;
            }
            break;
        }
      }
      if (c == null && tf instanceof JTextField &&
          ((JTextField)tf).isEditable() &&
            selall) {
        essdeb.traceln(8, "mpdMouseListener Clicked tf.selectAll");
        clen = ((JTextComponent) tf).getText().length();
        // A change in text length between press and click means the text was edited by the click,
        // so selecting all is skipped.
        if(plen != clen) {
          essdeb.traceln(3, "mpdMouseListener Clicked inser action plen="+plen+" clen="+clen);
        }
        else if(tf instanceof essTextField) ((essTextField)tf).selectAll();
        else ((JTextField)tf).selectAll();
        par.nofocus = false;
      }
      selall = false;
    }

    public void mouseReleased(MouseEvent e) {
      if (shallConsume || frm == null ||
          frm.editStatus) {
        e.consume();
      }
    }
  }

public String stringToToolTip(String str){
  return stringToToolTip(frm,str);
}

static String stringToToolTip(essFrame frm,String str){
	essdeb.traceln(9,"stringToToolTip ______STR: "+str+";");
	// Strings under 25 characters, and null, are returned unchanged with no <html> wrapper.
	if(str==null||str.length()<25)
		return str;
	StringBuffer sb=null;
	int index=0;
	String str_=null;
	// Every \001 character is removed before any length or index is taken, so positions below
	// refer to the cleaned text.
	str=str.replaceAll("\001","");
	sb=new StringBuffer(str.length()+30);
	sb.append("<html>");
	// Text that already contains <BR> is taken as laid out by the caller and only wrapped in
	// <html>, with no further line breaking.
	if(str.indexOf("<BR>")!=-1){
		sb.append(str+"</html>");
		essdeb.traceln(9,"stringToToolTip FORMATED _RET:"+sb+"\n");
		return sb.toString();
	}
	str_=str.trim();
	essdeb.traceln(9,"stringToToolTip 0__substr_trmed="+str_);
	// A leading or trailing <BR> is dropped so the result does not start or end with an empty
	// line.
	if(str_.startsWith("<BR>"))
		str_=str_.substring(4);
	essdeb.traceln(9,"stringToToolTip 1__substr_cuted_BR_at_start="+str_);
	if(str_.endsWith("<BR>"))
		str_=str_.substring(0,str_.length()-4);
	essdeb.traceln(9,"stringToToolTip 2__substr_cuted_BR_at_end="+str_);
	while(index!=-1){
		index=str_.indexOf("<BR>");
		essdeb.traceln(9,"stringToToolTip __BR_index="+index);
		// An existing <BR> within the first 25 characters is kept as the line break, and the text
		// up to and including it is copied as is.
		if(index!=-1&&index<25){
			essdeb.traceln(9,"stringToToolTip ___BR_FOUND");
			// A <BR> that ends the rest of the text is not copied here, so the blank search below
			// handles that tail.
			if(str_.length()>index+4){
				sb.append(str_.substring(0,index+4));
				str_=str_.substring(index+4);
				essdeb.traceln(9,"stringToToolTip 3__substr="+str_);
				continue;
			}
		}
		// Past the first 25 characters, break at the next blank with a <br>; a word longer than
		// that stays on one line and is not cut.
		index=str_.indexOf(" ",25);
		essdeb.traceln(9,"stringToToolTip __blank_index="+index);
		if(index!=-1){
			sb.append(str_.substring(0,index)+"<br>");
			// A blank as the very last character leaves str_ unchanged; the next pass then finds
			// no blank from index 25 on and closes the HTML.
			if(str_.length()>index+1){
				str_=str_.substring(index+1);
				essdeb.traceln(9,"stringToToolTip 4__substr="+str_);
			}
		}
		else
			sb.append(str_+"</html>");
	}
	essdeb.traceln(9,"stringToToolTip return["+sb+"]");
	return sb.toString();
}

public void showPopupMenu(MouseEvent e){
	essdeb.traceln(3,"showPopupMenu __START "+
		(e!=null?"e.isPopupTrigger="+e.isPopupTrigger():"e==NULL")+
		" (focusedObj==this)=>"+(par.place.focusedObj==this));
	if(contmenu==null){
		essdeb.traceln(5,"showPopupMenu __BREAKED _contmenu=NULL");
		// The menu is built lazily on first use; if the field has no menu items, nothing is shown.
		createPopupMenu();
		if(contmenu==null)
			return;
	}
	if(frm!=null){
		essdeb.traceln(3,"showPopupMenu visible="+contmenu.isVisible()+", showing="+contmenu.isShowing());
		// A second trigger while the menu is open, or a call with no event, hides the menu instead
		// of showing it.
		if(!contmenu.isVisible()&&e!=null){
			Point p=SwingUtilities.convertPoint((JComponent)e.getSource(),e.getX(),e.getY(),frm);
			Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cd=contmenu.getPreferredSize();
			Dimension fd=frm.getSize();
			// First clamp the menu to the frame, with a 5 pixel margin; for example, a 200 wide
			// menu at x=700 in an 800 wide frame moves to x=595.
			if(p.x+cd.width>fd.width)
				p.x=fd.width-cd.width-5;
			if(p.y+cd.height>fd.height)
				p.y=fd.height-cd.height-5;
			Point sp=new Point(p.x,p.y);
			SwingUtilities.convertPointToScreen(sp,frm);
			// Then check the screen too, since the frame itself may extend past the screen edge,
			// and shift left or up by the overhang plus 5.
			if(sp.x+cd.width>sd.width)
				p.x-=sp.x+cd.width-sd.width+5;
			if(sp.y+cd.height>sd.height)
				p.y-=sp.y+cd.height-sd.height+5;
			contmenu.show(frm,p.x,p.y);
			contmenu.requestFocus();
			essdeb.traceln(8,"showPopupMenu e.X/Y="+e.getX()+"/"+e.getY()+"; p.X/Y="+p.x+"/"+p.y);
		}else
			contmenu.setVisible(false);
	}
}

/**
 * Create popup menu from the field's menu items<br>
 * Disactivating the each Item depending from access-Value
 */
private void createPopupMenu(){
	essdeb.traceln(8,"createPopupMenu ________START");
	if(par.menuItems==null||par.menuItems.size()==0){
		essdeb.traceln(5,"createPopupMenu ________CLEAN");
		contmenu=null;
		return;
	}
	essdeb.traceln(8,"createPopupMenu __NEW title="+par.title);
	essMenuItem emi=null;
	JMenuItem mi=null;
	contmenu=new JPopupMenu();
	boolean enabled=true;
	// Bit 2 of faccess clear makes the field read-only, and then every item is disabled whatever
	// its own access bit says.
	boolean readeonly=(par.faccess & 2)==0;
	Font tmpfont=par.font;
	contmenu.addPopupMenuListener(
		new essPopupMenuAdapter(){
			public void popupMenuWillBecomeVisible(PopupMenuEvent e){
				essdeb.traceln(8,"PopupMenuListener ___WillBecomeVisible");
				// Any cell edit still running is ended before the menu appears, so that menu
				// actions do not act on a half-edited cell.
				editorBreakCellEditing();//If some cell is already selected 
			}
		}
	);
	essdeb.traceln(8,"createPopupMenu readeonly="+readeonly);
	essdeb.traceln(8,"createPopupMenu __NEW font:"+par.font);
	for(int i=0;i<par.menuItems.size();i++){
		emi=(essMenuItem)par.menuItems.get(i);
		mi=new JMenuItem(new SubmaskAction(emi,this,null,true,-1));
		mi.setFont(tmpfont);
		essTypes.setActionIcon(frm,mi, emi.imname,null,false);
		essdeb.traceln(8,"createPopupMenu __emi: "+emi.print());
		essdeb.traceln(8,"createPopupMenu __access="+emi.access);
		enabled=(emi.access & 2)!=0;
		// A disabled item keeps its normal icon instead of the greyed-out one.
		if(!enabled&&mi.getIcon()!=null)
			mi.setDisabledIcon(mi.getIcon());
		mi.setEnabled(readeonly?false:enabled);
		essdeb.traceln(8,"createPopupMenu enabled="+enabled);
		contmenu.add(mi);
	}
	if(tar instanceof essTable)
		((essTable)tar).updatePageElems(true);
	essdeb.traceln(8,"createPopupMenu __contmenu.size="+contmenu.getComponentCount()+"\n");
	essdeb.traceln(8,"createPopupMenu __menuItems.size="+par.menuItems.size());
}

/**
 * setBorder in forms and tables by focus,edit events<br>
 * Returned value is true where no line border is set for the focused field
 * @param fstate Set boolean after FOCUS-Event(true for GAINED state)
 * @param editstate Set boolean when Field is editable
 */
public boolean setBorderState(boolean fstate,boolean editstate){
	essdeb.traceln(7,"setBorderState __START("+fstate+")");
	boolean ret=false;
	Border border=null;
	essdeb.traceln(9,"setBorderState field="+(par!=null?par.title:null));
	// ttype 10015 gets no border change here apart from the empty border below, and ttype 10011
	// always reports true.
	if(par==null||par.ttype==10015)
		;
	else if(par.ttype==10011)
		ret=true;
	else if(fstate){
		essdeb.traceln(9,"setBorderState FOCUSED="+par.title);
		if(editstate){
			border=essTypes.rdborder;
			// Only the text component's border is set here; the border of a table cell is changed
			// elsewhere.
			if(tf!=null)
				/*Change for table not from here!*/
				tf.setBorder(border);
			essdeb.traceln(9,"setBorderState F_Rot_Line_Border");
		}
		else if(par.ttype!=10015){
			ret=true;
			essdeb.traceln(9,"setBorderState F_RaisedBevel_Border");
		}
	}
	else{
		essdeb.traceln(9,"setBorderState _NO_FOCUSED="+par.title);
		if(editstate){
			essdeb.traceln(9,"setBorderState _NF__Black_Line_Border");
			border=essTypes.blborder;
			if(tf!=null){
				// ttype 10004 keeps an extra inner border beside the black line, which leaves room
				// for its arrow.
				if(par.ttype==10004)
					border=BorderFactory.createCompoundBorder(
						border,essTypes.arrowemptyborder);
				tf.setBorder(border);
			}
		}
	}
	// Any case that sets no border falls back to the empty border, so an earlier line border never
	// remains on this pane.
	if(border==null)
		border=essTypes.emptyborder;
	setBorder(border);
	repaint();
	return ret;
}

public void setsrow(int index){
  essdeb.traceln(3,"setsrow __START("+index+")");
  essdeb.called(3);
  // The previous row is saved first, so resetsrow(true) can go back to it; the new row is clamped
  // to 1..getDataCount().
  if(tar instanceof essTable){
    ((essTable)tar).oldsrow=((essTable)tar).srow;
    ((essTable)tar).srow=Math.max(1,Math.min(par.getDataCount(),index));
  }
}
/**
 * Return number of selected row in the field
 * @return srow number of selected row by row model 1..NNN
 */
public int getsrow(){
	// Fields that are not tables report row 1.
	int ret=1;
	if(tar instanceof essTable)
		ret=((essTable)tar).srow;
	return ret;
}

public void resetsrow(boolean newtoold){
  if(tar instanceof essTable){
    essdeb.traceln(3,"resetsrow __START("+newtoold+"[o="+
      ((essTable)tar).oldsrow+" n="+((essTable)tar).srow+"])");
    essdeb.called(3);
    // true restores the saved row; false makes the current row the new saved row.
    if(newtoold)
      ((essTable)tar).srow=((essTable)tar).oldsrow;
    else
      ((essTable)tar).oldsrow=((essTable)tar).srow;
  }
}

public int getoldsrow(){
	int ret=1;
	if(tar instanceof essTable)
		ret=((essTable)tar).oldsrow;
	essdeb.traceln(4,"getoldsrow RETURN="+ret);
	return ret;
}

public void setscol(int newsel){
  if(tar instanceof essTable)
    ((essTable)tar).scol=newsel;
}

public int getscol(){
	if(tar instanceof essTable)
		return ((essTable)tar).scol;
	// Fields that are not tables report column -1.
	return -1;
}

public void setjs(boolean newstate){
  if(tar instanceof essTable)
    ((essTable)tar).jastscroll=newstate;
}

public boolean getjs(){
	if(tar instanceof essTable)
		return ((essTable)tar).jastscroll;
	return false;
}

public JTextComponent getJTComponent(){
	JTextComponent jtc=null;
	if(tf instanceof JTextComponent)
		jtc=(JTextComponent)tf;
	else if(tar instanceof JTextComponent)
		jtc=(JTextComponent)tar;
	return jtc;
}

/**
 * Tells whether caret changes of this field repaint its label (see wwwCaretList).
 */
public boolean isWWWField(){
  return par!=null&&
		 (par.ftype==25||
		  par.ftype==24||
		  par.ftype==56&&(par.flags & 0x8000000)!=0||
		  par.ftype==9
		  );
}

/**
 * Destruct fields;
 */
public void destruct(){
  Container cont=null;
  // The external editor is removed before any component goes away, so it no longer points back to
  // this field.
  removeExtEditor(true);
  if(tar!=null){
    essdeb.traceln(9,"destruct TAR");
    if(focList!=null)
      tar.removeFocusListener(focList);
    if((cont=tar.getParent())!=null)
      cont.remove(tar);
    if(tar instanceof Destructor){
      essdeb.traceln(9,"destruct essconst.T_SUBMASK");
      ((Destructor)tar).destruct();
    }
    tar.resetKeyboardActions();
    tar=null;
  }
  // Submasks hold terminal, diagram and tree panels, and these are detached only when this field
  // still owns them.
  if(issubmask()){
    clearterm();
    cleardiag();
    cleartree();
    trpn=null;
  }
  destructTF();
  destructFBT();
  if(lb!=null){
    essdeb.traceln(9,"destruct LB");
    if((cont=lb.getParent())!=null)
      cont.remove(lb);
    if(lb instanceof Destructor)
      lb.destruct();
    lb.resetKeyboardActions();
    lb=null;
  }
  if(startLb!=null){
	if(tfml!=null)
		startLb.removeMouseListener(tfml);
	remove(startLb);
	startLb=null;
  }
  removePopups();
  tfml=null;
  if(iffield!=null){
    iffield.destruct();
    iffield=null;
  }
  if(ifpd!=null){
    essdeb.traceln(3,"destruct essconst.T_IFPD");
    /*
    If this field holds the mask focus, hand the focus to the first pool-down element.
    */
    if(frm!=null&&ifpd.elems!=null&&ifpd.elems.size()>0){
		essdeb.traceln(3,"destruct essconst.T_IFPD reset MaskFO==this=>"+(frm.getMaskFO()==this));
		if(frm.getMaskFO()==this&&((essFPar)ifpd.elems.get(0)).obj!=null){
			essdeb.traceln(3,"destruct essconst.T_IFPD reset focus_obj");
			frm.setFocObj(((essFPar)ifpd.elems.get(0)).obj);
		}
	}
    ifpd.destruct();
    ifpd=null;
    // A pool-down field also removes itself from its parent container.
    if(getParent()!=null){
      essdeb.traceln(3,"destruct essconst.T_IFPD remove from parent");
      getParent().remove(this);
    }
  }
  tarml=null;tfkl=null;tarkl=null;
  focList=null;
  acList=null;
  if(rbKeyList!=null){
	  // The key listener's back-reference to this field is cut so the listener no longer keeps the
	  // field alive.
	  rbKeyList.field=null;rbKeyList=null;
  }
  essdeb.traceln(9,"destruct cellEditor>>NULL");
  cellEditor=null;
  sb=null;
}

private void destructTF(){
  essdeb.traceln(9,"destructTF __START");
  if(tf==null)
    return;
  Container cont=null;
  if((cont=tf.getParent())!=null)
    cont.remove(tf);
  if(focList!=null)
    tf.removeFocusListener(focList);
  if(tfml!=null)
    tf.removeMouseListener(tfml);
  if(tfkl!=null)
    tf.removeKeyListener(tfkl);
  if(tf instanceof AbstractButton)
    ((AbstractButton)tf).removeActionListener(acList);
  else if(tf instanceof JScrollPane){
    ((JScrollPane)tf).setViewportView(new JPanel());
    ((JScrollPane)tf).setViewport(new JViewport());
  }
  if(tf instanceof Destructor)
   ((Destructor)tf).destruct();
  tf.resetKeyboardActions();
  tf=null;
}

private void destructFBT(){
  essdeb.traceln(9,"destructFBT __START");
  if(nextbutton!=null){
    remove(nextbutton);
    if(nextbutton instanceof Destructor)
      nextbutton.destruct();
    nextbutton.resetKeyboardActions();
    nextbutton=null;
  }
}

public void shortclear(){
  essdeb.traceln(3,"shortclear __START");
  if(tar!=null&&tar instanceof essTable)
    ((essTable)tar).shortclear(false);
  if(dpn!=null){
    dpn.fname="";
    essdeb.traceln(3,"shortclear blockCursor_FALSE");
    frm.blockCursor=false;
  }
}

public void clear(){
	essdeb.traceln(9,"clear __START");
	setSSIconState(true);
	if(pdlist!=null){
		pdlist.setVisible(false);
		pdlist.removeField();
		pdlist=null;
	}
	else if(calpanel!=null&&calpanel.field==this){
		calpanel.setField(null);
		calpanel.setVisible(false);
	}
	if(contmenu!=null)
		contmenu.setVisible(false);
	if(popup!=null)
		popup.setVisible(false);
	if(issubmask()){
		if(tar!=null){
			essdeb.traceln(3,"clear essconst.T_SUBMASK");
			((essTable)tar).clear();
		}
		clearterm();
		cleardiag();
		cleartree();
	}
	// ttype 10004 gets its foreground back from fgcolor; masking with 0xffffff drops the alpha
	// byte and makes the color opaque.
	if(tf!=null&&par!=null&&par.ttype==10004)
		tf.setForeground(new Color(par.fgcolor&0xffffff));
	removeExtEditor(true);
	// Playback is stopped only when this field owns the frame's current audio; stopClip only sets
	// the interrupt flag.
	if(frm!=null&&frm.curraudio==this){
		essdeb.traceln(3,"clear CALL stopClip");
		stopClip();
		frm.curraudio=null;
	}
	// frm is cleared last because the steps above still use it.
	frm=null;
}

public boolean isTreeVisible(){
	return trpn!=null&&trpn.isVisible();
}

public void removeExtEditor(boolean force){
	if(exteditor!=null){
		essdeb.traceln(9,"removeExtEditor exteditor");
		// A forced removal also detaches the field from the editor and drops the editor from the
		// frame's job list; without force, the editor is only interrupted.
		if(force){
			exteditor.field=null;
			exteditor.tointerrupt();
			if(frm!=null&&frm.jobs!=null)
				frm.jobs.remove(exteditor);
		}
		else
			exteditor.tointerrupt();
		exteditor=null;
	}
}

private void cleardiag(){
  if(dpn!=null&&dpn.getField()==this){
    essdeb.traceln(9,"cleardiag OK");
    dpn.setField(null);
    dpn.changeAddState(this,false);
    dpn.setVisible(false);
    dpn.resetcalendar();
    if(frm.calpanel!=null){
       frm.calpanel.setVisible(false);
       frm.calpanel.setField(null);
    }
  }
  dpn=null;
}

private void clearterm(){
  if(tpn!=null&&tpn.getField()==this){
    essdeb.traceln(9,"clearterm OK");
    tpn.setField(null);
    tpn.changeAddState(this,false);
    tpn.setVisible(false);
    tpn.resetcalendar();
  }
  tpn=null;
}

private void cleartree(){
  if(trpn!=null){
    essdeb.traceln(9,"clearterm OK");
    trpn.changeAddState(this,false);
    trpn.setVisible(false);
    trpn.tree.setField(null);
    trpn.tree.resetall();
  }
}

public boolean sendSubAction(int act,int seline,String text){
	essdeb.traceln(3,"sendSubAction __START(act="+essTypes.acttostr(act)+", seline="+seline+", text["+text+"])");
	int ance=0;
	if(issubmask()){
		// Text that is passed in sets ance to 3; null text is sent as an empty string with ance 0.
		if(text!=null)
			ance=3;
		else
			text="";
		// A negative seline means the table's selected row is used; with no selection,
		// dataNumToInd(0) gives the row.
		if(seline<0){
			seline=par.dataIndToNum(((essTable)tar).getSelectedRow());
			if(seline<0){
				seline=par.dataNumToInd(0);
				essdeb.traceln(3,"sendSubAction getDataStart to seline="+seline);			
			}
		}
		par.sendField(par.fieldnum,false,
			new essActionEvent(this,
			 ance,par.fieldnum,act,16,seline,text),
			 true, -1, false);
		return true; 
	}
	return false;
}

public synchronized void startClip(String afname){
  essdeb.traceln(3,"startClip __START this)["+afname+"]");
  auinterrupted=false;
  // A second start while this field is playing stops the clip and starts nothing new.
  if(frm!=null&&frm.curraudio==this&&par!=null){
    essdeb.traceln(3,"startClip CALL stopClip");
    stopClip();
  }
  else if(par==null){
  	if(afname==null||afname.length()==0)
  		essdeb.traceln(3,"startClip invalid afname value");
  	else{
  		essdeb.traceln(3,"startClip with DUMMY-Field");
  		essTypes.getAudioFromHash(frm,afname,null,null,true,false,this);
  	}
  }
  else if(par.ttype==10011&&afname.equals("beep")){
    essdeb.traceln(3,"startClip BEEP");
    Toolkit.getDefaultToolkit().beep();
  }
  else{
    essdeb.traceln(3,"startClip PLAY");
      essTypes.getAudioFromHash(frm,afname,null,null,par.ttype==10011,false,this);
  }
  essdeb.traceln(9,"startClip __END this)["+afname+"]");
}

public synchronized void stopClip(){
	essdeb.traceln(9,"stopClip __START this)");
	auinterrupted=true;
}

public void hideTTip(){
	essdeb.traceln(9,"hideTTip __START this)");
	if(tf instanceof essSlider)
		((essSlider)tf).ttc.hidetipwindow();
}

public void setSSIconState(boolean newstate){
	essdeb.traceln(9,"setSSIconState __START("+newstate+")");
	if(startLb!=null){
		Icon icon=startLb.getIcon();
		if(icon instanceof StartStopIcon){
			((StartStopIcon)icon).setToPlay(newstate);
			startLb.paintImmediately(new Rectangle(0,0,startLb.getWidth(),startLb.getHeight()));
		}
	}
}

public void initIFPoolDown(ArrayList elems){
	ifpd=new IFPoolDown(elems,this);
}

public String sbinfo(){
	String ret=null;
	if(sb!=null)
		ret="sb (val="+sb.getValue()+" mi="+sb.getMinimum()+ " ma="+sb.getMaximum()+ " viam="+sb.getVisibleAmount()+")";
	else
		ret="NULL";
	return ret;
}

public String print(){
  String ret="essField.";
  if(par!=null)
    ret+=par.toString();
  else
    ret+="par==NULL";
  return ret;
}

public String sprint(){
	return shortString();
}

public String shortString(){
  String ret="essField("+hashCode()+")";
  if(par!=null)
    ret+=par.sprint();
  else
    ret+="par==NULL";
  return ret;
}
}// class essField
