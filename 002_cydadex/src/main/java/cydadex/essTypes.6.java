package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// This file shows part of the class essTypes. This part holds static helpers for frame
// intersection, menus, colours, addresses, time spans and calendar text.
// Members used here, declared elsewhere in the class:
//   static boolean isValidField(ArrayList v, int pattern, essFrame frm)
//   static boolean isValidField(ArrayList v, int pattern, boolean printStack, essFrame frm)
//   static Calendar stringToCalendar(essFrame frm, Calendar cal, String format, String contents)
//   static Calendar stringToCalendar(essFrame frm, Calendar cal, String format, String contents, boolean nullretallows)
//   static String calendarToString(Calendar calendar, String format)
//   static String toTimeString(int number)
//   static Integer getInteger(String value)
//   static Rectangle getFrameBounds(essFrame frm, essFPar frmpar, Component testc)
//   static String getTimeSpanString(essFrame frm, int sdnumb, int ednumb, String format, Object c)
//   static String caltostr(Calendar cal)
public final class essTypes  {
    
	
	// return true if the TestFrame(testf) has full Intersection with Frame(currf);
	static boolean hasFullIntersection(essFrame frm, essFPar currf, essFPar testf, boolean checkfull) {
		essdeb.traceln(5,"hasFullIntersection ______START\n");

		if (testf == null || testf.obj == null) {
			essdeb.traceln(4,"hasFullIntersection __RETURN==FALSE: [testf | testf.obj]==NULL");
			return false;
		}

		Container currparent= null;
		Rectangle testrec = getFrameBounds(frm, testf, testf.obj);
		essdeb.traceln(7,"hasFullIntersection org_frmrec: " + testrec);
		
		currparent = currf.obj.getParent();
		if (currparent == null) {
			essdeb.traceln(5,"hasFullIntersection __RETURN==FALSE: currparent==NULL");
			return false;
		}

		// convert the testf Frame bounds to the coordinates of currf 
		if ( currparent != testf.obj) {
			testrec = SwingUtilities.convertRectangle(testf.obj, testrec, currparent);
			essdeb.traceln(5,"hasFullIntersection \n\tconverted_frmrec: " + testrec);
		}

		// find intersection of currf.obj and testf.obj
		return hasRecFullIntersection(currf, testrec, checkfull);
	}

	// returns true if Frame(currf) and Rectangle(testrec) have full Intersection
	static boolean hasRecFullIntersection(essFPar currf, Rectangle testrec) {
		return hasRecFullIntersection(currf, testrec, true);
	}

	// returns true if Frame(currf) and Rectangle(testrec) have Intersection
	// if !checkfull only a Point(1x1) of the bounds of currf is checked
	static boolean hasRecFullIntersection(essFPar currf, Rectangle testrec, boolean checkfull) {

		essdeb.traceln(4,"hasRecFullIntersection_1 ____START");

		if (currf.obj == null) {
			return false;
		}
		
		Rectangle currec = currf.obj.getBounds();

		// compute the (1x1) point of the Rectangle
		if (!checkfull) {
			currec.width=1;
			currec.height=1;
		}

		return hasRecFullIntersection(currec, testrec);
	}
	
	
	// returns true if the Rectangle(currec) and Rectangle(testrec) have full Intersection
	static boolean hasRecFullIntersection(Rectangle currec, Rectangle testrec) {

		essdeb.traceln(4,"hasRecFullIntersection_2 ____START");
		essdeb.traceln(4,"hasRecFullIntersection_2  currec:" + currec);
		essdeb.traceln(4,"hasRecFullIntersection_2 testrec:" + testrec);

		Rectangle newrec = SwingUtilities.computeIntersection(currec.x, 
				                                              currec.y, 
				                                              currec.width, 
				                                              currec.height, 
				                                              testrec.getBounds());
		
		essdeb.traceln(4,"hasRecFullIntersection_2 newrec : " + newrec);

		if (newrec.width == currec.width &&
			newrec.height == currec.height) {
			essdeb.traceln(4,"hasRecFullIntersection_2 ____RETURN=TRUE\n");
			return true;
		}
		essdeb.traceln(4,"hasRecFullIntersection_2 ____RETURN=FALSE\n");
		return false;
	}
	


