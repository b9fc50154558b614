/*
 * Checks from end to end that persistence calls in manager mode ask an external manager for
 * permission. The JUnit test starts a Python manager on a free port with a rules file, then starts
 * the platform as its own process running AsUsers.main with manager-mode properties. AsUsers
 * prints ALLOWED or DENIED lines, which must show up in the run log, and the manager's log must
 * list every permission request in order. A second test checks that a rebuilt system UserVO still
 * matches the system user.
 */
package com.normeria.testautomation.runtime.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.main.GTAFPlatform;
import com.normeria.testautomation.runtime.vo.OrganizationVO;
import com.normeria.testautomation.runtime.vo.UserVO;
import com.normeria.testautomation.runtime.web.GtafProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.junit.Test;

/**
 * Job: in a manager execution (settings manager.execution and manager.api.url) BOUtil asks the manager for
 * permission; the manager stand-in (stubs/manager) answers from the rules given to it.
 */
public class ManagerModeTest {

	@Test
	public void boUtilReadsAndDeletesAskTheManager() throws Exception {
		int managerPort = GtafProcess.freePort();
		GtafProcess platform = GtafProcess.newHome();
		// With these rules, bob's delete and carol's save are expected to be refused, while every
		// read is allowed.
		GtafProcess.write(platform.home.resolve("rules.txt"), "allow alice TempResultsBO CREATE\nallow alice TempResultsBO DELETE\n"
				+ "allow * TempResultsBO READ\ndeny * * *\n");
		// The basedir property defaults to the current directory.
		File stub = new File(System.getProperty("basedir", "."), "stubs/manager/manager_stub.py");
		// Runs in the platform home so that the relative rules.txt path resolves, and its output
		// becomes the manager log that is compared at the end.
		Process manager = new ProcessBuilder("python3", stub.getPath(), String.valueOf(managerPort), "rules.txt")
				.directory(platform.home.toFile()).redirectErrorStream(true).redirectOutput(platform.log("manager").toFile()).start();
		try {
			// The org-1 value is the organisation that attempt() gives to the users it signs in.
			Process run = platform.start("run", Arrays.asList("-Dmanager.execution=true",
					"-Dmanager.api.url=http://127.0.0.1:" + managerPort, "-Dviewer.access.allow.all.org=org-1"),
					AsUsers.class.getName());
			// waitFor returns false on timeout, so a hung run fails here instead of blocking.
			assertTrue("still running", run.waitFor(120, TimeUnit.SECONDS));
			// The run log is the failure message, so a non-zero exit shows what the platform
			// printed.
			assertEquals(platform.logText("run"), 0, run.exitValue());
			String out = platform.logText("run");
			for (String line : new String[] {"ALLOWED alice save", "ALLOWED bob read", "DENIED bob delete", "DENIED carol save",
					"ALLOWED alice delete", "ALLOWED system user read", "dave reads [m-2]", "dave as viewer reads [m-2, m-3]",
					"dave again reads [m-2]",
					"DENIED erin read com.normeria.runtime.usermgt.permission.execption.NoViewerAccessException"}) {
				assertTrue(out, out.contains(line));
			}
			assertTrue(out, out.contains("DENIED bob delete com.normeria.runtime.usermgt.permission.execption.SecurityException"));
			// Each delete first fetches the row, so bob and alice each log a READ before their
			// DELETE. The system user's read has no line here. erin's READ is allowed by the
			// manager, yet her read still fails in the run with NoViewerAccessException. dave has
			// three reads, one for each time he reads.
			assertEquals(Arrays.asList("alice com.normeria.testautomation.runtime.bo.TempResultsBO CREATE -> allow",
					"bob com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"bob com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"bob com.normeria.testautomation.runtime.bo.TempResultsBO DELETE -> deny",
					"carol com.normeria.testautomation.runtime.bo.TempResultsBO CREATE -> deny",
					"alice com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"alice com.normeria.testautomation.runtime.bo.TempResultsBO DELETE -> allow",
					"erin com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"dave com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"dave com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow",
					"dave com.normeria.testautomation.runtime.bo.TempResultsBO READ -> allow"),
					Files.readAllLines(platform.log("manager")));
		} finally {
			// The finally block stops both processes even when an assertion fails.
			platform.stop();
			manager.destroy();
		}
	}

	/** A deserialized system user (ids from Long.valueOf) is still the system user. */
	@Test
	public void systemUserMatchesItsCopy() {
		UserVO system = SystemUser.SYSTEM_USER.getUser();
		// The copy is built with the id -1 and the system user's name, user name and email.
		assertTrue(SystemUser.SYSTEM_USER.isMatch(new UserVO(Long.valueOf(-1L), system.getName(), system.getUserName(), system.getEmail())));
	}

