/*
 * A JButton subclass that adds nothing, so it behaves exactly like JButton.
 */
package cydadex;

import javax.swing.JButton;

class focButton extends JButton
{
}
