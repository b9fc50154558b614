/*
 * The first test runs PageBot through PageBotRun, reads the page objects it wrote under the run's
 * home, and compiles the three files together with the system Java compiler. The second test needs
 * no run: it feeds JSON strings straight to FefParser and checks the directives and field names it
 * builds. The run's output is the message of the exit-code check, so a failed run shows its log.
 */
package com.normeria.testautomation.runtime.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.main.PageBotRun;
import com.normeria.testautomation.runtime.pagebot.FefDirective;
import com.normeria.testautomation.runtime.pagebot.parsers.FefParser;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Test;

public class PageBotStarterTest {

	@Test
	public void capturesThePageAFrameAndAFefAppIntoCompilingPageObjects() throws Exception {
		// Try-with-resources closes the run after the checks.
		try (PageBotRun run = new PageBotRun().run("PageBot")) {
			assertEquals(run.output, 0, run.exitCode);
			String page = run.read("src/pages/LoginPage.java");
			assertTrue(page, page.contains("public class LoginPage extends BasePageObject<LoginPage>"));
			assertTrue(page, page.contains("public Text userName;"));
			assertTrue(page, page.contains("public Combo country;"));
			// an apostrophe in the title does not end the XPath literal
			assertTrue(page, page.contains("//a[@title=\\\"Don't\\\"]"));
			// the extension's own panel is not part of the page
			assertFalse(page, page.contains("pagebot_capture"));
			// kept on re-capture
			assertTrue(page, page.contains("public Text myOwnField;"));
			// the elements picked and added one after the other, between the markers
			String added = page.substring(page.indexOf("Start Of Newly added fields"), page.indexOf("End Of Newly added fields"));
			// Only the text between the two markers is searched, so these locators must come from
			// the picked elements and not from the rest of the class.
			assertTrue(added, added.contains("using = \"banner\"") && added.contains("/h1[1]"));

			String region = run.read("src/pages/NewsRegion.java");
			assertTrue(region, region.contains("public Link morenews;"));
			// A _2 suffix here would mean a frame field from the earlier capture was counted
			// again.
			assertFalse("frames of the earlier page capture are not reused", region.contains("morenews_2"));

			String fef = run.read("src/fefApps/pages/orders/PurchaseOrder.java");
			assertTrue(fef, fef.contains("package fefApps.pages.orders;"));
			assertTrue(fef, fef.contains("public FefButton save2;"));

			ByteArrayOutputStream errors = new ByteArrayOutputStream();
			// Annotation processing is turned off with -proc:none. The test class path comes from
			// surefire.test.class.path and falls back to java.class.path when run outside Maven.
			// Classes go to the run's own classes folder. Compiler errors are collected so they
			// become the failure message.
			int result = ToolProvider.getSystemJavaCompiler().run(null, null, errors, "-proc:none", "-d",
					run.home.resolve("classes").toString(), "-cp",
					System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
					run.home.resolve("src/pages/LoginPage.java").toString(), run.home.resolve("src/pages/NewsRegion.java").toString(),
					run.home.resolve("src/fefApps/pages/orders/PurchaseOrder.java").toString());
			assertEquals(errors.toString(), 0, result);
		}
	}

	/** The app's tests and stubs keep their types; an action named like a child of its node gets its own field name. */
	@Test
	public void fefTestsStubsAndActionsOfACapturedApp() {
		// "tests" entries come back before "stubs" entries: index 0 is the test total and index 1
		// is the stub rates.
		List<FefDirective> tests = FefParser.parseTests("{\"tests\":[\"total\"],\"stubs\":[\"rates\"]}");
		assertEquals("FefTest", tests.get(0).getDirective());
		assertEquals("FefStub", tests.get(1).getDirective());
		// A form with one child button, Save, and one action, also named save.
		FefDirective form = FefParser.parse("[{\"directive\":\"core-form\",\"name\":\"Order\",\"children\":[{\"directive\":"
				+ "\"core-button\",\"name\":\"Save\"}],\"actions\":[{\"name\":\"save\",\"label\":\"Save\"}]}]").get(0);
		assertEquals("save", form.getChildren().get(0).getCleanedName());
		// The action follows the button in the children list, and because the name save is already
		// taken it becomes save2.
		assertEquals("save2", form.getChildren().get(1).getCleanedName());
	}
}
