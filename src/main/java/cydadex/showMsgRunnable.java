/*
 * Holds the arguments for essTypes.showmsg, so the call can be queued as a Runnable and run later.
 */
package cydadex;

class showMsgRunnable implements Runnable {
	essFrame frm = null;
	String msg = null;
	String title = null;
	int type = 0;

	public showMsgRunnable(essFrame f, String m, String tt, int tp) {
		frm = f;
		msg = m;
		title = tt;
		type = tp;
	}

	public void run( ) {
		essTypes.showmsg(frm, msg, title, type);
	}
}
