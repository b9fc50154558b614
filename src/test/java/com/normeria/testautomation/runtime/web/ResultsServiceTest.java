/*
 * A single GTAFServer, started once for the class, is shared by all tests through static fields,
 * and its Derby is read and changed directly over JDBC. The order is part of the design. a-tests
 * see the results the first run left waiting, migrate them, and save one waiting row for d1.
 * b-tests change attachment sizes, MIME types, statuses and the log attachment, and later tests
 * see these changes. c1 starts a second server on the same Derby. d1 makes one migration fail and
 * runs the suite again. e1 uses its own home and PostgreSQL. Each suite run is a separate JVM that
 * must exit with 0.
 */
package com.normeria.testautomation.runtime.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normeria.testautomation.runtime.web.scripts.ResultsScript;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs: GTAFServer (Derby network server, Guice, Hibernate, Jetty) serves the results of a script run made
 * beside it (org.testng.TestNG on a suite XML, in its own JVM, saving into the server's Derby); the endpoints,
 * the report pages and GTAFAppServer2 on the same running Derby are tried over HTTP, then a run and GTAFAppServer2 on
 * PostgreSQL. Tests run in name order: the first ones see the results still waiting in the temp table.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultsServiceTest {

	/**
	 * One shared mapper that parses every JSON answer.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static GtafProcess server;
	/** One waiting result as the script run saved it, kept for the migration fault test. */
	private static String waitingId;
	/**
	 * Raw bytes of the waiting row's TESTRESULTVO, reinserted unchanged in d1 to repeat a saved
	 * id.
	 */
	private static byte[] waitingVo;

	/**
	 * The run happens after the web server is up, so the tests start with its results waiting in
	 * the temp table; the count checks below expect 2.
	 */
	@BeforeClass
	public static void startServerAndRunScripts() throws Exception {
		server = GtafProcess.newHome();
		server.start("server", Collections.emptyList(), "com.normeria.testautomation.runtime.main.GTAFServer");
		server.awaitWeb();
		runSuite("Orders");
	}

	/**
	 * A new home per run, pointed at the server's Derby port.
	 */
	private static void runSuite(String name) throws Exception {
		runSuite(name, GtafProcess.newHome(server.derbyPort));
	}

	/** Runs ResultsScript in its own JVM from the run's home (by default the server's Derby port is taken, so the run uses it). */
	private static void runSuite(String name, GtafProcess run) throws Exception {
		// The suite XML is written into the server's home and then copied, so each run gets the
		// same file. baseurl points at the server's web port. JOB-7 is what b1 filters with tmid.
		// build_no starts with the relBuild value the chart in b3 asks for.
		GtafProcess.write(server.home.resolve("suite.xml"), "<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n"
				+ "<suite name=\"" + name + "\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:" + server.webPort + "/\"/>\n"
				+ "  <parameter name=\"testmanagerid\" value=\"JOB-7\"/>\n"
				+ "  <parameter name=\"build_no\" value=\"REL-2026.12-42\"/>\n"
				+ "  <test name=\"Orders\"><classes><class name=\"" + ResultsScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n");
		Files.copy(server.home.resolve("suite.xml"), run.home.resolve("suite.xml"));
		// FTE_ID=fte-1 is the id that fte.jsp is called with in b3.
		Process p = run.start("run", Arrays.asList("-DFTE_ID=fte-1"), "org.testng.TestNG", "-d", "out", "suite.xml");
		assertEquals(run.logText("run"), 0, p.waitFor());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			// 143 is 128 + 15, the status of a JVM ended by SIGTERM. The log line shows the
			// shutdown hook still ran.
			assertEquals(143, server.stop());
			assertTrue(server.logText("server").contains("Shutdown Hook"));
		}
	}

	private static Connection derby() throws Exception {
		// Connects with the Derby network client to the server's database, so the test sees the
		// same rows the server serves.
		return DriverManager.getConnection("jdbc:derby://127.0.0.1:" + server.derbyPort + "/derbyDB", "testdb", "testdb");
	}

	private static JsonNode json(String path) throws Exception {
		return JSON.readTree(server.get(path));
	}

	private static String firstResultId() throws Exception {
		// The first test case of the first plan in the runtime listing.
		return json("/reports/runtime/testresult").get(0).get("testCase").get(0).get("resultid").asText();
	}

	@Test
	public void a1_healthMonitorShowsVersionServicesAndWaitingResults() {
		String page = server.get("/HealthMonitor");
		assertTrue(page, page.startsWith("<h1>Kr App 1.0.0"));
		for (String service : new String[] {"DerbyStarter", "GuiceStarter", "HibernateStarter", "WebStarter"}) {
			assertTrue(page, page.contains(service + " [RUNNING]"));
		}
		// The two results of the Orders run are still in the temp table.
		assertTrue(page, page.contains("<h2>Temp Result Count</h2>2<hr>"));
	}

	@Test
	public void a2_countShowsWaitingResults() throws Exception {
		assertEquals("{\"TestResultCount\":2}", server.get("/testresult_count"));
		// Only the first row is read and kept for d1.
		try (Connection db = derby(); ResultSet row = db.createStatement().executeQuery("select ID, TESTRESULTVO from TESTDB.TEMPRESULTS")) {
			row.next();
			waitingId = row.getString(1);
			waitingVo = row.getBytes(2);
		}
	}

	@Test
	public void a3_migrateMovesResultsWithTheirAttachments() throws Exception {
		// The body gives the count to migrate; afterwards the temp table must be empty.
		assertEquals("{\"success\":true}", server.post("/testresult_migrate", "{\"TestResultCount\":2}"));
		assertEquals("{\"TestResultCount\":0}", server.get("/testresult_count"));
		JsonNode result = json("/report/testresult/filter?uid=" + firstResultId());
		assertEquals("Orders", result.get("testExecutionPlanFullName").asText());
		assertTrue(result.get("executionlog").asText().contains(" done"));
		assertEquals(2, result.get("attachements").size());
	}

	@Test
	public void b1_listingAndFilters() throws Exception {
		JsonNode plans = json("/report/testresult/filter");
		assertEquals(1, plans.size());
		assertEquals(2, plans.get(0).get("testCase").size());
		// Midnight of today in the filter's format with a literal Z. A range from today to today
		// must give the same listing as no filter.
		String today = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'").format(new Date());
		assertEquals(plans, json("/report/testresult/filter?fromDate=" + today + "&toDate=" + today));
		// A range in the past matches none of the results.
		assertEquals(0, json("/report/testresult/filter?fromDate=2020-01-01T00:00:00.000Z&toDate=2020-01-02T00:00:00.000Z").size());
		// a date filter must not stay on for the next listing
		assertEquals(plans, json("/report/testresult/filter"));

		String uid = plans.get(0).get("testCase").get(0).get("resultid").asText();
		assertEquals(uid, json("/report/testresult/filter?uid=" + uid).get("resultid").asText());
		// a plan and a job with two results each still answer with one of them
		String plan = plans.get(0).get("testExecutionPlanUid").asText();
		assertEquals(plan, json("/report/testresult/filter?tp_id=" + plan).get("testExecutionPlanUid").asText());
		String job = json("/report/testresult/filter?tmid=JOB-7").get("resultid").asText();
		assertTrue(job, plans.get(0).get("testCase").toString().contains("\"resultid\":\"" + job + "\""));
	}

	@Test
	public void b2_filesGetSendsTheUncompressedAttachment() throws Exception {
		String id = null;
		for (JsonNode a : json("/report/testresult/filter?uid=" + firstResultId()).get("attachements")) {
			// Keeps the id of the last attachment whose name ends in -report.txt.
			if (a.get("filename").asText().endsWith("-report.txt")) {
				id = a.get("attachmentid").asText();
			}
		}
		// request.log rows store the compressed size (ScriptSession.createRequestLogAttachment): set one so
		try (Connection db = derby(); Statement st = db.createStatement()) {
			// Long.parseLong turns the id into a number before it goes into the SQL. SIZE is set
			// to 3, unlike the real text, so the Content-Length check below shows the length is
			// taken from the uncompressed body and not from this column.
			st.executeUpdate("update TESTDB.FILEATTACHMENT set SIZE = 3 where ATTACHMENTID = " + Long.parseLong(id));
		}
		HttpURLConnection c = server.open("/files.get?id=" + id);
		String body = GtafProcess.read(c);
		// The body is "report of order" or "report of cancel", depending on which result came
		// first.
		assertTrue(body, body.matches("report of (order|cancel)"));
		assertEquals(body.length(), c.getContentLength());
		assertEquals("nosniff", c.getHeaderField("X-Content-Type-Options"));
		HttpURLConnection download = server.open("/files.get?id=" + id + "&download");
		assertEquals(body, GtafProcess.read(download));
		assertTrue(download.getHeaderField("Content-Disposition").matches("attachment; filename=\"(order|cancel)-report.txt\""));
	}

	@Test
	public void b3_reportPagesShowWhatTheirHelpersReturn() throws Exception {
		String uid = firstResultId();
		String tc = server.get("/tc.jsp?uid=" + uid);
		assertTrue(tc, tc.contains("<tr><th>RESULT_ID</th><td>" + uid + "</td></tr>") && tc.contains("-report.txt</a>"));
		// An unknown uid still renders the page with its Execution log heading.
		String none = server.get("/tc.jsp?uid=none");
		assertTrue(none, none.contains("<h2>Execution log</h2>"));
		// a PNG attachment is a screenshot; the other result fails in environment QA: SUCCESSFUL 100%, FAILED 0% in the
		// first environment, SUCCESSFUL 0%, FAILED 100% in QA
		try (Connection db = derby();
				PreparedStatement png = db.prepareStatement("update TESTDB.FILEATTACHMENT set MIMETYPE = ? where FILENAME like ?");
				PreparedStatement other = db.prepareStatement("update TESTDB.TESTRESULT set TESTSTATUS = ?, ENVIRONMENT = ? where RESULTID <> ?")) {
			// Every -report.txt attachment becomes image/png, and every other result gets status
			// FAILED in environment QA.
			png.setString(1, "image/png");
			png.setString(2, "%-report.txt");
			png.executeUpdate();
			other.setString(1, "FAILED");
			other.setString(2, "QA");
			other.setString(3, uid);
			other.executeUpdate();
		}
		String fte = server.get("/fte.jsp?fteid=fte-1&uid=" + uid);
		assertTrue(fte, fte.contains("<h1>FTE fte-1, result " + uid) && fte.contains("<img src=\"files.get?id="));
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
		// relBuild is a prefix of the build_no the run saved; both dates are today in MM/dd/yyyy.
		String chart = server.get("/reports/?relBuild=REL-2026.12&fromDate=" + day.format(new Date()) + "&toDate=" + day.format(new Date()));
		// The chart data is HTML-escaped, so each quote appears as &#34;.
		assertTrue(chart, chart.contains("&#34;SUCCESSFUL&#34;,{ &#34;role&#34;: &#34;annotation&#34; },&#34;FAILED&#34;")
				&& chart.contains(",100,&#34;100%&#34;,0,&#34;&#34;]") && chart.contains("[&#34;QA&#34;,0,&#34;&#34;,100,&#34;100%&#34;]"));
		String benchmark = server.get("/benchmark.jsp?value=" + uid);
		assertTrue(benchmark, benchmark.contains("<h2>Benchmark results</h2>") && benchmark.contains(uid));
		String reports = server.get("/reports/");
		assertTrue(reports, reports.contains("tc.jsp?uid=" + uid) && reports.contains("REL-2026.12-42"));
	}

	@Test
	public void b4_summaryOfAResultWithoutItsLogAttachment() throws Exception {
		String uid = firstResultId();
		try (Connection db = derby();
				PreparedStatement st = db.prepareStatement("delete from TESTDB.FILEATTACHMENT where FILENAME = 'EXECUTIONLOG.log' and TESTRESULT_RESULTID = ?")) {
			st.setString(1, uid);
			st.executeUpdate();
		}
		// With the log attachment deleted, the summary still answers, with an empty executionlog.
		assertEquals("", json("/report/testresult/filter?uid=" + uid).get("executionlog").asText());
	}

	@Test
	public void c1_appServer2UsesTheRunningDerby() throws Exception {
		// The second server gets its own home but uses the running Derby, so it sees the results
		// the first server migrated.
		GtafProcess app = GtafProcess.newHome(server.derbyPort);
		app.start("server", Collections.emptyList(), "com.normeria.testautomation.runtime.main.GTAFAppServer2");
		try {
			app.awaitWeb();
			String uid = firstResultId();
			assertEquals(uid, JSON.readTree(app.get("/report/testresult/filter?uid=" + uid)).get("resultid").asText());
			assertTrue(app.get("/HealthMonitor").contains("HibernateStarter [RUNNING]"));
		} finally {
			// Stops the second server even if a check fails, so it does not outlive the test.
			app.stop();
		}
	}

	@Test
	public void d1_aFailedMigrationDoesNotBlockLaterOnes() throws Exception {
		// the same result saved again fails to migrate: its id is taken
		try (Connection db = derby();
				PreparedStatement st = db.prepareStatement("insert into TESTDB.TEMPRESULTS (ID, ACTIVE, TESTRESULTVO) values (?, true, ?)")) {
			// The row saved in a2 is inserted again. Its id already exists among the migrated
			// results, so migrating it must fail with 500.
			st.setString(1, waitingId);
			st.setBytes(2, waitingVo);
			st.executeUpdate();
		}
		HttpURLConnection failed = server.open("/testresult_migrate");
		failed.setDoOutput(true);
		failed.getOutputStream().write("{\"TestResultCount\":1}".getBytes("UTF-8"));
		assertEquals(500, failed.getResponseCode());
		// Clears the failed row so the new run's results are the only ones waiting.
		try (Connection db = derby(); Statement st = db.createStatement()) {
			st.executeUpdate("delete from TESTDB.TEMPRESULTS");
		}
		runSuite("Orders again");
		// Migrating the new run's two results must still succeed after the failure.
		assertEquals("{\"success\":true}", server.post("/testresult_migrate", "{\"TestResultCount\":2}"));
		assertEquals("{\"TestResultCount\":0}", server.get("/testresult_count"));
	}

	@Test
	public void e1_onPostgreSqlTheRunSavesAndAppServer2ListsTheResults() throws Exception {
		// database and user gtaf_results_test on the local PostgreSQL (.ci/run makes them); the runtime makes the schema
		GtafProcess pg = GtafProcess.newHome("hibernate.dbconfig=postgres.hibernate.cfg.xml");
		String cfg = Files.readString(Paths.get(getClass().getResource("/postgres.hibernate.cfg.xml").toURI()));
		// The host, database name and user of the bundled config are replaced with the test
		// database's.
		GtafProcess.write(pg.home.resolve("postgres.hibernate.cfg.xml"),
				cfg.replace("localhost:5432/testdb", "127.0.0.1:5432/gtaf_results_test").replace(">testdb<", ">gtaf_results_test<"));
		// The timestamp makes the plan name unique, so earlier runs kept in the same database are
		// not matched.
		String plan = "PostgreSQL " + System.currentTimeMillis();
		runSuite(plan, pg);
		pg.start("server", Collections.emptyList(), "com.normeria.testautomation.runtime.main.GTAFAppServer2");
		try {
			pg.awaitWeb();
			JsonNode listed = null;
			// Keeps the last plan whose name matches; if none matches, listed stays null and the
			// size check fails.
			for (JsonNode each : JSON.readTree(pg.get("/reports/runtime/testresult"))) {
				listed = plan.equals(each.get("testPlan").asText()) ? each : listed;
			}
			assertEquals(2, listed.get("testCase").size());
			JsonNode result = JSON.readTree(pg.get("/reports/runtime/testresult?uid=" + listed.get("testCase").get(0).get("resultid").asText()));
			assertEquals("SUCCESSFUL", result.get("teststatus").asText());
			assertTrue(result.get("executionlog").asText().contains(" done"));
			assertEquals(2, result.get("attachements").size());
		} finally {
			pg.stop();
		}
	}
}
