/*
 * Reads and writes a line-based layout format for a styled text pane, and builds the views that
 * display it. A stream that starts with the NMIME header is parsed one record per line. Each
 * record is split on backspace characters into fixed fields: position, alignment, font, spacing,
 * size, colors, border, property bits, page break and text. These fields become character
 * attributes, paragraph alignment and paragraph border boxes in an essDefaultStyledDocument, and
 * any other stream goes to the standard StyledEditorKit reader. The formatted writer walks the
 * laid-out view tree and writes one record per text run in the same field order, then box records
 * for groups of bordered paragraphs. The static frm, set by every constructor, is shared by the
 * reader, the writer's scaling and the view factory.
 */
package cydadex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit that adds the backspace-separated record format on top of StyledEditorKit, supplies
 * its own document and view classes, and adds a justify action, an underline action and fixed
 * font-size actions.
 */
public class essStyledEditorKit extends StyledEditorKit {

	private static String ident = new String ("$RCSfile: essStyledEditorKit.java,v $\n"+
						  "$Date: 2012/05/25 06:52:41 $\n"+
						  "$Revision: 1.7 $");

    final String NONLMIME = "Content-type: application/Ess";
    /**
     * Header that must match exactly, including the blank line, for read(Reader, ...) to treat a
     * stream as formatted; the writer emits it followed directly by the view width, which becomes
     * the first line read after the header.
     */
    final String NMIME    = "Content-type: application/Ess"+"\n\n";
    /**
     * These four values are the paragraph alignment bits of the property word: insertoneline and
     * setParameter turn them into StyleConstants alignments, and dowrite turns alignments back
     * into them.
     */
    final int ALX_LEFT    =0x10000;
    final int ALX_RIGHT   =0x20000;
    final int ALX_CENTER  =0x40000;
    final int ALX_BLOCK   =0x80000;

    /**
     * Static, so every kit instance and the static view factory see the frame passed to the most
     * recently constructed kit.
     */
    static essFrame frm = null;
    public essTextPane tp = null;
    /**
     * When positive, dowrite writes this value unchanged as the view width; otherwise it derives
     * one from viewWidth.
     */
    public int orgViewWidth = -1;
    public int viewWidth = -1;
    /**
     * Set only when read(Reader, ...) finds the header; dowrite uses the record format only while
     * this is true and ignore is false.
     */
    public boolean writeFormated = false;

    private String pendingKeyword;
    private Font cf = null;

    /**
     * Scales by 254/72000 and truncates toward zero, for example 72000 gives 254 and 100 gives 0.
     */
    static int SCL (double a) {
	return ((int)(a*254.0/72000.0));
    }
    /**
     * Same scale as SCL times 1000, so 72 gives 254; only the box width in getParagraphParameter
     * uses it.
     */
    static int SCL_2 (double a) {
	return ((int)(a*254.0/72.0));
    }

