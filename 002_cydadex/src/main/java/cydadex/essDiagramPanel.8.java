/*
 * Builds the control strip for a time-based diagram panel. essDiagramPanel keeps the interval, the
 * units and the last start text, and its inner DiagControlPanel edits that state through fields
 * and buttons. A 3×7 grid of settings fills the control panel's center. A separate two-row block
 * holds the show/hide button, the start date and the scroll and today buttons, and it is mounted
 * in the upper-left corner of the bars panel's scroll pane. Listeners usually call addtohash
 * first, then push raster, interval and start values back into the diagram panel and recompute its
 * start and end calendars. A blockaction flag mutes the listeners while fields are filled from
 * code, so those writes do not trigger updates of their own.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Diagram panel with its control panel as inner class
 */

public class essDiagramPanel extends essTimePanel {

	// display-panel with its scroll pane
	public BarsPanel bpn = null;

	// the actual interval and the unit of it in milli seconds
	public int interval = 1;
	/**
	 * Interval unit; initFields converts it with unitToIndex to pick the entry shown in fintunit.
	 */
	public int interunit = 700000001;

	// the unit of the raster in milli seconds
	public int rastunit = 86400000;

	// the last Start value
	public String sdate = "";

	// ***********************************************************************************
	// DiagControlPanel - diag.controlpanel as inner-class
	// ***********************************************************************************

	class DiagControlPanel extends JPanel {
		/**
		 * Owning diagram panel; every listener reads and writes diagram state through this
		 * reference rather than through the outer instance.
		 */
		essDiagramPanel ddpn = null;

		// field of the start date
		DiagDateField ffromdate = null;

		// fields -- filter option: selectdate, selecttype
		JTextField fselval = null;
		essComboBox fseltype = null;
		dcpLabel lselval = null;
		dcpLabel lseltype = null;
		dcpLabel lshmod = null;

		// fields -- interval-size
		DiagDigitField finterval = null;
		essComboBox fintunit = null;

		// fields -- show mode: fix/variabel, columnwidth
		essComboBox fshmod = null;
		dcpLabel linterval = null;

		// display-options: raster, table row height,
		DiagDigitField fraster = null;
		essComboBox frastunit = null;
		DiagDigitField fcolwid = null;
		dcpLabel lcolwid = null;
		dcpLabel lraster = null;
		JButton  bdupdate = null;
		// display-options: table row height, scale select
		dcpLabel lrowh = null;
		DiagDigitField frowh = null;
		essComboBox rhst = null;
		// button -- activate, today, pages up/down
		public JButton bcpstate = null;
		JButton bdpdown = null;
		JButton bopdown = null;
		JButton bdpup = null;
		JButton bopup = null;
		JButton btoday = null;
		// scale-in checkbox
		JCheckBox fscalein = null;
		/**
		 * Ordered from the smallest to the largest unit and shared by fintunit and frastunit.
		 * indexToUnit and unitToIndex convert between index and unit, and the unit check in
		 * updateAllAction relies on this ascending order.
		 */
		String cbitems[] = { "Millesekunde(n)","Sekunde(n)","Minute(n)","Stunde(n)","Tag(e)","Woche(n)","Monat(e)","Jahr(e)" };
		String shmitems[] = { "fix","variabel" };
		/**
		 * Index 0 labels the button while the panel is visible, index 1 while it is hidden; see
		 * setactiv.
		 */
		String actstr[] = { "Kontroll-P. aus","Kontroll-P. ein" };
		/**
		 * The selected index of rhst is passed as rowmod to setInterval.
		 */
		String rowststr[] = { "Elementhöhe","Zeilenhöhe" };
		/**
		 * Only index 2 makes fselval editable; see shiftSelType.
		 */
		String seltypestr[] = { "Alles","Von außen","Benutzerdefiniert" };
		// blocks the listeners while the fields are initialised
		boolean blockaction = true;
		/**
		 * Last Start text that checkDate accepted; updateAllAction reparses fselval only when its
		 * text differs from this.
		 */
		String selValLastText = "";
		// scroll synch checkbox
		JCheckBox fscrsynch = null;

