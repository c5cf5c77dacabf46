/*
 * Runs a Swing applet front end that can also start as a standalone desktop program. In standalone
 * mode, Main parses the command-line options. It then probes a local server port and, if nothing
 * answers, loads and starts an offline server from a local jar. Start then checks that a host and
 * port are known and launches the reader on its own thread. Parameter changes go through
 * updateParameter, which writes either into this object or into the frame carried by the helper.
 * Open frames are kept in wins by connection id and runWinsExec applies an action to each; Stop
 * tears all of it down once and, for a standalone online run, exits the JVM.
 */
package cydadex;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class essApplet extends JApplet
{
  /**
   * Set only by the -T command-line option, which also parses touchfontsize from the option's
   * value.
   */
  boolean istouchscreen = false;
  int touchfontsize;

  int framenumber = 0;
  boolean haveplaf = false;
  /**
   * Filled from the applet_keymap parameter in updateParameter.
   */
  int dokeymap = 0;
  Integer uploadwaiter = new Integer(0);
  int uploadresp = 0;

  /**
   * Five megabytes, that is 5 * 1024 * 1024 = 5,242,880 bytes.
   */
  long maxuploadsize = 5 * 1024 * 1024; //max uploadsize from contrlFld-filebutton
  
  public Hashtable iconnames = new Hashtable();

  public boolean bgtiled = false;
  public int rollcol = -16737895;
  public int rollbw = 1;
  public int defbw = 2;

  public int mxprintuni = 0;
  public int mxdpid = 0;
  public String mxfontarch = null;
  
  /**
   * Plain counters and flags, read and written by other classes of the package through these
   * public fields.
   */
  public int gotowfrmid = 0;

  public int transferrate = 0;
  public int httpouts = 1;
  public int maxattemptcount = 10;
  public int attemptdelay = 1000;
  
  /**
   * Set from the APPLET_CRYPT parameter; Stop puts it back to 1.
   */
  public int crypt = 1;
  
  public boolean fonttosearch = true;
  public boolean nonefonts = false;
  public String jfname  = "Helvetica";
  
  public final String[] dlfiles = { "ess.jar", "essall.jar", "essfonts.jar" };

  public psencoding[] psencod;
  public ImageIcon bgimage;
  public Hashtable unnum_psnum;
  public Hashtable psnam_unnum;
  public Hashtable ttfname_psfname;
  public int[] psnum_uninum;

  public Hashtable hashEssFonds = new Hashtable();
  /**
   * Image lookup URLs built by setGifPaths; only the first list built is kept until Stop sets this
   * back to null.
   */
  public ArrayList paths;

  /**
   * A lock built with new String, so it is a distinct object and not the shared interned literal.
   * Stop uses it to check and set stopped as one step.
   */
  Object appstopsyncher = new String("appletstopsyncher");
  /**
   * Set by the JVM shutdown hook that Main installs, so Stop does not call System.exit while the
   * JVM is already shutting down.
   */
  boolean shutdownHook  = false;
  
  PrintStream sterr;
  boolean frmaktiv = false;
  OutputStream out;
  boolean globParsInited = false;

  /**
   * 1 means file read, write and execute are allowed. 0 restricts setGifPaths to remote entries
   * and makes checkPaths return null. Applets get 1 in initapl; Main derives it from the security
   * manager.
   */
  public int writeperm = 0;
  public boolean mustshow;
  /**
   * Mapped from the HELPERS parameter: 0 for delonexit, 1 for delinmoment, 2 for delnever.
   */
  public int removetmpfiles;
  public boolean iswin = false;

  /**
   * Result of splitPaths; empty when no PATH parameter is set.
   */
  public String[] apppatharr = new String[0];
  public boolean canself;
  public int sessionid;
  /**
   * Reset to 0 in initapl and decremented by disposeFrm.
   */
  public int sessioncount;

  /**
   * Stays true unless Main runs, which switches every lifecycle branch to standalone behaviour.
   */
  public boolean isApplet = true;
  /**
   * A negative value means no port is known, and Start rejects it unless a PERMANENT cgi and a
   * codebase are set. Main's offline path defaults it to 20010 and i_http_port to 20011.
   */
  public int i_osiris_port = -1;
  int i_http_port = -1;
  boolean overwrite_title = false;
  public String applet_title;
  String proxy_host;
  int proxy_port;

  /**
   * Relative to the working directory; Main loads the offline server from this jar when no local
   * server answers.
   */
  String offljarname = "./offl.jar";
  
  essFrame frm;
  public essHelpers help;
  public Object[] proxyprop;
  public essSocket esock;
  public essReader rdr;
  public essCom ecom;
  public Thread readTh;
  /**
   * Frames keyed by Integer connection id, as getframe looks them up. Being a Hashtable, it holds
   * no null keys or values.
   */
  public Hashtable wins;
  /**
   * updateParameter sets it only while it is null, so the first valid codebase wins until Stop
   * clears it.
   */
  public URL codebase = null;

  public String applet_codebase = "";
  public String applet_host;

  destrRunnable initrun;
  essExecuter intec;
  /**
   * A start-up frame; hidesf disposes it and initFrame drops the reference.
   */
  public essFrame stfr;
  
  String currpath = "";

  /**
   * Default frame borders of 20 pixels at the top and 4 on the other sides, until initInsets reads
   * real insets.
   */
  Insets fins = new Insets(20,4,4,4); // minimum borders

  /**
   * Holiday calculator shared by all frames; setHolidaysNew clones it before changing one frame's
   * copy.
   */
  public final essHolidayCalculator hc = new essHolidayCalculator();

  Thread rfth;
  
  String osUserName = "";
  
  /**
   * The JApplet that really hosts this code. It is this object unless startAll or Main were given
   * another applet, in which case the applet-context methods below forward to it.
   */
  JApplet capl;
  boolean isMaximizedBothSuported = false;
  essEventDispatcher keydisp;

  /**
   * Runs before any applet or standalone entry point. It registers a global key dispatcher and
   * records the OS name, Windows flag, user name and file separator in essTypes. It picks the
   * look-and-feel colours, creates the socket and helper objects, and adds this instance to
   * essTypes.applist.
   */
  public essApplet()
  {
    wins = new Hashtable(3);
    essdeb.tmpandtrace();
    isMaximizedBothSuported = Toolkit.getDefaultToolkit().isFrameStateSupported(java.awt.Frame.MAXIMIZED_BOTH);
    keydisp = new essEventDispatcher(this);
    // The dispatcher is registered JVM-wide; Stop removes it and sets keydisp to null, and initapl
    // registers a new one, so a restart after Stop gets key handling back.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
            addKeyEventDispatcher(keydisp);
     capl = this;
     
     essTypes.osName = essTypes.getSysPar("os.name");
     iswin = essTypes.isWindowsOS(essTypes.osName);
     osUserName = essTypes.getSysPar("user.name");

     initrun = new destrRunnable(null);

     // On Windows a fixed cursor colour is set; elsewhere the title background follows the Metal
     // theme's primary control colour, but only if Metal is the active look and feel.
     if(iswin)
        essTypes.tcrscolor = new Color(50, 120, 255);
     else {
        LookAndFeel laf = UIManager.getLookAndFeel();
        if( laf instanceof  MetalLookAndFeel ){
            MetalLookAndFeel mlaf = (MetalLookAndFeel)laf;
            essTypes.titel_bgcolor = mlaf.getPrimaryControl();
        }
     }

     essTypes.filesep = essTypes.getSysPar("file.separator");

     getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
     esock = new essSocket();
     // applist tracks every live instance; Stop removes this one and traces whether it was the
     // last.
     essTypes.applist.add(this);
     help = new essHelpers(this);
     hc.apl = this;
  }

  /**
   * Resets per-run state before Start: session counters, the proxy, the stopped flag and, for
   * applets, the write permission. It also re-registers the key dispatcher if Stop removed it. A
   * String[] props must have at least three elements; its third element, if non-empty, becomes
   * currpath, which setGifPaths uses for local jar and current-directory lookups. Ends by dumping
   * selected system properties to stderr.
   */
  public void initapl( Object propsobj )
  {
    if(propsobj instanceof String[] )
    {
        String[] objs = (String[])propsobj;
        String tmpProp;
        tmpProp = objs[2];
        if( tmpProp != null && tmpProp.length()>0 )
        {
             currpath = tmpProp;
        }
    }
    String tmppath = null;
    sterr = System.err;
    // Re-arms Stop, which returns at once while stopped is true.
    stopped = false;
    if (keydisp == null)
    {
      keydisp = new essEventDispatcher(this);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keydisp);
    }

    mustshow = true;
    removetmpfiles = 0;
    canself = false;
    sessionid = -1;
    sessioncount = 0;
    proxy_host = null;
    proxy_port = -1;

    // Applets always get write permission here; a standalone run has already computed writeperm in
    // Main before calling this method.
    if (isApplet) //Applet-Call
    {
      applet_host = null;
      writeperm = 1;
    }
    stfr = null;
    printProp();
  }

  /**
   * These three overrides forward to the host applet when one was set, so an embedded instance
   * uses the host's stub and context instead of its own.
   */
  public URL getCodeBase(){
      if( capl != this) return capl.getCodeBase();
      return super.getCodeBase();
  }

  public String getParameter( String key ){
      if( capl != this) return capl.getParameter(key);
      return super.getParameter(key);
  }

  public AppletContext getAppletContext(){
      if( capl != this) return capl.getAppletContext();
      return super.getAppletContext();
  }

  /**
   * Unlike the methods above, this one also changes this applet's own visibility after forwarding.
   */
  public void setVisible(boolean state){
      essdeb.traceln(3, "setVisible __START("+state+")");
      if( capl != this) capl.setVisible(state);
      super.setVisible(state);
  }
  
  /**
   * When not hosted, the status text is only passed to the applet context while this applet is
   * active.
   */
  public void showStatus(String text)
  {
      essdeb.traceln(3, "showStatus __START capl!=this=>"+(capl!=this)+" ["+text+"]");
      if( capl != this) capl.showStatus(text);
      else {
          if (isActive()) super.showStatus(text);
      }
  }

  /**
   * Entry point when another applet hosts this code. capl is set first so that forwarding calls
   * made during initialization already reach the host; then the defaults are set, the state is
   * reset and the connection is started.
   */
  public void startAll(JApplet ja, Object props )
  {
      essdeb.traceln(3, "startAll __START");
      capl = ja;
      help.intitDefaults();
      initapl(props);
      Start();
  }
  
  public void initInsets()
  {
      if( stfr != null && stfr.isVisible() )
      {
          fins = stfr.getInsets();
      } else {
          if( capl != this) fins = capl.getInsets();
      }
      fins = capl.getInsets();
      
      essdeb.traceln(3, "initInsets fins:"+fins);
  }
  
  /**
   * Works out where to connect, then starts the reader. An applet reads its values through the
   * helper. A standalone run builds codebase from applet_codebase, or uses the loopback HTTP port
   * when offline. Without a PERMANENT cgi or a codebase, both a port and a host are required. If
   * either is missing, a dialog names its source and the applet stops or the program exits with
   * status 8. Otherwise an essReader and essCom are created and the reader runs on a thread named
   * Reader.
   */
  public void Start()
  {
    String applet_cgi;
    essdeb.traceln(3, "start __START");
    essdeb.traceln(3, "start __Is_Applet="+isApplet+" isActiv="+this.isActive());
    
    if( isApplet )
    {
      super.start();      //isApplet=true
      essdeb.traceln(3, "start __Is_Applet");
      help.setValues(1);
      
      essdeb.traceln(3, "start __Is_Applet codebase:"+codebase);
      essdeb.traceln(3, "start __Is_Applet applet_host:"+applet_host);
    }
    else
    {
      essdeb.traceln(3, "start __Not_Applet");
      essdeb.traceln(3, "start applet_codebase["+applet_codebase+"]");
      if( codebase == null && applet_codebase != null )
      {
          // A malformed applet_codebase leaves codebase null without any message.
          try {codebase = new URL(applet_codebase);} catch(Exception ea){;}
      }
      if ( esock.isoffline )
      {
          try
          {
              // The offline server listens on the loopback address; i_http_port is 20011 when Main
              // applied its defaults.
              applet_host = "127.0.0.1"; // localhost
              codebase = new URL("http", applet_host, i_http_port,"/");
          } catch (Exception ex) {essdeb.traceln(3, "start Exception  beim new URL ");}
      }
    }
    applet_cgi = help.getStrPar("PERMANENT");

    essdeb.traceln(3, "start applet_host["+applet_host+"] i_osiris_port="+i_osiris_port);
    essdeb.traceln(3, "start applet_cgi["+applet_cgi+"] applet_codebase["+applet_codebase+"]");
    essdeb.traceln(3, "start codebase:"+codebase);

    if((applet_cgi == null || applet_cgi.length() <= 0 || applet_codebase == null || applet_codebase.length() <= 0))
    {
      essdeb.traceln(3, "start i_osiris_port="+i_osiris_port+" codebase:"+codebase);
      // mustshow is false during Stop and the shutdown hook, so a tear-down never pops this
      // dialog.
      if((i_osiris_port < 0|| (applet_host == null || applet_host.length() == 0)) && mustshow)
      {
        hidesf(null);
        int prio = -1;
        String msg = "Sorry:";
        if(i_osiris_port < 0)
        {
           prio = help.getPrio("osiris_port");
           msg += "\n invalid port number from ";
           // Priority 7 is the value Main passes for values from the command line; any other
           // priority is reported as coming from the cgi.
           if( prio == 7)
                 msg +=  "command line ";
           else msg +=  "cgi";
        }
        if (applet_host == null || applet_host.length() == 0)
        {
          prio = help.getPrio("codebase");
          msg += "\n invalid host from ";
          if( prio == 7)
                msg += "command line ";
          else  msg += "cgi";
        }
        // Appends the text inside the body and font tags of the helper's page value, as extracted
        // by stringFromHtml.
        if( help.pagevalue != null )
                msg += "\n" + stringFromHtml(help.pagevalue);

        JOptionPane.showConfirmDialog(null, msg,
             (applet_title != null ? applet_title : "Error"),
              JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE);

        if (isApplet) stop(); else System.exit(8);

        return;
      }
    }
    System.err.println("applet_codebase="+applet_codebase);
    rdr = new essReader();
    ecom = new essCom(this, rdr);
    // If the reader cannot initialise, the applet stops before any reader thread is created.
    if (!rdr.initReader(this))
    {
      stop();
      return;
    }
    readTh = new Thread(rdr, "Reader");
    readTh.start();
  }

  /**
   * Returns the live array, not a copy; splitPaths replaces the reference rather than editing the
   * array, and both methods lock this object.
   */
  public synchronized String[] getPaths()
  {
    return apppatharr;
  }

  /**
   * Rebuilds apppatharr from the PATH parameter, split at unescaped separator characters.
   * SEP_ESC_CHARS sets the separator and escape characters: for two characters they are taken as
   * they are, for four characters the middle two are used, so "[;^]" gives ";" and "^". Any other
   * length keeps ":" and backslash. Without PATH the result is an empty array.
   */
  public synchronized void splitPaths(essHelpers help)
  {
    Vector v;
    String apppaths = help.getStrPar("PATH");
    essdeb.traceln(4, "splitPaths __START apppaths["+apppaths+"]");
    if(apppaths != null)
    {
      v = new Vector();
      String value = help.getStrPar("SEP_ESC_CHARS");
      String apppathsep = ":";
      String apppathesc = "\\";
      if( value!= null )
      {
          if( value.length() == 2 )
          {
            apppathsep = Character.toString(value.charAt(0));
            apppathesc = Character.toString(value.charAt(1));
          } else if( value.length() == 4 )
          {
                apppathsep = Character.toString(value.charAt(1));
                apppathesc = Character.toString(value.charAt(2));
          }
      }
      essdeb.traceln(4, "splitPaths apppathsep["+apppathsep+"] apppathesc["+apppathesc+"]");
      
      // An empty first or last entry is filled with "." before splitting, so ":/opt/bin:" becomes
      // ".:/opt/bin:.". When the separator is itself ".", the added dot is escaped so it is not
      // read as a separator.
      if( apppaths.startsWith(apppathsep) || apppaths.startsWith((apppathesc+apppathsep)) )
      {
            if( apppathsep.equals(".") )
                apppaths = apppathesc+"."+apppaths;
            else
                apppaths = "."+apppaths;
      }
      if( apppaths.endsWith(apppathsep) )
      {
            if( apppathsep.equals(".") )
                apppaths += (apppathesc+".");
            else
                apppaths +=  ".";
      }
      
      essdeb.traceln(4, "splitPaths new_apppaths["+apppaths+"]");
      v = essTypes.splitStringWithChars(apppaths, apppathsep, apppathesc);
      apppatharr = new String[v.size()];
      for(int i = 0; i < apppatharr.length; i++)
      {
        apppatharr[i] = (String)v.get(i);
        essdeb.traceln(4, "splitPaths apppatharr["+i+"]["+apppatharr[i]+"]");
      }
    }
    else
    {
      apppatharr = new String[0];
    }
  }

  /**
   * getaddress must give the host at index 1 and the port string at index 2. The JVM-wide
   * http.proxyHost and http.proxyPort properties are set, so every HTTP connection in the JVM uses
   * this proxy. The port falls back to 8080 through getInt. Returns false only when the address
   * could not be parsed; an exception while setting the properties is traced and still returns
   * true.
   */
  public boolean setProxy(String value)
  {
    essdeb.traceln(3, "setProxy __START(value="+value+")");
    Object obja[] = essTypes.getaddress(value,true);
    if(obja != null)
    {
      essdeb.traceln(3, "setProxy hasprio obja[]!=NULL");
      proxyprop = obja;
      try
      {
        Properties ps = System.getProperties();
        ps.put("http.proxyHost", (String)obja[1]);
        ps.put("http.proxyPort", (String)obja[2]);
        proxy_host = (String)obja[1];
        if(proxy_host != null)
          proxy_port = essTypes.getInt((String)obja[2], 8080);
        essdeb.traceln(3, "setProxy SET proxy_host["+proxy_host+"] proxy_port="+proxy_port);
      }
      catch(Exception ae)
      {
        essdeb.traceln(3, "setProxy EXCEPTION:"+ ae);
      }
      return true;
    }
    else
    {
      essdeb.traceln(3, "setProxy NOT_SET");
    }
    return false;
  }

  /**
   * Without a frame the shared calculator is updated. A frame that still points at the shared
   * calculator first gets its own clone, so frame-specific holidays never change the one used by
   * other frames.
   */
  public void setHolidaysNew(essHelpers chelp)
  {
    essdeb.traceln(3, "setHolidaysNew __START ");
    essdeb.called(3);
    if(chelp.hfrm == null) hc.updateHolidays(chelp);
    else {
          if(chelp.hfrm.fhc == hc)
          {
            chelp.hfrm.fhc = hc.Clone();
          }
          chelp.hfrm.fhc.updateHolidays(chelp);
    }
  }

  /**
   * Applies one parameter value to this applet or to the helper's frame. An Integer value goes to
   * tmp and leaves value empty. An empty String is rejected with false, and any other type is
   * ignored with true. Applet-wide keys are handled first. The remaining frame keys need
   * chelp.hfrm; without a frame they are dropped and true is returned. Unknown keys also return
   * true, so false always means a recognised key with a bad value.
   */
  public boolean updateParameter(String strkey, Object obj, essHelpers chelp)
  {
    String value=null;
    int tmp=0;
    essFrame cfrm = chelp.hfrm;
    // credentials are not written to the trace
    boolean hidevalue = strkey.equals("LOGIN") || strkey.equals("APPLET_PASS");

    essdeb.traceln(4, "updateParameter __START(["+strkey+"] value["+(hidevalue ? "***" : obj)+"] cfrm="+(cfrm!=null)+")");

    if(obj instanceof Integer){
        tmp = ((Integer)obj).intValue();
        value = "";
    } else if(obj instanceof String) {
              value = (String)obj;
              if( value.length() == 0 ) return false;
    } else return true;
    
    essdeb.traceln(4, "updateParameter value["+(hidevalue ? "***" : value)+"] tmp["+tmp+"]");

	if(strkey.equals("APPLET_IMAGEPATH"))
    {
        essdeb.traceln(4, "updateParameter NEW imagepaths");
    }
    
	else if(strkey.equals("LOGIN"))
    {
      essdeb.traceln(4, "updateParameter essconst.C_LOGIN [***]");
      int tc = 0;
	  int lprio = chelp.getPrio("LOGIN");
      // The tokenizer also returns the commas, so empty fields keep their positions. Example
      // ",u1,pw1" gives client "", user "u1", password "pw1", macro "". Once the fourth comma is
      // counted the loop stops and later text is ignored. The four fields are stored with the
      // priority the LOGIN value had.
      StringTokenizer stk = new StringTokenizer(value, ",", true);
      String[] li = {"","","",""}; 
      String tok = null;
      while( stk.hasMoreTokens() && tc<4 )
      {
        tok = stk.nextToken(); 
        if(tok.equals(",")) tc++;
		else {
			li[tc] = tok.trim();
			essdeb.traceln(4, "updateParameter essconst.C_LOGIN  li("+tc+")["+(tc == 2 ? "***" : li[tc])+"]");
		}
      }
      essdeb.traceln(4, "updateParameter essconst.C_LOGIN  tc="+tc);
	  chelp.setValue("APPLET_CLIENT", li[0], lprio);
   	  chelp.setValue("APPLET_USER",   li[1], lprio);
   	  chelp.setValue("APPLET_PASS",   li[2], lprio);
   	  chelp.setValue("APPLET_MACRO",  li[3], lprio);
    } 

	else if(strkey.equals("HELPERS"))
    {
        int itmp = 0;
        // Any other word returns false and leaves removetmpfiles unchanged.
        if( value.equals("delinmoment") ) itmp = 1;
        else if( value.equals("delnever") ) itmp = 2;
        else if( value.equals("delonexit") ) itmp = 0;
        else return false;
        removetmpfiles = itmp;
        essdeb.traceln(4, "updateParameter NEW removetmpfiles");
    } 
    else if(strkey.equals("APPLET_PROXY"))
    {
      essdeb.traceln(4, "updateParameter NEW APPLET_PROXY");
      return setProxy(value);
    } 
    else if(strkey.equals("codebase"))
    {
      try
      {
        int prio = chelp.getPrio("codebase");
        if( !value.startsWith("http://") )
        {
            value = "http://"+applet_host+"/"+value;
            essdeb.traceln(4, "updateParameter setCodebase new value["+value+"]");
        }
        if(prio == 7)
        {
            essdeb.traceln(4, "updateParameter setCodebase essconst.PY_COML");
            int ind = value.lastIndexOf("/");
            if(ind > 0) value = value.substring(0,ind);
        } else {
            essdeb.traceln(4, "updateParameter setCodebase OTHER prio");
            if(!value.endsWith("/")) value +=  "/";
        }
        essdeb.traceln(3, "updateParameter setCodebase __new_value["+value+"]");

        // Only the first accepted codebase is stored; later values are worked out and traced but
        // not applied.
        if(codebase == null)
        {
            codebase = new URL(value);
            applet_codebase = value;
            applet_host = codebase.getHost();
        }
        essdeb.traceln(4, "updateParameter setCodebase NEW applet_codebase["+applet_codebase+"] applet_host["+applet_host+"]");
      }
      catch(Exception e)
      {
        essdeb.traceln(4, "updateParameter setCodebase __Exception:"+ e);
        codebase = null;
        applet_host = null;
        applet_codebase = null;
        return false;
      }
    }
    else if(strkey.equals("applet_title"))
    {
      applet_title = value;
      // With a frame only that frame's title changes; without one, every registered frame gets the
      // new applet title.
      if( cfrm != null )
      {
          essdeb.traceln(4, "updateParameter NEW frm_title["+value+"]");
          cfrm.settitle(value);
      }
      else {
              applet_title = value;
              essdeb.traceln(4, "updateParameter NEW applet_title["+applet_title+"]");
              runWinsExec(new essExecuter() {
                  public void run(Object obj){
                      if(obj instanceof essFrame)
                          ((essFrame)obj).settitle(applet_title);
                  }});
      }
   	}
    else if(strkey.equals("SEP_ESC_CHARS"))
    {
      essdeb.traceln(4, "updateParameter NEW essconst.C_PROGSEPESC ["+value+"]");
      splitPaths(chelp);
    }
    else if(strkey.equals("PATH"))
    {
      essdeb.traceln(4, "updateParameter NEW apppaths ["+value+"]");
      splitPaths(chelp);
    }

    else if(strkey.equals("APPLET_CRYPT"))
    {
      crypt = tmp;
    }

    else if(strkey.equals("applet_bg"))
    {
      // accepted without effect
    }
    else if(strkey.equals("applet_keymap"))
    {
      dokeymap = tmp;
    }
    else if(strkey.equals("applet_trace"))
    {
      essdeb.settracelevel(tmp);
    }
    else if(strkey.equals("osiris_port"))
    {
      i_osiris_port = tmp;
      essdeb.traceln(4, "updateParameter NEW i_osiris_port");
    }
    else if(strkey.equals("APPLET_HTTPOUTS"))
    {
        httpouts = tmp;
        essdeb.traceln(4, "updateParameter NEW httpouts");
    }
    else if(strkey.equals("CHECKDELAY") )
    {
      essdeb.traceln(4, "updateParameter NEW essconst.C_CHECKDELAY="+tmp);
      if(rdr != null && rdr.checkMimeTimer != null && rdr.checkMimeTimer.getDelay() != tmp)
      {
        essdeb.traceln(4, "updateParameter NEW essconst.C_CHECKDELAY checkMimeTimer.setDelay");
        rdr.checkMimeTimer.setDelay(tmp);
      }
      if(cfrm != null && cfrm.checkUploadTimer != null && cfrm.checkUploadTimer.getDelay() != tmp)
      {
          essdeb.traceln(4, "updateParameter NEW essconst.C_CHECKDELAY cfrm.checkUploadTimer.setDelay");
          cfrm.checkUploadTimer.setDelay(tmp);
      }
    }
    else if(strkey.equals("APPLET_CACHEDURATION"))
    {
        essdeb.traceln(4, "updateParameter NEW APPLET_CACHEDURATION="+tmp);
        final int rtmp = tmp;
        runWinsExec(new essExecuter() {
            public void run(Object obj){
                    Timer tmr = null;
                    if(obj instanceof essFrame && ((essFrame)obj).cr != null && ((essFrame)obj).cr.imgchecker != null )
                    {
                        tmr = ((essFrame)obj).cr.imgchecker;
                        if( tmr.getDelay() != rtmp) tmr.setDelay(rtmp);
                        if(tmr.isRunning()) {
                            if(rtmp==0) tmr.stop();
                        } else if(rtmp>0) tmr.start();
                    }
            }});
    }
    else
    {
      if( cfrm == null ) return true;
      if(strkey.equals("applet_fontinsets"))
      {
          cfrm.frinset = tmp;
          essdeb.traceln(4, "updateParameter NEW cfrm.frinset");
      }
      else if(strkey.equals("applet_rowheight"))
      {
          cfrm.rowhei = tmp;
          essdeb.traceln(4, "updateParameter NEW frm.rowhei");
      }
      else if(strkey.equals("applet_colwidth"))
      {
        cfrm.colwidth = tmp;
        essdeb.traceln(4, "updateParameter NEW frm.colwidth");
      }
      else if(strkey.equals("applet_xraster"))
      {
        cfrm.xraster = tmp;
        essdeb.traceln(4, "updateParameter NEW frm.xraster");
      }
      else if(strkey.equals("applet_yraster"))
      {
        cfrm.yraster = tmp;
        essdeb.traceln(4, "updateParameter NEW frm.yraster");
      }
      else if(strkey.equals("APPLET_POSADJUST"))
      {
        Point ap;
        essdeb.traceln(3, "updateParameter NEW APPLET_POSADJUST ["+value+"]");
        // A value that strToPoint cannot parse returns false and keeps the previous adjustment.
        ap = essTypes.strToPoint(value);
        if(ap == null)
        {
          essdeb.traceln(3, "updateParameter NEW syntax error");
          return false;
        }
        cfrm.posadjust = ap;
        essdeb.traceln(4, "updateParameter NEW frm.posadjust: "+cfrm.posadjust);
      }
      else if(strkey.equals("UPLOADDIR") || strkey.equals("MOVEDIR"))
      {
          essdeb.traceln(4, "updateParameter NEW essconst.C_ULDIR or essconst.C_MVDIR");
          cfrm.initUploadDirs();
      }
    }
    return true;
  }

  /**
   * Builds a timestamp suffix from the current local time, in the order year minus 2000, month
   * (Calendar months start at 0, hence +1), day, then "_", hour and minute, then "_", seconds. The
   * short form leaves out year and month. Each number is formatted by essTypes.toTimeString.
   */
  public String gettmppostf(boolean longform)
  {
    String ret = "";
    Calendar cal = Calendar.getInstance();

    if(longform)
    {
        ret = ret + essTypes.toTimeString(cal.get(Calendar.YEAR) - 2000);
        ret = ret + essTypes.toTimeString(cal.get(Calendar.MONTH) + 1);
    }
    ret = ret + essTypes.toTimeString(cal.get(Calendar.DATE));
    ret = ret + "_" + essTypes.toTimeString(cal.get(Calendar.HOUR_OF_DAY));
    ret = ret + essTypes.toTimeString(cal.get(Calendar.MINUTE));
    ret = ret + "_" + essTypes.toTimeString(cal.get(Calendar.SECOND));

    return ret;
  }

  /**
   * Prepares a frame for a connection: drops the start frame reference, traces the current
   * parameters, then constructs and initialises the frame with the connection id, codebase and cgi
   * id. Image paths default to remote jar then remote directory; a standalone run with exactly one
   * registered window puts the local jar first. Fonts are read last, after the paths are set.
   */
  public essFrame initFrame(essFrame frame, int i_osiris_connid, int cgiid, boolean newpars)
  {
    if(stfr != null)
    {
      stfr = null;
    }
    String defpath = null;
    essdeb.traceln(3, "initFrame APPLET_PARAMETERS:\n"
                  +"\ttitle\t\t["+applet_title+"]"
                  +"\n\ttrace\t\t="+essdeb.tracelevel
                  +"\n\tosiris_connid\t="+i_osiris_connid
                  +"\n\tosiris_port\t="+i_osiris_port
                  +"\n\tcodebase\t["+codebase+"]"
                  +"\n\thost\t\t["+applet_host+"]"
                  +"\n\tcrypt\t\t="+crypt
                  +"\n\thttpouts\t\t="+httpouts
                  +"\n\tosName\t\t="+essTypes.osName
                  +"\n"+"----------------------------------------------"
                  +"\n\tiswin\t="+iswin+";"
                  +"\n"+"----------------------------------------------"
                 );

    getanyframe();
    
    frame.setcursortype(3);
    frame.constructor(i_osiris_connid,codebase, cgiid);

    // The trailing newline ends up in the path part of the last entry, which setGifPaths trims.
    defpath = "<remotejar>:<remote>\n";
    
    if( wins.size() == 1 && !isApplet ) defpath = "<localjar>:"+defpath;

    frame.mainFrameInit();

    if(defpath == null)
    {
       defpath = "<localjar>:<remotejar>";
    }

    setGifPaths(defpath);

    essTypes.readFonts(this);

    return frame;
  }

  /**
   * Turns a colon-separated list of "<key>path" entries into image lookup URLs, in list order.
   * remote gives the codebase prefixed with "remote:". remotejar gives "jar:" plus the codebase
   * and the font archive name with "!/". localjar gives the same archive under currpath.
   * localcurrent, localhome and localroot give file URLs under a local directory. Since ":" splits
   * entries, a path cannot contain a colon. The list is stored only if paths is still null.
   */
  public void setGifPaths(String impaths)
  {
    final String JAR_PREF  = "!";
    
    int i;
    int index = -1;

    String jfn = null;
    String cbase = (codebase != null ? codebase.toString():"");
    String[] entry = null;
    String dir;
    String path;
    String jarfile;
    String urlstr;
    String urldef;
    String key;
    String fontarch = null;
 
    fontarch = mxfontarch;
    // With no font archive name both jar keys are skipped, since their URLs would name no file.
    if( fontarch == null ) fontarch = "";
    ArrayList vec = new ArrayList(5);
    File[] roots;
    String defsep = "/";
     
    // A standalone run with an empty currpath sets it to null, so localjar is skipped and
    // localcurrent falls back to user.dir.
    if( !isApplet && currpath != null && currpath.length()==0 )
    {
        currpath = null;
        essdeb.traceln(4, "setGifsPaths __new_currpath="+currpath);
    }
    
    essdeb.traceln(4, "setGifsPaths __final_currpath="+currpath);
    
    essdeb.traceln(4, "setGifsPaths __org_paths="+impaths);
    if( cbase.length() > 0 && !cbase.endsWith(defsep) )
    {
        cbase +=  defsep;
    }
    
    essdeb.traceln(3, "setGifsPaths __new_codebase="+cbase);
    
    // collect the <key>path entries
    StringTokenizer stk = new StringTokenizer(impaths,":");
    Vector tokvec = new Vector();
    while(stk.hasMoreTokens())
    {
        path = "";
        String tok2 = stk.nextToken();
        essdeb.traceln(3, "setGifsPaths __tok="+tok2);
        // The key is read from the second character up to ">", so "<localhome>imgs" gives key
        // "localhome" and path "imgs"; tokens without both brackets are traced and dropped.
        if(tok2.indexOf("<") >= 0 && (index = tok2.indexOf(">")) >= 0)
        {
            key = tok2.substring(1,index);
            essdeb.traceln(3, "setGifsPaths __key="+key);
            // A standalone run without a codebase cannot resolve remote keys, so they are left out
            // instead of yielding relative URLs.
            if( !isApplet && ( cbase.length()==0 &&  (key.equals("remote")||key.equals("remotejar")) )
              )
            {
                essdeb.traceln(3, "setGifsPaths CONTINUE remote key["+key+"] without codebase");
                continue;
            }
            if( (++index) < tok2.length() ) path = tok2.substring(index);
            essdeb.traceln(3, "setGifsPaths add ("+key+")["+path+"]");
            tokvec.add(new String[]{key,path});
        } else {
                essdeb.traceln(3, "setGifsPaths INVALID ENTRY for GIFPATH ["+tok2+"]\n");
        }
    }
    
    // If nothing usable is left in a standalone run without a codebase, the local jar becomes the
    // only entry.
    if( !isApplet && cbase.length()==0 && tokvec.size()==0 )
    {
        essdeb.traceln(3, "setGifsPaths add default LOCALJAR because cbase.length==0");
        tokvec.add(new String[]{"localjar",""});
    }

    // For a font archive "fonts.jar" this is "fonts.jar!/", the jar URL separator followed by the
    // archive root.
    jarfile = fontarch+JAR_PREF+defsep;
    essdeb.traceln(3, "setGifsPaths __new_jarfile="+jarfile);

    for(i = 0; i < tokvec.size(); i++)
    {
      dir = null;
      path = "";
      urlstr = null;
      jfn = jarfile;
      
      entry = (String[])tokvec.get(i);
      key = entry[0];
      path = entry[1];
      essdeb.traceln(3, "setGifsPaths entry["+key+"]["+path+"]");
      if(key.equals("remote"))
      {
          essdeb.traceln(3, "setGifsPaths <essconst.C_REMOTE>");
          urldef = cbase;
      } else if(key.equals("remotejar") ) {
                 essdeb.traceln(3, "setGifsPaths <REMOTEJAR>");
                 if( fontarch.length()==0 )
                 {
                   essdeb.traceln(3, "setGifsPaths <REMOTEJAR> __CONTINUE none_jarfile");
                   continue;
                 }
                 urldef = "jar:"+cbase;
                 path = jfn;
             } 
             else {
               // Any local key needs write permission in an applet. A permitted applet also
               // handles localjar through the file branch below, where it finds no directory and
               // is skipped.
               if( isApplet && writeperm <= 0 )
               {
                  continue; // without a permission only remote jar-load
               }
               else if(!isApplet && key.equals("localjar") )
                     {
                       essdeb.traceln(3, "setGifsPaths <LOCALJAR>");
                       if( currpath == null || fontarch.length()==0 )
                       {
                          essdeb.traceln(3, "setGifsPaths <LOCALJAR> __CONTINUE none jfn or currpath");
                          continue;
                       }
                       urldef = "jar:file:"+defsep;
                       path = currpath+defsep+jfn;
                     }
                     else
                     {
                       urldef = "file:"+defsep;
                       if(key.equals("localcurrent"))
                       {
                         if( currpath != null && currpath.length() > 0 ) dir = currpath;
                         else dir = System.getProperty("user.dir");
                         essdeb.traceln(3, "setGifsPaths <LOCALCURRENT> __dir="+dir);
                       }
                       else if(key.equals("localhome"))
                            {
                              dir = System.getProperty("user.home");
                              essdeb.traceln(3, "setGifsPaths <LOCALHOME> __dir="+dir);
                            } 
                            else if(key.equals("localroot"))
                            {
                                  roots = File.listRoots();
                                  // Only the first file system root is used; with no roots the
                                  // entry is skipped.
                                  if(roots.length != 0) dir = roots[0].getPath();
                                  essdeb.traceln(3, "setGifsPaths <LOCALROOT> __dir="+dir);
                            }
                         // Unknown keys also end here with no directory and are skipped.
                         if(dir == null)
                         {
                             essdeb.traceln(4, "setGifsPaths __CONTINUE none dir");
                             continue;
                         }
                         path = dir+defsep+path;
                    }
             }
      urldef = urldef.trim();
      path = path.trim();
      essdeb.traceln(3, "setGifsPaths ____urldef="+urldef+", path="+path);
      // Backslashes from Windows directories become URL slashes before checkURL normalises the
      // path.
      path = path.replace('\\', '/');
      essdeb.traceln(3, "setGifsPaths ____path.replase()="+path);
      path = essTypes.checkURL(path, defsep);
      essdeb.traceln(3, "setGifsPaths ____new_path="+path);
      urlstr = (urldef+path);
      essdeb.traceln(3, "setGifsPaths ____urlstr="+urlstr);
      // Every URL ends in a slash so that a file name can be appended directly.
      if(!urlstr.endsWith(defsep))
      {
          essdeb.traceln(3, "setGifsPaths ___NOT_endsWith("+defsep+")");
          urlstr += defsep;
          essdeb.traceln(3, "setGifsPaths ___corrected_urlstr="+urlstr);
      }
      
      if( key.equals("localjar") )
      {
          if(urlstr.endsWith("\\"))
          {
              essdeb.traceln(3, "setGifsPaths _(LOCALJAR)___urlstr.endsWith(\\)=>TRUE");
              urlstr = urlstr.substring(0, urlstr.length()-1);
          }
          essdeb.traceln(3, "setGifsPaths _(LOCALJAR)___new_urlstr="+urlstr);
      }
      else if( key.equals("remote") )
      {
          essdeb.traceln(3, "setGifsPaths _write essconst.C_REMOTE");
          // The "remote:" prefix marks server directories apart from jar and file URLs in the
          // list.
          urlstr = "remote:"+urlstr;
      }
      
      vec.add(urlstr);
    }
    if(paths == null)
    {
	  paths = vec;
    }
  }
  
  String untopsmap(String text)
  {
    Hashtable utop = unnum_psnum;
    return text;
  }
  
  /**
   * Remembers the hash of the HOLIDAY value, lets the helper re-read its configuration file, and
   * recomputes holidays only when the reread succeeded and the hash changed.
   */
  public void checkconf()
  {
    essHelpVal hval = (essHelpVal)help.get("HOLIDAY");
    int hdHCode = hval.value.hashCode(); 
    if( help.checkConfFile() )
    {
        hval = ((essHelpVal) help.get("HOLIDAY") );
        essdeb.traceln(3, "checkconf essconst.C_HOLIDAY: old_hdHCode="+hdHCode+" new_hdHCode="+hval.value.hashCode());
        if(hval.value.hashCode() != hdHCode) setHolidaysNew(help);
     }
  }

  /**
   * With a message, the start frame shows it and the calling thread sleeps 10 seconds before the
   * frame is disposed. The applet itself is hidden even when there is no start frame.
   */
  public void hidesf(String msg)
  {
    if(stfr != null)
    {
        if(msg != null)
        {
          stfr.lb.setText(msg);
          try { Thread.currentThread().sleep(10000);} catch(InterruptedException ex){;}
        }
        stfr.setVisible(false);
        stfr.dispose();
        stfr = null;
    }
    setVisible(false);
  }
  
  /**
   * Returns the first non-null frame in the Hashtable's enumeration order, which is unspecified,
   * or null when none is registered.
   */
  public essFrame getanyframe()
  {
      essFrame f=null;
      if( wins.size()==0) return f;
      Enumeration keys = wins.keys();
      while(keys.hasMoreElements()) 
      {
          f = (essFrame)wins.get(keys.nextElement());
          if ( f != null ) return f;
      }
      return f;
  }
  
  /**
   * Looks a frame up by the connid of an sd_mes_t or by an Integer id; any other argument, or an
   * unknown id, gives null.
   */
  public essFrame getframe(Object obj)
  {
    int key = 0;
      essFrame f=null;
      
    if(obj instanceof sd_mes_t)
    {
          key = ((sd_mes_t)obj).connid;
          f = (essFrame)wins.get(new Integer(key));
    }
    else if(obj instanceof Integer )
    {
           key = ((Integer)obj).intValue();
           f = (essFrame)wins.get(new Integer(key));
    }
    return f;
  }
  
  /**
   * Calls the executor once for each registered frame, on the calling thread.
   */
  public void runWinsExec( essExecuter exer)
  {
      if(wins.size() == 0) return;
      Enumeration keys = wins.keys();
      Integer k = null;
      while(keys.hasMoreElements()) 
      {
          k = (Integer)keys.nextElement();
          exer.run( wins.get(k) );
      }
  }

  /**
   * Decrements the session count, stops the frame's processes, then runs its destroyer on the
   * calling thread rather than a new thread.
   */
  public void disposeFrm(essFrame frm)
  {
      essdeb.traceln(3, "dispioseFrm __START sessioncount="+sessioncount);
      sessioncount--;
      essdeb.traceln(3, "dispioseFrm start destrRunnable.run");
      frm.removeProcesses();
      destrRunnable dr = new destrRunnable(frm);
      dr.run();
  }

