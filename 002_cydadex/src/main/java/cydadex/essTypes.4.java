/*
 * Provides static helpers for an applet client that talks to a server and draws text in its own
 * fonts. Page buttons are handled by finding the frame parameter bound to an action, setting its
 * contents and sending it. Strings travel on the wire as a length in 7-bit groups followed by
 * bytes in the shared charset, written by splitString and read back by getStringFromIn. Fonts are
 * loaded lazily: readFonts fills the applet's font table from a jar archive once, and loadEssFont
 * turns table entries into loaded fonts, falling back to a default font.
 */
package cydadex;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Helpers for sending page button actions, string and byte conversion,
 * and loading fonts and their encoding tables.
 */
public final class essTypes {
/**
 * Charset used both to encode strings in splitString and to decode them in getStringFromIn, so
 * both directions of the wire format agree.
 */
public static String charset = "LATIN9";
  /** Name of the operating system from the <b>System properties</b>. */
  static String osName = "";


  /**
   * Handles a pressed application button. Finds the parameter which is
   * bound with the button's <b>action</b>, sets its contents and sends it. <p>
   * @param obj - an instance of <b>essField</b> or <b>essFrame</b>.
   * @param numffunk - the action of the button to recognize it without text.
   * @param contents - set as contents of the parameter.
   * @return <code>TRUE</code> - ok,
   * 	otherwise - function stopped because there was no usable parameter connected with this action.
   */
  static boolean sendPageButton(Object obj, int numffunk, String contents) {
  	// Returns false unless a parameter bound to numffunk exists, has a component, and either has
  	// bit 0x02 set in faccess or has ttype 10005 with action 52 or 53.
  	essdeb.traceln(8, "sendPageButton ___START(" + numffunk + ", contents["+contents+"])");
    int fnum = -1;
    essFrame frm = null;
  	essField field = null;
    essFPar sendpar = null;
    
    // check obj kind of instance
    if(obj instanceof essField){
        field = (essField)obj;
    	frm = field.frm; 
    } else {
    	frm = (essFrame)obj;
    }

    // check application structure'health
      if(frm == null || frm.mpan.mpar == null){
          essdeb.traceln(3, "sendPageButton ERROR");
          return(false);
      }

      //search action-field with action equal desired <i>numffunk</i>
      sendpar = findActionField(numffunk, frm.mpan.mpar.mfieldvec, frm);
      essdeb.traceln(8,"sendPageButton sendpar: "+sendpar);
      // the parameter needs a component and must be writable or a data-URL action
      if (sendpar != null) {
	if (sendpar.obj==null ) { return(false); } 
	else {
	  if ((sendpar.faccess&0x02)==0 
	      && (sendpar.ttype!=10005 
		    || (sendpar.action!=53 && sendpar.action!=52)))
	      { 
	      return(false); 
	  } else {
	      sendpar.contents = contents;
              essdeb.traceln(4,"sendPageButton sendpar.contents="+sendpar.contents);
	  }
	}
      } else {
	  return (false);
      }

      essdeb.traceln(8, "sendPageButton field.par"+(field != null ? field.par : null));
    // The field number sent along is taken from the pressed field, or else from the panel's
    // focused object; it stays -1 when neither exists.
    if(field != null){
     fnum = field.par.fieldnum;
    } else if(frm.mpan.par.focusedObj != null) { fnum = frm.mpan.par.focusedObj.par.fieldnum; }

    sendpar.sendField(fnum, false, null, true, -1, false);
    essdeb.traceln(8, "sendPageButton RETRUN=TRUE");
    return(true);
  }

