package com.normeria.testautomation.runtime.core.util.desktop;

import com.normeria.krypton.security.commands.SafeCommand;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopHelperUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.TerminalCommandExecutor;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopAppStarterException;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.os.WindowsUtils;

/**
 * This Helper is used to start a desktop application. User can start an
 * application by pgm. "com.normeria.krypton.security.commands.SafeCommand" with
 * app parameter. This Helper consists of several workarounds to successfully
 * start an application required.
 *
 * @see SafeCommand
 */
public class DesktopAppStarterHelper {

	/** The Constant EXCEL. */
	private static final String EXCEL = "EXCEL";

	/** The Constant EXCEL_PROCESS_NAME. */
	private static final String EXCEL_PROCESS_NAME = EXCEL + ".EXE";

	/**
	 * Start application.
	 *
	 * @param scriptCommand the script command pgm.
	 *            "com.normeria.krypton.security.commands.SafeCommand"
	 * @see SafeCommand
	 */
	public static void startApplication(SafeCommand scriptCommand) {
		// Any exception from the Sikuli open path, or a Sikuli that cannot load on this host, is
		// caught below and handed to startAppByJavaExce, so a failed open is retried through Runtime.exec and then through
		// the terminal.
		try {
			System.out.println("[" + DesktopAppStarterHelper.class.getSimpleName() + "] Trying to open the application..!");
			final String appCommand = SafeCommand.toCommand(scriptCommand);
			// Only a command whose process prefix equals EXCEL, ignoring case, takes the
			// kill-and-reopen path. A blank command goes straight to the single open in the else
			// branch.
			if (StringUtils.isNotBlank(appCommand) && EXCEL.equalsIgnoreCase(DesktopHelperUtil.getProcessPrefix(appCommand))) {

				// -- workaround for excel issue
				ApplicationManager.open(appCommand);

				// Gives the first launch 5 seconds before polling starts.
				DesktopHelperUtil.sleep(5);

				/*
				 * if unable to open the required application check whether
				 * there is any hanged processes which was not killed last run.
				 * non-killed app may affect on further execution. Workaround is
				 * to kill the app and every time we start we do to kill the app
				 */
				int i = 0;
				// Polls at most five times, 5 seconds apart: i runs from 0 to 4 before the break.
				// That is up to 25 seconds on top of the initial wait.
				while (!DesktopHelperUtil.isAppOpenedSuccessfully(appCommand)) {
					DesktopHelperUtil.sleep(5);
					if (i++ > 3) break;
				}

				// Runs whether or not the poll succeeded. Every process with this image name is
				// ended, including ones not started by this method.
				WindowsUtils.killByName(EXCEL_PROCESS_NAME);
				// Lets the killed process exit before the second open.
				DesktopHelperUtil.sleep(2);
				ApplicationManager.open(appCommand);
			} else {
				ApplicationManager.open(appCommand);
			}
		} catch (Exception | LinkageError appOpenException) {
			System.err.println("[" + DesktopAppStarterHelper.class.getSimpleName() + "] Re-trying to open the application with command line..!");
			Alarm.error("[" + DesktopAppStarterHelper.class.getSimpleName() + "] Exception occurred while re-trying to open the application!", appOpenException);
			startAppByJavaExce(scriptCommand);
		}
	}

	/**
	 * Tries to start the requested application with {@link Runtime}.exec()
	 * method, falling back to the terminal command executor if that fails.
	 *
	 * @param scriptCommand the script command
	 * @see Runtime
	 */
	private static void startAppByJavaExce(SafeCommand scriptCommand) {

		// Runtime.exec(String) splits the command on whitespace. A path containing spaces can
		// therefore fail here and fall through to the terminal executor.
		try {
			Runtime.getRuntime().exec(SafeCommand.toCommand(scriptCommand));
		} catch (Exception appStartException) {
			try {
				// This path passes the raw command supplier, not the string from toCommand.
				TerminalCommandExecutor.executeCommand(scriptCommand::getCommand);
			} catch (IOException e) {
				System.err.println("[" + DesktopAppStarterHelper.class.getSimpleName() + "] Exception occurred while re-trying to open the application with Java runtime " + "command line terminal!");
				Alarm.error("[" + DesktopAppStarterHelper.class.getSimpleName() + "] Exception occurred while re-trying to open the application with Java runtime " + "command line terminal!", appStartException);
				// The attached cause is the Runtime.exec failure from the outer catch, not the
				// terminal executor's IOException.
				throw new DesktopAppStarterException(String.format("Runtime was unable to open the requested application. Please check the provided application path, whether it is executable! \n\t Application -> %s", SafeCommand.toCommand(scriptCommand)), appStartException);
			}
		}
	}
}
