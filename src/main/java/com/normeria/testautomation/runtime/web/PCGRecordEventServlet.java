/*
 * Receives one recorded action per POST and hands it to the recorder of the session named in the
 * SESSION header. The id from the process_uuid header is registered as processing before the body
 * is read and as finished afterwards, which lets a stop request wait until every action in flight
 * has been applied.
 */
package com.normeria.testautomation.runtime.web;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.PageBotAction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Servlet that records events sent to the PCG recorder.
 */
public class PCGRecordEventServlet extends PCGRecorderServlet{
	public static final String URL_MAPPING = "/pcg/record";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String sessionId = request.getHeader(HEADER_SESSION);
		// Parsed before the try block, so a missing or non-numeric header throws before anything
		// is registered; the session must already have been started, or its action lists do not
		// exist.
		Double processUUID = Double.valueOf(request.getHeader(PROCESS_UUID));
		addToProcessingActions(sessionId, processUUID);
		try {
			//Get PageBotAction instance from request json body
			Gson gson = new Gson();
			String jsonString = IOUtils.toString(request.getInputStream());
			PageBotAction action = gson.fromJson(jsonString, PageBotAction.class);
			
			//Record the action by it's session
			pcgInstances.get(sessionId).processActions(action);
		} catch (Exception exception) {
			Alarm.error("[Recorder] Exception while recording", exception);
		}
		// Runs even when parsing or recording failed, which keeps the processing and finished
		// counts equal so stopRecorder can go on.
		addToFinishedActions(sessionId, processUUID);
	}
}
