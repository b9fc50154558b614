/*
 * Widens the CAPABILITIES and REASON columns of TESTDB.TESTRESULT to varchar(2000) when their
 * reported size is below 300. Fixer.apply first checks that a starter with Derby and Hibernate
 * services exists. Inside one transaction it then sets the system user, confirms test results can
 * be read, and runs one JDBC Work per column on the raw Hibernate session. Each Work reads the
 * column size from database metadata, alters the column only below the threshold, and prints
 * sample rows before and after.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.base.Strings;
import com.normeria.krypton.framework.util.RuntimeEnvironmentUtil;
import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.core.util.Alarm;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.jdbc.Work;

interface DerbyStarterResizeTestResultsCapabilitiesColumn {

	/**
	 * If the TestResult database is present, the CAPABILITIES and REASON
	 * columns are resized to varchar(2000) when they are smaller than 300.
	 */
class Fixer {
	
	public static void apply() {
		if(hasRequiredServicesForFix()) {
			Transactions.exec(() -> {
				try {
					// The system user is set before any query, and DataIntegrator.close in the
					// finally block runs even if a query or a resize throws.
					DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER, SystemUser.SYSTEM_USER.getUser());
					if (ensureTestResultsDatabaseIsPresent()) {
						// Columns are handled in turn, so an exception from the first resize means
						// the second never runs.
						Transactions.getRawSession().doWork(DerbyColumnResizeWork.forCapabilitiyColumn());
						Transactions.getRawSession().doWork(DerbyColumnResizeWork.forReasonColumn());
					}
				} finally {
					DataIntegrator.close();
				}
			});
		}
	}

	static boolean hasRequiredServicesForFix() {
		ApplicationStarter app = Toolbox.getStarter();
		// getService matches services in any state, so this checks only that both services were
		// given to the starter.
		return 
				(null != app)
				&&(null != app.getService(DerbyStarter.class))
				&& (null != app.getService(HibernateStarter.class));
	}

	private static boolean ensureTestResultsDatabaseIsPresent() {
		try {
			// An empty table counts as absent too, so a database without results is not altered. A
			// query failure returns false and is logged only outside unit tests.
			return CollectionUtils.isNotEmpty(doSampleTest());
		} catch (Exception testResultsDBDoesNotExsists) {
			if (!RuntimeEnvironmentUtil.isUnitTest()) {
				Toolbox.failedLogger().error("Failed to fix local db schema.", testResultsDBDoesNotExsists);
			}
		}
		return false;
	}
	
	private static List<TestResult> doSampleTest() {
		// Reads at most three rows and prints each script with its capabilities, giving a visible
		// before and after around the alter in execute.
		List<TestResult> rsSample = BOUtil.createCriteria(TestResult.class)
				.setMaxResults(3)
				.list();
		rsSample.stream().forEach(t -> Alarm.out(t.getTestscript()+"="+t.getCapabilities()));
		return rsSample;
	}

	static class DerbyColumnResizeWork implements Work {
		
		/**
		 * Returned when the metadata has no matching column; being negative, it is below the 300
		 * threshold.
		 */
		final int NO_RESULTS_FOUND = -9;
		
		private final String schema;

		private final String table;

		private final String column;

		private final int predicateColSize;

		private final String targetDataType;

		public static Work forCapabilitiyColumn(){
			return new DerbyColumnResizeWork("TESTDB", "TESTRESULT", "CAPABILITIES", 300, "varchar(2000)");
		}
		
		public static Work forReasonColumn(){
			return new DerbyColumnResizeWork("TESTDB", "TESTRESULT", "REASON", 300, "varchar(2000)");
		}
		
		private DerbyColumnResizeWork(final String schema, final String table, final String column,
				final int predicateColSize, final String targetDataType) {
			this.schema = schema;
			this.table = table;
			this.column = column;
			this.predicateColSize = predicateColSize;
			this.targetDataType = targetDataType;
		}

		@Override
		public void execute(final Connection con) throws SQLException {
			int size = getColmunSize(con);
			// Example: CAPABILITIES reported as 255 is below 300, so it is altered; a later run
			// reads 2000 and changes nothing, so the work can be repeated.
			if (size < predicateColSize) {
				Alarm.out(column + " resizing required. current size " + size);
				doSampleTest();
				con.prepareStatement(getStatement()).executeUpdate();
				Alarm.out(Strings.repeat("*", 100));
				Alarm.out(column + " had been resized to " + getColmunSize(con));
				doSampleTest();
			}
		}

		private String getStatement() {
			// For the capability column this yields "alter table TESTDB.TESTRESULT alter column
			// CAPABILITIES  SET DATA TYPE varchar(2000)", built only from the factory constants.
			return "alter table " 
					+ schema + "." + table + 
					" alter column " + column
					+ "  SET DATA TYPE "
					+ targetDataType;
		}

		private int getColmunSize(final Connection con) throws SQLException {
			DatabaseMetaData meta = con.getMetaData();
			// A null catalog matches any catalog. Schema, table and column are matched as stored,
			// and only the first row's COLUMN_SIZE is read before the result set closes.
			try (ResultSet rs = meta.getColumns(null, schema, table, column);) {
				if (rs.next()) {
					return rs.getInt("COLUMN_SIZE");
				}
			}
			Alarm.out("Unable to fetch the Column Size.");
			return NO_RESULTS_FOUND;
		}
	} 
}
}
