/*
 * Handles the POST that starts recording for the session in the SESSION header, passing its JSON
 * body, which must carry packageName, outputTo and rootFilePath, to initiateRecorder.
 */
package com.normeria.testautomation.runtime.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Servlet for POST request to start the recorder
 */
public class PCGRecorderStartServlet extends PCGRecorderServlet{
	public static final String URL_MAPPING = "/pcg/start";


	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String session = request.getHeader(HEADER_SESSION);
		String jsonString = IOUtils.toString(request.getInputStream());
		// A body that is not a JSON object makes this constructor throw before any session state
		// changes.
		JSONObject initialData = new JSONObject(jsonString);
		this.initiateRecorder(initialData, session);
	}
}
