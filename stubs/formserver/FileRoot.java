/*
 * Stands in for the file side of the form server (the outside server program that the cydadex
 * client talks to), together with FormServer.java: a file root whose folders and files the client
 * lists and checks (sd_getdir 30, sd_checkfile 31 as essFileChooser and
 * essCreator.readDirectorysForFilechooser read them), fetches (sd_image 38 as essCreator.readMime
 * reads it) and uploads (sd_upload 39, sd_uploadend 40 as essTypes.loadup sends them), and its web
 * side on the HTTP port: the start page at "/" and the root's files below it (the codebase, and
 * APPLET_MIMECGI), help.cgi?...&file=NAME giving the file NAME. It prints one line for each file it sends ("file") or stores ("store file").
 */
package formserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class FileRoot {
	/** Row types of a listing: essFileChooser takes the current folder's type as the folder mark. */
	static final int DIR = 4, FILE = 8;
	/** Bytes of file data in one sd_image message. */
	static final int CHUNK = 8192;
	final Path root;

	FileRoot(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	/** A client path ("/a/b"; "" is the root) as a path under the root, or null outside it. */
	Path resolve(String p) {
		Path r = root.resolve(p.replaceFirst("^[/\\\\]+", "")).normalize();
		return r.startsWith(root) ? r : null;
	}

	/** "/" and the path of f below the root, with '/' between folders. */
	String name(Path f) {
		String s = root.relativize(f).toString().replace('\\', '/');
		return "/" + s + (Files.isDirectory(f) && !s.isEmpty() ? "/" : "");
	}

	/**
	 * sd_getdir data: chooser id, access and type of the folder, its path with the limit, then a
	 * row for ".." below the root and for each entry that the limit matches (name, info, access,
	 * type, size, date and two empty strings); null when the path is no folder.
	 */
	byte[] dir(int id, String path, String limit) throws IOException {
		Path d = resolve(path);
		if (d == null || !Files.isDirectory(d))
			return null;
		Masks.Out o = new Masks.Out();
		o.i(id).s(0755).s(DIR).str(name(d) + (limit.isEmpty() ? "*" : limit));
		List<Path> entries = new ArrayList<>();
		if (!d.equals(root))
			entries.add(d.resolve(".."));
		PathMatcher m = FileSystems.getDefault().getPathMatcher("glob:" + (limit.isEmpty() ? "*" : limit));
		try (var s = Files.list(d)) {
			s.sorted().filter(p -> Files.isDirectory(p) || m.matches(p.getFileName())).forEach(entries::add);
		}
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		for (Path p : entries) {
			boolean dir = Files.isDirectory(p);
			o.str(p.getFileName().toString()).str("").s(dir ? 0755 : 0644).s(dir ? DIR : FILE);
			o.i(dir ? 0 : (int) Files.size(p));
			o.str(df.format(new Date(p.toFile().lastModified()))).str("").str("");
		}
		return new Masks.Out().packet(o.toByteArray()).toByteArray();
	}

	/**
	 * sd_checkfile with access bits as mode: with 2 (write) the file may be written (its folder
	 * exists) or the folder, when no file is named; else with 4 (read) the file or folder exists.
	 */
	boolean check(String path, String file, int mode) {
		Path t = resolve(file.isEmpty() ? path : path + "/" + file);
		if (t == null)
			return false;
		if ((mode & 2) != 0)
			return Files.isDirectory(t) ? file.isEmpty() : Files.isDirectory(t.getParent());
		return Files.exists(t);
	}

	/**
	 * The sd_image messages for file name: the header "name\nlength\nwaitopt\ndocid\nContent-Type:
	 * type\n\n" with the first bytes, the rest in chunks, then an empty one. A file that is missing
	 * gets the header without a Content-Type line, which readMime reports as not loadable.
	 */
	List<byte[]> image(String name, int waitopt) throws IOException {
		Path f = resolve(name);
		boolean found = f != null && Files.isRegularFile(f);
		byte[] b = found ? Files.readAllBytes(f) : new byte[0];
		String head = name + "\n" + b.length + "\n" + waitopt + "\n" + name + "\n"
			+ (found ? "Content-Type: " + type(name) + "\n" : "") + "\n";
		List<byte[]> msgs = new ArrayList<>();
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		first.write(head.getBytes(Masks.LATIN9));
		first.write(b, 0, Math.min(b.length, CHUNK));
		msgs.add(first.toByteArray());
		for (int i = CHUNK; i < b.length; i += CHUNK)
			msgs.add(Arrays.copyOfRange(b, i, Math.min(b.length, i + CHUNK)));
		msgs.add(new byte[0]);
		FormServer.log("file " + name + (found ? " bytes=" + b.length + " type=" + type(name) : " missing"));
		return msgs;
	}

	static String type(String name) {
		String t = URLConnection.guessContentTypeFromName(name);
		return t != null ? t : "application/octet-stream";
	}

	/** A file upload of one connection: the header message, then the data until sd_uploadend. */
	final class Upload {
		final String name, docid, state;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Upload(DataInputStream d) throws IOException {
			name = FormServer.Conn.str(d);
			docid = FormServer.Conn.str(d);
			state = FormServer.Conn.str(d);
		}

		/**
		 * sd_uploadend: stores the file under the root when the client's checksum matches the data
		 * and it flagged no error; gives the result for the reply (0 stored, 1 refused).
		 */
		int end(int checksum, int error) throws IOException {
			byte[] b = data.toByteArray();
			int sum = checksum(b);
			Path f = resolve(name);
			if (error != 0 || sum != checksum || f == null || Files.isDirectory(f)) {
				FormServer.log("store file=" + name + " refused bytes=" + b.length + " checksum=" + checksum + " expected=" + sum + " error=" + error);
				return 1;
			}
			Files.createDirectories(f.getParent());
			Files.write(f, b);
			FormServer.log("store file=" + name + " bytes=" + b.length + " docid=" + docid + " state=" + state);
			return 0;
		}
	}

	/** The client's upload checksum (essTypes.loadup): 16-bit sum with end-around carry, mod 0xFFFF. */
	static int checksum(byte[] b) {
		int sum = 0;
		for (byte x : b) {
			sum += x & 0xFF;
			sum = (sum & 0xFFFF) + (sum >> 16);
		}
		return sum % 0xFFFF;
	}

	/** The web side: HTTP GET of "/" gives the start page, of any other path the root's file. */
	void http(ServerSocket ss, String page) {
		while (true) {
			try (Socket s = ss.accept()) {
				BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String[] req = String.valueOf(r.readLine()).split(" ");
				for (String l; (l = r.readLine()) != null && !l.isEmpty(); )
					;
				String path = req.length > 1 ? java.net.URLDecoder.decode(req[1].replaceFirst("[?].*", ""), "UTF-8") : "/";
				if (path.matches("/+help[.]cgi")) // help.cgi?...&file=NAME: that file of the root
					path = "/" + java.net.URLDecoder.decode(req[1].replaceFirst(".*[?&]file=([^&]*).*", "$1"), "UTF-8");
				Path f = resolve(path);
				byte[] body = path.equals("/") ? page.getBytes(Masks.LATIN9)
					: f != null && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
				String type = path.equals("/") ? "text/html" : type(path);
				OutputStream out = s.getOutputStream();
				out.write(((body != null ? "HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
					: "HTTP/1.0 404 Not Found\r\nContent-Length: 0") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (body != null)
					out.write(body);
				out.flush();
				FormServer.log("http " + path + (body != null ? " bytes=" + body.length : " missing"));
			} catch (IOException e) {
				if (ss.isClosed())
					return;
				FormServer.log("http error " + e);
			}
		}
	}
}
