/*
 * Runs ServiceRecorder and checks that HTTP calls under a white-listed URL prefix become a REST
 * script with its data, context and precondition files. The run is created first and started only
 * after config.json is written. This way the white list, which is the site URL plus /api, is in
 * place when the program starts.
 */
package com.normeria.testautomation.runtime.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.main.PageBotRun;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ServiceRecorderStarterTest {

	@Test
	public void turnsThePagesCallsToWhiteListedUrlsIntoARestScript() throws Exception {
		try (PageBotRun run = new PageBotRun()) {
			Path config = run.home.resolve("src/config/internal/config.json");
			Files.createDirectories(config.getParent());
			Files.write(config, ("{\"whiteListedUrls\": [\"" + run.siteUrl() + "/api\"]}").getBytes(StandardCharsets.UTF_8));
			run.run("ServiceRecorder");
			assertEquals(run.output, 0, run.exitCode);
			String script = run.read("src/scripts/SRV7_Orders.xtend");
			// The prefix siteUrl/api is stored as baseUrl1 for client1, so the script keeps only
			// the rest of the path, here /login.
			assertTrue(script, script.contains("client1.post()\n\t\t\t.withUri(\"/login\")"));
			assertTrue(script, script.contains(".withQueryParameter(\"lang\", sRV7Orders.postLogin_query_lang)"));
			assertTrue(script, script.contains("client1.get()\n\t\t\t.withUri(\"/orders\")"));
			String data = run.read("src/data/SRV-7/SRV7.properties");
			assertTrue(data, data.contains("baseUrl1=" + run.siteUrl() + "/api"));
			assertTrue(data, data.contains("postLogin_header_XRequestId=42"));
			// The recorded body is kept beside the data file as JSON. Its data member holds the
			// body text as a string, and contentType names the media type.
			assertEquals("{\"data\":\"{\\\"user\\\":\\\"\\\"}\",\"contentType\":\"application/json\"}",
					run.read("src/data/SRV-7/SRV7Call1_Body.json"));
			assertTrue(run.read("src/contexts/SRV7_OrdersContext.xtend").contains("public String getOrders_query_status"));
			assertTrue(Files.exists(run.home.resolve("src/preconditions/PRE7_OrdersInitContext.xtend")));
		}
	}
}
