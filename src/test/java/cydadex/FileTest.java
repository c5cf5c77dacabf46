package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JLabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files, images, sound and documents over the socket (issue 9), each job worked through the
 * running client against the stand-in form server. The client starts from the server's start
 * page over HTTP, so it has a codebase and asks the server for images and media (sd_image); the
 * server's file root is a temporary folder with the mask file and the files a test makes.
 */
public class FileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The server for a mask file in the root: these params, then the sample masks. */
	Forms server(String... params) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String p : params) b.append("param ").append(p).append('\n');
		b.append(Files.readString(Path.of(Forms.MASKS)));
		Path m = tmp.getRoot().toPath().resolve("files.masks");
		Files.writeString(m, b);
		return new Forms(m.toString());
	}

	Forms.Run client(Forms s, String step) throws Exception {
		return s.client(step, "http://127.0.0.1:" + s.http + "/");
	}

	Path file(String name, byte[] data) throws Exception {
		Path p = tmp.getRoot().toPath().resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, data);
	}

	/** The files mask (1000), reached by the goto command. */
	static essFrame files() throws Exception {
		essFrame f = frame();
		edt(() -> { f.goToMaskAction("1000", 44); return null; });
		for (int i = 0; i < 100 && f.mpan.par.masknum != 1000; i++) Thread.sleep(100);
		idle();
		return f;
	}

	/** J22: an image of the mask comes from the server and shows in its field. */
	@Test public void image() throws Exception {
		BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		File png = tmp.newFile("pic.png");
		ImageIO.write(img, "png", png);
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.imageSteps");
			s.server.await("file pic.png bytes=" + png.length() + " type=image/png", 30);
			c.await("SEEN icon=7x5", 20);
		}
	}

	static void imageSteps() throws Exception {
		essFrame f = files();
		JLabel l = (JLabel) field(f, 1).tf;
		for (int i = 0; i < 50 && l.getIcon() == null; i++) Thread.sleep(100);
		say("icon " + (l.getIcon() != null));
	}

	/** J21: a sound the server asks for (sd_requestmultimedia) is fetched and handed to the player. */
	@Test public void sound() throws Exception {
		AudioFormat af = new AudioFormat(8000, 8, 1, true, false);
		File wav = tmp.newFile("beep.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), af, 800), AudioFileFormat.Type.WAVE, wav);
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.soundSteps");
			s.server.await("send 50 conn=1 res=0 play=beep.wav", 30);
			s.server.await("file beep.wav bytes=" + wav.length() + " type=audio/x-wav", 10);
			c.await("SEEN clip=" + wav.length(), 20);
		}
	}

	static void soundSteps() throws Exception {
		essFrame f = files();
		click(field(f, 3).tf);
		Object m = null;
		for (int i = 0; i < 50 && !((m = f.hashImages.get("beep.wav")) instanceof essMedia); i++) Thread.sleep(100);
		say("clip=" + ((byte[]) ((essMedia) m).data).length);
	}
}
