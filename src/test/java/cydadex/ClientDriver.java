package cydadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs in the client's own JVM: starts the client through essStart.main with the given
 * arguments, then runs one step (a static method named Class.method, of a test class of this
 * package) that works the client as a user would and prints what it sees ("SEEN ...",
 * "DIALOG ...").
 */
public class ClientDriver {
	static Robot robot;

	public static void main(String[] a) throws Exception {
		String[] args = Arrays.copyOfRange(a, 1, a.length);
		robot = new Robot();
		robot.setAutoDelay(20);
		// "--host URL" starts the applet host stand-in with that page instead of the client's main
		new Thread(() -> {
			try {
				if (args.length > 0 && args[0].equals("--host")) Class.forName("applethost.AppletHost").getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
				else essStart.main(args);
			} catch (Exception e) { e.printStackTrace(System.out); }
		}, "start").start();
		try {
			int dot = a[0].lastIndexOf('.');
			java.lang.reflect.Method m = Class.forName("cydadex." + a[0].substring(0, dot)).getDeclaredMethod(a[0].substring(dot + 1));
			m.setAccessible(true);
			m.invoke(null);
			System.out.println("STEP done");
		} catch (InvocationTargetException e) {
			System.out.println("STEP failed " + e.getCause());
			e.getCause().printStackTrace(System.out);
			System.exit(97);
		}
	}

	static void say(String what) {
		System.out.println("SEEN " + what);
		System.out.flush();
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	/** The first result of c on the event thread that is not null, trying count times 100 ms apart. */
	static <T> T poll(int count, String failure, Callable<T> c) throws Exception {
		for (int i = 0; i < count; i++) {
			T t = edt(c);
			if (t != null) return t;
			Thread.sleep(100);
		}
		throw new AssertionError(failure);
	}

	/** The newest session frame that shows a mask, waiting up to 30 s for count of them. */
	static essFrame frame(int count) throws Exception {
		essFrame f = poll(300, "no frame with a mask", () -> {
			essFrame last = null;
			int n = 0;
			for (Window w : Window.getWindows())
				if (w instanceof essFrame && w.isShowing() && ((essFrame) w).prfrm == null && ((essFrame) w).mpan.par != null) { n++; last = (essFrame) w; }
			return n >= count ? last : null;
		});
		idle();
		return f;
	}

	static essFrame frame() throws Exception { return frame(1); }

	/** The first showing component below root that matches, waiting up to 10 s. */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) throws Exception {
		return poll(100, "no " + type.getSimpleName() + " found", () -> search(root, type, p));
	}

	static <T extends Component> T search(Container root, Class<T> type, Predicate<T> p) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T t = search((Container) c, type, p);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The field of the current mask with this field number. */
	static essField field(essFrame f, int fieldnum) throws Exception {
		return find(f.getRootPane(), essField.class, c -> c.par != null && c.par.fieldnum == fieldnum);
	}

	static String text(Component c) {
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
		if (c instanceof JLabel) return ((JLabel) c).getText();
		return String.valueOf(c);
	}

