/*
 * Runs several TestNG script classes once, in one suite against a temporary home, and then has
 * each JUnit test check that named script methods passed. runScripts builds the home with
 * ScriptRuns.newHome and copies the classpath data folder into scripts/data. It adds a generated
 * workbook, three same-named text files at different folder depths and the environment config,
 * then runs the suite. The outcomes stay in the static results listener, which assertPassed looks
 * up by method name. removeHome deletes the home when all tests are done.
 */
package com.normeria.testautomation.runtime.core.api;

import static org.junit.Assert.assertEquals;

import com.normeria.testautomation.runtime.core.api.scripts.CacheReaderScript;
import com.normeria.testautomation.runtime.core.api.scripts.CacheWriterScript;
import com.normeria.testautomation.runtime.core.api.scripts.DataFolderScript;
import com.normeria.testautomation.runtime.core.api.scripts.DataScript;
import com.normeria.testautomation.runtime.core.api.scripts.EnvScript;
import com.normeria.testautomation.runtime.core.api.scripts.MetadataScript;
import com.normeria.testautomation.runtime.testng.ScriptRuns;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

/**
 * Jobs: test data, environments and organisations, test case metadata and the shared cache, each
 * used by a script run with org.testng.TestNG from a script folder holding data/ (binaryfilepath)
 * and a home holding config/.
 */
public class ScriptDataTest {

	/**
	 * Set first in runScripts so that removeHome has a directory to delete even when a later setup
	 * step throws.
	 */
	private static Path home;

	/**
	 * Holds the outcome of every script method of the single suite run, so the JUnit tests never
	 * run scripts themselves.
	 */
	private static TestListenerAdapter results;

	@BeforeClass
	public static void runScripts() throws Exception {
		home = Files.createTempDirectory("gtaf-home");
		ScriptRuns.newHome(home);
		Path scripts = home.resolve("scripts");
		// getResource gives null when the folder is not on the test classpath, and toURI then
		// throws a NullPointerException.
		URL data = ScriptDataTest.class.getResource("/runner/data");
		FileUtils.copyDirectory(new File(data.toURI()), scripts.resolve("data").toFile());
		writeOrderWorkbook(scripts.resolve("data/order.xlsx"));
		// The three pick.txt files differ only in content, so DataFolderScript can tell which of
		// data, the configured orders folder or its TC-3 test case folder was read.
		ScriptRuns.write(scripts.resolve("data/pick.txt"), "from data\n");
		ScriptRuns.write(scripts.resolve("data/orders/pick.txt"), "from orders\n");
		ScriptRuns.write(scripts.resolve("data/orders/TC-3/pick.txt"), "from orders/TC-3\n");
		// Both keys carry the LOCAL prefix that matches the suite's envname parameter, and the
		// second value is written with spaces around it.
		ScriptRuns.write(home.resolve("config/env-config.properties"), "LOCAL_buyer=ORG-77\nLOCAL_seller= ORG-88 \n");
		ScriptRuns.write(home.resolve("config/LOCAL-EnvProfile.properties"), "sftp.server.port=2222\n");

		// Declaration order matters: CacheWriterScript runs in the test Data and CacheReaderScript
		// in the later test Later, so a stored value has to cross tests. Only the Orders test sets
		// datafolder, and binaryfilepath points every script at the scripts folder.
		results = ScriptRuns.run(home, "<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n"
				+ "<suite name=\"DataSuite\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:9/\"/>\n"
				+ "  <parameter name=\"envname\" value=\"LOCAL\"/>\n"
				+ "  <parameter name=\"binaryfilepath\" value=\"" + scripts + "\"/>\n"
				+ "  <test name=\"Data\"><classes>\n"
				+ "    <class name=\"" + DataScript.class.getName() + "\"/>\n"
				+ "    <class name=\"" + EnvScript.class.getName() + "\"/>\n"
				+ "    <class name=\"" + MetadataScript.class.getName() + "\"/>\n"
				+ "    <class name=\"" + CacheWriterScript.class.getName() + "\"/>\n"
				+ "  </classes></test>\n"
				+ "  <test name=\"Later\"><classes><class name=\"" + CacheReaderScript.class.getName() + "\"/></classes></test>\n"
				+ "  <test name=\"Orders\"><parameter name=\"datafolder\" value=\"orders\"/>\n"
				+ "    <classes><class name=\"" + DataFolderScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n");
	}

	@AfterClass
	public static void removeHome() {
		// deleteQuietly ignores failures, so cleanup never hides a test result.
		FileUtils.deleteQuietly(home.toFile());
	}

	/** Two columns, field name and value, as ExcelContextReader and ExcelDataFile read them. */
	private static void writeOrderWorkbook(Path file) throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			XSSFSheet sheet = book.createSheet("order");
			// Rows after the plain fields form two blocks: items_Start names Line as the element
			// class, and items_10_sku and items_11_sku give two elements, while notes_1 and
			// notes_2 give a list of strings. readsContexts expects 2 items with sku "A" first and
			// the notes "fragile" and "keep dry". Row 1, column 0 holds "qty", which
			// readsDataFiles checks.
			String[][] rows = { { "orderId", "PO-1" }, { "qty", "12" }, { "rush", "true" },
					{ "items_Start", DataScript.Line.class.getName() }, { "items_10_sku", "A" }, { "items_11_sku", "B" }, { "items_End", "" },
					{ "notes_Start", "" }, { "notes_1", "fragile" }, { "notes_2", "keep dry" }, { "notes_End", "" } };
			for (int i = 0; i < rows.length; i++) {
				sheet.createRow(i).createCell(0).setCellValue(rows[i][0]);
				// The row was created in the previous line, so getRow finds it here.
				sheet.getRow(i).createCell(1).setCellValue(rows[i][1]);
			}
			book.write(out);
		}
	}

	private static void assertPassed(String method) {
		ITestResult result = ScriptRuns.find(results, method);
		// The throwable goes into the message so that a failed script shows its own cause, and a
		// null result fails here with a NullPointerException.
		assertEquals(method + ": " + result.getThrowable(), ITestResult.SUCCESS, result.getStatus());
	}

	@Test
	public void testDataFilesContextsAndTemplates() {
		assertPassed("readsDataFiles");
		assertPassed("readsContexts");
		assertPassed("generatesFromTemplates");
	}

	@Test
	public void dataFolderPrefersTheTestCaseFolderInsideTheConfiguredOne() {
		assertPassed("readsFromItsTestCaseFolder");
	}

	@Test
	public void environmentsProfilesAndOrganisations() {
		assertPassed("readsEnvironmentAndOrganisations");
	}

	@Test
	public void testCaseMetadataAndPlans() {
		assertPassed("describesItself");
	}

	@Test
	public void aValueOneTestSharesIsReadByALaterTest() {
		assertPassed("storesAnOrder");
		assertPassed("readsTheStoredOrder");
	}
}
