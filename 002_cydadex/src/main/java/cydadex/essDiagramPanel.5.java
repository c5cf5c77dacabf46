/*
 * Lays out a timeline diagram in which each record (a String array) becomes a Bar whose horizontal
 * position and width come from its start and end times, measured in pixels from stacal and clipped
 * at endcal. Bars in the same row that overlap in time are spread over separate chains by
 * checkoverl, which also sets the row heights. resetbounds then gives each chain its own
 * horizontal lane inside the row. Bars removed from the diagram go into a BarsHash pool and are
 * handed out again by getbar. Focus and mouse listeners on each bar update the panel's selection
 * and open the table's detail or enter action on a double click.
 */
package cydadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

//------------------------------------
public class essDiagramPanel extends essTimePanel{

    //values|objects for Status+Dates:
    public boolean doempty = false;

    //value|percent|scaling-value for bars and allsorts in filterdate-space
	int scl = 100;

	boolean nosec = true;
	boolean nomilsec = true;

	//paint-related members:
	public BarsPanel bpn = null;
	/**
	 * Base row height in pixels. It is also the height of each lane when several chains share a
	 * row.
	 */
	public int orgrowh = 24;
	/**
	 * In extending mode a row grows by one orgrowh per chain, so bars that overlap in time never
	 * share a lane.
	 */
	public int rowhstate = 0;                         //0=extending,1=const

	DiagrammRows rows = null;

	/**
	 * Holds the live bars, the pool of spare ones and the per-row intersection groups that
	 * checkoverl and resetbounds both read.
	 */
	class BarsPanel extends JPanel{        //The scroll-baring panel

		JScrollPane sp = null;

		essDiagramPanel dpn = null;
		/**
		 * Pool of hidden Bar instances, reused through getbar instead of building new components.
		 */
		BarsHash hash = null;
		/**
		 * Bars currently shown. removeAllBars moves them all into hash.
		 */
		ArrayList bars = null;
		/**
		 * One Vector per row, indexed by row offset; each holds chains (Vectors of Bar) whose
		 * members never overlap in time.
		 */
		DiagIntersectionGroups groups = null;

		//dim-related:
		int j,y,x;

        //--------------------------
		public void checkoverl(){
			// Places each bar into the first chain of its row where it fits without overlap,
			// starting a new chain when none fits, then derives the row heights from the chain
			// counts. Every row offset must already have its Vector in groups.
			int i=0,j=0,z=0,roffs=0,chbw=0,bw=0;
			Calendar tmpcal=null;
			Bar bar=null,chbar=null;
			Vector ig=null,chain=null,newchain=null;
			for(i=0;i<bars.size();i++){
				boolean tobreak=false;
				bar = (Bar)bars.get(i);
				// setwidth must run first, because the overlap test skips chain members whose bw
				// is not positive.
				bar.setwidth();
				bw = bar.bw;
				long ben = bar.milet;
				roffs = getRowOffset(bar);
				ig = (Vector)groups.get(roffs);   //intersection_groups

				for(j=0;j<ig.size() && !tobreak;j++){       //for every existing group...
					chain = (Vector)ig.get(j);                //take its chain
					for(z=0;z<chain.size() && !tobreak;z++){  //for every bar in this chain...
						chbar = (Bar)chain.get(z);
						chbw = chbar.bw;
						long chben = chbar.milet;
						// Example: chain [A 0-10, C 20-30] and bar B 12-18. Against A, 18>0 but
						// 12<10 fails, so B lies after A and the loop moves on. Against C, 18>20
						// fails, so B is inserted before C, giving [A,B,C]. A bar from 5 to 15
						// breaks on A and tries the next chain.
						if( chbw>0 )                          //its begin is < my_end && my_begin < its_end
							if( ben > chbar.milst ){           //it always must be to_the_left of the chain!!!!!
								if( bar.milst < chben )              //catch it !
									break;
							}
							else{
								// Setting tobreak stops both loops once the bar has been placed.
								// Because the insert lengthens the chain, z can no longer equal
								// chain.size(), so the bar is never appended a second time.
								tobreak = true;
								chain.add(z,bar);
								continue;
							}
					}
					// The bar ran past every member without overlapping, so it belongs at the end
					// of this chain.
					if(z==chain.size()){
						chain.add(bar);
						tobreak=true;
						break;
					}
				}
				if(tobreak==false){
					newchain = new Vector(10);
					newchain.add(bar);
					ig.add(newchain);
				}
			}
			// For example, with orgrowh 24 a row with three chains becomes 72 px high, and an
			// empty row keeps 24.
			for(i=0;i<rows.size();i++){
				if(rowhstate==0){
					ig = (Vector)groups.get(i);
					z = Math.max(dpn.orgrowh,ig.size() * dpn.orgrowh);
				}
				else
					z = dpn.orgrowh;
				rows.setheight(i,z);
			}
		}                         //checkoverl

