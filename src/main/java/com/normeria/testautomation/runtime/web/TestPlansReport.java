/*
 * Builds the JSON tree for a test-plan report, with one TestPlan node per distinct execution-plan
 * uid and one TestScript leaf per result of that plan. The date-range entry point loads results
 * between two MM/dd/yyyy dates, and the default one loads the newest 50 results. Both then collect
 * plan uids with getTestPlansUID, rescan the whole result list once per uid (work grows as plans
 * times results), aggregate time, status counts, earliest timestamp and first-seen name/env/build,
 * and serialize with Gson. The default builder sets no timestamp and always cuts the release to
 * six characters.
 */
package com.normeria.testautomation.runtime.web;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.HashedMap;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class TestPlansReport {

	public static String getTestPlansTreeJson(String sDate, String eDate) {

		String sdate = sDate;
		String edate = eDate;

		List<TestResult> rs = getTestResulDataSet(sdate, edate);

		Set<String> testPlanList = getTestPlansUID(rs);

		ArrayList<TestPlan> tpObjList = new ArrayList<TestPlan>();
		for (String tpId : testPlanList) {
			List<TestScript> tsObjList = new ArrayList<TestScript>();

			String tpName = null;
			long totalExeTime = 0;
			// Starting from the current time lets the compareTo check below keep the earliest
			// result timestamp. For example, results at 10:00 and 09:00 leave 09:00.
			Date tpExeTimeStamp = new Date();// testPlan ExecutionTimeStamp

			String tpEnv = null;
			String tpRelease = null;
			int totalTsFail = 0;
			int totalTsPass = 0;
			int totalTsSkiped = 0;

			// Ture the testResult and filter for testPlan test scripts

			for (TestResult tr : rs) {
				if (tpId.trim().equals(tr.getTestExecutionPlanUid())) {
					totalExeTime = totalExeTime + tr.getExecutionTime();

					// Only the first matching result in list order supplies name, environment and
					// build, because tpName is non-null after it.
					if (tpName == null && tpEnv == null && tpRelease == null)

					{
						tpName = tr.getTestExecutionPlan().trim();
						tpEnv = tr.getEnvironment();
						tpRelease = tr.getBuildNo();

					}

					int date = tpExeTimeStamp.compareTo(tr.getTimestamp());

					if (date > 0) {
						tpExeTimeStamp = tr.getTimestamp();

					}
					// for each tr create test Script object
					TestScript tsObj = new TestScript();

					// The icon chosen by setTestScriptObj decides the count: "tcFail" is a
					// failure, "tcPass" a pass, and anything else counts as skipped.
					tsObj = setTestScriptObj(tr);
					if (tsObj.getIcon().equals("tcFail")) {
						totalTsFail++;
					} else if (tsObj.getIcon().equals("tcPass")) {
						totalTsPass++;
					} else {
						totalTsSkiped++;
					}
					tsObjList.add(tsObj);

					// end if
				}
				// end for
			}

			// declare test scripts Status
			String tpStatus = "tpPass";

			// Every plan uid came from the result list, so totalTs is at least 1. Any failure
			// gives "tpFail", all skipped gives "tpSkipped", and otherwise the status is "tpPass".
			// For example, 2 passes and 1 skip yield "tpPass".
			int totalTs = totalTsFail + totalTsPass + totalTsSkiped;

			if (totalTsFail > 0) {
				tpStatus = "tpFail";
			}

			else if (totalTsSkiped == totalTs) {
				tpStatus = "tpSkipped";
			}

			// for testresult create testPlan object

			TestPlan tpObj = new TestPlan();
			tpObj.setId(tpId.trim());// testPlanUid
			tpObj.setTime(String.valueOf(totalExeTime));// TotalxeuctionTime
			tpObj.setLabel(tpName);
			// Date.toString() is used, so the timestamp text follows the JVM default time zone in
			// Date's fixed format.
			tpObj.setTimeStamp(tpExeTimeStamp.toString().trim());
			tpObj.setEnv(tpEnv);

			// The release label depends on the environment
			if (tpRelease != null && tpRelease.length() > 5) {

				if (tpEnv.equals("FTE")) {
					if (tpRelease.contains("build.")) {
						tpObj.setRelease(tpRelease.substring(tpRelease
								.indexOf("build.")));
					}

				} else {
					tpObj.setRelease(tpRelease.substring(0, 6));
				}

			} else {
				tpObj.setRelease("--");
			}
			tpObj.setIcon(tpStatus);
			tpObj.setInode(true);// bydefault make true for the json
			tpObj.setOpen(false);// bydefault make false for the json
			tpObj.setBranch(tsObjList);// node

			tpObjList.add(tpObj);

		} // end outter forloop

		Gson gson = new Gson();
		String json = gson.toJson(tpObjList);
		return json;
	}

	public static String defaultGetTestPlansTreeJson() {
		List<TestResult> rs = defaultGetTestResulDataSet();

		Set<String> testPlanList = getTestPlansUID(rs);

		ArrayList<TestPlan> tpObjList = new ArrayList<TestPlan>();
		for (String tpId : testPlanList) {
			List<TestScript> tsObjList = new ArrayList<TestScript>();

			String tpName = null;
			long totalExeTime = 0;
			Date tpExeTimeStamp = new Date();// testPlan ExecutionTimeStamp

			String tpEnv = null;
			String tpRelease = null;
			int totalTsFail = 0;
			int totalTsPass = 0;
			int totalTsSkiped = 0;

			// Ture the testResult and filter for testPlan test scripts

			for (TestResult tr : rs) {
				if (tpId.trim().equals(tr.getTestExecutionPlanUid())) {
					totalExeTime = totalExeTime + tr.getExecutionTime();

					if (tpName == null && tpEnv == null && tpRelease == null)

					{
						tpName = tr.getTestExecutionPlan().trim();
						tpEnv = tr.getEnvironment();
						tpRelease = tr.getBuildNo();

					}

					int date = tpExeTimeStamp.compareTo(tr.getTimestamp());

					if (date > 0) {
						tpExeTimeStamp = tr.getTimestamp();

					}
					// for each tr create test Script object
					TestScript tsObj = new TestScript();

					tsObj = setTestScriptObj(tr);
					if (tsObj.getIcon().equals("tcFail")) {
						totalTsFail++;
					} else if (tsObj.getIcon().equals("tcPass")) {
						totalTsPass++;
					} else {
						totalTsSkiped++;
					}
					tsObjList.add(tsObj);

					// end if
				}
				// end for
			}

			// declare test scripts Status
			String tpStatus = "tpPass";

			int totalTs = totalTsFail + totalTsPass + totalTsSkiped;

			if (totalTsFail > 0) {
				tpStatus = "tpFail";
			}

			else if (totalTsSkiped == totalTs) {
				tpStatus = "tpSkipped";
			}

			// for testresult create testPlan object

			TestPlan tpObj = new TestPlan();
			tpObj.setId(tpId.trim());// testPlanUid
			tpObj.setTime(String.valueOf(totalExeTime));// TotalxeuctionTime
			tpObj.setLabel(tpName);
			tpObj.setEnv(tpEnv);
			// The release is cut to six characters regardless of environment: "2.14.07-rc" gives
			// "2.14.0", and null or short builds give "--".
			if (tpRelease != null && tpRelease.length() > 5) {
				tpObj.setRelease(tpRelease.substring(0, 6));
			} else {
				tpObj.setRelease("--");
			}
			tpObj.setIcon(tpStatus);
			tpObj.setInode(true);// bydefault make true for the json
			tpObj.setOpen(false);// bydefault make false for the json
			tpObj.setBranch(tsObjList);// node

			tpObjList.add(tpObj);

		} // end outter forloop

		Gson gson = new Gson();
		String json = gson.toJson(tpObjList);
		return json;
	}

	// Methods for Set of TestPlanUID.
	public static Set<String> getTestPlansUID(List<TestResult> dataSet) {
		// A HashSet removes duplicates but has no defined order, so plans appear in the JSON in
		// arbitrary order. A null plan uid would be kept as one entry.
		Set<String> testPlanUids = new HashSet<String>();
		for (TestResult tr : dataSet) {
			testPlanUids.add(tr.getTestExecutionPlanUid());
		}
		return testPlanUids;
	}

	// Create DataSet for TestResult.
	public static List<TestResult> getTestResulDataSet(final String sDate,
			final String eDate) {

		// The map carries the query result out of the anonymous Procedure, since the callback
		// cannot assign to the method's local variables.
		final Map<String, List<TestResult>> dataSet = new HashedMap();
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date date1 = null, date2 = null;
		String Rsdate = sDate, Redate = eDate;

		try {
			// A parse failure is only printed and leaves the date null. A null end date then
			// reaches cal.setTime, which cannot handle it.
			date1 = df.parse(Rsdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			date2 = df.parse(Redate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date2);
		// The parsed end date is midnight at the start of that day. Moving it one day forward lets
		// results from any time on the end day pass the inclusive le bound.
		cal.add(Calendar.DATE, 1);
		date2 = cal.getTime();

		final Date date3 = date1;
		final Date date4 = date2;

		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<TestResult> rs = new ArrayList<TestResult>();

				rs = BOUtil.createCriteria(TestResult.class)
						.add(Restrictions.ge("timestamp", date3))
						.add(Restrictions.le("timestamp", date4))
						.list();
				dataSet.put("TestResult", rs);
			}
		});
		return dataSet.get("TestResult");
	}

	// Create dataSet for the last 50 testResult

	public static List<TestResult> defaultGetTestResulDataSet() {
		final Map<String, List<TestResult>> dataSet = new HashedMap();
		Transactions.exec(new Procedure() {
			public void execute() throws Throwable {
				List<TestResult> rs = new ArrayList<TestResult>();

				// Sorting descending by timestamp and capping at 50 returns the newest 50 results,
				// or fewer if fewer exist.
				rs = BOUtil.createCriteria(TestResult.class)
						.addOrder(Order.desc("timestamp"))
						.setMaxResults(50).list();
				dataSet.put("TestResult", rs);
			}
		});

		return dataSet.get("TestResult");
	}

	// methods to create testScript

	public static TestScript setTestScriptObj(TestResult tr) {

		TestScript ts = new TestScript();

		// declare test scripts Status
		String tcStatus = "tcSkipped";

		// SUCCESSFUL maps to "tcPass" and FAILED to "tcFail". Every other status keeps
		// "tcSkipped", which the plan builders count as skipped.
		if (tr.getTestStatus().equals(TestStatus.SUCCESSFUL)) {
			tcStatus = "tcPass";
		} else if (tr.getTestStatus().equals(TestStatus.FAILED)) {
			tcStatus = "tcFail";
		}

		// Only successful results get an id on their node. Failed and skipped leaves are
		// serialized without one.
		if (tr.getTestStatus().equals(TestStatus.SUCCESSFUL)) {
			ts.setId(tr.getResultid().trim());
		}
		// The label is an HTML link that opens tc.jsp for this result id in a new tab, showing the
		// trimmed script name.
		String lable = "<a href='tc.jsp?uid=" + tr.getResultid()
				+ "' target='_blank'>" + tr.getTestscript().trim() + "</a>";

		ts.setLabel(lable);
		ts.setEnv("");

		ts.setTime(tr.getExecutionTime().toString());
		ts.setIcon(tcStatus);
		ts.setInode(false);
		ts.setOpen(false);

		if (tr.getBuildNo() != null) {
			if (tr.getBuildNo().length() < 6) {
				ts.setRelease(tr.getBuildNo());
			} else {
				ts.setRelease(tr.getBuildNo().substring(0, 6));
			}

		} else {
			ts.setRelease("N/A");
		}

		ts.setBranch(null);

		return ts;
	}

}
