/*
 * Starts a private Xvfb server for one test and stops it on close; display holds the :N value that
 * child processes put in DISPLAY.
 */
package com.normeria.testautomation.runtime.screenbot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An X server of its own for the window tests: Xvfb picks a free display and tells its number.
 */
public final class Xvfb implements AutoCloseable {

	private final Process process;
	public final String display;

	public Xvfb() throws Exception {
		process = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "+extension", "RECORD")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.US_ASCII));
		// -displayfd 1 makes Xvfb print its chosen display number on standard out once it is
		// ready, so this read also waits for the server.
		display = ":" + out.readLine().trim();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