	/** The text of the first showing dialog, waiting up to secs, once the event thread has settled. */
	static String dialog(int secs) throws Exception {
		String t = poll(secs * 10, "no dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					StringBuilder sb = new StringBuilder(((Dialog) w).getTitle() + ":");
					texts((Container) w, sb);
					return sb.toString();
				}
			return null;
		});
		System.out.println("DIALOG " + t);
		idle();
		return t;
	}

	static void texts(Container c, StringBuilder sb) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel || k instanceof JTextComponent || k instanceof AbstractButton) sb.append(' ').append(text(k));
			if (k instanceof Container) texts((Container) k, sb);
		}
	}

	/** Lets the event thread work off what is queued (Robot.waitForIdle never returns while the clock ticks). */
	static void idle() throws Exception {
		Thread.sleep(150);
		SwingUtilities.invokeAndWait(() -> { });
		Thread.sleep(150);
	}

	static void click(Component c) throws Exception {
		Point m = edt(() -> new Point(c.getWidth() / 2, c.getHeight() / 2));
		clickAt(c, m.x, m.y, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	/** Presses the keys together, the last one after the modifiers before it. */
	static void key(int... codes) throws Exception {
		for (int k : codes) robot.keyPress(k);
		for (int i = codes.length - 1; i >= 0; i--) robot.keyRelease(codes[i]);
		idle();
	}

	/** Types letters, digits, space and '.' as keys. */
	static void type(String s) throws Exception {
		for (char ch : s.toCharArray()) {
			int k = KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(ch));
			if (Character.isUpperCase(ch)) key(KeyEvent.VK_SHIFT, k); else key(k);
		}
	}

	/** The first showing component of any window that matches, waiting up to 10 s. */
	static <T extends Component> T anywhere(Class<T> type, Predicate<T> p) throws Exception {
		return poll(100, "no " + type.getSimpleName() + " found anywhere", () -> {
			for (Window w : Window.getWindows()) {
				T x = w.isShowing() ? search(w, type, p) : null;
				if (x != null) return x;
			}
			return null;
		});
	}

	/** The mask of this name or number, reached through the client's go-to (sd_goto), once it shows. */
	static essFrame go(String name, int num) throws Exception {
		essFrame f = frame();
		edt(() -> { f.goToMaskAction(name, 44); return null; });
		until(() -> f.mpan.par.masknum == num && f.syncval == 0);
		idle();
		return f;
	}

	/** Waits up to 10 s for the condition, checked on the event thread. */
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (edt(c)) return;
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met");
	}

	/** Clicks count times with the button at x, y of the component. */
	static void clickAt(Component c, int x, int y, int button, int count) throws Exception {
		Point p = edt(() -> { Point q = c.getLocationOnScreen(); return new Point(q.x + x, q.y + y); });
		robot.mouseMove(p.x, p.y);
		for (int i = 0; i < count; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
		idle();
	}

	/**
	 * Presses the button with this text in the first showing dialog as a click would (a Robot click
	 * on a dialog just shown may miss), waiting up to 10 s for it, then until its dialog has gone.
	 */
	static void answer(String button) throws Exception {
		AbstractButton b = poll(100, "no dialog button " + button, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) return search(w, AbstractButton.class, x -> button.equals(x.getText()));
			return null;
		});
		SwingUtilities.invokeLater(b::doClick);
		for (int j = 0; j < 50 && edt(b::isShowing); j++) Thread.sleep(100);
	}

	/** Opens menu m with a click and clicks its item with this text (or the start of it). */
	static void menu(javax.swing.JMenu m, String item) throws Exception {
		click(m);
		click(find(m.getPopupMenu(), javax.swing.JMenuItem.class, x -> x.getText().startsWith(item)));
	}

	/** The number of the mask that frame f shows, after waiting up to 10 s for it to be num. */
	static int mask(essFrame f, int num) throws Exception {
		for (int i = 0; i < 100 && edt(() -> f.mpan.par.masknum) != num; i++) Thread.sleep(100);
		idle();
		return edt(() -> f.mpan.par.masknum);
	}

	/** Closes window w as its close box does. */
	static void close(Window w) throws Exception {
		edt(() -> { w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
	}

	/** Clicks c at point at of c. */
	static void clickAt(Component c, Point at) throws Exception {
		clickAt(c, at.x, at.y, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	/** The number of the field that holds the keyboard focus, 0 for none. */
	static int focus() throws Exception {
		return edt(() -> {
			Component c = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			while (c != null && !(c instanceof essField)) c = c.getParent();
			return c == null ? 0 : ((essField) c).par.fieldnum;
		});
	}

	/** Drags with button 1 from (x, y) of c by dx, dy in ten steps. */
	static void drag(Component c, int x, int y, int dx, int dy) throws Exception {
		Point p = edt(() -> { Point q = c.getLocationOnScreen(); return new Point(q.x + x, q.y + y); });
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) robot.mouseMove(p.x + dx * i / 10, p.y + dy * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}
}
