/*
 * Starts the controller and blocks until it ends, showing a wait cursor on the frame meanwhile.
 * The default cursor comes back once join returns or is interrupted, even if the controller is
 * still running then.
 */
package cydadex;

import java.awt.Cursor;

class procRunnable implements Runnable {
    essProcController   proc = null;
    essFrame pfrm = null;

    public procRunnable(essFrame f, essProcController p) {
        proc = p;
        pfrm = f;
    }

    public void run() {
        pfrm.setcursortype(Cursor.WAIT_CURSOR);
        proc.start();
        try {
            proc.join();
        } catch (InterruptedException ex) {
        }
        pfrm.setcursortype(Cursor.DEFAULT_CURSOR);
    }
}
