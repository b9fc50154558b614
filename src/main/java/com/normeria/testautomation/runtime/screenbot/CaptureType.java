/*
 * Lists two capture modes, SCAN and BROWSE, as constants only.
 */
package com.normeria.testautomation.runtime.screenbot;

public enum CaptureType {
	SCAN,
	
	BROWSE;
}
