/*
 * Wraps an essFTree in a scroll pane, links the tree to its field and to this pane, and adds the
 * tree's fml mouse listener to both scroll bars so clicks on them reach it too. Font changes are
 * passed on to the tree, and changeAddState places the pane in a container or takes it out.
 */
package cydadex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

final class essTreePanel extends JScrollPane{
    essFrame frm=null;
    public essFTree tree=null;
    public essTreePanel(essFTree t, essField fi) {
        super(t,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        frm=fi.frm;
        tree=t;
        // The tree is bound to the field and learns its enclosing pane before the listeners are
        // attached.
        tree.setField(fi);
        tree.scpane=this;
        JScrollBar sb=getVerticalScrollBar();
        if(sb!=null) {
            essdeb.traceln(3,"essTreePanel <init> VerticalScrollBar.addMouseListener(tree.fml)");
            sb.addMouseListener(tree.fml);
        }
        sb=getHorizontalScrollBar();
        if(sb!=null) {
            essdeb.traceln(3,"essTreePanel <init> HorizontalScrollBar.addMouseListener(tree.fml)");
            sb.addMouseListener(tree.fml);
        }
        JPanel jp=new JPanel();
        
        // A grey one-pixel left border on the upper-right corner panel separates it from the
        // vertical scroll bar.
        jp.setBorder(BorderFactory.createMatteBorder(0,1,0,0,Color.gray));
        setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,jp);
    }
    @Override
        public void setFont(Font f){
        essdeb.traceln(3,"essTreePanel setFont f:"+f);
        super.setFont(f);
        // tree can still be null if setFont runs from the JScrollPane constructor, before tree is
        // assigned.
        if(tree!=null){
            tree.setFont(f);
        }else{
            essdeb.traceln(3,"essTreePanel tree==NULL");
        }
    }
    /**
       Fuegt das Panel dem Container hinzu oder entfernt es daraus.
     */
    public void changeAddState(Container parent,boolean toadd){
        essdeb.traceln(3,"essTreePanel changeAddState __START(toadd="+toadd+" parent:"+essdeb.clname(parent)+")");
        Container curparent=getParent();
        // Adding moves the pane from any other parent and does nothing when parent already holds
        // it. Removing happens only when parent is the current parent.
        if(toadd){
            if(curparent!=null) {
                if(curparent!=parent){
                    curparent.remove(this);
                    parent.add(this);
                }
            }else parent.add(this);
        }else{
            if(curparent!=null && curparent==parent) curparent.remove(this);
        }
        essdeb.traceln(3,"essTreePanel changeAddState this.parent:"+essdeb.clname(getParent()));
    }
}