boolean stopped;
    
/**
 * The applet lifecycle stop; any later call after the first returns at once inside Stop.
 */
public void stop ()
{
   essdeb.traceln(3, "stop __START");
   Stop();
}

/**
 * Tears down everything once; the check and set of stopped under appstopsyncher makes further
 * calls return at once. Frames are destroyed and their processes removed before wins is cleared.
 * Then configuration, font tables and codebase are reset, the reader is stopped, the key
 * dispatcher is removed and this instance leaves applist. A standalone online run then exits with
 * status 9 unless the shutdown hook is running; an applet stops itself or its host.
 */
public void Stop() 
{              
    essdeb.traceln(3, "Stop __START");
    synchronized(appstopsyncher){
        if (stopped){
            essdeb.traceln(3, "Stop already Stopped");
            return;
        }
        stopped = true;
    }
    mustshow = false;
    hidesf(null);

    if(wins.size() > 0) {
            runWinsExec( new essExecuter(){
            public void run(Object obj){
                if(obj instanceof essFrame) {
                   destrRunnable dr = new destrRunnable((essFrame)obj);
                   dr.run();
                }
            }});
    }
    
     essdeb.traceln(3, "Stop already destrRunnable's ready");
     
     runWinsExec( new essExecuter(){
            public void run(Object obj){
                if(obj instanceof essFrame) ((essFrame)obj).removeProcesses();
            }});
            
     essdeb.traceln(3, "Stop already removeProcesses's ready");
     
     wins.clear();
     // After this, help is null until a new object is set; getInfo checks for that.
     help = null;
     globParsInited = false;
     frmaktiv = false;
     bgimage = null;
     psencod = null;
     unnum_psnum = null;
     psnam_unnum = null;
     ttfname_psfname = null;
     hashEssFonds = new Hashtable();

        paths = null;

        fonttosearch = true;
        nonefonts = false;
        transferrate = 0;
        crypt = 1;
        codebase = null;
        applet_codebase = null;

        if(rdr != null)rdr.stop(null, 3);
        if(keydisp != null)
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keydisp);
            keydisp = null;
        }
        essdeb.traceln(3, "Stop applist.remove() indexOf(this)="+essTypes.applist.indexOf(this));
        essTypes.applist.remove(this);
        if(essTypes.applist.size() == 0){

            essdeb.traceln(3, "Stop LAST applet");
        } else {

            essdeb.traceln(3, "Stop not LAST applet size="+ essTypes.applist.size());
        }
        essdeb.removetmp();
        if(!isApplet)
        {
            essdeb.traceln(3, "Stop no Applet");
            // Offline runs do not exit here, and inside the shutdown hook the JVM is already
            // exiting.
            if( !esock.isoffline && !shutdownHook )
            {
                essdeb.traceln(3, "Stop _______exit 9");
                System.exit(9);
            }
        } else {
          essdeb.traceln(3, "Stop is Applet");
          showStatus("Applet cydadex.essStart: stopped");
          System.gc();
          // When hosted, the host applet is stopped instead of this one.
          if( capl == this )
          {
             essdeb.traceln(3, "Stop is Applet CALL super.stop");
             super.stop();
          } else {
              essdeb.traceln(3, "Stop is Applet CALL capl.stop");
              capl.stop();
          }
 
        }
} //end Stop()

