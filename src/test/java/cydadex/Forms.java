package cydadex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the stand-in form server (target/offl.jar) and the client (target/essall.jar with
 * ClientDriver) each in a JVM of its own and keeps what they print, for the client's job tests.
 */
class Forms implements AutoCloseable {
	static final String MASKS = new File("stubs/sample.masks").getAbsolutePath();
	final int port = freePort(), http = freePort();
	Run server;
	final List<Run> clients = new ArrayList<>();

	/** A server on a free port serving the mask file. */
	Forms(String masks) throws Exception {
		server = new Run(new File("target"), "-jar", "offl.jar", "-p" + port, "-h" + http, "-f" + masks);
		server.await("listen", 20);
	}

	Forms() throws Exception { this(MASKS); }

	/** No server: for starts that need none or make their own. */
	Forms(boolean none) throws Exception { }

	/** The client with these arguments; step (Class.method, static, of this package) runs inside its JVM. */
	Run client(String step, String... args) throws Exception {
		List<String> a = new ArrayList<>(List.of("-cp", "essall.jar" + File.pathSeparator + "offl.jar" + File.pathSeparator + System.getProperty("java.class.path"),
			"cydadex.ClientDriver", step));
		a.addAll(Arrays.asList(args));
		Run r = new Run(new File("target"), a.toArray(new String[0]));
		clients.add(r);
		return r;
	}

	String host() { return "127.0.0.1:" + port; }

	public void close() {
		if (server != null) server.p.destroyForcibly();
		for (Run r : clients) r.p.destroyForcibly();
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	/** A java process and the lines it prints on stdout and stderr. */
	static class Run {
		final Process p;
		final List<String> lines = new ArrayList<>();

		Run(File dir, String... args) throws Exception {
			List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
			cmd.addAll(Arrays.asList(args));
			p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
			Thread t = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					for (String l; (l = r.readLine()) != null; ) synchronized (lines) { lines.add(l); lines.notifyAll(); }
				} catch (Exception e) { }
			});
			t.setDaemon(true);
			t.start();
		}

		/** The first line that contains text, waiting up to secs; fails with all lines printed. */
		String await(String text, int secs) throws InterruptedException {
			long end = System.currentTimeMillis() + secs * 1000L;
			synchronized (lines) {
				for (int i = 0; ; i++) {
					while (i >= lines.size()) {
						long left = end - System.currentTimeMillis();
						if (left <= 0) throw new AssertionError("no line with \"" + text + "\" in:\n" + String.join("\n", lines));
						lines.wait(left);
					}
					if (lines.get(i).contains(text)) return lines.get(i);
				}
			}
		}

		boolean has(String text) {
			synchronized (lines) { return lines.stream().anyMatch(l -> l.contains(text)); }
		}

		int exit(int secs) throws Exception {
			if (!p.waitFor(secs, java.util.concurrent.TimeUnit.SECONDS))
				throw new AssertionError("still running:\n" + String.join("\n", lines));
			return p.exitValue();
		}
	}
}
