package cydadex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.JTextComponent;

public final class essField extends JLayeredPane{
essField iffield;
IFPoolDown ifpd;
essTerminPanel tpn;
essDiagramPanel dpn;
essTreePanel trpn;
essLabel lb;
JLabel startLb;
JComponent tar;
essFieldButton nextbutton;
JPopupMenu popup;
essScrollBar sb;
essTableCellEditor cellEditor;
public JPopupMenu contmenu;
essFrame frm;
public localTFActionListener acList;
public essPanelFocusListener focList;
rbKeyListener rbKeyList;
public JComponent tf;
public essFPar par;
public essPDList pdlist;
public essCalendar calpanel;
boolean auinterrupted=false;
MouseListener tfml;
MouseListener tarml;
KeyListener tfkl;
KeyListener tarkl;
essProcController exteditor;

final class wwwCaretList implements CaretListener{
  public void caretUpdate(CaretEvent ce){
    Object obj=ce.getSource();
    if(isWWWField()&&obj!=null&&obj instanceof JTextComponent){
      JTextComponent tc=(JTextComponent)obj;
      if(lb==null)
        return;
      lb.repaint();
    }
  }
}

public String stringToToolTip(String str){
  return stringToToolTip(frm,str);
}

static String stringToToolTip(essFrame frm,String str){
	essdeb.traceln(9,"stringToToolTip ______STR: "+str+";");
	// Strings under 25 characters, and null, are returned unchanged with no <html> wrapper.
	if(str==null||str.length()<25)
		return str;
	StringBuffer sb=null;
	int index=0;
	String str_=null;
	// Every \001 character is removed before any length or index is taken, so positions below
	// refer to the cleaned text.
	str=str.replaceAll("\001","");
	sb=new StringBuffer(str.length()+30);
	sb.append("<html>");
	// Text that already contains <BR> is taken as laid out by the caller and only wrapped in
	// <html>, with no further line breaking.
	if(str.indexOf("<BR>")!=-1){
		sb.append(str+"</html>");
		essdeb.traceln(9,"stringToToolTip FORMATED _RET:"+sb+"\n");
		return sb.toString();
	}
	str_=str.trim();
	essdeb.traceln(9,"stringToToolTip 0__substr_trmed="+str_);
	// A leading or trailing <BR> is dropped so the result does not start or end with an empty
	// line.
	if(str_.startsWith("<BR>"))
		str_=str_.substring(4);
	essdeb.traceln(9,"stringToToolTip 1__substr_cuted_BR_at_start="+str_);
	if(str_.endsWith("<BR>"))
		str_=str_.substring(0,str_.length()-4);
	essdeb.traceln(9,"stringToToolTip 2__substr_cuted_BR_at_end="+str_);
	while(index!=-1){
		index=str_.indexOf("<BR>");
		essdeb.traceln(9,"stringToToolTip __BR_index="+index);
		// An existing <BR> within the first 25 characters is kept as the line break, and the text
		// up to and including it is copied as is.
		if(index!=-1&&index<25){
			essdeb.traceln(9,"stringToToolTip ___BR_FOUND");
			// A <BR> that ends the rest of the text is not copied here, so the blank search below
			// handles that tail.
			if(str_.length()>index+4){
				sb.append(str_.substring(0,index+4));
				str_=str_.substring(index+4);
				essdeb.traceln(9,"stringToToolTip 3__substr="+str_);
				continue;
			}
		}
		// Past the first 25 characters, break at the next blank with a <br>; a word longer than
		// that stays on one line and is not cut.
		index=str_.indexOf(" ",25);
		essdeb.traceln(9,"stringToToolTip __blank_index="+index);
		if(index!=-1){
			sb.append(str_.substring(0,index)+"<br>");
			// A blank as the very last character leaves str_ unchanged; the next pass then finds
			// no blank from index 25 on and closes the HTML.
			if(str_.length()>index+1){
				str_=str_.substring(index+1);
				essdeb.traceln(9,"stringToToolTip 4__substr="+str_);
			}
		}
		else
			sb.append(str_+"</html>");
	}
	essdeb.traceln(9,"stringToToolTip return["+sb+"]");
	return sb.toString();
}

public void showPopupMenu(MouseEvent e){
	essdeb.traceln(3,"showPopupMenu __START "+
		(e!=null?"e.isPopupTrigger="+e.isPopupTrigger():"e==NULL")+
		" (focusedObj==this)=>"+(par.place.focusedObj==this));
	if(contmenu==null){
		essdeb.traceln(5,"showPopupMenu __BREAKED _contmenu=NULL");
		// The menu is built lazily on first use; if the field has no menu items, nothing is shown.
		createPopupMenu();
		if(contmenu==null)
			return;
	}
	if(frm!=null){
		essdeb.traceln(3,"showPopupMenu visible="+contmenu.isVisible()+", showing="+contmenu.isShowing());
		// A second trigger while the menu is open, or a call with no event, hides the menu instead
		// of showing it.
		if(!contmenu.isVisible()&&e!=null){
			Point p=SwingUtilities.convertPoint((JComponent)e.getSource(),e.getX(),e.getY(),frm);
			Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cd=contmenu.getPreferredSize();
			Dimension fd=frm.getSize();
			// First clamp the menu to the frame, with a 5 pixel margin; for example, a 200 wide
			// menu at x=700 in an 800 wide frame moves to x=595.
			if(p.x+cd.width>fd.width)
				p.x=fd.width-cd.width-5;
			if(p.y+cd.height>fd.height)
				p.y=fd.height-cd.height-5;
			Point sp=new Point(p.x,p.y);
			SwingUtilities.convertPointToScreen(sp,frm);
			// Then check the screen too, since the frame itself may extend past the screen edge,
			// and shift left or up by the overhang plus 5.
			if(sp.x+cd.width>sd.width)
				p.x-=sp.x+cd.width-sd.width+5;
			if(sp.y+cd.height>sd.height)
				p.y-=sp.y+cd.height-sd.height+5;
			contmenu.show(frm,p.x,p.y);
			contmenu.requestFocus();
			essdeb.traceln(8,"showPopupMenu e.X/Y="+e.getX()+"/"+e.getY()+"; p.X/Y="+p.x+"/"+p.y);
		}else
			contmenu.setVisible(false);
	}
}

/**
 * Create popup menu from the field's menu items<br>
 * Disactivating the each Item depending from access-Value
 */
private void createPopupMenu(){
	essdeb.traceln(8,"createPopupMenu ________START");
	if(par.menuItems==null||par.menuItems.size()==0){
		essdeb.traceln(5,"createPopupMenu ________CLEAN");
		contmenu=null;
		return;
	}
	essdeb.traceln(8,"createPopupMenu __NEW title="+par.title);
	essMenuItem emi=null;
	JMenuItem mi=null;
	contmenu=new JPopupMenu();
	boolean enabled=true;
	// Bit 2 of faccess clear makes the field read-only, and then every item is disabled whatever
	// its own access bit says.
	boolean readeonly=(par.faccess & 2)==0;
	Font tmpfont=par.font;
	contmenu.addPopupMenuListener(
		new essPopupMenuAdapter(){
			public void popupMenuWillBecomeVisible(PopupMenuEvent e){
				essdeb.traceln(8,"PopupMenuListener ___WillBecomeVisible");
				// Any cell edit still running is ended before the menu appears, so that menu
				// actions do not act on a half-edited cell.
				editorBreakCellEditing();//If some cell is already selected 
			}
		}
	);
	essdeb.traceln(8,"createPopupMenu readeonly="+readeonly);
	essdeb.traceln(8,"createPopupMenu __NEW font:"+par.font);
	for(int i=0;i<par.menuItems.size();i++){
		emi=(essMenuItem)par.menuItems.get(i);
		mi=new JMenuItem(new SubmaskAction(emi,this,null,true,-1));
		mi.setFont(tmpfont);
		essTypes.setActionIcon(frm,mi, emi.imname,null,false);
		essdeb.traceln(8,"createPopupMenu __emi: "+emi.print());
		essdeb.traceln(8,"createPopupMenu __access="+emi.access);
		enabled=(emi.access & 2)!=0;
		// A disabled item keeps its normal icon instead of the greyed-out one.
		if(!enabled&&mi.getIcon()!=null)
			mi.setDisabledIcon(mi.getIcon());
		mi.setEnabled(readeonly?false:enabled);
		essdeb.traceln(8,"createPopupMenu enabled="+enabled);
		contmenu.add(mi);
	}
	if(tar instanceof essTable)
		((essTable)tar).updatePageElems(true);
	essdeb.traceln(8,"createPopupMenu __contmenu.size="+contmenu.getComponentCount()+"\n");
	essdeb.traceln(8,"createPopupMenu __menuItems.size="+par.menuItems.size());
}

/**
 * setBorder in forms and tables by focus,edit events<br>
 * Returned value is true where no line border is set for the focused field
 * @param fstate Set boolean after FOCUS-Event(true for GAINED state)
 * @param editstate Set boolean when Field is editable
 */
public boolean setBorderState(boolean fstate,boolean editstate){
	essdeb.traceln(7,"setBorderState __START("+fstate+")");
	boolean ret=false;
	Border border=null;
	essdeb.traceln(9,"setBorderState field="+(par!=null?par.title:null));
	// ttype 10015 gets no border change here apart from the empty border below, and ttype 10011
	// always reports true.
	if(par==null||par.ttype==10015)
		;
	else if(par.ttype==10011)
		ret=true;
	else if(fstate){
		essdeb.traceln(9,"setBorderState FOCUSED="+par.title);
		if(editstate){
			border=essTypes.rdborder;
			// Only the text component's border is set here; the border of a table cell is changed
			// elsewhere.
			if(tf!=null)
				/*Change for table not from here!*/
				tf.setBorder(border);
			essdeb.traceln(9,"setBorderState F_Rot_Line_Border");
		}
		else if(par.ttype!=10015){
			ret=true;
			essdeb.traceln(9,"setBorderState F_RaisedBevel_Border");
		}
	}
	else{
		essdeb.traceln(9,"setBorderState _NO_FOCUSED="+par.title);
		if(editstate){
			essdeb.traceln(9,"setBorderState _NF__Black_Line_Border");
			border=essTypes.blborder;
			if(tf!=null){
				// ttype 10004 keeps an extra inner border beside the black line, which leaves room
				// for its arrow.
				if(par.ttype==10004)
					border=BorderFactory.createCompoundBorder(
						border,essTypes.arrowemptyborder);
				tf.setBorder(border);
			}
		}
	}
	// Any case that sets no border falls back to the empty border, so an earlier line border never
	// remains on this pane.
	if(border==null)
		border=essTypes.emptyborder;
	setBorder(border);
	repaint();
	return ret;
}

public void setsrow(int index){
  essdeb.traceln(3,"setsrow __START("+index+")");
  essdeb.called(3);
  // The previous row is saved first, so resetsrow(true) can go back to it; the new row is clamped
  // to 1..getDataCount().
  if(tar instanceof essTable){
    ((essTable)tar).oldsrow=((essTable)tar).srow;
    ((essTable)tar).srow=Math.max(1,Math.min(par.getDataCount(),index));
  }
}
/**
 * Return number of selected row in the field
 * @return srow number of selected row by row model 1..NNN
 */
public int getsrow(){
	// Fields that are not tables report row 1.
	int ret=1;
	if(tar instanceof essTable)
		ret=((essTable)tar).srow;
	return ret;
}

public void resetsrow(boolean newtoold){
  if(tar instanceof essTable){
    essdeb.traceln(3,"resetsrow __START("+newtoold+"[o="+
      ((essTable)tar).oldsrow+" n="+((essTable)tar).srow+"])");
    essdeb.called(3);
    // true restores the saved row; false makes the current row the new saved row.
    if(newtoold)
      ((essTable)tar).srow=((essTable)tar).oldsrow;
    else
      ((essTable)tar).oldsrow=((essTable)tar).srow;
  }
}

public int getoldsrow(){
	int ret=1;
	if(tar instanceof essTable)
		ret=((essTable)tar).oldsrow;
	essdeb.traceln(4,"getoldsrow RETURN="+ret);
	return ret;
}

public void setscol(int newsel){
  if(tar instanceof essTable)
    ((essTable)tar).scol=newsel;
}

public int getscol(){
	if(tar instanceof essTable)
		return ((essTable)tar).scol;
	// Fields that are not tables report column -1.
	return -1;
}

public void setjs(boolean newstate){
  if(tar instanceof essTable)
    ((essTable)tar).jastscroll=newstate;
}

public boolean getjs(){
	if(tar instanceof essTable)
		return ((essTable)tar).jastscroll;
	return false;
}

public JTextComponent getJTComponent(){
	JTextComponent jtc=null;
	if(tf instanceof JTextComponent)
		jtc=(JTextComponent)tf;
	else if(tar instanceof JTextComponent)
		jtc=(JTextComponent)tar;
	return jtc;
}

/**
 * Tells whether caret changes of this field repaint its label (see wwwCaretList).
 */
public boolean isWWWField(){
  return par!=null&&
		 (par.ftype==25||
		  par.ftype==24||
		  par.ftype==56&&(par.flags & 0x8000000)!=0||
		  par.ftype==9
		  );
}

/**
 * Destruct fields;
 */
public void destruct(){
  Container cont=null;
  // The external editor is removed before any component goes away, so it no longer points back to
  // this field.
  removeExtEditor(true);
  if(tar!=null){
    essdeb.traceln(9,"destruct TAR");
    if(focList!=null)
      tar.removeFocusListener(focList);
    if((cont=tar.getParent())!=null)
      cont.remove(tar);
    if(tar instanceof Destructor){
      essdeb.traceln(9,"destruct essconst.T_SUBMASK");
      ((Destructor)tar).destruct();
    }
    tar.resetKeyboardActions();
    tar=null;
  }
  // Submasks hold terminal, diagram and tree panels, and these are detached only when this field
  // still owns them.
  if(issubmask()){
    clearterm();
    cleardiag();
    cleartree();
    trpn=null;
  }
  destructTF();
  destructFBT();
  if(lb!=null){
    essdeb.traceln(9,"destruct LB");
    if((cont=lb.getParent())!=null)
      cont.remove(lb);
    if(lb instanceof Destructor)
      lb.destruct();
    lb.resetKeyboardActions();
    lb=null;
  }
  if(startLb!=null){
	if(tfml!=null)
		startLb.removeMouseListener(tfml);
	remove(startLb);
	startLb=null;
  }
  removePopups();
  tfml=null;
  if(iffield!=null){
    iffield.destruct();
    iffield=null;
  }
  if(ifpd!=null){
    essdeb.traceln(3,"destruct essconst.T_IFPD");
    /*
    If this field holds the mask focus, hand the focus to the first pool-down element.
    */
    if(frm!=null&&ifpd.elems!=null&&ifpd.elems.size()>0){
		essdeb.traceln(3,"destruct essconst.T_IFPD reset MaskFO==this=>"+(frm.getMaskFO()==this));
		if(frm.getMaskFO()==this&&((essFPar)ifpd.elems.get(0)).obj!=null){
			essdeb.traceln(3,"destruct essconst.T_IFPD reset focus_obj");
			frm.setFocObj(((essFPar)ifpd.elems.get(0)).obj);
		}
	}
    ifpd.destruct();
    ifpd=null;
    // A pool-down field also removes itself from its parent container.
    if(getParent()!=null){
      essdeb.traceln(3,"destruct essconst.T_IFPD remove from parent");
      getParent().remove(this);
    }
  }
  tarml=null;tfkl=null;tarkl=null;
  focList=null;
  acList=null;
  if(rbKeyList!=null){
	  // The key listener's back-reference to this field is cut so the listener no longer keeps the
	  // field alive.
	  rbKeyList.field=null;rbKeyList=null;
  }
  essdeb.traceln(9,"destruct cellEditor>>NULL");
  cellEditor=null;
  sb=null;
}

private void destructTF(){
  essdeb.traceln(9,"destructTF __START");
  if(tf==null)
    return;
  Container cont=null;
  if((cont=tf.getParent())!=null)
    cont.remove(tf);
  if(focList!=null)
    tf.removeFocusListener(focList);
  if(tfml!=null)
    tf.removeMouseListener(tfml);
  if(tfkl!=null)
    tf.removeKeyListener(tfkl);
  if(tf instanceof AbstractButton)
    ((AbstractButton)tf).removeActionListener(acList);
  else if(tf instanceof JScrollPane){
    ((JScrollPane)tf).setViewportView(new JPanel());
    ((JScrollPane)tf).setViewport(new JViewport());
  }
  if(tf instanceof Destructor)
   ((Destructor)tf).destruct();
  tf.resetKeyboardActions();
  tf=null;
}

private void destructFBT(){
  essdeb.traceln(9,"destructFBT __START");
  if(nextbutton!=null){
    remove(nextbutton);
    if(nextbutton instanceof Destructor)
      nextbutton.destruct();
    nextbutton.resetKeyboardActions();
    nextbutton=null;
  }
}

public void shortclear(){
  essdeb.traceln(3,"shortclear __START");
  if(tar!=null&&tar instanceof essTable)
    ((essTable)tar).shortclear(false);
  if(dpn!=null){
    dpn.fname="";
    essdeb.traceln(3,"shortclear blockCursor_FALSE");
    frm.blockCursor=false;
  }
}

public void clear(){
	essdeb.traceln(9,"clear __START");
	setSSIconState(true);
	if(pdlist!=null){
		pdlist.setVisible(false);
		pdlist.removeField();
		pdlist=null;
	}
	else if(calpanel!=null&&calpanel.field==this){
		calpanel.setField(null);
		calpanel.setVisible(false);
	}
	if(contmenu!=null)
		contmenu.setVisible(false);
	if(popup!=null)
		popup.setVisible(false);
	if(issubmask()){
		if(tar!=null){
			essdeb.traceln(3,"clear essconst.T_SUBMASK");
			((essTable)tar).clear();
		}
		clearterm();
		cleardiag();
		cleartree();
	}
	// ttype 10004 gets its foreground back from fgcolor; masking with 0xffffff drops the alpha
	// byte and makes the color opaque.
	if(tf!=null&&par!=null&&par.ttype==10004)
		tf.setForeground(new Color(par.fgcolor&0xffffff));
	removeExtEditor(true);
	// Playback is stopped only when this field owns the frame's current audio; stopClip only sets
	// the interrupt flag.
	if(frm!=null&&frm.curraudio==this){
		essdeb.traceln(3,"clear CALL stopClip");
		stopClip();
		frm.curraudio=null;
	}
	// frm is cleared last because the steps above still use it.
	frm=null;
}

public boolean isTreeVisible(){
	return trpn!=null&&trpn.isVisible();
}

public void removeExtEditor(boolean force){
	if(exteditor!=null){
		essdeb.traceln(9,"removeExtEditor exteditor");
		// A forced removal also detaches the field from the editor and drops the editor from the
		// frame's job list; without force, the editor is only interrupted.
		if(force){
			exteditor.field=null;
			exteditor.tointerrupt();
			if(frm!=null&&frm.jobs!=null)
				frm.jobs.remove(exteditor);
		}
		else
			exteditor.tointerrupt();
		exteditor=null;
	}
}

private void cleardiag(){
  if(dpn!=null&&dpn.getField()==this){
    essdeb.traceln(9,"cleardiag OK");
    dpn.setField(null);
    dpn.changeAddState(this,false);
    dpn.setVisible(false);
    dpn.resetcalendar();
    if(frm.calpanel!=null){
       frm.calpanel.setVisible(false);
       frm.calpanel.setField(null);
    }
  }
  dpn=null;
}

private void clearterm(){
  if(tpn!=null&&tpn.getField()==this){
    essdeb.traceln(9,"clearterm OK");
    tpn.setField(null);
    tpn.changeAddState(this,false);
    tpn.setVisible(false);
    tpn.resetcalendar();
  }
  tpn=null;
}

private void cleartree(){
  if(trpn!=null){
    essdeb.traceln(9,"clearterm OK");
    trpn.changeAddState(this,false);
    trpn.setVisible(false);
    trpn.tree.setField(null);
    trpn.tree.resetall();
  }
}

public boolean sendSubAction(int act,int seline,String text){
	essdeb.traceln(3,"sendSubAction __START(act="+essTypes.acttostr(act)+", seline="+seline+", text["+text+"])");
	int ance=0;
	if(issubmask()){
		// Text that is passed in sets ance to 3; null text is sent as an empty string with ance 0.
		if(text!=null)
			ance=3;
		else
			text="";
		// A negative seline means the table's selected row is used; with no selection,
		// dataNumToInd(0) gives the row.
		if(seline<0){
			seline=par.dataIndToNum(((essTable)tar).getSelectedRow());
			if(seline<0){
				seline=par.dataNumToInd(0);
				essdeb.traceln(3,"sendSubAction getDataStart to seline="+seline);			
			}
		}
		par.sendField(par.fieldnum,false,
			new essActionEvent(this,
			 ance,par.fieldnum,act,16,seline,text),
			 true, -1, false);
		return true; 
	}
	return false;
}

public synchronized void startClip(String afname){
  essdeb.traceln(3,"startClip __START this)["+afname+"]");
  auinterrupted=false;
  // A second start while this field is playing stops the clip and starts nothing new.
  if(frm!=null&&frm.curraudio==this&&par!=null){
    essdeb.traceln(3,"startClip CALL stopClip");
    stopClip();
  }
  else if(par==null){
  	if(afname==null||afname.length()==0)
  		essdeb.traceln(3,"startClip invalid afname value");
  	else{
  		essdeb.traceln(3,"startClip with DUMMY-Field");
  		essTypes.getAudioFromHash(frm,afname,null,null,true,false,this);
  	}
  }
  else if(par.ttype==10011&&afname.equals("beep")){
    essdeb.traceln(3,"startClip BEEP");
    Toolkit.getDefaultToolkit().beep();
  }
  else{
    essdeb.traceln(3,"startClip PLAY");
      essTypes.getAudioFromHash(frm,afname,null,null,par.ttype==10011,false,this);
  }
  essdeb.traceln(9,"startClip __END this)["+afname+"]");
}

public synchronized void stopClip(){
	essdeb.traceln(9,"stopClip __START this)");
	auinterrupted=true;
}

public void hideTTip(){
	essdeb.traceln(9,"hideTTip __START this)");
	if(tf instanceof essSlider)
		((essSlider)tf).ttc.hidetipwindow();
}

public void setSSIconState(boolean newstate){
	essdeb.traceln(9,"setSSIconState __START("+newstate+")");
	if(startLb!=null){
		Icon icon=startLb.getIcon();
		if(icon instanceof StartStopIcon){
			((StartStopIcon)icon).setToPlay(newstate);
			startLb.paintImmediately(new Rectangle(0,0,startLb.getWidth(),startLb.getHeight()));
		}
	}
}

public void initIFPoolDown(ArrayList elems){
	ifpd=new IFPoolDown(elems,this);
}

public String sbinfo(){
	String ret=null;
	if(sb!=null)
		ret="sb (val="+sb.getValue()+" mi="+sb.getMinimum()+ " ma="+sb.getMaximum()+ " viam="+sb.getVisibleAmount()+")";
	else
		ret="NULL";
	return ret;
}

public String print(){
  String ret="essField.";
  if(par!=null)
    ret+=par.toString();
  else
    ret+="par==NULL";
  return ret;
}

public String sprint(){
	return shortString();
}

public String shortString(){
  String ret="essField("+hashCode()+")";
  if(par!=null)
    ret+=par.sprint();
  else
    ret+="par==NULL";
  return ret;
}

}
