/*
 * Waits about one second, then sets the frame's cursor back to the default; an exception during
 * the sleep, such as an interrupt, just ends the wait early.
 */
package cydadex;

import java.awt.Cursor;

final class waitCursorRunnable implements Runnable {
    essFrame fr = null;

    public waitCursorRunnable(essFrame frame) {
        fr = frame;
    }

    public void run() {
        essdeb.traceln(9, "waitCursorRunnable __START");
        try {
            Thread.currentThread();
            Thread.sleep(1000);
        } catch (Exception ie) {
        }
        fr.setcursortype(Cursor.DEFAULT_CURSOR);
        essdeb.traceln(9, "waitCursorRunnable __END");
    } //run
} //waitCursorRunnable
