/*
 * Runs BrowserActionsScript in its own TestNG JVM against a loopback site, expects drivesChromium
 * to pass, and expects the tab's title line among the collected Reporter lines.
 */
package com.normeria.krypton.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class BaseBrowserActionsTest {

	@Test
	public void scriptDrivesChromiumThroughTheActionsFacade() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), BrowserActionsScript.class);
			assertEquals(run.summary(), "PASS", run.status.get("BrowserActionsScript.drivesChromium"));
			assertTrue(run.reporterOutput.toString(), run.reporterOutput.contains("tab title Popup"));
		}
	}
}
