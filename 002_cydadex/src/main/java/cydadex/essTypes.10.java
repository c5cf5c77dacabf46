/*
 * Diagnostic helpers that turn numeric codes into readable labels and dump Swing component trees,
 * field parameter vectors, tree nodes, image caches and string tables to System.err. Every method
 * is static and works only on the arguments it receives, so there is no shared state and no
 * required call order. The label methods are switch tables: codes not listed fall to a default
 * text, and some append the raw number in parentheses. The dump methods walk containers or node
 * children recursively and add four spaces of indentation per level of depth.
 */
package cydadex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public final class essTypes {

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
     * 10005. Codes not listed, such as 9, leave ret at 0.
     */
    public static int getFieldTyp(int ftype) {
        int ret = 0;

        switch (ftype) {
        case 1:
        case 4:
        case 5:
        case 6:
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

    ;
}
