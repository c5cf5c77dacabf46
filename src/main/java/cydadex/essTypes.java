/*
 * Static helpers shared by the frame classes: percentage and unit arithmetic, read-only image
 * names, icon scaling, string splitting, parent-chain lookup, and a per-frame image cache. The
 * cache works in two steps: getIconFromHash loads an image (from the class-loader URL, from the
 * application's paths, or by sending a request message for a "remote" path) and stores either an
 * essImage or the bare name as a failure marker in frm.hashImages. iconFromHash later reads that
 * entry, turns it into an ImageIcon and may drop it, while frm.imgwaits collects owners waiting
 * for a requested image. Both lock frm.hashImages. savingTableSetting and saveCellChanges pass
 * column layouts and pending cell edits on as messages or queued events.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Calendar;
import javax.swing.JMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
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
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.HeadlessException;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.View;
import java.text.SimpleDateFormat;
import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.LabelView;
import javax.swing.tree.DefaultMutableTreeNode;

public final class essTypes {
/**
 * Charset used both to encode strings in splitString and to decode them in getStringFromIn, so
 * both directions of the wire format agree.
 */
public static String charset = "LATIN9";

    public static Vector applist = new Vector(2);

	/**
	 * Current nesting depth for indented trace output.
	 */
	public static int ic = 0;
	/**
	 * Indent string last built by incr or decr.
	 */
	public static String is = "";

    public final static Color enablPdcColor = new Color(100,0,0);
    public static Color titel_bgcolor = new Color( 191,191,240) ;

    /**
     * Fixed to "/" on every platform; getROImageName uses a literal "/" rather than this field.
     */
    public static String filesep = "/";

// BORDERS:
    public final static Border defborder = BorderFactory.createLoweredBevelBorder();

    // Line-Border:
    public final static Border blborder = BorderFactory.createLineBorder(Color.black, 1);
    public final static Border rdborder = BorderFactory.createLineBorder(Color.red, 1);
    public final static Border grborder = BorderFactory.createLineBorder(Color.green, 1);
    public final static Border bluelineborder = BorderFactory.createLineBorder(Color.blue, 1);
    public final static Border buborder = BorderFactory.createLineBorder(new Color(0,100,255), 1);

    // empty borders
    public final static Border emptyborder = BorderFactory.createEmptyBorder();
    public final static Border arrowemptyborder = new ArrowEmptyBorder();

    public final static Border pdborder = BorderFactory.createRaisedBevelBorder();
    public final static Border elborder = javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED);

    public static Color tcrscolor = Color.darkGray.darker();

	// order of the display panels used when sorting fields
	static final int[] porder = new int[] {2,4,0,3};
  /** Name of the operating system from the <b>System properties</b>. */
  static String osName = "";

    /**
     * Scales d by f percent and truncates toward zero, e.g. d=12.5, f=150 gives 18.75, which
     * becomes 18.
     */
    static int fs(double d, int f) {
      int ret =  (int) (d*f/100.);
      return ret;
    }

    /**
     * Inverse of fs: gives d as a percentage of f, e.g. d=30, f=120 gives 25. Zero or negative
     * input returns 0, which also keeps f out of the divisor. d*100 is int arithmetic, so d must
     * stay below about 21.4 million.
     */
    static int fsd(int d, int f) {
      int ret =  0;
      if (d>0 && f>0) ret =  (int) ( (d*100)/f );
      return ret;
    }

    /**
     * Whole thousands of d, truncated, e.g. 2500.0 gives 2; zero or negative input gives 0.
     */
    static int divd(double d) {
      int ret = 0;
      if (d>0.) ret =  (int) (d/1000.);
      return ret;
    }


    /**
     * Multiplies before dividing so integer division loses as little as possible, e.g. a=100 gives
     * 7200/254 = 28, and a=254 gives 72.
     */
    static int univ(int a) {
      int ret =  (int) (a*72/254);
      return ret;
    }

