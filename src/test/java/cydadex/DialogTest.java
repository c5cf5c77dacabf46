package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server's dialogs, context help, the calendar, the colour
 * and bit-mask dialogs and formatted text, each worked through the running client against the
 * stand-in form server (masks 1100-1199 of stubs/sample.masks).
 */
public class DialogTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Waits until f takes input again: the answer to its last request came. */
	static void ready(essFrame f) throws Exception {
		until(() -> f.maySended);
		idle();
	}

	/** Clicks a field of f once the frame takes input again. */
	static void press(essFrame f, int field) throws Exception {
		ready(f);
		click(field(f, field).tf);
	}

	/**
	 * Each kind of server dialog shows and its answer goes back in sd_ok: a note (no
	 * answer), confirm, yes/no answered no, input, a choice, and a progress cancelled midway.
	 */
	@Test public void dialogs() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("DialogTest.dialogsSteps", s.host());
			c.await("SEEN note=Stock: Stock is low", 30);
			c.await("New name Order1 OK", 20);
			c.await("SEEN progress=", 20);
			s.server.await("progress cancelled at ", 10);
			List<String> answers;
			synchronized (s.server.lines) {
				answers = s.server.lines.stream().filter(l -> l.startsWith("recv 3 "))
					.map(l -> l.substring(l.indexOf("res="))).collect(Collectors.toList());
			}
			assertEquals(List.of("res=0 text=", "res=1 text=", "res=0 text=Order2", "res=2 text="), answers.subList(0, 4));
			assertEquals("res=1 text=", answers.get(answers.size() - 1));
			assertTrue(answers.toString(), answers.size() > 5);
		}
	}

	static void dialogsSteps() throws Exception {
		essFrame f = go("dialogs", 1110);
		press(f, 1);
		say("note=" + dialog(10));
		answer("Beenden");
		press(f, 2);
		answer(UIManager.getString("OptionPane.okButtonText"));
		press(f, 3);
		answer(UIManager.getString("OptionPane.noButtonText"));
		press(f, 4);
		JTextField in = anywhere(JTextField.class, t -> t.getText().equals("Order1"));
		say("input=" + dialog(10));
		click(in);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("Order2");
		key(KeyEvent.VK_ENTER);
		press(f, 5);
		answer("Green");
		press(f, 6);
		JProgressBar bar = anywhere(JProgressBar.class, b -> b.getValue() > 0);
		say("progress=" + dialog(10) + " " + bar.getValue());
		answer("Cancel");
	}

	/**
	 * Started from the stand-in's HTTP page, the help button and the field help key (Ctrl+F1, set
	 * in the sample's userdefs) open the mask's help page in the client's own viewer (the helper
	 * file APPLET_MIMECGI names says "self"), whose find dialog finds a word; a mask without a page
	 * shows the error in the viewer.
	 */
	@Test public void help() throws Exception {
		Path root = tmp.getRoot().toPath();
		Files.writeString(root.resolve("help.masks"), "param APPLET_MIMECGI mime.conf\n" + Files.readString(Path.of(Forms.MASKS)));
		Files.writeString(root.resolve("mime.conf"), "html;help/html;self\n");
		Files.writeString(root.resolve("tools.html"), "<html><body><h1>Tools</h1><p>Paint: the colour of the order.</p></body></html>");
		try (Forms s = new Forms(root.resolve("help.masks").toString())) {
			Forms.Run c = s.client("DialogTest.helpSteps", "http://127.0.0.1:" + s.http + "/");
			s.server.await("http / bytes=", 30);
			c.await("SEEN missing=" + "http://127.0.0.1:" + s.http + "//help.cgi?language=&file=dialogs.html: java.io.FileNotFoundException", 40);
			s.server.await("http /dialogs.html missing", 1);
			c.await("SEEN help=Help Tools", 20);
			s.server.await("http /tools.html bytes=", 1);
			c.await("SEEN found=colour", 10);
		}
	}

	static void helpSteps() throws Exception {
		essFrame f = go("dialogs", 1110);
		press(f, 7);
		essFrame first = f;
		until(() -> first.editfrm != null && first.editfrm.tf.getText().contains("dialogs.html"));
		essEditorFrame h = f.editfrm;
		say("missing=" + h.tf.getText());
		close(h);
		f = go("tools", 1100);
		press(f, 2);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_F1);
		until(h::isShowing);
		idle();
		say("help=" + h.getTitle() + " " + h.ep.getDocument().getText(0, h.ep.getDocument().getLength()).trim());
		click(h.seachbtn);
		for (int i = 0; i < 50 && !edt(h.searchfrm.stf::hasFocus); i++) {
			if (i % 10 == 0 && edt(h.searchfrm.stf::isShowing)) click(h.searchfrm.stf);
			Thread.sleep(100);
		}
		type("colour");
		key(KeyEvent.VK_ENTER);
		say("found=" + h.ep.getSelectedText());
	}

	/**
	 * The date icon opens the calendar with the server's month and day names, which stays on
	 * the field's month when the server's answer to the field left before brings its texts anew; a
	 * day picked there lands in the field and goes to the server; Program, Calendar opens the
	 * calendar window on the focused date field.
	 */
	@Test public void calendar() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("DialogTest.calendarSteps", s.host());
			c.await("SEEN calendar=March Mo Tu We Th Fr Sa Su", 40);
			c.await("SEEN date=20.03.2024", 10);
			s.server.await("store mask=1100 field=1 value=20.03.2024", 10);
			c.await("SEEN window=Calendar March 20", 20);
		}
	}

	static void calendarSteps() throws Exception {
		essFrame f = go("tools", 1100);
		essField d = field(f, 1);
		press(f, 6);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("900");
		// leaving Width sends it: the server's answer (with its texts) comes while the calendar is open
		click(d.startLb);
		ready(f);
		JDayChooser days = find(f.getRootPane(), JDayChooser.class, x -> true);
		say("calendar=" + find(f.getRootPane(), JMonthChooser.class, x -> true).getValue() + " " + labels(days));
		click(find(days, JButton.class, x -> "20".equals(x.getText())));
		say("date=" + text(d.tf));
		press(f, 6);
		press(f, 1);
		click(f.menubar.mprogr);
		click(f.menubar.micldr);
		for (int i = 0; i < 50 && (f.wincldr == null || !f.wincldr.isShowing()); i++) Thread.sleep(100);
		idle();
		say("window=" + f.wincldr.getTitle() + " " + find(f.wincldr.getRootPane(), JMonthChooser.class, x -> true).getValue()
			+ " " + f.menucldr.getCalendar().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The swatch of a hex field opens the colour chooser, whose colour lands in the field;
	 * a double click on a bit-mask field opens its dialog with the row names, whose boxes give the
	 * bit list, and a cancelled bit-mask dialog leaves the field as it was; both go to the server.
	 */
	@Test public void colours() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("DialogTest.coloursSteps", s.host());
			c.await("SEEN chooser=java.awt.Color[r=0,g=255,b=0]", 40);
			c.await("SEEN colour=0x3366cc java.awt.Color[r=51,g=102,b=204]", 10);
			c.await("SEEN bits=Days: Mon Tue Wed Thu Fri Sat Sun Ok Cancel mon=true", 10);
			c.await("SEEN mask=6,4", 10);
			c.await("SEEN cancelled=6,4", 10);
			s.server.await("store mask=1100 field=2 value=0x3366cc", 10);
			s.server.await("store mask=1100 field=3 value=6,4", 10);
		}
	}

	static void coloursSteps() throws Exception {
		essFrame f = go("tools", 1100);
		essField hex = field(f, 2), bits = field(f, 3);
		click(hex.startLb);
		JColorChooser cc = anywhere(JColorChooser.class, x -> true);
		say("chooser=" + cc.getColor());
		edt(() -> { cc.setColor(new Color(0x3366cc)); return null; });
		answer(UIManager.getString("ColorChooser.okText"));
		say("colour=" + text(hex.tf) + " " + hex.startLb.getBackground());
		press(f, 3);
		ready(f);
		clickAt(bits.tf, 8, 8, InputEvent.BUTTON1_DOWN_MASK, 2);
		JCheckBox wed = anywhere(JCheckBox.class, x -> "Wed".equals(x.getText()));
		say("bits=" + dialog(10) + " mon=" + anywhere(JCheckBox.class, x -> "Mon".equals(x.getText())).isSelected());
		edt(() -> { wed.doClick(); return null; });
		answer("Ok");
		say("mask=" + text(bits.tf));
		ready(f);
		clickAt(bits.tf, 8, 8, InputEvent.BUTTON1_DOWN_MASK, 2);
		JCheckBox sun = anywhere(JCheckBox.class, x -> "Sun".equals(x.getText()));
		edt(() -> { sun.doClick(); return null; });
		answer("Cancel");
		say("cancelled=" + text(bits.tf));
		press(f, 1);
	}

	/**
	 * Text typed into a formatted text area gets size, font and underline from its popup
	 * menu once it is set formatted; the text goes to the server in the formatted layout and comes
	 * back from it with them. A click on a formatted text cell of a table opens its text window,
	 * whose text goes to the cell and the server.
	 */
	@Test public void formattedText() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("DialogTest.formattedTextSteps", s.host());
			c.await("SEEN menu=true true", 40);
			c.await("SEEN format=14 NimbusSans-Bold true", 10);
			assertTrue(s.server.await("store mask=1100 field=4 value=Content-type: application/Ess", 10).matches(".*NimbusSans-Bold[^\\\\]*Dear Anna.*"));
			c.await("SEEN back=14 NimbusSans-Bold true Dear Anna", 10);
			c.await("SEEN window=Note Hello shown=true", 20);
			s.server.await("store mask=1100 field=8 line=1 cell=1181 value=Hello there", 10);
			c.await("SEEN cell=true Hello there", 10);
		}
	}

	static void formattedTextSteps() throws Exception {
		essFrame f = go("tools", 1100);
		essTextPane tp = (essTextPane) field(f, 4).tar;
		click(tp);
		key(KeyEvent.VK_END);
		type(" Anna");
		clickAt(tp, 20, 8, InputEvent.BUTTON3_DOWN_MASK, 1);
		click(f.tarpopup.bmi);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		clickAt(tp, 20, 8, InputEvent.BUTTON3_DOWN_MASK, 1);
		say("menu=" + f.tarpopup.fsize.isEnabled() + " " + f.tarpopup.fonts.isEnabled());
		pick(f.tarpopup.fsize, "14");
		pick(f.tarpopup.fonts, "NimbusSans-Bold");
		pick(f.tarpopup.fstyle, "underline");
		key(KeyEvent.VK_ESCAPE);
		say("format=" + format(tp));
		press(f, 6);
		ready(f);
		say("back=" + format(tp) + " " + tp.getText());
		JTable tab = (JTable) field(f, 8).tar;
		Rectangle r = edt(() -> tab.getCellRect(0, 0, true));
		clickAt(tab, r.x + 20, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		// the first click starts the cell editor; when it has not reached the editor's text, a second one does
		if (!edt(() -> f.ftafr != null && f.ftafr.isShowing()))
			clickAt(((essTableCellEditor) tab.getCellEditor()).rend.tar, 20, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
		until(() -> f.ftafr != null && f.ftafr.isShowing());
		idle();
		say("window=" + f.ftafr.getTitle() + " " + f.ftafr.tc.getText() + " shown=" + edt(() -> f.ftafr.tc.getVisibleRect().height == f.ftafr.tc.getHeight()));
		key(KeyEvent.VK_END);
		type(" there");
		key(KeyEvent.VK_SHIFT, KeyEvent.VK_ENTER);
		ready(f);
		say("cell=" + !f.ftafr.isShowing() + " " + edt(() -> ((essFPar) tab.getValueAt(0, 0)).contents));
	}

	/** Chooses the item of this name in menu m or its submenus, as a click on it would. */
	static void pick(JMenu m, String name) throws Exception {
		for (Component k : m.getMenuComponents()) {
			if (k instanceof JMenu) pick((JMenu) k, name);
			else if (k instanceof JMenuItem && (name.equals(k.getName()) || name.equals(((JMenuItem) k).getText())))
				edt(() -> { ((JMenuItem) k).doClick(); return null; });
		}
	}

	/** Size, PostScript font and underline of the text's second character. */
	static String format(essTextPane tp) throws Exception {
		return edt(() -> {
			AttributeSet a = tp.getStyledDocument().getCharacterElement(1).getAttributes();
			return StyleConstants.getFontSize(a) + " " + essStyleConstants.getPSFont(a) + " "
				+ StyleConstants.isUnderline(a);
		});
	}

	static String labels(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component k : c.getComponents()) if (k instanceof JLabel) b.append(text(k)).append(' ');
		return b.toString().trim();
	}
}
