/*
 * Provides a Swing time-diagram panel on top of essTimePanel that keeps a zoom percentage, a
 * visible interval and a finer raster step. The nested DiagControlPanel holds the input fields and
 * turns the start date, interval and raster into the start and end calendars of the view, rolling
 * them for scroll buttons. Its helper widgets are a combo box without an arrow button that can
 * hide its first two entries, range-checked numeric fields and a date field that opens the frame's
 * shared calendar popup. DiagrammRows stores per-row heights and maps pixel positions to rows, and
 * DiagIntersectionGroups keeps one vector per group.
 */
package cydadex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.JTextComponent;

public class essDiagramPanel extends essTimePanel {

	/**
	 * Zoom in percent, applied by DiagrammRows.getsclheight as height*scl/100, so a 24-pixel row
	 * at 150 becomes 36.
	 */
	int scl = 100;						// 100%
	public int interval = 1;				// Intervall
	public int interunit = 700000001;	// Intervalleinheit
	/**
	 * raster and rastunit drive the single-step scrolls (rollact 2 and 4); raster is truncated to
	 * int there, so 2.5 steps by 2 and any value below 1 steps by 0.
	 */
	public float raster = 1.0F;
	public int rastunit = 86400000;
	/**
	 * When true, the full-step scrolls (rollact 1 and 3) first pass the start through roundcal
	 * with interunit before rolling.
	 */
	public boolean scrolltosynch = true;  // Scrollen und Erhöhen/Erniedrigen nur auf Intervall-Grenzen

/**
 * Input panel for the diagram; every method reads and writes settings through ddpn, so ddpn must
 * be set before any field or string setup runs.
 */
class DiagControlPanel extends JPanel {
	essDiagramPanel ddpn = null;
	DiagDateField ffromdate = null;
	JTextField fselval = null;	
	essComboBox fseltype = null;	
	dcpLabel lselval = null;
	dcpLabel lseltype = null;
	dcpLabel lshmod = null;
	DiagDigitField finterval = null;
	essComboBox fintunit = null;
	essComboBox fshmod = null;
	dcpLabel linterval = null;
	DiagDigitField fraster = null;
	essComboBox frastunit = null;
	DiagDigitField fcolwid = null;
	dcpLabel lcolwid = null;
	dcpLabel lraster = null;
	JButton bdupdate = null;
	dcpLabel lrowh = null;
	DiagDigitField frowh = null;
	essComboBox rhst = null;
	public JButton bcpstate = null; // Status Control-Panel ON/OFF
	JButton bdpdown = null;
	JButton bopdown = null;
	JButton bdpup = null;
	JButton bopup = null;
	JButton btoday = null;
	JCheckBox fscalein = null;
	/**
	 * Eight unit names in a fixed order; essComboBox.setselectedindex and getselectedindex assume
	 * this eight-entry layout, and initStrings replaces the texts but keeps the order.
	 */
	String[] cbitems = {"Millesekunde(n)","Sekunde(n)","Minute(n)","Stunde(n)","Tag(e)","Woche(n)","Monat(e)","Jahr(e)"};
	String[] shmitems = {"fix","variabel"};
	String[] actstr = {"Kontroll-P. aus","Kontroll-P. ein"};
	String[] rowststr =  {"Elementhöhe","Zeilenhöhe"};
	String[] seltypestr =  {"Alles","Von außen","Benutzerdefiniert"};
	/**
	 * Raised at the start of initStrings and cleared at its end.
	 */
	boolean blockaction = true;
	JCheckBox fscrsynch = null;