/**
 * Returns null without write permission. Otherwise it builds a process controller for the field.
 * With tostart the controller is started and null is returned; a waiting start with a frame first
 * shows the frame's GP and records the field parameters as the running controller. An unstarted
 * controller is returned with the mask number of the field's place, when there is one.
 */
public essProcController checkPaths(essField progf, String applic, essFPar refpar, boolean towait, boolean tostart)
{
  essProcController proc = null;
  if( isApplet && writeperm <= 0 ) return null;
  proc = new essProcController(progf.par, refpar, new Boolean(towait), applic,
                               (towait ? 1:0), "");

  if(tostart)
  {
    if(towait && progf.frm != null)
    {
        essdeb.traceln(3, "checkPaths towait setGPVisible(true)");
        progf.frm.setGPVisible( true);
        progf.frm.procContrRun = progf.par;
    }
    proc.start();
    proc = null;
  }
  if(proc != null && progf.par != null && progf.par.place != null)
    proc.msknum = progf.par.place.masknum;
  return proc;
}

/**
 * Short form gives the product and release lines plus the JVM vendor and version. The long form
 * adds the reader's address, the port and the write permission. With permission it also shows the
 * temp directory, trace file and, if it exists, the canonical mime config path. It ends with the
 * proxy properties when the socket uses a proxy.
 */
