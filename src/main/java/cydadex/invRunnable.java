/*
 * Runnable that puts a wait cursor on the last child frame of the given frame. When setunvis is 3,
 * it also turns off that frame's focus border and, if startflag is positive, calls
 * setAllVisible(false).
 */
package cydadex;

import java.awt.Frame;

class invRunnable implements Runnable {


   essFrame rfrm;

   public int setunvis=0;

 public invRunnable(essFrame f) {
 	rfrm=f;
 	}

  public void run()
   {
   essdeb.traceln(3,"invRunnable __run");
   essFrame frm=rfrm.getLastChild();
   frm.setcursortype(Frame.WAIT_CURSOR);
       if (setunvis==3) {
    	   	frm.setFocusBorderState(false);
    	   	if (frm.startflag>0) frm.setAllVisible(false); 
    	   	essdeb.traceln(3,"invRunnable __run mpan.visible="+frm.mpan.isVisible());
    	   	}
   } //run

}
