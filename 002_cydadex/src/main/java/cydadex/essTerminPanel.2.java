/*
 * Shows a three-month calendar: a control panel on top and, below it, the previous, current and
 * next month, each as a 7x7 grid of day buttons beside a column of week numbers. updateMP derives
 * the three months from the outer panel's currcal and hands one to each WeeksDaysPanel. That
 * panel's drawDays fills the trailing days of the prior month, then the month itself, then the
 * leading days of the next month, and colors today, Sundays and holidays. Clicking a day, a week
 * number or a month header calls the control panel's changeMod with 0, 1 or 3, then calls
 * setcalendar on the outer panel with the date taken from that button. Only the middle grid marks
 * the selected day and the stacal to endcal range.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class essTerminPanel extends essTimePanel {
    public MonthsPanel mpn = null; // month panel
    /**
     * Starts at 1; WeeksDaysPanel.setselection skips range highlighting while this equals 3, the
     * value the month header passes to changeMod.
     */
    public int showmod = 1;

    Color tdfgc = Color.green.darker(); // today foreground color
    Color sufgc = Color.red.darker(); // sunday foreground color
    Color hdfgc = Color.magenta.darker(); // holiday foreground color

    /**
     * Inner class, so it reads and writes the enclosing panel's state (currcal, firstdayofweek,
     * names, colors) through tpn.
     */
    class MonthsPanel extends JPanel {
	essTerminPanel tpn = null;
	
	WeeksDaysPanel[] months = null;
	
	// control-panel
	public ControlPanel controlpn = null;
	
	public MonthsPanel(essTerminPanel tpan) {
	
	    super(new BorderLayout(0, 5));
	    essdeb.traceln(3, "MonthsPanel <init>");
	    
	    tpn = tpan;
	    
	    // The control panel is built before the month grids because each grid's button listeners
	    // reach it through mp.controlpn.
	    controlpn = new ControlPanel(tpn);
	    add(controlpn, BorderLayout.NORTH);
	    
	    
	    months = new WeeksDaysPanel[3];
	    JPanel centerpn = new JPanel(new GridLayout(3,1,1,5));
	    // Only the middle grid (i == 1) is created as the current one, which gives it the blue
	    // border, the selected-day highlight and range marking.
	    for(int i = 0; i < 3; i++) {
		months[i] = new WeeksDaysPanel(this, tpn.firstdayofweek, 
										(i == 1));
		centerpn.add(months[i]);
	    }
	    add(centerpn, BorderLayout.CENTER);
	}
	
	public void setfontMP(Font f) {
	    controlpn.setfontCP(f);
	    // The grids get a bold font one point smaller than the control panel; for example, size 12
	    // becomes bold 11.
	    f = f.deriveFont(Font.BOLD, f.getSize() - 1);
	    for(int i = 0; i < 3; i++) {
		months[i].setfontWDP(f);
	    }

	}
	
	public void setselection() {
	    for(int i = 0; i < 3; i++) {
		months[i].setselection();
	    }	
	}
	
	public void setboundsMP(int x, int y, int w, int h) {
  	    super.setBounds(x,y,w,h);

	    // The control panel keeps a thirteenth of the height; for example, h = 650 gives a 50
	    // pixel high control row.
	    controlpn.setPreferredSize(new Dimension(w, h/13));
	}
	
	public void updateMP() {	
	    essdeb.traceln(3, "MonthsPanel updateMP __START" +
			   "(currcal:" +
			   essTypes.caltostr(currcal) + ")");	    	  
	    Calendar tmp = null;
	    // Order matters: index 0 is the month before currcal, 1 is a copy of currcal and 2 is the
	    // month after. Each grid keeps the Calendar object it is given, so the middle one is
	    // cloned rather than sharing currcal itself.
	    for(int i = 0; i < 3; i++) {
		if(i == 0) { // left
		    tmp = rollMonth(tpn.currcal, -1);
		} else if (i == 1) { // center
		    tmp = (Calendar) tpn.currcal.clone(); 
		    
		} else { // right
		    tmp = rollMonth(tpn.currcal, 1);
		}
		months[i].setCalendar(tmp);
	    }
	}

	public void resetFirstDayOfWeek(int day) {
		for(int i = 0; i < 3; i++) {
		    months[i].resetFirstDayOfWeek(day);
		}
	}
    }
    
    /**
     * Row 0 of days holds the weekday headers and rows 1 to 6 the dates, so date cells always use
     * indices 7 to 48. weeks[y] labels row y, and weeks[0] stays hidden because it sits beside the
     * header row.
     */
    class WeeksDaysPanel extends JPanel {
	private String ident = new String("$RCSfile: essTerminPanel.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $");
	
	MonthsPanel mp = null;
	JPanel dp = null, wp = null;
	NoneMarginButton[] weeks = null, days = null;
	JButton monthcomp = null;
	boolean iscurr = false;
	private int day;
	private Color oldDayBackgroundColor;
	private Calendar calendar, today;

	public int firstDayOfWeek = 0;
	JButton selectedDay = null;
	Color selectedColor = null;
	
	public WeeksDaysPanel(MonthsPanel mpn, int fd, boolean ic) {
		super(new BorderLayout(5, 3));
		mp = mpn;
		iscurr = ic;
		firstDayOfWeek = fd;
		
		calendar = mp.tpn.getinstance();  
		// today is fixed at construction and is never refreshed, so the today color follows the
		// date the panel was built on.
		today = (Calendar) calendar.clone();

		selectedColor = new Color(160, 160, 160);

		Color tmpcol = null;
		if(iscurr) {
		    tmpcol = Color.blue;
		} else {
		    tmpcol = Color.gray;
		}
		setBorder(BorderFactory.createLineBorder(tmpcol));	
		monthcomp = new NoneMarginButton("Month");
		monthcomp.setHorizontalAlignment(SwingConstants.CENTER);
		// The month header switches to mode 3 and passes this grid's own calendar, so clicking the
		// left or right header moves the view to that month.
		monthcomp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    mp.controlpn.changeMod(3, false);
			    mp.tpn.setcalendar(calendar);
			}
		    });
		
		wp = new JPanel(new GridLayout(7, 1, 1, 1));
		dp = new JPanel(new GridLayout(7, 1, 1, 1));
		weeks = new NoneMarginButton[7];
		days = new NoneMarginButton[49];
		DayBtnActonListner dbal = new DayBtnActonListner();
		
		int index = 0, y = 0, x = 0;
		for(y = 0; y < 7; y++) {
		    
		    if(y == 0) {
				 weeks[0] = new NoneMarginButton("00"); 
				 weeks[y].setVisible(false);
		    } else {
				weeks[y] = new NoneMarginButton("00"); 
		    }
		    
		    weeks[y].setBorder(BorderFactory.createCompoundBorder(
							    BorderFactory.createLineBorder(Color.gray),
							    BorderFactory.createEmptyBorder(0, 2, 0, 2)
							    ));			
		    weeks[y].setMargin(new Insets(1, 2, 2, 1));
		    weeks[y].setHorizontalAlignment(SwingConstants.RIGHT);
			    weeks[y].addActionListener(new WeekBtnActonListner());
		    wp.add(weeks[y]); 
		    
		    for(x = 0; x < 7; x++) {
				index = x + 7 * y;	
					if(y == 0) { // header row with the day names, not clickable
						// The header cell discards every mouse listener added to it, including the
						// one the look-and-feel installs, so it cannot be pressed or take focus.
						days[index] = new NoneMarginButton() {
							public void addMouseListener(MouseListener l) {}
							public boolean isFocusable() {return false; }
						};
						days[index].setBackground(new Color(180, 180, 200));
					}  else
					{
		   			 days[index] = new NoneMarginButton("00");
					days[index].addActionListener(dbal);
					days[index].setHorizontalAlignment(SwingConstants.RIGHT);
				}
				dp.add(days[index]);
		    }
		}	
	    
	    init(mp.tpn.daynames);
	    if(iscurr) {
		setDay(mpn.tpn.getinstance().get(Calendar.DAY_OF_MONTH));
	    }

	    add(wp, BorderLayout.WEST);
	    add(dp, BorderLayout.CENTER);			
	    add(monthcomp, BorderLayout.NORTH);
	}
	
	public void setfontWDP(Font f) {
	    monthcomp.setFont(f);
	
	    int len = weeks.length;
	    int i = 0;
	    for(i = 0; i < len; i++) {
			weeks[i].setFont(f);		
	    }
	    len = days.length;
	    for(i = 0; i < len; i++) {
			days[i].setFont(f);
	    }
	}

	public void resetFirstDayOfWeek(int fdow) {
		
		essdeb.traceln(9, "WeeksDaysPanel resetFirstDayOfWeek __START(" + fdow + ")");
		firstDayOfWeek = fdow;
		if (calendar != null) {
			calendar.setFirstDayOfWeek(fdow);
		}
		init(mp.tpn.daynames);
	}
	
	protected void init(String dayNames[]) {
		// Replaces calendar with a fresh instance from getinstance, so any date set earlier is
		// dropped until setCalendar is called again.
		calendar = mp.tpn.getinstance();  
		// A throwaway button supplies the look-and-feel default background, which is used to
		// restore cells that are not selected.
		JButton testButton = new JButton();
		oldDayBackgroundColor = testButton.getBackground();
	    int fday = firstDayOfWeek;
		
		essdeb.traceln(9, "WeeksDaysPanel init firstDayOfWeek="+firstDayOfWeek);

	    // fday walks the Calendar weekday constants 1 to 7 (SUNDAY = 1), wrapping 7 back to 1.
	    // dayNames is therefore indexed from 1 and needs at least eight entries. For example,
	    // firstDayOfWeek 2 gives the order 2,3,4,5,6,7,1.
	    for(int i = 0; i < 7; i++) {
		days[i].setText(dayNames[fday]);
		if(fday == 1) {
		    days[i].setForeground(Color.red.darker().darker());
		} else {
		    days[i].setForeground(Color.blue.darker());
		}
		if(fday < 7) {
		    fday++;
		} else {
		    fday -= 6;
		}
	    }	    
	    drawDays();
	}
	
	protected void drawDays() {
		
	    // The panel is hidden while all 49 cells are rewritten, then shown again at the end of the
	    // method.
	    setVisible(false);
		String ttip = null;
		Calendar prevCal = null;
	    Calendar tmpCal = (Calendar) calendar.clone();
	    tmpCal.set(Calendar.DAY_OF_MONTH,1); 
	    // firstDay is the number of leading cells taken by the previous month (0 to 6). For
	    // example, a month that starts on Wednesday (4) with Monday (2) first gives 2.
	    int firstDay = tmpCal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;	
	    if(firstDay < 0) firstDay += 7;
	    
	    prevCal = rollMonth((Calendar) calendar.clone(), -1);
	    int maxday = prevCal.getActualMaximum(Calendar.DATE);

		essdeb.traceln(9, "WeeksDaysPanel drawDays prevCal: "+essTypes.caltostr(prevCal));
		essdeb.traceln(9, "WeeksDaysPanel drawDays maxday="+maxday);
	    
	    int index= 0;
	    int i;
	    // Fills cells 7.. with the last firstDay days of the previous month. With maxday 31 and
	    // firstDay 2, index runs 30, 31.
	    for(i = 0; i < firstDay; i++) {
			index= maxday-(firstDay-i-1);
			prevCal.set(Calendar.DATE, index);	    
			if(i == 0) {
				
				essdeb.traceln(9, "WeeksDaysPanel drawDays prevCal: "+essTypes.caltostr(prevCal));

			    weeks[1].setText(essTypes.weektostr(prevCal));
			    weeks[1].setdatum(prevCal);
				// A leading December day can already belong to week 1 of the next year, so the
				// row's week button takes the displayed month's year rather than prevCal's.
				if(prevCal.get(Calendar.WEEK_OF_YEAR)==1){
					essdeb.traceln(9, "WeeksDaysPanel drawDays FIRST_WEEK_1: "+ essTypes.caltostr(prevCal));
					weeks[1].year= calendar.get(Calendar.YEAR);
					essdeb.traceln(9, "WeeksDaysPanel drawDays FIRST_WEEK_1 calendar.yar="+weeks[1].year);
				}

			}
			
			ttip = null;
			if(prevCal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
				days[i+7].setForeground(Color.red);
			} else if((ttip=mp.tpn.frm.fhc.isHoliday(mp.tpn.frm, prevCal))!= null) {
				days[i+7].setForeground(mp.tpn.hdfgc);
			} else {
				days[i+7].setForeground(Color.gray);
			}
							
			if(ttip != null) {
				days[i+7].setToolTipText(ttip);	
			} else if(days[i+7].getToolTipText() != null) {
				days[i+7].setToolTipText(null);
			} 
			days[i+7].setText(Integer.toString(index));	    
			days[i+7].setdatum(prevCal);
			days[i+7].setBackground(oldDayBackgroundColor);
	    }
	    
		// Moving forward one month and back again leaves tmpCal on the 1st of the displayed month,
		// with the exclusive end bound saved as a Date.
		tmpCal.add(Calendar.MONTH,1);
	    Date firstDayInNextMonth = tmpCal.getTime();
		tmpCal.add(Calendar.MONTH,-1);
	    monthcomp.setText(mp.tpn.monthnames[tmpCal.get(Calendar.MONTH)]+", "+
			      tmpCal.get(Calendar.YEAR));

		essdeb.traceln(9, "WeeksDaysPanel drawDays : " + essTypes.caltostr(tmpCal));
	    Date tmpday = tmpCal.getTime();
	    int n = 0;
	    Color foregroundColor = getForeground();
	    // index continues straight after the leading cells. Each cell whose index is a multiple of
	    // 7 starts a new row, so that row's week button is shown and labelled from the same date.
	    while(tmpday.before(firstDayInNextMonth)) {
		index = i+n+7;
		if(index % 7 == 0) {
		    weeks[index / 7].setVisible(true);
		    weeks[index / 7].setText(essTypes.weektostr(tmpCal));
		    weeks[index / 7].setdatum(tmpCal);
			// In rows 5 and 6, week 1 can only mean late December days counted in the following
			// year's first week, so the week button's year is raised by one.
			if(tmpCal.get(Calendar.WEEK_OF_YEAR)==1&&
			   ((index / 7==6)||(index / 7==5))
				){
			    essdeb.traceln(9, "WeeksDaysPanel drawDays FIRST_WEEK_2: "+ essTypes.caltostr(tmpCal));
				weeks[index / 7].year= calendar.get(Calendar.YEAR)+1;
			}
		}
		days[index].setText(Integer.toString(n + 1));	
		days[index].setdatum(tmpCal);	
		days[index].setVisible(true);
				ttip = null;
		 // Color precedence: today, then Sunday, then holiday, then the default. isHoliday is only
		 // called when the earlier tests fail, so only holidays that are neither today nor a
		 // Sunday get a tooltip.
		 if(tmpCal.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)&&
			tmpCal.get(Calendar.YEAR)==today.get(Calendar.YEAR)){
			days[index].setForeground(mp.tpn.tdfgc);
		} else if(tmpCal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
					days[index].setForeground(mp.tpn.sufgc);
		} else if((ttip=mp.tpn.frm.fhc.isHoliday(mp.tpn.frm, tmpCal))!= null)  {
			days[index].setForeground(mp.tpn.hdfgc);
		} else {
			days[index].setForeground(foregroundColor);
		}

				if(ttip != null) {
					days[index].setToolTipText(ttip);	
				} else if(days[index].getToolTipText() != null) {
					days[index].setToolTipText(null);
				}
		// day is the 1-based date chosen through setDay. The matching cell gets the gray
		// background and is remembered in selectedDay so the next setDay can clear it.
		if (n + 1 == day) {
		    days[index].setBackground(selectedColor);
		    selectedDay = days[index];
		} else {
		    days[index].setBackground(oldDayBackgroundColor);
		}
		n++;	
		tmpCal.add(Calendar.DAY_OF_MONTH, 1);	
		
		tmpday = tmpCal.getTime();
	    }
	    
	    tmpCal = rollMonth((Calendar) calendar.clone(),1); // fill with days of next one
	    tmpCal.set(Calendar.DAY_OF_MONTH,1); 
	    
	    // If the month ends by cell 42, row 6 and its week button are hidden. For example, 2
	    // leading days plus 31 days gives 40, so cells 40 and 41 show the 1st and 2nd of the next
	    // month. With 5 leading days, 43 exceeds 42, and cells 43 to 48 show the 1st to 6th.
	    boolean tohide= n+i+7 <=42;// only draw 5 Weeks when possible
	    index= 1; // start at the 1st of the next month
	    for(int k = n+i+7; k < 49; k++){
			// Hidden cells still advance index and tmpCal, so the loop counter and the date stay
			// in step.
			if(k>41&&tohide) {
			    weeks[6].setVisible(false);
									days[k].setVisible(false);
															
			} else {
				if(k % 7 == 0) {
				    weeks[6].setText(essTypes.weektostr(tmpCal));
				    weeks[6].setdatum(tmpCal);
					if(tmpCal.get(Calendar.WEEK_OF_YEAR)==1){
					    essdeb.traceln(9, "WeeksDaysPanel drawDays FIRST_WEEK_3: "+ essTypes.caltostr(tmpCal));
						weeks[6].year= calendar.get(Calendar.YEAR)+1;
					}
				}
						
				ttip = null;
				days[k].setVisible(true);
				if(tmpCal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
					days[k].setForeground(Color.red);
				} else if((ttip=mp.tpn.frm.fhc.isHoliday(mp.tpn.frm, tmpCal))!= null)  {
					days[k].setForeground(mp.tpn.hdfgc);
				} else {
					days[k].setForeground(Color.gray);
				}
						
				if(ttip != null) {
					days[k].setToolTipText(ttip);	
				} else if(days[k].getToolTipText() != null) {
					days[k].setToolTipText(null);
				} 
				days[k].setText(Integer.toString(index));	    
				days[k].setdatum(tmpCal);
				days[k].setBackground(oldDayBackgroundColor);
			}
			index++;	
			tmpCal.add(Calendar.DAY_OF_MONTH,1);			
	    }			    		
		    	    
	    setselection();
	    setVisible(true);
	    
	}
	
	// highlights the days between start and end of the selected range
	public void setselection() {
		essdeb.traceln(9, "WeeksDaysPanel setselection __START");
		Calendar tmpcal=null;
		// Range marking applies only to the middle grid, not in mode 3, and only once both stacal
		// and endcal exist.
		if(!iscurr) return;
		if(mp.tpn.showmod==3)return;
		if(mp.tpn.stacal==null||mp.tpn.endcal==null)return;
			
		tmpcal = (Calendar)mp.tpn.currcal.clone();
		for(int i = 7; i < 49; i++) {
			// Each cell's date is rebuilt from the year, month and mday stored on its button.
			// Cells of neighbouring months can therefore be marked too, while the time of day is
			// kept from currcal.
			tmpcal.set(days[i].year,days[i].month,days[i].mday);
			// A cell is marked when it falls on stacal's day or later and is still before endcal.
			if((tmpcal.get(Calendar.DAY_OF_YEAR)==mp.tpn.stacal.get(Calendar.DAY_OF_YEAR)&&
				tmpcal.get(Calendar.YEAR)==mp.tpn.stacal.get(Calendar.YEAR)
				)||tmpcal.after(mp.tpn.stacal)) {
					if(tmpcal.before(mp.tpn.endcal)) {
					    days[i].setBackground(selectedColor);
					} else {
					    days[i].setBackground(oldDayBackgroundColor);
					}
			} else {
					days[i].setBackground(oldDayBackgroundColor);
			}
				
	    }
	    
	}	
	
	public void setDay(int d) {
	    
	    if(d < 1) {
		d = 1;
	    }
	    
	    // Finds the month length by moving to the 1st, adding a month and stepping back a day. For
	    // example, February 2024 goes to 1 March, then back to the 29th, giving 29.
	    Calendar tmpCalendar = (Calendar) calendar.clone();
	    tmpCalendar.set(Calendar.DAY_OF_MONTH,1); 
	    tmpCalendar.add(Calendar.MONTH,1);
	    tmpCalendar.add(Calendar.DATE,-1);
	    int maxDaysInMonth = tmpCalendar.get(Calendar.DAY_OF_MONTH);
	    
	    if(d > maxDaysInMonth) {
		d = maxDaysInMonth;
	    }
	    
	    int oldDay = day;
	    day = d;
	    
	    if(selectedDay != null) {
		selectedDay.setBackground(oldDayBackgroundColor);
		selectedDay.repaint();
	    }
	    
	    // Only cells whose stored month equals the calendar's month can match, so the prior or
	    // next month's cell with the same number is never selected.
	    for(int i = 7; i < 49; i++) {
		if((days[i].month == calendar.get(Calendar.MONTH)) && (days[i].mday == day)) {
		    selectedDay = days[i];
		    selectedDay.setBackground(selectedColor);
		    break;
		}
	    }
	}
	
	public void setMonth(int month) { 
	    calendar.set(Calendar.MONTH, month);
	    // setDay runs again so the day is clamped to the new month's length before drawDays
	    // repaints with it.
	    setDay(day);
	    drawDays();			
	}  
	
	public void setYear(int year) { 
	    calendar.set(Calendar.YEAR, year);
	    drawDays();
	}  
	
	public void setCalendar(Calendar c) { 
	    // The given Calendar is kept as-is, so later changes made through setMonth or setYear also
	    // change the caller's object.
	    calendar = c;
	    // This short label is overwritten by drawDays with "month, year".
	    monthcomp.setText(mp.tpn.monthnames[calendar.get(Calendar.MONTH )]);
	    if(iscurr) {
			setDay(calendar.get(Calendar.DATE));
	    }
	    drawDays();
	}
	
		
	class DayBtnActonListner implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
		essdeb.traceln(3, "WeeksDaysPanel.DayBtnActonListner __START");

		// The date comes from the fields stored on the button by setdatum rather than from its
		// text, so trailing and leading cells open their own month.
		NoneMarginButton button = (NoneMarginButton) e.getSource();
		new Integer(button.getText()).intValue();	
		Calendar tmpcal = (Calendar) calendar.clone();
			tmpcal.set(button.year, button.month, button.mday);
		essdeb.traceln(9, "WeeksDaysPanel.DayBtnActonListner tmpcal:"+essTypes.caltostr(tmpcal));	    			   		
		mp.controlpn.changeMod(0, false);
		mp.tpn.setcalendar(tmpcal);
	    }
	}
	
	class WeekBtnActonListner implements ActionListener {
	    public void actionPerformed(ActionEvent e) {	
		 essdeb.traceln(3, "WeeksDaysPanel.WeekBtnActonListner __START");
			NoneMarginButton bt = (NoneMarginButton) e.getSource();
			int orgyear=0;
			int orgweek=0;
			int jump=0;
			int maxweekcount=0;
			Calendar tmpcal=(Calendar)calendar.clone();
			Calendar formax=(Calendar)calendar.clone();
			// The target is the button's year and week, with the weekday taken from currcal, so
			// the selected weekday stays the same while the week changes.
			tmpcal.set(Calendar.YEAR,bt.year);
			tmpcal.set(Calendar.WEEK_OF_YEAR,bt.week);
			tmpcal.set(Calendar.DAY_OF_WEEK,mp.tpn.currcal.get(Calendar.DAY_OF_WEEK));	
			mp.controlpn.changeMod(1, false);
			mp.tpn.setcalendar(tmpcal);
	    }
	}
	

    }
    
}
