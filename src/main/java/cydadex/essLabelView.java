/*
 * Paints one run of styled text for an essFrame, adding a background fill, per-side border lines
 * taken from the run's attributes, and underline or strike-through lines that skip trailing
 * whitespace where the parent view ends. The frame's apl.nonefonts switch decides whether styling
 * is honored: when frm or apl is null or nonefonts is set, text is drawn black with no background
 * or border. paint draws background, borders, layered highlights and then glyphs, handing glyph
 * drawing to paintTextUsingColor. The private getBorder and getBorderColor read the border bitmap
 * and color from the element's attributes through essStyleConstants.
 */
package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Segment;
import javax.swing.text.View;

class essLabelView extends LabelView
{
  /**
   * Frame whose apl settings control styling; when null the text is painted plain black.
   */
  essFrame frm  = null;
  
  public essLabelView(Element elem,essFrame f) {
      super(elem);
      frm=f;
  }

  /**
   * @param g  the rendering surface to use
   * @param a  the allocated region to render into
   * @see View#paint
   */
  public void paint(Graphics g, Shape a) 
  {
	    essdeb.traceln(6,"essLabelView paint __START(a:"+")");
	    essdeb.traceln(6,"essLabelView paint this.text["+essTypes.gettext(this)+"]");
      // Makes sure a glyph painter exists before paintTextUsingColor calls getGlyphPainter.
      checkPainter();
      boolean paintedText = false;
      Component c = getContainer();
      essdeb.traceln(6,"essLabelView paint c: "   + essdeb.clname(c)+" isEditable="+((JTextComponent)c).isEditable());
      int p0 = getStartOffset();
      int p1 = getEndOffset();
      // Rectangle allocations are used as they are; other shapes are reduced to their bounding box
      // for the fill and the border lines.
      Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
      Color fg=null;
      if (frm!=null&&
          frm.apl!=null&&
          !frm.apl.nonefonts)
      {
		    Color bg=getBackground();
		    fg = getForeground();


		    // The background is filled only while the host text component is editable, so
		    // read-only components get no fill from this view.
		    if (bg != null && c != null
		    		&& c instanceof JTextComponent
		                  && ((JTextComponent)c).isEditable()) {
		    
		        essdeb.traceln(6,"essLabelView paint bg: "  + bg);
		        g.setColor(bg);
		        g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
		    }
		
		  	    // Each bit draws one side on the allocation's edge, right and bottom inset by one
		  	    // pixel: 0x100 top, 0x4000 right, 0x2000 bottom, 0x8000 left; for a 50x20 box at
		  	    // 0,0 the right line runs at x=49 from y=0 to y=19.
		  	    int bmap=getBorder();
		  	    if (bmap!=0)
		  	    {
		  	    	essdeb.traceln(6,"essLabelView paint BORDER");
		  	    	Color brc=getBorderColor();
		  	      g.setColor(brc);
		  	      if ((bmap&0x100)!=0)
		  	        g.drawLine(alloc.x,
                         alloc.y,
                         alloc.x+alloc.width-1,
                         alloc.y);
		  	      if ((bmap&0x4000)!=0)
		  	        g.drawLine(alloc.x+alloc.width-1,
                         alloc.y,
                         alloc.x+alloc.width-1,
                         alloc.y+alloc.height-1);
		  	      if ((bmap&0x2000)!=0)
		  	        g.drawLine(alloc.x,
                         alloc.y+alloc.height-1,
                         alloc.x+alloc.width-1,
                         alloc.y+alloc.height-1);
		  	      if ((bmap&0x8000)!=0)
		  	        g.drawLine(alloc.x,
                         alloc.y,
                         alloc.x,
                         alloc.y+alloc.height-1);
		  	    }
		  	    // border end
		  	      
      }
      else
      {
    	  fg=Color.black;
      }
	    essdeb.traceln(6,"essLabelView paint fg: "  + fg);

	
	    if (c instanceof JTextComponent) {
	        JTextComponent tc = (JTextComponent) c;
	        Highlighter h = tc.getHighlighter();
	        essdeb.traceln(6,"essLabelView paint h: "   + h);
	        // Layered highlights are painted before the glyphs so they appear behind the text.
	        if (h instanceof LayeredHighlighter) {
	        	   essdeb.traceln(6,"essLabelView paint paintLayeredHighlights: "+ h);
	            ((LayeredHighlighter)h).paintLayeredHighlights(g, p0, p1, a, tc, this);
	        }
	    }
	
	    // Composed input-method text is painted by essUtilities and counts as done, skipping the
	    // plain paint at the end.
	    if (essUtilities.isComposedTextElement(getElement())) {
	    	  essdeb.traceln(6,"essLabelView paint isComposedTextElement");
	        essUtilities.paintComposedText(g, a.getBounds(), this);
	        paintedText = true;
	    } else if (c instanceof JTextComponent) {
	    	  essdeb.traceln(6,"essLabelView paint Is_JTextComponent _0");
	        JTextComponent tc = (JTextComponent) c;
	        essdeb.traceln(6,"essLabelView paint Is_JTextComponent selFG:"   + tc.getSelectedTextColor());

	        Color selFG = fg;
	        Caret caret = tc.getCaret();
	        if (caret != null) {
	            if (!caret.isSelectionVisible()) {
	            	essdeb.traceln(6,"essLabelView paint Is_JTextComponent (selFG <= fg)");
	            	selFG = fg;
	            }
	        }
	        if (selFG != null && !selFG.equals(fg)) {
	        	essdeb.traceln(6,"essLabelView paint Is_JTextComponent _1");
	            int selStart = tc.getSelectionStart();
	            int selEnd = tc.getSelectionEnd();
	            if (selStart != selEnd) {
	            	essdeb.traceln(6,"essLabelView paint Is_JTextComponent _2");
	                int pMin;
	                if (selStart <= p0) {
	                    pMin = p0;
	                } else {
	                    pMin = Math.min(selStart, p1);
	                }
	
	                int pMax;
	                if (selEnd >= p1) {
	                    pMax = p1;
	                } else {
	                    pMax = Math.max(selEnd, p0);
	                }
	
	                if (pMin != pMax) {
	                	essdeb.traceln(6,"essLabelView paint Is_JTextComponent _3");
	                    paintedText = true;
	                    if (pMin > p0) {
	                    	essdeb.traceln(6,"essLabelView paint Is_JTextComponent _4");
	                        paintTextUsingColor(g, a, fg, p0, pMin);
	                    }
	                    paintTextUsingColor(g, a, selFG, pMin, pMax);
	                    if (pMax < p1) {
	                    	essdeb.traceln(6,"essLabelView paint Is_JTextComponent _5");
	                        paintTextUsingColor(g, a, fg, pMax, p1);
	                    }
	                }
	            }
	        }
	    }
	    // A path that painted no text falls back to drawing the whole range p0..p1 in fg.
	    if (! paintedText) {
	    	  essdeb.traceln(5,"essLabelView paint Is_JTextComponent paintedText="+paintedText);
	        paintTextUsingColor(g, a, fg, p0, p1);
	    }
      
  }

