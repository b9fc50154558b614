/*
 * Builds a JSON summary of benchmark runs from stored test results. getBenchMarkResults loads
 * every TestResult whose test type is BENCHMARK inside a transaction and turns each row's request
 * log into a counter map with collectMetrics. It adds the build number, script name and execution
 * time to each map. cleanseTestResults then gives every map the same reportable counters before
 * getJson groups them by script and build. The finished JSON leaves the anonymous Procedure
 * through a final map, because the inner class cannot assign an outer local.
 */
package com.normeria.testautomation.runtime.web;

import com.beust.jcommander.internal.Maps;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.TradeCardCounters;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hibernate.criterion.Restrictions;

public class BenchmarkResults {

	public static void main(String[] args) {
	}

	public static String getBenchMarkResults() {
		final Map<String, String> jsonFile = new HashedMap();

		Transactions.exec(new Procedure() {

			@Override
			public void execute() throws Throwable {
				List<TestResult> rs = BOUtil.createCriteria(TestResult.class).add(Restrictions.eq("testtype", TestType.BENCHMARK)).list();
				rs.size();

				List<Map<String, String>> performanceTestResult = new ArrayList<Map<String, String>>();
				String log = "";
				for(TestResult tr : rs) {
					Map<String, String> metrics = Maps.newHashMap();

					// A missing log becomes an empty string, so collectMetrics scans nothing and
					// returns an empty map.
					if(tr.getRequestLog() != null){
						log = tr.getRequestLog();
					}else {
						log = "";
					}

					metrics = collectMetrics(log);

					/* Build number and test script name are taken from the stored result, not from the log */
					metrics.put("BuildNo", tr.getBuildNo());
					metrics.put("TestScript", tr.getTestscript());
					metrics.put("ExecutionTime", Long.toString(tr.getExecutionTime()));

					/**
					 * adding the metrics map separately into the List
					 */
					performanceTestResult.add(metrics);
				}

				// Cleansing runs first so every map has every reportable counter, with 0 for those
				// the log lacked, before grouping into JSON.
				jsonFile.put("BenchmarkJSON", getJson(cleanseTestResults(performanceTestResult)));
			}
		});

		return jsonFile.get("BenchmarkJSON").trim();

	}

	/**
	 * Skips the counter name plus the one separator character after it, then takes text up to the
	 * next comma. Example: line "A=1, DB2.QUERY_CT=42, B=3" with counter "DB2.QUERY_CT" leaves
	 * "42, B=3", then "42", giving 42. An absent counter gives 0, and a non-integer value makes
	 * parseInt throw to the caller.
	 */
	public static int getCounterValue(String line, String counter) {
		String counterValue = null;
		int value = 0;
		if(line.indexOf(counter) > -1) {
			line = line.substring(line.indexOf(counter) + counter.length() + 1);
			if(line.contains(",")) {
				counterValue = line.substring(0, line.indexOf(","));
			}else {
				counterValue = line.substring(0, line.length());
			}

			counterValue = counterValue.trim();
		}

		if(counterValue != null) {
			value = Integer.parseInt(counterValue);
		}
		return value;
	}

	public static Map<String, String> collectMetrics(String logFile) {
		Map<String, String> mapLog = new HashMap<String, String>();

		int lineNo = 0;

		try {
			Scanner scanner = new Scanner(logFile);

			while(scanner.hasNextLine()) {
				lineNo++;
				String line = santizeLine(scanner.nextLine());

				Scanner lineScanner = new Scanner(line).useDelimiter(",");
				while (lineScanner.hasNext()) {
					String metricKeyValue = lineScanner.next().trim();
					Scanner kvscan = new Scanner(metricKeyValue).useDelimiter("=");
					while (kvscan.hasNext()) {
						String key = kvscan.next().trim();
						// A piece without "=" has no second token, so next throws; like any parse
						// error it lands in the catch below, and the map built so far is returned.
						String value = kvscan.next().trim();

						// first line sets the values, later numeric values are summed up
						if(lineNo == 1) {
							mapLog.put(key, value);
						}else if(lineNo > 1 && NumberUtils.isNumber(value)){
							if(mapLog.containsKey(key)) {
								mapLog.put(key, Integer.toString(Integer.parseInt(mapLog.get(key)) + Integer.parseInt(value)));
							}else {
								mapLog.put(key, value);
							}
						}

					}
					kvscan.close();
				}
				lineScanner.close();

			}

			scanner.close();

		}catch(Exception e) {
			e.printStackTrace();
		}

		return mapLog;
	}

	/**
	 * substringAfter returns an empty string when "]: " is absent, so such lines add no pairs.
	 */
	private static String santizeLine(String s) {
		return StringUtils.substringAfter(s, "]: ");
	}

	public static void testPerformanceResult(List<Map<String, String>> testResults) {

		Map<String,String> metrics = new HashMap<String, String>();

		int i=1;
		Iterator<Map<String, String>> iter = testResults.iterator();
		while(iter.hasNext()) {
			metrics = iter.next();
			System.out.println("Line : " + i + ".........................");
			for(Map.Entry<String, String> entry : metrics.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				System.out.println(key + " : " + value);
			}
			i++;
		}
	}