        //--------------------------
		private void resetbounds(){

			// Splits each row's scaled height evenly among its chains and moves every bar down
			// into the lane of its chain.
			int rh=0,chwidth=0,maxw=1,igsize=0,minw=0;
			Vector ig=null,chain=null,intchain=null;
			Bar bar=null,intbar=null;
			Rectangle brec=null,intbrec=null;

			for(int j=0;j<groups.size();j++){ //groups
				ig = (Vector)groups.get(j);
				igsize = ig.size();
				if(igsize==0)
					continue;
				rh = rows.getsclheight(j);
				// Integer division, e.g. 72/3 gives lanes of 24 px. Any remainder is left unused
				// at the bottom of the row.
				chwidth = rh / igsize;

				for(int i=0;i<igsize;i++){                     //chains in group
					chain = (Vector)ig.get(i);
					for(int x=0;x<chain.size();x++){        //set bounds in chain:
						bar = (Bar)chain.get(x);
						brec = bar.getboundsB();
						// This adds to the stored, unshrunk bounds, so each bar's stored y must
						// hold its row top, as recalcGraphicObjs leaves it.
						brec.y += i * chwidth;
						brec.height = chwidth;
						bar.setboundsB(brec);
						bar.doLayout();
					}          //for every bar in chain
				}          //for every chain in ig
			}          //groups
		}                         //resetbounds

        //--------------------------
		public void removeAllBars(){
			// Returns every live bar to the pool. The bars stay in their container but are hidden
			// with their record cleared, so toadd can show them again without adding them twice.
			essdeb.traceln(3,"BarsPanel removeAllBars __START bars.size="+bars.size()+" hash.size="+hash.size());
			Bar bar=null;
			for(int i=0;i<bars.size();i++){
				hash.add(bars.get(i));
			}
			essdeb.traceln(3,"BarsPanel removeAllBars __END hash.size="+hash.size());
			if(bars.size()>0)
				bars.clear();
		}                         //removeAllBars

		/**
		 * Works as a stack of spare bars: add hides a bar and pushes it, and getbar pops the most
		 * recent one or builds a new Bar when the pool is empty.
		 */
		class BarsHash extends ArrayList{

			essDiagramPanel dpn = null;
			BarsPanel hbpn = null;

			//-------------------
			public BarsHash(essDiagramPanel barpn,int size){
				super(size);
				dpn = barpn;
				hbpn = dpn.bpn;
			}
			//-------------------
			public boolean add(Object obj){
				// A null argument is ignored and reported as not added.
				if(obj!=null)
					return addbar((Bar)obj);
				return false;
			}                             //add

			//-------------------
			public boolean addbar(Bar bar){
				// Clears the record and hides the bar before pooling it, so a bar in the pool
				// never shows stale data.
				bar.toremove();
				return super.add(bar);
			}                             //addbar

			//-------------------
			public Bar getbar(){
				Bar bar=null;
				essdeb.traceln(9,"BarsHash getterm size="+size());
				// Taking from the end avoids shifting the remaining elements of the ArrayList.
				if(size()!=0)
					bar = (Bar)remove(size()-1);
				else
					bar = new Bar(dpn.bpn);
				return bar;
			}                             //getbar
		}                         //BarsHash

		//---------------------------------------------
		class Bar extends JPanel implements ImageOwner{

