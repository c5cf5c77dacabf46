/*
 * Holds the parameters of one field (type, numbers, colours, sizes, texts, tooltip and related
 * flags) as public fields on top of essPar. getspar and getipar return some of these fields by
 * numeric code, and destruct releases the font and the accelerator table after essPar's own
 * cleanup.
 */
package cydadex;

import java.awt.Font;
import java.util.Hashtable;

// ******************************************************************
// essApar
// *******************************************************************

class essAPar extends essPar implements essCellObj
{
  public int ftype, dtype, ttype=0, fieldnum, action, 
  titlenum, dbinfo, faccess, isact, titlepos, feditlen, textcolumns, frtype=0,
  frlw, frsites, fvislen, fieldheight,titleheight, ftitlelen, 
  flags;
  public boolean filljavatime;
  public int fgcolor, bgcolor,robgcolor,tlcolor,tlbgcolor,fontheight,
  falign,talign,spos, usfaccess, lcflag, orient,
  minvalue, maxvalue, step, refnum,datalen,datastart;
  int hassum;
  public String sum;
  public int submpos=0;
  public boolean isproport=false;
  public String frmname="",oldfrmname;
  public int oldscreen, tfonttype, tabtype,selcolumn=0;
  public int distpan=0, brdtype=0, brdth=0, brdcolor=0;
  public int cansubsel=0;
  public String ffontname="", tfontname="";
  public String contents="", audio="", fieldname="", title="";
  public String imnam="", tooltip="", otooltip="";
  public int isdroparea=0, inlinelen=0;
  public boolean hassr=false;
  public boolean isedit=false;
  public boolean isdirty=false;

  public Hashtable accells;
  Font tfont;
  public Integer key_num;

  public essAPar(essFrame frm, essMPar mpar)
  {
    // Passes the fixed class name "essAPar" to essPar; mpar is not used.
    super(frm, "essAPar");
  }
  
  public essAPar(essFrame frame, int p, essMPar padre, String cn)
  {
    super(frame, p, cn);
  }

  /**
   * Calls essPar's cleanup first, then drops the references held only by this class.
   */
  public void destruct()
  {
    super.destruct();
    tfont=null;
    accells=null;
  }

  public void	printObjs(String dep)
  {
    System.err.println(dep+"key_num:"+key_num);
    super.printObjs(dep);
    System.err.println(dep+"accells:"+(accells!=null));
    System.err.println(dep+"tfont:"+(tfont!=null));
  }

  /**
   * Code 6 gives contents and code 9 gives title; any other code gives an empty string, not null.
   */
  public String	getspar(int contents) 
  { 
    switch(contents)
    {
      case 6: return this.contents;
      case 9: return this.title;
    }
    return "";
  };

  /**
   * Maps a code to a field, for example getipar(5) returns fieldnum. An unknown code returns 0,
   * which cannot be told apart from a field whose value is 0.
   */
  public int	getipar(int type)
  {
    switch(type)
    {
      case 1: return fvislen;
      case 2: return falign;
      case 3: return faccess;
      case 4:  return flags;
      case 5: return fieldnum;
      case 7: return fgcolor;
      case 10: return ttype;
      case 11: return ftype;
      case 12: return refnum;
      case 13: return dtype;
    }
    return 0;
  }

  /**
   * Both return a constant false here; the hassum and sum fields are not consulted.
   */
  public boolean hassum(){return false;}
  public boolean isdeforder(){return false;}
}
