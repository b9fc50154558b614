/*
 * Asks DriverExecutables.Helper for the executables found on this machine. It expects only a
 * chrome driver path, given as a file URL to an executable file, with the gecko and phantomjs
 * paths null.
 */
package com.normeria.testautomation.core.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SystemDriverExecutablesTest {

	@Test
	public void theServiceProvidersFindGivesDebiansChromedriverOnly() throws Exception {
		DriverExecutables executables = DriverExecutables.Helper.get();
		assertEquals("file:/usr/bin/chromedriver", executables.chromeFilePath().toString());
		assertTrue(new File(executables.chromeFilePath().toURI()).canExecute());
		assertNull(executables.gecko64FilePath());
		assertNull(executables.phantomjsFilePath());
	}
}
