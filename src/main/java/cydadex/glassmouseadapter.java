/*
 * Mouse adapter that, on each click, moves keyboard focus to the tf component of its essField.
 */
package cydadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class glassmouseadapter extends MouseAdapter {

	 essField field=null;

	public glassmouseadapter(essField f) {
		field=f;
		}

	public void mouseClicked(MouseEvent e) {
		field.tf.requestFocus();
		} //mouseClicked

} //class glassmouseadapter
