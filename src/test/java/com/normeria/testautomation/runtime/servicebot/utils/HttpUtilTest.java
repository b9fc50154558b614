/*
 * Checks HttpUtil on one call recorded by the service-recorder extension. The white-list config is
 * written under a temporary home, and user.dir points there while HttpUtil is constructed and
 * used; the property is restored afterwards. The recorded JSON is parsed with Gson into
 * ServiceBotCallVO and turned into a ServiceBotCall, split into base URL, relative path, query
 * parameters, headers and body.
 */
package com.normeria.testautomation.runtime.servicebot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCall;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCallVO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class HttpUtilTest {

	/** One entry of sessionStorage.REQUESTS as the service-recorder extension writes it. */
	private static final String REQUESTS = "[{\"requestId\":1042,\"timeStamp\":\"1700000000123\","
			+ "\"url\":\"http://127.0.0.1:8000/api/login?lang=en\",\"method\":\"POST\","
			+ "\"requestHeader\":{\"Content-Type\":\"application/json\",\"User-Agent\":\"Chromium\",\"X-Request-Id\":\"42\"},"
			+ "\"requestBody\":{\"raw\":\"{\\\"user\\\":\\\"bob\\\"}\"}}]";

	@Test
	public void aRecordedCallToAWhiteListedBaseBecomesItsParts() throws Exception {
		String userDir = System.getProperty("user.dir");
		Path home = Files.createTempDirectory("servicebot-home");
		try {
			Path config = home.resolve("src/config/internal/config.json");
			Files.createDirectories(config.getParent());
			Files.write(config, "{\"whiteListedUrls\": [\"http://127.0.0.1:8000/api\"]}".getBytes(StandardCharsets.UTF_8));
			System.setProperty("user.dir", home.toString());
			// Constructed only after user.dir points at the temporary home that holds the config.
			HttpUtil util = new HttpUtil();

			ServiceBotCallVO vo = new Gson().fromJson(REQUESTS, ServiceBotCallVO[].class)[0];
			assertEquals(1042, vo.getRequestId());
			assertTrue(util.validateUrl(vo.getUrl()));
			// Same host and port but outside the /api base, so the URL is refused.
			assertFalse(util.validateUrl("http://127.0.0.1:8000/static/app.js"));
			assertTrue(util.isWhiteListedType(vo.getRequestHeader().get("Content-Type")));

			ServiceBotCall call = util.getCallFromVO(vo);
			// The method is set by hand before the file name below, which includes it.
			call.setMethod(vo.getMethod());
			assertEquals("http://127.0.0.1:8000/api", call.getBaseURL());
			assertEquals("/login", call.getRelativeURL());
			assertEquals("{\"user\":\"bob\"}", call.getBody().getValue());
			assertNull("User-Agent is dropped", HttpUtil.filterParameterByName(call.getHeaders(), "User-Agent"));
			// Hyphens are dropped and each part kept capitalised: X-Request-Id gives XRequestId.
			assertEquals("XRequestId", HttpUtil.filterParameterByName(call.getHeaders(), "X-Request-Id").getCamelizedParameterName());
			assertEquals("en", call.getQueryParameters().get(0).getValue());
			// Built from prefix, method, path and query name in turn: ABC12 + Post + Login + Lang,
			// then .json.
			assertEquals("ABC12PostLoginLang.json", HttpUtil.getJsonFileName(call.getQueryParameters().get(0), call, "ABC12"));
		} finally {
			// Restored in finally so that later tests see the real working folder.
			System.setProperty("user.dir", userDir);
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
