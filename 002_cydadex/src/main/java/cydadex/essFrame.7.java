package cydadex;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *
 * Das Fenster enthaelt die logischen Bestandteile:
 * Menubar, Tree, Liste, Mask, Errorline.
 * Das Window-Objekt haelt Bezuege auf essCreator und essApplet.
 */
public class essFrame extends JFrame implements WindowListener
{
	int
		//zuletzt navigierte Richtung, in die der Fokus innerhalb der Mask
		//  gewandert ist: -1=keine
		 focdir=-1 		  
		;
	
	//Button zum Sichern des Fokus
	javax.swing.JButton fbt
		=new focButton();

	 //Semaphor zur Verriegelung des Nachrichtenflusses
	 public Object 
	   mayssyncher= new Integer(3);

	/** 
	  * Welches Panel gerade aktiv ist.
	  */
	public int 
		focusedPanel=1;
	
	/**
	  * Dieser Eintrag verweist auf das Panel, das 
	  * den Kernteil des Fensters darstellt.
	  */
	public final essMaskPanel
	  mpan=new essMaskPanel();

	/**
	  * Clipboard fuer Feldparameter. 
	  */
	public ArrayList clboard=
	 new ArrayList<>(10);
	
	/**
	  * Verweis auf den Creator.
	  */
	public essCreator cr;
	
	public int rowhei=22;

	/**
	 * Das Menu.
	 */
	public essMenuBar menubar;
	public tarPopupMenu tarpopup; 

	ViewPanel TreePanel,ListPanel;

	//Dialoge fuer mehrzeilige und formatierte Texte
	public essFormatedTextAreaWindow ftafr;
	public essMultilineTextAreaWindow mtafr;

	//Zeilenanzahl der mask
	int maskrows,
   //           Anzahl der Spalten 
    columns;

	//Verbindungs-ID, wird beim Kontakt mit dem Server benutzt
	public int connid; 

	//Referenz auf das essApplet
	public essApplet apl;
	//Statusvariable die angibt, ob man mit Darstellungswerten
	//oder Eingabewerten zu tun hat
	public boolean editStatus=false;
	public int curscale=100;

	public essGoToDialog gotodi;

	int fbw=2;
	//Der Rahmen um das fokussierte Feld
	essFocusBorder focbrd;

	/**
	  * Hilfe-Browser fuer das Feld aufrufen.
	  */
	public void showHelpBrowser(final String fieldname,final String maskname,final int masknum)
	{
		essdeb.traceln(3,"showHelpBrowser __START(fieldname="+fieldname+", maskname="+maskname+", masknum="+masknum+")");
		try
		{
			URL url=currentHelpURL(fieldname,maskname,masknum);
			essdeb.traceln(3,"showHelpBrowser url: "+url);
			if(url!=null)
			{
				String tmp;
				tmp=getStringForKey(11236);
				// A missing text for key 11236 is passed on as an empty string, never null.
				if(tmp==null) tmp="";
   				// writeperm 0 takes the callHelper path; any other value starts an external
   				// process instead.
   				if(apl.writeperm==0)
			  	{
					essdeb.traceln(3,"showHelpBrowser _________IS_Applet");
				  	callHelper(url,tmp);
			    }
			    else
			    {
				   	essdeb.traceln(3,"showHelpBrowser _________NO_Applet");
				   	startproc("help/html",url,tmp,null,true);
			    }
			}
		}
		catch(Exception e)
		{
			System.err.println("essField "+fieldname+" throws Exception: "+e);
			e.printStackTrace(System.err);
		}
	}

	/**
	  * Mailadresse ausgeben.
	  */
	public void showMailBrowser(String cont)
	{
		try
		{
				URL url=new URL("mailto:"+cont);
  			if(apl.writeperm==0)
			  callHelper(url,"_top");
			else
			  startproc("application/browser",url,"",null,true);
		}
		catch(Exception e)
		{
		}
	}

