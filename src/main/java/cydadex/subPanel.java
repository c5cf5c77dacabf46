package cydadex;

import javax.swing.JPanel;

class subPanel extends JPanel {
	
	public subPanel() {
		/*
		* Opaque false for transparence
		*/
		setOpaque(false);
		// Null layout: children need explicit bounds to be seen.
		setLayout(null);
	}
}
