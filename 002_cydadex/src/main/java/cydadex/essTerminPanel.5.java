package cydadex;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JPanel;

public class essTerminPanel extends essTimePanel {
    public ToDoPanel todopn = null;
    /**
     * Display mode; the value 3 selects month layout, where slots are week offsets and chains
     * share a row's height, while every other value uses the per-day layout.
     */
    public int showmod = 1;

/**
 * Drawing surface for timed termins; its lists and groups below are rebuilt by every drawTermins
 * call.
 */
class DaysPanel extends JPanel {
    essTerminPanel tpn = null;

    public rowHeaderPanel rowheader = null;
    /**
     * Termin objects accepted by the last drawTermins call, ordered by start, then end, then the
     * id string in record column 6; checkoverl and resetbounds walk it in that order.
     */
    ArrayList terms = null;
    /**
     * One InterGroup per visible day (per week row in month mode); each holds chains whose parts
     * do not overlap one another.
     */
    IntersectionGroups groups = null;
    IntersectionGroups todos = null;

    /**
     * Reset to 0 before each colouring pass in drawTermins, so multi-part termins draw colours
     * from the same starting point on every redraw.
     */
    int colorindex = 0;

    /**
     * In month mode hourh minus fonth is the height shared by all chains of a week row; with the
     * defaults, 30 - 20 leaves 10 pixels.
     */
    float hourh = 30;
    int daycount = 1;
    /**
     * Pixel width of one day column, divided among that day's chains in resetbounds.
     */
    int daywidth = 30;
    int fonth = 20;

    /**
     * Vector of chains, each chain a Vector of TerminPart kept in position order (top to bottom,
     * or left to right in month mode); the owning IntersectionGroups is only stored.
     */
    class InterGroup extends Vector {
        IntersectionGroups igroups = null;

        public InterGroup(IntersectionGroups ig) {
            igroups = ig;
        }
    }

