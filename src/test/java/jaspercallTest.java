/*
 * Checks the jaspercall command from end to end. The class setup fills an in-memory H2 table with
 * four rows and opens a TCP server on it. Each test then starts jaspercall in a child JVM that
 * reaches the table through that server. The shared connection db must stay open until
 * stopDatabase, because H2 drops an in-memory database when its last connection closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Runs jaspercall from target/essall.jar in its own JVM against an in-memory H2 served on 127.0.0.1. */
public class jaspercallTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Connection db;
    static Server server;

    @BeforeClass
    public static void startDatabase() throws Exception {
        // Set before the server starts so that H2 listens on the same address the child's URL
        // names.
        System.setProperty("h2.bindAddress", "127.0.0.1");
        db = DriverManager.getConnection("jdbc:h2:mem:items", "sa", "pw");
        db.createStatement().execute("CREATE TABLE items (id INT, name VARCHAR(20), tag VARCHAR(5))");
        PreparedStatement ins = db.prepareStatement("INSERT INTO items VALUES (?, ?, ?)");
        // With minId=2 and tag=a, only rows 2 pear and 4 fig should pass: apple fails the id and
        // plum fails the tag.
        Object[][] rows = {{1, "apple", "a"}, {2, "pear", "a"}, {3, "plum", "b"}, {4, "fig", "a"}};
        for (Object[] row : rows) {
            for (int i = 0; i < 3; i++)
                ins.setObject(i + 1, row[i]);
            ins.executeUpdate();
        }
        // Port 0 lets the server take a free port, which server.getPort() then gives to the child.
        server = Server.createTcpServer("-tcpPort", "0").start();
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        server.stop();
        db.close();
    }

    /** Runs jaspercall with the database and report arguments plus more; fails with its output unless it exits with exit. */
    static void jaspercall(int exit, String... more) throws Exception {
        // The child classpath adds the jar or folder holding H2, so that org.h2.Driver loads in
        // the child JVM.
        List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp",
            "target/essall.jar" + File.pathSeparator
                + Server.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
            "jaspercall", "--dbdriver=org.h2.Driver",
            "--dburl=jdbc:h2:tcp://127.0.0.1:" + server.getPort() + "/mem:items",
            "--dbuser=sa", "--dbpass=pw", "--infile=target/test-classes/items.xml"));
        cmd.addAll(Arrays.asList(more));
        // Merging stderr into stdout lets the failure message show everything. Reading to the end
        // before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        assertEquals(output, exit, p.waitFor());
    }

    @Test
    public void fillsTheRowsTheParametersSelect() throws Exception {
        File pdf = new File(tmp.getRoot(), "items.pdf");
        jaspercall(0, "--outfile=" + pdf, "--parameters=minId=2,tag=a");
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("2 pear") && text.contains("4 fig"));
        assertFalse(text, text.contains("apple") || text.contains("plum"));
    }

    @Test
    public void errorExits() throws Exception {
        String pdf = "--outfile=" + new File(tmp.getRoot(), "bad.pdf");
        // The expected codes are 1 with no --outfile, 6 when a parameter has no value, and 7 when
        // minId is not a number.
        jaspercall(1, "--parameters=minId=2,tag=a");
        jaspercall(6, pdf, "--parameters=minId,tag=a");
        jaspercall(7, pdf, "--parameters=minId=two,tag=a");
    }
}
