/*
 * Runs ShopScript through TestNG inside this JVM, with user.dir and user.home pointed at the
 * scratch home that MobileStandIns builds, then checks that the script passed and that nothing
 * listens on port 23141 afterwards. The constructor opens MobileStandIns on ports 23141 and 23142.
 * The test adds a Derby port and a matching Hibernate file before it reloads the GTAF
 * configuration, so the reload has to come after both system properties are changed. cleanUp puts
 * the properties back and reloads again, so later tests read the real configuration, and then
 * deletes the scratch files.
 */
package com.normeria.testautomation.runtime.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;

public class MobileActionsTest {

	/**
	 * Read when the test instance is built, before the test rewrites the property, so cleanUp can
	 * restore it.
	 */
	private final String userDir = System.getProperty("user.dir");
	private final String userHome = System.getProperty("user.home");
	private final MobileStandIns standIns;

	public MobileActionsTest() throws Exception {
		standIns = new MobileStandIns(23141, 23142);
	}

	@After
	public void cleanUp() {
		System.setProperty("user.dir", userDir);
		System.setProperty("user.home", userHome);
		CommandLineStarter.loadGTAFConfiguration();
		standIns.delete();
	}

	@Test
	public void scriptRunsAgainstAppiumStartedOnItsPort() throws Exception {
		// the platform the run starts keeps its Derby on a port of its own, named beside the home
		standIns.addConfig("derby.port=23143\n");
		// The copied Hibernate file has "localhost:1527" replaced by "localhost:23143", the same
		// port as the derby.port line above, so the configuration and the Hibernate connection
		// agree.
		MobileStandIns.write(standIns.home.resolve("derby.hibernate.cfg.xml"), MobileStandIns.read(MobileStandIns.PROJECT
				.resolve("src/main/resources/derby.hibernate.cfg.xml")).replace("localhost:1527", "localhost:23143"));
		System.setProperty("user.dir", standIns.home.toString());
		System.setProperty("user.home", standIns.home.toString());
		// Called only after both properties point at the scratch home, so the configuration is
		// read from there.
		CommandLineStarter.loadGTAFConfiguration();
		TestListenerAdapter results = new TestListenerAdapter();
		// The false argument turns off TestNG's default listeners; results are collected only
		// through the adapter added below.
		TestNG testng = new TestNG(false);
		testng.setTestClasses(new Class[] { ShopScript.class });
		testng.setOutputDirectory(standIns.home.resolve("testng").toString());
		testng.addListener(results);
		testng.run();
		// The message is the first failure's throwable, or empty if nothing failed. Exactly one
		// pass is expected because ShopScript has a single test method.
		assertEquals(String.valueOf(results.getFailedTests().isEmpty() ? "" : results.getFailedTests().get(0).getThrowable()),
				1, results.getPassedTests().size());
		// The script's end stops the Appium server the run started on default.appium.port.
		boolean closed;
		// A successful connect means a server is still listening, so only the IOException from a
		// refused connect counts as closed.
		try (Socket socket = new Socket("127.0.0.1", 23141)) {
			closed = false;
		} catch (java.io.IOException e) {
			closed = true;
		}
		assertTrue(closed);
	}
}
