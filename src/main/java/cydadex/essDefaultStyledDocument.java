/*
 * A styled document tied to a text pane and editor kit, taking the applet from the pane's frame.
 * It answers bidi direction queries for a text range and reports an OutOfMemoryError during
 * insertion as a BadLocationException.
 */
package cydadex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

public class essDefaultStyledDocument extends DefaultStyledDocument {
	
    private static String ident = new String("$RCSfile: essDefaultStyledDocument.java,v $\n$Date: 2012/05/25 06:52:40 $\n$Revision: 1.3 $"); 

	essApplet apl = null;


	public essTextPane tp = null;
	essStyledEditorKit ek;

	static final String I18NProperty = "i18n";

	StringBuffer sb = null;
	char [] arr = null;
	int len = 0;

	//-----------------------------------------
    public essDefaultStyledDocument(essTextPane t,essStyledEditorKit k) {
    	super();
    	tp = t;
    	ek = k;  
    	// The constructor needs a pane whose frm is already set.
    	apl = tp.frm.apl;
    }

    //-----------------------------------------
    boolean isLeftToRight(int pos, int endPos) {
	// Unless the i18n property is Boolean.TRUE, all text counts as left-to-right.
	if( !(getProperty(I18NProperty).equals(Boolean.TRUE) )) {
	    return true;
	}
	Element bidiRoot = getBidiRootElement();
	int index = bidiRoot.getElementIndex(pos);
	Element bidiElem = bidiRoot.getElement(index);
	// Only a bidi run that reaches endPos decides. An even level means left-to-right, so level 1
	// gives false. Ranges that span runs report true.
	if (bidiElem.getEndOffset() >= endPos) {
	    AttributeSet bidiAttrs = bidiElem.getAttributes();
	    return ((StyleConstants.getBidiLevel(bidiAttrs) % 2) == 0);
	}
	return true;
    }

    //-----------------------------------------
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    	essdeb.traceln(3, "insertString __START(offs="+offs+", str.length="+str.length()+ " a("+(a != null)+"))" );

    	try {
    		super.insertString(offs, str, a) ;
    	} catch(OutOfMemoryError er) {
    		// Callers see an ordinary failed insert at offset 0 instead of an Error.
    		throw new BadLocationException("EssException",0);
    	}
    }


}
