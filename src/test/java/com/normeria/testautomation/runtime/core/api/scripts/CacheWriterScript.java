/*
 * Puts a SharedOrder with id PO-9 into the shared cache under approved.order, the key and id that
 * CacheReaderScript checks later.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.core.util.SharedPublic;

import org.testng.annotations.Test;

/** Stores an order for a later test. */
public class CacheWriterScript {

	@Test
	public void storesAnOrder() {
		SharedOrder order = new SharedOrder();
		order.id = "PO-9";
		SharedPublic.setCache("approved.order", order);
	}
}
