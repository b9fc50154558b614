/*
 * Answers GET and POST alike with a JSON object holding "TestResultCount", the number returned by
 * TempResultsDAO.countAll. If anything fails, a plain-text message is written instead and the
 * exception is logged through Toolbox.failedLogger. Clients must therefore accept a non-JSON body
 * on error.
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

import org.json.simple.JSONObject;

public class TestResultCountServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		try {
			TempResultsDAO dao = Factory.create(TempResultsDAO.class);
			int count  = dao.countAll();

			// The content type is set only after the count succeeds, so the error path writes its
			// message without a JSON content type.
			response.setContentType("application/json");
			JSONObject resultCount = new JSONObject();
			resultCount.put("TestResultCount", count);
			PrintWriter out = response.getWriter();
			out.print(resultCount);
			out.flush();
		}
		catch (Exception e) {
			// getWriter is called again here. If this call throws, the error is not logged and
			// escapes to the container.
			response.getWriter().print("[TestResultCountServlet] Could not get temp results.");
			Toolbox.failedLogger().error("[TestResultCountServlet] Could not get temp results.", e);
		}
	}
}