    /**
     * Stores the frame in the shared static field, which changes what all other instances and the
     * view factory use.
     */
    public essStyledEditorKit (essFrame f, essTextPane t) {
	essdeb.traceln(8, "essStyledEditorKit Constructor __START");
	frm = f;
	tp = t;
    }
    /**
     * Resets the kit's input attributes to fixed defaults: 10 point, plain style, black on white,
     * black border colors in slots 3 and 4, and property bit 63 removed. It then applies them to
     * the paragraph at offset 0, replacing what was there. The family comes from f, or is
     * "helvetica" when f is null.
     */
    public void setDefaultAttr(Font f) {
	MutableAttributeSet ias = (MutableAttributeSet) getInputAttributes();
	essdeb.traceln(8, "essStyledEditorKit setDefaultAttr InputAttributes:"+getInputAttributes());
	if (ias != null) {
		ias.removeAttributes(ias);
	    essStyleConstants.setPSFont (frm, ias, "NimbusSanL-Regu");
	    if (f == null) {
		    StyleConstants.setFontFamily(ias, "helvetica");
	    } else {
		    StyleConstants.setFontFamily(ias, f.getFamily());
	    }
	    StyleConstants.setFontSize(ias, 10);
	    StyleConstants.setBold(ias, false);
	    StyleConstants.setItalic(ias, false);
	    StyleConstants.setUnderline(ias, false);
	    StyleConstants.setAlignment(ias, 0);
	    StyleConstants.setForeground(ias, Color.black);
	    StyleConstants.setBackground(ias, Color.white);
		essStyleConstants.setBColor (ias, Color.black, 3);
		essStyleConstants.setBColor (ias, Color.black, 4);
	    essStyleConstants.removePropBit (ias, 63);

	    ias.addAttributes(ias);
		StyledDocument doc = tp.getStyledDocument();
		// A length of 0 still reaches the paragraph containing offset 0, and the true flag
		// replaces its attributes instead of merging them.
		doc.setParagraphAttributes (0, 0, ias, true);
	}
	essdeb.traceln(8, "essStyledEditorKit setDefaultAttr InputAttributes:"+getInputAttributes());
    }
    /**
     * Turns an empty field into 0; a malformed number is reported on standard error and also
     * yields 0, so one bad field never stops a read.
     */
    private int XXXPARSE (String s) {
	int i = 0;
	if (! s.equals("")) {
	    try {
		i = Integer.parseInt(s, 10);
	    } catch (NumberFormatException e) {
		System.err.printf ("XXXPARSE: <%s>\n", s);
		e.printStackTrace();
	    }
	}
	return(i);
    }
    /**
     * True when any bit of b is set in map; with a multi-bit b, one bit is enough.
     */
    private boolean HASBIT (int map, int b) {
	return((map & b) != 0 ? true : false);
    }
    /**
     * Applies a box record to the document: so and eo are the start offsets of the first and last
     * paragraph that the writer grouped into one box. Every paragraph whose start lies in that
     * range gets border color slot 4 and paragraph border bits mapped from the low four bits of
     * prop, for example prop 0x5 gives 0x50000. Paragraphs are in offset order, so the loop stops
     * at the first paragraph that starts after eo.
     */
    private void savebox (essDefaultStyledDocument doc, int color, int prop, int so, int eo) {
	Element root = doc.getDefaultRootElement ();
	int count = root.getElementCount();
	Element paragraph = null;
        AttributeSet pattr = null;
	int start = 0;
	for (int i=0; i<count; i++) {
	  paragraph = root.getElement(i);
	  start = paragraph.getStartOffset ();
	  if (start >= so) {
		if (start > eo) {
			return;
		}
		SimpleAttributeSet parattr = new SimpleAttributeSet (paragraph.getAttributes());
		essStyleConstants.setBColor  (parattr, new Color(color), 4);
		int bits = 0;
		if ((prop & 0x1) != 0) {
			bits |= 0x10000;
		}
		if ((prop & 0x2) != 0) {
			bits |= 0x20000;
		}
		if ((prop & 0x4) != 0) {
			bits |= 0x40000;
		}
		if ((prop & 0x8) != 0) {
			bits |= 0x80000;
		}
		essStyleConstants.setBorder (parattr, bits);
		// The length runs one past the paragraph end so the whole paragraph, including its final
		// character, is covered; true replaces its attribute set with the copy.
		doc.setParagraphAttributes (
			paragraph.getStartOffset(),
			paragraph.getEndOffset() - paragraph.getStartOffset()+1,
			parattr,
			true);
	  }
	}
    }
    /**
     * Returns the row field (index 1) of a record. read compares it between neighbouring lines to
     * decide whether a line's newline flag stays in effect.
     */
    int getypos (String line) {
	ArrayList al = null;
	al = essTypes.stringCutter(line, '\b');
	int ypos = XXXPARSE ((String)al.get(1));
	return (ypos);
    }
    /**
     * Parses one record and inserts its text at pos, returning the position just after the
     * inserted text, or pos unchanged for a box record. Fields 0 to 14 are assigned by index, and
     * missing trailing fields keep their zero or null defaults. The property word then decides
     * whether a newline, space or tab is appended, whether the paragraph alignment is set, or
     * whether the record only describes a paragraph box. withnl false removes the newline flag
     * before any of this is checked.
     */
    int insertoneline (String s, essDefaultStyledDocument essdoc, int pos, MutableAttributeSet iattr, boolean withnl) {
	    // Attributes of CELL
	    boolean np = false;
	    SimpleAttributeSet attr = null; // CELL-ATTRIBUTES
	    SimpleAttributeSet parattr = null; // PARAGRAPH-ATTRIBUTES
	    int colno = 0;
	    int rowno = 0;
	    int align = 0;
	    String cellfont = null;
	    int vertspace = 0;
	    int horspace = 0;
	    int cellheight = 0;
	    int cellwidth = 0;
	    int fgcolor = 0;
	    int bgcolor = 0;
	    int bcolor = 0;
	    int linewidth = 0;
	    int prop = 0;
	    String pagebreak = null;
	    String contents = null;
	    Element par = null;
	    ArrayList al = null;
	    int i = 0;
	    // Starts from a copy of the kit's input attributes, so anything not set below keeps its
	    // input value.
	    attr = new SimpleAttributeSet(iattr);
	    contents = "";

	    al = essTypes.stringCutter(s, '\b');

	    // Extra fields after index 14 are ignored; a record written by getParagraphParameter has
	    // no field 14, so contents stays empty.
	    for (i=0; i<al.size(); i++) {
		s = (String) al.get(i);
		essdeb.trace (4, "cutter[%d]: <%s>\n", i, s);
		switch (i) {
		    case 0 :
			colno = XXXPARSE(s);
			break;
		    case 1 :
			rowno = XXXPARSE(s);
			break;
		    case 2 :
			align = XXXPARSE(s);
			break;
		    case 3 :
			cellfont = s;
			break;
		    case 4 :
			vertspace = XXXPARSE(s);
			break;
		    case 5 :
			horspace = XXXPARSE(s);
			break;
		    case 6 :
			cellheight = XXXPARSE(s);
			break;
		    case 7 :
			cellwidth = XXXPARSE(s);
			break;
		    case 8 :
			fgcolor = XXXPARSE(s);
			break;
		    case 9 :
			bgcolor = XXXPARSE(s);
			break;
		    case 10 :
			bcolor = XXXPARSE(s);
			break;
		    case 11 :
			linewidth = XXXPARSE(s);
			break;
		    case 12 :
			prop = XXXPARSE(s);
			break;
		    case 13 :
			pagebreak = s;
			break;
		    case 14 :
			contents = s; 
			break;
		    default:
			break;
		}
	    }
	    if (essdeb.tracelevel >= 3) {
		    System.err.println ("colno: "+colno);
		    System.err.println ("rowno: "+rowno);
		    System.err.println ("align: "+align);
		    System.err.println ("cellfont: "+cellfont);
		    System.err.println ("vertspace: "+vertspace);
		    System.err.println ("horspace: "+horspace);
		    System.err.println ("cellheight: "+cellheight);
		    System.err.println ("cellwidth: "+cellwidth);
		    System.err.println ("fgcolor: "+fgcolor);
		    System.err.println ("bgcolor: "+bgcolor);
		    System.err.println ("bcolor: "+bcolor);
		    System.err.println ("linewidth: "+linewidth);
		    System.err.println ("prop: "+Integer.toHexString(prop));
		    System.err.println ("pagebreak: "+pagebreak);
		    System.err.println ("contents: <"+contents+">");
	    }
	    // Clears bit 0x8000000, the newline flag, so a record whose next line has the same row
	    // does not end a paragraph.
	    if (withnl==false) {
		prop = prop & 0xf7ffffff;
	    }
	    np = false;
	    // When bit 0x1000000 is set, none of these cases apply, and the record inserts its text
	    // with no separator or paragraph change. Otherwise only the first matching flag counts, in
	    // this order: newline with paragraph alignment, paragraph alignment without newline (the
	    // writer uses this for the final run), trailing space, trailing tab, box record.
	    if (! HASBIT (prop, 0x1000000)) {
		if (HASBIT(prop, 0x8000000)) {
		    np = true;
		    contents += "\n";
		} else if (HASBIT(prop, 0x2000000)) {
		    np = true;
		} else if (HASBIT(prop, 0x4000000)) {
		    contents += " ";
		} else if (HASBIT(prop, 0x100000)) {
		    contents += "\t";
		} else if (HASBIT(prop, 0x40)) {
		    // For box records, fields 4 and 5 hold document offsets rather than spacing, as
		    // written by getParagraphParameter; nothing is inserted.
		    savebox (essdoc, bcolor, prop, vertspace, horspace);
		    return (pos);
		}
	    }
	    if (np) {
		// With none of the four alignment bits set, palign stays 0, which is
		// StyleConstants.ALIGN_LEFT.
		int palign = 0;
		if ((prop & 0x10000) != 0) {
		    palign = StyleConstants.ALIGN_LEFT;
		} else if ((prop & 0x20000) != 0) {
		    palign = StyleConstants.ALIGN_RIGHT;
		} else if ((prop & 0x40000) != 0) {
		    palign = StyleConstants.ALIGN_CENTER;
		} else if ((prop & 0x80000) != 0) {
		    palign = StyleConstants.ALIGN_JUSTIFIED;
		}
		// The paragraph is looked up at pos before the text is inserted, so the alignment goes to
		// the paragraph that this record's text continues.
		par = essdoc.getParagraphElement (pos);
		parattr = new SimpleAttributeSet (par.getAttributes());
		StyleConstants.setAlignment(parattr, palign);
		essdoc.setParagraphAttributes (par.getStartOffset(),
			par.getEndOffset()-par.getStartOffset()+1,
			parattr,
			true
		);
	    }
	    essStyleConstants.setPosX (attr, colno);
	    essStyleConstants.setPosY (attr, rowno);
	    StyleConstants.setAlignment (attr, align);
	    essStyleConstants.setPSFont (frm, attr, cellfont);
	    essStyleConstants.setVSpace (attr, vertspace);
	    essStyleConstants.setHSpace (attr, horspace);
	    essStyleConstants.setHeight (frm, attr, cellheight);
	    essStyleConstants.setWidth (attr, cellwidth);
	    // Colors are masked to 24 bits, so any alpha byte written into the field is dropped and
	    // the color is opaque.
	    StyleConstants.setForeground (attr, new Color (fgcolor & 0xffffff));
	    StyleConstants.setBackground (attr, new Color (bgcolor & 0xffffff));
	    essStyleConstants.setBColor (attr, new Color(bcolor), 4);
	    essStyleConstants.setLWidth (attr, linewidth);
	    int nbitm = 0;
	    // Only text runs that neither end a paragraph (0x8000000) nor end the document (0x2000000)
	    // carry character borders: low bits 1, 2, 4 and 8 map to 0x100, 0x2000, 0x4000 and 0x8000
	    // and are cleared from prop. For example prop 0x3 gives border 0x2100 and prop 0. For
	    // paragraph-ending records the low bits stay in prop.
	    if (((prop & 0xa000000) == 0) && ((prop&0xf) != 0)) {
		if ((prop & 0x1) != 0) {
		    nbitm |= 0x100;
		}
		if ((prop & 0x2) != 0) {
		    nbitm |= 0x2000;
		}
		if ((prop & 0x4) != 0) {
		    nbitm |= 0x4000;
		}
		if ((prop & 0x8) != 0) {
		    nbitm |= 0x8000;
		}
		prop &= (0xf ^ 0xffffffff);
	    }
	    essStyleConstants.setBorder (attr, nbitm);
	    essStyleConstants.setProp (attr, prop);
	    essStyleConstants.setPageBreak (attr, pagebreak);
	    try {
	        // An insertion failure is swallowed, and pos still advances by the text length, so
	        // later records keep their expected offsets.
	        essdoc.insertString (pos, contents, attr);
	    } catch (Exception  exe) {}
	    pos += contents.length();
	    return (pos);
    }
    /**
     * Reads the first NMIME.length() characters to check for the header. On a mismatch they are
     * pushed back and the whole stream is parsed as ordinary styled text. On a match the rest is
     * read line by line from the original reader, which works because the pushback buffer is empty
     * after a match. Each line is inserted one step late, so its newline flag can depend on
     * whether the following line is on a different row; the last line always keeps its flag.
     */
    public void read (Reader in, Document doc, int pos) throws IOException, BadLocationException {
            char[] buf = new char[1024];
		    String oldline = null;
		    String s = null;
		    int i = 0;
		    // The cast requires the kit's input attributes to be mutable, and the next cast
		    // requires doc to be an essDefaultStyledDocument, such as one from
		    // createDefaultDocument.
		    MutableAttributeSet iattr = (MutableAttributeSet) getInputAttributes();
		    essDefaultStyledDocument essdoc = (essDefaultStyledDocument)doc;
		    if (in == null) {
			    return;
		    }
		    PushbackReader pin = new PushbackReader (in, NMIME.length());
		    int len = pin.read (buf, 0, NMIME.length());
		    if (len < 0) {
			    len = 0;
		    }
		    s = new String(buf, 0, len);

		    // Any stream not starting with the exact header is handed unchanged to the plain kit:
		    // the consumed header bytes are pushed back, so the whole stream is read in one pass.
		    if (!s.equals (NMIME)) {
					    pin.unread (buf, 0, len);
					    super.read (pin, doc, pos);
			return;
		    }
		    writeFormated = true;
		    BufferedReader bf = new BufferedReader (in);
		    s = bf.readLine (); // view width
		    // The first line after the header must be a decimal view width; Integer.parseInt
		    // throws on anything else, which aborts the read.
		    viewWidth = essTypes.fs (essTypes.univ (Integer.parseInt(s, 10)), frm.sf);
		    while ((s = bf.readLine ()) != null) {
			    if (oldline != null) {
				    pos = insertoneline (oldline, essdoc, pos, iattr, (getypos(s) != getypos(oldline)));
			    }
			    oldline = s;
		    }
		    if (oldline != null) {
			    pos = insertoneline (oldline, essdoc, pos, iattr, true);
		    }
    }
  /**
   * Copies one element's alignment into a paragraph's attributes, turns the low four property bits
   * into paragraph border bits 0x10000 to 0x80000 (clearing them from the stored property), and
   * copies border color slot 4 into slot 3.
   */
  private void setParagraphAttr (MutableAttributeSet attr, MutableAttributeSet branch) {
	  essdeb.traceln(4, "setParagraphAttr __START");
	  StyleConstants.setAlignment (branch, StyleConstants.getAlignment(attr));
	  int bitm = essStyleConstants.getProp (attr);
	  int nbitm = 0;
	  if ((bitm&0xf) != 0) {
		essdeb.traceln(4, "setParagraphAttr __HAS_BORDER");
		if ((bitm & 0x1) != 0) {
		    nbitm |= 0x10000;
		}
		if ((bitm & 0x2) != 0) {
		    nbitm |= 0x20000;
		}
		if ((bitm & 0x4) != 0) {
		    nbitm |= 0x40000;
		}
		if ((bitm & 0x8) != 0) {
		    nbitm |= 0x80000;
		}
		bitm &= (0xf ^ 0xffffffff);
	  }
	  essStyleConstants.setBorder (branch, nbitm);
	  essStyleConstants.setProp (branch, bitm);
	  essStyleConstants.setBColor (branch, essStyleConstants.getBColor(attr, 4), 3);
    }
  /**
   * Sets the attribute for a single record field by its index, using the same index order as
   * insertoneline. A malformed number is logged and leaves that attribute unchanged, and the same
   * attr is returned for chaining. Indexes outside 0 to 13 do nothing.
   */
  private SimpleAttributeSet setParameter (SimpleAttributeSet attr, String par, int pos) {
	  essdeb.traceln(4, "setParameter __START(attr,par="+par+",pos="+pos+")");
	  int parint = 0;
	  par = par.trim();
	  try {
	  switch (pos) {
		  case 0 :
			  essStyleConstants.setPosX (attr, Integer.parseInt(par,10));
			  break;
		  case 1 :
			  essStyleConstants.setPosY (attr, Integer.parseInt(par,10));
			  break;
		  case 2 :
			  if (par.length() != 0) {
				  StyleConstants.setAlignment (attr, Integer.parseInt(par,10));
			  }
			  break;
		  case 3 :
			  essStyleConstants.setPSFont (frm, attr, par);
			  break;
		  case 4 :
			  essStyleConstants.setVSpace (attr, Integer.parseInt(par,10));
			  break;
		  case 5 :
			  essStyleConstants.setHSpace (attr, Integer.parseInt(par,10));
			  break;
		  case 6 :
			  essStyleConstants.setHeight (frm, attr, Integer.parseInt(par,10));
			  break;
		  case 7 :
			  essStyleConstants.setWidth (attr, Integer.parseInt(par,10));
			  break;
		  case 8 :
			  StyleConstants.setForeground (attr, new Color (Integer.parseInt(par,10)&0xffffff));
			  break;
		  case 9 :
			  StyleConstants.setBackground (attr, new Color (Integer.parseInt(par,10)&0xffffff));
			  break;
		  case 10 :
			  int col = 0;
			  // An empty border-color field falls back to black rather than failing the parse.
			  if (par.length() > 0) {
				  col = Integer.parseInt(par,10);
			  } else {
				  col = Color.black.getRGB();
			  }
			  col = col &0xffffff;
			  essStyleConstants.setBColor (attr, new Color(col), 4);
			  break;
		  case 11 :
			  essStyleConstants.setLWidth (attr, Integer.parseInt(par,10));
			  break;
		  case 12 :
			  int pr = Integer.parseInt(par,10);
			  int nbitm = 0;
			  // Same character-border mapping as insertoneline, after which any paragraph
			  // alignment bit in the word also overrides the element alignment.
			  if (((pr & 0xa000000) == 0) && ((pr&0xf) != 0)) {
				  if ((pr & 0x1) != 0) {
					  nbitm |= 0x100;
				  }
				  if ((pr & 0x2) != 0) {
					  nbitm |= 0x2000;
				  }
				  if ((pr & 0x4) != 0) {
					  nbitm |= 0x4000;
				  }
				  if ((pr & 0x8) != 0) {
					  nbitm |= 0x8000;
				  }
				  pr &= (0xf ^ 0xffffffff);
			  }
			  essStyleConstants.setBorder (attr, nbitm);
			  essStyleConstants.setProp (attr, pr);
			  if ((pr & 0x10000) != 0) {
				  StyleConstants.setAlignment (attr, StyleConstants.ALIGN_LEFT);
			  } else if ((pr & 0x20000) != 0) {
				  StyleConstants.setAlignment (attr, StyleConstants.ALIGN_RIGHT);
			  } else if ((pr & 0x40000) != 0) {
				  StyleConstants.setAlignment (attr, StyleConstants.ALIGN_CENTER);
			  } else if ((pr & 0x80000) != 0) {
				  StyleConstants.setAlignment (attr, StyleConstants.ALIGN_JUSTIFIED);
			  }
			  break;
		  case 13 :
			  essStyleConstants.setPageBreak (attr, par);
			  break;
	  }
	  } catch(NumberFormatException nfe) {
		    essdeb.traceln(3, "setParameter DEC_NumberFormatException nfe: "+nfe);
	  }
	  return (attr);
    }
    /**
     * Looks the font up by the attribute's family name and falls back to the "URWGothicL-Book"
     * entry; it returns null only when neither key is in the table.
     */
    private essFont getFontFromHash (Hashtable ht, SimpleAttributeSet attr) {
	    essFont f = null;
	    essdeb.traceln(6, "getFontFromHash _ht.get("+StyleConstants.getFontFamily(attr)+")");
	    f = (essFont) ht.get (StyleConstants.getFontFamily(attr));
	    if (f == null) {
		    f = (essFont) ht.get ("URWGothicL-Book");
	    }
	    essdeb.traceln(6, "getFontFromHash __f.name: "+(f!=null?f.fontname:"NULL"));
	    return(f);
    }
    /**
     * Returns the font's bounding-box height scaled by the font size through essTypes.divd, or -1
     * when no font is found.
     */
    private int getStringHeight (Hashtable ht, SimpleAttributeSet attr) {
	    essdeb.traceln(3, "getStringHeight __START");
	    essFont f = getFontFromHash (ht, attr);
	    if (f!=null) {
		    return(essTypes.divd(StyleConstants.getFontSize(attr)*f.bbheight()));
	    }
	    return (-1);
    }
    /**
     * Adds each character's advance (wx), or the font's bounding-box width for characters the font
     * lacks, then scales the sum by the font size through essTypes.divd. For example, two known
     * characters with wx 500 and 600 at size 10 pass 11000 to divd. It returns -1 when no font is
     * found.
     */
    private int getStringWidth (Hashtable ht, String text, SimpleAttributeSet attr) {
	    essdeb.traceln(6, "getStringWidth __START");
	    int w=0;
	    int intch=0;
	    int fsize=0;
	    essFont f=null;
	    essChar ec=null;
	    char ar[]=text.toCharArray();
	    fsize = StyleConstants.getFontSize(attr);
	    f = getFontFromHash (ht, attr);
	    essdeb.traceln(6, "getStringWidth __f: "+f);
	    if (f==null) {
		    essdeb.traceln(6, "getStringWidth RETURN font==NULL");
		    return(-1);
	    }
	    for (int i=0; i<ar.length; i++) {
		    intch = (int) ar[i];
		    essdeb.traceln(6, "getStringWidth ch["+ar[i]+"], intch="+intch);
		    ec = f.getChar(ar[i]);
		    if (ec != null) {
			    // char found in this font
			    essdeb.traceln(6, "getStringWidth FOUNDED ec.width="+ec.width());
			    w = w + ec.wx;
		    } else {
			    // char not found in this font
			    essdeb.traceln(6, "getStringWidth NOT_FOUNDED set f.bbwidth");
			    w = w + f.bbwidth();
		    }
	    }
	    essdeb.traceln(6, "getStringWidth org w="+w);
	    w = essTypes.divd(w*fsize);
	    essdeb.traceln(6, "getStringWidth __return w="+w);
	    return (w);
    }

