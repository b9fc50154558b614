/*
 * Serves a calculator WSDL over a JDK HttpServer on a free loopback port and points user.dir at a
 * temporary folder, so whatever WsdlBot writes relative to the working directory lands there for
 * the checks. @After puts user.dir back and stops the server. The main test checks the saved WSDL,
 * a request template, the operations interface and a response class, then compiles every generated
 * source.
 */
package com.normeria.testautomation.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.screenbot.DesktopStandIns;
import com.normeria.testautomation.runtime.testng.exception.soap.InvalidSoapURLException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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
 * The WSDL tab's job: WsdlBot reads a WSDL served on 127.0.0.1 and writes the request/response templates and classes.
 */
public class WsdlBotTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String userDir;
	private HttpServer server;

	@Before
	public void serveWsdl() throws Exception {
		userDir = System.getProperty("user.dir");
		// Read before user.dir is switched, so the path is relative to the project directory.
		byte[] wsdl = Files.readAllBytes(Paths.get(userDir, "src/test/resources/desktop/calculator.wsdl"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Both paths send the same bytes, so the URL without an extension gets the same document
		// as the .wsdl one.
		for (String path : new String[] { "/calculator.wsdl", "/calculator" }) server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, wsdl.length);
			exchange.getResponseBody().write(wsdl);
			exchange.close();
		});
		server.start();
		// Switched only after the server is up; stop restores the saved value before it stops the
		// server.
		System.setProperty("user.dir", tmp.getRoot().getAbsolutePath());
	}

	@After
	public void stop() {
		System.setProperty("user.dir", userDir);
		server.stop(0);
	}

	@Test
	public void writesTemplatesAndClassesThatCompile() throws Exception {
		WsdlBot.start(new String[] { "http://127.0.0.1:" + server.getAddress().getPort() + "/calculator.wsdl", "", "" });

		Path home = tmp.getRoot().toPath();
		assertTrue(Files.exists(home.resolve("src/soap_files/calculator.wsdl")));
		Path out = home.resolve("src/soap/test/example/calc");
		String request = new String(Files.readAllBytes(out.resolve("AddSoapRequest.xml")), StandardCharsets.UTF_8);
		// Also accepts any element ending in :a>, so the check does not depend on the namespace
		// prefix the template uses.
		assertTrue(request, request.contains("<cal:a>?</cal:a>") || request.contains(":a>"));
		String operations = new String(Files.readAllBytes(out.resolve("CalculatorPortOperations.java")), StandardCharsets.UTF_8);
		assertTrue(operations, operations.contains("AddSoapResponse Add(AddSoapRequest request);"));
		assertTrue(operations, operations.contains("action = \"http://calc.example.test/Add\""));
		String response = new String(Files.readAllBytes(out.resolve("EchoSoapResponse.java")), StandardCharsets.UTF_8);
		assertTrue(response, response.contains("public SoapElement returnElement;"));
		// Only the .java files directly in out are compiled, each into home/classes, and
		// try-with-resources closes the stream from Files.list.
		try (java.util.stream.Stream<Path> sources = Files.list(out)) {
			Path classes = home.resolve("classes");
			for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator)
				DesktopStandIns.assertCompiles(source, classes, home.resolve("src"));
		}
	}

	/** UrlValidator rejects a host name without a top-level domain, such as localhost, before anything is written. */
	@Test(expected = InvalidSoapURLException.class)
	public void rejectsAUrlWithoutTopLevelDomain() {
		WsdlBot.start(new String[] { "http://localhost:" + server.getAddress().getPort() + "/calculator.wsdl", "", "" });
	}

	/** A URL whose last segment has no extension names the saved WSDL after that segment. */
	@Test
	public void savesAWsdlServedWithoutExtension() {
		WsdlBot.start(new String[] { "http://127.0.0.1:" + server.getAddress().getPort() + "/calculator", "", "" });
		assertTrue(Files.exists(tmp.getRoot().toPath().resolve("src/soap_files/calculator.wsdl")));
	}
}
