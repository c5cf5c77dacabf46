/*
 * Static helpers used across the program: parsing a semicolon-separated holiday spec into an
 * essHoliday, splitting a command line with quoted groups and %s file substitution, replacing
 * escape text inside double-quoted runs, marking an essFPar dirty by comparing it with its
 * original essAPar, and closing nested menu popups. The rest turn values into readable text for
 * essdeb trace output: heap use, cursors, key events, time units, calendars, flag bits and Swing
 * view trees. The methods do not call each other except printViewTree into printChildren and the
 * recursions. The only shared state is the static indent counter ic and its string is, which incr
 * and decr change in step.
 */
package cydadex;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.LabelView;
import javax.swing.text.View;

public final class essTypes {

/**
 * Divides JVM total and free heap by 1024 to report kilobytes at trace level 3; the maximum always
 * appears as -1.
 */
static  void memoryState(essApplet apl, String label ) {
 	long  mmx,mto,mfr,mfd ;
 	mto = Runtime.getRuntime().totalMemory() / 1024;
 	mfr =  Runtime.getRuntime().freeMemory() / 1024;
 	mfd = mto-mfr ;
 	mmx=-1;
	essdeb.traceln(3,"memoryState "+label+" MAX/TOTAL/FREE("+mmx+"/"+mto+"/"+mfr+")KB") ;
 }

/**
 * Returns the keys of frm.apl.hashEssFonds in enumeration order. A maxcount of -1 sizes the array
 * to all keys. A positive maxcount caps both the array size and the copy, leaving trailing nulls
 * when the table holds fewer keys. A null frame or applet gives an empty array.
 */
static String[] getPSFonts(essFrame frm,int maxcount) {
	int n=0;
	String[] fonts=null;
	if ((frm!=null)&&(frm.apl!=null)) {
		if (maxcount==-1) n=frm.apl.hashEssFonds.size();
			 	     else n=maxcount;
		fonts=new String[n];
		Enumeration fontenum=frm.apl.hashEssFonds.keys();
		n=0;
		while(fontenum.hasMoreElements()) {
			String key=(String)fontenum.nextElement();
			fonts[n++]= key;
			if (maxcount==n) break;
		}
	} else fonts=new String[0];
	return fonts;
}

