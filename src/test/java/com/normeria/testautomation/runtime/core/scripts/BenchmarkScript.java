/*
 * Records the run as a script sees it: the result UUID from the test cache and the request log as
 * it stands when the test starts, then appends one served-request line to that log. SEEN is static
 * and concurrent, so whoever started the run can read both values afterwards.
 */
package com.normeria.testautomation.runtime.core.scripts;

import com.normeria.testautomation.runtime.core.TestCache;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/** A benchmark script; the server under test (this machine) logs the request it serves. */
public class BenchmarkScript {

	public static final Map<String, String> SEEN = new ConcurrentHashMap<>();

	@Test
	@Parameters("request.log")
	public void ordersPage(String requestLog) throws Exception {
		Path log = Paths.get(requestLog);
		SEEN.put("resultId", TestCache.getUuid());
		// Read before the append below, so it holds the log as it was before this test wrote to
		// it.
		SEEN.put("logAfterReset", new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
		Files.write(log, "GET /orders 200 12ms\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}
}
