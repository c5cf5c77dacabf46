/*
 * Holds a named image with a last-use time that the constructor and each getimage call refresh.
 */
package cydadex;

import java.awt.Image;

import javax.swing.JPanel;

class essImage {
	public String name = null;
	Image img = null;
	public long ts = 0;
	
	public essImage( String imageName, Image image ) {
		name = imageName;
		img = image;
		touch();
	}
	public void touch() {
		ts = System.currentTimeMillis();
	}
	/**
	 * Uses a new JPanel as image observer; a size not yet known comes back as -1 and counts as not
	 * large.
	 */
	public boolean islarge() {
		int w = img.getWidth( new JPanel());
		int h = img.getHeight( new JPanel());
		essdeb.traceln(5, "essImage islarge w="+w+" h="+h);
		return (w > 50) || (h > 50);
	}
	public Image getimage() 	{
		touch();
		return img;
	}
}
