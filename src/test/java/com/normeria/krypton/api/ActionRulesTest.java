/*
 * Runs ActionRulesScript in a separate TestNG JVM against a loopback site and expects both of its
 * methods to pass, with the run summary as the failure message.
 */
package com.normeria.krypton.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ActionRulesTest {

	@Test
	public void pageLoadAndDownloadRulesHoldInAScript() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), ActionRulesScript.class);
			assertEquals(run.summary(), Arrays.asList("PASS", "PASS"), Arrays.asList(run.status.get("ActionRulesScript.aPageObjectIsOnlyLoadedAtItsOwnUrl"),
					run.status.get("ActionRulesScript.downloadsStayInTheTestsDownloadFolder")));
		}
	}
}
