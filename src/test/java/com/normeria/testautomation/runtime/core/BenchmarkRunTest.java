package com.normeria.testautomation.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branerix.testautomation.runtime.reports.TestResultsReportResource;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.normeria.testautomation.migration.MigratorManager;
import com.normeria.testautomation.migration.element.TempResultsToTestResultsMigration;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.core.scripts.BenchmarkScript;
import com.normeria.testautomation.runtime.testng.ScriptRuns;
import com.normeria.testautomation.runtime.vo.FileAttachmentVO;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.SshServer;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.common.util.Buffer;
import org.apache.sshd.server.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.sftp.SftpSubsystem;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.xerial.snappy.Snappy;

/**
 * Job: a benchmark run resets the server's request log over SSH when it starts and fetches it over
 * SFTP when it ends. The server under test is this machine, reached as 127.0.0.2 on port 22 (the
 * port ScriptRunner uses) with the runtime's vagrant key; needs root and sudo.
 */
public class BenchmarkRunTest {

	private static Path home;

	private static final Path LOG = Paths.get("/var/log/TradeCard/request.log");
	private static SshServer sshd;
	private static boolean madeLogDir;
	private static TestResultVO saved;
	private static String requestLog;

	@BeforeClass
	public static void startSshAndRunBenchmark() throws Exception {
		// A fresh home for this class; ScriptRuns.newHome is called on it before any path inside
		// it is used.
		home = Files.createTempDirectory("gtaf-home");
		ScriptRuns.newHome(home);
		// Records whether the log directory already existed, so teardown removes only a directory
		// this setup created.
		madeLogDir = !Files.exists(LOG.getParent());
		Files.createDirectories(LOG.getParent());
		// A stale line the run's reset must remove: logAfterReset equal to a bare line break shows
		// the old content is gone.
		Files.write(LOG, "GET /stale 200 1ms\n".getBytes(StandardCharsets.UTF_8));

		byte[] vagrantKey;
		File key = home.resolve("vagrant.rsa").toFile();
		// The private key is copied from the class path to a real file because KeyPair.load is
		// given a file path.
		try (InputStream in = BenchmarkRunTest.class.getResourceAsStream("/ssh-keys/vagrant/vagrant.rsa")) {
			Files.copy(in, key.toPath());
		}
		// Only the public key blob is kept, for the authenticator to compare against offered keys
		// byte for byte.
		vagrantKey = KeyPair.load(new JSch(), key.getPath()).getPublicKeyBlob();
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.2");
		// Binding port 22 needs root on most systems, as the class comment notes.
		sshd.setPort(22);
		// The host key is generated into the temp home, so teardown removes it with the home.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(home.resolve("hostkey.ser").toString()));
		// Re-encodes the offered key in SSH wire form so it compares with the loaded blob; any
		// other user or key is refused.
		sshd.setPublickeyAuthenticator((user, offered, session) -> {
			Buffer blob = new Buffer();
			blob.putRawPublicKey(offered);
			return "vagrant".equals(user) && Arrays.equals(vagrantKey, blob.getCompactData());
		});
		// Each exec request runs as sh -c with the client's command string, so the run's log reset
		// executes on this machine.
		sshd.setCommandFactory(command -> new ProcessShellFactory(new String[] { "sh", "-c", command }).create());
		// The SFTP subsystem over the native file system lets the run fetch the log from its real
		// path.
		sshd.setSubsystemFactories(Collections.<NamedFactory<Command>>singletonList(new SftpSubsystem.Factory()));
		sshd.setFileSystemFactory(new NativeFileSystemFactory());
		sshd.start();

		ScriptRuns.run(home, "<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n"
				+ "<suite name=\"BenchmarkSuite\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.2:9/\"/>\n"
				+ "  <parameter name=\"envname\" value=\"FTE\"/>\n"
				+ "  <parameter name=\"benchmark\" value=\"true\"/>\n"
				+ "  <parameter name=\"request.log\" value=\"" + LOG + "\"/>\n"
				+ "  <test name=\"Benchmark\"><classes><class name=\"" + BenchmarkScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n", new ISuiteListener() {
					@Override
					public void onStart(ISuite suite) {
					}

					@Override
					public void onFinish(ISuite suite) {
						// the platform is still up here: read back what the run saved
						MigratorManager.doMigrate(TempResultsToTestResultsMigration.class);
						// The migration above runs first, so results the run left waiting are
						// converted before getTestSummary looks up the result id the script put in
						// SEEN.
						saved = new TestResultsReportResource().getTestSummary("resultid", BenchmarkScript.SEEN.get("resultId"));
						// Only the attachment named request.log is read. If none matches,
						// requestLog stays null and the test's equality check fails.
						for (FileAttachmentVO each : saved.getAttachements()) {
							if ("request.log".equals(each.getFilename())) {
								// Loads the attachment inside a transaction; its data is
								// Snappy-compressed, so it is uncompressed and decoded as UTF-8.
								Transactions.exec(() -> requestLog = new String(Snappy.uncompress(
										BOUtil.load(FileAttachment.class, each.getAttachmentid()).getData()), StandardCharsets.UTF_8));
							}
						}
					}
				});
	}

	@AfterClass
	public static void stopSsh() throws Exception {
		// Null when setup failed before the server was created.
		if (sshd != null) {
			sshd.stop(true);
		}
		// Removes the log left by setup and the run; the directory is removed only when setup
		// created it.
		Files.deleteIfExists(LOG);
		if (madeLogDir) {
			Files.deleteIfExists(LOG.getParent());
		}
		// deleteQuietly swallows failures, so leftovers in the home cannot fail teardown.
		FileUtils.deleteQuietly(home.toFile());
	}

	@Test
	public void requestLogIsResetAtStartAndFetchedAtTheEnd() {
		// After the reset the log held only a line break. The fetched log then holds the run's one
		// line and no stale line.
		assertEquals("\n", BenchmarkScript.SEEN.get("logAfterReset"));
		assertNotNull(saved);
		assertEquals(TestType.BENCHMARK, saved.getTestType());
		assertEquals(TestStatus.SUCCESSFUL, saved.getTeststatus());
		assertEquals("GET /orders 200 12ms", requestLog);
		// The same text must appear both in the decoded attachment and in the summary's requestLog
		// field.
		assertEquals(requestLog, saved.getRequestLog());
	}
}
