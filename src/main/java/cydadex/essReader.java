package cydadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Reader of the connection to the form server: hands each message to the frame of its connection.
 */
class essReader implements Runnable {
	essApplet apl = null;
	Socket sock = null;
	public InputStream in = null;
	public InetAddress ia = null;
	public int dlcount = 0;
	public Timer checkMimeTimer = null;
	Timer keepTimer = null;
	public volatile boolean stopped = false;

	/**
	 * Connects to applet_host:osiris_port, trying CONNSCOUNT times CONNSDELAY ms apart, and sends
	 * sd_proto. A failure is shown to the user and gives false.
	 */
	public boolean initReader(essApplet applet) {
		apl = applet;
		Exception err = null;
		int count = apl.help.getIntPar("CONNSCOUNT");
		for (int i = 0; sock == null && i < count; i++) {
			try {
				ia = InetAddress.getByName(apl.applet_host);
				sock = new Socket(ia, apl.i_osiris_port);
			} catch (Exception e) {
				essdeb.traceln(1, "initReader connect " + (i+1) + "/" + count + ": " + e);
				err = e;
				if (i+1 < count)
					try { Thread.sleep(apl.help.getIntPar("CONNSDELAY")); } catch (InterruptedException ie) {}
			}
		}
		if (sock == null) {
			if (apl.mustshow)
				JOptionPane.showMessageDialog(null, "Connection to " + apl.applet_host + ":" + apl.i_osiris_port
					+ " failed:\n" + err, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			sock.setTcpNoDelay(true);
			in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			apl.out = sock.getOutputStream();
		} catch (Exception e) {
			stop(e, 3);
			return false;
		}
		// without a fonts archive, named or on the class path, no fonts can be searched
		if (apl.mxfontarch == null && essTypes.urlStrFromCL(apl) == null) apl.nonefonts = true;
		checkMimeTimer = new Timer(apl.help.getIntPar("CHECKDELAY"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { if (apl.help != null) apl.checkconf(); }
		});
		checkMimeTimer.start();
		int keep = apl.help.getIntPar("APPLET_KEEPALIVE");
		if (keep > 0) {
			keepTimer = new Timer(keep, new ActionListener() {
				public void actionPerformed(ActionEvent e) { apl.ecom.sndmsg(null, null, 24, 0, 0); }
			});
			keepTimer.start();
		}
		byte[] d = apl.ecom.createMsg(null, null, essrel.ESS_RELEASE, -1, 27, 0, null, null);
		apl.ecom.sndmsg(null, d, 27, 0, 0);
		return !stopped;
	}

	public void run() {
		while (!stopped) {
			sd_mes_t m = apl.ecom.rcvmsg(in, apl.crypt);
			if (m == null) break;
			try {
				dispatch(m);
			} catch (Exception t) {
				essdeb.exceptionstack(1, t);
			}
		}
	}

	/**
	 * Hands one message on; see the table of server commands in essdeb.sdcom.
	 */
	void dispatch(final sd_mes_t m) throws Exception {
		essFrame f = apl.getframe(m);
		essdeb.traceln(2, "dispatch " + essdeb.sdcom(m.com) + " connid=" + m.connid + " res=" + m.res + " frame=" + (f != null));
		switch (m.com) {
		case 2: case 22:   // new connection: a session frame
			if (f == null) newFrame(m, new String(m.data, "ISO-8859-15"));
			return;
		case 27:   // login refused
			if (m.res != 0) {
				String msg = m.data.length > 0 ? new essPar(null).getStringFromIn(essCom.createDIS(m.data)) : "";
				essdeb.traceln(0, "login refused: " + msg);
				stopped = true;
				if (checkMimeTimer != null) checkMimeTimer.stop();
				if (keepTimer != null) keepTimer.stop();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, "Login refused\n" + msg, "Error", JOptionPane.ERROR_MESSAGE);
						// closed after the dialog: the offline server ends this JVM when its last connection closes
						try { sock.close(); } catch (Exception ex) {}
						apl.Stop();
					}
				});
			}
			return;
		case 4:    // parameters
			(f != null ? f.fhelp : apl.help).readparams(new String(m.data, "ISO-8859-15"), 3);
			return;
		case 56:   // end of the program
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { apl.Stop(); }
			});
			return;
		case 24: case 10: case 19: case 26: case 29: case 42: case 44: case 45: case 51:
			return;
		case 43:   // ping
			apl.ecom.sndmsg(f, null, 43, 0, 0);
			return;
		}
		if (f == null) {
			if (m.com != 0 && m.com != 9) return;
			f = newFrame(m, "");
		}
		final essFrame fr = f;
		switch (m.com) {
		case 5:    // popup closed by the server
			final int msknum = essCom.createDIS(m.data).readInt();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { essFrame l = fr.getLastChild(); if (l != fr) l.hideChildren(msknum); }
			});
			return;
		case 11:   // session removed
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (apl.sessioncount > 1) { apl.disposeFrm(fr); apl.wins.remove(new Integer(m.connid)); }
					else apl.Stop();
				}
			});
			return;
		case 21:
			final String title = new essPar(fr).getStringFromIn(essCom.createDIS(m.data));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { fr.settitle(title); }
			});
			return;
		case 38:   // image, media or document, in several messages
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { readMime(fr, m); }
			});
			return;
		case 40:   // upload answered
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { fr.movefirstfile(m.res); }
			});
			synchronized (apl.uploadwaiter) {
				apl.uploadresp = m.res;
				apl.uploadwaiter.notifyAll();
			}
			return;
		case 46:
			if (m.res != 0) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { fr.resetUserDefs(); }
				});
				return;
			}
		case 30: case 31: case 35: case 50:
			SwingUtilities.invokeLater(new crtRunnable(fr.cr, m));
			return;
		}
		SwingUtilities.invokeLater(new crtRunnable(fr.cr, m));
		if (m.data.length > 0) SwingUtilities.invokeLater(fr.visrun);
	}

	/**
	 * Opens the frame of a new session; it becomes visible with its first mask.
	 */
	essFrame newFrame(final sd_mes_t m, final String params) throws Exception {
		final essFrame[] f = new essFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (apl.sessionid <= 0) apl.sessionid = m.res > 0 ? m.res : m.connid;
				apl.sessioncount++;
				f[0] = new essFrame(apl, null, params, apl.wins.isEmpty());
				apl.initFrame(f[0], m.connid, 0, true);
				f[0].cr = new essCreator(f[0]);
			}
		});
		// the first session's download menu waits until the server has checked each client archive
		if (apl.sessioncount == 1) {
			dlcount = apl.dlfiles.length;
			for (int i = 0; i < apl.dlfiles.length; i++)
				apl.ecom.sndmsg(f[0], apl.ecom.createMsg(f[0], null, new CheckfileMsg("docroot", apl.dlfiles[i], 0, 4), -1, 31, 0, null, null), 31, 0, 0);
		}
		return f[0];
	}

	/**
	 * Passes one sd_image message to the creator. A finished image goes to the fields waiting
	 * for it (none arrives for a name the server lacks); its waiting list stays, emptied, so that
	 * the answer to a repeated request is still taken as an image. Finished audio (2), video (3)
	 * or other media (4) goes to the player for the field that asked for it.
	 */
	void readMime(essFrame f, sd_mes_t m) {
		Object[] r = f.cr.readMime(m);
		if (r == null) return;
		int kind = ((Integer)r[0]).intValue();
		if (kind == 1) {
			if (r[3] != null) essTypes.getIconFromHash(f, (String)r[2], (ImageIcon)r[3], false);
			Object w = f.imgwaits.get(r[2]);
			Object[] owners = w instanceof Vector ? ((Vector)w).toArray() : new Object[0];
			if (w instanceof Vector) ((Vector)w).clear();
			for (int i = 0; i < owners.length; i++) if (owners[i] instanceof ImageOwner) ((ImageOwner)owners[i]).seticon(true);
			f.repaint();
			return;
		}
		Object w = f.imgwaits.remove(r[2]);
		if (w instanceof essMediaWaitObj && r[3] != null) {
			// audio played while it arrived comes as the whole buffer and the offset of its data
			Object data = r.length > 4 ? Arrays.copyOfRange((byte[])r[3], (Integer)r[4], ((byte[])r[3]).length) : r[3];
			essMediaWaitObj mw = (essMediaWaitObj)w;
			essTypes.getAudioFromHash(f, (String)r[2], (String)r[1], data, mw.tobuf, false, mw.owner);
		}
	}

	/**
	 * Closes the connection once. Codes 0 and 2 (receiving or sending failed) tell the user that
	 * the connection is lost and end through apl.Stop; code 3 comes from apl.Stop and only closes.
	 */
	public synchronized void stop(Exception e, int code) {
		if (stopped) return;
		stopped = true;
		essdeb.traceln(1, "essReader stop code=" + code + " " + e);
		if (checkMimeTimer != null) checkMimeTimer.stop();
		if (keepTimer != null) keepTimer.stop();
		try { if (sock != null) sock.close(); } catch (Exception ex) {}
		if (code == 3) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (apl.mustshow)
					JOptionPane.showMessageDialog(null, "Connection to " + apl.applet_host + ":" + apl.i_osiris_port
						+ " lost" + (e != null ? ":\n" + e : ""), "Error", JOptionPane.ERROR_MESSAGE);
				apl.Stop();
			}
		});
	}
}
