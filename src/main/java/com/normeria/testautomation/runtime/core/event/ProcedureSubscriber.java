/*
 * EventBus subscriber that runs each posted Procedure and catches every Throwable, so a failing
 * procedure is logged and never propagates back into the bus.
 */
package com.normeria.testautomation.runtime.core.event;

import com.google.common.eventbus.Subscribe;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.persistence.Procedure;

public class ProcedureSubscriber {

	@Subscribe
	public void handle(Procedure procedure) {
	
		try {
			procedure.execute();
		} catch (Throwable proc_failed) {
			Toolbox.failedLogger().error("[ProcedureSubscriber] Procedure FAILED ", proc_failed);
		}
		// Printed after a failure as well, because the catch block does not return.
		System.out.println("[ProcedureSubscriber] Procedure COMPLETED ");
	}
}
