/*
 * A plain document for one field that ignores insertions while the component is not editable.
 * Fields whose par.ttype is 10001 first get case conversion from flag bits and a length limit of
 * par.feditlen: overlong input beeps and is cut to fit. After inserting, the caret is moved past
 * the new text. Any other ttype inserts unchanged.
 */
package cydadex;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

//-------------------------------------------------------------------------
// Document class, for JTextField
//-------------------------------------------------------------------------
final class essDocument extends PlainDocument {
	
	public essField field = null;
	public JTextComponent tc = null;
	
	//---------------------------------------------
    public essDocument(essField f, JTextComponent jtc) {
    	field = f;
    	tc = jtc;
    }


    public void insertString(int offs, String str,
                  AttributeSet a) throws BadLocationException {
    	
	    essdeb.traceln(9, "essFied essDocument field: "+field.sprint());
	    essdeb.traceln(9, "essFied essDocument insertString str(len)="+str+"("+ (str!=null?str.length():-1)+"); offs="+offs+";");

    	String text = null;
    	int len = 0;
    		
    	// A read-only component drops the text silently, with no beep.
    	if(!tc.isEditable())
    		return;
    	
    	if(field.par.ttype != 10001 ) 
    	{
    		super.insertString(offs, str, a); 
    		return;
    	}
    		    	
    	// upper / lower case conversion flags
    	if( (field.par.flags & 0x2000000) != 0)	str = str.toUpperCase();
    	else
    	 if( (field.par.flags & 0x4000000) != 0)  str = str.toLowerCase();
    
    	text = ((JTextComponent)field.tf).getText();
    	if(text != null)	len = text.length();
    
    	// The limit counts the field's whole current text. With feditlen 10, 8 characters present
    	// and "abcd" pasted, the user hears a beep and "ab" is inserted.
    	if(( len + str.length() ) > field.par.feditlen) {
    		essdeb.traceln(3, "essFied essDocument _______LEN_ERROR_BEEP par:"+field.par); 
    		Toolkit.getDefaultToolkit().beep();
    		// When the field is already full, nothing is inserted after the beep.
    		if(( field.par.feditlen - len) == 0)
    			return;
    		str = str.substring(0,(field.par.feditlen - len) );
    	}
    
    	super.insertString(offs, str, a); 
    	
    	// If the caret did not move past the inserted text, it is set to the insert end.
    	len = ((JTextField)field.tf).getCaretPosition();
    	if(len < (offs+str.length()))
    		((JTextField)field.tf).setCaretPosition(offs+str.length());	
    }

}
