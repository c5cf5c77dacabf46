/*
 * Shows appointments (Termin) in a calendar view of day columns and hour rows, or as a month grid
 * when showmod is 3. The nested DaysPanel places one TerminPart per appointment piece; each part
 * shows a part counter, text, icons and an HTML tooltip built from the appointment's String[]
 * record. Mouse and focus listeners copy record[0] into the panel's selection, and a double left
 * click hands that id to the field's essTable. columnHeaderPanel paints day names along the top,
 * rowHeaderPanel paints hours or week labels down the side, and the tooltip delay is shared panel
 * state.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

public class essTerminPanel extends essTimePanel  {

	public boolean doempty=false; 

	public DaysPanel dpn=null; //DaysPanel

	/**
	 * Value 3 selects the month layout in settextP and in both header painters; any other value
	 * uses day columns with hour rows.
	 */
	public int showmod=1;
	/**
	 * Value 1 makes the row header count from hourstart; any other value starts at whstart.
	 */
	public int hourmod=0;
	Color tdfgc=Color.green.darker(); // foreground color for today
	Color sufgc=Color.red.darker(); // foreground color for sunday
	Color hdfgc=Color.magenta.darker(); // foreground color for holiday
	/**
	 * Zero means not yet captured: the first mouseEntered stores the tooltip manager's initial
	 * delay here so mouseExited can restore it.
	 */
	int delay=0; // ToolTipManager initial delay

	/*- class DaysPanel ---------------------------------------*/
	class DaysPanel extends JPanel {
		essTerminPanel tpn=null;
		/**
		 * Formats each column's date in the day-column header, so it must be set before that
		 * header paints.
		 */
		SimpleDateFormat dformat=null; // Date Format

		// Größe von Elementen in Pixels
		float hourh=30; // height of a hour
		int daycount=1; // number of days in view
		/**
		 * Column j starts at x = daywidth*j in both header painters.
		 */
		int daywidth=30; // width of a day = 1/daycount
		int hourstart=0; // first hour
		public int whstart=8; // first "working hour"
		int hourcount=24;  // number of the hours

		/*- class TerminPart --------------------------------*/
		class TerminPart  extends JPanel {
			Termin term=null;
		
			public JLabel headlb=null;
			public JLabel leftlb=null;
			public JLabel centerlb=null;
			public JLabel statelb=null;
			public JLabel typelb=null;
		
			JPanel footpn=null;

			public Rectangle bounds=null;
			Border defbord=BorderFactory.createRaisedBevelBorder();
			Border focusbrd=BorderFactory.createLoweredBevelBorder();

			/**
			 * term must be non-null and reach term.tdpn.tpn, because the font is read through that
			 * chain. statelb and typelb are not added here; seticons puts them into footpn only
			 * when an icon exists.
			 */
			public TerminPart(Termin t) {
				term=t;
				// Built with a null panel so the listener finds its panel through term.tdpn.tpn.
				tpartMouseListener tmlist=new tpartMouseListener(null,this);
				setLayout(new BorderLayout(2,1));
				headlb= new JLabel();
				headlb.setOpaque(false); 
				headlb.setIconTextGap(0); 
				headlb.addMouseListener(tmlist);
				// Head and left labels cannot take focus from a click; the center, state and type
				// labels carry the focus listeners that select the record.
				headlb.setRequestFocusEnabled(false);
				leftlb= new JLabel();
				leftlb.setOpaque(false); 
				leftlb.setIconTextGap(0); 
				leftlb.addMouseListener(tmlist);
				leftlb.setRequestFocusEnabled(false);
				centerlb= new JLabel("cl");
				centerlb.setIconTextGap(0);
				centerlb.addFocusListener(new tpartFocusListener());
				centerlb.addMouseListener(tmlist);
				statelb= new JLabel(); 
				statelb.setOpaque(false); 
				statelb.setIconTextGap(0);
				statelb.addFocusListener(new tpartFocusListener());
				statelb.addMouseListener(tmlist);
				typelb=new JLabel(); 
				typelb.setOpaque(false); 
				typelb.setIconTextGap(0);
				typelb.addFocusListener(new tpartFocusListener());
				typelb.addMouseListener(tmlist);

				footpn=new JPanel(new BorderLayout());
				footpn.setOpaque(false);
	
				add(headlb,BorderLayout.NORTH);
				add(leftlb,BorderLayout.WEST);
				add(centerlb,BorderLayout.CENTER);
				add(footpn,BorderLayout.SOUTH);

				setfontP(term.tdpn.tpn.font);
				// Also attached to the labels, since events that land on a child label do not
				// reach the part's own mouse listeners.
				tpCombiListener mcl=new tpCombiListener(term.tdpn);
				headlb.addMouseListener(mcl); headlb.addMouseMotionListener(mcl);
				leftlb.addMouseListener(mcl); leftlb.addMouseMotionListener(mcl);
				centerlb.addMouseListener(mcl); centerlb.addMouseMotionListener(mcl);
				addMouseListener(mcl); addMouseMotionListener(mcl);
				addMouseListener(tmlist);
			}
			/**
			 * A null color gives the plain raised bevel; otherwise a 1-pixel line in that color is
			 * drawn inside the bevel.
			 */
			public void setborder(Color color) {
				if(color!=null) 
					setBorder(BorderFactory.createCompoundBorder(defbord,
                    			BorderFactory.createLineBorder(color,1)));
				else setBorder(defbord);
			}
			/**
			 * The parent checks make each label get added only when missing and removed only when
			 * present, so repeated calls keep footpn in step with the current icons.
			 */
			private void seticons() {
				if(term.stateicon!=null) {
					statelb.setIcon(term.stateicon);
					if(statelb.getParent()==null)
						footpn.add(statelb,BorderLayout.EAST);
				} else { 
					statelb.setIcon(null);		
					if(statelb.getParent()!=null)
						footpn.remove(statelb);
				}
				if(term.typeicon!=null) {
					typelb.setIcon(term.typeicon);
					if(typelb.getParent()==null)
						footpn.add(typelb,BorderLayout.WEST);
				} else {
					typelb.setIcon(null);	
					if(typelb.getParent()!=null)
						footpn.remove(typelb);
				}
			}

			public void setboundsP(Rectangle rec) {
				// Stores a copy, so later changes to the caller's rectangle do not alter the
				// remembered bounds.
				bounds=new Rectangle(rec);
				setBounds(rec);
			}
			public boolean isfirst() {
				// term holds its parts in order, and identity comparison tells whether this part
				// is the first one.
				return term.get(0)==this;
			}

			public boolean islast() {
				return term.get(term.size()-1)==this;
			}
			/**
			 * With count 3 and numm 2 the counter reads "2/3": on the left with a trailing space
			 * in month mode, otherwise in the head label; it is blank when count is 1 or less. If
			 * text is null, only the counter, background and icons change, and the old text and
			 * tooltip stay.
			 */
			public void settextP(String text,int numm, int count) {
				String numcount=null;
				String ttip="";  // Tool Tip Text
				String nummstr=null;
				String countstr=null;
				boolean ismonth;

				ismonth=(term.tdpn.tpn.showmod==3); 
				if(count>1) { 
					nummstr=Integer.toString(numm);
					countstr=Integer.toString(count);
					numcount=(nummstr+"/"+countstr);
					if(ismonth) {
						leftlb.setText(numcount+" "); headlb.setText("");
					} else {
						leftlb.setText(""); headlb.setText(numcount);
					}
				} else {
					headlb.setText(""); leftlb.setText("");
				}
				setBackground(term.bgc);
				seticons();

				if(text!=null) {
					centerlb.setText(text); 
					// Record fields 2 and 3 are included only for multi-part or month entries;
					// fields 4 and 5 only when non-empty, each followed by a line break; field 6
					// always closes the tooltip.
					ttip="<html>"+
						((numcount!=null)?(numcount+"<BR>"):"")+
						((count<=1) && !(ismonth)?"":
								(((String[])term.record)[2]+" "))+
						((((String[])term.record)[4].length()!=0)?
							(((String[])term.record)[4]+"<BR>"):"")+
						((count<=1) && !(ismonth)?"":
							(((String[])term.record)[3]+" "))+
						((((String[])term.record)[5].length()!=0)?
							(((String[])term.record)[5]+"<BR>"):"")+
						((String[])term.record)[6]+
						"</html>";
					setToolTipText(ttip); headlb.setToolTipText(ttip);
					centerlb.setToolTipText(ttip); 

					// Label texts changed, so the part lays out its children again.
					doLayout(); 
				}
			}

			public void setfontP(Font f) {
				if(f!=null) {
					// Always shown in the plain style; a null font leaves the current fonts alone.
					f=f.deriveFont(Font.PLAIN);
					headlb.setFont(f); leftlb.setFont(f); centerlb.setFont(f); 
				}
			}

			public void setfocus() { centerlb.requestFocus(); }

			class tpartFocusListener extends FocusAdapter {
				/**
				 * Makes the focused part's record[0] the panel selection and clones its start time
				 * into frm.selectcal, or clears selectcal when there is none. The focused label
				 * then gets a lowered bevel, which focusLost removes.
				 */
				public void focusGained(FocusEvent e) {
				essdeb.traceln(3,"TerminPart tpartFocusListener focusGained __START");
					Object src=e.getSource();
					if(term!=null && term.record!=null) {
						dpn.tpn.selection=((String[])term.record)[0];
						if(term.starttime!=null)
							dpn.tpn.frm.selectcal=(Calendar)term.starttime.clone();
						else dpn.tpn.frm.selectcal=null;
						essdeb.traceln(3,
							"TerminPart tpartFocusListener focusGained selection="+
									dpn.tpn.selection);
					}
					if(src!=null)
						((JComponent)src).setBorder(focusbrd);
				}
				public void focusLost(FocusEvent e) {
					essdeb.traceln(3,"TerminPart tpartFocusListener focusGained __START");
					Object src=e.getSource();
					if(src!=null)
						((JComponent)src).setBorder(null);
				}
			}
		}
		/*- class TerminPart --------------------------------*/

		/*- class tpartMouseListener --------------------------*/
		class tpartMouseListener extends MouseAdapter {
			essTerminPanel mltpn=null;
			TerminPart tp=null;
			/**
			 * Replaced in the constructor by a handler for the resolved panel's frame.
			 */
			essMouseEventHandler meh=new essMouseEventHandler(frm);

			/**
			 * Tooltips appear without delay while the pointer is over a part; the original delay
			 * is captured once so mouseExited can restore it.
			 */
			public void mouseEntered(MouseEvent e) {
				ToolTipManager ttm=ToolTipManager.sharedInstance();

				if(delay==0) 
					delay=ttm.getInitialDelay(); 
				ttm.setInitialDelay(0);
			}
			public void mouseExited(MouseEvent e) {
				ToolTipManager ttm=ToolTipManager.sharedInstance();

				ttm.setInitialDelay(delay);
			}
			/**
			 * When tpn is null the panel is taken from tpart.term.tdpn.tpn; one of the two paths
			 * must succeed, because mltpn.frm is read right after.
			 */
			public tpartMouseListener(essTerminPanel tpn,TerminPart tpart) {
				tp=tpart;
				if(tpn!=null)
					mltpn=tpn;
				else if(tpart!=null && tpart.term!=null && tpart.term.tdpn!=null)
					mltpn=tpart.term.tdpn.tpn;
				meh=new essMouseEventHandler(mltpn.frm);
			}
			public void mousePressed(MouseEvent e) { 
			essdeb.traceln(3,"TerminPart tpartMouseListener mousePressed __START");
				// Selection is set on press, before any click handling runs.
				if(tp!=null && tp.term!=null && tp.term.record!=null)
					if(mltpn!=null)
						mltpn.selection=((String[])tp.term.record)[0]; 
			}
			/**
			 * Does nothing unless the panel has a field with a table. On a double left click the
			 * id is record[0] parsed as an int: 0 if it is not numeric, -1 if there is no record.
			 * With the survey bit the table opens a detail view for the clicked date; otherwise
			 * tabReactionOnEnter runs, with no date when a label was clicked. A single right click
			 * opens the popup menu.
			 */
			public void mouseClicked(MouseEvent e) { 
				int num=0;
				boolean xxx;
				boolean yyy;

				essdeb.traceln(3,"TerminPart tpartMouseListener mouseClicked __START");
				Object src=e.getSource();
				int clcount=meh.getclickcount(e); 
				int modifs=e.getModifiers();
				if(mltpn!=null && mltpn.field!=null && mltpn.field.tar!=null) 
					mltpn.setFocus();
				else return;
				if(clcount==2) {
					essdeb.traceln(3,"TerminPart tpartMouseListener mouseClicked_2");
					if((modifs & InputEvent.BUTTON1_MASK)!=0) 
					{
						if((tp!=null) && (tp.term!=null) && (tp.term.record!=null)) {
							try{
								num=Integer.parseInt(((String[])tp.term.record)[0]);
							} catch (NumberFormatException nfex) {
								essdeb.traceln(3,"TerminPart tpartMouseListener mouseClicked EXCEPTION: "+nfex); 
							}
						} else num=-1;

						xxx=(src instanceof DaysPanel);
						yyy=(src instanceof ToDoPanel);
						if( xxx || yyy )
							mltpn.doempty=true;

						// The click point goes in as a 1x1 rectangle to obtain the date under the
						// pointer.
						Calendar cal=locationToDatum(new Rectangle(e.getX(),e.getY(),1,1));
						if(mltpn.frm.hasSurvbit())
						{ if(((essTable)mltpn.field.tar).goToDetailView(num,false,
										cal)==true) return; }
						else {
							if(src instanceof JLabel) cal=null;
							if(((essTable)mltpn.field.tar).tabReactionOnEnter(num,false,
										null, cal)) return;
						}
					}
				} else if(clcount==1) {
					essdeb.traceln(3,"TerminPart tpartMouseListener mouseClicked_1");
					mltpn.setFocus();
					if((modifs & InputEvent.BUTTON3_MASK)!=0) {
						essdeb.traceln(3,"TerminPart tpartMouseListener mouseClicked_1 BUTTON3");
						mltpn.field.showPopupMenu(e);
						return;
					}
				}
				// Reached when no handler returned earlier; moves focus to the part's center
				// label, which fires the selection focus listener.
				if(tp!=null)
					tp.setfocus();
			}
		}
		/*- class tpartMouseListener ------------------------------*/

		/*- class columnHeaderPanel -------------------------------*/
		class columnHeaderPanel extends JPanel {
			private String ident=new String("$RCSfile: essTerminPanel.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $");
			DaysPanel daypn=null;
			essTerminPanel tpn=null;
			Calendar hptoday=null;
			public columnHeaderPanel(DaysPanel dp) {
				daypn=dp;
				tpn=dp.tpn;

				setBackground(Color.white); 
				setBorder(BorderFactory.createLineBorder(Color.black));
				// Captured once at construction and used to color today's column.
				hptoday=tpn.getinstance();
			}
			public void paintComponent(Graphics g) {
				int x;
 				String daystr=null; // Day as String
				Date currentDate=null;
				int dsw;// width of the dayname
				Calendar tmpcal=null;
				int dofw; // day of the week
				int fday;
				int i,j;
				int dsy; // dayname string y position
				Dimension d;

				super.paintComponent(g);

				d=getSize();
				FontMetrics fm=getFontMetrics(g.getFont());
				// Baseline that roughly centers the text vertically in the header.
				dsy=(d.height/2)+(fm.getHeight()/2);
				if(tpn.showmod==3) {
					currentDate=tpn.currcal.getTime();
					fday=tpn.firstdayofweek;
					// Month mode draws seven columns starting at firstdayofweek, indexing daynames
					// by Calendar day constants.
					for(i=0;i<7;i++){
						daystr=tpn.daynames[fday];
						dsw=fm.stringWidth(daystr);
						x=daypn.daywidth*i;
						g.setColor(Color.black);
						// draw vertical line
						g.fillRect(x-1,0,2,d.height);
						if(fday==Calendar.SUNDAY)
							g.setColor(Color.red.darker().darker());
						else g.setColor(Color.blue.darker());
						// Centers the text in the column: with daywidth 100 and a text width of
						// 40, x moves right by 30.
						x+=(daypn.daywidth/2)-(dsw/2);
						g.drawString(daystr,x,dsy);
						// Wraps from SATURDAY (7) back to SUNDAY (1); a week starting at 2 runs
						// 2,3,4,5,6,7,1.
						if(fday<7) // If not the last day
							fday++; 
						else  fday-=6;
					}
					// Closing line at the right edge, x = daywidth*7.
					x=daypn.daywidth*i;
					g.setColor(Color.black);
					// draw vertical line
					g.fillRect(x-1,0,2,d.height);
				} else {
					// A clone, so stepping through the days leaves stacal unchanged.
					tmpcal=(Calendar)tpn.stacal.clone();
					for(j=0;j<daycount;j++) {
						currentDate=tmpcal.getTime();
						daystr=dformat.format(currentDate);
						daystr=daynames[tmpcal.get(Calendar.DAY_OF_WEEK)]+" "+daystr;
						dsw=fm.stringWidth(daystr);
						x=daypn.daywidth*j;
						g.setColor(Color.black);
						// draw vertical line
						g.drawLine(x,0,x,d.height);
						x+=(daypn.daywidth/2)-(dsw/2);
						dofw=tmpcal.get(Calendar.DAY_OF_WEEK); // day of the week
						// Color priority: Sunday, then holiday, then today (same day of year and
						// year), then black.
						if(dofw==Calendar.SUNDAY)
							g.setColor(tpn.sufgc);
						else if(tpn.frm.fhc.isHoliday(tpn.frm,tmpcal)!=null) 
							g.setColor(tpn.hdfgc);
						else if(((tmpcal.get(Calendar.DAY_OF_YEAR)==
								hptoday.get(Calendar.DAY_OF_YEAR))) &&
								(tmpcal.get(Calendar.YEAR)==
								hptoday.get(Calendar.YEAR)))
							g.setColor(tpn.tdfgc);
						else g.setColor(Color.black);
						g.drawString(daystr,x,dsy);
						tmpcal.add(Calendar.DAY_OF_YEAR,1);
					}
				}
			}
		}
		/*- class columnHeaderPanel -------------------------------*/

		/*- class rowHeaderPanel ----------------------------------*/
		class rowHeaderPanel extends JPanel {
			private String ident=new String("$RCSfile: essTerminPanel.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $");
			DaysPanel daypn=null;
			essTerminPanel tpn=null;

			public rowHeaderPanel(DaysPanel dp) {
				daypn=dp;
				tpn=dp.tpn;

				setBackground(Color.white); 
				setBorder(BorderFactory.createLineBorder(Color.black));
				setBackground(Color.white);
			}
			public void paintComponent(Graphics g) {
				String hs; // hour as string
				int y=0,x,y2; // position of the hours
				int maxday;
				int index;
				int fday;
				int yyy;
				int i;
				int n=0,hs2,row,column;
				Date tmpday;
				String daystr=null;
				FontMetrics fm=getFontMetrics(g.getFont());
				int fonddesc=fm.getDescent();
				int str2pos;
				int daysstrw=0;
				Calendar prevCal=null;
				Calendar tmpCal=null;
				Dimension dim=getSize();

				super.paintComponent(g);
				if(tpn.showmod==3) { 
					tmpCal=(Calendar)tpn.currcal.clone();
					tmpCal.set(Calendar.DATE,1);
					// Number of leading cells taken by the previous month: if the month starts on
					// Wednesday (4) and the week starts on 2, two cells; starting on Sunday (1)
					// gives -1, which becomes 6.
					fday=(tmpCal.get(Calendar.DAY_OF_WEEK))-tpn.firstdayofweek;
					row=0;
					if(fday<0) fday=fday+7;
					prevCal=rollMonth((Calendar)tpn.currcal.clone(),-1);
					maxday=prevCal.getActualMaximum(Calendar.DAY_OF_MONTH);
					for(i=0;i<fday;i++) {
						// Fills the leading cells with the last days of the previous month: with
						// fday 2 and 31 days, i=0 gives 30 and i=1 gives 31. Only the first cell
						// draws the week label for row 0.
						index=maxday-((fday-i)-1);
						prevCal.set(Calendar.DAY_OF_MONTH,index);
						if(i==0) {
							g.setColor(Color.black);
							daystr=essTypes.weektostr(prevCal); 
							daysstrw=fm.stringWidth(daystr)+fonddesc;
							yyy=(int)(y+daypn.hourh);
							str2pos=(int)((yyy-daypn.hourh/2)+(fonddesc/2)); 
							g.drawString(daystr,
								(dim.width*3/4)-daysstrw,str2pos);
							g.drawLine(0,yyy,dim.width,yyy); // horizontal line
						}
					}
					// Moves forward a month to get the loop bound, then back to the first of the
					// current month.
					tmpCal.add(Calendar.MONTH,1);
					Date firstDayInNextMonth=tmpCal.getTime();
					tmpCal.add(Calendar.MONTH,-1);
					tmpday=tmpCal.getTime(); column=i;
					while(tmpday.before(firstDayInNextMonth)) {   // Ignore weekdays after the last day of the month
						// Cell index shifted by 7, so a multiple of 7 marks the start of a row;
						// with fday 2 the sixth day (n=5, index 14) opens row 1. Index 7 happens
						// only when the month starts the week, so row 0 is labeled here without
						// adding a row.
						index=(i+n)+7;
						if((index!=7) && (index%7)==0) {
							row++; column=0;
						} 
						x=column*daypn.daywidth;
						y=(int)(row*hourh);
						if((index%7)==0) {
//	display date for all new lines
								g.setColor(Color.black);
								daystr=essTypes.weektostr(tmpCal);
								daysstrw=fm.stringWidth(daystr)+fonddesc;
								yyy=(int)(y+hourh);
								g.drawString(daystr,
									(dim.width*3/4)-daysstrw,
									(int)(yyy-(daypn.hourh/2)+(fonddesc/2)));
								y2=yyy;
								g.drawLine(0,y2,dim.width,y2); // horizontal line
						} else { 
							g.setColor(Color.black);
						}
						n++; column++;
						tmpCal.add(Calendar.DATE,1);
						tmpday=tmpCal.getTime();
					}
					// Walks the next month's cells up to 49 (7 rows of 7); at the first row made
					// only of next-month days it draws that week label and returns.
					tmpCal=rollMonth((Calendar)tpn.currcal.clone(),+1); // first day of the next month
					tmpCal.set(Calendar.DATE,1);
					index=1;
					for(int k=(n+i+7);k<49;k++) {
						if(k%7==0) {
							row++; column=0;
						}
						y=(int)(row*hourh);
						if(k%7==0) {
//	display date for the first new line
								g.setColor(Color.black);
								daystr=essTypes.weektostr(tmpCal);
								daysstrw=fm.stringWidth(daystr)+fonddesc;
								yyy=(int)(y+hourh);
								g.drawString(daystr,
										(dim.width*3/4)-daysstrw,
										(int)(yyy-(daypn.hourh/2)+(fonddesc/2)));
								y2=yyy;
								g.drawLine(0,y2,dim.width,y2); // horizontal line
								return;
						}
						index++;
						column++;
						tmpCal.add(Calendar.DATE,1);
					}
				} else { 
					// Hour labels are zero-padded, so 8 prints "08:00"; a closing line is drawn
					// below the last of the hourcount rows.
					if(daypn.tpn.hourmod==1) hs2=hourstart;
					else hs2=whstart;
					for(i=0;i<hourcount;i++){
						y=(int)(i*hourh);
						g.setColor(Color.black);
						// horizontal line
						g.drawLine(0,y,dim.width,y);
						hs=(hs2<10?"0":"")+hs2+":00";
						g.drawString(hs,2,y+(int)(hourh/2)); 
						hs2++;
					}
					y=(int)(i*hourh);
					// horizontal line
					g.drawLine(0,y,dim.width,y);
				}
			}
		}
		/*- class rowHeaderPanel ----------------------------------*/

		/*- class IntersectionGroups (vector of vectors) --------------*/
		class IntersectionGroups extends Vector {
			DaysPanel dpn=null;
			public IntersectionGroups(DaysPanel dp) {
				dpn=dp;
			}
			/**
			 * Drops the old groups and fills the vector with len empty InterGroups that refer back
			 * to this list.
			 */
			public void setsize(int len) {

				clear();
				for(int i=0;i<len;i++) 
					add(new InterGroup(this)); 
			}
			/**
			 * Empties each inner group before the outer list itself is cleared.
			 */
			public void clear() {
				for(int i=0;i<size();i++) {
					((Vector)get(i)).clear();
				}
				super.clear();
			}
		}
		/*- class IntersectionGroups (vector of vectors) ---------*/

		/*- class InterGroup (vector) --------------------*/
		class InterGroup extends Vector {
			IntersectionGroups igroups=null;
			public InterGroup(IntersectionGroups ig) {
				igroups=ig;
			}
		}
		/*- class InterGroup (vector) --------------------*/
	}
}