		/**
		 * Labels default to right alignment and do not take focus when clicked.
		 */
		class dcpLabel extends JLabel {
			public dcpLabel() {
			}

			public dcpLabel(String text) {
				this(text,SwingConstants.RIGHT);
			}

			public dcpLabel(String text,int alig) {
				super(text);
				setHorizontalAlignment(alig);
				setRequestFocusEnabled(false);
			}
		}

		// Konstruktor ****************************************************

		public DiagControlPanel(essDiagramPanel dp) {

			super(new BorderLayout(2,2));
			essdeb.traceln(3, "DiagControlPanel <init> __START");
			ddpn = dp;
			Border cbborder;

			// set border
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
	    		BorderFactory.createEmptyBorder(2,2,2,2) )  );

			// global action listener
			ActionListener tmpal = new ActionListener() {
				// Handles the show-mode, selection-type and scale-in controls: it records state
				// with addtohash, then applies the control's new value straight to the diagram
				// panel. It does nothing while blockaction is set, because setSelectedIndex calls
				// made from code also fire combo box action events.
				public void actionPerformed(ActionEvent e) {
					Object src = e.getSource();
					essdeb.traceln(3,"DiagControlPanel actionPerformed blockaction="+blockaction);
					if (blockaction != true) {
						ddpn.addtohash();
						if(src==fshmod) {
							shiftModFields(((JComboBox)src).getSelectedIndex(),false);
						} else if(src==fseltype) {
							shiftSelType(((JComboBox)src).getSelectedIndex(),true);
						} else if(src==fscalein) {
							shiftScalein(((JCheckBox)src).isSelected(),false);
						}
					}
				}
			};
			ffromdate = new DiagDateField(this);
			ffromdate.setHorizontalAlignment(SwingConstants.RIGHT);
			fintunit = new essComboBox(cbitems,false);
			finterval = new DiagDigitField(0,1.0f,1.0f,2147483647.0f);
			linterval = new dcpLabel("Zeitintervall");
			finterval.lbl = linterval;
			fshmod = new essComboBox(shmitems,false);
			fshmod.addActionListener(tmpal);
			fseltype = new essComboBox(seltypestr,false);
			fseltype.addActionListener(tmpal);
			// One border object is shared by the fscalein and fscrsynch checkboxes.
			cbborder = essTypes.createBorder(0,16792,2,1073741824,0,null);
			fscalein = new JCheckBox("Anpassen");
			fscalein.setBorder(cbborder);
			fscalein.setIcon(new chBoxIcon(20,14,""));
			fscalein.setBackground(Color.white);
			fscalein.setOpaque(false);
			fscalein.addActionListener(tmpal);
			lselval = new dcpLabel("Start");
			lseltype = new dcpLabel("select.type");
			lshmod = new dcpLabel("Breite");
			// local action listener
			tmpal = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					essdeb.traceln(3,"DiagControlPanel actionPerformed name");
					if (blockaction == true) return;
					updateAllAction(false);
				}
			};
			ffromdate.addActionListener(tmpal);
			finterval.addActionListener(tmpal);
			fselval = new JTextField( );
			fselval.setBorder(essTypes.defborder);
			fselval.addActionListener(tmpal);
			fscrsynch = new JCheckBox("sclsynch");
			fscrsynch.setBorder(cbborder);
			fscrsynch.setIcon(new chBoxIcon(20,14,""));
			fscrsynch.setBackground(Color.white);
			fscrsynch.setOpaque(false);
			fscrsynch.addActionListener(tmpal);

			frowh = new DiagDigitField(0,24.0f,20.0f,301.0f);
			fraster = new DiagDigitField(0,1.0f,1.0f,2147483647.0f);
			fcolwid = new DiagDigitField(0,2.0f,20.0f,1001.0f);
			frastunit = new essComboBox(cbitems,false);
			frowh.addActionListener(tmpal);
			fraster.addActionListener(tmpal);
			fcolwid.addActionListener(tmpal);
			// rhst, fintunit and frastunit have no listener, so changes to them take effect only
			// when updateAllAction runs, through the update button or Enter in a listening field.
			rhst = new essComboBox(rowststr,false);

			lcolwid = new dcpLabel("Spaltenbreite");
			fcolwid.lbl = lcolwid;
			lraster = new dcpLabel("Raster");
			fraster.lbl = lraster;
			lrowh = new dcpLabel("Bildpunkt/en",SwingConstants.LEFT);
			frowh.lbl = lrowh;
			bdupdate = new JButton("Aktualisieren");
			bdupdate.setBorder(BorderFactory.createRaisedBevelBorder());
			// Unlike the field listeners, this button ignores blockaction.
			bdupdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				updateAllAction(false);
				}
			});

			// **********************************************************************************
			// ********************* Allgemeine-P. Übersicht ************************************
			JPanel pan = new JPanel(new GridLayout(3,7,4,2));
			// first line
			pan.add(linterval);
			pan.add(finterval);
			pan.add(fintunit);
			pan.add(lraster);
			pan.add(fraster);
			pan.add(frastunit);
			pan.add(fscrsynch);
			// second line
			pan.add(lselval);
			pan.add(fselval);
			pan.add(lseltype);
			pan.add(fseltype);
			pan.add(lshmod);
			pan.add(fshmod);
			// Empty filler that takes the seventh cell of the second row, so the third row's
			// components stay aligned under the 3×7 grid.
			pan.add(new JPanel());
			// third line
			pan.add(lcolwid);
			pan.add(fcolwid);
			pan.add(rhst);
			pan.add(frowh);
			pan.add(lrowh);
			pan.add(fscalein);
			pan.add(bdupdate);
			add(pan,BorderLayout.CENTER);

			// *******************************************************************************
			// *********************************** Kontroll-P. ** **************************
			JPanel cpan = new JPanel(new GridLayout(2,1,1,1));
			cpan.setBorder(BorderFactory.createLineBorder(Color.black));
			// state button
			bcpstate = new JButton("cpstate");
			bcpstate.addFocusListener(dp.flist);
			bcpstate.setBorder(BorderFactory.createRaisedBevelBorder());
			// Toggles the panel's visibility and moves the scroll pane to match.
			bcpstate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ddpn.addtohash();
					setactiv(!isVisible(),true);
				}
			});
			// today button
			btoday = new JButton("today");
			btoday.setBorder(BorderFactory.createRaisedBevelBorder());
			btoday.addActionListener(new ActionListener() {
				// Rounds the current time to a 60000 ms (one-minute) step. The diagram's window is
				// rebuilt around that time only when it falls outside stacal..endcal, and the bars
				// panel is then scrolled.
				public void actionPerformed(ActionEvent e) {
				ddpn.addtohash();
				Calendar tc = Calendar.getInstance();
				tc = ddpn.roundcal(tc,60000,false);
				essdeb.traceln(3,"DiagControlPanel btoday actionPerformed tc:"+essTypes.caltostr(tc));
				if (tc.before(ddpn.stacal) || tc.after(ddpn.endcal)) {
					essdeb.traceln(3,"DiagControlPanel btoday actionPerformed getStartEnd");
					Calendar[] nc = ddpn.getStartEnd(tc,ddpn.interval,ddpn.interunit,ddpn.interunit);
					ddpn.setCalendars(nc[0],nc[1],true);
				}
				ddpn.bpn.scrollBP();
				}
			});
			// 1.row: state button  -  start-date field
			JPanel tmppan = new JPanel(new BorderLayout(1,1));
			tmppan.add(BorderLayout.WEST,bcpstate);
			tmppan.add(BorderLayout.CENTER,ffromdate);
			cpan.add( tmppan);
			// scroll listener
			tmpal = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ddpn.addtohash();
					rollAction(e.getSource());
				}
			};
			// 2.row: scroll down buttons - today - scroll up buttons
			JPanel lpan = new JPanel(new GridLayout(1,2,1,1));
			bopdown = new essControlButton(new ArrowIcon(null,false,1),tmpal,dp.flist);
			bdpdown = new essControlButton(new ArrowIcon(null,false,2),tmpal,dp.flist);
			bopdown.setBorder(BorderFactory.createRaisedBevelBorder());
			bdpdown.setBorder(BorderFactory.createRaisedBevelBorder());
			lpan.add(bdpdown);
			lpan.add(bopdown);
			JPanel rpan = new JPanel(new GridLayout(1,2,1,1));
			bopup = new essControlButton(new ArrowIcon(null,true,1),tmpal,dp.flist);
			bdpup = new essControlButton(new ArrowIcon(null,true,2),tmpal,dp.flist);
			bopup.setBorder(BorderFactory.createRaisedBevelBorder());
			bdpup.setBorder(BorderFactory.createRaisedBevelBorder());
			rpan.add(bopup);
			rpan.add(bdpup);
			tmppan = new JPanel(new BorderLayout(1,1));
			tmppan.add(BorderLayout.WEST,lpan);
			tmppan.add(BorderLayout.CENTER,btoday);
			tmppan.add(BorderLayout.EAST,rpan);
			cpan.add(tmppan);
			// Requires ddpn.bpn and its scroll pane sp to exist before this constructor runs,
			// otherwise this line fails.
			ddpn.bpn.sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, cpan);
			// initstrings
			blockaction = false;
			initStrings();
		}

		/**
		 * Registers c for com on gridbag before adding com to cont, so gridbag must be cont's
		 * layout manager for the constraints to apply.
		 */
		protected void addcomp(Container cont,Component com,GridBagLayout gridbag,
			GridBagConstraints c) {

			gridbag.setConstraints(com,c);
			cont.add(com);
		}

		/**
		 * Maps the arrow buttons to roll codes 4, 3, 2 and 1, in the order bopup, bdpup, bopdown,
		 * bdpdown. An unknown source keeps -1, the same code updateAllAction passes for a plain
		 * recalculation.
		 */
		private void rollAction(Object src) {
			essdeb.traceln(3,"DiagControlPanel rollAction __START");
			int action = -1;
			// determine button pressed
			if (src == bopup)
				action = 4;
			else if (src == bdpup)
				action = 3;
			else if (src == bopdown)
				action = 2;
			else if (src == bdpdown)
				action = 1;
			setcalendars(action,false);
		}

		/**
		 * When shown, the scroll pane starts just below this panel and takes the rest of the
		 * diagram's height; when hidden, it fills the whole diagram panel. cpanon mirrors the
		 * state in every case, and reposition only decides whether the scroll pane is moved.
		 */
		public void setactiv(boolean state, boolean reposition) {
			essdeb.traceln(3,"DiagControlPanel setactiv __START state="+state+" reposition="+reposition);
			setVisible(state);
			ddpn.cpanon = state;
			if (state) {
				bcpstate.setText(actstr[0]);
				if (reposition) {
					ddpn.bpn.sp.setLocation(0,getHeight());
					ddpn.bpn.sp.setSize(
						ddpn.getWidth(),ddpn.getHeight()-getHeight());
				}
			} else {
				bcpstate.setText(actstr[1]);
				if (reposition) {
					ddpn.bpn.sp.setLocation(0,0);
					ddpn.bpn.sp.setSize(ddpn.getSize());
				}
			}
		}

		/**
		 * With initelement true, only the checkbox is updated from the given value. Otherwise the
		 * value is written to ddpn.scalein as 1 or 0, and setvbounds applies it.
		 */
		private void shiftScalein(boolean val,boolean initelement) {
			essdeb.traceln(3,"DiagControlPanel shiftScalein __START val="+val+" initelement="+initelement);
			if (initelement) {
				fscalein.setSelected(val);
			} else {
				ddpn.scalein = (val == true) ? 1 : 0;
				ddpn.setvbounds();
			}
		}

		/**
		 * Copies the diagram panel's state into every control. The whole body runs with
		 * blockaction set, so the programmatic selections do not fire updates. selValLastText is
		 * synced to sdate so that a later updateAllAction does not reparse unchanged Start text.
		 */
		public void initFields() {
			essdeb.traceln(3,"DiagControlPanel initFields __START");
			blockaction = true;
 			shiftSecUndMSec(ddpn.nosec,ddpn.nomilsec);
			shiftModFields(ddpn.showmode,true);
			fscrsynch.setSelected(ddpn.scrolltosynch);
			shiftSelType(ddpn.selecttype,false);
			shiftScalein(ddpn.scalein!=0,true);
			fselval.setText(ddpn.sdate);
			selValLastText = ddpn.sdate;
			updateStartField();
			essdeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields");
			finterval.settext(String.valueOf(ddpn.interval));
			essdeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields ddpn.interunit="+
					ddpn.interunit+", index="+ddpn.unitToIndex(ddpn.interunit));
			fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
			blockaction = false;
		}

		/**
		 * Shows stacal in ddpn.essformat, or clears the field when stacal is null.
		 */
		void updateStartField() {
			essdeb.traceln(3,"DiagControlPanel updateStartField __START");
			// Update Start
			if (ddpn.stacal != null) {
					essdeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal: "+stacal);
					ffromdate.setText(essTypes.calendarToString(ddpn.stacal,ddpn.essformat));
			} else {
				essdeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal=>NULL");
				ffromdate.setText("");
			}
		}

		// ***********************************************************************
		// ******** Kontroll-Panel Elemente ************************************
		// ***********************************************************************

		// update all elements of the control panel which have immediate effect
		public void updateAllAction(boolean force) {
			essdeb.traceln(3,"DiagControlPanel updateAllAction __START");
			essdeb.called(3);
			int inun = 0,inva = 1,raun = -1,rohi = -1,cowi = -1,shmod = 0,rowmod = 0;
			float rava = -1.0f;
			if (frastunit.getselectedindex() > fintunit.getselectedindex()) {
				frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
				fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
				essTypes.initErrorField(ddpn.frm,"Kontroll-Panel: die Zeitintervalleinheit kleiner als die Rastereinheit",1);
				return;
			}
			ddpn.addtohash();
			// scroll synch
			ddpn.scrolltosynch = fscrsynch.isSelected();
			// raster-values
			try {
				shmod = fshmod.getSelectedIndex();
			} catch (Exception e) {
			}
			// cowi stays -1 unless the variable mode (index 1) is selected.
			if (shmod == 1) cowi = fcolwid.getintval();
			rava = fraster.getfloatval();
			raun = ddpn.indexToUnit(frastunit.getselectedindex());
			rohi = frowh.getintval();
			ddpn.changeRaster(cowi,rava,raun,rohi,false);
			// Passing false leaves the user's typed column width in fcolwid.
			initRaster(false);
			// interval values
			try {
				essdeb.traceln(3,"DiagControlPanel updateAllAction fintunit.SelectedIndex="+fintunit.getselectedindex());
				inun = ddpn.indexToUnit(fintunit.getselectedindex());
			} catch (Exception e) {
			}
			inva = finterval.getintval();
			rowmod = rhst.getSelectedIndex();
			essdeb.traceln(3,"DiagControlPanel updateAllAction interunit="+inun+
				", interval="+inva+", shmod="+shmod+", rowmod="+rowmod);
			ddpn.setInterval(inun,inva,shmod,rowmod,false);
			essdeb.traceln(3,"DiagControlPanel updateAllAction selValLastText["+
				selValLastText+"] ffromdate["+fselval.getText()+"]");
			if (selValLastText.equals(fselval.getText()) == false) {
				checkDate(fselval.getText(),false);
			}
			// recalculate the calendars, but only if the start-field was not changed
			else {
				setcalendars(-1,force);
			}

			// save seting into table
			essTypes.savingTableSetting(ddpn.frm);
		}

		/**
		 * Both calendars are rounded to the raster unit, capped at one day. For example, an hourly
		 * raster of 3600000 rounds to the hour, while a weekly raster of 604800000 still rounds
		 * only to 86400000.
		 */
		public void setcalendars(int rollact, boolean force) {
			essdeb.traceln(3,"DiagControlPanel setcalendars __START(rollact="+rollact+")");
			essdeb.called(3);

			Calendar[] nc;

			nc = getCurrentCalendars(rollact);
			ddpn.setCalendars(
				ddpn.roundcal(nc[0],(ddpn.rastunit < 86400000 ? ddpn.rastunit : 86400000),false,true),
				ddpn.roundcal(nc[1],(ddpn.rastunit < 86400000 ? ddpn.rastunit : 86400000),false,true),
				force);
		}

		/**
		 * raster and colwidth are cast to int before display, so 2.7 is shown as "2". Note that
		 * blockaction is left false on return, even when this method runs inside another blocked
		 * section.
		 */
		public void initRaster(boolean setcolwid) {
			essdeb.traceln(3,"DiagControlPanel initRaster __START setcolwid="+setcolwid);
			blockaction = true;
			frowh.settext(String.valueOf(ddpn.orgrowh));
			fraster.settext(String.valueOf((int) ddpn.raster));
			if (setcolwid == true) {
				essdeb.traceln(3,"DiagControlPanel initRaster SET_colwidth fcolwid.settext["+
						ddpn.colwidth+"]");
				fcolwid.settext(String.valueOf((int) ddpn.colwidth));
			}
			frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
			blockaction = false;
		}

		/**
		 * Forwards both flags to the setState of the two unit combo boxes.
		 */
		public void shiftSecUndMSec(boolean nsec,boolean nmilsec) {
			boolean state = true;
			int digtype = 1;

			if (nsec) state = false;
			if (nmilsec) digtype = 0;
			fintunit.setState(nsec,nmilsec);
			frastunit.setState(nsec,nmilsec);
		}

		/**
		 * With compl true, the mode is stored in ddpn.selecttype; otherwise only the combo is set.
		 * In both cases fselval is editable only for mode 2.
		 */
		public void shiftSelType(int mode,boolean compl) {
			essdeb.traceln(3,"DiagControlPanel shiftSelType __START mode="+mode+" compl="+compl);
			if (compl == true)
				ddpn.selecttype = mode;
			else
				fseltype.setSelectedIndex(mode);
			fselval.setEditable(mode==2);
		}

		/**
		 * On a parse failure, an error is shown and selValLastText stays unchanged, so the next
		 * update tries the text again. sdate is stored as soon as parsing succeeds. The start
		 * field and selValLastText are updated, and true is returned, only when sendTimeSpan
		 * returns false.
		 */
		boolean checkDate(String text,boolean tohash) {
			essdeb.traceln(3,"DiagControlPanel checkDate __START text["+text+"]");
			boolean ret = false;
			Calendar cal = essTypes.strToDate(ddpn.frm,null,text,true);
			if (cal != null) {
				essdeb.traceln(3,"DiagControlPanel checkDate strToDate cal:"+essTypes.caltostr(cal));
				if (tohash) ddpn.addtohash();
				ddpn.sdate = text;
				// The window is built from the parsed date with the current interval, the interval
				// unit and the raster unit.
				Calendar[] cals = ddpn.getStartEnd(cal,ddpn.interval,ddpn.interunit,ddpn.rastunit);
				if (cals != null) {
					if (sendTimeSpan(cals[0],cals[1],true) == false) {
						essdeb.traceln(3,"DiagControlPanel checkDate sendTimeSpan OK");
						updateStartField();
						selValLastText = text;
						ret =  true;
					}
				}
			} else {
				essTypes.initErrorField(ddpn.frm,
					"Gantt-Control-Panel: syntax error in field <Start> ["+text+"]",1);
			}
			return ret;
		}

		/**
		 * The column width can be edited only in variable mode (index 1). compl true also syncs
		 * the combo, as initFields needs. All four scroll buttons are re-enabled in every mode.
		 */
		public void shiftModFields(int mode,boolean compl) {
			essdeb.traceln(3,"DiagControlPanel shiftModFields __START mode="+mode+" compl="+compl);
			boolean state = (mode == 1);
			if (compl == true) fshmod.setSelectedIndex(mode);
			fcolwid.setEditable(state);
			bdpup.setEnabled(true);
			bopup.setEnabled(true);
			bdpdown.setEnabled(true);
			bopdown.setEnabled(true);
		}

	}

}
