package cydadex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class essTable extends JTable implements AdjustmentListener, Destructor, Cleaner {
	boolean blocker = false;
	boolean reflag = false;
	essField field;
	essScrollBar sb;
	boolean jastscroll = false;      
	int srow = 0;      
	int oldsrow = 0;   
	int scol = 0;      
	public int currow = -1;       
	public int modline = -1;
	Point scell, errcell;
	private MouseListener iml;
    private FocusListener ifl;
	public headerTable rhtab;
	footerTable ftab;
	columnListSelectionModel collsm;        
	Timer sbtimer, altimer;
	// page actions: first, up, down, last
	int[] pacts = {33, 36, 35, 34};
	boolean tmlbreak = false;
	tabCombiListener cmbl;
	int monitor = 0;
	public int repeats = 0;
	
    ActionListener sbtimeral = 
	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			essdeb.traceln(3,"essTable Timer ActionListener __START("+repeats+")");
			if(repeats != 0 && field != null){
				field.setjs(true);
				if(sb != null)
					sb.setValue(Math.max(1, Math.min(sb.getValue()+repeats,
							sb.getMaximum()-sb.getVisibleAmount())));
				else essdeb.traceln(3,"essTable Timer ActionListener sb=NULL");
			}
			repeats = 0;
		}
	};
	public int oldadjust = 1;
	int alrepeats = 0;
	int lastnumfunc = 0;

	ActionListener altimeral = 
	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			essdeb.traceln(1,"altimeral:");
			alrepeats = 0;
		}
	};

  public void clearSelection(){
    super.clearSelection();
  }

  public void setRowSelectionInterval(int lower, int upper){
    int rows = getModel().getRowCount();
    essdeb.trace(1,"setRowSelectionInterval lower %d, upper %d, count %d\n",lower,upper,rows);
    essdeb.called(1);
    if( upper >= rows || upper < 0 ){
      essdeb.trace(1,"skip it\n");
      return;
    }

    super.setRowSelectionInterval(upper,upper);
    int sr = super.getSelectedRow();
  	int ct = getColumnCount();
    essdeb.trace(1,"setRowSelectionInterval: sr %d, ct %d\n",sr,ct);
    for(int i = 0; i < ct; i++){
     Object x = getValueAt(sr,i);
     essdeb.traceln(1,"lal: " + x);
    }
    essdeb.trace(1,"setRowSelectionInterval end\n");
  }
	
	public void initEssTable(essField f, essScrollBar scrollbar){
		essdeb.traceln(3,"essTable initEssTable __START");
		field = f;
    	TableColumnModel tcm = getColumnModel();
		cmbl = new tabCombiListener(field, this);
		synchrDefaultListSelectionModel selmod = new synchrDefaultListSelectionModel(false);
    	setSelectionModel(selmod);
    	essTableModel etm = new essTableModel(f);
    	setModel(etm);
    	essTableHeader eth = new essTableHeader();
        eth.initEssTableHeader(f, tcm);
        setTableHeader(eth);
		ifl = new essPanelFocusListener(field.frm);
		addFocusListener(ifl);
	    sbtimer = new Timer(200, sbtimeral);
	    sbtimer.setRepeats(false);
	    altimer = new Timer(200, altimeral);
	    altimer.setRepeats(false);
		iml = new tabMouseListener(field);
		addMouseListener(iml);
		addKeyListener(cmbl);
		addMouseListener(cmbl);
  		collsm = new columnListSelectionModel();
  		tcm.setSelectionModel(collsm);
  		setGridColor(Color.lightGray);
        setAutoResizeMode(AUTO_RESIZE_OFF);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tcm.addColumnModelListener(cmbl);
	  	tcm.setColumnMargin(2);
	  	selmod.addListSelectionListener(cmbl);
	  	essTypes.resetTabInputMaps(this);
  		rhtab = new headerTable();
  		selmod.tab=rhtab;
  		rhtab.initHeaderTable(new headerTableModel(etm), this, iml);
  		addMouseWheelListener(new essMouseWheelListener(f));
		addFocusListener(
		new FocusAdapter(){
			public void focusLost(FocusEvent event){
				if(field == null) return;
				if(field.par == null) return;
				if(field.par.isedit) return;
				Component opp = event.getOppositeComponent();
				if(opp == null || opp instanceof essButton) return;
				clearSelection();
				currow = -1;
			}
		});
		essdeb.traceln(3,"essTable <init> __END");
	}

	public void scrollRectToVisible(Rectangle rect){
		int selectedrow=getSelectedRow();
		essdeb.trace(1,"scrollRectToVisible %d, selected %d\n",monitor,selectedrow);
		essdeb.called(1);
		if(monitor!=0)
			return;
		monitor=1;
		super.scrollRectToVisible(rect);
		monitor=0;
	}

	public void setToolTipText(String text){
		essdeb.traceln(9,"essTable setToolTipText __START ("+text+")");
	    JTableHeader th = getTableHeader();
		if(th != null){
			essdeb.traceln(9,"essTable setToolTipText in TableHeader");
	  	    th.setToolTipText(text != null ? "" : null);
		}
	}

	public void updatePageElems(boolean tocalc){
		essdeb.traceln(4,"updatePageElems __START (tocalc="+tocalc+")");
		boolean[] states = { true, true, true, true};
		essFPar bpar = null;
		int j, i, value = 0;
		if(field != null && field.par != null && sb != null){
			value = sb.getValue();
			essdeb.traceln(9,"updatePageElems "+field.sbinfo());
			if(!tocalc || field.par.getDataCount() <= sb.getVisibleAmount()){
				essdeb.traceln(9,"updatePageElems set ALL enabled");
				states[0] = false;
				states[1] = false;
				states[2] = false;
				states[3] = false;
			}
			else if(value == 1){
				essdeb.traceln(9,"updatePageElems data BEGINN");
				states[0] = false;
				states[1] = false;
			}
			else if(value == sb.getMaximum() - sb.getVisibleAmount()){
				essdeb.traceln(9,"updatePageElems data END");
				states[2] = false;
				states[3] = false;
			}
			else 
				essdeb.traceln(9,"updatePageElems data MIDDLE");
			if(field.par.place.hasSurvbit())
			for(i = 0; i<pacts.length; i++){
				bpar = essTypes.findActionField(pacts[i],field.frm);
				if(bpar != null && bpar.obj != null && bpar.obj.tf != null
				&& (bpar.faccess&2)!=0){
					essdeb.traceln(9,"updatePageElems BTN "
						+"["+essTypes.acttostr(bpar.action)+"] set state="+states[i]);
					((JButton)bpar.obj.tf).setEnabled(states[i]);
				}
			}
			
			if(field.contmenu != null){
				essMenuItem emi = null;
				JMenuItem mitem = null;
				MenuElement[] me = field.contmenu.getSubElements();
				for(i = 0; i<me.length; i++){
					mitem = (JMenuItem)me[i];
					j=0;
					emi = ((SubmaskAction)((SubmaskAction)mitem.getAction())).mi;
					for(j = 0; j<pacts.length; j++){
						if(emi.action == pacts[j] && ((emi.access&2)!=0))
							break;
					}
					if(j<pacts.length && mitem.isEnabled() != states[j]){
						mitem.setEnabled(states[j]);
						essdeb.traceln(9,"updatePageElems MITEM "
							+"["+essTypes.acttostr(emi.action)+"] set state="+states[j]);
						if(states[j] == true){
							essTypes.setActionIcon(field.frm, mitem, emi.imname, null, false);
						}
						else{
							essTypes.setActionIcon(field.frm, mitem, 
								essTypes.getROImageName(emi.imname), null, false);
						}		
					}
				}
			}
		}	// END if(field != null && field.par != null && sb != null)
	}	// END updatePageElems()

	public void editorRequestFocus(){
		essdeb.traceln(3,"editorRequestFocus __START");
		Component ec = getEditorComponent();
		if(ec instanceof essField && ((essField)ec).par != null){
			essField lf = (essField) ec;
			if(lf.par.ftype == 4 
			&& lf.calpanel != null && lf.calpanel.isVisible()){
				essdeb.traceln(3,"editorRequestFocus calpanel.requestFocus");
				lf.calpanel.setfocusintern();
			}
			else if(lf.par.ttype != 10002){
		    essdeb.traceln(3,"editorRequestFocus tf.requestFocus hashCode="+lf.tf.hashCode());
				if(lf.tf != null)
					lf.tf.requestFocusInWindow();
			}
			else{
				essdeb.traceln(3,"editorRequestFocus tar.requestFocus");
				if(lf.tar != null)
					lf.tar.requestFocusInWindow();
			}
		}
	}
  
  public void setFont(Font newfont){
  	super.setFont(newfont);
	if(ftab != null)
	  ftab.setFont(newfont);
	getTableHeader().setFont(newfont);
  }
  
  public void closeHeaderPopup(){
  	JTableHeader th = getTableHeader();
  	if(th instanceof essTableHeader && ((essTableHeader)th).thpopup != null)
	    ((essTableHeader)th).thpopup.setVisible(false);
  }

  public boolean hasSumRow(){
  	boolean ret = false;
  	if(field != null && field.par != null && field.par.tabHeader != null){
		Object obj = null;
		ArrayList header = field.par.tabHeader;
  		for(int i = 0, size = header.size(); i < size; i++){
	    	obj = header.get(i);
			if(obj instanceof Column)
  				if(((Column)obj).hassum() == true){
 	 			ret = true;
	  			break;
  				}
  				else continue;
  			else if(obj instanceof essFPar)
  				if(((essFPar)obj).hassum() == true){
	  				ret = true;
	  				break;
  				}
  				else continue;
  			break;
  		}
  	}
	essdeb.traceln(9,"essTable hasSumRow return="+ret);
	return ret;
  }

  public void setfoottab(footerTable t){
  	ftab = t;
  	collsm.tab = t;
  }

  public void setrowheight(int h){
	essdeb.traceln(3,"essTable setRowHeight _START("+h+")");
  	if(h < 1){
	  	essdeb.traceln(3,"essTable setRowHeight BREAK h="+h);
  		return;
  	}
  	setRowHeight(h);
  	if(rhtab != null) rhtab.setRowHeight(h);
  	if(ftab != null) ftab.setRowHeight(h);
  }
    
    public void shiftEditMod(AWTEvent e){
    	essdeb.traceln(3,"essTable shiftEditMod __START e:"+
    		essdeb.clname(e)+" on: "+essdeb.clname(e.getSource()));
    	AWTEvent awte = null;
    	if(field != null && field.par != null 
    	&& field.par.hasSubAction(13)
    	&& field.frm != null) {
	    	essdeb.traceln(4,"essTable shiftEditMod _OK");
	    	essdeb.traceln(4,"essTable shiftEditMod essconst.C_DEFAULT");
	    	awte = new essActionEvent(field, 0,
		    	field.par.fieldnum, 13, 
		    	16, field.getsrow(), "");
			if(field.par.isedit == true){
				if(isEditing())
		  			getCellEditor().stopCellEditing();
				if(anythingForSave()){
					if(field.frm.dosyncer(new essCheckEditEvent(field, true)) == false){
	 	  				essdeb.traceln(4,"essTable shiftEditMod CALL CHECKEDITSAVED");
	 	  				checkEditSaved(false);
					}
				}
			}	
	    	essdeb.traceln(4,"essTable shiftEditMod to_send");
			field.par.sendField(field.par.fieldnum, false, awte, true, -1, false);
    	}
    	else
	    	essdeb.traceln(4,"essTable shiftEditMod INVALID FIELD"); 
    }
	
	public void setField(essField f){
		essdeb.traceln(4,"essTable setField __START tablef="+(f!=null));
		field = f;
	}
	 
    public void destruct(){
    	essdeb.traceln(9,"essTable destruct __START par:"+field.sprint());

    	((Destructor)iml).destruct();
		removeMouseListener(iml);
		iml = null;
       	removeFocusListener(ifl);
       	ifl = null;
    	cmbl.field = null;
	  	removeKeyListener(cmbl);
        cmbl = null;
        setModel(new DefaultTableModel());
        setColumnModel(new DefaultTableColumnModel());
	  	setTableHeader(null);
  		
        setField(null);
	}
	
	public void clear(){
	  	essdeb.trace(1,"essTable clear\n"); essdeb.called(1);
		shortclear(true);
	}
	
	public void shortclear(boolean clearall){
	  	essdeb.trace(1,"shortclear\n"); essdeb.called(1);
    	TableColumnModel tcm = getColumnModel();
	  	currow = 0;
	  	if(tcm != null)
	  		tcm.removeColumnModelListener(cmbl);
	    setFocusedCell(0,0,true);
	  	if(tcm != null)
	  		tcm.addColumnModelListener(cmbl);
	  	modline = -1;
	  	tmlbreak = true;
	  	if(clearall){
		  	removeColumns();
		  	((essTableModel)getModel()).resetTableModel(null, null);
	  	}
		if(sb != null){
			oldadjust = 1;
		  	sb.setValue(1);
		}
	  	if(field != null){
		  	field.setjs(false);
		  	field.setsrow(1);
		  	field.setscol(0);
	    	if(field.trpn != null && field.trpn.isVisible()){
		    	essdeb.traceln(3,"essTable shortclear tree.resetall");
	      		field.trpn.tree.resetall();
	    	}
    	}
	}

	public boolean isedit(){
	    return field != null && field.par != null && field.par.isedit;
	}
	
	public boolean anythingForSave(){
		essdeb.traceln(4,"essTable anythingForSave return="+
					(field != null && field.par != null
					 && field.par.isedit == true
					 && modline != -1
					 && field.frm != null));
		essdeb.traceln(4,"essTable anythingForSave mline="+modline);
		return field != null && field.par != null && field.tf != null 
			&& field.tf.isVisible() && field.par.isedit == true
			&& modline != -1
			&& field.frm != null;				
	}
	
	public boolean saveChangesAutom(){
		essdeb.traceln(4,"essTable saveChangesAutom return="+
					(field != null && field.frm != null && field.frm.mpan.isAchg()));
	    return field != null && field.frm != null && field.frm.mpan.isAchg();
	}
	
	public synchronized boolean checkEditSaved(boolean intern){
		intern = true;
		boolean insertonly = false, isnotindb = false;
		boolean isdirty = false;
		if(anythingForSave() == false){
		    essdeb.traceln(3,"essTable checkEditSaved BREAK ["+
				(field==null?"TRUE":"FALSE"+(field.par==null?" TRUE":" FALSE"))+"] isedit="+field.par.isedit);
		    return false;
		}
		int caraction = -1;
		boolean isachg = false;
		int locmodline = modline;
		modline = -1;
		field.showPopupMenu(null);
		isachg = field.frm.mpan.isAchg();

		Row lrow = field.par.dataNumToRow(locmodline);
		if(lrow != null){
		    essdeb.traceln(3,"essTable checkEditSaved lrow==OK");
	  		if(( lrow.rowFlags & 4 ) != 0){
		  		isnotindb = true;
				insertonly = true;
	  		}
	        if( ( lrow.rowFlags & 2 ) != 0 ){
	          isdirty = true;
	          lrow.rowFlags &= ~2;
	        }
		}
		else 
		    essdeb.traceln(3,"essTable checkEditSaved lrow==NULL");
		    
		essdeb.traceln(3,"essTable checkEditSaved isAchg="+field.frm.mpan.isAchg()
					+" insertonly="+insertonly+" isnotindb="+isnotindb+" isdirty="+isdirty+" locmodline="+locmodline
					+" intern="+intern);
	
	  	if(isachg == true && intern == true){
		   essdeb.traceln(4,"essTable checkEditSaved isAchg "+field.par.datainfo());
		   essdeb.traceln(5,"essTable checkEditSaved isAchg par.dataIndToNum("+
				((essTable)field.tar).getSelectedRow()+")="
				+field.par.dataIndToNum(((essTable)field.tar).getSelectedRow())+", modline="+
				((essTable)field.tar).modline);
	 	   if(field.par.menuItems != null){
          if(isnotindb && !isdirty) caraction = 40;
          else if(insertonly) caraction = 25;
          else caraction = 49;

		  essdeb.traceln(3,"essTable checkEditSaved isAchg caraction="+essTypes.acttostr(caraction));
	          essMenuItem it = null;
	          for(int i = 0; i<field.par.menuItems.size(); i++){
	            it = (essMenuItem)field.par.menuItems.get(i);
	            if(it.action == caraction) break;
	          }
	          if(it == null || it.action != caraction || (it.access&2)==0)
	            caraction = 40;
	          field.par.sendField(field.par.fieldnum, false,
	            new essActionEvent(field, 0,
	              field.par.fieldnum, caraction, 16, locmodline, ""), true, -1, false);
		  }
	 	}
	 	else{
	      essdeb.traceln(3,"essTable checkEditSaved show JDialog");
	      Object selectedValue = null;
	      ImageIcon icon = null;
	      String message = null;
	      if(isdirty == true || (isachg == true && intern == false) || locmodline > 0){
	        icon = essTypes.iconFromHash(field.frm, "images/help.gif", null, true, true);
	        message = field.frm.getStringForKey(11360);
	        JOptionPane pane = new JOptionPane(message,
	          JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, icon);
		
	    	Object[] options = getOptionsFromPopup(pane, insertonly, locmodline);
	    	// A row menu without Insert, Save or Reread offers no answer: nothing is asked.
	    	if(options.length == 0) selectedValue = "do nothing";
	    	else{
	          pane.setOptions(options);
	          pane.setInitialValue(options[options.length-1]);
	       	  JDialog dialog = pane.createDialog(field.frm, field.frm.getTitle());
	       	
	          pane.selectInitialValue();
	          field.frm.notblocked=false;
			  dialog.show();
	          dialog.dispose();
	        
	          selectedValue = pane.getValue();
	    	}
			essdeb.traceln(3,"essTable checkEditSaved ___selectedValue="+selectedValue);
		  }
		  else if(isnotindb){
		    essdeb.traceln(3,"essTable checkEditSaved isnotindb NUM_FFUNC_REREAD");
	  		caraction = 40;
		  }
		  else{
		    essdeb.traceln(3,"essTable checkEditSaved nothing to do");    
		    selectedValue = "do nothing";
		  }
	    
	      if(selectedValue == null){
	        essdeb.traceln(4,"essTable checkEditSaved set modline==-1");
	  		if(caraction < 0){
		        if(field.par.hasSubAction(49)){
		          	essdeb.traceln(3,"essTable checkEditSaved j6.NUM_FFUNC_UPDATE");
		  			caraction = 49;
		        }
		        else if(field.par.hasSubAction(40)){
		          	essdeb.traceln(3,"essTable checkEditSaved j6.NUM_FFUNC_REREAD");
		  			caraction = 40;
		        }
		        else{
		          	essdeb.traceln(3,"essTable checkEditSaved missing_ACTION NUM_FFUNC_UPDATE/REREAD");
		  			caraction = -100;
		        }
	        }
  			if(caraction != -100){
		        field.par.sendField(field.par.fieldnum, false,
		        	new essActionEvent(field, 0,
		        	field.par.fieldnum, caraction, 16, locmodline, ""), true, -1, false);
  			}
	      }	
	      if(field.frm != null && field.frm.mpan.par != null 
	      && field.frm.mpan.par.focusedObj != field){
	      	essdeb.traceln(3,"essTable checkEditSaved another FocusField");
	      }
	      else{
 	  		essdeb.traceln(3,"essTable checkEditSaved CALL requestFocus");
	      	requestFocus();
	      }
		}
	  	essdeb.traceln(4,"essTable checkEditSaved __END true");
	  	return true;
	}
	
	private Object[] getOptionsFromPopup(JOptionPane pane, boolean insertonly, int ln){
    	JButton bt = null;
    	essMenuItem emi = null;
    	Action ac = null;
    	JMenuItem mitem = null;
    	ImageIcon icon = null;
		Vector vobjs = new Vector(10);
        for(int i = 0; field.par.menuItems != null && i<field.par.menuItems.size(); i++){
	        emi = (essMenuItem)field.par.menuItems.get(i);
    		if(emi.action != 25
    		&& emi.action != 49
    		&& emi.action != 40)
    			continue;
			ac = new SubmaskAction(emi, field, pane, false, ln);
			essdeb.traceln(9,"essTable getOptionsFromPopup ac: "+ac);
			bt = new JButton(ac);
			if(insertonly == true && emi.action != 25
					&& emi.action != 40)
				bt.setEnabled(false);
			else 
				bt.setEnabled((emi.access&2)!=0);
	  		essTypes.setActionIcon(field.frm, bt, emi.imname, bt, false);
			bt.registerKeyboardAction(ac, 
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				JComponent.WHEN_FOCUSED);
				
		    vobjs.add(bt);
        }
        essdeb.traceln(9,"essTable getOptionsFromPopup objs.length="+vobjs.size());
        return vobjs.toArray();
	}
    	
   public void setTableData(essField fld){
		essdeb.traceln(3,"essTable setTableData ___START");
		int oldrowcount = getRowCount();
		Rectangle vrec = getVisibleRect();
		setAutoCreateColumnsFromModel(false);
		int oldselrow = Math.max(0, getSelectedRow());
		int oldselcol = getSelectedColumn();
		if(oldselcol < 0 && field != null)
			oldselcol = field.getscol();
		removeColumns();
		((essTableModel)getModel()).resetTableModel(fld);
		if(rhtab != null && rhtab.getModel() != null){
			((AbstractTableModel)rhtab.getModel()).fireTableDataChanged();
		}
		createMyColumnsFromModel();
		if(oldselcol == -1 || getColumnCount() <= oldselcol){
	  		oldselcol = 0;
			vrec = null;
		}

		resetSelRowCol(fld, oldrowcount, oldselcol, oldselrow, "setTableData");
		if(vrec != null)
	  		scrollRectToVisible(vrec);
  }
  
   public void resetTableData(essField fld){
		essdeb.traceln(3,"essTable resetTableData ___START");
		int oldrowcount = getRowCount();
		int oldselrow = Math.max(0, getSelectedRow());
		int oldselcol = Math.max(0, getSelectedColumn());
		essdeb.traceln(3,"essTable resetTableData par: "+
					(fld != null && fld.par != null ? fld.par.sprint() : "NULL"));
		essdeb.traceln(3,"essTable resetTableData OLD srow="+
					field.getsrow()+", scol="+field.getscol()
					+", SRow="+getSelectedRow()+", SCol="+getSelectedColumn()
					+", oldsel("+oldselrow+";"+oldselcol+")");
		((essTableModel)getModel()).resetTableModel(fld);
		if(rhtab != null && rhtab.getModel() != null){
			((AbstractTableModel)rhtab.getModel()).fireTableDataChanged();
		}
		oldselcol = field.getscol();
		resetSelRowCol(fld, oldrowcount, oldselcol, oldselrow, "resetTableData");
	}

	private void resetSelRowCol(essField fld
				,int oldroco, int oldseco, int oldsero
				,String funcname){
		essdeb.traceln(4,"essTable resetSelRowCol __START [" +funcname+"]"
				+" (oldseco="+oldseco+" oldsero="+oldsero+")");
		int newrowcount = getRowCount();
		int newcolcount = getColumnCount();
		if(getSelectedColumn() != oldseco){
			if(oldseco >= newcolcount)
	  			oldseco = 0;
			if(oldseco < newcolcount){
				essdeb.traceln(9,"essTable resetSelRowCol setColumnSelectionInterval("
					+oldseco+")");
	  			setColumnSelectionInterval(oldseco, oldseco);
			}
  		}		
  		essdeb.traceln(9,"essTable resetSelRowCol SelectedRow="+getSelectedRow()
  				+" oldsero="+oldsero);
  		if(getSelectedRow() != oldsero && newrowcount > 0 && oldsero >= newrowcount){
    		oldsero = 0;
  		}
  		essdeb.traceln(9,"essTable resetSelRowCol oldroco="+oldroco+" newrowcount="+newrowcount);
  		if(fld.par != null
  		&& (fld.frm.mpan.par==null || fld.frm.mpan.par.focusedObj==null || fld.frm.mpan.par.focusedObj!=fld
  		|| (oldroco > 0 && newrowcount == 0)))
		  fld.par.dataIndToNum(oldsero);
  		if(newrowcount == 0) 
  			fld.setsrow(-1);
	}
  
  void toggleListeners(TableColumnModel cm, boolean toadd){
	   if(toadd == true){
		cm.addColumnModelListener(cmbl);
		getSelectionModel().addListSelectionListener(cmbl);
	   }
	   else{
		cm.removeColumnModelListener(cmbl);
		getSelectionModel().removeListSelectionListener(cmbl);
	   }
	   if(ftab != null && ftab.fsp != null)
		 ftab.fsp.toggleChangeListener(toadd);
  }
  
  public void removeColumns(){
    TableColumnModel cm = getColumnModel();
    if(cm == null) return;
  	essdeb.traceln(9,"essTable removeColumns __START");
  	toggleListeners(cm, false);
  	TableColumn c = null;
  	TableCellRenderer tcr = null;
  	javax.swing.table.TableCellEditor tce = null;

	while(cm.getColumnCount() > 0){
		c = cm.getColumn(0);
		tcr = c.getHeaderRenderer();
		if(tcr instanceof Destructor)
			((Destructor)tcr).destruct();
		c.setHeaderRenderer(null);
		tcr = c.getCellRenderer();
		if(tcr instanceof Destructor)
			((Destructor)tcr).destruct();
		c.setCellRenderer(null);
		tce = c.getCellEditor();
		if(tce instanceof Destructor)
			((Destructor)tce).destruct();
		c.setCellEditor(null);
		c.setHeaderValue(null);
		cm.removeColumn(cm.getColumn(0));
	 }
	 toggleListeners(cm, true);
	}
  
  public void createMyColumnsFromModel(){
  	essdeb.traceln(3,"essTable createMyColumnsFromModel __START");
	if(field == null || field.par == null 
	|| field.par.tabHeader == null){
	  	essdeb.traceln(9,"essTable createMyColumnsFromModel BREAK field=>"+(field==null)+
	  		" par=>"+(field.par==null)+" tabHeader=>"+(field.par.tabHeader==null));
		return;
	}
  	toggleListeners(getColumnModel(), false);
  	TableModel m = getModel();
	if(m != null){
    	int j, colcount = m.getColumnCount(), cw;
		essCellObj value = null;
	    int rhscl = field.par.rhscale();
	    int curscale = field.frm.curscale;
	    for(int i = 0; i < colcount; i++){
			value = (essCellObj)field.par.tabHeader.get(i);
			if(value != null){
			  	cw = value.getipar(1);
				j = value.getipar(3);	
			  // no read/write access: hidden column
			  if( (j & 6) == 0 ){
			    cw = 0;
			  }
			  else{
	              cw = cw < 10 ? 10 : cw*curscale*rhscl/10000 
	                      + 17*curscale*(rhscl/(rhscl>100?2:1))/10000
	                      + 5;
			  }
				TableColumn newColumn = new TableColumn(i, cw,
				  	new essCellRenderer(),
		 		  	field.par.isedit ? new essTableCellEditor(field) : null);
				newColumn.setMinWidth( cw == 0 ? 0 : 10 );
				newColumn.setHeaderValue(value);
				addColumn(newColumn); 
			}
	    }
		if(ftab != null) ftab.createColumns();
	}
	toggleListeners(getColumnModel(), true);
  	essdeb.traceln(3,"essTable createMyColumnsFromModel __END");
  }		
	
  public void columnRemoved(TableColumnModelEvent e){
  	  removeeditor(true);
	  super.columnRemoved(e);
  }

  public void setNewToolTipText(){
    if(sb == null || field == null){
    	return;
    }
    int selrow = getSelectedRow();
    if(selrow != -1){
      selrow = field.par.dataIndToPos(selrow);
  	  essdeb.traceln(9,"essTable setNewToolTipText dataIndToPos("+getSelectedRow()+")="+selrow);
    }
    else{ 
      selrow = sb.getValue();
  	  essdeb.traceln(9,"essTable setNewToolTipText sb.getValue="+selrow);
    }
	String text = Integer.toString(selrow);
	sb.setToolTipText(text);
  }
  
  public void setFocusedCell(int row, int column, boolean toclear){
    int count = getRowCount();
    essdeb.trace(1,"essTable setFocusedCell row %d, col %d, count %d\n",row,column,count);
    essdeb.called(1);
     if(field == null || field.par == null || field.frm == null){
   	  essdeb.traceln(3,"essTable setFocusedCell INVALID "+(field == null ? "field==NULL" :
   	   (field.par == null ? " field.par==NULL" : "")+(field.frm == null ? " field.frm==NULL" : "")));
      return;
    }

  	int oldrow = getSelectedRow();
	  int oldcol = getSelectedColumn();
  	essdeb.traceln(4,"essTable setFocusedCell SELECTED oldrow/oldcol="+oldrow+"/"+oldcol);
	  essdeb.traceln(4,"essTable setFocusedCell getRowCount="+count);
    if( count == 0 ){
		essdeb.traceln(4,"essTable setFocusedCell __1_Row");
    	row=-1;
    }
    else if(row >= count) {
    	essdeb.traceln(4,"essTable setFocusedCell __2_Row");
      if( oldrow != -1 && oldrow < count ){
    	 essdeb.traceln(4,"essTable setFocusedCell __4_Row");
    	row = oldrow;
      }
      else{
 		essdeb.traceln(4,"essTable setFocusedCell __3_Row");
 		row = -1;
      }
    }
    	essdeb.traceln(4,"essTable setFocusedCell __new_row="+row);
	  	if( row != -1 ){
	  	  	count = getColumnCount();
  	    	essdeb.traceln(4,"essTable setFocusedCell getColumnCount="+count);
    		if( count == 0 ){
		    	essdeb.traceln(4,"essTable setFocusedCell __1_Column");
    	    	column = getPossibleCol(0, 1);
		    }
      		else if(column >= count){
		    	essdeb.traceln(4,"essTable setFocusedCell __2_Column");
      			if(oldcol != -1 && oldcol < count){
		    		essdeb.traceln(4,"essTable setFocusedCell __4_Column");
      				column = oldcol;
      			}
      			else{
		    		essdeb.traceln(4,"essTable setFocusedCell __3_Column");
    	    		column = getPossibleCol(0, 1);
      			}
      		}
      		column = getPossibleCol(column -1, 3);
      		essdeb.traceln(4,"essTable setFocusedCell setRowSelectionInterval("+row+")");
      		setRowSelectionInterval(row, row);
      		field.setsrow(field.par.dataIndToPos(row));
	  	}
	essdeb.traceln(4,"essTable setFocusedCell __new_column="+column);
 	if( column != -1 ){
    essdeb.traceln(9,"essTable setFocusedCell setColumnSelectionInterval("+column+")");
	  	try{
			setColumnSelectionInterval(column, column);
		}
	  	catch(Exception exp){
    essdeb.traceln(3,"essTable setFocusedCell ERROR setColumnSelectionInterval("+column+") exp:"+exp);
			return;
		}
	  	if( row != -1 ){
		
			Rectangle r = getCellRect(row, column, true);
			if( r != null ){	
				Rectangle vr = getVisibleRect();
				vr = SwingUtilities.computeIntersection(r.x, r.y, r.width, r.height, vr.getBounds());
				if( vr.equals(r) == false ){
			    	essdeb.traceln(5,"essTable setFocusedCell TO_SCROLL");
					scrollRectToVisible(r);
				}
				else{
			    	essdeb.traceln(5,"essTable setFocusedCell NO_SCROLL");
				}
			}
		}
	}
	
	essdeb.traceln(3,"essTable setFocusedCell isEditing="+isEditing()+", r/c="+row+"/"+column
	+";");
	if(toclear == true){
			essdeb.traceln(3,"essTable setFocusedCell toclear");
	  	if(isEditing()){
			javax.swing.table.TableCellEditor editor = getCellEditor();
			if(editor instanceof essTableCellEditor){
	  	        essdeb.traceln(3,"essTable setFocusedCell toclear CALL stopCellEditing");
				((essTableCellEditor)editor).stopcellediting(false);
				reflag = true;
	  			removeeditor();
			}
			else
			    essdeb.traceln(3,"essTable setFocusedCell toclear editor==NULL");
	  	}
	}
	else if(field.isValidEditSubmask()){
		editCellAt(row, column, new MouseEvent(this, 500, System.currentTimeMillis(), 
				0, 1, 1, 50, false));
	}		
	essdeb.traceln(5,"essTable setFocusedCell __END r/c="+row+"/"+column+";");
  }
  
  public boolean editcell(){
  	int row = getSelectedRow();
  	int column = getSelectedColumn();
  	boolean ret = false;
    essdeb.traceln(4,"essTable editcell __START(r="+row+";c="+column+")");
    essdeb.called(4);
  	if(!(field!= null && field.tf!=null && field.tf.isVisible() == true
          && (field.par.tabtype & 0xe0) == 0)){
      essdeb.traceln(3,"essTable editcell BREAK table is Invisible");
	  	return false;
   	}
  	if(field.frm == null || !field.frm.maySended){
      essdeb.traceln(3,"essTable editcell BREAK maySended=FALSE");
	  	return false;	
  	}
  	if( row >= 0 && column >= 0 ){
	    if(isEditing() && getEditingRow() == row && getEditingColumn() == column){
	     	essdeb.traceln(3,"essTable editcell BREAK already edited");
	    	editorRequestFocus();	
	    	return true;			
	    }

        ret = super.editCellAt(row, column, new essFocusEvent(this));
        if(!ret) return ret;
	    Component ec = getEditorComponent();
        // remove stale editor fields left in the editor's parent
        if(ec != null){
	      Container parent = ec.getParent();
          if(parent != null ){
            Component[] comps = parent.getComponents();
            essdeb.traceln(9,"essTable editcell CHECK_TREE children.length="+comps.length);
	        for(int j = 0; j < comps.length; j++){
              essdeb.traceln(9,"essTable editcell CHECK_TREE children["+j+"]: "+
	        		  essdeb.clname(comps[j]));
              if(comps[j] instanceof essField && comps[j] != ec){
                parent.remove(comps[j]);                      
                essdeb.traceln(3,"essTable editcell CHECK_TREE children["+j+"] TO_REMOVE ["
                		+essdeb.clname(comps[j])+"]"
                		+(comps[j] instanceof essField ? ((essField)comps[j]).sprint() : ""));
              }
            }
          }              
        }	
        if( ec instanceof essField ){
            essdeb.traceln(4,"essTable editcell direct CALL editorRequestFocus");
			editorRequestFocus();
        }
	}
    essdeb.traceln(4,"essTable editcell ret: "+ret);
	return ret;	
  }
  
  public boolean editCellAt(int row, int column, EventObject e){
  	boolean ret = false;
	essdeb.trace(4,"editCellAt row %d, col %d\n",row,column);

    if(field != null && field.tf!=null && field.tf.isVisible() == true
          && (field.par.tabtype & 0xe0) == 0){
		essdeb.traceln(4,"editCellAt");
    	ret = isCellEditable(row, column);	
    	requestFocus();
		essdeb.traceln(4,"editCellAt ret "+ret);
	  	return ret;
 	}
	essdeb.traceln(4,"editCellAt");
	return false;
  }

  public boolean isCellEditable(int row, int col){
    if(field != null && field.par != null && field.par.isedit && 
        field.tf!=null && field.tf.isVisible() == true){
      return super.isCellEditable(row, col);
    }
    essdeb.traceln(3,"essTable isCellEditable BREAK table is Invisible");
    return false;
  }

  
  void toHash(){
	essdeb.traceln(3,"essTable toHash __START");
    if(field != null && field.frm != null)
    	field.frm.toTablesHash(field, this, null);
  }

  public Object[] getColumnsInfo(int[] newordsum){
 	essdeb.traceln(3,"essTable getColumnsInfo __START");
 	if(field == null || field.frm == null || field.par == null || field.par.tabHeader == null)
 		return null;
	Object[] ret;
	int w=0, order = 0, hsum = 0;
	boolean deforder = false;
  	boolean isdirty = false;
  	int rhscl = field.par.rhscale();
	TableColumnModel model = getColumnModel();
	int colcount = model.getColumnCount();
		ret = new Object[colcount+1];
		essdeb.traceln(4,"essTable getColumnsInfo \t"
					+"curscale="+field.frm.curscale+", lastscale="+field.frm.lastscale
					+", rhscl="+rhscl);	
		for(int j = 0; j < colcount; j++){
		  essdeb.traceln(3,"essTable getColumnsInfo ["+j+"] =====================");
		  essCellObj obj = (essCellObj)field.par.tabHeader.get(j);
          int[] data = new int[5];

		  deforder = obj.isdeforder();
	  	  data[2] = obj.getipar(1);
    	  data[0] = obj.getipar(5);
	  	  data[3] = order = obj.getipar(12);
	  	  data[4] = hsum= obj.hassum() ? 1 : 0;
		  data[1] = convertColumnIndexToView(j);
		  if( data[1] != j ){
 		   essdeb.traceln(3,"essTable getColumnsInfo Index changed new="+data[1]+" old="+j);
		   isdirty = true;
		  }
		  w=model.getColumn(data[1]).getWidth();
    	  essdeb.traceln(9,"essTable getColumnsInfo \t\t w="+w);
		  w -= 5;
    	  essdeb.traceln(9,"essTable getColumnsInfo \t\t w-(5)="+w);
		  w -= 17*field.frm.lastscale*(rhscl/(rhscl>100?2:1))/10000;
		  w=10000*w/(field.frm.lastscale*rhscl);
    	  essdeb.traceln(9,"essTable getColumnsInfo \t\t w="+w);
		  if(Math.abs(w - data[2]) == 1)
		   w = data[2];
    	  essdeb.traceln(9,"essTable getColumnsInfo \t\t last_w="+w);
          if(( obj.getipar(3) & 6 ) != 0){
		   w = w <= 10 ? 0 : w;      
		   if(data[2] != w){
 			essdeb.traceln(3,"essTable getColumnsInfo Width changed new="+w+" old="+data[2]);
  		    data[2] = w;
  	  	    isdirty = true;
  		  }
		  }
		  if(newordsum != null){
  		  	if(newordsum[0] == 2){
  		  	    if(newordsum[1] == j){
					order = newordsum[2];
					essdeb.traceln(4,"essTable getColumnsInfo \t new_order="+order);
  		  	    }
            	else
		  		    order = 0;
    	    }
     	   	else if(newordsum[0] == 1){
      			if(newordsum[1] == j)
		  			hsum = newordsum[2];
          		if(deforder)
		  			order = 0;
  		  	}
	  	}
  		else if( deforder ){
		   	order = 0;
    	}
	  	if(data[3] != order ){
 	      	  essdeb.traceln(3,"essTable getColumnsInfo Order changed new="+data[3]+" old="+order);
 		  data[3] = order;
		  isdirty = true;
	  	}
	  	if(data[4] != hsum){
  	        essdeb.traceln(3,"essTable getColumnsInfo Summe changed new="+data[4]+" old="+hsum);
		  	data[4] = hsum;
		  	isdirty = true;
	  	}
	  	ret[j+1] = data;
	  	essdeb.traceln(3,"essTable getColumnsInfo: j="+j+" ci="+data[1]+
			" fnum="+data[0]+" w="+(w <= 10 ? 0 : w)
			+" order="+order+" deforder="+deforder+" hsum="+hsum+" isdirty="+isdirty);
			essdeb.traceln(4,"essCom******************************************");
		}
		if(isdirty){
	  		int[] data; 
	  		data = new int[1];
	  		data[0] = field.par.tabHeader.maskNummer;
	  		ret[0] = data;
		}
		else ret = null;
		return ret;
  }
  
    public boolean checkToSave(int functionID, int selindex, boolean intern){
  	essdeb.traceln(3,"essTable checkToSave __START(selindex="+selindex+")");
	  boolean retsce = false;
	  if(field.par.isedit == true){
      	essTableCellEditor celleditor = (essTableCellEditor)getCellEditor(); 
      	if(celleditor != null){    
        	retsce = celleditor.stopcellediting(true);
        	requestFocusInWindow(); 
      	}
        if(retsce == true){
	    	essdeb.traceln(5,"essTable checkToSave VK_ENTER ADD essCheckEditEvent");
        	essCheckEditEvent ce = new essCheckEditEvent(field,
	        	new essKeyEvent(this, selindex, functionID, 0, 0, (char)KeyEvent.VK_X, 
	                field.par.fieldnum), intern);
        	field.frm.eq.add(ce);
        	return true;
        }
        else if(anythingForSave() == true){
	    	essdeb.traceln(3,"essTable checkToSave VK_ENTER CALL CHECKEDITSAVED");
        	checkEditSaved(intern);
        	if(!saveChangesAutom()){
	            essKeyEvent ce = new essKeyEvent(this, selindex, functionID, 0, 0, 
	                                        (char)KeyEvent.VK_X, field.par.fieldnum);
	            field.frm.eq.add(ce);
        	}
        	return true;
        }
        else
	    	essdeb.traceln(3,"essTable checkToSave VK_ENTER CALL tab.keyPressed");
   }
	essdeb.traceln(3,"essTable checkToSave return=FALSE");
   return false;
  }
  
  public boolean tabReactionOnEnter(int selInd, boolean iskeyev, String lfdStr, Calendar cal){
	essdeb.traceln(3,"essTable tabReactionOnEnter __START(selInd="+selInd+" lfdStr["+lfdStr+"])");

	if(field.tf != null && field.frm != null && field.par != null){
	  if(field.tf.isVisible() && checkToSave(1, selInd, iskeyev)) return true;
	  String selstr;
	  if(cal != null){
	    java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmm");
	    selstr = "0\u00010\u0001"+df.format(cal.getTime());
	  }
	  else if(lfdStr != null) selstr = lfdStr;
	  else selstr = "0\u0001"+indexToString(selInd);
	  
	  if(field.frm.hasSurvbit()){
	    essdeb.traceln(3,"essTable tabReactionOnEnter 1.1 +SURVBIT");
		essTypes.sendPageButton(field, 3, selstr);
	  }
	  else{
         essdeb.traceln(3,"essTable tabReactionOnEnter 2");
         if((field.par.faccess&2)!=0){
           field.par.contents = selstr;

           essdeb.traceln(9,"essTable tabReactionOnEnter 2.1 ");
           if(selInd < 0){
             selInd = getSelectedRow();
             if(selInd < 0) selInd = 0;
           }
           essdeb.traceln(3,"essTable tabReactionOnEnter set frm.selectcal selInd="+selInd);
           field.frm.selectcal = essTypes.getCalFromRow(field.frm, field.par.tabHeader, field.par.dataIndToRow(selInd));
           if((field.par.tabtype & 0x80) != 0 && field.frm.selectcal != null){
        	   field.frm.nextmaskcal = (Calendar)field.frm.selectcal.clone();
  	           essdeb.traceln(3,"essTable tabReactionOnEnter set nextmaskcal:"+ essTypes.caltostr(field.frm.nextmaskcal));
           }
           field.par.sendField(field.par.fieldnum, false, null, true,-1, false);
           return true;
         }
	  	return false;
	  }  //else
	}
   else
     essdeb.traceln(3,"essTable tabReactionOnEnter invalid field");
   return true;
  }
  
  public boolean goToDetailView(int selind, boolean iskeyev, Calendar cal){
    return goToDetailView(selind, iskeyev, null, cal);
  }

  public boolean goToDetailView(int selind, boolean iskeyev, String lfdStr, Calendar cal){
	essdeb.traceln(3,"essTable goToDetailView __START(selind="+selind+" lfdStr["+lfdStr+"])");

	if(field.tf != null){
	  if(field.par.place.hasSurvbit()){
	    if(field.tf.isVisible() && checkToSave(2, selind, iskeyev)) return true;
	    String selstr;
	    if(lfdStr != null) selstr = lfdStr;
	    else{
	      selstr = "0\u0001"+indexToString(selind);
              if(selind <= 0){
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmm");
                String dstr = df.format(cal.getTime());
                selstr = selstr + "\u0001"+dstr;
              }
	    }
		essdeb.traceln(5,"essTable goToDetailView selstr["+selstr+"]");
	  	if(essTypes.sendPageButton(field, 12, selstr)) return true;
      }
    }
    return false;
  }
  
  private String indexToString(int index){
    return (index >= 0 ? String.valueOf(index) : "0");
  }
  
  public boolean isLimitDataRow(boolean first){
	  boolean ret = true;
	  int drn = -1;
     int selrow = getSelectedRow();
	  int scol = getSelectedColumn();
	  int ccount = getColumnCount();
	  
	  if(field != null && field.par != null && selrow >= 0){
        drn = field.par.dataIndToPos(selrow);
        if(drn >= 0){
	  	  if(first){
	          if(drn - 1 > 0 || scol > 0) ret = false;
		  }
		  else{
	  	    if(drn + 1 <= field.par.getDataCount() || scol < ccount-1) ret = false;
		  }
        }
	  }
   	  essdeb.traceln(9,"essTable isLastDataRow first="+first+" ret="+ret);
	  return ret;
  }

	public void adjustmentValueChanged(AdjustmentEvent e){
		int dif = 0;
		int fvrow, newdif = 0;
		int lvrow, numfunc = 0;
		int fdrow = 0, ldrow = 0;
		boolean jscroll = false;
 	 	essdeb.traceln(1,"adjustmentValueChanged: "+e);
		essdeb.called(1);
		if(field == null || field.frm == null || field.par == null){
			essdeb.traceln(3,"adjustmentValueChanged BREAK Inavalid_Field");
			return;
		}

	  jscroll = field.getjs();
  
	  field.setjs(false);
      if(sb.getValueIsAdjusting()){
    	essdeb.traceln(3,"adjustmentValueChanged BREAK IsAdjusting");
      	return;
      }
	  dif = e.getValue() - oldadjust;
      essdeb.traceln(3,"adjustmentValueChanged oldadjust="+oldadjust
      					+", dif="+dif+", jscroll="+jscroll);
	  updatePageElems(true);
	  if(dif == 0 ){
    	essdeb.traceln(3,"adjustmentValueChanged BREAK dif="+dif);
		scroll();
		return;		
	  }
	  oldadjust = e.getValue();

      essdeb.traceln(3,"adjustmentValueChanged this.getSelectedRow("
      					+this.getSelectedRow()+")");

      int rowcount = getRowCount();
      fdrow = field.par.dataIndToPos(0);
      ldrow = field.par.dataIndToPos(rowcount-1);
	  
      fvrow = sb.getValue();
      lvrow = fvrow + sb.getVisibleAmount() - 1;
  	  essdeb.trace(1,"fvrow %d, lvrow %d\n",fvrow,lvrow);
      if(fvrow < fdrow)
	    newdif = fvrow - fdrow;
      else if(lvrow > ldrow && lvrow <= field.par.getDataCount())
      	newdif = lvrow - ldrow;
      if(newdif == 0)
 	    essdeb.traceln(3,"adjustmentValueChanged position not changed");
      else if(fvrow <= 1){
 	    essdeb.traceln(3,"adjustmentValueChanged__FIRST");
      	numfunc = 33;
      }	
      else if(lvrow >= field.par.getDataCount()){
 	    essdeb.traceln(3,"adjustmentValueChanged__LAST");
      	numfunc = 34;
      }
      else if(newdif < 0){
 	    essdeb.traceln(3,"adjustmentValueChanged__UP");
      	numfunc = 36;
      }
      else if(newdif > 0){
 	    essdeb.traceln(3,"adjustmentValueChanged__DOWN");
      	numfunc = 35;
      }  
    if(rowcount != -1){
	     int selrow = getSelectedRow();
    	 if(jscroll)
			field.setsrow(field.getsrow()+dif);
		 else if(selrow >= 0)
			field.setsrow(field.par.dataIndToPos(selrow));
      	 essdeb.traceln(9,"adjustmentValueChanged __0 jscroll="+jscroll+
      			 " srow="+field.getsrow()+" dif="+dif);

		
	} else {
		field.setsrow(-1);
      	essdeb.traceln(9,"adjustmentValueChanged __SROW=>[-1]");
	}
	if(newdif == 0){
      	essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL");
      	essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL dif_not_0");
	  	int cit, rc = getRowCount();
	  	int selcol = Math.max(0, getSelectedColumn());
      	Rectangle rec = null, vprec = null;
	  	if(dif > 0){
      	 essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL Last_VisRow");
	  	  cit = lvrow;
		}
 	  	else{
      	 essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL First_VisRow");
	  	  cit = fvrow;
	  	}
      	cit = field.par.dataNumToInd(cit);
	  	if(rc > 0 && cit >= 0 && cit < rc){
        	vprec = ((JViewport)getParent()).getViewRect();
      		rec = getCellRect(cit, selcol, true);
      		if(rec != null){
                rec.x = vprec.x;
            	scrollRectToVisible(rec);
	    		if(!jscroll){
	      			int sr = field.getsrow();
      		 	 	essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL"+
					" sr="+sr+", fvrow="+fvrow+", lvrow="+lvrow);
	      			if(sr > lvrow){
      			 	 	essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL"+	
					" setFocusedCell >lvrow");
		  				cit = lvrow;
					}
		    		else if(sr < fvrow){
		    			essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL"+
					" setFocusedCell <fvrow");
		  				cit = fvrow;
		    		}
		    		else
			  	 		cit = -100;
		    		if(cit != -100)
	      				setFocusedCell(field.par.dataNumToInd(cit),selcol,false);
				}
				else {
	      	 		essdeb.traceln(3,"adjustmentValueChanged TO_SCROLL SET_RowSel"
								+" rowindex="+cit);
		    		setRowSelectionInterval(cit, cit);
				}
      		}
		}
	    if(field.frm != null) field.frm.setcursortype(0);
	}
	else{
      	 essdeb.traceln(3,"adjustmentValueChanged alTIMER alrepeats="+alrepeats);
	    if( altimer != null && altimer.isRunning() ){
        alrepeats += dif; 
	  	altimer.restart();
	  	if(numfunc == 33 || numfunc == 34)
	    	lastnumfunc = numfunc;
	  	else if(alrepeats < 0)
	    	lastnumfunc = 36;
	  	else if(alrepeats > 0)
	    	lastnumfunc = 35;
	  	if(field != null && field.frm != null){
	     	field.frm.setcursortype(3);
	  	}
        }
	    else{
		 boolean failed = true;
		 if(field.frm.syncval == 0){
 	      	   if(isEditing()){
		 	     getCellEditor().stopCellEditing();
			     checkEditSaved(false);
	       }   
		   String sendstr = Integer.toString(Math.abs(dif)) + (char)1 +
	                  Integer.toString(sb.getVisibleAmount()+0) +(char)1+ 
		   			  (sb.getVisibleAmount() > Math.abs(dif) ? "0" : "1" );
	       if(field.par.place != null){
	         failed = !sendPageSubAction(numfunc, sendstr);
	       }
	       if(failed){
	         oldadjust -= dif;
	         sb.setValue(oldadjust);
	         if(field.frm != null) field.frm.setcursortype(0);
	       }
	     }  
	     else
	       alrepeats += dif;
          essdeb.trace(1,"sdjustmenvaluechanged: start altimer\n"); essdeb.called(1);
		  altimer.start();
	    }
	 }
	}
  
	private boolean sendPageSubAction(int action, String sendstr){
	  boolean ret = false;
	  essMenuItem emi = null;
  	  essdeb.trace(2,"essTable sendPageSubAction %s\n",essTypes.acttostr(action));
	  essdeb.called(2);

	  if(field != null && field.par != null 
	  && field.par.hasSubAction(action) == true){
	    ret = true;
	    field.par.sendField(field.par.fieldnum, false,
	      new essActionEvent(field, 3,
	        field.par.fieldnum, action, 16, field.getsrow(), sendstr), true, -1, false);
	  }
	  return ret;
	}

	private void scroll(){
		Rectangle frec =null, lrec = null;
  		JViewport vp = (JViewport)getParent();
		if(vp == null || sb == null || field == null || field.par == null)
		return;
  		Rectangle vprec = vp.getViewRect();
		int srow = field.par.dataNumToInd(sb.getValue());
  		int scol = Math.max(0, getSelectedColumn());
		if(srow < 0) return;
    	frec = getCellRect(srow, scol, true);
		srow = field.par.dataNumToInd(sb.getValue() + sb.getVisibleAmount() - 1);
    	if(srow >= 0)
			lrec = getCellRect(srow, scol, false);
		else lrec = frec;
    	frec.x = vprec.x;
		frec.height = lrec.y + lrec.height - frec.y;
    	scrollRectToVisible(frec);		
	}
  
	public void removeeditor(){
		removeeditor(false);
	}
	
	public void removeeditor(boolean force){
		essdeb.traceln(4,"essTable removeeditor __START reflag="+reflag);
	  	if(isEditing()){
		 	Component ed = getEditorComponent();
		 	if(ed instanceof essField)
			 	((essField)ed).cleanall(false);
	  	}
	  	if(reflag || force)
		 	super.removeEditor(); 
	}

    public void remove(int index){
    	try{
    		super.remove(index);
    	}
    	catch(Exception ex){
    		essdeb.exceptionstack(2,ex);
    	}
    }

	public void removeEditor(){
		essdeb.traceln(4,"essTable removeEditor __START blocker="+blocker);
		if(!blocker){
		 	reflag = true;
		 	if(getCellEditor() != null)
		  	requestFocusInWindow();
			else
		     essdeb.traceln(3,"essTable removeEditor alerady removed");
		}
		else 
			blocker = false;
	}
	
	public void superSetColumnSelectionInterval(int fi, int li){
		essdeb.traceln(9,"superSetColumnSelectionInterval __START("+fi+","+li+")");
		super.setColumnSelectionInterval(fi, li);
	}
	
	public void setColumnSelectionInterval(int fi, int li){
		essdeb.traceln(9,"setColumnSelectionInterval __START("+fi+","+li+")");
		super.setColumnSelectionInterval(fi, li);
		if(field != null) field.setscol(fi);		
	}
	
	// direction: 1 = first, 2 = backward, 3 = forward, 4 = last
	public int getPossibleCol(int curcol, int direction){
		int visColInd = -1, startind = 0, colcount, i;
		javax.swing.table.TableColumn tc = null;
		essdeb.traceln(9,"essTable getPossibleCol __START(curcol="+curcol+" direction="+direction
					+")");
		TableColumnModel model = getColumnModel();
		if(( colcount = getColumnCount() ) > 0 && model != null){
			switch(direction){
				case 1:
					startind = 0;
					break;
				case 2:
					startind = curcol-1;
					break;
				case 3:
					startind = curcol+1;
					break;
				case 4:
					startind = colcount-1;
					break;
			}			
			essdeb.traceln(9,"essTable getPossibleCol startind="+startind);
			if( direction == 1 || direction == 3 ){
				for( i = startind; i < colcount; i++ ){
			  		tc = model.getColumn( i );
			  		if( tc == null ){
			  			visColInd = curcol;
						break;
			  		}
			  		else if(tc.getWidth() > 0){
			  			visColInd = i;
						break;
			  		}
				}
			}
			else{
				for( i = startind; i >= 0; i-- ){
			  		tc = model.getColumn( i );
			  		if( tc == null ){
			  			visColInd = curcol;
						break;
			  		}
			  		else if(tc.getWidth() > 0){
			  			visColInd = i;
						break;
			  		}
				}
			}
			essdeb.traceln(9,"essTable getPossibleCol [curcol="+curcol+" direction="+direction
						+"] visColInd="+visColInd);
			return visColInd;
		}
		return curcol;
	}
}