	/** Starts GTAFPlatform in manager mode and works on a temp result as several users. */
	public static class AsUsers {

		public static void main(String[] args) {
			// The platform is started before any BOUtil call, and in this process the manager-mode
			// properties come from the JUnit side.
			new GTAFPlatform().start(new String[0]);
			TempResultsBO bo = new TempResultsBO();
			bo.setId("m-1");
			bo.setTimestamp(new Date());
			bo.setTestResultVO(new byte[] {1});
			attempt("alice save", "alice", () -> BOUtil.save(bo));
			attempt("bob read", "bob", () -> BOUtil.get(TempResultsBO.class, "m-1").getId());
			// BOUtil.get asks for READ and hardDelete for DELETE, and only the DELETE is refused.
			attempt("bob delete", "bob", () -> BOUtil.hardDelete(BOUtil.get(TempResultsBO.class, "m-1")));
			attempt("carol save", "carol", () -> BOUtil.save(bo));
			attempt("alice delete", "alice", () -> BOUtil.hardDelete(BOUtil.get(TempResultsBO.class, "m-1")));
			UserVO system = SystemUser.SYSTEM_USER.getUser();
			// The session user becomes a copy of the system user, and calls passing a null user
			// keep it, including the inserts and saves below.
			DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER,
					new UserVO(Long.valueOf(-1L), system.getName(), system.getUserName(), system.getEmail()));
			attempt("system user read", null, () -> BOUtil.createCriteria(TempResultsBO.class).list());
			// Sets up org-2 with dave and a viewer v-2 that has the access va-2, and org-3 with
			// erin. The va-3 that m-3 refers to gets no row.
			sql("insert into Organizations (uuid) values (?), (?)", "org-2", "org-3");
			sql("insert into Users (externalId, organizationId) values (?, ?), (?, ?)", "dave", "org-2", "erin", "org-3");
			sql("insert into Viewer (uuid, organizationId) values (?, ?)", "v-2", "org-2");
			sql("insert into ViewerAccess (viewerAccessId, viewerId) values (?, ?)", "va-2", "v-2");
			// Saves m-2 under va-2 and m-3 under va-3, both while the session holds the
			// system-user copy.
			for (String id : new String[] {"2", "3"}) {
				TempResultsBO result = new TempResultsBO();
				result.setId("m-" + id);
				result.setTimestamp(new Date());
				result.setTestResultVO(new byte[] {1});
				result.setViewerAccessUUID("va-" + id);
				BOUtil.save(result);
			}
			for (String user : new String[] {"erin", "dave"}) {
				// Each user gets id 8, with no organisation set. erin's read is expected to throw
				// NoViewerAccessException, while dave lists only [m-2].
				DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER, new UserVO(8L, user, user, user + "@localhost"));
				attempt(user + " read", null, () -> System.out.println(user + " reads " + Transactions.exec(
						() -> BOUtil.createCriteria(TempResultsBO.class).setProjection(Projections.id()).list())));
			}
			// marked as viewer for one transaction, dave reads every row; the next one is filtered again
			CallbackProcedure<List<?>> ids = () -> BOUtil.createCriteria(TempResultsBO.class).setProjection(Projections.id())
					.addOrder(Order.asc("id")).list();
			// The run log expects [m-2, m-3] from the next transaction and [m-2] again from the
			// one after it.
			ViewerAccessFilterProvider.allowForViewer();
			System.out.println("dave as viewer reads " + Transactions.exec(ids));
			System.out.println("dave again reads " + Transactions.exec(ids));
			// The exit value 0 is what the JUnit side asserts, so the process has to reach this
			// line.
			System.exit(0);
		}

		/** SQL on the manager stand-in's tables, as the system user. */
		private static void sql(String statement, String... values) {
			// Runs inside a transaction, and the values are bound in order to the positional
			// parameters starting at index 0.
			Transactions.exec(() -> {
				SQLQuery query = BOUtil.createSQLQuery(statement);
				for (int i = 0; i < values.length; i++) {
					query.setString(i, values[i]);
				}
				query.executeUpdate();
			});
		}

		private static void attempt(String what, String user, Runnable action) {
			// A null user keeps the session user unchanged. Otherwise the session holds a user
			// with id 7 in organisation org-1.
			if (user != null) {
				UserVO vo = new UserVO(7L, user, user, user + "@localhost");
				OrganizationVO org = new OrganizationVO();
				org.setUuid("org-1");
				vo.setOrganization(org);
				DataIntegrator.setSessionDTO(DataIntegrator.DataType.USER, vo);
			}
			try {
				action.run();
				System.out.println("ALLOWED " + what);
			} catch (RuntimeException e) {
				System.out.println("DENIED " + what + " " + e.getClass().getName());
			}
		}
	}
}