 /**
  * estr rows hold search text in [0] and replacement in [1]; earlier rows win when several match.
  * Only text between double quotes is rewritten, and the quotes themselves are copied. Example:
  * estr {{"ab","X"}} and input x"ab" gives x"X".
  */
 static String escape(String inpstr, String[][] estr) {
	int x=0,i=0,j=0;
	boolean instr=false;
 	String newstr="";
 	char[] src=inpstr.toCharArray();
       char[][] echs=null;

inl:	for(i=0; i<src.length; i++) {
 		if (src[i]=='"') {
 			// A quote preceded by a backslash does not toggle, and neither does a quote at
 			// position 0, since it has no predecessor to check.
 			if ((i-1)>=0&&src[(i-1)]!='\\') instr=!instr;
 		} else if (instr) { // inside string
 			if (echs==null) { // init echs (only to save execution time if no escaped strings.)
 				echs =new char[estr.length][];
 				for (j=0; j<echs.length; j++) echs[j]=estr[j][0].toCharArray();
 			}	
 			for (j=0; j<echs.length; j++) { // for all esc
 				// is escapestring-string substring starting at pos 'i'
 				for (x=0; x<echs[j].length && (i+x)<src.length && echs[j][x]==src[i+x]; x++);
 				if (x>=echs[j].length) { // equal, so escape string found.
		 			newstr=newstr+estr[j][1];
 					// Moves i to the last matched character; the loop's i++ then lands just past
 					// the match.
 					i=i+estr[j][0].length()-1;
 					// Skips the plain copy below so the matched characters are not also appended.
 					continue inl;
 				}	
 			}
 		}
 		newstr=newstr+src[i];
 	}
     return newstr;
 }
 

/**
 * Token slots are action, date or algorithm, date, key and name. The index i is bumped to skip
 * slots, so the meaning of a token depends on what came before it. Example:
 * "add;24.12;0;Christmas" sets action 1, day 24, month 12 and type 1, skips slot 2, then sets
 * strkey 0 and the name. The method returns null on any parse exception or failed check.
 */
static essHoliday getHoliday(String strval) {
	essdeb.traceln(3, "getHoliday __START(" + strval + ")");
	boolean error = false;
	StringTokenizer st = null;
	String tok = null;
	int i = 0, ind = 0;
	String act = null, alg = null, name = null;
	int action = -1, day = -1, month = -1, strkey = 0;
	essHoliday hd = null;
	int type = -1;
	if (strval != null) {
		st = new StringTokenizer(strval, ";");
		essdeb.traceln(3, "getHoliday countTokens=" + st.countTokens());
		// At most five slots are read; further tokens are ignored.
		for(; st.hasMoreTokens()&&i<5; i++) {
			tok = ((String) st.nextToken()).trim();
			essdeb.traceln(3, "getHoliday [" + i + "] tok[" + tok + "]");
			try	{
				switch(i)	{
				case 0:
					act = tok;
					if(act.equals("add"))
						action = 1;
					else if(act.equals("delete"))
						action = 2;
					else if(act.equals("deleteall"))
						action = 3;
					else if(act.equals("deletefix"))
						action = 4;
					else if(act.equals("deletealg"))
						action = 5;
					break;

				case 1:
				case 2:
					ind = tok.indexOf(".");
					if(ind < 0 && isNumber(tok)) {
						day = getInt(tok, 0);
						month = 0;
						// A date in slot 1 means there is no algorithm token, so slot 2 is skipped
						// and the next token is read as the key.
						if(i == 1)
							i++;
						// Type 2 is a bare number, which the checks below accept only together
						// with an algorithm name.
						type = 2;
					} else if(ind > 0) { // format dd.mm
						day = getInt(tok.substring(0, ind), 0);
						if((ind + 1) < tok.length()) {
							month = getInt(tok.substring(ind + 1), 0);
							type = 1;
							if(i == 1) //no string algorithmus
								i++;
						}
					} else // algo string
						alg = tok; // algorithmus
					break;

				case 3:
					if(isNumber(tok)) {
						strkey = getInt(tok, 0);//entry number
						break;
					}
					// fall through

				case 4:
					// A non-numeric token in slot 3 is taken as the name, and i jumps to 4 so the
					// loop ends after it.
					if(i == 3)
						i++;
					name = tok;// name
					break;
				}
			} catch(Exception ex) {
				essdeb.traceln(1, "getHoliday EXCEPTION: " + ex);
				error = true;
			}
		}

	}
	essdeb.traceln(3, "getHoliday act[" + act + "] alg=" + alg + " day=" + day + " month=" + month + " strkey=" + strkey + " name[" + name + "]");
	if(!error)	{
		// Actions 3 and 4 need no further data. Action 5 needs an algorithm. Actions 1 and 2 need
		// a day from 1 to 31 and a month from 1 to 12 with no algorithm for type 1, or an
		// algorithm for type 2. An unknown action is an error.
		switch(action)	{
		case 4: // fall through
		case 3:
			break;

		case 5:
			if(alg == null || alg.length() == 0)
			{
				essdeb.traceln(1, "getHoliday INVALID alg for essconst.IHD_DELALG");
				error = true;
			}
			break;

		case 1: // fall through
		case 2:
			if(type == -1)
			{
				essdeb.traceln(1, "getHoliday INVALID type");
				error = true;
			} else if(type == 1) {
				if(day < 1 || day > 31 || month < 1 || month > 12 || (alg != null && alg.length() > 0))
				{
					essdeb.traceln(1, "getHoliday INVALID day or month");
					error = true;
				}
			} else if(type == 2 && (alg == null || alg.length() == 0)) {
				essdeb.traceln(1, "getHoliday INVALID alg for essconst.IHD_ADD|essconst.IHD_DEL");
				error = true;
			}
			break;

		default:
			error = true;
			break;
		}
	}
	if(!error)
		hd = new essHoliday(alg, day, month, name, strkey, action);
	essdeb.traceln(3, "getHoliday __END hd:" + hd);
	return hd;
}

