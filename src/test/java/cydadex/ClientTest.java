package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import org.junit.Test;

/**
 * The client's jobs, each worked through the running client against the stand-in form server
 * (stubs/formserver, sample mask file stubs/sample.masks). A test starts both; its step, the
 * static method of the same name with "Steps" appended, runs inside the client's JVM.
 */
public class ClientTest {

	/** Start with options and host:port; the server's mask, menus and texts show, Info the trace file. */
	@Test public void start() throws Exception {
		try (Forms s = new Forms()) {
			String log = new java.io.File("target/start.trace").getAbsolutePath();
			Forms.Run c = s.client("ClientTest.startSteps", "-t", "1", "-l", log, s.host());
			s.server.await("recv 27 conn=0", 30);
			c.await("SEEN trace=1 " + log, 30);
			c.await("SEEN label=Sample start mask", 5);
			c.await("SEEN name=Anna", 5);
			c.await("SEEN menu=Actions New Delete", 5);
			c.await("SEEN program=Program", 5);
			c.await("STEP done", 5);
		}
	}

	static void startSteps() throws Exception {
		essFrame f = frame();
		say("trace=" + essdeb.tracelevel + " " + f.apl.getInfo(true).split("trace file: ")[1].trim());
		say("label=" + text(field(f, 1).tf));
		say("name=" + text(field(f, 2).tf));
		JMenu m = find(f.getRootPane(), JMenu.class, x -> "Actions".equals(x.getText()));
		StringBuilder items = new StringBuilder(m.getText());
		for (int i = 0; i < m.getItemCount(); i++) items.append(' ').append(m.getItem(i).getText());
		say("menu=" + items);
		say("program=" + f.menubar.mprogr.getText());
	}

	/** A value typed into a field is sent when the field is left, and the server keeps it; a help key F1 takes no letter (its key code is that of p). */
	@Test public void typeValue() throws Exception {
		try (Forms s = new Forms(userdefs("help=F1"))) {
			s.client("ClientTest.typeValueSteps", s.host()).await("STEP done", 30);
			s.server.await("store mask=10100 field=2 value=pepper pie", 30);
		}
	}

