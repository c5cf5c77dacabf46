package cydadex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**	GUI master main frame. <br>
 *	Try to avoid setBound,setSize , setLocation commands. <br>
 */

public class essFrame extends JFrame implements WindowListener {
	boolean blockCursor=false;
	int hDivWidth=0;
	int vDivWidth=0;
	int dividerSize=10;
	int lastHdw=-1;
	int lastVdw=-1;
	essSplitPane hsplit;
	essSplitPane vsplit;
	javax.swing.JPanel rpane;
	essHelpers fhelp;
	Point frm_location=null;
	JButton fbt=new focButton();
	public Rectangle lrec =new Rectangle(0,0,0,0);
	public boolean movelock=false;
	public essFPar procContrRun;
	public boolean nosetsize=false;
	public boolean maySended=true;
	public final essMaskPanel mpan=new essMaskPanel();
	public final JScrollPane maskSp=new JScrollPane(mpan,JScrollPane.VERTICAL_SCROLLBAR_NEVER
		,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
	public javax.swing.JPanel menuPan=new javax.swing.JPanel();
	public javax.swing.JPanel tabpdPan=new JPanel();
	public javax.swing.JPanel statusPan=new JPanel();
	public javax.swing.JPanel errorPan=new JPanel();

	private AdjustmentListener spmal;

	public int rowhei=22;
	Point posadjust=null;
	public essMenuBar menubar;
	public Point mpLocation;
	ViewPanel TreePanel;
	ViewPanel ListPanel;
	int columns;
	public int errows=0;
	public int tabrows=0;
	public int lasttabrows=0;
	public int lasterrows=26;
	public essApplet apl;
	public JComponent gp;
	int top_gap=0;
	boolean noscaletimer=true;
	public Dimension frdim=new Dimension(0,0);
	public Dimension lastfrdim=new Dimension(0,0);
	public int lastscale=0;
	public int curscale=100;
	public int resscale=100;
	public int lastresscale=100;
	boolean lasttree=false;
	boolean lastlist=false;
	int lastscrmod=2;
	public int curscrmod=2;
	public int scalemode=0;
	public Label lb;
	public int scrollBarWidth=16;
	public boolean loginstate=true;
	public Point initloc=null;
	essFrame chfrm=null;
	public essFrame prfrm=null;

	/**
	 * Recomputes frame size and lays out every sub-panel from the current scale, scroll mode and
	 * divider widths. It returns early when nosetsize is set, or when nothing it tracks has
	 * changed since the last run.
	 */
	public void setScaleSize()	{
		Rectangle recx=null;
		int spmpanW,viewsW,tmpXpos,tmpYpos,mskH,errH,menH,tabH,staH;
		boolean forcesize=false;
		essdeb.trace(3,"%s: setScaleSize start\n",getName());
		if(nosetsize)	{
			essdeb.traceln(3,"setScaleSize BREAK nosetsize");
			// nosetsize only suppresses a single call, so it is cleared before returning and the
			// next call lays out again.
			nosetsize=false;
			return;
		}
		// The last* fields are written only at the end of a full run. Any change in scale, row
		// counts, frame size, scroll mode or divider widths forces a new layout.
		if(lastscale==curscale&&resscale==lastresscale&&lasttabrows==tabrows
			&& lasterrows==errows
			&&lastfrdim.equals(frdim)
			&&lastfrdim.equals(this.getSize())
			&&curscrmod==lastscrmod
			&&hDivWidth==lastHdw
			&&vDivWidth==lastVdw
			)
		{
			essdeb.traceln(3,"setScaleSize _________________ BREAK");
			// The menu bar width still follows the current frame width even when the layout is
			// skipped.
			setMenuSize();
			return;
		}
		essdeb.traceln(3,"setScaleSize __RESIZE bounds:"+getBounds());
		lasttree=treeState();
		lastlist=listState();
		Dimension mskdim=getMaskSize();
		essdeb.traceln(3,"setScaleSize mskdim:"+mskdim);
		invalidate();
		// With scalemode 1 the mask panel scrolls vertically. The listener is added only when the
		// policy actually switches, so repeated calls never register spmal twice.
		if(scalemode==1)	{
			if(maskSp.getVerticalScrollBarPolicy()!=JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				JScrollBar sb=maskSp.getVerticalScrollBar();
				if(sb!=null) {
					// The scroll step is at least 20 pixels, scaled by curscale. Example: rowhei
					// 22 at scale 150 gives 33.
					sb.setUnitIncrement(java.lang.Math.max(20,rowhei)*curscale/100);
					sb.addAdjustmentListener(spmal);
				}
			}
		}
		else	{
			if(maskSp.getVerticalScrollBarPolicy()!=JScrollPane.VERTICAL_SCROLLBAR_NEVER)	{
				JScrollBar sb=maskSp.getVerticalScrollBar();
				if(sb!=null)
					sb.removeAdjustmentListener(spmal);
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
		essdeb.traceln(3,"setScaleSize EXTRA getFrameSize =>"+(lastfrdim.width==0 && lastfrdim.height==1)+" lastfrdim:"+lastfrdim);
		// A lastfrdim of 0x1 acts as a marker that forces the frame size to be recomputed even
		// outside scroll mode 2.
		if(curscrmod==2 || (lastfrdim.width==0 && lastfrdim.height==1))	{
			essdeb.traceln(3,"setScaleSize ___SM_NORM Location: "+ getLocation());
			frdim=getFrameSize(getMaskSize());
			setsize(frdim);
			essdeb.traceln(3,"setScaleSize _SD __RESET frdim: "+ frdim+"\n");
		}
		else	{
			essdeb.traceln(3,"setScaleSize ___SM_RES");
			if(!this.isVisible())
				this.setVisible(true);
		}
		essdeb.traceln(3,"setScaleSize initloc:"+initloc);
		Rectangle frrec;
		if(frm_location!=null)	{
			essdeb.traceln(3,"setScaleSize frm_location: "+ frm_location);
			if(initloc!=null)
				frrec=new Rectangle(initloc,frdim);
			else
				frrec=new Rectangle(frm_location,frdim);
		}
		else if(lb!=null)	{
			essdeb.traceln(3,"setScaleSize lb!=NULL");
			essdeb.traceln(3,"setScaleSize initloc:"+initloc);
			essdeb.traceln(3,"setScaleSize cur_loc:"+getLocation());
			// A pending initloc is replaced by the current location when the two differ. Otherwise
			// the frame is placed at 0,0. initloc is then cleared so it takes effect only once.
			if(initloc!=null && (!initloc.equals(getLocation())))	{
				essdeb.traceln(3,"setScaleSize SET_initloc from getLocation");
				initloc=(Point) getLocation();
			}
			else	{
				essdeb.traceln(3,"setScaleSize SET_initloc 0,0");
				initloc=new Point(0,0);
			}
			frrec=new Rectangle(initloc ,frdim);
			initloc=null;
		}
		else	{
			essdeb.traceln(3,"setScaleSize lb==NULL getLocation: "+ getLocation());
			frrec=new Rectangle((Point) getLocation(),frdim);
		}
		noscaletimer=true;
		essdeb.traceln(3,"setScaleSize loginstate="+loginstate);
		repaint();
		essdeb.traceln(3,"setScaleSize _SD __RESET frdim: "+ frdim+"\n");
		essdeb.traceln(3,"setScaleSize ______frrec:"+frrec);
		essdeb.traceln(3,"setScaleSize _FRM.Bounds:"+this);
		essdeb.traceln(3,"setScaleSize __FRM.frdim:"+frdim);
		essdeb.traceln(3,"setScaleSize _PAN.mskdim:"+mskdim);
// sequential corection for different window managers necessaere
		Rectangle corec=frrec.getBounds();
		// corec is compared against getBounds(), which includes posadjust. frrec stays unadjusted
		// because setbounds adds posadjust itself.
		if(apl!=null && posadjust!=null)	{
			corec.x+=posadjust.x;
			corec.y+=posadjust.y;
			essdeb.traceln(3,"setScaleSize       corec:"+corec);
		}
		if(curscrmod==2||forcesize)	{
		  for(int index=0;index<10
			&&(frm_location!=null?!getBounds().equals(corec):!getSize().equals(frdim))
			;index++) {
			if(frm_location!=null)	{
				setbounds(frrec);
			}
			else
				setsize(frrec.getSize());
		  }
		}
		if(!frrec.getLocation().equals(getLocation()))	{
			setbounds(frrec);
		}
		essdeb.traceln(6,"setScaleSize _NOCH_Insets:"+getInsets());
		setMenuSize();
		viewsW=getViewsWidth();
		essdeb.traceln(3,"setScaleSize ____________viewsW="+viewsW);
		Dimension recdim=getFrameSize(getMaskSize(resscale));
		int widthdiff=0;
		essdeb.traceln(6,"setScaleSize ___recdim:"+recdim);
		spmpanW=mskdim.width;
		essdeb.traceln(3,"setScaleSize ORG spmpanW="+spmpanW);
		// recdim is the frame size the mask would need at resscale. Any width difference from the
		// actual frame goes either to the mask or to the tree/list views.
		if(recdim.equals(frdim)==false)	{
			essdeb.traceln(3,"setScaleSize _______IS_SM_FULL");
			if(recdim.width!=frdim.width)	{
				widthdiff=frdim.width-recdim.width;
				essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff="
					+widthdiff);
				if(scalemode==1 && curscrmod!=2)	{
					essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH");
					// Only the width beyond a scroll bar is spare. Less than 10 pixels spare, or
					// views no wider than the divider, sends the spare width to the mask;
					// otherwise it widens the views.
					if(widthdiff>scrollBarWidth)	{
						if(widthdiff-scrollBarWidth<10
							||viewsW<=dividerSize)	{
							essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_MASK");
							mskdim.width+=(widthdiff-scrollBarWidth);
							spmpanW+=widthdiff;
						}
						else if(viewsW!=0)	{
							essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_WIEWS");
							viewsW+=(widthdiff-scrollBarWidth);
							spmpanW+=scrollBarWidth;
						}
					}
					else	{
						essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff essconst.SCL_TOWIDTH to_spmpanwidth");
						spmpanW+=widthdiff;
					}
				}
				else	{
					if(widthdiff<10)	{
						essdeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff widthdiff("+widthdiff+")<10");
						mskdim.width+=widthdiff;
						spmpanW=mskdim.width;
					}
					else if(viewsW>dividerSize)
						viewsW+=widthdiff;
				}
			}
		}
		essdeb.traceln(3,"setScaleSize NEW spmpanW="+spmpanW+" viewsW="+viewsW);
		int conth=getHeightDiff();
		essdeb.traceln(3,"setScaleSize conth="+conth);
		tmpXpos=5;
		int titH=getTitelHeigth();
		mskH=getMaskH(resscale);
		if(prfrm!=null)	{
			// In a popup frame without split panes, the list gets a third of the height when the
			// tree is also shown. Example: conth 300 gives list 100 and tree 200.
			int listH=lastlist?(lasttree?conth/3:conth):0;
			int treeH=lasttree?(conth-listH):0;
			if(TreePanel!=null)	{
				recx=new Rectangle(0,0,viewsW,treeH);
				TreePanel.setBounds(recx);
			}
			if(ListPanel!=null)	{
				recx=new Rectangle(0,treeH,viewsW,listH);
				ListPanel.setBounds(recx);
			}
			tmpXpos+=viewsW;
			essdeb.traceln(6,"setScaleSize mskH="+mskH+" tmpXpos="+tmpXpos);
			// The title spans the frame width minus twice the right inset, to the right of the
			// views.
			int toW=(int) this.getSize().width-2*(int) this.getInsets().right;
			recx=new Rectangle(viewsW,0,toW-viewsW,titH);
			mpan.titleObj.setBounds(recx);
		}
		else	{
			// vDivWidth is a percentage of the content height for the tree. Example: conth 400 at
			// 60 gives 240, leaving 150 for the list after a 10-pixel divider.
			int treeH=conth*vDivWidth/100;
			int listH=Math.max(0,conth-treeH-dividerSize);
			if(listH==0)
				treeH-=dividerSize;
			recx=new Rectangle(0,0
				,viewsW+spmpanW+(viewsW>0?0:dividerSize)
				,conth);
			hsplit.setBounds(recx);
			viewsW=Math.max(0,viewsW-dividerSize);
			if(lasttree)
				TreePanel.setSize(viewsW,treeH);
			if(lastlist)
				ListPanel.setSize(viewsW,listH);
			rpane.setSize(spmpanW,conth);
			rpane.setPreferredSize(rpane.getSize());
			vsplit.setSize(viewsW,conth);
			vsplit.setPreferredSize(vsplit.getSize());
			recx=new Rectangle(0,0,spmpanW,titH);
			mpan.titleObj.setBounds(recx);
			essdeb.traceln(3,"setScaleSize titleObj.bounds: "+mpan.titleObj.getBounds());
			essdeb.traceln(3,"setScaleSize CALL vsplit:"
				+" setDividerLocation("+treeH+")"
				+" getDividerLocation="+vsplit.getDividerLocation());
			if(vsplit.getDividerLocation()!=treeH)
				vsplit.setDividerLocation(treeH,false);
			// A negative last divider location means none has been set yet. A default is seeded
			// from the divider percentage (60 when unset) and the scale.
			if(vsplit.getLastDividerLocation()<0)	{
				int sw=vDivWidth==0? 60:vDivWidth;
				essdeb.traceln(3,"setScaleSize vsplit set new LastDividerLocation="
					+(conth*sw*curscale)/10000+" sw="+sw);
				vsplit.setLastDividerLocation((conth*sw*curscale)/10000);
			}
			essdeb.traceln(3,"setScaleSize vsplit.getDividerLocation="+vsplit.getDividerLocation());
			essdeb.traceln(3,"setScaleSize vsplit.getLastDividerLocation="+vsplit.getLastDividerLocation());
			essdeb.traceln(3,"setScaleSize CALL hsplit."
				+"setDividerLocation("+viewsW+")"
				+"getDividerLocation="+hsplit.getDividerLocation());
			if(hsplit.getDividerLocation()!=viewsW)
				hsplit.setDividerLocation(viewsW,false);
			if(hsplit.getLastDividerLocation()<0)	{
				int sw=hDivWidth==0? 20:hDivWidth;
				essdeb.traceln(3,"setScaleSize hsplit set new LastDividerLocation="
					+(columns*sw*curscale)/((100-sw)*100)+" sw="+sw);
				hsplit.setLastDividerLocation(
					(columns*sw*curscale)/((100-sw)*100));
			}
			essdeb.traceln(3,"setScaleSize hsplit.getDividerLocation="+hsplit.getDividerLocation());
			essdeb.traceln(3,"setScaleSize hsplit.getLastDividerLocation="+hsplit.getLastDividerLocation());
		}
		// The mask panel is narrower than mskdim by 14 pixels: a 4-pixel border plus the 10 that
		// spmpanW also loses below.
		mpan.setSize(mskdim.width -4-10,mskH);
		mpan.setPreferredSize(mpan.getSize());
		spmpanW-=10;
		errH=getErrorH(resscale);
		menH=getMenuH(resscale);
		tabH=getTabpdH(resscale);
		staH=getStatH(resscale);
		essdeb.traceln(3,"setScaleSize menH="+menH+" tabH="+tabH
			+" staH="+staH+" org_mskH="+mskH+" errH="+errH);
		// The panels stack top-down in this order: title, menu, status, tab panel, mask, error.
		// Each y position adds the previous height.
		tmpYpos=titH+4;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,menH);
		menuPan.setBounds(recx);
		tmpYpos+=menH;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,staH);
		statusPan.setBounds(recx);
		tmpYpos+=staH;
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,tabH);
		tabpdPan.setBounds(recx);
		tmpYpos+=tabH;
		// In scroll mode the mask takes whatever height the other panels leave. Otherwise it keeps
		// its own height plus a 4-pixel border.
		if(scalemode==1)
			mskH=conth-tmpYpos-errH;
		else
			mskH+=4;
		essdeb.traceln(3,"setScaleSize new_mskH="+mskH);
		recx=new Rectangle(tmpXpos,tmpYpos,spmpanW,mskH);
		maskSp.setBounds(recx);
		tmpYpos+=mskH;
		recx=new Rectangle(tmpXpos,tmpYpos
			,spmpanW,errH);
		errorPan.setBounds(recx);
		fbt.setLocation(tmpXpos+spmpanW,tmpYpos+1);
		// Records the inputs of this layout so an identical following call can return early.
		lastfrdim=(Dimension) frdim.getSize();
		lastscale=curscale;
		lastresscale=resscale;
		lastscrmod=curscrmod;
		lasttabrows=tabrows;
		lasterrows=errows;
		lastHdw=hDivWidth;
		lastVdw=vDivWidth;
		top_gap=2;
		if(!this.isVisible())
			this.setVisible(true);
		// mpLocation is the mask origin in gp coordinates. It is computed after setVisible because
		// the conversion depends on the laid-out components.
		mpLocation=SwingUtilities.convertPoint(maskSp,0,0,gp);
		frm_location=null;
		essdeb.trace(3,"%s: setScaleSize end\n",getName());
	} // setScaleSize
	void setMenuSize()	{
		if(menubar!=null)	{
			essdeb.traceln(3,"setMenuSize CUR menubar.PSize:"
						+menubar.getPreferredSize());
			Insets ins=getInsets();
			menubar.setPreferredSize(new Dimension(getWidth()
						-ins.left -ins.right
						,getmenuheight()));
			essdeb.traceln(3,"setMenuSize NEW menubar.PSize: "
						+menubar.getPreferredSize());
			checkMenuWidth();
		}
	}
	//----------------------  checkMenuWidth -------------------------------
	void checkMenuWidth()	{
		essdeb.traceln(3,"checkMenuWidth __START");
		// Trimming applies only to popup frames, which have a parent frame.
		if(prfrm==null)	{
			essdeb.traceln(3,"checkMenuWidth NO_POPUP");
			return;
		}
		int i=0,ind=-1,minw=0;
		// minw sums the preferred widths of all menu bar items. For menubar.wp it counts the
		// children of wp instead.
		int mbw=menubar.getPreferredSize().width;
		Component mc[]=(Component []) menubar.getComponents();
		Component cs[]=null;
		for(i=0;i<mc.length;i++) {
			essdeb.traceln(3,"checkMenuWidth mc["+i+"]: "+essdeb.clname(mc[i]));
			if(mc[i]==menubar.wp)	{
				cs=((Container) mc[i]).getComponents();
				essdeb.traceln(3,"checkMenuWidth wp PrefSize:"+mc[i].getPreferredSize());
				for(int j=0;j<cs.length;j++)	{
					essdeb.traceln(3,"checkMenuWidth cs["+j+"] PrefSize:"+cs[j].getPreferredSize());
					minw+=cs[j].getPreferredSize().width;
				}
				ind=i;
			}
			else	{
				essdeb.traceln(3,"checkMenuWidth mc["+i+"] PrefSize:"
					+((JComponent) mc[i]).getPreferredSize());
				minw+=((JComponent) mc[i]).getPreferredSize().width;
			}
			essdeb.traceln(3,"checkMenuWidth minw="+minw
				+" mbw="+mbw);
		}
		// While the items do not fit, the top-level items after wp are removed first. The next
		// pass removes wp's children after index 0. The loop ends once mc becomes null.
		while(mbw<minw&&mc!=null)	{
			essdeb.traceln(3,"checkMenuWidth MENU_TO_SMALL mc.length="+mc.length);
			for(i=ind+1;i<mc.length;i++) {
				Container p=mc[i].getParent();
				if(p!=null)	{
					essdeb.traceln(3,"checkMenuWidth mc["+i+"] REMOVE "+essdeb.clname(mc[i]));
					p.remove(mc[i]);
				}
			}
			ind=-1;
			mc=cs;
			cs=null;
		}
	}
