package cydadex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

final class essFTree extends JTree implements Destructor {

  public int bg = 2;
  int rowheight = 26;
  essField tfield = null;
  essFrame tfrm = null;
  MouseListener fml = null;
  DefaultMutableTreeNode lastnode = null;
  essTreePanel scpane;
  DefaultMutableTreeNode root;
  tNodeValue rootValue;
  tTreeCellRenderer trrenderer;
  tMouseHandler tmh;
  tTreeUI tui;
  int childIndent = 20;
  int draggedDistance = 0;

  boolean curHeaderState = true;
  tNodeHeader lastPPHeader = null;
  int lastPPcolInd = -1;
  DefaultMutableTreeNode lastSendedNode = null;
  int[] indexes = null;
  
  public essFTree(essFrame frm) {

    tfrm = frm;

    fml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        essdeb.traceln(3,"essFTree FML mousePressed __START");
        setFocus();
      }
    };

    tui = new tTreeUI(this);
    setUI(tui);
    setToggleClickCount(0);
    setRootVisible(false);
    setShowsRootHandles(true);
    setScrollsOnExpand(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    childIndent = tui.getLeftChildIndent() + tui.getRightChildIndent();
    essdeb.traceln(3, "essFTree <init> childIndent="+childIndent);

    trrenderer = new tTreeCellRenderer(this);
    setCellRenderer(trrenderer);
    essTypes.resetFTreeInputMaps(this);
    setRowHeight(0);

    addKeyListener(new tKeyListener());

    addFocusListener(new essPanelFocusListener(tfrm));

    // Instantiate the mouse adapters to receive MouseEvents/MouseMotionEvents.
    tmh = new tMouseHandler(this);
    addMouseListener(tmh);
    addMouseMotionListener(tmh);
    trrenderer.pn.tabHeader.addMouseListener(tmh);
    trrenderer.pn.tabHeader.addMouseMotionListener(tmh);

    setFocusTraversalKeysEnabled(false);
    addFocusListener(new FocusAdapter(){
        public void focusLost(FocusEvent event) {
          Component opp = event.getOppositeComponent();
          boolean isbtn = opp instanceof essButton;

          if(opp != null && !isbtn) {
            if(tfield != null && tfield.par != null)
              tfield.par.place.focusedObj = null;
            clearSelection();
          }
        }
    });

    addTreeSelectionListener(new TreeSelectionListener(){
        public void valueChanged(TreeSelectionEvent e) {

          essFTree tree = (essFTree)e.getSource();
          essField field = tree.tfield;

          if(field == null || field.par == null 
	     || field.par.place == null)
            return;

          if(!essTypes.fieldinmask(field.par)) {
            essdeb.traceln(3,"tree: field not in mask");
            return;
          }

          if(field.par.place.focusedObj == null) {
	    essdeb.traceln(3,"treeselectionlistener: skip no focus");
            return;
          }

          if(field.par.submpos > 0) {
            TreePath treePath = e.getPath();
            tNodeValue lNodeVal = 
	      tree.getNodeValue(treePath);
            if(lNodeVal != null) {
              int rn = lNodeVal.getRowNumber();

              byte[] data;
              essdeb.traceln(3, "addTreeSelectionListener: send: "+rn);
              data = field.frm.apl.ecom.createMsg(field.frm, field.par, "",
                                                -1, 26,
                                                rn | 0x40000000, null, 
						field.par.place);
              field.frm.apl.ecom.sndmsg(field.frm, data, 26, 0, 0);
            }
          }
        }
    });
  }

  private void removeAllNodes(DefaultMutableTreeNode parent, 
                              boolean removeonlychildren) {
   
    essdeb.traceln(3,"essFTree removeAllNodes __START removeonlychildren:"+
		      removeonlychildren
                      +" parent_is_root="+(parent == root));

    if(parent != null) {
      essdeb.traceln(3,"essFTree removeAllNodes parent.ChildCount="+parent.getChildCount());
      parent.removeAllChildren();
      essdeb.traceln(3,"essFTree removeAllNodes new_parent.ChildCount="+parent.getChildCount());

      if(getModel() instanceof DefaultTreeModel) {
        essdeb.traceln(3,"essFTree removeAllNodes invoke Model.nodeStructureChanged");
        ((DefaultTreeModel)getModel()).nodeStructureChanged(parent);
      }
      if(!removeonlychildren && parent == root) {
        ((DefaultTreeModel)getModel()).setRoot(null);
        root = null;
      }
    }

    lastSendedNode = null;
    setlastnode(null);
  }

  public void updateSP(boolean headerstate) {
   
    if((trrenderer.pn.tabHeader.getParent() == null) ||
				headerstate != curHeaderState) {
      removeAllNodes(root, false);
      curHeaderState = headerstate;
    } else {
      curHeaderState = headerstate;
      essdeb.traceln(3,"essFTree updateSP BREAK same curHeaderState="+curHeaderState);
      return;
    }

    if(curHeaderState) {
      essdeb.traceln(3,"essFTree updateSP tabHeader="+(trrenderer.pn.tabHeader != null));
      trrenderer.pn.resetHeader();
      scpane.setColumnHeaderView(trrenderer.pn.tabHeader);
    } else {
      scpane.setColumnHeaderView(null);
      trrenderer.pn.resetHeader();
    }
  }

  public void setrowheigt(int newheiht, boolean intern) {

    essdeb.traceln(3, "essFTree setrowheigt rowheight old="+rowheight
                         +" new="+newheiht);

    rowheight = newheiht;
  }

  public void updateTree(int fontheight) {

    essdeb.traceln(3,"essFTree updateTree __START");
    ArrayList data = null;
    int dataSize;
    ArrayList list = new ArrayList(30);
    int breaker = 5;
    int i = 0;
    Row r = null;
    TreePath exppath;
    Rectangle cr;
    JViewport vp;
    
    boolean sizeToUdate = false;
    
    if(tfrm.xxlastaction == 8 
       || tfrm.xxlastaction == 9
       || tfrm.xxlastaction == 16
       || tfrm.xxlastaction == 26) {
      removeAllNodes(root, false);
    }
    
    updateSP(true);

    setrowheigt(fontheight, true);

    if(tfield != null && tfield.par != null && tfield.par.tabData != null) {

      boolean expandall = (tfield.par.tabtype & 0x10) != 0;
      essdeb.traceln(3,"essFTree updateTree expandall="+expandall);

      if(root == null) {
        essdeb.traceln(3,"essFTree updateTree root==NULL");
      
        if(curHeaderState) {
          root = addNewNode(null, new tNodeHeader(tfield.par.tabHeader), new tNodeRow(null), false, null);
        } else {
          root = addNewNode(null, null, new tNodeRow(null), false, null);
        }
        setlastnode(root);
        ((DefaultTreeModel)getModel()).setRoot(root);

      } else if(curHeaderState && rootValue != null
                && rootValue.header != null) {
        essdeb.traceln(3,"essFTree updateTree curHeaderState rootValue==OK");
        //--- only for new header reloading ----------
        if((tfield.par.stateFlag & 0x100000) != 0) {
          essdeb.traceln(3,"essFTree updateTree replace rootValue.header");
          rootValue.header.hvalue = tfield.par.tabHeader;
          rootValue.header.setvalues(tfield.par.tabHeader);
          sizeToUdate = true;
        }
      }

      data = tfield.par.tabData;
      dataSize = data.size();

      essdeb.traceln(3,"essFTree updateTree data.size="+data.size());
      for(i = 0; i < dataSize; i++) {
        r = (Row)data.get(i);
        if((r.rowFlags & 4) == 0) {
          Object[] paar = new Object[2];
	  if(!curHeaderState) {
            paar[0] = new tNodeHeader(tfield.par.tabHeader);
          }
          paar[1] = new tNodeRow((Row)data.get(i));
          essdeb.traceln(3,"essFTree updateTree tNodeRow["+((tNodeRow)paar[1]).toString()+"]");
          list.add(paar);
          sizeToUdate = true;
        } else {
          essdeb.traceln(3,"essFTree updateTree ROW_NOTINDB");
        }
      }

      essdeb.traceln(3,"essFTree updateTree indexes="+(indexes != null));
      if(indexes != null) {
        if(root != null)
          moveRowCells(root, indexes);
        else
          resetall();
        indexes = null;
      }

      essdeb.traceln(3,"essFTree updateTree list.size="+list.size());
      essdeb.traceln(3,"essFTree updateTree breaker="+breaker);

      while(list.size() > 0 && breaker-- > 0) {

        if(rootValue != null && root != null && root.isLeaf()) {
           Object[] paar = (Object[])list.get(0);
           rootValue.row.num = ((tNodeRow)paar[1]).getnum();
        }

        expandPath(new TreePath(((DefaultMutableTreeNode)
			   getModel().getRoot()).getPath()));
        addchildren(list, root);
      }
    
      if(sizeToUdate)
        tui.updatesize();

      if(lastnode != null) {
        essdeb.traceln(3,"essFTree updateTree lastnode");
        if(lastnode == lastSendedNode && lastSendedNode.isLeaf()) {
          tNodeValue nvalue = getNodeValue(lastnode);
	  if(nvalue != null) {
            essdeb.traceln(3,"essFTree updateTree lastnode SET mayBeExpanded=>FALSE");
            nvalue.mayBeExpanded = false;
          }
          lastSendedNode = null;
        }
        exppath = new TreePath(lastnode.getPath());
      } else {
        essdeb.traceln(3,"essFTree updateTree lastnode==NULL");
        exppath = getPathForRow(0);
      }

      essdeb.traceln(3,"essFTree updateTree exppath:"+exppath);

      essField fofield = tfrm.getMaskFO();
      if(dataSize > 0 && fofield == tfield) {
        essdeb.traceln(3,"essFTree updateTree expandPath und Scroll");
        expandPath(exppath);


        if(expandall) {
          expandAll();
        }

        Rectangle vr = null; // visible Rectangle
        vp = (JViewport)getParent();
        vr = vp.getViewRect();
        Rectangle nr = getPathBounds(exppath);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)exppath.getLastPathComponent();

        if(node.getChildCount() > 0) {
          nr.x = (nr.x == 0) ? nr.x : nr.x-childIndent;
          nr.width += childIndent;
          node = (DefaultMutableTreeNode)node.getLastChild();
          exppath = new TreePath(node.getPath());
          essdeb.traceln(3,"essFTree updateTree child_exppath:"+exppath);
          cr = getPathBounds(exppath);
          nr=SwingUtilities.computeUnion(cr.x,cr.y,cr.width,cr.height,nr);
          if(vr.x < nr.x) {
            nr.width += nr.x-vr.x;
            nr.x = vr.x;
          }
          if(nr.y+nr.height >= vr.y+vr.height) {
            essdeb.traceln(3,"essFTree updateTree _1.0");
            if(nr.height < vr.height) {
              essdeb.traceln(3,"essFTree updateTree _1.1");
            } else {
              essdeb.traceln(3,"essFTree updateTree _1.2");
              nr.height = vr.height;
            }
          }
          if(nr.x+nr.width >= vr.x+vr.width) {
            essdeb.traceln(3,"essFTree updateTree _2.0");
            if(nr.width < vr.width) {
              essdeb.traceln(3,"essFTree updateTree _2.1");
            } else {
              essdeb.traceln(3,"essFTree updateTree _2.2");
              nr.width = vr.width;
            }
          }
        } else {
          essdeb.traceln(3,"essFTree updateTree childCount=0");
          nr.x = vr.x;
          nr.width = vr.width;
        }

        essdeb.traceln(3,"essFTree updateTree call scrollRectToVisible");
        scrollRectToVisible(nr);
        treeDidChange();

      } else if(exppath != null && exppath.getPathCount() == 1) {
        essdeb.traceln(3,"essFTree updateTree expandPath only");
        expandPath(exppath);
      } else {
        essdeb.traceln(3,"essFTree updateTree not scrollRectToVisible: no focus");
      }
    }

    if(curHeaderState && rootValue != null) {
      Dimension dim = rootValue.getHeaderSize();

      essdeb.traceln(3,"essFTree updateTree rootValue.getDepth=" + rootValue.getDepth());
      essdeb.traceln(3,"essFTree updateTree rootValue.getMaxDepth=" + rootValue.header.getMaxDepth());
      essdeb.traceln(3,"essFTree updateTree HeaderSize:" + dim);

      dim.width++;
      trrenderer.pn.tabHeader.setPreferredSize(dim);
    }
  }

  public tNodeValue getNodeValue(Object obj) {

    Object usobj = null;
    tNodeValue ret = null;

    DefaultMutableTreeNode node = null;

    if(obj instanceof TreePath) {
      node = (DefaultMutableTreeNode)
        ((DefaultMutableTreeNode)((TreePath)obj)
				  .getLastPathComponent());
    } else if(obj instanceof DefaultMutableTreeNode) {
      node = ((DefaultMutableTreeNode)obj);
    }

    if(node != null)
      obj = node.getUserObject();

    if(obj instanceof tNodeValue)
      ret = (tNodeValue)obj;

    return ret;
  }

  private void expandAll() {

    essdeb.traceln(3,"essFTree expandAll __START");
    int rowind = 0;
    TreePath path = null;

    if(getRowCount() > 0) {
      while((path = getPathForRow(rowind++)) != null) {
        essdeb.traceln(9,"essFTree expandAll ["+rowind+"] path:"+path);
        expandPath(path);
      }
    }

  }

  // returns the path length of the deepest branch
  private int addchildren(ArrayList list, DefaultMutableTreeNode node) {
    
    essdeb.traceln(3,"essFTree addchildren __START node:"+node);
    Object usobj = node.getUserObject();
    String name = usobj.toString();

    DefaultMutableTreeNode child = null;
    DefaultMutableTreeNode newchild = null;
    int maxpcount = 0;
    int pcount = 0;
    boolean isleaf = node.isLeaf();
    Object chusobj = null;
    int chcount = 0;
    tNodeRow tnrow = null;
    Object[] paar = null;
    tNodeValue value = null;

    if(usobj instanceof tNodeValue)
      value = (tNodeValue)usobj;
    if(name != null && (value == null
		        || value.row == null
			|| value.row.isparent())) {
      essdeb.traceln(3,"essFTree addchildren isleaf="+isleaf+
		       " parent:"+name);

      for(int i = list.size()-1; i >= 0; i--) {

        paar = (Object[])list.get(i);
        tnrow = (tNodeRow)paar[1];

        if(name.equals(tnrow.getparent())) {
          essdeb.traceln(3,"essFTree addchildren FOUND parent["+name+
			    "] child["+tnrow.getname()+"]");
          list.remove(i);

          newchild = addNewNode(node, (tNodeHeader)paar[0], tnrow, isleaf, tnrow);
        }
      }

      if(newchild != null)
        maxpcount = newchild.getPath().length;
      else
        maxpcount = node.getPath().length;
    }

    essdeb.traceln(3,"essFTree addchildren node.isLeaf="+
		       node.isLeaf()+" list.size="+list.size());

    if(!node.isLeaf()) {

      essdeb.traceln(3,"essFTree addchildren node not Leaf Path:"+new TreePath(node.getPath()));

      chcount = node.getChildCount();
      for(int i = 0; i < chcount && list.size() > 0; i++) {
        pcount = addchildren(list, (DefaultMutableTreeNode)node.getChildAt(i));
        if(pcount > maxpcount)
          maxpcount = pcount;
      }
    }

    return maxpcount;

  }

  private DefaultMutableTreeNode addNewNode(DefaultMutableTreeNode parent, 
                                            tNodeHeader header,
                                            tNodeRow r, boolean isleaf,
                                            tNodeRow tnr) {

    DefaultMutableTreeNode cn = new DefaultMutableTreeNode();
    tNodeValue nv = new tNodeValue(this);
    boolean isroot = (getModel().getRoot() == parent);

    essdeb.traceln(4,"essFTree addNewNode isroot="+isroot);
    if(parent != null) {
      int j = 0;
      int depth = 0;
      int chcount = 0;
      Object chusobj = null;
      DefaultMutableTreeNode child = null;

      chusobj = parent.getUserObject();
      if(chusobj instanceof tNodeValue) {
        depth = ((tNodeValue)chusobj).getDepth();
        essdeb.traceln(4,"essFTree addNewNode parent name["+
          chusobj.toString()+"] depth="+depth);
      }

      if(!isleaf) {
        chcount = parent.getChildCount();
        for(j = 0; j < chcount; j++) {
          child = (DefaultMutableTreeNode)parent.getChildAt(j);
          chusobj = child.getUserObject();
          essdeb.traceln(4,"essFTree addNewNode Child["+j+"] "+chusobj);
          if(chusobj != null && tnr.getname().equals(chusobj.toString())) {
            essdeb.traceln(4,"essFTree addNewNode BREAK same found");
            cn = child;
            if(isroot)
              removeAllNodes(child, true);
            else if(chusobj instanceof tNodeValue)
              nv.mayBeExpanded = ((tNodeValue)chusobj).mayBeExpanded;
            j = -1;
            break;
          }
        }
      }
      
      essdeb.traceln(4,"essFTree addNewNode add_child:" + tnr.getname());
      nv.setDepth(depth+1);
      // j == -1: an existing child node is reused
      if(j != -1)
        parent.insert(cn, 0);
    } else {
      rootValue = nv;
    }

    cn.setUserObject(nv);
    nv.init(header != null
	    && (!curHeaderState || parent == null) 
				  ? header : cn, r);
    return cn;
  }

  public int getDraggedColumnIndex(tNodeValue curNodeVal) {

    if(curNodeVal != null && curNodeVal.header != null
				&& tmh.nodeVal != null
				&& tmh.nodeVal.header != null
                   && curNodeVal.header == tmh.nodeVal.header)
      return tmh.draggedColumnIndex;
    return -1;
  }

  public int getDraggedDistance() {

    return tmh.distance;
  }

  public void setSelectionInterval(int index0, int index1) {

    essdeb.traceln(9,"essFTree setSelectionInterval __START index0="+
                index0+" index1="+index1);

    if(curHeaderState && index0 < 0) {
      essdeb.traceln(3,"essFTree setSelectionInterval BREAK for root");
      return;
    }

    super.setSelectionInterval(index0, index1);
  }

  public void setSelectionPath(TreePath path) {
    
    essdeb.traceln(9,"essFTree setSelectionPath __START path:"+path);
     
    if(!isLastNodeRoot(path)) {
      super.setSelectionPath(path);
    } else {
      essdeb.traceln(9,"essFTree setSelectionPath BREAK for root");
    }
  }

  protected void setExpandedState(TreePath path, boolean state) {
  
    essdeb.traceln(9,"essFTree setExpandedState __START path:"+
                   path+" state="+state);
    if(!state && isLastNodeRoot(path)) {
      essdeb.traceln(9,"essFTree setExpandedState BREAK for root");
    } else {
      super.setExpandedState(path, state);
    }
  }

  private boolean isLastNodeRoot(TreePath path) {
    if(curHeaderState && path.getPathCount() == 1) {
      Object root = getModel().getRoot();
      if(path.getLastPathComponent() == root) {
        essdeb.traceln(9,"essFTree isLastNodeRoot TRUE");
        return true;
      }
    }

    essdeb.traceln(9,"essFTree isLastNodeRoot FALSE");

    return false;
  }

  void setlastnode(DefaultMutableTreeNode newln) {
    essdeb.traceln(4,"essFTree setlastnode _START newln["+newln+"]");

    lastnode = newln;
  }

  public boolean scrollSelColToVisible(Rectangle colRec, 
                                       Rectangle visRec, 
                                       boolean forward) {
 
    essdeb.traceln(4, "essFTree scrollSelColToVisible __START forward="+
                   forward);

    boolean gescrolled = false;
    
    essdeb.traceln(4, "essFTree scrollSelColToVisible     visRec:"+visRec);
    essdeb.traceln(4, "essFTree scrollSelColToVisible org_colRec:"+colRec);

    if(colRec.width > visRec.width) {
      if(forward) {
        colRec.width = visRec.width - 1;
      } else {
        int maxX = colRec.x + colRec.width;
        colRec.width = visRec.width;
        colRec.x = maxX-visRec.width;
      }
    }

    essdeb.traceln(4, "essFTree scrollSelColToVisible new_colRec:"+colRec);
    
    Rectangle intersRec=SwingUtilities.computeIntersection(colRec.x,
                colRec.y,colRec.width,colRec.height, visRec.getBounds());

    essdeb.traceln(4, "essFTree scrollSelColToVisible vollInters="+
        intersRec.equals(colRec)+" intersRec="+intersRec);

    if(!intersRec.equals(colRec)) {
      essdeb.traceln(4, "essFTree scrollSelColToVisible TO_SCROLL");
      scrollRectToVisible(colRec);
      gescrolled = true;
    }

    return gescrolled;
  }

  void toHash(Object hobj) {
    essdeb.traceln(3,"essFTree toHash __START");

    if(tfield != null && tfield.frm != null
                      && (curHeaderState || hobj != null))
      tfield.frm.toTablesHash(tfield, this, hobj);
  }

  public void setFocus()	{

    essdeb.traceln(3,"essFTree setFocus __START");

    TreeNode[] tn = null;
    Object uobj = null;

    requestFocus();

    if(lastnode != null) {

      essdeb.traceln(3,"essFTree setFocus lastnode:"+lastnode);

      tn = lastnode.getPath();

      essdeb.traceln(3,"essFTree setFocus getPath:"+
			      new TreePath(tn));

      uobj = lastnode.getUserObject();
      
      if (tn != null && uobj != null && 
	  !uobj.toString().equals("root")) {
        essdeb.traceln(3,"essFTree setFocus setSelectionPath");
        setSelectionPath(new TreePath(tn));
      } else {
        setSelectionRow(0);
      }
    }
  }

  public essField getField() { return tfield; }
  public void setField(essField f) {
    essdeb.traceln(3,"essFTree setField __START f="+(f != null));
    tfield = f;
    trrenderer.pn.table.setField(f);
  }

  public void destruct() {
    setField(null);
  }

  public void resetall() {
    removeAllNodes(root, false);
    scrollRectToVisible(new Rectangle(0, 0, 1, 1));
  }

  void toggleNodeState(TreePath path) {

    essdeb.traceln(3,"essFTree toggleNodeState __START path:"+path);
    DefaultMutableTreeNode node = null;

    if(path != null) {
      node = (DefaultMutableTreeNode)path.getLastPathComponent();
      if(node != null)
        setlastnode(node);

      if(node != null && node.isLeaf()) {
        essdeb.traceln(4,"essFTree toggleNodeState sendMsg");
        sendMsg(node);
      } else if(isExpanded(path)) {
        essdeb.traceln(4,"essFTree toggleNodeState collapsePath");
        collapsePath(path);
      } else {
        essdeb.traceln(4,"essFTree toggleNodeState tui.expandpath");
        expandPath(path);
      }
    }
  }

  public void sendStartSelect() {

    essdeb.traceln(3,"essFTree sendStartSelect __START");

    if(rootValue != null) {
      removeAllNodes(root, false);
      sendMsg(rootValue);
    }
  }

  void sendMsg(Object obj) {

    essdeb.traceln(3,"essFTree sendMsg __START obj:"+essdeb.clname(obj));

    Object uobj = null;
    tNodeValue value = getNodeValue(obj);

    if(tfield != null && value != null) {
      if(!value.mayBeExpanded) {
        essdeb.traceln(3,"essFTree sendMsg mayBeExpanded==FALSE");
      } else if(value.row != null && value.row.isparent()) {
        essdeb.traceln(3,"essFTree sendMsg isparent="+value.row.isparent());
        int num = value.row.getnum();
        String cont = value.row.getname();
        essdeb.traceln(3,"essFTree sendMsg cont["+cont+"]");

        if(cont.equals("root"))
          cont = null;

        if(num >= 0 && cont != null) {
          cont = num+"\u0001"+cont;
          essdeb.traceln(3,"essFTree sendMsg CONT_OK cont["+cont+"]");
        } else {
          cont = "";
          essdeb.traceln(3,"essFTree sendMsg CONT_is_NULL");
        }

        essdeb.traceln(3,"essFTree sendMsg ["+num+"^A"+cont+"]");

        if(obj instanceof DefaultMutableTreeNode)
          lastSendedNode = (DefaultMutableTreeNode)obj;

        tfield.sendSubAction(48, 0, cont);
      }
    }
  }

  public int getrowheight() {
    return rowheight;
  }

  public int getscale() {
    return tfrm.curscale;
  }

  public Object[] getColumnsInfo(tNodeHeader header, int[] newordsum) {

    essdeb.traceln(3,"essFTree getColumnsInfo __START");

    boolean isdirty = false;
    boolean indexChanged = false;
    Object[] ret = null;
    int[] inds = null;

    if(header == null) {
      header = lastPPHeader;
      essdeb.traceln(4,"essFTree getColumnsInfo lastPPHeader="+(lastPPHeader != null));
    }

    if(header != null && header.hvalue != null && header.cols != null) {
      ret = new Object[header.cols.length+1];
      inds = new int[header.cols.length];

      for(int i = 0; i < header.cols.length; i++) {
        essdeb.traceln(4,"essFTree getColumnsInfo header.cols["+i+"] ["+
                       header.cols[i].toString()+"]");
        int[] data = new int[5];

        if(header.cols[i].val == null) {
          isdirty = false;
          break;
        }

        data[0] = header.cols[i].val.getipar(5);
        data[1] = i;
        inds[i] = header.cols[i].index;

        if(data[1] != header.cols[i].index) {
          essdeb.traceln(4,"essFTree getColumnsInfo Index changed new="+
                         data[1]+" old="+header.cols[i].index);
          isdirty = true;
          indexChanged = true;
        }

        if((header.cols[i].val.getipar(3) & 6) != 0) {
          data[2] = header.cols[i].w > 10 ? header.cols[i].w : 0;
          if(data[2] <= 10 && header.cols[i].orgw <= 10
             || data[2] == header.cols[i].orgw) {
            essdeb.traceln(4,"essFTree getColumnsInfo new und org width <= C_MINWIDTH");
            data[2] = header.cols[i].orgw;
          } else {
            essdeb.traceln(4,"essFTree getColumnsInfo With changed new="+
                           data[2]+" old="+header.cols[i].orgw);
            isdirty = true;
          }
        } else {
          essdeb.traceln(4,"essFTree getColumnsInfo read_ONLY");
          data[2] = header.cols[i].orgw;
        }

        boolean deforder = header.cols[i].val.isdeforder();
        int order = data[3] = header.cols[i].val.getipar(12);
        int hsum = data[4] = header.cols[i].val.hassum() ? 1 : 0;

        if(newordsum != null) {
          if(newordsum[0] == 2) {
            if(newordsum[1] == i) {
              order = newordsum[2];
              essdeb.traceln(4,"essFTree getColumnsInfo new_order="+order);
            } else {
              order = 0;
            }
          } else if(newordsum[0] == 1) {
            if(newordsum[1] == i)
              hsum = newordsum[2];
            if(deforder)
              order = 0;
          }
        } else if(deforder) {
          order = 0;
        }

        if(data[3] != order) {
          isdirty = true;
          essdeb.traceln(4,"essFTree getColumnsInfo Order changed new="+
                         data[3]+" old="+order);
          data[3] = order;
        }

        if(data[4] != hsum) {
          isdirty = true;
          essdeb.traceln(4,"essFTree getColumnsInfo Summe changed new="+
                         data[4]+" old="+hsum);
          data[4] = hsum;
        }

        ret[i+1] = data;
        essdeb.traceln(4,"essFTree getColumnsInfo: i="+i+" ci="+data[1]+
                       " fnum="+data[0]+" w="+data[2]+" order="+data[3]+
                       " deforder="+deforder+" hsum="+data[4]+
                       " isdirty="+isdirty);
      }

      if(isdirty) {
        int[] data = new int[1];
        data[0] = header.hvalue.maskNummer;
        ret[0] = data;
      } else {
        ret = null;
      }

      essdeb.traceln(3,"essFTree getColumnsInfo indexChanged="+indexChanged+
                     " curHeaderState="+curHeaderState+
                     " root="+(root != null));

      if(indexChanged && ret != null && curHeaderState)
        indexes = inds;
    }

    essdeb.traceln(3,"essFTree getColumnsInfo isdirty="+isdirty+
                   " ret="+(ret != null));
    return ret;
  }

  int getVisColumn(tNodeValue value, int selcol, int jump) {

    int cw = 0;
    int newselcol = selcol;

    if(jump == 0) {
      newselcol = selcol;
    } else {
      if(value != null) {
        int ccount = value.getLength();
        // skip columns with zero width
        while(cw == 0) {
          newselcol += jump;
          if(newselcol < 0 || newselcol >= ccount) {
            newselcol = selcol;
            return newselcol;
          }
          cw = value.getColumnWidthAtIndex(newselcol);
        }
        return newselcol;
      }
      if(newselcol < 0)
        newselcol = 0;
    }
    return newselcol;
  }

  void showHeaderPopup(MouseEvent me, tNodeValue tnValue, int colInd) {

    essdeb.traceln(3,"essFTree showHeaderPopup __START tnValue="+
                   (tnValue != null)+" colInd="+colInd);

    if(curHeaderState && colInd >= 0 && tnValue != null
       && tnValue.header != null && tfield != null
       && tfield.tar instanceof essTable
       && ((essTable)tfield.tar).getTableHeader() instanceof essTableHeader) {
      essTableHeader th = (essTableHeader)((essTable)tfield.tar).getTableHeader();
      lastPPHeader = tnValue.header;
      lastPPcolInd = colInd;
      Object val = tnValue.header.getColumnValue(colInd);
      th.showpopup(me, this, val, colInd);
      me.setSource(this);
      return;
    }

    essdeb.traceln(3,"essFTree showHeaderPopup BREAK INVALID PARAMETERS curHeaderState="+
                   curHeaderState);
  }

  void moveColumnToBack() {

    essdeb.traceln(3,"essFTree moveColumnToBack __START lastPPcolInd="+
                   lastPPcolInd+" lastPPHeader="+(lastPPHeader != null));

    if(lastPPHeader != null && lastPPcolInd >= 0 && lastPPHeader.cols != null) {
      int size = lastPPHeader.cols.length;
      int lastVisCol = lastPPHeader.getviscolind(size, -1);
      int firstVisCol = lastPPHeader.getviscolind(-1, 1);

      essdeb.traceln(3,"essFTree moveColumnToBack size="+size+
                     " firstVisCol="+firstVisCol+" lastVisCol="+lastVisCol);

      if(firstVisCol == lastPPcolInd) {
        essdeb.traceln(3,"essFTree moveColumnToBack BREAK firstVisCol==lastPPcolInd");
        return;
      }

      if(lastVisCol >= 0 && lastVisCol > lastPPcolInd) {
        if(lastVisCol <= lastPPcolInd) {
          essdeb.traceln(3,"essFTree moveColumnToBack BREAK 3");
          return;
        }
        essdeb.traceln(3,"essFTree moveColumnToBack 2");
        tColumn movedColumn = lastPPHeader.cols[lastPPcolInd];
        movedColumn.w = 10;
        for(int i = lastPPcolInd; i < lastVisCol; i++)
          lastPPHeader.cols[i] = lastPPHeader.cols[i+1];
        lastPPHeader.cols[lastVisCol] = movedColumn;

        int nextVisCol = lastPPHeader.getviscolind(lastPPcolInd-1, 1);
        if(nextVisCol < 0)
          nextVisCol = lastPPHeader.getviscolind(lastPPcolInd+1, -1);
        if(nextVisCol < 0)
          nextVisCol = firstVisCol;
        lastPPHeader.selColumn = nextVisCol;
      } else {
        essdeb.traceln(3,"essFTree moveColumnToBack 1");
        lastPPHeader.cols[lastPPcolInd].w = 10;
      }

      essdeb.traceln(3,"essFTree moveColumnToBack curHeaderState="+curHeaderState);
      treeDidChange();
      tui.updatesize();

      if(curHeaderState && trrenderer != null && trrenderer.pn != null
         && trrenderer.pn.tabHeader != null) {
        essdeb.traceln(3,"essFTree moveColumnToBack tabHeader.repaint");
        trrenderer.pn.tabHeader.repaint();
      }

      toHash(lastPPHeader);
    }
  }

  boolean ftreeAction(int actionType, int sel, String[] lfd, boolean iskeyev) {

    essdeb.traceln(3,"essFTree ftreeAction __START sel="+sel+" iskeyev="+iskeyev);
    essdeb.traceln(3,"essFTree ftreeAction lfd:["+lfd[0]+"]["+lfd[1]+"]");

    if(tfield != null && tfield.tar != null
       && lfd[0].length() > 0 && lfd[1].length() > 0) {
      String info = createLfdList();
      essdeb.traceln(3,"essFTree ftreeAction info["+info+"]");
      info = lfd[0]+"\u0001"+lfd[1]+(info.length() > 0 ? "\u0001"+info : "");

      if(actionType == 1) {
        essdeb.traceln(3,"essFTree ftreeAction essconst.REACTION_ON_ENTER");
        return ((essTable)tfield.tar).tabReactionOnEnter(sel, iskeyev, info, null);
      }
      if(actionType == 2) {
        essdeb.traceln(3,"essFTree ftreeAction essconst.GO_TO_DETAIL_VIEW");
        return ((essTable)tfield.tar).goToDetailView(sel, iskeyev, info, null);
      }
    }
    return false;
  }

  private String createLfdList() {

    essdeb.traceln(3,"essFTree createLfdList __START");

    String list = "";
    int rowcount = getRowCount();

    essdeb.traceln(4,"essFTree createLfdList rowcount="+rowcount);

    for(int i = 0; i < rowcount; i++) {
      tNodeValue value = getNodeValue(getPathForRow(i));
      if(value != null) {
        String[] lfd = value.getRowLfd();
        if(lfd[1].length() > 0) {
          essdeb.traceln(4,"essFTree createLfdList ["+i+"] ADD ["+lfd[1]+
                         "] path:"+getPathForRow(i));
          list = list+(list.length() > 0 ? "\u0001" : "")+lfd[1];
        }
      }
    }
    return list;
  }

  // reorders the row cells of all nodes below parent by the column indexes
  private void moveRowCells(DefaultMutableTreeNode parent, int[] cols) {

    essdeb.traceln(3,"essFTree moveRowCells __START");

    if(parent != null) {
      int childcount = parent.getChildCount();
      for(int i = 0; i < childcount; i++) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
        tNodeValue value = getNodeValue(node);

        if(value != null && value.row != null && value.row.rvalue != null) {
          essdeb.traceln(3,"essFTree moveRowCells value["+value.toString()+"]");
          Row rvalue = value.row.rvalue;
          int size = cols.length;
          Row newrow = new Row();
          newrow.rowNummer = rvalue.rowNummer;
          newrow.rowFlags = rvalue.rowFlags;
          for(int j = 0; j < size; j++)
            newrow.add(rvalue.get(cols[j]));
          rvalue.clear();
          value.row.rvalue = newrow;
        }

        if(node.getChildCount() > 0)
          moveRowCells(node, cols);
      }
    }
  }

  public TreePath getNextMatch(String prefix, int sRow, Position.Bias bias) {
    return null;
  }
}
