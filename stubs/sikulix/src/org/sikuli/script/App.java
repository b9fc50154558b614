// Stands in for SikuliX's App: starts a program as a process and brings a window to the front by its title (or the
// window of a process id) through xdotool.
package org.sikuli.script;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class App {

	private final String name;
	private final int pid;

	public App(String name) {
		this.name = name;
		this.pid = -1;
	}

	public App(int pid) {
		this.name = null;
		this.pid = pid;
	}

	/**
	 * Starts the command line (program and its arguments split at blanks); null if it cannot be started. A program on
	 * drive Z: (Z:\opt\app.exe is /opt/app.exe) runs from its Linux path under its Windows name, as Wine does.
	 */
	public static App open(String command) {
		try {
			List<String> argv = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
			// Unlike SikuliX's App, this stub runs a Z:\ program through bash: ${0:2} drops the
			// drive, backslashes become slashes, and exec -a keeps the given name.
			if (argv.get(0).startsWith("Z:\\"))
				argv.addAll(0, Arrays.asList("bash", "-c", "p=${0:2}; exec -a \"$0\" \"${p//\\\\//}\" \"$@\""));
			Process process = new ProcessBuilder(argv).inheritIO().start();
			return new App((int) process.pid());
		} catch (IOException e) {
			System.err.println("[App] Cannot start " + command + ": " + e.getMessage());
			return null;
		}
	}

	/** Raises and focuses the first window whose title matches. */
	public static App focus(String title) {
		return new App(title).focus();
	}

	public App focus() {
		String[] search = name != null ? new String[] { "--name", name } : new String[] { "--pid", String.valueOf(pid) };
		try {
			new ProcessBuilder("xdotool", "search", "--onlyvisible", search[0], search[1], "windowraise", "windowfocus")
					.inheritIO().start().waitFor();
		} catch (IOException e) {
			System.err.println("[App] Cannot focus " + (name != null ? name : "process " + pid) + ": " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return this;
	}
}
