/*
 * Lays out toggle buttons in a flow and forwards enable, focus and border changes to each
 * toggle-button child through one private action method keyed by type 1, 2 or 3.
 */
package cydadex;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
Класс панели для размещения нескольких JToggleButton-ов
*/
final class tgbtPanel extends JPanel implements essBorderOwner {

    /**
     * Default border returned to the essBorderOwner caller; it is not installed on the panel here.
     */
    Border cbborder = essTypes.createBorder(0, 16792, 2, 1073741824, 0, null);

    public tgbtPanel(essField fld) {
        setLayout(new essFlowLM(fld));
        setOpaque(false);
        // Calls the superclass directly so the panel itself stays borderless, because the
        // overridden setBorder would instead pass the border to the children.
        super.setBorder(BorderFactory.createEmptyBorder());
    }

    public Border getDefBorder() {
        return cbborder;
    }

    public void setEnabled(boolean state) {
        action(1, state, null);
    }

    public boolean requestFocusInWindow() {
        action(2, isEnabled(), null);
        return true;
    }

    public void setBorder(Border border) {
        action(3, isEnabled(), border);
    } //setBorder

    /**
     * Every type first sets the panel's own enabled flag; focus and border calls pass isEnabled(),
     * so only type 1 changes it.
     */
    private void action(int type, boolean state, Border border) {
        essdeb.traceln(3, "tgbtPanel action __START(type=" + type + " state=" + state + ")");
        super.setEnabled(state);
        Component[] children = this.getComponents();
        for (int j = 0; j < children.length; j++) {
            if (children[j] instanceof JToggleButton) {
                switch (type) {
                    case 2:
                        // Focus goes to the first selected button, and the method returns at once.
                        if (((JToggleButton) children[j]).isSelected()) {
                            essdeb.traceln(3, "tgbtPanel action requestFocus [" + ((JToggleButton) children[j]).getText() + "]");
                            ((JToggleButton) children[j]).requestFocus();
                            return;
                        }
                        break;
                    case 1:
                        ((JToggleButton) children[j]).setEnabled(state);
                        break;
                    case 3:
                        ((JToggleButton) children[j]).setBorder(border);
                        break;
                } //switch
            }
        }
        // With no selected button, focus falls back to the first child, e.g. three unselected
        // buttons give focus to the first one added.
        if (type == 2 && children.length > 0) {
            ((JToggleButton) children[0]).requestFocus();
        }
    } //action
}
