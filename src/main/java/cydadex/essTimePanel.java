/*
 * Abstract base for a scrollable calendar panel tied to an essField. The constructor reads the
 * calendar settings from the field's frame through initStringsFirstPart and wraps the panel in its
 * own JScrollPane. From then on the scroll pane stands in for the panel for visibility, size and
 * parent handling. setbounds sizes that pane and calls the subclass hook setvbounds only when the
 * rectangle changes, and getcurrdim can clamp the current size to a minimum derived from the
 * frame's grid and scale. getinstance prepares calendars with the configured first weekday and
 * with seconds and milliseconds cleared.
 */
package cydadex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

abstract class essTimePanel extends JPanel
{
  private static String ident = new String("$RCSfile: essTerminPanel.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.10 $");

  public int msgcount = 0;
  public boolean sendselect = false;
  protected boolean invalid = false;
  public essField field = null;
  public essFrame frm = null;
  public JScrollPane scpn = null;
  public Font font = null;
  public Calendar currcal = null;
  public Calendar stacal = null;
  public Calendar endcal = null;
  protected String selection = "";
  // Vorgabe:
  public String essformat = "%d.%m.%y";
  /**
   * SimpleDateFormat-style day/month pattern that initStringsFirstPart derives from essformat; it
   * falls back to dd.MM.yy when essformat cannot be mapped.
   */
  public String strdformat = "dd.MM";
  /**
   * Calendar week-start constant; 2 is Calendar.MONDAY.
   */
  public int firstdayofweek = 2;
  /**
   * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, hence the empty entry at
   * index 0.
   */
  public String[] daynames = { "", "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" };
  public String[] monthnames = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" };
  protected int[] fnums = null;
  public String[][] data = (String[][])null;

  protected Color tdefbgc = new Color(230,230,230);
  protected Color atbgc = new Color(170,170,170);
  protected Color vgc = Color.black;
  protected Color hhgc = Color.black;
  protected Color hsgc = Color.black;
  essPanelFocusListener flist = null;

