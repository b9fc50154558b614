/*
 * Fetches one test result chosen by a caller-supplied property name and value and expands it into
 * a detail view. The view includes the execution log, file attachment metadata, and comments with
 * their attachment metadata. execute reads the static ID_KEY and ID fields, so callers set them
 * and call it under the lock on this class. convertToTestResultVo then runs further queries for
 * each part: attachments, the log in its own transaction, and comments and bugs by result id.
 */
package com.branerix.testautomation.runtime.reports;

import com.normeria.testautomation.runtime.bo.BugBo;
import com.normeria.testautomation.runtime.bo.Comment;
import com.normeria.testautomation.runtime.bo.CommentAttachment;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.vo.CommentAttachmentVO;
import com.normeria.testautomation.runtime.vo.CommentVO;
import com.normeria.testautomation.runtime.vo.FileAttachmentVO;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.xerial.snappy.Snappy;

public class TestResultsSummaryGetCommand {
	
	/**
	 * Value matched against the property named by ID_KEY; set by callers before execute.
	 */
	public static String ID;
	
	public static String ID_KEY;

	public TestResultVO execute() {
		Criteria c = BOUtil.createCriteria(TestResult.class);
		// ID_KEY is used as a property name. A plan or job with several results gives one of them.
		c.add(Restrictions.eq(ID_KEY, ID)).setMaxResults(1);

		// No matching row throws a RuntimeException rather than returning null.
		TestResult tc = (TestResult) c.uniqueResult();
		if(tc != null){
			return convertToTestResultVo(tc);
		}
		else{
			//FIXME use appropriate error handling
			throw new RuntimeException("No Result For given UID");
		}

	}
	
	/**
	 * Copies scalar fields from the entity, then adds data gathered by separate queries:
	 * attachment metadata, the decoded log text, and comments with their attachment metadata.
	 */
	private static TestResultVO convertToTestResultVo(TestResult t) {
    	//This is look like a bad design
    	//As logic to load attachment should be part of loading TestResult entity itself
		List<FileAttachmentVO> fileAttachments = getFileAttachementsVOList(t);
    	TestResultVO vo = new TestResultVO();
    	vo.setResultid(t.getResultid());
    	vo.setTestExecutionPlan(t.getTestExecutionPlan());
    	vo.setTestExecutionPlanFullName(t.getTestExecutionPlanFullName());
    	vo.setTestExecutionPlanUid(t.getTestExecutionPlanUid());
    	vo.setTestExecutionPlanXml(t.getTestExecutionPlanXml());
    	vo.setRequestLog(t.getRequestLog());
    	vo.setExecutiontime(t.getExecutionTime());
    	vo.setBuildInfo(t.getBuildInfo());
    	vo.setCapabilities(t.getCapabilities());
    	vo.setBaseurl(t.getBaseUrl());
    	// The log is read in its own transaction. It expects at most one attachment named
    	// EXECUTIONLOG.log for this result.
    	vo.setExecutionlog(getExecutionLog(t));
    	vo.setAttachements(fileAttachments);
    	vo.setFteid(t.getFteid());
    	vo.setTaskid(t.getTaskid());
    	vo.setBuildNo(t.getBuildNo());
    	vo.setTimestamp(t.getTimestamp());
		if(t.getCreateTimestamp() != null){
			vo.setCreatedTime(t.getCreateTimestamp().toString());
		}
    	vo.setRuntimeVersion(t.getRuntimeVersion());
    	vo.setAutomator(t.getAutomator());
    	vo.setNode(t.getNode());
    	vo.setTaskid(t.getTaskid());

    	vo.setTestExecutionPlan(t.getTestExecutionPlan());
    	vo.setTestscript(t.getTestscript());
    	vo.setTestStatus(t.getTestStatus());
    	vo.setTestType(t.getTestType());
    	// The single environment of the result is wrapped in a one-element list.
    	List<String> environments = new ArrayList<>();
    	environments.add(t.getEnvironment());
    	vo.setEnvNames(environments);
    	vo.setReason(t.getReason());
    	vo.setReasonUrl(t.getReasonUrl());
    	// Both lookups go through the result id copied into the view, each loading the TestResult
    	// again and querying on that entity.
    	List<Comment> comments = getComments(vo.getResultid());
    	List<BugBo> bugs = getBugs(vo.getResultid());
    	List<CommentVO> commentsVOList = new ArrayList<>();
    	for(Comment c:comments){
    		CommentVO cVO = new CommentVO();
    		cVO.setComment(c.getComment());
    		cVO.setCommentid(c.getCommentid());
    		cVO.setTimestamp(c.getTimestamp());
    		cVO.setUsername(c.getUsername());
    		List<CommentAttachmentVO> commentAttachmentList = new ArrayList<>();
    		// Copies only descriptive fields of each comment attachment, not its content.
    		for(CommentAttachment ca:c.getAttachments()){
    			CommentAttachmentVO commentAttachmentVO = new CommentAttachmentVO();
    			commentAttachmentVO.setAttachmentid(ca.getAttachmentid());
    			commentAttachmentVO.setDescription(ca.getDescription());
    			commentAttachmentVO.setFilename(ca.getFilename());
    			commentAttachmentVO.setMimetype(ca.getMimetype());
    			commentAttachmentVO.setSize(ca.getSize());
    			commentAttachmentVO.setTimestamp(ca.getTimestamp());
    			commentAttachmentList.add(commentAttachmentVO);
    		}
    		cVO.setAttachments(commentAttachmentList);
    		commentsVOList.add(cVO);
    	}
    	vo.setComments(commentsVOList);
  		return vo;
	}


