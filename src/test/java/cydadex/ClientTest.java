package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import org.junit.Test;

/**
 * The client's jobs, each worked through the running client against the stand-in form server
 * (stubs/formserver, sample mask file stubs/sample.masks). A test starts both; its step, the
 * static method of the same name with "Steps" appended, runs inside the client's JVM.
 */
public class ClientTest {

	/** J1, J8: start with options and host:port; the server's mask, menus and texts show. */
	@Test public void start() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("ClientTest.startSteps", "-t", "1", s.host());
			s.server.await("recv 27 conn=0", 30);
			c.await("SEEN trace=1", 30);
			c.await("SEEN label=Sample start mask", 5);
			c.await("SEEN name=Anna", 5);
			c.await("SEEN menu=Actions New Delete", 5);
			c.await("SEEN program=Program", 5);
			c.await("STEP done", 5);
		}
	}

	static void startSteps() throws Exception {
		essFrame f = frame();
		say("trace=" + essdeb.tracelevel);
		say("label=" + text(field(f, 1).tf));
		say("name=" + text(field(f, 2).tf));
		JMenu m = find(f.getRootPane(), JMenu.class, x -> "Actions".equals(x.getText()));
		StringBuilder items = new StringBuilder(m.getText());
		for (int i = 0; i < m.getItemCount(); i++) items.append(' ').append(m.getItem(i).getText());
		say("menu=" + items);
		say("program=" + f.menubar.mprogr.getText());
	}

	/** J9: a value typed into a field is sent when the field is left, and the server keeps it. */
	@Test public void typeValue() throws Exception {
		try (Forms s = new Forms()) {
			s.client("ClientTest.typeValueSteps", s.host()).await("STEP done", 30);
			s.server.await("store mask=10100 field=2 value=Bert", 30);
		}
	}

	static void typeValueSteps() throws Exception {
		essFrame f = frame();
		click(field(f, 2).tf);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("Bert");
		key(KeyEvent.VK_TAB);
	}
}
