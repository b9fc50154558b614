/*
 * Starts GTAFPlatform and GTAFClient, each in a process of its own in a fresh home, and waits on
 * the ports and log lines that show them up. It then stops them and checks that they shut down
 * through the shutdown hook and freed their ports. The wait loops poll every 300 ms. Each loop
 * fails with the server log as its message once the process dies or the 60 s deadline passes.
 */
package com.normeria.testautomation.runtime.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.web.GtafProcess;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Test;

/** Jobs: GTAFPlatform starts and stays up; GTAFClient reaches healthy and stops cleanly on Ctrl-C (SIGTERM, same hook). */
public class GTAFPlatformTest {

	/**
	 * Probes a loopback port by connecting; any exception, refused or otherwise, counts as not
	 * listening.
	 */
	private static boolean listening(int port) {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (Exception closed) {
			return false;
		}
	}

	@Test
	public void platformRunsDerbyAndWatchesTheDownloadFolder() throws Exception {
		GtafProcess platform = GtafProcess.newHome();
		Process process = platform.start("server", Collections.emptyList(), GTAFPlatform.class.getName());
		Path download = platform.home.resolve("uh/.gtaf/download/tc-1");
		long until = System.currentTimeMillis() + 60_000;
		try {
			// Both the Derby port and the listener's start line are needed before a file is
			// dropped, so the file cannot arrive before monitoring begins.
			while (!(listening(platform.derbyPort) && platform.logText("server").contains("[KryptonFilelistener] Start Monitoring"))) {
				assertTrue(platform.logText("server"), process.isAlive() && System.currentTimeMillis() < until);
				Thread.sleep(300);
			}
			// A file in a subfolder of the download folder must make the listener log File
			// Received.
			Files.createDirectories(download);
			Files.write(download.resolve("report.pdf"), new byte[] {1});
			while (!platform.logText("server").contains("[KryptonFilelistener] File Received")) {
				assertTrue(platform.logText("server"), process.isAlive() && System.currentTimeMillis() < until);
				Thread.sleep(300);
			}
		} finally {
			// 143 is 128 + 15, the exit status of a JVM ended by SIGTERM; because it sits in
			// finally, the process is stopped even when a wait fails.
			assertEquals(143, platform.stop());
		}
		assertTrue(platform.logText("server"), platform.logText("server").contains("Shutdown Hook"));
		// Once the hook has run, nothing may answer on the Derby port.
		assertTrue(!listening(platform.derbyPort));
	}

	@Test
	public void clientReachesHealthyAndStopsCleanly() throws Exception {
		GtafProcess client = GtafProcess.newHome();
		Process process = client.start("server", Collections.emptyList(), GTAFClient.class.getName());
		try {
			client.awaitWeb();
			String health = client.get("/HealthMonitor");
			// Each of the four starter services must show RUNNING on the health page.
			for (String service : new String[] {"DerbyStarter", "GuiceStarter", "HibernateStarter", "WebStarter"}) {
				assertTrue(health, health.contains(service + " [RUNNING]"));
			}
		} finally {
			assertEquals(143, client.stop());
		}
		String log = client.logText("server");
		// Besides the hook line, the log must carry Derby's own network server shutdown line.
		assertTrue(log, log.contains("Shutdown Hook") && log.contains("Network Server - 10.14.2.0 - (1828579) shutdown"));
		assertTrue(!listening(client.webPort) && !listening(client.derbyPort));
	}
}