   /**
    * Splits on whitespace, joins tokens from an opening quote to a closing quote into one argument
    * without the outer quotes, and puts file in place of the first %s or %S. Example: `edit "my
    * doc.txt" %s` with file a.txt gives [edit, my doc.txt, a.txt]. Any exception leaves the result
    * null.
    */
   static String[] getArguments(String str,String file) {
     essdeb.traceln(5,"getArguments __START(aplic["+str+"] file["+file+"]") ;
     int ind=0;
     boolean instring=false,ignore=false;
     String tok=null,tmpstr=null;
     String[] cmdarray=null;
     Vector cmdvec=new Vector();
     try {
       StringTokenizer stk=new StringTokenizer(str.trim());
       while (stk.hasMoreTokens()) {
	 tok=stk.nextToken();
	 essdeb.traceln(5,"getArguments tok["+tok+"]");
	 // handle string tokens ********************************
	 if (tok.startsWith("\"")) {
	   // A token that ends with a quote outside a string sets ignore; the next token that starts
	   // with a quote then only clears ignore instead of opening a string.
	   if (ignore) ignore=false;
	     else if (!instring) instring=true;
	 }
	 if (instring) {
	   if (tmpstr==null) {
	     tmpstr=tok;
	     // A lone quote token opens the string but must not be tested as a closer; the following
	     // tokens are appended to it.
	     if (tok.length()==1) continue;
	   } else tmpstr=tmpstr+" "+tok;
	 } 
	 if (tok.endsWith("\"")) {
	   if (instring) {
	     instring=false;
             tok=tmpstr.substring(1,(tmpstr.length()-1));
             tok=tok.trim();
	     tmpstr=null;
	   } else if (!ignore) ignore=true;
	 }
	 // Tokens inside an unterminated quote are never added.
	 if (instring) continue;
	 // now it should be a plain token or a token with %s ***/
	 if (((ind=tok.indexOf("%s"))>=0)||
	     ((ind=tok.indexOf("%S"))>=0)){
		essdeb.traceln(5,"getArguments indexOf(%s)="+ind);
	   	if (file==null) {
		 	essdeb.traceln(5,"getArguments file==NULL");
		 	// When there is no file to insert, the whole placeholder token is dropped from the
		 	// result.
		 	continue;
	   	}
	   	tok=tok.substring(0,ind)+file+tok.substring(ind+2);
	   	// Clearing file stops later placeholders from being replaced and also stops the append
	   	// below.
	   	file=null; // only replace one %s
	 }
	    	essdeb.traceln(5,"getArguments cmdvec.add["+tok+"]");
	    	cmdvec.add(tok);
       }
       // When no placeholder took the file, it is passed as the last argument.
       if (file!=null) cmdvec.add(file);
       cmdarray=new String[cmdvec.size()];
		essdeb.traceln(4,"getArguments cmdarray.length="+cmdarray.length);
     for(ind=0;ind<cmdvec.size();ind++) {
		tok=(String)cmdvec.get(ind);
	     cmdarray[ind]=tok;
     }
     } catch (Exception ex) { essdeb.traceln(1,"getArguments EXCEPTION:"+ex); }
     return cmdarray;
   }
   
   /**
    * Joins with single spaces and returns null for a null or empty array. Quotes are not restored,
    * so an argument that contains spaces splits again if the result is parsed by getArguments.
    */
   static String argsToStr(String[] cmdarray) {
     String str=null;
     if (cmdarray==null) return str;
	 for(int ind=0;ind<cmdarray.length;ind++) 
     	if (str==null) str=cmdarray[ind];
     	else str=str+" "+cmdarray[ind];
     return str;
   }
  
