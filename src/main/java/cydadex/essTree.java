/*
 * A navigation tree of masks. A left click on a row, or Enter on the selected row, builds the list
 * of mask numbers from the root down to that row and sends it through the frame's communication
 * object; a middle or right click sends the current mask's back action instead. Both paths first
 * save pending field changes. A request goes out only while the frame's maySended flag is set
 * under mayssyncher; otherwise the triggering event goes to the frame's event queue. oldpath is
 * the reference path: hovering keeps it selected next to the row under the pointer, leaving the
 * tree restores it alone, and the renderer colours its row differently.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
   Baum in einer essFrame
 */
class essTree extends JTree implements MouseListener,KeyListener, TreeWillExpandListener,MouseMotionListener{
  private static String ident=new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
  essFrame frm=null;
  /**
   * Reference path that stays selected during hover and is restored on mouse exit. It starts as
   * the root path when the constructor builds its own model.
   */
  public TreePath oldpath=null;
  public TreePath lastsel=null;
  /**
   * Root entry created only when the constructor's flag is true; otherwise it stays null.
   */
  public essNode rootnode=null;
  /**
   * Panel that gets focus at the start of every mouse release; it may stay null, which is checked
   * there.
   */
  public ViewPanel cont=null;
  /**
   * Kept so setFont can resize the renderer's icons. It can still be null when setFont runs during
   * JTree construction, hence the check there.
   */
  essTreeCellRenderer cellRenderer=null;
    @Override
        public void mouseDragged(MouseEvent e) {}
    @Override
        public void mouseMoved(MouseEvent e) {
        TreePath[] tosel=getSelectionPaths();
        TreePath tp=getPathForLocation(e.getX(),e.getY());
        // With a row under the pointer, the selection becomes exactly oldpath plus that row. This
        // relies on the discontiguous selection mode set in the constructor.
        if(tp!=null && oldpath!=null){
            tosel=new TreePath[]{oldpath,tp};
            setSelectionPaths(tosel);
        }
    }
  /**
   * This default form builds its own model with a root entry.
   */
  public essTree(essFrame f) {this(f,true);}
  public essTree(essFrame f,boolean flag) {
    frm=f; // fieldvec darf hier noch nicht besetzt sein!!!
    // With flag false the constructor installs no model, root entry or selection mode of its own.
    if(flag){
      rootnode=new essNode(frm.apl,"Anmeldung",10100,0,0,6,0,null);
      setModel(new DefaultTreeModel(new DefaultMutableTreeNode(rootnode)));
      // Starting at the root path gives mouseMoved, mouseExited and the renderer a path to compare
      // against from the first event on.
      oldpath=new TreePath(((DefaultMutableTreeNode)getModel().getRoot()).getPath());
      essdeb.traceln(8,"essTree constructor OLD_PATH="+oldpath);
      // Discontiguous selection lets oldpath and a hovered row be selected together even when they
      // are not adjacent.
      getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }
    putClientProperty("JTree.lineStyle","Angled");
    cellRenderer=new essTreeCellRenderer(frm);
    setCellRenderer(cellRenderer);
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    addTreeWillExpandListener(this);
    addFocusListener(new sendFocusListener(frm));
    // The cast requires a look and feel whose tree UI derives from BasicTreeUI; any other UI
    // throws ClassCastException here.
    BasicTreeUI tui=(BasicTreeUI)getUI();
    tui.setRightChildIndent(10);
    tui.setLeftChildIndent(5);
    // Without expand and collapse icons there are no handles to click, matching the veto in
    // treeWillExpand and treeWillCollapse.
    tui.setCollapsedIcon(null);
    tui.setExpandedIcon(null);
    setShowsRootHandles(true);
    // The hidden root is the constructor's entry, so its children appear as the top-level rows.
    setRootVisible(false);
    setOpaque(false);
  }
  public void setcontainer(ViewPanel jc) {cont=jc;}
  /**
  Sendet die Zurueck-Aktion der aktuellen Maske.
  No MouseEvent is passed.
   */
  protected void fireBackAction() {
    // Field changes are saved before the lookup. If the current mask's field vector holds no
    // action field for code 2, nothing is sent.
    frm.saveFieldsChanges(true,true);
    essFPar sendpar=essTypes.findActionField(2,frm.mpan.mpar.mfieldvec,frm);
    if(sendpar==null) return;
    // Contents are cleared so the field is sent empty.
    sendpar.contents="";
    sendpar.sendField(sendpar.fieldnum,false,null,true,-1,false);
  }
    
