/*
 * Context menu of the edit mode, offering properties, cut, paste, save and reset. showmenu first
 * moves some fields out of frm.mpan's field list onto frm.clboard, refills the paste submenu from
 * that clipboard, and enables the items from its flags and the dirty state of frm.popup.curpar.
 * Properties and cut act through frm.popup in actionPerformed, while save and reset go to a shared
 * modActionListener.
 */
package cydadex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class editPopupMenu extends JPopupMenu implements ActionListener
{
    private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $");
    //Attribute
    essFrame    frm = null;
    JMenuItem   proper = null;
    JMenuItem   cut = null;
    JMenuItem   copy = null;
    JMenuItem   save = null;
    JMenuItem   reset = null;
    JMenuItem   removeall = null;
    JMenu       paste = null;

    //Methoden

    /*
      ==================================
      KONSTRUKTOR
      ==================================
    */
    public editPopupMenu(essFrame f)
    {
	frm = f;
	// frm must be set before init, which reads frm.menubar and frm's strings.
	init();
    }

    /*
      ==================================
      private void init()
      ==================================
    */
    private void init()
    {
	removeall = new JMenuItem("remove all");
	removeall.addActionListener(this);
	proper = new JMenuItem("properties");
	proper.addActionListener(this);
	cut = new JMenuItem("cut");
	cut.addActionListener(this);
	paste = new JMenu("paste");
	// save and reset share this listener and each gets its own component name; proper and cut are
	// handled by actionPerformed here.
	ActionListener al = new modActionListener(frm);
	save = new JMenuItem("save");
	save.setName("save");
	save.addActionListener(al);
	reset = new JMenuItem("reset");
	reset.setName("reset");
	reset.addActionListener(al);
	
	add(proper);
	addSeparator();
	add(cut);
	add(paste);
	addSeparator();
	add(save);
	add(reset);
	
	// The menu bar's listener pml is told when this menu opens or closes.
	addPopupMenuListener(frm.menubar.pml);
	initStrings();
    }

    /*
      ==================================
      public void showmenu(Component invoker, int x, int y, boolean onlypaste, boolean nodrop)
      ==================================
    */
    
    public void showmenu(Component invoker, int x, int y, boolean onlypaste, boolean nodrop)
    {
	essdeb.traceln(5,
		       "editPopupMenu show ____START("+
		       "invoker, " +x+", "+y+", "+onlypaste+ ", "+nodrop+")");
	// Runs before the paste submenu is rebuilt, so fields moved to frm.clboard already show up
	// among the paste items.
	removeInvisFields();
	paste.removeAll();
	essTypes.paramsToMenuItems(frm, paste, frm.clboard);
	if(paste.getItemCount()>0)
	{
	    paste.getPopupMenu().
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    paste.setEnabled(true);
	}
	else
	    paste.setEnabled(false);
        // onlypaste disables everything but paste, nodrop also disables cut, and save and reset
        // need a dirty current field.
        proper.setEnabled(!onlypaste);
	cut.setEnabled(!onlypaste && !nodrop);
	save.setEnabled(!onlypaste && 
			frm.popup.curpar!=null && 
			frm.popup.curpar.isdirty());
	reset.setEnabled(save.isEnabled());
	// For a current field of ttype 10017 the menu is not shown at all.
	if(frm.popup.curpar==null ||
	   frm.popup.curpar.ttype != 10017
	  )
	    super.show(frm.gp, x, y);
    }

    /*
      ==================================
      ==================================
      public void removeInvisFields()
    */
    public void removeInvisFields()
    {
	essdeb.traceln(4, "editPopupMenu removeInvisFields _______START");
	essFPar par = null;

	Vector v = new Vector();
	int size = frm.mpan.par.mfieldvec.size();
	essdeb.traceln(4, "editPopupMenu removeInvisFields __elems="+frm.mpan.par.mfieldvec.size());
	for (int i = 0; i < size; i++) 
	{
	    par = (essFPar) frm.mpan.par.mfieldvec.get(i);

	    // A field qualifies when faccess is below 2, usfaccess is 2 or more and frmname is
	    // non-empty; its component is detached, cutout cleared, and it joins frm.clboard unless
	    // isValidField finds its fieldnum there already.
	    if(
		par.faccess < 2 &&
		par.usfaccess>=2 &&
		par.frmname!=null &&
		par.frmname.length()>0
		){
		if(par.obj!=null && par.obj.getParent()!=null)
		    par.obj.getParent().remove(par.obj);
		par.obj=null;
		par.cutout = false;
		if(!essTypes.isValidField(frm.clboard, par.fieldnum, false, frm))
		    frm.clboard.add(par);
		v.add(par);
	    }
	}
	// beim löschen werden (destruct) die kinder mitgelöscht
	// daher kann man nicht while programmieren...
	essdeb.traceln(4, "editPopupMenu removeInvisFields __removed="+v.size());
	// Each collected field leaves both mfieldvec and the hels map under key_num, keeping the two
	// in step.
	for (int i = 0; i < v.size(); i++) 
	{
	    par = (essFPar)v.get(i);
	    frm.mpan.par.mfieldvec.remove(par);
	    frm.mpan.par.hels.remove(par.key_num);
	}
    }
    /*
      ==================================
      ==================================
      public void removeFields()
    */
    public void removeFields()
    {
	paste.removeAll();
	paste.setEnabled(false);
    }

    /*
      ==================================
      public Cursor getCursor()
      ==================================
      */
    
    public Cursor getCursor()
    {
	// The default cursor is returned whatever cursor was set on the menu.
	return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }


    public void initStrings(){
	// Labels come from frm's string table by numeric key; init calls this after all items exist.
	proper.setText(frm.getStringForKey(11286));
	cut.setText(frm.getStringForKey(11287));
	paste.setText(frm.getStringForKey(11288));
	reset.setText(frm.getStringForKey(11245));
	save.setText(frm.getStringForKey(11210));
    }
    /*
      ==================================
      public void actionPerformed(ActionEvent e)
      ==================================
      */
    public void actionPerformed(ActionEvent e)
    {
	// Sources are compared by identity; properties calls checkPopupMenu with false, false, where a
	// middle click in the edit mode passes true, false.
	Object src = e.getSource();
	if(src == removeall)
	{
	    essdeb.traceln(5, "editPopupMenu ActionListener REMOVE_ALL");
	    frm.sendDummyJump();
	}
	else
	    if(src == proper)
	{
	    essdeb.traceln(5, "editPopupMenu ActionListener PROPERTIES");
	    frm.popup.checkPopupMenu(frm.popup.curpar, false, false);
	}
	else
	    if(src == cut)
	    {
		essdeb.traceln(5, "editPopupMenu ActionListener _CUT");
		frm.popup.cut();
	    }
    }
}