	/**
	 * rollact 0 only parses the start; 1 and 3 pass -1 or +1 with interunit to rollCalendar, 2 and
	 * 4 pass -raster or +raster with rastunit. The end in slot 1 is always the possibly moved
	 * start rolled by interval in interunit.
	 */
	public Calendar[] getCurrentCalendars(int rollact) {
		Calendar[] newcs = new Calendar[2];
		essdeb.called(3);
		essdeb.traceln(3,"DiagControlPanel getCurrentCalendars __START: roll: "+rollact);
		// strToCalendar receives a clone, so ddpn.stacal itself is never the object handed over.
		newcs[0] = (Calendar) ddpn.stacal.clone();
		newcs[0] = ddpn.strToCalendar(newcs[0],ffromdate.getText(),"","0","0",true);
		if (rollact > 0) {
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars newcs[0]:"+essTypes.caltostr(newcs[0]));
				int locinterv = ddpn.interunit;
				// The +1 default serves rollact 3 and also any value above 4, since no branch
				// changes it.
				int rolllen = +1;
				if (rollact == 1) {
					// scroll full down
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.DL_ROLL");
					rolllen = -1;
					}
				else if (rollact == 2) {
					// scroll one down
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.OL_ROLL");
					locinterv = ddpn.rastunit;
					rolllen = (int) -ddpn.raster;
					}
				else if (rollact == 3) {
					// scroll full up
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.DR_ROLL");
					}
				else if (rollact == 4) {
					// scroll one up
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.OR_ROLL");
					rolllen = (int) ddpn.raster;
					locinterv = ddpn.rastunit;
					}
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars scrolltosynch="+ddpn.scrolltosynch);
				// Rounding comes before the roll, so a full step starts from an interval boundary
				// instead of the typed date.
				if (ddpn.scrolltosynch && (rollact == 3 || rollact == 1)) {
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars to_round");
					// Rounden auf Intervall-Grenze
					newcs[0] = roundcal(newcs[0],ddpn.interunit,false);
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars after round new_newcs[0]:"+essTypes.caltostr(newcs[0]));
					}
				newcs[0] = ddpn.rollCalendar(newcs[0],locinterv,rolllen);
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars new_newcs[0]:"+essTypes.caltostr(newcs[0]));
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars ddpn.interunit="+essTypes.untostr(ddpn.interunit)+", ddpn.interval="+ddpn.interval);
				}
		// The end is cloned from the already rolled start, so both slots move together and stay
		// one interval apart.
		newcs[1] = (Calendar) newcs[0].clone();
		newcs[1] = ddpn.rollCalendar(newcs[1],ddpn.interunit,ddpn.interval);
		return newcs;
		}

	/**
	 * Sets one font on labels, fields and main buttons, sizes both checkbox icons to the font
	 * height plus 2 (24 when there is no frame) and gives the four scroll buttons a smaller font.
	 */
	void setfontCP(Font f) {
		essdeb.traceln(3,"DiagControlPanel setfontCP __START(f:"+f+")");
		lselval.setFont(f);
		fselval.setFont(f);
		ffromdate.setFont(f);
		finterval.setFont(f);
		fseltype.setFont(f);
		fintunit.setFont(f);
		fshmod.setFont(f);
		lshmod.setFont(f);
		linterval.setFont(f);
		lseltype.setFont(f);
		frowh.setFont(f);
		fraster.setFont(f);
		frastunit.setFont(f);
		fcolwid.setFont(f);
		lcolwid.setFont(f);
		rhst.setFont(f);
		lraster.setFont(f);
		lrowh.setFont(f);
		fscalein.setFont(f);
		int ih = 24;
		if (ddpn.frm != null) {
			ih = frm.getFontMetrics(f).getHeight()+2;
			}
		((chBoxIcon) fscalein.getIcon()).setSize(ih);
		((chBoxIcon) fscrsynch.getIcon()).setSize(ih);
		fscrsynch.setFont(f);
		bdupdate.setFont(f);
		bcpstate.setFont(f);
		btoday.setFont(f);
		// Three points smaller with a floor of 4: size 12 gives 9, size 6 gives 4.
		f = f.deriveFont((float) Math.max(4, f.getSize() - 3));
		essdeb.traceln(3,"DiagControlPanel setfontCP new_f:"+f);
		bdpup.setFont(f);
		bopup.setFont(f);
		bdpdown.setFont(f);
		bopdown.setFont(f);
		}

	/**
	 * Puts two components side by side in one row and two columns with a 1-pixel horizontal and
	 * 2-pixel vertical gap, then adds that pair to parent.
	 */
	private void addGridPanel(Container parent, JComponent fc, JComponent sc) {
		JPanel pan = new JPanel();
		pan.setLayout(new GridLayout(1,2,1,2));
		pan.add(fc);
		pan.add(sc);
		parent.add(pan);
		}

