/*
 * Exposes report lookups as plain methods that delegate to the command classes. Each call writes
 * the command's static input fields and runs execute inside a block synchronized on that command
 * class, so concurrent calls cannot interleave their inputs.
 */
package com.branerix.testautomation.runtime.reports;

import com.normeria.testautomation.runtime.core.security.xss.EscapeCollection;
import com.normeria.testautomation.runtime.vo.TestPlanVO;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TestResultsReportResource {

	public TestResultsReportResource() {
	}

	@EscapeCollection
	public Collection<TestPlanVO> getTestResults(String product) {
		ListTestResultsCommand resultsCommand = new ListTestResultsCommand();
		// A null product returns an empty list without querying. Otherwise PARAMS is cleared so
		// the listing has no date filter.
		if(null != product){
			synchronized (ListTestResultsCommand.class) {
				ListTestResultsCommand.PROD_NAME = product;
				ListTestResultsCommand.PARAMS = null;
				return resultsCommand.execute();
			}
		} else {
			return new ArrayList<TestPlanVO>();
		}
	}

	public TestResultVO getTestSummary(String key, String id) {
		TestResultsSummaryGetCommand testResultsGetCommand = new TestResultsSummaryGetCommand();
		synchronized (TestResultsSummaryGetCommand.class) {
			TestResultsSummaryGetCommand.ID_KEY = key;
			TestResultsSummaryGetCommand.ID = id;
			return testResultsGetCommand.execute();
		}
	}
	
	@EscapeCollection
	public Collection<TestPlanVO> filterTestResults(Map<String, String[]> params){
		ListTestResultsCommand filterResult = new ListTestResultsCommand();
		synchronized (ListTestResultsCommand.class) {
			// Only PARAMS is written here, so PROD_NAME keeps whatever value the previous call
			// left.
			ListTestResultsCommand.PARAMS = params;
			return filterResult.execute();
		}
	}

}
