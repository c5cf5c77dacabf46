/*
 * Stands in for the form server (the outside server program that the cydadex client talks to),
 * together with FormServer.java. This file reads the mask file and writes masks in the packet
 * layout that the client's readers expect (essCreator.run/addObject, essMPar.streamAnalyse,
 * essFPar.streamAnalyse/readTableStream, strings as in essTypes.getStringFromIn).
 *
 * Mask file: one item a line; a line starting with '#' is a comment; words are separated by
 * blanks, and "double quotes" keep blanks inside a word (also in key="a b").
 *   param KEY VALUE          session layout parameter (sd_session and the HTML page)
 *   user NAME PASSWORD       allowed login; without user lines every login is accepted
 *   text KEY TEXT            a text of the client's surface (SDN_STRINGS), sent with every mask
 *   userdefs [k=v ...]       the user's settings (sd_userdefs), sent before the first mask of a
 *                            session; k: horsplit versplit (tree and list panel) scrmodus path popup
 *                            (fehlerpopup) scale, and the keys (essAccell strings such as PAUSE or
 *                            CTRL-F1) break (breakstr) help (field help, pwd_acchp) next (pwd_accnm)
 *   mask NUM [k=v ...]       a mask, the first one is the start mask and the root of the tree;
 *                            k: title name popup=1 w h (popup size in px) menu=NUM (menubar)
 *   menubar NUM              a menubar; a mask uses the first one unless it says menu=NUM
 *   field NUM [k=v ...]      a field of the mask or menubar above, keys below
 *   col NUM TITLE [w= type=] a table column (header) of the field above
 *   row NUM TEXT ...         a row of the field above, one word a cell; *NUM marks it selected
 *   item ACTION TITLE [access=] an entry of the row menu of the table above (access 6)
 *   message KIND TEXT [k=v]  a dialog (sd_message) that pressing the button above brings, before
 *                            its mask; KIND: note confirm yesno progress input choice; k: title
 *                            value (input: preset, progress: start) w h (note) size (font height)
 *                            sound buttons (choice: Label:value,...) step delay (progress, ms)
 * Column keys: w (100) type (text) flags (0; calendar and gantt: 0x800000 start, 0x1000000 end;
 * tree: 0x80000000 node name, 0x400000 parent name) access (6) check (a value must match this
 * regular expression) target (mask that a cell's next-mask button opens).
 */
package formserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Masks {
	static final Charset LATIN9 = Charset.forName("ISO-8859-15");

	/*
	 * Field keys and defaults: type (name or number, text) x y (0) w (150, fvislen) h (22,
	 * fieldheight) lw (0, label width) lh (h, label height) tpos (0, label side) pan (0 mask,
	 * 1 menu panel, 2 status, 3 error [error fields], 4 tab panel) title value (contents) name
	 * (fieldname) tip img (image name) keys (accelerators, comma separated) access (6, password 2)
	 * action (0, buttons with a target 30) target (titlenum: mask to go to) flags (0) len
	 * (feditlen 40, frame 0) cols (textcolumns 0, table: visible rows) fg (0) bg (0xFFFFFF) robg
	 * (0xE0E0E0) tl (0) tlbg (0x40000000) align (0) min (0) max (100) step (1) orient (0) tab
	 * (tabtype 0; tables: 0x01 edit, 0x20 tree, 0x40 calendar, 0x80 gantt) clock (date format: a
	 * clock field) page (table rows sent at a time, 0 all) subsel (1: a double click on a row sends
	 * it, and a table with a target opens that mask) submpos (1: selecting a row sends it) col (a
	 * field of a detail mask shows this column of the row opened) drop (isdroparea 0: files
	 * dropped or pasted on it are uploaded); of a button, for FormServer: push (a file of the root
	 * sent as a document when pressed) play (sd_requestmultimedia); for the server: delay (ms to
	 * wait before answering a value of the field) refuse (text of an error with which the server
	 * refuses every value of the field); ref (refnum 0: the field whose contents are a text area's
	 * formatted width; not 0 gives its menu; of a program field: the field its output goes to) frm
	 * (frmname: a frame's name, on its fields the frame that holds them in the edit mode).
	 */
	static final Map<String, Integer> TYPES = Map.ofEntries(
		Map.entry("text", 6), Map.entry("password", 6), Map.entry("int", 1), Map.entry("date", 4),
		Map.entry("time", 5), Map.entry("hex", 47), Map.entry("textarea", 15),
		Map.entry("actionpd", 10), Map.entry("enumpd", 2), Map.entry("button", 7),
		Map.entry("table", 37), Map.entry("radio", 3), Map.entry("list", 11),
		Map.entry("checkbox", 12), Map.entry("label", 32), Map.entry("error", 20),
		Map.entry("gif", 8), Map.entry("tabs", 54), Map.entry("frame", 55),
		Map.entry("slider", 63));

	static final class Row {
		int num;
		boolean sel;
		final List<String> cells = new ArrayList<>();
	}

	/** A mask, a menubar, a field or a table column: a number and its k=v words. */
	static final class Item {
		final int num;
		final Map<String, String> a = new HashMap<>();
		final List<Item> fields = new ArrayList<>(); // of a mask
		final List<Item> cols = new ArrayList<>();   // of a field
		final List<Row> rows = new ArrayList<>();    // of a field
		final List<Item> items = new ArrayList<>();  // row menu of a table field
		final List<Item> messages = new ArrayList<>(); // of a button

		Item(int num) {
			this.num = num;
		}

		String s(String k) {
			return a.getOrDefault(k, "");
		}

		int i(String k, int def) {
			String v = a.get(k);
			return v == null ? def : Long.decode(v).intValue();
		}

		int type() {
			String t = a.getOrDefault("type", "text");
			return TYPES.containsKey(t) ? TYPES.get(t) : Integer.parseInt(t);
		}

		int target() {
			return i("target", 0);
		}

		int action() {
			return i("action", type() == 7 && target() != 0 ? 30 : 0);
		}
	}

	/** Dialog kinds in the order of their gtype (essCreator.readMessage). */
	static final List<String> KINDS = List.of("note", "confirm", "yesno", "progress", "input", "choice");

	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, String> users = new HashMap<>();
	final Map<Integer, String> texts = new LinkedHashMap<>();
	final Map<Integer, Item> masks = new LinkedHashMap<>();
	final Map<Integer, Item> menubars = new LinkedHashMap<>();
	Item userdefs;
	// field attributes saved in the layout edit mode (sd_fieldpos), by mask and field number
	final Map<Integer, Map<Integer, Map<String, String>>> layout = new ConcurrentHashMap<>();

	Masks(List<String> lines) {
		String[][] layout = {{"applet_rows", "400"}, {"applet_columns", "640"},
			{"applet_menurows", "32"}, {"applet_errorrows", "26"}, {"APPLET_TABPD", "10"},
			{"APPLET_STATLINE", "1"}, {"applet_rowheight", "22"}, {"applet_colwidth", "7"},
			{"applet_fontinsets", "2"}, {"applet_xraster", "7"}, {"applet_yraster", "26"}};
		for (String[] p : layout)
			params.put(p[0], p[1]);
		Item mask = null, field = null;
		int n = 0;
		for (String line : lines) {
			n++;
			List<String> w = words(line);
			if (w.isEmpty() || w.get(0).startsWith("#"))
				continue;
			try {
				String what = w.get(0);
				if (what.equals("param"))
					params.put(w.get(1), String.join(" ", w.subList(2, w.size())));
				else if (what.equals("text"))
					texts.put(Long.decode(w.get(1)).intValue(), String.join(" ", w.subList(2, w.size())));
				else if (what.equals("user"))
					users.put(w.get(1), w.size() > 2 ? w.get(2) : "");
				else if (what.equals("userdefs")) {
					userdefs = item(w, 1, 0);
				}
				else if (what.equals("mask") || what.equals("menubar")) {
					mask = item(w, 2);
					(what.equals("mask") ? masks : menubars).put(mask.num, mask);
					field = null;
				} else if (what.equals("field")) {
					field = item(w, 2);
					mask.fields.add(field);
				} else if (what.equals("col")) {
					Item c = item(w, 3);
					c.a.put("title", w.get(2));
					field.cols.add(c);
				} else if (what.equals("message")) {
					Item d = item(w, 3, 0);
					if (!KINDS.contains(w.get(1)))
						throw new IllegalArgumentException("unknown dialog kind " + w.get(1));
					d.a.put("kind", w.get(1));
					d.a.put("text", w.get(2));
					field.messages.add(d);
				} else if (what.equals("item")) {
					Item c = item(w, 3);
					c.a.put("title", w.get(2));
					field.items.add(c);
				} else if (what.equals("row")) {
					Row r = new Row();
					r.sel = w.get(1).startsWith("*");
					r.num = Integer.parseInt(w.get(1).substring(r.sel ? 1 : 0));
					r.cells.addAll(w.subList(2, w.size()));
					field.rows.add(r);
				} else
					throw new IllegalArgumentException("unknown item " + what);
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("mask file line " + n + ": " + line + ": " + e, e);
			}
		}
		if (masks.isEmpty())
			throw new IllegalArgumentException("mask file: no mask");
	}

	/** Reads NUM and the k=v words from index from on. */
	private static Item item(List<String> w, int from) {
		return item(w, from, Integer.parseInt(w.get(1)));
	}

	private static Item item(List<String> w, int from, int num) {
		Item it = new Item(num);
		for (String kv : w.subList(from, w.size())) {
			int e = kv.indexOf('=');
			if (e <= 0)
				throw new IllegalArgumentException("not key=value: " + kv);
			it.a.put(kv.substring(0, e), kv.substring(e + 1));
		}
		return it;
	}

	static List<String> words(String line) {
		List<String> w = new ArrayList<>();
		StringBuilder b = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (b == null)
					b = new StringBuilder();
			} else if (!quoted && Character.isWhitespace(c)) {
				if (b != null)
					w.add(b.toString());
				b = null;
			} else {
				if (b == null)
					b = new StringBuilder();
				b.append(c);
			}
		}
		if (b != null)
			w.add(b.toString());
		return w;
	}

	Item first() {
		return masks.values().iterator().next();
	}

	/** Finds a mask by number, or by name or title for a name that is not a number. */
	Item find(String s) {
		for (Item m : masks.values())
			if (String.valueOf(m.num).equals(s.trim()) || m.s("name").equalsIgnoreCase(s.trim())
					|| m.s("title").equalsIgnoreCase(s.trim()))
				return m;
		return null;
	}

	/** The field of mask m, or of its menubar. */
	Item field(Item m, int num) {
		for (Item f : m.fields)
			if (f.num == num)
				return f;
		for (Item f : menubar(m).fields)
			if (f.num == num)
				return f;
		return null;
	}

	Item menubar(Item m) {
		Item mb = menubars.get(m.i("menu", -1));
		if (mb == null)
			mb = menubars.isEmpty() ? new Item(0) : menubars.values().iterator().next();
		return mb;
	}

	/**
	 * The mask whose tree button (a button with action 30) leads to m, the first mask for a mask
	 * that no button leads to; none for the first mask.
	 */
	Item parent(Item m) {
		if (m == first())
			return null;
		for (Item p : masks.values())
			for (Item f : p.fields)
				if (f.type() == 7 && f.action() == 30 && f.target() == m.num)
					return p;
		return first();
	}

	/** &lt;param&gt; text of the layout parameters, for sd_session and the HTML page. */
	String paramText() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			String v = p.getValue();
			b.append("<param name=").append(p.getKey()).append(" value=")
				.append(v.matches("[^\\s\"<>]+") ? v : "\"" + v + "\"").append('>');
		}
		return b.toString();
	}

	/**
	 * Data of a mask message (com 0): the mask packet, its fields with the stored values as
	 * contents, the menubar packet and its fields; each packet is int length + bytes.
	 */
	byte[] mask(Item m, Map<Integer, String> values, Tables tables) {
		Out o = new Out();
		if (!texts.isEmpty()) {
			// SDN_STRINGS as essCreator.readLanguageStrings reads it: first day of the week (Monday),
			// then key and text pairs
			Out t = new Out();
			t.i(10).s(2);
			texts.forEach((k, v) -> t.i(k).str(v));
			o.packet(t.toByteArray());
		}
		o.packet(maskPacket(1, m));
		for (Item f : m.fields) {
			byte[] g = tables.gantt(m, f);
			if (g != null)
				o.packet(g);
			o.packet(fieldPacket(m, saved(m, f), values.get(f.num), tables));
		}
		Item mb = menubar(m);
		o.packet(maskPacket(2, mb));
		for (Item f : mb.fields)
			o.packet(fieldPacket(mb, saved(mb, f), null, tables));
		return o.toByteArray();
	}

	/** Field f of mask m with the attributes saved for it in the layout edit mode. */
	private Item saved(Item m, Item f) {
		Map<String, String> s = layout.getOrDefault(m.num, Map.of()).get(f.num);
		if (s == null)
			return f;
		Item g = new Item(f.num);
		g.a.putAll(f.a);
		g.a.putAll(s);
		g.cols.addAll(f.cols);
		g.rows.addAll(f.rows);
		g.items.addAll(f.items);
		return g;
	}

	/**
	 * Data of a dialog message (com 35) as essCreator.readMessage reads it: font height, mtype 1
	 * (show), gtype, size, text, value, sound, title, then the choice buttons (label, value).
	 */
	static byte[] message(Item d, String value) {
		Out o = new Out();
		o.i(d.i("size", 0)).b(1).b(KINDS.indexOf(d.s("kind"))).i(d.i("w", 0)).i(d.i("h", 0));
		o.str(d.s("text")).str(value).str(d.s("sound")).str(d.s("title"));
		for (String b : d.s("buttons").split(","))
			if (!b.isEmpty())
				o.str(b.substring(0, b.lastIndexOf(':'))).i(Integer.parseInt(b.substring(b.lastIndexOf(':') + 1)));
		return new Out().packet(o.toByteArray()).toByteArray();
	}

	/** Data of sd_userdefs as essMPar.readUserdef reads it: one packet, default fonts and colours. */
	byte[] userdefs() {
		Item u = userdefs;
		Out o = new Out();
		o.i(0).i(0x40000000).str("").str("default").i(12).i(0).str("default").i(12).i(0).str("default").i(12).i(0);
		o.i(0x418e).i(2).i(0xc0c0c0).i(u.i("popup", 0)).b(0).b(u.i("path", 0)).b(0).b(0);
		o.i(u.i("scrmodus", 11369)).i(0).str(u.s("break")).str("").str(u.s("help")).str(u.s("next")).str("").str("").b(0);
		o.s(u.i("horsplit", 0)).s(u.i("versplit", 0)).i(u.i("scale", 100)).i(100).str("").str("");
		return new Out().packet(o.toByteArray()).toByteArray();
	}

	/** SDN_MASK / SDN_MENUBAR packet as essMPar.streamAnalyse reads it. */
	private byte[] maskPacket(int elem, Item m) {
		boolean popup = m.i("popup", 0) != 0;
		String title = m.s("title");
		Out o = new Out();
		o.i(elem).i(m.num).i(0).i(title.getBytes(LATIN9).length).i(popup ? 1 : 0);
		o.s(popup ? m.i("w", 300) : 0).s(popup ? m.i("h", 150) : 0).s(0).s(0).b(0).b(0).i(0);
		o.str("").str(title).str(m.s("name"));
		Out stack = new Out(); // parent masks from the nearest up to the root, for tree and path
		Set<Integer> seen = new HashSet<>(Set.of(m.num));
		for (Item p = elem == 1 ? parent(m) : null; p != null && seen.add(p.num); p = parent(p))
			stack.i(p.num).str(p.s("title"));
		o.packet(stack.toByteArray());
		return o.toByteArray();
	}

	/** SDN_FIELD packet as essFPar.streamAnalyse reads it; value, if any, replaces the contents. */
	byte[] fieldPacket(Item m, Item f, String value, Tables tables) {
		int type = f.type(), h = f.i("h", 22);
		boolean clock = f.a.containsKey("clock");
		Out o = new Out();
		o.i(3).i(f.num).b(f.action()).i(f.target() & 0x0FFFFFFF);
		o.i(type << 16 | (tables.focus(m, f) ? 0x8000 : 0) | (f.i("access", f.s("type").equals("password") ? 2 : 6) & 7) << 8
			| f.i("tpos", 0));
		o.b(0).b(f.i("pan", type == 20 ? 3 : 0)).s(f.i("x", 0)).s(f.i("y", 0)).str(f.s("frm"));
		o.s(f.i("len", type == 55 ? 0 : 40)).s(f.i("cols", 0)).s(f.i("w", 150));
		o.i(h << 16 | f.i("lw", 0)).i(f.i("lh", h)).i(f.i("flags", 0)).i(clock ? 0x80000000 : 0);
		o.i(f.i("fg", 0)).i(f.i("robg", 0xE0E0E0)).i(f.i("bg", 0xFFFFFF)).i(f.i("tl", 0));
		o.i(f.i("tlbg", 0x40000000)).i(f.i("align", 0)).i(0).b(f.i("orient", 0));
		o.i(f.i("min", 0)).i(f.i("max", 100)).i(f.i("step", 1)).i(f.i("ref", 0)).b(0).str("").i(f.i("submpos", 0));
		o.b(0).b(0).str("").str("");
		o.str(clock ? f.s("clock") : value != null ? value : f.s("value")).str("").str(f.s("name"));
		Out keys = new Out();
		for (String k : f.s("keys").split(","))
			if (!k.isEmpty())
				keys.str(k);
		o.packet(keys.toByteArray());
		o.str(f.s("title")).str(f.s("img")).str(f.s("tip"));
		o.i(0).i(0x40000000).b(0).b(f.i("subsel", 0)).i(f.i("drop", 0)).i(0);
		if (f.rows.isEmpty() && f.cols.isEmpty())
			return o.i(4).i(0).toByteArray();
		byte[] t = type == 37 ? tables.stream(this, m, f) : tableStream(f, type, value);
		o.i(5 + t.length).i(0).b(f.i("tab", 0)).write(t, 0, t.length);
		return o.toByteArray();
	}

	/**
	 * Table stream as essFPar.readTableStream reads it, without header, for the rows of the other
	 * fields (tables: Tables.stream). A stored value that is a row number selects that row in
	 * pulldowns, radio buttons and tab panels.
	 */
	private static byte[] tableStream(Item f, int type, String value) {
		Out o = new Out();
		o.i(0);
		boolean pick = value != null && Set.of(2, 3, 10, 54).contains(type)
			&& f.rows.stream().anyMatch(r -> String.valueOf(r.num).equals(value));
		for (Row r : f.rows)
			o.packet(row(r.num, pick ? String.valueOf(r.num).equals(value) : r.sel, r.cells));
		return o.toByteArray();
	}

	/** One row of a table stream without edit cells: number, selection flag, then its cells. */
	static byte[] row(int num, boolean sel, List<String> cells) {
		Out c = new Out();
		c.i(num | (sel ? 0x40000000 : 0)).str("");
		for (String cell : cells)
			c.str(cell).i(0).i(0xFFFFFF).i(0);
		return c.toByteArray();
	}

	/** Big-endian writer with the client's string format: varint length, ISO-8859-15 bytes. */
	static final class Out extends ByteArrayOutputStream {
		Out i(int v) {
			return s(v >>> 16).s(v);
		}

		Out s(int v) {
			return b(v >>> 8).b(v);
		}

		Out b(int v) {
			write(v & 0xFF);
			return this;
		}

		Out str(String s) {
			byte[] x = s.getBytes(LATIN9);
			int n = x.length;
			do {
				b((n & 0x7F) | (n > 127 ? 0x80 : 0));
				n >>>= 7;
			} while (n > 0);
			write(x, 0, x.length);
			return this;
		}

		Out packet(byte[] p) {
			i(p.length).write(p, 0, p.length);
			return this;
		}
	}

	static Masks load(Path file) throws IOException {
		return new Masks(List.of(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split("\r?\n")));
	}
}