   /**
    * Compares fp field by field with fp.orgpar and stops at the first difference. The form name is
    * compared with fp.oldfrmname, and for ttype 10016 the screen number is compared with
    * fp.oldscreen, along with the frame fields. The flag is cleared only when there is no
    * original. String fields are compared with equals, so they must not be null.
    */
   static void setDirty(essFPar fp){
     // set dirty if parmap changes
     boolean changes=false;
     if (fp.orgpar==null) {
	fp.setdirty(false);
	return;
     }
       essAPar orgpar=fp.orgpar;
       if (!fp.title.equals(orgpar.title)) changes=true;
       else if (!fp.otooltip.equals(orgpar.otooltip)) changes=true;
       else if (fp.fieldxpos!=orgpar.fieldxpos) changes=true;
       else if (fp.fieldypos!=orgpar.fieldypos) changes=true;
       else if (fp.spos!=orgpar.spos) changes=true;
       else if (fp.lcflag!=orgpar.lcflag) changes=true;
       else if (fp.flags!=orgpar.flags) changes=true;
       else if (fp.faccess!=orgpar.faccess) changes=true;
       else if (fp.ftitlelen!=orgpar.ftitlelen) changes=true;
       else if (fp.fvislen!=orgpar.fvislen) changes=true;
       else if (fp.fieldheight!=orgpar.fieldheight) changes=true;
       else if (fp.titleheight!=orgpar.titleheight) changes=true;
       else if (fp.falign!=orgpar.falign) changes=true;
       else if (fp.talign!=orgpar.talign) changes=true;
       else if (fp.fontheight!=orgpar.fontheight) changes=true;
       else if (fp.titlepos!=orgpar.titlepos) changes=true;
       else if (fp.fgcolor!=orgpar.fgcolor) changes=true;
       else if (fp.bgcolor!=orgpar.bgcolor) changes=true;
       else if (fp.tlcolor!=orgpar.tlcolor) changes=true;
       else if (fp.tlbgcolor!=orgpar.tlbgcolor) changes=true;
       else if (!fp.ffontname.equals(orgpar.ffontname)) changes=true;
       else if (!fp.tfontname.equals(orgpar.tfontname)) changes=true;
       else if (fp.fonttype!=orgpar.fonttype) changes=true;
       else if (fp.tfonttype!=orgpar.tfonttype) changes=true;
	else if (!fp.frmname.equals(fp.oldfrmname)) changes=true;
	else if (fp.ttype==10016
		&&((fp.place!=null&&fp.place.screennum!=fp.oldscreen)
		||fp.frtype!=orgpar.frtype
		||fp.frlw!=orgpar.frlw
		||fp.frsites!=orgpar.frsites)) changes=true;
	else if (!essFPar.compareAccells(orgpar.accells,fp.accells)) changes=true; 
       // only a change sets the flag; an unchanged field keeps its current state
       if (changes) fp.setdirty(true);
     // When dirty, the trace re-evaluates every comparison, numbered in chain order, to show which
     // one differs.
     essdeb.traceln(5,"setDirty __________isdirty="+fp.isdirty());
     if (fp.isdirty()) {
     	 essdeb.traceln(4,"setDirty COMPARES:"
     		+"\n 1="+!fp.title.equals(orgpar.title)
     		+"\n 2="+!fp.otooltip.equals(orgpar.otooltip)
     		+"\n 3="+(fp.fieldxpos!=orgpar.fieldxpos)
     		+"\n 4="+(fp.fieldypos!=orgpar.fieldypos)
     		+"\n 5="+(fp.spos!=orgpar.spos)+"("+fp.spos+"/"+orgpar.spos+")"
     		+"\n 6="+(fp.lcflag!=orgpar.lcflag)
     		+"\n 7="+(fp.flags!=orgpar.flags)
     		+"\n 8="+(fp.faccess!=orgpar.faccess)
     		+"\n 9="+(fp.ftitlelen!=orgpar.ftitlelen)
     		+"\n 10="+(fp.fvislen!=orgpar.fvislen)
     		+"\n 11="+(fp.fieldheight!=orgpar.fieldheight)
     		+"\n 12="+(fp.titleheight!=orgpar.titleheight)
     		+"\n 13="+(fp.falign!=orgpar.falign)
     		+"\n 14="+(fp.talign!=orgpar.talign)
     		+"\n 15="+(fp.fontheight!=orgpar.fontheight)
     		+"\n 16="+(fp.titlepos!=orgpar.titlepos)
     		+"\n 17="+(fp.fgcolor!=orgpar.fgcolor)
     		+"\n 18="+(fp.bgcolor!=orgpar.bgcolor)
     		+"\n 19="+(fp.tlcolor!=orgpar.tlcolor)
     		+"\n 20="+(fp.tlbgcolor!=orgpar.tlbgcolor)
     		+"\n 21="+!(fp.ffontname.equals(orgpar.ffontname))
     		+"\n 22="+!(fp.tfontname.equals(orgpar.tfontname))
     		+"\n 23="+(fp.fonttype!=orgpar.fonttype)
     		+"\n 24="+(fp.tfonttype!=orgpar.tfonttype)
		+"\n 25="+!fp.frmname.equals(fp.oldfrmname)
		+"\n 26="+(fp.ttype==10016
			&&((fp.place!=null&&(fp.place.screennum!=fp.oldscreen))
				||fp.frtype!=orgpar.frtype
				||fp.frlw!=orgpar.frlw
				||fp.frsites!=orgpar.frsites))
		+"\n\t26.1="+(fp.ttype==10016)
		+"\n\t26.2="+(fp.place!=null)
		+"\n\t26.3="+(fp.place!=null&&fp.place.screennum!=fp.oldscreen)
		+"\n\t26.4="+(fp.frtype!=orgpar.frtype)
		+"\n\t26.5="+(fp.frlw!=orgpar.frlw)
		+"\n\t26.6="+(fp.frsites!=orgpar.frsites)
		);
      }
     }

