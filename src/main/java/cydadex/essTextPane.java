/*
 * A styled text pane for a text-area field that uses one caret while editable and a separate
 * essCaret while read-only, opens the frame's shared popup menu on right click, and toggles a
 * control-character display with Ctrl+L. Fixed-width mode holds only while refwid is nonzero and
 * the editor kit's writeFormated flag is set. setFormated flips that flag, picks a default font,
 * recomputes the kit's view width through resetPreferredSize, and then rewrites all text
 * attributes through setfont. Outside fixed-width mode, getPreferredSize takes its width from the
 * viewport's parent container. Text is exported through the editor kit's writer.
 */
package cydadex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

final class essTextPane extends JTextPane implements Destructor {

	/**
	 * When true, the right-click handler returns before any popup is prepared.
	 */
	public boolean nomenu = false;
	/**
	 * Flipped by Ctrl+L and cleared on most focus losses; each change is followed by a repaint.
	 */
	public boolean showContrChars = false;
	/**
	 * A nonzero value, together with the kit's writeFormated flag, switches the pane into
	 * fixed-width mode (see hasFixWidth).
	 */
	public int refwid = 0; // Referenz-Width for zooming
	essFrame frm = null;     // zum Aufruf des tarpopup 
	MouseListener ml = null;
	KeyListener kl = null;
	Caret defCaret=null;   // the default Caret   // read/write
	Caret newCaret=null;   // the own Caret for TextArea                    // read only
	essField field = null;

public essTextPane(essFrame f,essField fld,boolean nm) {
	super();
	field = fld;
	// Captures the caret the pane installed for itself, so setEditable can restore it after
	// newCaret has been swapped in.
	defCaret = getCaret(); 
	newCaret = new essCaret(this);
	essdeb.traceln(3,"essTextPane <init> defCaret: BlinkRate="+defCaret.getBlinkRate()+" Visible="+defCaret.isVisible()+" "+essdeb.clname(defCaret));
	frm = f;
	nomenu = nm;
	
    setHighlighter(new essDefaultHighlighter());
	setFont(new Font("Helvetica",Font.PLAIN,10));
	essStyledEditorKit tmpkit = new essStyledEditorKit(f,this);
    setEditorKit(tmpkit);
	tmpkit.setDefaultAttr(null);
	
	ml = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {	
			essdeb.traceln(9,"essTextPane MouseAdapter __START");
			if(nomenu)return;
			essTextPane src = (essTextPane)e.getSource();
			// The popup opens only for a button-3 click on a pane that already has focus. The
			// shared menu is updated for this pane before it is shown.
			if((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0 && src.hasFocus()) {
				essdeb.traceln(9,"essTextPane MouseAdapter 1_Cklick+BUTTON3");
				frm.tarpopup.Update(src);
				showPopup(e);
			}
			
		}
	};
	addMouseListener(ml);	
	
	// Strg+L schaltet die Anzeige der Steuerzeichen um (nicht bei FixWidth)
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
    		essdeb.traceln(9,"essTextPane __keyPressed hasFixWidth="+hasFixWidth()+" showContrChars="+showContrChars);
    		if(hasFixWidth()) return;      // bei FixWidth nicht
    		// Because A && !B || B equals A || B, the toggle works on editable panes and also on a
    		// read-only pane whose control characters are already shown, so they can still be
    		// switched off.
    		if(isEditable() && !showContrChars || showContrChars) {
	    		// nur bei editierbaren und beim Umschaltvorgang
	           	if(e.getModifiers()==KeyEvent.CTRL_MASK && e.getKeyCode()==KeyEvent.VK_L) {
        			int index = getCaretPosition();
        			showContrChars = !showContrChars;
		    		essdeb.traceln(9,"essTextPane __keyPressed shifted showContrChars="+showContrChars);
	        		repaint();
	        		// Collapses any selection onto the caret position saved before the repaint.
	        		select(index, index);	      		
	        	}
    		}
		}
    });

	// focusListener, um showContrChars zu resetten
	addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
        	essdeb.traceln(9,"essTextPane focusLost OppositeComponent:"+essdeb.clname(e.getOppositeComponent()));
        	// Focus moving to a focButton, or to no component at all, keeps the control characters
        	// visible. Focus moving to any other component clears them.
        	if(e.getOppositeComponent()!=null && !(e.getOppositeComponent() instanceof focButton)) {
            	essdeb.traceln(9,"essTextPane focusLost SET showContrChars==FALSE");
		      	resetShowContrChars();
        	}
        	else {
        		essdeb.traceln(9,"essTextPane focusLost none OppositeComponent");
        	}
        }
    });

	addMouseMotionListener(new MouseInputAdapter() {
	    public void mouseDragged(MouseEvent e) {
	    	essdeb.traceln(3,"essTextPane mouseDragged e.pos:"+e.getPoint());
	  		
	    	// Debug only
	    	if(e.getX()<0 || e.getY()<0) {
		    	essdeb.traceln(3,"essTextPane mouseDragged_ e.pos:"+e.getPoint());		
	    	}

	 	}
	});

}

