/*
 * A Swing panel that shows a time-based bar diagram, with a control panel on top and a scrolling
 * bars panel below, laid out by hand in setvbounds. Its settings live in plain fields. setDefs
 * loads them from a ganttDefs, getCurrDefs packs them back, and saveGantDefs sends them only when
 * they differ from lastdefs. Time span changes go through sendTimeSpan, which is called from
 * setCalendars and updateSelect. It asks the field for new data only when the range grows or is
 * forced, and it always moves stacal, endcal, currcal and frm.selectcal to the requested range.
 */
package cydadex;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Calendar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import java.util.ArrayList;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import javax.swing.UIManager;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseMotionAdapter;
import java.util.LinkedList;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseMotionListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import java.awt.LayoutManager;
import javax.swing.ComboBoxEditor;
import javax.swing.JLayeredPane;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.JTextComponent;

public class essDiagramPanel extends essTimePanel{
	/**
	 * Set true when a sub-action 17 is accepted, in updateSelect's select-all case or in
	 * sendTimeSpan; reset() clears it.
	 */
	public boolean sentGanttSelect=false;

    //values|objects for Status+Dates:
    public boolean doempty=false;
	/**
	 * Scale percent, from field.frm.curscale or else 100; setvbounds uses it to size the control
	 * panel.
	 */
	int scl=100,fnum=0;                                 // scale in percent
	int timestep=1;
/**
 * When true, locationToCalendar rounds to whole minutes; nomilsec is only consulted when this is
 * false, and then rounds to whole seconds.
 */
boolean nosec=true,nomilsec=true;

	//paint-related members:
	public BarsPanel bpn=null;
	DiagControlPanel cpn=null;
	public  boolean cpanon=true;
	
	/**
	 * The visible window spans interval units of interunit, starting at currcal rounded down to
	 * interunit (see setStartEnd).
	 */
	public int interval=1;
	/**
	 * The default equals the seventh entry of uniarr.
	 */
	public int interunit=700000001;	// Intervalleinheit
	/**
	 * raster and rastunit drive the single-step scrolls (rollact 2 and 4); raster is truncated to
	 * int there, so 2.5 steps by 2 and any value below 1 steps by 0.
	 */
	public  float raster = 1.0f;
	/**
	 * The default equals the fifth entry of uniarr.
	 */
	public int rastunit=essconst.DAY;
	/**
	 * colwidth pixels are drawn for each raster units of rastunit; changeRaster only accepts a
	 * positive width.
	 */
	public  float colwidth = 20.0f;
	/**
	 * changeRaster rejects row heights below 20.
	 */
	public int orgrowh=24;                     // original height of rows
public int rowhstate=0;          // 0-all rows equal, else-different
    /**
     * 0 fits the whole period into the visible width with no horizontal scrollbar; 1 uses the
     * period's own pixel width and scrolls horizontally. updateBP switches from 0 to 1 itself when
     * the fitting raster falls below 2.
     */
    public int showmode=0;
	public int scalein=0;
	public int selecttype=2;

	// the last Start value
	public String sdate="";
	public int hourmod=1;
/**
 * Ordered finest to coarsest (millisecond, second, minute, hour, day, week, then the month and
 * year codes as mapped in rollCalendar); getUnit steps by index, so this order must be kept.
 */
final int[] uniarr={
		1,
			1000,
			60000,
			3600000,
			86400000,
			604800000,
			700000001,
			700000002,
		};
/**
 * Parallel to uniarr: entry i is the key for uniarr[i], and keyToUnit and unitToKey depend on both
 * arrays having the same length.
 */
final int[] mxduniarr={
		 11317,
		 11318,
		 11319,
		11321,
		11322,
		11323,
		11324,
		11325,
		};
/**
 * Indexed as initLimits assigns: second, minute, hour, week, day, month, year; here week comes
 * before day, unlike the order in uniarr.
 */
int[] limits={
		9,
		9,
		1,
		9,
		9,
		11,
	2,
		};
	
	/** group rows of the diagram */
	DiagrammRows rows=null;
	/**
	 * The last ganttDefs given to updateDefs; saveGantDefs compares against it, so unchanged
	 * settings are not sent.
	 */
	ganttDefs lastdefs=null;
	/**
	 * Settings applied by setField whenever the field number changes.
	 */
	ganttDefs defdefs=new ganttDefs();
	/**
	 * Field and mask names that updateDefs last saw; setField clears both so the next updateDefs
	 * applies its settings.
	 */
	String fname="";
	String mname="";
	boolean selectAll=false;
	/**
	 * Read from the APPLET_GANTTSCROLLONLY parameter; together with noneSurvbit it makes
	 * sendTimeSpan skip sending.
	 */
	boolean scrollonly=false;
	boolean noneSurvbit=false;
	/**
	 * When true, the full-step scrolls (rollact 1 and 3) first pass the start through roundcal
	 * with interunit before rolling.
	 */
	public  boolean scrolltosynch=true;

