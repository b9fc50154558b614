/*
 * Runs RestScript against a LoopbackSite's base URL and expects callsTheApi to be PASS; the run
 * summary is the failure message, and the site closes after the run.
 */
package com.normeria.testautomation.runtime.core.api.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.normeria.krypton.api.LoopbackSite;
import com.normeria.krypton.api.ScriptRun;

public class KryptonRestTest {

	@Test
	public void scriptCallsALoopbackApi() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), RestScript.class);
			assertEquals(run.summary(), "PASS", run.status.get("RestScript.callsTheApi"));
		}
	}
}
