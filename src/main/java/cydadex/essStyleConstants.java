/*
 * Defines attribute keys for Swing attribute sets, plus static setters and getters that store
 * integers, strings, floats and colours under those keys and supply defaults when a key is absent.
 * Several setters also update standard StyleConstants attributes so that Swing rendering follows
 * the stored values. setHeight and setPSFontSize derive the font size, setPSFont sets bold and
 * italic from a loaded font, and setProp and setUnderline keep the underline flag in step with the
 * Prop bits. Prop and Border hold bit masks that are changed by read-modify-write helpers, so each
 * update starts from the value currently in the set.
 */
package cydadex;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

public class essStyleConstants {
	private static String ident="$RCSfile: essStyleConstants.java,v $\n$Date: 2012/05/25 06:52:41 $\n$Revision: 1.2 $";	

	/**
	 * Name returned by toString. Keys match by identity because equals is not overridden, so this
	 * string only labels the key.
	 */
	private String representation = null;

	/**
	 * Package-private, so only this package can create keys. Each call yields a key distinct from
	 * every other key, even one with the same name.
	 */
	essStyleConstants(String representation) {
		this.representation = representation;
	}


	
	/**
	 * Each constant is its own instance used as an attribute name in a MutableAttributeSet. A
	 * lookup matches this instance, not its string.
	 */
	public static final Object PosX = new essStyleConstants("posx");
	public static final Object PosY = new essStyleConstants("posy");
	public static final Object Width = new essStyleConstants("width");
	public static final Object Height = new essStyleConstants("heigth");
	public static final Object VSpace = new essStyleConstants("vertspace");
	public static final Object HSpace = new essStyleConstants("horspace");
	public static final Object PBColor = new essStyleConstants("pbcolor");
	public static final Object CBColor = new essStyleConstants("cbcolor");
	public static final Object LineWidth = new essStyleConstants("linewidth");
	public static final Object PageBreak = new essStyleConstants("pagebreak");// pagebreak caption
	public static final Object Prop = new essStyleConstants("prop");// {italic, weight, underline, strikethrough, textalign, cellvaligh }

	public static final Object PSFont = new essStyleConstants("psfont");
	public static final Object Underline = new essStyleConstants("underline");
	public static final Object PSFSize = new essStyleConstants("psfize");

	public static final Object Border = new essStyleConstants("border");
	
	public static void setPosX(MutableAttributeSet a, int value) {
		essdeb.traceln(4,"setPosX __value="+value);
		a.addAttribute(PosX, Integer.valueOf(value));
	}

	/**
	 * Returns 0 when PosX is absent. Any non-Integer value under the key fails the cast with
	 * ClassCastException, and the same holds for the other typed getters here.
	 */
	public static int getPosX(AttributeSet a) {
		int px = 0;

		Integer value = (Integer)a.getAttribute(PosX);

		if (value != null) {
			px = value.intValue();
		}
		
		essdeb.traceln(4,"getPosX __retrun="+px);
		
		return px;
	}


	public static void setPosY(MutableAttributeSet a, int value) {
		essdeb.traceln(4,"setPosY __value="+value);
		a.addAttribute(PosY, Integer.valueOf(value));
	}

	public static int getPosY(AttributeSet a) {
		int py = 0;

		Integer value = (Integer)a.getAttribute(PosY);

		if (value != null) {
			py = value.intValue();
		}
		
		essdeb.traceln(4,"getPosY __retrun="+py);
		
		return py;
	}


	public static void setWidth(MutableAttributeSet a, int value) {
		a.addAttribute(Width, Integer.valueOf(value));
	}

	public static int getWidth(AttributeSet a) {
		Integer value = (Integer)a.getAttribute(Width);
		if (value != null) {
			return value.intValue();
		}

		return 0;
	}