	static void typeValueSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 2).tf);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("pepper pie");
		key(KeyEvent.VK_TAB);
	}

	/** -V and -? show their dialog and end with 0; an unknown option shows the usage and ends with 4. */
	@Test public void infoOptions() throws Exception {
		try (Forms s = new Forms(true)) {
			Forms.Run v = s.client("ClientTest.dialogSteps", "-V");
			v.await("DIALOG Information message: product: ess release: 6.0.12.16", 30);
			assertEquals(0, v.exit(30));
			Forms.Run u = s.client("ClientTest.dialogSteps", "-?");
			u.await("DIALOG Information message: Usage:", 30);
			assertEquals(0, u.exit(30));
			Forms.Run x = s.client("ClientTest.dialogSteps", "-x", "127.0.0.1:1");
			x.await("DIALOG Error: Usage:", 30);
			assertEquals(4, x.exit(30));
		}
	}

	/** Answers the first dialog with OK. */
	static void dialogSteps() throws Exception {
		dialog(30);
		answer("OK");
	}

	/** Without a server the client says that it cannot connect and ends. */
	@Test public void refused() throws Exception {
		try (Forms s = new Forms(true)) {
			Forms.Run c = s.client("ClientTest.dialogSteps", "127.0.0.1:" + Forms.freePort());
			c.await("DIALOG Error: Connection to 127.0.0.1:", 60);
			assertEquals(9, c.exit(30));
		}
	}

	/** Ctrl+W opens a second session window with the first mask; closing it ends that session only, Program -> Finish the program (exit 9). */
	@Test public void sessions() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.sessionsSteps", s.host());
			s.server.await("recv 22 conn=0", 30);
			c.await("SEEN second=Sample start mask", 20);
			s.server.await("recv 11 conn=2", 20);
			c.await("SEEN left=1", 20);
			s.server.await("recv 11 conn=1", 20);
			assertEquals(9, c.exit(20));
		}
	}

	static void sessionsSteps() throws Exception {
		essFrame f = frame();
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_W);
		essFrame g = frame(2);
		say("second=" + text(field(g, 1).tf));
		close(g);
		idle();
		say("left=" + edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w instanceof essFrame && w.isShowing()).count()));
		menu(f.menubar.mprogr, "Finish");
	}

	/** The offline start runs the server of ./offl.jar with the mask file and ends with its window. */
	@Test public void offline() throws Exception {
		// the offline start uses the fixed port 20010: wait until no other run holds it
		for (int i = 0; i < 120 && !free(20010); i++) Thread.sleep(500);
		try (Forms s = new Forms(true)) {
			Forms.Run c = s.client("ClientTest.offlineSteps", "file:" + Forms.MASKS);
			c.await("SEEN label=Sample start mask", 60);
			c.await("recv 11 conn=1", 20);
			assertEquals(0, c.exit(20));
		}
	}

	static boolean free(int port) {
		try (java.net.ServerSocket ss = new java.net.ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void offlineSteps() throws Exception {
		essFrame f = frame();
		say("label=" + text(field(f, 1).tf));
		menu(f.menubar.mprogr, "Finish");
	}

	/** A mask file with this text, for the test's server. */
	static String masks(String text) throws Exception {
		java.io.File f = java.io.File.createTempFile("forms", ".masks");
		f.deleteOnExit();
		java.nio.file.Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	/** The sample mask file with these user settings. */
	static String userdefs(String defs) throws Exception {
		return masks(java.nio.file.Files.readString(java.nio.file.Path.of(Forms.MASKS)) + "userdefs " + defs + "\n");
	}

	/** -L logs in; the server accepts the right password and refuses a wrong one, and the client ends. */
	@Test public void login() throws Exception {
		try (Forms s = new Forms(masks("user anna secret\nmask 1 title=Welcome\nfield 1 type=label value=Hello\n"))) {
			Forms.Run a = s.client("ClientTest.loginSteps", "-L", ",anna,secret", s.host());
			a.await("SEEN label=Hello", 30);
			s.server.await("user=anna pass=secret", 5);
			a.p.destroyForcibly().waitFor();
			Forms.Run c = s.client("ClientTest.dialogSteps", "-L", ",anna,wrong", s.host());
			c.await("DIALOG Error: Login refused", 30);
			assertEquals(9, c.exit(20));
		}
	}

	static void loginSteps() throws Exception {
		say("label=" + text(field(frame(), 1).tf));
	}

	/** F5 sends the Save button whose accelerator it is; a click on a button goes to its target mask. */
	@Test public void buttons() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.buttonsSteps", s.host());
			s.server.await("recv 0 conn=1 sdn=4 mask=10100 field=18", 30);
			s.server.await("recv 0 conn=1 sdn=4 mask=10100 field=19", 20);
			c.await("SEEN mask=20", 20);
		}
	}

	static void buttonsSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 2).tf);
		key(KeyEvent.VK_F5);
		click(field(f, 19).tf);
		say("mask=" + mask(f, 20));
	}

	/** An item of a menubar action menu sends its row number. */
	@Test public void actionMenu() throws Exception {
		try (Forms s = new Forms()) {
			s.client("ClientTest.actionMenuSteps", s.host()).await("STEP done", 30);
			s.server.await("recv 0 conn=1 sdn=4 mask=10100 field=901 tag=", 20);
			s.server.await("text=2", 5);
		}
	}

	static void actionMenuSteps() throws Exception {
		essFrame f = frame();
		menu(find(f.getRootPane(), JMenu.class, x -> "Actions".equals(x.getText())), "Delete");
	}

	/** The side button of a field with a next-mask link sends sdn 5 and the server shows the linked mask. */
	@Test public void nextMask() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.nextMaskSteps", s.host());
			s.server.await("recv 0 conn=1 sdn=5 mask=10100 field=8", 30);
			c.await("SEEN mask=20", 20);
		}
	}

	static void nextMaskSteps() throws Exception {
		essFrame f = frame();
		click(find(field(f, 8), essFieldButton.class, b -> true));
		say("mask=" + mask(f, 20));
	}

	/** A pick list row, a radio button, a checkbox, the slider and a tab (after a row without a tab) are sent and stored; the redrawn tabs keep the choice. */
	@Test public void choices() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.choicesSteps", s.host());
			c.await("SEEN colour=Blue", 30);
			for (String v : new String[] {"10 value=3", "12 value=3", "13 value=0", "14 value=50", "16 value=3"})
				s.server.await("store mask=10100 field=" + v, 20);
			c.await("SEEN tab=1", 20);
		}
	}

	static void choicesSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 10).tf);
		essJList l = find(f.getLayeredPane(), essJList.class, x -> true);
		java.awt.Rectangle r = edt(() -> l.getCellBounds(2, 2));
		clickAt(l, new java.awt.Point(r.x + 10, r.y + r.height / 2));
		say("colour=" + text(field(f, 10).tf));
		click(find(field(f, 12), JRadioButton.class, b -> b.getText().equals("L")));
		click(find(field(f, 13), JCheckBox.class, b -> true));
		essSlider sl = find(field(f, 14), essSlider.class, b -> true);
		clickAt(sl, new java.awt.Point(sl.getWidth() - 20, 10));
		essTabbedPanel tp = find(f.getRootPane(), essTabbedPanel.class, b -> true);
		r = edt(() -> tp.getBoundsAt(1));
		clickAt(tp, new java.awt.Point(r.x + r.width / 2, r.y + r.height / 2));
		Thread.sleep(500);
		say("tab=" + edt(() -> tp.getSelectedIndex()));
	}

	/** With the tree shown, a click on a node jumps (sd_jump with the path) to its mask; View -> Path puts the path in the title. */
	@Test public void tree() throws Exception {
		try (Forms s = new Forms(userdefs("horsplit=25 versplit=60"))) {
			Forms.Run c = s.client("ClientTest.treeSteps", s.host());
			c.await("SEEN nodes=[Start, Customers] [Start, Customers, Details]", 30);
			s.server.await("recv 10 conn=1 nocheck=0 path=10100,20,21", 20);
			c.await("SEEN mask=21", 20);
			c.await("SEEN title=Start/ Customers/ Details", 20);
		}
	}

	static void treeSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 19).tf);
		mask(f, 20);
		essTree t = find(f.getRootPane(), essTree.class, x -> true);
		say("nodes=" + edt(() -> t.getPathForRow(0) + " " + t.getPathForRow(1)));
		java.awt.Rectangle r = edt(() -> t.getRowBounds(1));
		clickAt(t, new java.awt.Point(r.x + r.width / 2, r.y + r.height / 2));
		say("mask=" + mask(f, 21));
		menu(f.menubar.mview, "Path");
		say("title=" + text(f.mpan.titleObj));
	}

	/** View -> List shows the rows of the list field; a click on one sends it. */
	@Test public void listPanel() throws Exception {
		try (Forms s = new Forms(userdefs("horsplit=25 versplit=100"))) {
			Forms.Run c = s.client("ClientTest.listPanelSteps", s.host());
			c.await("SEEN rows=New Delete", 30);
			s.server.await("recv 0 conn=1 sdn=4 mask=10100 field=901 tag=901 text=2", 20);
		}
	}

	static void listPanelSteps() throws Exception {
		essFrame f = frame();
		menu(f.menubar.mview, "List");
		essList l = find(f.getRootPane(), essList.class, x -> true);
		say("rows=" + edt(() -> l.getModel().getElementAt(0) + " " + l.getModel().getElementAt(1)));
		java.awt.Rectangle r = edt(() -> l.getCellBounds(1, 1));
		clickAt(l, new java.awt.Point(r.x + 10, r.y + r.height / 2));
	}

	/** The server's user settings choose the window size mode; with the tree shown, View -> Window size -> Full width widens the window to the screen and sends the mode (sd_userdefs). */
	@Test public void windowSize() throws Exception {
		try (Forms s = new Forms(userdefs("scrmodus=11370 horsplit=25 versplit=60"))) {
			Forms.Run c = s.client("ClientTest.windowSizeSteps", s.host());
			c.await("SEEN normal=true", 30);
			s.server.await("recv 46 conn=1 hsplit=25 vsplit=60 path=0 scrmodus=11371", 20);
			c.await("SEEN full=true", 20);
		}
	}

	static void windowSizeSteps() throws Exception {
		essFrame f = frame();
		say("normal=" + f.menubar.miscrmodenm.isSelected());
		click(f.menubar.mview);
		menu(f.menubar.mescrmod, "Full width");
		Thread.sleep(500);
		say("full=" + edt(() -> f.getWidth() >= f.getGraphicsConfiguration().getBounds().width && f.menubar.miscrmodefw.isSelected()));
	}

	/** The error field shows the server's text from the first draw on; its button clears it. */
	@Test public void errorField() throws Exception {
		try (Forms s = new Forms(masks("mask 1\nfield 1 type=text w=100\nfield 2 type=error w=400 value=\"Value missing\" img=error.gif\n"))) {
			Forms.Run c = s.client("ClientTest.errorFieldSteps", s.host());
			c.await("SEEN error=Value missing", 30);
			c.await("SEEN shown=false", 20);
		}
	}

	static void errorFieldSteps() throws Exception {
		essFrame f = frame();
		say("error=" + text(f.mpan.errField.tf));
		click(f.mpan.errField.erbt);
		say("shown=" + f.mpan.errField.isVisible());
	}

	/** A value the server refuses (sd_ok with an error) is shown in an error dialog. */
	@Test public void refusedValue() throws Exception {
		try (Forms s = new Forms(masks("text 11261 OK\nmask 1\nfield 1 type=text w=100 refuse=\"Not allowed\"\nfield 2 type=text y=30 w=100\n"))) {
			Forms.Run c = s.client("ClientTest.refusedValueSteps", s.host());
			c.await("DIALOG Error message: Not allowed", 30);
			c.await("STEP done", 20);
			assertFalse(s.server.has("store"));
		}
	}

	static void refusedValueSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 1).tf);
		type("x");
		key(KeyEvent.VK_TAB);
		dialog(20);
		answer("OK");
	}

	/** Three text fields and a button; the server answers a value of the first one after 2 s. */
	static final String KEYS = "mask 1\nfield 1 type=text w=100 delay=2000\nfield 2 type=text y=30 w=100\nfield 3 type=text y=60 w=100\nfield 4 type=button x=200 w=100 h=24 title=Save action=49\n";

	/** Keys typed while the server is busy with the first field are kept and replayed into the next field, and the break key drops them; a click on a button then is sent once. */
	@Test public void typeAhead() throws Exception {
		try (Forms s = new Forms(masks("userdefs break=PAUSE\n" + KEYS))) {
			Forms.Run c = s.client("ClientTest.typeAheadSteps", s.host());
			c.await("SEEN busy=true", 30);
			s.server.await("store mask=1 field=1 value=a", 20);
			s.server.await("store mask=1 field=2 value=yz", 20);
			c.await("STEP done", 20);
			assertFalse(s.server.has("value=x"));
			synchronized (s.server.lines) { assertEquals(1, s.server.lines.stream().filter(l -> l.startsWith("store mask=1 field=4")).count()); }
		}
	}

	static void typeAheadSteps() throws Exception {
		essFrame f = frame();
		java.awt.Point at = edt(field(f, 4).tf::getLocationOnScreen);
		click(field(f, 1).tf);
		type("a");
		key(KeyEvent.VK_TAB);
		type("x");
		key(KeyEvent.VK_PAUSE);
		until(() -> f.maySended);
		click(field(f, 1).tf);
		type("b");
		key(KeyEvent.VK_TAB);
		type("yz");
		key(KeyEvent.VK_TAB);
		say("busy=" + !f.maySended);
		// the event thread is still busy when the answer comes, so the click lands on the button while the keys wait for their replay
		robot.mouseMove(at.x + 10, at.y + 10);
		javax.swing.SwingUtilities.invokeLater(() -> { try { Thread.sleep(3000); } catch (InterruptedException e) { } });
		Thread.sleep(2000);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		until(() -> f.syncval == 0 && f.maySended);
	}

	/** Tab and Enter move to the next field, Shift+Tab back, Ctrl+Down below (not to the error field), Ctrl+Home from a changed field to the first one. */
	@Test public void keyboard() throws Exception {
		try (Forms s = new Forms(masks(KEYS + "field 5 type=error w=600\n"))) {
			s.client("ClientTest.keyboardSteps", s.host()).await("SEEN focus=1 2 3 2 3 3 1", 30);
		}
	}

	static void keyboardSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 1).tf);
		StringBuilder b = new StringBuilder("focus=" + focus());
		for (int[] k : new int[][] {{KeyEvent.VK_TAB}, {KeyEvent.VK_ENTER}, {KeyEvent.VK_SHIFT, KeyEvent.VK_TAB}, {KeyEvent.VK_CONTROL, KeyEvent.VK_DOWN}, {KeyEvent.VK_X}, {KeyEvent.VK_CONTROL, KeyEvent.VK_HOME}}) {
			key(k);
			b.append(' ').append(focus());
		}
		say(b.toString());
	}

	/** Ctrl+G goes to a mask by name (sd_goto), Ctrl+N opens one in a new window (sd_gotow). */
	@Test public void gotoMask() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.gotoMaskSteps", s.host());
			c.await("SEEN dialog=Go to mask", 30);
			s.server.await("recv 44 conn=1 text=orders mask=10100", 20);
			s.server.await("recv 45 conn=1 text=customers mask=30", 20);
			c.await("SEEN masks=30 20", 20);
		}
	}

	static void gotoMaskSteps() throws Exception {
		essFrame f = frame();
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_G);
		say("dialog=" + text(f.gotodi.lb));
		type("orders");
		key(KeyEvent.VK_ENTER);
		mask(f, 30);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_N);
		type("customers");
		key(KeyEvent.VK_ENTER);
		essFrame g = frame(2);
		say("masks=" + f.mpan.par.masknum + " " + mask(g, 20));
	}

	/** Program -> Calculator opens the calculator window, where a second operator key only replaces the first, and whose accept button writes into the focused field; in touch mode (-T) focusing a number field opens the calculator and its accept writes the value back. */
	@Test public void calculator() throws Exception {
		try (Forms s = new Forms(masks("text 11382 Calculator\nmask 1\nfield 1 type=int w=100\nfield 2 type=text y=30 w=100\n"))) {
			Forms.Run c = s.client("ClientTest.calculatorSteps", s.host());
			c.await("SEEN window=Calculator...", 30);
			s.server.await("store mask=1 field=1 value=42", 20);
			c.p.destroyForcibly().waitFor();
			s.client("ClientTest.touchSteps", "-T", "14", s.host()).await("DIALOG Taschenrechner:", 30);
			s.server.await("store mask=1 field=1 value=7", 20);
		}
	}

	static void calculatorSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 1).tf);
		menu(f.menubar.mprogr, "Calculator");
		say("window=" + f.wincalc.getTitle());
		for (String k : new String[] {"4", "2", "+", "+", "="})
			click(find(f.wincalc.getRootPane(), javax.swing.JButton.class, b -> k.equals(b.getText())));
		click(f.calc.btnAssume);
	}

	static void touchSteps() throws Exception {
		click(field(frame(), 1).tf);
		dialog(10);
		java.awt.Window d = edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w instanceof java.awt.Dialog && w.isShowing()).findFirst().get());
		click(find((java.awt.Container) d, javax.swing.JButton.class, b -> "7".equals(b.getText())));
		answer("\u00dcbernehmen");
	}

	/** A popup mask shows in a window of its own; a value typed there is sent before its Close button closes it (sd_popupclose). */
	@Test public void popup() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.popupSteps", s.host());
			c.await("SEEN popup=40", 30);
			s.server.await("store mask=40 field=2 value=hello", 20);
			s.server.await("send 5 conn=1 res=0 mask=40", 20);
			c.await("SEEN closed=true", 20);
		}
	}

	static void popupSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 21).tf);
		essFrame p = null;
		for (int i = 0; i < 100 && p == null; i++, Thread.sleep(100))
			p = edt(() -> f.chfrm != null && f.chfrm.isShowing() && f.chfrm.mpan.par != null ? f.chfrm : null);
		say("popup=" + p.mpan.par.masknum);
		// the pointer crosses the popup's edge, which makes it focusable, and a click activates it
		java.awt.Rectangle r = edt(p::getBounds);
		for (int x = r.x + r.width + 10; x > r.x + r.width - 10; x--, Thread.sleep(10))
			robot.mouseMove(x, r.y + r.height / 2);
		clickAt(p, new java.awt.Point(r.width - 15, r.height / 2));
		click(field(p, 2).tf);
		type("hello");
		click(field(p, 3).tf);
		for (int i = 0; i < 100 && edt(p::isShowing); i++) Thread.sleep(100);
		say("closed=" + !p.isShowing());
	}
}
