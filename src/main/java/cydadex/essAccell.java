/*
 * Builds a Swing KeyStroke from a dash-separated text such as "CTRL-SHIFT-F1". Every token except
 * the last is looked up as a modifier and OR-ed into a mask, and the last token is mapped to a key
 * code. The source string, the key code and the KeyStroke are kept so callers can read them.
 */
package cydadex;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

/**
 * Tastaturkuerzel, aus einer Zeichenkette wie "CTRL-SHIFT-F1" erzeugt
 */

public class essAccell
{
  private static String ident = new String("$RCSfile: essAccell.java,v $\n$Date: 2012/05/25 06:52:40 $\n$Revision: 1.2 $");

  /**
   * Stays null when the string is null or empty, or when splitting yields no tokens.
   */
  KeyStroke ks=null;
  public String acccelstr=null;
  /**
   * 0 when the last token is not recognised.
   */
  public int key=0;

  /**
   * Example: "CTRL-SHIFT-F1" splits into [CTRL, SHIFT, F1], so i=2, the loop ORs CTRL_MASK and
   * SHIFT_MASK, k becomes 2, and key=VK_F1. The false argument makes it a key-pressed stroke.
   */
  essAccell(String s)
  {
    ArrayList xst;
    int i;
    int k;
    int modmask=0;

    acccelstr=s;
    if(s!=null && s.length()>0 )
    {
      xst = essTypes.stringCutter(s,'-');
      // i is the index of the last token, which equals the number of modifier tokens.
      if( (i = xst.size()-1)<0 )
        return;

      k=0;
      // The post-decrement runs the body exactly i times, leaving k on the last token.
      while( i-->0 )
        modmask |= getModifier((String)xst.get(k++));

      key=getKey((String)xst.get(k));

      essdeb.traceln(7, "getKeystroke ____key:"+key+";");

      ks=KeyStroke.getKeyStroke(key,modmask,false);
    }
  }
  
  /**
   * Matching is exact and case-sensitive; an unknown name returns 0 and adds no modifier.
   */
  int getModifier(String s)
  {
    if(s!=null && s.length()>0)
    {
      if(s.equals("CTRL"))
        return InputEvent.CTRL_MASK;
      if(s.equals("ALT"))
        return InputEvent.ALT_MASK;
      if(s.equals("ALTGR"))
        return InputEvent.ALT_GRAPH_MASK;
      if(s.equals("SHIFT"))
        return InputEvent.SHIFT_MASK;
    }
    return 0;
  }

  /**
   * Named keys are matched case-sensitively. A single character is upper-cased and its char code
   * returned, so "s" gives 'S' (83), which equals VK_S. Any other text returns 0.
   */
  int getKey(String s)
  {
    if(s!=null && s.length()>0)
    {
      if(s.equals("CUD"))
        return KeyEvent.VK_DOWN;
      if(s.equals("CUP"))
        return KeyEvent.VK_UP;
      if(s.equals("CUR"))
        return KeyEvent.VK_RIGHT;
      if(s.equals("CUL"))
        return KeyEvent.VK_LEFT;
      if(s.equals("HOME"))
        return KeyEvent.VK_HOME;
      if(s.equals("LAST"))
        return KeyEvent.VK_END;
      if(s.equals("DEL"))
        return KeyEvent.VK_DELETE;
      if(s.equals("INS"))
        return KeyEvent.VK_INSERT;
      if(s.equals("PRINT"))
        return KeyEvent.VK_PRINTSCREEN;
      if(s.equals("SCROLL"))
        return KeyEvent.VK_SCROLL_LOCK;
      if(s.equals("PAUSE"))
        return KeyEvent.VK_PAUSE;
      if(s.equals("ESC"))
        return KeyEvent.VK_ESCAPE;
      if(s.equals("PAP"))
        return KeyEvent.VK_PAGE_UP;
      if(s.equals("PAD"))
        return KeyEvent.VK_PAGE_DOWN;
      if(s.equals("BS"))
        return KeyEvent.VK_BACK_SPACE;
      if(s.equals("RETURN"))
        return KeyEvent.VK_ENTER;
      if(s.equals("TAB"))
        return KeyEvent.VK_TAB;
      if(s.equals("F1"))
        return KeyEvent.VK_F1;
      if(s.equals("F2"))
        return KeyEvent.VK_F2;
      if(s.equals("F3"))
        return KeyEvent.VK_F3;
      if(s.equals("F4"))
        return KeyEvent.VK_F4;
      if(s.equals("F5"))
        return KeyEvent.VK_F5;
      if(s.equals("F6"))
        return KeyEvent.VK_F6;
      if(s.equals("F7"))
        return KeyEvent.VK_F7;
      if(s.equals("F8"))
        return KeyEvent.VK_F8;
      if(s.equals("F9"))
        return KeyEvent.VK_F9;
      if(s.equals("F10"))
        return KeyEvent.VK_F10;
      if(s.equals("F11"))
        return KeyEvent.VK_F11;
      if(s.equals("F12"))
        return KeyEvent.VK_F12;
      if(s.length()==1)
      {
        s=s.toUpperCase();
        int c=s.charAt(0);
        return c;
      } // if
    } // if(s!=null
    return 0;
  }

  KeyStroke getKeystroke()
  {
    essdeb.traceln(7, "getKeystroke ____ks:"+ks+";");
    return ks;
  }

  public String toString()
  {
    // Returns an empty string rather than null when no text was given.
    return acccelstr!=null?acccelstr:"";
  }
}
