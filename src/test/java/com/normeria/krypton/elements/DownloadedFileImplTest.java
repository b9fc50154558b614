/*
 * Runs DownloadsScript in its own TestNG JVM against a loopback site and expects
 * readsDownloadedFiles to pass, with the run summary as the failure message.
 */
package com.normeria.krypton.elements;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.normeria.krypton.api.LoopbackSite;
import com.normeria.krypton.api.ScriptRun;

public class DownloadedFileImplTest {

	@Test
	public void scriptReadsFilesTheBrowserDownloaded() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), DownloadsScript.class);
			assertEquals(run.summary(), "PASS", run.status.get("DownloadsScript.readsDownloadedFiles"));
		}
	}
}
