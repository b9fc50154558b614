/*
 * Loads test results from persistence, newest first and optionally limited to a date window, and
 * groups them into one plan view per test execution plan UID. execute reads the static PARAMS
 * field set by the caller and builds a Hibernate criteria query on the result timestamp. It hands
 * the rows to Helper.getTestResults, which copies each result into a row view and attaches it to
 * its plan. Because the inputs live in static fields, callers set them and call execute while
 * holding the lock on this class, as the resource class does.
 */
package com.branerix.testautomation.runtime.reports;

import com.google.common.collect.Maps;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.Products;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.vo.TestPlanVO;
import com.normeria.testautomation.runtime.vo.TestResultsVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ListTestResultsCommand{

	/**
	 * Pattern for the fromDate and toDate parameters; the quoted T and Z are literals, so values
	 * are read in the formatter's default time zone.
	 */
	private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private static final String TIMESPAMP = "timestamp";


	public static String UID;

	/**
	 * Input set by callers before execute; shared by every instance because it is static.
	 */
	public static String PROD_NAME;

	/**
	 * Request parameters keyed by name. When null, no date filter is added; otherwise only the
	 * first value of fromDate and of toDate is read.
	 */
	public static Map<String, String[]> PARAMS;


	public Collection<TestPlanVO> execute() throws WebApplicationException {
		Criteria c = BOUtil.createCriteria(TestResult.class);
		// Newest first; this order decides which result supplies the plan-level fields in Helper.
		c.addOrder(Order.desc(TIMESPAMP));
		if(null != PARAMS){
			SimpleDateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT);
			Date fDate, tDate;
			try {
				// A missing key or a value not matching DATETIME_FORMAT throws inside the try, and
				// the catch wraps it in a RuntimeException, so no query runs in that case.
				fDate = formatter.parse(PARAMS.get("fromDate")[0]);
				tDate = formatter.parse(PARAMS.get("toDate")[0]);
				Calendar cal = Calendar.getInstance();
				cal.setTime(tDate);
				// Moves the end bound one day later, so a toDate at 00:00 of a day keeps results
				// up to 00:00 of the next day; both bounds are inclusive.
				cal.add(Calendar.DATE, 1);
				tDate = cal.getTime();
				
				c.add(Restrictions.ge(TIMESPAMP, fDate));
				c.add(Restrictions.le(TIMESPAMP, tDate));
			} catch (Exception e) {
				throw new RuntimeException("[ListTestResultsCommand] Error occurred while report filtering",e);
			}

		}
		if(null != PROD_NAME){
		}
		List<TestResult> rs = c.list();

		return Helper.getTestResults(rs);
	}


	public static class Helper{
		/**
		 * Walks the rows in the order given and builds one TestResultsVO per row, bucketing each
		 * into a TestPlanVO keyed by test execution plan UID.
		 */
		public static Collection<TestPlanVO> getTestResults(List<TestResult> rs) {
			// A plain hash map, so the returned plans have no defined order even though the rows
			// were sorted.
			Map<String, TestPlanVO> testPlanMap = Maps.newHashMapWithExpectedSize(CollectionUtils.size(rs));;
			for(TestResult t:rs){
				String fteId ="";
				String time = "";
				String dateStatus = "";
				String buildNo = "";
				String env = "";
				String type = "";
				String testPlan = "";

				TestResultsVO vo = new TestResultsVO();
				// Build TestCase
				vo.setResultid(t.getResultid());
				vo.setTestPlan(t.getTestExecutionPlan());
				vo.setTestScript(t.getTestscript());
				vo.setStatus(t.getTestStatus().toString());			
				vo.setType(t.getTestType().toString());
				vo.setEnv(t.getEnvironment());	
				// A blank build number is shown as N/A in the row view.
				if(StringUtils.isNotBlank(t.getBuildNo())){
					vo.setBuildNo(t.getBuildNo());
				} else {
					vo.setBuildNo("N/A");
				}
				vo.setBaseurl(t.getBaseUrl());
				vo.setAutomator(t.getAutomator());
				vo.setNode(t.getNode());	
				vo.setFteId(t.getFteid());
				vo.setIssue(t.getIssues());
				vo.setExecutiontime(t.getExecutionTime());

				if(StringUtils.isNotBlank(t.getResolutionHint())){
					vo.setResolutionHint(t.getResolutionHint());
				} else {
					vo.setResolutionHint("N/A");
				}
				if(StringUtils.isNotBlank(t.getBrowser())){
					vo.setBrowser(t.getBrowser().toUpperCase());
				} else {
					vo.setBrowser("N/A");
				}
				if(StringUtils.isNotEmpty(t.getProductTag())){
					vo.setProductTag(t.getProductTag());
				} else {
					vo.setProductTag(Products.UNDEFINED.name());
				}
				if(StringUtils.isEmpty(t.getReason())){
					vo.setReason("UNKNOWN_ERROR");
				} else {
					vo.setReason(t.getReason());
				}
				vo.setReasonUrl(t.getReasonUrl());
				vo.setTestManagerId(t.getTestManagerId());
				// Created time falls back to the plain timestamp when no create timestamp is
				// stored; a non-blank UTC time below overrides both.
				if(t.getCreateTimestamp() != null){
					vo.setCreatedTime(t.getCreateTimestamp().toString());
				}else{
					vo.setCreatedTime(t.getTimestamp().toString());
				}

				if(StringUtils.isNotBlank(t.getUtcTime())){
					vo.setTime(t.getUtcTime());
					vo.setCreatedTime(vo.getTime());
				}else{
					vo.setTime(t.getTimestamp().toString());
				}

				testPlan = t.getTestExecutionPlan();
				type = t.getTestType().toString();
				env = t.getEnvironment();
				fteId = t.getFteid();
				// A null build number leaves buildNo empty, which the plan then reports as N/A.
				if(t.getBuildNo() != null){
					buildNo = t.getBuildNo().toString();
				}
				// Keeps the first 19 characters; for a java.sql.Timestamp string this is the
				// yyyy-MM-dd HH:mm:ss part, dropping the fraction.
				time = StringUtils.substring(vo.getCreatedTime(), 0, 19);

				// The first row seen for a UID creates the plan. Because rows arrive newest first,
				// plan fields such as build number and creator come from that plan's newest
				// result, and older rows are only appended.
				if(!testPlanMap.containsKey(t.getTestExecutionPlanUid())){
					TestPlanVO tp = new TestPlanVO();
					tp.setTestExecutionPlanUid(t.getTestExecutionPlanUid());
					tp.setTestPlan(testPlan);
					tp.setType(type);
					tp.setEnv(env);
					tp.setFteId(fteId);
					tp.setCreator(t.getAutomator());
					if(StringUtils.isNotBlank(buildNo)){
						tp.setBuildNo(buildNo);
						tp.setScriptVersion(buildNo);
					} else {
						tp.setBuildNo("N/A");
						tp.setScriptVersion("N/A");
					}
					tp.setDateStatus(dateStatus);
					tp.setCreatedDate(vo.getTime());
					List<TestResultsVO> voList = new ArrayList<TestResultsVO>();
					voList.add(vo);
					tp.setTestCase(voList);
					tp.setTime(time);
					if(StringUtils.isNotEmpty(t.getProductTag())){
						tp.setProductTag(t.getProductTag());
					} else {
						tp.setProductTag(Products.UNDEFINED.name());
					}
					testPlanMap.put(t.getTestExecutionPlanUid(), tp);
				} else {
					testPlanMap.get(t.getTestExecutionPlanUid()).getTestCase().add(vo);
				}
			}	
			// Returns the map's values view rather than a separate list.
			return testPlanMap.values();
		}
	}
}