	/**
	 * The query runs inside a Procedure passed to Transactions.exec. An anonymous class cannot
	 * assign a local variable, so the text is passed out through the final map under the key log.
	 */
	private static String getExecutionLog(final TestResult t) {
		final Map<String, String> fileMap = new HashMap<String, String>();
		Transactions.exec(new Procedure(){
			@Override
			public void execute() throws Throwable {
				FileAttachment attachment = (FileAttachment) BOUtil.createCriteria(FileAttachment.class)
						.add(Restrictions.eq("testresult", t))
						.add(Restrictions.eq("filename", "EXECUTIONLOG.log")).uniqueResult();
				String content = "";
				if(attachment == null){
					content = "";
				} else if(attachment.getIscompressed() != null && attachment.getIscompressed()){
					content =new String(Snappy.uncompress(attachment.getData()));
				} else {
					content = new String(attachment.getData());
				}
				fileMap.put("log", content);
			}
		});
		return fileMap.get("log");
	}

	/**
	 * Builds attachment metadata only; the data bytes are not copied. Any exception is printed and
	 * the list built so far, possibly empty, is returned.
	 */
	private static List<FileAttachmentVO> getFileAttachementsVOList(TestResult testResult) {
		List<FileAttachmentVO> fileList = new ArrayList<FileAttachmentVO>();
		try {
			Criteria c = BOUtil.createCriteria(FileAttachment.class);
			c.add(Restrictions.eq("testresult", testResult));
			List<FileAttachment> files = c.list();
			for (FileAttachment file : files) {
				FileAttachmentVO newFile = new FileAttachmentVO();
				newFile.setFilename(file.getFilename());
				newFile.setMimetype(file.getMimetype());
				newFile.setSize(file.getSize());
				newFile.setDescription(file.getDescription());
				newFile.setAttachmentid(file.getAttachmentid());
				fileList.add(newFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}


	/**
	 * Loads the TestResult by uid and returns every Comment whose testresult is that entity.
	 */
	private static List<Comment> getComments(String uid) {
		TestResult testResult = BOUtil.load(TestResult.class, uid);
		Criteria c = BOUtil.createCriteria(Comment.class);
		c.add(Restrictions.eq("testresult", testResult));
		List<Comment> comments = c.list();
		return comments;
	}


	/**
	 * Same lookup as getComments, for BugBo rows linked to the result.
	 */
	private static List<BugBo> getBugs(String uid) {
		TestResult testResult = BOUtil.load(TestResult.class, uid);
		Criteria c = BOUtil.createCriteria(BugBo.class);
		c.add(Restrictions.eq("testresult", testResult));
		List<BugBo> bugs = c.list();
		return bugs;
	}

}