    public void write (OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
	super.write (out, doc, pos, len);
	essdeb.traceln(3, "essStyledEditorKit write_1(OutputStream, Document, int(pos["+pos+"], int(len["+len+"]))) __start");	
    }
    public void read (InputStream in, Document doc, int pos) throws IOException, BadLocationException {
	super.read (in, doc, pos);
	essdeb.traceln(3, "essStyledEditorKit read(InputStream, Document, int(pos["+pos+"])) __start");	
    }
    /**
     * Always passes ignore as true, so writing through this overload produces the superclass's
     * output with carriage returns removed, even after a formatted read.
     */
    public void write (Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
	essdeb.traceln(4, "write _2 __START(out, doc, pos="+pos+", len="+len+")");	
	dowrite (out, doc, pos, len, true);
	essdeb.traceln(4, "write _2 out.text["+out.toString()+"]");
    }

    /**
     * With ignore false and writeFormated true, it writes the record format: the header and view
     * width, one record per text run in view order, then box records for bordered paragraphs. In
     * every other case it writes the superclass's output with every carriage return stripped. pos
     * and len only affect the plain case, because the formatted case always walks the whole view
     * tree of tp.
     */
    public void dowrite (Writer out, Document doc, int pos, int len, boolean ignore) throws IOException, BadLocationException {
	essBoxView xbox             = null;
	Element xelem               = null;
	essdeb.traceln(3, "dowrite __START(out, doc, pos="+pos+", len="+len+")");	
	if ((ignore == false) && writeFormated) {
		essdeb.traceln(3, "write __writeFormated==TRUE");
		int xspan   = orgViewWidth;
		if (xspan <= 0) {
			xspan = essTypes.fsd(viewWidth+1, 100)*254/72;
			essdeb.traceln(3, "write xspan==CALCULATED");
	        } else {
			essdeb.traceln(3, "write xspan==orgViewWidth");
		}
		essdeb.traceln(3, "write xspan: "+xspan);
		// The header is prefixed to the first run's record, so nothing is written when the
		// document has no text runs.
		String line = NMIME+xspan;
		int index = 0;
		Element el = null;
		Element branch = null;
		essElement leaf = null;
		essElement tmpleaf = null;
		Vector t =completeTree (tp);
		int tsize= t.size();
		Element root = doc.getDefaultRootElement();
		boolean removeSpace = false;
		Vector ps = new Vector (10);
		essBoxView bv = null;
		essBoxView pv = null;
		int palign = 0;
		for (int i=0; i<tsize; i++) {
			// Paragraph views come before their runs in the tree, so palign set here applies to
			// every following run until the next paragraph.
			if (t.get(i) instanceof essBoxView) {
				essdeb.traceln(4, "write paragraph found");
				essParagraphView paragraph = (essParagraphView)t.get(i);
				AttributeSet xattr = paragraph.getElement().getAttributes();
				int x = StyleConstants.getAlignment (xattr);
				palign = 0;
				switch (x) {
				    case StyleConstants.ALIGN_LEFT :
					palign = ALX_LEFT;
					break;
				    case StyleConstants.ALIGN_RIGHT :
					palign = ALX_RIGHT;
					break;
				    case StyleConstants.ALIGN_CENTER :
					palign = ALX_CENTER;
					break;
				    case StyleConstants.ALIGN_JUSTIFIED :
					palign = ALX_BLOCK;
					break;
				}
				ps.add (paragraph);
			}
			else {
				removeSpace = false;
				leaf = (essElement)t.get(i);
				// The run's start offset finds its paragraph under the root and then its character
				// element within that paragraph; getLine reads attributes from both.
				index = root.getElementIndex (leaf.soff);  // index
				branch  = root.getElement(index);
				essdeb.traceln(4, "write leaf: "+leaf);
				index = branch.getElementIndex (leaf.soff);  // index
				el = branch.getElement(index);

				// A single space or tab whose next run lies lower has wrapped to a new line; it is
				// written as a trailing-space flag with no text, and the reader turns that flag
				// back into one space. The first and last entries are never treated this way.
				if (i>0 && i<tsize-1 && (leaf.text.equals(" ") || leaf.text.equals("\t")) && (t.get(i+1) instanceof essElement)) {
					tmpleaf = (essElement) t.get(i+1);
					essdeb.traceln(4, "write 2. if()==>TRUE tmpleaf.y="+tmpleaf.y);	
					if (tmpleaf.y > leaf.y) { // if Space directely before a NewLine, remove this space !
						essdeb.traceln(4, "write 3. if()==>TRUE");	
						removeSpace = true;
					}
				}
				line +=  "\n"+getLine(branch, el, leaf, removeSpace, (i+1==tsize), palign);       // getLine
				out.write  (line);
				line = "";
			} // else
		} // for
		// PARAGRAPH_DRAW_BOXS
		if (ps.size() > 0) {
			essdeb.traceln(1, "write PARAGRAPH_BORDERS ps.size="+ps.size());
			boolean hasbrd = false;
			Color c  = null;
			Color oc = null;
			Rectangle orec = null;
			Rectangle nrec = new Rectangle();
			MutableAttributeSet battr = null;
			// Offsets and spans are taken from the first collected paragraph's parent view, using
			// the paragraph's position in ps as the child index.
			pv = (essBoxView) ((essBoxView)ps.get(0)).getParent();
			int startoffs = -1;
			for (int i=0; i<ps.size(); i++) {
				essdeb.traceln(1, "write PARAGRAPH_BORDERS i="+i);
				bv = (essBoxView) ps.get(i);
				battr = (MutableAttributeSet) ((MutableAttributeSet)bv.getElement().getAttributes());
				// 983040 is 0xF0000, the union of the four paragraph border bits that savebox
				// sets.
				hasbrd = essStyleConstants.hasBorder (battr, 983040);
				c = essStyleConstants.getBColor(battr, 3);
				if (hasbrd) {
					if (startoffs < 0) {
						startoffs = i;
					}
					nrec.x = pv.getOffset(0,i);
					nrec.y = pv.getOffset(1,i);
					nrec.width = pv.getSpan(0,i);
					nrec.height = pv.getSpan(1,i);
					essdeb.traceln(1, "write PARAGRAPH_BORDERS nrec:"+nrec);
					if (orec == null) {
						orec = new Rectangle(nrec);
						oc = c;
					}
					if (orec != null) {
						essdeb.traceln(1, "write PARAGRAPH_BORDERS orec:"+orec);
						// +clip without PARAGRAPH_SPACE (> 2000)
						boolean inters = ((orec.y+orec.height) > (nrec.y-2000));
						essdeb.traceln(1, "write PARAGRAPH_BORDERS inters="+inters);
						if (inters && c.equals(oc)) {
							orec = new Rectangle (orec.union (nrec));
							essdeb.traceln(1, "write PARAGRAPH_BORDERS union:"+orec);
						} else {
							// The box written here ends before bv, the paragraph that broke the merge and starts a new box.
							line = "\n"+getParagraphParameter ((essBoxView) ps.get(startoffs), (essBoxView) ps.get(i-1), orec);
							out.write (line);
							startoffs = i;
							orec = new Rectangle(nrec);
						}
						// -clip with PARAGRAPH_SPACE
					} else { // init 
						orec = new Rectangle(nrec);
						essdeb.traceln(1, "write PARAGRAPH_BORDERS (orec == nrec) orec:"+orec);
					}
					oc = c;
				} else {
					// A paragraph without a border ends any box in progress and writes it.
					if (orec != null) {
						line = "\n"+getParagraphParameter ((essBoxView) ps.get(startoffs), (essBoxView) ps.get(i-1), orec);
						out.write (line);
					}
					startoffs = -1;
					orec = null;
				}
			}
			// Writes the box still open after the last paragraph, ending at the last paragraph
			// examined.
			if (orec != null) {
				    line = "\n"+getParagraphParameter ((essBoxView) ps.get(startoffs), bv, orec);
				    out.write (line);
				    essdeb.traceln(1, "write PARAGRAPH_BORDERS line: <"+line+">");
			}
	        }
		return;
	}
	essdeb.traceln(4, "dowrite __writeFormated==FALSE");	
	essdeb.traceln(4, "dowrite __tp.getContentType ["+tp.getContentType()+"]");
	String str = null;
	StringWriter tmpout = new StringWriter ();
	super.write (tmpout, doc, pos, len);
	str = tmpout.toString();
	essdeb.traceln(4, "write org_str["+str+"]");
	if (str != null) {
		str = str.replaceAll ("\r", "");
	} else {
		str = "";
	}
	out.write (str);
	essdeb.traceln(4, "write new_str["+str+"]");	
    }
  /**
   * Flattens the pane's view hierarchy, starting at the UI root view, into paragraph views and
   * essElement runs in document layout order.
   */
  private Vector completeTree (JTextPane tp) {
    essdeb.traceln(5, "completeTree  __START");
    Vector tree = new Vector();
    javax.swing.plaf.TextUI tui = tp.getUI();
    View root = tui.getRootView (tp);
    insertChildren (root, tree, 0, 0);
    return (tree);
  }

