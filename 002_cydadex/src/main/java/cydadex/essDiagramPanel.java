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

public class essDiagramPanel extends essTimePanel{
	/**
	 * Set true when a sub-action 17 is accepted, in updateSelect's select-all case or in
	 * sendTimeSpan; reset() clears it.
	 */
	public boolean sentGanttSelect=false;
	public boolean doempty=false;
	/**
	 * Scale percent, from field.frm.curscale or else 100; setvbounds uses it to size the control
	 * panel.
	 */
	int scl=100;
	int fnum=0;
	int timestep=1;
	boolean nosec=true;
	boolean nomilsec=true;
	public BarsPanel bpn=null;
	DiagControlPanel cpn=null;
	public  boolean cpanon=true;
	public int interval=1;
	/**
	 * The default equals the seventh entry of uniarr.
	 */
	public int interunit=700000001;
	public float raster=1;
	/**
	 * The default equals the fifth entry of uniarr.
	 */
	public int rastunit=86400000;
	public float colwidth=20;
	public int orgrowh=24;
	public int rowhstate=0;
	public int showmode=0;
	public int scalein=0;
	public int selecttype=2;
	public String sdate="";
	public int hourmod=1;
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

	int[] limits={
		9,
		9,
		1,
		9,
		9,
		11,
	2,
		};
	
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



}
