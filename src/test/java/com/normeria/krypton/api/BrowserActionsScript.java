/*
 * Walks one Chromium session through the Actions facade against the loopback site: typing and
 * clicking, a stale-element retry, a select and a checkbox, an alert, a delayed element, a pop-up
 * and a tab, cookies, a download and attachments. Each step asserts what the page shows, so a
 * failure points at the first facade call that misbehaved; ScriptRun reads the outcome from
 * TestNG's XML.
 */
package com.normeria.krypton.api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.testng.Reporter;
import org.testng.annotations.Test;

import com.normeria.testautomation.runtime.annotations.BrowserSettings;
import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;

/** A script driving Chromium through the Actions facade only. */
@GTAF(browser = Browsers.CHROME)
@BrowserSettings
public class BrowserActionsScript {

	@Test
	public void drivesChromium() throws Exception {
		ActionsPage page = Actions.goTo(ActionsPage.class);
		assertEquals(page.title(), "Actions");
		assertEquals(Actions.title(), "Actions");

		Actions.type(By.id("name"), "Ada");
		Actions.click(By.id("greet"));
		assertEquals(Actions.$(By.id("out")).getText(), "Hello Ada");
		// A one-element array lets the anonymous class count refreshes, since captured locals must
		// be effectively final.
		int[] refreshes = { 0 };
		// This subclass throws a stale-element error on every interaction check and only counts
		// refreshes, so the asserts below show that findElementHelper still returns the element
		// and calls refreshPage exactly once.
		BaseBrowserActions stale = new BaseBrowserActions() {
			@Override
			public boolean canInteract(WebElement element) {
				throw new StaleElementReferenceException("replaced");
			}

			@Override
			public void refreshPage() {
				refreshes[0]++;
			}
		};
		assertEquals(stale.findElementHelper(By.id("out")).getText(), "Hello Ada");
		assertEquals(refreshes[0], 1);

		Actions.select(By.id("color"), "Green");
		assertEquals(Actions.getFirstSelectedOption(Actions.$(By.id("color"))).getAttribute("value"), "g");
		Actions.check(Actions.$(By.id("agree")));
		assertTrue(Actions.isChecked(Actions.$(By.id("agree"))));

		Actions.click(By.id("ask"));
		// alertDismiss waits with a limit of 5 and returns the alert text; the page then shows
		// that the question was answered no.
		assertEquals(Actions.alertDismiss(5), "Proceed?");
		assertEquals(Actions.$(By.id("answer")).getText(), "no");

		Actions.click(By.id("later"));
		assertEquals(Actions.waitUntilPresent(By.id("late"), 5).getText(), "arrived");

		Actions.click(By.id("open-popup"));
		Actions.handlePopUp(() -> {
			Actions.type(By.id("note"), "sent from the pop-up");
			Actions.click(By.id("send"));
		});
		assertEquals(Actions.$(By.id("from-popup")).getText(), "sent from the pop-up");
		Actions.click(By.id("open-tab"));
		Actions.handleTab(() -> Reporter.log("tab title " + Actions.title()));
		assertEquals(Actions.title(), "Actions");
		// Three handles remain, the main window plus the pop-up and the tab, so the handlers leave
		// those windows open while focus returns to Actions.
		assertEquals(Actions.getWindowHandles().size(), 3);

		Actions.attachCookies(new Cookie("session", "s3cret"));
		assertEquals(Actions.getCookie("session").getValue(), "s3cret");
		// The cookie set through attachCookies is also visible to page script, and it is the only
		// cookie there.
		assertEquals(Actions.executeScript("return document.cookie"), "session=s3cret");

		String name = Actions.downloadFile(Actions.toAbsoluteUrl("download/report.csv"));
		Path downloaded = Toolbox.Directories.Download.path().resolve(TestCache.getUuid()).resolve(name);
		// The site writes the request's Cookie header into the CSV, so this content shows that
		// downloadFile sends the browser's session cookie; the file lands in the test's UUID
		// folder.
		assertEquals(new String(Files.readAllBytes(downloaded), StandardCharsets.UTF_8), "id,cookie\n1,session=s3cret\n");

		Actions.screenshot("filled form");
		Actions.dump();
		List<String> attached = new ArrayList<>();
		for (FileAttachment a : TestCache.getAttachments())
			attached.add(a.getDescription() + "|" + a.getMimetype());
		// screenshot and dump each add one attachment, in that order; the dump's description
		// carries the page title and URL.
		assertEquals(attached, Arrays.asList("filled form|image/png",
				"DUMP:Title=Actions|Url=" + Actions.toAbsoluteUrl("actions.html") + "|text/html; charset=utf-8"));
		// The screenshot data starts with the PNG file signature.
		assertEquals(Arrays.copyOf(TestCache.getAttachments().get(0).getData(), 4), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
	}
}