  public essTimePanel(essField fld)
   {
    essdeb.traceln(3,"essTimePanel <init> __START");
    field = fld;
    frm = field.frm;
    // Zuerst initStrings, damit Ausgaben in der im Layout eingestellten Sprache erfolgen
    initStringsFirstPart();
    font = new Font("Helvetica",Font.PLAIN,12);
    flist = frm.foclist;
    // The panel becomes the scroll pane's view, and setVisible, isVisible, getsize and
    // changeAddState act on scpn rather than on the panel itself.
    scpn = new JScrollPane(this,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   }

  public essField getField() { return field; }

  public void setVisible( boolean state )
   {
    if( scpn != null ) scpn.setVisible(state);
    else super.setVisible(state);
   }

  public boolean isVisible()
   {
    if( scpn != null ) return scpn.isVisible();
    else return super.isVisible();
   }

  Rectangle lastrec = new Rectangle(0,0,0,0);
  /**
   * Does nothing without a field or without frm.apl. When the rectangle equals the last applied
   * one it also returns early, so repeated layout calls with the same numbers do not re-run
   * setvbounds. A first call with an all-zero rectangle matches the initial lastrec and is
   * skipped.
   */
  public void setbounds( int x, int y, int w, int h )
   {
    essdeb.traceln(3,"essTimePanel setBounds("+x+","+y+","+w+","+h+") currb:"+getBounds());
    if( field != null && frm.apl != null)
     {
      essdeb.traceln(3,"essTimePanel setBounds field && apl OK");
      if( !lastrec.equals(new Rectangle(x,y,w,h)) )
       {
        essdeb.traceln(3,"essTimePanel setBounds NEW");
        lastrec = new Rectangle(x,y,w,h);
        scpn.setBounds(x,y,w,h);
        setvbounds();
       }
     };
   }

  /**
   * frm.columns minus frm.colwidth, and frm.maskrows minus three frm.rowhei, each scaled by
   * curscale percent and less 4 pixels; e.g. columns 800, colwidth 100 and curscale 50 give
   * (700*50)/100-4 = 346.
   */
  public Dimension getmindim()
   {
    if( frm != null )
     return new Dimension( ((frm.columns-frm.colwidth)*frm.curscale)/100 - 4,
                           ((frm.maskrows-3*frm.rowhei)*frm.curscale)/100-4);
    return null;
   }

  public Dimension getcurrdim(int sclin)
   {
    Dimension mindim,retdim = getsize();
    retdim.width -= 4; retdim.height -= 4;
    // With sclin 0, if either side is below the minimum the whole minimum replaces the size:
    // 500x200 against a minimum of 346x300 becomes 346x300, not 500x300.
    if( sclin == 0 )
     {
      mindim = getmindim();
      if( mindim != null && (retdim.width < mindim.width || retdim.height < mindim.height) )
       retdim = mindim;
     };
    return retdim;
   }

  public Dimension getsize()
   {
    if( scpn != null ) return scpn.getSize();
    else return super.getSize();
   }

  public void setvbounds() {}

  /**
   * Moves the scroll pane, not the panel. Adding takes it out of any other current parent first.
   * Removing only acts when the given parent is the current one, so a call for another container
   * changes nothing.
   */
  public void changeAddState( Container parent, boolean toadd )
   {
    essdeb.traceln(3,"essTimePanel changeAddState __START(toadd="+toadd+" parent:"+essdeb.clname(parent)+")");
    Container curparent = scpn.getParent();
    if( toadd )
     {
      if( curparent != null )
       {
        if( curparent != parent ) { curparent.remove(scpn); parent.add(scpn); };
       }
      else { parent.add(scpn); };
      setVisible(true);
     }
    else
     {
      if( curparent != null && curparent == parent )
       { curparent.remove(scpn); };
     };
    essdeb.traceln(3,"essTimePanel changeAddState this.parent:"+essdeb.clname(getParent()));
    essdeb.traceln(3,"essTimePanel changeAddState this.visible="+isVisible());
    essdeb.traceln(3,"essTimePanel changeAddState this.bounds:"+getBounds());
    essdeb.traceln(3,"essTimePanel changeAddState scpn.parent:"+essdeb.clname(scpn.getParent()));
    essdeb.traceln(3,"essTimePanel changeAddState scpn.visible="+scpn.isVisible());
    essdeb.traceln(3,"essTimePanel changeAddState scpn.bounds:"+scpn.getBounds());
   }

  /**
   * %d becomes dd and %m becomes MM, joined with dots in their order, while %y/%Y and all literal
   * characters are dropped. So "%d.%m.%y" gives "dd.MM" and "%m/%d" gives "MM.dd". Without frm the
   * defaults stay.
   */
  public void initStringsFirstPart()
   {
    essdeb.traceln(3,"essTimePanel initStringsFirstPart __START");
    int i = 0,flen,ch;
    boolean error = false;
    if( frm != null )
     {
      firstdayofweek = frm.calp.fDayOfW;
      monthnames = frm.calp.months;
      daynames = frm.calp.days;
      essformat = frm.calp.dayformat;
      strdformat = "";
      flen = essformat.length();
      try
       {
		// Any code other than d, m, y or Y stops the loop and the default pattern is used.
		for( i = 0; i < flen && !error; i++ )
		 {
    	  if( essformat.charAt(i) == '%' )
     	   {
          // fuer DateFormat sind Zeichen zweifach
      	  i++;
	      // A trailing % makes this charAt throw, which the catch below turns into the default
	      // pattern.
	      ch = essformat.charAt(i);
	      if( ch != 'y' && ch != 'Y') // ignore
	       {
		    if( strdformat.length() != 0 ) strdformat += ".";
    	    switch( ch ) {
        	  case 'd': strdformat += "dd"; break;
	          case 'm': strdformat += "MM"; break;
    	      default: error = true; break;
		     };
		   };
	     };
    	};
      if( error ) strdformat = "dd.MM.yy";
       }
      catch(IndexOutOfBoundsException sioobx)
       {
      	essdeb.traceln(3,"essTimePanel initStringsFirstPart PARSE_ERROR");
      	// Vorgabe: (siehe:SimpleDateFormat)
      	strdformat = "dd.MM.yy";
       };
      // Applies the new week start to any calendars already created; during construction they are
      // still null.
      resetFirstDayOfWeek(firstdayofweek);
     };
    essdeb.traceln(3,"essTimePanel initStringsFirstPart essformat["+essformat+"] strdformat["+strdformat+"]");
   }

  public void resetFirstDayOfWeek( int fdow )
   {
    if( currcal != null ) currcal.setFirstDayOfWeek(fdow);
    if( stacal != null ) stacal.setFirstDayOfWeek(fdow);
    if( endcal != null ) endcal.setFirstDayOfWeek(fdow);
   }

  public void initStrings()
   {
    essdeb.traceln(3,"essTimePanel initStrings __START");
    initStringsFirstPart();
   }

  /**
   * Reuses the given calendar or creates one. Clearing seconds and milliseconds means the
   * calendars it returns differ only in minutes and coarser fields.
   */
  public Calendar getinstance( Calendar cal )
   {
    if( cal == null ) cal = Calendar.getInstance();
    cal.setFirstDayOfWeek(firstdayofweek);
    cal.set(Calendar.SECOND,0); cal.set(Calendar.MILLISECOND,0);
    return cal;
   }

}
