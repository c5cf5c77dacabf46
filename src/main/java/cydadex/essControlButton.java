/*
 * A zero-margin icon button that hands an ArrowIcon a reference to itself and attaches the given
 * listeners. The action listener is optional, and the focus listener is always added.
 */
package cydadex;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JButton;

class essControlButton extends JButton {

	//-------------------------------------------------------
	public essControlButton(Icon icon,ActionListener al,FocusListener fl) {	
  		super(icon);

		setMargin(new Insets(0,0,0,0));

		setIconTextGap(0);

		if(icon != null && icon instanceof ArrowIcon)
			((ArrowIcon)icon).jc = this;

		if(al != null)
			addActionListener(al);

		addFocusListener(fl);
	}
}
