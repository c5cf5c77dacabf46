/*
 * Static helpers for form fields described by essFPar. setValue parses a textual input into plain
 * text, an item index, a string number or a button label, and stages it on the field. It then
 * pushes the staged value to the field's widget through obj.updateValue and restores the field's
 * selection. paint draws a field's frame with an optional title set into one edge, delegating the
 * edge strokes to paintTitleLine and paintLines. setParamsFromObjs and setFieldPositionFromObj
 * convert live component pixel sizes and positions back into unscaled field values by dividing by
 * the percent scale. The rest strips key bindings from Swing input maps, fills "%s" placeholders,
 * quotes path parts and reads text from Swing documents.
 */
package cydadex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.View;

public final class essTypes {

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
}
