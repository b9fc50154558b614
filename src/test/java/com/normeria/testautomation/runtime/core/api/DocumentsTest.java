/*
 * Starts loopback SFTP, FTP and AS2 servers once and runs a TestNG suite of DocumentsScript
 * against them. The JUnit tests then check each script method's outcome and the files the servers
 * received. Setup writes the invoice the script sends and gives each file server an empty inbox
 * and an ack file to fetch. It also builds a PKCS12 store with two key pairs for the AS2 partners.
 * All ports reach the script as suite parameters. Teardown stops whatever started and deletes the
 * home.
 */
package com.normeria.testautomation.runtime.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.core.api.scripts.DocumentsScript;
import com.normeria.testautomation.runtime.sftp.LoopbackServers;
import com.normeria.testautomation.runtime.testng.ScriptRuns;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.helger.as2lib.processor.IMessageProcessor;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.SshServer;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

/** Job: a script sends and fetches files over SFTP and FTP (servers on loopback) and walks a document wizard. */
public class DocumentsTest {

	private static Path home;

	private static SshServer sftp;
	private static FtpServer ftp;
	private static Path sftpRoot;
	private static Path ftpRoot;
	private static IMessageProcessor as2;
	private static Path as2Received;
	private static TestListenerAdapter results;

	@BeforeClass
	public static void startServersAndRunScript() throws Exception {
		home = Files.createTempDirectory("gtaf-home");
		ScriptRuns.newHome(home);
		Path scripts = home.resolve("scripts");
		// The invoice sits in binaryfilepath's data folder; its 42.50 total is what the tests
		// later find in each inbox and in the AS2 file.
		ScriptRuns.write(scripts.resolve("data/invoice.xml"), "<invoice><total>42.50</total></invoice>\n");
		sftpRoot = home.resolve("sftp-root");
		ftpRoot = home.resolve("ftp-root");
		// Both roots get the same layout: inbox takes the upload, and outbox/ack.txt waits to be
		// fetched.
		for (Path root : new Path[] { sftpRoot, ftpRoot }) {
			Files.createDirectories(root.resolve("inbox"));
			ScriptRuns.write(root.resolve("outbox/ack.txt"), "ACK 42\n");
		}
		// The SFTP port is read back later through sftp.getPort(), while the FTP and AS2 ports are
		// picked with freePort first and passed in.
		sftp = LoopbackServers.sftp(sftpRoot, "tester", "s3cret");
		int ftpPort = ScriptRuns.freePort();
		ftp = LoopbackServers.ftp(ftpRoot, "tester", "s3cret", ftpPort);

		Path keyStore = scripts.resolve("data/partners.p12");
		for (String alias : new String[] { "buyer", "seller" }) {
			// keytool from the running JDK adds one key pair per alias to the same store. The -J
			// option sets a property on keytool's own JVM, and -validity counts days.
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-J-Dkeystore.pkcs12.legacy", "-genkeypair",
					"-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", alias,
					"-dname", "CN=" + alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2").inheritIO().start();
			// A non-zero exit stops setup here, before the AS2 server starts on an incomplete
			// store.
			assertEquals(0, keytool.waitFor());
		}
		// The file the AS2 server writes what it receives to; the AS2 test reads it.
		as2Received = home.resolve("as2-received/invoice.xml");
		int as2Port = ScriptRuns.freePort();
		as2 = LoopbackServers.as2(keyStore, "changeit", as2Received, as2Port);

		// The returned listener holds every script method's result, which assertPassed looks up by
		// method name.
		results = ScriptRuns.run(home, "<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n"
				+ "<suite name=\"DocumentsSuite\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:9/\"/>\n"
				+ "  <parameter name=\"binaryfilepath\" value=\"" + scripts + "\"/>\n"
				+ "  <parameter name=\"sftp.port\" value=\"" + sftp.getPort() + "\"/>\n"
				+ "  <parameter name=\"ftp.port\" value=\"" + ftpPort + "\"/>\n"
				+ "  <parameter name=\"as2.port\" value=\"" + as2Port + "\"/>\n"
				+ "  <test name=\"Documents\"><classes><class name=\"" + DocumentsScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n");
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Each server is null-checked so teardown still runs when setup failed partway.
		if (sftp != null) {
			sftp.stop(true);
		}
		if (ftp != null) {
			ftp.stop();
		}
		if (as2 != null) {
			as2.stopActiveModules();
		}
		FileUtils.deleteQuietly(home.toFile());
	}

	/**
	 * On any status other than SUCCESS, the failure message shows the method name and its
	 * throwable.
	 */
	private static void assertPassed(String method) {
		ITestResult result = ScriptRuns.find(results, method);
		assertEquals(method + ": " + result.getThrowable(), ITestResult.SUCCESS, result.getStatus());
	}

	@Test
	public void filesGoOutAndComeInOverSftpAndFtp() throws Exception {
		assertPassed("sftpOutboundAndInbound");
		assertPassed("ftpOutboundAndInbound");
		// Passing alone is not enough: the uploaded invoice must have reached each server's inbox.
		assertTrue(new String(Files.readAllBytes(sftpRoot.resolve("inbox/invoice.xml")), "UTF-8").contains("42.50"));
		assertTrue(new String(Files.readAllBytes(ftpRoot.resolve("inbox/invoice.xml")), "UTF-8").contains("42.50"));
	}

	@Test
	public void aDocumentGoesToAnAs2Partner() throws Exception {
		assertPassed("as2Outbound");
		assertPassed("as2ToAWrongPortFails");
		// The received file must still carry the invoice's total element.
		assertTrue(new String(Files.readAllBytes(as2Received), "UTF-8").contains("<total>42.50</total>"));
	}

	@Test
	public void documentWizardPostsEachStepWithTheContext() {
		assertPassed("walksADocumentWizard");
	}
}