			public int bw  = 0;              //width of displayed Bar in px
			public int boffs = 0;            //offset of bars begin in px
			/**
			 * Set by setDateSpan when no end time was given, in which case a 15-minute span is
			 * used instead.
			 */
			public boolean iswvor = false;

			public Calendar orgst = null;    //org startdate
			public Calendar orget = null;    //org enddate
			public Calendar starttime = null; //startdate
			public Calendar endtime = null; //enddate
			/**
			 * milst and milet are the times that checkoverl compares to detect overlaps. setmills
			 * keeps them in step with starttime and endtime.
			 */
			public long milst = 0;           //starttime in mills
			public long milet = 0;           //endtime in mills

			BarsPanel bbpn = null;
			String orgname = null;
			Object record = null;
			Color bgc = null;

			ImageIcon stateicon = null;
			ImageIcon typeicon = null;

			public JLabel centerlb = null;

			public JLabel statelb = null;
			public JLabel typelb = null;
			JPanel rightpn = null;

			/**
			 * Unshrunk rectangle as passed to setboundsB. getboundsB returns a copy of it, not the
			 * smaller visible bounds.
			 */
			public Rectangle bounds = null;

			//---- for border-drawing:
			Border defbord = BorderFactory.createRaisedBevelBorder();
			Border focusbrd = null;

			//----------------
			public Bar(BarsPanel dp){
				bbpn = dp;

				// Lowered bevel that barFocusListener puts on the label that has focus.
				focusbrd = BorderFactory.createLoweredBevelBorder();

				// One shared listener handles selection, tooltip delay and clicks for the bar and
				// both icon labels.
				barMouseListener tmlist = new barMouseListener(null,this);

				setLayout(new BorderLayout(2,1));
/**** ---- set centerlb ----- ****/
				centerlb = new JLabel("cl");
				centerlb.setIconTextGap(0);
				centerlb.addFocusListener(new barFocusListener());
				centerlb.addMouseListener(tmlist);
				//---- statelb:
				statelb = new JLabel();
				statelb.setOpaque(false);
				statelb.setIconTextGap(0);
				statelb.addFocusListener(new barFocusListener());
				statelb.addMouseListener(tmlist);
				//---- typelb:
				typelb = new JLabel();
				typelb.setOpaque(false);
				typelb.setIconTextGap(0);
				typelb.addFocusListener(new barFocusListener());
				typelb.addMouseListener(tmlist);
				//---- rightpn:
				rightpn = new JPanel(new BorderLayout());
				rightpn.setOpaque(false);
				add(centerlb,BorderLayout.CENTER);
				add(rightpn,BorderLayout.EAST);

				// Requires bbpn.dpn to be set before any Bar is built.
				setfontB(bbpn.dpn.font);
				//--- listening-calls to the center label:
				bpCombiListener mcl = new bpCombiListener(bbpn);
				centerlb.addMouseListener(mcl); //Events with xy
				centerlb.addMouseMotionListener(mcl);

				//--- final listening-calls to panel itself:
				addMouseListener(mcl);          //Events with xy
				addMouseMotionListener(mcl);
				addMouseListener(tmlist);

			}                         //constructor

			/**
			 * Changing element 1 makes otherName return true, because orgname keeps the value it
			 * had when setrecord ran.
			 */
			public void setname(String newname){
				if(record!=null && newname!=null)
					((String[])record)[1] = newname;
			}

			//--------------------------
			private boolean otherName(){
				essdeb.traceln(4,"Bar otherName orgname["+orgname+"]");
				essdeb.traceln(4,"Bar otherName essconst.TYPE["+((String[])record)[1]+"]");
				if(orgname!=null && ((String[])record)[1]!=null && !orgname.equals(((String[])record)[1])){
					essdeb.traceln(4,"Bar otherName return=TRUE");
					return true;
				}
				essdeb.traceln(4,"Bar otherName return=FALSE");
				return false;
			}

