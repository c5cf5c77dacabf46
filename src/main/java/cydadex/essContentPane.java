/*
 * Paints the frame's background. When there is no background icon, or frm.editStatus is set, it
 * fills the pane with mpan's background colour. Otherwise it draws frm.curbgicon, either tiled at
 * its original size or scaled to cover the pane and centred. The scaled image is cached in sicon
 * and rebuilt only when the pane size differs from xsize.
 */
package cydadex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

//	------------------------------------------------------------------
class essContentPane extends JComponent {
	essFrame frm = null; 

	Dimension xsize = new Dimension(0,0);
	ImageIcon sicon = null;

	//--------------------------------------------------
	
    public essContentPane(essFrame f) {
        super();
        frm = f;
 		setLayout(null);
	 }

    //--------------------------------------------------
    
	public void paintComponent(Graphics g) 
	{
		essdeb.traceln(5, "paintComponent: start"); 
					
		if(frm.curbgicon == null || frm.editStatus == true) {
	    	Dimension size = getSize();
	    	g.setColor(frm.mpan.getBackground());
	    	g.fillRect(0,0,size.width,size.height);

		} else {	
					
	    	Dimension size = getSize();
	    	
	    	// On the first paint sicon starts as the unscaled icon, which the scaling below may
	    	// replace.
	    	if(sicon == null) {							// old ImageIcon
	    		sicon = frm.curbgicon;
	    	} 
	    	int xpos = 0;						        // x Position des linken Randes des Icons
	    	int ypos = 0;								// y Position des oberen Randes des Icons
	    	int iconH = sicon.getIconHeight();		
	    	int iconW = sicon.getIconWidth();
	    
			Dimension ssize = new Dimension(size);

			essdeb.traceln(5, "paintComponent: orgsize: "+size+", xsize: "+xsize+", orgiconw: "+iconW+", orgiconh: "+iconH);

			if( !frm.apl.bgtiled ) {					// scale if background Flat 
	    		// xsize starts at 0x0, so the first paint with a real size always scales.
	    		if( xsize.width != size.width || xsize.height != size.height ) {
						
	    			// Compares aspect ratios and sets one dimension to -1 so that
	    			// getScaledInstance keeps the ratio. With a pane of 800x600 (0.75) and an icon
	    			// of 400x200 (0.5), the width becomes -1 and the image is scaled to 1200x600.
	    			if( (float)ssize.height / (float)ssize.width > (float)iconH / (float)iconW )
	    			{	ssize.width = -1;
						essdeb.traceln(5, "paintComponent: divide small");
					} else 
					{	ssize.height = -1;
						essdeb.traceln(5, "paintComponent: divide big");
					}	
	    			essdeb.traceln(5, "paintComponent: scaletosize: "+ssize );
						
					Image im = frm.curbgicon.getImage();							// originale Grösse
					im = im.getScaledInstance(ssize.width,ssize.height,Image.SCALE_SMOOTH);	// auf Fenstergrösse skaliert
					sicon = new ImageIcon( im ); 

	    			xsize.width = size.width;
					xsize.height = size.height;
	    							
					iconH = sicon.getIconHeight();		// neue Grössen
	    			iconW = sicon.getIconWidth();
	    		}
			}				
	    						
			if( !frm.apl.bgtiled ) {

				// An image larger than the pane is centred by shifting it half the overflow. For
				// 1200 wide in 800, xpos is -200.
				if(iconW > size.width) xpos -=  (iconW - size.width) /2;
				if(iconH > size.height)	ypos -=  (iconH - size.height) /2;
	        
				sicon.paintIcon(this,g,xpos,ypos); 

			} else {
				int row = 0;
				int col = 0;
				size = getSize();
				iconH = frm.curbgicon.getIconHeight();
				iconW = frm.curbgicon.getIconWidth();

				// Tiling uses the original icon. The positive-size check keeps a zero-sized icon
				// from looping forever.
				for(row = 0; iconW > 0 && iconH > 0 && row < size.height; row = row + iconH) {
					for(col = 0; col < size.width; col = col + iconW) {
						frm.curbgicon.paintIcon(this,g,col,row);
					}
				}	
			}

	     
		}
		essdeb.traceln(5, "paintComponent: end"); 
 	}
	
}