  /**
   * 	Calls <i>findActionField(action, ArrayList, frm)</i>
   */
  static essFPar findActionField(int action, essFrame frm) {

    // Any missing link in the chain to the parameter list gives null rather than a
    // NullPointerException.
    if (frm.mpan == null || frm.mpan.mpar == null || frm.mpan.mpar.mfieldvec == null) {
    	return null;
    }
    return findActionField(action, frm.mpan.mpar.mfieldvec, frm);
  }
  /**
   * 	Searches the parameters in given <i>ArrayList</i> which has <i>action</i> equals given action.
   * 	@param action - type of sought action.
   * 	@return <code>essFPar</code> - <i>ArrayList</i> element with given action or <code>NULL</code>
   */
  static essFPar findActionField(int action, ArrayList v, essFrame frm) {
    essFPar f = null;

    for(int i=0; i<v.size(); i++) {
      f = (essFPar)v.get(i);
      if(f.action == action){ return (f); }
    }
    return(null);
  }



  /**
   * Copies the stack by cloning each node, keeping the order if
   * <i>forward</i>, otherwise reversing it.
   */
  static Vector cloneMskStack(Vector sourse, boolean forward) {
    Vector distin = new Vector();

    int size = sourse.size();
    for(int i = 0; i < size; i++){
     if (forward)
      distin.add(((essNode)sourse.get(i)).clonenode());
     else
      distin.add(0,((essNode)sourse.get(i)).clonenode());
    }
    return distin;
  }

