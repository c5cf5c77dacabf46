/*
 * A check box with a three-valued state shown through a chBoxIcon. setState derives the state from
 * a field's contents, alterState steps it around a cycle, and all access is synchronized.
 */
package cydadex;

import javax.swing.JCheckBox;

final class essTreeStateCheckBox extends JCheckBox {
    private int state=0;    
    public essTreeStateCheckBox(essField f) {
        super();
        setIcon(new chBoxIcon(f,false,true));
        setOpaque(false);
    }
    // Zyklus der Zustaende: 0 -> 1 -> 2 -> 0
    public synchronized void alterState() {
        essdeb.traceln(8,"essTreeStateCheckBox alterState old_State="+state);
        if(state==1) {
            state=2;
        }else if(state==2) {
            state=0;
        }else{
            state=1;
        }
        essdeb.traceln(8,"essTreeStateCheckBox alterState isEnabled="+isEnabled()+
                            ", isSelected="+isSelected()+
                            ", new_State="+state);
        repaint();
    }
    public synchronized void setState(essFPar par) {
        if(par!=null && par.contents!=null){
            // Empty contents give 2, "0" gives 0, and any other text gives 1. A null par or null
            // contents leaves the state unchanged.
            state=(par.contents.equals("")?2:par.contents.equals("0")?0:1);
            essdeb.traceln(8,"essTreeStateCheckBox setState contents["+par.contents+"] new_state="+state);
        }
    }
    public synchronized int getState() {
        return state;
    }
}