	// creates one JMenuItem per element of the Collection(elems) and adds it to the given JMenu
	static void paramsToMenuItems(essFrame frm, JMenu menu, ArrayList elems) {
		int i = 0;
		int ecount = 0;

		String star = "";
		JMenuItem mi = null;
		essFPar par = null;
		String mititle="";

		ecount = elems.size();
		for (i = 0; i < ecount; i++) {

			par = (essFPar) elems.get(i);

			if (par.cutout) {
				star = "*";
			}
			mititle = star + par.fieldname + " - " + par.title;
			mi = new JMenuItem(mititle);
			mi.addActionListener(new editActionListener(frm, par));

			if (par.cutout) {
				menu.add(mi);
				star = "";
			} else {
				menu.add(mi, 0);
			}
		}
	}
	
	
	// sets the field object of npar: a new essField, or the one of the
	// matching field found in the frame's field hash
	static essFPar createFieldObj(essFrame frm, essFPar npar) {
		essFPar hpar = frm.mpan.grHash.fieldFromHash(npar, false, false); 
		if (hpar == null) {
			npar.obj = new essField(frm, npar, false, false);
		} else {
			if (hpar.obj.getParent() != null) { 
				npar.place.hels.remove(hpar.key_num); 
			}
			npar.obj = hpar.obj;
			npar.obj.frm = frm;
			npar.obj.par = npar;

			hpar.obj = null;
			npar.oldpar = hpar;
			npar.font = hpar.font;
		}

		return npar;
	}


	// shows a colour chooser starting with the given hex colour
	static Object[] showColorChooser(JComponent parent, String color, String title) {
		return showColorChooser(parent, color, title, false);
	}


	// shows a colour chooser starting with the given hex colour
	// return: [color,hexstring], or null if nothing was chosen and mightNull is set
	static Object[] showColorChooser(JComponent parent, String color, String title, boolean mightNull) {
		Color newc = null;
		Color c = hexToColor(color);
		if (c == null) {
			c = Color.black;
		}
		
		newc = JColorChooser.showDialog(parent, title, c);
		if (newc != null) {
			c = newc;
		} else if(mightNull) {
			essdeb.traceln(3,"showColorChooser RETURN==NULL for mightNull");
			return null;
		}

		int rgb = c.getRGB();
		rgb &= 0x00ffffff;
		color = "0x" + Integer.toHexString(c.getRGB()&0x00ffffff);
		Object[] ret = {c,color};
		return ret;
	}
	
	
	static Color hexToColor(String hexvalue) {
		Color c=null;
		Integer rgb=null;
		rgb = getInteger(hexvalue);
		if (rgb != null) {
			c = new Color(rgb.intValue());
		}
		return c;
	}

	static Object[] getproxys(String settings) {
		return getaddress(settings, true);
	}

	static Object[] getaddress(String settings, boolean withprotocol) {
		essdeb.traceln(5,"getproxys START[" + settings +"]");
		if (settings == null || settings.length() == 0) {
			return null;
		}
		
		Object[] ret=null;
		
		try {
			
			int sindex = withprotocol?settings.indexOf("="):0;
			int eindex = settings.indexOf(":");
			if (sindex != -1 && eindex != -1 && 
					(withprotocol?(sindex > 0 && (sindex+1) < eindex):(eindex > 0)) && 
					eindex < (settings.length()-1)) {
				ret = new Object[3];
				ret[0] = settings.substring(0, sindex).trim();
				
				essdeb.traceln(5,"getproxys protocol[" + ret[0] +"]");
				ret[1] = settings.substring((withprotocol?sindex+1:0), eindex);
				essdeb.traceln(5,"getproxys host[" + ret[1] +"]");
				ret[2] = settings.substring(eindex+1);
				essdeb.traceln(5,"getproxys port[" + ret[2] +"]");
			}
		}
		catch(Exception ex) {
			essdeb.traceln(5,"getproxys EXCEPTION: " + ex);
			ret = null;
		}
		
		return ret;
	}

