/*
 * Holds the program's named settings in a table keyed by name, each entry an essHelpVal that
 * carries a value and the priority it was set with. intitDefaults must run first: it fills the
 * table with defaults and builds mtypes, the key order with "codebase" at index 0 that readConf,
 * readparams and setValues all use to recognise settings. Values then arrive, each tagged with a
 * priority, from a configuration file (setConf, readConf), from an HTML page fetched over a socket
 * (initAppletParams, readparams) or from applet parameters (setValues). MIMETYPES entries map file
 * suffixes and MIME types to programs, which applBySuff and applByMime resolve against the PATH
 * setting, and getInfoData turns the table into rows for display.
 */
package cydadex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Keys are parameter names and values are essHelpVal objects; put casts both, so a key or value of
 * any other type fails with ClassCastException.
 */
public class essHelpers extends Hashtable {

  final String UNIX = "unix";
  final String LINUX = "Linux";
  essFrame hfrm = null;
  /**
   * Configuration file path set by setConf and compared by checkPref; null or empty means none.
   */
  String conf = null;
  String msg = "";
  /**
   * Cleared only when setConf reads the file successfully; Clone copies it.
   */
  boolean invalid = true;
  long lastmod = 0;
  essApplet apl;
  /**
   * Priority passed to readConf by setConf; getInfoData shows conf as the source of priority 4 or
   * 6 only when this equals that number.
   */
  int mimePrio = 0;
  /**
   * Source label that getInfoData shows for priorities 1 and 2: the connection string after a
   * successful initAppletParams, or "html page" after setValues.
   */
  String remo_cgi_str = "";
  /**
   * Key order used to recognise settings; intitDefaults fills it and puts "codebase" at index 0,
   * which readparams and setValues rely on for their special codebase handling. Keys added to the
   * table later are not in it.
   */
  String[] mtypes = new String[0];
  /**
   * Raw text of the page read by initAppletParams.
   */
  public String pagevalue = null;

  /**
   * Makes the first completed readConf call report holidays to the applet even if they did not
   * change.
   */
  private boolean initHolidays = true;
  String sapplconf = "";

  /**
   * Built-in configuration text, parsed by intitDefaults at priority 0.
   */
  byte[] applconf = sapplconf.getBytes();

  /**
   * Starts with an empty table; intitDefaults must be called before readConf, applBySuff or
   * applByMime, which read entries without a null check.
   */
  public essHelpers(essApplet applet) {
    super(55);
    apl = applet;
  }

