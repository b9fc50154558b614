/*
 * Runs a ScriptBlock inside its Runner: start, execute, return result. Any Exception triggers
 * Actions.dump() and is rethrown wrapped. end() runs in finally, even when start() fails; elapsed
 * seconds are then printed.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Stopwatch;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.util.concurrent.TimeUnit;

public class Scripts {

	/**
	 * Wrap this script in a Runner context
	 * 
	 * @param procedure
	 *            Procedure
	 * @return Generic type T
	 */
	public static <T> T exec(ScriptBlock<T> procedure) {

		Runner runner = procedure.getRunner();
		Stopwatch watch = Stopwatch.createStarted();
		try {

			runner.start();

			return procedure.execute();

		} catch (Exception e) {

			Actions.dump();
			throw new RuntimeException("Failed to execute Script Block", e);

		} finally {
			runner.end();

			System.out.println("[Scripts] Completed in Seconds=" + watch.elapsed(TimeUnit.SECONDS));
		}
	}
}
