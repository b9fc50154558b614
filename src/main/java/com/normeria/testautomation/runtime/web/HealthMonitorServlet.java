/*
 * Serves a plain HTML status page on GET and POST alike: a title with the runtime version, then
 * sections for service states, the last successful database transaction, the last failed
 * transaction and the pending temporary result count. The two transaction fields are static and
 * filled from outside through the static setters, so every servlet instance reports the same
 * values; the page only reads them. Cache headers are set before the writer is obtained.
 */
package com.normeria.testautomation.runtime.web;

import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.dao.TempResultsDAO;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;

public class HealthMonitorServlet extends HttpServlet {
	private static final long serialVersionUID = 3327212154494395297L;

	public static final String URL_MAPPING = "/HealthMonitor";
	
	/**
	 * Starts as the text None, so the failed-transaction section always has content; the setter
	 * overwrites it with whatever text it is given.
	 */
	private static String lastFailedStacktrace = "None";
	public static void setLastFailedStacktrace(String newStacktrace) {
		lastFailedStacktrace = newStacktrace;
	}
	
	/**
	 * Null until a setter call, and while it is null the success section is left out entirely.
	 */
	private static DateTime lastSuccessfulDBConnection = null;
	public static void setLastSuccessfulDBConnection(DateTime newSuccessfulDBConnection) {
		lastSuccessfulDBConnection = newSuccessfulDBConnection;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processRequest(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		processRequest(req, resp);
	}

	/**
	 * Headers are set first because they cannot change once the response is committed; the
	 * sections then follow in this fixed order.
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		setHeaders(response);

		PrintWriter writer = response.getWriter();

		writer.write("<h1>Kr App " + Toolbox.getRuntimeVersion() + "</h1>");

		printAppStatus(writer);
		printLastSuccessfulDBConnection(writer);
		printLastFailedTx(writer);
		printPendingTestResultsCound(writer);
		printRunningJobs(writer);
		numberOfAgents(writer);
	}

	/**
	 * Shown only when the temp results count is positive; any failure while reading it is
	 * swallowed, so the rest of the page still renders.
	 */
	protected void printPendingTestResultsCound(PrintWriter writer) {
		try {
			int countAll = Factory.create(TempResultsDAO.class).countAll();

			if (countAll > 0) {
				writer.write("<h2>Temp Result Count</h2>");
				writer.write(String.valueOf(countAll));
				writer.write("<hr>");
			}
		} catch (Exception ignored) {}
	}

	protected void printRunningJobs(PrintWriter writer) {
	}

	protected void numberOfAgents(PrintWriter writer) {
	}

	private void printLastSuccessfulDBConnection(PrintWriter writer) {
		if (null != lastSuccessfulDBConnection) {
			writer.write("<h2>Last Success Tx</h2>");
			writer.write(lastSuccessfulDBConnection.toString());
			writer.write("<hr>");
		}
	}

	private void printLastFailedTx(PrintWriter writer) {
		writer.write("<h2>Last Failed Tx</h2>");
		writer.write(lastFailedStacktrace);
		writer.write("<hr>");
	}

	/**
	 * Writes each value of servicesByState using its toString, with no separator between values.
	 */
	private void printAppStatus(PrintWriter writer) {
		writer.write("<h2>App Services</h2>");
		Toolbox.getStarter().getManager().servicesByState().values()
				.stream()
				.forEach(s -> writer.write(s.toString()));
		writer.write("<hr>");
	}

	/**
	 * Expires 0 marks the page as already stale, and Cache-Control private keeps shared caches
	 * from storing it.
	 */
	private void setHeaders(HttpServletResponse response) {
		response.setHeader("Expires", "0");
		response.setHeader("Pragma", "cache");
		response.setHeader("Cache-Control", "private");
	}
}
