// Stands in for SikuliX's Settings (org.sikuli.basics): the global settings the project's image and text code sets.
package org.sikuli.basics;

public class Settings {

	/** Seconds find/exists/click wait for an image to appear. */
	public static double AutoWaitTimeout = 3;

	/** Seconds between two typed keys. */
	public static double TypeDelay = 0;

	public static boolean OcrTextSearch = false;

	public static boolean OcrTextRead = false;
}
