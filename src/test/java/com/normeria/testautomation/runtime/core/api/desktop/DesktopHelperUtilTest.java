/*
 * Checks getProcessPrefix on three commands: an extension is dropped, a bare name stays as it is,
 * and of several words only the last counts.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The process name goToApp looks for after starting a screen's program: taken from the last word of the command.
 */
public class DesktopHelperUtilTest {

	@Test
	public void processPrefixIsTheProgramNameOfTheCommand() {
		assertEquals("logoview", DesktopHelperUtil.getProcessPrefix("logoview.exe"));
		assertEquals("Tool", DesktopHelperUtil.getProcessPrefix("Tool"));
		assertEquals("notepad", DesktopHelperUtil.getProcessPrefix("start notepad.exe"));
	}
}
