/*
 * Delays frame rescaling until resizing has paused, and records the frame's bounds when it moves.
 * Each resize (re)starts a single-shot 500 ms Swing timer kept in frm.scaletimer, whose
 * scaleTimerActionListener runs only once the resize events stop. Move events with unchanged
 * bounds are ignored. Other moves copy the bounds into frm.lrec unless frm.movelock is set, and
 * every such move clears the lock.
 */
package cydadex;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

class essComponentAdapter extends ComponentAdapter {	// event handler - resize check

    private static String ident = new String("$RCSfile: essFrame.java,v $\n$Date: 2012/07/25 07:08:31 $\n$Revision: 1.43 $"); 

	essFrame frm = null;
		

	//	---------------- essComponentAdapter -------------------------------
    public essComponentAdapter(essFrame f) {
    	frm = f;
    }


	//	---------------- componentResized ----------------------------------
    public void componentResized(ComponentEvent e) {
    	essdeb.traceln(3, "essComponentAdapter _componentResized     dim:" +frm.getSize() );
    	
    	// The timer is created once and then kept on the frame. Because it does not repeat, it
    	// fires once per burst of resizes.
    	if( frm.scaletimer == null) {
    		frm.scaletimer = new Timer (500, new scaleTimerActionListener(frm));
    		frm.scaletimer.setRepeats(false);
    	}  
    	// Restarting resets the full delay. Resizes at 0, 200 and 400 ms fire the listener once,
    	// at about 900 ms.
    	if (!frm.scaletimer.isRunning()) {	
			frm.scaletimer.start();
		} else {
			frm.scaletimer.restart();
		}
    }


    //	---------------- componentMoved ----------------------------------
    Rectangle lastmove = new Rectangle(0,0,0,0);
    
    public void componentMoved(ComponentEvent e) { 
    	essdeb.traceln(3, "essComponentAdapter componentMoved movelock=" +frm.movelock+", e:"+e );
    	
    	// Repeated events with identical bounds return here, before movelock is touched, so a
    	// pending lock is not used up by a duplicate.
    	if( lastmove.equals(frm.getBounds()) ) { 
    		essdeb.traceln(3, "essComponentAdapter componentMoved BREAK" );
    		return;		// das Event kam schon
    	}
    	lastmove = frm.getBounds();

    	// lrec is only refreshed once something has set it, and not while a move is locked.
    	if( frm != null && frm.lrec != null && frm.movelock == false)
    		frm.lrec = frm.getBounds();
    	// The lock covers exactly one real move and is cleared whether or not it blocked the
    	// update.
    	frm.movelock = false;

    	essdeb.traceln(4, "essComponentAdapter componentMoved   lrec:" +(frm != null && frm.lrec != null ? frm.lrec : null) );
    }
	

	//	---------------- componentShown ----------------------------------
    public void componentShown(ComponentEvent e) { 
    	essdeb.traceln(3, "essComponentAdapter componentShown __START");
    }
    


}
