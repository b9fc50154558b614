/*
 * Checks that a test case annotated with id TC-3 resolves its data folder to orders/TC-3 under the
 * data root, and that readContext reads pick.txt from that folder.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.annotations.TestCase;
import com.normeria.testautomation.runtime.core.Products;
import com.normeria.testautomation.runtime.core.api.TestData;

import org.testng.Assert;
import org.testng.annotations.Test;

/** A test case whose data sits in its own folder under the configured data folder. */
@TestCase(id = "TC-3", author = "qa", product = Products.CS_LN)
public class DataFolderScript {

	@Test
	public void readsFromItsTestCaseFolder() {
		Assert.assertEquals(TestData.readContext("pick.txt").trim(), "from orders/TC-3");
		// Both sides are built from the same data root, so the check holds wherever that root is
		// configured.
		Assert.assertEquals(TestData.getDataFolder(), TestData.getDataRootFolder().resolve("orders").resolve("TC-3"));
	}
}
