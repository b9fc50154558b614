/*
 * Checks that CommandLineStarter.loadGTAFConfiguration fills GTAFConfig from a gtaf.config in the
 * directory named by user.dir, and that GTAFServer.loadRuntimeVersion stores a version in Toolbox.
 * Each configuration test first points user.dir at a fresh temporary directory, and the @After
 * method puts the original back for later tests in the same JVM.
 */
package com.normeria.testautomation.runtime.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.main.GTAFServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

public class CommandLineStarterTest {

	/**
	 * Captured when the instance is created, before a test changes the property, so restoreHome
	 * has the original to restore.
	 */
	private final String userDir = System.getProperty("user.dir");

	@After
	public void restoreHome() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void defaultsWithoutGtafConfig() throws Exception {
		// With no gtaf.config in this empty directory, both ports keep their defaults: 9999 for
		// the web server and 1527 for Derby.
		System.setProperty("user.dir", Files.createTempDirectory("home").toString());
		CommandLineStarter.loadGTAFConfiguration();
		assertEquals(GTAFConfig.WEB_SERVER_PORT.intValue(), 9999);
		assertEquals(GTAFConfig.DERBY_PORT.intValue(), 1527);
	}

	@Test
	public void gtafConfigBesideTheHomeOverridesDefaults() throws Exception {
		Path home = Files.createTempDirectory("home");
		// The file sets only the web port, so the web port becomes 8123 while Derby keeps 1527.
		Files.write(home.resolve("gtaf.config"), "web.server.port=8123\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("user.dir", home.toString());
		CommandLineStarter.loadGTAFConfiguration();
		assertEquals(GTAFConfig.WEB_SERVER_PORT.intValue(), 8123);
		assertEquals(GTAFConfig.DERBY_PORT.intValue(), 1527);
		// The expected path is made canonical because the assertion compares it with the canonical
		// File that resolveSibling returns.
		assertEquals(Toolbox.resolveSibling("gtaf.config"), home.resolve("gtaf.config").toFile().getCanonicalFile());
	}

	@Test
	public void runtimeVersionIsReadFromTheClasspath() {
		new GTAFServer().loadRuntimeVersion();
		assertTrue(Toolbox.getRuntimeVersion(), Toolbox.getRuntimeVersion().matches("\\d+\\.\\d+.*"));
	}
}
