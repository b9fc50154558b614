package com.normeria.testautomation.runtime.core.util.desktop;

import org.sikuli.script.App;

/**
 * The Class ApplicationManager.
 */
public class ApplicationManager extends App {

	/**
	 * Wraps an already running process by its id. The constructors are package-private, so callers
	 * outside this package must use these factories.
	 */
	public static ApplicationManager from(int processId) {
		return new ApplicationManager(processId);
	}

	/**
	 * Looks the application up by name. The behaviour is whatever App(String) does with that name.
	 */
	public static ApplicationManager from(String applicationName) {
		return new ApplicationManager(applicationName);
	}

	/**
	 * For all desktop application operations, instead of using {@link App}
	 * class, this custom class should be used.
	 * <p>
	 * Always should use {@link App#pause} method to wait until launching of
	 * required app GUI. Must not have any separate waiting sentences to wait
	 * for the app launch. pause() method should be called once the relevant
	 * application GUI is ready to perform operations. Use
	 * {@link App#isRunning} method to check whether the app is running. This
	 * {@link App} class constructor does not contains this functionality, hence
	 * should be handled by test developer.</p>
	 *
	 * @param processId the process id
	 * @see App
	 */
	ApplicationManager(int processId) {
		super(processId);
	}

	/**
	 * Instantiates a new application manager.
	 *
	 * @param applicationName the application name
	 */
	ApplicationManager(String applicationName) {
		super(applicationName);
	}
}
