/*
 * Helpers for checking whether a desktop application is running and for pausing test threads.
 * isAppOpenedSuccessfully turns an application path into a process-name prefix with
 * getProcessPrefix. getProcessId then scans the processes listed by JProcesses for a name
 * containing that prefix followed by a dot, and finding a pid counts as success.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopAppException;

import java.io.File;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jutils.jprocesses.JProcesses;
import org.jutils.jprocesses.model.ProcessInfo;

public class DesktopHelperUtil {

	private static final String DOT_SEPERATOR = ".";

	/**
	 * Keeps the text after the last space, then the part after the last backslash if a separator
	 * is present, then cuts at the first dot. On Windows, C:\apps\calc.exe gives calc, "start
	 * notepad.exe" gives notepad, and a plain calc comes back whole. A null path raises
	 * DesktopAppException, and an empty string yields an empty prefix.
	 */
	public static String getProcessPrefix(String appPath) {
		String processNamePrefix = "";

		if (appPath != null && appPath.contains(" ")) {
			String[] appPathContent = appPath.split(" ");
			if (appPathContent[appPathContent.length - 1].contains(File.separator)) {
				String[] pathSeperator = appPathContent[appPathContent.length - 1].split("\\\\");
				if (pathSeperator[pathSeperator.length - 1].contains(DesktopHelperUtil.DOT_SEPERATOR)) {
					String[] dotSeperator = pathSeperator[pathSeperator.length - 1].split("\\.");
					processNamePrefix = dotSeperator[0];
				} else {
					processNamePrefix = pathSeperator[pathSeperator.length - 1];
				}
			} else {
				if (appPathContent[appPathContent.length - 1].contains(".")) {
					String[] dotSeperator = appPathContent[appPathContent.length - 1].split("\\.");
					processNamePrefix = dotSeperator[0];
				} else {
					processNamePrefix = appPathContent[appPathContent.length - 1];
				}
			}
		} else {
			if (appPath != null) {
				if (appPath.contains(File.separator)) {
					String[] pathSeperator = appPath.split("\\\\");
					if (pathSeperator[pathSeperator.length - 1].contains(DesktopHelperUtil.DOT_SEPERATOR)) {
						String[] dotSeperator = pathSeperator[pathSeperator.length - 1].split("\\.");
						processNamePrefix = dotSeperator[0];
					} else {
						processNamePrefix = pathSeperator[pathSeperator.length - 1];
					}
				} else if (appPath.contains(".")) {
					String[] dotSeperator = appPath.split("\\.");
					processNamePrefix = dotSeperator[0];
				} else {
					processNamePrefix = appPath;
				}
			} else {
				throw new DesktopAppException("Application path is undefine! NULL");
			}
		}
		return processNamePrefix;
	}

	public static void sleep(int seconds) {
		try {
			// seconds * 1000 is int arithmetic, so any value above 2147483 seconds overflows
			// before it reaches Thread.sleep.
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException inException) {
			System.err.println("Thread sleep exception.");
			Actions.logger().error("Thread sleep exception.", inException);
		}
	}

	public static void sleep(long milSeconds) {
		try {
			Thread.sleep(milSeconds);
		} catch (InterruptedException inException) {
			System.err.println("Thread sleep exception.");
			Actions.logger().error("Thread sleep exception.", inException);
		}
	}

	public static boolean isAppOpenedSuccessfully(String appPath) {
		String processNamePrefix = DesktopHelperUtil.getProcessPrefix(appPath);
		Optional<String> pid = Optional.ofNullable(DesktopHelperUtil.getProcessId(processNamePrefix));
		if (pid.isPresent()) {
			return true;
		}
		return false;
	}

	private static String getProcessId(String processNamePrefix) {
		// A blank prefix, such as the one an empty path produces, returns null, so it never
		// matches every name that contains a dot.
		if (StringUtils.isBlank(processNamePrefix)) {
			return null;
		}
		String pid = null;
		List<ProcessInfo> processesList = JProcesses.getProcessList();
		for (final ProcessInfo p : processesList) {
			// The trailing dot lets prefix calc match calc.exe but not calculator.exe; only the
			// first matching pid is kept.
			if (StringUtils.isNotBlank(p.getName()) && p.getName().contains(processNamePrefix
					+ DesktopHelperUtil.DOT_SEPERATOR)) {
				pid = p.getPid();
				break;
			}
		}
		Actions.logger().info("[DEBUG] Process id : " + pid);
		return pid;
	}

}
