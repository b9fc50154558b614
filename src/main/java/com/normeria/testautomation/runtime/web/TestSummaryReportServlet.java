/*
 * Serves test summary report data as JSON. Every request first runs the temporary-results
 * migration unless one is already running in this servlet, and it waits for that migration to
 * finish. The view is then chosen by the first parameter present, checked in the order fromDate,
 * tp_id, tmid, uid, with a fixed product listing as the fallback. Collections of TestPlanVO are
 * escaped by their JavaScript annotations, and single TestResultVO summaries are escaped with
 * escapeModel. Output is written with Gson, except the uid view, which goes through JsonWrapper's
 * Jackson path.
 */
package com.normeria.testautomation.runtime.web;

import com.google.gson.Gson;
import com.normeria.testautomation.migration.MigratorManager;
import com.normeria.testautomation.migration.element.TempResultsToTestResultsMigration;
import com.normeria.testautomation.runtime.core.util.EscapeUtils;
import com.normeria.testautomation.runtime.core.util.JsonWrapper;
import com.normeria.testautomation.runtime.vo.TestPlanVO;
import com.normeria.testautomation.runtime.vo.TestResultVO;
import com.branerix.testautomation.runtime.reports.TestResultsReportResource;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestSummaryReportServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * These constants hold the request parameter names. The dispatch in doPost uses the same names
	 * as literal strings.
	 */
	public static final String UID = "uid";
	public static final String PROD_NAME = "productName";
	public static final String FROM_DATA = "fromDate";

	public static final String TO_DATE = "toDate";

	public static final String TP_ID = "tp_id";
	public static final String TMID = "tmid";

	static final AtomicBoolean MIGRATION_RUNNING = new AtomicBoolean(false);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// take a chance to migrate if there are new non ported results waiting
		migrateTempTestResult();

		// Set response content type
		Map<String, String[]> params = request.getParameterMap();
		response.setContentType("application/json");
		String result = null;
		PrintWriter out = response.getWriter();
		
		TestResultsReportResource testResultReportResource = new TestResultsReportResource();
		
		//if no uid, we want default view
		if (request.getParameterValues("fromDate") != null) {
			// The whole parameter map is passed, so the filter can read toDate, productName and
			// other values besides fromDate. For example, a request with both fromDate and tp_id
			// gets only this filtered list.
			Collection<TestPlanVO> testResults = testResultReportResource.filterTestResults(params);
			result = new Gson().toJson(EscapeUtils.escapeCollectionBasedOnAnnotations(new ArrayList<>(testResults), EscapeUtils.getJavaScriptAnnotation()));
		} else if (request.getParameterValues("tp_id") != null) {
			// Only the first value of a repeated tp_id, tmid or uid parameter is used. It is
			// looked up by the matching result property name.
			TestResultVO vo = testResultReportResource.getTestSummary("testExecutionPlanUid", request.getParameterValues("tp_id")[0]);
			result = new Gson().toJson(EscapeUtils.escapeModel(vo));
		} else if (request.getParameterValues("tmid") != null) {
			TestResultVO vo = testResultReportResource.getTestSummary("testManagerId", request.getParameterValues("tmid")[0]);
			result = new Gson().toJson(EscapeUtils.escapeModel(vo));
		} else if (request.getParameterValues("uid") != null) {
			TestResultVO vo = testResultReportResource.getTestSummary("resultid", request.getParameterValues("uid")[0]);
			result = JsonWrapper.toJsonUsingJackson(EscapeUtils.escapeModel(vo));
		}
		else {
			// A request with none of the recognised parameters gets the results for this fixed
			// product name.
			Collection<TestPlanVO> testResults = testResultReportResource.getTestResults("Krypton");
			result = new Gson().toJson(EscapeUtils.escapeCollectionBasedOnAnnotations(new ArrayList<>(testResults), EscapeUtils.getJavaScriptAnnotation()));
		}
		
		out.print(result);
		out.flush();
	}

	private static void migrateTempTestResult() {
		// compareAndSet lets just one request start the migration. Concurrent requests skip it and
		// answer with whatever has already been migrated, and the finally block reopens the flag
		// even if the migration throws.
		if (MIGRATION_RUNNING.compareAndSet(false, true)) {
			try {
				MigratorManager.doMigrate(TempResultsToTestResultsMigration.class);
			} finally {
				MIGRATION_RUNNING.set(false);
			}
		}
	}
}
