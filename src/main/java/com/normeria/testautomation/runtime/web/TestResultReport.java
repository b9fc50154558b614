/*
 * Reads test result records through Hibernate criteria queries and turns them into text and maps
 * for report pages. The outputs are JavaScript array literals with a header row and one row per
 * result, single stored values such as logs and capabilities, and key/value detail maps. Each
 * public method runs its query inside a Procedure passed to Transactions.exec. The outcome comes
 * back through a final local map, because the anonymous class can read captured locals but cannot
 * reassign them. The execution log reader runs two transactions in order, and the second looks up
 * a stored log attachment for the record loaded by the first.
 */
package com.normeria.testautomation.runtime.web;

import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.xerial.snappy.Snappy;

/**
 * Has no fields and only static methods, so no state is shared between calls; each call opens its
 * own transaction or transactions.
 */
public class TestResultReport {

	/**
	 * Both arguments are trimmed at once, so neither may be null. Returns a JavaScript array
	 * literal (a header row followed by data rows), or the two characters "" when no result
	 * matches.
	 */
	public static String getTestResultDataTable(String buildID, String testScript) {
		// Acts as a holder, so the procedure can hand its result back to this method after
		// Transactions.exec returns.
		final Map<String, String> jsonFile = new HashedMap();
		final String BUILD_ID = buildID.trim();
		final String TEST_SCRIPT = testScript.trim();
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {

				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				boolean firstTimeLoad = false;
				// If either trimmed value is non-empty, one of the filtered queries below runs; if
				// both are blank, the else branch lists every result.
				if ((!BUILD_ID.equals("") && BUILD_ID != null) || (!TEST_SCRIPT.equals("") && TEST_SCRIPT != null)) {

					if ((BUILD_ID != "" && BUILD_ID != null) && (TEST_SCRIPT != "" && TEST_SCRIPT != null)) {

						// Adds both filters. The build number is a prefix match, so "1234" also
						// finds "123456". The script name is a case-insensitive substring match.
						// Rows come newest first by timestamp.
						rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
								.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
								.add(Restrictions.like("buildno", BUILD_ID + "%"))
								.add(Restrictions.like("testscript", "%" + TEST_SCRIPT + "%").ignoreCase()).addOrder(Order.desc("timestamp"))
								.list();

					} else if ((BUILD_ID != "" && BUILD_ID != null) && (TEST_SCRIPT.equals("") || TEST_SCRIPT == null)) {
						// Filters on the build number prefix alone, still newest first.
						rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
								.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
								.add(Restrictions.like("buildno", BUILD_ID + "%")).addOrder(Order.desc("timestamp")).list();
					} else if ((TEST_SCRIPT != "" && TEST_SCRIPT != null) && (BUILD_ID != "" || BUILD_ID != null)) {

						// Filters on the script name substring alone, case-insensitive and newest
						// first.
						rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
								.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
								.add(Restrictions.like("testscript", "%" + TEST_SCRIPT + "%").ignoreCase()).addOrder(Order.desc("timestamp"))
								.list();
					}
				}

				else {

					// Without any filter this lists every stored result, newest first.
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class).addOrder(Order.desc("timestamp")).list();
				}

				// The row count and running index are used only to put a comma between rows and
				// none after the last.
				int noOfRows = rs.size();
				int curRow = 0;
				String dataTable = "[";
				// Thirteen header labels; every data row built below must supply thirteen values
				// in the same order.
				String columns = "['Test Plan','Test Script','Status','Type','ENV','Build No:','Time Stamp','','FTE Id','FTE IP','hide_type','hide_buildno','hide_env']";
				dataTable += columns + ",";
				String testType = "";
				String dataRows = "";
				String fteid = "";
				String fteIpLink = "";
				String Env = "";
				// An empty result skips the loop and replaces the whole table, header included,
				// with the text "".
				if (rs.size() > 0) {
					for (TestResult tr : rs) {
						String baseUrl = tr.getBaseUrl();
						String ftePath = "reports/?fteid=";
						String fteFullPath = baseUrl + ftePath;
						String baseUrlFte = tr.getBaseUrl();
						String subFteId = "";
						String replaceBaseUrlFte = baseUrlFte.replaceAll("http://|/", " ");

						// BENCHMARK results get a link to the benchmark page keyed by the
						// HTML-escaped result id; any other type is shown as its trimmed name.
						if (tr.getTestType().toString().trim().equals("BENCHMARK")) {
							testType = "<a style=\"color:#58ACFA;text-decoration: none \" href=\"benchmark.jsp?uid=" + StringEscapeUtils.escapeHtml(tr.getResultid())
									+ "\" target=\"_blank\">" + tr.getTestType() + "</a>";
						} else {
							testType = tr.getTestType().toString().trim();
						}

						// fteid is declared outside the loop, so it is reset here; otherwise a row
						// without an id would show the previous row's id. The IP column text is
						// cleared as well.
						if (tr.getFteid() == null) {
							fteid = "";
							fteFullPath = "";
							replaceBaseUrlFte = "";
						}
						if (tr.getFteid() != null) {
							fteid = tr.getFteid();

							// Ids of eight or more characters keep their first eight plus "...",
							// so "abcdefghij" shows as "abcdefgh..."; an id of exactly eight
							// characters also gets the dots.
							if (fteid.length() >= 8) {

								subFteId = (fteid.substring(0, 8) + "...");
							} else {
								subFteId = fteid;
							}
						}
						// The id is escaped once and reused in the link target, tooltip and link
						// text below.
						String fteidHtml = StringEscapeUtils.escapeHtml(fteid);
						// getEnvironment must be non-null here. Env is assigned on every row by
						// exactly one of the two checks that follow, so no value carries over from
						// an earlier row.
						if (tr.getEnvironment().equalsIgnoreCase("FTE")) {
							// For FTE rows, a link to the FTE details page holding the shortened
							// id is appended after the environment name. &#13; puts the IP on a
							// second line of the tooltip.
							fteIpLink = "<a  style=\"color:#58ACFA;text-decoration: none \" href=\"https://fte-portal.example/ftes/ftes#/fte/"
									+ fteidHtml + "/details\" title=\"FTE ID : " + fteidHtml + "  &#13;FTE IP : " + StringEscapeUtils.escapeHtml(baseUrlFte)
									+ " \"></br>" + StringEscapeUtils.escapeHtml(subFteId)
									+ " </a>";
							Env = StringEscapeUtils.escapeHtml(tr.getEnvironment()) + fteIpLink;
						}
						if (!tr.getEnvironment().equalsIgnoreCase("FTE")) {
							Env = StringEscapeUtils.escapeHtml(tr.getEnvironment());
						}

						// Link to fte.jsp carrying both the FTE id and the result id; for a row
						// without an id the link text is empty.
						String ftelink = "<a style=\"color:#000000;text-decoration: none \" href=\"fte.jsp?fteid=" + fteidHtml + "&uid="
								+ StringEscapeUtils.escapeHtml(tr.getResultid()) + "\" target=\"_blank\"  >" + fteidHtml + "</a>";
						// Prefers the create timestamp and falls back to the plain timestamp when
						// it is null.
						String timeStamp = tr.getCreateTimestamp() != null ? tr.getCreateTimestamp().toString().trim()
								: tr.getTimestamp().toString().trim();
						
						// Expects a "." in the text, since indexOf returns -1 otherwise and
						// substring then throws. A value shaped "yyyy-MM-dd HH:mm:ss.f" is cut to
						// "yyyy-MM-dd HH:mm:ss", and the next line turns it into "yyyy/MM/dd
						// HH:mm:ss" for the Date constructor.
						String dateTime = timeStamp.substring(0, timeStamp.indexOf("."));
						dateTime = dateTime.replaceAll("-", "/");

						// Link to the test case summary page for this result.
						String summary = "<a  style=\"color:#58ACFA;text-decoration: none;\" href=\"tc.jsp?uid=" + StringEscapeUtils.escapeHtml(tr.getResultid())
								+ "\" target=\"_blank\"><div id=\"summary\" height=\"32\" width=\"32\" >Summary</div></a>";
						String buildNo="";
						// The hidden build column keeps only the first six characters, so
						// "ABC1234567" becomes "ABC123". A null build number leaves it empty, and
						// a shorter one is kept whole.
						if(tr.getBuildNo()!=null && tr.getBuildNo().length() >= 6)
						{
							buildNo = tr.getBuildNo().substring(0, 6);
						} else if (tr.getBuildNo()!=null){
							buildNo = tr.getBuildNo();
						}

						// Plain values go through text, so any markup in them shows literally. The
						// HTML fragments built above go only through jsString, so their markup
						// stays live. Status and type are inserted as they are. The date is a new
						// Date(...) expression, which makes the output JavaScript source rather
						// than JSON.
						String row = "['" + text(checkNull(tr.getTestExecutionPlan())) + "','" + text(checkNull(tr.getTestscript())) + "','"
								+ tr.getTestStatus() + "','" + jsString(checkNull(testType)) + "','" + jsString(checkNull(Env)) + "','"
								+ text(checkNull(tr.getBuildNo())) + "',new Date('" + dateTime + "'),'" + jsString(summary) + "','" + jsString(ftelink) + "','"
								+ text(replaceBaseUrlFte) + "','" + tr.getTestType() + "','" + jsString(buildNo)+ "','"+ jsString(checkNull(tr.getEnvironment()))+ "']";

						// Pre-increment makes curRow count the current row, so only the final row
						// is appended without a trailing comma.
						if (++curRow == noOfRows) {
							dataRows += row;

						} else {
							dataRows += row + ",";

						}

					}

					dataTable += dataRows + "]";

				}

				else {
					// Two quote characters, read by the page as an empty string literal in place
					// of an array.
					dataTable = "\"\"";
				}

				jsonFile.put("DataTable", dataTable);

			}
		});

		// Reads the value the procedure stored; it is present once Transactions.exec has run the
		// procedure.
		return jsonFile.get("DataTable").trim();

	}

	/**
	 * Builds the same kind of array literal for results whose result id equals the trimmed
	 * argument exactly. With no match, the text is the header row followed by a comma and the
	 * closing bracket.
	 */
	public static String getTestScript(String resultId) {
		final Map<String, String> jsonFile = new HashedMap();
		final String RESULT_ID = resultId.trim();
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();

				rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
						.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class).add(Restrictions.eq("resultid", RESULT_ID))
						.list();
				int noOfRows = rs.size();
				int curRow = 0;
				String dataTable = "[";
				// Eleven header labels, matched one to one by the eleven values each row supplies
				// below.
				String columns = "['FTEID','RESULTID','TESTEXECUTIONPLAN','TESTSCRIPT','TESTSTATUS','TESTTYPE','BASEURL','BUILDNO','VERSION','EXE:TIME','TIMESTAMP']";
				dataTable += columns + ",";
				String testType = "";
				String dataRows = "";
				for (TestResult tr : rs) {

					if (tr.getTestType().toString().trim().equals("BENCHMARK")) {
						testType = "<a href=\"benchmark.jsp?value=" + StringEscapeUtils.escapeHtml(tr.getResultid()) + "\" target=\"_blank\">" + tr.getTestType() + "</a>";
					} else {
						testType = tr.getTestType().toString().trim();
					}
					// Each value is wrapped in single quotes. Status and execution time are
					// inserted unescaped, and the last column uses the create timestamp when
					// present, otherwise the timestamp, in its toString form.
					String row = "['" + 
					text(tr.getFteid()) + "'" + 
					"," + 
					"'" + text(checkNull(tr.getResultid())) + "'" +			
					"," + 
					"'" + text(tr.getTestExecutionPlan()) + "'" + 
					"," + 
					"'" + text(checkNull(tr.getTestscript())) + "'" + 
					"," + 
					"'" + tr.getTestStatus() + "'" + 
					"," + 
					"'" + jsString(testType) + "'" + 
					"," + 
					"'" + text(checkNull(tr.getBaseUrl())) + "'" + 
					"," + 
					"'" + text(checkNull(tr.getBuildNo())) + "'" + 
					"," + 
					"'" + text(checkNull(tr.getRuntimeVersion())) + "'" + 
				    "," +
				    "'" + tr.getExecutionTime() + "'" + 
				    "," +
				    "'" + (tr.getCreateTimestamp() != null ? tr.getCreateTimestamp().toString() : tr.getTimestamp()) + "']";
						
					
							// Same separator rule as the main table: a comma after every row but
							// the last.
							if (++curRow == noOfRows) {
						dataRows += row;
					}
							else
							{
								dataRows += row + ",";
							}

				}

				dataTable += dataRows + "]";
				jsonFile.put("DataTable", dataTable);

			}
		});

		return jsonFile.get("DataTable").trim();

	}

	/**
	 * Returns the stored request log of the matching result, trimmed, or an empty string when
	 * nothing matches. The id is not trimmed here, unlike getTestScript.
	 */
	public static String getRequestLog(String resultID) {
		final Map<String, String> jsonFile = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				String log = "";
				if (RESUL_ID != "") {
					// Exact match on the result id.
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).list();

					// If several records match, a later record's non-null log overwrites an
					// earlier one; null logs leave the value unchanged.
					for (TestResult tr : rs) {
						if (tr.getRequestLog() != null) {
							log = tr.getRequestLog();
						}

					}
				}

				jsonFile.put("log", log);
			}
		});

		return jsonFile.get("log").trim();

	}

	/**
	 * Returns the stored test execution plan XML of the matching result. The XML is trimmed as it
	 * is read, and an empty string is returned when nothing matches.
	 */
	public static String getExecutionLogFTE(String resultID) {
		final Map<String, String> jsonFile = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				String log = "";
				String replaceLog="";
				if (RESUL_ID != "") {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).list();

					for (TestResult tr : rs) {
						if (tr.getTestExecutionPlanXml() != null) {
							log = tr.getTestExecutionPlanXml().trim();
						}

					}
				}

				jsonFile.put("log", log);
			}
		});

		return jsonFile.get("log");

	}

	/**
	 * Reports whether the matching result carries a request log. Each matching record overwrites
	 * STATUS, so the last one decides.
	 */
	public static boolean isRequestLog(String resultID) {
		final Map<String, Boolean> jsonFile = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				String log = "";
				if (RESUL_ID != "") {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).list();

					for (TestResult tr : rs) {
						if (tr.getRequestLog() != null && tr.getRequestLog() != "") {
							jsonFile.put("STATUS", true);
						} else {
							jsonFile.put("STATUS", false);
						}

					}
				}

			}
		});

		// With no match STATUS is never written, and Boolean.TRUE.equals(null) yields false.
		return Boolean.TRUE.equals(jsonFile.get("STATUS"));

	}

	/**
	 * Returns the stored capabilities text of the matching result, trimmed, with the same
	 * last-non-null-wins rule as getRequestLog.
	 */
	public static String getCapabilities(String resultID) {
		final Map<String, String> jsonFile = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				String log = "";
				if (RESUL_ID != "") {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).list();

					for (TestResult tr : rs) {
						if (tr.getCapabilities() != null) {
							log = tr.getCapabilities();
						}

					}
				}

				jsonFile.put("log", log);
			}
		});

		return jsonFile.get("log").trim();

	}

	/**
	 * Returns the inline execution log when it is non-empty; otherwise it returns the content of
	 * the result's stored EXECUTIONLOG.log attachment, or an empty string.
	 */
	public static String getExecutionLog(final String resultID) {
		final Map<String, Object> exeLog = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {

				String log = "";
				if (RESUL_ID != "") {

					// uniqueResult returns null when no row matches; Hibernate throws if more than
					// one row matches the id.
					TestResult tr = (TestResult) BOUtil.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).uniqueResult();

					log = tr != null ? tr.getExecutionLog() : "";
					// The loaded record is kept so that the second transaction can use it as its
					// query parameter.
					exeLog.put("TR", tr);
				}
				exeLog.put("log", log);
			}
		});
		// Fall back to the stored log attachment when the result has no inline log
		if (StringUtils.isEmpty((String) exeLog.get("log"))) {
			// Runs as a separate transaction after the first has finished. The record from the
			// first is used only as the equality value in the attachment query.
			Transactions.exec(new Procedure() {
				public void execute() throws Throwable {

					// Looks up the attachment by both the owning test result and the exact file
					// name.
					FileAttachment attachment = (FileAttachment) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.FileAttachment.class)
							.add(Restrictions.eq("testresult", (TestResult) exeLog.get("TR")))
							.add(Restrictions.eq("filename", "EXECUTIONLOG.log")).uniqueResult();
					String content = "";
					// A null compression flag is treated as uncompressed. Compressed data is
					// Snappy-decoded, and both paths build the String with the platform default
					// charset.
					if (attachment != null && attachment.getIscompressed() != null && attachment.getIscompressed()) {
						content = new String(Snappy.uncompress(attachment.getData()));
					} else if (attachment != null) {
						content = new String(attachment.getData());
					}

					exeLog.put("log", content);

				}
			});
		}

		// Both transactions always store a String under "log", so the cast and trim see a value on
		// the paths shown.
		return ((String) exeLog.get("log")).trim();

	}

	/**
	 * Reads the test execution plan XML of the matching result, prints it to standard output, and
	 * returns the trimmed text wrapped between "=" and "ppp".
	 */
	public static String getExecutionLog1(String resultID) {
		final Map<String, String> exeLog = new HashedMap();
		final String RESUL_ID = resultID;
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				String log = "";
				if (RESUL_ID != "") {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.eq("resultid", RESUL_ID)).list();

					for (TestResult tr : rs) {
						if (tr.getTestExecutionPlanXml() != null) {
							log = tr.getTestExecutionPlanXml().toString();
						}

					}
				}

				exeLog.put("log", log);
			}
		});
		System.out.println(exeLog.get("log").trim()+"========");
		return "=" + exeLog.get("log").trim() + "ppp";
	}
	
	
	/**
	 * Calls getExecutionLog, so the check may run both transactions and decompress an attachment.
	 * It returns true when the trimmed log is non-empty.
	 */
	public static boolean isEcecutionLog(String resultID) {
		
		String exLog = getExecutionLog(resultID);
		
		return StringUtils.isNotEmpty(exLog);

	}
	
	
	
	/**
	 * Fills a detail map for the result whose id equals the trimmed argument. An empty map means
	 * no match; with several matches the last record's values win.
	 */
	public static Map<String, String> getTestScriptDetails(String resultId) {
		// The anonymous procedure can fill this map in place because it only mutates the captured
		// reference and never reassigns it; values may be null.
		Map<String, String> tsDetails = new HashMap<String, String>();
		final String RESULT_ID = resultId.trim();
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();

				rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
						.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class).add(Restrictions.eq("resultid", RESULT_ID))
						.list();
				String testType = "";
				String comments = "";
				for (TestResult tr : rs) {
					if (tr.getTestType().toString().trim().equals("BENCHMARK")) {
						testType = "<a href=\"benchmark.jsp?value=" + StringEscapeUtils.escapeHtml(tr.getResultid()) + "\" target=\"_blank\">" + tr.getTestType() + "</a>";
					} else {
						testType = tr.getTestType().toString().trim();
					}
					// Null or empty comments are shown as "N/A".
					if(StringUtils.isEmpty(tr.getTcComment())){
						comments = "N/A";
					}else{
						comments = tr.getTcComment();
					}
					tsDetails.put("FTEID", tr.getFteid());
					tsDetails.put("RESULT_ID", tr.getResultid());
					tsDetails.put("EXECUTION_PLAN", tr.getTestExecutionPlan());
					tsDetails.put("TEST_SCRIPT", tr.getTestscript());
					// Test status and execution time must be non-null, because toString is called
					// on them.
					tsDetails.put("TEST_STATUS", tr.getTestStatus().toString());
					tsDetails.put("TEST_TYPE", testType);
					tsDetails.put("BASE_URL", tr.getBaseUrl());
					tsDetails.put("BUILD_NO", tr.getBuildNo());
					tsDetails.put("RUNTIME_VERSION", tr.getRuntimeVersion());
					tsDetails.put("EXECUTION_TIME", tr.getExecutionTime().toString());
					tsDetails.put("TIME_STAMP", tr.getCreateTimestamp() != null ? tr.getCreateTimestamp().toString()
							: tr.getTimestamp().toString());
					tsDetails.put("EXECUTION_ENV", tr.getEnvironment());
					tsDetails.put("AUTOMATOR", tr.getAutomator());
					tsDetails.put("NODE", tr.getNode());
					// Plan XML, reason, reason URL and comments are included here but not in
					// getFteIdTestScriptDetails.
					tsDetails.put("EXECUTION_PLAN_XML", tr.getTestExecutionPlanXml());
					tsDetails.put("REASON", tr.getReason());
					tsDetails.put("REASON_URL", tr.getReasonUrl());
					tsDetails.put("COMMENTS", comments);

				}
			}
		});
		return tsDetails;
	}

	/**
	 * Like getTestScriptDetails, but a record must match both the trimmed FTE id and the trimmed
	 * result id exactly. The map has fewer keys.
	 */
	public static Map<String, String> getFteIdTestScriptDetails(String fteId, String rId) {
		Map<String, String> tsDetails = new HashMap<String, String>();
		final String FTE_ID = fteId.trim();
		final String RESULT_ID = rId.trim();

		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();

				rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
						.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class).add(Restrictions.eq("fteid", FTE_ID))
						.add(Restrictions.eq("resultid", RESULT_ID)).list();
				String testType = "";
				for (TestResult tr : rs) {
					if (tr.getTestType().toString().trim().equals("BENCHMARK")) {
						testType = "<a href=\"benchmark.jsp?value=" + StringEscapeUtils.escapeHtml(tr.getResultid()) + "\" target=\"_blank\">" + tr.getTestType() + "</a>";
					} else {
						testType = tr.getTestType().toString().trim();
					}

					tsDetails.put("FTEID", tr.getFteid());
					tsDetails.put("RESULT_ID", tr.getResultid());
					tsDetails.put("EXECUTION_PLAN", tr.getTestExecutionPlan());
					tsDetails.put("TEST_SCRIPT", tr.getTestscript());
					tsDetails.put("TEST_STATUS", tr.getTestStatus().toString());
					tsDetails.put("TEST_TYPE", testType);
					tsDetails.put("BASE_URL", tr.getBaseUrl());
					tsDetails.put("BUILD_NO", tr.getBuildNo());
					tsDetails.put("RUNTIME_VERSION", tr.getRuntimeVersion());
					tsDetails.put("EXECUTION_TIME", tr.getExecutionTime().toString());
					tsDetails.put("TIME_STAMP", tr.getCreateTimestamp() != null ? tr.getCreateTimestamp().toString()
							: tr.getTimestamp().toString());
					tsDetails.put("EXECUTION_ENV", tr.getEnvironment());
					tsDetails.put("AUTOMATOR", tr.getAutomator());
					tsDetails.put("NODE", tr.getNode());
				}
			}
		});
		return tsDetails;
	}

	/**
	 * Builds the same row format as getTestResultDataTable for results whose FTE id starts with
	 * the trimmed argument. None of the queries here add an order, so rows come in database order.
	 */
	public static String getFTETestResultDataTable(String fteID) {
		final Map<String, String> jsonFile = new HashedMap();
		final String FTE_ID = fteID.trim();
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<com.normeria.testautomation.runtime.bo.TestResult> rs = new ArrayList<com.normeria.testautomation.runtime.bo.TestResult>();
				boolean firstTimeLoad = false;
				if ((FTE_ID == null) && (FTE_ID.equals(""))) {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class).list();
				} else if ((FTE_ID != "" && FTE_ID != "")) {
					// Prefix match, so "ab" finds the ids "abc" and "abd".
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.like("fteid", FTE_ID + "%")).list();

				} else if ((FTE_ID != "" && FTE_ID.equals(""))) {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.like("fteid", FTE_ID + "%")).list();
				} else if ((FTE_ID != "" && FTE_ID != "")) {
					rs = (List<com.normeria.testautomation.runtime.bo.TestResult>) BOUtil
							.createCriteria(com.normeria.testautomation.runtime.bo.TestResult.class)
							.add(Restrictions.like("fteid", "%" + FTE_ID + "%").ignoreCase()).list();
				}

				int noOfRows = rs.size();
				int curRow = 0;
				String dataTable = "[";
				// Same thirteen columns as getTestResultDataTable, except that the eighth label is
				// a single space.
				String columns = "['Test Plan','Test Script','Status','Type','ENV','Build No:','Time Stamp',' ','FTE Id','FTE IP','hide_type','hide_buildno','hide_env']";
				dataTable += columns + ",";
				String testType = "";
				String dataRows = "";
				String fteid = "";
				String fteIpLink = "";
				String Env = "";
				if (rs.size() > 0) {
					for (TestResult tr : rs) {
						String baseUrl = tr.getBaseUrl();
						String ftePath = "reports/?fteid=";
						String fteFullPath = baseUrl + ftePath;
						String baseUrlFte = tr.getBaseUrl();
						String subFteId = "";
						String replaceBaseUrlFte = baseUrlFte.replaceAll("http://|/", " ");

						if (tr.getTestType().toString().trim().equals("BENCHMARK")) {
							testType = "<a  style=\"color:#58ACFA;text-decoration: none \" href=\"benchmark.jsp?uid=" + StringEscapeUtils.escapeHtml(tr.getResultid())
									+ "\" target=\"_blank\">" + tr.getTestType() + "</a>";
						} else {
							testType = tr.getTestType().toString().trim();
						}

						if (tr.getFteid() == null) {
							fteid = "";
							fteFullPath = "";
							replaceBaseUrlFte = "";
						}
						if (tr.getFteid() != null) {
							fteid = tr.getFteid();

							if (fteid.length() >= 8) {
								subFteId = ((fteid.substring(0, 8) + "..."));
							} else {
								subFteId = fteid;
							}
						}
						String fteidHtml = StringEscapeUtils.escapeHtml(fteid);
						if (tr.getEnvironment().equalsIgnoreCase("FTE")) {
							fteIpLink = "<a  style=\"color:#58ACFA;text-decoration: none \" href=\"https://fte-portal.example/ftes/ftes#/fte/"
									+ fteidHtml + "/details\" title=\"FTE ID : " + fteidHtml + "  &#13;FTE IP : " + StringEscapeUtils.escapeHtml(baseUrlFte)
									+ " \"></br>" + StringEscapeUtils.escapeHtml(subFteId)
									+ " </a>";
							Env = StringEscapeUtils.escapeHtml(tr.getEnvironment()) + fteIpLink;
						}
						if (!tr.getEnvironment().equalsIgnoreCase("FTE")) {
							Env = StringEscapeUtils.escapeHtml(tr.getEnvironment());
						}

						String ftelink = "<a style=\"color:#000000;text-decoration: none \" href=\"fte.jsp?fteid=" + fteidHtml + "&uid="
								+ StringEscapeUtils.escapeHtml(tr.getResultid()) + "\" target=\"_blank\"  >" + fteidHtml + "</a>";
						String timeStamp = tr.getCreateTimestamp() != null ? tr.getCreateTimestamp().toString().trim()
								: tr.getTimestamp().toString().trim();
						String dateTime = timeStamp.substring(0, timeStamp.indexOf("."));
						dateTime = dateTime.replaceAll("-", "/");

						String summary = "<a  style=\"color:#58ACFA;text-decoration: none;\" href=\"tc.jsp?uid=" + StringEscapeUtils.escapeHtml(tr.getResultid())
								+ "\" target=\"_blank\"><div id=\"summary\" height=\"32\" width=\"32\" >Summary</div></a>";
						// Unlike getTestResultDataTable, a null build number stays null here, and
						// checkNull turns it into "N/A" in the hidden build column.
						String buildNo = "";
						if(tr.getBuildNo()!=null && tr.getBuildNo().length() >= 6)
						{
							buildNo = tr.getBuildNo().substring(0, 6);
						} else{
							buildNo = tr.getBuildNo();
						}
						String row = "['" + text(checkNull(tr.getTestExecutionPlan())) + "','" + text(checkNull(tr.getTestscript())) + "','"
								+ tr.getTestStatus() + "','" + jsString(testType) + "','" + jsString(checkNull(Env)) + "','" + text(checkNull(tr.getBuildNo()))
								+ "',new Date('" + dateTime + "'),'" + jsString(summary) + "','" + jsString(ftelink) + "','" + text(replaceBaseUrlFte) + "','"
								+ tr.getTestType() + "','" + jsString(checkNull(buildNo)) + "','"+ jsString(checkNull(tr.getEnvironment()))+ "']";

						if (++curRow == noOfRows) {
							dataRows += row;

						} else {
							dataRows += row + ",";

						}

					}

					dataTable += dataRows + "]";

				}

				else {
					dataTable = "\"\"";
				}

				jsonFile.put("DataTable", dataTable);

			}
		});

		return jsonFile.get("DataTable").trim();

	}
	/**
	 * Null or empty becomes "N/A"; whitespace-only text is returned unchanged.
	 */
	public static String checkNull(String value) {
		if (value != null && !value.isEmpty()) {
			return value;
		} else {
			return "N/A";
		}
	}

	/**
	 * Used for HTML fragments built in this class: quotes and backslashes are escaped for a
	 * single-quoted JavaScript literal, while the markup is left intact.
	 */
	private static String jsString(String value) {
		return StringEscapeUtils.escapeJavaScript(value);
	}

	/**
	 * HTML-escape first so markup in the value shows as literal text, then JS-escape so quotes and
	 * backslashes cannot end the single-quoted literal; for example a<b's becomes a&lt;b\'s.
	 * Reversing the order would HTML-encode the backslashes added by the JS pass.
	 */
	private static String text(String value) {
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(value));
	}
}