String getInfo( boolean longinfo ){
    String ret = "product: ess\nrelease: 6.0.12.16\ndate: 10/14/2011/10:32:49";
    String version = System.getProperty("java.vm.version");
    String vendor = System.getProperty("java.vm.vendor");
    
    ret += ("\nJAVA: "+vendor+" "+version);
    
    if( longinfo ){
        ret +=  ("\n\nhost: "+(rdr!=null?rdr.ia:"unknow")+" ");
        ret +=  ("\nport: "+i_osiris_port);
        if( writeperm > 0 )
        {
             String mimfilename = null;
             if( (help!=null && help.conf != null) )
             {
                 File mimfile = new File( help.conf );
                 if( mimfile.exists() ) {
                     try {mimfilename = mimfile.getCanonicalPath();} catch(Exception cfe){mimfilename=mimfile.toString();}
                 }
             }
             ret +=  ( "\n\ntemp directory: "+(essdeb.tmpdir!=null?essdeb.tmpdir.toString():"")+" "+"\n"+"trace file: "+essdeb.getlogfilename()+" ");
             if( mimfilename != null ) ret += ("\n"+"mimeconfig file: "+mimfilename+" ");
        } else ret += "\n\nwrite permission: DENIED";
        
        if(esock.usingProxy)
        {
          ret += "\nusingProxy: TRUE";
          try
          {
            Properties ps = System.getProperties();
            ret += ("\n    http.proxyHost: "+ps.get("http.proxyHost")+" ");
            ret += ("\n    http.proxyPort: "+ps.get("http.proxyPort")+" ");
          }
          catch(Exception ae)
          {
            essdeb.traceln(3, "getInfo EXCEPTION:"+ ae);
          }
        }
        else ret += "\nusingProxy: FALSE";
     }

       ret += "\n\ndebug status: TRUE\ntrace level: "+essdeb.tracelevel;

       return ret;
}

  /**
   * Standalone entry: the new instance serves as its own host applet.
   */
  public static void main(String[] args) {
    essdeb.traceln(3, "main __START");
    essApplet apl = new essApplet();
    apl.Main(args,apl,null);
  }

  /**
   * Standalone start-up. Options are -V version, -l log file, -t trace level, -k keymap, -T touch
   * font size, -L login and -? help. At most one trailing argument, a file or http URL or a
   * host:port address, is allowed. A bad option shows the usage or an error and exits. Otherwise
   * write permission is checked and state is reset. With no URL or a file URL a local offline
   * server is found or started. Start then connects.
   */
  public void Main(Object argsobj, JApplet ja, Object props ) {
    essdeb.traceln(3, "Main __START ja:"+essdeb.clname(ja));
    Vector vec = null;
    Option op = new Option();
    int optind = 0;
    int oind = 0;
    String tmp = null;
    String msg = null;
    String msgtitle = "Error";
    String opturl = "";
    int msgtyp = 0;
    int exitcode = -1;
    
    int i_offl_delay = 0;
    String syncfile = " ";
    Object objs[] = null;
    Object adrs[] = null;
    String offlogfile = "EssOffl";
    String args[] = (String[])argsobj;
    
    // A host that is not an essApplet receives the forwarded applet-context calls.
    if(!(ja instanceof essApplet))
    {
        capl = ja;
    }
    
    // Cleared before defaults and initapl so that their applet-only branches are skipped.
    isApplet = false;
    help.intitDefaults();

    try
    {
        // The hook calls Stop with mustshow false, so no dialog appears, and with shutdownHook
        // true, so Stop does not call System.exit from inside the shutdown.
        Runtime.getRuntime().addShutdownHook (new Thread("ShutdownHook"){
                                                  public void run() {
                                                      essdeb.traceln(3, "main ShutdownHook __START");
                                                      mustshow = false;
                                                      shutdownHook = true;
                                                      Stop();
                                                      essdeb.traceln(3, "main ShutdownHook __END");
                                                  }
                                              });

    } catch (Exception sdex) {
                   System.err.println("main ShutdownHook EXCEPTION: "+ sdex);
    }
    
    // In the option string a letter followed by ":" takes a value. A null result means a parse
    // error, which leads to the usage text and exit status 4.
    objs = op.getopt(args, null, "V?l:L:t:T:k:");
    
    if (objs != null)
    {
      oind = ((Integer)objs[0]).intValue();
      vec = (Vector)objs[1];
    } else {
           msg = "";
           exitcode = 4;
    }
    if(vec != null) {
            // Handling stops at the first option that sets a message or an exit code, so op is
            // still that option afterwards.
            for (optind = 0; optind < vec.size() && msg == null && exitcode < 0; optind++) {
              
              op = (Option)vec.get(optind);
              
              try {
                switch (op.opt) {
                      case 'V': // version info
                                  msg = getInfo(false);
                                  msgtitle = "Information message";
                                  msgtyp = JOptionPane.INFORMATION_MESSAGE;
                                  exitcode = 0;
                                  break;

                      case 'l':
                                essdeb.setlogfilename(op.value);
                                break;

                      case 't':
                                  if ( help.setValue("applet_trace", op.value, 7 )) break;
                                  exitcode = 1;
                                  break;

                      case 'k':
                                  help.setValue("applet_keymap", op.value, 7);
                                  break;

                      case 'T':
                                  istouchscreen = true;
                                  try{
                                      // A non-numeric font size leaves exitcode at -1 but sets an
                                      // empty message, which shows the usage text.
                                      touchfontsize = Integer.parseInt(op.value);
                                    } catch( NumberFormatException nf ) { msg = ""; }
                                  break;

                      case 'L':
                                  if(!help.setValue("LOGIN", op.value, 7))
                                  {
                                    exitcode = 1;
                                  }
                                  break;

                      case '?':  
                                   msgtitle = "Information message";
                                   msgtyp = JOptionPane.INFORMATION_MESSAGE;
                                   exitcode = 0;
                                   msg = "";
                                   break;

                      default:
                                   essdeb.traceln(3, "case default"); 
                                   msg = "";
                                   exitcode = 3;
                                   break;
                  }
                } catch (Exception ex) {
                        System.err.println("main (op[" + ((char)op.opt) + "]) ex: " + ex);
                        msg = "Error";
                        exitcode = 2;
                }
            }
    }
    
   // More than one trailing argument shows the usage text, except after -V or -?, whose exit code
   // 0 lets them through.
   if( exitcode != 0 && oind < args.length-1 )
   {
        essdeb.traceln(3, "main set msg invalid args.length");
        msg = "";
   } else if( exitcode == 1 )
     {
             essdeb.traceln(3, "main set msg for exitcode==1");
             // Example: "-t x", if the helper rejects it, gives "Option[-t]: invalid value [x]"
             // and exit status 1.
             msg = "Option[-" + String.valueOf((char)op.opt)+ 
                   (op.longName != null ? "|--"+op.longName:"") + "]: invalid value [" + op.value+"]";
             exitcode = 1;
     } else {
                essdeb.traceln(4, "main args.length="+args.length+", oind="+oind+";");
                if( oind == args.length-1 ) opturl = args[oind];
                essdeb.traceln(4, "main opturl["+opturl+"]");
                // Anything not starting with file or http is parsed as host:port; a parse failure
                // becomes a syntax error message.
                if(opturl.length() != 0 && !opturl.startsWith("file") && !opturl.startsWith("http"))
                {
                    essdeb.traceln(4, "main opturl is Address");
                    adrs = essTypes.getaddress(opturl,false);
                    if(adrs == null) 
                    {
                        essdeb.traceln(3, "main opturl is Address Syntax-Error");
                        msg = "Syntax error: the last Argument is invalid Address ["+opturl+"]";
                    }
                }
         }
    

    if(msg != null)
    {
      // An empty message stands for the usage text.
      if(msg.length() == 0)
        msg =
"Usage: jarfile [-options] <url>|<host:port>\n"+
"    -L <[client],user,password>\n"+
"    -V (print product version and exit)"+"\n"+
"    -t <tracelevel>"+"\n"+
"    -l <appletlogfilename>"+"\n"+
"    -T <fontsize>"+"\n"+
"    -? (print this help message and exit)"+"\n"; 
        setVisible(false);
        System.err.println("main:"+"\n"+msg+"\n"+"exitcode="+exitcode);
        // A zero-size owner that reports itself as showing gives the dialog a parent without a
        // visible window; the program then exits with the chosen status, 0 after -V or -?.
        JFrame dfrm = new JFrame(){
                          public boolean isShowing()
                          {
                              return true;
                          }
        };
        dfrm.setBounds(0,0,0,0);
        JOptionPane.showConfirmDialog(dfrm, msg,
                     (applet_title != null ? applet_title : msgtitle),
                      JOptionPane.PLAIN_MESSAGE, msgtyp);
        System.exit(exitcode);
    }
    
    // With a security manager, any denied read, write or execute check on all files sets writeperm
    // to 0; without one, all are allowed.
    SecurityManager sm = System.getSecurityManager();
    writeperm = 1;
    if( sm != null )
    {
        try {sm.checkRead("<<ALL FILES>>");} catch(Exception cre){writeperm = 0;}
        try {sm.checkWrite("<<ALL FILES>>");} catch(Exception cwe){writeperm = 0;}
        try {sm.checkExec("<<ALL FILES>>");} catch(Exception cee){writeperm = 0;}
    }
    
    initapl(props);

    // Offline mode: with no port given, ports 20010 and 20011 are used. If a server already
    // answers on the loopback port it is reused. Otherwise the start path is taken from after the
    // first ":" of the URL ("file:/data/x" gives "/data/x"), or "." by default. A directory opens
    // a file chooser; an existing file is used directly.
    if( opturl.length()==0 || opturl.startsWith("file") )
    {
        essdeb.traceln(3, "main ___Is_Offline offlStart");
        final String[] nargs  = new String[7];
        
        if( i_osiris_port<0){
            i_osiris_port = 20010;
            i_http_port = 20011;
        }

        try {
                Socket testsock = null;
                
                try {
                    testsock = new Socket( "127.0.0.1", i_osiris_port );
                    if( opturl.length()==0 ) opturl = "file:";
                    essdeb.traceln(3, "main ___testsock_OK testsock: "+testsock);
                } catch(Exception ex)
                {
                    essdeb.traceln(3, "main ___TESTSOCKET ex:"+ex);
                    JFileChooser chooser;
                    String dialog = "Open offline file";
                    String title  = "Open file";
                    boolean showchooser = false;
                    File cf;
                        
                    essdeb.traceln(3, "main opturl["+opturl+"]");
                    if( opturl==null || opturl.length()==0 ) opturl = ".";
                    else
                    {
                        int index = opturl.indexOf(':');
                        if( index > 0 && index+1 < opturl.length() )
                            opturl = opturl.substring(index+1);
                        else opturl = ".";
                    }
                    essdeb.traceln(3, "main new_opturl["+opturl+"]");

                    try {
                      cf = new File(opturl);
                      showchooser = cf.isDirectory();
                      essdeb.traceln(3, "main df.isDirectory="+cf.isDirectory());
                      essdeb.traceln(3, "main cf.exists="+cf.exists());
                      essdeb.traceln(3, "main showchooser="+showchooser);
                      // A missing path leaves cf null, which below leads to the "Invalid URL!"
                      // dialog and exit status 1.
                      if( !cf.exists() ){// opturl does not exist
                          cf = null;
                      }
                    } catch(Exception fe){
                        essdeb.traceln(3, "main EXCEPTION fe:"+fe);
                        cf = null;
                    }
                    
                    opturl = null;
                    if( showchooser && cf != null )
                    {
                        chooser = new JFileChooser();
                        chooser.setCurrentDirectory(cf);
                        chooser.setDialogTitle(title);
                        chooser.setDragEnabled(false);
                        chooser.setMultiSelectionEnabled(false);
                        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        
                        int returnVal = chooser.showOpenDialog(this);
                        if(returnVal == JFileChooser.APPROVE_OPTION)
                            cf = chooser.getSelectedFile();
                        else {
                               // Cancelling the chooser clears showchooser, so the program exits
                               // with status 1 without the error dialog.
                               cf = null;
                               showchooser = false;
                        }
                        
                    } else showchooser = true;

                    if( cf != null) {
                        opturl = cf.toURL().toString();
                    }
                    essdeb.traceln(3, "main NEW opturl=["+opturl+"]");
                    if( opturl==null || opturl.length()==0)
                    {
                        essdeb.traceln(3, "main __EXIT(1) NO_INPUT_in_InputDialog");
                        if( showchooser )
                            JOptionPane.showConfirmDialog(null, "Invalid URL!",  
                               (applet_title != null ? applet_title : "Start failed"),
                               JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE
                            );
                        System.exit(1);
                    }
                    essdeb.traceln(3, "main ___START_offl_Server");
                    essdeb.traceln(3, "main syncfile["+syncfile+"] offlogfile["+offlogfile+"]");
                    URL u = null;
                    URLClassLoader ucl = null;
                    JarURLConnection uc = null;
                    Attributes attr = null;
                    String mainname = null;
                    Object mainclass = null;
                    // The offline server gets the object port, HTTP port, trace level, a delay of
                    // 0, the file URL, a blank sync file and its log file name, each as a prefixed
                    // option.
                    nargs[0] = "-p"+i_osiris_port;
                    nargs[1] = "-h"+i_http_port;
                    nargs[2] = "-t"+essdeb.tracelevel;
                    nargs[3] = "-b"+i_offl_delay;
                    nargs[4] = "-f"+opturl;
                    nargs[5] = "-s"+syncfile;
                    nargs[6] = "-l"+offlogfile;
                    
                    // The server class is the Main-Class named in the jar's manifest, loaded by a
                    // new class loader for that jar. Missing manifest attributes exit with status
                    // 2.
                    u = new URL("jar:file:"+offljarname+"!/");
                    ucl = new URLClassLoader(new URL[] { u });
                    essdeb.traceln(3, "main ___offl_jar_URL:["+u+"]");
                    uc = (JarURLConnection)u.openConnection();
                    attr = uc.getMainAttributes();
                    if(attr == null)
                    {
                        essdeb.traceln(3, "main EXIT(1) (attr==NULL) ");
                        System.exit(2);
                    }
                    mainname = (String)attr.getValue(Attributes.Name.MAIN_CLASS);
                    essdeb.traceln(3, "main attr: "+attr);
                    essdeb.traceln(3, "main attr.getValue(MAIN_CLASS)="+mainname);
                    Class cl = ucl.loadClass(mainname);
                    essdeb.traceln(3, "main ucl.loadClass __cl: "+cl);
                    // Needs an accessible no-argument constructor; the instance itself is not used
                    // afterwards.
                    mainclass = cl.newInstance();
                    Thread offlTh;
                    
                    // runs the offline server's static main(String[])
                    offlTh = new Thread("OfflineThread") {
                          public void run() {
                              try {
                                Method m = null;
                                m = cl.getMethod("main", new Class[] { nargs.getClass() });
                                m.setAccessible(true);
                                int mods = m.getModifiers();
                                if (m.getReturnType() != void.class || !Modifier.isStatic(mods) || !Modifier.isPublic(mods) ) {
                                      throw new NoSuchMethodException("main");
                                }
                                m.invoke(null, new Object[] { (Object[])nargs });
                        }
                        catch( Exception re ){
                            System.out.println("main offlTh run re: "+re);
                            System.exit(3);
                        }
                      }
                    };

                    offlTh.setName("offlServer");
                    essdeb.traceln(3, "main BEFOR offlTh.start");
                    offlTh.start();
                    int attemptconns = 0;
                    // Polls the port every 500 ms, up to 10 failed attempts, about 5 seconds, and
                    // stops at the first connection.
                    while(attemptconns<10){
                        Thread.currentThread().sleep(500);
                        try {
                            testsock = new Socket( "127.0.0.1", i_osiris_port );
                            essdeb.traceln(3, "main ___wait_test_testsock: "+testsock);
                        } catch(Exception exp)
                        {
                            attemptconns++;
                            continue;
                        }
                        break;
                     }
                     essdeb.traceln(3, "main ___connections="+attemptconns);
                 }
                try
                {
                    // Still no connection means the server did not come up, giving exit status 4;
                    // any other failure during offline start-up gives status 5.
                    if(testsock != null && testsock.isConnected())
                    {
                        essdeb.traceln(3, "main ___testsock.close()");
                        testsock.close();
                    } else {
                           essdeb.traceln(3, "main ___EXIT testsock");
                           System.exit(4);
                    }
                } catch(IOException ioe){
                  essdeb.traceln(3, "main ___IGNORED_IOExc_bei_testsock ioe: "+ioe);
                }
          } 
          catch( Exception e )
          {
               essdeb.traceln(3, "main ___EXIT e:"+e);
               essdeb.exceptionstack(3, e);
               System.exit(5);
          }
      }

    // A host:port argument sets the host directly and the port at command-line priority 7;
    // otherwise the helper derives the parameters from the URL.
    if( adrs != null )
    {
        essdeb.traceln(3, "main with ADDRESS Host["+adrs[1]+"] Port["+adrs[2]+"]");
        applet_host =(String)adrs[1];
        help.setValue("osiris_port",
                      (String)adrs[2], 7);
        essdeb.traceln(3, "main with ADDRESS i_osiris_port="+i_osiris_port+" applet_host["+applet_host+"]");
    }
    else
    {      
        essdeb.traceln(3, "main initAppletParams");
        help.initAppletParams(esock, opturl, i_osiris_port);
    }
    Start();
  } //end Main

  /**
   * Returns the text inside the first font element within the body, or "" when there is no body,
   * no font tag or an error. Example "<html><body><font color=red>Down</font></body></html>" is
   * cut after "<body" plus 6 characters, then before "</body", then after "<font" up to ">", then
   * before "</font", giving "Down".
   */
  private String stringFromHtml(String html)
  {
    int index = -1;
    if(html == null) 
      return "";

    try
    {
      index = html.indexOf("<body");
      if(index < 0)
        return "";
      html = html.substring(index + 6);
      index = html.lastIndexOf("</body");
      if(index < 0)
        return "";
      html = html.substring(0, index);
      index = html.indexOf("<font");
      if(index < 0)
        return "";
      html = html.substring(index + 5);
      index = html.indexOf(">");
      if(index >= 0)
        html = html.substring(index + 1);
      index = html.lastIndexOf("</font");
      if(index >= 0)
        html = html.substring(0, index);
      html = html.trim();
    }
    catch(Exception e)
    {
      html = "";
    }
    return html;
  }

  /**
   * Prints each listed property as key=value to stderr, one exception per failing key. The first
   * three are separator properties and go through essdeb.strexpander instead of println.
   * WINDOWMANAGER and PATH are read with System.getProperty, so they print only if set as system
   * properties.
   */
  private void printProp()
  {
    String[] keys = {"file.separator",
                      "path.separator",
                      "line.separator",
                      "java.version",
                      "java.vendor",
                      "java.vendor.url",
                      "java.home",
                      "java.vm.specification.version",
                      "java.vm.specification.vendor",
                      "java.vm.specification.name",
                      "java.vm.version",
                      "java.vm.vendor",
                      "java.vm.name",
                      "java.specification.version",
                      "java.specification.vendor",
                      "java.specification.name",
                      "java.class.version",
                      "java.class.path",
                      "java.library.path",
                      "java.io.tmpdir",
                      "java.compiler",
                      "java.ext.dirs",
                      "os.name",
                      "os.arch",
                      "os.version",
                      "user.name",
                      "user.home",
                      "user.dir",
                      "WINDOWMANAGER",
                      "PATH"
               };
    
    System.err.println("System Properties -------------------------------");
    
    byte[] b = null;
    for(int i = 0; i < keys.length; i++)
    {
      try
      {
        System.err.print(keys[i]+"=");
        String val = System.getProperty(keys[i]);
        if(i < 3)
            essdeb.strexpander(val);
        else System.err.println(val);
      }
      catch(Exception ex)
      {
        System.err.println(ex);
      }
    }
    System.err.println("-------------------------------");
 }
 
} // end essApplet