public void resetShowContrChars() {
	// Repaints only when the flag actually changes.
	if(showContrChars) {
		essdeb.traceln(9,"essTextPane resetShowContrChars __START");		
		showContrChars = false;
		repaint();
	}
}

public void setEditable(boolean newState) {
		
	essdeb.traceln(3,"essTextPane setEditable __START("+newState+")");		 		
	
	// Both carets stay null until the constructor assigns them, so a call made before then only
	// forwards to super.
	if(defCaret!=null && newCaret!=null) {
	  	essdeb.traceln(3,"essTextPane setEditable Caret's OK");		 	
	    if(newState) {
	    	// The default caret is reinstalled only if another caret is active; the old caret is
	    	// hidden first so it stops drawing.
	    	if(defCaret!=getCaret()) {
			  	essdeb.traceln(3,"essTextPane setEditable SET defCaret ");		 		
	    		if(getCaret()!=null) getCaret().setVisible(false);
	    		setCaret(defCaret);
	    		if(hasFocus())defCaret.setVisible(true);
	    	}
	    }
	    else {
		  	essdeb.traceln(3,"essTextPane setEditable SET newCaret");		 	    	
	      	// When switching to read-only, the default caret is hidden and newCaret is installed
	      	// on every call, even if it is already active.
	      	defCaret.setVisible(false);
	      	setCaret(newCaret);
	    	if(hasFocus())newCaret.setVisible(true);
	    }	
	}
	// Whichever caret ends up installed is finally made visible only if the pane has focus.
	if(getCaret()!=null)getCaret().setVisible(hasFocus()); 
	super.setEditable(newState);
	
}

public void destruct() {
   // Only the mouse listener is removed. Clearing the kit's tp field drops its back reference to
   // this pane, and installing a plain StyledEditorKit makes getEssEditorKit return null from then
   // on.
   removeMouseListener(ml);
   essStyledEditorKit ek = getEssEditorKit();
   if (ek!=null) ek.tp = null;
   setEditorKit(new StyledEditorKit());
}

void initTextArea() {
	if(frm==null) return;
	// The popup is created once per frame, and the first pane that calls this is the one passed to
	// its constructor.
	if(frm.tarpopup==null) {
		frm.tarpopup = new tarPopupMenu(frm,this);
		frm.tarpopup.init();
	}
}

/***
 * Get the text in the buffer.
 */
public String gettext() {
	String txt = "";
	// An IOException from the writer yields an empty string rather than an error.
	try {
		StringWriter buf = new StringWriter();
		dowrite(buf);
		txt = buf.toString();
	} catch (IOException ioe) {
		txt = "";
	}
	return txt;
}

/**
 * Writes the document to the given writer.
 */
public void dowrite(Writer out) throws IOException {
    Document doc = getDocument();
    try {
	EditorKit ek = getUI().getEditorKit(this);
	// The ess kit writes through its own dowrite with a false flag; any other kit uses the
	// standard write. In both cases the range is the whole document, 0 to getLength().
	if (ek instanceof essStyledEditorKit) {
		((essStyledEditorKit)ek).dowrite(out, doc, 0, doc.getLength(),false);
	} else 
	ek.write(out, doc, 0, doc.getLength());
    } catch (BadLocationException e) {
	// Only the message of the BadLocationException is carried into the IOException.
	throw new IOException(e.getMessage());
    }
}
	
public boolean hasFixWidth() {
   essStyledEditorKit ek = getEssEditorKit();
   if(ek==null) {
      essdeb.traceln(3,"essTextPane hasFixWidth 1 (ek==null) return=>FALSE");		 	    
      return false;
   }
   essdeb.traceln(8,"essTextPane hasFixWidth 1 return=>"+(refwid!=0 && ek.writeFormated)+" (refwid!=0)="+(refwid!=0)+" (ek.writeFormated)="+ek.writeFormated);		 	   
   return (refwid!=0 && ek.writeFormated);
}

