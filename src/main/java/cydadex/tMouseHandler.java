/*
 * Turns mouse input on the tree and its column header strip into selection, double-click actions,
 * column resizing, column reordering and header popups. A single press goes to handleEvs, which
 * finds the node under the pointer and selects a column. In a node's header area, that press also
 * arms either a resize (pointer in a column's right edge zone) or a column drag. mouseDragged then
 * feeds updateGraphic, which changes widths or swaps columns as the pointer moves. The fields
 * carry the gesture state from a press to the next release, which finishes the gesture, stores the
 * header and clears them, while dragTimer keeps re-sending a shifted drag event so a resize past
 * the visible edge keeps scrolling.
 */
package cydadex;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class tMouseHandler extends MouseAdapter implements MouseMotionListener
{
    /**
     * Smallest width in pixels a resize may leave; a drag step that would go below it moves the
     * column to the back instead.
     */
    private final int MIN_WIDTH = 10; 
    /**
     * Pointer x recorded at press; during a column drag it is shifted by the width of each column
     * swapped past, so that distance stays relative to the dragged column's current slot.
     */
    private int draggStartPos = 0; 
    /**
     * Offset of the press point from the left edge of the dragged column, used to place the drag
     * rectangle and to compute the column's center.
     */
    private int colInternPos = 0; 
    /**
     * Horizontal offset of the pointer from draggStartPos, recomputed on every updateGraphic call;
     * its sign gives the drag direction.
     */
    public int distance=0;
    
    /**
     * Node under the press; set only when a header press arms a resize or drag, and updateGraphic
     * leaves columns alone while it is null.
     */
    private DefaultMutableTreeNode treeNode = null;
    /**
     * Value of the last node found under the pointer, which owns the header columns being edited.
     */
    tNodeValue nodeVal = null;
    /**
     * Bounds of that node's row in tree coordinates, used to convert between event x and
     * row-relative x.
     */
    Rectangle pathRec;
    /**
     * Pointer position of the previous press or drag event; updateGraphic reads it, so a press has
     * to come before any drag.
     */
    Point lastPoi;
    /**
     * Column being resized, or -1; a press arms either this or draggedColumnIndex, not both.
     */
    private int resizedColIndex = -1;
    /**
     * Column being moved to a new position, or -1; it follows its column to the new index after
     * each swap.
     */
    public int draggedColumnIndex = -1;
    /**
     * Header column under the pointer at the last event inside a header area, or -1; a button 3
     * release opens the header popup for it.
     */
    public int curColInd=-1;
    private int orgWidth = 0;
    
    
    essFTree tree;
    dragTimer dtimer;
    essMouseEventHandler meh = null;

    public tMouseHandler(essFTree t)
    {
        tree=t;
        dtimer= new dragTimer();
        meh = new essMouseEventHandler(tree.tfrm);
    }

    /**
     * The click count comes from meh rather than from the event. A single click gives the tree
     * focus and hands the press to handleEvs. A double click runs a tree action on the row under
     * the pointer: action 1 for button 1 and action 2 for button 3. When no node value is there, a
     * double click does nothing.
     */
    public void mousePressed(MouseEvent e)
    {
        int clcount = meh.getclickcount(e);
        int mods = e.getModifiers();

        essdeb.traceln(3,"tMouseHandler PRESSED __START clcount="+clcount);
        if(clcount == 1)
        {
            if(!tree.hasFocus())
              tree.setFocus();
            
            handleEvs(e);
        }
        else if(clcount == 2)
        {
            essdeb.traceln(3,"tMouseHandler mousePressed 2_CL");
            int sel=0;
            String [] lfd= null;
            TreePath treePath;
            tNodeValue lNodeVal;
            
            Point evPoi = e.getPoint();
            treePath = tree.getPathForLocation(evPoi.x, evPoi.y);
            lNodeVal = tree.getNodeValue(treePath);
            
            essdeb.traceln(3,"tMouseHandler mousePressed 2_CL treePath:"+treePath);
            if( lNodeVal != null)
            {
                int rn = lNodeVal.getRowNumber();
                // A negative row number falls back to row 0.
                sel =  rn >=0 ? rn : sel;
                lfd = lNodeVal.getRowLfd();
                if( (mods & InputEvent.BUTTON1_MASK ) != 0 )
                { 
                    essdeb.traceln(3,"tMouseHandler mousePressed 2_CL+B_1 "+
                                     "essconst.REACTION_ON_ENTER");
                              
                    tree.ftreeAction(1,sel,lfd,false);
                }
                else if( (mods & InputEvent.BUTTON3_MASK ) != 0 )
                {
                    essdeb.traceln(3,"tMouseHandler mousePressed 2_CL+B_3 "+
                                     "essconst.GO_TO_DETAIL_VIEW");
                              
                    tree.ftreeAction(2,sel,lfd,false);
                            
                }
            }
        }
    }

    
    /**
     * lastPoi is updated after updateGraphic so that it sees the step since the previous drag
     * event, e.g. x 100 then 104 gives dist 4.
     */
    public void mouseDragged(MouseEvent e)
    {   
        updateGraphic(e);
        lastPoi = e.getPoint();
    }
    /**
     * Moving only updates the cursor through handleEvs: resize cursor over a column edge zone,
     * hand over an expand control, default elsewhere.
     */
    public void mouseMoved(MouseEvent e) 
    {
        handleEvs(e);
    }
    
    
    /**
     * updateGraphic runs first because its release branch still needs the drag state; only then
     * are the cursor reset, the popup handled and the fields cleared.
     */
    public void mouseReleased(MouseEvent e)
    {
        essdeb.traceln(3,"tMouseHandler RELEASED "
                      +"distance="+distance
                      +" ClickCount="+e.getClickCount()
                      +" src:"+essdeb.clname(e.getSource())
                      );
        int mods=e.getModifiers();
        Object src = e.getSource();
        updateGraphic(e);
        setcursor(null,Cursor.DEFAULT_CURSOR,src instanceof essFTree);
        // A button 3 release inside a header column opens the header popup for curColInd;
        // elsewhere it only traces.
        if( (mods & InputEvent.BUTTON3_MASK) != 0)
        {
            essdeb.traceln(3,"tMouseHandler mousePressed BUTTON3");
            if(tree.tfield != null)
            {
                if(curColInd >=0)
                {
                    essdeb.traceln(3,"tMouseHandler mousePressed BUTTON3 call showHeaderPopup");
                    tree.showHeaderPopup(e, nodeVal,curColInd);
                }
                else
                {
                    essdeb.traceln(3,"tMouseHandler mousePressed BUTTON3 call showPopupMenu");
                }
            }
        }
        // Clearing here ends the gesture, so the next press starts with no resize or drag armed.
        distance = 0;
        treeNode = null;
        nodeVal = null;
        pathRec= null;
        resizedColIndex = -1; 
        draggedColumnIndex = -1;
        colInternPos = 0;
        draggStartPos = 0; 
        curColInd=-1;
    }
    

    /**
     * Repeating 200 ms timer that drives autoscroll during a resize. Each tick sends the stored
     * event back to its source, which re-enters mouseDragged and so updateGraphic. It then shifts
     * the stored event by dist pixels so the next tick reaches further.
     */
    class dragTimer extends Timer
    {
        public MouseEvent me;
        public int dist;
        private int Xpos;

        public dragTimer()
        {
            super( 200,null);
            addActionListener(new ActionListener()
            { 
                public void actionPerformed(ActionEvent e)
                {
                    essdeb.traceln(3,"dragTimer actionPerformed __START");
                    if(me != null)
                    {
                        JComponent src = (JComponent) me.getSource();
                        Point p = me.getPoint();
                        essdeb.traceln(3,"dragTimer actionPerformed dispatchEvent Point old["+p+"] new["+me.getPoint()+"]");
                        
                        // Redispatching reaches this handler again; updateGraphic stops the timer
                        // first and restarts it through setParam only if the pointer is still past
                        // the visible edge.
                        src.dispatchEvent(me);
                        me.translatePoint(dist,0);
                    }
                }
            });
        }
        /**
         * Stores the event and the per-tick step, +1 or -1 from updateGraphic, and starts the
         * timer; a null event does not start it.
         */
        public void setParam(MouseEvent e,int d)
        {
            me=e;
            dist=d;
            if(me != null)
            {
                start();
            }
        }            
    }

    /**
     * Cell rectangles are relative to the row, so the row's x is added to them; for column 0 the
     * width is grown by that x instead, keeping the area left of the row in the rectangle. With
     * pathRec.x 40 and a column 0 cell at x 0 width 80, the rectangle becomes x 0 width 120.
     */
    private void scrollSelColToVis( boolean forwards)
    {
        if( nodeVal != null && pathRec != null)
        {
            int selCol = nodeVal.getSelColumn();
            Rectangle visRec = tree.getVisibleRect();
            Rectangle selRec = nodeVal.getCellRec(selCol);

            essdeb.traceln(4,"tMouseHandler scrollSelColToVis SelColumn="+selCol+" selRec:"+selRec);
            essdeb.traceln(4,"tMouseHandler scrollSelColToVis pathRec.x="+pathRec.x);
            if( selCol > 0)
                selRec.x += pathRec.x;
            else
                selRec.width += pathRec.x;
            selRec.y = pathRec.y;
            
            tree.scrollSelColToVisible(selRec,visRec,forwards);
        }    
    }
    /**
     * Applies the armed resize or drag for one drag or release event and returns whether a repaint
     * is still due. dist is the step since lastPoi; distance is the offset since the press.
     */
    private boolean updateGraphic(MouseEvent e)
    {
        Point pathPoi=null;
        Rectangle colRec=null;
        boolean torepaint=true;
        int evID = e.getID();;
        JComponent src = (JComponent)e.getSource();
        boolean istree = src instanceof essFTree;
        Point evPoi = e.getPoint();

        int dist = evPoi.x-lastPoi.x;
        distance = evPoi.x-draggStartPos;
        essdeb.traceln(3,"tMouseHandler updateGraphic "+
                "__START "+
                "dist="+dist+
                " distance="+distance+
                " istree="+istree
                );
        essdeb.traceln(9,"tMouseHandler updateGraphic resizedColIndex="+resizedColIndex+
                                                    " draggedColumnIndex="+draggedColumnIndex);
        essdeb.traceln(3,"tMouseHandler updateGraphic e.Point:"+e.getPoint()+" lastPoi:"+lastPoi);
        // A pending autoscroll tick is cancelled on every event, so autoscroll only continues if
        // this call restarts it.
        if( dtimer.isRunning())
        {
            dtimer.stop();
            essdeb.traceln(3,"tMouseHandler updateGraphic dtimer STOPED");
        }
                
        
        
                if(nodeVal != null && pathRec != null ) 
                {
                    essdeb.traceln(3,"tMouseHandler updateGraphic nodeVal==OK");



                    Rectangle visRec = src.getVisibleRect();
                    // A release without horizontal movement counts as a plain click: the selected
                    // column is scrolled into view, and row 0 is selected when nothing is.
                    if(distance == 0 && evID == MouseEvent.MOUSE_RELEASED)
                    {
                       essdeb.traceln(3,"tMouseHandler updateGraphic RELEASED distance==0 scrollSelColToVis");
                       scrollSelColToVis(true);
                       
                       if( tree.getSelectionPath() == null)
                       {
                           essdeb.traceln(3,"tMouseHandler updateGraphic RELEASED electionPath is NULL");
                           tree.setSelectionRow(0);
                       }
                       
                    }
                    // Column work needs movement, an armed press (treeNode set) and a pointer not
                    // left of the component.
                    if( distance != 0 && treeNode != null && evPoi.x >=0 )
                    {
                        if (resizedColIndex >= 0 )
                        {
                            if ( nodeVal.header != null && nodeVal.header.cols != null)
                            {
                                if (evID == MouseEvent.MOUSE_DRAGGED )
                                {
                                    int cW = nodeVal.getColumnWidthAtIndex(resizedColIndex,true); 
                                    essdeb.traceln(3,"tMouseHandler updateGraphic RESI cW="+cW);
                                    // Example: width 40 and dist -5 give 35, still at least
                                    // MIN_WIDTH, so the column shrinks; width 12 and dist -5 give
                                    // 7 and take the else branch.
                                    if ( cW+dist >= MIN_WIDTH)
                                    {
                                        nodeVal.updateColumnWidthAtIndex( resizedColIndex,dist);
                                        pathPoi = new Point(evPoi.x-pathRec.x,evPoi.y-pathRec.y);
                                        colRec = nodeVal.getColumnRecAt(pathPoi.x);
                                        Rectangle dragRec = colRec.getBounds();
                                        dragRec.x = pathRec.x+colRec.x;
                                        
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI pathRec:"+pathRec);
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI  colRec:"+colRec);
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI dragRec:"+dragRec);
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI dragRec.(x+w)="+(dragRec.x+dragRec.width));
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI   evPoi.x="+evPoi.x);
                                        // dragRec ends up as a 5 pixel strip at the pointer, which
                                        // is what scrollSelColToVisible is asked to show.
                                        dragRec.x = evPoi.x;
                                        dragRec.width = 5; 
                                        essdeb.traceln(3,"tMouseHandler updateGraphic RESI new_dragRec:"+dragRec);

                                        // When scrolling was needed, a copy of the event placed at
                                        // the strip's right end goes to dtimer, which moves it 1
                                        // pixel per tick in the drag direction.
                                        if(tree.scrollSelColToVisible(dragRec,visRec,false))
                                        {
                                        
                                            MouseEvent nme = new MouseEvent(src,
                                                        e.getID(),
                                                        e.getWhen(), 
                                                        e.getModifiers(),
                                                        dragRec.x+dragRec.width,
                                                        e.getY(),
                                                        e.getClickCount(),
                                                        e.isPopupTrigger());
                                            essdeb.traceln(3,"tMouseHandler updateGraphic dtimer nme.x="+nme.getX());
                                            
                                            dtimer.setParam(nme,dist > 0 ? 1 : -1);
                                        }
                                        
                                        // With curHeaderState set, the source component's
                                        // preferred width changes by the same step as the column.
                                        if( tree.curHeaderState)
                                        {
                                            Dimension dim = src.getPreferredSize();
                                            essdeb.traceln(3,"tMouseHandler updateGraphic org_dim:"+dim);

                                            dim.width += dist;
                                            src.setPreferredSize(dim);
                                            essdeb.traceln(3,"tMouseHandler updateGraphic new_dim:"+dim);
                                        }
                                        
                                        
                                        tree.tui.updatesize();
                                        if(!istree)
                                           src.repaint();
                                        // The repaint is requested here directly, so the method
                                        // reports false.
                                        torepaint=false;
                                        
                                    }
                                    else
                                    {
                                       essdeb.traceln(3,"tMouseHandler updateGraphic RESI MIN_WIDTH reaches ("+(cW+dist)+")");

                                       // Below MIN_WIDTH the column is moved to the back by
                                       // moveColumnToBack, which reads the header and index from
                                       // lastPPHeader and lastPPcolInd; both are set just for that
                                       // call and cleared after it.
                                       tree.lastPPHeader=nodeVal.header;
                                       tree.lastPPcolInd=resizedColIndex;
                                       tree.moveColumnToBack();
                                       torepaint=false;
                                       
                                       tree.lastPPHeader=null;
                                       tree.lastPPcolInd = -1;
                                       // Clearing nodeVal and resizedColIndex ends the resize, so
                                       // later drag events in this gesture change nothing.
                                       nodeVal = null;
                                       resizedColIndex = -1;
                                    }
                                }
                                else if (evID == MouseEvent.MOUSE_RELEASED && distance != 0)
                                {
                                     // A finished resize stores the header through toHash.
                                     tree.toHash(nodeVal.header);
                                }
                            }
                        }
                        else if(draggedColumnIndex >= 0)
                        {
                            if (evID == MouseEvent.MOUSE_DRAGGED)
                            {

                                pathPoi = new Point(evPoi.x-pathRec.x,evPoi.y-pathRec.y);
                                colRec = nodeVal.getColumnRecAt(pathPoi.x);
                                essdeb.traceln(3,"tMouseHandler updateGraphic pathPoi: "+pathPoi);
                                
                                int lCurColInd = nodeVal.getColumnIndexAt(pathPoi.x);
                                // Nearest visible column on the side the column is moving to; if
                                // it may not be dragged, the call returns with no change, so a
                                // fixed column cannot be passed.
                                int neigColInd = nodeVal.header.getviscolind(draggedColumnIndex,distance < 0? -1 : 1);
                                int dcWidth = nodeVal.getColumnWidthAtIndex(draggedColumnIndex);
                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG neigColInd="+neigColInd);
                                // Center of the dragged column as now drawn, since pointer minus
                                // colInternPos is its left edge. With a press 20 pixels into a 60
                                // wide column and pathPoi.x 150, the left edge is 130 and the
                                // center 160.
                                int dcCenter = pathPoi.x-colInternPos+dcWidth/2;
                                essdeb.traceln(3,"tMouseHandler updateGraphic dcWidth="+dcWidth+" dcCenter="+dcCenter);
                                if( !nodeVal.isColDragAllowed(neigColInd))
                                {
                                    essdeb.traceln(3,"tMouseHandler updateGraphic DRAG Drag_Not_Allowed");
                                    return false;
                                }
                            
                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG draggedColumnIndex="+draggedColumnIndex+
                                               " lCurColInd="+lCurColInd+                                               
                                               " colRec:"+colRec);                            
                                
                                Rectangle dragRec = colRec.getBounds();
                                // The drag rectangle follows the pointer and keeps the press
                                // offset.
                                dragRec.x = evPoi.x-colInternPos;
                                
                                
                                
                                    
                                    
                                    essdeb.traceln(3,"tMouseHandler updateGraphic DRAG visRec:"+visRec);
                                    essdeb.traceln(3,"tMouseHandler updateGraphic DRAG dragRec:"+dragRec);
                                    // Scrolls so the moved column stays visible, backwards when
                                    // distance is negative.
                                    tree.scrollSelColToVisible(dragRec,visRec,distance < 0);
                                    
                                    // A swap needs a different, draggable column with some width
                                    // under the pointer.
                                    if(nodeVal.isColDragAllowed(lCurColInd) && 
                                       draggedColumnIndex != lCurColInd && 
                                       lCurColInd >= 0 && colRec.width > 0)
                                    {
                                            int multipl;
                                            int minX,maxX;
                                            // Moving right, the dragged column's center must fall
                                            // in the target's right half; moving left, in its left
                                            // half.
                                            if(distance > 0)
                                            {
                                                
                                                multipl=1;
                                                minX = colRec.x+colRec.width/2; 
                                                maxX = colRec.x+colRec.width; 
                                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG reset RIGHTWARDS");
                                            }
                                            else
                                            {
                                                multipl=-1;
                                                minX = colRec.x; 
                                                maxX = colRec.x+colRec.width/2;
                                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG reset LEFTWARDS");
                                            }
                                            essdeb.traceln(3,"tMouseHandler updateGraphic DRAG dcCenter="+dcCenter+" minX="+minX+" maxX="+maxX);
                                            // Example moving right: target at x 160 width 80 gives
                                            // the open range 200 to 240, so a center of 210 swaps.
                                            if( dcCenter > minX && dcCenter < maxX)
                                            {
                                                dcWidth = nodeVal.getColumnWidthAtIndex(lCurColInd);
                                                essdeb.traceln(3,"tMouseHandler updateGraphic lCurColInd-dcWidth="+dcWidth);
                                                // The two columns trade places in the header array;
                                                // the dragged index and the selected column follow
                                                // the moved column.
                                                tColumn tmpColumn = nodeVal.header.cols[draggedColumnIndex];
                                                nodeVal.header.cols[draggedColumnIndex] = nodeVal.header.cols[lCurColInd];
                                                nodeVal.header.cols[lCurColInd] = tmpColumn;
                                                draggedColumnIndex = lCurColInd;
                                                nodeVal.setSelColumn(draggedColumnIndex);
                                                // The anchor moves by the target's width in the drag
                                                // direction, so distance is measured again from the
                                                // new slot; with width 80 moving right,
                                                // draggStartPos grows by 80 and distance drops by
                                                // 80.
                                                multipl *= dcWidth;
                                                draggStartPos +=multipl;
                                                distance -= multipl;
                                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG NEW draggedColumnIndex="+draggedColumnIndex);
                                            }
                                    }
                                    else
                                    {
                                        essdeb.traceln(9,"tMouseHandler updateGraphic DRAG DO_NOTHING"+
                                                         " isSameColumn="+(draggedColumnIndex == lCurColInd)+
                                                         " lCurColInd="+lCurColInd+
                                                         " colRec.w="+colRec.width
                                                      );
                                    }
                            }
                            else if (evID == MouseEvent.MOUSE_RELEASED)
                            {
                                essdeb.traceln(3,"tMouseHandler updateGraphic DRAG"+
                                    " MOUSE_RELEASED"+
                                    " distance="+distance+
                                    " nodeVal.header="+(nodeVal.header != null)
                                    );
                                // A release stores the reordered header when there was movement
                                // and zeroes distance.
                                if (distance != 0)
                                     tree.toHash(nodeVal.header);
                                distance=0;
                            }
                            // Both drag events and releases end with a tree refresh; a source
                            // other than the tree is repainted too.
                            tree.treeDidChange();
                            if(!istree)
                                  src.repaint();
                            torepaint=false;
                        }
                        
                    } 
                    else
                    {
                        essdeb.traceln(3,"tMouseHandler updateGraphic NONE_DRAG_or_RESIZ ");
                    }
                }
                else
                {
                    essdeb.traceln(3,"tMouseHandler updateGraphic nodeVal==NULL");
                }

        return torepaint;
    }
    
    /**
     * Resolves the node and column under the pointer for moves and presses. It updates the cursor
     * and the selected column. On a button 1 press in a header area it arms a resize or a column
     * drag. Events from the tree map to the row under them. Events from any other source count as
     * hitting the root's row, and are ignored when there is no root. Returns true only after a
     * press on a node value.
     */
    private boolean handleEvs(MouseEvent e)
    {
        boolean torepaint=false;
        TreePath treePath=null;
        Object src = e.getSource();
        boolean istree = src instanceof essFTree;
        Point evPoi = e.getPoint();
        DefaultMutableTreeNode lTreeNode=null;
        Object lUserObj=null;
        tNodeValue lNodeVal=null;
        int evID= e.getID(); 
        int mods=e.getModifiers();

        essdeb.traceln(4,"tMouseHandler handleEvs "+
                                "istree="+istree+
                                " e.Point:"+e.getPoint()
                                );
        
            
            // A press sets the anchors updateGraphic uses for dist and distance.
            if(evID == MouseEvent.MOUSE_PRESSED )
            {
                lastPoi = new Point(evPoi);
                draggStartPos = evPoi.x;
            }
            if( istree)
            {   
                treePath = tree.getPathForLocation(evPoi.x, evPoi.y);
            }
            else
            {
                if( tree.root==null ) 
                {
                    return false;
                }
                treePath = new TreePath(tree.root);
            }
            
            essdeb.traceln(9,"tMouseHandler handleEvs treePath:"+treePath);
            if( treePath != null)
            {
                Rectangle lPathRec = tree.getPathBounds(treePath);
                essdeb.traceln(9,"tMouseHandler handleEvs PathBounds:"+lPathRec);
                // pathRec keeps a separate copy of the row bounds for updateGraphic.
                pathRec = (Rectangle)lPathRec.getBounds();
                lTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                lUserObj = lTreeNode.getUserObject();
                if( lUserObj instanceof tNodeValue)
                {
                    lNodeVal = (tNodeValue) lUserObj;
                    nodeVal=lNodeVal;
                    
                    essdeb.traceln(9,"tMouseHandler handleEvs lNodeVal:"+lNodeVal);
                    // Row-relative position; events from the tree are shifted one pixel right.
                    Point pathPoi = new Point(evPoi.x-lPathRec.x,evPoi.y-lPathRec.y);
                    if(istree)pathPoi.x++;
                    Dimension headerDim = lNodeVal.getHeaderSize();
                    int lCurColInd = 0;
                    
                    essdeb.traceln(3,"tMouseHandler handleEvs pathPoi:"+pathPoi);
                    essdeb.traceln(3,"tMouseHandler handleEvs headerDim:"+headerDim);
                    
                    // Any press on a node makes it the last node and selects the column cell under
                    // the pointer, even outside the header area.
                    if( evID == MouseEvent.MOUSE_PRESSED )
                    {
                         tree.setlastnode(lTreeNode);
                         lCurColInd = lNodeVal.getColumnCellIndexAt(pathPoi.x);
                        essdeb.traceln(3,"tMouseHandler handleEvs setSelColumn="+lCurColInd);

                         lNodeVal.setSelColumn(lCurColInd);                        
                         torepaint=true; 
                         tree.treeDidChange();
                    }
                    
                    
                    // The header test uses strict bounds, so points with x or y of 0 count as
                    // outside.
                    if( pathPoi.x > 0 && pathPoi.x < headerDim.width && 
                        pathPoi.y > 0 && pathPoi.y < headerDim.height) 
                    {
                        lCurColInd = lNodeVal.getColumnIndexAt(pathPoi.x);
                        curColInd = lCurColInd;
                        Rectangle colRec = lNodeVal.getColumnRecAt(pathPoi.x);
                        essdeb.traceln(3,"tMouseHandler handleEvs lCurColInd="+lCurColInd+" colRec="+colRec);
                        if (evID == MouseEvent.MOUSE_MOVED)
                        {
                            essdeb.traceln(3,"tMouseHandler handleEvs MOVED");
                            // Over an edge zone the cursor becomes the resize cursor, and the
                            // method returns before the default cursor is set below.
                            if (colRec.height > 0 && 
                                isDragRegion(pathPoi.x,colRec))
                            {
                                setcursor(null,Cursor.E_RESIZE_CURSOR,istree);
                                return torepaint; 
                            }
                        }
                        else if (evID == MouseEvent.MOUSE_PRESSED && (mods & InputEvent.BUTTON1_MASK )!= 0)
                        {
                           essdeb.traceln(3,"tMouseHandler handleEvs PRESSED lCurColInd="+lCurColInd);
                           // A press in the edge zone arms a resize of that column; elsewhere it
                           // arms a drag, unless the column may not be dragged.
                           if (isDragRegion(pathPoi.x,colRec) )
                           {
                               resizedColIndex = lCurColInd;
                               orgWidth = lNodeVal.getColumnWidthAtIndex(resizedColIndex);
                               essdeb.traceln(3,"tMouseHandler handleEvs PRESSED resizedColIndex="+resizedColIndex);
                           } 
                           else 
                           {
                               if( !lNodeVal.isColDragAllowed(lCurColInd)) 
                                    return torepaint;
                                draggedColumnIndex = lCurColInd;
                                essdeb.traceln(3,"tMouseHandler handleEvs PRESSED draggedColumnIndex="+draggedColumnIndex);
                                
                                // Example: a column at x 100 and a press at 120 give colInternPos
                                // 20.
                                colInternPos = pathPoi.x - colRec.x;
                                essdeb.traceln(3,"tMouseHandler handleEvs PRESSED colInternPos="+colInternPos);
                           }
                           // treeNode is set for both resize and drag, which lets updateGraphic
                           // act on the drags that follow.
                           treeNode = lTreeNode;
                        }
                    } 
                    
                }
            }
            else if ((treePath =tree.tui.getClosestPathForLocation(tree,evPoi.x,evPoi.y))!= null)
            {
                essdeb.traceln(4,"tMouseHandler handleEvs ClosestPath:"+treePath);
                // With no row directly under the pointer, the closest row is checked for its
                // expand control.
                if (tree.tui.isLocationInExpControl(treePath,evPoi.x,evPoi.y))
                {
                    essdeb.traceln(4,"tMouseHandler handleEvs LocationInExpControl");
                    if(evID == MouseEvent.MOUSE_MOVED)
                    {
                        essdeb.traceln(4,"tMouseHandler handleEvs LocationInExpControl MOVED");
                        // Hovering the expand control shows a hand cursor.
                        setcursor(null,Cursor.HAND_CURSOR,istree); 
                        return torepaint;
                    }
		    else if( evID == MouseEvent.MOUSE_PRESSED && (mods & InputEvent.BUTTON1_MASK)!= 0 )
                    {
                        essdeb.traceln(3,"tMouseHandler handleEvs LocationInExpControl PRESSED");
                        // A button 1 press there selects the row and sets its selected column
                        // through getVisColumn. A leaf is then toggled through toggleNodeState;
                        // any other node becomes the last node.
                        lTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                        if(lTreeNode != null)
                        {
                            lNodeVal = tree.getNodeValue(lTreeNode);
                            if( lNodeVal!= null)
                                lNodeVal.setSelColumn(tree.getVisColumn(lNodeVal,-1,1));
                            tree.setSelectionPath(treePath);
                            if(lTreeNode.isLeaf())
                                 tree.toggleNodeState(treePath);
                            else
                                 tree.setlastnode(lTreeNode);
                        }
                        return torepaint; 
                    }
                }
            }
            // Moves that reached no edge zone or expand control reset the cursor to default.
            if( evID == MouseEvent.MOUSE_MOVED)
            {
                setcursor(null,Cursor.DEFAULT_CURSOR,istree);
                return torepaint; 
            }
            return torepaint;
    }
    
    private void setcursor(Cursor cursor, int predcur, boolean istree)
    {
        essdeb.traceln(9,"tMouseHandler setcursor istree="+istree+
                                                " cursor:"+cursor);
        // A null cursor means the predefined one for predcur; for events from another source the
        // tab header of the renderer's panel gets it too.
        if (cursor==null)
           cursor=Cursor.getPredefinedCursor(predcur);
        tree.setCursor(cursor);
        if(!istree)
        {
            tree.trrenderer.pn.tabHeader.setCursor(cursor);
        }
    }
    
    // true when xPos lies in the resize zone at the right edge of the column
    private boolean isDragRegion(int xPos,Rectangle rec)
    {
         // The zone is the last 5 pixels before the right edge, open at both ends; columns 5
         // pixels wide or less use their right half. With x 100 and width 60 it is 156 to 159;
         // with width 4 only 103.
         return(xPos > rec.x + (rec.width > 5 ? rec.width-5 : rec.width/2) && 
                xPos < rec.x + rec.width);
    }
}
