package cydadex;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class essTypes {
/*
* Builds a selection string spanning 01.01.1800 00:00 to 01.01.3000 00:00,
* fields separated by '\u0001'
*/
static String getAllSelectString(int[] nums) {
 essdeb.traceln(3, "getAllSelectString __START");
 String cont = null;
 if (nums[2] > 0) {
  essdeb.traceln(3, "getAllSelectString OK");
  cont = String.valueOf(nums[2]) + '\u0001' + "01.01.1800";
  cont += '\u0001' + String.valueOf(nums[4]) + '\u0001' + "00:00";
  cont += '\u0001' + String.valueOf(nums[3]) + '\u0001' + "01.01.3000";
  cont += '\u0001' + String.valueOf(nums[5]) + '\u0001' + "00:00";
 } //if
 else
  essdeb.traceln(3, "getAllSelectString invalid nums");
 essdeb.traceln(3, "getAllSelectString RETURN [" + cont + "]");
 return cont;
} //getAllSelectString

/*
* timemod: true - 24 hours else 12 hours
* timestep: 1 - 30 min, 2 - 60 min, otherwise 15 min
*/
static Vector getTimeItemsList(boolean timemod, int timestep) {
 Vector vecData = new Vector();
 int start = 0;
 int stop = 0;
 int step = 0;
 int round = 0;
 int m = 0;
 int h = 0;
 String stime = "";
 String sh = "";
 String sm = "";
 stop = (timemod) ? 24 : 12;
 round = (timemod) ? 1 : 2;
 switch (timestep) {
  case 1:
   step = 30;
   break;
  case 2:
   step = 60;
   break;
  default:
   step = 15;
   break;
 } //switch
 for (int i = 0; i < round; i++) {
  for (h = 0; h < stop; h++) {
   sh = toTimeString(h == 0 ? (timemod && i == 0) ? 0 : 12 : h);
   for (m = 0; m < 60; m += step) {
    sm = toTimeString(m);
	stime = sh + ":" + sm;
	if (!timemod) {
     if (i == 0) stime += "am"; else stime += "pm";
	} //if
	vecData.add(new Cell(stime));
   } //for
  } //for
 } //for
 return vecData;
} //getTimeItemsList

/*
* Turns a digit-only input like "9", "930" or "0930" into "hh:mm"
*/
static String correctToTime(essFrame frm, String time) {
 essdeb.traceln(3, "correctToTime __START time["+time+"]");
 String newtime = time;
 int ind = time.indexOf(":");
 if (ind < 0 && frm != null && time.length() > 0) {
  String h = null;
  String m = null;
  boolean timo = true;		//24 hours
  int i = 0;
  if (frm.mpan.par != null)
   timo = frm.mpan.par.mtimemod;
  
  essdeb.traceln(3, "correctToTime timemod="+timo);
  
  char[] chs = time.toCharArray();
  for (i=0; i< chs.length; i++)
   if (!Character.isDigit(chs[i])) {
    time = "";
    essdeb.traceln(3, "correctToTime BREAK chs("+i+")["+chs[i]+"] not_digit");
	break;
   }

  i = 0;
  switch (time.length()) {
   case 4:
	essdeb.traceln(3, "correctToTime "+"case_4");
	i = 2;
   case 3:
	essdeb.traceln(3, "correctToTime "+"case_3");
	if (i == 0) i = 1;
    h = time.substring(0, i);
	essdeb.traceln(3, "correctToTime "+"case_3 h["+h+"]");
	m = time.substring(i);
	essdeb.traceln(3, "correctToTime "+"case_3 m["+m+"]");
	break;
   case 2:
   case 1:
    h = time;
	m = "00";
	break;
   default:
	essdeb.traceln(3, "correctToTime "+"DO_NOTHING_2");
  } //switch
  
  if (h != null && m != null) {
   if (h.length() == 1)
	h = '0' + h;
   if (m.length() == 1)
    m = '0' + m;
   essdeb.traceln(3, "correctToTime "+"full h["+h+"] m["+m+"]");
   newtime = h + ':' + m;
  } //if
  else
   essdeb.traceln(3, "correctToTime "+"DO_NOTHING_3");
 } //if
 else
  essdeb.traceln(3, "correctToTime "+"DO_NOTHING_1");
 essdeb.traceln(3, "correctToTime RETURN ["+newtime+"]");
 return newtime;
} //correctToTime

static String getTimeSpanString(essFrame frm, int sdnumb, int ednumb, String format, Object c) {
 String ret = "";
 String cont = null;
 Calendar cal = null;
 Calendar tmpcal = null;
 Calendar scal = null;
 Calendar ecal = null;
 if (sdnumb > 0) {
  if (c instanceof String) {
   cont = (String)c;
   cal = stringToCalendar(frm, null, format, cont, true);
  } //if
  else if (c instanceof Calendar)
   cal = (Calendar)c;
  else if (c instanceof Calendar[]) {
   scal = ((Calendar[])c)[0];
   ecal = ((Calendar[])c)[1];
   cal = scal;
  } //if
  if (cal != null) {
   if (frm != null) {
	frm.selectcal = (Calendar)cal.clone();
	essdeb.traceln(3, "getTimeSpanString frm.selectcal:"+caltostr(frm.selectcal));
   } //if
   if (scal == null) {
	scal = (Calendar)cal.clone();
	scal.set(Calendar.DAY_OF_MONTH, 1);
   } //if
   cont = calendarToString(scal, format);
   ret = String.valueOf(sdnumb) + '\u0001' + cont;
   if (ednumb > 0) {
    if (ecal == null) {
 	 scal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	 ecal = scal;
	}
    cont = calendarToString(ecal, format);
    ret += '\u0001' + String.valueOf(ednumb) + '\u0001' + cont;
   } //if
  } //if
 } //if
 return ret;
} //getTimeSpanString

static boolean loadup(essApplet ap, essFrame frm, String fAbsName, String fName,
	int state, boolean manualupload, essFileChooser fich, boolean draganddrop,
	String docid) {
 essdeb.traceln(2, "loadup __START fAbsName["+fAbsName+"] fName["+fName+"] "+
		"state="+state+" manualupload="+manualupload);
 boolean err = false;
 byte[] buf = new byte[8192];
 byte[] cbuf = null;
 FileInputStream fis = null;
 ByteArrayOutputStream baos = null;
 if (fAbsName == null || fName == null) {
  fAbsName = "";
 } //if
 try {
  fis = new FileInputStream(fAbsName);
 } catch (FileNotFoundException fnfe) {
  essdeb.traceln(0, "loadup EXCEPTION_1: "+fnfe);
  return false;
 } //catch
 baos = new ByteArrayOutputStream();
 try {
  //header: file name, document id and upload type
  DataOutputStream dataout = new DataOutputStream(baos);
  splitString(ap, dataout, fName);
  splitString(ap, dataout, docid);
  switch (state) {
   case 3:
	splitString(ap, dataout, "3");
	break;
   case 4:
	splitString(ap, dataout, "4");
	break;
   default:
	splitString(ap, dataout, "0");
	break;
  } //switch
 } //try
 catch (Exception ex) {
  essdeb.traceln(0, "loadup EXCEPTION_2: "+ex);
  return false;
 } //catch
 synchronized (frm.mayssyncher) {
  frm.MaySended(false);
 } //synchronized
 Object addobj;
 if (manualupload) {
  addobj = new invalidFile(fAbsName, 4);
  ((invalidFile)addobj).fich = fich;
  ((invalidFile)addobj).tname = fName;
 } //if
 else
  addobj = fAbsName;
 if (!draganddrop)
  frm.ulfiles.add(addobj);
 ap.ecom.sndmsg(frm, baos.toByteArray(), 39, state, 0);
 int chsum = 0;
 try {
  int readed;
  while ((readed = fis.read(buf)) > 0) {
   if (readed < buf.length) {
    cbuf = new byte[readed];
    System.arraycopy(buf, 0, cbuf, 0, readed);
   } //if
   else
    cbuf = buf;
   //16-bit end-around-carry checksum over the file bytes
   for (int j=0; j<cbuf.length; j++) {
    chsum += cbuf[j]&0x00FF;
    chsum = (chsum&0xFFFF)+(chsum>>16);
   } //for
   ap.ecom.sndmsg(frm, cbuf, 39, state, 0);
  } //while
  ap.out.flush();
 } //try
 catch (Exception ioe) {
  essdeb.traceln(0, "loadup EXCEPTION_3: "+ioe);
  err = true;
 } //catch
 try {
  fis.close();
 } catch (Exception iox) {
  essdeb.traceln(0, "loadup EXCEPTION_4: "+iox);
  chsum = 0;
 }
 chsum %= 0xFFFF;
 byte[] ib = new byte[4];
 ib[0] = (byte)((chsum>>24)&255);
 ib[1] = (byte)((chsum>>16)&255);
 ib[2] = (byte)((chsum>>8)&255);
 ib[3] = (byte)(chsum&255);
 ap.ecom.sndmsg(frm, ib, 40, state, (err) ? 1 : 0);
 if (ap.rdr != null && ap.rdr.stopped)
  err = true;
 synchronized (frm.mayssyncher) {
  frm.MaySended(true);
 } //synchronized
 if (err)
  frm.ulfiles.remove(addobj);
 essdeb.traceln(2, "loadup chsum="+chsum+", err="+err+", ulfiles.size="+frm.ulfiles.size());
 return !err;
} //loadup

public static boolean renameto(File sf, File df) {
 boolean ret = false;
 boolean status = false;
 FileOutputStream fos = null;
 FileInputStream fis = null;
 int readed = 0;
 byte[] buf = new byte[8192];
 Exception ex = null;
 essdeb.traceln(4, "renameto __START"+"(sf["+sf+"] df["+df+"])");
 if (sf == null || df == null)
  return ret;
 try {
  ret = sf.renameTo(df);
  if (ret)
   return ret;
  if (!df.exists() || (df.isFile() && df.canWrite())) {
   fis = new FileInputStream(sf);
   fos = new FileOutputStream(df);
   while ((readed = fis.read(buf)) > 0) {
    fos.write(buf, 0, readed);
   } //while
   fos.close();
   fis.close();
   status = sf.delete();
   ret = true;
  } //if exists||write
  else {
   essdeb.traceln(4, "renameto BREAK df canWrite="+df.canWrite()+" isFile="+df.isFile());
   ret = false;
  } //else
 } //try
 catch (Exception e) {
  essdeb.traceln(3, "renameto EXCEPTION_1: "+e);
  ex = e;
 } //catch
 finally {
  try {
   if (fos != null) fos.close();
   if (fis != null) fis.close();
   if (ex != null && df.length() > 0)
    df.delete();
  } //try
  catch (IOException ioe) {
   essdeb.traceln(3, "renameto EXCEPTION_2: "+ioe);
  } //catch
 } //finally
 return ret;
} //renameto

static void showmsg(essFrame frm, String msg, String title, int msgtype) {
 showmsg(frm, msg, title, msgtype, true, null, false);
} //showmsg

static void showmsg(essFrame frm, String msg, String title, int msgtype,
	boolean modal, Object owner, boolean force) {
 essdeb.traceln(3, "showmsg __START["+msg+"] modal="+modal+" owner="+(owner!=null));
 int retDialog = -1;
 force = (force) ? force : frm == null || frm.mpan.par == null;
 boolean showfield = true;
 if (title == null && frm != null)
  title = frm.getTitle() + ((msgtype == 1) ? ": Fehler" : ": Meldung");
 if (msgtype != 2 && !force) {
  if ((frm.mpan.par.fehlerpopup & 1) != 0) {
   essdeb.traceln(3, "essconst.MSG_ERROR BEEP_2 ["+msg+"]");
   Toolkit.getDefaultToolkit().beep();
   retDialog = frm.showEssErrorDialog(frm, msg, title, modal, owner);
   showfield = false;
  } //if
 } //if
 else if (force || (frm.mpan.par.fehlerpopup & 2) != 0) {
  essdeb.traceln(5, "showmsg D_WARNING");
  int optype;
  if (msgtype == 2)
   optype = JOptionPane.WARNING_MESSAGE;
  else if (msgtype == 3)
   optype = JOptionPane.INFORMATION_MESSAGE;
  else {
   optype = JOptionPane.ERROR_MESSAGE;
   essdeb.traceln(3, "showmsg ["+msg+"]");
   Toolkit.getDefaultToolkit().beep();
  } //else
  retDialog = showEssOptionDialog(frm, msg, title, JOptionPane.DEFAULT_OPTION,
   optype, null, null, null, (frm != null && frm.maskFont != null)?
   frm.maskFont.deriveFont(Font.BOLD) : null, modal, owner);
  showfield = false;
 } //if
 essdeb.traceln(5, "showmsg ErrorField showfield="+showfield);
 if (frm != null) {
  if (showfield)
   initErrorField(frm, msg, msgtype);
  else {
   initErrorField(frm, null, -1);
   frm.setFocusInPanel();
  } //else
 } //if
} //showmsg

static void closeDialogs(Vector list) {
 essdeb.traceln(3, "closeDialogs __START list.size="+list.size());
 JDialog dialog;
 for (int i=0; i<list.size(); i++) {
  dialog = (JDialog)list.get(i);
  dialog.setVisible(false);
 } //for
 list.removeAllElements();
} //closeDialogs

static void setPDLocation(Window frm, Component c, JComponent tf, essFPar par) {
 int tfh = (par != null && par.obj != null && !par.obj.iseditor) ? par.tfH : tf.getHeight();
 Point p = SwingUtilities.convertPoint(tf, 0, tfh, frm);
 Insets fins = frm.getInsets();
 Dimension dim = frm.getSize();
 int lph = dim.height - fins.bottom;
 int lpw = dim.width - fins.left;
 dim = c.getSize();
 int lh = dim.height;
 int lw = dim.width;
 int oldy = p.y;
 
 if (!(c instanceof essCalendar) && tf != null)
  tfh = tf.getSize().height;
 
 //keep the popup inside the window
 if (p.y+lh > lph) {
  p.y -= tfh + lh;
  if (lph-lh > 0)
   p.y = lph-lh;
  if (p.y < 0)
   p.y = oldy;
 } //if
 if (p.x+lw > lpw-5)
  p.x = lpw-lw-5;

 essdeb.traceln(7, "setPDLocation p_2: "+p);

 if (c instanceof essCalendar || (c instanceof JScrollPane)) {
  essdeb.traceln(7, "setPDLocation Is_essCalendar");
  p.y -= fins.top;
  p.x -= fins.left;
 } //if
 else if (c instanceof essTextAreaWindow && tf != null) {
  essdeb.traceln(7, "setPDLocation Is_essTextAreaWindow");
  p.x -= 2;
  SwingUtilities.convertPointToScreen(p, frm);
 } //if
 essdeb.traceln(3, "setPDLocation end_p: "+p);
 c.setLocation(p);
} //setPDLocation

static int getVertAlign(int align) {
 if ((align&0x18) == 0x18)
  return SwingConstants.CENTER;
 else if ((align&8) != 0)
  return SwingConstants.TOP;
 else if ((align&1) != 0)
  return SwingConstants.CENTER;
 else return SwingConstants.CENTER;
} //getVertAlign

static int getHorizAlign(int align) {
 if ((align&6) == 6)
  return SwingConstants.CENTER;
 else if ((align&2) != 0)
  return SwingConstants.RIGHT;
 else if ((align&1) != 0)
  return SwingConstants.CENTER;
 else return SwingConstants.LEFT;
} //getHorizAlign

static essField getFieldFromEditor(essField field) {
 essdeb.traceln(3, "getFieldFromEditor __START");
 Component ec = null;
 if (field.issubmask() && field.par.isedit && field.tf != null &&
		field.tf.isVisible() && (field.tar instanceof JTable) &&
		((JTable)field.tar).isEditing()) {
  if ((ec = ((JTable)field.tar).getEditorComponent()) instanceof essField) {
   return (essField)ec;
  } //if (ec instanceof essField)
 } //if
 return null;
} //getFieldFromEditor

static essMPar cloneMPar(essMPar mp, essMPar np, boolean isold) {
 if (mp == null) {
  essdeb.traceln(3, "cloneMPar break is new");
  return np;
 } //if
 np.frm = mp.frm;
 np.c_uid = mp.c_uid;
 np.mbgcolor = mp.mbgcolor;
 np.cscale = mp.cscale;
 np.csstep = mp.csstep;
 np.mfsize = mp.mfsize;
 np.fonttype = mp.fonttype;
 np.fontsize = mp.fontsize;
 np.fehlerpopup = mp.fehlerpopup;
 np.pwd_achg = mp.pwd_achg;
 np.pwd_forms = mp.pwd_forms;
 np.pwd_path = mp.pwd_path;
 np.pwd_tree = mp.pwd_tree;
 np.horsplit = mp.horsplit;
 np.versplit = mp.versplit;
 np.mtimemod = mp.mtimemod;
 np.mtimestep = mp.mtimestep;
 np.scrmodus = mp.scrmodus;
 np.showttip = mp.showttip;
 np.breakstr = mp.breakstr;
 np.pwd_acchp = mp.pwd_acchp;
 np.pwd_accnm = mp.pwd_accnm;
 np.pwd_modcur = mp.pwd_modcur;
 np.pwd_modtab = mp.pwd_modtab;
 np.mfont = mp.mfont;
 np.countrysign = mp.countrysign;
 np.tfont = mp.tfont;
 np.tfsize = mp.tfsize;
 np.tftype = mp.tftype;
 np.efont = mp.efont;
 np.efsize = mp.efsize;
 np.eftype = mp.eftype;
 np.fbtype = mp.fbtype;
 np.fbwidth = mp.fbwidth;
 np.fbcolor = mp.fbcolor;
 np.autoedit = mp.autoedit;
 return np;
} //cloneMPar

static void createChildren(essFPar par) {
 if (par.ttype != 10016)
  return;
 par.place.frames.put(par.frmname, par);
 essFPar child = null;
 if (par.children == null)
  return;
 int j;
 for (j=0; j<par.children.size(); j++) {
  child = (essFPar)par.children.get(j);
  child.place = par.place;
  child.stateFlag = 2147483646;
  if (child.faccess >= 2) {
   if (child.obj == null)
    child.obj = new essField(par.frm, child, false, false);
   child.update();
   par.obj.add(child.obj);
   child.obj.repaint();
   addSortVector(par.place.mfieldvec, child, true, par.frm, false);
   par.place.hels.put(child.key_num, child);
  } //if
 } //for
 par.children = null;
 essdeb.traceln(4, "createChildren __count="+j);
} //createChildren

} //essTypes
