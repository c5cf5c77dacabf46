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

public final class essTypes {

    public static String charset = "LATIN9";

    public static Vector applist = new Vector(2);

    public static int ic = 0;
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

    static final int[] porder = new int[] {2,4,0,3};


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



}