	public static Map<String, String> createMetricsMap() {
		Map<String, String> mapLog = new HashMap<String, String>();

		mapLog.put(TradeCardCounters.DB2QUERYCT.getAbsoluteName(), "0");
		mapLog.put(TradeCardCounters.DB2UPDATECT.getAbsoluteName(), "0");
		mapLog.put(TradeCardCounters.DB2DUPQCT.getAbsoluteName(), "0");
		mapLog.put(TradeCardCounters.DB2BATCHCT.getAbsoluteName(), "0");
		mapLog.put(TradeCardCounters.DB2BYTESW.getAbsoluteName(), "0");
		mapLog.put(TradeCardCounters.THREADMEMK.getAbsoluteName(), "0");

		return mapLog;

	}

	public static Set<String> getTestCases(List<Map<String, String>> TestResult) {
		Set<String> testCases = new HashSet<String>();

		Iterator<Map<String, String>> iter = TestResult.iterator();
		while(iter.hasNext()) {
			Map<String, String> tc = iter.next();
			testCases.add(tc.get("TestScript"));
		}

		return testCases;
	}

	/**
	 * Writes the JSON text by hand, with one key per script whose value is core
	 * BenchmarkResults.toJson over that script's results. noOfTestCase counts down so the last
	 * script ends with "}" and earlier ones with ","; two scripts give {"a":..,"b":..}, and none
	 * gives {}.
	 */
	public static String getJson(List<Map<String, String>> testResult) {
		Set<String> testCases = getTestCases(testResult);
		String jsonFile = "{";
		int noOfTestCase = testCases.size();

		for(String tc: testCases) {
			Iterator<Map<String, String>> iter = testResult.iterator();
			TreeMap<String, TreeMap<String, String>> buildsOfTC= new TreeMap<String, TreeMap<String, String>>();
			while(iter.hasNext()) {
				Map<String, String> metrics = iter.next();
				if(tc.trim().equals(metrics.get("TestScript").trim())) {
					// Keyed by BuildNo in a TreeMap, so builds sort as strings ("10" before "9")
					// and a later result with the same build number replaces an earlier one.
					buildsOfTC.put(metrics.get("BuildNo"),new TreeMap<String, String>(metrics));
				}

			}
			com.normeria.testautomation.runtime.core.BenchmarkResults bm =
					new com.normeria.testautomation.runtime.core.BenchmarkResults(buildsOfTC, tc);

			String tcJson = bm.toJson();
			if(noOfTestCase > 1) {
				jsonFile += '"' + tc.trim() + '"' + ":" + tcJson + ",";
			}else {
				jsonFile += '"' + tc.trim() + '"' + ":" + tcJson + "}";
			}

			noOfTestCase--;
		}

		if(testCases.isEmpty()) {
			jsonFile += "}";
		}

		return jsonFile;
	}

	/**
	 * TreeSet keeps the names in alphabetical order whatever the insertion order, which fixes the
	 * key order of each cleansed map; ExecutionTime, BuildNo and TestScript are included so
	 * cleansing keeps them.
	 */
	public static SortedSet getReportableCounters() {
		SortedSet counters = new TreeSet<String>();

		counters.add("KV.PWAIT_MS");
		counters.add("DB2.UPDATE_CT");
		counters.add("MCACHE.GET");
		counters.add("MCACHE.PUT");

		counters.add("THREAD.MEM_K");
		counters.add("ROOTS.READ_CT");
		counters.add("DB2.QUERY_CT");
		counters.add("MCACHE.MISS");

		counters.add("MCACHE.BYTES_R");
		counters.add("THREAD.WALL_MS");
		counters.add("DB2.DUPQ_CT");
		counters.add("DB2.LOCK_MS");

		counters.add("MCACHE.HIT");
		counters.add("DB2.IO_MS");
		counters.add("MCACHE.BYTES_W");
		counters.add("DB2.BYTES_W");

		counters.add("DB2.DRV_MS");
		counters.add("MCACHE.L2HIT");
		counters.add("THREAD.CPU_MS");
		counters.add("THREAD.CPU_USER_MS");

		counters.add("KV.BYTES_W");
		counters.add("MCACHE.WAIT_MS");
		counters.add("DB2.SVR_MS");
		counters.add("ROOTS.DUPRSV_CT");

		counters.add("KV.PUT");
		counters.add("ExecutionTime");
		counters.add("BuildNo");
		counters.add("TestScript");
		return counters;
	}

	/**
	 * Projects each map onto exactly the reportable counters: values present are copied, missing
	 * or null ones become "0", and any other key is dropped. Example: {DB2.IO_MS=7, X=1} becomes
	 * every counter at "0" except DB2.IO_MS=7, and X is gone.
	 */
	public static List<Map<String, String>> cleanseTestResults(List<Map<String, String>> testResults) {
		List<Map<String, String>> cleanseResult = new ArrayList<Map<String, String>>();
		Iterator<Map<String, String>> iter = testResults.iterator();
		SortedSet<String> counters = getReportableCounters();

		while(iter.hasNext()) {
			Map<String, String> metrics = iter.next();
			TreeMap<String, String> tmp = new TreeMap<String, String>();

			for (String counter : counters) {

				if(metrics.get(counter) != null) {
					tmp.put(counter, metrics.get(counter));
				}else {
					tmp.put(counter, "0");
				}
			}
			cleanseResult.add(tmp);
		}

		return cleanseResult;
	}
}