   /**
    * Walks the menu depth first and stops at the first submenu that reports a closed popup, so
    * later siblings are not visited. It then hides this menu's own popup if it is visible. Returns
    * true if any popup was closed.
    */
   static boolean closePopupsRecursive(JMenu menu) {
	essdeb.traceln(4,"closePopupsRecursive __START ["+menu.getText()+"]");
	boolean ret=false;
	Component[] me=menu.getMenuComponents();
	for(int j=0; j<me.length; j++) {
		essdeb.traceln(8,"closePopupsRecursive me["+j+"]:"+essdeb.clname(me[j]));
		if (me[j] instanceof JMenu
			&&closePopupsRecursive((JMenu)me[j])
			){ret=true;break;}
	}
	if (menu.isPopupMenuVisible()) {
		essdeb.traceln(8,"closePopupsRecursive"+" setPopupMenuVisible(FALSE)");
		menu.setPopupMenuVisible(false);
		menu.setSelected(false);
		ret=true;
	}
	essdeb.traceln(4,"closePopupsRecursive __END ret="+ret);
	return ret;
   }
	/**
	 * Lists the keys of par.accells in enumeration order, each followed by "; ". Returns an empty
	 * string when accells is null.
	 */
	static String accellstostr(essFPar par) {
		String ret="";
		if (par.accells!=null) {
			Enumeration en=par.accells.keys();
			while(en.hasMoreElements()) ret+=(String)en.nextElement()+"; ";
		}	 	
		return ret;
	}
	
 	/**
 	 * Prints the text pane's whole view hierarchy to stderr, starting at the UI root view.
 	 */
 	static void printViewTree(JTextPane tp) {
 		System.err.println("printViewTree __START_____________________________");
		TextUI tui=tp.getUI();
		View pv=tui.getRootView(tp);
		printChildren(pv,"",0,0);
 		System.err.println("printViewTree __END_______________________________");
 	}

 	/**
 	 * Indentation grows by three spaces per level. Positions are accumulated only under essBoxView
 	 * parents; under other parents the child inherits the offsets passed in. Recursion stops at
 	 * LabelView leaves.
 	 */
 	static void printChildren(View pv, String id, int xo, int yo) {
 	       View cv=null;
 	       essBoxView bv=null;
 	       int nyo=yo,nxo=xo;
 	       id=id+"   ";
 	       int n=pv.getViewCount();
 	        for (int index=0;index<n;index++) {
  	          cv=pv.getView(index);
 		    System.err.println(id+cv.getClass().getName());
            	 System.err.println(id+"  text["+gettext(cv)+"]");
 		    System.err.println(id+"  startOff="+cv.getStartOffset()+", endOff="+cv.getEndOffset());
 		     if (pv instanceof essBoxView) {
				bv=(essBoxView)pv;
				nxo=xo+bv.getOffset(View.X_AXIS,index);
				nyo=yo+bv.getOffset(View.Y_AXIS,index);
 				System.err.println(id+"  x="+nxo+", y="+nyo+
 						", w="+bv.getSpan(View.X_AXIS,index)+
 						", h="+bv.getSpan(View.Y_AXIS,index));
 			}
 		    if (!(cv instanceof LabelView)) printChildren(cv,id,nxo,nyo);
 	      }
 	}