	/**
	 * Replaces every visible text with strings from the frame by key and reloads the combo item
	 * lists. setItems keeps the old selected position if it still exists.
	 */
	public void initStrings() {
		essdeb.traceln(3,"DiagControlPanel initStrings __START NOT_IMPLEMENTED");
		blockaction = true;
		int i = 0;
		cbitems = new String[8];
		cbitems[i++] = ddpn.frm.getStringForKey(11317);
		cbitems[i++] = ddpn.frm.getStringForKey(11318);
		cbitems[i++] = ddpn.frm.getStringForKey(11319);
		cbitems[i++] = ddpn.frm.getStringForKey(11321);
		cbitems[i++] = ddpn.frm.getStringForKey(11322);
		cbitems[i++] = ddpn.frm.getStringForKey(11323);
		cbitems[i++] = ddpn.frm.getStringForKey(11324);
		cbitems[i++] = ddpn.frm.getStringForKey(11325);
		frastunit.setItems(cbitems);
		fintunit.setItems(cbitems);
		shmitems = new String[2];
		shmitems[0] = ddpn.frm.getStringForKey(11326); // fix
		shmitems[1] = ddpn.frm.getStringForKey(11327); // variabel
		fshmod.setItems(shmitems);
		actstr[0] = ddpn.frm.getStringForKeyS(0,"OFF");
		actstr[1] = ddpn.frm.getStringForKeyS(0,"ON");
		// The button shows the action it would perform, so the OFF text appears while cpanon is
		// true.
		if (ddpn.cpanon) {
			bcpstate.setText(actstr[0]);
			}
		else {
			bcpstate.setText(actstr[1]);
			}
		btoday.setText(ddpn.frm.getStringForKeyS(11311,"heute"));
		linterval.setText(ddpn.frm.getStringForKey(11330)); // Intervallänge
		lseltype.setText(ddpn.frm.getStringForKeyS(0,"select.type"));
		seltypestr[0] = ddpn.frm.getStringForKey(72213); // Alles
		seltypestr[1] = ddpn.frm.getStringForKey(72214); // Von aussen
		seltypestr[2] = ddpn.frm.getStringForKey(72215); // Benutzerdefiniert
		fseltype.setItems(seltypestr);
		lshmod.setText(ddpn.frm.getStringForKeyS(0,"Breitverh."));
		rowststr = new String[2];
		rowststr[0] = ddpn.frm.getStringForKey(11335); // Elementhöhe
		rowststr[1] = ddpn.frm.getStringForKey(11336); // Zeilenhöhe
		rhst.setItems(rowststr);
		lraster.setText(ddpn.frm.getStringForKey(11337)); // Raster
		lcolwid.setText(ddpn.frm.getStringForKey(11338)); // Spaltenbreite
		lrowh.setText(ddpn.frm.getStringForKey(11339)); // Zeilenhöhe
		bdupdate.setText(" "+ddpn.frm.getStringForKeyS(0,"Aktualisieren")+" ");
		lselval.setText(ddpn.frm.getStringForKeyS(0,"Start"));
		fscalein.setText(ddpn.frm.getStringForKeyS(0,"Anpassen"));
		fscrsynch.setText(ddpn.frm.getStringForKeyS(0,"Synchron"));
		blockaction = false;
		}

	/**
	 * nms hides the entry at position 0 and nsec the entry at position 1 of the stored item array.
	 */
	class essComboBox extends JComboBox {
		boolean nsec = false;
		boolean nms = false;
		Component cbec = null;
		Object[] its = null;