//----------------------  treeState -------------------------------
	boolean treeState()	{
		return	((prfrm==null)&&TreePanel!=null &&
			TreePanel.isVisible());

	}
//----------------------  listState -------------------------------
	boolean listState()	{
		return ((prfrm==null)&&ListPanel!=null&&
			ListPanel.isVisible());
	}
	public void setbounds(Rectangle r)
		{setbounds(r.x,r.y,r.width,r.height);}
	public void setbounds(int x,int y,int w,int h) {
		essdeb.traceln(3,"setBounds_1 __START("+x+","+
				+y+","+w+","+h+")");
		// A move sets movelock only when both x and y differ from the last request.
		if(lrec!=null && lrec.x!=x && lrec.y!=y)	{
			essdeb.traceln(3,"setBounds_1 SET_MOVE_LOCK");
			movelock=true;
		}
		// lrec holds the requested bounds without posadjust.
		lrec=new Rectangle(x,y,w,h);
		if(apl!=null && posadjust!=null)	{
			essdeb.traceln(3,"setBounds_1 before Bounds: "+getBounds());
			essdeb.traceln(3,"setBounds_1 posadjust: "+posadjust);
			x+=posadjust.x;
			y+=posadjust.y;
		}
		setBounds(x,y,w,h);
		essdeb.traceln(3,"setBounds_1 after Bounds: "+getBounds());
	}
	/**
	 * When posadjust applies, resizing goes through setbounds so the stored location is
	 * re-adjusted too.
	 */
	public void setsize(Dimension nd)	{
		essdeb.traceln(3,"SET_SIZE __START "+nd);
		if(apl!=null && posadjust!=null)	{
			setbounds(lrec.x,lrec.y,nd.width,nd.height);
		}
		else
			setSize(nd);
	}
	public void setlocation(Point newloc)	{
		essdeb.traceln(3,"setlocation __START "+newloc);
		if(lrec!=null && lrec.x!=newloc.x && lrec.y!=newloc.y)	{
			essdeb.traceln(3,"setlocation SET_MOVE_LOCK");
			movelock=true;
		}
		lrec=new Rectangle(newloc.x,newloc.y,lrec.width,lrec.height);
		if(apl!=null && posadjust!=null)	{
			essdeb.traceln(3,"setlocation before Bounds: "+getBounds());
			essdeb.traceln(3,"setlocation posadjust: "+posadjust);
			// This shifts the caller's Point in place.
			newloc.x+=posadjust.x;
			newloc.y+=posadjust.y;
		}
		setLocation(newloc);
	}
	@Override
	public void setSize(Dimension d)	{
		essdeb.traceln(3,"FRAME.setSize __START("+d+")");
		int vcsMode=0;
		// fhelp is queried only when apl is set, so vcsMode stays 0 otherwise. The frame is hidden
		// during the resize in VCS mode 1 while logging in, or always in mode 2.
		if((apl!=null && (vcsMode=fhelp.getIntPar("VCSMODE"))==1 && loginstate)
			|| (vcsMode==2))	{
			essdeb.traceln(3,"FRAME.setSize ("+(vcsMode==1 && loginstate)+")||("+(vcsMode==2)+") loginstate="+loginstate+" setVisible(FALSE)");
			setVisible(false);
			// loginstate is cleared only once a user id (c_uid >= 0) exists, so later resizes in
			// mode 1 stay visible.
			if(mpan.par!=null && mpan.par.c_uid>=0)	{
				essdeb.traceln(3,"FRAME.setSize SET loginstate FALSE");
				loginstate=false;
			}
		}
		super.setSize(d);
		if(!this.isVisible())
			this.setVisible(true);
		essdeb.traceln(3,"FRAME.setSize __END");
}
	public boolean cursorEquals(int ntype) {
		return getCursor().getType()==ntype;
	}
	public void setcursortype(int ctype)	{
		// While procContrRun is set, only the wait cursor may be applied.
		if(procContrRun==null || ctype==Cursor.WAIT_CURSOR)
			super.setCursor(Cursor.getPredefinedCursor(ctype));
	}
	@Override
	public Cursor getCursor() {
		Cursor cur;
		// The wait cursor is reported while sending is not allowed, a child frame is open, or
		// blockCursor is set, whatever cursor was set last.
		if(maySended==false||chfrm!=null||blockCursor)
			cur=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cur=super.getCursor();
		return	cur;
	}
	@Override
	public void setVisible(boolean state)	{
		// Repeated calls with the current state do nothing, so apl is hidden only on a real
		// change.
		if (isVisible()==state)	{
			return;
		}
		if(apl!=null && apl.isVisible())
			apl.setVisible(false);
		super.setVisible(state);
	}
} // class essFrame
