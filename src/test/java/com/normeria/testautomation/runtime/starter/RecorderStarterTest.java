/*
 * Runs the Recorder program through PageBotRun and checks what one recorded session produces: an
 * Xtend script that types into the user field and clicks the login button, its context class, a
 * precondition, the data file with the typed value, and a page object with the new button.
 */
package com.normeria.testautomation.runtime.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.main.PageBotRun;

import org.junit.Test;

public class RecorderStarterTest {

	@Test
	public void recordsTypingAndAClickIntoAnXtendScript() throws Exception {
		try (PageBotRun run = new PageBotRun().run("Recorder")) {
			// Checked before the exit code. A failure of either assertion prints the program's
			// whole output.
			assertTrue(run.output, run.output.contains("USER script shown: true"));
			// Closing the browser ends the program.
			assertEquals(run.output, 0, run.exitCode);
			String script = run.read("src/scripts/ABC12_Login.xtend");
			assertTrue(script, script.contains("loginPage = Actions.initElements(LoginPage)"));
			assertTrue(script, script.contains("loginPage.userName.type(context.loginPage_userName)"));
			assertTrue(script, script.contains("loginPage.loginButton.click"));
			assertTrue(run.read("src/contexts/ABC12_LoginContext.xtend").contains("public String loginPage_userName"));
			assertTrue(run.read("src/preconditions/PRE12_LoginInitContext.xtend").contains("class PRE12_LoginInitContext"));
			// The typed value alice is stored under loginPage_userName, the same key the script
			// reads from its context. The data folder uses the hyphenated name ABC-12.
			assertTrue(run.read("src/data/ABC-12/ABC12.properties").contains("loginPage_userName=alice"));
			assertTrue(run.read("src/pages/LoginPage.java").contains("public Button loginButton;"));
		}
	}
}