		public essComboBox(Object[] items, boolean editable) {
			setItems(items);
			setUI(new essMetalComboBoxUI(editable));
			ComboBoxEditor cbe = getEditor();
			cbec = cbe.getEditorComponent();
			setMaximumRowCount(10);
			// The box is always made editable so the editor component is shown. The editable
			// argument only chooses borders and whether the text can be typed into.
			setEditable(true);
			if (editable) {
				setBorder(null);
				((JComponent) cbec).setBorder(essTypes.defborder);
				}
			else {
				setBorder(BorderFactory.createRaisedBevelBorder());
				if (cbec instanceof JComponent)
					((JComponent) cbec).setBorder(null);
				if (cbec instanceof JTextComponent)
					((JTextComponent) cbec).setEditable(false);
				}
			// The arrow button is removed by the UI, so a single left press on the editor is what
			// toggles the popup.
			cbec.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1)) {
						if (isPopupVisible()) hidePopup();
						else setPopupVisible(true);
						}
					}
				});
			}

		/**
		 * Maps an index into the full eight-entry list to a visible one: with position 0 hidden
		 * there are 7 items, so 4 becomes 3; indexes below the offset clamp to 0.
		 */
		public void setselectedindex(int index) {
			// index 0 oder 1 nicht sichtbar!
			super.setSelectedIndex(Math.max(0,index-(8-getItemCount())));
			}

		/**
		 * Reverse of setselectedindex, adding 8 minus the item count, so visible index 3 of 7
		 * items gives 4.
		 */
		public int getselectedindex() {
			int index = super.getSelectedIndex();
			return (index+(8-getItemCount()));
			}

		public void setPopupBackground(Color color) {
			essMetalComboBoxUI ui = (essMetalComboBoxUI) getUI();
			ui.setPopupBackground(color);
			}

		/**
		 * Rebuilds the list only when a flag really changes; passing null makes setItems reuse the
		 * stored array.
		 */
		public void setState(boolean ns, boolean nm) {
			if (nsec != ns || nms != nm) {
				nsec = ns;
				nms = nm;
				setItems(null);
				}
			}

		/**
		 * A null argument keeps the previous array, or an empty one when none was set. The old
		 * position, not the old item, is reselected: if position 3 was selected and position 0
		 * becomes hidden, position 3 now shows what was at 4.
		 */
		public void setItems(Object[] items) {
			int oldsel = getSelectedIndex();
			if (getItemCount() > 0) removeAllItems();
			if (items != null) its = items;
			else if (its == null) its = new String[0];
			for (int i=0; i<its.length; i++) {
				if ((!nms || i != 0) && (!nsec || i != 1))
					addItem(its[i]);
				}
			if (oldsel >= 0 && oldsel < getItemCount()) setSelectedIndex(oldsel);
			}

		public void setText(String text) {
			if (cbec != null && cbec instanceof JTextComponent) {
				((JTextComponent) cbec).setText(text);
				}
			}

		public String getText() {
			if (cbec != null && cbec instanceof JTextComponent) {
				return ((JTextComponent) cbec).getText();
				}
			return "";
			}

		class essMetalComboBoxUI extends MetalComboBoxUI {
			boolean editable = true;

			public essMetalComboBoxUI(boolean e) {
				editable = e;
				}

			/**
			 * Popup list gets a white background.
			 */
			protected ComboPopup createPopup() {
				ComboPopup ret = super.createPopup();
				((JComponent) ret).setBackground(Color.white);
				return ret;
				}

			public void setPopupBackground(Color color) {
				popup.getList().setBackground(color);
				}

			/**
			 * Detaches the arrow button right after the standard components are installed, so only
			 * the editor stays visible.
			 */
			protected void installComponents() {
				super.installComponents();
				if (arrowButton != null && arrowButton.getParent() != null) {
					arrowButton.getParent().remove(arrowButton);
					}
				}

			protected LayoutManager createLayoutManager() {
				return new essComboBoxLayoutManager();
				}

			public class essComboBoxLayoutManager extends MetalComboBoxLayoutManager {

				public essComboBoxLayoutManager() {super();}

				/**
				 * Gives the arrow button zero bounds and the editor the whole current-value
				 * rectangle, so nothing leaves room for an arrow.
				 */
				public void layoutContainer(Container parent) {
					if (arrowButton != null) {
						arrowButton.setBounds(0,0,0,0);
						}
					if (editor != null) {
						Rectangle cvb = rectangleForCurrentValue();
						editor.setBounds(cvb);
						}
					}
				}
			}
		}

	class dcpLabel extends JLabel {

		public dcpLabel() {
			}

		/**
		 * Labels default to right alignment, and mouse clicks do not request focus for them.
		 */
		public dcpLabel(String text) {this(text,JLabel.RIGHT);}

		public dcpLabel(String text, int alig) {
			super(text);
			setHorizontalAlignment(alig);
			setRequestFocusEnabled(false);
			}
		}

	/**
	 * Numeric field accepting min <= value < max; pref is the replacement for invalid text. type 0
	 * parses int, anything else float.
	 */
	class DiagDigitField extends JTextField {
		float min = 0.0F;
		float max = 1.0F;
		float pref = 1.0F;
		int type = 0;   // 0 int / 1 float
		JLabel lbl = null;

		public DiagDigitField(int t, float mi, float p, float ma) {
			type = t;
			min = mi;
			max = ma;
			pref = p;
			setHorizontalAlignment(JTextField.RIGHT);
			setBorder(essTypes.defborder);
			// On focus loss, invalid text is replaced through settext(""), which always fails the
			// check and so writes pref, then beeps; valid text clears the frame's error field.
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					if (checkvalue(getText(),true)) {
						settext("");
						essdeb.traceln(3,"DiagDigitField focusLost text["+getText()+"] name:");
						Toolkit.getDefaultToolkit().beep();
						}
					else essTypes.initErrorField(DiagControlPanel.this.ddpn.frm,null,-1);
					}
				});
			}

		/**
		 * Returns true on error. With min 1 and max 100, "100" and "abc" are errors and "99" is
		 * not. With tobeep set, the error goes to the frame's error field when a label is
		 * attached, otherwise it beeps.
		 */
		private boolean checkvalue(String text, boolean tobeep) {
			boolean err = false;
			float digit = 0.0F;
			try {
				if (type == 0) digit = Integer.parseInt(text);
				else digit = Float.parseFloat(text);
				if (digit < min || digit >= max) err = true;
				}
			catch (NumberFormatException nfe) {
				essdeb.traceln(3,"DiagDigitField checkvalue nfe:"+nfe);
				err = true;
				}
			if (err && tobeep)
				if (lbl == null) {
					essdeb.traceln(3,"DiagDigitField checkvalue BEEP name:");
					Toolkit.getDefaultToolkit().beep();
					}
				else {
					essdeb.traceln(3,"DiagDigitField checkvalue INITERRORFIELD ["+lbl.getText()+"]");
					essTypes.initErrorField(DiagControlPanel.this.ddpn.frm,"Kontroll-Panel: ungültiger Wert<"+text+">"+" im Feld <"+lbl.getText()+">",1);
					}
			return err;
			}

		/**
		 * Validates the current text, swaps in pref with a beep when it fails, writes the result
		 * back into the field and returns it.
		 */
		public String gettext() {
			String t = getText();
			if (checkvalue(t,true)) {
				if (type == 0) t = String.valueOf((int) pref);
				else t = String.valueOf(pref);
				essdeb.traceln(3,"DiagDigitField gettext name:");
				Toolkit.getDefaultToolkit().beep();
				}
			setText(t);
			return t;
			}

		/**
		 * Same substitution as gettext but silent, for values set by code.
		 */
		public void settext(String text) {
			if (checkvalue(text,false)) {
				if (type == 0) text = String.valueOf((int) pref);
				else text = String.valueOf(pref);
				}
			setText(text);
			}

		public void setDigitType(int newtype) {type = newtype;}

		/**
		 * For a float-type field holding "2.5" the text passes the check, but parseInt fails, so
		 * pref is returned.
		 */
		int getintval() {
			try {return Integer.parseInt(gettext());}
			catch (NumberFormatException nfe) {return (int) pref;}
			}

		float getfloatval() {
			try {return Float.parseFloat(gettext());}
			catch (NumberFormatException nfe) {return pref;}
			}
		}

	/**
	 * The frame is read from pn.ddpn once, at construction.
	 */
	class DiagDateField extends JTextField {
		essFrame frm = null;

		public DiagDateField(DiagControlPanel pn) {
			frm = pn.ddpn.frm;
			addMouseListener(new ddfMouseListener());
			setBorder(essTypes.defborder);
			}

		class ddfMouseListener extends MouseAdapter {

			/**
			 * A left double click while the calendar popup is hidden creates it if needed, adds it
			 * to the frame's popup layer, places it at this field and binds it to the field. Any
			 * other left release hides the popup and detaches it.
			 */
			public void mouseReleased(MouseEvent e) {
				int mods = e.getModifiers();
				int clcount = e.getClickCount();
				if ((mods & InputEvent.BUTTON1_MASK) != 0) {
					if (frm != null && frm.calpanel == null) frm.calpanel = new essCalendar(frm);
					if (clcount == 2 && !frm.calpanel.isShowing()) {
						essdeb.traceln(3,"DiagDateField mouseReleased calpanel.setVisible(TRUE)");
						if (frm.calpanel.getParent() == null) {
							frm.lp.add(frm.calpanel,JLayeredPane.POPUP_LAYER);
							}
						essTypes.setPDLocation(frm,frm.calpanel,DiagDateField.this,null);
						frm.calpanel.setDateCalendar(DiagDateField.this);
						frm.calpanel.setVisible(true);
						}
					else {
						essdeb.traceln(3,"DiagDateField mouseReleased calpanel.setVisible(FALSE)");
						if (frm.calpanel != null && frm.calpanel.getParent() != null) {
							frm.calpanel.setVisible(false);
							frm.calpanel.getParent().remove(frm.calpanel);
							}
						}
					}
				}
			}
		}
	}

