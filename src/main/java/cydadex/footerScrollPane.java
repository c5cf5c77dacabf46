/*
 * Wraps a footerTable and gives the table a back reference through fsp. Both scroll bars are
 * always shown, but the vertical one is disabled. Gray right-edge borders go on the lower-left
 * corner panel, the row header and the viewport. The horizontal bar is unfocusable, gets an
 * hsbMouseAdapter and the tracing extscrollbarui, and an fspvChangeListener watches the viewport.
 */
package cydadex;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class footerScrollPane extends JScrollPane 
{
	JPanel rhpan = null; /* vertical scroll bar placeholder. */
	essFrame frm = null;
	fspvChangeListener fcl;

	/*
	 * Initialize footer scroll pane.
	 */
	public void initFooterScrollPane(essFrame f, footerTable view)
	{
		frm = f;
		view.fsp = this;
		setViewportView(view);
		setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		rhpan = new JPanel();
		rhpan.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, java.awt.Color.gray));
		setCorner(JScrollPane.LOWER_LEFT_CORNER, rhpan);

		// rhpan is reused: the corner keeps the first plain panel, and the field ends up holding
		// the fspJPanel row header.
		rhpan = new fspJPanel(this);
		rhpan.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, java.awt.Color.gray));
		setRowHeaderView(rhpan);

		setVerticalScrollBar(new fspvsJScrollBar());
		setFocusable(false);
		getVerticalScrollBar().setEnabled(false);
		setViewportBorder(
			BorderFactory.createMatteBorder(0, 0, 0, 1, java.awt.Color.gray));

		getHorizontalScrollBar().setFocusable(false);
		getHorizontalScrollBar().addMouseListener(new hsbMouseAdapter(this));

		fcl = new fspvChangeListener();
		toggleChangeListener(true);
		getHorizontalScrollBar().setUI(new extscrollbarui());
	}

	/**
	 * fcl must already exist, so this is only called after initFooterScrollPane has created it.
	 */
	void toggleChangeListener(boolean toadd)
	{
		if (toadd)
			getViewport().addChangeListener(fcl);
		else
			getViewport().removeChangeListener(fcl);
	}
}