  /**
   * Renders text that uses the fg color.
   */
  final void paintTextUsingColor(Graphics g, Shape a, Color c, int p0, int p1)
  {
    // Draws glyphs p0..p1 in color c, then adds underline or strike-through spanning the same
    // characters.
    GlyphView.GlyphPainter painter=getGlyphPainter();
    g.setColor(c);
    painter.paint(this,g,a,p0,p1);
    /* underline */
    boolean underline=isUnderline();
    boolean strike=isStrikeThrough();
    if (underline||
        strike)
    { /* trailing whitespace at the end of the parent is not underlined */
      Rectangle alloc=(a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
      View parent=getParent();
      if (parent!=null&&
          parent.getEndOffset()==p1)
      {
        Segment s=getText(p0,p1);
        while (s.count>0&&
               Character.isWhitespace(s.array[s.offset+s.count-1]))
        {
          p1--;
          s.count--;
        }
        // The segment from getText is handed back to essSegmentCache once trimming is done.
        essSegmentCache.releaseSharedSegment(s);
      }
      int x0=alloc.x;
      int p=getStartOffset();
      // x0 is shifted by the span from the view's start to p0, so a range starting mid-view begins
      // its line under its first character.
      if (p!=p0)
      { // start the line at p0, not at the view's start
        x0+=essTypes.divd(painter.getSpan(this,p,p0,getTabExpander(),x0));
      }
      // The end x comes from the span of the trimmed range p0..p1 measured from x0, passed through
      // essTypes.fs with 100 and then essTypes.divd.
      int x1=x0+essTypes.divd(essTypes.fs(painter.getSpan(this,p0,p1,getTabExpander(),x0),100));
      int y=alloc.y+alloc.height;
      if (underline)
      {
        // The underline sits on the allocation's bottom pixel row.
        g.drawLine(x0,y-1,x1,y-1);
      }
      if (strike)
      {
        // The strike line is raised from the bottom by 30% of the ascent, truncated: an ascent of
        // 12 moves it up 3 pixels (3.6 cut to 3).
        y-=(int)(painter.getAscent(this) * 0.3f);
        g.drawLine(x0,y,x1,y);
      }
    }
  }
  
  
  /**
   * Color comes from essStyleConstants.getBColor with argument 4; getBorder returns 0 in the same
   * no-attributes case, so paint never uses the null from here.
   */
  private Color getBorderColor()
  {
    AttributeSet attr = getAttributes();
    if (attr != null) {
        return essStyleConstants.getBColor(attr, 4);
    }

    return null;
  }

  /**
   * The attributes are cast to MutableAttributeSet, so the element's attribute set must be
   * mutable; 57600 equals 0x100|0x2000|0x4000|0x8000, the four side bits paint tests.
   */
  private int getBorder()
  {
    AttributeSet attr = getAttributes();
    if (attr != null) {
        return essStyleConstants.getBorder((MutableAttributeSet)attr,
        		                                57600);
    }

    return 0;
  }


}