			//--------------------------
			public void seticon(boolean force){
				// Elements 7 and 9 must be non-null, since their length is read without a check.
				int tmp = 0;
					if( ( ((String[])record)[7]).length()>0 ) {
					// Icons are 14 px at scale 100, e.g. 21 px at scl 150 and 7 px at scl 50.
					tmp = 14*bbpn.dpn.scl/100;

					stateicon = essTypes.iconFromHash(bbpn.dpn.frm,((String[])record)[7],
						this,true,force);
					stateicon = essTypes.scaleImage(stateicon,new Dimension(tmp,tmp),true);
				}
				else stateicon = null;
				essdeb.traceln(9,"Bar seticon stateicon["+((String[])record)[7]+"]:"+stateicon);

				tmp = 14*bbpn.dpn.scl/100;
				if( ( ((String[])record)[9]).length()>0 ) {
					typeicon = essTypes.iconFromHash(bbpn.dpn.frm,((String[])record)[9],
					this,true,force);
					typeicon = essTypes.scaleImage(typeicon,new Dimension(tmp,tmp),true);
				}
				essdeb.traceln(9,"Bar seticon typeicon["+((String[])record)[9]+"]:"+typeicon);

				//---- set iconlabels:
				if(stateicon!=null){
					essdeb.traceln(9,"Bar seticon stateicon:"+stateicon);
					statelb.setIcon(stateicon);
					// Labels are added to or removed from rightpn only when their parent state
					// changes, so they are never added twice.
					if(statelb.getParent()==null)
						rightpn.add(statelb,BorderLayout.SOUTH);
				}
				else {
					statelb.setIcon(null);
					if(statelb.getParent()!=null)
						rightpn.remove(statelb);
				}
				if(typeicon!=null){
					typelb.setIcon(typeicon);
					if(typelb.getParent()==null)
						rightpn.add(typelb,BorderLayout.NORTH);
				}
				else {
					typelb.setIcon(null);
					if(typelb.getParent()!=null)
						rightpn.remove(typelb);
				}
			}                         //seticon

			//--------------------------
			public void setboundsB(Rectangle rec){
				// Stores a copy of the full rectangle, then shrinks the caller's rectangle to
				// leave a gap above and below. At scl 100 that is y+2 and height-4, and never less
				// than y+1 and height-2.
				bounds = new Rectangle(rec);
				rec.y += Math.max(1,(2*bbpn.dpn.scl)/100);
				rec.height -= Math.max(2,(4*bbpn.dpn.scl)/100);
			setBounds(rec);
			}

			//--------------------------
			public Rectangle getboundsB(){
				return new Rectangle(bounds);
			}

			//--------------------------
			public void settextB(String text,int numm,int count){
				// The tooltip lists the start date and time, the end date and time, and the text
				// in element 6, each on its own HTML line. Seconds and milliseconds default to
				// ":00" and " 000" when their fields are empty.
				String ttip="";
				setBackground(bgc);
				seticon(false);
				// A null text leaves the label and tooltip unchanged, but the background and icons
				// are still refreshed.
				if(text!=null){
					centerlb.setText(text);
					//-- tooltiptext:
					ttip =  "<html>"
							+ ((String[])record)[2]+" "
							+ ( ((String[])record)[4].length()!=0 ?
								((String[])record)[4] : "")
							+ ( !bbpn.dpn.nosec ?
								( ((String[])record)[10].length()!=0 ?
								":"+((String[])record)[10] : ":00") : "" )
							+ ( (!bbpn.dpn.nosec && !bbpn.dpn.nomilsec)?
								( ((String[])record)[12].length()!=0 ?
								" "+((String[])record)[12] : " 000") : "" )
							+ "<BR>"
							+ ((String[])record)[3]+" "
							+ ( ((String[])record)[5].length()!=0 ?
								((String[])record)[5] : "")
							+ ( !bbpn.dpn.nosec ?
								( ((String[])record)[11].length()!=0 ?
								":"+((String[])record)[11] : ":00") : "" )
							+ ( (!bbpn.dpn.nosec && !bbpn.dpn.nomilsec)?
								( ((String[])record)[13].length()!=0 ?
								" "+((String[])record)[13] : " 000") : "" )
							+ "<BR>"
							+ ((String[])record)[6]+"<BR>"
							+ "</html>";
					setToolTipText(ttip);
					centerlb.setToolTipText(ttip);
					doLayout();
				}
			}                       //settextB