/**
 * Holds DiagRow objects, but get returns a row's name; getobj returns the row itself.
 */
class DiagrammRows extends ArrayList {
	essDiagramPanel rdpn = null;

	public DiagrammRows(essDiagramPanel dp) {
		super(10);
		rdpn = dp;
		}

	/**
	 * Out-of-range indexes give null instead of an exception.
	 */
	public Object get(int ind) {
		if (ind >= 0 && ind < size())
			return ((DiagRow) super.get(ind)).name;
		else return null;
		}

	public DiagRow getobj(int ind) {
		return (DiagRow) super.get(ind);
		}

	/**
	 * Strings are wrapped in a new DiagRow, and any other type is ignored without error.
	 */
	public void add(int index, Object obj) {
		if (obj instanceof String)
			super.add(index, new DiagRow(obj));
		else if (obj instanceof DiagRow)
			super.add(index, obj);
		}

	public boolean add(Object obj) {
		if (obj instanceof String) return super.add(new DiagRow(obj));
		else if (obj instanceof DiagRow) return super.add(obj);
		else return false;
		}

	public void setheight(int ind, int h) {((DiagRow) super.get(ind)).height = h;}

	public int getheight(int ind) {return ((DiagRow) super.get(ind)).height;}

	public int getsclheight(int ind) {return getheight(ind) * rdpn.scl / 100;}

