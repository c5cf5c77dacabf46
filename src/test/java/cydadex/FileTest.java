package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files, images, sound and documents over the socket, each job worked through the
 * running client against the stand-in form server. The client starts from the server's start
 * page over HTTP, so it has a codebase and asks the server for images and media (sd_image); the
 * server's file root is a temporary folder with the mask file and the files a test makes.
 */
public class FileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The server for a mask file in the root: these lines, then the sample masks. */
	Forms server(String... lines) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String l : lines) b.append(l).append('\n');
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

	/** An image of the mask comes from the server and shows in its field. */
	@Test public void image() throws Exception {
		BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		File png = tmp.newFile("pic.png");
		ImageIO.write(img, "png", png);
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.imageSteps");
			s.server.await("file pic.png bytes=" + png.length() + " type=image/png", 30);
			c.await("SEEN icon true", 20);
		}
	}

	static void imageSteps() throws Exception {
		essFrame f = go("1000", 1000);
		JLabel l = (JLabel) field(f, 1).tf;
		for (int i = 0; i < 50 && l.getIcon() == null; i++) Thread.sleep(100);
		say("icon " + (l.getIcon() != null));
	}

	/** A sound the server asks for (sd_requestmultimedia) is fetched and handed to the player. */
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
		essFrame f = go("1000", 1000);
		click(field(f, 3).tf);
		Object m = null;
		for (int i = 0; i < 50 && !((m = f.hashImages.get("beep.wav")) instanceof essMedia); i++) Thread.sleep(100);
		say("clip=" + ((byte[]) ((essMedia) m).data).length);
	}

	/**
	 * A filename field's chooser lists the server's folders; a name the server lacks is
	 * refused, a file chosen by double click goes into the field and is sent.
	 */
	@Test public void chooseServerFile() throws Exception {
		file("docs/a.txt", "a".getBytes());
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.chooseServerFileSteps");
			c.await("SEEN refused The file </docs/nope.txt> cannot be read.", 30);
			s.server.await("recv 31 conn=1 id=1 path=/docs/ file=a.txt type=8 mode=4 ok=true", 20);
			c.await("SEEN field=/docs/a.txt", 10);
			s.server.await("store mask=1000 field=2 value=/docs/a.txt", 10);
		}
	}

	static void chooseServerFileSteps() throws Exception {
		essFrame f = go("1000", 1000);
		JTextField tf = (JTextField) field(f, 2).tf;
		doubleClick(tf, null);
		essFileChooser fc = f.rfchd.fchooser;
		doubleClick(fc.tb, row(fc.tb, "docs"));
		row(fc.tb, "a.txt");
		edt(() -> { fc.fbase.setText("nope.txt"); fc.fbase.postActionEvent(); return null; });
		say("refused " + closeDialog("cannot be read"));
		doubleClick(fc.tb, row(fc.tb, "a.txt"));
		for (int i = 0; i < 50 && f.rfchd.isShowing(); i++) Thread.sleep(100);
		say("field=" + tf.getText());
		click(tf);
		key(KeyEvent.VK_TAB);
	}

	/**
	 * A document the server pushes is stored and opened with the helper program that the
	 * MIMETYPES setting (read from the server's APPLET_MIMECGI) names for its suffix.
	 */
	@Test public void openPushedDocument() throws Exception {
		file("report.txt", "report".getBytes());
		Path opened = tmp.getRoot().toPath().resolve("opened"), helper = file("open.sh",
			("#!/bin/sh\ncat \"$1\" > " + opened + ".tmp && mv " + opened + ".tmp " + opened + "\n").getBytes());
		helper.toFile().setExecutable(true);
		file("mime.conf", ("txt;text/plain;" + helper + "\n").getBytes());
		try (Forms s = server("param APPLET_MIMECGI mime.conf")) {
			client(s, "FileTest.openPushedDocumentSteps").await("STEP done", 30);
			s.server.await("file report.txt bytes=6 type=text/plain", 10);
			for (int i = 0; i < 100 && !Files.exists(opened); i++) Thread.sleep(100);
			assertEquals("report", Files.readString(opened));
		}
	}

	static void openPushedDocumentSteps() throws Exception {
		click(field(go("1000", 1000), 4).tf);
	}

	/**
	 * The download menu fetches a newer client jar from the server's docroot into the home
	 * folder as <jar>_new and tells where; it offers only the jars the server has.
	 */
	@Test public void downloadClientJar() throws Exception {
		file("docroot/essall.jar", "new jar".getBytes());
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.downloadClientJarSteps");
			String home = c.await("SEEN home=", 30).substring("SEEN home=".length());
			s.server.await("id=0 path=docroot file=essfonts.jar type=0 mode=4 ok=false", 10);
			c.await("SEEN offered [essall.jar]", 10);
			c.await("SEEN stored Saved as " + home + "/essall.jar_new", 20);
			assertEquals("new jar", Files.readString(Path.of(home, "essall.jar_new")));
			c.await("STEP done", 10);
		}
	}

	static void downloadClientJarSteps() throws Exception {
		essFrame f = go("1000", 1000);
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		say("home=" + System.getProperty("user.home"));
		click(f.menubar.mprogr);
		click(f.menubar.dloads);
		say("offered " + edt(() -> f.menubar.dloadsitems.stream().map(m -> ((JMenuItem) m).getName()).toList()));
		click(find(f.menubar.dloads.getPopupMenu(), JMenuItem.class, m -> "essall.jar".equals(m.getName())));
		say("stored " + message(f, "essall.jar"));
	}

	/**
	 * Files chosen in the local chooser from the menu are uploaded to the archive and the
	 * server's answer is shown; a file whose bytes go wrong on the way fails the checksum.
	 */
	@Test public void uploadToArchive() throws Exception {
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.uploadToArchiveSteps");
			s.server.await("store file=up.txt bytes=5 docid= state=0", 30);
			c.await("SEEN Upload successful", 10);
			s.server.await("store file=bad.txt refused bytes=5", 20);
			c.await("SEEN Upload failed", 10);
			assertEquals("hello", Files.readString(tmp.getRoot().toPath().resolve("up.txt")));
			assertFalse(Files.exists(tmp.getRoot().toPath().resolve("bad.txt")));
		}
	}

	static void uploadToArchiveSteps() throws Exception {
		essFrame f = go("1000", 1000);
		Path dir = Files.createTempDirectory("up");
		Files.writeString(dir.resolve("up.txt"), "hello");
		Files.writeString(dir.resolve("bad.txt"), "hello");
		// the last byte of the data of the second file goes wrong on the way
		f.apl.out = new FilterOutputStream(f.apl.out) {
			int uploads;
			@Override public void write(byte[] b, int off, int len) throws IOException {
				if (len > 28 && b[off + 5] == 39 && ++uploads == 4) b[off + len - 1] ^= 1;
				out.write(b, off, len);
			}
		};
		for (String name : new String[] {"up.txt", "bad.txt"}) {
			click(f.menubar.mprogr);
			click(f.menubar.ulfile);
			essFileChooser fc = window(essFileChooserDialog.class).fchooser;
			edt(() -> { fc.fpath.setText(dir.toString()); fc.fpath.postActionEvent(); return null; });
			doubleClick(fc.tb, row(fc.tb, name));
			say(closeDialog("Upload "));
		}
	}

	/** The file copy dialog uploads a local file to the server and downloads a server file. */
	@Test public void copyFiles() throws Exception {
		file("remote.txt", "remote".getBytes());
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.copyFilesSteps");
			s.server.await("store file=/local.txt bytes=5", 30);
			c.await("SEEN upload Upload successful", 10);
			s.server.await("file /remote.txt bytes=6", 20);
			c.await("SEEN downloaded remote", 10);
			assertEquals("local", Files.readString(tmp.getRoot().toPath().resolve("local.txt")));
		}
	}

	static void copyFilesSteps() throws Exception {
		essFrame f = go("1000", 1000);
		Path dir = Files.createTempDirectory("copy");
		Files.writeString(dir.resolve("local.txt"), "local");
		click(f.menubar.mprogr);
		click(f.menubar.cpfile);
		essFileCopyDialog d = window(essFileCopyDialog.class);
		edt(() -> { d.lfch.fpath.setText(dir.toString()); d.lfch.fpath.postActionEvent(); return null; });
		clickAt(d.lfch.tb, row(d.lfch.tb, "local.txt"));
		click(button(d, d.myoptions[0]));
		click(button(window(d, "UPLOAD"), "OK"));
		say("upload " + closeDialog("Upload successful"));
		click(d.isdload);
		edt(() -> { d.lfch.fbase.setText(""); d.lfch.tb.clearSelection(); return null; });
		clickAt(d.fchooser.tb, row(d.fchooser.tb, "remote.txt"));
		click(button(d, d.myoptions[1]));
		click(button(window(d, "DOWNLOAD"), "OK"));
		closeDialog("download successful");
		say("downloaded " + Files.readString(dir.resolve("remote.txt")));
	}

	/** A file put in the watched folder (UPLOADDIR) is uploaded, then moved to MOVEDIR. */
	@Test public void uploadWatchedFolder() throws Exception {
		File watch = tmp.newFolder("watch"), moved = tmp.newFolder("moved");
		try (Forms s = server("param UPLOADDIR " + watch, "param MOVEDIR " + moved, "param CHECKDELAY 1")) {
			client(s, "FileTest.uploadWatchedFolderSteps").await("STEP done", 30);
			Files.writeString(watch.toPath().resolve("w.txt"), "watched");
			s.server.await("store file=w.txt bytes=7", 20);
			Path to = moved.toPath().resolve("w.txt");
			for (int i = 0; i < 50 && !Files.exists(to); i++) Thread.sleep(100);
			assertEquals("watched", Files.readString(to));
			assertFalse(Files.exists(watch.toPath().resolve("w.txt")));
			assertEquals("watched", Files.readString(tmp.getRoot().toPath().resolve("w.txt")));
		}
	}

	static void uploadWatchedFolderSteps() throws Exception {
		frame();
	}

	/**
	 * Files pasted or dropped onto a table are uploaded; a dropped file over the upload size
	 * limit is refused before anything is sent.
	 */
	@Test public void dropOnTable() throws Exception {
		try (Forms s = server()) {
			Forms.Run c = client(s, "FileTest.dropOnTableSteps");
			c.await("SEEN refused File too large: big.bin", 30);
			s.server.await("store file=paste.txt bytes=5", 20);
			s.server.await("store file=drop.txt bytes=4", 20);
			assertFalse(s.server.has("name=big.bin"));
		}
	}

	static void dropOnTableSteps() throws Exception {
		essFrame f = go("1000", 1000);
		Path dir = Files.createTempDirectory("drop");
		Files.writeString(dir.resolve("paste.txt"), "paste");
		Files.writeString(dir.resolve("drop.txt"), "drop");
		try (RandomAccessFile big = new RandomAccessFile(dir.resolve("big.bin").toFile(), "rw")) {
			big.setLength(f.apl.maxuploadsize + 1);
		}
		essField table = field(f, 5);
		drag(files(dir.resolve("big.bin")), table.tar);
		say("refused " + message(f, "big.bin"));
		edt(() -> { Toolkit.getDefaultToolkit().getSystemClipboard().setContents(files(dir.resolve("paste.txt")), null); return null; });
		// the drop left the window inactive: the first click activates it, which puts the focus on the
		// mask's current field, the second one on the table
		click(table.tar);
		click(table.tar);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
		drag(files(dir.resolve("drop.txt")), table.tar);
	}

	/** A file list as the desktop hands it over. */
	static Transferable files(Path p) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor fl) { return DataFlavor.javaFileListFlavor.equals(fl); }
			public Object getTransferData(DataFlavor fl) { return List.of(p.toFile()); }
		};
	}

	/** Drags t from a window of its own onto to with the mouse. */
	static void drag(Transferable t, Component to) throws Exception {
		JLabel src = edt(() -> {
			JFrame w = new JFrame("files");
			JLabel l = new JLabel("files");
			l.setTransferHandler(new TransferHandler() {
				@Override public int getSourceActions(JComponent c) { return COPY; }
				@Override protected Transferable createTransferable(JComponent c) { return t; }
			});
			l.addMouseMotionListener(new MouseMotionAdapter() {
				@Override public void mouseDragged(MouseEvent e) { l.getTransferHandler().exportAsDrag(l, e, TransferHandler.COPY); }
			});
			w.add(l);
			w.setBounds(700, 500, 100, 60);
			w.setVisible(true);
			return l;
		});
		idle();
		Point a = edt(() -> { Point q = src.getLocationOnScreen(); q.translate(src.getWidth() / 2, src.getHeight() / 2); return q; });
		Point b = edt(() -> { Point q = to.getLocationOnScreen(); q.translate(to.getWidth() / 2, to.getHeight() / 2); return q; });
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
		edt(() -> { SwingUtilities.getWindowAncestor(src).dispose(); return null; });
	}

	/** The cell bounds of the table row whose first cell is text, waiting up to 10 s. */
	static Rectangle row(JTable t, String text) throws Exception {
		return poll(100, "no row " + text, () -> {
			for (int k = 0; k < t.getRowCount(); k++)
				if (text.equals(String.valueOf(((Cell) t.getValueAt(k, 0)).text))) return t.getCellRect(k, 0, true);
			return null;
		});
	}

	/**
	 * Double-clicks the middle of r in c (all of c for null) with mouse events posted as the
	 * toolkit posts them: a Robot click may land where a dialog just shown stood before it was
	 * moved to its place.
	 */
	static void doubleClick(Component c, Rectangle r) throws Exception {
		Rectangle b = r != null ? r : edt(() -> new Rectangle(c.getSize()));
		long when = System.currentTimeMillis();
		for (int n = 1; n <= 2; n++)
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(c, id, when + n,
					id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, b.x + b.width / 2, b.y + b.height / 2, n, false, MouseEvent.BUTTON1));
		idle();
	}

	/** The message in the frame's error field once it tells text; waits up to 10 s. */
	static String message(essFrame f, String text) throws Exception {
		for (int i = 0; i < 100 && !String.valueOf(f.mpan.errField.par.contents).contains(text); i++) Thread.sleep(100);
		return f.mpan.errField.par.contents;
	}

	/** The showing window of this type, waiting up to 10 s, once the event thread has settled. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		T w = poll(100, "no " + type.getSimpleName(), () -> {
			for (Window x : Window.getWindows()) if (type.isInstance(x) && x.isShowing()) return type.cast(x);
			return null;
		});
		idle();
		return w;
	}

	/** The showing dialog other than d whose texts tell text, waiting up to 10 s, once the event thread has settled. */
	static Dialog window(Dialog d, String text) throws Exception {
		Dialog w = poll(100, "no dialog with " + text, () -> {
			for (Window x : Window.getWindows())
				if (x instanceof Dialog && x != d && x.isShowing()) {
					StringBuilder sb = new StringBuilder();
					texts((Container) x, sb);
					if (sb.indexOf(text) >= 0) return (Dialog) x;
				}
			return null;
		});
		idle();
		return w;
	}

	static JButton button(Container c, String text) throws Exception {
		return find(c, JButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks the middle of r in c. */
	static void clickAt(Component c, Rectangle r) throws Exception {
		ClientDriver.clickAt(c, r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		Thread.sleep(600);
		idle();
	}

	/** The texts of the showing dialog that tells text, which is then closed; waits up to 10 s. */
	static String closeDialog(String text) throws Exception {
		return poll(100, "no dialog with " + text, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					StringBuilder sb = new StringBuilder();
					texts((Container) w, sb);
					if (sb.indexOf(text) >= 0) { w.dispose(); return sb.toString().trim(); }
				}
			return null;
		});
	}
}