			//--------------------------
			public void setfontB(Font f){
				if(f!=null){
					// The centre label is always drawn in the plain style of the panel font.
					f = f.deriveFont(Font.PLAIN);
					centerlb.setFont(f);
				}
			}

			//--------------------------
			public void setfocus(){
				centerlb.requestFocus();
			}

			//--------------------------
			public void setrecord(String[] rec){
				// Element 8 is a hex colour. An empty value, a value hexToColor cannot turn into a
				// colour, and pure black all fall back to the panel's tdefbgc.
				record = rec;
				orgname = rec[1];
				bgc = null;
				if(rec[8].length()>0)
					bgc = essTypes.hexToColor(rec[8]);
				if(bgc==null || bgc.equals(Color.black) )
					bgc = bbpn.dpn.tdefbgc;
				essdeb.traceln(9,"Bar setrecord bgc:"+bgc);
			}

			//--------------------------
			public void toremove(){
				record = null;
				toremove(null);
			}

			//--------------------------
			public void toremove(Bar dragbar){
				// During a drag the bar stays visible while its new bounds are worked out.
				if(dragbar==null)
					setVisible(false);
			}

			//--------------------------
			public void toadd(Container cont){
				// Adds the bar only if it has no parent, so pooled bars that stayed in their
				// container are just shown again.
				if(cont!=null && getParent()==null)
					cont.add(this);

				setVisible(true);
			}

			//--------------------------
			public void setcolorB(Color color){
				// A coloured line inside the raised bevel marks the bar; null restores the plain
				// bevel.
				if(color!=null)
					setBorder(BorderFactory.createCompoundBorder(defbord,BorderFactory.createLineBorder(color,1)));
				else
					setBorder(defbord);
			}

			//--------------------------
			public void recalcGraphicObjs(){
				recalcGraphicObjs(null);
			}

			//--------------------------
			public void recalcGraphicObjs(Bar dragb){

				essdeb.traceln(4,"Bar recalcGraphicObjs essconst.NOTET="
						+(record!=null ? ((String[])record)[1]+":"+((String[])record)[6] : "NULL"));
				int nextrowy=0,rowoffs=0,off=0,wid=0;
				Rectangle oldrec = null,rec = new Rectangle();

				// Places the bar in its row from boffs and bw, clipping the part before the
				// visible start. dragb, if given, is the bar being dragged, whose stored bounds
				// seed the height and lane. A record must be set first, because settextB reads it.
				toremove(dragb);

				oldrec = (dragb!=null ? dragb.getboundsB() : null);

				rowoffs = bbpn.getRowOffset(this);
				// A bar whose row cannot be found is collapsed to zero size and left without text.
				if(rowoffs<0){
					essdeb.traceln(3,"Bar recalcGraphicObjs INVALID Bar (rowoffs<0)");
					setBounds(0,0,0,0);
					return;
				}
				off = boffs;
				wid = bw;

				essdeb.traceln(4,"Bar recalcGraphicObjs ORG off="
								+off+", wid="
								+wid+", rowoffs="
								+rowoffs);
				essdeb.traceln(4,"Bar recalcGraphicObjs CHECK_for_starttime: "
								+essTypes.caltostr(dpn.locationToCalendar(off)));

				//-- if starting before the visible begin:
				if(off<0){
					// Example: off -20 with wid 100 becomes off 0 with wid 80, so only the visible
					// part is drawn.
					wid += off;
					off = 0;
				}
				//----- x, width
				rec.x = off;
				rec.y = bbpn.dpn.getRowPosition(rowoffs);
				rec.width = wid;

				//-- same-object-move???
				if(oldrec!=null){
					rec.height = oldrec.height;
					essdeb.traceln(4,"Bar recalcGraphicObjs oldrec otherName="+otherName());
					if(otherName()==false){
						nextrowy = bbpn.dpn.getRowPosition(rowoffs+1);
						essdeb.traceln(4,"Bar recalcGraphicObjs oldrec rec.y="+rec.y+" oldrec.y="+oldrec.y+" nextrowy="+nextrowy);
						// The dragged bar's y is kept only if its name is unchanged and it lies
						// strictly inside this row, so a bar dropped into a lower lane stays in
						// that lane.
						if(oldrec.y > rec.y && oldrec.y < nextrowy){
							essdeb.traceln(4,"Bar recalcGraphicObjs oldrec rec.y from oldrec.y");
							rec.y = oldrec.y;
						}
					}
				}
				else
					rec.height = bbpn.dpn.rows.getsclheight(rowoffs);
				// Without a drag the bar fills the whole scaled row height, and resetbounds may
				// split it into lanes later.
				setboundsB(rec);
				setfontB(bbpn.dpn.font);
				settextB(((String[])record)[6],1,1);
				invalidate();
				repaint();
				bbpn.sp.repaint(0);
			}                         //recalcGraphicObjs

