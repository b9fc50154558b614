/*
 * Builds the environment in which PageBot runs as a separate JVM: a temp home with src/ and a
 * gtaf.config fixing the web port, a private Xvfb display, and a loopback HTTP server serving the
 * test site from resources. run launches PageBotUser in that home and display, waits up to 150 s,
 * kills leftover child processes, and keeps the exit code and log. Construct it, call run, then
 * close, which stops the server and Xvfb and deletes the home.
 */
package com.normeria.testautomation.runtime.main;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Runs PageBot as a user does: its own JVM, started in a fresh home directory (the working
 * directory, holding src/ and gtaf.config) on an Xvfb display, with the test page of
 * src/test/resources/pagebot/site served on loopback. The user's part is played by PageBotUser.
 * Needs the Debian packages xvfb, chromium and chromium-driver (and, as root,
 * /etc/chromium.d/no-sandbox).
 */
public class PageBotRun implements AutoCloseable {

	public final Path home;
	public final int webPort;
	public String output = "";
	/**
	 * Stays -1 when run had to kill the program at its deadline.
	 */
	public int exitCode = -1;
	private final Process xvfb;
	private final String display;
	private final HttpServer site;

	public PageBotRun() throws Exception {
		home = Files.createTempDirectory("pagebot-home");
		Files.createDirectories(home.resolve("src"));
		webPort = freePort();
		// The chosen port goes into gtaf.config, so PageBot's web server listens on a port known
		// to the test.
		Files.write(home.resolve("gtaf.config"), ("web.server.port=" + webPort + "\n").getBytes(StandardCharsets.UTF_8));

		// Display numbers start at 31 and skip any that has an X socket or lock file; for example,
		// if :31 is taken, :32 is used.
		int number = 31;
		while (new File("/tmp/.X11-unix/X" + number).exists() || new File("/tmp/.X" + number + "-lock").exists()) {
			number++;
		}
		display = ":" + number;
		xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1600x1000x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(home.resolve("xvfb.log").toFile()).start();
		// Waits until the new server's socket appears; the loop also ends if Xvfb exits.
		while (!new File("/tmp/.X11-unix/X" + number).exists() && xvfb.isAlive()) {
			Thread.sleep(100);
		}

		// Port 0 lets the OS pick a port; siteUrl reads the actual one back.
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The request body is read and discarded before the reply is written.
			IOUtils.toByteArray(exchange.getRequestBody());
			byte[] body;
			String type = "text/html";
			// Any /api/ path gets a fixed JSON ok, so the page's calls succeed without a backend.
			if (path.startsWith("/api/")) {
				body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else {
				try (InputStream in = PageBotRun.class.getResourceAsStream("/pagebot/site" + path)) {
					// A missing resource gives an empty body, which the status line below turns
					// into a 404.
					body = in == null ? new byte[0] : IOUtils.toByteArray(in);
				}
			}
			exchange.getResponseHeaders().add("Content-Type", type);
			// A length of -1 tells HttpServer there is no body; a 200 sends the exact length.
			exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
	}

	public String siteUrl() {
		return "http://127.0.0.1:" + site.getAddress().getPort();
	}

	/** Runs PageBot main with PageBotUser playing the given bot, until the program ends. */
	public PageBotRun run(String bot) throws Exception {
		// Under Surefire the test classpath is in surefire.test.class.path; otherwise the JVM's
		// own class path is used.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// The add-opens flags allow reflective access in the child, user.home is the temp home,
		// and prism.order=sw makes JavaFX render in software on Xvfb.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"--add-opens", "java.sql/java.sql=ALL-UNNAMED", "-Duser.home=" + home, "-Dprism.order=sw",
				"-cp", classpath, PageBotUser.class.getName(), bot, siteUrl()));
		// The working directory is the home, so gtaf.config and src/ are found relative to it.
		ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(home.resolve("pagebot.log").toFile());
		builder.environment().put("DISPLAY", display);
		Process pageBot = builder.start();
		// chromedriver and the browser it started are ended with the program, whatever its end.
		Set<ProcessHandle> started = new HashSet<>();
		long end = System.currentTimeMillis() + 150_000;
		// Children are collected while the program is still alive, because once it has exited they
		// are no longer listed as its descendants.
		while (!pageBot.waitFor(500, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			pageBot.descendants().forEach(started::add);
		}
		// Still alive here means the 150 s deadline passed, and exitCode then stays -1.
		if (pageBot.isAlive()) {
			pageBot.descendants().forEach(started::add);
			pageBot.destroyForcibly().waitFor();
		} else {
			exitCode = pageBot.exitValue();
		}
		started.stream().filter(ProcessHandle::isAlive).forEach(ProcessHandle::destroyForcibly);
		// The log holds the program's own output mixed with the USER lines PageBotUser prints.
		output = new String(Files.readAllBytes(home.resolve("pagebot.log")), StandardCharsets.UTF_8);
		return this;
	}

	public String read(String relativePath) throws IOException {
		return new String(Files.readAllBytes(home.resolve(relativePath)), StandardCharsets.UTF_8);
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Override
	public void close() throws Exception {
		// The site stops at once, Xvfb gets up to 5 s to exit, and then the home is deleted
		// quietly.
		site.stop(0);
		xvfb.destroy();
		xvfb.waitFor(5, TimeUnit.SECONDS);
		FileUtils.deleteQuietly(home.toFile());
	}
}