  /**
   * Depth-first walk that carries absolute coordinates. Inside an essBoxView, each child's offset
   * along both axes is added to the inherited offset. A LabelView becomes an essElement whose y is
   * its top plus its height, i.e. its bottom edge. Each LabelView must sit directly under an
   * essBoxView, because only then is bv set for reading its spans.
   */
  private void insertChildren (View parent, Vector tree, int xoffs, int yoffs) {
     essdeb.traceln(4, "insertChildren  __START");
    int nxoffs       = xoffs;
    int nyoffs       = yoffs;
    View child       = null;
    essBoxView bv      = null;
    String text      = null;
    int n            = parent.getViewCount();
    // A paragraph view is added before its runs, which dowrite relies on to set palign before the
    // runs are written.
    if (parent instanceof essParagraphView) {
	essBoxView s = (essBoxView) parent;
	essdeb.traceln(4, "insertChildren  essParagraphView parent soff="+s.getStartOffset()+" eoff="+s.getEndOffset());
	tree.add  (parent);
    }
    for (int i=0; i<n; i++) {
      child = parent.getView(i);
      if (parent instanceof essBoxView) {
	      essdeb.traceln(4, "insertChildren    essBoxView_"+i);
	      bv = (essBoxView) parent;
	      nxoffs = xoffs+bv.getOffset(0, i);
	      nyoffs = yoffs+bv.getOffset(1, i);
      }
      if (child instanceof LabelView) {
	      essdeb.traceln(4, "insertChildren    LabelView_"+i);
	      // LabelView child is last Element in Tree (no children)
	      int xspan = bv.getSpan(0,i);    // bv is essBoxView
	      int yspan = bv.getSpan(1,i);
	      text = essTypes.gettext(child);
	      int so = child.getStartOffset();
	      int eo = child.getEndOffset();
	      // A run ending in a newline is split so the newline becomes its own one-unit-wide entry
	      // at the run's right edge, letting getLine see it as a paragraph end. For example,
	      // "abc\n" becomes "abc" with width xspan-1 and "\n" with width 1. A run that is only
	      // "\n" is not split.
	      if (text.length() > 1 && text.endsWith("\n")) {
		  tree.add  (new essElement (nxoffs, nyoffs+yspan, xspan-1, yspan, so, eo-1, text.substring (0, text.length()-1)));
		  tree.add  (new essElement (nxoffs+xspan-1, nyoffs+yspan, 1, yspan, eo-1, eo, "\n"));
	      } else {
		  tree.add  (new essElement (nxoffs, nyoffs+yspan, xspan, yspan, so, eo, text));
	      }
	      essdeb.traceln(4, "insertChildren    text["+essTypes.gettext(child)+"]");
	      essdeb.traceln(4, "insertChildren    startOff="+child.getStartOffset()+", endOff="+child.getEndOffset());
	      essdeb.traceln(4, "insertChildren    X_AXIS offset="+nxoffs+", span="+xspan);
	      essdeb.traceln(4, "insertChildren    Y_AXIS offset(+yspan)="+(nyoffs+yspan)+", span="+yspan);
      } else {
	      insertChildren (child, tree, nxoffs, nyoffs);
      }
    }
  }
  /**
   * Builds one record for a run: the property word starts from the element's stored bits plus the
   * current paragraph alignment. A run ending in a newline also takes the paragraph's bits and
   * flag 0x2000000 (last run) or 0x8000000, and its low four bits come from the paragraph border.
   * Other runs take a trailing-space or trailing-tab flag, and their low bits come from the
   * character border. The text written excludes the trailing newline, space or tab that the flag
   * stands for.
   */
  private String getLine (Element br, Element el, essElement leaf, boolean isLastSpace, boolean isLastElem, int palign) throws BadLocationException {
    essdeb.traceln(4, "	getLine el="+el);
    int pbit       = 0;           // next insert Attributes
    String t       = "";          // Text of Element
    String line    = null;
    int brdmap = 0;	    
    boolean hasbrd = false;
    MutableAttributeSet attr = null;
    MutableAttributeSet brattr = (MutableAttributeSet)br.getAttributes();
    attr = (MutableAttributeSet) el.getAttributes();
    // FALL 1: normal Leaf without newline,
    // FALL 2: normal Leaf with newline,
    // FALL 3: normal Leaf last tab,
    // FALL 4: normal Leaf as space last
    pbit |= essStyleConstants.getProp(attr);     // save old PropertyBits
    pbit |= palign;
    if (leaf.text.endsWith ("\n"))   {        //FALL 2: Leaf with newline
       essdeb.traceln(5, "	getLine Leaf_with_NEWLINE");
       pbit |= essStyleConstants.getProp(brattr);
       pbit |= isLastElem ? 0x2000000 : 0x8000000;
       t = leaf.text.substring(0, leaf.text.length()-1);
       hasbrd = essStyleConstants.hasBorder (brattr, 983040);
       essdeb.traceln(5, "	getLine Leaf_with_NEWLINE hasbrd="+hasbrd);
       // The low four bits are cleared first so that only the current border, not the stored
       // property, decides them.
       pbit = pbit & (0xf^0xffffffff);
       if (hasbrd) {
	  brdmap = essStyleConstants.getBorder (brattr);
	  if ((brdmap & 0x10000) != 0) {
	    pbit |= 1;
	  }
	  if ((brdmap & 0x20000) != 0) {
	    pbit |= 2;
	  }
	  if ((brdmap & 0x40000) != 0) {
	    pbit |= 4;
	  }
	  if ((brdmap & 0x80000) != 0) {
	    pbit |= 8;
	  }
       }
    } else {   
      if (isLastSpace) {         //FALL 4: Leaf with last Space
	 essdeb.traceln(5, "	getLine Leaf_with_LastSpace");
	 pbit |= 0x4000000;
	 // The leaf's text is emptied here and t stays empty, so the record carries only the
	 // trailing-space flag.
	 leaf.text = "";            // LeafText to remove
      } else if (leaf.text.endsWith("\t")) {      //FALL 3: Leaf with Tabulator(s)
	 essdeb.traceln(5, "	getLine Leaf_with_Tabulator text<"+leaf.text+">");
	 pbit |= 0x100000;
	 essdeb.traceln(5, "	getLine Leaf_with_Tabulator text.len="+leaf.text.length());
	 // A lone tab leaves t empty, so only the tab flag is written; a longer run drops its final
	 // tab, which the flag restores on read.
	 if (leaf.text.length() > 1) {
	    t = leaf.text.substring(0, leaf.text.length()-1);
	    leaf.text = t;
	    essdeb.traceln(5, "	getLine Leaf_with_Tabulator t<"+t+">");
	 }
      } else {                    //FALL 1: Leaf normal
	 essdeb.traceln(5, "	getLine Leaf_simple");
	 t = leaf.text;
      }
      // 57600 is 0x100 | 0x2000 | 0x4000 | 0x8000, the four character border bits that
      // insertoneline sets.
      hasbrd = essStyleConstants.hasBorder (attr, 57600);
      pbit = pbit & (0xf^0xffffffff);
      if (hasbrd) {
	  brdmap = essStyleConstants.getBorder (attr);
	  if ((brdmap & 0x100) != 0) {
	    pbit |= 1;
	  }
	  if ((brdmap & 0x2000) != 0) {
	    pbit |= 2;
	  }
	  if ((brdmap & 0x4000) != 0) {
	    pbit |= 4;
	  }
	  if ((brdmap & 0x8000) != 0) {
	    pbit |= 8;
	  }
      }
    }
    line = getParameter (brattr, attr, leaf, 0, pbit)+t;
    essdeb.traceln(4,  "	getLine return["+line+"]\n");
    return (line);
  }

