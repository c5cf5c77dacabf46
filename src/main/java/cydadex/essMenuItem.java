/*
 * Describes one menu entry by action code, access value, title and image name; equals compares all
 * four, and toString or print render them, with the action turned into text by essTypes.acttostr.
 */
package cydadex;

/**
 * classname: essMenuItem<br>
 * purpose:   Used in MenuBarRequest<br>
 */
class essMenuItem
{
  public int
    action, access;
  public String
    title   = "",
    imname  = "";

  public essMenuItem(int act)
  {
    action=act;
  } // constructor

  public boolean equals(Object obj)
  {
    // title and imname start as empty strings and equals calls equals on them, so they must not be
    // set to null.
    if(obj instanceof essMenuItem)
      return (action==((essMenuItem)obj).action &&
	      access==((essMenuItem)obj).access &&
	      title.equals(((essMenuItem)obj).title) &&
	      imname.equals(((essMenuItem)obj).imname));
    else
      return (false);
  } // equals


  public String toString()
  {
    return ("essMenuItem:["+
	    access+" <"+title+">"+
	    " "+essTypes.acttostr(action)+" <"+imname+">]");

  } // toString
  
  public String print() { return (toString()); }
} // essMenuItem
