/*
 * Replays a recorded list of AWT events in order. Adjustment events go straight to each listener
 * of their JScrollBar. Mouse events are dispatched to their source. Every other event goes to the
 * frame. A press on an essScrollBar, in a list of more than one event, first starts the table's
 * altimer if it is not running. Any Exception or NoClassDefFoundError ends the replay through
 * frm.stop.
 */
package cydadex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollBar;

class rdrRunnable implements Runnable {
	essFrame frm;
	Vector events= null;

	public rdrRunnable(essFrame f, Vector evs) {
		this.frm = f;
		events = evs;
	}

	public void run() {
		essdeb.traceln(6, "rdrRunnable ___run events.size="+events.size());
		AWTEvent ev = null;
		Object src = null;

		try {
			for (int i=0; i< events.size(); i++) {
				ev = (AWTEvent)events.get(i);
				src = ev.getSource();

				// essAdjustmentEvent is never dispatched; if its source is not a JScrollBar, it is
				// dropped.
				if (ev instanceof essAdjustmentEvent) {
					if (src instanceof JScrollBar) {
						AdjustmentListener al[] = 
								((JScrollBar)src).getAdjustmentListeners();
						for (int j=0; j<al.length; j++) {
							essdeb.traceln(6, "rdrRunnable _adjustmentValueChanged"+
							        " VALUE="+ ((AdjustmentEvent)ev).getValue() + "\n");
							al[j].adjustmentValueChanged((AdjustmentEvent)ev);
						}
					}
					continue;
				}

				if (ev instanceof MouseEvent) {
				        essdeb.traceln(6, "rdrRunnable " + i + "_run MouseEvent src:" + essdeb.clname(src) +
							" isPRESSED=" + (ev.getID()==MouseEvent.MOUSE_PRESSED));
					Component c = (Component)src;
					// A JButton source is swapped for its parent, so a button inside an
					// essScrollBar counts as the scroll bar.
					if (src instanceof JButton) {
						c = c.getParent();
					}
					if (c instanceof essScrollBar) {
						essdeb.traceln(6, "rdrRunnable ("+i+")_run MouseEvent essScrollBar");
						essdeb.traceln(6, "rdrRunnable ("+i+")_run MouseEvent events.size="+ events.size() +
									" altimer.isRunning=" + (((essScrollBar)c).tbl != null &&
									((essScrollBar)c).tbl.altimer != null &&
									((essScrollBar)c).tbl.altimer.isRunning()));

						// A single-event list never starts the timer; the press itself is still
						// dispatched to its original source.
						if (ev.getID() == MouseEvent.MOUSE_PRESSED &&
							events.size() > 1) {
							if (((essScrollBar)c).tbl != null &&
							    ((essScrollBar)c).tbl.altimer != null && 
							    !((essScrollBar)c).tbl.altimer.isRunning()) {
								essdeb.traceln(6, "rdrRunnable ("+i+")_run MouseEvent essScrollBar altimer.start");
								((essScrollBar)c).tbl.altimer.start();
							}
						}
					}
					((Component)src).dispatchEvent(ev);
				} else {
					essdeb.traceln(6, "rdrRunnable _______" + i +
					        "_run ELSE dispatchEvent: " + ev.paramString());
					frm.dispatchEvent(ev);
				}
			}
		} catch (NoClassDefFoundError er) {
			// NoClassDefFoundError is an Error, not an Exception, so it needs its own catch.
			frm.stop(er, 2);
		} catch (Exception e) {
			frm.stop(e, 2);
		}
	}
}