    /**
     * Rebuilds the whole layout from tpn.data for the range tpn.stacal to tpn.endcal, then syncs
     * frm.selectcal with tpn.currcal; the calendars must already be set, while null data skips the
     * layout part.
     */
    public void drawTermins() { 
        essdeb.traceln(3, "DaysPanel drawTermins __START");
        essdeb.traceln(3, "DaysPanel drawTermins tpn.stacal:"+essTypes.caltostr(tpn.stacal));
        essdeb.traceln(3, "DaysPanel drawTermins tpn.endcal:"+essTypes.caltostr(tpn.endcal));

        Termin term = null;
        Termin tmpt = null;

        int j = 0, k = 0, tsize = 0, comp = 0;
        boolean ismonthmod = tpn.showmod == 3;

        removeAllTerms();

        // Range ends are compared as (year, day-of-year) pairs, so the time of day plays no part
        // in deciding visibility.
        int scy = tpn.stacal.get(Calendar.YEAR);
        int scd = tpn.stacal.get(Calendar.DAY_OF_YEAR);
        int ecy = tpn.endcal.get(Calendar.YEAR);
        int ecd = tpn.endcal.get(Calendar.DAY_OF_YEAR);

        essdeb.traceln(3, "DaysPanel drawTermins scy="+scy + " scd=" + scd +
                                         " ecy=" + ecy + " ecd=" + ecd);


        if (tpn.data != null) {
            for (int i = 0; i < tpn.data.length; i++) {
                if (!tpn.data[i][1].equals("NotInDB") && !(tpn.data[i][1].equals("ToDo") && ismonthmod)) {
                    if (term == null)
                        term = new Termin(this);
                    else {
                        term.starttime = null;
                        term.endtime = null;
                    }

                    essdeb.traceln(3, "DaysPanel drawTermins data["+i+"][7]=["+tpn.data[i][1]+"]");

                    // Columns 2 and 4, then 3 and 5, are handed over to set starttime and endtime;
                    // a null endtime is treated below as a termin ending on its start day.
                    term.setDateSpan(tpn.data[i][2], tpn.data[i][4],tpn.data[i][3], tpn.data[i][5]);

                    int sty = term.starttime.get(Calendar.YEAR);
                    int std = term.starttime.get(Calendar.DAY_OF_YEAR);

                    int ety, etd;
                    if (term.endtime != null) {
                        ety = term.endtime.get(Calendar.YEAR);
                        etd = term.endtime.get(Calendar.DAY_OF_YEAR);
                    } else {
                        ety = sty;
                        etd = std;
                    }

                    essdeb.traceln(3, "DaysPanel drawTermins ["+i+"]"+
                                                     " sty=" + sty + " std=" + std +
                                                     " ety=" + ety + " etd=" + etd);

                    essdeb.traceln(3, "DaysPanel drawTermins:\n"+
                                                     "1-" + (scy < sty) +
                                                     " 2-" + (scy == sty) +
                                                     " 3-" + (scd <= std) +
                                                     " 2&3-" + (scy == sty && scd <= std) +
                                                     " 1|(2&3)-" + (scy < sty || (scy == sty && scd <= std)) + "\n\t" +

                                                     "4-" + (sty < ecy) +
                                                     " 5-" + (sty == ecy) +
                                                     " 6-" + (std < ecd) +
                                                     " 5&6-" + (sty == ecy && std < ecd) +
                                                     " 4|(5&6)-" + (ety < ecy || (ety == ecy && etd < ecd)) + "\n" +

                                                     "7-"  + (scy < ety) +
                                                     " 8-" + (scy == ety) +
                                                     " 9-" + (scd <= etd) +
                                                     " 8&9-" + (scy == ety && scd <= etd) +
                                                     " 7|(8&9)-" + (scy < ety || (scy == ety && scd <= etd)) + "\n\t" +

                                                     "10-"  + (ety < ecy) +
                                                     " 11-" + (ety == ecy) +
                                                     " 12-" + (etd < ecd) +
                                                     " 11&12-" + (ety == ecy && etd < ecd) +
                                                     " 10|(11&12)-" + (ety < ecy || (ety == ecy && etd < ecd)) + "\n" +

                                                     "13-"  + (sty < scy) +
                                                     " 14-" + (sty == scy) +
                                                     " 15-" + (std <= scd) +
                                                     " 14&15-" + (sty == scy && std <= scd) +
                                                     " 13|(14&15)-" + (sty < scy || (sty == scy && std <= scd)) + "\n\t" +

                                                     "16-" + (ecy < ety) +
                                                     " 17-" + (ecy == ety) +
                                                     " 18-" + (ecd <= etd) +
                                                     " 17&18-" + (ecy == ety && ecd < etd) +
                                                     " 16|(17&18)-" + (ecy < ety || (ecy == ety && ecd <= etd)));

                    // Keeps the row when its start lies in [range start, range end), when its end
                    // lies in that span, or when it begins on or before the range start and ends
                    // on or after the range end. Example: range days 10 to 17 of one year; a
                    // termin on days 8 to 12 fails the first test but its end passes the second,
                    // so it is kept, while one on days 17 to 20 fails all three.
                    if (( ((scy < sty || (scy == sty && scd <= std)) &&
                           (sty < ecy || (sty == ecy && std < ecd)) ) ||
                          (scy < ety || (scy == ety && scd <= etd)) && (ety < ecy || (ety == ecy && etd < ecd)) ) ||
                          ( sty < scy || (sty == scy && std <= scd) ) && (ecy < ety || (ecy == ety && ecd <= etd)) ) {

                        essdeb.traceln(3, "DaysPanel drawTermins ["+i+"] TERM_To_Add");
                        // The row becomes the termin's record; later steps read its column 1
                        // (type) and column 6 (id).
                        term.setrecord(tpn.data[i]);

                        // Insertion sort: k stops at the first stored termin that starts later, or
                        // starts equally and ends later, or matches both with a greater column-6
                        // string. Example: with stored A 9:00-11:00 and B 10:00-12:00, a new
                        // 9:00-10:00 stops at k = 0 and goes first, while a new 9:30 one stops at
                        // B and lands at index 1.
                        tsize = terms.size();
                        for (k = 0; k < tsize; k++) {
                            tmpt = (Termin)terms.get(k);

                            comp = tpn.compareCals(tmpt.starttime,term.starttime);
                            if (comp == 0) {
                                // sort by length if start dates are equal
                                comp = tpn.compareCals(tmpt.endtime,term.endtime);
                                // sort by termin id if dates are equal
                                if (comp > 0 || (comp == 0 &&
                                    ((String[])tmpt.record)[6].compareTo(
                                     ((String[])term.record)[6]) > 0)) {
                                       break;
                                }
                            } else if (comp > 0) {
                                // sort by start date
                                break;
                            }
                        }
                        // k equals tsize when no stored termin sorts after the new one, so it is
                        // appended at the end.
                        if (k == tsize) {
                            terms.add(term);
                        } else {
                            terms.add(k,term);
                        }
                    }
                    // The reference is dropped after every row checked here, so each row gets its
                    // own Termin and an accepted one is never changed through term afterwards.
                    term = null;
                }
            }
            essdeb.traceln(3, "DaysPanel drawTermins tpn.data.length="+tpn.data.length);
            essdeb.traceln(3, "DaysPanel drawTermins terms.size="+terms.size());

            // Parts must exist before grouping, since checkoverl reads each termin's parts through
            // size and get and uses their bounds.
            for (j = 0; j < terms.size(); j++) {
                term = (Termin)terms.get(j);
                term.recalcGraphicObjs();
            }

            if (ismonthmod) {
                groups.setsize(6);
                todos.setsize(0);
            } else {
                groups.setsize(daycount);
                todos.setsize(daycount);
            }

            colorindex = 0;
            checkoverl(ismonthmod);
            resetbounds(ismonthmod);
            for (j = 0; j < terms.size(); j++) {
                term = (Termin)terms.get(j);

                // Only termins split into several parts take a colour from the sequence;
                // single-part ones are given null.
                if (term.size() > 1)
                    term.setcolorT(getnextcolor());
                else
                    term.setcolorT(null);

                if (((String[])term.record)[1].equals("ToDo"))
                    term.toadd(tpn.todopn);
                else
                    term.toadd(DaysPanel.this);
            }
        }

        // selectcal is replaced by a clone of currcal only when it is missing or lies in another
        // year or month, so a selection inside the shown month survives a redraw; cloning keeps
        // later changes to currcal from moving it.
        if (frm.selectcal == null || frm.selectcal.get(Calendar.YEAR) != tpn.currcal.get(Calendar.YEAR) ||
                                  frm.selectcal.get(Calendar.MONTH) != tpn.currcal.get(Calendar.MONTH) ) {

            frm.selectcal = (Calendar)tpn.currcal.clone();
            essdeb.traceln(3, "essTerminPanel set_selectcal:"+essTypes.caltostr(frm.selectcal));
        } else {
            essdeb.traceln(3, "DaysPanel drawTermins frm.selectcal do_nothing");
        }

        essdeb.traceln(3, "DaysPanel drawTermins    selectcal:"+essTypes.caltostr(frm.selectcal));
        essdeb.traceln(3, "DaysPanel drawTermins   tpn.stacal:"+essTypes.caltostr(tpn.stacal));
        essdeb.traceln(3, "DaysPanel drawTermins   tpn.endcal:"+essTypes.caltostr(tpn.endcal));
        essdeb.traceln(3, "DaysPanel drawTermins  tpn.currcal:"+essTypes.caltostr(tpn.currcal));
    }