 	/**
 	 * Prints only essRow children of essBoxView parents, with their minimum and preferred X spans,
 	 * and does not descend into those rows. It recurses into every other non-label view.
 	 */
 	static void printRows(View pv,String id,int xo,int yo) {
 	       View cv=null;
 	       essBoxView bv=null;
 	       int nyo=yo,nxo=xo;
 		id=id+"   ";
 		int n=pv.getViewCount();
 		for (int index=0;index<n; index++) {
  	          cv=pv.getView(index);
 	          if ((cv instanceof essParagraphView.essRow)
 	          	    &&(pv instanceof essBoxView)){
	            System.err.println(id+cv.getClass().getName());
	            System.err.println(id+"  text["+gettext(cv)+"]");
		     System.err.println(id+"  startOff="+cv.getStartOffset()+", endOff="+cv.getEndOffset());
 			bv=(essBoxView)pv;
			nxo=xo+bv.getOffset(View.X_AXIS,index);
			nyo=yo+bv.getOffset(View.Y_AXIS,index);
 			System.err.println(id+"  x="+nxo+", y="+nyo+
 					", mspan="+cv.getMinimumSpan(View.X_AXIS)+
 					", pspan="+cv.getPreferredSpan(View.X_AXIS)+
 					", w="+bv.getSpan(View.X_AXIS,index)+
 					", h="+bv.getSpan(View.Y_AXIS,index));
 			
 		    } else if (!(cv instanceof LabelView)) printRows(cv,id,nxo,nyo);
 		}
 	}
 	
	/**
	 * Cursor types without a case here, such as the corner resize cursors, fall through to the
	 * UNKNOW text with their number.
	 */
	static String curToStr(int ct) {
  		switch(ct) {
  			case Cursor.DEFAULT_CURSOR:return("DEFAULT_CURSOR");
  			case Cursor.CROSSHAIR_CURSOR:return("CROSSHAIR_CURSOR");
  			case Cursor.TEXT_CURSOR:return("TEXT_CURSOR");
  			case Cursor.WAIT_CURSOR:return("WAIT_CURSOR");
  			case Cursor.N_RESIZE_CURSOR:return("N_RESIZE_CURSOR");
  			case Cursor.S_RESIZE_CURSOR:return("S_RESIZE_CURSOR");
  			case Cursor.W_RESIZE_CURSOR:return("W_RESIZE_CURSOR");
  			case Cursor.E_RESIZE_CURSOR:return("E_RESIZE_CURSOR");
  			case Cursor.HAND_CURSOR:  return("HAND_CURSOR");
  			case Cursor.MOVE_CURSOR:  return("MOVE_CURSOR");
  		}
  		return("UNKNOW_CURSOR("+ct+")");
  	}
  	
  	/**
  	 * Values 0 to 4 have names; any other value maps to the default mask name.
  	 */
  	static String distToStr(int val) {
 		switch(val) {
  			case 0:return "OS_PMASK"; 
  			case 1:return "OS_PMENUBAR"; 
  			case 2:return "OS_PSTATUS"; 
  			case 3:return "OS_PERROR"; 
  			case 4:return "OS_PTABPD"; 
  		}
  		return "DEFAULT_OS_PMASK";
  	}


