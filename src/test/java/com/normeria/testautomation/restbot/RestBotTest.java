/*
 * Serves a Swagger spec and one item endpoint from an in-process HttpServer on a free loopback
 * port. It then points user.dir at a temporary folder so the generated client, models and xtend
 * test land there. The first test also compiles the client and calls it through Retrofit against
 * the same server. The second checks the package name taken from the spec URL when the spec has no
 * host. serveSpec reads user.dir before changing it, and stop puts it back.
 */
package com.normeria.testautomation.restbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.screenbot.DesktopStandIns;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The REST tab's job: RestBot turns a Swagger spec served on 127.0.0.1 into an API client, models and xtend API tests.
 */
public class RestBotTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String userDir;
	private HttpServer server;

	@Before
	public void serveSpec() throws Exception {
		// The starting user.dir is kept both to find the spec in the project and to restore it
		// later. Spec paths must be built from it because user.dir is replaced below.
		userDir = System.getProperty("user.dir");
		byte[] spec = Files.readAllBytes(Paths.get(userDir, "src/test/resources/desktop/shop-swagger.json"));
		// Port 0 lets the system pick a free port, which the tests read back from getAddress(). A
		// backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/shop-swagger.json", spec);
		serve("/v1/items/7", "{\"id\":7,\"name\":\"bolt\",\"price\":0.25}".getBytes(StandardCharsets.UTF_8));
		server.start();
		// Changed only after the spec bytes are read. From here on, output the generator writes
		// relative to user.dir goes into the temporary folder.
		System.setProperty("user.dir", tmp.getRoot().getAbsolutePath());
	}

	/**
	 * Every request on the path gets status 200 and the same JSON bytes. The length given to
	 * sendResponseHeaders matches the bytes written, and close ends the exchange.
	 */
	private void serve(String path, byte[] json) {
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
	}

	@After
	public void stop() {
		// Restores the starting user.dir for later tests; stop(0) shuts the server down without
		// waiting on open exchanges.
		System.setProperty("user.dir", userDir);
		server.stop(0);
	}

	@Test
	public void writesClientModelsAndXtendTests() throws Exception {
		// The spec is fetched from the served loopback port, yet the checks below expect the
		// spec's own host in the generated test.
		RestBot.start(new String[] { "http://127.0.0.1:" + server.getAddress().getPort() + "/shop-swagger.json" });

		Path src = tmp.getRoot().toPath().resolve("src");
		// The generated package folder test/shop/api; the class loaded below,
		// test.shop.api.api.ItemsApi, sits in its api subfolder.
		Path pkg = src.resolve("test/shop/api");
		String api = new String(Files.readAllBytes(pkg.resolve("api/ItemsApi.java")), StandardCharsets.UTF_8);
		assertTrue(api, api.contains("@GET(\"items/{id}\")"));
		assertTrue(api, api.contains("Call<Item> addItem("));
		String test = new String(Files.readAllBytes(pkg.resolve("api/scripts/ItemsApiTest.xtend")), StandardCharsets.UTF_8);
		assertTrue(test, test.contains("def void getItemTest()"));
		// The generated test's base URL comes from the spec's host field plus its base path, not
		// from the URL the spec was fetched from.
		assertTrue(test, test.contains("Actions.apiClient(\"http://api.shop.test/v1/\")"));
		Path classes = tmp.getRoot().toPath().resolve("classes");
		// Compiles into classes with src as source path, so the model types the client refers to
		// compile too; the loader below reads classes.
		DesktopStandIns.assertCompiles(pkg.resolve("api/ItemsApi.java"), classes, src);

		// The generated client called as the generated test calls it, against the served API.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, getClass().getClassLoader())) {
			Class<?> itemsApi = loader.loadClass("test.shop.api.api.ItemsApi");
			// The base URL ends in /v1/ because the client's paths are relative: items/{id} with 7
			// resolves to /v1/items/7, the path served in serveSpec.
			Object service = Actions.apiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/").createService(itemsApi);
			// getItem is looked up with a Long parameter, so the 7L argument matches it; execute
			// makes a blocking call.
			retrofit2.Response<?> response = ((retrofit2.Call<?>) itemsApi.getMethod("getItem", Long.class).invoke(service, 7L)).execute();
			assertTrue(response.isSuccessful());
			// Reflection reads the body because the model type exists only in the loaded classes;
			// bolt is the name in the served JSON.
			assertEquals("bolt", response.body().getClass().getMethod("getName").invoke(response.body()));
		}
	}

	/** A spec without a host is named after the host of its URL. */
	@Test
	public void namesThePackageAfterTheUrlHostWhenTheSpecHasNone() throws Exception {
		// Drops the host entry and its trailing comma from the spec text; the replace matches only
		// while the file holds that exact text.
		byte[] spec = new String(Files.readAllBytes(Paths.get(userDir, "src/test/resources/desktop/shop-swagger.json")), StandardCharsets.UTF_8)
				.replace("\"host\": \"api.shop.test\",", "").getBytes(StandardCharsets.UTF_8);
		// Contexts can be added to a running server, so this path is served alongside the ones
		// registered in serveSpec.
		serve("/no-host.json", spec);
		RestBot.start(new String[] { "http://localhost:" + server.getAddress().getPort() + "/no-host.json" });
		assertEquals("localhost", RestBot.getPackageName());
	}
}
