package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The client started as an applet in the applet host stand-in (stubs/applethost). */
public class AppletTest {

	/** The host reads the form server's page, the applet starts, reaches the server and shows its first mask; closing the host's window ends it. */
	@Test public void appletStart() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("AppletTest.appletStartSteps", "--host", "http://127.0.0.1:" + s.http + "/");
			c.await("host start", 30);
			s.server.await("send 0 conn=1 res=0 mask=10100", 30);
			c.await("SEEN label=Sample start mask", 30);
			c.await("host destroy", 20);
			assertEquals(0, c.exit(20));
		}
	}

	static void appletStartSteps() throws Exception {
		say("label=" + text(field(frame(), 1).tf));
		// the host's window is closed, as a user closes the browser's
		for (java.awt.Frame w : java.awt.Frame.getFrames())
			if (w.getTitle().startsWith("http:")) close(w);
	}

	/** Without the archive parameter the start fails: the status says so and no session is opened. */
	@Test public void noArchive() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("AppletTest.noArchiveSteps", "--host", page(s));
			c.await("host status Init Error", 30);
			c.await("STEP done", 10);
			org.junit.Assert.assertFalse(s.server.has("recv 27"));
		}
	}

	static void noArchiveSteps() throws Exception {
		Thread.sleep(2000);
	}

	/** A page like the server's, without the archive parameter. */
	static String page(Forms s) throws Exception {
		File f = File.createTempFile("page", ".html");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "<html><applet code=cydadex.essStart codebase=http://127.0.0.1:" + s.http
			+ "/ width=300 height=100><param name=osiris_port value=" + s.port + "><param name=applet_rows value=400>"
			+ "<param name=applet_columns value=640><param name=applet_menurows value=32><param name=applet_errorrows value=26></applet></html>");
		return f.toURI().toString();
	}
}