	public essDiagramPanel(essField fld){
		super(fld);
		essdeb.traceln(3,"essDiagramPanel <init> __START");
		// getCurrentSpan reads indices 2 and 3 of this array.
		fnums=new int[14];
		rows=new DiagrammRows(this);
		// The clone keeps this panel's calendar separate from the form's selectcal object.
		if(frm!=null&&frm.selectcal!=null){
			currcal=(Calendar)frm.selectcal.clone();
		}
		currcal=getinstance(currcal);

		// Null layout: cpn and the scroll pane are positioned only by setvbounds.
		setLayout( null);

		// The scroll pane shows bpn in its viewport, and only the scroll pane is added to this
		// panel.
		bpn=new BarsPanel(this,new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		bpn.sp.setViewportView(bpn);
		add(bpn.sp);

		cpn=new DiagControlPanel(this);
		add(cpn);
		if(field!=null&&field.par!=null){
			setfontDP(field.par.font);
		}
	}

	private void setDefs(ganttDefs ngd){
		essdeb.traceln(3,"setDefs __START ngd="+(ngd!=null));
		// Compared lower-cased, so "TRUE" also turns the flag on; a missing or other value turns
		// it off.
		String value=frm!=null?frm.fhelp.getStrPar("APPLET_GANTTSCROLLONLY"):null;
		if(value!=null){
			value=value.toLowerCase();
		}
		scrollonly="true".equals(value);
		essdeb.traceln(3,"setDefs fhelp.scrollonly="+scrollonly);

		// A null ngd leaves all settings as they are, but scrollonly is still refreshed above.
		if(ngd!=null){
			cpanon=ngd.panon;
			interval=ngd.inter;
			interunit=keyToUnit(ngd.xnit1);
			raster=ngd.raster;
			rastunit=keyToUnit(ngd.xnit2);
			sdate=ngd.sdat;
			colwidth=ngd.colwidth;
			essdeb.traceln(3,"setDefs SET_colwidth="+colwidth);
			orgrowh=ngd.xlineheight;
			showmode=keyToShmode(ngd.behaviour);
			scalein=ngd.scalein;
			rowhstate=keyToRstate(ngd.xnit3);
			selecttype=keyToSeltype(ngd.xnit4);
			scrolltosynch=ngd.scrollsynch;
		}
	}

	public ganttDefs getCurrDefs(){
		ganttDefs newdefs=new ganttDefs();
		newdefs.uid=frm!=null?frm.mpan.olduid:0;
		newdefs.mask=(frm!=null&& frm.mpan.par!=null)?frm.mpan.par.maskname:"";
		newdefs.field=(field!=null&&field.par!=null)?field.par.fieldname:"";

		newdefs.panon=cpanon;
		newdefs.inter=interval;
		newdefs.xnit1=unitToKey(interunit);
		// The float raster is truncated, so 2.7 is stored as 2.
		newdefs.raster=(int)raster;
		newdefs.xnit2=unitToKey(rastunit);
		newdefs.sdat=sdate;
		// The width comes from the control panel's text field, not from colwidth, with 20 passed
		// to essTypes.getInt as the fallback.
		newdefs.colwidth=essTypes.getInt(cpn.fcolwid.gettext(),20);
		newdefs.xlineheight=orgrowh;
		newdefs.behaviour=shmodeToKey(showmode);
		newdefs.scalein=scalein;
		newdefs.xnit3=rstateToKey(rowhstate);
		newdefs.xnit4=seltypeToKey(selecttype);
		newdefs.scrollsynch=scrolltosynch;
		return newdefs;
	}

	void saveGantDefs(){
		essdeb.traceln(3,"essDiagramPanel saveGantDefs __START");
		ganttDefs newdefs=getCurrDefs();
			if(!newdefs.equ(lastdefs)){
				essdeb.traceln(3,"essDiagramPanel saveGantDefs NEW");
				if(frm!=null){
					 frm.sendGanttDefs(51,newdefs);
				}
			}
			else{
				essdeb.traceln(3,"essDiagramPanel saveGantDefs EQUALS");
			}
	}

	public void updateDefs(ganttDefs ndefs){
		essdeb.traceln(3,"essDiagramPanel updateDefs __START ndefs="+(ndefs!=null));
		if(ndefs!=null&& field!=null && field.par!=null && field.par.place!=null){
			// Settings are applied only on the first call for a given field and mask; later calls
			// for the same pair just record lastdefs.
			if(!fname.equals(field.par.fieldname)||!mname.equals(field.par.place.maskname)){
				fname=field.par.fieldname;
				mname=field.par.place.maskname;
				if(!ndefs.equ( lastdefs)){
					essdeb.traceln(3,"essDiagramPanel updateDefs UPDATE");
					setDefs(ndefs);
				}
				else{
					essdeb.traceln(3,"essDiagramPanel updateDefs EQU");
				}
			}
			// lastdefs is updated on every valid call, even when setDefs was skipped.
			lastdefs=ndefs;
		}
		else{
			essdeb.traceln(3,"essDiagramPanel updateDefs INVALID ndefs o. field");
		}
	}

	boolean updateSelect(){
		essdeb.traceln(3,"essDiagramPanel updateSelect __START sdate["+sdate+"] selecttype="+selecttype);
		boolean ret=false;
		Calendar[] cals=null;
		Calendar ncal=null;
		// Case 0 requests everything, case 1 sends nothing and returns false, and any other value
		// builds a span from sdate, interval and the units.
		switch(selecttype){
			case 0:
				essdeb.traceln(3,"essDiagramPanel updateSelect essconst.STY_ALL");
				selectAll=true;
				ret=field.sendSubAction(17,0,essTypes.getAllSelectString(fnums));
				if(ret){
					sentGanttSelect=true;
				}
				essdeb.traceln(3,"essDiagramPanel updateSelect essconst.STY_ALL sendSubAction="+(!ret));
				break;
			case 1:
				essdeb.traceln(3,"essDiagramPanel updateSelect essconst.STY_OUS");
				ret=false;
				break;
			default:
				essdeb.traceln(3,"essDiagramPanel updateSelect essconst.STY_USR");

				cals=getStartEnd(essTypes.strToDate(frm, null, sdate, false),interval,interunit,rastunit);
				if(cals!=null){
					// A false result from sendTimeSpan means no local redraw is needed, which here
					// counts as success.
					if(!sendTimeSpan(cals[0],cals[1],true)){
						essdeb.traceln(3,"essDiagramPanel updateSelect sendTimeSpan OK");
						ret=true;
					}
				}


				break;
		}
		return ret;
	}

	void addtohash(){
		essdeb.traceln(3,"essDiagramPanel addtohash __START");
		if(field!=null&&frm!=null){
			frm.toTablesHash(field,this,null);
		}
		else{
			essdeb.traceln(3,"essDiagramPanel addtohash ERROR frm"+(frm!=null)+" field="+(field!=null));
		}
	}

	public void setfontDP(Font f){
		essdeb.traceln(3,"essDiagramPanel setfontDP __START f:"+f);
		// f must not be null; the derived font keeps the same size.
		f=f.deriveFont((float)f.getSize());
		essdeb.traceln(3,"essDiagramPanel setfontDP NEW f:"+f);
		super.setFont(f);
		if(bpn!=null) bpn.setfontBP(f);
		if(cpn!=null) cpn.setfontCP(f);
		font=f;
	}

	public void setField(essField f){
		field=f;
		if(field!=null&& field.par!=null){
			// frm is dereferenced here, so it must be set before a non-null field is passed.
			noneSurvbit=frm.mpan.par!=null&&!frm.mpan.par.hasSurvbit();
			essdeb.traceln(3,"essDiagramPanel setField noneSurvbit="+noneSurvbit);
			timestep=field.par.place.mtimestep;
			// Only a change of field number resets the names and flags and reloads defdefs; the
			// same field keeps its current settings.
			if(fnum!=f.par.fieldnum){
				fname="";
				mname="";
				reset();
				fnum=f.par.fieldnum;

				setDefs(defdefs);
			}
		}
		else{
			selection="";
		}

	}

	public void initStrings(){
		essdeb.traceln(3,"essDiagramPanel initStrings __START");
		super.initStrings();
		if(frm!=null){
			if(cpn!=null){
				cpn.initStrings();
			}
		}
	}

	public void resetFirstDayOfWeek(int fdow){
		super.resetFirstDayOfWeek(fdow);
		if(bpn!=null){
			bpn.repaint();
		}
	}


	public void setvbounds(){
		Dimension dim=getcurrdim(scalein);
		essdeb.traceln(3,"essDiagramPanel setvbounds  currdim():"+dim);
		setSize(dim);
		setPreferredSize(dim);

		if(field!=null&&field.frm!=null){
			scl=field.frm.curscale;
		}
		else{
			scl=100;
		}
		// The control height is 75 scaled by scl and multiplied before dividing; for example,
		// scl=120 gives 75*120/100=90.
		cpn.setBounds(0,0, dim.width,75*scl/100);
		cpn.setactiv(cpanon,false);
		// When the control panel is shown, the bars panel starts below it; otherwise the bars
		// panel fills the whole panel.
		if(cpanon){
				bpn.setboundsBP(0,cpn.getHeight(), dim.width,dim.height-cpn.getHeight());
		}
		else{
			bpn.setboundsBP(0,0, dim.width,dim.height);
		}
	}

	public boolean setCalendars(Calendar newsc,Calendar newec,boolean force ){
		essdeb.traceln(3,"essDiagramPanel setCalendars __START(force="+force+", invalid="+invalid+")");
		essdeb.called(3);
		essdeb.traceln(3,"essDiagramPanel setCalendars\n\t\tstacal: "+essTypes.caltostr( stacal)+"\n\t\ttendcal:"+essTypes.caltostr(endcal)+"\n\t\tnewsc: "+essTypes.caltostr(newsc)+"\n\t\tnewec:"+essTypes.caltostr(newec));
		// invalid, set by setInterval when it defers a repaint, forces the full update even when
		// sendTimeSpan returns false.
		if(sendTimeSpan(newsc,newec,force)||invalid){
			cpn.initFields();
			invalid=false;
			currcal.setFirstDayOfWeek(firstdayofweek);
			stacal.setFirstDayOfWeek(firstdayofweek);
			endcal.setFirstDayOfWeek(firstdayofweek);
			updateall();
		}
		else{
			cpn.initFields();
		}
		// Always returns false, whichever branch runs.
		return false;
	}


	public void setInterval(int intun,int intval,int shm,int rm,boolean torepaint){
		essdeb.traceln(3,"essDiagramPanel setInterval __START(intun="+essTypes.untostr(intun)+",intval="+intval+",shm="+shm+",torepaint="+torepaint+")");
		essdeb.called(3);
		essdeb.traceln(3,"essDiagramPanel setInterval __CURR interunit="+essTypes.untostr(interunit)+",interval="+interval+",showmode="+showmode);
		// Does nothing unless at least one of the four values changes.
		if(interunit!=intun||interval!=intval||showmode!=shm||rowhstate!=rm){
			essdeb.traceln(3,"essDiagramPanel setInterval __SET_NEW");
			interunit=intun;
			interval=intval;
			showmode=shm;
			rowhstate=rm;
			if(torepaint){
				bpn.updateBP();
			}
			else{
				// The repaint is deferred, and the next setCalendars call performs it through
				// updateall.
				invalid=true;
			}
		}
	}

	public void resetcalendar(){
		currcal=getinstance(null);
		essdeb.traceln(9,"essDiagramPanel resetcalendar currcal:"+essTypes.caltostr( currcal));
		// Clearing selectcal makes getCurrentSpan fall back to stacal.
		frm.selectcal=null;
		data=null;
		rows.clear();
		updateall();
	}

	
	public String getCurrentSpan(){
		essdeb.traceln(3,"essDiagramPanel getCurrentSpan __START");
		String ret=null;
		Calendar tmpc=null;
		essdeb.traceln(3,"essDiagramPanel getCurrentSpan selectcal:"+essTypes.caltostr(frm.selectcal));
		// Prefers the form's selected calendar over stacal; after the call, frm.selectcal is
		// replaced with a copy of tmpc as it then stands.
		if(frm.selectcal!=null){
			tmpc=(Calendar)frm.selectcal.clone();
		}
		else{
			tmpc=(Calendar)stacal.clone();
		}
		essdeb.traceln(3,"essDiagramPanel getCurrentSpan tmpc:"+essTypes.caltostr(tmpc));
		ret=essTypes.getTimeSpanString(frm,fnums[2],fnums[3],essformat,tmpc);
		frm.selectcal=(Calendar)tmpc.clone();
		essdeb.traceln(3,"essDiagramPanel set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
		return ret;
	}

	/**
	 * Returns true when the caller should redraw locally: the range only narrowed or shifted
	 * inside the loaded range, or a request was built but not sent. Returns false when the request
	 * went out, when no span string resulted, or when the range is unchanged.
	 */
	public boolean sendTimeSpan(Calendar nsc,Calendar nec,boolean force){
		essdeb.traceln(3,"essDiagramPanel sendTimeSpan __START");
		essdeb.traceln(3,"essDiagramPanel sendTimeSpan nsc:"+essTypes.caltostr( nsc));
		essdeb.traceln(3,"essDiagramPanel sendTimeSpan nec:"+essTypes.caltostr( nec));
		String span=null;
		boolean ret=false;
		Calendar[] ncals=new Calendar[2];
		Calendar[] ocals=new Calendar[2];
		// A null bound means keeping the current edge.
		if(nsc==null){
			nsc=(Calendar)stacal.clone();
		}
		if(nec==null){
			nec=(Calendar)endcal.clone();
		}
		// A request is built only when the new range reaches outside the loaded one, or when
		// forced; for example, with days 1–31 loaded, days 5–20 sends nothing and returns true.
		if(
			(nsc.before(stacal)||nec.after(endcal))||
			force
		){
			essdeb.traceln(3,"essDiagramPanel sendTimeSpan start_cal=>"+(nsc!=null&&nsc.before(stacal))+", end_cal=>"+(nec!=null&&nec.after(endcal)));
			// The old bounds are copied here because stacal and endcal are overwritten at the end
			// of this method.
			ocals[0]=(Calendar)stacal.clone();
			ocals[1]=(Calendar)endcal.clone();
			ncals[0]=nsc;
			ncals[1]=nec;
			span=essTypes.getFullTimeSpanString(frm,fnums,essformat,ncals,ocals);
			essdeb.traceln(3,"essDiagramPanel sendTimeSpan 1 span["+span+"]");
			if(span!=null&&span.length()!=0){
				essdeb.traceln(3,"essDiagramPanel sendTimeSpan 1 sended scrollonly="+scrollonly+" noneSurvbit="+noneSurvbit);
				// With scrollonly and noneSurvbit both set, sendSubAction is never called because
				// of short-circuit evaluation.
				if((scrollonly&&noneSurvbit)||
					!field.sendSubAction(17,0,span)
				){
					ret=true;
				}
				else{
					// Table data, bars and data are dropped so old rows are not drawn against the
					// new span.
					sentGanttSelect=true;
					if(field!=null&&field.par!=null&&field.par.tabData!=null){
						field.par.tabData.clear();
					}
					bpn.removeAllBars();
					data=null;
					ret=false;
				}
			}
		}
		else{
			essdeb.traceln(3,"essDiagramPanel sendTimeSpan NOTHING_is_NEW");
			ret=!nsc.equals(stacal)||!nec.equals(endcal);
		}
		// The stored calendars always move to the requested range, whether or not anything was
		// sent; copies are stored so the caller's objects are not shared.
		if(nsc!=null){
			stacal=(Calendar)nsc.clone();
			frm.selectcal=(Calendar)nsc.clone();
		}
		if(nec!=null){
			endcal=(Calendar)nec.clone();
		}
		currcal=(Calendar)stacal.clone();

		essdeb.traceln(3,"sendTimeSpan return="+ret);
		return ret;
	}

	public void reset(){
		essdeb.traceln(3,"essDiagramPanel reset __START");
		// Called by setField when the field number changes.
		selectAll=false;
		sentGanttSelect=false;
	}
	/** Set Data for Diagram */
	public void setData(boolean isnew) {
		// If msgcount is positive, the call returns before touching data; if the table is not
		// available at all, msgcount is reset to 0 instead.
		essdeb.traceln(3,"essDiagramPanel setData __START(isnew="+isnew+") msgcount="+msgcount+" frm.selectcal:"+essTypes.caltostr(frm.selectcal)+")");
		DiagrammRows newrows=new DiagrammRows(this);
		Column c=null;
		Object obj=null;
		Row r=null;
		int i=0,j=0,k=0,ftype=0,ttype=0,flags=0,fnum=0,ind[]=new int[14];
		Calendar earlycal=null,tmpcal=null;
		essdeb.traceln(3,"essDiagramPanel setData sentGanttSelect="+sentGanttSelect);
		if(field!=null && field.par!=null && field.par.tabHeader!=null && field.par.tabData!=null) {
			if(msgcount>0) {
				essdeb.traceln(3,"essDiagramPanel BREAK msgcount");
				return;
			}
			Header h=field.par.tabHeader;
			ArrayList d=field.par.tabData;
			// Slot 0 of each row holds the row number; slots 1 to 13 take the text of the header
			// column whose position the matching ind entry holds, or "" when that slot has no
			// column.
			data=new String[d.size()][14]; // erzeuge neues data-Objekt
			// Resetting to -1 marks every slot as unmapped, so slots no header column claims
			// become "" below.
			for(i=0;i<14;i++) 
				ind[i]=fnums[i]=-1;
			essdeb.traceln(4,"essDiagramPanel setData h.size="+h.size());
			for(i=0;i<h.size();i++) {
				obj=h.get(i);
				if(obj==null) {
					essdeb.traceln(4,"essDiagramPanel setData HEADER obj["+i+"] is NULL");
				} else {
					// Header entries are either Column or essFPar; any other non-null type fails
					// on the essFPar cast.
					if(obj instanceof Column) {
						fnum=((Column)obj).colNum;
						ftype=((Column)obj).fType;
						ttype=((Column)obj).tType;
						flags=((Column)obj).flags;
					} else {
						fnum=((essFPar)obj).fieldnum;
						ftype=((essFPar)obj).ftype;
						ttype=((essFPar)obj).ttype;
						flags=((essFPar)obj).flags;
					}
					essdeb.traceln(4,"essDiagramPanel setData obj["+i+","+essdeb.clname(obj)+"] fnum="+fnum+", ftype="+essTypes.getParFType(ftype)+", flags="+flags);
					// ftype is tested before ttype, so a column matching both goes by its ftype.
					// Flag bit 0x800000 picks the first slot of a pair and 0x1000000 the second.
					// If two columns claim one slot, the later column wins.
					if(ftype==4) {
						if((flags & 0x800000) != 0) {
							ind[2]=i;
							fnums[2]=fnum;
						} else if((flags & 0x1000000) !=0) {
							ind[3]=i;
							fnums[3]=fnum;
						}
					} else if(ftype==5) {
						if((flags & 0x800000) != 0) {
							ind[4]=i;
							fnums[4]=fnum;
						} else if((flags & 0x1000000) !=0) {
							ind[5]=i;
							fnums[5]=fnum;
						}
					} else if(ftype==47) {
						// Either of the two flag bits maps this column to slot 8.
						if((flags & 0x01800000)!=0) {
							ind[8]=i;
							fnums[8]=fnum;
						}
					} else if(ttype==10013) {
						if((flags & 0x800000)!=0) {
							ind[7]=i;
							fnums[7]=fnum;
						} else if((flags & 0x1000000) !=0) {
							ind[9]=i;
							fnums[9]=fnum;
						}
					} else if(ttype==10001) {
						 if((flags & 0x800000)!=0) {
							ind[1]=i;
							fnums[1]=fnum;
						 } else if((flags & 0x1000000) !=0) {
							ind[6]=i;
							fnums[6]=fnum;
						 }
					}
				}
			}
			essdeb.traceln(3,"essDiagramPanel setData ind["+ind[0]+","+ind[1]+","+ind[2]+","+ind[3]+","+ind[4]+","+ind[5]+","+ind[6]+","+ind[7]+","+ind[8]+"]");
			essdeb.traceln(3,"essDiagramPanel setData fnums["+fnums[0]+","+fnums[1]+","+fnums[2]+","+fnums[3]+","+fnums[4]+","+fnums[5]+","+fnums[6]+","+fnums[7]+","+fnums[8]+"]");
			essdeb.traceln(4,"essDiagramPanel setData d.size="+d.size());
			for(i=0;i<d.size();i++) {
				r=(Row)d.get(i);
				data[i][0]= String.valueOf(r.rowNummer);
				// Rows with flag bit 4 set get only slot 0 and the group "NotInDB"; their other
				// slots stay null.
				if((r.rowFlags & 4) == 0) { //if true it is no Dummy Row
					if(r.get(0) instanceof Cell) {
						for(j=1;j<14;j++) {
							// Cells are taken by header position, so each row must hold its cells
							// in the same order as the header.
							data[i][j]=ind[j]>=0 ? ((Cell)r.get(ind[j])).text: "";
							essdeb.traceln(5,"essDiagramPanel setData cell"+data[i][j]);
						}
					} else if(r.get(0) instanceof essFPar) {
						for(j=1;j<14;j++) {
							if(j==7 || j==9) {
								// For essFPar rows, slots 7 and 9 take imnam while every other
								// slot takes contents.
								data[i][j]=ind[j]>=0 ? ((essFPar)r.get(ind[j])).imnam: "";
							} else {
								data[i][j]=ind[j]>=0 ? ((essFPar)r.get(ind[j])).contents: "";
							}
							essdeb.traceln(5,"essDiagramPanel setData ["+j+"]fpar:"+((ind[j]>=0)? r.get(ind[j]):"NULL"));
						}
					}
					// Distinct values of slot 1 become the group rows, in first-seen order, found
					// by a linear equals search.
					for(k=0;k<newrows.size();k++) { //Aufbau der Zeilen(nur Gruppe)
						if(newrows.get(k).equals(data[i][1])) {
							essdeb.traceln(4,"essDiagramPanel setData GROUP exists["+i+"] ["+data[i][1]+"]");
							break;
						}
					}
					if(k>=newrows.size()) {
						essdeb.traceln(4,"essDiagramPanel setData GROUP new["+i+"] ["+data[i][1]+"]");
						newrows.add(data[i][1]);
					}
					if(!sentGanttSelect) {
						// The earliest calendar parsed from slots 2 and 4 becomes the window start
						// candidate; rows that parse to null never replace an existing candidate.
						tmpcal=strToCalendar(null,data[i][2],data[i][4],null,null,true);
						if(earlycal==null || (tmpcal != null && earlycal.after(tmpcal))) {
							earlycal=tmpcal;
						}
					}
					essdeb.traceln(3,"essDiagramPanel setData data_row["+data[i][0]+","+data[i][1]+","+data[i][2]+","+data[i][4]+","+data[i][3]+","+data[i][5]+","+data[i][6]+","+data[i][7]+","+data[i][8]+","+data[i][9]+"]");
				} else { // Dummy Row
					data[i][1]="NotInDB";
				}
			}
			essdeb.traceln(3,"essDiagramPanel setData wasBackButton="+frm.wasBackButton+" nextmaskcal:"+essTypes.caltostr(frm.nextmaskcal));
			essdeb.traceln(3,"essDiagramPanel setData selectedRow:"+((field.par.selectedRow != null) ?field.par.selectedRow.rowNummer :-1));
			if(!sentGanttSelect) {
				essdeb.traceln(3,"essDiagramPanel setData sentGanttSelect==FALSE");
				// The selected row's calendar overrides the earliest row date. Without a
				// selection, a back-button return uses nextmaskcal once and then clears it.
				if(field.par.selectedRow != null) {
					Calendar rcal=essTypes.getCalFromRow(frm,field.par.tabHeader,field.par.selectedRow);
					essdeb.traceln(3,"essDiagramPanel setData currcal from selectedRow");
					if(rcal != null) {
						earlycal=rcal;
					}
				} else if(frm.wasBackButton && frm.nextmaskcal != null) {
					essdeb.traceln(3,"essDiagramPanel setData currcal from nextmaskcal");
					earlycal=frm.nextmaskcal;
					frm.nextmaskcal=null;
				}
				if(earlycal != null) {
					essdeb.traceln(3,"essDiagramPanel setData new earlycal:"+essTypes.caltostr(earlycal));
					// The cast makes no copy, so currcal is the same object as earlycal.
					currcal=(Calendar)earlycal;
					setStartEnd();
				}
			}
			if(isnew) { // isnew=true
				essdeb.traceln(3,"essDiagramPanel setData isnew==TRUE");
				rows=newrows;
				/* Wenn currcal noch nicht gefüllt wurde... */
				if(earlycal==null) {
					if(frm.selectcal != null) {
						currcal=(Calendar)frm.selectcal.clone();
						setStartEnd();
					} else {
						currcal=getinstance(null);
						setStartEnd();
						/* start an current Date */
						currcal=(Calendar)stacal.clone();
					}
				}
				if(ind[10] < 0) {
					nosec=nomilsec=true;
				} else if(ind[12] < 0) {
					nomilsec=true;
				}
				// The control panel is initialised only for new data; the selection text is
				// cleared with it.
				cpn.initFields();
				cpn.initRaster(true);
				/* inhalt für das selektierte Feld löschen */
				selection="";
			} else { // isnew=false
				/* aktualisieren des Startfeldes des DiagramPanels */
				cpn.updateStartField();
				Object nr=null;
				for(k=0;k<newrows.size();k++) { //Aufbau der Zeilen(nur Gruppe)
					nr = newrows.get(k);
					for(i=0;i<rows.size();i++) { //vergleiche mit vorhandenen Zeilen
						if(nr.equals(rows.get(i))) {
							break; // bei Übereinstimmungen breche ab
						}
						essdeb.traceln(4,"essDiagramPanel setData New_Row["+nr+"]");
					}
					if(i>=rows.size()) { // nicht gefunden: Zeile wird angehangen
						rows.add(nr);
					}
				}
			}
			// The bars are redrawn from the new data before reset() runs.
			updateall();
			ind=null;
			reset();
			essdeb.traceln(3,"essDiagramPanel setData __END");
		} else {
			essdeb.traceln(3,"essDiagramPanel setData NULL");
			msgcount=0;
		}
	}
	public void setStartEnd(){
		// The same unit is used for rounding the start and for the window length, so with interval
		// 1 the window covers exactly one whole unit.
		Calendar[] cals=getStartEnd(currcal,this.interval,this.interunit,this.interunit);
		essdeb.called(1);
		stacal=cals[0];
		endcal=cals[1];
	}	
	public Calendar[] getStartEnd(Calendar ccal,int interVal,int interUnit,int roundInterUnit) {
		Calendar ret[]=new Calendar[2];
		essdeb.traceln(3,"getStartEnd __START ccal:"+essTypes.caltostr(ccal));
		Calendar[] seo=null;
		essdeb.called(3);
		// Without a given calendar, the start is the earliest span start over all data rows, and
		// the current instance when there is none. A given calendar is cloned, so the caller's
		// object is never changed.
		if(ccal==null) {
			if(data!=null) {
				seo=new Calendar[2];
				for(int i=0;i<data.length;i++) {
					seo=getDateSpan(data[i]);
					if(seo != null) {
						if(ret[0]==null || seo[0].before(ret[0])) {
							ret[0]=seo[0];
						}
					}
				}
			}
			if(ret[0]==null) {
				ret[0]=getinstance();
			}
		} else {
			ret[0]=(Calendar)ccal.clone();
		}
		essdeb.traceln(3,"getStartEnd tmp_start:"+essTypes.caltostr(ret[0]));
		/* roundcal auf roundInterUnit abrunden */
		ret[0]=roundcal(ret[0],roundInterUnit,false);
		/* um interval interunit ergaenzen */
		ret[1]=rollCalendar(ret[0],interUnit,interVal);
		essdeb.traceln(3,"getStartEnd ret[0](start):"+essTypes.caltostr(ret[0]));
		essdeb.traceln(3,"getStartEnd   ret[1](end):"+essTypes.caltostr(ret[1]));
		return ret;
	}
	/** Changes raster values
	 * @param cw	New Value for columnwidth
	 * @param rv	New Value for raster
	 * @param ru	New Value for rasterunit
	 * @param rh	New Value for rowheight
	 * @param torepaint	Flag if a complete repaint should be started
	 * @return 	result if values have changed*/
	public boolean changeRaster(int cw,float rv,int ru,int rh,boolean torepaint) {
		boolean isnew=false;
		// Each value is taken only if it differs and is in range (width and raster positive, unit
		// non-zero, row height at least 20); an out-of-range value leaves the old one.
		if(colwidth!=cw && cw>0) {
			isnew=true;
			essdeb.traceln(3,"essDiagramPanel changeRaster SET_colwidth="+colwidth);
			colwidth=cw; // columnwidth
		}
		if(raster!=rv && rv>0) {
			isnew=true;
			raster=rv;
		}
		if(rastunit!=ru && ru!=0) {
			isnew=true;
			rastunit=ru;
		}
		if(orgrowh!=rh && rh>=20) {
			isnew=true;
			orgrowh=rh; //rowheight
		}
		essdeb.traceln(3,"essDiagramPanel changeRaster torepaint="+torepaint);
		// With torepaint and a change, the bars redraw at once. Without torepaint, invalid records
		// whether anything changed and clears an earlier true when nothing did. With torepaint and
		// no change, nothing happens.
		if(torepaint && isnew) {
			bpn.updateBP();
		} else if(!torepaint) {
			invalid=isnew;
		}
		essdeb.traceln(3,"essDiagramPanel changeRaster (invalid="+invalid+") RETURN="+isnew);
		return isnew;
	}
	public void updateall() {
		essdeb.traceln(3,"essDiagramPanel updateall currcal="+essTypes.caltostr(currcal));
		bpn.updateBP();
	}
	/* setzt Fokus auf bcpstate des DiagControlPanels */
	public void setFocus() {
		essdeb.traceln(3,"essDiagramPanel setFocus __START");
		// cpn must be set, or this throws a NullPointerException.
		cpn.bcpstate.requestFocus();
	}
	
	public Calendar getinstance() {
		return getinstance(null);
	}
	@Override
	public Calendar getinstance(Calendar cal) {
		// Hour of day and minute are forced to 0 on the calendar returned by the parent class;
		// seconds and milliseconds are left as it returns them.
		cal=super.getinstance(cal);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.HOUR_OF_DAY,0);
		return cal;
	}
	public long getmsspan(Calendar soc,Calendar eoc) {
		long span=0;
		// Returns -1 when either end is null; a negative span larger in magnitude than 1 means the
		// end lies before the start.
		if(soc!=null && eoc!=null) {
			span=eoc.getTimeInMillis()-soc.getTimeInMillis();
		} else {
			span=-1;
		}
		return span;
	}
	public Calendar roundcal(Calendar c,boolean up) {
			return roundcal(c,rastunit,up);
	}
	public Calendar roundcal(Calendar c,int un,boolean up) {
		return roundcal(c,un,up,false);
	}
	public Calendar roundcal(Calendar c,int un,boolean up,boolean weekj) {
		essdeb.traceln(9,"essDiagramPanel roundcal __START(c:"+essTypes.caltostr(c)+", un="+essTypes.untostr(un)+", up="+up+")");
		// Works on a clone, so c is never changed. A unit with no case returns the clone
		// unrounded.
		Calendar nc=(Calendar)c.clone();
		int tmpint=0,uprounded=1;
		boolean tojump = false;
		// each case falls through to round all finer units as well
		switch(un) {
			// The chosen case clears its own field and then falls through to clear every finer
			// one. Rounding up adds one unit only at the chosen level: always for the first three
			// cases, and for the finer ones only when the next finer field it cleared was
			// non-zero. Rounding 10:30 up at essconst.HOR clears the 30 minutes and gives 11:00.
			case essconst.YEA:
				nc.set(Calendar.MONTH,0);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.YEA nc:"+essTypes.caltostr(nc));
				if(up) nc.add(Calendar.YEAR,uprounded);
			case essconst.MON:
				nc.set(Calendar.DAY_OF_MONTH,1);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.MON nc:"+essTypes.caltostr(nc));
				if(up && un==essconst.MON) nc.add(Calendar.MONTH,uprounded);
				// tojump makes both month and year rounding skip the week step, since their first
				// day of month need not start a week.
				tojump=true;
			case essconst.WEK:
				if( tojump == true || weekj == true) { // no week rounding
				} else {
					// Moves back to the week's first day (firstdayofweek); weekj skips this step
					// even when un is essconst.WEK.
					nc.add(Calendar.DAY_OF_YEAR,-((nc.get(Calendar.DAY_OF_WEEK)-firstdayofweek+7)%7));
					essdeb.traceln(9,"essDiagramPanel roundcal essconst.WEK nc:"+essTypes.caltostr(nc));
					if(up && un==essconst.WEK) {
						nc.add(Calendar.DAY_OF_YEAR,uprounded*7);
					}
				}
			case essconst.DAY:
				tmpint=nc.get(Calendar.HOUR_OF_DAY);
				nc.set(Calendar.HOUR_OF_DAY,0);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.DAY nc:"+essTypes.caltostr(nc));
				if(up && un==essconst.DAY  && tmpint>0) {
					nc.add(Calendar.DAY_OF_YEAR,uprounded);
				}
			case essconst.HOR:
				tmpint=nc.get(Calendar.MINUTE);
				nc.set(Calendar.MINUTE,0);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.HOR nc:"+essTypes.caltostr(nc));
				if(up && un==essconst.HOR && tmpint>0) {
					nc.add(Calendar.HOUR_OF_DAY,uprounded);
				}
			case essconst.MIN:
				tmpint=nc.get(Calendar.SECOND);
				nc.set(Calendar.SECOND,0);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.MIN nc:"+essTypes.caltostr(nc));
				if(up && un==essconst.MIN && tmpint>0) {
					nc.add(Calendar.MINUTE,uprounded);
				}
			case essconst.SEC:
				tmpint=nc.get(Calendar.MILLISECOND);
				nc.set(Calendar.MILLISECOND,0);
				essdeb.traceln(9,"essDiagramPanel roundcal essconst.SEC nc:"+essTypes.caltostr(nc));
				if(up && un==essconst.SEC && tmpint>0) {
					nc.add(Calendar.SECOND,uprounded);
				}
			break;
		}
		return nc;
	}
	/**
	 * Measures the span field by field as the days, hours and other leftovers in the start's
	 * period (the o values), whole units between (yec, moc), and the elapsed part in the end's
	 * period (the c values). rast is colwidth per year for essconst.YEA, colwidth*12 per year for
	 * essconst.MON, and 0 otherwise, which makes the result 0. From the 1st of March to the 1st of
	 * June at midnight with colwidth 20 and essconst.MON, rast=240, moc=2 gives 40. The leftovers
	 * carry up to dao=30, and 30*240/372 plus 1*240/360 is truncated to 20, so the result is 60.
	 */
	private int forYorM(Calendar s,Calendar e) {
		essdeb.traceln(3,"forYorM StartCal:"+essTypes.caltostr(s));
		essdeb.traceln(3,"forYorM EndCal  :"+essTypes.caltostr(e));
		float w=0f;
		int yeo=0,moo=0,weo=0,dao=0,hoo=0,mio=0,seo=0,mso=0,yec=0,moc=0,wec=0,dac=0,hoc=0,mic=0,sec=0,msc=0;
		long sdmax=0,edmax=0;
		boolean flag=false; // umgeht eine routine bei true
		float rast=0; // is later on set to colwidth
		// An end at or before the start gives width 0.
		if(s.after(e) || s.equals(e)) return 0;
		yec=Math.max(0,(e.get(Calendar.YEAR)-s.get(Calendar.YEAR)-1));
		if(s.get(Calendar.YEAR)!=e.get(Calendar.YEAR)) {
			moo=11-s.get(Calendar.MONTH);
			moc=e.get(Calendar.MONTH);
			flag=true;
		} else {
			moc=Math.max(0,(e.get(Calendar.MONTH)-s.get(Calendar.MONTH)-1));
		}
		if(flag || s.get(Calendar.MONTH)!=e.get(Calendar.MONTH)) {
			dao=s.getActualMaximum(Calendar.DAY_OF_MONTH)-s.get(Calendar.DAY_OF_MONTH)-1;
			dac=e.get(Calendar.DAY_OF_MONTH);
			flag=true;
		} else {
			dac=Math.max(0,(e.get(Calendar.DAY_OF_MONTH)-s.get(Calendar.DAY_OF_MONTH)-1));
		}
		if(!(e.get(Calendar.DAY_OF_MONTH)==s.get(Calendar.DAY_OF_MONTH))||flag) {
			hoo=24-s.get(Calendar.HOUR_OF_DAY)-1;
			hoc=e.get(Calendar.HOUR_OF_DAY);
			flag=true;
		} else {
			hoc=Math.max(0,(e.get(Calendar.HOUR_OF_DAY)-s.get(Calendar.HOUR_OF_DAY)-1));
		}
		if(!(e.get(Calendar.HOUR_OF_DAY)==s.get(Calendar.HOUR_OF_DAY))||flag) {
			mio=60-s.get(Calendar.MINUTE)-1;
			mic=e.get(Calendar.MINUTE);
			flag=true;
		} else {
			mic=Math.max(0,(e.get(Calendar.MINUTE)-s.get(Calendar.MINUTE)-1));
		}
		if(!(e.get(Calendar.MINUTE)==s.get(Calendar.MINUTE))||flag) {
			seo=60-s.get(Calendar.SECOND)-1;
			sec=e.get(Calendar.SECOND);
			flag=true;
		} else {
			sec=Math.max(0,(e.get(Calendar.SECOND)-s.get(Calendar.SECOND)-1));
		}
		if(!(e.get(Calendar.SECOND)==s.get(Calendar.SECOND))||flag) {
			mso=1000-s.get(Calendar.MILLISECOND);
			msc=e.get(Calendar.MILLISECOND);
		} else {
			msc=e.get(Calendar.MILLISECOND)-s.get(Calendar.MILLISECOND);
		}
		// Carries overflowing leftovers upward so that, for a start at exactly midnight, the
		// leftover of its day becomes one whole day.
		if(mso>=1000) {
			seo+=mso/1000;
			mso=mso%1000;
		}
		if(seo>=60) {
			mio+=seo/60;
			seo=seo%60;
		}
		if(mio>=60) {
			hoo+=mio/60;
			mio=mio%60;
		}
		if(hoo>=24) {
			dao+=hoo/24;
			hoo=hoo%24;
		}
		if(rastunit==essconst.YEA) {
			rast=colwidth;
		} else if(rastunit==essconst.MON) {
			rast=colwidth*12f;
		}
		essdeb.traceln(4,"forYorM rast="+rast+", colwidth="+colwidth);
		w=yec*rast;
		essdeb.traceln(4,"forYorM after essconst.YEA="+w);
		sdmax=12;
		edmax=12;
		w+=(moc*rast/sdmax)+(moo*rast/edmax);
		essdeb.traceln(4,"forYorM after essconst.MON="+w);
		// Day fractions divide by twelve times the month length, using the start month for the
		// start leftover and the end month for the end part. Each term from here on is truncated
		// to int before it is added.
		sdmax*=s.getActualMaximum(Calendar.DAY_OF_MONTH);
		edmax*=e.getActualMaximum(Calendar.DAY_OF_MONTH);
		essdeb.traceln(4,"forYorM bevore essconst.DAY dao="+dao+", dac="+dac+", sdmax="+sdmax+", edmax="+edmax);
		w+=(int)((dao*rast/sdmax)+(dac*rast/edmax));
		essdeb.traceln(4,"forYorM after essconst.DAY="+w);
		sdmax*=24;
		edmax*=24;
		essdeb.traceln(4,"forYorM bevore HOU dao="+dao+", dac="+dac+", sdmax="+sdmax+", edmax="+edmax);
		w+=(int)((hoo*rast/sdmax)+(hoc*rast/edmax));
		essdeb.traceln(4,"forYorM after HOU="+w);
		sdmax*=60;
		edmax*=60;
		essdeb.traceln(4,"forYorM bevore essconst.MIN dao="+dao+", dac="+dac+", sdmax="+sdmax+", edmax="+edmax);
		w+=(int)((mio*rast/sdmax)+(mic*rast/edmax));
		essdeb.traceln(4,"forYorM after essconst.MIN="+w);
		sdmax*=60;
		edmax*=60;
		essdeb.traceln(4,"forYorM bevore essconst.SEC dao="+dao+", dac="+dac+", sdmax="+sdmax+", edmax="+edmax);
		w+=(int)((seo*rast/sdmax)+(sec*rast/edmax));
		essdeb.traceln(4,"forYorM after essconst.SEC="+w);
		sdmax*=1000;
		edmax*=1000;
		essdeb.traceln(4,"forYorM bevore essconst.MIL dao="+dao+", dac="+dac+", sdmax="+sdmax+", edmax="+edmax);
		w+=(int)((mso*rast/sdmax)+(msc*rast/edmax));
		essdeb.traceln(4,"forYorM after essconst.MIL="+w);
		essdeb.traceln(3,"forYorM return="+w);
		return Math.round(w);
	}
	public int getPixWidth(Calendar sc,Calendar ec) {
		long w=0;float ret=0;
		// Units below essconst.MON are used linearly: with scl 100, every raster*rastunit
		// milliseconds of span gives colwidth pixels. Coarser units go through forYorM, whose
		// integer result is scaled by scl/100 in integer arithmetic. Negative results become 0.
		if(rastunit<essconst.MON) {
			w=getmsspan(sc,ec);
			ret=(float)(w)*colwidth*scl/(raster*rastunit*100);
		}else {
			ret=forYorM(sc,ec)*scl/100;
		}
		return ret>0? Math.round(ret):0;
	}

// list of groups, each group held in its own Vector
class DiagIntersectionGroups extends Vector
{
    public DiagIntersectionGroups()
    {
        super();
    }            
    /**
     * Empties every inner Vector and the outer list, then adds len new empty Vectors, so indexes 0
     * to len-1 are ready for get(i).
     */
    public void setsize(int len)
    {
      clear();
      for (int i = 0; i < len; i++)
          add(new Vector(5));
    }            
    /**
     * Clears each inner Vector before dropping it, so any other holder of an inner group also sees
     * it empty.
     */
    public void clear()
    {
      int i;
      for (i = 0; i < size(); i++)
          {
          ((Vector)get(i)).clear();
          }            
      super.clear();
    }            
}            

/**
 * Returns a pixel ratio for width w across the span from sc to ec; it returns 0 when either
 * calendar is null or the span is not positive.
 */
public float getRaster(int w,Calendar sc, Calendar ec)
{
float r = 0.0f;
long span = 0;
long tmp=0;
    if(sc != null && ec != null)
    {
    // Calendar-year difference, used directly as the span for the year unit and to carry whole
    // years for the month unit.
    tmp = ec.get(Calendar.YEAR)-sc.get(Calendar.YEAR);
    switch(rastunit)
    {
    // Counts month boundaries. For example, start month index 10 and end month index 2 two years
    // later give 2 + (12-10) + 1*12 = 16.
    case 700000001: span = 0;
        if(tmp==0)
        {
            span = ec.get(Calendar.MONTH)-sc.get(Calendar.MONTH);
        } else
        {
            span = ec.get(Calendar.MONTH)+(12-sc.get(Calendar.MONTH));
        }
        span += Math.max(0,tmp-1)*12;
        break;
    case 700000002:  span = tmp;
        break;
    default: span = getmsspan(sc,ec);
    }
    // A zero or negative span, such as the same year under the year unit or ec before sc, yields 0
    // rather than a division by zero.
    if(span > 0)
    {
    // Example: raster 1, day unit, w 1000, a span of ten days (864000000 ms) and scl 100 give
    // 1*86400000*1000*100/(864000000*100) = 100.
    if(rastunit < 700000001)
        r = (float)((double)raster*rastunit*w*100.0)/(span*scl);
    else
        r = (float)((w*100.0)/(span*scl));
    }
    else r = 0.0f;
    }
    essdeb.traceln(3,"essDiagramPanel getRaster return="+r);
    return r;
}

/**
 * Maps a pixel x offset to a time measured from stacal; it returns null when stacal is not set.
 */
public Calendar locationToCalendar(int xpos)
{
long w=0;
Calendar newcal;
    if(stacal == null) return null;
    // work on a clone so that setTimeInMillis below does not change stacal
    newcal = (Calendar)stacal.clone();
    essdeb.traceln(5,"essDiagramPanel locationToCalendar __START"+
                   "(xpos="+xpos+")");
    essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                   " stacal:"+essTypes.caltostr(stacal));
    if(rastunit < 700000001)
    {
        // Milliseconds per pixel is raster*rastunit/colwidth, corrected by the zoom. Example: xpos
        // 40, raster 1, day unit, colwidth 20 and scl 100 give 40*86400000*100/2000 = 172800000
        // ms, which is two days.
        w = (long)(xpos*raster*rastunit*100.0f/(colwidth*scl));
        newcal.setTimeInMillis(stacal.getTimeInMillis()+w);
        essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                       " (<essconst.MON) w="+w+",stacal.Millis="+stacal.getTimeInMillis());
    } else
    {
        essdeb.traceln(5,"essDiagramPanel locationToCalendar (>=essconst.MON)");
        // The offset is unzoomed here (xpos*100/scl) because locYorM works in unscaled column
        // pixels.
        newcal = locYorM((int)(xpos*100/scl)); 
    }
    //rounding calendar for sec resolution
    if(nosec)
    {
        newcal = roundcal(newcal,60000,false);
    }
    else if(nomilsec)
    {
        newcal = roundcal(newcal,1000,false);
    }
    essdeb.traceln(5,"essDiagramPanel locationToCalendar"+
                   " newcal:"+essTypes.caltostr(newcal));
    return newcal;
}

