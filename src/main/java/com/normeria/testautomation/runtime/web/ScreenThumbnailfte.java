/*
 * Gives a web page the attachment ids of one test result, taken from the request's "uid"
 * parameter. getImgList and getAttachList each load the TestResult through BOUtil, store it in the
 * testResult field and then query getScreenshotsForTest inside a transaction. getImgList asks for
 * PNG attachments and getAttachList for every other type. Ids are returned as strings.
 * getTestResult returns null until one of the two list getters has run on this instance.
 */
package com.normeria.testautomation.runtime.web;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ScreenThumbnailfte {
	private HttpServletRequest request;

	public TestResult getTestResult() {
		return testResult;
	}

	public ScreenThumbnailfte(HttpServletRequest request)

	{

		this.request = request;
	}

	// Returns the attachment ids of the test result: PNG screenshots, or all non-PNG attachments
	public static List<Long> getScreenshotsForTest(final TestResult testResult,
			final String MimeType

	) {
		return Transactions.exec(new CallbackProcedure<List<Long>>() {
			public List<Long> execute() throws Throwable {

				// MimeType must be non-null because toString() is called on it. Any value other
				// than "image/png" after trimming selects the non-PNG branch, which is why
				// getAttachList passes "".
				if (MimeType.toString().trim().equals("image/png")) {

					// Projecting the attachmentid property makes list() return the bare id values
					// instead of FileAttachment entities.
					return BOUtil

					.createCriteria(FileAttachment.class)
							.add(Restrictions.eq("testresult", testResult))

							.add(Restrictions.eq("mimetype", MimeType))

							.setProjection(
									Projections.projectionList().add(
											Projections.property("attachmentid"),
											"attachmentid")).list();
				} else {

					return BOUtil

					.createCriteria(FileAttachment.class)
							.add(Restrictions.eq("testresult", testResult))
							.add(Restrictions.not(Restrictions.eq("mimetype",
									"image/png")))
							.setProjection(
									Projections.projectionList().add(
											Projections.property("attachmentid"),
											"attachmentid")).list();
				}
			}
		});
	}

	private TestResult testResult;

	@SuppressWarnings("unused")
	public List<String> getImgList() {

		// Stays null when the uid parameter is missing or any later step throws, because
		// exceptions are printed and swallowed below, so callers must handle a null list.
		List<String> lists = null;

		try {

			// A missing uid makes checkNotNull throw a NullPointerException carrying this message;
			// the catch block absorbs it and the method returns null.
			Preconditions.checkNotNull(request.getParameter("uid"),
					"Invalid Test Result ID");

			String testuuid = request.getParameter("uid");
			testResult = BOUtil.load(TestResult.class
					, testuuid);

			final List<Long> longIds = getScreenshotsForTest(testResult,
					"image/png");

			// Lists.transform gives a lazy view, so String.valueOf runs on each access over
			// longIds rather than once here.
			lists = Lists.transform(longIds, new

			Function<Long, String>() {

				public String apply(Long o) {
					return String.valueOf(o);
				}
			});

			System.out.println(lists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;

	}

	@SuppressWarnings("unused")
	public List<String> getAttachList() {

		List<String> lists = null;

		try {

			Preconditions.checkNotNull(request.getParameter("uid"),
					"Invalid Test Result ID");

			String testuuid = request.getParameter("uid");

			testResult = BOUtil.load(TestResult.class

			, testuuid);

			// The empty MIME type steers getScreenshotsForTest into its non-PNG branch, which
			// yields every attachment that is not "image/png".
			final List<Long> longIds = getScreenshotsForTest(testResult, "");

			lists = Lists.transform(longIds, new Function<Long, String>() {

				public String apply(Long o) {
					return String.valueOf(o);
				}
			});

			System.out.println(lists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
