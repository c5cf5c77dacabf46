/*
 * Stands in for the form server: the outside server program that sends the cydadex client its
 * forms ("masks") over a socket and takes the user's input back. Written from the client's own
 * protocol code (essCom.sndmsg/rcvmsg/createMsg, sd_mes_t, essCreator, essHelpers.readparams,
 * essApplet's offline start); it serves the masks of a mask file (format in Masks.java) with the
 * values the client sent, and prints one line for each message it receives ("recv"), each value
 * it stores ("store") and each message it sends ("send").
 *
 * java -jar offl.jar -p<port> -h<httpport> -f<mask file URL or path> [-r<file root>]   (-t -b -s -l
 * are ignored). The file root (FileRoot.java) is the mask file's folder unless -r names another.
 * The client's offline start loads it from ./offl.jar and calls main with these arguments.
 * Its HTTP port (FileRoot.http) also answers help.cgi?...&file=NAME with that file of the root.
 * A login macro (-L ,,,MACRO) that names a mask opens that mask first. The layout saved in the edit
 * mode (sd_fieldpos 19, "fieldpos" lines) is served from then on until sd_delfpos (29) drops it.
 */
package formserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FormServer {
	static final AtomicInteger connids = new AtomicInteger(), conns = new AtomicInteger();
	static boolean embedded; // started by the client's offline start, in the client's JVM
	static Method enigma;

	/** The offline start calls newInstance() before main. */
	public FormServer() {
	}

	public static void main(String[] args) throws Exception {
		int port = 20010, http = 20011;
		String file = null, root = null;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.length() < 2 || a.charAt(0) != '-' || "phftbslr".indexOf(a.charAt(1)) < 0)
				throw new IllegalArgumentException("usage: FormServer -p<port> -h<httpport> -f<mask file> [-r<file root>] [-t -b -s -l]");
			String v = a.length() > 2 ? a.substring(2) : i + 1 < args.length ? args[++i] : "";
			if (a.charAt(1) == 'p')
				port = Integer.parseInt(v.trim());
			else if (a.charAt(1) == 'h')
				http = Integer.parseInt(v.trim());
			else if (a.charAt(1) == 'f')
				file = v.trim();
			else if (a.charAt(1) == 'r')
				root = v.trim();
		}
		if (file == null)
			throw new IllegalArgumentException("FormServer: no mask file (-f)");
		// a file: URL as the offline start makes it (File.toURL) or as typed, also relative
		Path mf = Paths.get(file.startsWith("file:") ? new java.net.URL(file).getPath() : file);
		Masks masks = Masks.load(mf);
		FileRoot files = new FileRoot(root != null ? Paths.get(root) : mf.toAbsolutePath().getParent());
		String page = "<html><applet code=cydadex.essStart archive=essall.jar codebase=http://127.0.0.1:" + http
			+ "/ width=9 height=9><param name=osiris_port value=" + port
			+ "><param name=APPLET_CRYPT value=0>" + masks.paramText() + "</applet></html>";
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		try {
			ServerSocket hs = new ServerSocket(http, 50, InetAddress.getByName("127.0.0.1"));
			Thread web = new Thread(() -> files.http(hs, page), "FormServer http");
			web.setDaemon(true);
			web.start();
		} catch (IOException e) {
			log("http: " + e);
		}
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					Thread c = new Thread(() -> new Conn(masks, files, s).serve(page), "FormServer " + s.getPort());
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					log("accept: " + e);
					return;
				}
			}
		}, "FormServer");
		// inside the client's offline start the server must not keep the JVM alive
		t.setDaemon(true);
		t.start();
		log("listen port=" + port + " masks=" + masks.masks.size() + " root=" + files.root);
		embedded = !Thread.currentThread().getName().equals("main");
		if (!embedded)
			t.join();
	}

	static synchronized void log(String s) {
		System.out.println(s.replace("\r", "\\r").replace("\n", "\\n"));
		System.out.flush();
	}

	/** The client's own essenigma.enigma(key, buf, len); the same call encrypts and decrypts. */
	static void enigma(int key, byte[] b, int len) throws Exception {
		if (enigma == null) {
			enigma = Class.forName("cydadex.essenigma").getDeclaredMethod("enigma", int.class, byte[].class, int.class);
			enigma.setAccessible(true);
		}
		enigma.invoke(null, key, b, len);
	}

	static final class Session {
		final int id;
		int mask, parent; // parent: the mask under a popup
		final Map<Integer, Map<Integer, String>> values = new HashMap<>();
		final Tables tables = new Tables();
		final List<Masks.Item> dialogs = new ArrayList<>(); // still to send, then the mask after
		Masks.Item after, progress; // progress: the running progress dialog, at done percent
		int done;

		Session(int id) {
			this.id = id;
		}
	}

	/** One connection: a probe, the page read or the binary protocol with its sessions. */
	static final class Conn {
		final Masks masks;
		final FileRoot files;
		final Socket sock;
		final Map<Integer, Session> sessions = new HashMap<>();
		final Map<Integer, FileRoot.Upload> uploads = new HashMap<>();
		OutputStream out;

		Conn(Masks masks, FileRoot files, Socket sock) {
			this.masks = masks;
			this.files = files;
			this.sock = sock;
		}

		void serve(String page) {
			try (sock) {
				out = sock.getOutputStream();
				PushbackInputStream pin = new PushbackInputStream(sock.getInputStream());
				sock.setSoTimeout(300);
				int first;
				try {
					first = pin.read();
				} catch (SocketTimeoutException e) {
					out.write(page.getBytes(Masks.LATIN9));
					log("page");
					return;
				}
				if (first < 0)
					return;
				pin.unread(first);
				sock.setSoTimeout(0);
				DataInputStream in = new DataInputStream(pin);
				conns.incrementAndGet();
				try {
					while (!sock.isClosed())
						receive(in);
				} finally {
					// the offline client leaves its JVM running: the server ends it when the last
					// client has closed its connection
					if (conns.decrementAndGet() == 0 && embedded)
						System.exit(0);
				}
			} catch (EOFException e) {
			} catch (Exception e) {
				if (!sock.isClosed())
					log("error " + e);
			}
		}

		/** One message: 24-byte header, 4-byte key, data (essCom.sndmsg). */
		void receive(DataInputStream in) throws Exception {
			byte[] h = new byte[28];
			in.readFully(h);
			int key = ByteBuffer.wrap(h).getInt(24);
			if (key != 0)
				enigma(key, h, 24);
			ByteBuffer hb = ByteBuffer.wrap(h);
			int len = hb.getInt(0), com = hb.getShort(4), conn = hb.getInt(8), res = hb.getInt(16);
			if (len < 0)
				throw new IOException("bad length " + len);
			byte[] d = new byte[len];
			in.readFully(d);
			if (key != 0)
				enigma(key, d, len);
			handle(com, conn, res, new DataInputStream(new ByteArrayInputStream(d)));
		}

		void handle(int com, int conn, int res, DataInputStream d) throws Exception {
			String recv = "recv " + com + " conn=" + conn;
			Session s = sessions.get(conn);
			switch (com) {
			case 27: { // sd_proto: version, client, user, password, macro
				String v = str(d), c = str(d), u = str(d), p = str(d), m = str(d);
				log(recv + " res=" + res + " version=" + v + " client=" + c + " user=" + u + " pass=" + p + " macro=" + m);
				if (!masks.users.isEmpty() && !p.equals(masks.users.get(u)))
					send(27, 0, 1, new Masks.Out().str("Login refused: unknown user or wrong password").toByteArray(), "");
				else {
					Masks.Item to = m.isEmpty() ? null : masks.find(m);
					open(to != null ? to : masks.first());
				}
				return;
			}
			case 22: // sd_session: a new session
				log(recv);
				open(masks.first());
				return;
			case 0: // sd_ldata
			case 8: { // sd_sfieldchk
				int sdn = d.readInt();
				if (s != null && (sdn == 6 || sdn >= 14 && sdn <= 16)) { // a table's rows and cells
					show(s, s.tables.change(masks, masks.masks.get(s.mask), s.values, sdn, d, recv));
					return;
				}
				if (sdn < 4 || sdn > 6) {
					log(recv + " sdn=" + sdn + " data=" + hex(d));
					if (s != null)
						show(s, masks.masks.get(s.mask));
					return;
				}
				int mask = d.readInt(), field = d.readInt(), tag = d.readInt();
				String text = str(d);
				log(recv + " sdn=" + sdn + " mask=" + mask + " field=" + field + " tag=" + tag + " text=" + text);
				if (s == null)
					return;
				Masks.Item cur = masks.masks.get(s.mask), f = masks.field(cur, field);
				if (f != null && f.a.containsKey("refuse")) { // an error, then the mask as it stands
					send(3, conn, 1, new Masks.Out().str(f.s("refuse")).toByteArray(), "");
					show(s, cur);
					return;
				}
				if (sdn == 4) {
					s.values.computeIfAbsent(mask, k -> new HashMap<>()).put(field, text);
					log("store mask=" + mask + " field=" + field + " value=" + text);
				}
				if (f != null)
					Thread.sleep(f.i("delay", 0));
				boolean press = f != null && (sdn == 5 || sdn == 4 && com == 0 && (f.type() == 7 || f.type() == 61));
				Masks.Item to = press && f.target() != 0 ? masks.masks.get(f.target()) : null;
				if (press && !f.messages.isEmpty()) {
					s.dialogs.addAll(f.messages);
					s.after = to != null ? to : cur;
					dialogs(s);
				} else
					show(s, to != null ? to : cur);
				if (f != null && sdn == 4 && com == 0 && !f.s("push").isEmpty()) // a document for the client
					for (byte[] b : files.image(f.s("push"), 0))
						send(38, s.id, 0, b, "");
				if (f != null && sdn == 4 && com == 0 && !f.s("play").isEmpty()) { // sd_requestmultimedia: name, field
					byte[] b = new Masks.Out().packet(new Masks.Out().str(f.s("play")).i(field).toByteArray()).toByteArray();
					send(50, s.id, 0, b, " play=" + f.s("play"));
				}
				return;
			}
			case 10: { // sd_jump: nocheck, bytes of the path, the path from the tree root
				int nocheck = d.available() > 0 ? d.readInt() : 0, n = d.available() > 0 ? d.readInt() / 4 : 0;
				StringBuilder path = new StringBuilder();
				int to = 0;
				for (int i = 0; i < n; i++)
					path.append(i > 0 ? "," : "").append(to = d.readInt());
				log(recv + " nocheck=" + nocheck + " path=" + path);
				if (s != null)
					show(s, masks.masks.getOrDefault(to, masks.masks.get(s.mask)));
				return;
			}
			case 44: // sd_goto: mask name or number, current mask
			case 45: { // sd_gotow: the same in a new session
				String text = str(d);
				int mask = d.readInt();
				log(recv + " text=" + text + " mask=" + mask);
				Masks.Item to = masks.find(text);
				if (com == 45 && to != null)
					open(to);
				else if (com == 44 && s != null)
					show(s, to != null ? to : masks.masks.get(s.mask));
				return;
			}
			case 46: // sd_userdefs: hsplit, vsplit, path, screen mode, scale
				log(recv + " hsplit=" + d.readShort() + " vsplit=" + d.readShort() + " path=" + d.readByte()
					+ " scrmodus=" + d.readInt() + " scale=" + d.readInt());
				send(46, conn, 0, new byte[0], "");
				return;
			case 5: { // sd_popupclose: the popup mask
				int mask = d.readInt();
				log(recv + " mask=" + mask);
				if (s == null)
					return;
				send(5, conn, 0, new Masks.Out().i(mask).toByteArray(), " mask=" + mask);
				s.mask = masks.masks.containsKey(s.parent) ? s.parent : masks.first().num;
				show(s, masks.masks.get(s.mask));
				return;
			}
			case 11: // sd_remove: the session ends
				log(recv);
				sessions.remove(conn);
				if (sessions.isEmpty() && !embedded)
					sock.close();
				return;
			case 19: { // sd_fieldpos: the mask, then each field changed in the layout edit mode
				int mask = d.readInt();
				log(recv + " mask=" + mask);
				Masks.Item m = masks.masks.containsKey(mask) ? masks.masks.get(mask) : masks.menubars.get(mask);
				while (d.available() > 0) {
					int field = d.readInt();
					Masks.Item f = m != null ? masks.field(m, field) : null;
					Map<String, String> a = new TreeMap<>();
					str(d); // old frame name and screen
					d.readInt();
					a.put("frm", str(d));
					// as essCom.writeEditedField writes them; null: not kept
					String[] ints = {"x", "y", "access", "lw", "w", "h", null, f != null && f.type() == 55 ? "len" : null,
						null, null, null, "tpos", "lh", null, null, "fg", "bg", "tl"};
					for (String k : ints) {
						int v = d.readInt();
						if (k != null && !(k.equals("bg") && v == 0x20000000)) // 0x20000000: no colour
							a.put(k, String.valueOf(v));
					}
					str(d); // font names
					str(d);
					a.put("title", str(d));
					a.put("tip", str(d));
					StringBuilder keys = new StringBuilder();
					for (int n = d.readInt(); n > 0; ) { // accelerators: n is the sum of their lengths
						String k = str(d);
						keys.append(keys.length() > 0 ? "," : "").append(k);
						n -= Math.max(1, k.length());
					}
					a.put("keys", keys.toString());
					masks.layout.computeIfAbsent(mask, k -> new ConcurrentHashMap<>()).put(field, a);
					log("fieldpos mask=" + mask + " field=" + field + " " + a);
				}
				return;
			}
			case 29: { // sd_delfpos: the mask's saved layout is dropped
				int mask = d.readInt();
				log(recv + " mask=" + mask);
				masks.layout.remove(mask);
				return;
			}
			case 3: { // sd_ok: the answer to a dialog; a progress goes on until cancelled (res 1) or done
				String text = str(d);
				log(recv + " res=" + res + " text=" + text);
				if (s == null || s.after == null)
					return;
				if (s.progress != null && res == 0 && s.done < 100) {
					Thread.sleep(s.progress.i("delay", 300));
					s.done = Math.min(100, s.done + s.progress.i("step", 10));
					send(35, conn, 0, Masks.message(s.progress, String.valueOf(s.done)), " kind=progress");
					return;
				}
				if (s.progress != null)
					log("progress " + (res == 0 ? "done" : "cancelled at " + s.done));
				s.progress = null;
				dialogs(s);
				return;
			}
			case 38: { // sd_image: a file of the root
				String name = str(d);
				log(recv + " name=" + name);
				for (byte[] b : files.image(name, 0))
					send(38, conn, 0, b, "");
				return;
			}
			case 30: { // sd_getdir: chooser id, folder, limit
				int id = d.readInt();
				String path = str(d), limit = str(d);
				log(recv + " id=" + id + " path=" + path + " limit=" + limit);
				byte[] b = files.dir(id, path, limit);
				send(30, conn, b != null ? 0 : 1, b != null ? b : chooserReply(id), "");
				return;
			}
			case 31: { // sd_checkfile: chooser id, folder, file, type, mode
				int id = d.readInt();
				String path = str(d), file = str(d);
				int type = d.readShort(), mode = d.readShort();
				boolean ok = files.check(path, file, mode);
				log(recv + " id=" + id + " path=" + path + " file=" + file + " type=" + type + " mode=" + mode + " ok=" + ok);
				send(31, conn, ok ? 0 : 1, chooserReply(id), "");
				return;
			}
			case 39: { // sd_upload: first the name, document id and state, then the data
				FileRoot.Upload u = uploads.get(conn);
				if (u == null) {
					uploads.put(conn, u = files.new Upload(d));
					log(recv + " name=" + u.name + " docid=" + u.docid + " state=" + u.state);
				} else
					d.transferTo(u.data);
				return;
			}
			case 40: { // sd_uploadend: checksum, res = the client's error flag
				FileRoot.Upload u = uploads.remove(conn);
				int sum = d.readInt();
				log(recv + " res=" + res + " checksum=" + sum);
				send(40, conn, u != null ? u.end(sum, res) : 1, new byte[0], "");
				return;
			}
			case 26: // sd_submaskpos: the row selected in a table
			case 28: // sd_update: the column layout of a table
			case 51: // sd_sganttcfg: the gantt settings of a table
				if (s != null) {
					s.tables.layout(masks, masks.masks.get(s.mask), com, d, recv);
					if (com == 28) // the client waits for the table as it now stands
						show(s, masks.masks.get(s.mask));
					return;
				}
				// fall through
			default: // 24, 43 ...: no reply
				log(recv + " res=" + res + " data=" + hex(d));
			}
		}

		/** Sends the dialogs due in s up to one that waits for its answer; after the last, the mask. */
		void dialogs(Session s) throws IOException {
			while (!s.dialogs.isEmpty()) {
				Masks.Item m = s.dialogs.remove(0);
				String kind = m.s("kind");
				if (kind.equals("progress")) {
					s.progress = m;
					s.done = m.i("value", 0);
				}
				send(35, s.id, 0, Masks.message(m, kind.equals("progress") ? String.valueOf(s.done) : m.s("value")), " kind=" + kind);
				if (!kind.equals("note"))
					return;
			}
			Masks.Item m = s.after;
			s.after = null;
			show(s, m);
		}

		/**
		 * The answer of sd_getdir and sd_checkfile without a listing: a packet of the chooser's id
		 * and a message, which the client reads after the id when the result is an error (it then
		 * shows its own text).
		 */
		static byte[] chooserReply(int id) {
			return new Masks.Out().packet(new Masks.Out().i(id).str("").toByteArray()).toByteArray();
		}

		/** A new session: sd_session with the layout parameters, then mask m. */
		void open(Masks.Item m) throws IOException {
			Session s = new Session(connids.incrementAndGet());
			sessions.put(s.id, s);
			send(22, s.id, s.id, masks.paramText().getBytes(Masks.LATIN9), "");
			if (masks.userdefs != null)
				send(46, s.id, 0, masks.userdefs(), "");
			show(s, m);
		}

		/** Sends mask m as it stands in session s; leaving a popup closes it first. */
		void show(Session s, Masks.Item m) throws IOException {
			Masks.Item cur = masks.masks.get(s.mask);
			boolean popup = m.i("popup", 0) != 0, wasPopup = cur != null && cur.i("popup", 0) != 0;
			if (wasPopup && !popup)
				send(5, s.id, 0, new Masks.Out().i(cur.num).toByteArray(), " mask=" + cur.num);
			if (popup && !wasPopup)
				s.parent = s.mask;
			// the showing popup again goes as sd_sfieldres (9): with sd_ldata the client opens another popup
			int com = popup && m == cur ? 9 : 0;
			s.mask = m.num;
			send(com, s.id, 0, masks.mask(m, s.values.getOrDefault(m.num, Map.of()), s.tables), " mask=" + m.num);
		}

		/** Header as sd_mes_t.setbytes reads it, key 0 (plain text), then the data, in one write. */
		void send(int com, int conn, int res, byte[] data, String note) throws IOException {
			Masks.Out o = new Masks.Out();
			o.i(data.length).s(com).s(0).i(conn).i(0).i(res).i(0).i(0).write(data, 0, data.length);
			out.write(o.toByteArray());
			out.flush();
			log("send " + com + " conn=" + conn + " res=" + res + note);
		}

		static String str(DataInputStream d) throws IOException {
			int len = 0;
			for (int i = 0, b = 0x80; (b & 0x80) != 0; i += 7)
				len |= ((b = d.readUnsignedByte()) & 0x7F) << i;
			byte[] b = new byte[len];
			d.readFully(b);
			return new String(b, Masks.LATIN9);
		}

		static String hex(DataInputStream d) throws IOException {
			return HexFormat.of().formatHex(d.readAllBytes());
		}
	}
}
