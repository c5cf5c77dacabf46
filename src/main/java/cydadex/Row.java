/*
 * A table row held as a list of cell objects, plus a row number, an image name, flags and a
 * control color. Its text comes from the first cell: toString and getContForType use that cell's
 * getspar(6), gettext reads Cell.text or essFPar.contents, and toxString lists every cell for
 * tracing.
 */
package cydadex;

import java.util.ArrayList;

class Row
      extends    ArrayList
 {
     public int          ctlcolor;
     public int          rowNummer;
     public String       rowImage = null;
     public int          rowFlags;

    //Object.toString (Zeile ohne Cell-Header)
    public String toString ()
    {
        // Both branches end in the first cell's getspar(6); an empty row gets "" from
        // getContForType.
        if (size() == 1)
            return ((essCellObj )get (0)).getspar (6);
        return getContForType (1);
    }
    
    // get content of the first cell; the given type is not evaluated
    public String getContForType (int type)
    {
        int         size = size ();
        int         i = 0;
        essCellObj  cobj;

        if (i < size)
        {
            cobj = (essCellObj )get (i);
            return cobj.getspar (6);
        }
        return "";
    }

    public String toxString ()
    {
        String  tmp;

        tmp =  "Row: [" +
               "rowNummer="+rowNummer
               +";(";
        // Each element must be a Cell or an essFPar, or the cast fails.
        for (int i = 0; i < size (); i++)
            tmp += i + "[" + ((get (i) instanceof Cell)
                              ? ((Cell )get (i)).text
                              : ((essFPar )get (i)).contents) + "] ";
        tmp += ")]";
        return tmp;
     }


     public  String  gettext ()
     {
         // get(0) throws on an empty row; a first cell that is neither a Cell nor an essFPar gives
         // "".
         Object obj = get (0);
         if (obj instanceof Cell)
             return ((Cell )obj).text;
         else if (obj instanceof essFPar)
             return ((essFPar )obj).contents;
         else
             return "";
     }

     public boolean    cellsEquals (Row nrow)
        /** Methode vergleicht einzelne Spalteninhalte zweier Row-Objekte
          * @param nrow zu vergleichendes Row-Objekt
          * @return true wenn flags gleich sind und alle Cellcontents der Row
          *         gleich sind
          */
      {
          int         j = 0;
          int         cellcount = size ();
          Object      oobj = null, nobj = null;

          // Flags are compared first. The loop then walks this row's cells, so nrow needs at least
          // as many cells or get throws.
          if (rowFlags != nrow.rowFlags)
              return false;
          for (j = 0; j < cellcount; j++)
          {
              oobj = get (j);
              nobj = nrow.get (j);
              if (!(oobj.equals (new Object[] {nobj})))
                  return false;
          }
          return true;
      }
  }
