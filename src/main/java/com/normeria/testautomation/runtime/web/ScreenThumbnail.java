/*
 * Loads the attachments of one test result for display, using the uid parameter of the HTTP
 * request it is built with. getImgList returns the ids of PNG attachments as strings, and
 * getAttachList copies every attachment except the execution log into FileAttachmentVO objects.
 * Both keep the loaded TestResult in a field readable through getTestResult. Queries run through
 * Transactions.exec, and both list methods return null instead of throwing when the parameter is
 * missing or loading fails.
 */
package com.normeria.testautomation.runtime.web;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.vo.FileAttachmentVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * ScreenThumbnail is a model class, whose methods are used to display the test results
 *
 */
public class ScreenThumbnail {
	/**
	 * Request whose uid parameter names the TestResult; one ScreenThumbnail serves that single
	 * request.
	 */
	private HttpServletRequest request;
	/**
	 * Null until getImgList or getAttachList loads it, and afterwards holds the last result
	 * loaded.
	 */
	private TestResult testResult;
	
	public TestResult getTestResult() {
		return testResult;
	}
	
	public ScreenThumbnail(HttpServletRequest request){
		this.request=request;
	}
	
	/**
	 * Static function to get the List of screenshots for a particular test
	 * @param testResult the TestResult bo that needs to be queried
	 * @param MimeType type of the file attachment
	 * @return The List of screenshots for the particular test
	 */
	public static List<Long> getScreenshotsForTest(final TestResult testResult,final String MimeType)
	{
		return Transactions.exec(new CallbackProcedure<List<Long>>() {
			@SuppressWarnings("unchecked")
			@Override
			public List<Long> execute() throws Throwable {
				// Only the exact value image/png, after trimming, selects PNG ids; any other
				// MimeType returns the ids of all non-PNG attachments. The projection yields
				// attachment ids only, not whole entities.
				if(MimeType.toString().trim().equals("image/png"))
				{
					return (List<Long>) BOUtil.createCriteria(FileAttachment.class)
							.add(Restrictions.eq("testresult", testResult)).add(Restrictions.eq("mimetype", MimeType)).setProjection(Projections.projectionList()
									.add(Projections.property("attachmentid"), "attachmentid")).list();
				}
				else
				{
					return (List<Long>) BOUtil.createCriteria(FileAttachment.class)
							.add(Restrictions.eq("testresult", testResult)).add(Restrictions.not(Restrictions.eq("mimetype", "image/png"))).setProjection(Projections.projectionList()
									.add(Projections.property("attachmentid"), "attachmentid")).list();
				}
			}
		});
	}
	
	/**
	 * Funtion to get the List Of screenshots for a particular Test
	 * @return The List Of screenshots for a particular Test
	 */
	@SuppressWarnings("unused")
	public List<String> getImgList(){
		 
		try {
				// A missing uid makes checkNotNull throw NullPointerException, which the catch
				// below turns into a null return.
				Preconditions.checkNotNull(request.getParameter("uid"), "Invalid Test Result ID");
				String testuuid = request.getParameter("uid");
				testResult = BOUtil.load(TestResult.class,testuuid);
				
				List<Long> longIds = getScreenshotsForTest(testResult, "image/png");
				
				// Lists.transform gives a lazy view that converts each id with String.valueOf when
				// it is read, not a copied list.
				List<String> lists = Lists.transform(longIds, new Function<Long, String>() {

					@Override
					public String apply(Long o) {
						return String.valueOf(o);
					}
				});
	
				System.out.println(lists);
				return lists;
				
		 } catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Funtion to get the List Of attachments (except the execution log) for a particular Test
	 * @return The List Of attachments for a particular Test
	 */
	public List<FileAttachmentVO> getAttachList(){
		List<FileAttachmentVO> attachmentVos = new ArrayList<>();
		final Map<String, List<FileAttachment>> attachmentMap = new HashMap<>();
		try{
			Preconditions.checkNotNull(request.getParameter("uid"), "Invalid Test Result ID");
			String testuuid = request.getParameter("uid");
			testResult = BOUtil.load(TestResult.class,testuuid);
			Transactions.exec(new Procedure(){
	
				@SuppressWarnings("unchecked")
				@Override
				public void execute() throws Throwable {
	
					// Excludes attachments whose filename is exactly EXECUTIONLOG.log; the list
					// leaves through the map because the Procedure returns nothing.
					List<FileAttachment> attachments = BOUtil.createCriteria(FileAttachment.class)
							.add(Restrictions.eq("testresult", testResult)).add(Restrictions.ne("filename","EXECUTIONLOG.log"))
							.list();
					
					attachmentMap.put("ATT", attachments);
				}
			});
			
			List<FileAttachment> attachments = attachmentMap.get("ATT");
			// An empty result gives an empty VO list; null comes back only on an exception.
			if(attachments!=null)
			{
				for (FileAttachment f:attachments){
					// Copies the id, description, filename, mime type and timestamp of each
					// attachment into a new value object.
					FileAttachmentVO vo = new FileAttachmentVO();
					vo.setAttachmentid(f.getAttachmentid());
					vo.setDescription(f.getDescription());
					vo.setFilename(f.getFilename());
					vo.setMimetype(f.getMimetype());
					vo.setTimestamp(f.getTimestamp());
					attachmentVos.add(vo);
				}
			}
			return attachmentVos;
		}
		catch(Exception e)
		{
			// Logs only the exception message, then returns null instead of the partly filled
			// list.
			Alarm.warn("[FileAttachment] Error while retrieving the attachment.\n" + e.getMessage());
			return null;
		}
		
	}
	
	
}
