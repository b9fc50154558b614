/*
 * Checks that converting a TestResultVO to a TestResult keeps five fields: it fills a fresh VO,
 * converts it and compares each getter on the result.
 */
package com.normeria.testautomation.agent.utils;

import static org.junit.Assert.assertEquals;

import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import org.junit.Test;

public class TestResultsUtilsTest {

	/** The migration turns each waiting TestResultVO back into a TestResult; the reports read these fields. */
	@Test
	public void migratedResultKeepsBrowserHintOrganizationAndPlanName() {
		// Only the fields under check are set, and each value is distinct, so a value copied into
		// the wrong field fails its own assertion.
		TestResultVO vo = new TestResultVO();
		vo.setResultid("r-1");
		vo.setBrowser("firefox");
		vo.setResolutionHint("restart the agent");
		vo.setOrganization("org-1");
		vo.setUtcTime("2026-12-15T03:00:00Z");
		vo.setTestExecutionPlanFullName("Nightly regression plan");
		// The static converter is the only call made; every assertion below reads the object it
		// returns.
		TestResult result = TestResultsUtils.convertTestResultVoToTestResultBo(vo);
		assertEquals("firefox", result.getBrowser());
		assertEquals("restart the agent", result.getResolutionHint());
		assertEquals("org-1", result.getOrganization());
		assertEquals("2026-12-15T03:00:00Z", result.getUtcTime());
		assertEquals("Nightly regression plan", result.getTestExecutionPlanFullName());
	}
}
