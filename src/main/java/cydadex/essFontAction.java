package cydadex;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Sets the selected text's font to the PostScript font psname, with the font map's TrueType name
 * (or psname) as family.
 */
class essFontAction extends StyledEditorKit.StyledTextAction
{
	essFrame frm = null;
	String psname = null;

	public essFontAction(essFrame f, String name)
	{
		super(name);
		frm = f;
		psname = name;
	}

	public void actionPerformed(ActionEvent e)
	{
		JEditorPane editor = getEditor(e);
		essdeb.traceln(5, "essFontAction actionPerformed psname["+psname+"] editor: "+essdeb.clname(editor));
		if(editor != null)
		{
			// The action is only offered once the fonts are read (nonefonts false), so the font
			// map is there.
			String family = psname;
			Enumeration keys = frm.apl.ttfname_psfname.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				if(psname.equals(frm.apl.ttfname_psfname.get(key)))
					family = key;
			}
			// A fresh set carries only the font change, and replace is false, so the other
			// attributes of the text stay as they are.
			MutableAttributeSet attr = new SimpleAttributeSet();
			essStyleConstants.setPSFont(frm, attr, psname);
			StyleConstants.setFontFamily(attr, family);
			setCharacterAttributes(editor, attr, false);
		}
	}
}
