package cydadex;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class essFrame extends JFrame implements WindowListener {
	int hDivWidth=0,vDivWidth=0;int dividerSize=10;
	int lastHdw=-1;
	int lastVisHdw=20;int lastVisVdw=60;
	essSplitPane vsplit;JPanel rpane;
	essHelpers fhelp;
	Dimension orgmskdim=new Dimension(0,0);
	public essFPar procContrRun;
	public int lastaction=-1;
	public Object crtsyncher=null;
	public Object mayssyncher=new Integer(3);
	public final essMaskPanel mpan = new essMaskPanel();
	public JPanel menuPan=new JPanel();
	public JPanel statusPan=new JPanel();
	public essCreator cr;
	public visRunnable visrun;
	public invRunnable unvrun;
	public Font maskFont;
	essEditorFrame editfrm;
	ViewPanel TreePanel;ViewPanel ListPanel;
	public String title="";
	public essApplet apl;
	public JComponent gp;
	public boolean editStatus=false; 
	public Timer sectimer;
	public String language="dummy";
	public JDialog mpb;
	public Dimension frdim=new Dimension(0,0);
	public Dimension lastfrdim=new Dimension(0,0),orgdim=new Dimension(0,0),orgbigdim=new Dimension(0,0);
	public int lastscale=0;
	public int curscale=100;
	public int resscale=100;
	public int curscrmod=2;
	public int scalemode=0;
	public int sf=120;
	public int scrollBarWidth=16;
	public essFrame prfrm=null;//ParentFrame f. SMType RESChild	
	int childmasknum=0;

	/**
	 * The reference is cleared so later calls do nothing until a new dialog is set.
	 */
	public void hideDialogs() {
	   if(mpb!=null) {
	       mpb.hide();mpb=null;
	   } 
	}

	/**
	 * The font size times ten gives sf, so a 12 point font yields 120, which is also the value
	 * used without a font.
	 */
	public void resetSF() {
	    sf= (maskFont!=null)? maskFont.getSize()*10: 120;
	    essdeb.traceln(3,"resetSF sf="+sf);
	}

    /**
     * Shows or hides the list ("list") or tree (any other name) view, creating its panel on first
     * use. It then places the vertical divider as a percentage of the split height and repaints
     * only when the other view's state does not already fix the layout.
     */
    public void setViewVisible(boolean state,String panname) {
	    essdeb.traceln(3,"setViewVisible ______START(state="+state+", panname="+panname+")");
	    boolean torepaint=true;
	    ViewPanel vp=null;ViewPanel ap=null;boolean apState;		
	    if(panname.equals("list")) {
	        if(ListPanel==null) initViewPanel(2);
	        vp=ListPanel;
	        ap=TreePanel;
	        apState=treeState();
	    } else {
	        if(TreePanel==null) initViewPanel(3);
	        vp=TreePanel;
	        ap=ListPanel;
	        apState=listState();
	    }
	    vp.setvisible(state);
	    essdeb.traceln(3,"setViewVisible apState="+apState);
	    // divloc is a percentage here; -1 means both views are hidden and the divider is left
	    // alone.
	    int divloc= 0;
	    if(state) {
	        essdeb.traceln(3,"setViewVisible vp_Visible");
	        if(apState) {
	            divloc= lastVisVdw;torepaint= false;
	        } else {
	            if(vp==TreePanel) divloc= 100;
	        }
	    } else {
	        if(apState) {
	            essdeb.traceln(3,"setViewVisible ap_Visible");
	            if(ap==TreePanel) divloc= 100;
	            torepaint= false;
	        } else {
	            essdeb.traceln(3,"setViewVisible bose InVisible");
	            divloc= -1;hDivWidth=0;sendUserdefs(null);
	            if(mpan.par!=null) mpan.par.horsplit= 0;
	        }
	    }	        
	    if(state && (!apState)) {
	        essdeb.traceln(3,"setViewVisible CALL hsplit.setLastDividerLocation("+lastHdw+")");
	        hDivWidth=lastVisHdw;
	    }
	    essdeb.traceln(3,"setViewVisible divloc="+divloc+" vDivWidth="+vDivWidth+" lastVisVdw="+lastVisVdw);
	    // Example: vsH 400 and divloc 100 gives 400, leaving less than dividerSize, so it is
	    // pulled back to 390 to keep the divider on screen.
	    if(divloc>=0){        
	        int vsH=vsplit.getHeight();
	        divloc=vsH*divloc/100;
	        essdeb.traceln(3,"setViewVisible vsH="+vsH+" divloc="+divloc);
	        if(vsH-divloc<dividerSize) {
	            divloc=vsH-dividerSize;
	            essdeb.traceln(3,"setViewVisible reset divloc="+divloc);
	        }
	        essdeb.traceln(3,"setViewVisible vsplit.DividerLocation="+vsplit.getDividerLocation()+" divloc="+divloc);
	        // When the location would not change, sendUserdefs runs here in place of the divider
	        // update.
	        if(vsplit.getDividerLocation()!=divloc)
	            vsplit.setDividerLocation(divloc);
	        else {
	            sendUserdefs(null);
	        }
	    }
	    essdeb.traceln(9,"setViewVisible BEFOR frm.setFocusInPanel frm.isActive="+isActive());
	    setFocusInPanel();
	    essdeb.traceln(3,"setViewVisible torepaint="+torepaint);
	    if(torepaint) {
            // frdim is recomputed only to feed setNewScale; outside screen mode 2 the previous
            // value is restored afterwards.
            Dimension olddim=frdim;
            frdim=getFrameSize(getMaskSize());
            setVisible(true);
            setNewScale();
	        if(curscrmod!=2) frdim= olddim;
            repaintAllComponent(false);
        }
	}

	/**
	 * Marks every field for update and rebuilds the mask. Without sectimer it stops after the
	 * invisibility pass, and cr and visrun never run.
	 */
	public void repaintAllComponent(boolean withoutInvokeLater) {
	    essdeb.traceln(3,"repaintAllComponent START withoutInvokeLater="+withoutInvokeLater);
	    setAllForUpdate();saveSelectedRow();
	    if(unvrun==null) unvrun=new invRunnable(this);
	    unvrun.setunvis=3;unvrun.run();
	    if(sectimer==null){
	        essdeb.traceln(3,"repaintAllConponent BREAK sectimer==NULL");
	        return;
	    }
	    sectimer.stop();
	    sectimer.setDelay(0);
	    if(isDiagVisible()) lastaction= 53;	    
	    else if(isTermVisible()) lastaction= 52;
	    safeFocus();
	    // Locks are taken in the order crtsyncher then mayssyncher. cr.resp is cleared before cr
	    // runs, so no earlier response is reused.
	    synchronized (crtsyncher) {
	        essdeb.traceln(3,"repaintAllComponent BEFOR invokeLater");
                synchronized(mayssyncher) {
                    MaySended(false);
                }
                cr.resp=null;
	        // When true, cr and visrun run synchronously on the calling thread; otherwise both are
	        // queued on the event thread in that same order.
	        if(withoutInvokeLater) {
	            cr.run();
	            visrun.run();
	        } else {
	            SwingUtilities.invokeLater(new crtRunnable(cr,null));
	            SwingUtilities.invokeLater(visrun);
            }
	    }
	}
    
	/**
	 * While procContrRun still refers to an element present in mpan.par.hels, gp is left as it is.
	 * A reference to an element that is gone is dropped. In edit status gp is never toggled.
	 */
	public void setGPVisible(boolean state) {
	    essdeb.traceln(4,"setGPVisible __START("+state+")["+childmasknum+"]");
	    if(procContrRun!=null) {
	        if(mpan.par!=null&&mpan.par.hels.get(procContrRun.key_num)!=null) {
	            essdeb.traceln(4,"setGPVisible procContrRun==TRUE par:"+procContrRun.sprint());
	            return;
	        } else procContrRun=null;
	    }
	    if(!editStatus && gp.isVisible()!=state) {
	        essdeb.traceln(9,"setGPVisible CALL gp.setVisible");
	        gp.setVisible(state);
	    }
	}

	/**
	 * Computes resscale and curscale from the current frame size and returns true when the caller
	 * must relayout: either the scale changed or frdim differs from lastfrdim. Example: newdim
	 * width 800 over tmpdim width 1000 gives wscale 80; with getScale(2) at 125, curscale becomes
	 * 80*125/100 = 100.
	 */
	public boolean setNewScale() {
	    if(frdim==null) return false;
	    boolean ret= true;
	    int hscale= 100;
	    int wscale= 100;
	    Dimension newdim=null;
	    int oldscale=curscale;
	    essdeb.traceln(3,"setNewScale sclmode="+scalemode);
	    essdeb.traceln(3,"setNewScale getScale(essconst.MP_MSCALE)="+getScale(2));
	    essdeb.traceln(3,"setNewScale ____lastscale="+lastscale);
	    essdeb.traceln(3,"setNewScale __frm.getSize: "+getSize());
	    essdeb.traceln(3,"setNewScale frm.lastfrdim: "+lastfrdim);
	    essdeb.traceln(3,"setNewScale ____frm.frdim: "+frdim);
	    if(curscrmod==1) {
	        Dimension tmpdim=null;
	        // A child frame scales against its stored original size, choosing the larger original
	        // when a tree or list view is shown. A parent frame scales against the mask size plus
	        // menu height, minus fixed margins.
	        if(prfrm!=null) {
	            essdeb.traceln(3,"setNewScale  SM_RESCHILD");
	            newdim=getSize();
	            if(!treeState() && !listState()) {
	                essdeb.traceln(3,"setNewScale essconst.SM_RES ORG_DIM");
	                tmpdim=orgdim;
	            } else {
	                essdeb.traceln(3,"setNewScale essconst.SM_RES ORG_BIG_DIM");
	                tmpdim=orgbigdim;
	            }
	        } else {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES PARENT getmenuheight="+getmenuheight());
	            Insets fins=getInsets();
	            essdeb.traceln(3,"setNewScale essconst.SM_RES PARENT fins:"+fins);
	            newdim=getAvailableSize(fins);
	            tmpdim=orgmskdim.getSize();
	            tmpdim.height+=getmenuheight()-12;
	            tmpdim.width-=20;
	        }
	        essdeb.traceln(3,"setNewScale essconst.SM_RES tmpdim: "+tmpdim);
	        essdeb.traceln(3,"setNewScale essconst.SM_RES newdim: "+newdim);
	        wscale=newdim.width*100/tmpdim.width;
	        essdeb.traceln(3,"setNewScale essconst.SM_RES wscale="+wscale);
	        hscale=newdim.height*100/tmpdim.height;
	        essdeb.traceln(3,"setNewScale essconst.SM_RES hscale="+hscale);
	        // Scaling to width removes one scroll bar width from the space first, so the vertical
	        // bar does not cover content. Otherwise the smaller of the two axis scales is used, so
	        // the mask fits both ways.
	        if(scalemode==1) {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES essconst.SCL_TOWIDTH");
	            resscale=(newdim.width-scrollBarWidth)*100/tmpdim.width;
	        } else {
	            essdeb.traceln(3,"setNewScale essconst.SM_RES essconst.C_DEFAULT");
                resscale=Math.min(hscale,wscale);
	        }
	    } else {
	        essdeb.traceln(3,"setNewScale essconst.SM_NORM");
	        resscale= getScale(16);
	    }
	    // getScale(2) is a percentage applied on top of resscale, so 100 leaves it unchanged.
	    curscale= resscale*getScale(2)/100;
	    essdeb.traceln(3,"setNewScale resscale="+resscale);
	    essdeb.traceln(3,"setNewScale curscale="+curscale);
	    essdeb.traceln(3,"setNewScale oldscale="+oldscale);
	    ret= (oldscale!=curscale);
	    if(!ret && (!lastfrdim.equals(frdim))){
	        essdeb.traceln(3,"setNewScale __EXTRA_RETURN=>TRUE");
	        ret=true;
	    }
	    essdeb.traceln(3,"setNewScale RETURN="+ret);
	    essdeb.traceln(3,"");
	    return ret;
	}

	/**
	 * Returns the content area left for the mask. With width 1000, zero insets and dividerSize 10,
	 * aW is 970; if a view is shown with hDivWidth 20, 194 goes to the view and 776 remains.
	 */
	Dimension getAvailableSize(Insets frmI) {
	    essdeb.traceln(3,"getAvailableSize __START frm.size:"+getSize());
	    int aW=getWidth()-frmI.left-frmI.right-dividerSize-20;
	    essdeb.traceln(3,"getAvailableSize aW="+aW+" hDivWidth="+hDivWidth);
	    if (treeState() || listState()) {
	        int vW=aW*hDivWidth/100;
	        essdeb.traceln(3,"getAvailableSize vW="+vW);
	        aW-=vW;
	    }
	    int aH= getHeight()-frmI.top-frmI.bottom-12;
	    return new Dimension(aW,aH);
	 }

	public void setAllVisible(boolean newstate) {
	    essdeb.traceln(3,"setAllVisible __START("+newstate+")");
	    menuPan.setVisible(newstate);
	    statusPan.setVisible(newstate);
	    if(prfrm!=null) rpane.setVisible(newstate);
	    else mpan.setVisible(newstate);
	}

	public void setAllForUpdate() {
	   essdeb.traceln(8,"setAllForUpdate _________START");
	   if(mpan.mpar!=null){
	       mpan.mpar.stateFlag=0;mpan.mpar.stateFlag|= 0xeffffffe;
	       setMaskForUpdate(mpan.mpar.mfieldvec,2147475454);
	   }
	   if(mpan.par!=null){
	       mpan.par.stateFlag=0;mpan.par.stateFlag|= 0xeffffffe;
	       setMaskForUpdate(mpan.par.mfieldvec,2147475454);
	   }
	}

	public void setMaskForUpdate(ArrayList vec,int flags) {
	   essdeb.traceln(8,"_setMaskForUpdate ############# START");
	   for(int i=0;i<vec.size();i++){
	       ((essFPar)vec.get(i)).stateFlag=flags;
	   }
	}
	
	
	protected void callHelper(String urlstr,String flag) throws Exception {
		callHelper(new URL(urlstr),flag);
	}

	/**
	 * Does nothing without an applet. Without canself the document always opens in a new "_blank"
	 * window; otherwise a non-empty flag names the target frame.
	 */
	protected void callHelper(URL url,String flag) throws Exception {
		essdeb.traceln(3,"callHelper __START(url:"+url+") flag["+flag+"]");
		if (apl!=null){
            AppletContext ac=null;
            try{
  			    ac=apl.getAppletContext();
                essdeb.traceln(3,"callHelper AppletContext: "+ essdeb.clname(ac));
            }catch(Exception ex){
                essdeb.traceln(3,"callHelper EXC: "+ex);
                essdeb.exceptionstack(3,ex);
            }
            if(ac!=null )  {
			    if(!apl.canself) {
            	    essdeb.traceln(3,"callHelper canself==FALS");
		    		ac.showDocument(url,"_blank");
				} else {
            	    if(flag!=null && flag.length()>0) {
  	            	    essdeb.traceln(3,"callHelper ________ mit URL/FLAG");
      					ac.showDocument(url,flag);
       			    } else {
            	    	essdeb.traceln(3,"callHelper ________ mit URL");
  				        ac.showDocument(url);
			       	}
				}
			} else{
				Toolkit.getDefaultToolkit().beep();
 				showEssErrorDialog("Druck fehlgeschlagen: Applet hat keine Erlaubnis zum Schreiben",title);
             }
		}
	}

	/**
	 * Each test overwrites the previous one, so when several bits are set the last match wins, for
	 * example "_imex" over "_survey". No bit gives an empty suffix.
	 */
	String MASKSUFFIX(int masknum){
		String suffix= "";
		if((masknum&0x40000000)!=0) suffix="_survey";
		if((masknum&0x20000000)!=0) suffix="_select";
		if((masknum&0x10000000)!=0) suffix="_survo";
		if((masknum&0x8000000)!=0) suffix="_order";
		if((masknum&0x4000000)!=0) suffix="_imex";
		return suffix;
	}		

	/**
	 * Returns null when there is no applet or codebase, or when the URL cannot be built.
	 */
	URL currentHelpURL(String fieldname,String maskname,int masknum){
		URL url = null;
		String fname = new String("help.cgi?language="+language+
			"&file="+maskname.toLowerCase()+MASKSUFFIX(masknum)+".html");
		if(fieldname!=null&&fieldname.length()>0) {
			fname = new String(fname+ "&anchor="+fieldname);
		}
		
		if(fname!=null && apl!=null) {
			url = apl.codebase;
			if(url!=null) {
				try {
					url = new URL(url.getProtocol(),
                                        url.getHost(),
                                        url.getPort(),
										url.getFile()+"/"+fname);
				}catch (Exception e) {
				   essdeb.traceln(3,"HELP "+url+" event "+e);
				   essdeb.exceptionstack(2,e);
				}
			}
		}

		return url;
	}
	
	/**
	 * Returns true only when an mxhelper.cgi response has a helper application for its content
	 * type. The body is then saved to a temporary .ps file and handed to essProcController.
	 */
	private boolean handleself(String mime, URL url){

		essdeb.traceln(4,"handleself ___START(mime="+mime+", url: "+url+")");

		boolean newurl=false;int i;
		String path = url.getPath();
		essdeb.traceln(4,"handleself ___url.getPath="+path);
		// collapse double slashes in the path
		while((i=path.indexOf("//"))>0){
			newurl=true;
			essdeb.traceln(4,"handleself substring("+(i+1)+","+path.length()+")="+path.substring(i+1,path.length()));
			path= path.substring(0,i)+path.substring(i+1,path.length());
		}
		essdeb.traceln(4,"handleself path="+path);
		essdeb.traceln(4,"handleself newurl="+newurl);
		if(newurl){
			try {
				essdeb.traceln(4,"handleself url.Query="+url.getQuery()+", url.Protocol="+
						url.getProtocol()+", url.Host="+url.getHost()+", url.Port="+url.getPort()+";");
				url = new URL(url.getProtocol(),
						url.getHost(),
						url.getPort(),
						path+"?"+url.getQuery());
				essdeb.traceln(4,"handleself new_url="+url );
			} catch (Exception e) {
				essdeb.traceln(3,"new URL failed: "+e);
				essdeb.exceptionstack(2,e);
			}
		}

		if((path!=null)&&(path.indexOf("mxhelper.cgi")!=-1)){
			essdeb.traceln(4,"handleself (path!=NULL) && path.indexOf(mxhelper.cgi)=="+path.indexOf("mxhelper.cgi"));
			try{
				URLConnection uc = url.openConnection();
				String ct = uc.getContentType();
				essdeb.traceln(4,"handleself uc:"+uc);
				essdeb.traceln(4,"handleself uc.getContentType: "+ct);
				String appl = fhelp.applByMime(ct);
				if(appl!=null){
					essdeb.traceln(4,"handleself appl: "+appl);
					// Without a temporary directory nothing is downloaded and the caller falls
					// back to its own handling.
					if(essdeb.tmpdir==null) {
						return false;
					}
					byte[] b = new byte[4096];
					DataInputStream dis = essCom.createDIS(uc.getInputStream());
					File of = File.createTempFile("Ess",".ps", essdeb.tmpdir );
					FileOutputStream os = new FileOutputStream(of.getPath());
					while((i=dis.read(b))>0) {
						os.write(b,0,i);
					}
					essdeb.traceln(9,"handleself b[" + new String(b)+"]");
                           
					os.flush();
					os.close();
					essdeb.traceln(4,"handleself of(length="+of.length()+"): "+of);

					essProcController proc = new essProcController(this,of,null,appl+" "+of.getPath(),0,"");
					proc.start();
 					if (apl.esock.isoffline) {
						apl.esock.close();
					}
					dis=null;
					essdeb.traceln(3,"handleself return=>TRUE");
					return true;
				}
			} catch (Exception e) {
				System.err.println(": connect failed: "+e);
				e.printStackTrace();
			}
		}
		essdeb.traceln(3,"handleself return=>FALSE");
		return false;
	}
	
 	/**
 	 * The application is looked up by file suffix, then by MIME type, then by the "lola.*" entry,
 	 * and only with write permission and helpers. It returns null when an editor window or the
 	 * desktop handled the file, or when nothing started; in that last case a message has been
 	 * shown.
 	 */
 	private Process startproc(String mime, URL url,String title, String fname, boolean dodesktop){
		String file=null,com=null;
		Process process=null;
		
		String aplname=null;
		essdeb.traceln(1,"startproc mime:"+mime );
		essdeb.traceln(1,"startproc fname:"+fname );
		essdeb.traceln(1,"startproc dodesktop:"+dodesktop );
		essdeb.called(1);
		if((apl.writeperm>0) && (fhelp!=null)) {
			aplname = fhelp.applBySuff(fname);
			essdeb.traceln(3,"startproc applbysuff("+fname+") aplname["+aplname+"]");
			if(aplname==null || aplname.length()==0){
				aplname = fhelp.applByMime(mime);
				essdeb.traceln(3,"startproc applbymime("+mime+") aplname["+aplname+"]");
			}
			if(aplname==null || aplname.length()==0){
				aplname = fhelp.applBySuff("lola.*");
				essdeb.traceln(3,"startproc applbymime("+mime+") aplname["+aplname+"]");
			}
		}
		
			
		if (aplname!=null){
			if(fname!=null) {
				essdeb.traceln(3,"startproc file from fname");
				file=fname;
			} else if (url!=null) {
				essdeb.traceln(3,"startproc url!=NULL");
				if(!handleself(mime,url)){
					essdeb.traceln(3,"startproc handleself==FALSE");
					if(aplname.equals("self")) {
						essdeb.traceln(3,"startproc aplname==self");
						if(editfrm==null)editfrm= new essEditorFrame(this);					
						editfrm.showhilfe(url,title);
						return null;
					} else if(url!=null) {
						essdeb.traceln(3,"startproc file from URL");
						file=url.toString();
					}
				}
			}
			
			if(file !=null) {
				String msg=null;int ind=0;
				String[] cmdarray=null;
				Runtime r= Runtime.getRuntime();
				// aplname may list several commands separated by commas; each is tried in turn
				// until one exec succeeds.
				StringTokenizer st= new StringTokenizer(aplname,",");
				while( st.hasMoreTokens() && process==null ) {
					msg=null;
					com= st.nextToken();
					essdeb.traceln(3,"startproc com["+com+"]");
				
					cmdarray= essTypes.getArguments(com,file);
					essdeb.traceln(3,"startproc cmdarray.length="+cmdarray.length);
                    msg=essTypes.argsToStr(cmdarray);
					if(msg!=null) com= msg;
					else
						com=com+" "+file;
					try {
						essdeb.traceln(4,"startproc before exec com<"+com+">" );
                        process =r.exec(cmdarray);
						essdeb.traceln(4,"startproc after exec process:"+process );
					}catch (Exception e) {
						System.err.println("EXCEPTION: cannot exec <"+com+" "+file+">, "+e);
		                essdeb.exceptionstack(2,e);
					}
				}
			}
			
		}
		// The desktop fallback opens fname, so it applies to local files, not URLs.
		if( process == null && dodesktop && Desktop.isDesktopSupported() ) {
			Desktop desktop= Desktop.getDesktop();
			essdeb.traceln(3,"startproc DesktopSupported" );			
			if(desktop.isSupported(Desktop.Action.OPEN)) {
				essdeb.traceln(3,"startproc Desktop.Action.OPEN" );
				try {
					File f=new File(fname);
			   	    essdeb.traceln(3,"startproc open: "+ f);
					desktop.open(f);
					return null;
				} catch(Exception e){
					System.err.println("startproc open exception "+e);
				}
			}
		}
		if (process==null){
			String msg="Kein Startprogramm für["+(url!=null?url.toString():fname)+"] gefunden.";
			// Callers passing dodesktop as false get the editor wording in the message.
			if (!dodesktop){
				msg= "Keinen Editor für["+(url!=null?url.toString():fname)+"] gefunden.";
			}
			essTypes.showmsg(this, msg, null,1);
		}
		essdeb.traceln(4,"startproc return: "+process);
		return process;
	}

}