    static void runtree(Component c, Vector tree, boolean toset) {
        Component comp = null;
    	
    	if (toset) {
    		if (tree.size() == 0) return;
    		
    		c.setBounds((Rectangle)tree.get(0));
    		tree.remove(0);
    	}
    	else {
    		tree.add(c.getBounds());
    	}
    	
    	if (!(c instanceof Container) || c instanceof subPanel) {
    		return;
    	}
    	
    	Component[] children = ((Container)c). getComponents();
    	
    	for (int i = 0; i < children.length; i++) {
    		
    		comp = children[i];
    		runtree(comp, tree, toset);
    	}
    }
    
    static String checkURL(String text, String sep) {
    	if (text == null || text.length() == 0) {
    		return "";
    	}
    	
    	StringTokenizer tok = new StringTokenizer(text, sep, true);
    	String ret = "";
    	String t = null;
    	while(tok.hasMoreTokens()) {
    		t = tok.nextToken();
    		if (t.equals(sep)) continue;
    		t = t.trim();
    		ret += t + sep;
    	}
    	return ret;
    }
   
    /**
     * Shows an option dialog, modal or not, optionally with the given font
     * and registering the dialog in the owner Vector.
     *   
     * @return integer specifying a Message Button
     */
    public static int showEssOptionDialog(Component parent,
            Object message,
            String title,
            int optionType,
            int messageType,
            Icon icon,
            Object[] options,
            Object initialValue,
            Font font,
            boolean modal,
            Object owner)
    throws HeadlessException {

    	essdeb.traceln(3,"showEssOptionDialog __START message[" + message + "] title[" + title + "] modal=" + modal + 
    			         " owner=" + (owner != null));
    	
    	JOptionPane pane = new JOptionPane(message, messageType,
    			optionType, icon,
    			options, initialValue);

    	pane.setInitialValue(initialValue);

    	if(parent != null) {
    		pane.setComponentOrientation(parent.getComponentOrientation());
    	}

    	JDialog dialog = pane.createDialog(parent, title);
    	dialog.setModal(modal);
    	pane.selectInitialValue();
    	
    	if (font != null) {
        	updatefont(font, dialog.getContentPane());
        }
    	
    	if (owner != null && owner instanceof Vector) {
    		((Vector)owner).add(dialog);
    	}

    	dialog.pack();
    	
    	if (modal) {
    		dialog.show();
    		dialog.dispose();
     	}
    	else {
    		dialog.setVisible(true);
    	}
    	

    	Object selectedValue = pane.getValue();


    	if(selectedValue == null)
    		return -1;
    	if(options == null) {
    		if(selectedValue instanceof Integer)
    			return ((Integer)selectedValue).intValue();
    		return -1;
    	}
    	for(int counter = 0, maxCounter = options.length;
    	counter < maxCounter; counter++) {
    		if(options[counter].equals(selectedValue))
    			return counter;
    	}
    	return -1;
    }
		
	public static void updatefont(final Font nf, Component c) {
        updateTree(new essExecuter() {
        	public void run(Object obj) {
        		if (obj instanceof JComponent) {
        			((JComponent)obj).setFont(nf);
        		}
        	}
        }, c);
	}
    
    public static void updateTree(essExecuter exec, Component c) {
    	if (c instanceof JComponent) {
    		exec.run(c);
    	}
    	
    	if (!(c instanceof Container)) {
    		return;
    	}
    	
    	
    	Component[] children = ((Container)c).getComponents();
    	
    	for (int i = 0; i < children.length; i++) {
    		updateTree(exec, children[i]);
    	}
    }
    
    public static String byteToKB(long size) {
    	String ret = "";
    	float ftmp = 0;
    	if (size/(1024*1024) >= 1) {
    		ftmp = (10*size);
    		ftmp /= (float)(1024*1024);
    		ftmp = Math.round(ftmp);
    		ftmp /= 10;
    		ret = String.valueOf(ftmp+" MB");
    	}
    	else if (size/1024 >= 1) {
    		ftmp = (10*size);
    		ftmp /= (float)1024;
    		ftmp = Math.round(ftmp);
    		ftmp /= 10;
    		ret = String.valueOf(ftmp+" KB");
    	}
    	else {
    		ret = String.valueOf(size+" B");
    	}
    	ret = ret.replace('.', ',');
    	return ret;
    }
	
	
	
