package cydadex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property window of the edit mode for the field picked with the mouse; also holds the state of
 * the current pick, move and paste.
 */
class essModifyFrame extends JDialog
{
	essFrame               frm        = null;

	// the field picked in the mask and its component (set by editMouseListener)
	essFPar                curpar     = null;
	Component              curcomp    = null;
	// position of the picked field in mpan
	Point                  fstart     = null;
	// the picked field may not be moved or cut
	boolean                nodrop     = false;
	// the last press hit no field
	boolean                nofield    = true;
	// hidden field chosen in the paste menu, dropped by the next press
	essFPar                pastefield = null;

	// the field whose values the window shows
	essFPar                par        = null;

	// one line per value: x, y, field length, field height, title length, title height, colours
	// of field, background and title, font name, style and height of field and title, title
	private static final int[] keys = {
		essconst.SK_POS, essconst.SK_POS, essconst.SK_LEN, essconst.SK_FHEIGHT,
		essconst.SK_FLEN, essconst.SK_THEIGHT, essconst.SK_FFGC, essconst.SK_BGC,
		essconst.SK_TFGC, essconst.SK_FFONTNAME, essconst.SK_FFONTSTYLE, essconst.SK_FFHEIGHT,
		essconst.SK_TFONTNAME, essconst.SK_TFONTSTYLE, essconst.SK_FTITLE};
	JLabel[]               labels     = new JLabel[keys.length];
	JTextField[]           values     = new JTextField[keys.length];
	JButton                set        = null;
	JButton                save       = null;
	JButton                reset      = null;
	JButton                stop       = null;

