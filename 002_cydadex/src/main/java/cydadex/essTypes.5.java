/*
 * Static helpers for placing components in a Swing layout, all working on AWT rectangles in
 * parent-relative coordinates. They test whether a component overlaps its siblings and look for a
 * free spot by cutting child bounds out of a container. They also snap a dropped field to the
 * position of neighbouring fields and check that a frame still holds its children. Positions are
 * converted between container coordinate systems with SwingUtilities, and field positions between
 * pixels and scale-free units as value*100/scale. A text pane's width is also driven from the
 * numeric contents of a referenced field.
 */
package cydadex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class essTypes {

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
        testrec.x = testrec.x - xgap;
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
}
