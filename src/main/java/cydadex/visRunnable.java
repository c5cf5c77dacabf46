/*
 * Sets up focus for the newest child of a frame once it is shown. The masks of that child and its
 * parent are made visible, focus is placed in its panel and pending doempty flags are cleared. A
 * further queued task then notifies the frame's eqsyncher monitor.
 */
package cydadex;

import javax.swing.SwingUtilities;

/**
Класс Runnable для корректной установки фокуса при открытии очередной формы на InvokeLater-очереди.
*/
class visRunnable implements Runnable {
    essFrame rfrm;
    boolean vrdoempty = false;

    public visRunnable(essFrame f) {
        rfrm = f;
    }

    public void run() {
        final essFrame frm = rfrm.getLastChild();
        if (!frm.isActive()) {
            frm.notblocked = true;
            essdeb.traceln(3, "visRunnable SET frm.notblocked=>TRUE");
        }
        if (frm.prfrm != null) {
            essdeb.traceln(3, "visRunnable parent.setMaskVisible");
            frm.prfrm.cr.setMaskVisible();
        }
        frm.cr.setMaskVisible();
        essdeb.traceln(4, "visRunnable isCheckEditEventInvoked=" + frm.isCheckEditEventInvoked);

        // A value of 2 suppresses setting focus; any value is reset to 0 afterwards.
        if (frm.isCheckEditEventInvoked != 2) {
            frm.setFocusInPanel();
        }
        essdeb.traceln(4, "visRunnable set_isCheckEditEventInvoked=FALSE");
        frm.isCheckEditEventInvoked = 0;
        // Only the first panel found with doempty set is cleared, and that outcome is recorded in
        // vrdoempty.
        if (frm.termpanel != null && frm.termpanel.doempty) {
            frm.termpanel.doempty = false;
            vrdoempty = true;
        } else if (frm.diagpanel != null && frm.diagpanel.doempty) {
            frm.diagpanel.doempty = false;
            vrdoempty = true;
        } else vrdoempty = false;
        if (vrdoempty && essTypes.hasTerminFields(frm.mpan.par)) {}
        essdeb.traceln(3, "visRunnable invoke Runnable eqsyncher.notify");
        // Notifying from a later queued task lets events already queued run first. The
        // synchronized block is required because notify needs the monitor, and notify wakes one
        // waiting thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (frm.eqsyncher) {
                    essdeb.traceln(3, "visRunnable Runnable eqsyncher.notify");
                    frm.eqsyncher.notify();
                }
            }
        });
    }
} //visRunnable
