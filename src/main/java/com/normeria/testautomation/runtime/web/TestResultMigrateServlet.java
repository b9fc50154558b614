/*
 * Runs the migration from temporary results to test results on request and always replies with
 * {"success": true}. The request body must be a JSON object whose "TestResultCount" member parses
 * as an integer; otherwise parsing throws before the migration starts.
 */
package com.normeria.testautomation.runtime.web;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeria.testautomation.migration.MigratorManager;
import com.normeria.testautomation.migration.element.TempResultsToTestResultsMigration;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONObject;

public class TestResultMigrateServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Lets only one migration run at a time through this servlet. A concurrent request skips the
	 * migration but still reports success. TestSummaryReportServlet keeps its own flag, so both
	 * servlets can migrate at the same time.
	 */
	static final AtomicBoolean MIGRATION_RUNNING = new AtomicBoolean(false);

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String jsonString = IOUtils.toString(request.getInputStream());
		JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		// toString() on a JsonElement keeps the quotes of a JSON string, so "5" as a string fails
		// here while the number 5 passes.
		Integer.parseInt(jsonObject.get("TestResultCount").toString());

		if (MIGRATION_RUNNING.compareAndSet(false, true)) {
			try {
				MigratorManager.doMigrate(TempResultsToTestResultsMigration.class);
			} finally {
				// Resetting in finally clears the flag even when the migration throws, so later
				// requests can try again.
				MIGRATION_RUNNING.set(false);
			}
		}

		response.setContentType("application/json");
		JSONObject resultCount = new JSONObject();
		resultCount.put("success", true);
		PrintWriter out = response.getWriter();
		out.print(resultCount);
		out.flush();
	}
}
