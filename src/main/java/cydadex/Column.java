/*
 * A table column description with title, width, alignment, types, order and a sum text, read
 * through the same key-numbered getspar and getipar scheme as Cell. equals matches an Object[]
 * whose second element is a Column with the same colNum and hassum, while equColPars compares the
 * displayed settings. hassum packs two 4-bit fields.
 */
package cydadex;

  class Column implements essCellObj,
                          essColPar
{ 
  private static String ident = new String("$RCSfile: essFPar.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.40 $");
  public int   colW
              ,colAl
              ,colColor
              ,colNum
              ,fType
              ,tType
              ,dType
              ,flags
              ,order
            ,acc                     // only for java
            ,hassum;                 // flag of information (BIT !!!)
  public String colTitel
               ,sum;

  public Column ()
  {
  }//Column ()
  public Column (String titel,       // Constructor
                 int w, int al
                )
  { colTitel = titel;
     colW = w;
     colAl = al;
  }//Column (...)

  public boolean equals (Object obj)
  {
    if (obj==null) return false;
    // Only element 1 of an array is checked; colNum and hassum must both match.
    if (obj instanceof Object[])
    return (obj = ((Object[])obj)[1]) instanceof Column &&
            colNum==((Column)obj).colNum &&
            hassum==((Column)obj).hassum;
    else return super.equals(obj);
  }//public boolean equals (Object obj)

  /**
   * Compares width, title, order and sum; colTitel and sum must be non-null on this object.
   */
  public boolean equColPars (Object obj)
  {
    return (obj instanceof Column) &&
            colW == ((Column)obj).colW &&
            colTitel.equals(((Column)obj).colTitel) &&
            order == ((Column)obj).order &&
            sum.equals(((Column)obj).sum);
  }//public boolean equColPars (Object obj)

  public boolean hassum()
  {
    // A nonzero low nibble means a sum is present; e.g. hassum=0x21 gives true.
    return (hassum&0x0F)>0;
  }//hassum()

  public boolean isdeforder()
  {
    // Zero in bits 4 to 7 means default order; for 0x21 they hold 2, so this returns false.
    return ((hassum>>>4)&0x0F)==0;
  }//isdeforder()

  public String getspar(int key)
  { switch(key)
    {case 6 : { return colTitel; }
     case 9 : { return colTitel;}     
    }//switch
    return "";
  }//getspar(int key)
  //*********************************************************************************************

  public int getipar(int key)
  { switch(key)
    {case 7  : { return colColor;}
     case 2  : { return colAl;}
     case 3  : { return acc;}
     case 1  : { return colW;}
     case 12 : { return order;}
     case 5  : { return colNum;}
     case 11 : { return fType;}
     case 10 : { return tType;}
     case 13 : { return dType;}
     case 4  : { return flags;}   
    }
    // Key 12 returns order, which Cell does not provide; unlisted keys return 0.
    return 0;
  }//getipar(int key)
  //*********************************************************************************************
  public String print()
  { return "\n"+getClass().getName()+":[<"+colTitel+"> w="+colW+" al="+colAl+
                 " "+essTypes.getParFType(fType)+"/"+essTypes.getParTType(tType)+
                 " dType="+dType+"\torder="+order+
                 ", deford="+isdeforder()+" hassum(0x"+Integer.toHexString(hassum)+")="+hassum()+
                 " acc="+acc+
                 " sum<"+sum+">"+
                 " flags<0x"+Integer.toHexString(flags)+">"+
                 "]";
  }//public String print()
}//class Column