    private void checkoverl(boolean ismm) {
        Termin termin = null;
        Rectangle rec = null;
        Rectangle tprec = null;
        Rectangle chpartrec = null;
        TerminPart part = null;
        InterGroup ig = null;
        Vector chain = null;
        TerminPart chpart = null;
        Vector tmpvec = null;

        int offs = 0;
        boolean tobreak = false;

        for (int j = 0; j < terms.size(); j++) {
            termin = (Termin)terms.get(j);

            essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] ["+((String[])termin.record)[6]+"]");
            // A termin without parts is only traced and takes no place in any group.
            if (termin.size() == 0) { // error dont draw termin
                essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] ERROR_Invalid_Termin");
            } else if (((String[])termin.record)[1].equals("ToDo") ) { // todo_termin
                part = (TerminPart)termin.get(0);
                offs = recalcDaysSpan(tpn.stacal, termin.starttime);
                essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] TODO offs="+offs);
                // Offsets before stacal or past the last slot are dropped, so such parts keep
                // their unadjusted bounds.
                if (offs >=0 && offs < todos.size()) {
                    ig = (InterGroup)todos.get(offs);
                    if (ig.size() == 0) {
                        essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] TODO new_chain");
                        chain = new Vector(5);
                        ig.add(chain);
                    } else {
                        essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] TODO old_chain");
                        chain = (Vector)ig.get(0);
                    }

