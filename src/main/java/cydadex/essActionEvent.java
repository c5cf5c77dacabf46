/*
 * Defines an AWT event carrying a field number, action, command, line and contents text; the event
 * id is also copied into eid. toString shows the action through essTypes.acttostr.
 */
package cydadex;

import java.awt.AWTEvent;

class essActionEvent extends AWTEvent
{
  private static String ident = new String ("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");

  public int fnum=0,action=0,command=0,line=0,eid=0;
  public String contents=null;

  public essActionEvent(Object source, int id,
              int fn, int act, int com, int l, String cont)
  {
    super(source,id);
    eid=id;
    fnum=fn;
    action=act;
    command=com;
    line=l;
    contents=cont;
  }
    
  public String toString()
  {
    String s= "essActionEvent:(eid="+eid+", fnum="+fnum
      +", "+essTypes.acttostr(action)+")"
      +", command="+command
      +", line="+line
      +", contents["+contents+"]"
      +", source["+source+"]";
    return s;
  }
}
