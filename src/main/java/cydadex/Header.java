/*
 * An ArrayList that also carries a mask number for its contents.
 */
package cydadex;

import java.util.ArrayList;

class Header extends ArrayList
{ 
  private static String ident = new String("$RCSfile: essFPar.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.40 $");
  public int maskNummer;
}//class Header extends ArrayList
