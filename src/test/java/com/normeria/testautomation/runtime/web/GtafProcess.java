package com.normeria.testautomation.runtime.web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts GTAF programs the way the README does (java -cp ... main) in a private home whose gtaf.config and
 * derby.hibernate.cfg.xml point Derby and the web service at free loopback ports (20400-20999).
 */
public final class GtafProcess {

	/**
	 * Shared by all homes in this JVM. Only the synchronized freePort changes it, so two callers
	 * never receive the same port.
	 */
	private static int nextPort = 20400;

	public final Path home;
	public final int derbyPort;
	public final int webPort;
	private Process process;

	private GtafProcess(Path home, int derbyPort, int webPort) {
		this.home = home;
		this.derbyPort = derbyPort;
		this.webPort = webPort;
	}

	public static synchronized int freePort() throws IOException {
		for (; nextPort < 21000; nextPort++) {
			try (ServerSocket s = new ServerSocket(nextPort, 1, InetAddress.getLoopbackAddress())) {
				// Returns the free port and moves past it. With 20400 busy and 20401 free, this
				// call gives 20401 and the next search starts at 20402.
				return nextPort++;
			} catch (IOException busy) {
			}
		}
		throw new IOException("no free port in 20400-20999");
	}

	/** A new home whose settings point at the given Derby port and a free web port. */
	public static GtafProcess newHome(int derbyPort, String... configLines) throws IOException {
		Path home = Files.createTempDirectory("gtaf-home");
		int webPort = freePort();
		// Any extra lines follow the two port settings, one per line.
		StringBuilder config = new StringBuilder("derby.port=" + derbyPort + "\nweb.server.port=" + webPort + "\n");
		for (String line : configLines) {
			config.append(line).append('\n');
		}
		write(home.resolve("gtaf.config"), config.toString());
		String cfg;
		try (InputStream in = GtafProcess.class.getResourceAsStream("/derby.hibernate.cfg.xml")) {
			cfg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The copy points at the given Derby port; homes created with the same port share that
		// Derby.
		write(home.resolve("derby.hibernate.cfg.xml"), cfg.replace("localhost:1527", "127.0.0.1:" + derbyPort));
		Files.createDirectories(home.resolve("uh"));
		return new GtafProcess(home, derbyPort, webPort);
	}

	public static GtafProcess newHome(String... configLines) throws IOException {
		// Both ports come from freePort, so Derby and the web server always get different ports.
		return newHome(freePort(), configLines);
	}

	public static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs {@code java [jvmArgs] main [args]} in the home; output goes to home/NAME.log. */
	public Process start(String name, List<String> jvmArgs, String main, String... args) throws IOException {
		// Fixed flags come first, then jvmArgs, the main class and its args. user.home is the
		// home's uh folder, and the class path is surefire's test class path when set.
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"--add-opens", "java.sql/java.sql=ALL-UNNAMED", "-Duser.home=" + home.resolve("uh"),
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		command.addAll(jvmArgs);
		command.add(main);
		command.addAll(Arrays.asList(args));
		// Only the latest process is kept, so awaitWeb and stop act on the program started last.
		process = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(log(name).toFile()).start();
		return process;
	}

	public Path log(String name) {
		return home.resolve(name + ".log");
	}

	public String logText(String name) throws IOException {
		return new String(Files.readAllBytes(log(name)), StandardCharsets.UTF_8);
	}

	/** Waits until the program's web service answers and shows every service running (healthy). */
	public void awaitWeb() throws Exception {
		long until = System.currentTimeMillis() + 120_000;
		// Polls every 300 ms until /HealthMonitor answers without [STARTING]. After 120 seconds,
		// or once the process has exited, it fails and quotes server.log, the log of a program
		// started under the name server.
		for (String health = get("/HealthMonitor"); health == null || health.contains("[STARTING]"); health = get("/HealthMonitor")) {
			if (System.currentTimeMillis() > until || !process.isAlive()) {
				throw new AssertionError("no answer on port " + webPort + ": " + logText("server"));
			}
			Thread.sleep(300);
		}
	}

	/** Ends the program as Ctrl-C does (its shutdown hook runs) and returns its exit status. */
	public int stop() throws InterruptedException {
		// destroy asks the process to end normally so shutdown hooks run; after 60 seconds it is
		// killed outright. The exit status is returned either way.
		process.destroy();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		return process.waitFor();
	}

	public String get(String path) {
		try {
			// Null on any IOException. That covers a refused connection and the exception
			// getInputStream throws for an error status.
			return read(open(path));
		} catch (IOException notYet) {
			return null;
		}
	}

	public HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + path).openConnection();
	}

	public String post(String path, String body) throws IOException {
		HttpURLConnection c = open(path);
		// Writing to the output stream turns the request into a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return read(c);
	}

	public static String read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
