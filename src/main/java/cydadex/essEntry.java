/*
 * Pairs a mime type and an application with suffixes split from a comma-separated string, each
 * trimmed and stored as the vector's own elements; a null suffix string leaves the vector empty.
 */
package cydadex;

import java.util.StringTokenizer;
import java.util.Vector;

class essEntry extends Vector{
    private String ident=new String("$RCSfile: essHelpers.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.13 $");

    String mimetype;
    String application;
    String suffixes;

    public essEntry(String suff, String mime, String appl){
        super();
        essdeb.traceln(4, "essEntry <init> suff["+suff+"] mime["+mime+"] appl["+appl+"]");
        mimetype=mime;
        application=appl;
        suffixes=suff;
        if (suff!=null){
            StringTokenizer tok=new StringTokenizer(suff, ",");
            while (tok.hasMoreTokens()) add(tok.nextToken().trim());
        }
    }
    /**
     * Exact, case-sensitive match against each stored suffix.
     */
    final boolean hasSuffix(String suff){
        for (int i=0; i<size(); i++) if (suff.equals(get(i))) return true;
        return false;
    }
}