	// tests if a field can have the focus at any time
	static boolean isFocusFreeForSend(essFPar par) {
		
		return (par != null             &&
				par.ttype != 10005    &&
				par.ttype != 10015  &&
				!par.isSubmask()                   &&
				par.frm != null                    &&
				par.frm.mpan.par != null           &&
				isValidField(par.frm.mpan.par.mfieldvec, par.fieldnum, false, par.frm));
	}
	
	static String weektostr(Calendar cal) {
		return Integer.toString(cal.get(Calendar.WEEK_OF_YEAR));
	}
	

	static boolean hasTerminFields(essPar par) {
		int x=0;
		boolean ret = false;
		Object column = null;
		ArrayList list = null;
		essFPar p = null;
		int ftype;
		int flags;
		

		if (par == null) {
			return ret;
		}

		if (par instanceof essFPar) {
			list = ((essFPar)par).tabHeader;
		}
		else if ((((essMPar)par).masknum & 0x40000000) == 0) {
			list = ((essMPar)par).mfieldvec;
		}
		
		if (list == null) {
			return ret;
		}
		
		for (x = 0; x < list.size(); x++) {
			column = list.get(x);
			
			if (column instanceof Column) {
				ftype = ((Column)column).fType;
				flags = ((Column)column).flags;
			}
			else if (column instanceof essFPar) {
				ftype = ((essFPar)column).ftype;
				flags = ((essFPar)column).flags;
			}
			else {
				essdeb.traceln(3,"hasTerminFields BREAK INVALID column_Class: " + 
						         essdeb.clname(column));
				break;
			}
			
			if (ftype != 4 ||
				(flags & 0x800000) == 0) {
				continue;
			}
		
			ret = true;
			break;
		}
		
		return ret;
	}
	
	static Calendar getinstance(essFrame frm) {
		Calendar cal = Calendar.getInstance();
		
		if (frm != null && frm.calp != null) {
			cal.setFirstDayOfWeek(frm.calp.fDayOfW);
		}
		
		return cal;
	}

	static Calendar getCalFromRow(essFrame frm, Header header, Row row) {

		essdeb.traceln(3,"getCalFromRow __START");

		int i = 0;
		Calendar cal = null;
		String contents = null;
		Object cellobj = null;
		Object headobj = null;
		int flags = 0;
		int ftype = 0;

		if (frm == null || row == null || header == null) {
			essdeb.traceln(3,"getCalFromRow INVALID parameters");
		}
		else {
			for (i = 0; i < header.size(); i++) {
				headobj = header.get(i);

				if (headobj instanceof Column) {
					ftype = ((Column)headobj).fType;
					flags = ((Column)headobj).flags;
				}
				else if (headobj instanceof essFPar) {
					ftype = ((essFPar)headobj).ftype;
					flags = ((essFPar)headobj).flags;
				}
				else {
					break;
				}

				if (ftype != 4 ||
					(flags & 0x800000) == 0 ||
					i >= row.size()) {
					continue;
				}

				cellobj = row.get(i);

				if (cellobj instanceof Cell) {
					contents = ((Cell)cellobj).text;
				}
				else if (cellobj instanceof essFPar) {
					contents = ((essFPar)cellobj).contents;
				}
				else {
					break;
				}

				cal = stringToCalendar(frm, null, frm.calp.dayformat, contents, true);
				
				if (cal != null) {
					essdeb.traceln(3,"getCalFromRow FOUND");
					break;
				}
			}
		}

		essdeb.traceln(3,"getCalFromRow return cal:" + caltostr(cal));
		return cal;
	}