public void showPopup(MouseEvent e) {
   essdeb.traceln(8,"essTextPane showPopup ______START ");		 	   
   Point p = SwingUtilities.convertPoint((JComponent)e.getSource(),e.getX(),e.getY(),this);
   frm.tarpopup.show(this,p.x,p.y);
   essdeb.traceln(8,"essTextPane showPopup e.X/Y="+e.getX()+"/"+e.getY()+"; p.X/Y="+p.x+"/"+p.y);		 	   
}


/**
 * Returns true only when an ess kit is installed and the requested state differs from
 * writeFormated. The flag is set before resetPreferredSize runs, so the hasFixWidth checks inside
 * that method already see the new state.
 */
public boolean setFormated(boolean state) {
	essdeb.traceln(3,"essTextPane setFormated __START(state="+state+")");		 	   
	essStyledEditorKit ek = getEssEditorKit();
    if(ek==null) return false;
	essdeb.traceln(4,"essTextPane setFormated Set="+state+", Is_Formated="+ek.writeFormated);		 	   
    if(state==ek.writeFormated) {
    		essdeb.traceln(4,"essTextPane setFormated BREAK SAME state");		 	   
    		return false;
    }
    ek.writeFormated=state;
	Font font = null;
	if(state) {
		font = new Font("Helvetica",Font.PLAIN,10);
   	}
	else {
		// The unformatted font comes from the field's parameter font, resized to 10 points, with
		// Helvetica 10 as the fallback.
		essField f = essTypes.getFieldObj(this);
		if(f!=null && f.par!=null) {
			font = f.par.font.deriveFont((float)10);
   		}
		else  font = new Font("Helvetica",Font.PLAIN,10);
	}
	ek.setDefaultAttr(font);
    essdeb.traceln(9,"essTextPane setFormated font: "+font);
    // Leaving formatted mode passes width 0. resetPreferredSize then changes nothing unless the
    // kit's viewWidth is still -1.
    resetPreferredSize(state ? essTypes.fs(getScalRefWid(),frm.sf) :0);
	
	essdeb.traceln(4,"essTextPane setFormated CALL setfont ek.writeFormated="+ek.writeFormated);		
	setfont(font);
	
	essdeb.traceln(3,"essTextPane setFormated RETRUN=TRUE");		
    return true;
}

public void setfont(Font font) {
   essdeb.traceln(4,"essTextPane setfont font: "+font);		 	   
   if(font==null) {
   	essdeb.traceln(4,"essTextPane setfont BREAK");		
   	return;
   }
	// The caret is saved, and the whole text is selected so the attributes cover the entire
	// document. The selection is then cleared and the caret restored.
	int curpos = getCaretPosition();
	selectAll();
	SimpleAttributeSet attr = new SimpleAttributeSet();
	StyleConstants.setFontFamily(attr,font.getFamily());
	// Only the font's family is used; the size is always 10, whatever the size of the font passed
	// in.
	StyleConstants.setFontSize(attr,10);
	essStyleConstants.setPSFont(frm,attr, "NimbusSanL-Regu");

	StyleConstants.setBold(attr,false);
	StyleConstants.setItalic(attr,false);
	StyleConstants.setUnderline(attr,false);
	StyleConstants.setAlignment(attr,StyleConstants.ALIGN_LEFT);
	StyleConstants.setForeground(attr,Color.black);
	StyleConstants.setBackground(attr,Color.white);

	essStyleConstants.setBColor(attr,Color.black,3); //topColor
	essStyleConstants.setBColor(attr,Color.black,4); //botomColor

	essStyleConstants.removePropBit(attr,63);  // 64-1

	((StyledEditorKit)getEditorKit()).getInputAttributes().addAttributes(attr);
	int selStart = getSelectionStart();
	int selEnd = getSelectionEnd();
	essdeb.traceln(9,"essTextPane setfont p0="+selStart+", p1="+selEnd);
	StyledDocument doc = getStyledDocument();
	// Guards against a reversed selection by giving it zero length.
	if (selStart > selEnd) selEnd = selStart;
	// Passing false merges these attributes into the existing ones instead of replacing them.
	doc.setCharacterAttributes(selStart,selEnd-selStart,attr,false);
	doc.setParagraphAttributes(selStart,selEnd-selStart,attr,false);
	setSelectionStart(0);
	setSelectionEnd(0); 
	
	setCaretPosition(curpos);
}



