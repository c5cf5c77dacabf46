/*
 * Stands in for a browser's applet container, the host program of an applet: it reads the
 * <applet> tag and its <param> tags from a page, gives the applet an AppletStub and an
 * AppletContext with those parameters (the tag's attributes, archive among them, included) and the
 * codebase, shows it in a window and calls init() and start(); stop() and destroy() when the
 * window closes, and then ends as a browser does. It prints a line for each of these calls.
 *
 * java -cp essall.jar:offl.jar applethost.AppletHost <page URL>
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;

@SuppressWarnings({"deprecation", "removal"})
public class AppletHost implements AppletStub, AppletContext {
	static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|[^\\s\"]+)");
	final Map<String, String> params = new HashMap<>();
	final URL page;
	URL codebase;
	Applet applet;

	AppletHost(URL page) throws Exception {
		this.page = page;
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), "ISO-8859-1");
		}
		Matcher t = TAG.matcher(html);
		while (t.find()) {
			Map<String, String> a = new HashMap<>();
			Matcher m = ATTR.matcher(t.group(2));
			while (m.find())
				a.put(m.group(1).toLowerCase(), m.group(2).replaceAll("^\"|\"$", ""));
			if (t.group(1).equalsIgnoreCase("applet"))
				params.putAll(a);
			else if (a.containsKey("name"))
				params.put(a.get("name").toLowerCase(), a.getOrDefault("value", ""));
		}
		codebase = new URL(page, params.getOrDefault("codebase", "."));
	}

	public static void main(String[] args) throws Exception {
		AppletHost h = new AppletHost(new URL(args[0]));
		h.applet = (Applet) Class.forName(h.params.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
		h.applet.setStub(h);
		JFrame w = new JFrame(h.page.toString());
		w.add(h.applet);
		w.setSize(Integer.parseInt(h.params.getOrDefault("width", "300")), Integer.parseInt(h.params.getOrDefault("height", "200")));
		w.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				h.log("stop");
				h.applet.stop();
				h.log("destroy");
				h.applet.destroy();
				w.dispose();
				System.exit(0);
			}
		});
		w.setVisible(true);
		h.log("init");
		h.applet.init();
		h.log("start");
		h.applet.start();
	}

	void log(String s) {
		System.out.println("host " + s);
		System.out.flush();
	}

	public boolean isActive() { return applet != null; }
	public URL getDocumentBase() { return page; }
	public URL getCodeBase() { return codebase; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { log("showDocument " + url); }
	public void showDocument(URL url, String target) { log("showDocument " + url + " " + target); }
	public void showStatus(String status) { log("status " + status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
