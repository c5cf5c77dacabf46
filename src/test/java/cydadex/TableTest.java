package cydadex;

import static cydadex.ClientDriver.*;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import org.junit.Test;

/**
 * The table jobs, each worked through the running client against the stand-in form
 * server on the table masks of the sample file (800-806), which a step reaches with sd_goto by
 * name; then the error paths they rest on.
 */
public class TableTest {

	/** Select a row, scroll and page past the rows sent and back, open the row's detail mask and leave it. */
	@Test public void browse() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.browseSteps", s.host());
			c.await("SEEN sent=8 of 12", 30);
			s.server.await("recv 26 conn=1 mask=800 field=1 row=3", 10);
			s.server.await("sdn=16 action=34 mask=800 field=1", 10);
			c.await("SEEN paged=Eva Fritz Gina Hans Ida Jan Karl Lena", 10);
			c.await("SEEN first page top=Anna selected=Carla", 10);
			s.server.await("recv 0 conn=1 sdn=6 mask=800 field=1 line=3 text=0|3", 10);
			c.await("SEEN detail=801 Carla Munich", 10);
			c.await("SEEN back detail field=false", 10);
			done(c);
		}
	}

	static void browseSteps() throws Exception {
		essFrame f = go("tables", 800);
		essField t = field(f, 1);
		JTable tab = (JTable) t.tar;
		say("sent=" + edt(() -> tab.getRowCount()) + " of " + t.par.getDataCount());
		clickCell(tab, 2, 1, 1);
		robot.mouseWheel(4);
		key(KeyEvent.VK_PAGE_DOWN);
		until(() -> "Lena".equals(String.valueOf(tab.getValueAt(tab.getRowCount() - 1, 1))));
		say("paged=" + column(tab, 1));
		key(KeyEvent.VK_PAGE_UP);
		key(KeyEvent.VK_PAGE_UP);
		until(() -> "Anna".equals(String.valueOf(tab.getValueAt(0, 1))) && f.syncval == 0);
		say("first page top=" + top(tab) + " selected=" + edt(() -> tab.getValueAt(tab.getSelectedRow(), 1)));
		clickCell(tab, 2, 1, 2);
		essFrame d = frame();
		until(() -> d.mpan.par.masknum == 801);
		say("detail=801 " + text(field(d, 2).tf) + " " + text(field(d, 3).tf));
		click(field(d, 4).tf);
		until(() -> d.mpan.par.masknum == 800 && d.syncval == 0);
		idle();
		say("back detail field=" + edt(() -> search(d.getRootPane(), essField.class, c -> c.tf != null && "Carla".equals(text(c.tf))) != null));
	}

	/** A changed cell is saved from the row dialog; a row is deleted from the row menu. */
	@Test public void edit() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.editSteps", s.host());
			s.server.await("store mask=802 field=1 line=1 cell=822 value=120", 30);
			s.server.await("sdn=16 action=49 mask=802 field=1 line=1", 10);
			c.await("SEEN saved=Bolt,120,0.10", 10);
			s.server.await("sdn=16 action=11 mask=802 field=1 line=3", 10);
			c.await("SEEN items=Bolt Nut", 10);
			done(c);
		}
	}

	static void editSteps() throws Exception {
		essFrame f = go("positions", 802);
		essField t = field(f, 1);
		JTable tab = (JTable) t.tar;
		clickCell(tab, 0, 1, 1);
		type("120");
		key(KeyEvent.VK_ENTER);
		answer("Save");
		until(() -> t.frm.syncval == 0 && "120".equals(cell(tab, 0, 1)));
		say("saved=" + edt(() -> cell(tab, 0, 0) + "," + cell(tab, 0, 1) + "," + cell(tab, 0, 2)));
		rowMenu(t, 2, "Delete");
		until(() -> tab.getRowCount() == 2);
		say("items=" + edt(() -> cell(tab, 0, 0) + " " + cell(tab, 1, 0)));
	}

	/** After a refused cell of a table without a row menu the mask goes on; a button's F6 and Back are each sent once. */
	@Test public void refusedCell() throws Exception {
		try (Forms s = new Forms(ClientTest.masks("mask 1\nfield 1 type=table w=300 h=100 cols=4 tab=1\ncol 11 Code w=90\ncol 12 Count w=70 check=[0-9]+\nrow 1 L-001 4\n"
				+ "field 2 type=button x=320 w=100 h=24 title=Store action=49 keys=F6\nfield 3 type=button x=320 y=30 w=100 h=24 title=Back target=2\nfield 9 type=error w=400\nmask 2\nfield 1 type=label value=Done\n"))) {
			Forms.Run c = s.client("TableTest.refusedCellSteps", s.host());
			s.server.await("refuse mask=1 field=1 line=1", 30);
			c.await("SEEN mask=2", 20);
			synchronized (s.server.lines) { assertEquals("[store mask=1 field=2 value=, store mask=1 field=3 value=]", s.server.lines.stream().filter(l -> l.startsWith("store mask=1 field=")).toList().toString()); }
		}
	}

	static void refusedCellSteps() throws Exception {
		essFrame f = frame();
		clickCell((JTable) field(f, 1).tar, 0, 1, 1);
		type("x9");
		key(KeyEvent.VK_ENTER);
		until(() -> text(f.mpan.errField.tf).startsWith("Refused"));
		key(KeyEvent.VK_F6);
		click(field(f, 3).tf);
		say("mask=" + mask(f, 2));
	}

	/** Sort by a column, show its sum, move a column to the back and save the layout. */
	@Test public void columns() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.columnsSteps", s.host());
			s.server.await("recv 28 conn=1 sdn=8 mask=800 cols=811:0:70:0:0,812:1:130:0:0,813:2:120:0:0,814:3:80:1:0", 30);
			c.await("SEEN sorted=Hans Eva Lena Carla Fritz Karl Bob Ida", 10);
			c.await("SEEN sum=1185", 10);
			s.server.await("store mask=800 field=1 layout=811:3:0:0:0,812:0:130:0:0,813:1:120:0:0,814:2:80:1:1", 10);
			c.await("SEEN columns=Name City Amount Number", 10);
			done(c);
		}
	}

	static void columnsSteps() throws Exception {
		essFrame f = go("tables", 800);
		essField t = field(f, 1);
		essTable tab = (essTable) t.tar;
		JPopupMenu m = headerMenu(tab, 3);
		click(item(m, "11374"));
		click(item(m, "11375"));
		until(() -> "Hans".equals(String.valueOf(tab.getValueAt(0, 1))));
		say("sorted=" + column(tab, 1));
		click(item(headerMenu(tab, 3), "11377"));
		until(() -> ((Column) tab.ftab.getValueAt(0, 3)).hassum());
		say("sum=" + edt(() -> ((Column) tab.ftab.getValueAt(0, 3)).sum));
		click(item(headerMenu(tab, 0), "11378"));
		click(item(headerMenu(tab, 0), "4711"));
		until(() -> "Name".equals(tab.getModel().getColumnName(0)));
		say("columns=" + edt(() -> tab.getColumnName(0) + " " + tab.getColumnName(1) + " " + tab.getColumnName(2) + " " + tab.getColumnName(3)));
	}

	/**
	 * The calendar switches day, month and week views, asks for the time span of the next
	 * month and back, and an appointment moved into the afternoon is stored and shown there.
	 */
	@Test public void calendar() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.calendarSteps", s.host());
			c.await("SEEN days=1 42 7", 30);
			s.server.await("sdn=16 action=1 mask=803 field=1 line=0 text=831|01.04.2024|833|01.05.2024", 10);
			c.await("SEEN april=Audit", 10);
			c.await("SEEN march=Meeting Review", 10);
			s.server.await("store mask=803 field=1 line=1 cell=831 value=05.03.2024", 10);
			s.server.await("store mask=803 field=1 line=1 cell=832 value=02:00pm", 10);
			s.server.await("sdn=16 action=49 mask=803 field=1 line=1", 10);
			c.await("SEEN moved=Meeting 5.3. 14:00 March, 2024", 10);
			c.await("SEEN february row5=1.3.2027", 20);
			c.await("SEEN january Kickoff row=1", 20);
			c.await("SEEN Party=1.1.2027 12:30", 20);
			s.server.await("store mask=803 field=1 line=1 cell=831 value=31.12.2026", 10);
			done(c);
		}
	}

	static void calendarSteps() throws Exception {
		essFrame f = go("appointments", 803);
		essTerminPanel p = field(f, 1).tpn;
		StringBuilder days = new StringBuilder("days=");
		for (int mode : new int[] {0, 3, 1}) {
			edt(() -> { p.mpn.controlpn.showmodcb.setSelectedIndex(mode); return null; });
			days.append(edt(() -> (p.endcal.getTimeInMillis() - p.stacal.getTimeInMillis()) / 86400000)).append(mode == 1 ? "" : " ");
		}
		say(days.toString());
		edt(() -> { p.mpn.controlpn.mupb.doClick(); return null; });
		until(() -> p.data != null && p.data.length == 1);
		say("april=" + p.data[0][6]);
		edt(() -> { p.mpn.controlpn.mdownb.doClick(); return null; });
		until(() -> p.data != null && p.data.length == 2);
		say("march=" + p.data[0][6] + " " + p.data[1][6]);
		// Meeting, Monday 9:00 to 10:00 (an hour high), one day column and five hours on
		Component m = edt(() -> part(p, "Meeting"));
		int w = edt(() -> p.dpn.getWidth() / 7), h = edt(() -> m.getHeight());
		Point a = edt(() -> { Point q = m.getLocationOnScreen(); return new Point(q.x + m.getWidth() / 2, q.y + h / 2); });
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(a.x + w * i / 10, a.y + h * 5 * i / 10);
			Thread.sleep(30);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		until(() -> f.syncval == 0 && p.data != null && p.data[0][4].endsWith("pm"));
		idle();
		Calendar st = edt(() -> part(p, "Meeting").term.starttime);
		say("moved=Meeting " + st.get(Calendar.DATE) + "." + (st.get(Calendar.MONTH) + 1) + ". " + st.get(Calendar.HOUR_OF_DAY) + ":00 " + edt(() -> p.mpn.months[1].monthcomp.getText()));
		// February 2027 fills four rows from Monday on: the week button of row 5 opens the week of 1 March
		for (int i = 0; i < 3; i++) edt(() -> { p.mpn.controlpn.yupb.doClick(); return null; });
		edt(() -> { p.mpn.months[0].weeks[5].doClick(); return null; });
		say("february row5=" + date(edt(() -> p.stacal)));
		// the month view of January 2027 starts on 28 December, Kickoff (5 January) lies in its second row
		edt(() -> { p.mpn.controlpn.showmodcb.setSelectedIndex(3); return null; });
		edt(() -> { p.mpn.controlpn.mdownb.doClick(); p.mpn.controlpn.mdownb.doClick(); return null; });
		until(() -> f.syncval == 0 && part(p, "Kickoff") != null);
		idle();
		Component k = edt(() -> part(p, "Kickoff"));
		say("january Kickoff row=" + edt(() -> k.getY() * 6 / p.dpn.getHeight()));
		// the week from 28 December: Party starts at 12:30pm on New Year's Day and is moved back a day
		edt(() -> { p.mpn.months[1].days[11].doClick(); p.mpn.controlpn.showmodcb.setSelectedIndex(1); return null; });
		until(() -> f.syncval == 0 && part(p, "Party") != null);
		idle();
		essTerminPanel.DaysPanel.TerminPart y = edt(() -> part(p, "Party"));
		say("Party=" + time(edt(() -> y.term.starttime)));
		drag(y, y.getWidth() / 2, y.getHeight() / 2, -edt(() -> p.dpn.getWidth() / 7), 0);
	}

	static String date(Calendar c) {
		return c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
	}

	static String time(Calendar c) {
		return date(c) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
	}

	/** The first part of the calendar's appointment with this subject (on the event thread). */
	static essTerminPanel.DaysPanel.TerminPart part(essTerminPanel p, String subject) {
		for (Component c : p.dpn.getComponents())
			if (c instanceof essTerminPanel.DaysPanel.TerminPart && subject.equals(((String[]) ((essTerminPanel.DaysPanel.TerminPart) c).term.record)[6]))
				return (essTerminPanel.DaysPanel.TerminPart) c;
		return null;
	}

	/**
	 * The gantt raster changes, a bar is selected and opened, which saves the settings; back
	 * on the diagram later, the server's saved settings reach it.
	 */
	@Test public void gantt() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.ganttSteps", s.host());
			c.await("SEEN raster=2.0", 30);
			c.await("SEEN selection=2", 10);
			c.await("SEEN Lathe ends=8.3.2024 12:30", 10);
			s.server.await("recv 51 conn=1 mask=plan field=plan data=010000000100002c3c0000000200002c3a", 10);
			s.server.await("store mask=804 field=1 gantt=37", 10);
			s.server.await("recv 0 conn=1 sdn=6 mask=804 field=1 line=2 text=0|2", 10);
			c.await("SEEN again raster=2 panon=true", 10);
			done(c);
		}
	}

	static void ganttSteps() throws Exception {
		essFrame f = go("plan", 804);
		essDiagramPanel d = field(f, 1).dpn;
		edt(() -> { d.cpn.bcpstate.doClick(); d.cpn.fraster.setText("2"); d.cpn.fraster.postActionEvent(); return null; });
		say("raster=" + edt(() -> d.raster));
		Component bar = edt(() -> d.bpn.getComponent(1));
		click(bar);
		say("selection=" + edt(() -> d.selection));
		say("Lathe ends=" + time(edt(() -> ((essDiagramPanel.BarsPanel.Bar) bar).endtime)));
		clickAt(bar, edt(() -> bar.getWidth() / 2), edt(() -> bar.getHeight() / 2), InputEvent.BUTTON1_DOWN_MASK, 2);
		go("tables", 800);
		essDiagramPanel e = field(go("plan", 804), 1).dpn;
		say("again raster=" + edt(() -> e.lastdefs.raster + " panon=" + e.lastdefs.panon));
	}

	/** A tree node is opened (its rows come from the server) and one of its rows selected. */
	@Test public void tree() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.treeSteps", s.host());
			c.await("SEEN nodes=[root, src] [root, docs]", 30);
			s.server.await("sdn=16 action=48 mask=805 field=1 line=0 text=852|src", 10);
			c.await("SEEN opened=[root, src] [root, src, main] [root, src, test] [root, docs]", 10);
			s.server.await("recv 26 conn=1 mask=805 field=1 row=2", 10);
			c.await("SEEN selected=[root, src, main]", 10);
			done(c);
		}
	}

	static void treeSteps() throws Exception {
		essFrame f = go("files", 805);
		essFTree tree = field(f, 1).trpn.tree;
		say("nodes=" + paths(tree));
		Rectangle b = edt(() -> tree.getRowBounds(0));
		int y = b.y + b.height / 2;
		int x = edt(() -> {
			for (int i = 0; i < b.x; i++)
				if (tree.tui.isLocationInExpControl(tree.getPathForRow(0), i, y)) return i + 1;
			return -1;
		});
		clickAt(tree, x, y, InputEvent.BUTTON1_DOWN_MASK, 1);
		until(() -> tree.getRowCount() == 4);
		say("opened=" + paths(tree));
		Rectangle m = edt(() -> tree.getRowBounds(1));
		clickAt(tree, m.x + 30, m.y + m.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		say("selected=" + edt(() -> tree.getSelectionPath()));
	}

	/** Error path: an empty table opens no detail on a double click. */
	@Test public void empty() throws Exception {
		try (Forms s = new Forms()) {
			Forms.Run c = s.client("TableTest.emptySteps", s.host());
			c.await("SEEN empty rows=0", 30);
			s.server.await("recv 0 conn=1 sdn=6 mask=806 field=1 line=0 text=0|0", 10);
			c.await("SEEN still=806", 10);
			done(c);
		}
	}

	static void emptySteps() throws Exception {
		essFrame f = go("empty", 806);
		JTable tab = (JTable) field(f, 1).tar;
		say("empty rows=" + edt(() -> tab.getRowCount()));
		clickAt(edt(() -> tab.getParent()), 40, 10, InputEvent.BUTTON1_DOWN_MASK, 2);
		until(() -> f.syncval == 0);
		say("still=" + edt(() -> f.mpan.par.masknum));
	}

	/** The step has ended, and the client threw nothing on the way. */
	static void done(Forms.Run c) throws Exception {
		c.await("STEP done", 10);
		if (c.has("Exception"))
			throw new AssertionError("the client threw:\n" + String.join("\n", c.lines));
	}

	/** The name in the first row that the table's view shows. */
	static String top(JTable t) throws Exception {
		return edt(() -> String.valueOf(t.getValueAt(t.rowAtPoint(t.getVisibleRect().getLocation()), 1)));
	}

	static String column(JTable t, int col) throws Exception {
		return edt(() -> {
			StringBuilder b = new StringBuilder();
			for (int r = 0; r < t.getRowCount(); r++) b.append(r > 0 ? " " : "").append(t.getValueAt(r, col));
			return b.toString();
		});
	}

	/** The contents of a cell of an edit table (on the event thread). */
	static String cell(JTable t, int row, int col) {
		return ((essFPar) t.getValueAt(row, col)).contents;
	}

	static void clickCell(JTable t, int row, int col, int count) throws Exception {
		Rectangle r = edt(() -> t.getCellRect(row, col, true));
		clickAt(t, r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, count);
	}

	/** Selects a row of the table and picks an entry of its row menu. */
	static void rowMenu(essField t, int row, String entry) throws Exception {
		Rectangle r = edt(() -> ((JTable) t.tar).getCellRect(row, 0, true));
		clickAt(t.tar, r.x + 10, r.y + r.height / 2, InputEvent.BUTTON1_DOWN_MASK, 1);
		clickAt(t.tar, r.x + 10, r.y + r.height / 2, InputEvent.BUTTON3_DOWN_MASK, 1);
		click(find(edt(() -> t.contmenu), JMenuItem.class, m -> entry.equals(m.getText())));
	}

	/** The column header's menu, opened on a column. */
	static JPopupMenu headerMenu(JTable t, int col) throws Exception {
		JComponent h = edt(() -> t.getTableHeader());
		Rectangle r = edt(() -> t.getTableHeader().getHeaderRect(col));
		clickAt(h, r.x + r.width / 2, r.y + r.height / 2, InputEvent.BUTTON3_DOWN_MASK, 1);
		return edt(() -> ((essTableHeader) h).thpopup);
	}

	/** The menu entry that the client named with its text key. */
	static JMenuItem item(MenuElement m, String key) throws Exception {
		return edt(() -> {
			List<MenuElement> l = new ArrayList<>(List.of(m.getSubElements()));
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i) instanceof JMenuItem && key.equals(((JMenuItem) l.get(i)).getName())) return (JMenuItem) l.get(i);
				l.addAll(List.of(l.get(i).getSubElements()));
			}
			return null;
		});
	}

	static String paths(essFTree t) throws Exception {
		return edt(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < t.getRowCount(); i++) b.append(i > 0 ? " " : "").append(t.getPathForRow(i));
			return b.toString();
		});
	}
}
