/*
 * Works each field of ElementsPage in order: plain form fields and a save, the two Soho widgets,
 * the Dynamic fields with their %s arguments, the orders table, the framed field, and finally the
 * next link. Each assertion reads back what the step before it did, so the order matters. The
 * framed read leaves the driver inside the frame, which is why the script switches back to default
 * content before it clicks a link on the main page.
 */
package com.normeria.testautomation.runtime.pagefactory;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.util.Arrays;

import org.testng.annotations.Test;

import com.normeria.krypton.api.ActionsPage;
import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;

/** A script working a page object decorated by KryptonPageFactory / KryptonFieldDecoratorImpl. */
@GTAF(browser = Browsers.CHROME)
public class PageObjectsScript {

	@Test
	public void usesPageObjectElements() {
		ElementsPage page = Actions.goTo(ElementsPage.class);

		page.user.type("ada");
		page.secret.type("pw123");
		page.notes.type("line one");
		page.size.select("Large");
		// Large is chosen by visible text, and its option value is "l".
		assertEquals(page.size.getFirstSelectedOption().getAttribute("value"), "l");
		page.gift.check();
		assertTrue(page.gift.isChecked());
		page.sea.check();
		assertTrue(page.sea.isChecked());
		page.save.click();
		assertEquals(page.saved.getText(), "ada|5|line one");

		assertFalse(page.sohoGift.isChecked());
		page.sohoGift.check();
		assertTrue(page.sohoGift.isChecked());
		page.sohoSize.select("Large");
		assertEquals(page.sohoSize.getFirstSelectedOption(), "Large");
		assertEquals(page.sohoSize.getOptionsCount(), 2);

		// pick.click("8") fills the locator as data-row='8', and the page then reports "row 8".
		page.pick.click("8");
		assertEquals(page.picked.getText(), "row 8");
		page.qty.type("5", "7");
		// value("7") reads back what type("5", "7") put into qty-7.
		assertEquals(page.qty.value("7"), "5");
		assertTrue(page.qty.isElementPresent("8"));
		// isElementPresent returns false, without throwing, when no element matches the filled
		// locator.
		assertFalse(page.qty.isElementPresent("9"));

		assertEquals(page.orders.cellText(1, 1), "bolt");
		assertEquals(page.orders.getColumnSize(), 3);
		// subList(0, 2) keeps only the first two cells of row 2.
		assertEquals(page.orders.rowText(2).subList(0, 2), Arrays.asList("8", "nut"));
		assertTrue(page.orders.containsValue("nut"));
		// The sub-table is taken from the cell at row 3, column 3, and its own cells count from 0,
		// 0.
		assertEquals(page.orders.getSubTable(3, 3).cellText(0, 0), "M8");

		assertEquals(page.inside.value(), "framed");
		// Leaves the frame the framed field switched into, so that next is looked up in the main
		// document.
		Actions.switchTo().defaultContent();

		// click takes the class of the page that opens and returns it as a page object, and its
		// title must match the browser's.
		ActionsPage next = page.next.click(ActionsPage.class);
		assertEquals(next.title(), Actions.title());
	}
}