// name of the read-only variant of an image: "i_" prefix and ".jpg" extension

    static String getROImageName(String name) {

      String ret = name;
      String path = null;
      String imname = null;
      int l = 0;
      int i = 0;

// Null or empty names come back unchanged.
if (name==null || name.length()==0) return ret;

      // A name without a slash is placed under "images", e.g. "logo.png" becomes
      // "images/i_logo.jpg", while "pics/a.gif" becomes "pics/i_a.jpg".
      i = name.lastIndexOf("/");
      if ( i<0 ) {
        path = "images";
        imname = name;
      } else {
        path = name.substring(0,i);
        imname = name.substring(i+1);
      }

  l = imname.lastIndexOf(".");
  // A name whose last part has no dot is returned as given, so the "images" default is not applied
  // to it either.
  if ( l!=-1 ) {
          imname = imname.substring(0,l)+".jpg";
          // The prefix is never doubled: "i_x.png" becomes "images/i_x.jpg".
          if (!imname.startsWith("i_")) {
// IMAGE FOR READONLY WITH PREFIX ("i_")
              imname = "i_" + imname;
          }
          ret =  path+"/"+imname;
  }

        return ret;
    }

    /**
     * Matches by fieldnum, not by identity, with a linear scan of the mask's field list; f.place
     * must be non-null.
     */
    public static boolean fieldinmask(essFPar f) {
        int i = 0;
        essFPar fp = null;
        ArrayList vels = f.place.mfieldvec;

        for ( i = 0; i < vels.size(); i++ )
        {
            fp = (essFPar)vels.get(i);
            if (f.fieldnum==fp.fieldnum) return true;
        }
        return false;
    }

    static void requestROImage(essFrame frm, String imn, int act, int acc) {
        // Loads the "i_" variant into the frame's image cache only if bit 2 of acc is set and act
        // is one of the codes accepted by isPageAction. imn must be non-null, because its length
        // is read before anything else.
        if (frm!=null && imn.length()>0 && (acc & 2)!=0 && isPageAction(act)) {
// IMAGE FOR READONLY WITH PREFIX ("i_")
          getIconFromHash(frm, getROImageName(imn), null ,false);
        }
    }

    static boolean isPageAction(int act) {
        return (act==35 || act==36
              || act==34 || act==33);
    }

    /**
     * Subtracts the insets so the image fits the content area inside the border. getSize returns a
     * new Dimension, so shrinking it leaves the component untouched.
     */
    static ImageIcon scaleImage(ImageIcon icon, JComponent sizeobj,  boolean isprop)
      {

        essdeb.traceln(5,"scaleImage __START(icon="+((icon!=null)?"OK":"NULL")
                       +", sizeobj="+essdeb.clname(sizeobj)+", isprop="+isprop+")");
        Dimension size = sizeobj.getSize();
        Insets ins = sizeobj.getInsets();
        essdeb.traceln(5,"scaleImage sizeobj.size: "+size);
        essdeb.traceln(5,"scaleImage  sizeobj.ins: "+ins);
        if (ins!=null) {
          size.width -=(ins.left+ins.right);
          size.height-=(ins.top+ins.bottom);
        }

        return scaleImage(icon, size, isprop);
      }


      static ImageIcon scaleImage(ImageIcon icon,
                                           Dimension size,
                                           boolean           isprop)  {
        essdeb.traceln(5,"scaleImage __START(icon="+((icon!=null)?"OK":"NULL")
                       +", size="+size+", isprop="+isprop+")");
        // Percentage of the old size relative to the new size; the new dimensions are derived from
        // it by integer division.
        int scale = 100;
        int oldHeight = -1, oldWidth = -1;  // -1 to mark problem
        int newHeight = 0, newWidth = 0;
        ImageIcon newicon = null;

        essdeb.traceln(5,"scaleImage _____ICON_ALT:"+icon);

      // Returns the icon unchanged if it is null, if the target is not positive, or if the icon
      // reports no positive size. The assignments inside the condition record the old dimensions
      // for the trace and for the math below. size itself must be non-null, because it is read
      // here first.
      if ( icon==null ||  size.height<=0 || size.width<=0
        || (oldHeight=icon.getIconHeight())<=0
        || (oldWidth=icon.getIconWidth())<=0 ) {
        essdeb.traceln(3,"scaleImage ____ INVALID_PARAMETER: icon="+(icon!=null)
    +", size.H="+((size!=null)?(""+size.height):"-111")+", size.W="+((size!=null)?(""+size.width):"-111")
        +" oldHeight="+oldHeight+" oldWidth="+oldWidth);
        return icon;
      }

      essdeb.traceln(5,"scaleImage _____old_H/W: "+oldHeight+"/"+oldWidth);

      // Proportional mode fits to the height first and then to the width if the result is too
      // wide. Example with old 200x100 (W x H) and target 50x40: scale=10000/40=250 and
      // newWidth=20000/250=80, which exceeds 50. So newWidth=50, scale=20000/50=400 and
      // newHeight=10000/400=25, giving 50x25.
      if ( isprop ) {

              newHeight = size.height;
              scale = (oldHeight*100)/newHeight;
              newWidth = (oldWidth*100)/scale;

              if (newWidth>size.width) {
                  newWidth = size.width;
                  scale = (oldWidth*100)/newWidth;
                  newHeight = (oldHeight*100)/scale;
              }
              essdeb.traceln(5,"scaleImage ___1__new_H/W: "+newHeight+"/"+newWidth);

              // If truncation leaves a zero side, the image is stretched to the full target
              // instead.
              if (newWidth==0 || newHeight==0) {
                  newWidth = size.width;
                  newHeight = size.height;
              }
              essdeb.traceln(5,"scaleImage ___2__new_H/W: "+newHeight+"/"+newWidth);

              if (oldHeight==newHeight && oldWidth==newWidth) {
                  essdeb.traceln(5,"scaleImage __________new=old: ");
                  return icon;
              }
      } else {
        newWidth=size.width;
        newHeight=size.height;
      }

        if (newWidth>0 && newHeight>0) {
            if (oldHeight != newHeight || oldWidth != newWidth) {
              essdeb.traceln(5,"scaleImage _____10");
              Image im = icon.getImage();
              im = getscaledinstance(newWidth,newHeight,4,im);

              newicon = new ImageIcon(im);
              essdeb.traceln(5,"scaleImage _____ICON_GETAUSCHT:");
            }

            essdeb.traceln(5,"scaleImage _____NEW_ICON:"+newicon);
            // newicon stays null only when the sizes already match, so the original icon is
            // returned then.
            return (newicon!=null)?newicon:icon;
        }  else {
          essdeb.traceln(3,"scaleImage __________2_W_or_H=0 ");
          return icon;
        }
    }

    /**
     * Synchronized on the class. Each hashTables value is an Object[] holding the essField at [0],
     * the view at [1] and, for trees, the tNodeHeader at [2]. The map is copied and then cleared,
     * so each entry is processed once, and entries added during the loop wait for the next call.
     * Returns true if any field whose column info was sent has a par that is not in edit mode.
     */
    static synchronized boolean savingTableSetting(essFrame frm) {

        essdeb.traceln(3,"savingTableSetting __START hashTables.size="+frm.hashTables.size());
        if (frm.hashTables.isEmpty()) {
          essdeb.traceln(3,"savingTableSetting hashTables isEmpty");
          return false;
        }
        boolean ret = false;
        Collection col = frm.hashTables.values();
        Object[] hobj = null;

        Object[] objs = col.toArray();
        frm.hashTables.clear();

        byte[] data = null;
        for (int i=0;i<objs.length;i++) {
          essdeb.traceln(3,"savingTableSetting ["+i+"]");
          hobj = (Object[])objs[i];
          essField field = (essField)hobj[0];
          Object[] colinforet = null;
          if ( (hobj[1] instanceof essTable) ) {
            essdeb.traceln(3,"savingTableSetting from essTable");
            essTable tab = (essTable)hobj[1];
            colinforet = tab.getColumnsInfo(null);
          } else if (hobj[1] instanceof essFTree) {
            essdeb.traceln(3,"savingTableSetting from essFTree");
            essFTree tree = (essFTree)hobj[1];
            colinforet = tree.getColumnsInfo((tNodeHeader)hobj[2], null);
          } else if (hobj[1] instanceof essDiagramPanel) {
            essdeb.traceln(3,"savingTableSetting essDiagramPanel");
            essDiagramPanel dp = (essDiagramPanel)hobj[1];
            // Diagram panels save their own definitions and send no message, because colinforet
            // stays null for them.
            dp.saveGantDefs();
          }
          if ( colinforet!=null && field!=null && field.par !=null) {
          essdeb.traceln(3,"savingTableSetting CALL writeMsg");

          data = frm.apl.ecom.createMsg(frm,field.par,colinforet,8
                ,28,0,null,null);
          frm.apl.ecom.sndmsg(frm,data,28,0,0);

          // Once ret is true it stays true; later fields can only turn it on.
          ret=(ret)?ret:!field.par.isedit;
          }
        }
        return ret;
    }

  /**
   * Has three outcomes. If the cell editor can break editing, an essCheckEditEvent is queued and
   * the call returns true. If the table saves automatically, the check runs at once and the call
   * returns false. Otherwise the check is deferred to the event thread and the call returns true
   * before it has run. If focField.tar is set, it must be an essTable.
   */
  static boolean saveCellChanges(essFrame frm, essField focField, Object curobj) {
      essdeb.traceln(3,"saveCellChanges __START");
      boolean ret = false;
        if (focField.tar==null) return ret;
      // Final copies let the anonymous Runnable below capture these values.
      final Object cff = curobj;
      final essFrame locfrm = frm;
        if (focField.editorBreakCellEditing()) {
          essdeb.traceln(3,"saveCellChanges ADD essCheckEditEvent set_isCheckEditEventInvoked=TRUE");
          // 2 marks that a check event was queued; the automatic-save branch below sets 1 instead.
          locfrm.isCheckEditEventInvoked = 2;
          locfrm.eq.add
            (new essCheckEditEvent(focField,cff,true));
            ret = true;
        } else {
        if (((essTable)focField.tar).anythingForSave()) {

      final essTable table = (essTable)focField.tar;
          if (((essTable)focField.tar).saveChangesAutom()) {
            essdeb.traceln(3,"saveCellChanges saveChangesAutom CALL CHECKEDITSAVED");
            // The check runs synchronously here, and ret stays false even if it succeeds.
            if (table.checkEditSaved(false)) {
            essdeb.traceln(3,"saveCellChanges saveChangesAutom CALL CHECKEDITSAVED set_isCheckEditEventInvoked=>TRUE");
                locfrm.isCheckEditEventInvoked = 1;
            }
          } else {
            essdeb.traceln(3,"saveCellChanges invoke_Runnable_CHECKEDITSAVED");
          // Deferred so the check runs after the events already pending on the Swing event thread.
          // The focus event is queued only if the check passes and curobj is non-null.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              essdeb.traceln(3,"saveCellChanges CHECKEDITSAVED Runnable.run");
              if (table.checkEditSaved(true)) {
              essdeb.traceln(3
              ,"saveCellChanges CHECKEDITSAVED Runnable.run ADD essFocusEvent");
              if (cff != null) {
                essdeb.traceln(3,"saveCellChanges CHECKEDITSAVED Runnable.run set_isCheckEditEventInvoked=>TRUE");
                  locfrm.isCheckEditEventInvoked = 2;
                  locfrm.eq.add
                      (new essFocusEvent( cff ));
                }
              }
            }
          });
          ret=true;
          }
        }
      }
    return ret;
  }

    static  String getFontKey(int fheight, int fstyle, String fname) {
      // Non-positive heights are normalized to 16 so they share one key. Example: ("Dialog", 1,
      // 12) gives "Dialog1_12".
      if (fheight<=0) fheight=16;
      StringBuffer sb = new StringBuffer(50);

      sb.append(fname);
      sb.append(fstyle);
      sb.append("_");
      sb.append(fheight);
      return sb.toString();
    }


    /**
     * Only the first character of sepstr and escstr is used. The escape character is dropped and
     * the next character is kept literally, even if it is a separator or another escape. Empty
     * fields between separators are kept, but a trailing empty field is not. Example: text
     * a,b\,c,,d with "," and "\" gives ["a", "b,c", "", "d"], and "a," gives just ["a"]. A null or
     * empty argument gives an empty Vector.
     */
    static Vector splitStringWithChars(String text, String sepstr, String escstr) {
      essdeb.traceln(4,"splitStringWithChars __START(text["+text+"] sepstr["+sepstr+"] escstr["+escstr+"])");
      Vector v = new Vector();
      if (text==null || sepstr==null || sepstr.length()==0
              || escstr==null || escstr.length()==0) return v;
      char sch = sepstr.charAt(0);
      char ech = escstr.charAt(0);
      char[] chs = text.toCharArray();

      int i=0;
      boolean lastcharesc = false;
      StringBuffer sb = new StringBuffer();
      for (i=0;i<chs.length;i++) {
        essdeb.traceln(5,"splitStringWithChars chs["+i+"] ("+chs[i]+")");
        // The character after an escape skips the separator and escape tests and falls through to
        // be appended.
        if (lastcharesc) {
          essdeb.traceln(5,"splitStringWithChars chs["+i+"] lastcharesc");
          lastcharesc = false;
        } else if (chs[i]==sch) {
          essdeb.traceln(4,"splitStringWithChars v.add["+sb.toString()+"]");
          v.add(sb.toString());
          sb = new StringBuffer();
          continue;
        } else if (chs[i]==ech) {
          essdeb.traceln(5,"splitStringWithChars chs["+i+"] ESC-char");
          lastcharesc = true;
          continue;
        }
        sb.append(chs[i]);
      }

      if (sb.length()>0) {
          essdeb.traceln(4,"splitStringWithChars v.add["+sb.toString()+"]");
          v.add(sb.toString());
      }
      return v;
    }


  /**
   * Splits on one delimiter with no escaping; a null s yields an empty list, because instanceof is
   * false for null. Example: "a;;b;" gives ["a", "", "b"]. A leading delimiter produces a leading
   * "", but a trailing one adds nothing.
   */
  static ArrayList stringCutter(String s,char d)
    {
      int pos = 0, old = 0, len;
      char[] ch;
      ArrayList al = new ArrayList(10);
      if (s instanceof String )
      {
        ch = s.toCharArray();
        len = ch.length;
        if (len>0)
            for(;;)
                if( pos >= len ) {
            // Flushes the last field at the end of the text only if it is non-empty.
            if( old != pos )
                al.add(new String(ch, old, pos-old));
            break;
        }
        else
        if( ch[pos] == d )
        {
            if( old != pos )
                al.add(new String(ch, old, pos-old));
            else
                al.add("");
            pos++;
            old=pos;
        } else
        {
            pos++;

        }
      }
      return al;
    }

  static void setActionIcon(essFrame frm, AbstractButton ab, String imgname, JComponent model, boolean force) {
      ImageIcon icon = null;

      // A missing model, or one under 24 pixels on either side, is replaced by a throwaway square
      // panel. Its side is the font size plus 4 (or 16*curscale/100 without a font), plus
      // 4*curscale/100. Example: font 12 and curscale 150 give 16 + 6 = 22, so the square is
      // 22x22.
      if ( model==null
            || model.getSize().width<24 || model.getSize().height<24 ) {
       model = new JPanel();
       int size = 16;
       Font font = ab.getFont();
       if (font !=null) {
         size = font.getSize()+4;
       } else {
         size = size*frm.curscale/100;
       }
       size += 4*frm.curscale/100;
       model.setSize(size,size);
      }

      // tohash=true keeps the cached image for later buttons using the same name.
      icon = (essTypes.iconFromHash(frm, imgname, ab, true, force));

      icon = (essTypes.scaleImage(icon, model ,true));

      if (icon!=null) {
        // A JButton always gets the normal icon; other disabled buttons get it as their disabled
        // icon.
        if (ab.isEnabled() || (ab instanceof JButton) ) ab.setIcon(icon);
        else ab.setDisabledIcon(icon);
      }
  }


    /**
     * Collects the indices of rows whose rowNummer has bit 0x40000000 set. Returns null, not an
     * empty array, when there is no data or no such row.
     */
    static int[] getSelectedIndices(essFPar par) {
      int[] tmp = null;
      if ( par.getDataSize()>0) {
        ArrayList vec = new ArrayList(par.tabData.size()+2);
        Row row=null;
        int i=0;
        for (i=0;i<par.tabData.size();i++) {
          row = (Row)par.tabData.get(i);
          if ((row.rowNummer&0x40000000)!=0) {
            vec.add(new Integer(i));
          }
        }
        if (vec.size()>0) {
          tmp = new int[vec.size()];
          for (i=0;i<vec.size();i++) tmp[i]=((Integer)vec.get(i)).intValue();
        }
      }
  return tmp;
}

  static essField getFieldObj(Component com) {
    return getFieldObj(com, false);
  }

  static essField getFieldObj(Component com, boolean toomlpp) {

      return (essField)getClassObj(com, essField.class, toomlpp);
  }

  /**
   * Tests com itself first and then walks up the parents; returns null if no ancestor is an
   * instance of cl. With toomlpp, the first essMultilineText reached returns its field directly,
   * without checking that field against cl.
   */
  static Object getClassObj(Component com, Class cl, boolean toomlpp) {
      while (com != null && !cl.isInstance(com)) {
        if (toomlpp && (com instanceof essMultilineText) ) {
          return ((essMultilineText)com).field;
        }
        com = com.getParent();
      }
    return com;
  }


  static Window getWindow(Component com) {

      return (Window)getClassObj(com, Window.class, false);

  }


  /**
   * Reads the cache filled by getIconFromHash and returns null while there is no entry. With force
   * false, a missing image whose request is pending gets imgowner appended to that name's waiting
   * list.
   */
  static ImageIcon iconFromHash(essFrame frm, String imnam, Object imgowner, boolean tohash, boolean force) {

  Object imgobj = null;
  Vector tmpv = null;
  ImageIcon newIcon = null;
  boolean toremove = false;

  if ( imnam!=null && imnam.length()>0 ) {
    synchronized (frm.hashImages) {
      imgobj = frm.hashImages.get(imnam);
      if (imgobj==null) {
        if (force) {
            essdeb.traceln(3,"iconFromHash force imgobj==NULL imnam["+imnam+"]");
          } else if ( frm.imgwaits.containsKey(imnam) ) {
            essdeb.traceln(3,"iconFromHash to_hash_Too imnam["+imnam+"]");
            tmpv = (Vector)frm.imgwaits.get(imnam);
            tmpv.add(imgowner);
            essdeb.traceln(3,"iconFromHash to_hash_Too tmpv.size="+tmpv.size());
          }
          essdeb.traceln(3,"iconFromHash to_hash imgwaits.size="+frm.imgwaits.size());
      } else {
            essdeb.traceln(3,"iconFromHash from_hash imnam["+imnam+"]");
      }
    }

      if (imgobj==null) return newIcon;

      // A loaded image becomes a new ImageIcon, and its entry is removed unless tohash is set.
      if (imgobj instanceof essImage) {
            essdeb.traceln(3,"iconFromHash OK imnam["+imnam+"]");
            newIcon = new ImageIcon(
                ((essImage)imgobj).getimage());
            toremove = !tohash;
            essdeb.traceln(3,"iconFromHash IMAGE toremove="+toremove);
      } else if (!(imgowner instanceof essMaskPanel)) {
            essdeb.traceln(3,"iconFromHash remove_STRING because essMaskPanel");
            toremove = true;
      }

      if (toremove) {
        synchronized (frm.hashImages) {
          frm.hashImages.remove(imnam);
        }
      }
    }
  return newIcon;
  }

    /**
     * Loads an image into frm.hashImages and returns nothing; callers read the result later
     * through iconFromHash. The whole lookup, including URL loads and sending the request message,
     * runs while holding the hashImages lock.
     */
    static void getIconFromHash(essFrame frm, String imnam, ImageIcon newimgic, boolean searchalong) {

      essdeb.traceln(3,"getIconFromHash __START(imnam["+imnam+"], newimgic["+(newimgic!=null)+"], searchalong="+searchalong+")");
      if (imnam==null || imnam.length()==0 || frm==null || frm.apl==null) {
        essdeb.traceln(3,"getIconFromHash ___INVALID_PARAMETER frm="+(frm!=null)+" imnam["+imnam+"]");
      return;
      }
    boolean notfilemore = false;
    Object imgobj = null;
    ImageIcon newIcon = null;
    String urlstr = null;
      synchronized (frm.hashImages) {

      // A supplied icon is always stored. Without one, a name already cached as an essImage is
      // left alone, while a missing or failure-marker entry is loaded again.
      if (newimgic != null || !((imgobj=frm.hashImages.get(imnam)) instanceof essImage)) {
        if (newimgic!=null) {
          essdeb.traceln(3,"getIconFromHash EXTRA newimgic to newIcon");
          newIcon = newimgic;
        } else {

        urlstr = urlStrFromCL(frm.apl);
        if (urlstr!=null) {
           essdeb.traceln(3,"getIconFromHash ICON_from_CL urlstr:"+urlstr);
           newIcon = getIconFromURL(urlstr+imnam);
        }
        }
        if (newIcon == null && frm.apl.paths!=null) {
          int i=0;
          for(i=0;i<frm.apl.paths.size();i++) {
            urlstr = (String)frm.apl.paths.get(i);
            essdeb.traceln(3,"getIconFromHash ["+i+"] urlstr["+urlstr+"]");
            // While searchalong is true, no path is tried and the first "remote" entry is skipped,
            // which clears searchalong. Only the entries after it are tried.
            if (urlstr.startsWith("remote")) {
              essdeb.traceln(3,"getIconFromHash starts with essconst.C_REMOTE");
              if (searchalong) {
                searchalong = false;
                continue;
              }
              essdeb.traceln(3,"getIconFromHash REQUEST for imnam["+imnam+"]");
                // A request is sent when there is no waiting list yet (one is created) or the list
                // is empty. A non-empty list means a request is already pending.
                Object val = frm.imgwaits.get(imnam);
                if (val instanceof Vector) {
                if (((Vector)val).size()==0) val=null;
              } else {
                frm.imgwaits.put(imnam,new Vector());
              }

              if (val==null) {
                essdeb.traceln(3,"getIconFromHash REQUEST to send");
                byte[] data = frm.apl.ecom.createMsg(frm,null,imnam,-1,38,0,null,null);
                frm.apl.ecom.sndmsg(frm,data,38,0,0);
              } else {
                essdeb.traceln(3,"getIconFromHash REQUEST on the way");
              }
              // The remote branch returns before the caching step, so nothing is stored for this
              // name until a reply arrives.
              return;
            }

// urlstr=file
            if (urlstr.startsWith("file")) {
                essdeb.traceln(3,"getIconFromHash starts with FILE["+urlstr+"]");
                if (notfilemore) {
                  essdeb.traceln(3,"getIconFromHash starts with FILE CONTINUE notfilemore");
                  continue;
                }
              // For names accepted by isglobpath, the prefix becomes plain "file:", and later
              // "file" entries are skipped.
              if (isglobpath(imnam)) {
                urlstr = "file:";
                notfilemore=true;
              }
            }

            if (!searchalong) {
              newIcon = getIconFromURL(urlstr+imnam);
              if (newIcon!=null) {
                essdeb.traceln(3,"getIconFromHash ["+i+"]_from_PATHS imnam["+imnam+"] url["+urlstr+"]");
                break;
              } else {
                essdeb.traceln(3,"getIconFromHash ["+i+"]_from_PATHS __NOT_found_bei_URL["+urlstr+"]");
              }
      	    }
          }
        }
        // A loaded icon is cached only when loading is COMPLETE; a supplied icon skips that status
        // check. Any other result stores the name itself as a marker, which iconFromHash treats as
        // not loaded.
        if (newIcon != null && (newimgic!=null || newIcon.getImageLoadStatus()==MediaTracker.COMPLETE)
                && (imgobj = newIcon.getImage()) != null) {
          essdeb.traceln(3,"getIconFromHash imgobj: "+imgobj);
          frm.hashImages.put(imnam, new essImage(imnam, (Image)imgobj));
          essdeb.traceln(3,"getIconFromHash PUT_in_Hash: ["+imnam+"]");
        } else {
          essdeb.traceln(3,"getIconFromHash !!! ERROR !!! newIcon==null imnam["+imnam+"]");
          frm.hashImages.put(imnam,imnam);
          newIcon = null;
        }
      }
      }
    }

	/**
	 * Returns null on a malformed URL or when the loaded icon has a non-positive width or height.
	 * The constructor does not throw on a failed load, so the size check is how a failure shows
	 * up, and callers need only test for null.
	 */
	static ImageIcon  getIconFromURL(String urlstr){
		essdeb.traceln(6,"getIconFromURL __START (urlstr="+urlstr+")");
		ImageIcon	imicon=null;
		URL			url=null;
		try {
			url = new URL(urlstr);
			essdeb.traceln(6,"getIconFromURL __url:["+url+"]");
			imicon=new ImageIcon(url);
			essdeb.traceln(6,"getIconFromURL __newIcon: "+imicon);
		}catch (MalformedURLException e){
			essdeb.traceln(3,"getIconFromURL Error unknown URL:"+urlstr);
			essdeb.exceptionstack(3,e);
			imicon=null;
		}
		if(imicon==null || imicon.getIconWidth()<=0 || imicon.getIconHeight()<=0){
			essdeb.traceln(3,"getIconFromURL FAULT_ImageIcon form url:["+url+"]");
			imicon=null;
		}
		return imicon;
	}
	/**
	 * Counts a name as absolute when it starts with a slash or backslash, or has a colon at index
	 * 1 as in "C:\a.wav". "sound.wav" gives false. A null str throws.
	 */
	static boolean isglobpath(String str){
		return (str.startsWith("/")
			||str.startsWith("\\")
			||str.indexOf(":")==1);
	}
	/**
	 * Returns null when the file is usable, else a short reason. With fullmsg the file is
	 * prefixed, as in "File <a.wav> not exists.". The checks run in order, so a missing file never
	 * reports "is directory.".
	 */
	static String   isValidFile(File file,boolean fullmsg){
		String msg=null;
		if(!file.exists())msg="not exists.";
		else if(file.isDirectory())msg="is directory.";
		else if(!file.canRead())msg="can not be read.";
		return (msg!=null && fullmsg)?("File <"+file+"> "+msg):msg;
	}
	/**
	 * Returns false on invalid arguments and when nothing is found. Returns true once playback is
	 * started, and also when a remote request is sent or already pending. Data passed in is
	 * wrapped in essMedia and replaces any cache entry under anam.
	 */
	static boolean  getAudioFromHash(essFrame frm,String anam,String mime,Object data,boolean tobuf,boolean searchalong,essField owner){
		essdeb.traceln(3,"getAudioFromHash __START(anam["+anam+"] tobuf="+tobuf+" searchalong="+searchalong
					+" owner="+(owner!=null)+" data=" + essdeb.clname(data)+")");
		int				i=0;
		boolean			ret=false;
		URL 			url=null;
		String			urlstr=null;
		Object			acobj=null;
		AudioFileFormat	aff=null;
		boolean			notfilemore=false;
		URLConnection	urlcon=null;
		InputStream		urlis=null;
		int				k=0,l=0;
		byte[]			copb=null,tmpb=null,retb=null;

		if(anam==null || anam.length()==0 ||frm==null||frm.apl==null||frm.apl.paths==null){
			essdeb.traceln(3,"getAudioFromHash BREAK invalid values anam["+anam
									+"] paths.size="+((frm!=null&&frm.apl!=null&&frm.apl.paths!=null)?frm.apl.paths.size():-1));
			return false;
		}
		if(data!=null){
			essdeb.traceln(3,"getAudioFromHash ___AUDIO_DATA data:"+essdeb.clname(data));
			acobj   = new essMedia(anam,mime,data);
			frm.hashImages.put(anam,acobj);
		}else{
			// Only an essMedia counts as a cache hit. Any other object stored under the same name
			// starts a fresh search of the paths.
			if(!((acobj=frm.hashImages.get(anam)) instanceof essMedia)){
				essdeb.traceln(3,"getAudioFromHash ___AUDIO_NEW");
				for(i=0;i<frm.apl.paths.size();i++){	// search the configured paths
					try{
					urlstr=(String)(frm.apl.paths.get(i));
					if(urlstr.startsWith("remote")){
						essdeb.traceln(3,"getAudioFromHash essconst.C_REMOTE for anam["+anam+"]");
						// A "remote" entry without searchalong ends the search at once. The name
						// is put in imgwaits and message 38 is sent. A repeat call while the name
						// is still waiting sends nothing but also returns true.
						if(!searchalong){
							if(!frm.imgwaits.containsKey(anam)){
								frm.imgwaits.put(anam,new essMediaWaitObj(owner,tobuf));
								frm.setcursortype(3);
								byte[] xdata=frm.apl.ecom.createMsg(frm,null,anam,-1,38,0,null,null);
								frm.apl.ecom.sndmsg(frm,xdata,
														38,0,
														0);
								return  true;
							}else{
								essdeb.traceln(3,"getAudioFromHash already waits anam["+anam+"]");
								return  true;
							}
						}
						searchalong=false;	// keep searching the remaining paths
					}else{
						// Absolute names use only the first file entry. The prefix becomes
						// "file:", so "/snd/a.wav" gives "file:/snd/a.wav". notfilemore then skips
						// later file entries, which would build the same URL.
						if(isglobpath(anam)){
							if(!urlstr.startsWith("file")){
								essdeb.traceln(3,"getAudioFromHash starts without FILE & with globpath CONTINUE");
								continue;
							}else if(notfilemore){
								essdeb.traceln(3,"getAudioFromHash starts with FILE CONTINUE notfilemore" );
								continue;
							}else{
								urlstr="file:";
								notfilemore=true;
							}
						}else if(urlstr.startsWith("file")){
							essdeb.traceln(3,"getAudioFromHash starts with FILE[" +urlstr+"]");
							if(notfilemore){
								essdeb.traceln(3, "getAudioFromHash starts with FILE CONTINUE notfilemore" );
								continue;
							}else{
								essdeb.traceln(3, "getAudioFromHash starts with FILE isglobpath="+isglobpath(anam) );
								if(isglobpath(anam)){
									urlstr="file:";
									notfilemore=true;
								}
							}
						}
						essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS     url["+urlstr+"]");
						essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS url+str["+urlstr+anam+"]");
						url = new URL(urlstr + anam);
						// While searchalong is still set, the URL is built but never opened, so
						// this entry yields no result.
						if(searchalong){
							essdeb.traceln(3,"getAudioFromHash ["+i+"] CONTINUE searchalong");
						}else if(url==null){
							essdeb.traceln(8,"getAudioFromHash ["+i+"] CONTINUE url==NULL");
						}else{
							urlcon = url.openConnection();
							essdeb.traceln(3,"getAudioFromHash ["+i+"] urlcon: "+urlcon);
							essdeb.traceln(3,"getAudioFromHash ["+i+"] urlcon.getContentType: "+urlcon.getContentType());
							if(urlcon!=null){
								// The content type from the connection replaces the mime argument.
								// Audio types are read as a stream. Anything else becomes a local
								// File from the URL path, and tobuf is forced true so the File
								// gets cached.
								mime=urlcon.getContentType();
								essdeb.traceln(3,"getAudioFromHash ["+i+"] mime="+ mime);
								if(mime.startsWith("audio")){
									urlis=urlcon.getInputStream();
									essdeb.traceln(3,"getAudioFromHash ["+i+"] urlis: "+urlis);
									if(urlis!=null){
										if(tobuf){	// read the whole stream into a buffer
											essdeb.traceln(3,"getAudioFromHash ["+i+"] tobuf");
											tmpb=new byte[4096];	// read chunk
											retb=new byte[8192];	// growing result buffer
											while((l=urlis.read(tmpb))>0){
												// Each chunk holds at most 4096 bytes, so growing by
												// 8192 always makes room. Example: with k=8000 and a
												// 4096-byte chunk, 12096 exceeds 8192, so retb grows
												// to 16384.
												if(l+k>retb.length)
												{
													copb=new byte[retb.length+8192];
													System.arraycopy(retb,0,copb,0,retb.length);
													retb=copb;
													copb=null;
												}
												System.arraycopy(tmpb,0,retb,k,l);
												k+=l;
											}
											essdeb.traceln(3,"getAudioFromHash ["+i+"] tobuf k="+k);
											urlis.close();
											// An empty stream leaves acobj null, and the next path
											// is tried.
											if(k>0){retb=java.util.Arrays.copyOf(retb,k);acobj   = new ByteArrayInputStream(retb);}
										}else{
											essdeb.traceln(3,"getAudioFromHash ["+i+"] direct");
											acobj   = urlis;
										}
									}
								}else{
									essdeb.traceln(3,"getAudioFromHash ["+i+"] MULTI file["+url.getFile()+"]");
									acobj=new File(url.getFile());
									tobuf=true;
								}
							}
							essdeb.traceln(3,"getAudioFromHash ["+i+"] acobj: "+acobj);
							// A missing result or a File that does not exist moves on to the next
							// path. The first usable result ends the loop.
							if(acobj==null||(acobj instanceof File)&&!(((File)acobj).exists())){
								acobj=null;
								essdeb.traceln(3,"getAudioFromHash ["+i+"]_from_PATHS __NOT_found_bei_URL["+urlstr+"]");
								continue;
							}
							break;
						}
					}
					}catch(Exception e){
						// Any failure on one path, such as a bad URL or an I/O error, clears the
						// result and the loop goes on with the next path.
						essdeb.traceln(3,"getAudioFromHash ["+i+"] EXCEPTION " + e);
						essdeb.exceptionstack(3,e);
						acobj=null;
					}
				}
				// Only buffered or File results are cached. A direct stream is played but not
				// stored, so the next call for this name searches again.
				if(acobj!=null && tobuf){
					essdeb.traceln(3,"getAudioFromHash ["+i+"] to_hash");
					frm.hashImages.put(anam,new essMedia(anam,mime,(acobj instanceof ByteArrayInputStream)?retb:acobj));
				}
			}else{
				essdeb.traceln(3,"getAudioFromHash from_hash");
				mime=((essMedia)acobj).mime;
			}
		}
		// Dispatch depends on mime. Audio plays on a background thread, and other types go to an
		// external process.
		if(acobj!=null){
			if(mime.startsWith("audio")){
				essdeb.traceln(3,"getAudioFromHash to_play AUDIO acobj:"+essdeb.clname(acobj));
				// Data that is not an InputStream is cast to byte[] and wrapped in a fresh stream
				// for playing.
				if((acobj instanceof essMedia) && !((((essMedia)acobj).data) instanceof InputStream))
					acobj=new ByteArrayInputStream(((byte[])(((essMedia)acobj).data)));
				if(acobj  instanceof InputStream){
					PlayAudioThread pat = new PlayAudioThread(frm,(InputStream)acobj,anam,owner);
					pat.start();
					ret=true;
				}
			}else{
				essdeb.traceln(3,"getAudioFromHash to_play MULTI");
				if(acobj instanceof essMedia){acobj=((essMedia)acobj).data;}
				try{
					if((acobj  instanceof File)&&((File)acobj).exists()&&((File)acobj).canRead()){
						// curraudio is set to the owner before the process starts, so the frame
						// knows which field owns the running media.
						frm.curraudio=owner;
						essProcController proc = new essProcController(frm,(File)acobj,
									new String[] {mime},
									((File)acobj).getCanonicalPath(),0,"");
						proc.start();
					}else{
						essdeb.traceln(3,"getAudioFromHash to_play VIDEO invalid acobj: "+essdeb.clname(acobj)
										+ ((acobj instanceof File)?(" exists="+((File)acobj).exists()+" canRead="+((File)acobj).canRead()):""));
					}
					ret=true;
				}catch(Exception ve){
					essdeb.traceln(3,"getAudioFromHash MULTI EXCEPTION:"+ve);
					essdeb.exceptionstack(3,ve);
				}
			}
		}else{
			String amsg="File ["+anam+"] not found.\n";
			// The message is posted with invokeLater so it is shown on the Swing event thread.
			// This path returns false.
			SwingUtilities.invokeLater(new showMsgRunnable(frm,amsg,null,1));
		}
		return  ret;
	}
	static long readlong(byte[] b){ // read long from byte array (start from [0])
	    // Convert little-endian bytes to long
	    long r = 0;
	    // Masking with 0xff stops sign extension. Example: {1,0,0,0,0,0,0,0} gives 1, and
	    // b[7]=0x80 with the rest zero gives Long.MIN_VALUE. Fewer than 8 bytes throws
	    // ArrayIndexOutOfBoundsException.
	    for(int i=7;i>=0;i--)r |= (b[i]&0xffl) << (8*i);
	    return r;
	}
	/**
	 * Blocks the calling thread until the stream has played out or failed. curraudio is cleared on
	 * every exit.
	 */
	static boolean playAudio(essFrame lfrm,InputStream is, String auname,essField own) {
		essdeb.traceln(3,"playAudio __START auname="+auname+" is:"+essdeb.clname(is)+" own("+own.hashCode()+")");
		int					i=0,j=0;
		boolean				ret=false;
		boolean             convert = true;
		byte[]              tmpBuf = new byte[4096];
		AudioSystem.getMixerInfo();
		Mixer               mixer = null;
		Line                line = null;
		AudioFormat			saformat=null;
		AudioFormat			taformat=null;
		AudioFormat[]       aformats = null;
		AudioInputStream	sais=null;
		AudioInputStream    tais = null;	// convert
		DataLine.Info       sdlinfo=null;
		DataLine.Info       dlinfo = null;
		SourceDataLine      sdline = null;
		Exception			le=null;
		String				msg=null;

		lfrm.curraudio=own;
		try{
			if (is  instanceof InputStream) {
				essdeb.traceln(3,"playAudio BEFORE ausyncher own("+own.hashCode()
								+") auinterrupted="+own.auinterrupted+" ["+auname+"]"
								+" is.available="+is.available());
				synchronized(lfrm.ausyncher){
					essdeb.traceln(3,"playAudio IN ausyncher own"
								+" auinterrupted="+own.auinterrupted+" ["+auname+"]"
								+" is.available="+is.available());
					// An owner interrupted while waiting for the lock plays nothing, yet ret is
					// still true.
					if(!own.auinterrupted){
						sais = AudioSystem.getAudioInputStream(is);
						saformat=sais.getFormat();
						essdeb.traceln(4,"playAudio saformat: "+saformat);
						sdlinfo = new DataLine.Info(SourceDataLine.class,saformat);
						essdeb.traceln(4,"playAudio sdlinfo: "+sdlinfo);
						essdeb.traceln(4,"playAudio isLineSupported="+AudioSystem.isLineSupported(sdlinfo));
						AudioFormat.Encoding  tencoding=AudioFormat.Encoding.PCM_SIGNED;	//standard
						// Converting to PCM_SIGNED lets compressed or unsigned sources play on a
						// standard line. A missing converter throws, and the outer handler reports
						// it.
						tais = AudioSystem.getAudioInputStream(tencoding,sais);
						taformat = tais.getFormat();
						essdeb.traceln(4,"playAudio TO_PLAY taformat: "+taformat);
						dlinfo = new DataLine.Info(SourceDataLine.class, taformat );
						essdeb.traceln(4,"playAudio TO_PLAY new_DataLine.Info: "+dlinfo);
						sdline = (SourceDataLine) AudioSystem.getLine(dlinfo);
						essdeb.traceln(4,"playAudio TO_PLAY AudioSystem.SourceDataLine: "+sdline);
						essdeb.traceln(4,"playAudio TO_PLAY open");
						sdline.open(taformat);
						essdeb.traceln(4,"playAudio TO_PLAY start");
						sdline.start();
						try{
							int x=0;
							int total = 0;
							// The owner's icon state is false while data is written and is set
							// back to true when the stream ends or an outer exception occurs.
							own.setSSIconState(false);
							while ((x=tais.read(tmpBuf,0,tmpBuf.length))!=-1){
								// After an interrupt the stream is still read to its end, but the
								// chunks are dropped. The flag is then reset so the owner's next
								// play works.
								if(x>0 && !own.auinterrupted)sdline.write(tmpBuf,0,x);
								total+=x;
							}
							essdeb.traceln(3,"playAudio TO_PLAY 1_interrupted="+own.auinterrupted+" total_length="+total);
							own.auinterrupted=false;
							own.setSSIconState(true);
							essdeb.traceln(4,"playAudio TO_PLAY drain");
							sdline.drain();
							essdeb.traceln(3,"playAudio TO_PLAY close");
							sdline.close();
						}catch(Exception e){
							essdeb.traceln(3,"playAudio DataLine ex: "+e);
							sdline.close();
							essdeb.exceptionstack(3,e);
						}
					}
					ret=true;
				}
				essdeb.traceln(3,"playAudio AFTER ausyncher own("+own.hashCode()+") ["+auname+"]");
			}
		}catch(Exception exp) {
			essdeb.traceln(3,"playAudio EXCEPTION: "+exp);
			essdeb.exceptionstack(3,exp);
			le=exp;
			own.setSSIconState(true);
       	}
		// Every failure still returns true, with a message queued for the user. An unsupported
		// file type gets its own wording.
		if(le!=null){
			msg="Audio file ["+auname+"] cannot be played.\n";
			if(le instanceof UnsupportedAudioFileException)msg+="Audio File is not supported.";
			else                                       msg+="EXCEPTION: "+le;
			System.err.println("essTypes.playAudio EXCEPTION:"+le+"\ntaformat:"+taformat+ "\nsaformat:"+saformat+"\n is:" + is+"\nauname="+auname);
			le.printStackTrace();
			ret=true;
		}else if(saformat!=null&&taformat==null){
			msg="Audio file ["+auname+"] cannot be played.\n";
			msg+="Audio format["+saformat+"] is not suported.";
			ret=true;
		}
		if(msg!=null)SwingUtilities.invokeLater(new showMsgRunnable(lfrm,msg,null,1));
		essdeb.traceln(3,"playAudio __END");
		lfrm.curraudio=null;
		return  ret;
	}
	/**
	 * Inserts newpar into vec in this order: panel by porder, then frame position, then position
	 * inside the frame, then fieldnum. A field counts as extra when its ttype is 10016, its
	 * frmname is empty, or its frame name has no entry in vec. With del, the entry with the same
	 * fieldnum is removed first. With newbut, that entry's component is also detached from its
	 * parent and focus is cleared if it held it.
	 */
	static void addSortVector(ArrayList vec,essFPar newpar,boolean del,essFrame frm,boolean newbut){
		int i=0,index=-1;
		// When no delete is asked for, deleted starts true, so the loop can stop at the first
		// insertion point. With del it keeps scanning until the old entry is gone.
		boolean deleted=!del;
		essFPar tmppar=null;
		essFPar newfrmpar=null;
		essFPar tmpfrmpar=null;
		int dpInd=-1;
		int x=newpar.fieldxpos,y=newpar.fieldypos;
		boolean extrafield=newpar.ttype==10016||newpar.frmname.equals("");
		if(extrafield){
			index=-1;
			dpInd=getPanIndex(newpar.distpan);
		}else{
			newfrmpar=getFramePar(vec,newpar.frmname,frm);
			if(newfrmpar==null){
				extrafield=true;
			}else{
				dpInd=getPanIndex(newfrmpar.distpan);
			}
		}
		for(i=0;i<vec.size();i++){
			tmppar=(essFPar)vec.get(i);
			if(tmppar.ttype==10016||tmppar.frmname.equals("")){
				essdeb.traceln(8,"addSortVector ____EXTRA");
				tmpfrmpar=null;
			}else{
				essdeb.traceln(8,"addSortVector ____(no_frame)&(with_frmname)");
				tmpfrmpar=getFramePar(vec,tmppar.frmname,frm);
			}
			if(del&&tmppar.fieldnum==newpar.fieldnum){
				essdeb.traceln(8,"addSortVector __DELITED_PAIR: ");
				vec.remove(i);
				deleted=true;
				i--;
				if(newbut){
					essdeb.traceln(8,"addSortVector __DELITED_PAIR: newbut");
					Container c=null;
					if(tmppar.obj!=null){
						essdeb.traceln(8,"addSortVector __DELITED_PAIR: obj=OK");
						c	= tmppar.obj.getParent();
						essdeb.traceln(8,"addSortVector __DELITED_PAIR: parent=OK");
						if(c!=null){
							if(frm.mpan.par!=null&&frm.mpan.par.focusedObj==tmppar.obj)frm.setFocObj(null);
							c.remove(tmppar.obj);
							tmppar.clear();
						}
					}
				}
			}else if(!extrafield&&tmpfrmpar==null){
				essdeb.traceln(8,"addSortVector ____(tmpfrmpar==NULL)&(!extrafield)");
			}else{
				// The first entry not passed over becomes the insertion index. On the same panel,
				// an entry is passed over if its y or its x is smaller. On different panels, it is
				// passed over if its panel comes earlier in porder.
				if(index<0){
					if(extrafield){
						if(tmpfrmpar!=null)tmppar=tmpfrmpar;
						if(tmppar.distpan==newpar.distpan?(tmppar.fieldypos<newpar.fieldypos
																						||tmppar.fieldxpos<newpar.fieldxpos)
														:(comparePaneles(tmppar.distpan,dpInd)<0))continue;
						essdeb.traceln(8,"addSortVector __founded _extrafield _no_frame");
					}else if((tmpfrmpar!=null)&&(newfrmpar!=null)){
						if(tmpfrmpar.distpan==newfrmpar.distpan?(tmpfrmpar.fieldypos<newfrmpar.fieldypos
																						||tmpfrmpar.fieldxpos<newfrmpar.fieldxpos)
														:(comparePaneles(tmpfrmpar.distpan,dpInd)<0))continue;
						essdeb.traceln(8,"addSortVector __not_extrafield _founded_frame_x_&_y");
						if(tmpfrmpar.fieldypos==newfrmpar.fieldypos&&tmpfrmpar.fieldxpos==newfrmpar.fieldxpos){
							// Fields in the same frame compare by y, then x, then fieldnum.
							// Example: an entry at y=5, x=3 is passed before a new field at y=5,
							// x=9.
							if(tmppar.fieldypos<y
							||tmppar.fieldypos==y&&(tmppar.fieldxpos<x
							||tmppar.fieldxpos==x&&tmppar.fieldnum<newpar.fieldnum))continue;
							essdeb.traceln(8,"addSortVector __!extrafield _founded_x_&_y_in_frame");
						}
					}
					index=i;
				}
				// Stops scanning only once any requested delete is done and a position has been
				// found.
				if(deleted&&index>=0)break;
			}
		}
		// A field with no insertion point comes after all others and is appended.
		if(index<0){
			essdeb.traceln(8,"addSortVector ____2 add(newpar)");
			vec.add(newpar);
		}else{
			essdeb.traceln(8,"addSortVector ____3 insertElementAt(newpar, index)");
			vec.add(index,newpar);
		}
	}
	static int getPanIndex(int distpan){
		int i=0;
		// Returns the position in porder, or -1 for unlisted panels. Example: 0 gives 2, and 1
		// gives -1.
		for(i=0;i<4;i++)if(porder[i]==distpan)return i;
		return -1;
	}
	static int comparePaneles(int opDis,int dpInd){
		// Returns -1, 0 or 1 by comparing porder positions. An unlisted panel's index of -1 ranks
		// before every listed panel.
		int	ret=-1;
		int opInd=getPanIndex(opDis);
		if(opInd==dpInd)ret=0;
		else if(opInd>dpInd)ret=1;
		return ret;
	}
	static essFPar getFramePar(ArrayList vec,String frmname,essFrame frm){
		essFPar tmppar=null;
		for(int i=0;i<vec.size();i++){
			tmppar=(essFPar)vec.get(i);
			// Frame entries are those with ttype 10016, and the first name match wins.
			if(tmppar.ttype==10016&&tmppar.frmname.equals(frmname))return tmppar;
		}
		return null;
	}
	static boolean isValidSendField(ArrayList v,int pattern,essFrame frm){
		essFPar rpar=findField(v,pattern,frm);
		// True only when findField returns a parameter whose ttype is not 10017.
		boolean ret=(rpar!=null&&rpar.ttype!=10017);
		return ret;
	}
  /**
   * Same as the four-argument form with `printStack` true, so a miss is always reported to stderr.
   */
  static boolean isValidField(ArrayList v, int pattern, essFrame frm) {
    return isValidField(v, pattern, true, frm);
  }
  /**
   * Valid means `findField` locates an entry with this field number; on a miss with `printStack`
   * set, the pattern and the current stack are written to stderr, which leaves a trace of the
   * caller that asked for a missing field.
   */
  static boolean isValidField(ArrayList v, int pattern, boolean printStack, essFrame frm) {
    boolean ret = false;
    ret = findField(v, pattern, frm) != null;
    if (printStack && !ret) {
      System.err.println("isValidField FALSE pattern=" + pattern);
      Thread.currentThread();
      Thread.dumpStack();
    }
    return ret;
  }
  /**
   * Linear search for the first entry whose `fieldnum` equals `pattern`; every element of `v` is
   * cast to `essFPar`. `frm` is used only in the trace line.
   */
  static essFPar findField(ArrayList v, int pattern, essFrame frm) {
    int size = 0;
    essdeb.traceln(5, "findField __START(v.size=" + ( (v != null) ? v.size() : -1) + ", pattern=" + pattern + ", frm=>" + (frm != null) + ")");
    // A null list or a pattern of 0 always yields null, so field number 0 can never be found.
    if (v != null && pattern != 0) {
      size = v.size();
      for (int i = 0; i < size; i++) {
        if ( ( (essFPar) v.get(i)).fieldnum == pattern) {
          return (essFPar) v.get(i);
        }
      }
    }
    return null;
  }
  /**
   * Breaks text of 100 characters or more into lines of at most about 100 characters, cutting
   * after the last delimiter that `getWortEnd` finds; shorter text and null are returned
   * unchanged.
   */
  static String lineFeedString(String str) {
    final int LFMAX = 100;
    StringBuffer sb = null;
    String substr = null, tmp = null;
    int index = 0;
    if (str != null && str.length() >= LFMAX) {
      sb = new StringBuffer(str.length() + 30);
      substr = str.trim();
      // On any exception during splitting, the untouched input is returned instead of a partial
      // result.
      try {
        while (substr.length() > 0) {
          // `index` is the cut position within the remaining text; the chunk is
          // `substr[0..index]`, so the delimiter itself stays on the current line.
          index = getWortEnd(substr, LFMAX);
          // The final chunk is appended as is, so the result gets no trailing newline after the
          // last line.
          if ( (index + 1) >= substr.length()) {
            tmp = substr;
          }
          else {
            tmp = substr.substring(0, (index + 1));
            tmp = tmp.trim();
            // Trimming removes an embedded newline at the cut, so a single `\n` is re-added unless
            // the chunk still ends with one.
            if (!tmp.endsWith("\n")) {
              tmp += "\n";
            }
          }
          sb.append(tmp);
          // When the cut reaches the end of the remaining text, there is nothing left to split.
          if (substr.length() <= index) {
            break;
          }
          // The remainder is trimmed, so leading spaces after a cut do not begin the next line.
          substr = substr.substring(index + 1).trim();
        }
      }catch(Exception e){
        essdeb.traceln(3, "lineFeedString EXEPTION: "+e);
        essdeb.exceptionstack(3,e);
        return str;
      }

      return sb.toString();
    }
    else {
      essdeb.traceln(3, "lineFeedString BREAK_1 str.length=" + ( (str != null) ? str.length() : -1) + "]");
      return str;
    }
  }
  /**
   * Returns where to cut `text` so the piece is at most `offset` long: the whole length when it
   * already fits, the first newline if it lies within `offset`, or else the last delimiter from
   * `sa` in the first `offset` characters. Example: `"abc def"` with offset 100 gives 7.
   */
  static int getWortEnd(String text, int offset) {
    int index = 0, maxindex = 0, i = 0;
    String sust = null;
    String sa[] = {
        " ", ",", ";", ".", ":", "+", "-", "=", "(", ")", "[", "]", "{", "}", "\\", "/", "|"
    };
    if (text != null) {
      if (text.length() <= offset) {
        maxindex = text.length();
      }
      else {
        index = text.indexOf("\n");
        if (index != -1 && index <= offset) {
          maxindex = index;
        }
        else {
          // Only the first `offset` characters are searched, and the largest hit over all
          // delimiters wins. Example: `"ab,cd ef..."` with offset 6 has `,` at 2 and a space at 5,
          // so the result is 5.
          sust = text.substring(0,offset);
          for (i = 0; i < sa.length; i++) {
            index = sust.lastIndexOf(sa[i]);
            if (index >= 0) {
              maxindex = java.lang.Math.max(maxindex, index);
            }
          }
          // With no delimiter, or only one at index 0, the text is cut hard at `offset`.
          if (maxindex == 0) {
            maxindex = offset;
          }
        }
      }
    }
    return maxindex;
  }
  /**
   * Starts or checks an application whose name comes from field `f`, passing along an optional
   * referenced field, and records the returned `essProcController` on the frame.
   */
  static void launchApplication(essField f, boolean tostart) {
    essdeb.traceln(5, "launchApplication __START(tostart=" + tostart + ")");
    essProcController pc = null;
    String appname = null;
    essFPar refer = null;
    // Nothing happens for an incomplete field or frame, or while the frame's `editStatus` is set.
    if (f == null || f.frm == null || f.par == null || f.frm.apl == null || f.frm.editStatus) {
      essdeb.traceln(5, "launchApplication BREAK invalide field");
      return;
    }
    // The live text is preferred when `f.tf` is a text component; otherwise the stored
    // `par.contents` is used.
    if (f.tf instanceof javax.swing.text.JTextComponent) {
      appname = ( (javax.swing.text.JTextComponent) f.tf).getText();
    }
    else {
      essdeb.traceln(5, "launchApplication f.tf=>NULL");
      appname = f.par.contents;
    }
    essdeb.traceln(5, "launchApplication appname[" + appname + "]");
    if (appname != null && appname.length() > 0) {
      essdeb.traceln(5, "launchApplication refnum=" + f.par.refnum);
      // While flag bit `0x20000000` is clear, the field named by `refnum` is searched first in
      // `mpan.par`'s list and then in `mpan.mpar`'s list. The same flag test is passed to
      // `checkPaths` as its boolean.
      if ( (f.par.flags & 0x20000000) == 0) {
        if (f.frm.mpan.par != null) {
          refer = findField(f.frm.mpan.par.mfieldvec, f.par.refnum, f.frm);
          essdeb.traceln(5, "launchApplication MASK refer=>" + ( (refer != null) ? "FOUND" : "NULL"));
        }
        if (refer == null && f.frm.mpan.mpar != null) {
          refer = findField(f.frm.mpan.mpar.mfieldvec, f.par.refnum, f.frm);
          essdeb.traceln(5, "launchApplication MENU refer=>" + ( (refer != null) ? "FOUND" : "NULL"));
        }
      }
      pc = f.frm.apl.checkPaths(f, appname, refer,
                                (f.par.flags & 0x20000000) == 0,
                                tostart);
      // Only a non-null result is added to `f.frm.cr.procs`.
      if (pc != null) {
        f.frm.cr.procs.add(pc);
        essdeb.traceln(5, "launchApplication ADD_pc procs.size=" + f.frm.cr.procs.size());
      }
    }
  }
  /**
   * Returns `text` cut before the earliest occurrence of any string in `arr`, or all of `text` if
   * none occurs. Example: `arr {",", ";"}` with `"ab;c,d"` finds `;` at 2 and `,` at 4, giving
   * `"ab"`.
   */
  static String getMinIndex(String[] arr, String text){
    int i1 = -1,i2 = -1;
    String ret = null;
    for(int j=0;j < arr.length;j++){
      i1 = text.indexOf(arr[j]);
      // A -1 result never replaces a found index, because a later search only wins when it is
      // non-negative and smaller.
      if(i2 == -1 || (i1 < i2 && i1 >= 0))
        i2 = i1;
    }
    if(i2 >= 0)
      ret = text.substring(0,i2);
    else
      ret = text;
    return ret;
  }
  /**
   * Shows a message in the frame's single error field, or hides it when `errobj` is null. `errobj`
   * is either a ready `essFPar` or a `String` built locally, with `msgt == 1` marking it as an
   * error.
   */
  static synchronized void initErrorField(essFrame frm, Object errobj, int msgt) {
    boolean newismy = false, newiserr = false;
    Rectangle rec = null;
    essFPar ep = null;
    String cont = "";
    boolean oldismy = true;
    boolean oldiserr = false;
    if (frm == null) {
      return;
    }
    essField erfld = frm.mpan.errField;
    // Open dialogs are closed before the message is changed.
    essTypes.closeDialogs(frm.dialogs);
    essdeb.traceln(4, "initErrorField errnodel=" + frm.mpan.errnodel);
    essdeb.traceln(4, "initErrorField CUR visib=" + erfld.isVisible() + " [" + erfld.par.contents + "]");
    if (errobj == null) {
      essdeb.traceln(4, "initErrorField to REMOVE isVisible=" + erfld.isVisible());
      // Removal happens only while `errnodel` is 0; a positive count suppresses hiding and is
      // decremented at the end of each call.
      if (erfld != null && erfld.isVisible() && frm.mpan.errnodel == 0) {
        erfld.tolaunch = false;
        erfld.stopClip();
        erfld.setVisible(false);
      }
    }
    else {
      // Without a visible field, the old state counts as a local non-error message, so any new
      // message is shown.
      if (erfld.isVisible()) {
        oldismy = (erfld.par.stateFlag & 0x100) != 0;
        oldiserr = (erfld.erbt != null) ? erfld.erbt.isVisible() : false;
        essdeb.traceln(3, "initErrorField erfld.isVisible==TRUE");
      }
      essdeb.traceln(3, "initErrorField oldismy=" + oldismy + " oldiserr=" + oldiserr);
      if (errobj instanceof essFPar) {
        ep = (essFPar) errobj;
        newiserr = (ep.imnam != null && ep.imnam.length() > 0);
        essdeb.traceln(3, "initErrorField ESS contents[" + ep.contents + "]");
      }
      else if (errobj instanceof String) {
        cont = (String) errobj;
        newismy = true;
        newiserr = msgt == 1;
        essdeb.traceln(3, "initErrorField MY contents[" + cont + "]");
      }
      essdeb.traceln(3, "initErrorField NEW newismy=" + newismy + " newiserr=" + newiserr);
      essdeb.traceln(3, "initErrorField IF("+(!oldiserr && (newiserr || (!newiserr && (oldismy || !newismy)))) + ","+(newiserr && !newismy) + ","+(newiserr && oldismy) + ")");
      // A shown error is replaced only by a new error that is not local, or when the shown one was
      // local. Example: a visible non-local error (`oldiserr` true, `oldismy` false) and a new
      // local info string give both parts false, so the error stays.
      if (!oldiserr && (newiserr || (!newiserr && (oldismy || !newismy))) ||
          (newiserr && (!newismy || oldismy))
          ) {
        essdeb.traceln(3, "initErrorField NEW");
        // For a string message, a new parameter is built at the frame's error bounds with
        // left-over defaults; an error adds the error image and the beep sound.
        if (ep == null) {
          rec = frm.getErrBounds(true);
          ep = new essFPar(frm, 3, frm.mpan.par);
          if (newiserr) {
            ep.imnam = "images/error.gif";
            essTypes.getIconFromHash(frm, ep.imnam, null, false);
            ep.audio = "beep";
          }
          else {
            ep.imnam = "";
            ep.audio = "";
          }
          ep.ftype = 20;
          ep.ttype = 10011;
          ep.fieldnum = -1;
          ep.key_num = new Integer( -1);
          ep.faccess = 4;
          ep.fieldxpos = rec.x;
          ep.fieldypos = rec.y;
          ep.fvislen = rec.width;
          ep.fieldheight = rec.height;
          ep.fgcolor = Color.black.getRGB();
          ep.bgcolor |= 0x40000000;
          ep.robgcolor |= 0x40000000;
          ep.falign = 4;
          ep.contents = cont;
          ep.tooltip = cont;
          ep.distpan = 3;
        }
        essdeb.traceln(4, "initErrorField ep.hashCode=" + ep.hashCode());
        // The previous parameter is detached from the field before `ep` takes its place, so only
        // one parameter points at `erfld`.
        if (erfld.par != null && erfld.par != ep) {
          essdeb.traceln(4, "initErrorField erfld.par.hashCode=" + erfld.par.hashCode());
          erfld.par.obj = null;
        }
        ep.obj = erfld;
        erfld.par = ep;
        ep.update();
        ep.obj.setVisible(true);
        ep.isFocusable = true;
        essdeb.traceln(4, "initErrorField ep.obj: tf==" + (ep.obj.tf != null));
        if (newismy) {
          // Painted at once so the local message appears even if the caller blocks the event
          // thread.
          ep.obj.paintImmediately(new Rectangle(0, 0, ep.obj.getWidth(), ep.obj.getHeight()));
          // Bit `0x100` is what the next call reads back as `oldismy`.
          ep.stateFlag |= 0x100;
          if (msgt == 1) {
          essdeb.traceln(3, "msgt==essconst.ERR");
            Toolkit.getDefaultToolkit().beep();
          }
        }
        else {
          // For passed parameters, `tolaunch` is set here and cleared on removal.
          erfld.tolaunch = true;
        }
      }
      else {
        essdeb.traceln(4, "initErrorField DO NOTHING");
      }
    }
    // Each call uses up one suppressed removal.
    if (frm.mpan.errnodel > 0) {
      frm.mpan.errnodel--;
      essdeb.traceln(4, "initErrorField DECREMENT errnodel=" + frm.mpan.errnodel);
    }
  }
  /**
   * Builds a border for `type`, or returns `db` unchanged for unknown types. Colour bit
   * `0x40000000` means the default look colours are used. `Color(int)` reads only the low 24 RGB
   * bits.
   */
  static javax.swing.border.Border createBorder(int ft, int type, int th, int color, int flags, javax.swing.border.Border db) {
    // Flag bit `0x80000` overrides the type and forces an empty border of thickness `th`.
    if ( (flags & 0x80000) != 0) {
      type = 16796;
    }
    switch (type) {
      case 16782:
      case 16792:
        // 16782 gives a raised bevel and 16792 a lowered one; `ft == 1` selects the tab variants.
        int bt = type == 16782 ? BevelBorder.RAISED : BevelBorder.LOWERED;
        if ( (color & 0x40000000) != 0) {
          if (ft == 1) {
            db = new essTabBevelBorder(bt);
          }
          else {
            db = BorderFactory.createBevelBorder(bt);
          }
        }
        else {
          // An explicit colour gives the highlight as `brighter()` and the shadow as `darker()`.
          java.awt.Color c = new java.awt.Color(color);
          if (ft == 1) {
            db = new essTabBevelBorder(bt, c.brighter(), c.darker());
          }
          else {
            db = BorderFactory.createBevelBorder(bt, c.brighter(), c.darker());
          }
        }
        break;
      // 16783 gives a line border of width `th`; with the default-colour bit set, it falls through
      // to the empty border below.
      case 16783:
        if ( (color & 0x40000000) == 0) {
          java.awt.Color c = new java.awt.Color(color);
          if (ft == 1) {
            db = new essTabLineBorder(c, th);
          }
          else {
            db = BorderFactory.createLineBorder(c, th);
          }
          break;
        }
      case 16796:
        db = BorderFactory.createEmptyBorder(th, th, th, th);
        break;
      // 16793 gives a raised etched border and 16794 a lowered one; the colour is used only
      // without the default-colour bit.
      case 16793:
      case 16794:
        bt = type == 16793 ? EtchedBorder.RAISED : EtchedBorder.LOWERED;
        java.awt.Color c = new java.awt.Color(color);

        if ( (color & 0x40000000) != 0) {
          if (ft == 1) {
            db = new essTabEtchedBorder(bt);
          }
          else {
            db = BorderFactory.createEtchedBorder(bt);
          }
          break;
        }
        if (ft == 1) {
          db = new essTabEtchedBorder(bt, c.brighter(), c.darker());
        }
        else {
          db = BorderFactory.createEtchedBorder(bt, c.brighter(), c.darker());
        }
        break;
      default:
        return db;
    }
    // For `ft == 1`, every built border gets an inner inset of 0, 6, 1, 2 (top, left, bottom,
    // right); the default branch returned earlier and skips this.
    if (ft == 1) {
      db = BorderFactory.createCompoundBorder(db, BorderFactory.createEmptyBorder(0, 6, 1, 2));
    }
    return db;
  }
  /**
   * Parses without `nullretallows`, so a failed parse with a null `cal` yields a fresh instance.
   */
  static Calendar stringToCalendar(essFrame frm, Calendar cal,
                                          String format, String contents) {
    return stringToCalendar(frm,cal,format,contents,false);
  }
  /**
   * Parses `contents` against `format`. `%Y` reads 4 digits, `%d`/`%m` read 2, `%y` reads 2 with a
   * pivot at 30, `%%` matches `%`, and other characters must match exactly. Example: `"%d.%m.%Y"`
   * with `"05.03.2021"` sets 5 March 2021.
   */
  static Calendar stringToCalendar(essFrame frm, Calendar cal,
                                          String format, String contents, boolean nullretallows) {
    int i = 0, j = 0;
    int tmpInt = 0;
    boolean error = false;
    String tmpStr = null;

    // Fields are set on a clone, so `cal` itself is never changed.
    Calendar c = null;
    if (cal != null)
      c = (Calendar) cal.clone();
    else
      c = getinstance(frm);

    essdeb.traceln(7, "stringToCalendar format=" + format);
    essdeb.traceln(7, "stringToCalendar contents=" + contents);
    try {
      if (contents != null && contents.length() != 0 &&
          format != null && format.length() != 0) {
        int flen = format.length();
        j = 0;
        for (i = 0; i < flen && !error; i++) {
          essdeb.traceln(8, "stringToCalendar char[" + format.charAt(i) + "]");
          if (format.charAt(i) == '%') {
            essdeb.traceln(8, "stringToCalendar IF");
            i++;
            // A format ending in `%` throws `IndexOutOfBounds` here and counts as an error.
            switch (format.charAt(i)) {
              case '%':
                if (contents.charAt(j) != '%') {
                  essdeb.traceln(8, "stringToCalendar % error charAt(" + j + ")[" + contents.charAt(j) + "]");
                  error = true;
                }
                j++;
                break;
              case 'Y':
                essdeb.traceln(8, "stringToCalendar 1 j/fl=" + j + "/" + flen + ";");
                // Contents too short for a field throw `IndexOutOfBounds`, and non-digits throw
                // `NumberFormatException`; both are caught as errors.
                tmpStr = contents.substring(j, j + 4);
                essdeb.traceln(8, "stringToCalendar Y_1 tmpStr[" + tmpStr + "]");
                tmpInt = Integer.parseInt(tmpStr);
                c.set(Calendar.YEAR, tmpInt);
                essdeb.traceln(8, "stringToCalendar Y_2 tmpStr[" + tmpStr + "], tmpInt=" + tmpInt);
                j += 4;
                break;
              case 'd':
                tmpStr = contents.substring(j, j + 2);
                tmpInt = Integer.parseInt(tmpStr);
                essdeb.traceln(8, "stringToCalendar d tmpStr[" + tmpStr + "], tmpInt=" + tmpInt);
                c.set(Calendar.DATE, tmpInt);
                j += 2;
                break;
              case 'm':
                tmpStr = contents.substring(j, j + 2);
                tmpInt = Integer.parseInt(tmpStr);
                essdeb.traceln(8, "stringToCalendar m tmpStr[" + tmpStr + "], tmpInt=" + tmpInt);
                // Months in the text are 1-based and `Calendar.MONTH` is 0-based, so 03 becomes 2.
                c.set(Calendar.MONTH, tmpInt - 1);
                j += 2;
                break;
              case 'y':
                tmpStr = contents.substring(j, j + 2);
                tmpInt = Integer.parseInt(tmpStr);
                // Two-digit years of 30 or more fall in the 1900s and lower ones in the 2000s: 29
                // gives 2029 and 30 gives 1930.
                if (tmpInt >= 30) {
                  tmpInt += 1900;
                }
                else {
                  tmpInt += 2000;
                }
                essdeb.traceln(8, "stringToCalendar y tmpStr[" + tmpStr + "], tmpInt=" + tmpInt);
                c.set(Calendar.YEAR, tmpInt);
                j += 2;
                break;
              default:
                error = true;
                break;
            }
          }
          else {
            essdeb.traceln(8, "stringToCalendar ELSE");
            // The loop is driven by `format`, so text left after the last format character is
            // ignored.
            if (contents.charAt(j) != format.charAt(i)) {
              essdeb.traceln(8, "stringToCalendar ELSE_BREAK");
              error = true;
              break;
            }
            j++;
          }
        }
      }
      else {
        error = true;
      }
    }
    catch (NumberFormatException e1) {
      error = true;
      essdeb.traceln(8, "stringToCalendar EX_1");
    }
    catch (IndexOutOfBoundsException e2) {
      error = true;
      essdeb.traceln(8, "stringToCalendar EX_2");

    }
    // On any error, the caller's original `cal` is returned, not the partly set clone.
    if (error) {
      essdeb.traceln(7, "stringToCalendar essconst.ERR");
      c = cal;
    }
    if (c == null && !nullretallows) {
      c = getinstance(frm);
    }
    return c;
  }
  /**
   * The inverse of `stringToCalendar`. `%d`, `%m` and `%y` are zero-padded to two digits and `%Y`
   * is unpadded. Example: 5 March 2021 with `"%d.%m.%y"` gives `"05.03.21"`. A null input, empty
   * format or bad directive gives `""`.
   */
  static String calendarToString(Calendar calendar, String format) {
    int i = 0;
    int tmpInt = 0;
    boolean error = false;
    String tmpStr = "";

    if (calendar == null || format == null || format.length() == 0) {
      return "";
    }
    try {
      int flen = format.length();
      for (i = 0; i < flen && !error; i++) {
        if (format.charAt(i) == '%') {
          essdeb.traceln(8, "calendarToString setDateField IF");
          i++;
          switch (format.charAt(i)) {
            case '%':
              tmpStr += '%';
              break;
            case 'Y':
              tmpInt = calendar.get(Calendar.YEAR);
              tmpStr += Integer.toString(tmpInt);
              break;
            case 'd':
              tmpInt = calendar.get(Calendar.DATE);
              if (tmpInt < 10) {
                tmpStr += '0';
              }
              tmpStr += Integer.toString(tmpInt);
              break;
            case 'm':
              tmpInt = calendar.get(Calendar.MONTH);
              tmpInt++;
              if (tmpInt < 10) {
                tmpStr += '0';
              }
              tmpStr += Integer.toString(tmpInt);
              break;
            case 'y':
              tmpInt = calendar.get(Calendar.YEAR);

              // Only the last two digits are kept: 2005 gives 5, then padding gives `"05"`.
              tmpInt %= 100;
              if (tmpInt < 10) {
                tmpStr += '0';
              }
              tmpStr += Integer.toString(tmpInt);
              break;
            default:
              error = true;
              break;
          }
        }
        else {
          essdeb.traceln(8, "calendarToString setDateField ELSE");
          tmpStr += format.charAt(i);
        }
      }
    }
    catch (NumberFormatException e1) {
      error = true;
      essdeb.traceln(8, "calendarToString setDateField EX_1");
    }
    catch (IndexOutOfBoundsException e2) {
      error = true;
      essdeb.traceln(8, "calendarToString setDateField EX_2");
    }
    catch(Exception ex) {
     essdeb.traceln(3, "calendarToString setDateField EX_A: " + ex);
     essdeb.exceptionstack(2,ex);
     error = true;
   }
    essdeb.traceln(8, "calendarToString setDateField tmpStr:" + tmpStr + ";");
    if (error) {
      tmpStr = "";
    }
    return tmpStr;
  }
  /**
   * Pads single digits to two characters: 7 gives `"07"` and 12 stays `"12"`.
   */
  static String toTimeString(int number){
    String ret = "";
    if (number < 10) {
     ret+="0";
    }
    ret+=String.valueOf(number);
    return ret;
  }
  /**
   * Applies a relative offset such as `"+3"`, `"-2w"` or `"+1m"` to a copy of `cal`, or of a new
   * instance when `cal` is null. A unit letter `j`/`y` means years, `m` months, `w` weeks (7
   * days), and `d`/`t` or none means days. `"-2w"` subtracts 14 days.
   */
  static Calendar strToDate(essFrame frm, Calendar cal, String str, boolean nullretallows) {
    Calendar ncal = null;
    String buf = "";
    int sig = 1;
    boolean error = false;

    if (cal != null)
      ncal = (Calendar) cal.clone();
    else
      ncal = getinstance(frm);

    // `"0"` means no offset, so the unchanged copy is returned.
    if (!str.equals("0")) {
      if (str.startsWith("+") || str.startsWith("-")) {
        if (str.startsWith("-")) {
          sig = -1;
        }
        int k = 0;
        char[] ocp = str.toCharArray();
        int i = 1;
        // Digits are collected from index 1 up to the first non-digit; `i` then points at the unit
        // letter, and anything after it is ignored.
        for (; i < ocp.length; i++) {
          if (Character.isDigit(ocp[i])) {
            buf += Character.toString(ocp[i]);
          }
          else {
            break;
          }
        }
        if (buf.length() > 0 && isNumber(buf)) {
          try {
            k = Integer.parseInt(buf);
            k = k * sig;
            if (i < ocp.length) {
              switch (ocp[i]) {
                case 'j':
                case 'J':
                case 'y':
                case 'Y':
                  ncal.add(Calendar.YEAR, k);
                  break;
                case 'm':
                case 'M':
                  ncal.add(Calendar.MONTH, k);
                  break;
                case 'w':
                case 'W':
                  ncal.add(Calendar.DAY_OF_YEAR, 7 * k);
                  break;
                case 'd':
                case 'D':
                case 't':
                case 'T':
                  ncal.add(Calendar.DAY_OF_YEAR, k);
                  break;
                default:
                  essdeb.traceln(3, "strToDate add ERR_1");
                  error = true;
                  break;
              }
            }
            else {
              // A number without a unit letter counts as days: `"+3"` adds three days.
              ncal.add(Calendar.DAY_OF_YEAR, k);
            }
          }
          catch (NumberFormatException nfe) {
            essdeb.traceln(3, "strToDate ERR_2 EXC:" + nfe);
            error = true;
          }
        }
        else {
          essdeb.traceln(3, "strToDate add ERR_3");
          error = true;
        }
      }
      else {
        essdeb.traceln(3, "strToDate add ERR_4");
        error = true;
      }
    }
    essdeb.traceln(3, "strToDate str[" + str + "] error=" + error + " nullretallows=" + nullretallows +
                   " ncal: "+caltostr(ncal));
    // With `nullretallows`, a bad string gives null; otherwise the unmodified copy is returned.
    if (error && nullretallows) {
      ncal = null;
    }
    essdeb.traceln(3, "strToDate return="+( ncal != null));
    return ncal;
  }

  /**
   * Each element is cast to `Component`, and the font is applied recursively to it and all its
   * submenu contents.
   */
  static void setMenusFont(javax.swing.MenuElement[] me, Font f) {
    for (int j = 0; me != null && j < me.length; j++) {
      setmenusfont( (Component) me[j], f);
    }
  }
  /**
   * Submenu items are reached through `getMenuComponents`, and the menu gets the font after its
   * children.
   */
  static void setmenusfont(Component c, Font f) {
    if (c instanceof JMenu) {
      Component[] coms = ( (JMenu) c).getMenuComponents();
      for (int i = 0; i < coms.length; i++) {
        setmenusfont(coms[i], f);
      }
    }
    c.setFont(f);
  }

  /**
   * Ignores `x` and delegates to the three-argument `sendPageButton`.
   */
  static boolean sendPageButton(Object obj, int numffunk, String contents, int x) {
    return sendPageButton(obj, numffunk, contents);
  }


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
      br.close();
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
    } finally {
      try { if(br != null) br.close(); } catch(IOException ioe) {}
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
    } finally {
      try { br.close(); } catch(IOException ioe) {}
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

  /**
   * Keeps the part after the last '/', or after the last '\' only when there is no '/'. For
   * example "a/b/c.txt" gives "c.txt", while "dir/" is returned whole because nothing follows the
   * separator.
   */
  static String getFileName(String fname) {
    int ind = 0;
    // Null or empty input yields the fixed default name rather than null.
    if (fname == null || fname.length() == 0) {
      fname = "EssFile";
      return fname;
    }
    ind = fname.lastIndexOf("/");
    if (ind < 0) {
      ind = fname.lastIndexOf("\\");
    }
    if (ind >= 0 && ind + 1 < fname.length()) {
      return fname.substring(ind + 1);
    }
    return fname;
  }

  /**
   * Returns true on the first child of con, other than the tested component, whose bounds meet the
   * tested bounds.
   */
  static boolean hasIntersection(Container con, essFPar tspar, essFrame frm) {
    essdeb.traceln(5,"hasIntersection ______START");
    // Missing input is reported as an intersection, so callers treat it as an occupied position.
    if (con == null || tspar == null || tspar.obj == null) {
      return true;
    }
    Rectangle chrec = null;
    Component child = null;
    Point conloc = new Point(0,0);
    JComponent tscom = tspar.obj;
    Component tparent = null;
    Rectangle tsrec = null;
    tparent = tscom.getParent();
    essdeb.traceln(5,"hasIntersection ___tparent="+tparent);
    tsrec = tscom.getBounds();
    // Bounds are relative to the component's own parent, so they are moved into con's coordinates
    // to be comparable with con's children.
    if (tparent != con) {
      tsrec = SwingUtilities.convertRectangle(tparent,tsrec,con);
    }
    essdeb.traceln(5,"hasIntersection  __test:"+tsrec+"\n");
    Component[] children = con.getComponents();
    for (int i = 0; i < children.length; i++) {
      child = children[i];
      if (tscom == child) {
        continue;
      }
      chrec = child.getBounds();
      essdeb.traceln(5,"hasIntersection _2_child org_rec: "+chrec);
      essdeb.traceln(5,"hasIntersection  __child_rec   : "+chrec);
      chrec = SwingUtilities.computeIntersection(tsrec.x,tsrec.y,tsrec.width,tsrec.height,chrec);
      essdeb.traceln(6,"hasIntersection  __Intersection:"+chrec);
      // A result with either width or height nonzero counts as a hit.
      if (chrec.width != 0 || chrec.height != 0) {
        essdeb.traceln(5,"hasIntersection  __Intersection: "+chrec);
        essdeb.traceln(5,"hasIntersection  ______test_rec: "+tsrec);
        essdeb.traceln(5,"hasIntersection  _________chrec: "+chrec);
        return true;
      }
      essdeb.traceln(5,"");
    }
    essdeb.traceln(6,"hasIntersection ______END\n");
    return false;
  }

  static boolean isAddPositionFree(Container con, essMPar mpar, essFPar tpar, boolean ismenu) {
    return true;

  }

  /**
   * Scans visible essField children for overlap with the test component. It has a side effect: an
   * overlapped field whose frame is not registered in mpar.frames is removed from its parent
   * instead of blocking the add.
   */
  static boolean isAddPositionFree(Component[] children, essMPar mpar, essFPar tpar) {
    essdeb.traceln(3,"isAddPositionFree __START");
    // Invalid parameters are reported as "not free".
    if (tpar == null || tpar.obj == null || mpar == null) {
      essdeb.traceln(3,"isAddPositionFree INVALID tpar"+(tpar == null?"==NULL":"==OK tpar.obj=="+ (tpar.obj == null?"NULL":"OK"))+" mpar=="+(mpar == null ? "NULL":"OK"));
      return false;
    }
    int j = 0;
    Rectangle crec = null;
    Component child = null;
    essFPar cpar = null;
    Container parent = null;
    JComponent tcom = tpar.obj;
    Rectangle trec = tcom.getBounds();
    Rectangle convrec = null;
    Component[] essfchildren = null;
    essdeb.traceln(3,"isAddPositionFree tcom:"+tcom);
    essdeb.traceln(3,"isAddPositionFree trec:"+trec);
    for (int i = 0; i < children.length; i++) {
      child = children[i];
      if (child == tcom || !child.isVisible()) {
        continue;
      }
      crec = child.getBounds();
      if (child instanceof essField) {
        cpar = ((essField)child).par;
        essfchildren = ((Container)child).getComponents();
        // The test component's own area, as (0,0,w,h), is converted into the essField's
        // coordinates so that it can be compared with that field's inner components.
        convrec = SwingUtilities.convertRectangle(tcom,new Rectangle(0,0,trec.width,trec.height),child);
        for (j = 0; j < essfchildren.length; j++) {
          crec = essfchildren[j].getBounds();
          crec = SwingUtilities.computeIntersection(convrec.x,convrec.y,convrec.width,convrec.height,crec);
          // Unlike hasIntersection, both width and height must be nonzero here.
          if (crec.width != 0 && crec.height != 0) {
            essdeb.traceln(3,"isAddPositionFree _Intersection: "+crec);
            essdeb.traceln(3,"isAddPositionFree _____test_rec: "+trec);
            essdeb.traceln(3,"isAddPositionFree ______convrec: "+trec);
            essdeb.traceln(3,"isAddPositionFree ____child.rec: "+child.getBounds());
            essdeb.traceln(3,"isAddPositionFree essfchild.rec: "+essfchildren[j].getBounds());
            essdeb.traceln(3,"isAddPositionFree essfchild:"+essdeb.clname(essfchildren[j]));
            // The overlap blocks the add only when the field's frame name is registered in
            // mpar.frames.
            if (mpar.frames.get(cpar.frmname)!= null) {
              essdeb.traceln(3,"isAddPositionFree RETURN=>FALSE");
              return false;
            }
            essdeb.traceln(3,"isAddPositionFree child to remove");
            if (cpar.obj != null && (parent = cpar.obj.getParent()) != null) {
              essdeb.traceln(3,"isAddPositionFree child removed");
              parent.remove(cpar.obj);
            }
            // One removal per essField is enough, so the remaining inner components of that field
            // are skipped.
            break;
          }
        }
      }
    }
    essdeb.traceln(3,"isAddPositionFree __END");
    return true;
  }

  /**
   * Snaps a drop point (xp,yp) inside a frame field to its neighbours. A probe field f is built at
   * the drop position, and frm.cr.setFocusComp fills its focelems. The y is then taken from entry
   * 2 (or entry 3), and the x from entry 0 or 1 when that lies between entries 2 and 3. The input
   * point is returned unchanged when no snapping applies.
   */
  static Point getSnapinPositon(essFrame frm, essFPar pp, int xp, int yp) {
    essdeb.traceln(5,"getSnapinPositon __START(xp="+xp+", yp="+yp+", scale="+frm.lastscale+")");
    ArrayList v = frm.mpan.par.mfieldvec;
    int scl = frm.lastscale;
    int i = 0;
    essFPar p = null;
    essFPar frmpar = null;
    essFPar f = null;
    essFPar[] fs = null;
    int tw = 0,lgap = 5;
    Point newloc = new Point(xp,yp);
    // Dragging a frame field itself is never snapped.
    if (pp.ttype == 10016) {
      return newloc;
    }
    // find frame field containing the position
    for (i = 0; i < v.size(); i++) {
      p = (essFPar)v.get(i);
      // Strict comparisons, so a point exactly on a frame's border does not select that frame.
      if (p.ttype == 10016 && xp > p.pnX && xp < p.pnX + p.pnW && yp > p.pnY && yp < p.pnY + p.pnH) {
        frmpar = p;
        break;
      }
    }
    if (frmpar == null) {
      return newloc; // no frame found
    }
    // make f
    f = new essFPar(frm,0,frm.mpan.par);
    f.frmname = frmpar.fieldname;
    f.ttype = pp.ttype;
    f.fieldnum = pp.fieldnum;
    f.fieldxpos = xp*100/scl - lgap +2;
    f.fieldypos = yp*100/scl;
    f.pnW = pp.pnW;
    f.pnH = pp.pnH;
    frm.cr.setFocusComp(f, v,true);
    fs = f.focelems;
    p = fs[2];
    if (p == null) {
      p = fs[3];
    }
    if (p != null) {
      newloc.y = p.fieldypos*scl/100;
      essdeb.traceln(5,"getSnapinPositon set newloc.y="+newloc.y);
    }
    // p may still hold entry 2 or 3 from the y step when fs[i] is null or lies in another frame,
    // so that entry is then tested as the x source.
    for (i = 0; i < 2; i++) {
      if (fs[i] != null && fs[i].frmname.equals(f.frmname)) { // field in same frame
        p = fs[i];
      }
      if (p != null) {
        tw = f.pnW*100/scl;
        // The x is accepted only if p starts right of entry 2's right edge and entry 3 starts
        // right of p plus the field width, all in scale-free units.
        if ((fs[2] == null ||
                p.fieldxpos > fs[2].fieldxpos + fs[2].pnW*100/scl)
                && (fs[3] == null ||
                fs[3].fieldxpos > p.fieldxpos+f.pnW*100/scl)) {

          newloc.x = p.fieldxpos * scl / 100 + lgap - 2;
          essdeb.traceln(5,"getSnapinPositon set newloc.x=" + newloc.x);
          return newloc;
        }
      }
    }
    return newloc;
  }

  /**
   * The frame's bounds are moved to the origin because each child's bounds are relative to the
   * frame itself. The frame fails on the first child that hasRecFullIntersection rejects.
   */
  static boolean isValidFrameSize(essField frame) {
    Rectangle framerec = frame.getBounds();
    framerec.y = 0;
    framerec.x = 0;
    Rectangle comprec = null;
    essdeb.traceln(5,"isValidFrameSize _____framerec: "+framerec);
    if (frame instanceof Container) {
      Component[] children = frame.getComponents();
      for (int i = 0; i < children.length; i++) {
        essdeb.traceln(5,"isValidFrameSize __child: "+children[i]);
        comprec = children[i].getBounds();
        essdeb.traceln(5,"isValidFrameSize __comprec: "+comprec);
        if (!hasRecFullIntersection(comprec,framerec)) {
          essdeb.traceln(4,"isValidFrameSize ______________framerec: "+framerec);
          essdeb.traceln(4,"isValidFrameSize ___________new_comprec: "+comprec);
          essdeb.traceln(4,"isValidFrameSize ____RETURN=FALSE\n");
          return false;
        }
      }
    }
    essdeb.traceln(4,"isValidFrameSize ____RETURN=TRUE\n");
    return true;
  }

  /**
   * With a positive refnum that findField resolves, the width rule of handleReference applies.
   * Otherwise a ttype 10002 field with an essTextPane target has its preferred size reset with 0.
   */
  static void searchReference(ArrayList elements, essFPar par, essFrame frm) {
    essFPar ref = null;
    if (par.refnum > 0 && (ref = findField(elements,par.refnum,frm)) != null) {
      handleReference(par,ref);
    }
    else
    if (par.ttype == 10002 && par.obj != null && (par.obj.tar instanceof essTextPane)) {
      essdeb.traceln(4,"searchReference SET_0");
      ((essTextPane)par.obj.tar).resetPreferredSize(0);
    }
  }

  /**
   * Only a ttype 10002 target whose component's tar is an essTextPane is handled; every other
   * target is ignored.
   */
  static void handleReference(essFPar tarp, essFPar refp) {
    if (tarp.ttype != 10002 || tarp.obj == null || !(tarp.obj.tar instanceof essTextPane)) {
      return;
    }
    essTextPane tp = (essTextPane)tarp.obj.tar;
    int value = 0;
    essdeb.traceln(4,"handleReference refp.contents["+refp.contents+"]");
    if (refp.contents.length() > 0) {
      try {
       // Input that is not a number leaves value at 0, which falls through to the unformatted
       // branch below, just as an empty or non-positive value does.
       value = Integer.parseInt(refp.contents,10);
       essdeb.traceln(4,"handleReference value="+value);
      }
      catch (NumberFormatException nfe) {
        essdeb.traceln(4,"handleReference nfw:"+nfe);
      }
      if (value > 0) {
        // A positive value sets refwid to univ(value), and the preferred size is then set from
        // fs(univ(value), frm.sf) together with the raw value.
        tp.refwid = univ(value);
        essdeb.traceln(4,"handleReference OK_SET value="+value+
                         " makro_FS(refwid)="+tp.getScalRefWid());
        tp.resetPreferredSize(fs(univ(value),tarp.frm.sf),value);
        return;
      }
    }
    essdeb.traceln(3,"handleReference SET_Unformated");
    // The previous width is kept, so a notification is sent only when the pane actually had a
    // reference width before.
    int oldw = tp.refwid;
    tp.refwid = 0;
    if (!tp.setFormated(false)) {
      essdeb.traceln(3,"handleReference SET_Unformated _1");
      tp.resetPreferredSize(0);
    }
    // Cells and editors are excluded from the sendField notification, which carries the pane's
    // current text and the reference field number.
    if (oldw != 0 && !tarp.obj.iscell && !tarp.obj.iseditor) {
      essdeb.traceln(3,"handleReference SET_Unformated SENDFIELD oldw="+oldw);
      essActionEvent ae = new essActionEvent(tarp.obj,0,tarp.fieldnum,10002,0,
                                             refp.fieldnum,tp.getText());
      tarp.sendField(refp.fieldnum,false,ae,true,-1,false);
    }
  }

  /**
   * Finds a point where the scout component fits without covering any sibling. The area starts as
   * one rectangle (the mask bounds for a frame scout, otherwise the frame bounds minus its title
   * strip). Each child is cut out of every free rectangle through computeDiff, and pieces smaller
   * than the scout are dropped. The surviving free rectangle nearest to the scout's location wins.
   * Returns null when nothing fits or inputs are missing, in coordinates of the scout's parent
   * otherwise. The wait cursor is set, and the previous cursor type is restored before every
   * return that follows it.
   */
  static Point getFreeLocation(essFrame frm, essFPar scoutpar, Container cont, essFPar frmpar) {
    long gfl = System.currentTimeMillis();
    if (scoutpar == null || scoutpar.obj == null || cont == null) {
      return null;
    }
    int curcurs = frm.getCursor() != null ? frm.getCursor().getType() : 0;
    frm.setcursortype(Cursor.WAIT_CURSOR);
    Point ret = null;
    Rectangle contrec = null;
    Component scout = scoutpar.obj;
    Point scoutloc = scout.getLocation();
    Rectangle scoutrec = scout.getBounds();
    Container parent = scout.getParent();
    if (scoutpar.ttype == 10016) {
      essdeb.traceln(4,"getFreeLocation __t_frame");
      contrec = frm.getMaskBounds();
    }
    else {
      essdeb.traceln(4,"getFreeLocation __NO_t_frame");
      if (frmpar == null || frmpar.obj == null) {
        frm.setcursortype(curcurs);
        return null;
      }
      contrec = getFrameBounds(frm,frmpar,cont);
      // Only for a non-frame scout is the location moved into cont's coordinates, so that
      // distances are measured in the same space as the child bounds.
      scoutloc = SwingUtilities.convertPoint(parent,scoutloc,cont);
    }
    essdeb.traceln(4,"getFreeLocation __scoutrec: "+scoutrec);
    essdeb.traceln(4,"getFreeLocation ___contrec: "+contrec);
    Rectangle childrec = null;
    Rectangle[] tmparr = {contrec};
    Rectangle[] oldarr = null;
    Rectangle[] newarr = null;
    Vector validrecs = new Vector();
    Vector freerecs = new Vector();
    Component[] children = cont.getComponents();
    // find valid positions
    for (int i = 0; i < children.length; i++) {
      childrec = children[i].getBounds();
      essdeb.traceln(4,"getFreeLocation ____child: "+children[i].getClass().getName());
      essdeb.traceln(4,"getFreeLocation ____childrec: "+childrec);
      if (children[i] == scout) {
        essdeb.traceln(4,"getFreeLocation __break__SCOUT_SELF");
        continue;
      }
      oldarr = null;
      // Each current free rectangle is split in turn, and the surviving pieces are collected into
      // oldarr, which becomes the new free set.
      for (int j = 0; j < tmparr.length; j++) {
        newarr = computeDiff(frm,cont,tmparr[j],childrec);
        validrecs = new Vector();
        if (newarr.length != 0) {
          // reject rec smaller than scout
          for (int n = 0; n < newarr.length; n++) {
            if (newarr[n].width < scoutrec.width ||
                newarr[n].height < scoutrec.height) {
              continue;
            }
            essdeb.traceln(4,"getFreeLocation __nw<sw="+newarr[n].width+"<"+scoutrec.width+
                             "; nh<sh="+newarr[n].height+"<"+scoutrec.height);
            validrecs.add(newarr[n]);
          }
        }
        else {
          validrecs.add(tmparr[j]);
        }
        if (validrecs.size() != 0) {
          newarr = new Rectangle[validrecs.size()];
          for (int m = 0; m < validrecs.size(); m++) {
            newarr[m] = (Rectangle)validrecs.get(m);
          }
          essdeb.traceln(4,"getFreeLocation ____newarr.length="+newarr.length+"\n");
          oldarr = arraysUnion(newarr,oldarr);
        }
      } // for j
      // If no piece survived for any rectangle, the previous free set is kept rather than emptied.
      if (oldarr != null) {
        tmparr = oldarr;
      }
    } // for children
    oldarr = tmparr;
    essdeb.traceln(4,"getFreeLocation ____oldarr.length="+oldarr.length);
    // select position with minimal distance to scout
    Rectangle testrec = null;
    Rectangle candidaterec = null;
    // A later candidate replaces the current one only when it is no farther in both x and y. So a
    // rectangle nearer in x but farther in y does not replace it.
    for (int k = oldarr.length - 1; k >= 0; k--) {
      scoutrec = scout.getBounds();
      scoutrec.x = oldarr[k].x;
      scoutrec.y = oldarr[k].y;
      essdeb.traceln(4,"getFreeLocation ____oldarr["+k+"]: "+oldarr[k]);
      // The scout, moved to the rectangle's corner, must lie fully inside that rectangle.
      if (!hasRecFullIntersection(scoutrec,oldarr[k])) {
        continue;
      }
      if (candidaterec == null) {
        candidaterec = oldarr[k];
      }
      else if (Math.abs(oldarr[k].x - scoutloc.x) <= Math.abs(candidaterec.x - scoutloc.x) &&
               Math.abs(oldarr[k].y - scoutloc.y) <= Math.abs(candidaterec.y - scoutloc.y)) {
        candidaterec = oldarr[k];
      }
    }
    if (candidaterec != null) {
      ret = new Point(candidaterec.x,candidaterec.y);
      essdeb.traceln(4,"getFreeLocation ___FOUND_ret: "+ret);
      if (parent != cont) {
        essdeb.traceln(6,"getFreeLocation ___FOUND parent: "+essdeb.clname(parent)+", cont: "+essdeb.clname(cont));
        ret = SwingUtilities.convertPoint(cont,ret,parent);
        essdeb.traceln(4,"getFreeLocation ___FOUND _conv_ret: "+ret);
      }
    }
    else {
      essdeb.traceln(3,"getFreeLocation NOTHING_FOUND");
    }
    frm.setcursortype(curcurs);
    essdeb.traceln(4,"getFreeLocation _END runtime["+(System.currentTimeMillis() - gfl)+"]");
    return ret;
  }

  /**
   * Returns the parts of recA not covered by recB as up to four overlapping strips: left and right
   * at full height, top and bottom at full width. For example, recA (0,0,100,100) minus recB
   * (40,40,20,20) gives (0,0,40,100), (0,0,100,40), (60,0,40,100) and (0,60,100,40).
   */
  static Rectangle[] computeDiff(essFrame frm, Container cont,
                                 Rectangle recA, Rectangle recB) {
    essdeb.traceln(5,"computeDiff __recA: "+recA);
    essdeb.traceln(5,"computeDiff __recB: "+recB);
    // recB is first clipped to recA, so the strip arithmetic never reaches outside recA; getBounds
    // hands a copy to computeIntersection.
    recB = SwingUtilities.computeIntersection(recA.x,recA.y,recA.width,recA.height,
                                          recB.getBounds());
    essdeb.traceln(5,"computeDiff _Inter(recB): "+recB);
    // No overlap gives an empty array, which getFreeLocation reads as "rectangle untouched".
    if (recB.width == 0 || recB.height == 0) {
      essdeb.traceln(5,"computeDiff ___BREAKED\n");
      return new Rectangle[0];
    }
    Rectangle[] array = null;
    Rectangle tmprec = null;
    ArrayList vec = new ArrayList(100);

    essdeb.traceln(5,"computeDiff (a.x>b.x)="+(recB.x > recA.x));
    if (recB.x > recA.x) {
      tmprec = new Rectangle(recA.x,recA.y,recB.x-recA.x,recA.height);
      essdeb.traceln(5,"computeDiff ___left_rec: "+tmprec);
      vec.add(tmprec);
    }
    essdeb.traceln(5,"computeDiff (a.y>b.y)="+(recB.y > recA.y));
    if (recB.y > recA.y) {
      tmprec = new Rectangle(recA.x,recA.y,recA.width,recB.y-recA.y);
      essdeb.traceln(3,"computeDiff ____top_rec: "+tmprec);
      vec.add(tmprec);
    }
    essdeb.traceln(5,"computeDiff (a.x+b.w)<(b.x+b.w)="+((recB.x + recB.width) < (recA.x + recA.width))+
                   " ("+(recB.x + recB.width)+")<("+(recA.x + recA.width)+")");
    if ((recB.x + recB.width) < (recA.x + recA.width)) {
      tmprec = new Rectangle(recB.x+recB.width,recA.y,(recA.x+recA.width)-(recB.x+recB.width),
                             recA.height);
      essdeb.traceln(5,"computeDiff __right_rec: "+tmprec);
      vec.add(tmprec);
    }
    essdeb.traceln(5,"computeDiff (a.y+a.h)<(b.y+b.h)="+((recB.y + recB.height) < (recA.y + recA.height))+
                   " ("+(recB.y + recB.height)+")<("+(recA.y + recA.height)+")");
    if ((recB.y + recB.height) < (recA.y + recA.height)) {
      tmprec = new Rectangle(recA.x,recB.y+recB.height,recA.width,
                             (recA.y+recA.height)-(recB.y+recB.height));
      essdeb.traceln(5,"computeDiff _bottom_rec: "+tmprec);
      vec.add(tmprec);
    }
    essdeb.traceln(5,"computeDiff __vec.size="+vec.size());
    array = new Rectangle[vec.size()];
    for (int i = 0; i < vec.size(); i++) {
      array[i] = (Rectangle)vec.get(i);
    }
    essdeb.traceln(5,"computeDiff __RETURN array.lenght="+array.length+"\n");
    return array;
  }

  /**
   * Concatenates the arrays, farr first. sarr may be null, farr may not. The result is a new array
   * that shares the Rectangle objects.
   */
  static Rectangle[] arraysUnion(Rectangle[] farr, Rectangle[] sarr) {
    int nlen = farr.length + ((sarr != null) ? sarr.length : 0);
    Rectangle[] newarr = new Rectangle[nlen];
    System.arraycopy(farr,0,newarr,0,farr.length);
    essdeb.traceln(5,"arraysUnion ____farr.length= "+farr.length+";");
    if (sarr != null) {
      System.arraycopy(sarr,0,newarr,farr.length,sarr.length);
      essdeb.traceln(5,"arraysUnion ____sarr.length= "+sarr.length+";");
    }
    essdeb.traceln(5,"arraysUnion ____newarr.length= "+newarr.length+"\n");
    return newarr;
  }

  /**
   * Bounds of testc moved to the origin. For a frame field (ttype 10016) with a non-empty title, a
   * strip for the title is taken off: its height is fontheight*curscale/100 (12 at scale 150 gives
   * 18), and its width is twice colwidth scaled the same way.
   */
  static Rectangle getFrameBounds(essFrame frm, essFPar frmpar, Component testc) {
    Rectangle testrec = testc.getBounds();
    testrec.y = 0;
    testrec.x = 0;
    if (frmpar.ttype == 10016 && frmpar.title.length() != 0) {
      int ygap = frmpar.fontheight * frm.curscale / 100;
      int xgap = 2 * frm.colwidth * frm.curscale/100;
      // titlepos 2 removes the strip at the top and moves y down, while 3 only shortens the
      // height; 0 and 1 narrow the width by xgap.
      if (frmpar.titlepos == 2) {
        testrec.height = testrec.height -ygap;
        testrec.y = testrec.y + ygap;
      }
      else if (frmpar.titlepos == 3) {
        testrec.height = testrec.height -ygap;
      }
      else if (frmpar.titlepos == 0) {
        testrec.width = testrec.width -xgap;
        testrec.x = testrec.x + xgap;
      }
      else if (frmpar.titlepos == 1) {
        testrec.width = testrec.width -xgap;
      }
    }
    return testrec;
  }

  /**
   * Delegates to the four-argument overload with true as the last argument.
   */
  static boolean hasFullIntersection(essFrame frm,essFPar currf,
                                     essFPar testf) {
    return hasFullIntersection(frm, currf, testf, true);
  }
    
	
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
				at="pm";
			}
			else {
				at="am";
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
							cals[0].add(Calendar.DAY_OF_YEAR, -((cals[0].get(Calendar.DAY_OF_WEEK) - fd + 7) % 7));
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
 else if ((align&0x10) != 0)
  return SwingConstants.BOTTOM;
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
}

    /**
     * Returns false for a null field, a button label without "OK", a check box value other than
     * "0" or "1", or a submask given text instead of a number, and true otherwise. The selection
     * is changed only for the updateValue call; the entry value of selectedRow is saved here and
     * put back at the end.
     */
    static boolean setValue(essFPar par, String val) {
        essdeb.traceln(3, "setValue __START(" + val + ")");
        if (par == null)
            return false;
        Row oldp;
        String cont;
        int ind = -1;
        int strnum = -1, itemnum = -1;

        oldp          = par.selectedRow;

        cont = null;
        // val must not be null; trimming first lets " itemnumber=2 " parse like "itemnumber=2".
        val = val.trim();
        ind = val.indexOf("=");

        // submasks, check boxes with data, pull-downs and radios take "key=value" input
        if (par.isSubmask() ||
            (par.ttype == 10009 && par.getDataSize() > 0) ||
             par.ttype == 10004 ||
             par.ttype == 10008 ) {
            essdeb.traceln(3, "setValue ind=" + ind);
            // ind > 0 requires a key before '=', and the pre-increment moves ind to the first
            // value character, which must exist. For "itemnumber=3", indexOf gives 10, ind becomes
            // 11 and the value is "3". For "itemnumber=" nothing is parsed, so strnum, itemnum and
            // cont stay -1, -1 and null.
            if (ind > 0 && ++ind < val.length()) {
                // Keys are matched by prefix only, so any text between the known prefix and '=' is
                // ignored.
                if (val.startsWith("itemnumber")) {
                    essdeb.traceln(3, "setValue is_ITEM_NUM");
                    try {
                        val = val.substring(ind);
                        itemnum = Integer.parseInt(val.trim());
                    }
                    catch (NumberFormatException ex) {
                        // On a bad number itemnum stays -1, so the switch below falls back to the
                        // strnum and cont checks.
                        essdeb.traceln(3, "setValue essconst.C_ITEM_NUM EXCEPTION [" + val + "]:" + ex);
                    }
                }
                else if (val.startsWith("stringnumber")) {
                    essdeb.traceln(3, "setValue is_STR_NUM");
                    try {
                        val = val.substring(ind);
                        strnum = Integer.parseInt(val.trim());
                    }
                    catch (NumberFormatException ex) {
                        essdeb.traceln(3, "setValue essconst.C_STR_NUM EXCEPTION [" + val + "]:" + ex);
                    }
                }
                else if (val.startsWith("itemstr")) {
                    essdeb.traceln(3, "setValue is_ITEM_STR");
                    cont = val.substring(ind);
                }
                else if (val.startsWith("button")) {
                    essdeb.traceln(3, "setValue is_BUTT_ACT");
                    cont = val.substring(ind);
                }
            }
        }
        else {
            essdeb.traceln(3, "setValue is_TEXT");
            // Every other field type takes the whole trimmed input as its text.
            cont = val;
        }

        essdeb.traceln(3, "setValue strnum=" + strnum + ", itemnum=" + itemnum + ", text[" + cont + "]");

        switch (par.ttype) {
        case 10003: {
            par.contents = cont;
            break;
        }
        case 10008: { // radio, falls through
            essdeb.traceln(3, "setValue essconst.T_RADIO");
        }
        case 10004: { // pull-down content
            essdeb.traceln(3, "setValue essconst.T_PDCONTENT selectedRow.rowNummer=" +
                          (par.selectedRow != null ? par.selectedRow.rowNummer : -100));

            // Precedence is text, then item index, then string number. The text must equal the
            // first cell of a row exactly, case included. If no row matches, selectedRow keeps its
            // entry value. The scan also stops as soon as isdatavalid() turns false.
            if (cont != null) {
                Row r;
                Cell ce;
                dataLoop:
                for (int i = 0; par.isdatavalid() && i < par.tabData.size(); ++i) {
                       r = (Row)par.tabData.get(i);
                       ce = (Cell)r.get(0);
                       if(ce.text.equals(cont)) {
                           par.selectedRow= r;
                           break dataLoop;
                       }
                }
            }
            else if (itemnum >= 0) {
                par.selectedRow = par.dataIndToRow(itemnum);
            }
            else if (strnum >= 0) {
                // A string number that dataNumToInd cannot resolve (negative result) is clamped to
                // index 0, so the first data row is selected.
                ind = par.dataNumToInd(strnum);
                essdeb.traceln(3, "setValue essconst.T_PDCONTENT strnum ind=" + ind);
                if (ind < 0)
                    ind = 0;
                par.selectedRow = par.dataIndToRow(ind);
            }

            essdeb.traceln(3, "setValue essconst.T_PDCONTENT new_selectedRow.rowNummer=" +
                          (par.selectedRow != null ? par.selectedRow.rowNummer : -100));
            break;
        }
        case 10005: { // button
            essdeb.traceln(3, "setValue essconst.T_BUTTON");
            // Matches case-insensitively, so "button=ok" returns true. This case returns before
            // updateValue, so the widget is not touched and contents is not reset.
            if (cont != null &&  cont.toUpperCase().indexOf("OK") >= 0)
                    return true;
            else
                    return false;
        }
        case 10009: { // check box; with data it is handled like a submask
            essdeb.traceln(3, "setValue essconst.T_CHBOX");
            // Without data the value must be exactly "0" or "1". With data the check box falls
            // through and is handled as a submask.
            if (par.getDataSize() <= 0) {
                if (!cont.equals("0") && !cont.equals("1"))
                    return false;
                par.contents = cont;
                break;
            }
        }
        case 10006: // submask
        {
            essdeb.traceln(3, "setValue essconst.T_SUBMASK selrow:" + (par.obj != null ? par.obj.getsrow() : -100));
            // An item index is mapped to a position with dataIndToPos, while a string number is
            // used directly as the row. Text given to a submask is rejected.
            if(itemnum >= 0) {
                if (par.obj != null)
                    par.obj.setsrow(par.dataIndToPos(itemnum));
            }
            else if (strnum >= 0) {
                if (par.obj != null)
                    par.obj.setsrow(strnum);
            }
            else if (cont != null) {
                essdeb.traceln(3, "setValue essconst.T_SUBMASK INVALID [" + cont + "]");
                return false;
            }

            // contents mirrors the widget's current row as a decimal string, e.g. row 4 gives "4".
            if (par.obj != null)
                par.contents = String.valueOf(par.obj.getsrow());

            essdeb.traceln(3, "setValue essconst.T_SUBMASK new_selrow:" + (par.obj != null ? par.obj.getsrow() : -100));
            break;
        }
        default:
        {
            essdeb.traceln(3, "setValue default[" + cont + "]");
            par.contents = cont;
            break;
        }
        }
        // updateValue must run while contents and selectedRow still hold the staged values, before
        // the resets below.
        if (par.obj != null)
            par.obj.updateValue(false,  false);
        else
            essdeb.traceln(3, "setValue obj_is_NULL");
        // After the update, contents is cleared for every type except radio and submask. A radio
        // stores its selected row number instead, and a submask keeps the row string set above.
        if ((par.ttype != 10008) && !par.isSubmask())
            par.contents="";
        else if ((par.ttype == 10008) && (par.selectedRow != null))
            par.contents = String.valueOf(par.selectedRow.rowNummer);

        par.selectedRow=oldp;
        return true;
    }

    /**
     * Splits fname on sep while keeping the separators, and wraps each name token after the first
     * in backslash-escaped quotes. With sep "/" and fname "a/b c", the result is a/\"b c\".
     * notfirst also turns true after a leading separator, so "/x" becomes /\"x\". A null argument
     * yields "".
     */
    static String preparFileName(String sep, String fname) {
        essdeb.traceln(3, "preparFileName __START(sep[" + sep + "] fname[" + fname + "])");

        StringTokenizer tok;
        String ret, t;
        boolean notfirst = false;

        ret = "";
        if (fname != null && sep != null) {
            tok = new StringTokenizer(fname, sep, true); // return delimiters
            t = null;
            notfirst = false;
            while (tok.hasMoreTokens()) {
                t = tok.nextToken();
                essdeb.traceln(3, "preparFileName nextToken[" + t + "]");
                if (!t.equals(sep)) {
                    if(notfirst)
                        t = "\\\"" + t + "\\\"";
                }
                ret += t;
                notfirst = true;
            }
            essdeb.traceln(3, "preparFileName return[" + ret + "]");
        }
        return ret;
    }

    /**
     * Fields with faccess below 2 are not drawn. xscale is the column width scaled by percent,
     * with 7 used when frm is null; colwidth 8 at scale 150 gives 12. With self set, drawing uses
     * the widget's own origin and size, otherwise the panel rectangle.
     */
    static void paint(essFrame frm, essFPar pr, Graphics g, int scale, boolean self, boolean isGridVisible) {
        if (pr.faccess < 2)
            return;

        int xscale, yscale;
        int frx, fry, frw, frh;
        int bx, by, tw, th, ty, tgap, lgap, fa, fh;

        Color light=null;
        Color shadow=null;
        Color c=null;
        boolean[] la=null, ta;
        boolean titled, horis;

        tgap=0;
        lgap=20;
        bx=0; by=0; tw=0; th=0; ty=0; fa=0; fh=0;
        titled=false;
        horis=true;

        xscale=((frm!=null)?frm.colwidth:7)*scale/100;
        yscale=pr.titleheight*scale/100;

        frx = self ? 0 : pr.pnX;
        fry = self ? 0 : pr.pnY;
        // One is subtracted so the right and bottom lines fall inside the area instead of one
        // pixel past it.
        frw = (self ? pr.obj.getWidth() : pr.pnW) - 1;
        frh = (self ? pr.obj.getHeight() : pr.pnH) - 1;

        // A title is laid out only when it is non-empty and talign is nonzero. Otherwise tw and th
        // stay 0 and the frame is drawn untitled.
        if (pr.title.length() != 0 && pr.talign != 0) // title with an alignment
        {
            g.setFont(pr.tfont);
            FontMetrics fm = g.getFontMetrics();
            fa=fm.getAscent();
            fh=fm.getHeight();
            // title at the left (0) or right (1): drawn vertically
            if (pr.titlepos!=2 && pr.titlepos!=3) {
                horis=false;
                if (pr.titlepos==0)
                    frx+=xscale/2;
                frw-=xscale/2;
                tgap=2;
                tw=fm.charWidth('M');
                th=pr.title.length()*fh;
                if (pr.titlepos==1)
                    bx=frx+frw-tw/2;
                else
                    bx=frx-tw/2;
                by=fry;
                // Result 0 centres the column, 4 puts it lgap below the top, and anything else
                // puts it lgap above the bottom. With frh 199 and th 45, centring gives by = fry +
                // 99 - 22 = fry + 77.
                switch (getHorizAlign(pr.talign)) {
                case 0 : by+=frh/2-th/2;
                         break;
                case 4 : by+=lgap;
                         break;
                default: by+=frh-th-lgap;
                }
            }
            else {
                // Top (2) and bottom (3) titles shrink the frame by half the title height; a top
                // title also moves the frame down. The title box gets 5 pixels of padding on each
                // side. Result 0 centres it, 4 puts it lgap from the right, and anything else lgap
                // from the left.
                if (pr.titlepos==2)
                    fry+=yscale/2;
                frh-=yscale/2;
                tgap=5;
                tw=fm.stringWidth(pr.title)+2*tgap;
                th=fh;
                bx=frx;
                switch(getHorizAlign(pr.talign)){
                case 0 : bx+=frw/2-tw/2;
                         break;
                case 4 : bx+=frw-lgap-tw;
                         break;
                default: bx+=lgap;
                }
                // The baseline sits a third of the font height below the top edge, so the text
                // straddles the line. A bottom title is moved down by frh. by is the top of the
                // gap box.
                ty=fry+th/3;
                if (pr.titlepos==3)
                    ty+=frh;
                by=ty-th;
            }
        }
        if (tw>0 && th>0)
            titled=true;
        // The background is filled only when bit 0x40000000 of bgcolor is clear, the frame is not
        // in edit status and the grid is hidden. For a titled frame, computeDifference leaves out
        // the title box. Its empty result, for example when the boxes do not overlap, falls back
        // to one full fill.
        if ((pr.bgcolor&0x40000000)==0 && !pr.frm.editStatus && !isGridVisible) {
            g.setColor(new Color(pr.bgcolor));
            if (titled) {
                Rectangle[] diffs = SwingUtilities.computeDifference(new Rectangle(frx, fry, frw, frh), new Rectangle(bx, by, tw, th));
                if (diffs != null && diffs.length > 0) {
                    Rectangle rc = null;
                    for (int x = 0; x < diffs.length; x++) {
                        rc = diffs[x];
                        g.fillRect(rc.x, rc.y, rc.width, rc.height);
                    }
                }
                else {
                    g.fillRect(frx, fry, frw, frh);
                }
            }
            else {
                g.fillRect(frx, fry, frw, frh);
            }
        }

        // For shaded frames each channel is clamped to 70..200 so brighter() and darker() still
        // differ visibly; white 255,255,255 becomes 200,200,200. frtype 1 draws every edge in the
        // plain foreground color.
        if (pr.frtype != 1) {
           c=new Color(pr.fgcolor);
           int r = c.getRed();
           int gc = c.getGreen();
           int b = c.getBlue();
           c=new Color(
              r > 200 ? 200 : r < 70 ? 70 : r,
              gc > 200 ? 200 : gc < 70 ? 70 : gc,
              b > 200 ? 200 : b < 70 ? 70 : b);
           light=c.brighter();
           shadow=c.darker();
        }
        else {
           c=new Color(pr.fgcolor);
           g.setColor(c);
           light=c;
           shadow=c;
        }

        la = null;
        // frsites bits: 1 is top, 2 left, 4 bottom, 8 right. For example, 5 draws only the top and
        // bottom.
        ta = new boolean[] {
            (pr.frsites & 1)!=0, (pr.frsites & 2)!=0, (pr.frsites & 4)!=0, (pr.frsites & 8)!=0
        }; // top left bottom right
        if (titled) {
            // Each pass draws the titled side at inset i with a gap for the title. Every call
            // copies ta, so la ends as ta with that side cleared, and the loop below does not
            // redraw it.
            for (int i=pr.frlw-1; i>=0; --i) {
                la=paintTitleLine(pr, g, ta, i, frx, fry, frw, frh, bx, by, tw, th, shadow, light);
            }
        }
        else
            la=ta;

        // The line width frlw is built from nested one-pixel outlines, each inset by i.
        for (int i=pr.frlw-1; i>=0; --i) {
            paintLines(pr, g, la, i, frx, fry, frw, frh, shadow, light);
        }
        if (titled) {
            g.setColor(new Color(pr.tlcolor));
            // A horizontal title starts after the left padding. A vertical one puts character z at
            // baseline by + z*fh + fa, since (z+1)*fh - (fh-fa) reduces to that.
            if (horis)
                g.drawString(pr.title, bx+tgap, ty);
            else
                for (int z=0; z < pr.title.length(); ++z)
                    g.drawString(String.valueOf(pr.title.charAt(z)), bx+tgap, by+(z+1)*fh-(fh-fa));
        }
        light=null;
        shadow=null;
    }

    /**
     * frtype 2 draws top and left in light and bottom and right in shadow; frtype 3 swaps them.
     * Other types draw with whatever color the Graphics already holds. Each line is moved i pixels
     * inward from the frame edge.
     */
    static void paintLines(essFPar pr, Graphics g, boolean[] par, int i, int frx, int fry, int frw, int frh, Color shadow, Color light) {
        if( pr.frtype==2 )
           g.setColor(light);
        else if( pr.frtype==3 )
           g.setColor(shadow);

        if (par[0]) // top
           g.drawLine(frx+i, fry+i, frx+frw-i, fry+i);
        if (par[1]) // left
           g.drawLine(frx+i, fry+i, frx+i, fry+frh-i);
        if (pr.frtype==3)
           g.setColor(light);
        else if( pr.frtype==2)
           g.setColor(shadow);
        if (par[2]) // bottom
           g.drawLine(frx+frw-i, fry+frh-i, frx+i, fry+frh-i);
        if (par[3]) // right
           g.drawLine(frx+frw-i, fry+i, frx+frw-i, fry+frh-i);
    }

    /**
     * Works on a copy so the caller's array is unchanged. Only an enabled side matching titlepos
     * is drawn, as two segments that leave out bx..bx+tw or by..by+th. The same light and shadow
     * scheme as paintLines is used. That side is cleared in the returned array.
     */
    static boolean[] paintTitleLine(essFPar pr, Graphics g, boolean[] ar, int i, int frx, int fry, int frw, int frh, int bx, int by, int tw, int th, Color shadow, Color light) {
        boolean[] pa = new boolean[4];
        System.arraycopy(ar, 0, pa, 0, pa.length);
        int posy, posx;

        if (pr.titlepos == 2 && pa[0]) { // top
            if (pr.frtype==2)
                g.setColor(light);
            else if (pr.frtype==3)
                g.setColor(shadow);

            pa[0]=false;
            g.drawLine(frx+i, fry+i, bx, fry+i);
            g.drawLine(bx + tw, fry+i, frx+frw-i, fry+i);
        }
        else if (pr.titlepos == 0 && pa[1]) { // left
            if (pr.frtype==2)
                g.setColor(light);
            else if (pr.frtype==3)
                g.setColor(shadow);
            pa[1]=false;
            g.drawLine(frx+i, fry+i, frx+i, by);
            g.drawLine(frx+i, by+th, frx+i, fry+frh-i);
        }
        else if (pr.titlepos == 3 && pa[2]) { // bottom
            if (pr.frtype==3)
                g.setColor(light);
            else if (pr.frtype==2)
                g.setColor(shadow);
            pa[2]=false;
            posy=fry+frh;
            g.drawLine(frx+i, posy-i, bx, posy-i);
            g.drawLine(bx+tw, posy-i, frx+frw-i, posy-i);
        }
        else if (pr.titlepos == 1 && pa[3]) { // right
            if (pr.frtype==3)
                g.setColor(light);
            else if (pr.frtype==2)
                g.setColor(shadow);
            pa[3]=false;
            posx=frx+frw;
            g.drawLine(posx-i, fry+i, posx-i, by);
            g.drawLine(posx-i, by+th, posx-i, fry+frh-i);
        }
        return pa;
    }

    /**
     * Parses "x+y" or "x-y" using the last '+', or else the last '-', as the split point.
     * "+10-20": the '+' is at index 0, so the '-' at 3 is used, giving x 10 and y -20. A missing
     * split point, a split at index 0 or any parse failure returns null.
     */
    static Point strToPoint(String str) {
        String tmp;
        int ind, x, y;

        if (str == null)
            return null;
        tmp=str;
        ind=0;
        x=0;
        y=0;
        try {
            ind = tmp.lastIndexOf("+");
            if (ind <= 0)
                ind = tmp.lastIndexOf("-");
            if (ind <= 0)
                return null;
            tmp = str.substring(0, ind);
            tmp = str.substring(0, ind);
            if (tmp.startsWith("+"))
                tmp = tmp.substring(1);
            x = Integer.valueOf(tmp);
            tmp = str.substring(ind);
            if (tmp.startsWith("+"))
                tmp = tmp.substring(1);
            y = Integer.valueOf(tmp);
        } catch (Exception ex) {
            return null;
        }
        return new Point(x, y);
    }

    /**
     * Converts pixel sizes back to unscaled units with *100/scale, so 150 pixels at scale 150
     * gives 100. scale must be nonzero.
     */
    static void setParamsFromObjs(essFPar par, int scale) {
        if(par.obj==null) {
            essdeb.traceln(3, "setParamsFromObjs __ERROR par.obj==NULL");
            return;
        }
        Dimension d = null;
        if( par.ttype==10016) {
           d = par.obj.getSize();
           par.fvislen=d.width*100/scale;
           par.fieldheight = d.height*100/scale;
        }
        else {
           // The label size becomes the title length and height.
           if (par.obj.lb != null) {
              d = par.obj.lb.getSize();
              par.ftitlelen = d.width * 100 / scale;
              par.titleheight = d.height * 100 / scale;
           }
           // btW stays a raw pixel width, and keeps its previous value when there is no next
           // button.
           if(par.obj.nextbutton!=null){
               par.btW = par.obj.nextbutton.getSize().width;
           }
           if (par.obj.tf != null) {
                if (par.isSubmask()) {
                  essdeb.traceln(3, "setParamsFromObjs isSubmask CURR fvislen=" + par.fvislen + " fieldheight=" + par.fieldheight);
                  essdeb.traceln(3, "setParamsFromObjs isSubmask span.Bounds: " + ((essScrollPane)par.obj.tf).span.getBounds());
                  // A submask is measured by the scroll pane's span rather than the pane itself.
                  d = ((essScrollPane)par.obj.tf).span.getSize();
                }
                else
                  d = par.obj.tf.getSize();
              // The button width is added before scaling. A 120-pixel field with btW 20 at scale
              // 200 gives (140)*100/200 = 70.
              par.fvislen = (d.width+par.btW) * 100 / scale;
              par.fieldheight = d.height * 100 / scale;
              essdeb.traceln(3, "setParamsFromObjs isSubmask NEW fvislen=" + par.fvislen + " fieldheight=" + par.fieldheight + " scale=" + scale);
           }
        }
    }

    static void setFieldPositionFromObj(essFPar par, essFrame frm) {
        if( par.obj==null) {
            essdeb.traceln(3, "setFieldPositionFromObj __ERROR par.obj==NULL");
            return;
        }
        // Type 10016 uses the raw location. Other types are converted into frm.mpan coordinates
        // when nested in another container.
        Point locat = par.obj.getLocation();

        if(par.ttype != 10016) {
           Container parent = par.obj.getParent();
           essdeb.traceln(4, "setFieldPositionFromObj __locat: " + locat);
           if(parent!=frm.mpan){
               locat = SwingUtilities.convertPoint(parent, locat, frm.mpan);
               essdeb.traceln(4, "setFieldPositionFromObj __converted_locat: " + locat);
           }
           // title above the field
           if(par.have_title  &&  par.obj.lb!=null  && par.titlepos == 2) {
                 essdeb.traceln(4, "setFieldPositionFromObj __OS_PABOVE");
                 // With the title above the field, the label height is added so the stored
                 // position is that of the field, not of its label.
                 locat.y += par.obj.lb.getHeight();
           }
        }
        // Unscales with the frame's lastscale and shifts x by -3. x 200 at lastscale 200 gives 100
        // - 5 + 2 = 97.
        par.fieldxpos = locat.x * 100 / frm.lastscale - 5 + 2;
        par.fieldypos = locat.y * 100 / frm.lastscale;
        essdeb.traceln(4, "setFieldPositionFromObj new_field_pos(" + par.fieldxpos + "," + par.fieldypos + ")");
    }

    /**
     * Strips tab, arrow and ctrl-arrow strokes from the component's input maps.
     */
    static void resetFTreeInputMaps(JComponent com) {
        essdeb.traceln(3, "resetFTreeInputMaps __START");
        resetInputMaps(com,
                       new KeyStroke[] {KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)});
    }

    static void resetScrInputMaps(JComponent com) {
        // Strips plain and shifted up/down, plain and ctrl left/right, and ctrl page up/down.
        resetInputMaps(com,
                       new KeyStroke[] {
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK)});
    }

    static void resetTabInputMaps(JComponent com) {
        // The same keys as resetScrInputMaps, plus plain and shifted enter, F2 and plain and
        // shifted tab.
        resetInputMaps(com,
                       new KeyStroke[] {
                       KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                       KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
                       KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK)});
    }

    static void resetButtonInputMaps(JComponent com) {
        // Only the pressed SPACE stroke is removed; other space strokes keep their bindings.
        resetInputMaps(com, new KeyStroke[] {KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0)});
    }

    // removes the given keys from all input maps of the component and their parents
    static void resetInputMaps(JComponent com, KeyStroke[] ks) {
        // Each of the three condition maps is walked up its parent chain, so inherited bindings
        // are removed as well. Any other component sharing one of those parent maps loses the keys
        // too.
        InputMap im = null;
        int[] cond = new int[] {
                     JComponent.WHEN_IN_FOCUSED_WINDOW,
                     JComponent.WHEN_FOCUSED,
                     JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT};
        for (int i = 0; i < cond.length; i++) {
            im = com.getInputMap(cond[i]);
            while (im != null) {
                for (int j = 0; j < ks.length; j++) {
                    im.remove(ks[j]);
                }
                im = im.getParent();
            }
        }
    }

    // replaces each "%s" in str by the next string of istr
    public static String replaceWiCa(String str, String[] istr) {
        // Placeholders beyond istr's length stay literal, and unused strings are ignored. "a%sb%s"
        // with {"X"} gives "aXb%s". A null str yields "".
        int wcc = 0;
        String ret = "";
        if (str != null) {
            char[] cs = str.toCharArray();

            for (int i = 0; cs != null && i < cs.length; i++)
                if (cs[i] == '%' && i + 1 < cs.length && cs[i + 1] == 's' && wcc < istr.length) {
                    ret += istr[wcc++];
                    i++;
                }
                else
                    ret += cs[i];
        }
        return ret;
    }

    /**
     * Returns the element's whole document range, or a placeholder for null. A
     * BadLocationException is logged to stderr and gives "".
     */
    public static String gettext(Element el) {
        if (el == null)
            return "[Element==NULL]";
        String text = "";
        try {
            text = el.getDocument().getText(el.getStartOffset(), el.getEndOffset() - el.getStartOffset());
        } catch (BadLocationException ble) {
            System.err.println("Test gettext ble:" + ble);
            text = "";
        }
        return text;
    }

    /**
     * Uses the view's own offsets but reads them from its element's document. A null view or a bad
     * range is handled like the Element variant.
     */
    public static String gettext(View v) {
        if (v == null)
            return "[View==NULL]";
        String text = "";
        Element el = v.getElement();
        try {
            text = el.getDocument().getText(v.getStartOffset(), v.getEndOffset() - v.getStartOffset());
        } catch (BadLocationException ble) {
            System.err.println("Test gettext ble:" + ble);
            text = "";
        }
        return text;
    }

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

    /**
     * Builds a one-line snapshot of six Window state flags, read at call time.
     */
    static String getWinState(Window w) {
        String ret = "WINDOW:[active=" + w.isActive() + " focused=" + w.isFocused() + " showing=" + w.isShowing() + " visible=" + w.isVisible() + " enabled=" + w.isEnabled() + " focusableWindow=" + w.isFocusableWindow() + "]";

        return ret;
    }

    /**
     * Only 0 and 1 are named, and the raw value is always appended, so 2 yields
     * "UNKNOW_ORIENTATION(2)".
     */
    static String printOrientation(int orient) {
        if (orient == 0) {
            return "O_HORIZONTAL(" + orient + ")";
        }

        if (orient == 1) {
            return "O_VERTICAL(" + orient + ")";
        }

        return "UNKNOW_ORIENTATION(" + orient + ")";
    }

    /**
     * Tests each alignment bit separately and lists the names in a fixed order regardless of bit
     * order, so align 6 (bits 2 and 4) gives "[ RIGHT LEFT ]" and 0 gives "[ ]"; bits above 0x10
     * are ignored.
     */
    static String printHorizAlign(int align) {
        String ret = "[ ";

        if ((align & 2) != 0) {
            ret += "RIGHT ";
        }

        if ((align & 1) != 0) {
            ret += "CENTER ";
        }

        if ((align & 4) != 0) {
            ret += "LEFT ";
        }

        if ((align & 8) != 0) {
            ret += "TOP ";
        }

        if ((align & 0x10) != 0) {
            ret += "BOTTOM ";
        }

        ret += "]";
        return ret;
    }

    /**
     * Maps a screen-start code to its name and always appends the number, so 11370 becomes
     * "ASTRT_NORM(11370)" and any unlisted value becomes "UNKNOW_MODE(n)".
     */
    static String scrmode(int scrmod) {
        String ret = null;

        switch (scrmod) {
        case 0:
            ret = "essconst.SCR_UNDEF";
            break;

        case 11369:
            ret = "ASTRT_AUTO";
            break;

        case 11370:
            ret = "ASTRT_NORM";
            break;

        case 11371:
            ret = "ASTRT_FULLWIDTH";
            break;

        case 11372:
            ret = "ASTRT_FULLSIZE";
            break;

        default:
            ret = "UNKNOW_MODE";
            break;
        }

        return ret + "(" +scrmod + ")";
    }

    /**
     * Unlike scrmode, the numeric value is not appended, so every unknown value prints the same
     * text.
     */
    static String printscrmod(int scrmod) {
        String ret = null;

        switch (scrmod) {
        case 0:
            ret = "SM_UNDEF";
            break;

        case 1:
            ret = "SM_RES";
            break;

        case 2:
            ret = "SM_NORM";
            break;

        default:
            ret = "UNKNOW_SCREEN_MODE";
            break;
        }

        return ret;
    }

    /**
     * The two shorter overloads both pass fullpars as true; only the four-argument form can print
     * the parameter vectors in short form.
     */
    static void printtree(Container s, essFrame frm) {
        printtree(s, frm, true, true);
    }

    static void printtree(Container s, essFrame frm, boolean fullobj) {
        printtree(s, frm, true, fullobj);
    }

    /**
     * Prints the component hierarchy below s first, then the frame's MENU and MASK parameter
     * vectors. A null frm skips both vectors, but a non-null frm must have a non-null mpan because
     * it is dereferenced without a check.
     */
    static void printtree(Container s, essFrame frm, boolean fullpars, boolean fullobj) {
        System.err.println("THE essconst.TREE: Container: " + s);
        printtree(s, "", fullobj);

        if (frm != null) {
            // Each vector is printed only when its owner exists, so a frame with only a mask
            // prints just the MASK section.
            if (frm.mpan.mpar != null) {
                printVector(frm.mpan.mpar.mfieldvec, "MENU", fullpars);
            }

            if (frm.mpan.par != null) {
                printVector(frm.mpan.par.mfieldvec, "MASK", fullpars);
            }
        }

        System.err.println("END essconst.TREE");
    }

    /**
     * Prints only the descendants of c, never c itself, and a component that is not a Container
     * prints nothing. A null indent is treated as empty so the recursion can concatenate onto it.
     */
    static void printtree(Component c, String indent, boolean fullobj) {
        if (indent == null) {
            indent = "";
        }

        Component[] children;
        Component   comp      = null;
        essField  f         = null;

        // getComponents gives the children in container order, so output order follows the child
        // index i.
        if (c instanceof java.awt.Container) {
            children = ((java.awt.Container) c).getComponents();

            for (int i = 0; i < children.length; i++) {
                comp = children[i];

                // Field children get an extra line before their component line; fullobj only
                // switches the prefix between "##" and "###", and both forms print f.par.
                if (comp instanceof essField) {
                    f = ((essField) comp);

                    if (fullobj) {
                        System.err.println("## FIELD(" + f.fid + "): " + f.par);
                    } else {
                        System.err.println("### FIELD(" + f.fid + "): " + f.par);
                    }
                }

                // For a pull-down list the line shows the wrapped field object rather than the
                // list itself.
                if (comp instanceof essPDList) {
                    f = ((essPDList) comp).field;
                    System.err.println("### essPDList FIELD: " + f);
                }

                // With fullobj the component's own toString is printed, otherwise only the class
                // name, which keeps each line short.
                if (fullobj) {
                    System.err.println(indent + "comp " + i + " : " + comp);
                } else {
                    System.err.println(indent + "comp " + i + " : " + comp.getClass().getName());
                }

                System.err.println("opaque: " + comp.isOpaque());
                System.err.println("background: " + comp.getBackground());

                if (comp instanceof essTreeCellRenderer) {
                    System.err.println("getBackgroundNonSelectionColor: " + ((essTreeCellRenderer) comp).getBackgroundNonSelectionColor());
                }

                if ((comp instanceof JComponent) && ((JComponent) comp).hasFocus()) {
                    System.err.println("    ========> Focus");
                }

                // Recurses with four more spaces, so a grandchild of s is printed with eight
                // spaces before "comp".
                printtree(comp, indent + "    ", fullobj);

                if (fullobj) {
                    System.err.println();
                }
            }
        }
    }

    /**
     * Counts c itself plus every descendant. A leaf returns 1, so a container holding two leaf
     * components returns 3.
     */
    static int counttree(Component c) {
        int    count     = 1;
        Component[] children;
        Component   comp      = null;

        if (c instanceof java.awt.Container) {
            children = ((java.awt.Container) c).getComponents();

            for (int i = 0; i < children.length; i++) {
                comp = children[i];
                count += counttree(comp);
            }
        }

        return count;
    }

    /**
     * Prints name, number and panel for each element. The loop stops at the first element that is
     * not an essFPar, so anything after it is never printed. A null list prints only the start and
     * end markers.
     */
    public static void printshortvec(ArrayList vec) {
        essFPar fp;
        Object       o;

        o  = null;

        System.err.println("VECTOR START");

        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                o = vec.get(i);

                // The check comes before the cast, so a foreign element ends the listing instead
                // of throwing ClassCastException.
                if (! (o instanceof essFPar)) {
                    System.err.println("not fpar");

                    break;
                }

                fp = ((essFPar) vec.get(i));

                System.err.printf("    name <%s>, num %d, pan <%s>\n", fp.fieldname, fp.fieldnum,
                                  distToStr(fp.distpan));
            }
        }

        System.err.println("VECTOR END");
    }

    /**
     * printfull chooses between each element's full toString and its shortString form.
     */
    static void printVector(ArrayList vec, String mtype, boolean printfull) {
        Object o;

        o = null;

        System.err.println(mtype + "_VECTOR ------------------------------------");

        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                o = vec.get(i);

                // Once a non-essFPar element appears, printfull stays true for the rest of the
                // loop, because shortString can only be called after the cast. Later elements
                // therefore print in full even if they are essFPar.
                if (! (o instanceof essFPar)) {
                    printfull = true;
                }

                System.err.println(i + "/ " + (printfull ? o : ((essFPar) o).shortString()));
            }
        }

        System.err.println("END ------------------------------------");
    }

    /**
     * Expects every node's user object to be an essNode. The root's info is printed only at level
     * 0, and children are indented by four spaces plus four per level.
     */
    static void printTree(DefaultMutableTreeNode root, int level) {
        essNode node = null;
        DefaultMutableTreeNode child = null;
        String     x    = "    ";
        String     str  = "    ";

        //
        // Print node's info
        //
        if (level == 0) {
            // Only the outermost call prints the header and root, so the recursive calls at level
            // 1 and deeper do not repeat them.
            System.err.println("essTypes printTree =============================== : ");
            System.err.println(((essNode) root.getUserObject()).printInfo());
        }

        //
        // Print node's children's info if not a leaf
        //
        if (!root.isLeaf()) {
            // At level 0 str stays at four spaces; at level 2 it grows to twelve.
            for (int i = 0; i < level; i++) {
                str += x;
            }

            // Walks the children through getFirstChild and getNextSibling until null. A child is
            // recursed into only when it has its own children, which prints its subtree directly
            // after its own line.
            child = (DefaultMutableTreeNode) root.getFirstChild();

            while (child != null) {
                System.err.println(str + ((essNode) child.getUserObject()).printInfo());

                if (!child.isLeaf()) {
                    printTree(child, level + 1);
                }

                child = child.getNextSibling();
            }
        }
    }

    /**
     * Combines both type labels into one string, for example "ftype/ttype:" followed by the two
     * results joined by a slash.
     */
    static String getParTypes(int ftype, int ttype) {
        return "ftype/ttype:" + getParFType(ftype) + "/" + getParTType(ttype);
    }

    /**
     * Codes not listed, such as 4 or 14, produce "wrong sdn_com[n]" rather than a name.
     */
    static String sdnCommandToString(int com) {
        String ret;

        switch (com) {
        case 1:
            ret = "SDN_MASK";

            break;

        case 2:
            ret = "SDN_MENUBAR";

            break;

        case 3:
            ret = "SDN_FIELD";

            break;

        case 9:
            ret = "SDN_HELPER";

            break;

        case 10:
            ret = "SDN_STRINGS";

            break;

        case 11:
            ret = "SDN_USEOLDMENUBAR";

            break;

        case 12:
            ret = "SDN_SFIELD";

            break;

        case 13:
            ret = "SDN_ENDMASK";

            break;

        case 15:
            ret = "SDN_SUBFIELDRES";

            break;

        case 18:
            ret = "SDN_FOCUSLIST";

            break;

        case 19:
            ret = "SDN_GGANTTCFG";

            break;

        default:
            ret = "wrong sdn_com[" + com + "]";

            break;
        }

        return ret;
    }

    /**
     * Only 0 to 2 are named; the code is always appended in parentheses, so 1 gives "DT_POPUP(1)".
     */
    static String dtToString(int dtcom) {
        String ret;

        switch (dtcom) {
        case 0:
            ret = "DT_ERRORFIELD";

            break;

        case 1:
            ret = "DT_POPUP";

            break;

        case 2:
            ret = "DT_REMOVE";

            break;

        default:
            ret = "[INVALID DT_COM]";

            break;
        }

        return ret + "(" + dtcom + ")";
    }

    ;

    /**
     * Names codes 0 to 5 and appends the code, so 3 gives "GT_PROGRESS(3)" and 6 gives "[INVALID
     * GT_COM](6)".
     */
    static String gtToString(int gtcom) {
        String ret;

        switch (gtcom) {
        case 0:
            ret = "GT_MESS";

            break;

        case 1:
            ret = "GT_CONFIRM";

            break;

        case 2:
            ret = "GT_YESNO";

            break;

        case 3:
            ret = "GT_PROGRESS";

            break;

        case 4:
            ret = "GT_INPUT";

            break;

        case 5:
            ret = "GT_OPTIONS";

            break;

        default:
            ret = "[INVALID GT_COM]";

            break;
        }

        return ret + "(" + gtcom + ")";
    }

    ;

    /**
     * Names the type codes 10001 to 10018, the same values that getFieldTyp returns. The 0 that
     * getFieldTyp yields for an unlisted field therefore prints as "[INVALID](0)".
     */
    static String getParTType(int ttype) {
        String ret;

        switch (ttype) {
        case 10001:
            ret = "essconst.T_TEXT";

            break;

        case 10002:
            ret = "essconst.T_TAREA";

            break;

        case 10003:
            ret = "essconst.T_PDACTION";

            break;

        case 10004:
            ret = "essconst.T_PDCONTENT";

            break;

        case 10005:
            ret = "essconst.T_BUTTON";

            break;

        case 10006:
            ret = "essconst.T_SUBMASK";

            break;

        case 10007:
            ret = "essconst.T_SURVEY";

            break;

        case 10008:
            ret = "essconst.T_RADIO";

            break;

        case 10009:
            ret = "essconst.T_CHBOX";

            break;

        case 10010:
            ret = "essconst.T_LABEL";

            break;

        case 10011:
            ret = "essconst.T_ERROR";

            break;

        case 10012:
            ret = "T_MULTSELECT";

            break;

        case 10013:
            ret = "essconst.T_GIF";

            break;

        case 10014:
            ret = "T_EDITSUBMASK";

            break;

        case 10015:
            ret = "essconst.T_TABPD";

            break;

        case 10016:
            ret = "essconst.T_FRAME";

            break;

        case 10017:
            ret = "essconst.T_IFPD";

            break;

        case 10018:
            ret = "essconst.T_SLIDER";

            break;

        default:
            ret = "[INVALID]";

            break;
        }

        return ret + "(" + ttype + ")";
    }

    ;

    static String getParFType(int ftype) {
        String ret = "nyi";

        return ret;
    }

    ;

    /**
     * Prints each byte as a signed decimal followed by "; ", so {1, -2} gives "[ 1; -2;  ]" and an
     * empty array gives "[  ]".
     */
    static String printByteArray(byte arr[]) {
        String ret = "[ ";

        for (int i = 0; i < arr.length; i++) {
            ret += Byte.toString(arr[i]) + "; ";
        }

        return ret + " ]";
    }

    /**
     * Code 2 has no case and, like any other unlisted value, returns "UNKNOW_PRIO" without the
     * number.
     */
    static String priotostr(int prio) {
        switch (prio) {
        case 0:
            return "essconst.PY_DEF";

        case 1:
            return "essconst.PY_REMO_CGI";

        case 3:
            return "essconst.PY_REMO_ESS";

        case 4:
            return "essconst.PY_DEFT_MIME";

        case 5:
            return "essconst.PY_REMO_MIME";

        case 6:
            return "essconst.PY_COML_MIME";

        case 7:
            return "essconst.PY_COML";

        case 8:
            return "essconst.PY_CLOAD";

        default:
            return "UNKNOW_PRIO";
        }
    }

    /**
     * Unlisted action codes such as 10, 37 or 39 return just the number in parentheses, for
     * example "(10)".
     */
    static String acttostr(int action) {
        switch (action) {
        case 1:
            return "NUM_FFUNC_APPSELECT";

        case 2:
            return "NUM_FFUNC_BACK";

        case 3:
            return "NUM_FFUNC_BACKTAKE";

        case 4:
            return "NUM_FFUNC_CHANGEPW";

        case 5:
            return "NUM_FFUNC_CHECKPW";

        case 6:
            return "NUM_FFUNC_CHOICE";

        case 7:
            return "NUM_FFUNC_CLEAR";

        case 8:
            return "NUM_FFUNC_DBNEXT";

        case 9:
            return "NUM_FFUNC_DBPREV";

        case 11:
            return "NUM_FFUNC_DELETE";

        case 12:
            return "NUM_FFUNC_DETAIL";

        case 13:
            return "NUM_FFUNC_EUROSWITCH";

        case 14:
            return "NUM_FFUNC_EXEC";

        case 15:
            return "NUM_FFUNC_EXPORT";

        case 16:
            return "NUM_FFUNC_FIRST";

        case 17:
            return "NUM_FFUNC_GANTTSELECT";

        case 18:
            return "NUM_FFUNC_GOIMEX";

        case 19:
            return "NUM_FFUNC_GOORDER";

        case 20:
            return "NUM_FFUNC_GOSELECT";

        case 21:
            return "NUM_FFUNC_GOSURVO";

        case 22:
            return "NUM_FFUNC_HELP";

        case 23:
            return "NUM_FFUNC_HOME";

        case 24:
            return "NUM_FFUNC_IMPORT";

        case 25:
            return "NUM_FFUNC_INSERT";

        case 26:
            return "NUM_FFUNC_LAST";

        case 27:
            return "NUM_FFUNC_LICENSE";

        case 28:
            return "NUM_FFUNC_LOGOUT";

        case 29:
            return "NUM_FFUNC_NEWLICENSE";

        case 30:
            return "NUM_FFUNC_NEXT";

        case 31:
            return "NUM_FFUNC_NEXTSCREEN";

        case 32:
            return "NUM_FFUNC_ORDER";

        case 33:
            return "NUM_FFUNC_PAGEFIRST";

        case 34:
            return "NUM_FFUNC_PAGELAST";

        case 35:
            return "NUM_FFUNC_PAGENEXT";

        case 36:
            return "NUM_FFUNC_PAGEPREV";

        case 38:
            return "NUM_FFUNC_PRINT";

        case 40:
            return "NUM_FFUNC_REREAD";

        case 41:
            return "NUM_FFUNC_SELECT";

        case 42:
            return "NUM_FFUNC_SELECTIC";

        case 43:
            return "NUM_FFUNC_SETIMEX";

        case 44:
            return "NUM_FFUNC_SETSURVPOS";

        case 46:
            return "NUM_FFUNC_SURVEY";

        case 47:
            return "NUM_FFUNC_THIS";

        case 49:
            return "NUM_FFUNC_UPDATE";

        case 51:
            return "NUM_FFUNC_XBNEXT";

        case 52:
            return "NUM_FFUNC_XCAL";

        case 53:
            return "NUM_FFUNC_XGANTT";

        default:
            return "(" + action + ")";
        }
    }

    ;

    /**
     * Builds a report of the frame's image table. The cache-duration part of the header is read
     * only when fr and fr.apl are both set. With largeonly, small images are still counted but not
     * listed.
     */
    public static String printImges(essFrame fr, boolean largeonly) {
        String    ret   = "\n printImges __START(" +
                          ((fr != null) && (fr.apl != null)
                   ? "cashduration=" + fr.fhelp.getIntPar("APPLET_CACHEDURATION") : "frm_of_apl==NULL") + " " +
                          (largeonly ? "LARGE_ONLY" : "ALL") + ")\n";
        Enumeration en    = fr.hashImages.elements();
        Object      obj   = null;
        essImage  im    = null;
        int         lc    = 0;
        int         sc    = 0;
        int         ic    = 0;
        boolean     islarge = false;

        while (en.hasMoreElements()) {
            obj = en.nextElement();

            if (obj instanceof essImage) {
                im = (essImage) obj;
                // The large and small counters are updated before the largeonly filter, so
                // small_count covers all small images even when none of them are listed.
                islarge = im.islarge();

                if (islarge) {
                    lc++;
                } else {
                    sc++;
                }

                if (largeonly && !islarge) {
                    continue;
                }

                // Age is whole minutes since im.ts, using integer division: an image stamped
                // 150000 ms ago shows "age=2 min".
                ret += "\tOKAY (" + (islarge ? "L" : "S") + ") [" + im.name + "]\t" +
                       "(age=" + ((System.currentTimeMillis() - im.ts) / 60000L) + " min)\n";
            } else {
                ret += "\tINVALID [" + obj + "]\n";
                ic++;
            }
        }

        ret += " --------------------------------------------------\n";
        ret += "  large_count=" + lc + "\n";
        ret += "  small_count=" + sc + "\n";
        // The total comes from the table size, so it also counts entries that were listed as
        // INVALID and can exceed large_count plus small_count.
        ret += "  total_count=" + fr.hashImages.size() + "\n";
        ret += " --------------------------------------------------";

        return ret;
    }

    /**
     * Lists every key of htStrings with its value, one per line, after a header that gives the
     * entry count.
     */
    public static String printStrings(essFrame fr) {
        String ret = "\n";
        Enumeration en = fr.htStrings.keys();
        Object   key = null;

        ret += " -- STRINGS count(" + fr.htStrings.size() + ") ---------------------\n";

        while (en.hasMoreElements()) {
            key = en.nextElement();
            ret += "  (" + key + ")\t[" + fr.htStrings.get(key) + "]\n";
        }

        ret += " --------------------------------------------------";

        return ret;
    }

    /**
     * Returns false only for the sixteen listed codes and true for every other int, including
     * negative or out-of-range values.
     */
    public static boolean hasSdnComand(int sdcom) {
        switch (sdcom) {
        case 5:
        case 10:
        case 19:
        case 26:
        case 27:
        case 29:
        case 30:
        case 31:
        case 35:
        case 38:
        case 42:
        case 44:
        case 45:
        case 46:
        case 50:
        case 51:
            return false;
        }

        return true;
    }

    /**
     * Collapses a field type code into one of the display type codes 10001 to 10018 shown in
     * getParTType. Several field types share one display type; for example 7 and 61 both become
     * 10005. Codes not listed leave ret at 0.
     */
    public static int getFieldTyp(int ftype) {
        int ret = 0;

        switch (ftype) {
        case 1:
        case 4:
        case 5:
        case 6:
        case 9:
        case 13:
        case 14:
        case 19:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 33:
        case 34:
        case 35:
        case 36:
        case 41:
        case 42:
        case 43:
        case 45:
        case 47:
        case 48:
        case 50:
        case 51:
        case 52:
        case 53:
        case 56:
        case 59:
        case 62:
        case 66:
        case 67:
        case 68:
            ret = 10001; // T_TEXT

            break;

        case 2:
        case 38:
        case 39:
        case 40:
        case 44:
        case 46:
        case 57:
        case 60:
        case 65:
            ret = 10004; // T_PDCONTENT

            break;

        case 3:
            ret = 10008; // T_RADIO

            break;

        case 7:
        case 61:
            ret = 10005; // T_BUTTON

            break;

        case 8:
            ret = 10013; // T_GIF

            break;

        case 10:
        case 17:
        case 64:
            ret = 10003; // T_PDACTION

            break;

        case 11:
            ret = 10012; // T_MULTSELECT

            break;

        case 12:
        case 21:
        case 22:
            ret = 10009; // T_CHBOX

            break;

        case 15:
        case 16:
        case 58:
            ret = 10002; // T_TAREA

            break;

        case 18:
            ret = 10007; // T_SURVEY

            break;

        case 20:
            ret = 10011; // T_ERROR

            break;

        case 32:
            ret = 10010; // T_LABEL

            break;

        case 37:
            ret = 10006; // T_SUBMASK

            break;

        case 54:
            ret = 10015; // T_TABPD

            break;

        case 55:
            ret = 10016; // T_FRAME

            break;

        case 63:
            ret = 10018; // T_SLIDER

            break;
        }

        return ret;
    }



}
