/*
 * Clicks the two download links, then reads the files back through TestData. It checks what
 * DownloadedFile allows: reading a plain file, refusing zip and unzip on the wrong kind of file,
 * unzipping an archive and zipping the resulting folder again.
 */
package com.normeria.krypton.elements;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.openqa.selenium.By;
import org.testng.annotations.Test;

import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.testng.exception.KryptonFileException;

/** A script reading what Chromium downloaded into the test's download folder. */
@GTAF(browser = Browsers.CHROME)
public class DownloadsScript {

	@Test
	public void readsDownloadedFiles() throws Exception {
		Actions.goTo(DownloadsPage.class);
		Actions.click(By.id("csv"));
		Actions.click(By.id("zip"));

		// the download folder is polled every 5 s (KryptonFilelistener), so wait past one poll
		DownloadedFile csv = TestData.getDownloadFile("report.csv", 6);
		// The browser's download request carries no Cookie header here, so the site writes the
		// text null into the CSV.
		assertEquals(new String(Files.readAllBytes(csv.getPath()), StandardCharsets.UTF_8), "id,cookie\n1,null\n");
		try {
			csv.unzip();
			fail("a csv is not unzipped");
		} catch (KryptonFileException expected) {
		}
		try {
			csv.zip();
			fail("only folders are zipped");
		} catch (KryptonFileException expected) {
		}

		// A wait of 0 is enough because both clicks came before the first lookup, which already
		// waited past a poll.
		DownloadedFile bundle = TestData.getDownloadFile("bundle.zip", 0);
		UnzippedFile unzipped = bundle.unzip();
		assertEquals(new String(Files.readAllBytes(unzipped.getUnZippedFilePath().resolve("b.txt")), StandardCharsets.UTF_8), "beta");

		// The unzipped folder is wrapped as a DownloadedFile so that zip, which accepts only
		// folders, can pack it again.
		ZippedFile rezipped = DownloadedFileImpl.from(unzipped.getUnZippedFilePath().toFile()).zip();
		try (ZipFile zip = new ZipFile(rezipped.getZippedFilePath().toFile())) {
			assertTrue(zip.getEntry("a.txt") != null && zip.getEntry("b.txt") != null);
		}
		// At least the two downloads must be listed; more entries are allowed because the unzip
		// and zip steps above may add files.
		assertTrue(TestData.getDownloadFiles(0).size() >= 2);
	}
}
