/*
 * Starts PCGWebStarter from a temporary home whose gtaf.config names a free port, posts the start
 * request, then sends stop and record for one action at the same time. The stop is sent first on
 * purpose, and its answer must still contain the step for the recorded action. The page object
 * written to disk is then checked. The @After method stops the server, restores user.dir and
 * deletes the home.
 */
package com.normeria.testautomation.runtime.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.main.PageBotUser;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PCGRecordEventServletTest {

	/**
	 * Captured when the test object is built, before the test changes user.dir, so stop() can put
	 * it back.
	 */
	private final String userDir = System.getProperty("user.dir");
	private PCGWebStarter web;
	private Path home;

	@After
	public void stop() {
		// web is still null if the test failed before the server was created.
		if (web != null) {
			web.stopAsync().awaitTerminated();
		}
		System.setProperty("user.dir", userDir);
		FileUtils.deleteQuietly(home.toFile());
	}

	/**
	 * A recorded action rewrites the page object; the recorder's own panel never becomes a field. A stop that reaches
	 * the server before the record request of an action it lists waits for that action.
	 */
	@Test
	public void aRecordedActionWritesThePageObjectWithoutTheRecordersPanel() throws Exception {
		home = Files.createTempDirectory("pcg-home");
		int port;
		// Port 0 lets the system pick a free port. The socket is closed right away so the web
		// server can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.write(home.resolve("gtaf.config"), ("web.server.port=" + port + "\n").getBytes(StandardCharsets.UTF_8));
		// loadGTAFConfiguration reads gtaf.config from user.dir, so user.dir must point at the
		// temporary home first. The next check confirms the port was taken from that file.
		System.setProperty("user.dir", home.toString());
		CommandLineStarter.loadGTAFConfiguration();
		assertEquals(port, GTAFConfig.WEB_SERVER_PORT.intValue());
		web = new PCGWebStarter();
		web.startAsync().awaitRunning();

		// What RecorderStarter sends
		JSONObject start = new JSONObject();
		// An empty package puts the page object straight into src/pages with no package folders.
		start.put("packageName", "");
		start.put("outputTo", home.resolve("src/pages").toString());
		start.put("rootFilePath", home.resolve("src").toString());
		assertEquals(200, post(port, "/pcg/start", start.toJSONString(), null));

		// What the recorder extension sends for typing into the user field
		String dom = "<html><head><title>Login</title></head><body><input type=\"text\" id=\"userName\" name=\"userName\">"
				+ "<div><button id=\"page_bot_recording_button\" name=\"pagebotrecordingbutton\">Stop</button>"
				+ "<textarea id=\"textAreaToCopy\"></textarea></div></body></html>";
		Map<String, Object> action = new HashMap<>();
		action.put("pageSource", dom);
		action.put("currentDom", dom);
		action.put("currentUrl", "http://127.0.0.1:8000/login.html");
		action.put("timestamp", "1700000000000");
		action.put("iFrame", "[]");
		action.put("command", "type");
		action.put("frameIndexPath", new int[0]);
		action.put("elementLocator", "//input[@id='userName']");
		action.put("value", "alice");
		action.put("data", new HashMap<>());
		// A cached pool gives each request its own thread, so stop can stay blocked while record
		// is still being sent.
		ExecutorService requests = Executors.newCachedThreadPool();
		// The stop body lists action id 0.25, which matches the process_uuid header of the record
		// request below.
		Future<String> stop = requests.submit(() -> IOUtils.toString(open(port, "/pcg/stop", "[0.25]", null).getInputStream(), StandardCharsets.UTF_8));
		// The 500 ms pause makes the stop reach the server before the record request it names.
		Thread.sleep(500);
		Future<Integer> record = requests.submit(() -> post(port, "/pcg/record", new Gson().toJson(action), "0.25"));
		// Runs while both requests are still pending; stop.get() below blocks until the server
		// answers the stop.
		PageBotUser.fill(".:PageBot:.", "ABC-12", "Login");
		// The stop answer holds the generated step, which reads the typed value from
		// context.loginPage_userName.
		assertTrue(stop.get(), stop.get().contains("loginPage.userName.type(context.loginPage_userName)"));
		assertEquals(200, record.get().intValue());

		String page = new String(Files.readAllBytes(home.resolve("src/pages/LoginPage.java")), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("public Text userName;"));
		// The recorder's button and textarea sit in the captured DOM but must not become fields.
		assertFalse(page, page.contains("pageBotRecordingButton") || page.contains("textAreaToCopy"));
	}

	/**
	 * getResponseCode waits for the server's answer, so post returns only after the request has
	 * been handled.
	 */
	private static int post(int port, String path, String body, String processUuid) throws Exception {
		return open(port, path, body, processUuid).getResponseCode();
	}

	/**
	 * Every request carries SESSION 0.5 and a JSON body. process_uuid is set only when it is
	 * given, so start and stop are sent without it. The body is written and the stream closed
	 * here, and the response is left for the caller to read.
	 */
	private static HttpURLConnection open(int port, String path, String body, String processUuid) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("SESSION", "0.5");
		if (processUuid != null) {
			connection.setRequestProperty("process_uuid", processUuid);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}
}
