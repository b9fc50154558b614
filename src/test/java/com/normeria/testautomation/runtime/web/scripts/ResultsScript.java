/*
 * Gives ResultsServiceTest its data: two TestNG methods each log '<what> done' and attach 'report
 * of <what>' in UTF-8 as <what>-report.txt, the strings that test's checks match.
 */
package com.normeria.testautomation.runtime.web.scripts;

import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.nio.charset.StandardCharsets;

import org.testng.annotations.Test;

/** A browserless script with two results in one plan: each logs a step and attaches a report. */
public class ResultsScript {

	@Test
	public void placesOrder() {
		work("order");
	}

	@Test
	public void cancelsOrder() {
		work("cancel");
	}

	private static void work(String what) {
		Actions.log("%s done", what);
		Actions.attach(("report of " + what).getBytes(StandardCharsets.UTF_8), what + "-report.txt", MediaType.PLAIN_TEXT_UTF_8);
	}
}