	// returns today (at noon) if it lies within the term, else the given cal
	static Calendar checkTermForToday(essFrame frm, String format, String sdcont, String edcont, Calendar cal) {

		essdeb.traceln(3,"checkTermForToday __START sdcont[" + sdcont + "] edcont[" + edcont + "]");

		Calendar sc = null;
		Calendar ec = null;
		Calendar tc = null;

		if (sdcont == null || sdcont.length() <= 0 ||
			edcont == null || edcont.length() <= 0) {
			return cal;
		}

		sc = stringToCalendar(frm, null, format, sdcont);
		sc.set(Calendar.HOUR_OF_DAY, 0);
		sc.set(Calendar.MINUTE, 0);
		sc.set(Calendar.SECOND, 0);
		sc.set(Calendar.MILLISECOND, 0);

		ec = stringToCalendar(frm, null, format, edcont);
		ec.set(Calendar.HOUR_OF_DAY, 23);
		ec.set(Calendar.MINUTE, 59);
		ec.set(Calendar.SECOND, 59);
		ec.set(Calendar.MILLISECOND, 999);

		tc = getinstance(frm);
		tc.set(Calendar.HOUR_OF_DAY, 12);
		tc.set(Calendar.MINUTE, 0);
		tc.set(Calendar.SECOND, 0);
		tc.set(Calendar.MILLISECOND, 0);

		long sm = sc.getTimeInMillis();
		long em = ec.getTimeInMillis();
		long tm = tc.getTimeInMillis();

		essdeb.traceln(3,"checkTermForToday [" + sm + "] sc:" + caltostr(sc));
		essdeb.traceln(3,"checkTermForToday [" + em + "] ec:" + caltostr(ec));
		essdeb.traceln(3,"checkTermForToday [" + tm + "] tc:" + caltostr(tc));

		if (sm <= tm && tm <= em) {
			essdeb.traceln(3,"checkTermForToday essconst.RESET today");
			cal = tc;
		}
		else {
			essdeb.traceln(3,"checkTermForToday essconst.RESET nothing");
		}

		return cal;
	}

	static String getTimeSpan(essFrame frm, Calendar cal) {

		String ret = "";
		essFPar fpar = null;
		int sdnumb = -1;
		int ednumb = -1;
		String sdcont = "";
		String edcont = "";
		String format = null;
		essMPar mpar = (frm!=null && frm.mpan != null) ? frm.mpan.par : null;

		if (mpar == null || mpar.mfieldvec == null) {
			return ret;
		}

		format = frm.calp.dayformat;
		
		for (int i = 0; i < mpar.mfieldvec.size(); i++) {
			fpar = (essFPar)mpar.mfieldvec.get(i);

			if (fpar.ftype != 4) {
				continue;
			}

			if ((fpar.flags & 0x800000) != 0) {
				sdnumb = fpar.fieldnum;
				sdcont = fpar.contents;
			}
			else if ((fpar.flags & 0x1000000) != 0) {
				ednumb = fpar.fieldnum;
				edcont = fpar.contents;
			}
		}

		cal = checkTermForToday(frm, format, sdcont, edcont, cal);

		ret = getTimeSpanString(frm, sdnumb, ednumb, format, ((cal!=null)?cal:sdcont));

		return ret;
	}


	static String calendarToTime(Calendar cal, boolean timemod) {
		return calendarToTime(cal, timemod, -1);
	}

	static String calendarToTime(Calendar cal, boolean timemod, int timestep) {
		String at="";
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);

		if (timestep >= 0) {
			int tstep = (timestep == 2) ? 60 : ((timestep == 1) ? 30 : 15);
			timestep = m / tstep;
			m = timestep * tstep;
		}

