/*
 * Serves a LoopbackSite, runs PageObjectsScript through ScriptRun with the site's base URL, and
 * expects the status PASS for its one test method. The run summary becomes the failure message.
 * try-with-resources closes the site afterwards.
 */
package com.normeria.testautomation.runtime.pagefactory;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

import com.normeria.krypton.api.LoopbackSite;
import com.normeria.krypton.api.ScriptRun;

public class KryptonFieldDecoratorImplTest {

	@Test
	public void scriptWorksADecoratedPageObject() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), PageObjectsScript.class);
			assertEquals(run.summary(), "PASS", run.status.get("PageObjectsScript.usesPageObjectElements"));
		}
	}
}
