/*
 * Runs FefScript through ScriptRun against a LoopbackSite that serves the test pages, and expects
 * the run summary to be PASS.
 */
package com.normeria.testautomation.runtime.elements.fef;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.normeria.krypton.api.LoopbackSite;
import com.normeria.krypton.api.ScriptRun;

public class FefComponentImplTest {

	@Test
	public void scriptDrivesFefComponentsThroughThePageGlobals() throws Exception {
		// The try-with-resources closes the site even when the run or the assertion throws.
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), FefScript.class);
			// On failure the message is the status recorded for drivesFefComponents.
			assertEquals(run.summary(), "PASS", run.status.get("FefScript.drivesFefComponents"));
		}
	}
}