    /**
     * Sends a navigation request for tnode, or queues awte while sending is blocked. nocheck true
     * skips saving the fields and the checks against the reference path and root, and is passed to
     * createMsg as 1 instead of 0.
     */
    public void sendTreeMsg(AWTEvent awte, DefaultMutableTreeNode tnode,boolean nocheck){
        if(!nocheck){
            frm.saveFieldsChanges(true,true);
        }
        essNode enode=null;
        if(tnode==null) return;
        // Holding mayssyncher across the maySended test and the later MaySended(false) keeps two
        // events from both passing the gate.
        synchronized(frm.mayssyncher){
            try{
                if(frm.maySended){
                    essdeb.traceln(8,"sendTreeMsg ______________FREE");
                    enode=(essNode)(tnode.getUserObject());
                    // Nodes lacking bit 2 in access are never sent; the renderer draws the same
                    // nodes disabled.
                    if((enode.access & 2)==0) {
                        essdeb.traceln(8,"sendTreeMsg BREAK OS_WRITE==0");
                        return;
                    }
                    
                    TreePath newpath=new TreePath(tnode.getPath());
                    essdeb.traceln(8,"sendTreeMsg newpath:"+newpath);
                    essdeb.traceln(8,"sendTreeMsg oldpath:"+frm.TreePanel.tree.oldpath);
                    // Unless nocheck, nothing is sent when the frame's tree has no reference path,
                    // when the node is on that path already, or when the node is the root.
                    if(!nocheck && (frm.TreePanel.tree.oldpath==null || newpath.equals(frm.TreePanel.tree.oldpath) ||
                               tnode.equals((DefaultMutableTreeNode)((DefaultTreeModel)frm.TreePanel.tree.getModel()).getRoot())) ) {
                        return;
                    }
                    essdeb.traceln(8,"sendTreeMsg maske:\n"+frm.mpan.par);
                    // path holds the masknum of each node from the root down to tnode. For
                    // example, a node two levels below the root gives a three-element array with
                    // the root's number first.
                    int newcount=newpath.getPathCount();
                    int[] path=new int[newcount];
                    Object[] oar=tnode.getPath();
                    for(int i=0;i<newcount;i++){
                        enode=(essNode)((DefaultMutableTreeNode)oar[i]).getUserObject();
                        path[i]=enode.masknum;
                    }
                    essTypes.savingTableSetting(frm);
                    frm.wasBackButton=false;
                    synchronized(frm.syncer) {
                        essdeb.traceln(8,"sendTreeMsg ____syncval = " + (frm.syncval = 2));
                    }
                    essdeb.traceln(8,"sendTreeMsg +++++++++ SPERREN +++++++++");
                    // From here on, further tree events are queued rather than sent, and the wait
                    // cursor shows that a request is pending.
                    frm.MaySended(false);
                    frm.setGPVisible(true);
                    frm.setcursortype(Cursor.WAIT_CURSOR);
                    byte[] data=frm.apl.ecom.createMsg(frm,null,"",-1,10,(nocheck?1:0),path,null);
                    frm.apl.ecom.sndmsg(frm,data,10,0,0);
                }else{
                    essdeb.traceln(8,"sendTreeMsg +++++++++ LOCKED ++++++++");
                    // in die Queue schreiben
                    synchronized(frm.syncer){
                        // A null event is not queued, so a blocked call without an event is
                        // dropped.
                        if(awte!=null) frm.eq.add(awte);
                    }
                }
            }catch(Exception e){
                // Exceptions are traced and swallowed, never passed back to the Swing caller.
                essdeb.traceln(1,"sendTreeMsg Exception:"+e.toString());
                essdeb.exceptionstack(1,e);
            }
        }
    }
    
