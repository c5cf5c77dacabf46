/*
 * Turns a border bitmask and an on/off flag, both fixed at construction, into a styled-text action
 * that adds or removes those borders in the editor the event comes from.
 */
package cydadex;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

/**
 * Borderaction: Set Bottom/Top/... and do the right thing.
 */
class essBorderAction extends StyledEditorKit.StyledTextAction
{
	static private String ident = new String("$RCSfile: essStyledEditorKit.java,v $\n$Date: 2012/05/25 06:52:41 $\n$Revision: 1.7 $");

	int bbm = 0; // borderbitmask
	boolean state; // on/off

	public essBorderAction(int borderMask, boolean selected)
	{
		super("");
		bbm = borderMask;
		state = selected;
	}

	public void actionPerformed(ActionEvent e)
	{
		JEditorPane editor = getEditor(e);

		if(editor != null)
		{
   			MutableAttributeSet attr = new SimpleAttributeSet();
			// The set starts empty, so only these border bits change; masks sharing any bit with
			// 0xe100 go to character attributes, others to paragraph attributes, merged with what
			// is already there.
			if(state)
				essStyleConstants.setBorder(attr,bbm);
			else
				essStyleConstants.removeBorder(attr,bbm);

			// if character border --> characterattributes(/para)
			if((bbm & 0xe100) != 0)
				setCharacterAttributes(editor,attr,false);
			else
				setParagraphAttributes(editor,attr,false);
		} 
        } 
	String name = "";
}
