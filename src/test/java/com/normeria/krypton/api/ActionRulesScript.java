/*
 * Two TestNG methods, run in a script JVM by ActionRulesTest, check that Actions.goTo rejects a
 * page object whose URL the site redirects, and that downloadFile keeps file names inside the
 * test's own download folder.
 */
package com.normeria.krypton.api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.annotations.Test;

import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;
import com.normeria.testautomation.runtime.testng.exception.FailedToHandleFileDownload;

/** Rules the Actions facade keeps, on HtmlUnit. */
@GTAF(browser = Browsers.HTMLUNIT)
public class ActionRulesScript {

	@Test
	public void aPageObjectIsOnlyLoadedAtItsOwnUrl() {
		try {
			Actions.goTo(MovedPage.class);
			fail("the site redirects moved.html to actions.html");
		} catch (AssertionError e) {
			// goTo compares the loaded URL with the page object's relative URL; moved.html ends at
			// actions.html, so the error message must name both, in exactly this wording.
			assertEquals(e.getMessage(), "Page RELATIVE_URL Expected moved.html but Received " + Actions.toAbsoluteUrl("actions.html")
					+ "; if this is incorrect Please fix the LoadStrategy of the PageObject");
		}
	}

	@Test
	public void downloadsStayInTheTestsDownloadFolder() {
		Path folder = Toolbox.Directories.Download.path().resolve(TestCache.getUuid());
		assertEquals(Actions.downloadFile(Actions.toAbsoluteUrl("download/bundle.zip")), "bundle.zip");
		try {
			Actions.downloadFile(Actions.toAbsoluteUrl("download/report.csv"), "../escaped.csv");
			fail("a name outside the download folder");
		} catch (FailedToHandleFileDownload expected) {
		}
		// The rejected name resolves to the parent of the per-test folder, the same file as
		// folder.resolveSibling("escaped.csv"), so that file must not exist after the refusal.
		assertFalse(Files.exists(folder.resolveSibling("escaped.csv")));
	}
}
