/*
 * Checks the runner program in a child JVM. It builds src/programs and tmp under a temporary base
 * and copies target/libjavarpc.so there. It then writes two class names to the child's standard
 * input. Each class's doit return value should come back on stdout as an rformexit line. The
 * classes' own printing should land in tmp/mxjrpc_form.5, and a trace in tmp/mxjrpc.5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs runner from target/essall.jar against the engine stand-in built to target/libjavarpc.so. */
public class runnerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * formA returns 0 and formB returns 3, so the two rformexit lines show which result came from
     * which class.
     */
    public static class formA {
        public Integer doit(javarpc rpc) {
            System.out.println("formA ran");
            return 0;
        }
    }

    public static class formB {
        public Integer doit(javarpc rpc) {
            System.out.println("formB ran");
            return 3;
        }
    }

    @Test
    public void runsEachClassAndHandsItsResultToTheEngine() throws Exception {
        Path base = tmp.getRoot().toPath();
        Files.createDirectories(base.resolve("src/programs"));
        Files.createDirectories(base.resolve("tmp"));
        Files.copy(Paths.get("target/libjavarpc.so"), base.resolve("src/programs/libjavarpc.so"));
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            "target/essall.jar" + File.pathSeparator + "target/test-classes", "runner", base.toString(), "5", "1")
            .start();
        // Nested classes go by their binary names with '$', one per line. Closing the stream ends
        // the list.
        p.getOutputStream().write("runnerTest$formA\nrunnerTest$formB\n".getBytes());
        p.getOutputStream().close();
        String engine = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertEquals("rpcinit\nrformexit 0\nrformexit 3\n", engine);
        // The suffix 5 matches the second argument given to runner.
        assertEquals("formA ran\nformB ran\n", Files.readString(base.resolve("tmp/mxjrpc_form.5")));
        String trace = Files.readString(base.resolve("tmp/mxjrpc.5"));
        assertTrue(trace, trace.contains("formexit: 3") && trace.contains("after readloop"));
    }
}
