/*
 * Draws each tree row from its essNode. Selected rows are painted opaque in the roll colour,
 * except the row on the tree's oldpath, which keeps the look and feel's original selection colour;
 * unselected rows stay transparent. Nodes lacking access bit 2 are shown disabled but keep their
 * icon. A node's own image, scaled to the row height, replaces the icon; otherwise the icons held
 * in folder and file are used.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class essTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Start as the look and feel's icons, are replaced by essFolder and essLeaf when
     * frm.ispentalaf is set, and are resized by essTree.setFont.
     */
    public Icon file=getLeafIcon();
    public Icon folder=getOpenIcon();
    essFrame frm=null;
    /**
     * The look and feel's selection colour, saved before the constructor replaces it, so the
     * oldpath row can still use it.
     */
    Color orgbg=null;
    /**
     * Set from the selected flag on every call. isOpaque and getBackground read it, so only
     * selected rows paint a background.
     */
    boolean opaque=true;
    boolean selected=true;
    public essTreeCellRenderer(essFrame f) {
        frm=f;
        boolean windows=UIManager.getLookAndFeel().getID().equals("Windows");
        if(frm.ispentalaf){
            folder=new essFolder(windows);
            setOpenIcon(folder); setClosedIcon(folder);
            file=new essLeaf(windows);
            setLeafIcon(file);
        }
        // This must be read before the next two lines overwrite the selection colours.
        orgbg=getBackgroundSelectionColor();
        setBorderSelectionColor(new Color(frm.apl.rollcol));
        setBackgroundSelectionColor(new Color(frm.apl.rollcol));
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree,
        Object node,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus) {
        
        essNode usobj=(essNode)((DefaultMutableTreeNode)node).getUserObject();
        Dimension dim=null;
        if(selected) {
            opaque=true;
        }else{
            opaque=false;
        }
        Component comp=super.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, hasFocus);
        // die Zeile des aktuellen Pfads bekommt die urspruengliche Auswahlfarbe
        if(((essTree)(tree)).oldpath!=null){
            TreePath tp=tree.getPathForRow(row);
            if(tp!=null && tp.equals(((essTree)(tree)).oldpath)){
                setBorderSelectionColor(orgbg);
                setBackgroundSelectionColor(orgbg);
            }else{
                setBorderSelectionColor(new Color(frm.apl.rollcol));
                setBackgroundSelectionColor(new Color(frm.apl.rollcol));
            }
        }
        // A disabled label would grey its icon; reusing the enabled icon as the disabled icon
        // keeps the picture unchanged.
        if((usobj.access&2)==0){
            comp.setEnabled(false);
            ((JLabel)comp).setDisabledIcon(((JLabel)comp).getIcon());
            essdeb.traceln(9,"essTreeCellRenderer comp.setEnabled(false) text="+((JLabel)comp).getText());
        }
        essdeb.traceln(9,"essTreeCellRenderer getTreeCellRendererComponent "+comp);
        
        if(usobj.image!=null){
            ImageIcon ico=null;
            essTypes.getIconFromHash(frm,usobj.image,null,false);
            // Icon aus dem Cache holen
            ico=essTypes.iconFromHash(frm,usobj.image,frm,true,true);
            // The target size is the preferred height minus 3. With a preferred height of 20, the
            // image is scaled to 17x17, and an icon already 17 high is used unchanged.
            dim=comp.getPreferredSize();
            dim.height-=3;
            if(ico!=null && ico.getIconHeight()!=dim.height) {
                Image im=ico.getImage();
                im=im.getScaledInstance(dim.height,dim.height,Image.SCALE_SMOOTH);
                ico=new ImageIcon(im);
            }
            setLeafIcon(ico);
            setOpenIcon(ico);
            setClosedIcon(ico);
            ((JLabel)comp).setIcon(ico);
        }else if(folder!=null){
            setOpenIcon(folder);
            setClosedIcon(folder);
            setLeafIcon(file);
            
            // super has already chosen an icon for the label, so the label's icon is set directly
            // to show the chosen one on this row.
            if(leaf)
                ((JLabel)comp).setIcon(file);
            else
                ((JLabel)comp).setIcon(folder);
        }
        return comp;
    }
    @Override
    public Color getBackgroundSelectionColor() {
        Color c=super.getBackgroundSelectionColor();
        return c;
    }
    @Override
    public Color getBackgroundNonSelectionColor() {
        // A null non-selection colour leaves unselected rows unpainted, so whatever lies behind
        // the tree shows through.
        return null;
    }
    @Override
    public Color getBackground() {
        Color bg = (opaque) ? super.getBackgroundSelectionColor() : null;
        return bg;
    }
    @Override
    public boolean isOpaque(){
        return opaque;
    }
}
