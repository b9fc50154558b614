/*
 * Extends the web starter by registering the record, start and stop recorder servlets on the Jetty
 * context under each servlet's URL_MAPPING path, so all three share the static recorder state of
 * their common base class.
 */
package com.normeria.testautomation.runtime.web;

import com.normeria.testautomation.runtime.starter.WebStarter;

import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Web app launcher for the PCG recorder
 */
public class PCGWebStarter extends WebStarter {
	@Override
	protected void registerRuntimeApps(WebAppContext context) {
		context.addServlet(PCGRecordEventServlet.class, PCGRecordEventServlet.URL_MAPPING);
		context.addServlet(PCGRecorderStartServlet.class, PCGRecorderStartServlet.URL_MAPPING);
		context.addServlet(PCGRecorderStopServlet.class, PCGRecorderStopServlet.URL_MAPPING);
	}
}