                    chain.add(part);
                }
            } else {

                for (int x = 0; x < termin.size(); x++) {
                    essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] p["+x+"]");
                    part = (TerminPart)termin.get(x);

                    // Part x lies x slots after the termin's start slot, slots being weeks in
                    // month mode and days otherwise. Example: a three-part termin starting two
                    // days after stacal fills slots 2, 3 and 4.
                    if (ismm)
                        offs = recalcWeeksSpan(tpn.stacal, termin.starttime) + x;
                    else
                        offs = recalcDaysSpan(tpn.stacal, termin.starttime) + x;

                    if (offs >=0 && offs < groups.size()) {
                        tobreak = false;
                        tprec = part.getBounds();
                        ig = (InterGroup)groups.get(offs);

                        essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] p["+x+"] offs="+offs+" ig.size="+ig.size());

                        // First fit: the part joins the first chain in which it overlaps no
                        // member, so chains stay overlap-free and the chain count is the number of
                        // columns the slot needs.
                        for (int y = 0; y < ig.size() && !tobreak; y++) {
                            chain = (Vector)ig.get(y);

                            int z;
                            // Walking the ordered members, the part is inserted before the first
                            // member it lies wholly before, passes members it lies wholly after,
                            // and rejects the chain at the first overlap.
                            for (z = 0; z < chain.size() && !tobreak; z++) {
                                chpart = (TerminPart)chain.get(z);
                                chpartrec = chpart.getBounds();

                                // Month mode tests only horizontal extents; every branch here
                                // leaves the iteration, so the vertical test below is never
                                // reached. A part whose right edge equals a member's left edge
                                // counts as overlapping.
                                if (ismm) {
                                    // month modus
                                    if (tprec.x + tprec.width < chpartrec.x) {
                                        tobreak = true;
                                        chain.add(z, part);
                                        break;
                                    } else if (tprec.x >= chpartrec.x + chpartrec.width) {
                                        continue;
                                    } else { // tprec.x < chpartrec.x + chpartrec.width
                                        break;
                                    }
                                }

                                // Day mode applies the same rule to vertical extents: a part
                                // ending exactly where a member begins counts as overlapping,
                                // while one starting exactly at a member's end passes it.
                                if (tprec.y + tprec.height < chpartrec.y) {
                                    tobreak = true;
                                    chain.add(z, part);
                                    break;
                                } else if (tprec.y >= chpartrec.y + chpartrec.height) {
                                    continue;
                                } else { // tprec.y < chpartrec.y + chpartrec.height
                                    break;
                                }
                            }

                            // Reaching the end without overlap or insertion means the part lies
                            // after every member, so it is appended.
                            if (z == chain.size()) {
                                chain.add(part);
                                tobreak = true;
                                break;
                            }
                        }

                            // if tobreak is not true part is not added to the vector
                        if (!tobreak) {
                            // A fresh chain is opened, adding one column (one band in month mode)
                            // to this slot.
                            tmpvec = new Vector();
                            tmpvec.add(part);
                            ig.add(tmpvec);
                            essdeb.traceln(9, "DaysPanel checkoverl t["+j+"] p["+x+"] NEW_chain");
                        }
                    }
                }
            }
        }

        // refine groups
        int chpos = 0;
        InterGroup tmpig = null;
        // Each group is rebuilt with chains holding any part of a multi-part termin first, in
        // their old order (chpos counts them), followed by the remaining chains in order. Example:
        // [single, multi, single, multi] becomes [multi, multi, single, single], giving spanning
        // termins the lowest chain indices in resetbounds.
        for (int x = 0; x < groups.size(); x++) {
            chpos = 0;
            tmpig = null;
            ig = (InterGroup)groups.get(x);
            tmpig = new InterGroup(groups);
            for (int y = 0; y < ig.size(); y++) {
                chain = (Vector)ig.get(y);
                int z;
                for (z = 0; z < chain.size(); z++) {
                    chpart = (TerminPart)chain.get(z);
                    if (chpart.term.size() > 1)
                        break;
                }
                if (z == chain.size())
                    tmpig.add(chain);
                else
                    tmpig.add(chpos++, chain);
            }
            // The new group is inserted at x and the old one, shifted to x+1, is removed, so slot
            // indices stay unchanged.
            groups.add(x, tmpig);
            groups.remove(x+1);
        }

    }

    private void resetbounds(boolean ismm) {
        essdeb.traceln(3, "DaysPanel resetbounds __START ismm="+ismm);

        float chwidth = 0;
        int maxw = 1;
        int igsize = 0;
        int minw = 0;

        InterGroup ig = null;
        Vector chain = null;
        Vector intchain = null;

        Termin termin = null;
        TerminPart part = null;
        TerminPart intpart = null;

        Rectangle prec = null;
        Rectangle intprec = null;

        int wdiff = 0, drc = 0, dgap = 0, wg = 0;

        for (int j = 0; j < groups.size(); j++) {
            ig = (InterGroup)groups.get(j);
            igsize = ig.size();

            if (igsize == 0)
                continue;

            // chwidth is the fractional chain size and wdiff the pixels lost by truncating it.
            // Example: daywidth 30 with 4 chains gives chwidth 7.5 and wdiff 30 - 7*4 = 2.
            if (ismm) {
                chwidth = (float)(hourh - fonth) / igsize;
                wdiff = (int)(hourh - fonth) - (int)chwidth * igsize;
            } else {
                chwidth = (float)daywidth / igsize;
                wdiff = daywidth - (int)chwidth * igsize;
            }

            // With the example above wdiff 2 is not greater than 4, so drc becomes 2 and dgap 1.
            if (wdiff > igsize) {
                drc = wdiff / igsize;
                dgap = (wdiff / drc);
            } else {
                drc = wdiff;
                dgap = 1;
            }

            essdeb.traceln(3, "DaysPanel resetbounds ig["+j+"], size="+igsize+", chwidth="+chwidth+", wdiff="+wdiff+" drc="+drc+" dgap="+dgap);

            for (int i = 0; i < igsize; i++) {
                chain = (Vector)ig.get(i);
                wg = 0;
                for (int x = 0; x < chain.size(); x++) {
                    essdeb.traceln(3, "DaysPanel resetbounds ig["+j+"]ch["+i+"]p["+x+"] ");

                    part = (TerminPart)chain.get(x);
                    prec = part.getBounds();

                    if (ismm) { // month_modus: chains share the height of the week row
                        // Chain i starts (int)(i * chwidth) pixels below the part's current y.
                        prec.y = prec.y + (int)(i * chwidth);

                        // The last chain takes whatever height is left, so truncated band sizes
                        // leave no gap at the bottom of the row.
                        if (igsize == i+1) {
                            prec.height = (int)(hourh - fonth - (i * chwidth));
                        } else {
                            maxw = 1;
                            // maxw counts this band plus each following chain, in order, that has
                            // no part horizontally overlapping this one; the scan stops at the
                            // first chain with an overlap.
                            for (int y = i+1; y < igsize;) {
                                intchain = (Vector)ig.get(y);

                                int z;
                                for (z = 0; z < intchain.size(); z++) {
                                    intpart = (TerminPart)intchain.get(z);
                                    intprec = intpart.getBounds();

                                    if ((prec.x >= intprec.x && prec.x < intprec.x + intprec.width) ||
                                        (intprec.x >= prec.x && intprec.x < prec.x + prec.width) ) {

                                        essdeb.traceln(9, "DaysPanel resetbounds ISMM BREAK");
                                        break;
                                    }
                                    essdeb.traceln(9, "DaysPanel resetbounds ISMM B: for END");
                                }

                               if (z != intchain.size())
                                break;
                               else {
                                  maxw++;
                                  y++;
                               }
                            }

                            essdeb.traceln(3, "DaysPanel resetbounds ISMM A: for END maxw="+maxw);

                            // If no later chain overlaps, the part extends to the bottom of the
                            // row; otherwise it covers maxw bands.
                            if (maxw == igsize-i) { // last drawable chain
                                prec.height = (int)(hourh - fonth - (i * chwidth));
                                essdeb.traceln(9, "DaysPanel resetbounds ISMM last height="+prec.height);
                            } else {
                                prec.height = (int)(chwidth * maxw);
                                essdeb.traceln(9, "DaysPanel resetbounds ISMM default height="+prec.height);
                            }
                        }

                            // small fix on really small termins
                        if (prec.height == 0)
                            prec.height = 1;
                    } else { // day_week_modus
                        // Day mode: chain i is shifted right by (int)(i * chwidth) from the part's
                        // current x.
                        prec.x = prec.x + (int)(i * chwidth) + wg;

                        // The last column absorbs the rounding remainder: with daywidth 30 and
                        // chwidth 7.5, chain 3 starts 22 pixels in and gets width 8.
                        if (igsize == i+1) {
                            prec.width = daywidth - (int)(i * chwidth) - wg;
                            essdeb.traceln(3, "DaysPanel resetbounds SET_1 width="+prec.width);
                        } else {
                            maxw = 1;
                            // Same scan as month mode but on vertical overlap, letting a part
                            // widen over later chains that are free at its time. Example: 3 chains
                            // with chwidth 10; a chain-0 part with nothing beside it in chains 1
                            // and 2 gets maxw 3 and the full width 30, while an overlap in chain 1
                            // keeps it at 10.
                            for (int y = i+1; y < igsize;) {
                                intchain = (Vector)ig.get(y);

                                int z;
                                for (z = 0; z < intchain.size(); z++) {
                                    intpart = (TerminPart)intchain.get(z);
                                    intprec = intpart.getBounds();

                                    if (prec.y >= intprec.y && prec.y < intprec.y + intprec.height ||
                                        intprec.y >= prec.y && intprec.y < prec.y + prec.height ) {

                                        essdeb.traceln(9, "DaysPanel resetbounds WEEK_BREAK");
                                        break;
                                    }
                                    essdeb.traceln(9, "DaysPanel resetbounds B: for END");
                                }

                                if (z != intchain.size())
                                    break;
                                else {
                                    maxw++;
                                    y++;
                                }
                            }

                            essdeb.traceln(3, "DaysPanel resetbounds A: for END maxw="+maxw);

                            if (maxw == igsize-i) { // last drawable chain - without chwidth rounding mistake
                                prec.width = daywidth - (int)(i * chwidth) - (wg > 0 ? dgap : 0);
                                essdeb.traceln(9, "DaysPanel resetbounds SET_2 width="+prec.width);
                            } else {
                                prec.width = (int)(chwidth * maxw) + (wg > 0 ? dgap : 0);
                                essdeb.traceln(9, "DaysPanel resetbounds SET_3 width="+prec.width);
                            }
                        }

                        // small fix on really small termins
                        if (prec.width > 1) {
                            // Taking one pixel off leaves a visible gap between neighbouring
                            // columns; a width of 0 is raised to 1 so the part stays visible.
                            prec.width--;
                        } else if (prec.width ==0) {
                            prec.width = 1;
                        }
                    }

                    // The adjusted rectangle is written back and the part lays out its contents
                    // for the new size.
                    part.setBounds(prec);
                    part.doLayout();

                    essdeb.traceln(3, "DaysPanel resetbounds ig["+j+"]ch["+i+"]p["+x+"] Bounds:"+prec);
                }
            }// for InterGroups

            // End of days_loop;
        }

        essdeb.traceln(3, "DaysPanel resetbounds TODO todos.size="+todos.size());
        for (int j = 0; j < todos.size(); j++) {
            ig = (InterGroup)todos.get(j);
            igsize = ig.size();

            essdeb.traceln(3, "DaysPanel resetbounds TODO ig["+j+"].size="+igsize);
            for (int i = 0; i < igsize; i++) {
                chain = (Vector)ig.get(i);

                minw = tpn.todopn.getHeight()/chain.size();

                essdeb.traceln(3, "DaysPanel resetbounds TODO todopn.height="+tpn.todopn.getHeight()+", rowheader.width="+rowheader.getWidth());
                essdeb.traceln(3, "DaysPanel resetbounds TODO ig["+j+"]ch["+i+"].size="+chain.size());
                for (int x = 0; x < chain.size(); x++) {
                    essdeb.traceln(3, "DaysPanel resetbounds TODO ig["+j+"]ch["+i+"]p["+x+"] ");
                    part = (TerminPart)chain.get(x);
                    prec = part.getBounds();
                    essdeb.traceln(3, "DaysPanel resetbounds TODO old_rec:"+prec);

                    prec.width--;
                    prec.height = minw;
                    prec.y = x * minw;

                    essdeb.traceln(3, "DaysPanel resetbounds TODO new_rec:"+prec);
                    part.setBounds(prec);
                    part.doLayout();
                }
            }
        }

        // Parts of one termin may end up with different widths on different days; all are set to
        // the smallest width (the smallest height in month mode) so the termin keeps one size.
        // minw starts at 1000, which caps the result at 1000 pixels.
        for (int j = 0; j < terms.size(); j++) {
            minw = 1000;
            termin = (Termin)terms.get(j);

            essdeb.traceln(9, "DaysPanel resetbounds t["+j+"] ["+((String[])termin.record)[6]+"]");

            if (termin.size() > 1) {
                for (int x = 0; x < termin.size(); x++) {
                    essdeb.traceln(9, "DaysPanel resetbounds t["+j+"] p["+x+"]");
                    part = (TerminPart)termin.get(x);
                    prec = part.getBounds();
                    if (ismm) {
                        if (prec.height < minw)
                            minw = prec.height;
                    } else {
                        if (prec.width < minw)
                            minw = prec.width;
                    }
                }

                for (int x = 0; x < termin.size(); x++) {
                    part = (TerminPart)termin.get(x);
                    prec = part.getBounds();
                    if (ismm) {
                        prec.height = minw;
                        part.setBounds(prec);
                    } else {
                        prec.width = minw;
                        part.setBounds(prec);
                    }
                }
            }
        }
    }
}

}
