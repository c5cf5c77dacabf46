package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JMenu;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The field tools that run local programs (external editor, links, program fields) and the
 * layout edit mode, worked through the client against the stand-in with the
 * sample masks 1200 and 1201. The programs are shell scripts in a temp folder that the settings
 * (EDITOR, MIMETYPES, PATH) name; they record their arguments or change the file they get.
 */
public class EditTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A server with these lines before the sample masks; {dir} stands for the temp folder. */
	Forms forms(String... lines) throws Exception {
		Path m = dir().resolve("test.masks");
		Files.writeString(m, String.join("\n", lines).replace("{dir}", dir().toString()) + "\n" + Files.readString(Path.of(Forms.MASKS)));
		return new Forms(m.toString());
	}

	Path dir() {
		return tmp.getRoot().toPath();
	}

	/** A shell script in the temp folder; {dir} stands for the folder. */
	void script(String name, String body) throws Exception {
		Path p = dir().resolve(name);
		Files.writeString(p, "#!/bin/sh\n" + body.replace("{dir}", dir().toString()) + "\n");
		p.toFile().setExecutable(true);
	}

	/**
	 * A double click on an editor field runs EDITOR on a file of the field's text; what the
	 * editor saves shows in the field while it runs (every EDITORDELAY s), and the text of the
	 * file when it ends goes to the server.
	 */
	@Test public void editor() throws Exception {
		script("ed.sh", "printf draft > \"$1\"\nsleep 2\nprintf 'edited text' > \"$1\"");
		try (Forms s = forms("param EDITOR {dir}/ed.sh", "param EDITORDELAY 1")) {
			s.client("EditTest.editorSteps", "-L", ",,,1200", s.host()).await("SEEN draft", 30);
			s.server.await("store mask=1200 field=1 value=edited text", 15);
		}
	}

	static void editorSteps() throws Exception {
		essField e = field(frame(), 1);
		clickAt(e.tar, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> text(e.tar).equals("draft"));
		say(text(e.tar));
	}

	/**
	 * A double click on the label of a web, mail or image field hands the link (an image
	 * under the codebase) to the helper program that the MIMETYPES setting names for
	 * application/browser; the client reads that setting from APPLET_MIMECGI (mime.conf).
	 */
	@Test public void links() throws Exception {
		script("browser.sh", "echo \"$@\" >> {dir}/links");
		Files.writeString(dir().resolve("mime.conf"), "html;application/browser;" + dir() + "/browser.sh\n");
		try (Forms s = forms("param APPLET_MIMECGI mime.conf")) {
			String base = "http://127.0.0.1:" + s.http + "/";
			s.client("EditTest.linksSteps", "-L", ",,,1200", base).await("STEP done", 40);
			Path links = dir().resolve("links");
			for (int i = 0; i < 50 && (!Files.exists(links) || Files.readAllLines(links).size() < 3); i++) Thread.sleep(100);
			assertEquals(List.of("http://www.example.org/index.html", "mailto:anna@example.org", base + "pic.gif"), Files.readAllLines(links));
		}
	}

	static void linksSteps() throws Exception {
		essFrame f = frame();
		for (int n = 2; n <= 4; n++) {
			clickAt(field(f, n).lb, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
			Thread.sleep(500);
		}
	}

	/**
	 * A double click on a program field starts its program, found through PATH, with the
	 * arguments given there, and its output goes to the field that ref names and to the server; a
	 * field with flag 0x10000000 starts what was typed into it once the server has it.
	 */
	@Test public void program() throws Exception {
		script("rec.sh", "echo \"$@\" >> {dir}/rec.args\necho out $*");
		try (Forms s = forms("param PATH {dir}")) {
			s.client("EditTest.programSteps", "-L", ",,,1200", s.host()).await("STEP done", 40);
			s.server.await("store mask=1200 field=6 value=out one two", 5);
			s.server.await("store mask=1200 field=7 value=rec.sh three", 5);
			s.server.await("store mask=1200 field=6 value=out three", 5);
			assertEquals(List.of("one two", "three"), Files.readAllLines(dir().resolve("rec.args")));
		}
	}

	static void programSteps() throws Exception {
		essFrame f = frame();
		essField out = field(f, 6);
		clickAt(field(f, 5).lb, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> text(out.tf).equals("out one two"));
		click(field(f, 7).tf);
		type("rec.sh three");
		key(KeyEvent.VK_TAB);
		until(() -> text(out.tf).equals("out three"));
	}

	/**
	 * The error paths: an editor that fails leaves the field and sends nothing; a program that is
	 * missing (no PATH) and a link without a helper program are told in the error field.
	 */
	@Test public void errors() throws Exception {
		script("bad.sh", "exit 3");
		try (Forms s = forms("param EDITOR {dir}/bad.sh")) {
			Forms.Run c = s.client("EditTest.errorsSteps", "-L", ",,,1200", s.host());
			c.await("STEP ", 60);
			assertFalse(s.server.has("field=1 "));
			assertTrue(c.has("SEEN editor first line"));
			assertTrue(c.has("SEEN program Cannot start rec.sh one two"));
			assertTrue(c.has("SEEN link Kein Startprogramm"));
		}
	}

	static void errorsSteps() throws Exception {
		essFrame f = frame();
		essField e = field(f, 1);
		clickAt(e.tar, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> e.exteditor == null);
		say("editor " + text(e.tar));
		clickAt(field(f, 5).lb, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> f.mpan.errField.par.contents.startsWith("Cannot"));
		say("program " + f.mpan.errField.par.contents);
		clickAt(field(f, 2).lb, 20, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> f.mpan.errField.par.contents.startsWith("Kein"));
		say("link " + f.mpan.errField.par.contents);
	}

	/**
	 * The View menu switches the edit mode on; a field is moved and another resized with the
	 * mouse (a move onto a field is refused), a title is changed in the properties window;
	 * leaving the edit mode saves (sd_fieldpos) and the server serves the new layout; resetting
	 * (sd_delfpos) brings the old one back.
	 */
	@Test public void layout() throws Exception {
		try (Forms s = forms()) {
			Forms.Run c = s.client("EditTest.layoutSteps", "-L", ",,,1201", s.host());
			c.await("SEEN refused 80 Invalid position", 40);
			c.await("SEEN saved 170 160 Town", 20);
			c.await("SEEN reset 20 120 City", 20);
			assertTrue(s.server.await("fieldpos mask=1201 field=2 {", 5).endsWith("x=170, y=40}"));
			assertTrue(s.server.await("fieldpos mask=1201 field=3 {", 5).contains("title=Town, tl=0, tpos=0, w=160, x=20, y=80}"));
			s.server.await("recv 29 conn=1 mask=1201", 5);
		}
	}

	static void layoutSteps() throws Exception {
		essFrame f = frame();
		JMenu view = find(f.getRootPane(), JMenu.class, x -> "View".equals(x.getText()));
		menu(view, "Edit");
		essField name = field(f, 2), city = field(f, 3);
		drag(name.tf, 60, 11, 150, 0);
		drag(city.tf, city.tf.getWidth() - 2, 11, 40, 0);
		drag(city.tf, 20, 11, 0, -40);
		say("refused " + city.par.fieldypos + " " + f.mpan.errField.par.contents);
		clickAt(city.tf, 20, 11, InputEvent.BUTTON2_DOWN_MASK, 1);
		edt(() -> { f.popup.values[14].setText("Town"); f.popup.set.doClick(); f.popup.stop.doClick(); return null; });
		menu(view, "Edit");
		answer("Yes");
		until(() -> "Town".equals(title(f, 3)));
		say("saved " + field(f, 2).par.fieldxpos + " " + field(f, 3).par.fvislen + " " + text(field(f, 3).lb));
		menu(view, "Edit");
		menu(view, "Reset layout");
		answer("Yes");
		menu(view, "Edit");
		until(() -> "City".equals(title(f, 3)));
		say("reset " + field(f, 2).par.fieldxpos + " " + field(f, 3).par.fvislen + " " + text(field(f, 3).lb));
	}

	/** The title of field n of the mask that f shows, null while there is none. */
	static String title(essFrame f, int n) {
		essFPar p = f.mpan.par != null ? essTypes.findField(f.mpan.par.mfieldvec, n, f) : null;
		return p != null ? p.title : null;
	}
}
