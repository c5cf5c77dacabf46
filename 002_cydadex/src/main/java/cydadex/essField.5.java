package cydadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public final class essField extends JLayeredPane {

	JLabel		startLb;
	JComponent	tar;
	essFieldButton	nextbutton;
	ButtonGroup	bgroup;
	essFrame	frm;
	public essPanelFocusListener	focList;
	rbKeyListener	rbKeyList;
	public JComponent tf;				// text visual component
	public essFPar	par;				// field parameters
	public essTextAreaWindow	taframe;
	essFieldButton	erbt;
	Border		fdefborder = null;
	boolean		iscell = false;			// use as cell
	boolean		iseditor = false;		// target field for cell

	/* radio button */

	private void setToggleButtons(){
		Row row = null;
		JToggleButton tb = null;
		bgroup = new ButtonGroup();
		tf.removeAll();
		int size = par.getDataSize();
		ActionListener al = null;
		standardMouseListener sml = null;
		if(par.ttype == 10008) {
			al = new tgbmiActionListener(this);
			sml = new standardMouseListener(frm);
		}
		for (int i = 0; i < size; i++) {
			row = (Row) par.tabData.get(i);
			if(par.ttype == 10008) {
				tb = new JRadioButton(((Cell)row.get(0)).text);
				((JRadioButton)tb).setModel(new essToggleButtonModel());
				tb.addKeyListener(rbKeyList);
				bgroup.add(tb);
			} else {
				tb = new essCheckBox();
				((essCheckBox)tb).initEssCheckBox(this, ((Cell)row.get(0)).text, false);
			}
			if(!iscell || iseditor) {
				tb.addFocusListener(focList);
				if(al != null) {
					tb.addActionListener(al);
					tb.addMouseListener(sml);
				}
			}
			// check boxes are named by the row number without its selection flag
			tb.setName(Integer.toString(par.ttype == 10009? row.rowNummer & 0xbfffffff: row.rowNummer));
			tb.setFocusPainted(false);
			tf.add(tb);
		
			essdeb.traceln(9, "setToggleButtons __tb.getText=" + tb.getText()
				+ ";");
			essdeb.traceln(9, "setToggleButtons __tb.getName=" + tb.getName()
				+ ";");
			essdeb.traceln(9, "setToggleButtons __tb: " + tb+"\n");

		}
		par.stateFlag |= 0x10;
	}

	private void updateToggleButtons() {
		int xposit = 0;
		Dimension dim = null;
		JToggleButton tb = null;
		int rbheight = par.tfH;
		Component[] children = tf.getComponents();

		for(int i=0; i<children.length; i++) {
			if(children[i] instanceof JToggleButton) {
				tb = (JToggleButton)children[i];
				tb.setFont(par.font);
				if(par.ttype == 10009) {
					((chBoxIcon)tb.getIcon()).setSize(rbheight);
					tb.setBackground(tf.getBackground());
				}
				dim = tb.getPreferredSize();
				tb.setOpaque(false);
				xposit += dim.width;
			}
		}
	}	


	/* set RadioButton */

	private void selectRadioButton(){
		essdeb.traceln(3, "selectRadioButton __START contents["
			+ par.contents + "] selectedRow=" + (par.selectedRow != null ? par.selectedRow.rowNummer: -1));
		String cont = null;
		if(!iscell && !iseditor) {
			if(par.selectedRow != null) {
				cont = ""+par.selectedRow.rowNummer;
			}
		} else {
			cont = par.contents;
		}
		if(cont == null) {
			essdeb.traceln(3, "selectRadioButton BREAK selection is null iscell=" + iscell + " iseditor=" + iseditor
				+ " contents[" + par.contents + "] selectedRow" + (par.selectedRow != null ? par.selectedRow.rowNummer: -1));
			return;
		}
		essdeb.traceln(3, "selectRadioButton cont[" + cont + "]");

		JRadioButton rb = null;
		Enumeration en = bgroup.getElements();
		while(en.hasMoreElements()) {
			rb = (JRadioButton) en.nextElement();
			if(cont.equals(rb.getName())){
				rb.setSelected(true);
				essdeb.traceln(3, "selectRadioButton SET_SELECTION rb: "
					+ rb.getName() + "[" +  rb.getText()
					+ "]");
				break;
			}
		} //#end while
	}

/* check boxes */

	/**
	Return string of selected check boxes separated by the SOH character,
	or set the check boxes from the selection flags of the rows
	@param acttype - get (1) or set flag
	*/ 
	String checkBoxesSelection(int acttype) {
		essdeb.traceln(8, "setCheckBoxesSelection ________START: ");

	String
		ret = null;
	JCheckBox
		cb = null;
	Row
		row = null;
	int	size = 0;

	Component[] children = tf.getComponents();
	size = par.getDataSize();

	for(int j=0; j<children.length; j++) {
		if(!(children[j] instanceof JCheckBox)) continue;

		cb = (JCheckBox)children[j];
		if(acttype == 1) {
			if(((JCheckBox)children[j]).isSelected()) {
				if(ret == null) ret = "";
				else ret = ret + "\u0001";
				ret = ret + children[j].getName();
			}
		} else {
			for(int i=0;i<size;i++){
				row = (Row) par.tabData.get(i);
				if((row.rowNummer & 0xbfffffff) != Integer.parseInt(cb.getName()) )continue;
					// 0x40000000 marks a selected row
					if((row.rowNummer & 0x40000000) != 0){
					cb.setSelected(true);
					essdeb.traceln(8, "setCheckBoxesSelection SET_SELECTION: " + (row.rowNummer & 0xbfffffff));
					break;
				} else cb.setSelected(false);
			}
		}
	}

	return ret != null? ret: "";
}

/* Set borders */

	/**
	Sets object compoment border
	@param cb
	@param font
	*/
	public void resetComponet(Border cb, Font font){
    	boolean newfont = false;
    	setBorder(cb);
    	if(tf != null) {
    		if(!tf.getFont().equals(font)) {
				tf.setFont(font);
    			newfont = true;
    		}
    		Color newc = new Color(par.fgcolor);
    		if(!newc.equals(tf.getForeground())) {
    			tf.setForeground(newc);
    		}
    	}
    	if(tar != null && (newfont || !tar.getFont().equals(font))){
    		tar.setFont(font);
    		newfont = true;
    	}
    	if(taframe != null && newfont){
    		taframe.setFont(font);
    	}
	}
	
	private void setborder() {
		essdeb.traceln(8, "setborder ___START(force="+((par.flags & 4) != 0)+")" + sprint());

	if(par.fieldypos < 0 || par.ttype == 10011 || tf == null) {
		essdeb.traceln(7, "setborder BREAK tf=" + (tf!=null) + " fieldypos="+par.fieldypos);
		return;
	}

	Border colbrd = null;
	Border defbrd = null;
	Border curbrd = null;

	if(!frm.editStatus) {
			if((par.stateFlag & 0x200) == 0) {
				essdeb.traceln(4, "setborder BREAK none essconst.ST_BRD");
				return;
			}
			if((par.isact & 0x40) != 0) {
				essdeb.traceln(3, "setborder isact.OS_JAVAERRF par:" + par.sprint());
				colbrd = essTypes.rdborder;
			} else {
				if((par.flags & 4) != 0) {
			essdeb.traceln(8, "setborder flags.OS_FORCE");
					colbrd = iscell? essTypes.buborder: essTypes.bluelineborder;
				}
				else {
			essdeb.traceln(8, "setborder default");
					colbrd = essTypes.emptyborder;
				}
			}

			if(nextbutton != null || startLb != null || erbt != null) {
				defbrd = essTypes.createBorder(0, par.brdtype, par.brdth, par.brdcolor, par.flags, essTypes.elborder);
				if(nextbutton != null) nextbutton.setBorder(defbrd);
				else if(erbt != null) erbt.setBorder(defbrd);
				else startLb.setBorder(defbrd);
			}
				
			if(iscell) {
				defbrd = (par.ttype == 10004)? essTypes.arrowemptyborder:essTypes.emptyborder;
			}
			else {
				int fbt = 0;
				if(par.ttype == 10015) {
					essdeb.traceln(3, "setborder essconst.T_TABPD");
					fbt = 1;
				}
				defbrd = essTypes.createBorder(fbt, par.brdtype, par.brdth, par.brdcolor, par.flags, fdefborder);
    			if(par.ttype == 10004 || par.ttype == 10012) {
	    			defbrd = BorderFactory.createCompoundBorder(defbrd, essTypes.arrowemptyborder);
    			}
				essdeb.traceln(4, "setborder defbrd: " + defbrd);
			}
	} else {
		if(this == frm.mpan.par.focusedObj)colbrd = essTypes.rdborder;
		else colbrd = essTypes.blborder;
		if(par.ttype == 10004) {
			defbrd = essTypes.arrowemptyborder;
		} else {
			defbrd = essTypes.emptyborder;
		}
		if(par.ttype != 10016)par.frtype = -1;
	}
	essdeb.traceln(8, "setborder colbrd: " + colbrd);
	essdeb.traceln(8, "setborder defbrd: " + defbrd);

	curbrd = BorderFactory.createCompoundBorder(colbrd, defbrd);
	essdeb.traceln(8, "setborder curbrd: " + curbrd);


	tf.setBorder(curbrd);
}

	public void resetBorderColor(){
		essdeb.traceln(9, "resetBorderColor __START");
		if((par.isact & 0x40)  == 0)return;
		if(!iscell){
			par.isact &= ~0x40;
			par.stateFlag |= 0x200;
			setborder();
		}
	}
  

}