		if (!timemod) {
			if(h > 12) {
				h = h - 12;
				at=" pm";
			}
			else {
				at=" am";
			}
		}
		return toTimeString(h)+":"+toTimeString(m) + at;
	}


	// builds the field contents for a span of count units of the Calendar field span,
	// starting at the term start date truncated to that unit
	static String getFullTimeSpan(essFrame frm, int count, int span) {

		essdeb.traceln(3,"getFullTimeSpan __START(count="+count+" span="+span+")");
		boolean jumpweek = false;
		String ret = "";

		String format = "";
		essFPar fpar = null;
		int fnums[] = new int[14];
		String conts[] = new String[14];
		Calendar cals[] = new Calendar[2];

		essMPar mpar = (frm!=null && frm.mpan != null) ? frm.mpan.par : null;

		if (mpar != null && mpar.mfieldvec != null) {

			format = frm.calp.dayformat;


			for (int i = 0; i < fnums.length; i++) {
				conts[i] = "";
				fnums[i] = -1;
			}

			for (int i = 0; i < mpar.mfieldvec.size(); i++) {
				fpar = (essFPar)mpar.mfieldvec.get(i);

				if (fpar.ftype == 4) {
					if((fpar.flags & 0x800000) != 0) {
						fnums[2] = fpar.fieldnum;
						conts[2] = fpar.contents;
					}
					else if ((fpar.flags & 0x1000000) != 0) {
						fnums[3] = fpar.fieldnum;
						conts[3] = fpar.contents;
					}
				}
				else if (fpar.ftype == 5) {
					if ((fpar.flags & 0x800000) != 0) {
						fnums[4] = fpar.fieldnum;
						conts[4] = fpar.contents;
					} 
					else if ((fpar.flags & 0x1000000) != 0) {
						fnums[5] = fpar.fieldnum;
					}
				}
			}


			if (fnums[2] != -1 && fnums[4] != -1) {


				cals[0] = stringToCalendar(frm, null, format, conts[2], true);

				cals[0] = checkTermForToday(frm, format, conts[2], conts[3], cals[0]);

				essdeb.traceln(3,"getFullTimeSpan cals[0]:" + caltostr(cals[0]));
				if (cals[0] != null) {


					// truncates cals[0] to the start of the span unit (fallthrough intended)
					switch (span) {
					case Calendar.YEAR:
						cals[0].set(Calendar.MONTH,0);
					case Calendar.MONTH:
						cals[0].set(Calendar.DATE,1);
						jumpweek = true;
					case Calendar.WEEK_OF_YEAR:
						if (!jumpweek) {
							int fd = 1;
							if (frm.calp != null) {
								fd = frm.calp.fDayOfW;
							}
							cals[0].add(Calendar.DAY_OF_YEAR, fd - cals[0].get(Calendar.DAY_OF_WEEK));
						}
					case Calendar.DAY_OF_YEAR:
						cals[0].set(Calendar.HOUR_OF_DAY,0);
					case Calendar.HOUR_OF_DAY:
						cals[0].set(Calendar.MINUTE,0);
					case Calendar.MINUTE:
						cals[0].set(Calendar.SECOND,0);
					case Calendar.SECOND:
						cals[0].set(Calendar.MILLISECOND,0);
					}

					cals[1] = (Calendar)cals[0].clone();
					cals[1].add(span, count);

					essdeb.traceln(3,"getFullTimeSpan cals[1]:" + caltostr(cals[1]));

					ret = getFullTimeSpanString(frm, fnums, format, cals, new Calendar[2]);
				}
			}
		}

		essdeb.traceln(3,"getFullTimeSpan ret["+ret+"]");

		return ret;
	}	

	static String getFullTimeSpanString(essFrame frm, int[] nums, String format, Calendar[] newcs, Calendar[] oldcs) {

		int tmpint=0;
		String cont = "";

		for (int i = 0; i < 2; i++) {
			
			if (newcs[i] == null) {
				if (oldcs[i] == null) {
					cont = "";
					break;
				}
				
				newcs[i] = (Calendar)oldcs[i].clone();
			}

			if (nums[((i == 0) ? 2:3)] > 0) { 
				cont += '\u0001' + String.valueOf(nums[((i == 0) ? 2:3)]) + '\u0001' + 
				calendarToString(newcs[i], format);
			}

			if (nums[((i == 0) ? 4:5)] > 0) { 
				cont += '\u0001' + String.valueOf(nums[((i == 0) ? 4:5)]) + '\u0001' + 
				calendarToTime(newcs[i], ((frm!=null && frm.mpan != null && frm.mpan.par != null) ? frm.mpan.par.mtimemod : true));
			}

			if (nums[((i == 0) ? 10:11)] > 0) { 
				tmpint = newcs[i].get(Calendar.SECOND);
				cont += '\u0001' + String.valueOf(nums[((i == 0) ? 10:11)]) + '\u0001' + 
				        toTimeString(tmpint);
			}

			if (nums[((i == 0) ? 12:13)] > 0) { 
				tmpint = newcs[i].get(Calendar.MILLISECOND);
				cont += '\u0001' + String.valueOf(nums[((i == 0) ? 12:13)]) + '\u0001' + 
				        toTimeString(tmpint);
			}

			if (cont.startsWith("\u0001")) {
		   		cont = cont.substring(1);
			}
		}

		return cont;

	}

}