	/**
	 * Stores the raw height, then sets the Swing font size. The size is 10 unless the frame, its
	 * apl and its font table are all non-null and the font named by PSFont (or the default when
	 * PSFont is unset) loads.
	 */
	public static void setHeight(essFrame frm, MutableAttributeSet a, int value) {
		essdeb.traceln(4,"setHeight __value="+value);
		a.addAttribute(Height, Integer.valueOf(value));

		int fontsize = 10;
		essFont essfont = null;
		String fontname = getPSFont(a);
		int vsp = getVSpace(a);
		essdeb.traceln(4,"\tsetFontSize __(value["+value+"]-vsp["+vsp+"])="+(value-vsp));


		if ((frm != null) && (frm.apl != null) && (frm.apl.hashEssFonds != null)) {

			essfont = essTypes.loadEssFont(frm, fontname);


			if (essfont != null) {
				value -= 10;
				essdeb.traceln(4,"setHeight __2 value="+value);
				essdeb.traceln(4,"setHeight __3 (value*72)="+((double)value*72.0));
				essdeb.traceln(4,"setHeight __4 (value*72/254)="+((double)value*72.0/254.0));

				// Subtracts 10, scales by 72/254 and rounds. For example, a height of 100 gives
				// 90*72/254 = 25.5, which rounds to 26.
				fontsize =  Math.round((float)((double)value*72.0/254.0));
			}
		}
		// Runs on every path, so a missing frame or an unknown font resets the size to 10 instead
		// of keeping the previous size.
		StyleConstants.setFontSize(a, fontsize);
	}

	/**
	 * Returns the height exactly as setHeight stored it, before the subtraction and scaling used
	 * for the font size.
	 */
	public static int getHeight(AttributeSet a) {
		int h = 0;
		Integer value = (Integer)a.getAttribute(Height);
		if (value != null) {
			h = value.intValue();
		}

		essdeb.traceln(4,"getHeight __retrun:"+h);

		return h;
	}




	public static void setPSFontSize(MutableAttributeSet a, float value) {
		Float v = Float.valueOf(value);
		a.addAttribute(PSFSize, v);
		// intValue truncates, so 10.7 becomes a Swing size of 10 while PSFSize keeps 10.7.
		StyleConstants.setFontSize(a, v.intValue())			;
	}

	/**
	 * Falls back to 10 when no PostScript size has been stored.
	 */
	public static float getPSFontSize(MutableAttributeSet a) {
		Float value = (Float)a.getAttribute(PSFSize);
		if (value != null) {
			return value.floatValue();
		}
		return 10;
	}


	/**
	 * A null value throws NullPointerException at the length check. An empty value is replaced by
	 * the same default name that getPSFont returns.
	 */
	public static void setPSFont(essFrame frm, MutableAttributeSet a, String value) {
		essdeb.traceln(4,"setPSFont __START(value="+value);

		essFont f = null;
		if (value.length() == 0) {
			value = "NimbusSanL-Regu";
		}
		
		if ((frm != null) && (frm.apl != null) && (frm.apl.hashEssFonds != null)) {

			f = essTypes.loadEssFont(frm, value);

			essdeb.traceln(4,"setPSFont __fonts: "+f);

			// PSFont, bold and italic change only when the font loads; otherwise the set is left
			// untouched.
			if (f != null) {
				StyleConstants.setBold(a, f.weight.equals("Bold"));
				StyleConstants.setItalic(a, f.italic != 0.0F);
				a.addAttribute(PSFont, value);
			}
		}

	}


	public static String  getPSFont(AttributeSet a) {
		String value =  (String)a.getAttribute(PSFont);

		if (value != null) {
			return value;
		}

		return "NimbusSanL-Regu";
	}

	public static void setVSpace(MutableAttributeSet a, int value) {
		essdeb.traceln(5,"setVSpace __value="+value);
		a.addAttribute(VSpace, Integer.valueOf(essTypes.univ(10000)+1));
	}

	public static int getVSpace(AttributeSet a) {
		int iv = 0;
		Integer value = (Integer)a.getAttribute(VSpace);
		if (value != null) {
			iv = value.intValue();
		}


		essdeb.traceln(5,"getVSpace __return:"+iv+" must be="+(essTypes.univ(10000)+1));

		return essTypes.univ(10000)+1;
	}

	public static void setHSpace(MutableAttributeSet a, int value) {
		essdeb.traceln(5,"setHSpace __value="+value);
		a.addAttribute(HSpace, Integer.valueOf(value));
	}