			//--------------------------
			public void setDateSpan(Calendar[] cals){

				starttime = cals[0];
				// The caller's array is changed in place: its end slot receives a clone of the
				// start plus 15 minutes.
				if(cals[1]==null){
					iswvor = true;
					cals[1] = (Calendar)cals[0].clone();
					cals[1].add(Calendar.MINUTE,15);
				}
				endtime = cals[1];

				setmills();
			}                         //setDateSpan

			//--------------------------
			public void setmills(){
				// A null endtime gives a zero-length span.
				milst = starttime.getTimeInMillis();
				if(endtime!=null)
					milet = endtime.getTimeInMillis();
				else
					milet = milst;
			}                         //setmills

			//--------------------------
			public void setwidth(){
				// boffs is the pixel distance from stacal to the start. bw is measured to
				// whichever of endtime and endcal comes first, minus boffs. Example: if the start
				// maps to 60 px and endcal to 90 px while endtime lies later, bw is 30.
				boffs = bbpn.dpn.getPixWidth(bbpn.dpn.stacal,starttime);
				bw = bbpn.dpn.getPixWidth(bbpn.dpn.stacal,
					bbpn.dpn.endcal.after(endtime)?endtime:bbpn.dpn.endcal);
				essdeb.traceln(9,"Bar setwidth boffs="+boffs+", bw="+bw);
				bw -= boffs;
				essdeb.traceln(9,"Bar setwidth new_bw="+bw);
			}                         //setwidth

			//=================================
			class barFocusListener extends FocusAdapter {
				public void focusGained(FocusEvent e){
					essdeb.traceln(3,"Bar barFocusListener focusGained __START");
					Object src=e.getSource();
					if(record!=null){
						// Focus on any part of the bar makes element 0 the selection and copies
						// the start time into the frame's selectcal, or clears selectcal when
						// there is no start.
						bbpn.dpn.selection = ((String[])record)[0];
						if(starttime!=null){
							bbpn.dpn.frm.selectcal = (Calendar)starttime.clone();
							essdeb.traceln(3,"Bar barFocusListener set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
						}
						else{
							bbpn.dpn.frm.selectcal = null;
							essdeb.traceln(3,"Bar barFocusListener set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
						}
						essdeb.traceln(3,"Bar barFocusListener focusGained selection="+bbpn.dpn.selection);
					}
					// The focus border goes on the label that received focus, not on the whole
					// bar.
					if(src!=null){
						((JComponent)src).setBorder(focusbrd);
					}
				}
				/**
				 * Removes that label's border entirely rather than restoring an earlier one.
				 */
				public void focusLost(FocusEvent e){
					essdeb.traceln(3,"Bar barFocusListener focusGained __START");
					Object src=e.getSource();
					if(src!=null){
						((JComponent)src).setBorder(null);
					}
				}
			}                         //barFocusListener
		}        //Bar

