/*
 * Starts the DerbyDropCreateSchema job in a fresh platform home and waits until its log shows the
 * last table being created. It then counts the rows of each mapped table over the Derby network
 * port and expects every table to be empty.
 */
package com.normeria.gta.sandbox.derby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.web.GtafProcess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Test;

/** Job: DerbyDropCreateSchema starts Derby and drops and recreates the whole mapped schema on it. */
public class DerbyDropCreateSchemaTest {

	@Test
	public void recreatesEveryMappedTable() throws Exception {
		GtafProcess home = GtafProcess.newHome();
		Process process = home.start("server", Collections.emptyList(), DerbyDropCreateSchema.class.getName());
		try {
			long until = System.currentTimeMillis() + 60_000;
			// The loop fails early, with the server log as its message, if the process dies or 60
			// seconds pass before the create statement appears.
			while (!home.logText("server").contains("create table TESTDB.TESTRESULT")) {
				assertTrue(home.logText("server"), process.isAlive() && System.currentTimeMillis() < until);
				Thread.sleep(300);
			}
			// The extra second gives the job time to finish the statements that follow that log
			// line before the tables are counted.
			Thread.sleep(1000);
			try (Connection db = DriverManager.getConnection("jdbc:derby://127.0.0.1:" + home.derbyPort + "/derbyDB", "testdb", "testdb");
					Statement st = db.createStatement()) {
				for (String table : new String[] {"TESTRESULT", "FILEATTACHMENT", "PAGETRACE", "COMMENTS", "BUGS", "TEMPRESULTS"}) {
					try (ResultSet rows = st.executeQuery("select count(*) from TESTDB." + table)) {
						rows.next();
						assertEquals(table, 0, rows.getInt(1));
					}
				}
			}
		} finally {
			home.stop();
		}
	}
}
