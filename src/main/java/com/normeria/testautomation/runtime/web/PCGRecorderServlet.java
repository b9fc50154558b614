/*
 * Shares recorder state among servlet subclasses through static maps keyed by session id:
 * per-session lists of received and finished action ids, and one PCGSupport per session.
 * initiateRecorder must run for a session before actions are added, because the add methods look
 * up the list and would otherwise throw NullPointerException. stopRecorder waits until every
 * received action and every id the client reports as executed has finished. It then generates
 * scripts, resets the session and returns the script text.
 */
package com.normeria.testautomation.runtime.web;

import com.google.common.util.concurrent.Uninterruptibles;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;

import org.json.JSONObject;

/**
 * Base Servlet for the PCG recorder
 */
public class PCGRecorderServlet extends HttpServlet {
	public static final String HEADER_SESSION = "SESSION";
	public static final String PROCESS_UUID = "process_uuid";

	/**
	 * Because these fields are static, ACTIONS_LOCK, not the per-instance synchronized, is the
	 * lock that every subclass instance shares.
	 */
	private static volatile ConcurrentMap<String, List<Double>> processingActions = new ConcurrentHashMap<>();
	private static volatile ConcurrentMap<String, List<Double>> finishedActions = new ConcurrentHashMap<>();
	protected static volatile ConcurrentMap<String, PCGSupport> pcgInstances = new ConcurrentHashMap<>();
	private static final Object ACTIONS_LOCK = new Object();

	protected synchronized void addToProcessingActions(String sessionId, Double actionId) {
		synchronized(ACTIONS_LOCK) {
			processingActions.get(sessionId).add(actionId);
		}
	}

	protected synchronized void addToFinishedActions(String sessionId, Double actionId) {
		synchronized(ACTIONS_LOCK) {
			finishedActions.get(sessionId).add(actionId);
		}
	}

	protected synchronized void initiateRecorder(JSONObject initialData, String sessionId) {
		//Create a list for each session for processing and finished actions.
		synchronized(ACTIONS_LOCK) {
			processingActions.put(sessionId, new ArrayList<Double>());
			finishedActions.put(sessionId, new ArrayList<Double>());
		}

		//Set up recorder instance
		PCGSupport pcgInstance = new PCGSupport();
		pcgInstance.packageName = initialData.getString("packageName");
		pcgInstance.outputTo = initialData.getString("outputTo");
		pcgInstance.rootFilePath = Paths.get(initialData.getString("rootFilePath"));
		pcgInstances.put(sessionId, pcgInstance);
	}

	/**
	 * True when every received action and every given executed action has finished.
	 */
	private boolean isFinished(String sessionId, List<Double> executedActions) {
		return processingActions.get(sessionId).size() == finishedActions.get(sessionId).size()
				&& finishedActions.get(sessionId).containsAll(executedActions);
	}

	/**
	 * Polls every 200 ms without locking. It then takes this and ACTIONS_LOCK, in the same order
	 * as the add methods, and checks again, because an action may arrive between the poll and the
	 * lock. A failed recheck goes back to polling.
	 */
	protected String stopRecorder(String sessionId, Double[] executedActionsUUIDs) {
		//Waiting for all the process actions, and all the actions executed before stop, are finished
		List<Double> executedActions = executedActionsUUIDs == null ? Collections.<Double>emptyList() : Arrays.asList(executedActionsUUIDs);
		while(true) {
			while(!isFinished(sessionId, executedActions)) {
				Uninterruptibles.sleepUninterruptibly(200, TimeUnit.MILLISECONDS);
			}

			synchronized(this) {
				synchronized(ACTIONS_LOCK) {
					if(!isFinished(sessionId, executedActions)) {
						continue;
					}

					PCGSupport currentInstance = pcgInstances.get(sessionId);
					currentInstance.generateScripts();

					//Reset the PCGSupport Instance for restart
					JSONObject dataToReset = new JSONObject();
					dataToReset.put("packageName", currentInstance.packageName);
					dataToReset.put("outputTo", currentInstance.outputTo);
					dataToReset.put("rootFilePath", currentInstance.rootFilePath.toString());
					// Replaces the session's lists with empty ones and installs a fresh PCGSupport
					// with the same settings, so recording can restart; the script text is read
					// from the instance kept before the reset.
					this.initiateRecorder(dataToReset, sessionId);

					//Return back the generated scripts.
					return currentInstance.scriptContent;
				}
			}
		}
	}
}
