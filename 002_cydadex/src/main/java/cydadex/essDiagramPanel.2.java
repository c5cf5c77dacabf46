/*
 * Turns the rows of the attached table into a time-based bar diagram and maps times to pixel
 * widths. setData reads the header and rows into a 14-slot string matrix per row and collects the
 * distinct group values as diagram rows. It also picks the calendar where the visible window
 * starts, and setStartEnd/getStartEnd round that down and add the interval to get stacal and
 * endcal. changeRaster sets column width, raster and row height; getPixWidth turns a time span
 * into pixels, linearly from milliseconds or through forYorM's calendar breakdown. bpn and cpn
 * must be assigned before setData, changeRaster, updateall or setFocus run.
 */
package cydadex;
import java.util.ArrayList;
import java.util.Calendar;

public class essDiagramPanel extends essTimePanel {
	/**
	 * When true, setData fills data and rows but keeps currcal and the visible window as they are.
	 */
	public boolean sentGanttSelect = false;
	
	/**
	 * scl is a percentage applied in getPixWidth: 100 leaves widths unscaled, 200 doubles them.
	 * The field fnum is hidden inside setData by a local of the same name.
	 */
	int scl=100,fnum=0;
	boolean nosec=true,nomilsec=true;
	public BarsPanel bpn=null;
	DiagControlPanel cpn=null;
	
	/**
	 * The visible window spans interval units of interunit, starting at currcal rounded down to
	 * interunit (see setStartEnd).
	 */
	public int interval=1,interunit=essconst.MON;
	public float raster=1f;
	public int rastunit=essconst.DAY;
	/**
	 * colwidth pixels are drawn for each raster units of rastunit; changeRaster only accepts a
	 * positive width.
	 */
	public float colwidth=20f;
	/**
	 * changeRaster rejects row heights below 20.
	 */
	public int orgrowh=24;
	
	/** group rows of the diagram */
	DiagrammRows rows=null;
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
					// Moves by firstdayofweek minus the current DAY_OF_WEEK; weekj skips this step
					// even when un is essconst.WEK.
					nc.add(Calendar.DAY_OF_YEAR,firstdayofweek-nc.get(Calendar.DAY_OF_WEEK));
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
}