public int getScalRefWid() {
	return essTypes.fs(refwid, 100);
}


public essStyledEditorKit getEssEditorKit() {
	// Returns null when another kit is installed, as happens after destruct.
	if (getEditorKit() instanceof essStyledEditorKit) {
		return (essStyledEditorKit)getEditorKit();
	}
	return null;
}


public essDefaultStyledDocument getEssDocument() {
	// Throws ClassCastException if the document is not an essDefaultStyledDocument.
	return (essDefaultStyledDocument)getDocument();
}

/**
 * Returning false stops the viewport from stretching the pane to its own width, so the width from
 * getPreferredSize applies and horizontal scrolling is possible.
 */
public boolean getScrollableTracksViewportWidth() {
	return false;
}


public void resetPreferredSize(int value) {
	// -1 means no original width is given, so ek.orgViewWidth stays unchanged.
	resetPreferredSize(value, -1);
}

public void resetPreferredSize(int neww, int orgvalue) {
	essdeb.traceln(5,"essTextPane resetPreferredSize __START(neww="+neww+",orgvalue="+orgvalue+")");		
	essStyledEditorKit ek=getEssEditorKit();
	// Proceeds when a nonzero width is requested, when an original width is given, or when the
	// kit's viewWidth is still unset at -1.
	if(ek!=null && (neww!=0 || orgvalue!=-1 || ek.viewWidth==-1)) {
		if(orgvalue!=-1) ek.orgViewWidth=orgvalue;
	   essdeb.traceln(5,"essTextPane resetPreferredSize CURRENT ek.viewWidth="+ek.viewWidth);		 	   
	   Container p = getParent();
	   // Expects a parent. Outside fixed-width mode the width is raised to at least the
	   // grandparent's width minus a 10-pixel margin. For example, a 400-pixel grandparent gives
	   // w=390, so a request of 0 becomes 390, while a request of 500 stays 500.
	   if(!hasFixWidth()) {
	      p = p.getParent();
		  essdeb.traceln(9,"essTextPane resetPreferredSize p="+p);		 	   
		  essdeb.traceln(5,"essTextPane resetPreferredSize p="+essdeb.clname(p));		 	   
		  if(p!=null){
		    int w = p.getSize().width;
		    if(w>10)w-=10;
		    essdeb.traceln(5,"essTextPane resetPreferredSize w="+w);		 	   
			if(neww < w) {
				neww=w;
		  		essdeb.traceln(5,"essTextPane resetPreferredSize (neww <= w) neww="+neww);		 	   
			}
		  }
		  // The parent is cast to JViewport below, so the pane must sit directly inside a
		  // viewport.
		  p = getParent();
	   }
	   ek.viewWidth=neww;
	   essdeb.traceln(5,"essTextPane resetPreferredSize NEW ek.viewWidth="+ek.viewWidth+"\n");		 	   
	   essdeb.traceln(5,"essTextPane resetPreferredSize CALL_repaint");		 	   
	   repaint();
	   ((JViewport)p).repaint();
	}
	else {
	   essdeb.traceln(5,"essTextPane resetPreferredSize EXTRA_RETURN_"+(ek==null?"1":"2"));		 	   
	}
}

public void scrollRectToVisible(Rectangle aRect) {

   essdeb.traceln(5,"essTextPane scrollRectToVisible Caret: pos="+getCaretPosition()+" "+essdeb.clname(getCaret()));

   Dimension d =super.getPreferredSize();
   essdeb.traceln(5,"essTextPane scrollRectToVisible __PreferredSize:"+d);		 	   
  
   // A target near the left edge (x ≤ 3) is snapped to x=0 so the view scrolls fully left. Any
   // other target is narrowed to 2 pixels wide, so only the caret column is brought into view. The
   // caller's rectangle is modified in place.
   if(aRect.x<=3) {
	  essdeb.traceln(5,"essTextPane scrollRectToVisible 1");		 	   
   	  aRect.x=0;
   }
   else {
	  essdeb.traceln(5,"essTextPane scrollRectToVisible 2");		 	   
      aRect.width=2;
   }
   
   super.scrollRectToVisible(aRect);
}