  	/**
  	 * Builds hex key char, key code and modifiers, the event type, and a readable name. Codes 10,
  	 * 8, 9, 27 and 127 are enter, backspace, tab, escape and delete, and 96 to 105 are the numpad
  	 * digits; these codes and action keys use getKeyText. Typed control characters are named
  	 * through their char value, and anything else is printed literally.
  	 */
  	static String ketostr(KeyEvent e) {
  		int kCode=e.getKeyCode();
  		char kChar=e.getKeyChar();
  		int modif=e.getModifiers();
  		String str="";
  		str+=" kCh=0x"+Integer.toHexString((int)kChar);
  		str+=" kCo=0x"+Integer.toHexString((int)kCode);
  		str+=" mod=0x"+Integer.toHexString((int)modif);
  		switch(e.getID()) {
  			case KeyEvent.KEY_TYPED: str+=" KEY_TYPED";break;
  			case KeyEvent.KEY_PRESSED: str+=" KEY_PRESSED";break;
  			case KeyEvent.KEY_RELEASED: str+=" KEY_RELEASED";break;
  			default: str+=" unknown type";break;
  		}
  		str+=","+("kCode="+kCode);
  		if (e.isActionKey()||(kCode==10)||(kCode==8)||(kCode==9)||(kCode==27)
 			||(kCode==127)||((kCode>=96)&&(kCode<=105))||(kCode==65312)||(kCode==65406))
  			str+=","+KeyEvent.getKeyText(kCode);
  		else if ((kChar=='\n')||(kChar=='\b')||(kChar=='\t')||(kChar==27)
 			||(kChar==127)) str+=","+KeyEvent.getKeyText(kChar);
  		else str+=",kChar='"+kChar+"'";
  		if (modif!=0) str+=(",modif="+KeyEvent.getKeyModifiersText(modif));
  		return str;
  	}

 	/**
 	 * Units are millisecond counts: 1000 for a second up to 604800000 for a week, which is seven
 	 * times 86400000. Month and year are matched by the marker values 700000001 and 700000002
 	 * rather than by a length.
 	 */
 	static String untostr(int unit) {
  		switch(unit) {
  			case 1:return "essconst.MIL";
  			case 1000:return "essconst.SEC";
  			case 60000:return "essconst.MIN";
  			case 3600000:return "essconst.HOR";
  			case 86400000:return "essconst.DAY";
  			case 604800000:return "essconst.WEK";
  			case 700000001:return "essconst.MON";
  			case 700000002:return "essconst.YEA";
  		}
  		return "UNKNOW_UNIT";
  	}
 	/**
 	 * Appends Calendar's day of week (1 for Sunday to 7 for Saturday), the first day of the week
 	 * and the week of the year to the formatted date.
 	 */
 	static String caltostr(Calendar cal) {
 		if (cal==null) return "NULL";
		SimpleDateFormat df =new SimpleDateFormat("dd.MM.yyyy HH:mm");
		String dstr=df.format(cal.getTime());
 		dstr+="(DofW="+cal.get(Calendar.DAY_OF_WEEK);
 		dstr+=", FDofW="+cal.getFirstDayOfWeek();
 		dstr+=", KW="+cal.get(Calendar.WEEK_OF_YEAR)+")";
		return dstr;
 	}

  /**
   * Names set bits in test order and leaves a trailing comma inside the brackets. Example: 0x14
   * gives "[OS_SURVGIF,OS_FORCE,]", and 0 gives "[]".
   */
  static String printflags(int flags) {
  	String ret="[";
   	if ((flags&0x10)!=0) ret+="OS_SURVGIF,";
   	if ((flags&4)!=0) ret+="OS_FORCE,";
   	if ((flags&0x40000)!=0) ret+="OS_NOFOCUS,";
   	if ((flags&0x8000)!=0) ret+="OS_SELF,";
   	if ((flags&0x200000)!=0) ret+="OS_ONELINE,";
   	if ((flags&0x100)!=0) ret+="OS_NOHELP,";
	return ret+"]";
  }

	/**
	 * Current nesting depth for indented trace output.
	 */
	public static int ic=0;
	/**
	 * Indent string last built by incr or decr.
	 */
	public static String is="";
	/**
	 * Returns the indent for the current depth, four spaces per level, and then increases the
	 * depth, so the first call returns an empty string.
	 */
	static String incr() {
		String ret="";
		for(int i=0; i<ic; i++) ret+="    ";is=ret; ic++;return ret;
	}
	/**
	 * Lowers the depth first, so a matching incr and decr pair return the same indent. Example:
	 * with ic 0, incr gives "" and ic 1, then decr gives ic 0 and "".
	 */
	static String decr() {
		ic--;
		String ret="";
		for(int i=0; i<ic; i++) ret+="    ";is=ret;return ret;
	}

} // Class
