/*
 * Records the window bounds each time the frame becomes fully maximised. The bounds are stored in
 * frm.maxrec when they differ from the stored value, and also in frm.lrec when the window is an
 * essFrame. Other state changes only update lastwe.
 */
package cydadex;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

class essWindowStateListener implements WindowStateListener {
    essFrame frm=null;
    WindowEvent lastwe=null;
    /*
     * CONSTRUCTOR
     */
    public essWindowStateListener(essFrame f) {
        essdeb.traceln(3,"essWindowStateListener change _______OTHER_JDK");
        frm=f;
    }
    @Override
        public void windowStateChanged(WindowEvent e) {
        essdeb.traceln(4,"essDispatcherChanger windowStateChanged e:"+e);
        lastwe=e;
        // Only the exact MAXIMIZED_BOTH state matches; a state that combines it with other bits,
        // such as iconified, does not.
        if(lastwe!=null && lastwe.getNewState()==Frame.MAXIMIZED_BOTH) {
           Window win=e.getWindow();
           essdeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH");
           essdeb.traceln(3,"essDispatcherChanger windowStateChanged win.rec:"+win.getBounds());
           if(frm.maxrec==null || !frm.maxrec.equals(win.getBounds())){
              essdeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH set maxrec");
              frm.maxrec=win.getBounds(); // Speicherung eingetretener Bereiche
              if(win instanceof essFrame){
                 essdeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH set lrec: "+frm.maxrec);
                 // Rectangle.getBounds returns a new Rectangle, so lrec is a separate copy rather
                 // than the same object as maxrec.
                 frm.lrec=frm.maxrec.getBounds();
              }
           }
        }
    }
}
