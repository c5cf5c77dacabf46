/*
 * Holds an element's id, position, font type, state flag and focus values together with its frame,
 * and supplies helpers to read strings from a stream and choose a font that fits a pixel height.
 * computeFont measures candidate fonts with the frame's metrics and caches results in
 * frm.hashFonds, keyed by name, style and height; getFontKey builds keys of the same form.
 * destruct drops the font and frame references.
 */
package cydadex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.DataInputStream;
import java.io.IOException;

public class essPar
{
  private static String ident = new String("$RCSfile: essPar.java,v $\n$Date: 2012/05/25 06:52:40 $\n$Revision: 1.3 $");
  int globPos = 0;
  public int elemId = 0;
  public int fonttype;
  public int fieldxpos,
             fieldypos;
  public int stateFlag = -2;
  public boolean have_title = true;
  boolean isFocusable = false;
  public int focbits = 0;
  essFrame frm = null;

  public Font font = null;
  String className = "essPar";
  public essPar(essFrame f)
  {
    this(f, null);
  }
  public essPar(essFrame f, String cn)
  {
    frm = f;
    if (cn != null) className = cn;
  }
  public essPar(essFrame f, int elid, String cn)
  { this(f, cn);
    elemId = elid;
  }
  /**
   * Passes the frame's applet, or null when there is no frame.
   */
  public String getStringFromIn(DataInputStream bin) throws IOException
  {
    return getStringFromIn(  (frm != null) ?
             frm.apl: null, bin);
  }

  /**
   * essTypes.getStringFromIn returns the string in slot 0 and an Integer in slot 1 that is stored
   * in globPos; a null string comes back as empty.
   */
  public String getStringFromIn(essApplet apl, DataInputStream bin) throws IOException
  {
    Object[] val = essTypes.getStringFromIn(apl, bin);
    globPos = ((Integer)val[1]).intValue();
    if (val[0] != null)
      return (String)val[0];
    else
      return "";
  }

  /**
   * Fits a font to fheight minus an inset on both sides, scaled by scl percent. For example,
   * fheight 30, inset 2 and scl 100 give 26, and sizes are tried downward from 26 until
   * FontMetrics.getHeight() drops below 26. The caller's font f is returned when fheight is at
   * most twice the inset, when there is no frame, or when no size fits. Types 0 to 3 map to plain,
   * bold, italic and bold italic, and any other value maps to plain.
   */
  public Font computeFont(Font f, int fheight, int ftype, String fname, int scl)
  {
    int ins = frm != null && frm.apl != null ? frm.frinset : 2;
    if (fheight <= 2 * ins)
    {
      return f;
    }

    if (   fname == null
        || fname.equals("")
       )  fname     = f.getName();
    fheight = (fheight - 2 * ins) * scl/100;
    // cache key: name + style + "_" + height
    StringBuffer fkey = new StringBuffer(50);
    int fstyle;
    switch (ftype)
    {
     case 0: fstyle = Font.PLAIN;  break;
     case 1: fstyle = Font.BOLD; ; break;
     case 2: fstyle = Font.ITALIC; break;
     case 3: fstyle = Font.BOLD | Font.ITALIC; break;
     default:
             fstyle = Font.PLAIN;
    }
    fkey.append(fname).append(fstyle).append("_").append(fheight);
    // Without a frame there is no font cache and no metrics, so the given font is kept.
    if (frm == null) return f;
    // A cached font for the same key is returned without measuring again.
    Font font = (Font)frm.hashFonds.get(fkey.toString());
    if (font == null)
    {
        // shrink the size until the font fits into the available height
        int tmpheight = 1000;
        int fsize = fheight;
        FontMetrics fm = null;
        while (   tmpheight >= fheight
               && fsize > 0
              )
        {
          font = new Font(fname, fstyle, fsize);
          --fsize;
          if (font == null) continue;
          fm         = frm.getFontMetrics(font);
          tmpheight  = fm.getHeight();
          essdeb.traceln(4, "computeFont _____tmp_height="+tmpheight+", tmp_fsize="+fsize+";");
        }
        // Only a font that really fits is cached; otherwise the caller's font is returned
        // uncached.
        if (font != null && tmpheight < fheight)
        {
          essdeb.traceln(4, "computeFont scl="+scl+
                    " fheight="+fheight+
                    " NEW_FONT ["+fkey.toString()+ "] font:"+font+
                    ""
                    );
          frm.hashFonds.put(fkey.toString(), font);
        }
        else
        {font = f;
        }
    }
    return (font);
  }

  //--------------------------------------------------------------
  public String getFontKey(int fheight, int fstyle, String fname)
  {
    // Non-positive heights default to 16, and the style is used exactly as given.
    if (fheight <= 0) fheight = 16;
    return fname+Integer.toString(fstyle)+"_"+Integer.toString(fheight);
  }

  public void destruct()
  {
    font = null;
    frm  = null;
  }

  public void clear() { }


//-------------------------------------------------------------------

  public void printObjs(String str)
  {
    System.err.println(str+"frm:"+(frm!=null));
    System.err.println(str+"font:"+(font!=null));
  } /*end printObjs*/
//---------------------------------------------------------------------

  public String shortString()
  {
   return toString();
  }
//---------------------------------------------------------------------

  @Override
  public String toString()
  {
    String ret = "essPar: ";
    ret = ret+"elemId= "+elemId+"; ";
    ret = ret+"stateFlag= "+"0x"+Integer.toHexString(stateFlag)+"; ";
    ret = ret+"isFocusable= "+isFocusable+"; ";
    return ret;
  }
}
