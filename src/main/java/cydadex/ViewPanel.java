/*
 * Shows either a tree view or a list view below a title label, inside a scroll pane, in a panel
 * whose children are placed by hand in setBounds. The view's cont points back to this panel.
 * setvisible keeps the frame's menu check item in step, and requestfocus marks this panel as the
 * frame's focused one.
 */
package cydadex;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//------------------------------------------------------------------
class ViewPanel extends JPanel
{
	private static String ident = new String( "$RCSfile: essFrame.java,v $\n"+
				           "$Date: 2012/07/25 07:08:31 $\n"+
				           "$Revision: 1.43 $");

	public  TitelLabel    tlabel;
	public  JScrollPane   scpanel;
	essFrame              frm;
	JComponent            jcom;       // der von ViewPanel dargestellte Component  
	essTree               tree = null;
	essList               list = null;
	/**
	 * View type given to the constructor. The value 3 selects the tree view. The same value is
	 * stored in the frame's focusedPanel and picks which menu item setvisible updates.
	 */
	int                   ci;

	//--------------------------------------------------------------------
	public ViewPanel(essFrame frm, int vtype)
	{
		this.frm = frm;
		ci   = vtype;
		if(vtype == 3)                              // Baumansicht
		{
			tree = new essTree(frm);
			if(tree.rootnode != null) tree.rootnode.maskname = frm.getStringForKey(10100);
			tree.cont = this;
			jcom = tree;
		}
		else 
		{
			list = new essList(frm);
			list.cont = this;
			jcom = list;
		}
		scpanel = new JScrollPane(jcom);

		tlabel  = new TitelLabel(frm, ci);
		setText(frm.getStringForKey((vtype==3)?
				11217:11218));

		scpanel.setOpaque(false);
		scpanel.getViewport().setOpaque(false);

		setFonts(frm.maskFont);
		setVisible(false);

		setLayout(null);

		add(tlabel);
		add(scpanel);
	}
	//--------------------------------------------------------------------
	void setFonts(Font font)
	{
		jcom.setFont (font);
		tlabel.setFont(font);
	}
	//--------------------------------------------------------------------
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);

		// Returns early when called before the constructor has set these fields. Example: h=300
		// with a title height of 20 puts the label at rows 0 to 20 and the scroll pane at y=24
		// with height 276.
		if(frm == null || tlabel == null || scpanel == null) return;
		int tith = frm.getTitelHeigth();
		setPreferredSize(new Dimension(w, h));

		tlabel .setBounds(0, 0, w, tith);
		scpanel.setBounds(0, tith+4, w, h-tith-4);
	}
	//--------------------------------------------------------------------
	public void setText(String text)
	{
		tlabel.setText(text);
	}
	//--------------------------------------------------------------------
	public void setvisible(boolean state)
	{
		if(frm.menubar != null)
		{
			if(ci == 3) ((JCheckBoxMenuItem)frm.menubar.mitree).setState(state);
			else        ((JCheckBoxMenuItem)frm.menubar.milist).setState(state);
		}

		// The panel and its inner component change visibility only when the state differs, while
		// the menu item is updated either way.
		if(!(isVisible() == state)) 
		{
			setVisible(state);
			jcom.setVisible(state);
		}
	}

	//--------------------------------------------------------------------
	public void requestfocus()
	{
		essdeb.traceln(8, "ViewPanel requestfocus ______ START");
		frm.sendFocusField();
		frm.setFocusBorderState(false);

		jcom.requestFocus();

		// The previous panel's title is reset only when focus comes from another panel. After
		// that, this panel's type is recorded and its title is coloured.
		if(frm.focusedPanel != ci) 
		{
			frm.resetFocusedTitel();
		}

		frm.focusedPanel = ci;
		tlabel.setBackground(essTypes.titel_bgcolor);
	}
	//--------------------------------------------------------------------
	public boolean isFocusCycleRoot()
	{
		// Returning true makes the panel a focus cycle root, so focus traversal cycles inside it.
		essdeb.traceln(8, "ViewPanel isFocusCycleRoot ______START");
		return(true);
	}
}
//------------------------------------------------------------------
