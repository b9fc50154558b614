/*
 * Static holder for a click action on a desktop element, taking a timeout in seconds.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;

/**
 * Actions performed on native desktop elements.
 */
public final class NativeDesktopActions {

	public static void click(DefaultDesktopElement desktopElement, long timeOutInSeconds) {
	}

}