	//-----------------------------------------------------------------
	public essModifyFrame(essFrame frm)
	{
		super(frm, "", false);
		this.frm = frm;

		JPanel pan = new JPanel(new GridLayout(0, 2, 4, 2));
		for(int i=0; i<keys.length; i++)
		{
			labels[i] = new JLabel();
			values[i] = new JTextField(12);
			pan.add(labels[i]);
			pan.add(values[i]);
		}
		ActionListener al = new modActionListener(frm);
		// "checkpos" takes the values and resets the field when its position is invalid
		set   = newButton("checkpos", al);
		save  = newButton("save", al);
		reset = newButton("reset", al);
		stop  = newButton("stop", al);
		JPanel buttons = new JPanel();
		buttons.add(set);
		buttons.add(save);
		buttons.add(reset);
		buttons.add(stop);

		getContentPane().add(pan, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(set);

		// A press in the mask may have picked another field meanwhile: it is shown before the
		// window takes input.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e)
			{
				if(curpar != null && curpar != par)
					getFieldParam(curpar);
			}
		});
		initStrings();
	}
	//-----------------------------------------------------------------
	private JButton newButton(String name, ActionListener al)
	{
		JButton b = new JButton();
		b.setName(name);
		b.addActionListener(al);
		return b;
	}
	//-----------------------------------------------------------------
	public void initStrings()
	{
		setTitle(frm.getStringForKey(essconst.SK_PROPERT));
		for(int i=0; i<keys.length; i++)
			labels[i].setText(frm.getStringForKey(keys[i]) + (i==0 ? " x" : i==1 ? " y" : ""));
		set.setText(frm.getStringForKey(essconst.SK_SET));
		save.setText(frm.getStringForKey(essconst.SK_SAVE));
		reset.setText(frm.getStringForKey(essconst.SK_RESET));
		stop.setText(frm.getStringForKey(essconst.SK_STOP));
	}
	//-----------------------------------------------------------------
	/**
	 * Shows the values of p, which has just been changed in the mask (moved, resized or given a
	 * new title), and marks p dirty if it now differs from its original.
	 */
	public void getFieldParam(essFPar p)
	{
		essdeb.traceln(4, "essModifyFrame getFieldParam: "+p.sprint());
		par = p;
		int[] v = {p.fieldxpos, p.fieldypos, p.fvislen, p.fieldheight, p.ftitlelen,
			p.titleheight, p.fgcolor, p.bgcolor, p.tlcolor, 0, p.fonttype, p.fontheight,
			0, p.tfonttype};
		for(int i=0; i<v.length; i++)
			values[i].setText((i>=6 && i<=8) ? "0x"+Integer.toHexString(v[i]) : String.valueOf(v[i]));
		values[9].setText(p.ffontname);
		values[12].setText(p.tfontname);
		values[14].setText(p.title);
		essTypes.setDirty(p);
	}
	//-----------------------------------------------------------------
	// number in line i, decimal or 0x-hex; old is kept for text that is no number
	private int value(int i, int old)
	{
		try {
			return (int)Long.decode(values[i].getText().trim()).longValue();
		}
		catch(NumberFormatException e) {
			return old;
		}
	}
	//-----------------------------------------------------------------
	/**
	 * Shows the window for p; atmouse places it at the pointer (middle click on the field),
	 * otherwise beside the mask (context menu). hide hides it instead.
	 */
	public void checkPopupMenu(essFPar p, boolean atmouse, boolean hide)
	{
		essdeb.traceln(4, "essModifyFrame checkPopupMenu atmouse="+atmouse+" hide="+hide);
		if(hide)
		{
			setVisible(false);
			return;
		}
		getFieldParam(p);
		if(!isVisible())
		{
			pack();
			if(atmouse)
				setLocation(MouseInfo.getPointerInfo().getLocation());
			else
				setLocationRelativeTo(frm);
		}
		setVisible(true);
		toFront();
	}
	//-----------------------------------------------------------------
	/**
	 * save: the values of the window (when it shows curpar) are taken and curpar is sent with
	 * sd_fieldpos; reset: curpar gets its original parameters back; neither: the values are taken.
	 */
	public void reaction(boolean save, boolean reset)
	{
		essFPar p = curpar;
		essdeb.traceln(4, "essModifyFrame reaction save="+save+" reset="+reset);
		if(p == null) return;
		if(reset)
		{
			p.resetParams();
			// a field moved into another frame goes back into its own
			if(p.obj != null && p.ttype != 10016)
			{
				essFPar frmpar = frm.getframe(p);
				Container to = (frmpar != null && frmpar.obj != null) ? frmpar.obj : frm.mpan;
				Container from = p.obj.getParent();
				if(from != null && from != to)
				{
					from.remove(p.obj);
					from.repaint();
					to.add(p.obj);
				}
			}
			p.update();
		}
		else
		{
			if(isVisible() && par == p)
			{
				p.fieldxpos   = value(0, p.fieldxpos);
				p.fieldypos   = value(1, p.fieldypos);
				p.fvislen     = value(2, p.fvislen);
				p.fieldheight = value(3, p.fieldheight);
				p.ftitlelen   = value(4, p.ftitlelen);
				p.titleheight = value(5, p.titleheight);
				p.fgcolor     = value(6, p.fgcolor);
				p.bgcolor     = value(7, p.bgcolor);
				p.tlcolor     = value(8, p.tlcolor);
				p.ffontname   = values[9].getText().trim();
				p.fonttype    = value(10, p.fonttype);
				p.fontheight  = value(11, p.fontheight);
				p.tfontname   = values[12].getText().trim();
				p.tfonttype   = value(13, p.tfonttype);
				p.title       = values[14].getText();
				p.stateFlag   = essconst.ST_UPDATE;
				p.update();
				essTypes.setDirty(p);
			}
			if(save)
				essTypes.saveNewParam(frm, p, p.place);
		}
		if(p.obj != null) p.obj.repaint();
		if(isVisible()) getFieldParam(p);
	}
	//-----------------------------------------------------------------
	public boolean isInvalidPosition()
	{
		// after cut() of another field than the one shown there is no picked field
		return curpar != null && isInvalidPosition(curpar);
	}
	//-----------------------------------------------------------------
	/**
	 * A frame is invalid where it overlaps another component of the mask or no longer holds all
	 * of its fields; any other field where it is not wholly inside the free area of its frame or
	 * overlaps another field of that frame.
	 */
	public boolean isInvalidPosition(essFPar p)
	{
		if(p.ttype == 10016)
			return essTypes.hasIntersection(frm.mpan, p, frm) || !essTypes.isValidFrameSize(p.obj);
		essFPar frmpar = frm.getframe(p);
		if(frmpar == null || frmpar.obj == null) return true;
		return !essTypes.hasFullIntersection(frm, p, frmpar) ||
			essTypes.hasIntersection(frmpar.obj, p, frm);
	}
	//-----------------------------------------------------------------
	/**
	 * The picked field is hidden (no access bits 2 and 4, so it is saved as hidden) and moved
	 * from the mask into the clipboard, from where the paste menu offers it (marked as cut).
	 */
	public void cut()
	{
		essFPar p = curpar;
		essdeb.traceln(4, "essModifyFrame cut: "+(p != null ? p.sprint() : "NULL"));
		if(p == null) return;
		p.faccess &= ~6;
		p.cutout = true;
		essTypes.setDirty(p);
		if(p.obj != null && p.obj.getParent() != null)
		{
			Container parent = p.obj.getParent();
			parent.remove(p.obj);
			parent.repaint();
		}
		p.obj = null;
		if(!essTypes.isValidField(frm.clboard, p.fieldnum, false, frm))
			frm.clboard.add(p);
		frm.mpan.par.mfieldvec.remove(p);
		frm.mpan.par.hels.remove(p.key_num);
		if(par == p) setVisible(false);
		curpar = null;
		curcomp = null;
		nofield = true;
	}
}