  /**
   * Produces the first fourteen fields of a record, each followed by a backspace, in the index
   * order that insertoneline parses; the caller appends the text as field 14. Position and size
   * come from the laid-out run through SCL and frm.sf. Alignment comes from the paragraph, and the
   * remaining values from the run's element.
   */
  private String getParameter (AttributeSet brattr, AttributeSet attr, essElement leaf, int pos, int pbit) {
    essdeb.traceln(4,  "getParameter __START(brattr("+(brattr != null)+"),attr("+(attr != null)+"),pos="+pos+")");
    StringBuffer parstr = new StringBuffer (100);
    Color c = null;
      int oldX = essTypes.fsd (SCL(leaf.x), frm.sf);
      int oldY = essTypes.fsd (SCL(leaf.y), frm.sf);
      parstr.append (oldX);
      parstr.append ('\b'); 
      parstr.append (oldY);
      parstr.append ('\b'); 
      int align = StyleConstants.getAlignment(brattr);			 
      parstr.append (align);				   
      parstr.append ('\b');
      essdeb.traceln(4,  "getParameter getAlignment:"+parstr);
      parstr.append (essStyleConstants.getPSFont(attr));
      parstr.append ('\b'); 
      essdeb.traceln(4,  "getParameter getFontFamily:"+parstr);
      parstr.append (SCL(essStyleConstants.getVSpace(attr)));
      parstr.append ('\b');  
      parstr.append (SCL(essStyleConstants.getHSpace(attr)));
      parstr.append ('\b'); 
      parstr.append (essTypes.fsd(SCL(leaf.h), frm.sf));
      parstr.append ('\b'); 
      parstr.append (essTypes.fsd (SCL(leaf.w), frm.sf));
      parstr.append ('\b'); 
      c = StyleConstants.getForeground(attr);
      essdeb.traceln(4,  "getParameter getForeground parstr["+parstr+"] c:"+c);
      parstr.append (c.getRGB()&0xffffff);
      parstr.append ('\b');
      c = StyleConstants.getBackground(attr);
      essdeb.traceln(4,  "getParameter getBackground: parstr["+parstr+"] c:"+c);
      parstr.append (c.getRGB()&0xffffff);
      parstr.append ('\b');
      // Records with either paragraph-ending flag (0x8000000 or 0x2000000, together 0xa000000)
      // take the paragraph border color from slot 3; all others take the character color from slot
      // 4.
      if ((pbit&0xa000000) != 0) {
	  essdeb.traceln(4,  "getParameter essconst.CA_PBC");
	  c = essStyleConstants.getBColor(brattr, 3);
      } else {
	  essdeb.traceln(4,  "getParameter essconst.CA_CBC");
	  c = essStyleConstants.getBColor(attr, 4);
      }
      parstr.append (c.getRGB()&0xffffff);
      parstr.append ('\b');
      parstr.append (essStyleConstants.getLWidth(attr));
      parstr.append ('\b');
      parstr.append (pbit);
      parstr.append ('\b');
      parstr.append (essStyleConstants.getPageBreak(attr));
      parstr.append ('\b');
      essdeb.traceln(4,  "getParameter __END return["+parstr+"]");
      return (parstr.toString());
  }
    /**
     * Produces a box record that insertoneline recognises by bit 0x40 and passes to savebox.
     * Fields 4 and 5 hold the start offsets of the first and last paragraph in the box instead of
     * spacing. The font field is empty, both colors are white, and the low property bits come from
     * the last paragraph's border. There is no text field, so reading the record inserts nothing.
     */
    private String getParagraphParameter (essBoxView parv, essBoxView boxv, Rectangle rec) {
	    essdeb.traceln(6, "getParagraphParameter __START rec:"+rec);
	    AttributeSet battr = boxv.getElement().getAttributes();
	    essdeb.traceln(6, "getParagraphParameter (battr("+(battr != null)+")");
	    StringBuffer parstr = new StringBuffer (100);
	    Color c = null;
	    Element starte = parv.getElement();
	    Element ende = boxv.getElement();
	    parstr.append (essTypes.fsd (SCL(rec.x), frm.sf));
	    parstr.append ('\b'); 
	    parstr.append (essTypes.fsd (SCL(rec.y), frm.sf));
	    parstr.append ('\b'); 
	    parstr.append ("0");
	    parstr.append ('\b'); 
	    parstr.append ("");
	    parstr.append ('\b'); 
	    parstr.append (starte.getStartOffset());
	    parstr.append ('\b'); 
	    parstr.append (ende.getStartOffset());
	    parstr.append ('\b'); 
	    parstr.append (essTypes.fsd (SCL(rec.height), frm.sf));
	    parstr.append ('\b'); 
	    // The width uses SCL_2 while the other geometry uses SCL, so it is scaled 1000 times
	    // larger.
	    parstr.append (essTypes.fsd (SCL_2(rec.width), frm.sf));
	    parstr.append ('\b'); 
	    parstr.append (Color.white.getRGB()&0xffffff);
	    parstr.append ('\b'); 
	    parstr.append (Color.white.getRGB()&0xffffff);
	    parstr.append ('\b'); 
	    essdeb.traceln(4,  "getParagraphParameter BColor:"+essStyleConstants.getBColor(battr, 3));
	    parstr.append (essStyleConstants.getBColor(battr, 3).getRGB()&0xffffff);
	    parstr.append ('\b');
	    parstr.append (essStyleConstants.getLWidth(battr));
	    parstr.append ('\b');
	    int pbit       = essStyleConstants.getProp (battr);           // next insert Attributes
	    pbit = pbit & (0xf^0xffffffff);
	    int brdmap     = essStyleConstants.getBorder ((MutableAttributeSet) battr);
	    if ((brdmap & 0x10000) != 0) {
		    pbit |= 1;
	    }
	    if ((brdmap & 0x20000) != 0) {
		    pbit |= 2;
	    }
	    if ((brdmap & 0x40000) != 0) {
		    pbit |= 4;
	    }
	    if ((brdmap & 0x80000) != 0) {
		    pbit |= 8;
	    }
	    parstr.append ((pbit | 0x40));
	    parstr.append ('\b');
	    essdeb.traceln(5, "getParagraphParameter SET_PROP="+parstr);
	    parstr.append (essStyleConstants.getPageBreak(battr));
	    parstr.append ('\b');
	    essdeb.traceln(4, "getParagraphParameter __END return["+parstr+"]");
	    return (parstr.toString());
    }
    /**
     * Fetches the set of commands that can be used
     * to modify the relavent document elements.
     * This is implemented to propagate the definition
     * of the superclass, as well as to add the local
     * commands for justification, underline and font sizes.
     *
     * @return the command list
     */
    public Action[] getActions() {
	// Actions in defaultActions replace base actions with the same name, and the rest are added,
	// so "ess-font-underline" and the font-size actions sit alongside the standard set.
	Action[] ret = TextAction.augmentList(super.getActions(), defaultActions);
	essdeb.traceln(8, "essStyledEditorKit getActions __start");	
	return ret;
    }
    /**
     * read(Reader, ...) casts its document to essDefaultStyledDocument, so documents for formatted
     * reads should come from here.
     */
    public Document createDefaultDocument () {
	    Document ret = (Document) new essDefaultStyledDocument (tp, this);
	    essdeb.traceln(5, "essStyledEditorKit createDefaultDocument __start");	
	    return (ret);
    }
    /**
     * Gets the view factory that produces the views
     * used for presentation of the element structure.
     *
     * @return the factory
     */
    public ViewFactory getViewFactory() {
	// The superclass factory is fetched but replaced, so every pane using this kit gets the shared
	// static essStyledViewFactory.
	ViewFactory ret = (ViewFactory) super.getViewFactory();
	ret = (ViewFactory) defaultFactory;
	return ret;
    }
    /**
     * A factory to build views for elements.
     * For unrecognized elements, a LabelView
     * will be produced.
     */
	static class essStyledViewFactory implements ViewFactory {
    	/**
    	 * Creates a view from the given structural element of a
    	 * document.
    	 *
    	 * @param elem  the piece of the document to build a view of
    	 * @return the view
    	 * @see ViewFactory#create
    	 */
    	 public View create(Element elem) {
	     essdeb.traceln(6, "essStyledEditorKit.StyledViewFactory create __start");	
	     String kind = elem.getName();
	     if (kind != null) {
		 if (kind.equals(AbstractDocument.ContentElementName)) {
			 essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view: LabelView");	
			 essLabelView lw = new essLabelView(elem, frm);
			 lw.setGlyphPainter (new essGlyphPainter1(frm));
			 return (View) lw;
		 	} else if (kind.equals(AbstractDocument.ParagraphElementName)) {
			    essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view: ParagraphView");	
			    return new essParagraphView(frm, elem);
			} else if (kind.equals(AbstractDocument.SectionElementName)) {
			    essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view: BoxView");	
			    return new essBoxView(frm, elem, View.Y_AXIS);
			} else if (kind.equals(StyleConstants.ComponentElementName)) {
			    essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view: ComponentView");	
			    return new ComponentView(elem);
			} else if (kind.equals(StyleConstants.IconElementName)) {
			    essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view: ");	
			    return new IconView(elem);
			}
		}
		// default to text display
		essdeb.traceln(5, "essStyledEditorKit.StyledViewFactory create __view:  LabelView");	
			essLabelView lw = new essLabelView(elem, frm);
			lw.setGlyphPainter (new essGlyphPainter1(frm));
		return lw;
    	}
    }
    private static final ViewFactory defaultFactory = new essStyledViewFactory();