    @Override
        public void mousePressed(MouseEvent e) {}
    @Override
        public void mouseClicked(MouseEvent e) {}
    @Override
        public void mouseEntered(MouseEvent e) {}
    @Override
        public void mouseExited(MouseEvent e) {
        // Leaving the tree drops the hover row and selects only oldpath again.
        if(oldpath!=null){
            setSelectionPath(oldpath);
        }
    }
    @Override
        public void mouseReleased(MouseEvent e) {
        TreePath tpath=null;
        DefaultMutableTreeNode tnode=null;
        boolean isconsume=false;
        essdeb.traceln(8,"essTree mousePressed ____START");
        // Navigation is handled on release rather than on press.
        if(cont!=null) cont.requestfocus();
        essdeb.traceln(8,"essTree mousePressed __OK");
        int mods=e.getModifiers();
        int row=getRowForLocation(e.getX(),e.getY());
        essdeb.traceln(3,"essTree mousePressed ROW:"+row);
        essdeb.traceln(3,"essTree mousePressed SELECTED:"+getSelectionPath());
        // doubleclick veräppeln: 
        if(e.getClickCount()==1||e.getClickCount()==100) {
            // Without an open child frame, a true result from dosyncer ends handling and leaves
            // the event unconsumed.
            if(frm.chfrm==null && frm.dosyncer(e)) {
                essdeb.traceln(8,"essTree mousePressed LOCKED");   
                return;
            }
            essdeb.traceln(8,"essTree mousePressed __OK");
            if((mods&InputEvent.BUTTON1_MASK)!=0){
                // A click below or beside all rows does nothing and is not consumed.
                if(row==-1) return;
                // While a child frame is open, the click is queued and a popup close is sent for
                // the child's mask instead of navigating.
                if(frm.chfrm!=null){
                    essdeb.traceln(2,"essTree mousePressed cklick in parent-frame");
                    frm.eq.add(e);
                    frm.sendPopupClose(frm.chfrm.childmasknum);
                    return;
                }
                tpath=getPathForRow(row);
                essdeb.traceln(8,"essTree mousePressed PATH:"+tpath);
                tnode=((DefaultMutableTreeNode)tpath.getLastPathComponent());
                sendTreeMsg(e,tnode,false);
                isconsume=true;
            }else if((mods&InputEvent.BUTTON2_MASK)!=0 || (mods&InputEvent.BUTTON3_MASK)!=0){
                fireBackAction();
                isconsume=true;
            }
        }else{
            // Mehrfachklicks werden verworfen
            isconsume=true;
        }
        if(isconsume) e.consume();
    }
    
    @Override
        public void keyPressed(KeyEvent e){
        TreePath tpath=null;
        DefaultMutableTreeNode tnode=null;
        boolean isconsume=false;
        
        essdeb.traceln(3,"treeKeyListener keyPressed __START");
        // A true result from dosyncer ends handling before any key is looked at.
        if(frm.dosyncer(e)) return; 
        essdeb.traceln(3,"treeKeyListener keyPressed OK");
        essdeb.traceln(8,"treeKeyListener keyPressed SELECT: "+getSelectionPath());
        // Keys with any modifier held are ignored and left to the tree's default handling.
        if(e.getModifiers()!=0) return;
        switch(e.getKeyCode()){
            case KeyEvent.VK_ENTER:
                essdeb.traceln(8,"treeKeyListener keyPressed VK_ENTER");
                tpath=getSelectionPath();
                if(tpath==null) break;
                tnode=((DefaultMutableTreeNode)tpath.getLastPathComponent());
                sendTreeMsg(e,tnode,false);
                isconsume=true;
                break;
            // Left and right are consumed so the tree's own key bindings for them do not expand,
            // collapse or move the selection. Up and down still move it as usual.
            case KeyEvent.VK_LEFT:
                essdeb.traceln(8,"treeKeyListener keyPressed VK_LEFT");
                isconsume=true;
                break;
            case KeyEvent.VK_RIGHT:
                essdeb.traceln(8,"treeKeyListener keyPressed VK_RIGHT");
                isconsume=true;
                break;
        }
        if(isconsume) e.consume();
    }
    @Override
        public void keyTyped(KeyEvent e) {}
    @Override
        public void keyReleased(KeyEvent e) {}
    
    @Override
        public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        // The tree's shape changes only while frm.isReread is true; at all other times expanding
        // and collapsing are vetoed.
        if (!frm.isReread)
            throw new ExpandVetoException(e);
    }
    @Override
        public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        if (!frm.isReread)
            throw new ExpandVetoException(e);
    }
    @Override
        public void setFont(Font nf) {
        super.setFont(nf);
        FontMetrics fm=getFontMetrics(getFont());
        int h=fm.getHeight();
        setRowHeight(h);
        if(cellRenderer!=null && cellRenderer.folder!=null){
            h=h-1;
            if(cellRenderer.folder instanceof essFolder) {
                ((essFolder)cellRenderer.folder).setsize(h,h);
            }
            if(cellRenderer.file instanceof essLeaf) {
                ((essLeaf)cellRenderer.file).setsize(h,h);
            }
        }
    }
}