/**
 * Walks from stacal across whole years or months and then finer fields, taking the pixels used by
 * each step from modul until none remain.
 */
private Calendar locYorM(int xpos)
{
int yeo=0,moo=0,weo=0,dao=0,hoo=0,mio=0,seo=0,mso=0;
int yec=0,moc=0,wec=0,dac=0,hoc=0,mic=0,sec=0,msc=0;
Calendar newcal=null;
int modul = 0,mtr=1;
    modul = xpos;
    essdeb.traceln(3,"locYorM __START"+
                            "(xpos="+xpos+")");
    essdeb.traceln(3,"locYorM stacal:"+
                            essTypes.caltostr(stacal));

    if(rastunit == 700000002)
    {
        essdeb.traceln(3,"locYorM _YEAR");
        // force rounding on start year boundary
        newcal = roundcal((Calendar)stacal.clone(),rastunit,false);
        essdeb.traceln(3,"locYorM _YEAR newcal:"+
                        essTypes.caltostr(newcal));
        // check rounding on start year boundary
        if(!newcal.equals(stacal))
        {
                essdeb.traceln(3,"locYorM _YEAR NotEquals");
                // if differ to next year and minus obtain length
            newcal.add(Calendar.YEAR,1);
            // When stacal is not on a year boundary, the rounded copy moves one year on and the
            // pixels between stacal and it are taken off modul, so counting continues from that
            // calendar.
            modul -= getPixWidth(stacal,newcal);
        }
        essdeb.traceln(3,"locYorM _YEAR modul="+modul);
        if(modul <= 0) return newcal;
        // Each full colwidth of remaining pixels is one year.
        yec = (int)(modul/colwidth);
        modul -= (int)((float)(yec)*colwidth); 
        essdeb.traceln(3,"locYorM yec="+yec+", modul="+modul);
        essdeb.traceln(3,"locYorM ="+yec+", modul="+modul);
        if(yec != 0) newcal.add(Calendar.YEAR,yec);
        if(modul <= 0) return newcal;
        // A year column holds 12 months, so the month step below divides each column into
        // twelfths.
        mtr *= 12;
    }  else
    {
        essdeb.traceln(3,"locYorM _MONTH");
        // check rounding on start month boundary
        newcal = roundcal((Calendar)stacal.clone(),rastunit,false);
        essdeb.traceln(3,"locYorM _YEAR newcal:"+
                        essTypes.caltostr(newcal));
        if(!newcal.equals(stacal))
        {
                essdeb.traceln(3,"locYorM _MONTH NotEquals");
                // if it differ to next month and minus obtain length
            newcal.add(Calendar.MONTH,1);
            modul -= getPixWidth(stacal,newcal);
        }
        essdeb.traceln(3,"locYorM _MONTH modul="+modul);
        if(modul <= 0) return newcal;
    }    
    // Example in month mode with stacal on a month boundary, colwidth 20 and xpos 50: moc = 2 and
    // modul = 50 - 40 = 10.
    moc = (int)(modul*mtr/colwidth);
    modul -= (int)((float)(moc)*colwidth/(float)mtr); 
    essdeb.traceln(3,"locYorM moc="+moc+", modul="+modul);
    if(moc != 0) newcal.add(Calendar.MONTH,moc);
    essdeb.traceln(3,"locYorM AFTER_MONTH newcal:"+
                    essTypes.caltostr(newcal));

    if(modul > 0)
    {
        // Continuing the example in a 30-day month: mtr = 30, dac = 10*30/20 = 15 and modul falls
        // by 15*20/30 = 10 to 0, so the result is two months and fifteen days on.
        mtr *= newcal.getActualMaximum(Calendar.DATE);
        dac = (int)(modul*mtr/colwidth);
        modul -= (int)((float)(dac)*colwidth/(float)mtr); 
        essdeb.traceln(3,"locYorM dac="+dac+", modul="+modul);
        if(dac != 0) newcal.add(Calendar.DATE,dac);
        essdeb.traceln(3,"locYorM AFTER_DAY newcal:"+
                        essTypes.caltostr(newcal));
        if(modul > 0)
        {
            // Hours, minutes, seconds and milliseconds follow the same pattern: mtr grows by the
            // factor shown, and each level runs only while pixels remain.
            mtr *= 24;
            hoc = (int)(modul*mtr/colwidth);
            modul -= (int)((float)(hoc)*colwidth/(float)mtr); 
            essdeb.traceln(3,"locYorM hoc="+hoc+", modul="+modul);
            if(hoc != 0) newcal.add(Calendar.HOUR_OF_DAY,hoc);
            essdeb.traceln(3,"locYorM AFTER_HOUR newcal:"+
                            essTypes.caltostr(newcal));
            if(modul > 0)
            {
                mtr *= 60;
                mic = (int)(modul*mtr/colwidth);
                modul -= (int)((float)(mic)*colwidth/(float)mtr); 
                essdeb.traceln(3,"locYorM mic="+mic+", modul="+modul);
                if(mic != 0) newcal.add(Calendar.MINUTE,mic);
                essdeb.traceln(3,"locYorM AFTER_MINUTE newcal:"+
                            essTypes.caltostr(newcal));
                if(modul > 0)
                {
                    mtr *= 60;
                    sec = (int)(modul*mtr/colwidth);
                    modul -= (int)((float)(sec)*colwidth/(float)mtr); 
                    essdeb.traceln(3,"locYorM sec="+sec+", modul="+modul);
                    if(sec != 0) newcal.add(Calendar.SECOND,sec);
                    essdeb.traceln(3,"locYorM AFTER_SECOND newcal:"+
                            essTypes.caltostr(newcal));
                    if(modul > 0)
                    {
                        mtr *= 60;
                        mso = (int)(modul*mtr/colwidth);
                        modul -= (int)((float)(mso)*colwidth/(float)mtr); 
                        essdeb.traceln(3,"locYorM mso="+mso+", modul="+modul);
                        if(mso != 0) newcal.add(Calendar.MILLISECOND,mso);
                        essdeb.traceln(3,"locYorM AFTER_MILLISEC newcal:"+
                            essTypes.caltostr(newcal));
                    }
                }
            }
        }
    }
    return newcal;
}            

/**
 * There is no bounds check; an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
public int indexToUnit(int index)
{
return uniarr[index];
}
/**
 * An unknown unit also returns 0, the same as the millisecond unit.
 */
public int unitToIndex(int un)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un) return i;
    }
return 0;
}
/**
 * Returns 0 for an unknown key, which is not a value in uniarr.
 */
public int keyToUnit(int key)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(mxduniarr[i] == key) return uniarr[i];
    }
return 0;
}
public int unitToKey(int un)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un) return mxduniarr[i];
    }
return 0;
}            

/**
 * Skips the week unit when zooming out. For example, getUnitPlus(86400000,1) first hits the week
 * unit, so it steps twice and returns 700000001.
 */
public int getUnitPlus(int un,int incr)
{
int ret=getUnit(un,incr);
    if(ret == 604800000)
    {
        incr++;
        ret=getUnit(un,incr);
    }
    return ret;
}            
/**
 * Only mode 1 has its own key; every other mode maps to 0 and back.
 */
public int shmodeToKey(int m)
{
    switch(m)
    {
        case 1: return 1;
        default: return 0;
    }        
}            
public int keyToShmode(int k)
{
    switch(k)
    {
        case 1: return 1;
        default: return 0;
    }        
}            
/**
 * Any seltype other than 0 or 1 maps to the third key, and keyToSeltype maps any unknown key back
 * to 2.
 */
public int seltypeToKey(int s)
{
    switch(s)
    {
        case 0: return 72213;
        case 1: return 72214;
        default: return 72215;
    }        
}            
public int keyToSeltype(int k)
{
    switch(k)
    {
        case 72213: return 0;
        case 72214: return 1;
        default: return 2;
    }        
}            
/**
 * Only key 11335 gives state 0; rstateToKey turns any nonzero state into 11336.
 */
public int keyToRstate(int k)
{
    switch(k)
    {
        case 11335: return 0;
        default: return 1;
    }        
}            
public int rstateToKey(int m)
{
    switch(m)
    {
        case 0: return 11335;
        default: return 11336;
    }        
}            
/**
 * Unlike getUnitPlus, this does not skip the week unit.
 */
public int getUnitMinus(int un,int decr)
{
return getUnit(un,-decr);
}
/**
 * Moves g places along uniarr and clamps at the ends. For example, getUnit(3600000,2) returns
 * 604800000, and getUnit(700000002,1) stays at the year code; an unknown un is returned unchanged.
 */
public int getUnit(int un,int g)
{
int i;
    for(i=0;i<uniarr.length;i++)
    {
        if(uniarr[i] == un)
        {
           i+=g;
           if(i < 0) i=0;
           else if(i >= uniarr.length) i=uniarr.length-1;
           return uniarr[i];
        }
    }
return un;
}            

/**
 * getRowPosition
 *
 * returns the top position of a row in pixels, scaled by scl;
 *
 * @param  rowind      index of row
 *                     -1 or less gives the position below the last row
 */
public int getRowPosition(int rowind)
{
int i=0,ret = 0;
    // A negative index means the total height of all rows.
    if(rowind <= -1) rowind = rows.size();
    // With rowhstate 0 each row's own height is summed; otherwise every row counts as orgrowh.
    if(rowhstate == 0)
    {
        for(i=0;i<rowind;i++)
        {
            ret += rows.getheight(i);
        }            
    } else ret = rowind*orgrowh;
    // Scaling happens after summing, so the result is truncated only once. Example: rowhstate 1,
    // rowind 3, orgrowh 24 and scl 150 give 72*150/100 = 108.
    ret = ret*scl/100;
    return ret;
}

/**
 * Returns a copy of cal advanced by intsize units of interv; cal itself is left unchanged.
 */
private Calendar rollCalendar(Calendar cal,int interv,int intsize)
{
int roll=Calendar.MILLISECOND,rollval=intsize;
Calendar c = (Calendar)cal.clone();
    // map the interval unit to the Calendar field to add to
    switch(interv)
    {
        case 1: roll = Calendar.MILLISECOND;
        break;
        case 1000:  roll = Calendar.SECOND;
        break;
        case 60000:  roll = Calendar.MINUTE;
        break;
        case 3600000: roll = Calendar.HOUR_OF_DAY;
        break;
        // A week is added as seven days per step.
        case 604800000: roll = Calendar.DAY_OF_YEAR;
                    rollval *=7;
        break;
        case 700000001: roll = Calendar.MONTH;
        break;
        case 700000002: roll = Calendar.YEAR;
        break;
        // The day unit and any unknown interval both add days.
        default: roll = Calendar.DAY_OF_YEAR;
    }

    c.add(roll,rollval);
    return c;
}            

/**
 * The cases fall through on purpose so that finer units build on coarser labels: seconds give
 * date, time and seconds; minute and hour give date and time; day gives the date alone.
 */
public String getRoundCalStr(Calendar c,int un)
{
String str="", dstr="";
    switch(un)
    {
        case 1000: str += " `"+essTypes.toTimeString(c.get(Calendar.SECOND));
        case 60000:
        case 3600000: str = " "+essTypes.calendarToTime(c,frm.mpan.par.mtimemod) +str;
        case 86400000: str = essTypes.calendarToString(c,essformat) +str;
        break;
        // Week gives month name, year and week number; month gives month name and year; year gives
        // the year alone; the millisecond unit and unknown units give an empty string.
        case 604800000: str =" KW:"+essTypes.toTimeString(c.get(Calendar.WEEK_OF_YEAR));
        case 700000001: dstr = monthnames[c.get(Calendar.MONTH)]+" "; 
        case 700000002: dstr += essTypes.toTimeString(c.get(Calendar.YEAR));
                            str = dstr+str;
        break;
        default:
    }
return str;            
}            

/*
 * @return Calendar[2]    start and end of the record, end is null if missing;
 *                        null for a record without start date or time
*/
public Calendar[] getDateSpan(String[] rec)
{
// Fields 2 and 4 are the start date and time, 3 and 5 the end date and time, 10 and 12 the start
// seconds and milliseconds, 11 and 13 the end ones.
Calendar[] ret= new Calendar[2];
    if(rec[2] == null || rec[2].length() == 0||
       rec[4] == null || rec[4].length() == 0)
    {
        essdeb.traceln(3,"getDateSpan INVALIDE RECORD essconst.T_NUMB="+rec[0]);
        return null;
    }
    ret[0] = strToCalendar((Calendar)currcal.clone(),
                                rec[2],
                                rec[4],
                                rec[10],
                                rec[12],
                                true);
    // A record with no end date or time still returns its start, with ret[1] left null.
    if(rec[3].length() == 0||
       rec[5].length() == 0)
    {
        ret[1] = null;
    }    
    else
    {
    ret[1] = strToCalendar((Calendar)ret[0].clone(),rec[3],
                                rec[5],
                                rec[11],
                                rec[13],
                                false);
    }
    return ret;
}          

/**
 * Parses the date relative to currcal, then hour and minute, then seconds and milliseconds;
 * parseSec must come last because it sets its fields on the calendar that parseTime returns.
 */
public Calendar strToCalendar(Calendar tcal,String d,String t,String s,String ms,boolean isstart)
{
    tcal = essTypes.stringToCalendar(frm,currcal,essformat,d);
    tcal = parseTime(tcal,t,isstart);
    tcal = parseSec(tcal,s,ms);
return tcal;
}            
public Calendar parseTime(Calendar c,String text,boolean isstart)
{
Calendar cal = null;
String tmp = null;
int ind;
// Text without a colon keeps these defaults: hour 0 for a start and 24 for an end, minute 0.
int hrs = isstart? 0 : 24;
int min = 0;
    if(text.length() > 0)
    try{
        ind = text.indexOf(':');
        if(ind != -1)
        {
            hrs = Integer.parseInt(text.substring(0,ind));
            // Exactly two characters after the colon are read as minutes, so "9:5" throws here.
            min = Integer.parseInt(text.substring(ind+1,ind+3));
            if(text.length() > ind+2)
            {
                tmp = text.substring(ind+3);
                // Only a suffix of exactly "pm" adds 12 hours, to an hour below 12. For example,
                // "3:30pm" gives 15:30 and "12:30pm" gives 12:30.
                if(tmp.equals("pm") && hrs < 12)
                {
                    hrs += 12;
                }    
            }    
        }    
    }
    catch(Exception ex)
    {
        // Values parsed before the failure are kept, so "9:5" becomes 9:00.
        essdeb.traceln(3,"parseTime EXCEPTION "+ex);
    }    
    // The result is always a new calendar; the caller's calendar is never modified.
    if(c == null)
    {
        cal = getinstance();
    }
    else cal = (Calendar)c.clone();
    cal.set(Calendar.HOUR_OF_DAY,hrs);
    cal.set(Calendar.MINUTE,min);
return cal;
}            
/**
 * A null, empty or non-numeric value gives 0 for that field.
 */
