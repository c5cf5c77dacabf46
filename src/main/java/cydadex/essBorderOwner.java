package cydadex;

import javax.swing.border.Border;

/**
 * Get the default border: This is needed to decide, if the used has modified the border.... .
 */
interface essBorderOwner
{
	/**
	 * Returns the reference border that the current one is compared with.
	 */
	public Border getDefBorder();
}