	/**
	 * Walks cumulative unscaled heights: with heights 24 and 30, position 30 lies in 24..53 and
	 * gives row 1. Positions past the total give the last row, and an empty list gives 0.
	 */
	public int postorow(int pos) {
		int offs = 0;
		for (int i=0; i<size(); i++) {
			offs += ((DiagRow) super.get(i)).height;
			if (pos < offs) return i;
			}
		return Math.max(0,size()-1);
		}

	/**
	 * Sums the heights of rows before ind, stopping at size()-1. With heights 24, 30 and 20, ind 2
	 * gives 54, and ind 5 also gives 54.
	 */
	public int rowoffs(int ind) {
		int offs = 0;
		for (int i=0; i<Math.min(ind,size()-1); i++) {
			offs += ((DiagRow) super.get(i)).height;
			}
		return offs;
		}
	}

/**
 * Row entry with a default height of 24. It counts as equal to a String or another DiagRow with an
 * equal name.
 */
class DiagRow {
	int height = 24;
	Object name = "";

	public DiagRow(Object obj) {
		name = obj;
		}

	public boolean equals(Object newobj) {
		if (newobj instanceof String) return name.equals(newobj);
		else if (newobj instanceof DiagRow) return name.equals(((DiagRow) newobj).name);
		else return false;
		}
	}

class DiagIntersectionGroups extends Vector {
	public DiagIntersectionGroups() {}

	/**
	 * Discards all groups and creates len empty inner vectors, each with capacity 5.
	 */
	public void setsize(int len) {
		clear();
		for (int i=0; i<len; i++) add(new Vector(5));
		}

	/**
	 * Empties each inner vector before dropping them, so any other holder of an inner vector sees
	 * it empty too.
	 */
	public void clear() {
		for (int i=0; i<size(); i++) ((Vector) get(i)).clear();
		super.clear();
		}	
	}
}
