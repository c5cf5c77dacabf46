/*
 * Holds one mask entry, shown by its maskname, with its numbers, access, type and icon image name.
 * When an essApplet is given, the constructor shares icon names through the applet's iconnames
 * map, keyed by the mask number with bits 26 to 30 cleared. A node without an image takes the
 * stored one, and a node with an image records it. clonenode copies every field without an applet,
 * so the map is left untouched.
 */
package cydadex;

class essNode {
    private static String ident =
    new String("$RCSfile: essCreator.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.33 $");

    public String maskname = null;
    public int masknum = 0;
    public int index = 0;
    public int access = 0;
    public int ftype = -1;
    public int fnum = 0;
    public String image = null;

    public essNode() {
    }

    public essNode(essApplet apl, String mname, int mnum, int fn, int i,
                   int acc, int ft, String img) {
        maskname = mname;
        masknum = mnum;
        fnum = fn;
        index = i;
        access = acc;
        ftype = ft;
        image = img;
        // An empty image name is treated as no image.
        if (image != null&&image.equals(""))
            image = null;
        if (apl != null) {
            // Only the map key is masked; masknum keeps the value as passed.
            mnum &= 0x83FFFFFF;
            if (image == null) {
                img = (String)apl.iconnames.get(new Integer(mnum));
                if (img != null) 
                    image = img;
            }
            if (image != null)
                apl.iconnames.put(new Integer(mnum), image);
        }
    }

    public String toString() {
        return maskname;
    }

    public Object clonenode() {
        return new essNode(null, maskname, masknum, fnum, index, access, ftype, image);
    }

    public String printInfo() {
        return "essNode:[masknum=" + masknum  + 
            ", index=" + index + 
            ", access=" + access + 
            ", maskname=" + maskname +
            ", ftype:" + essTypes.getParFType(ftype) + "]" ;
    }
}