public Calendar parseSec(Calendar c,String sec,String milsec)
{
int s=0,ms=0;
    try
    {
        if(sec != null)
        {
            s = Integer.parseInt(sec);
        }
    }
    catch(Exception ex)
    {
    }    
    try
    {
        if(milsec != null)
        {
            ms = Integer.parseInt(milsec);
        }
    }
    catch(Exception ex)
    {
    }    

    // c is changed in place and returned, so it must not be null.
    c.set(Calendar.SECOND,s);
    c.set(Calendar.MILLISECOND,ms);
return c;
}            

/**
 * Overrides entries of limits from the DIAGRAM string parameter, and keeps the default values when
 * the parameter or the frame objects are missing.
 */
private void initLimits()
{
String KEY_SECOND="second";
String KEY_MINUTE="minute";
String KEY_HOUR="hour";
String KEY_WEEK="week";
String KEY_MONTH="month";
String KEY_YEAR="year";
String KEY_DAY="day";
int index=-1,stind=-1;
String key=null,sval=null;
int ival=0;
String tok=null,limstr="";
StringTokenizer stk=null;
    if(frm != null && frm.apl != null && frm.apl.help != null)
    {
    limstr = frm.apl.help.getStrPar("DIAGRAM");
    essdeb.traceln(5,"initLimits limstr["+limstr+"]");
    if(limstr != null && limstr.length() > 0)
    {
        // Entries are separated by ':', and each must contain '>' after its key name.
        stk = new StringTokenizer(limstr,":");
        while(stk.hasMoreTokens())
        {
            tok = stk.nextToken();
            index = tok.indexOf(">");
            if(index < 0)
            {
                essdeb.traceln(5,"initLimits "+
                        "FALSE_ENTRY for essconst.C_DIAGRAM in tok["+tok+"]");
                continue;
            }
            stind = tok.indexOf("<");
            // The key is the text up to '>', starting after '<' if one is present.
            key = tok.substring(stind<0? 0: stind+1,index);
            index++;
            if(index < tok.length())
            {
                stind = tok.indexOf("<");
                essdeb.traceln(5,
                               "setGifsPaths tok["+tok+"] stind="+stind+", index="+index);
                sval = tok.substring(stind<0? 0: stind,index);
                try
                {
                   ival = Integer.parseInt(sval);
                }
                catch(NumberFormatException nfe)
                {
                    essdeb.traceln(5,
                        "initLimits FALSE_VALUE"+
                        " key="+key+", sval["+sval+"]");
                    continue;
                }
                essdeb.traceln(5,
                    "initLimits FALSE_VALUE"+
                        " key="+key+", ival["+ival+"]");
                // Maps the key name to its slot in limits; entries with unknown names are skipped
                // and change nothing.
                if(key.equals(KEY_SECOND))  { index = 0; }
                else
                if(key.equals(KEY_MINUTE))  { index = 1; }
                else
                if(key.equals(KEY_HOUR))    { index = 2; }
                else
                if(key.equals(KEY_WEEK))    { index = 3; }
                else
                if(key.equals(KEY_DAY))     { index = 4; }
                else
                if(key.equals(KEY_MONTH))   { index = 5; }
                else
                if(key.equals(KEY_YEAR))   { index = 6; }
                else
                {
                    essdeb.traceln(5,
                        "initLimits FALSE_key="+key+", ival["+ival+"]");
                    continue;
                }                
                limits[index] = ival;
            }
            else
            {
            essdeb.traceln(5,"setGifsPaths NONE_VALUE for key="+key+";");
            continue;
            }            
        }
    }
    }
    essdeb.traceln(3,"initLimits limits{"+    limits[0]+","+
        limits[1]+","+    limits[2]+","+    limits[3]+","+
        limits[4]+","+    limits[5]+","+    limits[6]+"}");
}            

public void updateTimeItems()
{
}            
/**
 * Scrolling canvas for the bars, with no layout manager, plus row and column header views.
 */
class BarsPanel  extends JPanel         //The scroll-baring panel
{

		/**
		 * Works as a stack of spare bars: add hides a bar and pushes it, and getbar pops the most
		 * recent one or builds a new Bar when the pool is empty.
		 */
		class BarsHash extends ArrayList
{
essDiagramPanel dpn = null;
BarsPanel hbpn = null;

			//-------------------
			public BarsHash(essDiagramPanel barpn,int size){
				super(size);
				dpn = barpn;
				hbpn = dpn.bpn;
			}    
    /**
     * Rejects null by returning false, so the pool never holds an empty slot.
     */
    public boolean add(Object obj)
    {
        if(obj != null)
            return addbar((Bar)obj);
        else return false;
    }
    /**
     * Calls toremove on the bar before pooling it.
     */
    public boolean addbar(Bar bar){
				// Clears the record and hides the bar before pooling it, so a bar in the pool
				// never shows stale data.
				bar.toremove();
				return super.add(bar);
			}    
    /**
     * Reuses the most recently pooled bar, or builds a new one on dpn.bpn when the pool is empty.
     */
    public Bar getbar()
    {
    Bar bar=null;
        essdeb.traceln(9,
            "BarsHash getterm size="+size());
        if(size() != 0)
        {
            bar = (Bar)remove(size()-1);
        }    
        else
        {
           bar = new Bar(dpn.bpn);
        }    
        return bar;
    }    
}                          //BarsHash
private String ident = new String("$RCSfile: essDiagramPanel.java,v $\n"+
         "$Date: 2012/07/25 07:08:31 $\n"+
         "$Revision: 1.18 $"); 
final int RH_WIDTH = 150;
final int CH_HEIGTH = 40;

		JScrollPane sp = null;
    /**
     * Owning diagram panel; the listener constructor reads its frm, so it must be set before a
     * bpCombiListener is created.
     */
    essDiagramPanel dpn = null;
bpnColumnHeaderPanel colheader = null;
public bpnRowHeaderPanel rowheader = null;

        /**
         * During updateBP's loop this holds the scroll pane size; afterwards it holds the size
         * given to this panel, which paintComponent uses as its drawing extent.
         */
        Dimension currd = new Dimension(10,10);
SimpleDateFormat dformat = null;
/**
 * Pool of reusable Bar objects, which saves creating a new Bar each time one is needed.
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
		DiagIntersectionGroups groups=null;
int colorindex = 0;
        /**
         * Background colours: stbgc for Saturdays, htbgc for Sundays, tdbgc for today, hdbgc for
         * holidays.
         */
        Color stbgc=new Color(150,150,150),
      htbgc=new Color(130,130,130),    
      tdbgc=new Color(235,250,210),    
      hdbgc=new Color(130,140,130);
        /**
         * Row count taken by updateBP; paintComponent draws one horizontal line per row.
         */
        int rowcount = 0;
public double divlocation = 0.15;

        /**
         * Working state of paintComponent, kept as fields and reset at the start of every paint.
         */
        int j,y,x,dofw,rollconst,rollv;
    /**
     * span must already exist, because its scroll bars and headers are configured here.
     */
    public BarsPanel(essDiagramPanel tpan,JScrollPane span)
    {
        essdeb.traceln(3,"BarsPanel <init>");
        dpn = tpan;
        sp = span;
        // The horizontal scroll bar moves 10 pixels per arrow click and 50 per page.
        sp.getHorizontalScrollBar().setUnitIncrement(10);
        sp.getHorizontalScrollBar().setBlockIncrement(50);
        hash = new BarsHash(dpn,50);
        bars = new ArrayList(50);
        groups = new DiagIntersectionGroups();
        dformat = new SimpleDateFormat(dpn.strdformat);
        setLayout(null);
        // set canvas border
        setBorder(null);
        setBorder(BorderFactory.createLineBorder(Color.black));
        // set sp border
        sp.setBorder(BorderFactory.createLineBorder(Color.black));

        // add Column & Row Headers
        colheader = new bpnColumnHeaderPanel(this);
        // The headers go into the scroll pane's row and column header viewports, so they scroll
        // with the canvas along one axis only.
        rowheader = new bpnRowHeaderPanel(this);
        JViewport vp = new JViewport();
        vp.setView(colheader);
        sp.setColumnHeader(vp);
        vp = new JViewport();
        vp.setView(rowheader);
        sp.setRowHeader(vp);
        // This must follow creation of both headers, because setfontBP also sets their fonts.
        setfontBP(new Font("Helvetica",Font.BOLD,12));
        addMouseListener(new barMouseListener(dpn,null));
    }        
    /**
     * Sets one font on the canvas and both headers, so labels and headers stay consistent.
     */
    public void setfontBP(Font f)
    {
        setFont(f);
        colheader.setFont(f);
        rowheader.setFont(f);
    }

        /**
         * Rebuilds the bar list, then sizes everything from the scroll pane. The headers follow
         * this panel: the row header gets the total row height, and the column header gets this
         * panel's width.
         */
        public void updateBP() {
            essdeb.traceln(3,"BarsPanel updateBP __START[scl="+scl+"]");
            int tmpwidth=0;
            int nwidth=0;
            int totalh=1;
            float tmpraster=0;
            Dimension tmpdim=null;
            float oldraster=0;
            // Without both period ends nothing can be selected or measured, so sizes and bars are
            // left as they were.
            if (stacal==null || endcal==null) {
                essdeb.traceln(3,"BarsPanel updateBP BREAK INVALID_Start_End_Calendar");
                return;
            }
            // With scl=150 the column header is 60 pixels high and the row header 225 pixels wide.
            int headerh=40 * scl/100;
            int rheaderw=150 * scl/100;
            // The bar list is built once here; the loop below only redoes the layout.
            selectBars();

            // repeat until the column width no longer changes
            while (true) {
                  groups.setsize(dpn.rows.size());
                  colorindex=0;

                  checkoverl();
                  currd=sp.getSize();
                  essdeb.traceln(3,"BarsPanel updateBP currd:"+currd);
                  rowcount=rows.size();
                  totalh=dpn.getRowPosition(-1);
                  essdeb.traceln(3,"BarsPanel updateBP headerh="+headerh+", totalh="+totalh);
                  // Room left for columns: the viewport width minus a vertical scrollbar if the
                  // rows are taller than the area under the header, minus the row header and 2
                  // pixels. Example: width 800, height 600, headerh 60, totalh 500 needs no
                  // scrollbar, so with rheaderw 225 this is 573.
                  tmpwidth=currd.width
                                 -(totalh > currd.height-headerh ? UIManager.getInt("ScrollBar.width"): 0)
                                 -rheaderw
                                 -2;
                  essdeb.traceln(3,"BarsPanel updateBP current colwidth="+dpn.colwidth);
                  essdeb.traceln(3,"BarsPanel updateBP dpn.showmode="+dpn.showmode);

                  if (dpn.showmode==0) {
                      nwidth=tmpwidth;
                      tmpraster=dpn.getRaster(tmpwidth,dpn.stacal,dpn.endcal);

                      essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID tmpraster="+tmpraster);

                      // Below 2 pixels per column the code beeps, switches to mode 1 and has the
                      // control panel show that mode. If colwidth then differs from oldraster, the
                      // mode-1 block below runs in the same round.
                      if (tmpraster < 2.0F ) {
                          essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID tmpraster<essconst.MIN_RASTER(2)");
                          Toolkit.getDefaultToolkit().beep();
                          dpn.showmode=1;
                          dpn.cpn.shiftModFields(dpn.showmode,true);
                          dpn.cpn.initRaster(false);
                      } else {
                          essdeb.traceln(3,"BarsPanel updateBP current essconst.FIX_WID set_ dpn.colwidth");

                          // The content is exactly tmpwidth wide, so horizontal scrolling is
                          // turned off.
                          sp.setHorizontalScrollBarPolicy(sp.HORIZONTAL_SCROLLBAR_NEVER);

                          essdeb.traceln(3,"BarsPanel updateBP SET_colwidth="+tmpraster);
                          dpn.colwidth=tmpraster ;
                      }
                      essdeb.traceln(3,"BarsPanel updateBP oldraster="+oldraster+", dpn.colwidth="+dpn.colwidth);

                      if (oldraster==dpn.colwidth) {
                          essdeb.traceln(3,"BarsPanel updateBP BREAK");
                          break;
                      }
                      essdeb.traceln(3,"BarsPanel updateBP ONE_ROUND_ONCE");
                      oldraster=dpn.colwidth;
                  }
                  // Reached when mode 1 was set on entry, and also right after the automatic
                  // switch above.
                  if (dpn.showmode==1 ) {
                      essdeb.traceln(3,"BarsPanel updateBP essconst.VAR_WID");
                      nwidth=dpn.getPixWidth(dpn.stacal,dpn.endcal);
                      sp.setHorizontalScrollBarPolicy(sp.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                      break;
                  }

            }
            essdeb.traceln(3,"BarsPanel updateBP new colwidth="+dpn.colwidth);
            essdeb.traceln(3,"BarsPanel updateBP tmpwidth="+tmpwidth+", nwidth="+nwidth);

            // The row header is as tall as all rows together, so it scrolls in step with the bars.
            tmpdim=new Dimension(rheaderw,totalh);
            rowheader.setPreferredSize(tmpdim);
            rowheader.setSize(tmpdim);
            essdeb.traceln(3,"BarsPanel updateBP rowheader.Size:"+tmpdim);

            currd=new Dimension(nwidth,totalh);
            this.setPreferredSize(currd);
            this.setSize(currd);
            essdeb.traceln(3,"BarsPanel updateBP this.Size(currd):"+currd);
            tmpdim=new Dimension(currd.width ,headerh);
            this.colheader.setPreferredSize(tmpdim);
            this.colheader.setSize(tmpdim);
            essdeb.traceln(3,"BarsPanel updateBP colheader.Size:"+tmpdim);

            // Bars are laid out only while the diagram is visible; both headers are repainted in
            // either case.
            if (dpn.isVisible()) {
                drawBars();
                repaint();
            } else {
                essdeb.traceln(3,"BarsPanel updateBP NO_CALL drawBars");
            }
            colheader.repaint();
            rowheader.repaint();
            essdeb.traceln(3,"BarsPanel updateBP __END");
        }

        /**
         * Moves the scroll pane first, because updateBP reads its new size.
         */
        public void setboundsBP(int x, int y, int w, int h) {
            essdeb.traceln(3,"BarsPanel setboundsBP __START");
            bpn.sp.setBounds(x,y,w,h);
            updateBP();
        }

        // scrolls the view so that the current time is centered
        public void scrollBP() {
           Rectangle rec=null;
           Dimension vd=null;
           Rectangle vr=null;
           JViewport vp=sp.getViewport();
           int viewwidth=0;
           if (vp!=null) {
               vd=vp.getViewSize();
               vr=vp.getViewRect();
               // Times are taken relative to stacal: now is the elapsed time and cend is the
               // period length, both in milliseconds.
               long cstart=dpn.stacal.getTimeInMillis();
               long now=Calendar.getInstance().getTimeInMillis()-cstart;
               long cend=dpn.endcal.getTimeInMillis()-cstart;
               long xpos=0;
               cstart=0;

               viewwidth=vr.width;
               if ( viewwidth==0) {
                   // Before the viewport has been laid out its width is 0, so a default of 642
                   // pixels scaled by frm.curscale is used instead.
                   viewwidth=642*frm.curscale/100;
               }
               // now is scaled by vd.width/cend in floating point. Example: a
               // 7-day period of 604800000 ms over 1000 pixels is 604800 ms per pixel. Now at
               // 3.5 days then maps to x=500, and with a 600-pixel view the rectangle starts at
               // 200, which puts now in its middle.
               xpos=(long)(now*(double)vd.width/cend)-viewwidth/2;
               rec=new Rectangle((int)xpos,vr.y,viewwidth,1);
               essdeb.traceln(4,"new rect: "+rec);
               scrollRectToVisible(rec);
           }
       }



            /**
             * Index of the row whose name equals the bar's record type (element 1); a bar whose
             * type matches no row falls back to row 0.
             */
            public int getRowOffset(Bar bar) {

                for (int i=0;i<rows.size();i++) {
                    if (rows.get(i).equals(((String [] )bar.record)[1]))
                        return i;
                }
                return 0;
            }
        int lx=0;
        boolean paintrec=false;
        Calendar tmpcal,model,lastcal,bptoday;
        Dimension d=null;






        /**
         * Paints three layers in order: day backgrounds, then vertical raster lines with the red
         * now line, then horizontal row lines. The bars themselves are child components.
         */
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          rollv=0;
          rollconst=0;
          dofw=0;
          lx=0;
          x=0;
          y=0;
          paintrec=false;
          model=null;

          d=getSize();
          bptoday= Calendar.getInstance();
          bptoday.setFirstDayOfWeek(dpn.stacal.getFirstDayOfWeek());
          // Day steps start from stacal rounded to the hour, and each day strip is coloured by the
          // day it starts on (lastcal).
          tmpcal=(Calendar) dpn.roundcal((Calendar)dpn.stacal.clone(),3600000,false);
          lastcal= (Calendar) tmpcal.clone();
          j=0;
          // day backgrounds: weekends, today and holidays
          while (x< currd.width) {
              // Each round moves one day ahead, and x becomes that day's pixel position; the strip
              // runs from the previous boundary lx to x. The loop stops once a boundary reaches
              // the panel width.
              tmpcal.add(Calendar.DAY_OF_YEAR,1);
              x= dpn.getPixWidth(dpn.stacal,tmpcal);
              paintrec=true;
              dofw=lastcal.get(Calendar.DAY_OF_WEEK);
              // Weekend colours are checked first, so a today or holiday that falls on a weekend
              // is shaded as a weekend.
              if (dofw==Calendar.SUNDAY ) {
                      g.setColor(htbgc);
              } else if (dofw==Calendar.SATURDAY ) {
                      g.setColor(stbgc);
              } else if (lastcal.get(Calendar.DAY_OF_YEAR)==bptoday.get(Calendar.DAY_OF_YEAR) && lastcal.get(Calendar.YEAR)==bptoday.get(Calendar.YEAR)) {
                      g.setColor(tdbgc);
              } else if (dpn.frm.fhc.isHoliday(dpn.frm,lastcal)!=null) {
                      g.setColor(hdbgc);
              } else {
                      paintrec=false;
              }
              if (paintrec)
                  g.fillRect(lx, 0, x-lx,currd.height);
              lastcal=(Calendar)tmpcal.clone();
              lx=x;
              j++;
          }

          g.setColor(Color.black);
          // calendar field to advance per raster unit
          switch (dpn.rastunit) {
              case 1:
                  rollconst=Calendar.MILLISECOND;
                  break;
              case 1000:
                  rollconst=Calendar.SECOND;
                  break;
              case 60000:
                  rollconst=Calendar.MINUTE;
                  break;
              case 3600000:
                  rollconst=Calendar.HOUR_OF_DAY;
                  break;
              case 604800000:
                  rollconst=Calendar.WEEK_OF_YEAR;
                  break;
              case 700000001:
                  rollconst=Calendar.MONTH;
                  break;
              case 700000002:
                  rollconst=Calendar.YEAR;
                  break;
              default:
                  rollconst=Calendar.DAY_OF_YEAR;
                  break;
          }
          // Grid lines start at stacal rounded to the raster unit and are placed every raster
          // units of the chosen calendar field.
          model=(Calendar) dpn.roundcal((Calendar)dpn.stacal.clone(),dpn.rastunit,false);
          x=0;
           j=0;
           while (x<currd.width) {
               tmpcal=(Calendar)model.clone();
               // The offset from model is raster*j cut down to an int, so a fractional raster is
               // truncated for each line rather than added up.
               rollv= (int)(dpn.raster*j);

               tmpcal.add(rollconst,rollv);
               g.setColor(Color.black);
               x= dpn.getPixWidth(dpn.stacal,tmpcal);
               // Clamping to the width makes the last line fall on the right edge and lets the
               // loop end.
               if (x>currd.width)
                   x=currd.width;
               g.drawLine(x, 0,x, currd.height);
               j++;
           }

           // Now is marked only when it lies strictly inside the period.
           if (bptoday.after(dpn.stacal) && bptoday.before(dpn.endcal)) {
               g.setColor(Color.red);
               x=dpn.getPixWidth(dpn.stacal,bptoday);
               g.drawLine(x, 0,x, currd.height);
           }

          int yp=0;
          DiagRow dr=null;
          y=0;
          g.setColor(Color.black);
          g.drawLine(0, y,currd.width, y);
          // y adds up unscaled heights and is scaled only once per line, so rounding does not
          // build up: with rows of 24 and scl=150 the lines fall at 36, 72 and so on.
          for (j=0;j< rowcount;j++) {
              dr=dpn.rows.getobj(j);
              y+=dr.height;
              yp=y *dpn.scl/100;

              g.drawLine(0, yp,currd.width, yp);
          }

          tmpcal=null;
          model=null;
          lastcal=null;
          bptoday=null;
        }


        /**
         * Two-digit day of month, taken from cal or from day when cal is null; for example 7
         * becomes "07".
         */
        private String getdaystr(Calendar cal,int day) {
            String ret=null;
            if (cal!=null) {
                    ret=Integer.toString(cal.get(Calendar.DATE));
            } else {
                    ret=Integer.toString(day);
            }
            if (ret.length()==1)
                    ret="0"+ret;
            return ret;
        }


