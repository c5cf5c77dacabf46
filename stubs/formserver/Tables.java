/*
 * Stands in for the tables (submask fields) of the form server, together with FormServer.java
 * and Masks.java: keeps the tables of a session as they now stand (rows and their order, the
 * selected row, the page sent, the opened tree nodes, the column layout, the gantt settings),
 * changes them as the client asks (sd_ldata and sd_sfieldchk with SDN_SUBSEL 6, SDN_SUBNEXTMASK
 * 14, SDN_SUBFIELDRES 15 and SDN_SUBACTION 16; sd_submaskpos 26, sd_update 28, sd_sganttcfg 51)
 * and writes them as essFPar.readTableStream and readEditTableStream read them. A row's number is
 * its place among the rows sent, counted from 1.
 */
package formserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Tables {
	final Map<String, Table> tables = new HashMap<>();
	String focus = ""; // the table the client worked with last keeps the focus (isact 0x80)

	/** A table of the session as it now stands. */
	static final class Table {
		final Masks.Item field;
		final List<Masks.Item> cols;                       // in the client's column order
		final List<Masks.Row> rows = new ArrayList<>();     // in the current order
		final Set<Masks.Row> fresh = new HashSet<>();       // inserted and not yet saved
		final Map<Integer, Integer> widths = new HashMap<>();
		final Set<Integer> sums = new HashSet<>();
		final Set<String> open = new HashSet<>();           // tree nodes whose rows are sent
		Masks.Row sel;
		int sortCol, sortDir, start, spanCol;
		LocalDate from, to;                                 // the time span chosen, of column spanCol
		byte[] gantt;                                       // SDN_GGANTTCFG without its element id
		final DateTimeFormatter dates;

		Table(Masks.Item field, String format) {
			this.field = field;
			dates = DateTimeFormatter.ofPattern(format.replace("%d", "dd").replace("%m", "MM").replace("%Y", "yyyy")
				.replace("%y", "yy"));
			cols = new ArrayList<>(field.cols);
			for (Masks.Row r : field.rows) {
				Masks.Row c = new Masks.Row();
				c.num = r.num;
				c.cells.addAll(r.cells);
				rows.add(c);
				if (r.sel)
					sel = c;
			}
		}

		/** The rows sent: all of them, or of a tree the top rows and those of opened nodes. */
		List<Masks.Row> shown() {
			Masks.Item p = cols.stream().filter(c -> (c.i("flags", 0) & 0x400000) != 0).findFirst().orElse(null);
			List<Masks.Row> l = new ArrayList<>();
			for (Masks.Row r : rows)
				if ((p == null || cell(r, p).isEmpty() || open.contains(cell(r, p))) && inSpan(r))
					l.add(r);
			return l;
		}

		boolean inSpan(Masks.Row r) {
			if (col(spanCol) == null)
				return true;
			LocalDate d = date(cell(r, col(spanCol)));
			return d != null && !d.isBefore(from) && !d.isAfter(to);
		}

		/** A time span chosen: column, date [, column, date] in the date format; its rows are sent. */
		void span(String text) {
			String[] w = text.split("\u0001");
			from = w.length > 1 ? date(w[1]) : null;
			to = w.length > 3 ? date(w[3]) : from;
			spanCol = from != null && to != null ? number(w[0], 0) : 0;
		}

		LocalDate date(String s) {
			try {
				return LocalDate.parse(s, dates);
			} catch (DateTimeParseException e) {
				return null;
			}
		}

		Masks.Row row(int line) {
			List<Masks.Row> l = shown();
			return line > 0 && line <= l.size() ? l.get(line - 1) : null;
		}

		Masks.Item col(int num) {
			return cols.stream().filter(c -> c.num == num).findFirst().orElse(null);
		}

		String cell(Masks.Row r, Masks.Item c) {
			int i = field.cols.indexOf(c);
			return i < r.cells.size() ? r.cells.get(i) : "";
		}

		void set(Masks.Row r, Masks.Item c, String v) {
			int i = field.cols.indexOf(c);
			while (r.cells.size() <= i)
				r.cells.add("");
			r.cells.set(i, v);
		}

		/** Why row r (only column c, if given) is refused: a value that misses its column's check. */
		String refused(Masks.Row r, Masks.Item c) {
			for (Masks.Item k : cols)
				if ((c == null || k == c) && k.a.containsKey("check") && !cell(r, k).matches(k.s("check")))
					return "Refused: " + k.s("title") + " \"" + cell(r, k) + "\"";
			return null;
		}

		String sum(Masks.Item c) {
			BigDecimal s = BigDecimal.ZERO;
			for (Masks.Row r : shown())
				if (number(cell(r, c)) != null)
					s = s.add(number(cell(r, c)));
			return s.toPlainString();
		}

		/** Sorts by the sort column, or without one in the order of the mask file. */
		void sort() {
			Masks.Item c = col(sortCol);
			Comparator<Masks.Row> by = c == null ? Comparator.comparingInt(r -> r.num) : (a, b) -> {
				BigDecimal x = number(cell(a, c)), y = number(cell(b, c));
				return x != null && y != null ? x.compareTo(y) : cell(a, c).compareTo(cell(b, c));
			};
			rows.sort(c != null && sortDir < 0 ? by.reversed() : by);
		}

		/** A row action (NUM_FFUNC_*) on row r; says why it was refused, or null. */
		String act(int action, Masks.Row r, String text) {
			int size = shown().size(), page = field.i("page", 0), dif = Math.abs(number(text.split("\u0001")[0], 1));
			switch (action) {
			case 25: // insert: an empty row after r
				Masks.Row n = new Masks.Row();
				n.num = rows.stream().mapToInt(x -> x.num).max().orElse(0) + 1;
				rows.add(r == null ? rows.size() : rows.indexOf(r) + 1, n);
				fresh.add(n);
				sel = n;
				break;
			case 11: // delete
				rows.remove(r);
				fresh.remove(r);
				sel = sel == r ? null : sel;
				break;
			case 49: // save: row r, or all new rows
				for (Masks.Row x : r != null ? List.of(r) : new ArrayList<>(fresh)) {
					String e = refused(x, null);
					if (e != null)
						return e;
					fresh.remove(x);
				}
				break;
			case 40: // read again: new rows are dropped
				rows.removeAll(fresh);
				fresh.clear();
				break;
			case 33: // first page
			case 34: // last page
			case 35: // next rows
			case 36: // rows before
				start = action == 33 ? 0 : action == 34 ? size - page : action == 35 ? start + dif : start - dif;
				start = Math.max(0, Math.min(start, size - page));
				break;
			case 1: // a time span chosen in the calendar
			case 17: // or in the gantt diagram
				span(text);
				break;
			case 48: // a tree node opened: number, name
				open.add(text.substring(text.indexOf('\u0001') + 1));
				break;
			}
			return null;
		}
	}

	static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int number(String s, int def) {
		BigDecimal n = number(s);
		return n == null ? def : n.intValue();
	}

	boolean focus(Masks.Item m, Masks.Item f) {
		return focus.equals(m.num + "." + f.num);
	}

	/** Table f of mask m; dates are in the format of the client's calendars (text 67108864). */
	Table table(Masks masks, Masks.Item m, Masks.Item f) {
		return tables.computeIfAbsent(m.num + "." + f.num, k -> new Table(f, masks.texts.getOrDefault(67108864, "%d.%m.%y")));
	}

	/**
	 * The table stream of table f of mask m: header (mask, row count, row menu, columns) and the
	 * rows sent; an edit table (tab bit 0x01) has its columns as SDN_FIELD and its cells as
	 * SDN_SFIELD packets.
	 */
	byte[] stream(Masks masks, Masks.Item m, Masks.Item f) {
		Table t = table(masks, m, f);
		boolean edit = (f.i("tab", 0) & 1) != 0;
		List<Masks.Row> shown = t.shown();
		Masks.Out h = new Masks.Out(), menu = new Masks.Out();
		for (Masks.Item a : f.items)
			menu.i(a.num).i(a.i("access", 6)).str(a.s("title")).str(a.s("img"));
		h.i(m.num).i(shown.size()).packet(menu.toByteArray());
		for (Masks.Item c : t.cols)
			if (edit)
				h.packet(masks.fieldPacket(m, c, null, this));
			else {
				boolean sum = t.sums.contains(c.num);
				h.i(t.widths.getOrDefault(c.num, c.i("w", 100))).str(c.s("title")).i(0).i(c.num).i(c.type()).b(0)
					.i(c.i("flags", 0)).b(c.num == t.sortCol ? t.sortDir : 0).b((sum ? 1 : 0) | (c.num == t.sortCol ? 0x10 : 0)).str(sum ? t.sum(c) : "")
					.b(c.i("access", 6));
			}
		Masks.Out o = new Masks.Out(), d = new Masks.Out();
		o.packet(h.toByteArray());
		int page = f.i("page", 0), from = page > 0 ? t.start : 0, to = page > 0 ? Math.min(shown.size(), from + page) : shown.size();
		for (int i = from; i < to; i++) {
			Masks.Row r = shown.get(i);
			if (!edit) {
				d.packet(Masks.row(i + 1, r == t.sel, t.cols.stream().map(k -> t.cell(r, k)).toList()));
				continue;
			}
			Masks.Out c = new Masks.Out();
			c.i((r == t.sel ? 1 : 0) | (t.fresh.contains(r) ? 4 : 0)).i(i + 1);
			for (Masks.Item k : t.cols)
				c.packet(new Masks.Out().i(12).i(k.num).b(k.i("access", 6) & 7).i(k.i("flags", 0)).i(0).str(t.cell(r, k))
					.str("").str("").i(0).i(0).i(4).i(0).toByteArray());
			d.packet(c.toByteArray());
		}
		if (edit)
			o.i(d.size());
		o.write(d.toByteArray(), 0, d.size());
		return o.toByteArray();
	}

	/** The gantt settings that the client saved for table f, as an SDN_GGANTTCFG packet; or null. */
	byte[] gantt(Masks.Item m, Masks.Item f) {
		Table t = tables.get(m.num + "." + f.num);
		if (t == null || t.gantt == null)
			return null;
		Masks.Out o = new Masks.Out().i(19);
		o.write(t.gantt, 0, t.gantt.length);
		return o.toByteArray();
	}

	/**
	 * SDN_SUBSEL 6 (a row opened), SDN_SUBNEXTMASK 14 (a cell's next-mask button), SDN_SUBFIELDRES
	 * 15 (a changed cell) or SDN_SUBACTION 16 (a row action) for a table of mask cur; returns the
	 * mask to show next. What the table refuses stays as it stood, and the mask's error field says
	 * why.
	 */
	Masks.Item change(Masks masks, Masks.Item cur, Map<Integer, Map<Integer, String>> values, int sdn,
			DataInputStream d, String recv) throws IOException {
		int action = sdn == 16 ? d.readInt() : 0, mask = d.readInt(), field = d.readInt(), cell = sdn == 16 ? 0 : d.readInt();
		int line = sdn == 14 || sdn == 15 ? d.readInt() : 0;
		String text = "";
		d.mark(1);
		if (sdn == 16 && d.available() == 4 && d.read() != 3) { // a row number, not a text
			d.reset();
			line = d.readInt();
		} else {
			d.reset();
			text = FormServer.Conn.str(d);
		}
		line = sdn == 6 ? number(text.substring(text.indexOf('\u0001') + 1), 0) : line;
		FormServer.log(recv + " sdn=" + sdn + (sdn == 16 ? " action=" + action : "") + " mask=" + mask + " field=" + field
			+ (sdn == 14 || sdn == 15 ? " cell=" + cell : "") + " line=" + line + " text=" + text.replace('\u0001', '|'));
		Masks.Item f = masks.field(cur, field), to = cur;
		if (f == null || f.type() != 37)
			return cur;
		Table t = table(masks, cur, f);
		focus = cur.num + "." + f.num;
		Masks.Row r = t.row(line);
		Masks.Item c = t.col(cell);
		String error = null;
		if (sdn == 6 || sdn == 14) {
			t.sel = r;
			to = detail(masks, values, sdn == 6 ? f.target() : c != null ? c.target() : 0, t, r);
		} else if (sdn == 15 && r != null && c != null) {
			String old = t.cell(r, c);
			t.set(r, c, text);
			if ((error = t.refused(r, c)) != null)
				t.set(r, c, old);
			else
				FormServer.log("store mask=" + cur.num + " field=" + field + " line=" + line + " cell=" + cell + " value=" + text);
		} else if (sdn == 16)
			error = t.act(action, r, text);
		for (Masks.Item e : cur.fields)
			if (e.type() == 20) { // the error field: why the table refused, or nothing
				values.computeIfAbsent(cur.num, k -> new HashMap<>()).put(e.num, error != null ? error : "");
				break;
			}
		if (error != null)
			FormServer.log("refuse mask=" + cur.num + " field=" + field + " line=" + line + " " + error);
		return to != null ? to : cur;
	}

	/** Mask target, whose fields with a key col show that column of row r; null if none. */
	private static Masks.Item detail(Masks masks, Map<Integer, Map<Integer, String>> values, int target, Table t, Masks.Row r) {
		Masks.Item to = masks.masks.get(target);
		if (to == null || r == null)
			return null;
		for (Masks.Item f : to.fields)
			if (t.col(f.i("col", 0)) != null)
				values.computeIfAbsent(target, k -> new HashMap<>()).put(f.num, t.cell(r, t.col(f.i("col", 0))));
		return to;
	}

	/**
	 * sd_submaskpos 26 (the row selected), sd_update 28 with SDN_SURVPOS (the column layout:
	 * number, place, width, sort order and sum of each column) or sd_sganttcfg 51 (the gantt
	 * settings) for a table of mask cur.
	 */
	void layout(Masks masks, Masks.Item cur, int com, DataInputStream d, String recv) throws IOException {
		if (com == 26) {
			int mask = d.readInt(), field = d.readInt(), row = d.readInt() & ~0x40000000;
			FormServer.log(recv + " mask=" + mask + " field=" + field + " row=" + row);
			Masks.Item f = masks.field(cur, field);
			if (f != null && f.type() == 37)
				table(masks, cur, f).sel = table(masks, cur, f).row(row);
		} else if (com == 28) {
			int sdn = d.readInt(), mask = d.readInt();
			List<int[]> cols = new ArrayList<>();
			StringBuilder b = new StringBuilder();
			while (d.available() >= 20) {
				int[] c = {d.readInt(), d.readInt(), d.readInt(), d.readInt(), d.readInt()};
				cols.add(c);
				b.append(b.length() > 0 ? "," : "").append(c[0]).append(':').append(c[1]).append(':').append(c[2])
					.append(':').append(c[3]).append(':').append(c[4]);
			}
			FormServer.log(recv + " sdn=" + sdn + " mask=" + mask + " cols=" + b);
			for (Masks.Item f : cur.fields)
				if (f.type() == 37 && !cols.isEmpty() && table(masks, cur, f).col(cols.get(0)[0]) != null) {
					Table t = table(masks, cur, f);
					focus = cur.num + "." + f.num;
					t.sortCol = 0;
					for (int[] c : cols) {
						t.widths.put(c[0], c[2]);
						if (c[3] != 0) {
							t.sortCol = c[0];
							t.sortDir = c[3];
						}
						if (c[4] != 0)
							t.sums.add(c[0]);
						else
							t.sums.remove(c[0]);
					}
					t.cols.sort(Comparator.comparingInt(k -> cols.stream().filter(c -> c[0] == k.num).mapToInt(c -> c[1]).findFirst().orElse(0)));
					t.sort();
					t.start = 0;
					FormServer.log("store mask=" + cur.num + " field=" + f.num + " layout=" + b);
				}
		} else {
			String mask = FormServer.Conn.str(d), field = FormServer.Conn.str(d);
			byte[] cfg = d.readAllBytes();
			FormServer.log(recv + " mask=" + mask + " field=" + field + " data=" + java.util.HexFormat.of().formatHex(cfg));
			for (Masks.Item f : cur.fields)
				if (f.type() == 37 && (f.i("tab", 0) & 0x80) != 0 && f.s("name").equals(field)) {
					table(masks, cur, f).gantt = cfg;
					FormServer.log("store mask=" + cur.num + " field=" + f.num + " gantt=" + cfg.length);
				}
		}
	}
}