  /**
   * Returns the property value, which is null when the key is absent; "" is returned only when the
   * lookup throws, for example on a security check.
   */
  static String getSysPar(String key) {
        try {
        return System.getProperty(key);
	} catch(Exception e) {}
    return "";
  }

/**
 * Checks whether <i>osName</i> names an OS of the Windows family;
 * the given argument is replaced by <i>osName</i>.
 * @param osname - name of the operating system.
 */
  static boolean isWindowsOS(String osname) {
    // The comparison ignores case because the name is upper-cased first, so "Windows 10" matches.
    osname = osName.toUpperCase();
    return osname.indexOf("WINDOWS") >= 0;
  }
  /**
   * Compares the prefix's ISO_8859-15 bytes with the start of bytes; bytes must be at least as
   * long as the encoded prefix, or the loop indexes past its end.
   */
  private static boolean bytearraystartswith(byte[] bytes, String prefix) {
      byte[] cmp;
      try {
        cmp = prefix.getBytes("ISO_8859-15");
      } catch(UnsupportedEncodingException uee) {
        return false;
      }
      int len = cmp.length;
      for(int i = 0; i < len; i++) {
        if(cmp[i] != bytes[i]) return false;
      }
      return true;
  }
  /**
   * Returns {decoded String, Integer count of bytes consumed}. The count is the number of
   * length-prefix bytes plus the payload length; for example, prefix bytes 0xAC 0x02 give length
   * 300 in 2 bytes, so the count is 302.
   */
  public static Object[] getStringFromIn(essApplet apl, DataInputStream bin) throws IOException {
    Object[] ret = new Object[2];
    int val[] = null;
    byte[] bstr = null;
    int len = 0;
    val = getstrlength(bin);
    len = val[0];
    if(len < 0) throw new IOException("invalid string length: "+len);
    // A stream that ends early is logged, and a fixed fallback text is returned in its place, but
    // the count still reports the full declared length.
    try {
      bstr = readbytes(bin, len);
    } catch(EOFException eof) {
      System.err.println("EOF on string: "+len);
      bstr = null;
    }
    try {
      if(bstr != null) ret[0] = new String(bstr, charset);
      else ret[0] = new String("war wohl nix");
    } catch(UnsupportedEncodingException uee) {
      System.err.println("Exception: "+uee);
    }
    ret[1] = new Integer(val[1]+val[0]);
    return ret;
  }
  private static byte[] readbytes(DataInputStream bin, int len) throws IOException {
    // Reads in chunks of at most 8192 bytes, so a large declared length does not allocate a huge
    // buffer up front; len 20000 reads as 8192, 8192 and 3616 when each read fills its buffer.
    int chunk = Math.min(len, 8192);
    ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk);
    byte[] buf = new byte[chunk];
    int rest = len;
    while(rest > 0) {
      int n = bin.read(buf, 0, Math.min(rest, buf.length));
      // read may return fewer bytes than asked for, so the loop continues until rest reaches zero;
      // -1 means the stream ended before the declared length.
      if(n < 0) throw new EOFException();
      bout.write(buf, 0, n);
      rest -= n;
    }
    return bout.toByteArray();
  }
  /**
   * Returns {length, bytes used}. For bytes 0xAC 0x02: 0xAC&0x7f = 44 with the high bit set, so
   * another byte follows; 0x02 << 7 = 256; the length is 300 and 2 bytes were used.
   */
  private static int[] getstrlength(DataInputStream bin) throws IOException {
    int i = 0, len = 0;
    byte bt = 0;
    // length is stored in 7-bit groups, low group first; the high bit marks more groups
    do {
      // At most five groups are accepted, which covers a 32-bit value; a sixth continuation byte
      // is rejected instead of shifting past the int width.
      if(i >= 5) throw new IOException("invalid string length encoding");
      bt = bin.readByte();
      len |= (bt&0x7f) << (7*i++);
    } while((bt&0x80) != 0);
    int[] ret = {len, i};
    return ret;
  }


  /**
   * Decodes from <b>PSENCODING</b> to <b>Unicode</b>.
   * @param ba - array of
   * 	bytes in pstype/1 to upscale into unicode.
   * @return <code>char[]</code> - result in unicode.
   */
  static char[] pstoun(essApplet apl, byte[] ba) {
    // Each input byte becomes one char by indexing apl.psnum_uninum, so the output always has the
    // same length as ba.
    essdeb.traceln(6, "pstoun __START ba.len=" + ba.length);
    int v = -1;
    int pulen = 0;

    if(apl != null){
      // The tables are loaded on first use by readFonts; if unnum_psnum is still null after that,
      // an empty array is returned.
      if(apl.unnum_psnum == null){ // access fonts table
  	    readFonts(apl);
  	    if(apl.unnum_psnum == null){
  	      // last try was failed OR no appropriate files exist OR essFonts are absent.
      	  essdeb.traceln(3, "pstoun BREAK_1");
          return( new char[0] );
  	    }
      }
    } else {
      essdeb.traceln(3, "pstoun BREAK_2");
      return( new char[0] );
    }

    char[] ch = new char[ba.length];
    pulen = apl.psnum_uninum.length;
    for(int i = 0; i < ba.length; i++){
      essdeb.traceln(6, "pstoun chr["+i+"]("+ba[i]+":"+ba[i]+") ");
      // get unnum of the symbol in the table
      v = ba[i] & 0xFF;   // keep as positive
      if(v < pulen && v >= 0){
        essdeb.traceln(6, "pstoun __ok v["+v+"]");
        v = apl.psnum_uninum[v];
      } else {
        essdeb.traceln(6, "pstoun __invalid v["+v+"]");
        v = -1;
      }
      essdeb.traceln(6, "pstoun ("+i+") "+(v<0 ? "INVALID" : "VALID")+" ps_ch["+ba[i]+"]<0x"+Integer.toHexString((int)(ba[i]))+">)"+" un_v["+(char)v+"]<0x"+Integer.toHexString(v)+">");
      // assign the resulting symbol
      if(v == -1){   // not found
        // Codes outside the table's range become '?'.
        ch[i] = '?';
      } else {
        ch[i] = (char)v;
      }
    }
    essdeb.traceln(6, "pstoun new_str["+(new String(ch))+"]");
    return ch;
  }

  static byte[] untops(essApplet apl, String str) {
    essdeb.traceln(4, "untops __START(str["+str+"] length="+str.length()+")");
    byte[] ba = null;
    try{
        // Encodes with ISO_8859-15 directly instead of the font tables; on failure the error is
        // printed and null is returned.
        ba = str.getBytes("ISO_8859-15");
        }catch(Exception e) { System.err.println(e); }
    essdeb.traceln(4, "untops RETURN ba.length="+(ba!=null ? ba.length : -1));
    return ba;
  }

 /**
   * Converts all available symbols from unicode to <i>byte[]</i> according to PS's unicode encoding.
   * @param ch - array of characters to decode in to array of <i>byte</i>.
   * @return - array of <i>byte</i> where with encoded symbols.
   */
  static byte[] utop(essApplet apl, char[] ch) {
    // Output has one byte per input char. A char missing from apl.unnum_psnum takes the table's
    // code for '?', or a literal '?' byte if '?' is not mapped either.
    byte[] ba = null;

    Hashtable utop = apl!=null ? apl.unnum_psnum : null;
    if(utop != null){
      Integer v = null;
      ba = new byte[ch.length];
      for(int i = 0; i < ch.length; i++){
        v = (Integer)utop.get(new Integer(ch[i]));
        essdeb.traceln(6, "utop\tch["+ch[i]+"]("+((int)ch[i])+") v("+(v!=null ? v+")["+(v.byteValue()&0xff) : "NULL)")+"]");
        // assign the resulting symbol
        if(v != null){
          ba[i] = (byte)(v.byteValue()&0xFF);
        } else { // not found. try best fit
          essdeb.traceln(6, "utop\tinvalid");
          v = (Integer)utop.get(new Integer('?'));
          if(v != null){
            essdeb.traceln(6, "utop\tinvalid1");
            ba[i] = (byte)(v.byteValue()&0xFF);
          } else {
            essdeb.traceln(6, "utop\tinvalid2");
            ba[i] = '?';
          }
        }
      }
    } else {
      // Without a loaded table, the result is an empty array whatever the input.
      ba = new byte[0];
    }
    return ba;
  }

  /**
   * Writes the length in the same 7-bit group format that getstrlength reads, then the bytes.
   * Example: 300 bytes are written as 0xAC (44 with the continuation bit), then 0x02, then the
   * payload. A null text or an encoding failure writes the single byte 0.
   */
  static void splitString(essApplet apl, DataOutputStream out, String text) throws Exception {
    int len=0;
    byte[] ba = null;
    if(text != null) {
      try {
        ba = text.getBytes(charset);
      } catch(Exception ex) {System.err.println("getbytes: "+ex); ba = new byte[0];}
      len = ba.length;
    }
    if(len == 0) out.writeByte(0);
    else {
      // length in 7-bit groups, low group first, high bit set while more follow
      for(; len > 0; len = len >>> 7){
        // The continuation bit is set only while the remaining length is above 127, so the last
        // group always has its high bit clear.
        byte bt = (byte)((len&0x7f)|(len > 127 ? 128 : 0));
        out.writeByte(bt);
      }
      out.write(ba, 0, ba.length);
    }
  }
  /**
   * Derives the jar base URL from the location of the psencoding resource, which works only for
   * class loaders that are not URLClassLoaders; otherwise null is returned. Example: resource file
   * "file:/x/fonts.jar!/psencoding" becomes "jar:file:/x/fonts.jar!/".
   */
  public static String urlStrFromCL(essApplet apl) {
    URL u = null;
    int ind=-1;
    String file = null;
    try{
      ClassLoader cl = apl.getClass().getClassLoader();

      //check not url class loader
      if(!(cl instanceof URLClassLoader)) {
        u = cl.getResource("psencoding");
        if( u != null) {
          file = u.getFile();
          if( file.startsWith("file") ) file = "jar:"+file;
          else if(!file.startsWith("jar:file")) { file = null; }
          if(file != null) {
            ind = file.lastIndexOf("!/");
            // Keeping the text up to and including "!/" leaves the archive root, so entry names
            // can be appended directly.
            if(ind >= 0) file = file.substring(0, ind + 2);
            else file = null;
          }
        }
      }
      essdeb.traceln(4, "urlStrFromCL from_CL:"+essdeb.clname(cl)+" file[" + file + "]");
    } catch(Exception clex) {
      essdeb.traceln(3, "urlStrFromCL CL_EXC: " + clex);
      file = null;
    }
    return file;
  }
  /**
   * Returns the <i>essFont</i> with the given name, loading it on demand.
   * Falls back to the default font if it cannot be loaded. <p>
   * @param fontname the name of the <i>essFont</i>.
   * @return The appropriate <i>essFont</i> and <code>null</code> if error detected.
   */
  static essFont loadEssFont(essFrame frm, String fontname) {
    essFont font = null;
    Object value = null;
    essAMFFileHandler fh = null;

    if(frm == null || frm.apl == null || frm.apl.nonefonts || frm.apl.hashEssFonds == null) {
      essdeb.traceln(3, "getEssFont BREAK frm_or_apl==NULL"); return null; }

    // While fonttosearch is still set, the font table has not been filled from the archive yet.
    if(frm.apl.fonttosearch) { readFonts(frm.apl); }   // first use of essFont -ask font-hashtable
    value = frm.apl.hashEssFonds.get(fontname);
    if(value instanceof essFont) {
      font = (essFont)value;
    } else {
      fh = new essAMFFileHandler(frm.apl.psencod, frm.apl.hashEssFonds);
      // A Boolean marks a font that failed earlier, so it is reported through an error field
      // instead of being loaded again.
      if(value instanceof Boolean) {
        essdeb.traceln(3, "getEssFont FONT_not_EXIST fontname["+fontname+"]");
        initErrorField(frm, "essFont <" + fontname + "> not found.", 1);
      } else if(value instanceof String) {
        essdeb.traceln(4, "getEssFont FONT_url_FOUND fontname["+fontname+"]");
        font = loadessfont(frm.apl, fh, fontname, (String)value);
      }
      if(font == null) {
        // The default font is cached under the requested name only when it is already loaded; a
        // default loaded here from its URL is not stored under fontname.
        value = frm.apl.hashEssFonds.get("NimbusSanL-Regu");
        if(value instanceof essFont) { frm.apl.hashEssFonds.put(fontname, value); font = (essFont)value; }
        if(value instanceof String) { font = loadessfont(frm.apl, fh, "NimbusSanL-Regu", (String)value); }
        essdeb.traceln(4, "getEssFont essconst.C_DEFAULT font:" + font);
      } else {
        essdeb.traceln(4, "getEssFont FOUND font:" + font);
      }
    }
    return(font);
  }

  static essFont loadessfont(essApplet apl, essAMFFileHandler fh, String fontname, String fonturl) {
    essFont font = fh.handleAMFFile(apl, fonturl, false);
    // A failed load is stored as Boolean false, so later lookups skip the archive and go straight
    // to the error and default path.
    if(font == null) { apl.hashEssFonds.put(fontname, new Boolean(false)); }
    return font;
  }
  /**
   * Synchronized, and fonttosearch is cleared before searching, so only one thread ever scans for
   * the archive, and only once. The first jar that opens is used, and its .afm entries fill a new
   * table.
   */
  public static synchronized void readFonts(essApplet apl) {
    essdeb.traceln(3, "readFonts ___START");
    Hashtable ht = new Hashtable();
    essFont efont = null;
    JarFile jf = null;
    Enumeration e = null;
    String fontUrl=null;
    String entr=null;
    essAMFFileHandler afmfh = null;
    ArrayList lfontpaths = null;
    Object[] objs = null;
    int j;
    // nonefonts stays set after a failed search, so later calls return at once.
    if(apl.nonefonts) return;   // there was no appropriate fonts then no need to ask again
    if(apl != null && apl.fonttosearch && apl.paths != null) {
      // we reauire font archive and psencoding table
      apl.fonttosearch = false;
      lfontpaths = apl.paths;
      fontUrl = urlStrFromCL(apl);
      // j starts at -1 when the class loader gives a URL, so that URL is tried before the entries
      // of apl.paths; fontUrl is cleared after each failure so the next path gets loaded.
      for(j = (fontUrl != null ? -1 : 0); j < lfontpaths.size(); j++) {
        if(fontUrl == null) {
          fontUrl = (String)lfontpaths.get(j);
          essdeb.traceln(3, "readFonts fontpaths.get("+j+")="+fontUrl);
        }
        if((objs = checkJarUrl(fontUrl)) == null) {
          essdeb.traceln(3, "readFonts CONTINUE url["+fontUrl+"]");
          fontUrl = null; // force take new url
          continue;
        }
        jf = (JarFile)objs[0];
        e = (Enumeration)objs[1];
        // The encoding table and the font-name map are read from the same archive base before the
        // .afm files are parsed, since the handler is built with psencod.
        apl.psencod = readpsencoding(fontUrl);
        apl.ttfname_psfname = mapFontNames(fontUrl);
        afmfh = new essAMFFileHandler(apl.psencod, ht);
        // fill the hashtable from every .afm entry of the archive
        e = jf.entries();
        while(e.hasMoreElements()) {
          entr = e.nextElement().toString();
          essdeb.traceln(3, "readFonts entrie: "+entr);
          if(entr.endsWith(".afm")) afmfh.handleAMFFile(apl, fontUrl + entr, false);
        }
        essdeb.traceln(3, "readFonts READY url["+fontUrl+"]");
        break;
      }
      essdeb.traceln(3, "readFonts hashEssFonds.size="+ht.size());
      // The applet's table is replaced only when at least one font was found; otherwise a message
      // lists the paths searched with the archive name cut off.
      if(ht.size() > 0) apl.hashEssFonds = ht;  // fonts ready to use
      else {
        // we get word, that we have no fonts to use
        apl.nonefonts = true;
        String fontArch=null;
	fontArch = apl.mxfontarch;
        if(fontArch != null && fontArch.length() != 0) {
          if(lfontpaths != null && lfontpaths.size() != 0) {
            int ind=-1;
            fontUrl = new StringBuilder().append("Fonts archive file[").append(fontArch).append("] was not found.").toString();
            fontUrl = fontUrl + "\n  Existing paths:";
            for(j = 0; j < lfontpaths.size(); j++) {
               entr = (String)lfontpaths.get(j);
               if((ind = entr.indexOf(fontArch)) >= 0)
                 entr = entr.substring(0, ind);
               fontUrl = fontUrl + "\n    " + entr;
            }
          } else fontUrl = "Paths for fonts archive file are absent";
        } else fontUrl = "Fonts archive file name is absent.";
        System.err.println(fontUrl);
        final String txt = fontUrl;
        // The dialog is posted to the Swing event thread rather than shown from the calling
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            JOptionPane.showConfirmDialog(null, txt, "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
          }
        });
      }
      essdeb.traceln(3, "readFonts ___END");
      return;
    }
    essdeb.traceln(3, "readFonts BREAK fonttosearch=FALSE");
    return;
  }

  /**
   * The connection is cast to JarURLConnection, so only jar: URLs succeed; any failure is printed
   * and gives null.
   */
  static BufferedReader handleFile(String location) {
    URL u = null;
    JarURLConnection jc = null;
    BufferedReader br = null;
    try {
      u = new URL(location);
      essdeb.traceln(4,"handleFile u: "+u);
      jc = (JarURLConnection)u.openConnection();
      essdeb.traceln(4,"handleFile jc: "+jc);
      br = new BufferedReader(new InputStreamReader(jc.getInputStream()));
      return br;
    } catch(Exception exc) {
      System.err.println("handleFile Exception: "+exc);
      exc.printStackTrace();
      return null;
    }
  }
  /**
   * Returns {JarFile, entry Enumeration} when the jar can be opened, or null so readFonts moves on
   * to the next path.
   */
  static Object[] checkJarUrl(String location) {
    URL u = null;
    JarURLConnection jc = null;
    JarFile jf = null;
    Enumeration e = null;
    Attributes attr = null;
    try {
      u = new URL(location);
      essdeb.traceln(4,"readFonts URL: "+u);
      jc = (JarURLConnection)u.openConnection();
      essdeb.traceln(4,"readFonts jc: "+jc);
      jf = jc.getJarFile();
      essdeb.traceln(4,"readFonts jf: "+jf);
      attr = jc.getAttributes();
      essdeb.traceln(4,"readFonts attr: "+attr);
      e = jf.entries();
      essdeb.traceln(4,"readFonts e: "+e);
    } catch(Exception exc) {
        essdeb.traceln(3, "init CONTINUE str[" + location + "] exc: "+exc);
        essdeb.exceptionstack(3, exc);
        return null;
    }
    return new Object[] {jf,e};
  }

  /**
   * Reads the file twice, first to count its lines to size the array, then to parse them. Each
   * line gives unival from its first token through Integer.decode and a name from the second token
   * without its first character; for example, "0x41 /A" gives unival 65 and name "A". Any parse
   * error returns null.
   */
  static psencoding[] readpsencoding(String basePath) {
    psencoding[] arr= null;
    String line = null;
    String tok=null;
    StringTokenizer st=null;
    int lnnum =0;
    BufferedReader br = null;
    basePath += "psencoding";
    br = handleFile(basePath);
    if(br == null) return arr;
    try {
      while( (line = br.readLine()) != null ) lnnum++;  // just get the lines number
      essdeb.traceln(5, "readpsencoding line_count="+lnnum);
      arr = new psencoding[lnnum];
      br = handleFile(basePath);
      lnnum = 0;
      while( (line = br.readLine()) != null ) {
        essdeb.traceln(5, "readpsencoding line="+line);
        st = new StringTokenizer(line, " \t\n");
        arr[lnnum] = new psencoding();
        arr[lnnum].pos = lnnum;
        tok = st.nextToken();
        arr[lnnum].unival = Integer.decode(tok).intValue();
        tok = st.nextToken();
        arr[lnnum].name = tok.substring(1);
        lnnum++;
      }
    } catch ( Exception exc ) {
      System.err.println( "readpsencoding Exception: " + exc );
      return null;
    }
    essdeb.traceln(5, "readpsencoding __END arr.length="+arr.length);
    return arr;
  }
  /**
   * Each line maps its first token to its second. An exception ends parsing and returns the
   * entries read so far; a missing file gives an empty table.
   */
  static Hashtable mapFontNames(String basePath) {
    Hashtable ht = new Hashtable();
    String line = null;
    BufferedReader br=null;
    String tok = null;
    StringTokenizer st=null;
    String key=null;

    br = handleFile(basePath+"fontmap");
    if(br == null) return ht;
    try {
      while( (line = br.readLine()) != null ) {
        st = new StringTokenizer(line, " \t"); // for this file delim is (" ", "\t")
        tok = st.nextToken();
        tok.trim();
        key = tok;
        tok = st.nextToken();
        tok.trim();
        if(tok != null) ht.put(key, tok);
      }
    } catch ( Exception exc ) {
      essdeb.traceln( 0, "mapFontNames Exception: " + exc );
      exc.printStackTrace();
      return ht;
    }
    essdeb.traceln(3, "mapFontNames __END ht.size="+ht.size());
    return ht;
  }
  /**
   * Sets tooltip timing on the shared ToolTipManager for the whole application: a 2 s delay before
   * showing and reshowing, and a very long dismiss delay so tooltips stay visible.
   */
  static void updateUIThings() {

    essdeb.traceln(4, "updateUIThings 3___ font:"+UIManager.getFont("ToolTip.font"));
    essdeb.traceln(4, "updateUIThings 3_ border:"+UIManager.getBorder("ToolTip.border"));
    essdeb.traceln(4, "updateUIThings 3 bgcolor:"+UIManager.getColor("ToolTip.background"));

    ToolTipManager ttm = ToolTipManager.sharedInstance();

    ttm.setDismissDelay(1000000000);
    ttm.setInitialDelay(2000);
    ttm.setReshowDelay(2000);
    UIManager.put("ToolTip.background", Color.white);
    UIManager.put("Label.foreground", Color.black);
  }
  /**
   * With a par, a message is sent only if the par is dirty, and the dirty flag is cleared first;
   * with a null par, the message is always sent.
   */
  static void saveNewParam(essFrame frm, essFPar par, essMPar mpar) {
    essdeb.traceln(4, "saveNewParam ________START");
    if(par != null) {
      if(par.isdirty()) par.setdirty(false);
      else { essdeb.traceln(4, "saveNewParam ________NO_DIRTY"); return; }
    }
    // ask for save of parameter
    byte[] data = frm.apl.ecom.createMsg(frm, par, null, -1, 19, 0, null, mpar);
    frm.apl.ecom.sndmsg(frm, data, 19, 0, 0);
  }
  /**
   * Checks is the given <code>String</code> is <b>Integer</b> or not.
   *
   * @param text the <code>String</code> to check.
   * @return <code>true</code> if the given <code>String</code> parseInt maybe applied to <b>Integer</b>
   *	or <code>false</code> otherwise.
   */
  static boolean isNumber(String text) {
    // Accepts only text that parseInt can read, so decimal values outside the int range are
    // rejected, and so are hex strings.
    if(text == null || text.length() == 0) { return(false); }

    try {
      Integer.parseInt(text);
      return(true);
    } catch(NumberFormatException e) {
      return(false);
    }
  }

  static int getInt(String value, int defvalue) {
    Integer ret = getInteger(value);
    return ret != null ? ret.intValue() : defvalue;
  }
  /**
   * Returns null on empty or unparsable text. Examples: "010" becomes "10", which gives 10; "0x1F"
   * gives 31; "0" is kept because it has length 1; "007" becomes "07", which decode still reads as
   * octal 7.
   */
  static Integer getInteger(String value) {
    if(value == null || value.length() <= 0) { return(null); }
    value = value.trim();
    try {
        // drop a leading zero unless it starts a hex number, so decode does not read octal
        if(value.length() > 1 && value.startsWith("0")) {
          if(value.charAt(1) != 'x') value = value.substring(1);
        }
        return Integer.decode(value);
    } catch (NumberFormatException e) { essdeb.traceln(3,"getInteger ex:"+e); return null; }
  }
  /**
   * Scaling goes through essScaleFilter in a FilteredImageSource, so pixels are produced only when
   * the returned image is drawn.
   */
  static Image getscaledinstance(int width, int height, int hints, Image im) {
    essScaleFilter filter = new essScaleFilter(width, height);
    ImageProducer prod = new FilteredImageSource(im.getSource(), filter);
    return Toolkit.getDefaultToolkit().createImage(prod);
  }
  /**
   * Returns the first dlfiles entry that is a suffix of fname, or null; null entries are skipped.
   */
  static String isDLFile(essFrame frm, String fname) {
    int i=0;
    String ret = null, tmp=null;
    if(frm == null || frm.apl == null || fname == null || frm.apl.dlfiles == null ) return ret;
    for(i = 0; i < frm.apl.dlfiles.length; i++) {
      tmp = frm.apl.dlfiles[i];
      if(tmp != null && fname.endsWith(tmp)) {
        ret = frm.apl.dlfiles[i];
        break;
      }
    }
    return ret;
  }
}
