/*
 * Each arrow button is built as a standard MetalScrollButton and stored in the inherited
 * increaseButton or decreaseButton field, as the base UI expects. The only addition is an
 * ActionListener that writes a level-3 trace line, while the base class still does the scrolling.
 */
package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.plaf.metal.MetalScrollBarUI;
import javax.swing.plaf.metal.MetalScrollButton;

/* Metal scroll bar UI whose arrow buttons trace their actions. */

class extscrollbarui extends MetalScrollBarUI
{
	protected JButton createIncreaseButton(int orientation)
	{
		increaseButton = new MetalScrollButton(orientation, scrollBarWidth, 
			isFreeStanding);

		increaseButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					essdeb.traceln(3, "extscrollbarui increase");
				}
			}
		);
		return increaseButton;
	}

	protected JButton createDecreaseButton(int orientation)
	{
		decreaseButton = new MetalScrollButton(orientation, scrollBarWidth, 
			isFreeStanding);

		decreaseButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					essdeb.traceln(3, "extscrollbarui decrease");
				}
			}
		);
		return decreaseButton;
	}
}
