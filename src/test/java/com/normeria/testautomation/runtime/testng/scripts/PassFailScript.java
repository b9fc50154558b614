/*
 * Three TestNG methods that pass, fail an assertion and skip. Each first stores the id from
 * TestCache.getUuid under its own name in a shared map that ScriptResultsTest reads.
 */
package com.normeria.testautomation.runtime.testng.scripts;

import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.testng.Assert;
import org.testng.SkipException;
import org.testng.annotations.Test;

/** A browserless script: one passes, one fails, one skips; each notes its result id. */
public class PassFailScript {

	public static final Map<String, String> RESULT_IDS = new ConcurrentHashMap<>();

	@Test
	public void passes() {
		RESULT_IDS.put("passes", TestCache.getUuid());
		// Formats to "checked the order", which the saved execution log must contain.
		Actions.log("checked %s", "the order");
		Actions.attach("receipt for PO-1", "receipt.txt", MediaType.PLAIN_TEXT_UTF_8);
	}

	@Test
	public void fails() {
		// Stored before the assertion, because the failing assertion ends the method.
		RESULT_IDS.put("fails", TestCache.getUuid());
		Assert.assertEquals(1, 2, "order total");
	}

	@Test
	public void skips() {
		RESULT_IDS.put("skips", TestCache.getUuid());
		throw new SkipException("no order to check");
	}
}
