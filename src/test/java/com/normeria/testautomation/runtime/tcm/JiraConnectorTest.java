/*
 * Before each test, starts stubs/jira/jira.py with port 0, an issues file and a user:password
 * pair, and stops it after the test. The first line the program prints is read as its port and
 * becomes the base URL for JiraConnector's builder. One test checks the .tc files written for the
 * project's issues; the other checks that a wrong password ends the export with a JiraException.
 */
package com.normeria.testautomation.runtime.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.rcarz.jiraclient.JiraException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JIRA import tab's job: JiraConnector pages a project's issues from the JIRA stand-in of stubs/jira and writes one
 * .tc file per issue.
 */
public class JiraConnectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Process jira;
	private String url;

	@Before
	public void startJira() throws Exception {
		jira = new ProcessBuilder("python3", Paths.get("stubs/jira/jira.py").toString(), "0",
				Paths.get("src/test/resources/desktop/jira-issues.json").toString(), "anna:secret")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// readLine blocks until the program prints its port, so no test starts before then. Stderr
		// is discarded rather than piped, so it never needs reading.
		url = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(jira.getInputStream())).readLine().trim() + "/";
	}

	@After
	public void stopJira() {
		jira.destroy();
	}

	@Test
	public void writesOneTestCasePerIssueOfTheProject() throws Exception {
		Path map = tmp.newFile("fields.properties").toPath();
		// Maps customfield_10010 to the key component, which the first file shows as "component" :
		// "component-1".
		Files.write(map, "customfield_10010=component".getBytes(StandardCharsets.ISO_8859_1));
		Path out = tmp.getRoot().toPath().resolve("tc");

		JiraConnector.withBaseUrl(url).userName("anna").password("secret").project("PRJ").customMapFrom(map.toString())
				.exportTestCases(out.toString());

		try (java.util.stream.Stream<Path> files = Files.list(out)) {
			// One file per PRJ issue, 105 in all. Issues of other projects are not written, as the
			// missing OTH_1.tc shows.
			assertEquals(105, files.count());
		}
		assertFalse(Files.exists(out.resolve("OTH_1.tc")));
		// Runs of whitespace are collapsed to single spaces so the checks don't depend on how the
		// JSON is indented.
		String first = new String(Files.readAllBytes(out.resolve("PRJ_1.tc")), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
		assertTrue(first, first.contains("\"name\" : \"Login case 1\""));
		assertTrue(first, first.contains("\"assignee\" : \"ben\""));
		assertTrue(first, first.contains("\"PRJ-2:Login case 2\""));
		assertTrue(first, first.contains("\"component\" : \"component-1\""));
		String last = new String(Files.readAllBytes(out.resolve("PRJ_105.tc")), StandardCharsets.UTF_8);
		assertTrue(last, last.contains("\"priority\" : \"High\""));
	}

	@Test(expected = JiraException.class)
	public void wrongPasswordFailsTheImport() throws Exception {
		JiraConnector.withBaseUrl(url).userName("anna").password("wrong").project("PRJ")
				.exportTestCases(tmp.getRoot().toPath().resolve("tc").toString());
	}
}