	class barMouseListener extends MouseAdapter {
		essDiagramPanel mldpn = null;
		Bar mlbar = null;
		essMouseEventHandler meh = null;
		int delay = 0;
		public barMouseListener(essDiagramPanel dpn,Bar bar){
			// mldpn is taken from dpn or through the bar's panel. It must end up non-null, since
			// frm is read from it right away.
			mlbar = bar;
			if(dpn != null)
				mldpn = dpn;
			else if(bar != null && bar.bbpn != null && bar.bbpn.dpn !=null)
				mldpn = bar.bbpn.dpn;
			meh = new essMouseEventHandler(mldpn.frm);
		}                         //constructor

		public void mousePressed(MouseEvent e){
			essdeb.traceln(3,"Bar barMouseListener mousePressed __START");

			// A press selects the bar even before a click is recognised.
			if(mlbar!=null && mlbar.record!=null && mldpn!=null)
				mldpn.selection = ((String[])mlbar.record)[0];
		}                   //mousePressed

		public void mouseEntered(MouseEvent e){
			ToolTipManager ttm = ToolTipManager.sharedInstance();
			// Saves the shared ToolTipManager's delay only once, so later entries do not record
			// the zero set here. Tooltips then show at once while the pointer is over the bar.
			if(delay==0)
				delay = ttm.getInitialDelay();
			ttm.setInitialDelay(0);
		}                   //mouseEntered
		public void mouseExited(MouseEvent e){
			ToolTipManager ttm = ToolTipManager.sharedInstance();
			// Restores the saved delay for all components, since ToolTipManager is shared.
			ttm.setInitialDelay(delay);
		}                   //mouseExited
		public void mouseClicked(MouseEvent e){
			essdeb.traceln(3,"Bar barMouseListener mouseClicked __START");

			int num=0;
			Object src=e.getSource();
			int clcount = meh.getclickcount(e);
			int modifs = e.getModifiers();
			clcount = e.getClickCount();
			// Clicks are handled only when the panel has a field with a target table.
			if(mldpn!=null && mldpn.field!=null && mldpn.field.tar!=null){
				mldpn.setFocus();
				if(clcount==2){
					if( (modifs & MouseEvent.BUTTON1_MASK) != 0){
					if(mlbar!=null && mlbar.record!=null){
						try{
							// If element 0 is not a number, num stays 0. If there is no bar or
							// record, num is -1.
							num = Integer.parseInt(((String[])mlbar.record)[0]);
						}
						catch(NumberFormatException nfex){
							essdeb.traceln(3,"Bar barMouseListener mouseClicked EXCEPTION: "+nfex);
						}
					}
					else
						num = -1;
					if(src instanceof BarsPanel)
						mldpn.doempty = true;
					// The clicked x is converted to a date and passed on with the bar's number.
					Calendar cal=locationToCalendar(e.getX());
					essdeb.traceln(4,"barMouseListener mouseClicked date: "+cal.getTime());
					// With the survey bit the double click opens the detail view. Otherwise it
					// acts like Enter, without a date when the click landed on a label.
					if(mldpn.frm.hasSurvbit()){
						essdeb.traceln(4,"barMouseListener want detail: ");
						if( ((essTable)mldpn.field.tar).goToDetailView(num,false,null,cal) )
							return;
					}
					else{
						essdeb.traceln(4,"barMouseListener want enter: ");
						if(src instanceof JLabel)
							cal=null;

						// A true result means the table handled the click, so focus is not moved
						// to the bar.
						if( ((essTable)mldpn.field.tar).tabReactionOnEnter(num,false,null,cal) )
							return;
					}
				}
				}
				else if(clcount==1){
					essdeb.traceln(3,"Bar barMouseListener mouseClicked_1");
					// A single right click opens the field's popup menu and skips the focus
					// change.
					if( (modifs & MouseEvent.BUTTON3_MASK) != 0){
					essdeb.traceln(3,"Bar barMouseListener mouseClicked_1 BUTTON3");
						mldpn.field.showPopupMenu(e);
						return;
					}
				}
				// Any other click, or a double click the table did not consume, gives focus to the
				// bar's centre label.
				if(mlbar != null)
					mlbar.setfocus();
			}
		}                   //mouseClicked

	}                   //barMouseListener
	}                         //BarsPanel
}                   //essDiagramPanel
