/*
 * Builds report data from stored TestResult rows through Hibernate criteria queries, each run
 * inside a Transactions.exec callback. The static query methods return distinct releases, statuses
 * and environments, or row counts. Three instance list methods wrap them and turn runtime failures
 * into a printed stack trace and a null. The two string builders assemble JSON-style nested arrays
 * by hand: one lists shortened release labels, and the other crosses every environment with every
 * status, writing the floored percentage of matching results for a release prefix and a date
 * range. Nothing is cached, so each call queries the database again.
 */
package com.normeria.testautomation.runtime.web;

import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class EnvHealthReport {


	/**
	 * Returns the distinct buildno values across all results, in whatever order the database
	 * returns them, since no ordering is set.
	 */
	public static List<String> getReleases() {
		
		
		return Transactions.exec(new CallbackProcedure<List<String>>() {

			@Override
			public List<String> execute() throws Throwable {
				
				
				@SuppressWarnings("unchecked")
				List<String> rs =  (List<String>) BOUtil.createCriteria(TestResult.class)
								.setProjection(Projections.projectionList()
								.add(Projections.distinct(Projections.property("buildno"))))
								.list();
								
				return rs;
			}
		});
		
	}
	
	/**
	 * Returns the distinct teststatus values; the projection yields the mapped property values,
	 * which are cast here to TestStatus.
	 */
	public static List<TestStatus> getTestStatuses() {
		
		
		return Transactions.exec(new CallbackProcedure<List<TestStatus>>() {

			@SuppressWarnings("unchecked")
			@Override
			public List<TestStatus> execute() throws Throwable {
				
								
				List<TestStatus> rs =  (List<TestStatus>) BOUtil.createCriteria(TestResult.class)							
								.setProjection(Projections.projectionList()
								.add(Projections.distinct(Projections.property("teststatus"))))								
								.list();
								
				return rs;
			}
		});
		
	}
	
	
	public static List<String> getEnvironments() {
		
		
		return Transactions.exec(new CallbackProcedure<List<String>>() {

			@Override
			public List<String> execute() throws Throwable {

				@SuppressWarnings("unchecked")
				List<String> rs =  (List<String>) BOUtil.createCriteria(TestResult.class)
								.setProjection(Projections.projectionList()
								.add(Projections.distinct(Projections.property("environment"))))
								.list();
								
				return rs;
			}
		});
		
	}
	
	/**
	 * Counts every TestResult row; the rowCount projection makes uniqueResult return a single
	 * Long.
	 */
	public static Long getTestResultCount() {
		
		
		return Transactions.exec(new CallbackProcedure<Long>() {

			@Override
			public Long execute() throws Throwable {
								
				Long rs =  (Long) BOUtil.createCriteria(TestResult.class)
								.setProjection(Projections.rowCount())
								.uniqueResult();
								
				return rs;
			}
		});
		
	}
	
	/**
	 * Counts only results whose buildno starts with the fixed prefix 14.4.1, since the like
	 * pattern appends %.
	 */
	public static Long getTestResultEnvStat() {
		
		
		return Transactions.exec(new CallbackProcedure<Long>() {

			@Override
			public Long execute() throws Throwable {
								
				Long rs =  (Long) BOUtil.createCriteria(TestResult.class)
								.add(Restrictions.like("buildno", "14.4.1" + "%"))
								.setProjection(Projections.rowCount())
								.uniqueResult();
								
				return rs;
			}
		});
		
	}
	
	
	/**
	 * Counts results that match all four filters at once. relBuild is a prefix match, so 14.4 also
	 * matches 14.40. env is passed to like unchanged, so % or _ inside it act as wildcards.
	 * between includes both fromDate and toDate.
	 */
	public static Long getFinalCount(final TestStatus testStat, final String env, final String relBuild, final Date fromDate, final Date toDate) {
		
		
		return Transactions.exec(new CallbackProcedure<Long>() {

			@Override
			public Long execute() throws Throwable {
								
				Long rs =  (Long) BOUtil.createCriteria(TestResult.class)
								.add(Restrictions.like("buildno", relBuild + "%"))
								.add(Restrictions.like("environment", env))
								.add(Restrictions.like("teststatus", testStat))
								.add(Restrictions.between("timestamp", fromDate, toDate))
								.setProjection(Projections.rowCount())
								.uniqueResult();
								
				return rs;
			}
		});
		
	}
	
	
	/**
	 * Runs getReleases and turns any runtime exception into a printed stack trace and a null
	 * return, so callers must handle null.
	 */
	public List<String> getReleaseList(){
		
		 
		try {
				TestResult testResult = new TestResult();
				List<String> lists = getReleases();
				return lists;
				
		 } catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Wraps getTestStatuses with the same null-on-failure handling as getReleaseList.
	 */
	public List<TestStatus> getTestStatusList(){
		
		 
		try {
				TestResult testResult = new TestResult();
				List<TestStatus> lists = getTestStatuses();
				return lists;
				
		 } catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Wraps getEnvironments with the same null-on-failure handling as getReleaseList.
	 */
	public List<String> getEnvsList(){
		
		 
		try {
				TestResult testResult = new TestResult();
				List<String> lists = getEnvironments();
				return lists;
				
		 } catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns the distinct releases as a one-row nested array such as [["a","b"]], or the
	 * two-character string "" when there are no results.
	 */
	public static String getReleaseDataTable(){
		
		// The callback cannot assign a local of the enclosing method, so it hands its string out
		// through this final map. If the callback never stores a value, get returns null and the
		// final trim throws NullPointerException.
		final Map<String, String> jsonFile = new HashedMap();
		
		String str1 = "";
		
		Transactions.exec(new Procedure() {

			@SuppressWarnings("unchecked")
			@Override
			public void execute() throws Throwable {
				
				List<String> rs = new ArrayList();
		
				rs =  (List<String>) BOUtil.createCriteria(TestResult.class)
								.setProjection(Projections.projectionList()
								.add(Projections.distinct(Projections.property("buildno"))))
								.list();
				
				
				Boolean firstTimeLoad = false;
				
				int noOfRows = rs.size();
				
				int curRow = 0;	
				
				String dataTable1 = "[[";
				String RelStr = "";
				String dataRows = "";
				
				if (rs.size() > 0){	
					
					for(String tr : rs){
					
							RelStr = "";
					      
							// Keeps at most the first six characters, so abcdefgh becomes "abcdef"
							// while a shorter value stays whole; Math.min stops substring from
							// running past the end.
							String row = "\"" + tr.toString().substring(0, Math.min(6, tr.toString().length())) + "\"";

							curRow++;	
									
							// Only the last entry is written without a trailing comma, which keeps
							// the list well-formed.
							if (curRow == noOfRows){
								dataRows = dataRows + row;
							}
							else {
								dataRows = dataRows + row + ",";
							}
					}
								
				dataTable1 = dataTable1 + dataRows + "]]";
		
				}
				else {
					
					dataTable1 = "\"\"";
				}
		
				jsonFile.put("DataTable", dataTable1);
	
			}
		});
		
		return jsonFile.get("DataTable").trim();
	
	}
	

	
	/**
	 * Builds a chart table. Its header row holds "" followed by each status with an annotation
	 * column. Then comes one row per environment holding, for every status, the floored percentage
	 * and its label. The date arguments must be MM/dd/yyyy strings.
	 */
	public static String getChartDatatable(final String relBuild, final String fromDate, final String toDate){
		
		final Map<String, String> jsonFile = new HashedMap();
		
		String str1 = "";
		
		Transactions.exec(new Procedure() {

			@SuppressWarnings("unchecked")
			@Override
			public void execute() throws Throwable {
				
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					Date FDate = formatter.parse(fromDate);
					// Moves toDate from midnight to the last millisecond of that day (next
					// midnight minus 1 ms), so between also takes results from anywhere in the
					// final day.
					Date TDate = new Date(DateUtils.addDays(formatter.parse(toDate), 1).getTime() - 1);

				
				List<TestStatus> rs = new ArrayList();
		
				// Sorts statuses descending; the inner loop repeats this same query and order, so
				// each percentage column lines up with its header.
				rs =  (List<TestStatus>) BOUtil.createCriteria(TestResult.class)
							.addOrder(Order.desc("teststatus"))
							.setProjection(Projections.projectionList()
							.add(Projections.distinct(Projections.property("teststatus"))))
							.list();
				
				
				Boolean firstTimeLoad = false;
				
				int noOfRows = rs.size();
				
				int curRow = 0;	
				
				// The header starts with an empty label for the environment column and, unlike the
				// release table, is closed with a comma because environment rows follow.
				String dataTable2 = "[[\"\",";
				String RelStr = "";
				String dataRows = "";
				
				if (rs.size() > 0){	
					
					for(TestStatus tr : rs){
					
							RelStr = "";
					      
							String row = "\"" +  tr + "\",{ \"role\": \"annotation\" }";

							curRow++;	
									
							if (curRow == noOfRows){
								dataRows = dataRows + row;
							}
							else {
								dataRows = dataRows + row + ",";
							}
					}
								
				dataTable2 = dataTable2 + dataRows + "],";
		
				}
				else {
					
					dataTable2 = "\"\"";
				}
				
				
				List<String> rs1 = new ArrayList();
				
				rs1 =  (List<String>) BOUtil.createCriteria(TestResult.class)
										.setProjection(Projections.projectionList()
										.add(Projections.distinct(Projections.property("environment"))))
										.list();
	
										
				
				int noOfRows1 = rs1.size();
				
				int curRow1 = 0;
				int curRow2 = 0;
				
				String dataRows1 = "";
				
				if (rs1.size() > 0){	
					
					 for(String tr1 : rs1) {
				      	
						// Each environment row opens with its quoted name; its closing bracket is
						// added after its status values.
						String row1 = "[" + "\"" + tr1.toString() + "\",";
						String row2 = "";
						dataRows1 = dataRows1 + row1;
						
						List<TestStatus> rsInnerVal = new ArrayList();
						
							rsInnerVal = (List<TestStatus>)BOUtil.createCriteria(TestResult.class)
												.addOrder(Order.desc("teststatus"))
												.setProjection(Projections.projectionList()
												.add(Projections.distinct(Projections.property("teststatus"))))
												.list();
										   
							int noOfRowsInnerVal = rs1.size(); 
							
							if (rsInnerVal.size() > 0){	
							
								curRow2 = 0;
								for (TestStatus tr2 : rsInnerVal){
								row2 = "";
								
									// Counts results of this release prefix, environment, status
									// and date range.
									Long noOfCases  = (Long) BOUtil.createCriteria(TestResult.class)
															.add(Restrictions.like("buildno", relBuild + "%"))
															.add(Restrictions.like("environment", tr1.toString()))
															.add(Restrictions.like("teststatus", tr2))
															.add(Restrictions.between("timestamp", FDate, TDate))
															.setProjection(Projections.rowCount())
															.uniqueResult();
									
									
									// Counts all results of the same environment, release prefix
									// and date range regardless of status; this is the denominator
									// for the percentage.
									Long TotCases  = (Long) BOUtil.createCriteria(TestResult.class)
															.add(Restrictions.like("buildno", relBuild + "%"))
															.add(Restrictions.like("environment", tr1.toString()))
															.add(Restrictions.between("timestamp", FDate, TDate))
															.setProjection(Projections.rowCount())
															.uniqueResult();
									
										
									// Example: 3 of 8 results gives 37.5, which is floored to 37
									// and written as 37,"37%". When TotCases is zero the numerator
									// is zero too, 0.0/0 is NaN, and casting NaN to long yields 0.
									Double percenVal = 100.0 * ((double) noOfCases / TotCases);
										
									Long percenFinVal = (long) (Math.floor(percenVal));
									
									// Every status except the last is followed by a comma. A zero
									// percentage gets an empty label instead of 0%.
									if (curRow2 < rsInnerVal.size()-1){
										if (percenFinVal == 0) {
											row2  = row2 + percenFinVal.toString() + "," + "\"\"" + ",";
										}
										else {
											row2  = row2 + percenFinVal.toString() + "," + "\"" + percenFinVal.toString() + "%" + "\"" + ",";	
											}
									}
									else {
										if (percenFinVal == 0) {
											row2  = row2 + percenFinVal.toString() + "," + "\"\"";
										}
										else {
											row2  = row2 + percenFinVal.toString() + "," + "\"" + percenFinVal.toString() + "%" + "\"";
										}
									 }
									
									curRow2++;
									
									dataRows1 = dataRows1 + row2;
								}
							}
											
				          curRow1++;				          
				          
				          // Every environment row except the last ends with "],", the last with
				          // "]", and the outer bracket is closed after the loop.
				          if (curRow1 <= rs1.size()-1){			          
				        	  dataRows1 = dataRows1 + "],";
				          }
				          else {
				        	  dataRows1 = dataRows1 + "]";
				          }
				          				
					 }
					 
					 dataTable2 = dataTable2 + dataRows1 + "]";
				}
					
				
				jsonFile.put("DataTable", dataTable2);
	
			}
		});
		
		return jsonFile.get("DataTable").trim();
	
	}
}