        /**
         * Sends the differences between a bar's original times (orgst/orget) and its edited ones
         * (starttime/endtime). Returns false when bar is null, when the row number is not numeric,
         * or when nothing is to be sent.
         */
        public boolean saveChanges(Bar bar) {
            String cont=null;
            essActionEvent eav=null;
            int rownum=0;
            int fnum=0;
            boolean tmod=true;
            Bar bpart=null;
            Rectangle bprec=null;
            boolean savedind[]=null;
            Vector acts= new Vector(10);

            if (bar==null) {
                essdeb.traceln(3,"BarsPanel saveChanges bar==NULL");
                return false;
            }

            essdeb.traceln(4,"BarsPanel saveChanges");
            // Flag slots: 1 name, 2 and 3 start and end date, 4 and 5 start and end time (hour and
            // minute), 10 to 13 start and end seconds and milliseconds. fnums is indexed with the
            // same numbers.
            savedind=new boolean[14];
            for (int i=0;i<14;i++) {
                savedind[i]=false;
            }
            savedind[1]    =bar.otherName();
            savedind[2]=otherDate(bar.orgst,bar.starttime);
            savedind[4]=otherTime(bar.orgst,bar.starttime);
            // When iswvor is set, end changes are never sent.
            if (!bar.iswvor) {
                savedind[3]=otherDate(bar.orget,bar.endtime);
                savedind[5]=otherTime(bar.orget,bar.endtime);
            }
            if (!nosec) {
                savedind[10]=bar.orgst.get(Calendar.SECOND)!=bar.starttime.get(Calendar.SECOND);
                savedind[12]=bar.orgst.get(Calendar.MILLISECOND)!=bar.starttime.get(Calendar.MILLISECOND);
                if (!bar.iswvor) {
                    savedind[11]=bar.orget.get(Calendar.SECOND)!=bar.endtime.get(Calendar.SECOND);
                    savedind[13]=bar.orget.get(Calendar.MILLISECOND)!=bar.endtime.get(Calendar.MILLISECOND);
                }
            }
            essdeb.traceln(4,"BarsPanel saveChanges essconst.TYPE="+savedind[1]+" essconst.TF_DAY="+savedind[2]+" essconst.TT_DAY="+savedind[3]+" essconst.TF_TIME="+savedind[4]+" essconst.TT_TIME="+savedind[5]+" essconst.TF_SEC="+savedind[10]+" essconst.TT_SEC="+savedind[11]+" essconst.TF_MSEC="+savedind[12]+" essconst.TT_MSEC="+savedind[13]);

            // Time format flag for calendarToTime; it is true when frm or its mpan is missing.
            tmod=( (frm!=null) && (frm.mpan!=null) ) ? frm.mpan.par.mtimemod : true;
            try {
                // Element 0 of the record holds the row number that every event refers to.
                rownum=Integer.parseInt(((String [] )bar.record)[0]);
            } catch (NumberFormatException nfe) {
                essdeb.traceln(3,"BarsPanel saveChanges INVALID rownum nfe:"+nfe);
                return false;
            }
            essdeb.traceln(3,"BarsPanel saveChanges savedind.length="+savedind.length);
            for(int i=0;i<savedind.length;i++) {
                cont=null;
                if (savedind[i]) {
                    essdeb.traceln(3,"BarsPanel saveChanges savedind["+i+"] TRUE");
                    eav=null;
                    switch (i) {
                        case 1 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TYPE");
                            cont=((String [] )bar.record)[1];
                            break;
                        case 2 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TF_DAY");
                            cont=essTypes.calendarToString(bar.starttime,essformat);
                            break;
                        case 3 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TT_DAY");
                            cont=essTypes.calendarToString(bar.endtime,essformat);
                            break;
                        case 4 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TF_TIME");
                            cont=essTypes.calendarToTime(bar.starttime,tmod);
                            break;
                        case 5 :
                            essdeb.traceln(3,"BarsPanel saveChanges essconst.TT_TIME");
                            cont=essTypes.calendarToTime(bar.endtime,tmod);
                            break;
                    }
                    essdeb.traceln(3,"BarsPanel saveChanges cont["+cont+"]");
                    if (cont==null) {
                        essdeb.traceln(3,"BarsPanel saveChanges BREAK bar.record[essconst.TYPE]["+((String [] )bar.record)[1]+"]");
                        continue;
                    }
                    fnum=fnums[i];
                    eav=new essActionEvent(
                                  field,
                                  0,
                                  fnums[i],
                                  -10,
                                  15,
                                  rownum,
                                  cont
                            );

                    // an end moved before the new start must be sent first
                    if (i==3 && savedind[2] && bar.orget.before(bar.starttime)) {
                        essdeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_DAY");
                        acts.add(0,eav);
                    } else if (i==5 && !savedind[2] && !savedind[3] && bar.orget.before(bar.starttime)) {
                        essdeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_TIME");
                        acts.add(0,eav);
                    } else
                        acts.add(eav);
                }
            }
            essdeb.traceln(4,"BarsPanel saveChanges acts.size="+acts.size());
            if (acts.size()==0)
                return false;
            for (int i=0;i<acts.size();i++) {
                field.par.sendField(field.par.fieldnum,false,(essActionEvent)acts.get(i),false,0,true);
            }
            // After all field events, one more event for the whole field is sent with codes 49 and
            // 16 and empty content.
            eav=new essActionEvent(
                          field,
                          0,
                          field.par.fieldnum,
                          49,
                          16,
                          rownum,
                          ""
                    );
            field.par.sendField(field.par.fieldnum,false,eav,false,0,true);

            // Any failure to flush is ignored, and the method still returns true.
            try {
                frm.apl.out.flush();
            } catch (Exception ex) {};
            return true;
        }

        /**
         * True when the hour or minute differs; seconds are compared separately in saveChanges. A
         * null calendar counts as unchanged.
         */
        private boolean otherTime(Calendar s,Calendar e) {
            boolean ret=false;
            if (s==null || e==null)
                return false;
            ret= (s.get(Calendar.HOUR_OF_DAY)!=e.get(Calendar.HOUR_OF_DAY)
                  || s.get(Calendar.MINUTE)  !=e.get(Calendar.MINUTE));

            return ret;
        }

        /**
         * True when the calendar day differs, judged by year and day of year; a null calendar
         * counts as unchanged.
         */
        private boolean otherDate(Calendar s,Calendar e) {
            boolean ret=false;
            if (s==null || e==null)
                return false;

            ret= (s.get(Calendar.YEAR)          !=e.get(Calendar.YEAR)
                  || s.get(Calendar.DAY_OF_YEAR)!=e.get(Calendar.DAY_OF_YEAR));

            return ret;
        }

        /**
         * Rebuilds bars from dpn.data and keeps only records whose time span overlaps the visible
         * period. Records typed "NotInDB" and records without a valid span are skipped.
         */
        public void selectBars() {
            essdeb.traceln(3,"BarsPanel selectBars __START");
            Bar bar=null;
            Calendar []cs=null;
            removeAllBars();
            essdeb.traceln(4,"BarsPanel selectBars hash.size="+hash.size());
            if (dpn.data==null) {
                return ;
            }
            for (int i=0; i< dpn.data.length; i++) {
                if (((String[])dpn.data[i])[1].equals("NotInDB")) {
                    continue;
                }
                // A bar taken from the pool is kept for the next record if this one is rejected,
                // and only its times are cleared.
                if (bar==null) {
                    bar=(Bar)hash.getbar();
                } else {
                    bar.starttime=null;
                    bar.endtime=null;
                }
                essdeb.traceln(4,"BarsPanel selectBars data["+i+"][essconst.TYPE]=["+dpn.data[i][1]+"]");
                cs=dpn.getDateSpan(dpn.data[i]);
                if (cs==null) {
                    essdeb.traceln(4,"BarsPanel selectBars INVALIDE data["+i+"][essconst.TYPE]=["+dpn.data[i][1]+"]");
                    continue;
                }
                bar.setDateSpan(cs);

                long os=dpn.stacal.getTimeInMillis();
                long oe=dpn.endcal.getTimeInMillis();
                essdeb.traceln(4,"BarsPanel selectBars ["+i+"] os="+os+",oe="+oe+",bar.milst="+bar.milst+",bar.milet="+bar.milet);
                // keep only bars that overlap the visible period
                if (       (os<=bar.milst) && (bar.milst < oe))
                    ;
                else if (  (os< bar.milet) && (bar.milet <=oe))
                    ;
                else if (  (bar.milst< os) && (oe<  bar.milet))
                    ;
                else
                    continue ;

                bar.setrecord(dpn.data[i]);
                bars.add(bar);
                // Clearing the reference makes the next accepted record take a fresh bar from the
                // pool.
                bar=null;
            }
            // The one bar taken but not used goes back to the pool.
            if (bar!=null) {
                hash.add(bar);
            }
            essdeb.traceln(3,"BarsPanel selectBars __END hash.size="+hash.size());
        }

        /**
         * Lays out the selected bars and adds them to this panel; updateBP calls it only while the
         * diagram is visible.
         */
        public void drawBars() {
	    essdeb.traceln(3,"BarsPanel drawBars __START");
            Bar bar=null;
            // If the selected date is missing or outside the period, it moves to the first bar's
            // start, or to stacal when there are no bars.
            if (frm.selectcal==null
                   || frm.selectcal.get(Calendar.YEAR)*1000+frm.selectcal.get(Calendar.DAY_OF_YEAR) <dpn.stacal.get(Calendar.YEAR)*1000+dpn.stacal.get(Calendar.DAY_OF_YEAR)
                   || frm.selectcal.get(Calendar.YEAR)*1000+frm.selectcal.get(Calendar.DAY_OF_YEAR) >=dpn.endcal.get(Calendar.YEAR)*1000+dpn.endcal.get(Calendar.DAY_OF_YEAR)
               ) {
                    if (bars.size() >0) {
                        frm.selectcal=(Calendar)((Bar)bars.get(0)).starttime.clone();
                        essdeb.traceln(3,"essDiagramPanel set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
                    } else {
                        frm.selectcal=(Calendar)dpn.stacal.clone();
                        essdeb.traceln(3,"essDiagramPanel set_frm.selectcal:"+essTypes.caltostr(frm.selectcal));
                    }
                }

            // Every bar is recalculated before resetbounds runs, and only after that are the bars
            // coloured and added, so resetbounds sees the new geometry of all bars.
            for(int j=0;j<bars.size();j++) {
                bar=(Bar)bars.get(j);
                bar.recalcGraphicObjs();
            }
            resetbounds();
            for(int j=0;j<bars.size();j++) {
                bar=(Bar)bars.get(j);
                bar.setcolorB(null);
                bar.toadd(this);
            }
	    essdeb.traceln(3,"BarsPanel drawBars __END");
        }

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
				else typeicon = null;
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
				iswvor = false;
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
					Calendar cal=locationToCalendar(SwingUtilities.convertPoint((Component)src,e.getPoint(),mldpn.bpn).x);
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

	}

     //Column Header 
     class bpnColumnHeaderPanel extends JPanel
     {
       BarsPanel barspn=null;
       essDiagramPanel hdpn=null;
       Calendar hptoday=null;
       Point mloc=new Point();
       public bpnColumnHeaderPanel(BarsPanel dp)
       {
         barspn=dp;
         hdpn=dp.dpn;
         setBackground(Color.white);
         setBorder(BorderFactory.createLineBorder(Color.black));
         hptoday=dpn.getinstance();
         // A non-null tooltip text registers the panel with Swing's tooltip manager, so the
         // overridden `getToolTipText` is called; the literal itself is never shown while a
         // calendar can be found.
         setToolTipText("xxxx");
         //
         addMouseMotionListener(new MouseMotionAdapter()
         {
           public void mouseMoved(MouseEvent e)
           {
             if(e!=null)
             {
               // The last mouse position, which `getToolTipText` uses to pick both the time and
               // the band.
               mloc=e.getPoint();
             }
           }
         });
       }
       
