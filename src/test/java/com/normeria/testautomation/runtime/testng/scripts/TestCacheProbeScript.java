package com.normeria.testautomation.runtime.testng.scripts;

import com.normeria.testautomation.runtime.core.TestCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.testng.annotations.Test;

/** Notes what TestCache shows while the script's session is open. */
public class TestCacheProbeScript {

	public static final Map<String, Object> SEEN = new ConcurrentHashMap<>();

	@Test
	public void probe() {
		TestCache.set("probe.key", "probe value");
		SEEN.put("open", TestCache.isOpen());
		SEEN.put("value", TestCache.get("probe.key"));
		SEEN.put("uuid", TestCache.getUuid());
		SEEN.put("script", TestCache.getScriptName());
		SEEN.put("baseUrl", TestCache.getBaseUrl());
	}
}
