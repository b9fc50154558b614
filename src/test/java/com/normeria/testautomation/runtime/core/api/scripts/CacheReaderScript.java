/*
 * Reads back the SharedOrder that CacheWriterScript stored under the key approved.order, so it
 * passes only when the writer ran first against the same cache.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.core.util.SharedPublic;

import org.testng.Assert;
import org.testng.annotations.Test;

/** Reads the order an earlier test stored. */
public class CacheReaderScript {

	@Test
	public void readsTheStoredOrder() {
		// The key and id must match what CacheWriterScript puts in, and a missing entry fails on
		// the null check before the id is compared.
		SharedOrder order = SharedPublic.getCache("approved.order", SharedOrder.class);
		Assert.assertNotNull(order, "no order shared");
		Assert.assertEquals(order.id, "PO-9");
	}
}
