/*
 * A TestNG script opened in Chrome through @GTAF that drives the components of FefOrderPage. Most
 * checks read the result both through the component API and through the DOM or the page globals.
 * It then covers an action button, reading and writing a FEF value, the version, the FefApp
 * helper, the error for a missing component and including a JavaScript file.
 */
package com.normeria.testautomation.runtime.elements.fef;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.openqa.selenium.By;
import org.testng.annotations.Test;

import com.normeria.krypton.api.JavaScriptActions;
import com.normeria.krypton.elements.fef.helper.FefApp;
import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;

/** A script working FEF components against the page globals ($FEF, Facade, angular, _, jQuery) of fef.html. */
@GTAF(browser = Browsers.CHROME)
public class FefScript {

	@Test
	public void drivesFefComponents() throws Exception {
		FefOrderPage page = Actions.goTo(FefOrderPage.class);

		page.orderNo.enterText("PO-77");
		assertEquals(page.orderNo.getEnteredText(), "PO-77");
		// The entered text has to show up in the input's own value attribute, not just in the
		// component.
		assertEquals(Actions.$(By.id("orderNo")).getAttribute("value"), "PO-77");
		page.qty.enterNumber("3");
		assertEquals(page.qty.getEnteredNumber(), "3");
		page.urgent.toggleCheckbox(true);
		assertTrue(page.urgent.getCheckboxValue());
		// Passing null after true leaves the box unchecked, as the next assertion expects.
		page.urgent.toggleCheckbox(null);
		assertFalse(page.urgent.getCheckboxValue());

		// A lookup row can be chosen by index, where 1 gives UPS, or by its label, as with DHL.
		page.carrier.openLookup().selectRowAndSubmit(1);
		assertEquals(page.carrier.getChosenItem(), "UPS");
		page.carrier.openLookup().selectRowAndSubmit("DHL");
		assertEquals(page.carrier.getChosenItem(), "DHL");

		// The cast reaches the component's action, which is handed back to clickActionButton.
		page.submit.clickActionButton(((FefComponentImpl) page.submit).getAction());
		Actions.setFefvalue("po", "PO-9");
		assertEquals(Actions.getFefvalue("po"), "PO-9");
		// The log records the action and then the po value, each followed by ";".
		assertEquals(Actions.$(By.id("log")).getText(), "action:save;po=PO-9;");
		assertEquals(Actions.getFefVersion(), page.getVersion());

		// Given the inputs "6, 7", the helper is expected to return 42.
		assertEquals(FefApp.Helper.executeTest("vendorbookingrequest", "total", "6, 7"), 42);
		try {
			// Reading a component the app lacks must throw FefException with the component's name
			// in the message.
			page.missing.getEnteredText();
			fail("a component the app doesn't have");
		} catch (FefApp.FefException e) {
			assertEquals(e.getMessage(), "no component missing");
		}

		// The temporary file is written as UTF-8 and stays on disk after the test.
		File script = File.createTempFile("included", ".js");
		Files.write(script.toPath(), "document.body.setAttribute('data-included', \"yes\");".getBytes(StandardCharsets.UTF_8));
		JavaScriptActions.includeScript(script);
		assertEquals(Actions.$(By.tagName("body")).getAttribute("data-included"), "yes");
	}
}