       /**
        * Paint working state kept in fields; every paint resets it first, so no value carries over
        * between paints.
        */
       int i,j,x,y,dsw,dsy,dofw=0,sg;
       int rollvalue,rollconst,roundval,getconst,halfh,switchval,lastx,colw;
       Dimension d=null;
       String daystr=null;
       Font font=null;
       FontMetrics fm=null;
       Calendar tmpcal=null,lastcal=null;
       Rectangle clip=null;
       boolean fondmodfied,nocheck;
       public void paintComponent(Graphics g)
       {
         super.paintComponent(g);
         d=getSize();
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent   this.locat: "+getLocation());
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent   this.prefs: "+getPreferredSize());
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent    this.size: "+d);
         essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent barspn.currd: "+barspn.currd);
         sg=y=x=i=j=colw=lastx=switchval=getconst=roundval=rollconst=rollvalue=dofw=dsw=0;
         daystr=null;
         g.setFont(getFont());
         font=g.getFont();
         fm=getFontMetrics(font);
         lastcal=tmpcal=null;
         clip=getVisibleRect();
         // The header is split at `halfh`; `dsy` is the text baseline of the upper band. For
         // example, height 40 and descent 4 give `halfh=20` and `dsy=15`.
         halfh=d.height/2;
         fondmodfied=nocheck=false;
         dsy=halfh-fm.getDescent()-1;
         essdeb.traceln(9,"bpnColumnHeaderPanel paintComponent fm.getHeight()="+fm.getHeight()+", dsy="+dsy);
  
         //
         g.setColor(Color.black);
         g.drawLine(0,halfh,barspn.currd.width,halfh); //obere linie
         // Pass 0 draws the upper, coarser band and pass 1 the lower `rastunit` band; each pass
         // moves `y` and `dsy` down by `halfh` at its end.
         for(i=0;i<2;i++) //2 runden...
         {
           x=lastx=0;
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") *************");
           if(i==0) //runde
           {
             // For the upper band, rounding and stepping use the unit that `getUnitPlus` returns
             // for `rastunit`, stepped one whole unit per column.
             roundval=switchval=hdpn.getUnitPlus(hdpn.rastunit,1);
           }
           else
           {
             roundval=hdpn.rastunit;
             switchval=hdpn.rastunit;
           }
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") switchval="+essTypes.untostr(switchval)+", roundval="+essTypes.untostr(roundval));
           // unit codes: milliseconds per unit, 700000001=month, 700000002=year
           switch(switchval) //roll
           {
             case 1:          rollconst=Calendar.MILLISECOND;   getconst=Calendar.MILLISECOND;        break;
             case 1000:       rollconst=Calendar.SECOND;        getconst=Calendar.SECOND;             break;
             case 60000:      rollconst=Calendar.MINUTE;        getconst=Calendar.MINUTE;             break;
             case 3600000:    rollconst=Calendar.HOUR_OF_DAY;   getconst=Calendar.HOUR_OF_DAY;        break;
             case 604800000:  rollconst=Calendar.WEEK_OF_YEAR;  getconst=Calendar.WEEK_OF_YEAR;       break;
             case 700000001:  rollconst=Calendar.MONTH;         getconst=Calendar.MONTH;              break;
             case 700000002:  rollconst=Calendar.YEAR;          getconst=Calendar.YEAR;               break;
             // Any code not listed, including the day value 86400000, steps by DAY_OF_YEAR but
             // labels with DAY_OF_MONTH.
             default:         rollconst=Calendar.DAY_OF_YEAR;   getconst=Calendar.DAY_OF_MONTH;       break;
           }
           essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ("+i+") rollconst="+rollconst+", getconst="+getconst);
           //
           for(j=0;x<barspn.currd.width;j++)
           {
             // Each column starts from a copy of `stacal`, so the rounding and `add` below leave
             // the origin unchanged for `getPixWidth`.
             tmpcal=(Calendar)hdpn.stacal.clone();
             if(i==0) //runde
             {
               rollvalue=j;//full
             }
             else
             {
               // Lower-band step: with `raster=2`, column `j=3` is 6 units from the rounded start;
               // a fractional raster is truncated per column.
               rollvalue=(int)(hdpn.raster*j);//calc raster
             }
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rollvalue="+rollvalue);
             
             // Runden zum Calendar
             tmpcal=hdpn.roundcal(tmpcal,roundval,false);
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rounded tmpcal["+essTypes.caltostr(tmpcal)+"]");
             
             // to next col. Calendar value
             tmpcal.add(rollconst,rollvalue);
             
             //
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] rolled tmpcal["+essTypes.caltostr(tmpcal)+"]");
             g.setColor(Color.black);
             lastx=x; //save
             // `x` is this boundary's pixel offset from the start; the previous boundary `lastx`
             // and this one enclose the column labelled with `lastcal`.
             x=hdpn.getPixWidth(hdpn.stacal,tmpcal);
             if(x>barspn.currd.width)
             {
               x=barspn.currd.width;
               // Clamping to the width ends the column loop after this column, and `nocheck` keeps
               // this possibly narrow last column from driving the font choice.
               nocheck=true;//nochange
             }
             g.drawLine(x,y,x,y+halfh);//vert linie
             essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] x="+x+", lastx="+lastx);
             //
             if ( j > 0 ) //erster Durchlauf wird uebersprungen...
             {
               // Column `j` spans from boundary `j-1` to boundary `j`, so the first boundary only
               // draws a line and stores `lastcal`.
               if(lastcal==null) daystr="LEER";
               else
               {
                 if(i==0) //runde
                 {
                   daystr=hdpn.getRoundCalStr(lastcal,switchval);
                 }
                 else
                 {
                   // Calendar.MONTH is zero-based, so one is added to print months as 1 to 12.
                   daystr=String.valueOf(lastcal.get(getconst)+(getconst==Calendar.MONTH?1:0));
                 }
               }
               //
               colw=x-lastx;
               //
               // Mit anderer Schrift probieren
               if(!fondmodfied && !nocheck) //beim ersten Durchlauf...
               {
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT");
                 Font f=g.getFont();
                 FontMetrics tmpfm=null;
                 String teststr=null;
                 int testw=0;
                 int fs=f.getSize();
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT fs="+fs);
                 if(i==0) //runde
                 {
                   teststr=daystr;
                 }
                 else //uebergeordnet
                 {
                   // The test strings stand for the widest lower-band label: three digits for
                   // milliseconds, four for years, two otherwise.
                   if(switchval==1) teststr="999";
                   else if(switchval==700000002) teststr="2999";
                   else teststr="99";
                 }
                 //
                 for(int l=fs;l>=7;l--)
                 {
                   // Font size steps down from the current size to 7 until the test string fits in
                   // `colw-1`. If nothing fits, the font stays unchanged. `fm` is switched as well
                   // so that later widths measure the font actually drawn.
                   f=f.deriveFont((float)l);
                   tmpfm=getFontMetrics(f);
                   testw=tmpfm.stringWidth(teststr);
                   if(testw<(colw-1))
                   {
                     g.setFont(f);
                     fm=tmpfm; //da g.drawstring jetzt diese Schrift hat
                     essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT NEW:"+f);
                     break;
                   }
                 }
                 // Font fitting runs once per band, on its first labelled unclamped column; later
                 // columns reuse the chosen font.
                 fondmodfied=true; //damit es nicjt noch mal ausgeführt wird
               }
               // Plot only, if that col. hast more width the string it self...
               dsw=fm.stringWidth(daystr);
               // A label no narrower than its column is skipped rather than drawn over its
               // neighbours.
               if(dsw<colw)
               {
                 // Centring: `colw=50` and `dsw=20` give `sg=15`, so the text starts 15 pixels
                 // right of `lastx`.
                 sg=(colw/2)-(dsw/2); //center
                 // Now Holiday check
                 if((switchval==86400000))
                 {
                   // Day-band colours have precedence: Sunday first, then today, then a holiday
                   // found by `fhc`, otherwise black.
                   dofw=lastcal.get(Calendar.DAY_OF_WEEK);
                   if(dofw==Calendar.SUNDAY) g.setColor(Color.red.darker());
                   else if(  lastcal.get(Calendar.DAY_OF_YEAR)==hptoday.get(Calendar.DAY_OF_YEAR)
                          && lastcal.get(Calendar.YEAR)==hptoday.get(Calendar.YEAR))    g.setColor(Color.green.darker());
                   else if(hdpn.frm.fhc.isHoliday(hdpn.frm,lastcal)!=null)              g.setColor(Color.magenta.darker());
                   else                                                              g.setColor(Color.black);
                 }
                 g.drawString(daystr,lastx+sg,dsy);
                 essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] str_pos["+(lastx+sg)+","+dsy+"], daystr["+daystr+"]");
               }
             }
             //last cal...
             lastcal=tmpcal; // last date
             //ende...
             if(x>(clip.width+clip.x))
             {
               // Columns beyond the visible rectangle's right edge are not drawn.
               essdeb.traceln(4,"bpnColumnHeaderPanel paintComponent ["+j+"] BREAK clip.width="+clip.width);
               break;
             }
           }
           // The clamp flag and the previous calendar are reset, so the next band neither inherits
           // them nor labels its first column with this band's date.
           nocheck=false;
           lastcal=null;
           y+=halfh; //versetze 2.Ebene
           dsy+=halfh;//string 2.Ebene
           fondmodfied=false; //again for Lev2.
         }
       } //fn end..
       
       /**
        * Builds the tooltip from the time under the mouse. If `locationToCalendar` returns null,
        * the default tooltip text is used.
        */
       public String getToolTipText()
       {
         Calendar cal=hdpn.locationToCalendar(mloc.x);
         if(cal!=null)
         {
           int unit;
           String hstr="";
           // The lower half uses `rastunit` and the upper half `interunit`, matching the two
           // painted bands.
           if(mloc.y>(getSize().height/2))
           {
             unit=hdpn.rastunit;
           }
           else
           {
             unit=hdpn.interunit;
           }
           // Only the day unit looks up a holiday name, which is appended in parentheses;
           // otherwise nothing is appended.
           if(unit==86400000) //dann gibts Feiertage
           {
             hstr=hdpn.frm.apl.hc.isHoliday(hdpn.frm,cal);
             essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip hstr["+hstr+"]");
             if(hstr!=null)  hstr=" ("+hstr+")"; else hstr="";
           }
           essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip unit="+essTypes.untostr(unit));
           essdeb.traceln(9,"bpnColumnHeaderPanel createToolTip cal.str["+hdpn.getRoundCalStr(cal,unit)+"] hstr["+hstr+"]");
           return hdpn.getRoundCalStr(cal,unit)+hstr;
         }
         return super.getToolTipText();
       }
     }
     
     /**
      * A row's vertical pixel span, with `upper` inclusive and `lower` exclusive, paired with the
      * text to show there.
      */
     class Range
     {
       int upper=0;
       int lower=0;
       String text;
       public Range(int u, int l, String t)
       {
         upper=u; lower=l; text=t;
       }
       @Override
       public String toString()
       {
         return "upper: "+upper+", lower: "+lower+", text: "+text;
       }
     }

     class bpnRowHeaderPanel extends JPanel
     {
       BarsPanel barspn=null;
       essDiagramPanel rhdpn=null;
       FontMetrics fm=null;
       LinkedList<Range> ranges=null;
       
       public bpnRowHeaderPanel(BarsPanel p)
       {
         barspn=p; rhdpn=p.dpn;
         setBackground(Color.white);
         setBorder(BorderFactory.createLineBorder(Color.black));
         setBackground(Color.white);
         addMouseListener(new MouseAdapter()
         {
           @Override
           public void mouseEntered(MouseEvent e)
           {
             int yp=0,y=0;
             DiagRow dr=null;
             // The ranges are rebuilt on every mouse entry, so changes to rows or `scl` are picked
             // up the next time the pointer enters.
             ranges=new LinkedList<Range>();
             for (int i=0;i<BarsPanel.this.rowcount;i++)
             {
               String text=(String)rhdpn.rows.get(i);
               dr=rhdpn.rows.getobj(i);
               // Bounds are scaled from the unscaled running total: with rows of 24 and `scl=150`,
               // row 1 spans 36 to 72.
               Range r=new Range(yp*rhdpn.scl/100, (yp+dr.height)*rhdpn.scl/100, text);
               ranges.add(r);
               yp+=dr.height;
             }
           }
         });
         addMouseMotionListener(new MouseAdapter()
         {
           @Override
           public void mouseMoved(MouseEvent e)
           {
             int y=e.getY();
             for(Range r:ranges)
             {
               // The spans are contiguous and do not overlap, so at most one row matches; if none
               // does, the previous tooltip text stays.
               if (r.upper<=y && r.lower>y)
               {
                 setToolTipText(r.text);
               }
             }
           }
         });

       }
       
       public void paintComponent(Graphics g)
       {
         super.paintComponent(g);
         essdeb.traceln(9,"bpnRowHeaderPanel paintComponent __START");
         int y=0,yp=0;
         DiagRow dr=null;
         String daystr=null;
         fm=getFontMetrics(g.getFont());
         int fonddesc=fm.getDescent();
         int fonth=fm.getHeight();
         Dimension dim=getSize();
         g.setColor(Color.black);
         g.drawLine(0,0,dim.width,0); //top
         for (int i=0;i<BarsPanel.this.rowcount;i++)
         {
           int stry=rhdpn.rows.getsclheight(i);
           int strx=2;
           // Centres the text vertically. A scaled height of 24, a font height of 16 and a descent
           // of 4 put the baseline 16 pixels below the row top.
           stry=y+(stry/2)+(fonth/2)-fonddesc;
           g.drawString((String)rhdpn.rows.get(i),strx,stry);
           dr=rhdpn.rows.getobj(i);
           
           yp+=dr.height;
           // The row bottom is scaled from the accumulated unscaled height, so truncation by
           // `scl/100` happens once rather than adding up across rows.
           y=yp*rhdpn.scl/100;
           g.drawLine(0,y,dim.width,y); //lower
         }
       }
     }

    class bpCombiListener  extends essTimePanelCombiListener implements MouseMotionListener
    {

       BarsPanel lbpn=null;
       /**
        * Bar being pressed or dragged; null when no drag is active, which makes drag and release
        * skip the bar.
        */
       Bar cbar=null;
       /**
        * Row reached by the last move step; -1 means no row has been recorded since the press.
        */
       int oldrow=-1;

       public bpCombiListener(BarsPanel p) {
         super();
         lbpn=p;
         frm=lbpn.dpn.frm;
       }

       @Override
       public void mousePressed(MouseEvent e) {
          /*
           * A move or resize starts only on a single left click on a bar of an
           * editable field with edit access; otherwise the drag state is reset.
           */
           Point p=null;

           Component src=(Component)e.getSource();
           Dimension bdim=null;
           Bar tmpbar=null;

           essdeb.traceln(3,"bpCombiListener Pressed src:"+essdeb.clname(src));

           // Events from a child component of a bar take that child's parent as the bar.
           if (! (src instanceof Bar) ) {
             cbar=(Bar)((JComponent)src).getParent();
           } else {
             cbar=(Bar)src;
           }
           parent=cbar.getParent();

           // The press is rejected unless the field is in edit mode with access bit 2 set and the
           // event is a single button-1 click on a bar that has a parent. A rejected press leaves
           // cbar null, so drag and release skip the bar.
           if ( lbpn==null ||
                lbpn.dpn==null ||
                lbpn.dpn.field==null ||
                lbpn.dpn.field.par==null ||
                ! lbpn.dpn.field.par.isedit ||
                ( lbpn.dpn.field.par.faccess & 2 ) ==0 ||
                e.getClickCount()!=1 ||
                ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) ==0 ) ||
                ( cbar!=null &&
                 parent==null
                ) ) {
             cbar=null;
             parent=null;
             return;
           }

           // The originals are kept so every drag step recomputes from them by the total offset,
           // instead of adding up rounded steps.
           cbar.orgst=(Calendar)cbar.starttime.clone();
           cbar.orget=(Calendar)cbar.endtime.clone();

           if (cbar==null ) {
             action=essconst.ACT_EMPTY;
             stpoint=null;
             essdeb.traceln(3,"bpCombiListener Pressed bp_is_NULL");
             return;
           } else {
             action=essconst.ACT_EMPTY;
           }

           // bring the pressed bar to the front
           parent.remove(cbar);
           // Index 0 is the top of the Swing z-order, so the dragged bar paints over any bars it
           // overlaps.
           parent.add(cbar,0);

           // The press position in parent coordinates gives drgstart, the time under the pointer;
           // each drag step measures its offset from it.
           stpoint=SwingUtilities.convertPoint(src,e.getPoint(),parent);
           drgstart=lbpn.dpn.locationToCalendar((int)stpoint.getX());
           essdeb.traceln(3,"bpCombiListener Pressed drgstart:"+essTypes.caltostr(drgstart));
           essdeb.traceln(3,"bpCombiListener Pressed stpoint:"+stpoint);
           essdeb.traceln(3,"bpCombiListener Pressed e.point:"+e.getPoint());

           p=SwingUtilities.convertPoint(src,e.getPoint(),cbar);

           bdim=cbar.getSize();
           int hrw=essconst.DRW;
           essdeb.traceln(3,"bpCombiListener Pressed org_hrw="+hrw);

           essdeb.traceln(3,"bpCombiListener Pressed (converted)p:"+p);
           essdeb.traceln(3,"bpCombiListener Pressed bdim:"+bdim);

           // Narrow bars get smaller edge bands: if essconst.DRW is 7 or more, a 20-pixel bar gets
           // hrw 20/3=6; the result is never below 1.
           if (bdim.width<essconst.DRW*3) { hrw=Math.max(1,bdim.width/3); }
           essdeb.traceln(3,"bpCombiListener Pressed last_hrw="+hrw);


           if (cbar.iswvor || bdim.width<=hrw*3) {
             essdeb.traceln(3,"bpCombiListener Pressed MOVE (hrw<=essconst.DRW)");
             action=1;
           }

           // left edge: resize start, right edge: resize end, else move
           else if ( p.x>=0 && p.x<=hrw ) {
             essdeb.traceln(3,"bpCombiListener Pressed WRESIZE");
             action=16;
           }
           else if ( p.x>=(bdim.width-hrw) && p.x<=bdim.width) {
             essdeb.traceln(3,"bpCombiListener Pressed ERESIZE");
             action=2;
           } else {
             essdeb.traceln(3,"bpCombiListener Pressed MOVE default");
             action=1;
           }

           essdeb.traceln(3,"bpCombiListener Pressed acton="+acttostr(action));
       }


       @Override
       public void mouseReleased(MouseEvent e) {
         essdeb.traceln(4,"bpCombiListener mouseReleased __START");
         setcursor(Cursor.DEFAULT_CURSOR);

         // saveChanges runs while orgst and orget are still set; if it returns false,
         // setData(false) is called on the diagram panel.
         if (  cbar!=null &&
               !lbpn.saveChanges(cbar)
             ) {

          essdeb.traceln(4,"bpCombiListener mouseReleased ERROR setData(false)");
          lbpn.dpn.setData(false);
         }
         // Every field that press and drag set is cleared so the next press starts fresh.
         action=essconst.ACT_EMPTY;

         if ( cbar!=null ) {
           cbar.orgst=null;
           cbar.orget=null;
         }
         cbar=null;

         stpoint=null;
         oldcal=null;
         drgstart=null;
         parent=null;
         oldrow=-1;
         lastdpoi=null;
         lastbpoi=null;
       }

       @Override
       public void mouseDragged(MouseEvent e) {

         int crow=0;
         Calendar ccal=null;
         Calendar newsc=null;
         Calendar newec=null;
         int xjump=0;
         int yjump=0;
         Rectangle oldcbpoi=null;
         Rectangle newcbpoi=null;
         Rectangle scrollrec=null;
         JPanel scrollp=null;

         Component src=(Component)e.getSource();
         Point dp=e.getPoint();

         essdeb.traceln(4,"bpCombiListener Dragged __START");

         // Drags that follow a rejected press stop here, because that press left action at
         // ACT_EMPTY or cbar null.
         if (action==essconst.ACT_EMPTY) {
           essdeb.traceln(3,"bpCombiListener Dragged FAILED action==essconst.ACT_EMPTY");
           return;
         }

         if (cbar==null) {
           essdeb.traceln(3,"bpCombiListener Dragged FAILED cbar==NULL");
           return;
         }
         // The bounds before this step are later passed to scroll together with the bounds after
         // it.
         oldcbpoi=cbar.getBounds();

         essdeb.traceln(3,"bpCombiListener Dragged event.point:"+dp);
         essdeb.traceln(3,"bpCombiListener Dragged    lastdpoi:"+lastdpoi);
         essdeb.traceln(3,"bpCombiListener Dragged    lastbpoi:"+lastbpoi);
         // Both panels are expected to sit directly inside a JViewport, whose visible rectangles
         // bound the jump checks.
         JViewport bview=(JViewport)lbpn.getParent();
         JViewport dview=(JViewport)lbpn.dpn.getParent();
         Rectangle drec=dview.getViewRect();
         Rectangle brec=bview.getViewRect();

         Point dpoi=SwingUtilities.convertPoint(src,dp,lbpn.dpn);
         Point bpoi=SwingUtilities.convertPoint(src,dp,lbpn);

         Dimension cbdim=cbar.getSize();
         Point cbpoi=SwingUtilities.convertPoint(src,dp,cbar);
         essdeb.traceln(3,"bpCombiListener Dragged cbpoi:"+cbpoi);
         essdeb.traceln(3,"bpCombiListener Dragged cbdim:"+cbdim);

         // scroll jumps: bars panel first, then the diagram panel
         yjump=getJump(false,bpoi,cbpoi,lastbpoi,cbdim,brec,lbpn);
         if (yjump!=0) {
           essdeb.traceln(3,"bpCombiListener Dragged yjump from lbpn yjump="+yjump);
           scrollp=lbpn;
           scrollrec=brec.getBounds();
         } else {
           yjump=getJump(false,dpoi,cbpoi,lastdpoi,cbdim,drec,lbpn.dpn);
           if (yjump!=0) {
             essdeb.traceln(3,"bpCombiListener Dragged yjump from lbpn.dpn yjump="+yjump);
             scrollp=lbpn.dpn;
             scrollrec=drec.getBounds();
           }
         }

         xjump=getJump(true,bpoi,cbpoi,lastbpoi,cbdim,brec,lbpn);
         if (xjump!=0) {
           essdeb.traceln(3,"bpCombiListener Dragged xjump from lbpn xjump="+xjump);
           scrollp=lbpn;
           scrollrec=brec.getBounds();
         } else {
           xjump=getJump(true,dpoi,cbpoi,lastdpoi,cbdim,drec,lbpn.dpn);
           if (xjump!=0) {
             essdeb.traceln(3,"bpCombiListener Dragged xjump from lbpn.dpn xjump="+xjump);
             scrollp=lbpn.dpn;
             scrollrec=drec.getBounds();
           }
         }
         essdeb.traceln(3,"bpCombiListener Dragged xjump="+xjump+" yjump="+yjump);

       // Stored after the jump checks, so the next drag event compares against this event's
       // position.
       lastdpoi=dpoi.getLocation();
       lastbpoi=bpoi.getLocation();

       dp=SwingUtilities.convertPoint(src,dp,parent);
       essdeb.traceln(5,"bpCombiListener Dragged (org)dp: "+dp);
       // Time under the pointer, taken in the bar's parent; only a move also looks up the row
       // under the pointer.
       ccal=lbpn.dpn.locationToCalendar((int)dp.getX());
       essdeb.traceln(5,"bpCombiListener Dragged (new)dp: "+dp);
         if (action==1) {
           crow=lbpn.dpn.rows.postorow((int)(dp.getY()*100/lbpn.dpn.scl));
           essdeb.traceln(5,"bpCombiListener Dragged crow="+crow);
         }


         // Only a change of time since the last step, or for a move a change of row, alters the
         // bar; other events at most scroll.
         if ( oldcal != null &&
              !oldcal.equals(ccal)
            ) {
           // outside the displayed time range: only scroll
           if ( ccal.before(lbpn.dpn.stacal) ||
                ccal.after(lbpn.dpn.endcal) ||
                ccal.equals(lbpn.dpn.endcal)
              ) {
             essdeb.traceln(5,"bpCombiListener Dragged RETURN stacal:"+essTypes.caltostr(lbpn.dpn.stacal));
             essdeb.traceln(5,"bpCombiListener Dragged RETURN  out_cal:"+essTypes.caltostr(ccal));
             essdeb.traceln(5,"bpCombiListener Dragged RETURN   endcal:"+essTypes.caltostr(lbpn.dpn.endcal));
             scroll(scrollrec,scrollp,xjump,yjump,e,null,newcbpoi,false);
             return;
           }
         } else {
           // On the first drag event, or when the time is unchanged, a resize returns without
           // scrolling and waits for the time to change.
           oldcal=(Calendar)ccal.clone();
           essdeb.traceln(5,"bpCombiListener Dragged RETURN same_cal:"+essTypes.caltostr(ccal));
           if (action!=1) {
             return;
           }
           // same time: a move goes on only if the row changed
           if ( oldrow < 0 || crow == oldrow ) {
             essdeb.traceln(5,"bpCombiListener Dragged RETURN same_row oldrow="+oldrow);
             oldrow=crow;
             scroll(scrollrec,scrollp,xjump,yjump,e,null,newcbpoi,false);
             return;
           }
         }

         oldcal=(Calendar)ccal.clone();
         essdeb.traceln(5,"bpCombiListener Dragged ccal:"+essTypes.caltostr(ccal));
         essdeb.traceln(5,"bpCombiListener Dragged action: "+acttostr(action));

         // The offset counts from the press, not from the previous step. Pressing at 10:00 and
         // dragging to 10:30 gives 1800000 ms, so a bar from 08:00 to 09:00 becomes 08:30 to
         // 09:30, whatever steps lay between.
         long msdiff=ccal.getTimeInMillis()-drgstart.getTimeInMillis();

         essdeb.traceln(5,"bpCombiListener Dragged MOVE msdiff="+msdiff);
         if (action==1) {
           oldrow=crow;

           essdeb.traceln(5,"bpCombiListener Dragged MOVE orgst: "+essTypes.caltostr(cbar.orgst));
           essdeb.traceln(5,"bpCombiListener Dragged MOVE crow="+crow);

           newsc=rollMS(cbar.orgst,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged MOVE newsc: "+essTypes.caltostr(newsc));

           essdeb.traceln(5,"bpCombiListener Dragged MOVE orget: "+essTypes.caltostr(cbar.orget));


           newec=rollMS(cbar.orget,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged MOVE newec: "+essTypes.caltostr(newec));
         }

         else if (action==16) {
           essdeb.traceln(5,"bpCombiListener Dragged WRESIZE orgst: "+essTypes.caltostr(cbar.orgst));

           newsc=rollMS(cbar.orgst,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged WRESIZE newsc: "+essTypes.caltostr(newsc));

           // The start resize keeps the bar's current end as the fixed edge, and the width check
           // below measures against it.
           newec=cbar.endtime;
         } else if (action==2) {
           essdeb.traceln(5,"bpCombiListener Dragged ERESIZE orget: "+essTypes.caltostr(cbar.orget));
           newec=rollMS(cbar.orget,msdiff,60000);
           essdeb.traceln(5,"bpCombiListener Dragged ERESIZE newec: "+essTypes.caltostr(newec));

           // The end resize likewise keeps the current start.
           newsc=cbar.starttime;
         }


         int nw=essDiagramPanel.this.getPixWidth(newsc,newec);
         essdeb.traceln(5,"bpCombiListener Dragged nw="+nw+" (essconst.DRW="+essconst.DRW+")");

         // a resize must not shrink the bar below the minimal width
         if ( nw < essconst.DRW &&
             !cbar.iswvor &&
              action != 1
         ) {
          essdeb.traceln(5,"bpCombiListener Dragged Do_Nothing");
         }
         else {
           if (action==1) {
             cbar.starttime=newsc;
             cbar.endtime=newec;
             essdeb.traceln(5,"bpCombiListener Dragged MOVE crow.name["+lbpn.dpn.rows.get(crow)+"]");
             // A move also renames the bar after the row it now sits in.
             cbar.setname((String)lbpn.dpn.rows.get(crow));
           }
           else if (action==16) {
             cbar.starttime=newsc;
           }
           else if (action==2) {
             cbar.endtime=newec;
           }
           essdeb.traceln(5,"bpCombiListener Dragged starttime: "+essTypes.caltostr(cbar.starttime));
           essdeb.traceln(5,"bpCombiListener Dragged   endtime: "+essTypes.caltostr(cbar.endtime));

           // Width, millisecond values and drawn parts are recomputed only after the new times are
           // in place.
           cbar.setwidth();
           cbar.setmills();
           cbar.recalcGraphicObjs(cbar);
         }

       newcbpoi=cbar.getBounds();
       scroll(scrollrec,scrollp,xjump,yjump,e,oldcbpoi,newcbpoi,false);
      }

      // shifts a copy of orgc by msdiff and rounds it to the given unit (at least seconds/minutes if disabled)
      private Calendar rollMS(Calendar orgc,long msdiff,int roundunit) {
        // Cloning keeps orgc unchanged so later steps can still start from the originals.
        Calendar newc=(Calendar) orgc.clone();
        newc.setTimeInMillis(newc.getTimeInMillis()+msdiff);

        // The passed unit is only ever raised. All calls here pass 60000, so neither branch
        // changes it and dragged times snap to whole minutes.
        if ( lbpn.dpn.nosec && roundunit < 60000 ) { roundunit=60000; } else if
          ( lbpn.dpn.nomilsec && roundunit < 1000 ) { roundunit=1000; }

        newc=lbpn.dpn.roundcal(newc,roundunit,false);
        return newc;
      }

      @Override
       public void mouseMoved(MouseEvent e) {

                Dimension bdim=null;
                int curcurs=Cursor.MOVE_CURSOR;
                int act=1;
                int hrw=essconst.DRW;

                Point p=null;
                Bar movebar=null;

          Component src=(Component)e.getSource();

          if (! (src instanceof Bar) ) {
            // As in mousePressed, a non-bar source is taken to be a child of the bar.
            movebar=(Bar)src.getParent();
          } else {
            movebar=(Bar)src;
          }


          essdeb.traceln(5,"bpCombiListener Moved src:"+essdeb.clname(src));

          // Bars without a record get no cursor change.
          if ( movebar==null ||
               movebar.record==null
              ) {
           stpoint=null;
           essdeb.traceln(3,"bpCombiListener Moved movebp_is_NULL");
           return;
          }

          p=e.getPoint();

          essdeb.traceln(4,"bpCombiListener Moved (mouse)p:"+p);
          p=SwingUtilities.convertPoint(src,p,movebar);

          bdim=movebar.getSize();

          essdeb.traceln(5,"bpCombiListener Moved (converted)p:"+p);
          essdeb.traceln(5,"bpCombiListener Moved bdim:"+bdim);
          // Same edge-band rule as in mousePressed: hrw shrinks to a third of the width, at least
          // 1, for bars narrower than three DRW.
          if (bdim.width<essconst.DRW*3) { hrw=Math.max(1,bdim.width/3); }

          // resize cursors near the bar edges, move cursor elsewhere
          if ( !movebar.iswvor &&
               bdim.width>hrw*3
              ) {
            if ( p.x>=0 && p.x<=hrw ) {
              essdeb.traceln(5,"bpCombiListener Moved acton=essconst.ACT_WRESIZE");
              curcurs=Cursor.W_RESIZE_CURSOR;
            }
            else if ( p.x>=(bdim.width-hrw) && p.x<=bdim.width) {
              essdeb.traceln(5,"bpCombiListener Moved acton=essconst.ACT_ERESIZE");
              curcurs=Cursor.E_RESIZE_CURSOR;
            }
          }

          setcursor(curcurs);

         return;
       }

       @Override
       public void mouseExited(MouseEvent e) {
         essdeb.traceln(5,"bpCombiListener Exited __START");
         // During a drag the cursor is left unchanged, so leaving the bar mid-drag keeps the move
         // or resize cursor.
         if (action==essconst.ACT_EMPTY) {
           setcursor(Cursor.DEFAULT_CURSOR);
         }
         return;
       }

    }
    
}

   /**
    * A diagram row keyed by name; its height is unscaled and is multiplied by scl when
    * paintComponent draws the row lines.
    */
   class DiagRow {
        int height=24;
        Object name="";
     /** Constructor... */
     public DiagRow(Object name) {
            this.name=name;
        }
        /**
         * Matches a String against name, or another DiagRow by its name, so a row list can be
         * searched with a record's type string as getRowOffset does; any other type never matches.
         */
        public boolean equals(Object newobj) {
            if (newobj instanceof String) {
                return this.name.equals((String)newobj);
            } else if (newobj instanceof DiagRow) {
                return this.name.equals(((DiagRow)newobj).name);
            } else
                return false;
        }
    }

	// ***********************************************************************************
	// DiagControlPanel - diag.controlpanel as inner-class
	// ***********************************************************************************

	class DiagControlPanel extends JPanel {

    /**
     * Labels used in the control panel; they are right-aligned by default and are not focused by
     * clicking.
     */
    class dcpLabel extends JLabel {
      public dcpLabel() {
        super();
      }

		/**
		 * Labels default to right alignment, and mouse clicks do not request focus for them.
		 */
		public dcpLabel(String text) {
				this(text,SwingConstants.RIGHT);
			}
      public dcpLabel(String text,int alig) {
        super(text);
        setHorizontalAlignment(alig);
        setRequestFocusEnabled(false);
      }
    }

   /**
    * Diagram panel that this control panel belongs to.
    */
   essDiagramPanel ddpn=null;

		// field of the start date
		DiagDateField ffromdate=null;

		// fields -- filter option: selectdate, selecttype
		JTextField fselval=null;
   essComboBox fseltype=null;
   dcpLabel lselval=null;
   dcpLabel lseltype=null;
   dcpLabel lshmod=null;

		// fields -- interval-size
		DiagDigitField finterval=null;
   essComboBox fintunit=null;

		// fields -- show mode: fix/variabel, columnwidth
		essComboBox fshmod=null;
   dcpLabel linterval=null;

		// display-options: raster, table row height,
		DiagDigitField fraster=null;
   essComboBox frastunit=null;
   DiagDigitField fcolwid=null;
   dcpLabel lcolwid=null;
   dcpLabel lraster=null;
   JButton bdupdate=null;
		// display-options: table row height, scale select
		dcpLabel lrowh=null;
   DiagDigitField frowh=null;
   essComboBox rhst=null;
		// button -- activate, today, pages up/down
		public JButton bcpstate=null; // Status Control-Panel ON/OFF
	JButton bdpdown=null;
   JButton bopdown=null;
   JButton bdpup=null;
   JButton bopup=null;
   JButton btoday=null;
		// scale-in checkbox
		JCheckBox fscalein=null;
   /**
    * German display texts: time units from milliseconds up to years, fixed or variable mode,
    * control panel off or on, element or row height, and selection scope.
    */
   String cbitems[]={"Millesekunde(n)","Sekunde(n)","Minute(n)","Stunde(n)","Tag(e)","Woche(n)","Monat(e)","Jahr(e)"};
   String shmitems[]={"fix","variabel"};
		/**
		 * Index 0 labels the button while the panel is visible, index 1 while it is hidden; see
		 * setactiv.
		 */
		String actstr[]={"Kontroll-P. aus","Kontroll-P. ein"};
		/**
		 * The selected index of rhst is passed as rowmod to setInterval.
		 */
		String rowststr[]={"Elementh\u00f6he","Zeilenh\u00f6he"};
		/**
		 * Only index 2 makes fselval editable; see shiftSelType.
		 */
		String seltypestr[]={"Alles","Von au\u00dfen","Benutzerdefiniert"};
		// blocks the listeners while the fields are initialised
		boolean blockaction=true;
		/**
		 * Last Start text that checkDate accepted; updateAllAction reparses fselval only when its
		 * text differs from this.
		 */
		String selValLastText="";
		// scroll synch checkbox
		JCheckBox fscrsynch=null;

		// Konstruktor ****************************************************

		public DiagControlPanel(essDiagramPanel dp) {

			super(new BorderLayout(2,2));
			essdeb.traceln(3, "DiagControlPanel <init> __START");
			ddpn = dp;
			Border cbborder;

			// set border
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
	    		BorderFactory.createEmptyBorder(2,2,2,2) )  );

			// global action listener
			ActionListener tmpal = new ActionListener() {
				// Handles the show-mode, selection-type and scale-in controls: it records state
				// with addtohash, then applies the control's new value straight to the diagram
				// panel. It does nothing while blockaction is set, because setSelectedIndex calls
				// made from code also fire combo box action events.
				public void actionPerformed(ActionEvent e) {
					Object src = e.getSource();
					essdeb.traceln(3,"DiagControlPanel actionPerformed blockaction="+blockaction);
					if (blockaction != true) {
						ddpn.addtohash();
						if(src==fshmod) {
							shiftModFields(((JComboBox)src).getSelectedIndex(),false);
						} else if(src==fseltype) {
							shiftSelType(((JComboBox)src).getSelectedIndex(),true);
						} else if(src==fscalein) {
							shiftScalein(((JCheckBox)src).isSelected(),false);
						}
					}
				}
			};
			ffromdate = new DiagDateField(this);
			ffromdate.setHorizontalAlignment(SwingConstants.RIGHT);
			fintunit = new essComboBox(cbitems,false);
			finterval = new DiagDigitField(0,1.0f,1.0f,2147483647.0f);
			linterval = new dcpLabel("Zeitintervall");
			finterval.lbl = linterval;
			fshmod = new essComboBox(shmitems,false);
			fshmod.addActionListener(tmpal);
			fseltype = new essComboBox(seltypestr,false);
			fseltype.addActionListener(tmpal);
			// One border object is shared by the fscalein and fscrsynch checkboxes.
			cbborder = essTypes.createBorder(0,16792,2,1073741824,0,null);
			fscalein = new JCheckBox("Anpassen");
			fscalein.setBorder(cbborder);
			fscalein.setIcon(new chBoxIcon(20,14,""));
			fscalein.setBackground(Color.white);
			fscalein.setOpaque(false);
			fscalein.addActionListener(tmpal);
			lselval = new dcpLabel("Start");
			lseltype = new dcpLabel("select.type");
			lshmod = new dcpLabel("Breite");
			// local action listener
			tmpal = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					essdeb.traceln(3,"DiagControlPanel actionPerformed name");
					if (blockaction == true) return;
					updateAllAction(false);
				}
			};
			ffromdate.addActionListener(tmpal);
			finterval.addActionListener(tmpal);
			fselval = new JTextField( );
			fselval.setBorder(essTypes.defborder);
			fselval.addActionListener(tmpal);
			fscrsynch = new JCheckBox("sclsynch");
			fscrsynch.setBorder(cbborder);
			fscrsynch.setIcon(new chBoxIcon(20,14,""));
			fscrsynch.setBackground(Color.white);
			fscrsynch.setOpaque(false);
			fscrsynch.addActionListener(tmpal);

			frowh = new DiagDigitField(0,20.0f,20.0f,301.0f);
			fraster = new DiagDigitField(0,1.0f,1.0f,2147483647.0f);
			fcolwid = new DiagDigitField(0,2.0f,20.0f,1001.0f);
			frastunit = new essComboBox(cbitems,false);
			frowh.addActionListener(tmpal);
			fraster.addActionListener(tmpal);
			fcolwid.addActionListener(tmpal);
			// rhst, fintunit and frastunit have no listener, so changes to them take effect only
			// when updateAllAction runs, through the update button or Enter in a listening field.
			rhst = new essComboBox(rowststr,false);

			lcolwid = new dcpLabel("Spaltenbreite");
			fcolwid.lbl = lcolwid;
			lraster = new dcpLabel("Raster");
			fraster.lbl = lraster;
			lrowh = new dcpLabel("Bildpunkt/en",SwingConstants.LEFT);
			frowh.lbl = lrowh;
			bdupdate = new JButton("Aktualisieren");
			bdupdate.setBorder(BorderFactory.createRaisedBevelBorder());
			// Unlike the field listeners, this button ignores blockaction.
			bdupdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				updateAllAction(false);
				}
			});

			// **********************************************************************************
			// ********************* Allgemeine-P. Übersicht ************************************
			JPanel pan = new JPanel(new GridLayout(3,7,4,2));
			// first line
			pan.add(linterval);
			pan.add(finterval);
			pan.add(fintunit);
			pan.add(lraster);
			pan.add(fraster);
			pan.add(frastunit);
			pan.add(fscrsynch);
			// second line
			pan.add(lselval);
			pan.add(fselval);
			pan.add(lseltype);
			pan.add(fseltype);
			pan.add(lshmod);
			pan.add(fshmod);
			// Empty filler that takes the seventh cell of the second row, so the third row's
			// components stay aligned under the 3×7 grid.
			pan.add(new JPanel());
			// third line
			pan.add(lcolwid);
			pan.add(fcolwid);
			pan.add(rhst);
			pan.add(frowh);
			pan.add(lrowh);
			pan.add(fscalein);
			pan.add(bdupdate);
			add(pan,BorderLayout.CENTER);

			// *******************************************************************************
			// *********************************** Kontroll-P. ** **************************
			JPanel cpan = new JPanel(new GridLayout(2,1,1,1));
			cpan.setBorder(BorderFactory.createLineBorder(Color.black));
			// state button
			bcpstate = new JButton("cpstate");
			bcpstate.addFocusListener(dp.flist);
			bcpstate.setBorder(BorderFactory.createRaisedBevelBorder());
			// Toggles the panel's visibility and moves the scroll pane to match.
			bcpstate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ddpn.addtohash();
					setactiv(!isVisible(),true);
				}
			});
			// today button
			btoday = new JButton("today");
			btoday.setBorder(BorderFactory.createRaisedBevelBorder());
			btoday.addActionListener(new ActionListener() {
				// Rounds the current time to a 60000 ms (one-minute) step. The diagram's window is
				// rebuilt around that time only when it falls outside stacal..endcal, and the bars
				// panel is then scrolled.
				public void actionPerformed(ActionEvent e) {
				ddpn.addtohash();
				Calendar tc = Calendar.getInstance();
				tc = ddpn.roundcal(tc,60000,false);
				essdeb.traceln(3,"DiagControlPanel btoday actionPerformed tc:"+essTypes.caltostr(tc));
				if (tc.before(ddpn.stacal) || tc.after(ddpn.endcal)) {
					essdeb.traceln(3,"DiagControlPanel btoday actionPerformed getStartEnd");
					Calendar[] nc = ddpn.getStartEnd(tc,ddpn.interval,ddpn.interunit,ddpn.interunit);
					ddpn.setCalendars(nc[0],nc[1],true);
				}
				ddpn.bpn.scrollBP();
				}
			});
			// 1.row: state button  -  start-date field
			JPanel tmppan = new JPanel(new BorderLayout(1,1));
			tmppan.add(BorderLayout.WEST,bcpstate);
			tmppan.add(BorderLayout.CENTER,ffromdate);
			cpan.add( tmppan);
			// scroll listener
			tmpal = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ddpn.addtohash();
					rollAction(e.getSource());
				}
			};
			// 2.row: scroll down buttons - today - scroll up buttons
			JPanel lpan = new JPanel(new GridLayout(1,2,1,1));
			bopdown = new essControlButton(new ArrowIcon(null,false,1),tmpal,dp.flist);
			bdpdown = new essControlButton(new ArrowIcon(null,false,2),tmpal,dp.flist);
			bopdown.setBorder(BorderFactory.createRaisedBevelBorder());
			bdpdown.setBorder(BorderFactory.createRaisedBevelBorder());
			lpan.add(bdpdown);
			lpan.add(bopdown);
			JPanel rpan = new JPanel(new GridLayout(1,2,1,1));
			bopup = new essControlButton(new ArrowIcon(null,true,1),tmpal,dp.flist);
			bdpup = new essControlButton(new ArrowIcon(null,true,2),tmpal,dp.flist);
			bopup.setBorder(BorderFactory.createRaisedBevelBorder());
			bdpup.setBorder(BorderFactory.createRaisedBevelBorder());
			rpan.add(bopup);
			rpan.add(bdpup);
			tmppan = new JPanel(new BorderLayout(1,1));
			tmppan.add(BorderLayout.WEST,lpan);
			tmppan.add(BorderLayout.CENTER,btoday);
			tmppan.add(BorderLayout.EAST,rpan);
			cpan.add(tmppan);
			// Requires ddpn.bpn and its scroll pane sp to exist before this constructor runs,
			// otherwise this line fails.
			ddpn.bpn.sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, cpan);
			// initstrings
			blockaction = false;
			initStrings();
		}

		/**
		 * Registers c for com on gridbag before adding com to cont, so gridbag must be cont's
		 * layout manager for the constraints to apply.
		 */
		protected void addcomp(Container cont,Component com,GridBagLayout gridbag,
			GridBagConstraints c) {

			gridbag.setConstraints(com,c);
			cont.add(com);
		}

		/**
		 * Maps the arrow buttons to roll codes 4, 3, 2 and 1, in the order bopup, bdpup, bopdown,
		 * bdpdown. An unknown source keeps -1, the same code updateAllAction passes for a plain
		 * recalculation.
		 */
		private void rollAction(Object src) {
			essdeb.traceln(3,"DiagControlPanel rollAction __START");
			int action = -1;
			// determine button pressed
			if (src == bopup)
				action = 4;
			else if (src == bdpup)
				action = 3;
			else if (src == bopdown)
				action = 2;
			else if (src == bdpdown)
				action = 1;
			setcalendars(action,false);
		}

		/**
		 * When shown, the scroll pane starts just below this panel and takes the rest of the
		 * diagram's height; when hidden, it fills the whole diagram panel. cpanon mirrors the
		 * state in every case, and reposition only decides whether the scroll pane is moved.
		 */
		public void setactiv(boolean state, boolean reposition) {
			essdeb.traceln(3,"DiagControlPanel setactiv __START state="+state+" reposition="+reposition);
			setVisible(state);
			ddpn.cpanon = state;
			if (state) {
				bcpstate.setText(actstr[0]);
				if (reposition) {
					ddpn.bpn.sp.setLocation(0,getHeight());
					ddpn.bpn.sp.setSize(
						ddpn.getWidth(),ddpn.getHeight()-getHeight());
				}
			} else {
				bcpstate.setText(actstr[1]);
				if (reposition) {
					ddpn.bpn.sp.setLocation(0,0);
					ddpn.bpn.sp.setSize(ddpn.getSize());
				}
			}
		}

		/**
		 * With initelement true, only the checkbox is updated from the given value. Otherwise the
		 * value is written to ddpn.scalein as 1 or 0, and setvbounds applies it.
		 */
		private void shiftScalein(boolean val,boolean initelement) {
			essdeb.traceln(3,"DiagControlPanel shiftScalein __START val="+val+" initelement="+initelement);
			if (initelement) {
				fscalein.setSelected(val);
			} else {
				ddpn.scalein = (val == true) ? 1 : 0;
				ddpn.setvbounds();
			}
		}

		/**
		 * Copies the diagram panel's state into every control. The whole body runs with
		 * blockaction set, so the programmatic selections do not fire updates. selValLastText is
		 * synced to sdate so that a later updateAllAction does not reparse unchanged Start text.
		 */
		public void initFields() {
			essdeb.traceln(3,"DiagControlPanel initFields __START");
			blockaction = true;
 			shiftSecUndMSec(ddpn.nosec,ddpn.nomilsec);
			shiftModFields(ddpn.showmode,true);
			fscrsynch.setSelected(ddpn.scrolltosynch);
			shiftSelType(ddpn.selecttype,false);
			shiftScalein(ddpn.scalein!=0,true);
			fselval.setText(ddpn.sdate);
			selValLastText = ddpn.sdate;
			updateStartField();
			essdeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields");
			finterval.settext(String.valueOf(ddpn.interval));
			essdeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields ddpn.interunit="+
					ddpn.interunit+", index="+ddpn.unitToIndex(ddpn.interunit));
			fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
			blockaction = false;
		}

		/**
		 * Shows stacal in ddpn.essformat, or clears the field when stacal is null.
		 */
		void updateStartField() {
			essdeb.traceln(3,"DiagControlPanel updateStartField __START");
			// Update Start
			if (ddpn.stacal != null) {
					essdeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal: "+stacal);
					ffromdate.setText(essTypes.calendarToString(ddpn.stacal,ddpn.essformat));
			} else {
				essdeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal=>NULL");
				ffromdate.setText("");
			}
		}

		// ***********************************************************************
		// ******** Kontroll-Panel Elemente ************************************
		// ***********************************************************************

		// update all elements of the control panel which have immediate effect
		public void updateAllAction(boolean force) {
			essdeb.traceln(3,"DiagControlPanel updateAllAction __START");
			essdeb.called(3);
			int inun = 0,inva = 1,raun = -1,rohi = -1,cowi = -1,shmod = 0,rowmod = 0;
			float rava = -1.0f;
			if (frastunit.getselectedindex() > fintunit.getselectedindex()) {
				frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
				fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
				essTypes.initErrorField(ddpn.frm,"Kontroll-Panel: die Zeitintervalleinheit kleiner als die Rastereinheit",1);
				return;
			}
			ddpn.addtohash();
			// scroll synch
			ddpn.scrolltosynch = fscrsynch.isSelected();
			// raster-values
			try {
				shmod = fshmod.getSelectedIndex();
			} catch (Exception e) {
			}
			// cowi stays -1 unless the variable mode (index 1) is selected.
			if (shmod == 1) cowi = fcolwid.getintval();
			rava = fraster.getfloatval();
			raun = ddpn.indexToUnit(frastunit.getselectedindex());
			rohi = frowh.getintval();
			ddpn.changeRaster(cowi,rava,raun,rohi,false);
			// Passing false leaves the user's typed column width in fcolwid.
			initRaster(false);
			// interval values
			try {
				essdeb.traceln(3,"DiagControlPanel updateAllAction fintunit.SelectedIndex="+fintunit.getselectedindex());
				inun = ddpn.indexToUnit(fintunit.getselectedindex());
			} catch (Exception e) {
			}
			inva = finterval.getintval();
			rowmod = rhst.getSelectedIndex();
			essdeb.traceln(3,"DiagControlPanel updateAllAction interunit="+inun+
				", interval="+inva+", shmod="+shmod+", rowmod="+rowmod);
			ddpn.setInterval(inun,inva,shmod,rowmod,false);
			essdeb.traceln(3,"DiagControlPanel updateAllAction selValLastText["+
				selValLastText+"] ffromdate["+fselval.getText()+"]");
			if (selValLastText.equals(fselval.getText()) == false) {
				checkDate(fselval.getText(),false);
			}
			// recalculate the calendars, but only if the start-field was not changed
			else {
				setcalendars(-1,force);
			}

			// save seting into table
			essTypes.savingTableSetting(ddpn.frm);
		}

		/**
		 * Both calendars are rounded to the raster unit, capped at one day. For example, an hourly
		 * raster of 3600000 rounds to the hour, while a weekly raster of 604800000 still rounds
		 * only to 86400000.
		 */
		public void setcalendars(int rollact, boolean force) {
			essdeb.traceln(3,"DiagControlPanel setcalendars __START(rollact="+rollact+")");
			essdeb.called(3);

			Calendar[] nc;

			nc = getCurrentCalendars(rollact);
			ddpn.setCalendars(
				ddpn.roundcal(nc[0],(ddpn.rastunit < 86400000 ? ddpn.rastunit : 86400000),false,true),
				ddpn.roundcal(nc[1],(ddpn.rastunit < 86400000 ? ddpn.rastunit : 86400000),false,true),
				force);
		}

		/**
		 * raster and colwidth are cast to int before display, so 2.7 is shown as "2". Note that
		 * blockaction is left false on return, even when this method runs inside another blocked
		 * section.
		 */
		public void initRaster(boolean setcolwid) {
			essdeb.traceln(3,"DiagControlPanel initRaster __START setcolwid="+setcolwid);
			blockaction = true;
			frowh.settext(String.valueOf(ddpn.orgrowh));
			fraster.settext(String.valueOf((int) ddpn.raster));
			if (setcolwid == true) {
				essdeb.traceln(3,"DiagControlPanel initRaster SET_colwidth fcolwid.settext["+
						ddpn.colwidth+"]");
				fcolwid.settext(String.valueOf((int) ddpn.colwidth));
			}
			frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
			blockaction = false;
		}

		/**
		 * Forwards both flags to the setState of the two unit combo boxes.
		 */
		public void shiftSecUndMSec(boolean nsec,boolean nmilsec) {
			boolean state = true;
			int digtype = 1;

			if (nsec) state = false;
			if (nmilsec) digtype = 0;
			fintunit.setState(nsec,nmilsec);
			frastunit.setState(nsec,nmilsec);
		}

		/**
		 * With compl true, the mode is stored in ddpn.selecttype; otherwise only the combo is set.
		 * In both cases fselval is editable only for mode 2.
		 */
		public void shiftSelType(int mode,boolean compl) {
			essdeb.traceln(3,"DiagControlPanel shiftSelType __START mode="+mode+" compl="+compl);
			if (compl == true)
				ddpn.selecttype = mode;
			else
				fseltype.setSelectedIndex(mode);
			fselval.setEditable(mode==2);
		}

		/**
		 * On a parse failure, an error is shown and selValLastText stays unchanged, so the next
		 * update tries the text again. sdate is stored as soon as parsing succeeds. The start
		 * field and selValLastText are updated, and true is returned, only when sendTimeSpan
		 * returns false.
		 */
		boolean checkDate(String text,boolean tohash) {
			essdeb.traceln(3,"DiagControlPanel checkDate __START text["+text+"]");
			boolean ret = false;
			Calendar cal = essTypes.strToDate(ddpn.frm,null,text,true);
			if (cal != null) {
				essdeb.traceln(3,"DiagControlPanel checkDate strToDate cal:"+essTypes.caltostr(cal));
				if (tohash) ddpn.addtohash();
				ddpn.sdate = text;
				// The window is built from the parsed date with the current interval, the interval
				// unit and the raster unit.
				Calendar[] cals = ddpn.getStartEnd(cal,ddpn.interval,ddpn.interunit,ddpn.rastunit);
				if (cals != null) {
					if (sendTimeSpan(cals[0],cals[1],true) == false) {
						essdeb.traceln(3,"DiagControlPanel checkDate sendTimeSpan OK");
						updateStartField();
						selValLastText = text;
						ret =  true;
					}
				}
			} else {
				essTypes.initErrorField(ddpn.frm,
					"Gantt-Control-Panel: syntax error in field <Start> ["+text+"]",1);
			}
			return ret;
		}

		/**
		 * The column width can be edited only in variable mode (index 1). compl true also syncs
		 * the combo, as initFields needs. All four scroll buttons are re-enabled in every mode.
		 */
		public void shiftModFields(int mode,boolean compl) {
			essdeb.traceln(3,"DiagControlPanel shiftModFields __START mode="+mode+" compl="+compl);
			boolean state = (mode == 1);
			if (compl == true) fshmod.setSelectedIndex(mode);
			fcolwid.setEditable(state);
			bdpup.setEnabled(true);
			bopup.setEnabled(true);
			bdpdown.setEnabled(true);
			bopdown.setEnabled(true);
		}

	/**
	 * rollact 0 only parses the start; 1 and 3 pass -1 or +1 with interunit to rollCalendar, 2 and
	 * 4 pass -raster or +raster with rastunit. The end in slot 1 is always the possibly moved
	 * start rolled by interval in interunit.
	 */
	public Calendar[] getCurrentCalendars(int rollact) {
		Calendar[] newcs = new Calendar[2];
		essdeb.called(3);
		essdeb.traceln(3,"DiagControlPanel getCurrentCalendars __START: roll: "+rollact);
		// strToCalendar receives a clone, so ddpn.stacal itself is never the object handed over.
		newcs[0] = (Calendar) ddpn.stacal.clone();
		newcs[0] = ddpn.strToCalendar(newcs[0],ffromdate.getText(),"",String.valueOf(ddpn.stacal.get(Calendar.SECOND)),String.valueOf(ddpn.stacal.get(Calendar.MILLISECOND)),true);
		newcs[0].set(Calendar.HOUR_OF_DAY,ddpn.stacal.get(Calendar.HOUR_OF_DAY));
		newcs[0].set(Calendar.MINUTE,ddpn.stacal.get(Calendar.MINUTE));
		if (rollact > 0) {
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars newcs[0]:"+essTypes.caltostr(newcs[0]));
				int locinterv = ddpn.interunit;
				// The +1 default serves rollact 3 and also any value above 4, since no branch
				// changes it.
				int rolllen = +1;
				if (rollact == 1) {
					// scroll full down
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.DL_ROLL");
					rolllen = -1;
					}
				else if (rollact == 2) {
					// scroll one down
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.OL_ROLL");
					locinterv = ddpn.rastunit;
					rolllen = (int) -ddpn.raster;
					}
				else if (rollact == 3) {
					// scroll full up
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.DR_ROLL");
					}
				else if (rollact == 4) {
					// scroll one up
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars essconst.OR_ROLL");
					rolllen = (int) ddpn.raster;
					locinterv = ddpn.rastunit;
					}
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars scrolltosynch="+ddpn.scrolltosynch);
				// Rounding comes before the roll, so a full step starts from an interval boundary
				// instead of the typed date.
				if (ddpn.scrolltosynch && (rollact == 3 || rollact == 1)) {
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars to_round");
					// Rounden auf Intervall-Grenze
					newcs[0] = roundcal(newcs[0],ddpn.interunit,false);
					essdeb.traceln(3,"DiagControlPanel getCurrentCalendars after round new_newcs[0]:"+essTypes.caltostr(newcs[0]));
					}
				newcs[0] = ddpn.rollCalendar(newcs[0],locinterv,rolllen);
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars new_newcs[0]:"+essTypes.caltostr(newcs[0]));
				essdeb.traceln(3,"DiagControlPanel getCurrentCalendars ddpn.interunit="+essTypes.untostr(ddpn.interunit)+", ddpn.interval="+ddpn.interval);
				}
		// The end is cloned from the already rolled start, so both slots move together and stay
		// one interval apart.
		newcs[1] = (Calendar) newcs[0].clone();
		newcs[1] = ddpn.rollCalendar(newcs[1],ddpn.interunit,ddpn.interval);
		return newcs;
		}

	/**
	 * Sets one font on labels, fields and main buttons, sizes both checkbox icons to the font
	 * height plus 2 (24 when there is no frame) and gives the four scroll buttons a smaller font.
	 */
	void setfontCP(Font f) {
		essdeb.traceln(3,"DiagControlPanel setfontCP __START(f:"+f+")");
		lselval.setFont(f);
		fselval.setFont(f);
		ffromdate.setFont(f);
		finterval.setFont(f);
		fseltype.setFont(f);
		fintunit.setFont(f);
		fshmod.setFont(f);
		lshmod.setFont(f);
		linterval.setFont(f);
		lseltype.setFont(f);
		frowh.setFont(f);
		fraster.setFont(f);
		frastunit.setFont(f);
		fcolwid.setFont(f);
		lcolwid.setFont(f);
		rhst.setFont(f);
		lraster.setFont(f);
		lrowh.setFont(f);
		fscalein.setFont(f);
		int ih = 24;
		if (ddpn.frm != null) {
			ih = frm.getFontMetrics(f).getHeight()+2;
			}
		((chBoxIcon) fscalein.getIcon()).setSize(ih);
		((chBoxIcon) fscrsynch.getIcon()).setSize(ih);
		fscrsynch.setFont(f);
		bdupdate.setFont(f);
		bcpstate.setFont(f);
		btoday.setFont(f);
		// Three points smaller with a floor of 4: size 12 gives 9, size 6 gives 4.
		f = f.deriveFont((float) Math.max(4, f.getSize() - 3));
		essdeb.traceln(3,"DiagControlPanel setfontCP new_f:"+f);
		bdpup.setFont(f);
		bopup.setFont(f);
		bdpdown.setFont(f);
		bopdown.setFont(f);
		}

	/**
	 * Puts two components side by side in one row and two columns with a 1-pixel horizontal and
	 * 2-pixel vertical gap, then adds that pair to parent.
	 */
	private void addGridPanel(Container parent, JComponent fc, JComponent sc) {
		JPanel pan = new JPanel();
		pan.setLayout(new GridLayout(1,2,1,2));
		pan.add(fc);
		pan.add(sc);
		parent.add(pan);
		}

	/**
	 * Replaces every visible text with strings from the frame by key and reloads the combo item
	 * lists. setItems keeps the old selected position if it still exists.
	 */
	public void initStrings() {
		essdeb.traceln(3,"DiagControlPanel initStrings __START NOT_IMPLEMENTED");
		blockaction = true;
		int i = 0;
		cbitems = new String[8];
		cbitems[i++] = ddpn.frm.getStringForKey(11317);
		cbitems[i++] = ddpn.frm.getStringForKey(11318);
		cbitems[i++] = ddpn.frm.getStringForKey(11319);
		cbitems[i++] = ddpn.frm.getStringForKey(11321);
		cbitems[i++] = ddpn.frm.getStringForKey(11322);
		cbitems[i++] = ddpn.frm.getStringForKey(11323);
		cbitems[i++] = ddpn.frm.getStringForKey(11324);
		cbitems[i++] = ddpn.frm.getStringForKey(11325);
		frastunit.setItems(cbitems);
		fintunit.setItems(cbitems);
		shmitems = new String[2];
		shmitems[0] = ddpn.frm.getStringForKey(11326); // fix
		shmitems[1] = ddpn.frm.getStringForKey(11327); // variabel
		fshmod.setItems(shmitems);
		actstr[0] = ddpn.frm.getStringForKeyS(0,"OFF");
		actstr[1] = ddpn.frm.getStringForKeyS(0,"ON");
		// The button shows the action it would perform, so the OFF text appears while cpanon is
		// true.
		if (ddpn.cpanon) {
			bcpstate.setText(actstr[0]);
			}
		else {
			bcpstate.setText(actstr[1]);
			}
		btoday.setText(ddpn.frm.getStringForKeyS(11311,"heute"));
		linterval.setText(ddpn.frm.getStringForKey(11330)); // Intervallänge
		lseltype.setText(ddpn.frm.getStringForKeyS(0,"select.type"));
		seltypestr[0] = ddpn.frm.getStringForKey(72213); // Alles
		seltypestr[1] = ddpn.frm.getStringForKey(72214); // Von aussen
		seltypestr[2] = ddpn.frm.getStringForKey(72215); // Benutzerdefiniert
		fseltype.setItems(seltypestr);
		lshmod.setText(ddpn.frm.getStringForKeyS(0,"Breitverh."));
		rowststr = new String[2];
		rowststr[0] = ddpn.frm.getStringForKey(11335); // Elementhöhe
		rowststr[1] = ddpn.frm.getStringForKey(11336); // Zeilenhöhe
		rhst.setItems(rowststr);
		lraster.setText(ddpn.frm.getStringForKey(11337)); // Raster
		lcolwid.setText(ddpn.frm.getStringForKey(11338)); // Spaltenbreite
		lrowh.setText(ddpn.frm.getStringForKey(11339)); // Zeilenhöhe
		bdupdate.setText(" "+ddpn.frm.getStringForKeyS(0,"Aktualisieren")+" ");
		lselval.setText(ddpn.frm.getStringForKeyS(0,"Start"));
		fscalein.setText(ddpn.frm.getStringForKeyS(0,"Anpassen"));
		fscrsynch.setText(ddpn.frm.getStringForKeyS(0,"Synchron"));
		blockaction = false;
		}

	/**
	 * nms hides the entry at position 0 and nsec the entry at position 1 of the stored item array.
	 */
	class essComboBox extends JComboBox {
		boolean nsec = false;
		boolean nms = false;
		Component cbec = null;
		Object[] its = null;

		public essComboBox(Object[] items, boolean editable) {
			setItems(items);
			setUI(new essMetalComboBoxUI(editable));
			ComboBoxEditor cbe = getEditor();
			cbec = cbe.getEditorComponent();
			setMaximumRowCount(10);
			// The box is always made editable so the editor component is shown. The editable
			// argument only chooses borders and whether the text can be typed into.
			setEditable(true);
			if (editable) {
				setBorder(null);
				((JComponent) cbec).setBorder(essTypes.defborder);
				}
			else {
				setBorder(BorderFactory.createRaisedBevelBorder());
				if (cbec instanceof JComponent)
					((JComponent) cbec).setBorder(null);
				if (cbec instanceof JTextComponent)
					((JTextComponent) cbec).setEditable(false);
				}
			// The arrow button is removed by the UI, so a single left press on the editor is what
			// toggles the popup.
			cbec.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1)) {
						if (isPopupVisible()) hidePopup();
						else setPopupVisible(true);
						}
					}
				});
			}

		/**
		 * Maps an index into the full eight-entry list to a visible one: with position 0 hidden
		 * there are 7 items, so 4 becomes 3; indexes below the offset clamp to 0.
		 */
		public void setselectedindex(int index) {
			// index 0 oder 1 nicht sichtbar!
			super.setSelectedIndex(Math.max(0,index-(8-getItemCount())));
			}

		/**
		 * Reverse of setselectedindex, adding 8 minus the item count, so visible index 3 of 7
		 * items gives 4.
		 */
		public int getselectedindex() {
			int index = super.getSelectedIndex();
			return (index+(8-getItemCount()));
			}

		public void setPopupBackground(Color color) {
			essMetalComboBoxUI ui = (essMetalComboBoxUI) getUI();
			ui.setPopupBackground(color);
			}

		/**
		 * Rebuilds the list only when a flag really changes; passing null makes setItems reuse the
		 * stored array.
		 */
		public void setState(boolean ns, boolean nm) {
			if (nsec != ns || nms != nm) {
				nsec = ns;
				nms = nm;
				setItems(null);
				}
			}

		/**
		 * A null argument keeps the previous array, or an empty one when none was set. The old
		 * position, not the old item, is reselected: if position 3 was selected and position 0
		 * becomes hidden, position 3 now shows what was at 4.
		 */
		public void setItems(Object[] items) {
			int oldsel = getSelectedIndex();
			if (getItemCount() > 0) removeAllItems();
			if (items != null) its = items;
			else if (its == null) its = new String[0];
			for (int i=0; i<its.length; i++) {
				if ((!nms || i != 0) && (!nsec || i != 1))
					addItem(its[i]);
				}
			if (oldsel >= 0 && oldsel < getItemCount()) setSelectedIndex(oldsel);
			}

		public void setText(String text) {
			if (cbec != null && cbec instanceof JTextComponent) {
				((JTextComponent) cbec).setText(text);
				}
			}

		public String getText() {
			if (cbec != null && cbec instanceof JTextComponent) {
				return ((JTextComponent) cbec).getText();
				}
			return "";
			}

		class essMetalComboBoxUI extends MetalComboBoxUI {
			boolean editable = true;

			public essMetalComboBoxUI(boolean e) {
				editable = e;
				}

			/**
			 * Popup list gets a white background.
			 */
			protected ComboPopup createPopup() {
				ComboPopup ret = super.createPopup();
				((JComponent) ret).setBackground(Color.white);
				return ret;
				}

			public void setPopupBackground(Color color) {
				popup.getList().setBackground(color);
				}

			/**
			 * Detaches the arrow button right after the standard components are installed, so only
			 * the editor stays visible.
			 */
			protected void installComponents() {
				super.installComponents();
				if (arrowButton != null && arrowButton.getParent() != null) {
					arrowButton.getParent().remove(arrowButton);
					}
				}

			protected LayoutManager createLayoutManager() {
				return new essComboBoxLayoutManager();
				}

			public class essComboBoxLayoutManager extends MetalComboBoxLayoutManager {

				public essComboBoxLayoutManager() {super();}

				/**
				 * Gives the arrow button zero bounds and the editor the whole current-value
				 * rectangle, so nothing leaves room for an arrow.
				 */
				public void layoutContainer(Container parent) {
					if (arrowButton != null) {
						arrowButton.setBounds(0,0,0,0);
						}
					if (editor != null) {
						Rectangle cvb = rectangleForCurrentValue();
						editor.setBounds(cvb);
						}
					}
				}
			}
		}

	/**
	 * Numeric field accepting min <= value < max; pref is the replacement for invalid text. type 0
	 * parses int, anything else float.
	 */
	class DiagDigitField extends JTextField {
		float min = 0.0F;
		float max = 1.0F;
		float pref = 1.0F;
		int type = 0;   // 0 int / 1 float
		JLabel lbl = null;

		public DiagDigitField(int t, float mi, float p, float ma) {
			type = t;
			min = mi;
			max = ma;
			pref = p;
			setHorizontalAlignment(JTextField.RIGHT);
			setBorder(essTypes.defborder);
			// On focus loss, invalid text is replaced through settext(""), which always fails the
			// check and so writes pref, then beeps; valid text clears the frame's error field.
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					if (checkvalue(getText(),true)) {
						settext("");
						essdeb.traceln(3,"DiagDigitField focusLost text["+getText()+"] name:");
						Toolkit.getDefaultToolkit().beep();
						}
					else essTypes.initErrorField(DiagControlPanel.this.ddpn.frm,null,-1);
					}
				});
			}

		/**
		 * Returns true on error. With min 1 and max 100, "100" and "abc" are errors and "99" is
		 * not. With tobeep set, the error goes to the frame's error field when a label is
		 * attached, otherwise it beeps.
		 */
		private boolean checkvalue(String text, boolean tobeep) {
			boolean err = false;
			float digit = 0.0F;
			try {
				if (type == 0) digit = Integer.parseInt(text);
				else digit = Float.parseFloat(text);
				if (digit < min || digit >= max) err = true;
				}
			catch (NumberFormatException nfe) {
				essdeb.traceln(3,"DiagDigitField checkvalue nfe:"+nfe);
				err = true;
				}
			if (err && tobeep)
				if (lbl == null) {
					essdeb.traceln(3,"DiagDigitField checkvalue BEEP name:");
					Toolkit.getDefaultToolkit().beep();
					}
				else {
					essdeb.traceln(3,"DiagDigitField checkvalue INITERRORFIELD ["+lbl.getText()+"]");
					essTypes.initErrorField(DiagControlPanel.this.ddpn.frm,"Kontroll-Panel: ungültiger Wert<"+text+">"+" im Feld <"+lbl.getText()+">",1);
					}
			return err;
			}

		/**
		 * Validates the current text, swaps in pref with a beep when it fails, writes the result
		 * back into the field and returns it.
		 */
		public String gettext() {
			String t = getText();
			if (checkvalue(t,true)) {
				if (type == 0) t = String.valueOf((int) pref);
				else t = String.valueOf(pref);
				essdeb.traceln(3,"DiagDigitField gettext name:");
				Toolkit.getDefaultToolkit().beep();
				}
			setText(t);
			return t;
			}

		/**
		 * Same substitution as gettext but silent, for values set by code.
		 */
		public void settext(String text) {
			if (checkvalue(text,false)) {
				if (type == 0) text = String.valueOf((int) pref);
				else text = String.valueOf(pref);
				}
			setText(text);
			}

		public void setDigitType(int newtype) {type = newtype;}

		/**
		 * For a float-type field holding "2.5" the text passes the check, but parseInt fails, so
		 * pref is returned.
		 */
		int getintval() {
			try {return Integer.parseInt(gettext());}
			catch (NumberFormatException nfe) {return (int) pref;}
			}

		float getfloatval() {
			try {return Float.parseFloat(gettext());}
			catch (NumberFormatException nfe) {return pref;}
			}
		}

	/**
	 * The frame is read from pn.ddpn once, at construction.
	 */
	class DiagDateField extends JTextField {
		essFrame frm = null;

		public DiagDateField(DiagControlPanel pn) {
			frm = pn.ddpn.frm;
			addMouseListener(new ddfMouseListener());
			setBorder(essTypes.defborder);
			}

		class ddfMouseListener extends MouseAdapter {

			/**
			 * A left double click while the calendar popup is hidden creates it if needed, adds it
			 * to the frame's popup layer, places it at this field and binds it to the field. Any
			 * other left release hides the popup and detaches it.
			 */
			public void mouseReleased(MouseEvent e) {
				int mods = e.getModifiers();
				int clcount = e.getClickCount();
				if ((mods & InputEvent.BUTTON1_MASK) != 0) {
					if (frm != null && frm.calpanel == null) frm.calpanel = new essCalendar(frm);
					if (clcount == 2 && !frm.calpanel.isShowing()) {
						essdeb.traceln(3,"DiagDateField mouseReleased calpanel.setVisible(TRUE)");
						if (frm.calpanel.getParent() == null) {
							frm.lp.add(frm.calpanel,JLayeredPane.POPUP_LAYER);
							}
						essTypes.setPDLocation(frm,frm.calpanel,DiagDateField.this,null);
						frm.calpanel.setDateCalendar(DiagDateField.this);
						frm.calpanel.setVisible(true);
						}
					else {
						essdeb.traceln(3,"DiagDateField mouseReleased calpanel.setVisible(FALSE)");
						if (frm.calpanel != null && frm.calpanel.getParent() != null) {
							frm.calpanel.setVisible(false);
							frm.calpanel.getParent().remove(frm.calpanel);
							}
						}
					}
				}
			}
		}

  }