public Dimension getPreferredSize() {
	essStyledEditorKit ek=getEssEditorKit();
	Dimension d =super.getPreferredSize();
	essdeb.traceln(5,"essTextPane getPreferredSize __START caretPos="+getCaretPosition()+" super.PrefSize:"+d);		 	   
	Container p = getParent();
	if(ek==null || p==null) {
	   return d;
	}

	// The width is the grandparent's width minus twice its left border inset. The scrollbar width
	// (or 16 when there is no frame) is subtracted when the content height exceeds the space left.
	// For example, a 300×200 grandparent with a left inset of 2 gives bw=4 and width 296; a
	// content height of 250 exceeds 196, so with a 16-pixel scrollbar the width becomes 280. The
	// grandparent must be a JComponent, and the height stays the one from super.
	if(!hasFixWidth()) {
	   essdeb.traceln(5,"essTextPane getPreferredSize NOT_FIX");		 	   
	   p = p.getParent();
	   essdeb.traceln(5,"essTextPane getPreferredSize p="+essdeb.clname(p));		 	   
	   if(p!=null) {
	      essdeb.traceln(5,"essTextPane getPreferredSize p.Size: "+p.getSize());		 	   
	      Dimension pd = p.getSize();
	      Border b = ((JComponent)p).getBorder();
	      int bw = 0;
	      if(b!=null) {
		  	bw = 2*b.getBorderInsets(p).left;
		  }
	      d.width = pd.width-bw;
	      essdeb.traceln(5,"essTextPane getPreferredSize 1_w="+d.width+" bw="+bw);		 	   
	      
	      // Platz für die vertikale Scrollbar abziehen
	      if(d.height > pd.height-bw) {
		      d.width=d.width-(frm!=null ?		 frm.scrollBarWidth:16);
	      }
	      essdeb.traceln(5,"essTextPane getPreferredSize 2_w="+d.width);		 	   
	      if(d.width<0) d.width=0;
	   }
	   	
	}
	else {
	   // In fixed-width mode the width is the scaled reference width passed through the frame's
	   // scale factor sf; the height is unchanged.
	   d.width=essTypes.fs(getScalRefWid(),frm.sf);
	   essdeb.traceln(5,"essTextPane getPreferredSize FIX w="+d.width);		 	   
	}		 	   
	essdeb.traceln(5,"essTextPane getPreferredSize RETURN_size:"+d); 
	return d;
}

void removetext(Throwable tr) {
   essdeb.traceln(3,"essTextPane removetext __START");		          
   if(field!=null && field.par!=null) {
      essdeb.traceln(3,"essTextPane removetext set contents empty");		          
      // The stored field contents are emptied first, and the document is then replaced with a
      // fresh one from the kit. Garbage collection is requested before and after the replacement,
      // and the user is then shown the error message that the text is too long to display.
      field.par.contents="";
   }
   essdeb.traceln(3,"essTextPane removetext 0");		          
   System.gc();
   essdeb.traceln(3,"essTextPane removetext 1");		          
   essStyledEditorKit ek=getEssEditorKit();
   if(ek!=null) setStyledDocument((StyledDocument)ek.createDefaultDocument()); 
   essdeb.traceln(3,"essTextPane removetext 2");		          
   System.gc();
   essTypes.initErrorField(field!=null?field.frm:null,"Der Text in der Text-Area ist zu lang und kann nicht dargestellt werden.",1); 
   essdeb.traceln(3,"essTextPane removetext __END");		          
}


public void setCaretPosition(int pos) {
	essdeb.traceln(9,"essTextPane setCaretPosition __START ("+pos+")");		          
	super.setCaretPosition(pos);
}


public void setBounds(int x,int y,int w,int h) {
	essdeb.traceln(9,"essTextPane setBounds x="+x+" y="+y+" w="+w+" h="+h);		          
	super.setBounds(x,y,w,h);
}

public Rectangle getBounds() {
    Rectangle r = super.getBounds();
    return r;
}


public Insets getInsets() {
	Insets ins = super.getInsets();
	essdeb.traceln(9,"essTextPane getInsets __START ins: "+ins);		          
	// The Insets object returned by super is widened in place, using the width of the pilcrow in
	// the current font, and only outside fixed-width mode.
	if(!hasFixWidth()) {
		// rechts Platz für das ¶-Zeichen lassen
	   FontMetrics fm = getFontMetrics(getFont());
	   int chw = fm.charWidth('\u00B6');
	   if(ins.right<chw) {
		   ins.right=chw;
	   }
	   essdeb.traceln(9,"essTextPane getInsets new ins: "+ins);		          
	}
	return ins;
}

}
