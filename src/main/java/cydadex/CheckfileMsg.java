/*
 * Holds a directory name, file name, file type and mode together, with a toString that lists all
 * four for tracing.
 */
package cydadex;

class CheckfileMsg 
{ private static String ident = new String("$RCSfile: essCalendar.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.19 $");
  public String dname=null,
                fname=null;
  public int ftype=0,
             mode=0;

  public CheckfileMsg (String dn, String fn, int t, int m)
  { dname =dn;
    fname =fn;
    ftype =t;
    mode=m;
  }//public CheckfileMsg () 

  public String toString()
  {
    String ret="";
    ret="CLASS: CheckfileMsg [";
    ret+="dname="+dname;
    ret+="; fname="+fname;
    ret+="; ftype="+ftype;
    ret+="; mode="+mode+";]";
    return ret;
  }//public String toString()

}//class CheckfileMsg