    Element currentRun;

    Element currentParagraph;

    MutableAttributeSet inputAttributes;
    /**
     * The underline action is named "ess-font-underline", so it is added next to the base kit's
     * underline action rather than replacing it; the justify action gets the name
     * "justified-justify".
     */
    private static final Action[] defaultActions = {
        new StyledEditorKit.AlignmentAction ("justified-justify", StyleConstants.ALIGN_JUSTIFIED),
        new essUnderlineAction(),
        new StyledEditorKit.FontSizeAction("font-size-20", 20),
        new StyledEditorKit.FontSizeAction("font-size-28", 28),
        new StyledEditorKit.FontSizeAction("font-size-32", 32),
        new StyledEditorKit.FontSizeAction("font-size-40", 40),
        new StyledEditorKit.FontSizeAction("font-size-56", 56)
    };
    static class essUnderlineAction extends StyledEditorKit.StyledTextAction {
	    public essUnderlineAction() {
		super("ess-font-underline");
	    }
	    /**
	     * Takes the new underline state from a check box or radio menu item that fired the event;
	     * any other source yields false and removes underline. The attribute is merged into the
	     * selection or input attributes without replacing other attributes.
	     */
	    public void actionPerformed(ActionEvent e) {
		    JEditorPane editor = getEditor(e);
		    if(editor != null) {  
			boolean underline = false;
			Object s = e.getSource();
			if (s instanceof JCheckBox) {
			    underline = ((JCheckBox)e.getSource()).isSelected();
			    essdeb.traceln(5, "essStyledEditorKit.essUnderlineAction new_state="+underline);
			} else if (s instanceof JRadioButtonMenuItem) {
			    underline = ((JRadioButtonMenuItem)e.getSource()).isSelected();
			}
			SimpleAttributeSet sas=new SimpleAttributeSet();
			essStyleConstants.setUnderline(sas,underline);
			setCharacterAttributes(editor, sas, false);
		    }
	    }
    }
}
