/*
 * Runs the page bot selector scenario through PageBotRun and checks its output and exit code. The
 * run reports the selector's three buttons, size and decoration, the chosen bot, and the opened
 * browser. try-with-resources closes the run when the test ends.
 */
package com.normeria.testautomation.runtime.pagebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.main.PageBotRun;

import org.junit.Test;

public class PageRecorderSelectorTest {

	@Test
	public void theSelectorShowsThreeBotsAndAClickStartsTheChosenOne() throws Exception {
		try (PageBotRun run = new PageBotRun().run("Selector")) {
			assertTrue(run.output, run.output.contains("USER selector buttons=3 size=600x248 undecorated=true"));
			assertTrue(run.output, run.output.contains("USER selector closed, selectedBot=PageBot"));
			assertTrue(run.output, run.output.contains("USER browser opened"));
			// Closing the bot's browser ends the program.
			assertEquals(run.output, 0, run.exitCode);
		}
	}
}
