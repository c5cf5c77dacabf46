/*
 * Orders DataFlavor objects by four ranks from essj6dnd: primary type, then subtype, then the
 * class parameter, then the charset parameter. A later rank is compared only when all earlier ones
 * tie, and the lower rank sorts first.
 */
package cydadex;

import java.awt.datatransfer.DataFlavor;
import java.util.Comparator;

class mimecompare implements Comparator {
    public int compare(Object flavor1, Object flavor2) {
    
        int rank1     = 0;
        int rank2     = 0;

        // Nulls sort ahead of any flavor and two nulls are equal; a non-null argument that is not
        // a DataFlavor throws ClassCastException at the casts below.
        if (flavor1 == null && flavor2 == null)
        {
            return 0;
        }
        
        if (flavor1 == null)
        {
            return -1;
        }
        
        if (flavor2 == null)
        {
            return 1;
        }

        rank1 =
            essj6dnd . getprimary (
                        ((DataFlavor)flavor1).getPrimaryType()
                        );
                        
        rank2 =
            essj6dnd . getprimary (
                        ((DataFlavor)flavor2).getPrimaryType()
                        );
        
        if (rank1 != rank2)
        {
            return rank1 - rank2;
        }

        rank1 =
            essj6dnd . getsub (
                        ((DataFlavor)flavor1).getSubType()
                        );
        rank2 =
            essj6dnd . getsub (
                        ((DataFlavor)flavor2).getSubType()
                        );
        
        if (rank1 != rank2)
        {
            return rank1 - rank2;
        }

        // getParameter returns null when the flavor has no class parameter, so getclass can
        // receive null; the charset lookup below works the same way.
        rank1 =
            essj6dnd . getclass (
                        ((DataFlavor)flavor1).getParameter("class")
                        );
        rank2 =
            essj6dnd . getclass (
                        ((DataFlavor)flavor2).getParameter("class")
                        );
                        
        if (rank1 != rank2)
        {
            return rank1 - rank2;
        }

        rank1 =
            essj6dnd . getcharset (
                        ((DataFlavor)flavor1).getParameter("charset")
                        );
        rank2 =
            essj6dnd . getcharset (
                        ((DataFlavor)flavor2).getParameter("charset")
                        );
                        
        return rank1 - rank2;
    }
}
