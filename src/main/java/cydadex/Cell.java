/*
 * A table cell holding text, optional info and integer attributes, read through the key-numbered
 * getspar and getipar lookups of essCellObj. equals matches either a plain String against the text
 * or an Object[] whose first element is a Cell, so a cell can be found by text alone or by text,
 * info and colors.
 */
package cydadex;

class Cell implements essCellObj
{
  private static String ident = new String("$RCSfile: essFPar.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.40 $");
  public String text=null
      ,info=null;
  public int cfgcolor=0
            ,cbgcolor=0
            ,flags=0
            ,fieldnum=0
            ,width=0
            ,align=0
            ,ttype=0
            ,ftype=0
            ,dtype=0
            ,acc=0;

  public Cell (String t)
  {
    text = t;
  }//public Cell (String t)
  
  public Cell (String t, int color)
  { this(t);
    cfgcolor = color;
  }//Cell (String t, int color)
  
  /**
   * Keys 6 and 9 both return the text; any other key yields an empty string.
   */
  public String getspar(int key)
  { switch(key)
    {case 6 : { return text;}
     case 9 : { return text;}
    }//switch
    return "";
  }//getspar(int key)
  //*********************************************************************************************

  public int getipar(int key)
  { switch(key)
    {case 7  : { return cfgcolor;}
     case 8  : { return cbgcolor;}
     case 1  : { return width;}
     case 5  : { return fieldnum;}
     case 2  : { return align;}
     case 4  : { return flags;}
     case 10 : { return ttype;}
     case 11 : { return ftype;}
     case 13 : { return dtype;}
     case 3  : { return acc;}
    }
    // Keys not listed here return 0.
    return 0;
  }//getipar(int key)
  //*********************************************************************************************

  public boolean equals(Object obj)
  {
    if (obj==null) return false;
    // A String matches on text alone; text must be non-null for this comparison.
    if (obj instanceof String)
    {return text.equals((String) obj);}
    else
    {if (obj instanceof Object[])
     {obj = ((Object[])obj)[0];
      // Only element 0 of an array is compared: info counts as matching when either side is null,
      // while text and both colors must be equal. A non-Cell element falls through to false.
      if (obj instanceof Cell)
      {return  text.equals( ((Cell) obj).text ) &&
               (info==null || ((Cell) obj).info==null || info.equals( ((Cell) obj).info )) &&
               cfgcolor==( ((Cell) obj).cfgcolor ) &&
               cbgcolor==( ((Cell) obj).cbgcolor );}//if (obj instanceof Cell)
     }//if (obj instanceof Object[])
     else return super.equals(obj);
    }//else
    return false;
  }//public boolean equals(Object obj)

  /**
   * A plain cell never reports a sum or a non-default order, unlike Column.
   */
  public boolean hassum()
  {
    return false;
  }//boolean hassum()

  public boolean isdeforder()
  {
    return false;
  }//boolean isdeforder()

  /**
   * Returns only the text so the cell displays as that text; tostring gives the full trace form.
   */
  public java.lang.String toString()
  {
    return text;
  }//toString()
  
  public String tostring()
  { return "Cell:["+essTypes.getParTypes(ftype,ttype)+
          " cfgcolor=0x"+Integer.toHexString(cfgcolor)+
          " cbgcolor=0x"+Integer.toHexString(cbgcolor)+
          ", info="+info+
          ", text="+text+"]";
  }//public String tostring()
    
}//class Cell