	public static int getHSpace(AttributeSet a) {
		int iv = 0;
		Integer value = (Integer)a.getAttribute(VSpace);
		if (value != null) {
			iv = value.intValue();
		}

		essdeb.traceln(5,"getHSpace __return:"+iv);

		return 0;
	}


	public static void setLWidth(MutableAttributeSet a, int value) {
		a.addAttribute(LineWidth, Integer.valueOf(value));
	}

	/**
	 * Defaults to 1, not 0, when no line width is stored.
	 */
	public static int getLWidth(AttributeSet a) {
		Integer value = (Integer)a.getAttribute(LineWidth);
		if (value != null) {
			return value.intValue();
		}
		return 1;
	}


	public static void setPageBreak(MutableAttributeSet a, String value) {
		a.addAttribute(PageBreak, value);
	}

	/**
	 * Returns an empty string rather than null when unset, so callers can test the length
	 * directly.
	 */
	public static String getPageBreak(AttributeSet a) {
		String str = (String)a.getAttribute(PageBreak);
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Add the prop bit to the bits already set.
	 *
	 * @param a an AttributeSet
	 * @param value an integer containing the prop. bits fill
	 * @see #getProp
	 */
	public static void setPropBit(MutableAttributeSet a, int value) {
		// Read-modify-write: existing bits are kept and the bits in value are added. With no Prop
		// stored yet, the base is 0.
		int prop = getProp(a);

	    essdeb.traceln(4,"setPropBit 1_(prop & (j6.at_tline | j6.at_bline | j6.at_rline | j6.at_lline))="+(prop & 0xf));

		prop |= value;

	    essdeb.traceln(4,"setPropBit 2_(prop & (j6.at_tline | j6.at_bline | j6.at_rline | j6.at_lline))="+(prop & 0xf));

	    a.addAttribute(Prop, Integer.valueOf(prop));
	}

	/**
     * Remove the prop bit.
     *
	 * @param a an AttributeSet
     * @param value an integer containing the prop. bits fill
     * @see essStyleConstants#getProp
     */
	public static void removePropBit(MutableAttributeSet a, int value) {
	    int prop = getProp(a);

	    // Clears exactly the bits in value. For example, prop 0x3F with value 48 (0x30) leaves
	    // 0x0F.
	    a.addAttribute(Prop, Integer.valueOf(prop & (~value)));
	}

	/**
     * Tests if the a given prop bit set.
     *
     * @param a an AttributeSet
     * @param value an integer containing the prop. bits fill
     * @return true if the value exists in the attribute set,
     *  otherwise false
     * @see #setProp
     * @see #getProp
     */
	public static boolean hasPropBit(MutableAttributeSet a, int value) {
	    int prop = getProp(a);

	    // True if any bit of value is set, not all of them. For example, prop 0x10 tested with 48
	    // gives true.
	    return (prop & value) != 0;
	}
	
	/**
     * Sets the the prop bit.
     *
     * @param a an AttributeSet
     * @param value an integer containing the prop. bits fill
     * @see #getProp
     */
	public static void setProp(MutableAttributeSet a, int value) {
	    // Unlike setPropBit, replaces the whole word. It then sets the Swing underline flag from
	    // bits 48 so the two agree.
	    a.addAttribute(Prop, Integer.valueOf(value));
	    
	    StyleConstants.setUnderline(a, hasPropBit(a, 48));	    
	}

	/**
     * Get the prop.
     *
     * @param a an AttributeSet
     * @return an integer containing the prop. bits fill
     * @see #setProp
     */
	public static int getProp(AttributeSet a) {
		Integer value = (Integer)a.getAttribute(Prop);
		if (value != null) {
			return value.intValue();
		}

		return  0;
	}

	public static int getBorder(MutableAttributeSet a) {
		Integer value = (Integer)a.getAttribute(Border);

		if (value != null) {
			return value.intValue();
		}

		return  0; 
	}

	/**
	 * Returns only the stored border bits that are also in value. For example, 0x12000 masked with
	 * 0xe100 gives 0x2000, and 0 means none match.
	 */
	public static int getBorder(MutableAttributeSet a, int value) {
		int map = 0;
		int value1;
		
		value1 = getBorder(a);

		map = value1&value;
		
		return map;
	}
	
	/**
	 * The bits in value replace the matching group instead of being added to it.
	 */
	public static void setBorder(MutableAttributeSet a, int value) {
		int map = getBorder(a);
		
		essdeb.traceln(5,"setBorder __START (value="+value+")[map="+map+"]");

		// Clears the 0xe100 group when value touches it, otherwise the 0xf0000 group, and
		// otherwise drops every stored bit. Only one group is cleared, even if value spans both.
		// For example, map 0x10100 with value 0x2000 clears 0x100 to give 0x10000, then the OR
		// gives 0x12000.
		if (((value & 0xe100) != 0)){
			essdeb.traceln(5,"setBorder __CB_ALINE");
			map  &= ~0xe100;
		}
		else if (((value & 0xf0000) != 0)){
			essdeb.traceln(5,"setBorder __PB_ALINE");
			map  &= ~0xf0000;
		}
		else {
			essdeb.traceln(5,"setBorder __PB_null");
			map = 0;
		}
	    
	    essdeb.traceln(5,"setBorder map="+map);
	    
	    map |= value;

	    essdeb.traceln(5,"setBorder new_value="+map);
	    
	    a.addAttribute(Border, Integer.valueOf(map));
	}

	/**
     * Remove border.
     *
     * @param a an AttributeSet
     * @param value an integer containing the border bits fill
     * @see #setBorder
     */
	public static void removeBorder(MutableAttributeSet a, int value) {
	    int map = getBorder(a);

	    // Clears only the bits in value and keeps every other stored border bit.
	    a.addAttribute(Border, Integer.valueOf(map & (~value)));
	}

	/**
     * Tests if the a given border bit set.
     *
     * @param a an AttributeSet
     * @param value an integer containing the border bits fill
     * @return true if the value exists in the attribute set,
     *  otherwise false
     * @see #setBorder
     * @see #getBorder
     */
	public static boolean hasBorder(MutableAttributeSet a, int value) {
	    int map = getBorder(a);

	    // True when any bit of value is present, so a multi-bit mask does not require all of its
	    // bits.
	    return (map & value) != 0;
	}

	public static void setBColor(MutableAttributeSet a, Color bc, int type) {
		essdeb.traceln(4,"setBColor _("+((type == 3)? "PBC" : "CBC")+")_bc: "+bc);

	    // The key depends on type through getColorKey, so type 3 and every other type store
	    // separate colours.
	    a.addAttribute(getColorKey(type), bc);	    
	}
	
	public static Color getBColor(AttributeSet a, int type) {
		// Defaults to black when no colour is stored under that key.
		Color c = (Color)a.getAttribute(getColorKey(type));
		if (c == null) { essdeb.traceln(4,"getBColor (c == NULL)");
			c = Color.black;
		}
		
		essdeb.traceln(4,"getBColor _("+((type == 3)? "PBC" : "CBC")+")_return:"+c);
		
		return c;
	}
	
	/**
	 * Only type 3 selects PBColor. Every other value, including 0 or a negative number, selects
	 * CBColor.
	 */
	public static Object getColorKey(int type) {
		if (type == 3) {
			return PBColor;
		}
		return CBColor;
	}
	
	public static void setUnderline(MutableAttributeSet a, boolean state) {
		essdeb.traceln(4,"setUnderline __START("+state+")");
		
		// Sets the Swing underline and the 48 bits of Prop together, the reverse of setProp's
		// direction, so either entry point leaves the two consistent.
		StyleConstants.setUnderline(a, state);
		essdeb.traceln(4,"setUnderline 1_has_border="+hasPropBit(a, 15));		
		if (state) {
			setPropBit(a, 48);
		}
		else {
			removePropBit(a, 48);
		}
		essdeb.traceln(4,"setUnderline 2_has_border="+hasPropBit(a, 15));
	}

	/**
	 * Returns the name of this attribute key.
	 */
	@Override
	public String toString() {
		return representation;
	}

}
