/*
 * Handles a stop POST: reads the session id from the SESSION header and a JSON array of executed
 * action ids from the body. It then blocks in stopRecorder until those actions finish and writes
 * the generated script text as the response.
 */
package com.normeria.testautomation.runtime.web;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Servlet for POST request to stop the recorder
 */
public class PCGRecorderStopServlet extends PCGRecorderServlet {
	public static final String URL_MAPPING = "/pcg/stop";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws
			ServletException, IOException {
		String session = request.getHeader(HEADER_SESSION);

		Gson gson = new Gson();
		String jsonString = IOUtils.toString(request.getInputStream());
		// A body like [1.0, 2.5] becomes a Double array; if Gson yields null, stopRecorder treats
		// it as an empty list.
		Double[] executedActionsUUIDs = gson.fromJson(jsonString, Double[].class);

		PrintWriter output = response.getWriter();
		response.setContentType("application/text");
		output.append(stopRecorder(session, executedActionsUUIDs));
		output.flush();
		output.close();
	}
}
