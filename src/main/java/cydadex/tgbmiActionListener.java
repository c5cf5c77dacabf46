/*
 * Handles action events from a field's toggle-style controls: a menu item or radio button writes
 * its choice into the field's parameter contents, and a tree-state check box advances its own
 * state. A non-editor field then takes the form focus, and the field is finally passed to
 * sendField.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

/**
ToggleButton's actionListener (JMenuItem, essTreeStateCheckBox, JRadioButton).
*/
final class tgbmiActionListener implements ActionListener {
/**
essField-owner.
*/
	essField field = null;

	public tgbmiActionListener(essField fld) {
		field = fld;
	} //konstruct
 
	public void actionPerformed(ActionEvent e) {
		essdeb.traceln(3, "tgbmiActionListener FIRED_actionPerformed e: " + e.paramString());
		Object src = e.getSource();
		// Without the owning field, its parameter and its form there is nothing to update or send,
		// so the event is ignored.
		if (field == null || field.par == null || field.frm == null) {
			return;
		}
		if (src instanceof JMenuItem) {
			// The menu item's action command becomes the field value.
			field.par.contents = (e.getActionCommand());
			essdeb.traceln(3, "tgbmiActionListener JMenuItem contents[" + field.par.contents + "]");
			field.frm.sendFocusField();
		} else {
			if (src instanceof essTreeStateCheckBox) {
				essdeb.traceln(3, "tgbmiActionListener FIRED_actionPerformed essTreeStateCheckBox");
				((essTreeStateCheckBox)src).alterState();
			} else if (src instanceof JRadioButton) {
				essdeb.traceln(3, "tgbmiActionListener FIRED_actionPerformed JRadioButton");
				field.par.contents=((JRadioButton)src).getName();
			}
			if (!field.iseditor) {
				if (field.frm.getMaskFO() != field) {
					essdeb.traceln(3, "tgbmiActionListener FIRED_actionPerformed sendFocusField");
					field.frm.sendFocusField();
				}
				field.frm.setFocObj(field);
			}
		}
		field.par.sendField(field.par.fieldnum, false, e, true, -1, false);
	} //actionPerformed
}