/**
 * Holds DiagRow objects, but get returns a row's name; getobj returns the row itself.
 */
class DiagrammRows extends ArrayList {
	essDiagramPanel rdpn = null;

	public DiagrammRows(essDiagramPanel dp) {
		super(10);
		rdpn = dp;
		}

	/**
	 * Out-of-range indexes give null instead of an exception.
	 */
	public Object get(int ind) {
		if (ind >= 0 && ind < size())
			return ((DiagRow) super.get(ind)).name;
		else return null;
		}

	public DiagRow getobj(int ind) {
		return (DiagRow) super.get(ind);
		}

	/**
	 * Strings are wrapped in a new DiagRow, and any other type is ignored without error.
	 */
	public void add(int index, Object obj) {
		if (obj instanceof String)
			super.add(index, new DiagRow(obj));
		else if (obj instanceof DiagRow)
			super.add(index, obj);
		}

	public boolean add(Object obj) {
		if (obj instanceof String) return super.add(new DiagRow(obj));
		else if (obj instanceof DiagRow) return super.add(obj);
		else return false;
		}

	public void setheight(int ind, int h) {((DiagRow) super.get(ind)).height = h;}

	public int getheight(int ind) {return ((DiagRow) super.get(ind)).height;}

	public int getsclheight(int ind) {return getheight(ind) * rdpn.scl / 100;}

	/**
	 * Walks cumulative unscaled heights: with heights 24 and 30, position 30 lies in 24..53 and
	 * gives row 1. Positions past the total give the last row, and an empty list gives 0.
	 */
	public int postorow(int pos) {
		int offs = 0;
		for (int i=0; i<size(); i++) {
			offs += ((DiagRow) super.get(i)).height;
			if (pos < offs) return i;
			}
		return Math.max(0,size()-1);
		}

	/**
	 * Sums the heights of rows before ind, stopping at size()-1. With heights 24, 30 and 20, ind 2
	 * gives 54, and ind 5 also gives 54.
	 */
	public int rowoffs(int ind) {
		int offs = 0;
		for (int i=0; i<Math.min(ind,size()-1); i++) {
			offs += ((DiagRow) super.get(i)).height;
			}
		return offs;
		}
	}



}