	/**
	  * Url - Homepage ausgeben.
	  */
	public void showUrlBrowser(String cont)
	{
		essdeb.traceln(3,"showUrlBrowser ___START(cont="+cont+")");
		try
		{
  			if(apl.writeperm==0)
			  {
				essdeb.traceln(3,"showUrlBrowser _________IS_Applet");
				URL url=new URL(cont);
				essdeb.traceln(3,"showUrlBrowser _____url: "+url);
				callHelper(url,"_top");
			  }
			else
			  {
			   	essdeb.traceln(3,"showUrlBrowser _________NO_Applet");
			    // Outside the applet path the raw string is passed to startproc without being
			    // parsed as a URL, so a malformed address raises no exception here.
			    startproc("application/browser",null,"",cont,true);
			  }
		}
		catch(Exception e)
		{
		  System.err.println("exception "+e);
		  e.printStackTrace();
		}
	}

	/**
	  * Image anzeigen.
	  */
	public void showImageBrowser(String cont)
	{
		essdeb.traceln(3,"showImageBrowser ___START(cont["+cont+"]");
		// Without an applet or codebase no image URL can be built, so nothing is shown.
		if(apl==null || apl.codebase==null)
		{
			essdeb.traceln(3,"showImageBrowser ___RETURN (codebase==NULL)");
			return;
		}
		URL u=apl.codebase;
		essdeb.traceln(3,"showImageBrowser u.getProtocol["+u.getProtocol()+"] u.getHost["+u.getHost()+"] u.getPort["+u.getPort()+"] u.getFile["+u.getFile()+"]");
		try
		{
			String file=u.getFile();
			// A slash is added so the file name is appended under the codebase directory instead
			// of replacing its last path segment.
			if(!file.endsWith("/")) file=file+"/";
			u=new URL(u.getProtocol(),u.getHost(),u.getPort(),file+cont);
			essdeb.traceln(3,"showImageBrowser u["+u+"]");
  			if(apl.writeperm==0)
		  	{
				essdeb.traceln(3,"showImageBrowser _________IS_Applet");
				callHelper(u,"_top");
			} 
			else 
			{
				essdeb.traceln(3,"showImageBrowser _________NO_Applet");
				startproc("application/browser",u,"",null,true);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	  * Mime-Typen Dokumente anzeigen.
	  */
	public Process showMimeBrowser(String mimetype,String filename, boolean desk)
	{
		essdeb.traceln(3,"showMimeBrowser __START mimetype["+mimetype+"],filename["+filename+"]");
		Process proc=null;
		try
		{
  			if(apl.writeperm==0)
		  	{
				essdeb.traceln(3,"showMimeBrowser CALL callHelper");
				callHelper(filename,"_top");
		  	}
		  	else
			{
			  	essdeb.traceln(4,"showMimeBrowser CALL startproc "+filename);
		  		// Only this branch yields a Process; the callHelper branch and any exception
		  		// return null.
		  		proc=startproc(mimetype,null,"",filename,desk);
			}
	  	}
	  	catch(Exception e)
		{
			essdeb.traceln(3,"showMimeBrowser EXCEPTION:"+e);
	  	}
		return proc;
	}

	public int getTitelHeigth()
	{
		// Title height is 26 scaled by curscale percent, plus 1 when scaled; at 150 this gives
		// 39+1=40, at 100 exactly 26.
		return (26*curscale/100)+(curscale!=100 ? 1:0);
	}

	//Setzen des optischen Effektes des Focus
	public void setFocusBorderState(boolean state)
	{
		if(focbrd!=null) focbrd.setFocusBorderState(state);
	}

	public void setfocusedborder(essField f,boolean state)
	{
		// The border is set on the field only when setBorderState reports true; otherwise any
		// visible focus border is switched off.
		if(f!=null && f.setBorderState(state,editStatus)) 
			setFocusedBorder(f);
		else setFocusBorderState(false);
	}

	public void setFocusedBorder(essField f)
	{
	  	// The focus border is created lazily on first use and then reused.
	  	if(focbrd==null)
	   	   focbrd=new essFocusBorder(this);
	   	focbrd.setFocusedBorder(f);
	}
	
	public void resetFBWidth(int width)
	{
	   essdeb.traceln(3,"resetFBWidth __START width="+width);
		this.fbw=width;
	}

	public void resetFBTypeColor()
	{
	   essdeb.traceln(3,"resetFBTypeColor __START");
		if(focbrd!=null) focbrd.resetFBTypeColor();
	}

	/** 
	 * Sichern des Focus im Button fbt.
	 */
	public void safeFocus()
	{
	  
		boolean
		  rfiw
		  =fbt.requestFocusInWindow()
		  ;
		essdeb.traceln(3,"safeFocus fbt.requestFocusInWindow="+rfiw);
	}

	/**
	  * Fenster Objekte zuruecksetzen
	  */
	public void clearSharedComps()
	{
	  essdeb.traceln(9,"clearSharedComps __START");
	  

		if(ftafr!=null) 
		   {
		     essdeb.traceln(9,"clearSharedComps ftaft_cleared");
		     ftafr.setField(null);
			}
		if(mtafr!=null)
		   {
		     essdeb.traceln(9,"clearSharedComps mtaft_cleared");
		     mtafr.setField(null);
			}
		if(tarpopup!=null) 
		{
		    essdeb.traceln(9,"clearSharedComps tarpopup_cleared");
			tarpopup.Update(null);
			tarpopup.setVisible(false);
			if(tarpopup.dialog!=null) tarpopup.dialog.setVisible(false);
		}
		if(gotodi!=null) gotodi.close();
	}
	
	/**
	  * Nachrichtenabsendung mit bestimmter Art von Nachricht,
	  */
	public void goToMaskAction(String msg, int sd) // MsgTypen sd
	{
		essdeb.traceln(3,"goToMaskAction __START");
		if(msg!=null && msg.length()>0 && 
		   mpan.par!=null && apl!=null)
		{
		   essdeb.traceln(3,"goToMaskAction msg["+msg+"] masknum="+
			 (mpan.par!=null 
			 ? ""+mpan.par.masknum:"NULL")+" sd="+essdeb.sdcom(sd));
			 // Focus is parked in fbt before the message is sent.
			 safeFocus();
			 // For message type 45 only the connection id is recorded in the applet; the cursor
			 // and send flag are not touched, but the message is still sent below.
			 if(sd==45)
			 {
				 //Frame merken, das die neue Mask erwartet
			   	 apl.gotowfrmid=connid;
			 }
			 else
			 {
				 setcursortype(3); 	
				 // MaySended and setGPVisible run under mayssyncher so that the send flag and the
				 // panel visibility change together against other threads using the same lock.
				 synchronized(mayssyncher)
			 	 {
					MaySended(true);
					setGPVisible(false);
		   	     }
			 }
	   		 byte[] data=apl.ecom.createMsg(this,null,msg,-1,sd,mpan.par.masknum,null,null);
	 	 	 apl.ecom.sndmsg(this,data,sd,0,0);
		}
		else essdeb.traceln(3,"essMenuBar gotomask actionPerformed SEND FAILED");
	}
	
	//Setzen des Fokus in eins der Panels
	public void setFocusInPanel()
	{
	  setFocusInPanel(true);
	}

	public void setFocusInPanel(boolean setintern)
	{
	  essdeb.traceln(1,"setFocusInPanel: "+setintern);
	  essdeb.called(1);
	  
	  if(mpan.par==null)
	  {
	    essdeb.traceln(3,"setFocusInPanel __BREAK mpan.par="+mpan.par+
		  " isActive="+isActive());
		  return;	
	  }
	  
	  essdeb.traceln(6,"setFocusInPanel CURR focusedObj:"+
			(mpan.par.focusedObj!=null ? mpan.par.focusedObj.sprint():"NULL"));
		essdeb.traceln(1,"setFocusInPanel focdir: "+focdir);			
	  //Fokus in die zuletzt navigierte Richtung verschieben
	  if(focdir>=0 && mpan.par.focusedObj!=null && 
	     mpan.par.focusedObj.par!=null)
	     {
	     essField distComp=mpan.par.focusedObj.par.getFocusElem(focdir);
		   if(distComp!=null) 
		     {
		       essdeb.traceln(3,"setFocusInPanel distComp="+distComp.shortString());
		       mpan.par.focusedObj=distComp;
			 }
	     }
	  // The stored direction is used only once; it is cleared here whether or not a target was
	  // found in that direction.
	  focdir=-1;  		  
   	  // The current field is kept only if it is visible and its access is at least j6.os_write;
   	  // otherwise a new one is searched for.
   	  if(mpan.par.focusedObj==null || !mpan.par.focusedObj.isVisible() ||
			 (mpan.par.focusedObj.par==null ||
			 mpan.par.focusedObj.par.faccess < j6.os_write) )
		 {
		      essdeb.traceln(6,"setFocusInPanel case 1.1 "+
		     (mpan.par.focusedObj!= null ? 
			 (" isVisible="+mpan.par.focusedObj.isVisible()+
			 (mpan.par.focusedObj.par!=null ? " faccess<j6.os_write=>"+
				 (mpan.par.focusedObj.par.faccess < j6.os_write):"par==null")):
			 "focusedObj==null"));
		   
		   //zuerst den ersten Eintrag der Tabulatorreihenfolge versuchen,
		   //sonst die Felder in linearer Reihenfolge
		   
		   int i = 0;
		   essFPar tmpPar = null;
		   
		   if (cr.tabseq.size()>0){
		     tmpPar = (essFPar)mpan.par.hels.get(cr.tabseq.get(0)); 
		     essdeb.traceln(3,"setFocusInPanel focPar from tabseq: "+
			 (tmpPar!=null ? tmpPar.sprint():"NULL"));
		   }
		   
		   // Index -1 is an extra first pass that tests the tab-sequence candidate in tmpPar; from
		   // 0 on, tmpPar is overwritten with the mask fields in list order, so the first
		   // focusable, visible field wins.
		   for(i=-1; i<mpan.par.mfieldvec.size(); i++)
		   {
		     //erster Durchgang prueft den tabseq-Eintrag
		     if (i>=0)
		     	tmpPar=(essFPar)((essFPar)mpan.par.mfieldvec.get(i));
		    
		     // Fields of type 45 count as focus targets even when isFocusable is false.
		     if (tmpPar!=null && (tmpPar.isFocusable || tmpPar.ftype==45) &&
                          tmpPar.obj!=null && tmpPar.obj.isVisible())
		     {
		       essdeb.traceln(6,"setFocusInPanel case 1: set_focusedObj: "+tmpPar.sprint());
			   setFocObj(tmpPar.obj);
			   break;
		     }
		   }	
		 }
		 else
		 {
	         essdeb.traceln(6,"setFocusInPanel EXIST focusedObj: "+
	           mpan.par.focusedObj.par.sprint());
		 }
		 //Ist LIST bzw. TREE nicht verfuegbar, faellt der Fokus auf das naechste Panel

		 switch (focusedPanel)
		 {
			// The LIST and TREE cases have no break outside their if, so an unavailable list falls
			// through to the tree and then to the mask (case 1).
			case essconst.LIST:
			  essdeb.traceln(6,"setFocusInPanel case 2(essconst.LIST): 0");
		      if(listState())
		      {
			     essdeb.traceln(7,"setFocusInPanel case 2: 1");
			     if(ListPanel.list.getModel().getSize()!=0)
				 {
				    essdeb.traceln(7,"setFocusInPanel case 2: SelectedIndex="+
				  		ListPanel.list.getSelectedIndex());
					// With a non-empty list and no selection, the first row is selected so the
					// list never gets focus without a current entry.
					if(ListPanel.list.getSelectedIndex()==-1)
						ListPanel.list.setSelectedIndex(0);
				 }
				 ListPanel.requestfocus();
				 break;
		      }
			case essconst.TREE:
			   essdeb.traceln(6,"setFocusInPanel case 3(essconst.TREE): 0");
		       if(treeState())
			   {
			   	 essdeb.traceln(7,"setFocusInPanel case 3: 1");
				 TreePanel.requestfocus();
				 break;
			   }
			// The mask case also receives the fall-through from LIST and TREE; it does nothing
			// when focusedObj is null.
			case 1:
		  	 essdeb.traceln(6,"setFocusInPanel case 1(MASK): 0");
		  	 if(mpan.par.focusedObj!=null)
		  	 {
		  	    essdeb.traceln(6,"setFocusInPanel _______focusfield_2: frm.isActive="+
               isActive()+" par: "+mpan.par.focusedObj.shortString());
			    if(mpan.par.focusedObj.iffield!=null && 
			                    mpan.par.focusedObj.iffield.par!=null)
			    {
                   essdeb.traceln(3,"setFocusInPanel MASK focusedObj.iffield!=null");
			       // When the field has an ifpd, that is made visible and the border goes on the
			       // field itself; otherwise focus and border go to the iffield.
			       if(mpan.par.focusedObj.iffield.ifpd!=null)
			       {
	                 essdeb.traceln(3,"setFocusInPanel MASK ifpd.setVisible(TRUE)");			         
                     mpan.par.focusedObj.iffield.ifpd.setIFPDVisible();
			         if(setintern)
			         {
			     	    mpan.par.focusedObj.setFocusIntern();
			         }
				     setfocusedborder(mpan.par.focusedObj,true);
			       }
			       else
			       {
	                 essdeb.traceln(3,"setFocusInPanel MASK ifpd==NULL");
			         if(setintern)
			         {
			     	    mpan.par.focusedObj.iffield.setFocusIntern();
			         }
				     setfocusedborder(mpan.par.focusedObj.iffield,true);
			       }
			     }	
			     else
			     {
			       if(setintern)
			       {
				       mpan.par.focusedObj.setFocusIntern();
			       }
			       setfocusedborder(mpan.par.focusedObj,true);
			     }
			     mpan.titleObj.setBackground(essTypes.titel_bgcolor);
				 break;
			  }
		   default:
		   break;
		 }
		 essdeb.traceln(6,"setFocusInPanel _______END frm.isActive="+isActive());
	} 
	
	/**
	  * Zuweisungen auf mpan.par.focusedObj laufen ueber diese Methode.
	  */
	public void setFocObj(essField newfo)
	{
	  essdeb.traceln(4,"setFocObj __START("+(newfo==null ? "NULL": 
	    (newfo.tar!=null ? essdeb.clname(newfo.tar):
	      (newfo.tf!=null ? essdeb.clname(newfo.tf):"tf/tar=NULL")))+")");

	  essdeb.traceln(4,"setFocObj "+(newfo==null ? 
	    "newfo==NULL":newfo.sprint()));
	  if(mpan.par!=null) mpan.par.focusedObj=newfo;
	  else essdeb.traceln(4,"setFocObj FAILED");
	}

	//Zuruecksetzen der Hervorhebung im Titel des fokussierten Panels
	public void resetFocusedTitel()
	{
		Color c=menubar.getBackground();
		essdeb.traceln(7,"resetFocusedTitel Start_color: "+c);
		switch(focusedPanel)
		{
		  case 1:
		    mpan.titleObj.setBackground(c);		
			essdeb.traceln(7,"resetFocusedTitel case_1");
			break;
		  case essconst.LIST:
		    ListPanel.tlabel.setBackground(c);
		    essdeb.traceln(7,"resetFocusedTitel case_2");
			break;
		  case essconst.TREE:
		    TreePanel.tlabel.setBackground(c);
			essdeb.traceln(7,"resetFocusedTitel case_3");
			break;
		  default:
		  break;
		}
	}
	
	/**
	 * Geaenderte Felder nach Rueckfrage speichern oder zuruecksetzen.
	 * ret[0]: false bei Abbruch, ret[1]: false wenn gespeichert wurde.
	 */
	public boolean[] saveFieldsChanges(boolean removeall,boolean withcancel)
	{
	  essdeb.traceln(4,"saveFieldsChanges ___START "+
	    " (removeall="+removeall+", withcancel="+withcancel+")");
	  int response;	
	  boolean[] ret=new boolean[] {true, true};  
	  // Outside edit mode nothing is checked or cleared and {true, true} is returned.
	  if(!editStatus) 
	  {
		essdeb.traceln(4,"saveFieldsChanges RETURN[true,true] _NO_EditModus");
	    return ret;
	  }

	  // Clipboard entries missing from the mask are copied in first, so the dirty check and a save
	  // below include them.
	  checkClipboard(removeall);
	  
	  // The menu mask (mpar) and the main mask (par) are checked separately so that only the dirty
	  // one is saved or reset.
	  boolean menudirty=maskOperation(mpan.mpar,1); 	
	  essdeb.traceln(4,"saveFieldsChanges 1menudirty="+menudirty);
	  boolean maskdirty=maskOperation(mpan.par,1); 	
	  essdeb.traceln(4,"saveFieldsChanges 2maskdirty="+maskdirty);
	  if(menudirty || maskdirty)
	  {
		response=showEssConfirmDialog(getStringForKey(11252),getStringForKey(11233),withcancel ?
	   					JOptionPane.YES_NO_CANCEL_OPTION:JOptionPane.YES_NO_OPTION); 				 
	    essdeb.traceln(5,"saveFieldsChanges _____3");		
	    if(response==JOptionPane.YES_OPTION)
	    {
		  essdeb.traceln(5,"saveFieldsChanges _____4.0 YES_OPTION");		
		  if(menudirty)
		  {
			essdeb.traceln(4,"saveFieldsChanges _____4.1 SAVE_MENU");		
		  	essTypes.saveNewParam(this,null,mpan.mpar);
			ret[1]=false;
		  }
		  if(maskdirty)
		  {
			essdeb.traceln(4,"saveFieldsChanges _____4.2 SAVE_MASK");		
		  	essTypes.saveNewParam(this,null,mpan.par);
			ret[1]=false;
		  }
		}
		else
		{
		  // Any answer other than YES or NO, including closing the dialog, counts as cancel.
		  if(response==JOptionPane.NO_OPTION)
		  {
			essdeb.traceln(5,"saveFieldsChanges _____5.0 NO_OPTION");		
		    if(menudirty)
			{
			  essdeb.traceln(5,"saveFieldsChanges _____5.1 RESET_MENU");		
			  maskOperation(mpan.mpar,2);
			}
		    if(maskdirty)
			{
			  essdeb.traceln(5,"saveFieldsChanges _____5.2 RESET_MASK");		
			  maskOperation(mpan.par,2);
			}
		  } 
		  else
		  {
			essdeb.traceln(5,"saveFieldsChanges _____6 CANCEL_OPT");
			ret[0]=false;		
		  }
		}
	  }
  	  // On cancel the clipboard is kept, so the pending changes stay available.
  	  if(ret[0]) removeClipboard(removeall);
	  essdeb.traceln(4,"saveFieldsChanges ___END ret[0](value)="+ret[0]+
	    ", ret[1]="+ret[1]);
	  return ret;
	}

	public void sendDummyJump()
	{
		TreePath tpath;
		// With no tree selection nothing is sent.
		if((tpath=TreePanel.tree.getSelectionPath())==null) 
		    return;
		DefaultMutableTreeNode tnode=
			(DefaultMutableTreeNode)tpath.getLastPathComponent();
		TreePanel.tree.sendTreeMsg(null,tnode,true);
	}

	//Geaenderte Clipboard-Eintraege, die in der Mask fehlen,
	//als Kopie in die Mask uebernehmen.
	public void checkClipboard(boolean removeall)
	{
		essdeb.traceln(4,"checkClipboard ______START(removeall="+removeall+")");
		if(clboard==null) return;
		essdeb.traceln(4,"checkClipboard __clboard.size="+clboard.size());
		int i;
		essFPar tmp=null;
		for(i=0;i<clboard.size();i++)
		{
		  tmp=(essFPar)clboard.get(i);
		  essdeb.traceln(4,"checkClipboard _tmp:"+tmp.sprint());
		  // Only dirty entries are copied; an entry already present in the mask under the same
		  // key_num is left as it is.
		  if(!tmp.isdirty())
		  {
		    essdeb.traceln(4,"checkClipboard not_tmp.isdirty =>CONTINUE");
			continue;
		  }  
		  essFPar twin=(essFPar)mpan.par.hels.get(tmp.key_num);
		  if(twin==null)
		  {
			essdeb.traceln(4,"checkClipboard _twin==NULL");
		    essdeb.traceln(4,"checkClipboard _elements.add(tmp): "+tmp.print());
		    essFPar clone=tmp.parclone(tmp.place);
		    clone.cutout=tmp.cutout;
		    essdeb.traceln(4,"checkClipboard set_isdirty=>true");
			   clone.setdirty(tmp.isdirty());
			   //Zugriffsrechte der Kopie einschraenken
		       clone.faccess&=~6;
			   mpan.par.hels.put(clone.key_num,clone);
		   	   // The copy is added both to the key map and to the field list so that lookups and
		   	   // iteration see the same fields.
		   	   mpan.par.mfieldvec.add(clone);
			}
		  }
		}

	//Clipboard leeren; ohne removeall bleiben ausgeschnittene Eintraege erhalten
	public void removeClipboard(boolean removeall)
	{
		essdeb.traceln(4,"removeClipboard ___START (removeall="+removeall+")");
		if(clboard==null) return;
		if(removeall)
		{
			clboard=new ArrayList<>(10);
		}
		else
		{
			essdeb.traceln(4,"removeClipboard __clboard.size(old)="+clboard.size());
			essFPar par=null;
			ArrayList newv=new ArrayList<>(10);
			for(int i=0;i<clboard.size();i++)
			{
				par=(essFPar)clboard.get(i);
				// Without removeall, only entries marked cutout survive; a new list replaces the
				// old one instead of removing in place.
				if(par.cutout) newv.add(par);
			}
			clboard=newv;
			essdeb.traceln(4,"removeClipboard __clboard.size(new)="+clboard.size());
		}
	}
		
	//operation: 1=auf Aenderung pruefen, 2=zuruecksetzen, 3=duplizieren
	private boolean maskOperation(essMPar mpar,int operation)
	{
		// A null mask counts as not dirty, and nothing is reset or duplicated.
		if(mpar==null) return false;
		int
		  size=0
		  ;
		essFPar
		  par=null;
		
		boolean ret=false;
		
		size=mpar.mfieldvec.size();
		for(int i=0;i<size;i++)
		{
			par=(essFPar)mpar.mfieldvec.get(i);
			// Operation 1 returns true at the first dirty field and does not look further;
			// operations 2 and 3 visit every field and always return false.
			if(operation==1)
			{
			  essdeb.traceln(8,"maskOperation __ISDIRTY");
				if(par.isdirty()) 
				{
			  	  essdeb.traceln(3,"maskOperation __ISDIRTY par: "+par.sprint());
	   			  return true;
				}
			}
	   		else
			{
			  if(operation==2)
			  {
				essdeb.traceln(8,"maskOperation __RESET");
				par.resetParams();
				par.setdirty(false);
				// After a reset, frtype is cleared to -1 for every field type except 10016.
				if(par.ttype!=10016)
				  {
					  par.frtype=-1;
				  }	
			  }
			  else  
			  {
				if(operation==3)
				{
					essdeb.traceln(8,"maskOperation __DUPLICATE");
					par.duplicateParams();
				}
				else
				  essdeb.traceln(8,"maskOperation UNKNOW_Operation");
			  }
			}
		}
		return ret;
	}

	/**
	 * Parameter aller Felder duplizieren.
	 */
	public void duplicateAllParams()
	{
		essdeb.traceln(5,"duplicateAllParams _______ START");
		if(mpan==null) return;
		maskOperation(mpan.par,3);
		maskOperation(mpan.mpar,3);
	}
	
	/**
	  * Skalierte Groesse der Mask.
	  */
	public Rectangle getMaskBounds()
	{
		// Width and height scale by curscale percent with integer division; at curscale 75, 800
		// columns become 600. The x offset of 3 is not scaled.
		return new Rectangle(
			3,
			0,
			columns*curscale/100,
			maskrows*curscale/100);
	}
	
	/**
 	  * Groesse der Errorline.
	  */
	public Rectangle getErrBounds(boolean noscale)
	{
		// The error line uses the unscaled column width and rowhei whatever noscale is.
		Rectangle rec=new Rectangle(
		  0,0,
		  columns,
		  rowhei);
		essdeb.traceln(9,"getErrBounds "+
		   ""+ "return:"+rec);
		return rec;
	}
	
	/**
	 * Aktuelles Fenster setzen.
	 */
	public void setActivWindow(Window win)
  	{
  		// Without an applet there is no current frame to update.
  		if(apl==null) return;
  		// Any window that is not an essFrame, including null, clears the applet's current frame.
  		if(win!=null && win instanceof essFrame)
   		   apl.frm=(essFrame)win;
  	    else
   		   apl.frm=null;
	}
}
