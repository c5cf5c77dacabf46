package cydadex;

import java.util.Hashtable;

/**
 * Metrics of one PostScript font as read from its font metric (AFM) file by essAMFFileHandler.
 * Widths and the bounding box are in 1/1000 of the font size.
 */
class essFont {
    public essApplet apl = null;
    public String fontname = "";
    public String weight = "";
    public float italic = 0.0F;
    /**
     * Font bounding box lx, ly, ux, uy; bbheight and bbwidth need it non-null.
     */
    public int bbox[] = null;
    /**
     * The glyphs of the font, keyed by their character code as Integer.
     */
    public Hashtable fontcharhash = new Hashtable();

    public int bbheight() { return bbox[3] - bbox[1]; }
    public int bbwidth() { return bbox[2] - bbox[0]; }

    /**
     * Returns null when the font has no glyph for c.
     */
    public essChar getChar(char c) { return (essChar) fontcharhash.get(Integer.valueOf(c)); }
}