  void intitDefaults() {

    essdeb.traceln(4, "intitDefaults __START"); //$NON-NLS-1$

    // Drops any earlier entries, so calling this again resets every setting to its default.
    clear();

    // Entries created with 1 start with an Integer or null value, those with 2 with a String or
    // null, and those with 3 with an empty Vector.
    put("applet_rows",       new essHelpVal(1, new Integer(0), 10, 1000, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_menurows",   new essHelpVal(1, new Integer(0), 0, 1000, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_errorrows",  new essHelpVal(1, new Integer(0), 0, 100,  1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_columns",    new essHelpVal(1, new Integer(0), 0, 10000,1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_ufontsize",  new essHelpVal(1, new Integer(0), 2, 100,  1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_ufonttype",  new essHelpVal(1, new Integer(0), 0, 253,  1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_rowheight",  new essHelpVal(1, new Integer(0), 1, 100,  1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_colwidth",   new essHelpVal(1, new Integer(0), 1, 100,  1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_fontinsets", new essHelpVal(1, new Integer(0), 0, 10,   1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_TABPD",      new essHelpVal(1, new Integer(0), 10, 100, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_STATLINE",   new essHelpVal(1, new Integer(0), 1, 100, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_xraster",    new essHelpVal(1, new Integer(0), 1, 100, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_yraster",    new essHelpVal(1, new Integer(0), 1, 100, 1, "pixel")); //$NON-NLS-1$ //$NON-NLS-2$

    put("UPLOADDIR",         new essHelpVal(2, null)); //$NON-NLS-1$
    put("MOVEDIR",           new essHelpVal(2, null)); //$NON-NLS-1$
    put("EDITOR",            new essHelpVal(2, null)); //$NON-NLS-1$
    put("DIAGRAM",           new essHelpVal(2, null)); //$NON-NLS-1$
    put("PATH",           new essHelpVal(2, null)); //$NON-NLS-1$
    put("SEP_ESC_CHARS",     new essHelpVal(2, null)); //$NON-NLS-1$
    put("codebase",          new essHelpVal(2, "")); //$NON-NLS-1$
    put("applet_ufont",      new essHelpVal(2, "default")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_title",      new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_IMAGEPATH",  new essHelpVal(2, "")); //$NON-NLS-1$
    put("APPLET_BGIMG",      new essHelpVal(2, "")); //$NON-NLS-1$
    put("HELPERS",           new essHelpVal(2, "delnever")); //$NON-NLS-1$
    put("APPLET_PROXY",      new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_GEOMETRY",   new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_POSADJUST",  new essHelpVal(2, null)); //$NON-NLS-1$
    put("JAVAFONTNAME",      new essHelpVal(2, "Helvetica")); //$NON-NLS-1$
    put("PERMANENT",         new essHelpVal(2, null)); //$NON-NLS-1$

    put("APPLET_MIMECGI",    new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_CLIENT",     new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_USER",       new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_PASS",       new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_MACRO",      new essHelpVal(2, null)); //$NON-NLS-1$
    put("LOGIN",             new essHelpVal(2, null)); //$NON-NLS-1$
    put("APPLET_GANTTSCROLLONLY", new essHelpVal(2, "false")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_TESTBUFFERLENGTH", new essHelpVal(1, new Integer(5*1024), 1024, 100*1024, 1, "byte")); //$NON-NLS-1$ //$NON-NLS-2$

    put("osiris_port",       new essHelpVal(1, new Integer(-1), 0, Integer.MAX_VALUE, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_bg",         new essHelpVal(1, null, 0x0, 0xFFFFFF, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_KEEPALIVE",  new essHelpVal(1, null, 1, 100, 1, "sek")); //$NON-NLS-1$ //$NON-NLS-2$

    put("applet_trace",      new essHelpVal(1, new Integer(0), -5, 99, 1, "level")); //$NON-NLS-1$ //$NON-NLS-2$
    put("applet_keymap",     new essHelpVal(1, new Integer(0), 0, 99, 1, "level")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_CACHEDURATION",  new essHelpVal(1, new Integer(30*60*1000), 1, 100, 60*1000, "min")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_CRYPT",      new essHelpVal(1, new Integer(1), 0, 2, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$

    put("APPLET_DCLICKDELAY",  new essHelpVal(1, new Integer(250), 1, 100, 1, "msek")); //$NON-NLS-1$ //$NON-NLS-2$
    put("APPLET_HTTPOUTS",  new essHelpVal(1, new Integer(1), 0, 1000, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$

    put("VCSMODE",  new essHelpVal(1, new Integer(0), 0, 2, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("HDCOUNT",  new essHelpVal(1, new Integer(0), 0, 356, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("CONNSCOUNT",  new essHelpVal(1, new Integer(6), 1, 100, 1, "")); //$NON-NLS-1$ //$NON-NLS-2$
    put("CONNSDELAY",  new essHelpVal(1, new Integer(2000), 1, 60000, 1, "msek")); //$NON-NLS-1$ //$NON-NLS-2$
    put("EDITORDELAY",  new essHelpVal(1, new Integer(5000), 1, Integer.MAX_VALUE, 1000, "msek")); //$NON-NLS-1$ //$NON-NLS-2$
    put("CHECKDELAY",  new essHelpVal(1, new Integer(10000), 1, Integer.MAX_VALUE, 1000, "sek")); //$NON-NLS-1$ //$NON-NLS-2$
    put("CHECKINTERSECTION",  new essHelpVal(1, new Integer(0), 0, 1, 1, "0-inactiv;1-activ")); //$NON-NLS-1$ //$NON-NLS-2$

    // HOLIDAY must exist with a non-null value before readConf runs, because readConf hashes that
    // value at its start.
    put("HOLIDAY",  new essHelpVal(3, new Vector())); //$NON-NLS-1$

    // Holds essEntry objects built from three-field configuration lines; applBySuff, applByMime
    // and suffByMime scan it in order.
    put("MIMETYPES", new essHelpVal(3, new Vector())); //$NON-NLS-1$

    // Snapshot of the key names taken after all defaults are in place; Hashtable order is
    // arbitrary, hence the swap below.
    Set ks = keySet();
    essdeb.traceln(4, "essHelpers keySet: " + essdeb.clname(ks)); //$NON-NLS-1$
    Object[] ka = new String[ks.size()];
    mtypes = (String[])ks.toArray(ka);
    essdeb.traceln(4, "essHelpers mtypes.length=" + mtypes.length); //$NON-NLS-1$
    // Moves "codebase" to index 0 by swapping it with whatever key was there, e.g. [PATH,
    // codebase, EDITOR] becomes [codebase, PATH, EDITOR].
    for (int x=0; x < mtypes.length; x++) {
      if (mtypes[x].equals("codebase")) { //$NON-NLS-1$
        String sk = mtypes[0];
        mtypes[0] = mtypes[x];
        mtypes[x] = sk;
        break;
      }
    }

    // Parses the built-in bytes at priority 0; on this first call initHolidays is still true, so
    // unless parsing throws, readConf also calls apl.setHolidaysNew.
    readConf(null, applconf, 0);

  }


  /**
   * Traces and returns the stored entry; null for unknown keys.
   */
  public Object get(Object key) {
    Object ret = null;
    ret = super.get(key);
    essdeb.traceln(3, "helper get: " + (essHelpVal)ret); //$NON-NLS-1$
    essdeb.traceln(3, "helper get key: " + key); //$NON-NLS-1$
    return ret;
  }

  /**
   * Sets hkey and hp on each value before storing it, which lets Clone re-insert values by hkey.
   */
  public Object put(Object k, Object v) {
    ((essHelpVal)v).hkey = (String)k;
    ((essHelpVal)v).hp = this;
    Object o = super.put(k, v);
    essdeb.traceln(3, "helper put: " + v); //$NON-NLS-1$
    return o;
  }

 /**
  * Erzeuge Kopie von diesem essHelpers-Objekt
  */
  essHelpers Clone() {
    // The copy shares the mtypes array and the same essHelpVal objects rather than copies of them;
    // h.put sets each shared value's hp to the new table, so those values then refer to the copy.
    essdeb.traceln(3, "essHelpers Clone __START"); //$NON-NLS-1$
    essHelpers h = new essHelpers(apl);
    h.mtypes = mtypes;
    h.conf = conf;
    h.invalid = invalid;
    h.lastmod = lastmod;
    h.mimePrio = mimePrio;
    h.pagevalue = pagevalue;
    h.remo_cgi_str = remo_cgi_str;
    essHelpVal val = null;
    Enumeration els = elements();
    while (els.hasMoreElements()) {
      val = (essHelpVal) els.nextElement();
      h.put(val.hkey, val);
    }
    essdeb.traceln(3, "essHelpers Clone __END"); //$NON-NLS-1$
    return h;
  }


  // keine Pruefung, liefert immer false
  public boolean checkConfFile() {
    return false;
  }


  /**
   * A null argument keeps the previous path and rereads it. The file is parsed at mimePrio; false
   * is returned when no path is known, the file is missing or readConf fails, and invalid then
   * keeps its value.
   */
  public boolean setConf(String c) {
    essdeb.traceln(3, "setconf __START(c["+c+"])"); //$NON-NLS-1$
    if (c != null)
    	  conf = c;
    try {
      if (conf != null && readConf(new FileReader(conf), null, mimePrio) == true) {
        invalid = false;
        return true;
      }
    } catch (FileNotFoundException e) {
      essdeb.traceln(3, "setconf: " + e); //$NON-NLS-1$
    }
    return false;
  }

  /**
   * True when no configuration file is set, when fn is that file, or when fn lies under
   * apl.currpath; otherwise false only when conf is relative (starts with ".") or under
   * apl.currpath. Example: conf "./ess.conf" and fn "/etc/ess.conf" give false; conf "/etc/a.conf"
   * with the same fn gives true.
   */
  public boolean checkPref(String fn) {
    essdeb.traceln(3, "checkPref __START(fn["+fn+"] conf["+conf+"])"); //$NON-NLS-1$ //$NON-NLS-2$

    if (conf == null || conf.length() == 0) {
      essdeb.traceln(3, "checkPref 1t"); //$NON-NLS-1$
      essdeb.traceln(3, "checkPref 6t"); //$NON-NLS-1$
      return true;
    }
    if (conf.equals(fn)) {
      essdeb.traceln(3, "checkPref 2t"); //$NON-NLS-1$
      essdeb.traceln(3, "checkPref 6t"); //$NON-NLS-1$
      return true;
    }
    System.getProperty("user.home"); //$NON-NLS-1$
    if (fn.startsWith(apl.currpath)) {
      essdeb.traceln(3, "checkPref 3t"); //$NON-NLS-1$
      return true;
    }
    if (conf.startsWith(".") || conf.startsWith(apl.currpath)) { //$NON-NLS-1$
      essdeb.traceln(3, "checkPref 4f"); //$NON-NLS-1$
      return false;
    }
    essdeb.traceln(3, "checkPref 5t"); //$NON-NLS-1$
    return true;
  }

  /**
   * Returns the application text of the first MIMETYPES entry that has the suffix and whose
   * program pathexpand can find, unexpanded, so any arguments in it are kept; "" when suff is null
   * or empty or nothing matches. The second parameter is not read.
   */
  public String applBySuff(String suff, int dymmy) {
    essdeb.traceln(4, "applbysuff __START("+suff+")"); //$NON-NLS-1$
    String prog = null;
    if (suff == null || suff.length() <= 0)
      return ""; //$NON-NLS-1$
    essHelpVal hval = (essHelpVal)get("MIMETYPES"); //$NON-NLS-1$
    Vector v = (Vector)(hval.value);
    essEntry entry = null;
    suff = suff.trim();
    for (int i=0; i < v.size(); i++) {
      entry = (essEntry)v.get(i);
      if (entry.hasSuffix(suff)) {
        essdeb.traceln(4, "applbysuff return["+entry.application+"] mimetype["+entry.mimetype+"] suff["+suff+"]"); //$NON-NLS-1$
        prog = pathexpand(entry.application);
        if (prog != null)
          return entry.application;
      }
    }
    return ""; //$NON-NLS-1$
  }


  /**
   * Takes the text after the last dot, which must be neither the first nor the last character:
   * "a.pdf" gives "pdf", while ".profile", "a." and names without a dot return null rather than
   * "".
   */
  public String applBySuff(String filename) {
    essdeb.traceln(4, "applbysuff __START(filename["+filename+"])"); //$NON-NLS-1$
    int i = 0;
    if (filename != null && (i=filename.lastIndexOf(".")) > 0 && //$NON-NLS-1$
        i < filename.length()-1)
      return applBySuff(filename.substring(i+1), 0);
    essdeb.traceln(4, "applbysuff return[NULL]"); //$NON-NLS-1$
    return null;
  }

  /**
   * True for paths starting with a slash or backslash, or, on Windows, with a drive letter and
   * colon such as "C:\bin".
   */
  private boolean isgp(String prog) {
    return prog.startsWith("/") || prog.startsWith("\\") || (apl.iswin && prog.indexOf(":") == 1);
  }


  /**
   * Removes double quotes: a single quote toggles quoted mode, and a doubled quote yields one
   * literal quote inside quotes and nothing outside, so "a""b" gives a"b. With pathonly, copying
   * stops at the first whitespace outside quotes, so "C:\Program Files\x.exe" %s gives C:\Program
   * Files\x.exe.
   */
  private String dequote(String in, boolean pathonly) {
      char ina[] = in.toCharArray();
      int i = 0;
      int k = 0;
      boolean instring = false;
      char outa[] = new char[ina.length];
      String out = null;

      i = 0; k = 0;
      while (i < ina.length) {
          // The second quote of the pair is skipped by the extra i++ here together with the one at
          // the loop end.
          if (ina[i] == '"' && i+1 < ina.length && ina[i+1] == '"') {
              if (instring) {
                  outa[k++] = ina[i];
              }
              i++;
          } else if (ina[i] == '"') {
              instring = !instring;
          } else {
              if (Character.isWhitespace(ina[i]) && pathonly && !instring)
                  break;
              outa[k++] = ina[i];
          }
          i++;
      }
      out = new String(outa, 0, k);
      return out;
  }

  /**
   * Returns a readable file path for prog's program part, or null; "self" passes through
   * unchanged. A relative name is tried in each "|"-separated PATH directory in order, then on its
   * own relative to the working directory, while an absolute name is only checked as given. Every
   * '/' is replaced by the first character of essTypes.filesep.
   */
  private String pathexpand(String prog) {
    File cf = null;
    essHelpVal hval = (essHelpVal)get("PATH"); //$NON-NLS-1$
    StringTokenizer st = null;
    char sep = '/';
    char[] sepstr = null;
    if (prog.equals("self")) { //$NON-NLS-1$
      return prog;
    }
    sepstr = essTypes.filesep.toCharArray();
    sep =  sepstr[0];

    prog = dequote(prog, true);

    if (! isgp(prog)) {
      hval = (essHelpVal)get("PATH"); //$NON-NLS-1$
      if (hval.value != null) {
        // With PATH "/usr/bin|/opt/x" and prog "viewer %s", dequote has left "viewer", and the
        // candidates are /usr/bin, filesep, viewer and then /opt/x, filesep, viewer.
        st = new StringTokenizer((String)(hval.value), "|"); //$NON-NLS-1$
        while (st.hasMoreTokens()) {
          String str = st.nextToken();
          // Directory entries are dequoted without cutting at whitespace, so directories may
          // contain spaces, quoted or not.
          str = dequote(str, false);
          str = str + essTypes.filesep + prog;
          str = str.replace('/', sep);
          cf = new File(str);
          if (cf.canRead())
            return str;
        }
      }
    }
    prog = prog.replace('/', sep);
    cf = new File(prog);
    return (cf.canRead() ? prog : null);
  }




  /**
  * liefere gewuenschte Applikation fuer Mimetyp nach Window / CGI
  * zurueck
  */
  public String applByMime(String mime) {
    // Returns the application text of the first entry whose mimetype equals the trimmed mime and
    // whose program pathexpand finds; otherwise the application of the last entry typed "default",
    // found or not, or null when there is none. A null mime matches no entry and so yields the
    // default.
    essdeb.trace(2, "applbymime mime: <%s>\n", mime); //$NON-NLS-1$
    String def = null;
    String prog = null;
    File cf = null;
    if (mime != null)
         mime = mime.trim();
    essHelpVal hval = (essHelpVal)get("MIMETYPES"); //$NON-NLS-1$
    essdeb.traceln(2, "applbymime hval: " + hval); //$NON-NLS-1$
    Vector v = (Vector)(hval.value);
    essEntry entry = null;
    for (int i=0; i < v.size(); i++) {
      entry = (essEntry)v.get(i);
      essdeb.traceln(2, "applbymime (" + i + ") h.mimetype[" + //$NON-NLS-1$
                     entry.mimetype + "] application[" + //$NON-NLS-1$
                     entry.application + "]"); //$NON-NLS-1$
      if (entry.mimetype.equals(mime)) {
        essdeb.trace(2, "applbymime application <%s>\n", entry.application); //$NON-NLS-1$
        prog = pathexpand(entry.application);
        if (prog != null)
          return entry.application;
      }
      // Runs for every entry, so a later "default" line overrides an earlier one.
      if (entry.mimetype.equals("default")) //$NON-NLS-1$
        def = entry.application;
    }
    essdeb.trace(2, "applbymime found default: <%s>\n", def); //$NON-NLS-1$
    return def;
  }


  /**
   * Returns the first suffix of the first entry with exactly this mimetype, without trimming; an
   * entry without suffixes is passed over, and null results when nothing matches. The inner loop
   * always returns on its first pass.
   */
  public String suffByMime(String mime) {
    String str = null;
    essHelpVal hval = (essHelpVal)get("MIMETYPES"); //$NON-NLS-1$
    Vector v = (Vector)(hval.value);
    essEntry entry = null;
    for (int i=0; i < v.size(); i++) {
      entry = (essEntry)v.get(i);
      if (entry.mimetype.equals(mime)) {
        for (int j=0; j < entry.size(); j++) {
          str = (String)entry.get(j);
          return str;
        }
      }
    }
    return null;
  }



 /**
  * getIntPar,getStrPar, ...
  * lese Helper-Wert (wettbewerbslos!)
  */
  public int getIntPar(String key) {
    essdeb.traceln(4, "getIntPar __START key["+key+"]"); //$NON-NLS-1$
    // Yields 0 for an unknown key or a null value, such as the unset applet_bg default, so 0
    // cannot be told apart from missing; a non-Integer value throws ClassCastException.
    essHelpVal hval = (essHelpVal)get(key);
    if (hval == null || hval.value == null)
      return 0;
    return ((Integer)hval.value).intValue();
  }

  public String getStrPar(String key) {
    essdeb.traceln(4, "getStrPar __START key["+key+"]"); //$NON-NLS-1$
    // null both for unknown keys and for unset values; a non-String value throws
    // ClassCastException.
    essHelpVal hval = (essHelpVal)get(key);
    if (hval == null)
      return null;
    return (String)hval.value;
  }


  public Object getObjPar(String key) {
    essdeb.traceln(4, "getObjPar __START key["+key+"]"); //$NON-NLS-1$
    essHelpVal hval = (essHelpVal)get(key);
    if (hval == null)
      return null;
    return hval.value;
  }



 /**
  * Parameter-Prio-Level zurueckgeben
  */
  public int getPrio(String key) {
    essdeb.traceln(4, "getPrio __START key["+key+"]"); //$NON-NLS-1$
    // 0 for an unknown key, the same as for a value set only at priority 0.
    essHelpVal hval = (essHelpVal)get(key);
    if (hval == null)
      return 0;
    return hval.prio;
  }



 /**
  * Setze neuen Wert mit Prioritaet
  */
  public boolean setValue(String key, Object val, int prio) {
    // Unlike readConf, readparams and setValues, this writes into the existing entry without
    // shiftHelpVal; false for an unknown key, otherwise the result of essHelpVal.setValue.
    essdeb.traceln(4, "setValue __START prio["+essTypes.priotostr(prio)+"] key["+key+"] val["+val+"]"); //$NON-NLS-1$
    essHelpVal hval = (essHelpVal)get(key);
    if (hval == null)
      return false;
    return hval.setValue(prio, val);
  }


  private void printhelpers(essHelpers start) {
    Enumeration en = null;
    String key = null;
    Object obj = null;
    en = start.keys();
    System.err.println("HELPKEYS"); //$NON-NLS-1$
    while (en.hasMoreElements()) {
      key = (String)en.nextElement();
      System.err.println("key <" + key + ">"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    System.err.println("HELPKEYS END"); //$NON-NLS-1$
    en = start.elements();
    System.err.println("HELPVALUES"); //$NON-NLS-1$
    while (en.hasMoreElements()) {
      obj = en.nextElement();
      System.err.println("obj <" + obj + ">"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    System.err.println("HELPVALUES END"); //$NON-NLS-1$

  }

  /**
  * Lese Parmeter aus Conf-Datei und trage sie in Params-TabObjs ein
  */
  boolean readConf(Reader reader, byte[] bytes, int prio) {
    // When bytes is non-null it is read and reader is ignored. Returns false when both are null or
    // when any exception occurs while reading; true otherwise, even if lines were rejected.
    int index = 0;
    int i = 0;
    int j = 0;
    int state = 0;
    String line = null;
    StringTokenizer st = null;
    String tok = null;
    int tokcount = 0;
    // Keeps a content hash of the holiday list so that a change made by this parse can be detected
    // at the end.
    essHelpVal hval = (essHelpVal)get("HOLIDAY"); //$NON-NLS-1$
    int hdHCode = hval.value.hashCode();
    hval = null;

    if (reader == null && bytes == null)
      return false;

    try {
      if (bytes != null)
        reader = new InputStreamReader(new ByteArrayInputStream(bytes));
      BufferedReader br = new BufferedReader(reader);
      String suf = ""; //$NON-NLS-1$
      String val = ""; //$NON-NLS-1$
      int ln = 0;

      nextline:
      while ((line = br.readLine()) != null) {
        ln++;
        line = line.trim();

        // Lines are trimmed first, so indented comments and lines of only spaces are skipped too.
        if (line.startsWith("#") || line.length() == 0) { //$NON-NLS-1$
          essdeb.traceln(5, "essHelper readconf COMMENT"); //$NON-NLS-1$
          continue;
        }
        // Matches "KEY=" case-insensitively in mtypes order; the "=" keeps applet_ufont from
        // matching applet_ufontsize lines. Breaking out leaves j below mtypes.length, which marks
        // the line as handled.
        for (j=0; j < mtypes.length; j++) {
          if (line.toUpperCase().startsWith(mtypes[j].toUpperCase() + "=")) { //$NON-NLS-1$
            essdeb.traceln(4, "essHelper readconf ["+mtypes[j]+"]"); //$NON-NLS-1$
            hval = (essHelpVal)get(mtypes[j]);
            if (hval == null) {
              System.err.println("readconf(1) Unknow parmeter line(" + ln + ")[" + mtypes[j] + "]"); //$NON-NLS-1$ //$NON-NLS-2$
              break;
            }
            // A key with nothing after "=" is rejected, e.g. "EDITOR=" or "EDITOR=   " after
            // trimming.
            if ((index=line.indexOf("=")) < 0 || index+1 >= line.length()) { //$NON-NLS-1$
              System.err.println("readconf(2) Syntax error for[" + mtypes[j] + "] line(" + ln + ")[" + line + "]"); //$NON-NLS-1$
              j = mtypes.length;
              continue nextline;
            }
            line = line.substring(index+1);

            essdeb.traceln(4, "essHelper readconf ["+mtypes[j]+"] (" + ln + ")line[" + line + "]"); //$NON-NLS-1$

            val = line.trim();
            essdeb.traceln(4, "essHelper readconf ["+mtypes[j]+"] val[" + val + "]"); //$NON-NLS-1$

            // Holiday values that essTypes.getHoliday cannot parse are dropped; the break keeps
            // the line from being read as a MIMETYPES entry.
            if (mtypes[j].equals("HOLIDAY") && essTypes.getHoliday(val) == null) { //$NON-NLS-1$
              System.err.println("readconf(3) Syntax error for[" + mtypes[j] + "] line(" + ln + ")[" + line + "]: invalid essconst.C_HOLIDAY format"); //$NON-NLS-1$ //$NON-NLS-2$
              break;
            }

            // May put a new entry object in place, so setValue must be called on the returned one.
            hval = shiftHelpVal(hval, prio);
            hval.setValue(prio, val);
            break;
          }
        }
        // Any line naming no known key must read "suffixes;mimetype;application", e.g.
        // "pdf;application/pdf;viewer %s". StringTokenizer ignores empty fields, so "pdf;;viewer"
        // counts two tokens and is rejected, as are lines with more than three fields.
        if (j >= mtypes.length) {
          st = new StringTokenizer(line, ";");
          tokcount = st.countTokens(); //$NON-NLS-1$
          essdeb.traceln(4, "essHelper readconf tokcount=" + tokcount); //$NON-NLS-1$
          if (tokcount == 3) {
            hval = (essHelpVal)get("MIMETYPES"); //$NON-NLS-1$
            if (hval == null) {
              System.err.println("readconf(4) Unknow parmeter [MIMETYPES]"); //$NON-NLS-1$
              continue;
            }
            hval = shiftHelpVal(hval, prio);
            hval.setValue(prio, new essEntry(st.nextToken().trim(),
                                             st.nextToken().trim(),
                                             st.nextToken().trim()));
          } else {
            System.err.println("readconf(5) Syntax error line (" + ln + ")[" + line + "]"); //$NON-NLS-1$
          }
        }
      }
      br.close();
    } catch (Exception e) {
      System.err.println("essHelper readconf: " + e); //$NON-NLS-1$
      e.printStackTrace();
      return false;
    }

    // Reads the entry again because shiftHelpVal may have replaced it during parsing.
    hval = (essHelpVal)get("HOLIDAY"); //$NON-NLS-1$

    essdeb.traceln(3, "essHelper readconf essconst.C_HOLIDAY hval.value.size=" + ((Vector)hval.value).size()); //$NON-NLS-1$
    // Notifies the applet when the holiday list's content changed or on the first completed call;
    // a failed parse has already returned above and skips this.
    if (hval.value.hashCode() != hdHCode || initHolidays) {
      essdeb.traceln(3, "essHelper readconf essconst.C_HOLIDAY initHolidays=" + initHolidays + " new_value hC: n(" + hval.value.hashCode() + ") o(" + hdHCode + ")"); //$NON-NLS-1$
      initHolidays = false;
      apl.setHolidaysNew(this);
    }

    return true;
  }


  private void showErrMsg(String msg) {
    JOptionPane.showConfirmDialog(null,
                                  msg,
                                  "Error message",
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.ERROR_MESSAGE);
  }


  /**
   * Appends to list one row per setting, highest priority first, plus one row per element under
   * each Vector setting, and returns every row in list, including any it held beforehand. A
   * priority outside 0 to 8 would throw, since it indexes srcs.
   */
  Object[][] getInfoData(Vector list) {
    Object[] row = null;
    essHelpVal val = null;
    essHelpVal cand = null;
    int i = 0;
    int j = 0;
    int pos = 0;
    Object entry = null;


    // Source description per priority level 0 to 8; levels 4 and 6 name the configuration file
    // only when it was read at that level.
    Object[] srcs = new Object[9];

    srcs[0] = "default";
    srcs[1] = remo_cgi_str;
    srcs[2] = remo_cgi_str;
    srcs[3] = "sd_session parameter message";
    srcs[4] = (mimePrio == 4) ? conf : "NULL";
    srcs[5] = getStrPar("APPLET_MIMECGI");
    srcs[6] = (mimePrio == 6) ? conf : "NULL";
    srcs[7] = "command line";
    srcs[8] = "class loader";

    Vector sorts = new Vector(40);
    Enumeration els = elements();
    while (els.hasMoreElements()) {
      cand = (essHelpVal)els.nextElement();
      // Insertion sort into descending priority; the strict > puts a candidate after entries of
      // equal priority, so priorities arriving as 2, 0, 2 end as 2, 2, 0.
      for (i=0; i < sorts.size(); i++) {
        val = (essHelpVal)sorts.get(i);
        if (cand.prio > val.prio) {
          sorts.add(i, cand);
          break;
        }
      }
      if (i == sorts.size())
        sorts.add(cand);
 }
   essdeb.traceln(3, "getData sorts.size=" + sorts.size()); //$NON-NLS-1$
   for (i=0; i < sorts.size(); i++) {
      val = (essHelpVal)sorts.get(i);
      row = new Object[5];
      row[0] = val.hkey;
      row[1] = val.prio + " - " + essTypes.priotostr(val.prio);
      // Integers are shown divided by the entry's mult; with mult 1000 a stored 5000 shows as "5".
      if (val.value instanceof Integer)
        row[2] = "" + ((Integer)val.value).intValue() / val.mult;
      else
        row[2] = (val.value != null) ? val.value : "NULL"; //$NON-NLS-1$
      // row[4] stays null.
      row[3] = srcs[val.prio];
      list.add(row);

      if (val.value instanceof Vector) {
        // Blanks the value cell of the row already added; list holds the same array, so the change
        // shows there.
        row[2] = "";
        for (j=0; j < ((Vector)val.value).size(); j++) {
          entry = ((Vector)val.value).get(j);
          row = new Object[4];
          row[0] = ""; //$NON-NLS-1$
          row[1] = ""; //$NON-NLS-1$
          if (entry instanceof essEntry) {
            row[2] = ((essEntry)entry).suffixes + ";" + //$NON-NLS-1$
                     ((essEntry)entry).mimetype + ";" + //$NON-NLS-1$
                     ((essEntry)entry).application;
          } else {
            row[2] = entry;

          }

          row[3] = ""; //$NON-NLS-1$
          list.add(row);
        }
      }
    }

    essdeb.traceln(3, "getData list.size=" + list.size()); //$NON-NLS-1$
    // The four-cell arrays created here are replaced by the stored rows, so each row keeps its own
    // length.
    Object[][] data = new Object[list.size()][4];
    for (i=0; i < list.size(); i++)
      data[i] = (Object[])list.get(i);

    essdeb.traceln(3, "getData data.length=" + data.length); //$NON-NLS-1$

    return data;
  }


  String param_name = "<param name="; //$NON-NLS-1$


  /**
   * Fetches a page over sock, stores it in pagevalue and parses it at priority 1 through
   * readparams. On any failure it calls apl.hidesf, shows an error dialog and ends the process
   * with exit status 6, so callers see a return only on success.
   */
  public void initAppletParams(essSocket sock, String conn, int port) {

    String exmsg = "";
    Exception rete = null;
    String line = null;
    String page = ""; //$NON-NLS-1$
    String tmppar = ""; //$NON-NLS-1$
    BufferedReader in = null;
    InputStream is = null;
    byte[] b = new byte[1024*100];
    byte[] b2 = new byte[1024*4];
    int k = 0;
    String htmltag = "";
    String HTMLTAG = "</html>";

    try {
      essdeb.traceln(4, "appletparams constructor conn=" + conn); //$NON-NLS-1$
      sock.openConnection(conn, null, port);
      essdeb.traceln(4, "appletparams constructor sock: " + sock); //$NON-NLS-1$
      is = sock.getInputStream();
      essdeb.traceln(3, "appletparams constructor DataInputStream==" + is); //$NON-NLS-1$

      int i;
      // Reads 4 KB chunks into a 100 KB buffer until the stream ends, a read returns 0, or the
      // closing tag is seen. A chunk that would overflow the buffer is dropped and reading stops,
      // so a longer page is cut after the last chunk that fit.
      while((i=is.read(b2)) > 0) {
        if (k+i > b.length) {
          essdeb.traceln(3, "appletparams constructor read BREAK page to long i=" + i + " k=" + k + " b.length=" + b.length); //$NON-NLS-1$
          break;
        }
        System.arraycopy(b2,0,b,k,i);
        k += i;
        // Looks at the last seven bytes read so far, or at all bytes read when fewer have arrived.
        htmltag = new String(b, Math.max(0, k-HTMLTAG.length()), Math.min(k, HTMLTAG.length()));
        essdeb.traceln(4, "appletparams constructor htmltag:" + htmltag + ";"); //$NON-NLS-1$
        // The test is case-sensitive and only sees the end of each chunk, so "</HTML>" or
        // whitespace after the tag means reading goes on until the stream ends.
        if (htmltag.equals(HTMLTAG)) {
          essdeb.traceln(4, "appletparams constructor BREAK htmltag found"); //$NON-NLS-1$
          break;
        }
      }

      essdeb.traceln(4, "appletparams constructor readed b.length=" + b.length); //$NON-NLS-1$
      essdeb.traceln(4, "appletparams constructor page:" + new String(b,0,k)); //$NON-NLS-1$
      essdeb.hexdump(4, b, "HTML_Page"); //$NON-NLS-1$
      sock.close();
      // Bytes are decoded with the platform default charset.
      pagevalue = (new String(b,0,k));
      readparams(pagevalue, 1);
      // Set only after parsing finished without an exception.
      remo_cgi_str = conn;
    } catch (EssConnectionException ece) {
      exmsg = "Connection failed:\n" +  //$NON-NLS-1$
                        "for url<" + conn + ">;\n" + //$NON-NLS-1$ //$NON-NLS-2$
                        "using proxy <" + sock.usingProxy + ">;"; //$NON-NLS-1$ //$NON-NLS-2$
      rete = ece;
    } catch (MalformedURLException mfe) {
      exmsg = "Invalid URL <" + conn + ">.";
      rete = mfe;
    } catch (Exception e) {
      rete = e;
      exmsg = "Start failed:"; //$NON-NLS-1$
    }
    if (rete != null) {
    	apl.hidesf(null);
    	exmsg += "\n" + (rete.getMessage() != null ? rete.getMessage() : rete.toString()); //$NON-NLS-1$
    	        essdeb.trace(0, exmsg);
    	        rete.printStackTrace(System.err);
    	JOptionPane.showConfirmDialog(null,
                                      exmsg,
                                      (apl.applet_title != null ? apl.applet_title : "Ess error message"), //$NON-NLS-1$
                                      JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.ERROR_MESSAGE);
      System.exit(6);
    }
  }



  private String findcodebase(String str, int prio) {
    String cb = "codebase="; //$NON-NLS-1$
    String val = null;

    essdeb.traceln(5, "appletparams findcodebase in: " + str); //$NON-NLS-1$
    StringTokenizer tok = new StringTokenizer(str, " \t\n"); //$NON-NLS-1$
    while (tok.hasMoreTokens()) {
      String cp = tok.nextToken();
      if (cp.regionMatches(0,cb,0,cb.length())) {
        val = cp.substring(cb.length(), cp.length());
        essdeb.traceln(3, "appletparams findcodebase found val[" + val + "]"); //$NON-NLS-1$
        return val;
      }
    }
    essdeb.traceln(3, "appletparams findcodebase Not_Found"); //$NON-NLS-1$
    return "";
  }



/**
 * Lese pagevalue (als String) ein und extrahiere Parameter
 */
  public void readparams(String str, int prio) {
    // Splits str into tags with getTokens and, for each tag, finds the first key in mtypes whose
    // pattern matches the tag's start, case-sensitively: with prio 1, index 0 (codebase) matches
    // any "<applet" tag, and otherwise a tag must read exactly <param name=KEY value=..., with the
    // name unquoted and single spaces. Matched values are written at prio; an exception stops
    // parsing and keeps the values already set.
    int l = 0;
    ArrayList al = null;
    essHelpVal hval = null;
    String matchstr = null;
    String val = null;


    try {
      essdeb.traceln(5, "appletparams readparams str: " + str); //$NON-NLS-1$
      al = getTokens(str);
      for (int j=0; j<al.size(); j++) {
        String cp = (String)al.get(j);
        essdeb.traceln(3, "appletparams readparams cp[" + cp + "]"); //$NON-NLS-1$
        int i;
        for (i=0; i < mtypes.length; i++) {
          if (i == 0 && prio == 1) {
            matchstr = "<applet"; //$NON-NLS-1$
          } else {
            matchstr = param_name + mtypes[i] + " value="; //$NON-NLS-1$
          }
          l = matchstr.length();
          if (cp.regionMatches(0,matchstr,0,l)) {
            essdeb.traceln(5, "appletparams readparams ["+i+"] regionMatches["+mtypes[i]+"]"); //$NON-NLS-1$
            break;
          }
        }
        if (i < mtypes.length) {

          hval = (essHelpVal)get(mtypes[i]);
          if (hval != null) {
            if (i == 0 && prio == 1) {
              essdeb.traceln(5, "appletparams readparams i==0"); //$NON-NLS-1$
              val = findcodebase(cp, prio);
            } else if (i < mtypes.length) {
              // Cuts the value between "value=" and the closing ">", dropping surrounding quotes
              // and a "/" before ">". For <param name=EDITOR value="vi">, l is 25 and the length
              // 30: k=5, the quote makes k=3 and l=26, g=0, so substring(26,28) is vi; ending in
              // "/>", the length is 31, k becomes 4, g=1 and the result is again vi.
              int g, k = cp.length() - l;
              if (cp.regionMatches(l, "\"", 0, 1)) { //$NON-NLS-1$
                k -= 2;
                l++;
              }
              if (cp.lastIndexOf("/") == cp.length()-2)
                g = 1;
              else
                g = 0;
              val = cp.substring(l, (l+k-1-g));
            }
            // codebase aus dem <applet>-Tag wird mit Prio 2 eingehangen
            hval = shiftHelpVal(hval, (i == 0 && prio == 1) ? 2 : prio);
            hval.setValue(prio, val);
            essdeb.traceln(5, "appletparams readparams mtypes[" + mtypes[i] + "].setvalue[" + val + "]"); //$NON-NLS-1$
          }
        }
      }
    } catch (Exception e) {
      System.err.println("parameter read from html-page failed: " + e); //$NON-NLS-1$
      e.printStackTrace();
    }
  }



  /**
   * Collects every span from '<' to '>', both brackets included, and drops the text between spans;
   * a '<' inside a span starts nothing new. Double quotes inside a span toggle a flag that keeps a
   * quoted '>' from ending it, so <a title="x>y"> stays one token. A final span left open is
   * discarded.
   */
  private ArrayList getTokens(String str) {
    StringBuffer sb = null;
    ArrayList list = new ArrayList();
    boolean start = true;
    boolean ignore = false;
    char[] ch = null;

    if (str != null) {
      ch = str.toCharArray();
      for (int i=0; i < ch.length; i++) {
        if (start == true) {
          if (ch[i] == '<' && ignore == false) {
            sb = new StringBuffer();
            start = false;
          }
        } else {
          if (ch[i] == '"') {
            ignore = (ignore==true ? false : true);
          } else if (ch[i] == '>' && ignore == false) {
            sb.append(ch[i]);
            list.add(sb.toString());
            start = true;
            sb = null;
            continue;
          }
        }
        if (sb != null) {
          sb.append(ch[i]);
        }
      }
    }
    return list;
  }


/**
 * Get und Setze Werte ueber Aufruf apl.getParameter(...)
 */
  public void setValues(int prio) {
    // Writes applet parameters at prio for every key in mtypes, using the applet's code base URL
    // for index 0 (codebase) and apl.getParameter for the rest; keys with no parameter are left
    // alone.
    String val = null;
    essHelpVal hval = null;

    // Priority of HDCOUNT before the loop; the holiday list is rebuilt below only if the loop did
    // not leave HDCOUNT at a lower priority.
    int hcprio = getPrio("HDCOUNT");
    int count;
    String par_name;

    // Lese Standard-Parameters ueber <param name=".."> aus HTML-Page
    remo_cgi_str = "html page"; //$NON-NLS-1$
    for (int i=0; i < mtypes.length; i++) {
      if (i == 0) {
        URL codebase = apl.getCodeBase();
        val = codebase.toString();
      } else {
        val = apl.getParameter(mtypes[i]);
      }
      if (val != null) {
        hval = (essHelpVal)get(mtypes[i]);
        if (hval != null) {
          hval = shiftHelpVal(hval, prio);
          hval.setValue(prio, val);
        }
      }
    }
    // Lese holiday-Parameters (als eigene Gruppe!)
    if (getPrio("HDCOUNT") >= hcprio) {
      count = getIntPar("HDCOUNT");
      par_name = "HOLIDAY"; //$NON-NLS-1$
      hval = (essHelpVal)get(par_name);
      hval = shiftHelpVal(hval, prio);
      if (count > 0){
        // Reads HOLIDAY0 to HOLIDAY(count-1), e.g. HOLIDAY0 and HOLIDAY1 for count 2, passing each
        // one found to setValue and skipping missing ones; a count of 0 sets an empty Vector
        // instead.
        for (int i=0; i < count; i++) {
          val = apl.getParameter(par_name + i);
          if (val != null) {
            hval.setValue(prio, val);
          }
        }
      } else {
        hval.setValue(prio, new Vector());
      }

      // Tells the applet about the holiday list whenever this block runs, whether or not it
      // changed.
      apl.setHolidaysNew(this);
    }
  }


  /**
   * Only when hfrm is set and newprio is above the entry's priority does this put hval.Clone()
   * into the table in its place and return it; otherwise the same entry is returned and later
   * writes go into it. Callers must use the returned object.
   */
  private essHelpVal shiftHelpVal(essHelpVal hval, int newprio) {
    if (hfrm != null && newprio > hval.prio) {
      hval = hval.Clone();
      put(hval.hkey, hval);
    }
    return hval;
  }


}
