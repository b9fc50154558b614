/*
 * Serves everything from one HttpServer bound to a free loopback port: the catch-all context reads
 * pages from the classpath, and more specific contexts answer the downloads, a redirect and the
 * API calls. The constructor starts the server before setting baseUrl, so a constructed instance
 * is already listening, and close stops it at once. Every handler answers through send, which sets
 * Content-Type and writes the whole body in one response.
 */
package com.normeria.krypton.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The web application the scripts drive, on loopback: the pages under /webauto/site of the test resources, a download
 * that needs the browser's session cookie, a zip download, and a small JSON/XML API with Basic auth.
 */
public final class LoopbackSite implements AutoCloseable {

	private final HttpServer server;
	public final String baseUrl;

	public LoopbackSite() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", ScriptRun.freePort()), 0);
		// The root context receives any path not claimed by a longer context below, since
		// HttpServer routes each request to the longest matching prefix.
		server.createContext("/", this::page);
		server.createContext("/download/report.csv", ex -> {
			String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.csv\"");
			send(ex, 200, "text/csv", ("id,cookie\n1," + cookie + "\n").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/download/bundle.zip", ex -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("a.txt"));
				zip.write("alpha".getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("b.txt"));
				zip.write("beta".getBytes(StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/zip", bytes.toByteArray());
		});
		server.createContext("/moved.html", ex -> {
			// A 302 with an empty body; the browser follows Location to actions.html, which the
			// page-object URL check in ActionRulesScript depends on.
			ex.getResponseHeaders().add("Location", "/actions.html");
			send(ex, 302, "text/plain", new byte[0]);
		});
		server.createContext("/api/orders/7", ex -> send(ex, 200, "application/json",
				"{\"id\":7,\"item\":\"bolt\",\"qty\":3}".getBytes(StandardCharsets.UTF_8)));
		server.createContext("/api/orders.xml", ex -> send(ex, 200, "application/xml",
				"<orders><order id=\"7\"><item>bolt</item></order><order id=\"8\"><item>nut</item></order></orders>".getBytes(StandardCharsets.UTF_8)));
		// getQuery returns the decoded query string, or null when there is none, which is then
		// echoed as the text null.
		server.createContext("/api/items", ex -> send(ex, 200, "application/json",
				("{\"query\":\"" + ex.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/api/echo", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			// The request body comes back byte for byte under the request's Content-Type, or under
			// the text null if none was sent.
			send(ex, 200, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
		});
		server.createContext("/api/secure", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// The header is taken to start with Basic and a space; the rest is Base64-decoded into
			// the user:password text that the reply echoes.
			String user = auth == null ? null : new String(Base64.getDecoder().decode(auth.substring("Basic ".length())), StandardCharsets.UTF_8);
			// Without credentials the reply is 401 with a Basic challenge and an empty user.
			if (user == null)
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"api\"");
			send(ex, user == null ? 401 : 200, "application/json",
					("{\"user\":\"" + (user == null ? "" : user.replace("\u001f", "|")) + "\"}").getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/"))
			path = "/index.html";
		// Paths under /webjars/ come from META-INF/resources on the classpath, and all others from
		// /webauto/site, with / served as index.html.
		String resource = path.startsWith("/webjars/") ? "/META-INF/resources" + path : "/webauto/site" + path;
		try (InputStream in = LoopbackSite.class.getResourceAsStream(resource)) {
			if (in == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// Only .js files get a script type; every other resource found is served as UTF-8
			// HTML.
			String type = path.endsWith(".js") ? "application/javascript" : "text/html; charset=utf-8";
			send(ex, 200, type, in.readAllBytes());
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		// A length of -1 tells HttpServer there is no body, which the empty 302 uses; a positive
		// length sends a fixed-length body.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}
}
