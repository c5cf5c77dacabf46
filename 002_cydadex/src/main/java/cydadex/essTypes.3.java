/*
 * Static helpers used by the ess frame and its fields: finding a field parameter by number,
 * wrapping long text, launching an application named in a field, showing or clearing the frame's
 * shared error field, building Swing borders from numeric codes, converting dates to and from
 * `%`-format strings and relative offsets, and setting menu fonts. Nothing is stored here; all
 * state lives in the `essFrame`, `essField` and `essFPar` objects passed in. `initErrorField` is
 * synchronized on the class, so concurrent error reports for any frame are applied one after
 * another.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * Final holder of package-level static utilities; it is never instantiated by the code shown.
 */
final public class essTypes {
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
        ep.place = frm.mpan.par;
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

}
