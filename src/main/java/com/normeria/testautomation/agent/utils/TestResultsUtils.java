/*
 * Converts test-result records in both directions between persistence objects (TestResult with its
 * FileAttachment and PageTrace lists) and the matching value objects, and reads a capped batch of
 * TempResultsBO rows from the database. Each conversion builds a new target object and copies a
 * field only when the source holds a usable value, so an absent field keeps the target's default.
 * Nested attachment and page-trace lists go through their own helper methods. The BO-to-VO
 * direction also reads an executor pretty name and a context object from the shared TestCache, so
 * its output depends on what has been cached before it is called.
 */
package com.normeria.testautomation.agent.utils;

import com.normeria.testautomation.runtime.bo.ExecutionRequestMetaData;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.PageTrace;
import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.JsonWrapper;
import com.normeria.testautomation.runtime.vo.ExecutionRequestMetaDataVO;
import com.normeria.testautomation.runtime.vo.FileAttachmentVO;
import com.normeria.testautomation.runtime.vo.PageTraceVO;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;

/**
 * This class provides all utility functions required for TestResults
 */
public class TestResultsUtils {


    /**
     * To fetch temp results from database
     */
    public static List<TempResultsBO> getTempResult(int maxResults){
        // The list is declared final and filled inside the anonymous Procedure because a local
        // captured by an inner class must be final; the caller gets whatever rows were added by
        // the time Transactions.exec returns.
        final List<TempResultsBO> trs = new ArrayList();
        Transactions.exec(new Procedure() {
            @Override
            public void execute() throws Throwable {
                // A Hibernate Criteria with no restrictions matches every TempResultsBO row, and
                // setMaxResults caps the count, so maxResults of 50 yields at most 50 rows in no
                // defined order.
                Criteria c = BOUtil.createCriteria(TempResultsBO.class);
                c.setMaxResults(maxResults);
                trs.addAll(c.list());
            }
        });
        return trs;
    }

    /**
     * TestResult bo to vo
     */
    public static TestResultVO convertToTestResultVo(final TestResult t) {
        // t must be non-null, since getFileAttachmentsVOList reads its attachments without a null
        // check. The helper returns an empty list rather than null, and the checkIfEmpty test on
        // the list below keeps an empty list off the VO.
        List<FileAttachmentVO> fileAttachments = getFileAttachmentsVOList(t);
        final TestResultVO vo = new TestResultVO();

        // checkIfEmpty returns true when the value is present, meaning non-null and non-empty, so
        // each guarded setter runs only for a real value. Object-typed fields such as times and
        // status use a plain null test instead.
        if (checkIfEmpty(t.getResultid())) vo.setResultid(t.getResultid());
        if (checkIfEmpty(t.getTestExecutionPlan())) vo.setTestExecutionPlan(t.getTestExecutionPlan());
        if (checkIfEmpty(t.getTestExecutionPlanFullName())) vo.setTestExecutionPlanFullName(t.getTestExecutionPlanFullName());
        if (checkIfEmpty(t.getTestExecutionPlanUid())) vo.setTestExecutionPlanUid(t.getTestExecutionPlanUid());
        if (checkIfEmpty(t.getTestExecutionPlanXml())) vo.setTestExecutionPlanXml(t.getTestExecutionPlanXml());
        if (checkIfEmpty(t.getRequestLog())) vo.setRequestLog(t.getRequestLog());
        if (t.getExecutionTime() != null) vo.setExecutionTime(t.getExecutionTime());
        if (checkIfEmpty(t.getBuildInfo())) vo.setBuildInfo(t.getBuildInfo());
        if (checkIfEmpty(t.getCapabilities())) vo.setCapabilities(t.getCapabilities());
        if (checkIfEmpty(t.getBaseUrl())) vo.setBaseUrl(t.getBaseUrl());
        final String exLog = t.getExecutionLog();
        if (checkIfEmpty(exLog)) vo.setExecutionLog(exLog);
        if (checkIfEmpty(fileAttachments)) vo.setAttachements(fileAttachments);
        if (checkIfEmpty(t.getFteid())) vo.setFteid(t.getFteid());
        if (checkIfEmpty(t.getTaskid())) vo.setTaskid(t.getTaskid());
        if (checkIfEmpty(t.getBuildNo())) vo.setBuildNo(t.getBuildNo());
        if (t.getTimestamp() != null) vo.setTimestamp(t.getTimestamp());
        // isNotBlank skips a test manager id made only of whitespace, so "   " is not copied here,
        // while the VO-to-BO direction uses isNotEmpty and would copy it.
        if (StringUtils.isNotBlank(t.getTestManagerId())) vo.setTestManagerId(t.getTestManagerId());
        if (checkIfEmpty(t.getRuntimeVersion())) vo.setRuntimeVersion(t.getRuntimeVersion());
        if (checkIfEmpty(t.getAutomator())) vo.setAutomator(t.getAutomator());
        if (checkIfEmpty(t.getNode())) vo.setNode(t.getNode());
        if (checkIfEmpty(t.getTaskid())) vo.setTaskid(t.getTaskid());
        if (checkIfEmpty(t.getTestscript())) vo.setTestscript(t.getTestscript());
        if (t.getTestStatus() != null) vo.setTestStatus(t.getTestStatus());
        if (t.getTestType() != null) vo.setTestType(t.getTestType());
        if (checkIfEmpty(t.getEnvironment())) vo.setEnvironment(t.getEnvironment());
        if (checkIfEmpty(t.getReason())) vo.setReason(t.getReason());
        if (checkIfEmpty(t.getReasonUrl())) vo.setReasonUrl(t.getReasonUrl());
        if (checkIfEmpty(t.getInstance())) vo.setInstance(t.getInstance());
        if (checkIfEmpty(t.getFailedLine())) vo.setFailedLine(t.getFailedLine());
        if (checkIfEmpty(t.getSut())) vo.setSut(t.getSut());
        List<PageTraceVO> pageTraceVOList = getPagetracesVOList(t);
        if (checkIfEmpty(pageTraceVOList)) vo.setPagetraces(pageTraceVOList);
        if (checkIfEmpty(t.getIssues())) vo.setIssues(t.getIssues());
        if (checkIfEmpty(t.getBranch())) vo.setBranch(t.getBranch());
        if (checkIfEmpty(t.getBaseLineBranch())) vo.setBaseLineBranch(t.getBaseLineBranch());
        if (checkIfEmpty(t.getScriptBranch())) vo.setScriptBranch(t.getScriptBranch());
        if (checkIfEmpty(t.getProduct())) vo.setProduct(t.getProduct());
        if (checkIfEmpty(t.getProductTag())) vo.setProductTag(t.getProductTag());
        if (t.getCreateTimestamp() != null) vo.setCreateTimestamp(t.getCreateTimestamp());
        if (checkIfEmpty(t.getUtcTime())) vo.setUtcTime(t.getUtcTime());
        if (checkIfEmpty(t.getOrganization())) vo.setOrganization(t.getOrganization());
        // The pretty name comes from the process-wide TestCache, not from t, so two results
        // converted in the same process get the same value. The cast is needed because the
        // returned optional value is read as an untyped Object.
        if (TestCache.getScriptExecutorPrettyName().isPresent())
            vo.setExecutorPrettyName((String) TestCache.getScriptExecutorPrettyName().get());
        if (checkIfEmpty(t.getResolutionHint())) vo.setResolutionHint(t.getResolutionHint());
        if (checkIfEmpty(t.getBrowser()))
            vo.setBrowser(t.getBrowser());

        // When a context object sits in the cache under "__bsa.context", it is serialized to a
        // JSON string with Jackson and placed in a one-entry map under that same key.
        if(Objects.nonNull(TestCache.get("__bsa.context"))) {
            try {
                Map<String, Object> cacheContext = new HashMap<String, Object>();
                cacheContext.put("__bsa.context", JsonWrapper.toJsonUsingJackson(TestCache.get("__bsa.context")));
                vo.setCacheContext(cacheContext);
            } catch (Exception cacheContextEx) {
                Alarm.error("[SCRIPTSESSION]Error occured while getting the cacheContext" ,
                        cacheContextEx);
            }
        }

        // The VO receives a new metadata object whenever t has one, even if all of its fields are
        // null. Each of the eight fields is copied only when it is non-null.
        if (Objects.nonNull(t.getExecutionRequestMetaData())) {
            ExecutionRequestMetaData exmVO = t.getExecutionRequestMetaData();
            ExecutionRequestMetaDataVO executionRequestMetaDataVO = new ExecutionRequestMetaDataVO();
            if (Objects.nonNull(exmVO.getToken())) {
                executionRequestMetaDataVO.setToken(exmVO.getToken());
            }
            if (Objects.nonNull(exmVO.getAutomator())) {
                executionRequestMetaDataVO.setAutomator(exmVO.getAutomator());
            }
            if (Objects.nonNull(exmVO.getCloudSku())) {
                executionRequestMetaDataVO.setCloudSku(exmVO.getCloudSku());
            }
            if (Objects.nonNull(exmVO.getSku())) {
                executionRequestMetaDataVO.setSku(exmVO.getSku());
            }
            if (Objects.nonNull(exmVO.getOrderId())) {
                executionRequestMetaDataVO.setOrderId(exmVO.getOrderId());
            }
            if (Objects.nonNull(exmVO.getRequestId())) {
                executionRequestMetaDataVO.setRequestId(exmVO.getRequestId());
            }
            if (Objects.nonNull(exmVO.getTenantId())) {
                executionRequestMetaDataVO.setTenantId(exmVO.getTenantId());
            }
            if (Objects.nonNull(exmVO.getTenantType())) {
                executionRequestMetaDataVO.setTenantType(exmVO.getTenantType());
            }
            vo.setExecutionRequestMetaDataVO(executionRequestMetaDataVO);
        }
        return vo;
    }

    /**
     * Maps each attachment field by field into a new FileAttachmentVO, keeping list order. A null
     * or empty attachment list yields an empty list, but a null testResult throws a
     * NullPointerException.
     */
    public static List<FileAttachmentVO> getFileAttachmentsVOList(final TestResult testResult) {
        List<FileAttachmentVO> fileList = new ArrayList();
        List<FileAttachment> files = testResult.getAttachements();
        if(CollectionUtils.isNotEmpty(files)) {
            for (FileAttachment file : files) {
                final FileAttachmentVO newFile = new FileAttachmentVO();
                newFile.setFilename(file.getFilename());
                newFile.setMimetype(file.getMimetype());
                newFile.setSize(file.getSize());
                newFile.setDescription(file.getDescription());
                newFile.setAttachmentid(file.getAttachmentid());
                newFile.setData(file.getData());
                // Every copy is marked as compressed whatever the source object says, so a VO
                // built here always reports iscompressed as true.
                newFile.setIscompressed(true);
                fileList.add(newFile);
            }
        }
        return fileList;
    }

    /**
     * Unlike the attachment helper, this one accepts a null testResult and returns an empty list
     * for it. Each trace is copied into a new PageTraceVO, and any null or empty field is left
     * unset on it.
     */
    public static List<PageTraceVO> getPagetracesVOList(final TestResult testResult) {
        List<PageTraceVO> pageTraceVoList = new ArrayList();
        if(testResult != null) {
            List<PageTrace> pages = testResult.getPagetraces();
            if (CollectionUtils.isNotEmpty(pages)) {
                for (PageTrace page : pages) {
                    final PageTraceVO pVO = new PageTraceVO();
                    if (page.getConnectionTime() != null)
                        pVO.setConnectionTime(page.getConnectionTime());
                    if (page.getDnsTime() != null)
                        pVO.setDnsTime(page.getDnsTime());
                    if (page.getFetchTime() != null)
                        pVO.setFetchTime(page.getFetchTime());
                    if (checkIfEmpty(page.getQuery()))
                        pVO.setQuery(page.getQuery());
                    if (page.getRenderingTime() != null)
                        pVO.setRenderingTime(page.getRenderingTime());
                    if (page.getRequestTime() != null)
                        pVO.setRequestTime(page.getRequestTime());
                    if (page.getResponseTime() != null)
                        pVO.setResponseTime(page.getResponseTime());
                    // The timestamp is copied only when the trace is also linked to a test result,
                    // so a trace with a timestamp but no owning result produces a VO with no
                    // timestamp.
                    if (page.getTestresult() != null && page.getTimestamp() != null)
                        pVO.setTimestamp(page.getTimestamp());
                    if (page.getTraceid() != null)
                        pVO.setTraceid(page.getTraceid());
                    if (checkIfEmpty(page.getUri()))
                        pVO.setUri(page.getUri());
                    if (page.getUserTime() != null)
                        pVO.setUserTime(page.getUserTime());
                    // A VO is added for every source trace even when none of its fields were set,
                    // so the output list always has the same size as the input list.
                    pageTraceVoList.add(pVO);
                }
            }
        }
        return pageTraceVoList;
    }

    /**
     * TestResult vo to bo
     */
    public static TestResult convertTestResultVoToTestResultBo(final TestResultVO tVo) {
        // The reverse of convertToTestResultVo, using the same presence tests field by field.
        // Nested attachments and page traces are rebuilt as new BO lists only when the VO list is
        // non-empty, and a null tVo throws a NullPointerException on the first getter.
        final TestResult t = new TestResult();
        if (checkIfEmpty(tVo.getResultid())) t.setResultid(tVo.getResultid());
        if (checkIfEmpty(tVo.getTestExecutionPlan())) t.setTestExecutionPlan(tVo.getTestExecutionPlan());
        if (checkIfEmpty(tVo.getTestExecutionPlanFullName())) t.setTestExecutionPlanFullName(tVo.getTestExecutionPlanFullName());
        if (checkIfEmpty(tVo.getTestExecutionPlanUid())) t.setTestExecutionPlanUid(tVo.getTestExecutionPlanUid());
        if (checkIfEmpty(tVo.getTestExecutionPlanXml())) t.setTestExecutionPlanXml(tVo.getTestExecutionPlanXml());
        if (checkIfEmpty(tVo.getRequestLog())) t.setRequestLog(tVo.getRequestLog());
        if (tVo.getExecutionTime() != null) t.setExecutionTime(tVo.getExecutionTime());
        if (checkIfEmpty(tVo.getBuildInfo())) t.setBuildInfo(tVo.getBuildInfo());
        if (checkIfEmpty(tVo.getCapabilities())) t.setCapabilities(tVo.getCapabilities());
        if (checkIfEmpty(tVo.getBaseUrl())) t.setBaseUrl(tVo.getBaseUrl());
        if (checkIfEmpty(tVo.getExecutionLog())) t.setExecutionLog(tVo.getExecutionLog());
        if (checkIfEmpty(tVo.getAttachements())) t.setAttachements(convertFileAttachementVoToFileAttachmentBo(tVo.getAttachements()));
        if (checkIfEmpty(tVo.getFteid())) t.setFteid(tVo.getFteid());
        if (checkIfEmpty(tVo.getTaskid())) t.setTaskid(tVo.getTaskid());
        if (checkIfEmpty(tVo.getBuildNo())) t.setBuildNo(tVo.getBuildNo());
        if (tVo.getTimestamp() != null) t.setTimestamp(tVo.getTimestamp());
        // isNotEmpty accepts a whitespace-only id such as "  ", which the opposite direction would
        // drop, so a round trip can change whether this field is set.
        if (StringUtils.isNotEmpty(tVo.getTestManagerId())) t.setTestManagerId(tVo.getTestManagerId());
        if (checkIfEmpty(tVo.getRuntimeVersion())) t.setRuntimeVersion(tVo.getRuntimeVersion());
        if (checkIfEmpty(tVo.getAutomator())) t.setAutomator(tVo.getAutomator());
        if (checkIfEmpty(tVo.getNode())) t.setNode(tVo.getNode());
        if (checkIfEmpty(tVo.getTaskid())) t.setTaskid(tVo.getTaskid());
        if (checkIfEmpty(tVo.getTestscript())) t.setTestscript(tVo.getTestscript());
        if (tVo.getTestStatus() != null) t.setTestStatus(tVo.getTestStatus());
        if (tVo.getTestType() != null) t.setTestType(tVo.getTestType());
        if (checkIfEmpty(tVo.getEnvironment())) t.setEnvironment(tVo.getEnvironment());
        if (checkIfEmpty(tVo.getReason())) t.setReason(tVo.getReason());
        if (checkIfEmpty(tVo.getReasonUrl())) t.setReasonUrl(tVo.getReasonUrl());
        if (checkIfEmpty(tVo.getInstance())) t.setInstance(tVo.getInstance());
        if (checkIfEmpty(tVo.getFailedLine())) t.setFailedLine(tVo.getFailedLine());
        if (checkIfEmpty(tVo.getSut())) t.setSut(tVo.getSut());
        if (checkIfEmpty(tVo.getIssues())) t.setIssues(tVo.getIssues());
        if (checkIfEmpty(tVo.getBranch())) t.setBranch(tVo.getBranch());
        if (checkIfEmpty(tVo.getBaseLineBranch())) t.setBaseLineBranch(tVo.getBaseLineBranch());
        if (checkIfEmpty(tVo.getScriptBranch())) t.setScriptBranch(tVo.getScriptBranch());
        if (checkIfEmpty(tVo.getProduct())) t.setProduct(tVo.getProduct());
        if (checkIfEmpty(tVo.getProductTag())) t.setProductTag(tVo.getProductTag());
        // The conversion is called only after checkIfEmpty confirms a non-empty list, which
        // matters because that helper loops over its argument without a null check.
        if (checkIfEmpty(tVo.getPagetraces())) {
            List<PageTrace> pageTraceList = convertPagetracesVOListTOPagetraceBO(tVo.getPagetraces());
            t.setPagetraces(pageTraceList);
        }
        if (tVo.getCreateTimestamp() != null) t.setCreateTimestamp(tVo.getCreateTimestamp());
        if (checkIfEmpty(tVo.getBrowser())) t.setBrowser(tVo.getBrowser());
        if (checkIfEmpty(tVo.getResolutionHint())) t.setResolutionHint(tVo.getResolutionHint());
        if (checkIfEmpty(tVo.getUtcTime())) t.setUtcTime(tVo.getUtcTime());
        if (checkIfEmpty(tVo.getOrganization())) t.setOrganization(tVo.getOrganization());
        return t;
    }

    /**
     * Mirrors getFileAttachmentsVOList: one new FileAttachment per VO, in the same order, with an
     * empty result for a null or empty input.
     */
    public static List<FileAttachment> convertFileAttachementVoToFileAttachmentBo(List<FileAttachmentVO> faVo) {

        List<FileAttachment> fileList = new ArrayList();
        if(CollectionUtils.isNotEmpty(faVo)) {
            for (FileAttachmentVO file : faVo) {
                final FileAttachment newFile = new FileAttachment();
                newFile.setFilename(file.getFilename());
                newFile.setMimetype(file.getMimetype());
                newFile.setSize(file.getSize());
                newFile.setDescription(file.getDescription());
                newFile.setAttachmentid(file.getAttachmentid());
                newFile.setData(file.getData());
                // As in the other direction, every rebuilt attachment is marked compressed
                // regardless of the VO's own flag.
                newFile.setIscompressed(true);
                fileList.add(newFile);
            }
        }
        return fileList;
    }

    /**
     * Each field is copied without a null check, so nulls carry over as nulls. A null list
     * argument throws a NullPointerException at the loop, so callers must pass a non-null list.
     */
    public static List<PageTrace> convertPagetracesVOListTOPagetraceBO(List<PageTraceVO> pageTraceVOList) {
        List<PageTrace> pageTraceList = new ArrayList();
        // Each VO yields a new PageTrace with ten timing and address fields copied across. The
        // trace id and the link to a test result are not set here, so the caller decides how the
        // traces attach to their result.
        for(PageTraceVO pageTraceVO:pageTraceVOList){
            final PageTrace p = new PageTrace();
            p.setConnectionTime(pageTraceVO.getConnectionTime());
            p.setDnsTime(pageTraceVO.getDnsTime());
            p.setFetchTime(pageTraceVO.getFetchTime());
            p.setQuery(pageTraceVO.getQuery());
            p.setRenderingTime(pageTraceVO.getRenderingTime());
            p.setRequestTime(pageTraceVO.getRequestTime());
            p.setResponseTime(pageTraceVO.getResponseTime());
            p.setTimestamp(pageTraceVO.getTimestamp());
            p.setUri(pageTraceVO.getUri());
            p.setUserTime(pageTraceVO.getUserTime());
            pageTraceList.add(p);
        }
    return pageTraceList;
    }

    /**
     * Returns true when the string is neither null nor "", so "" gives false and " " gives true,
     * because whitespace counts as content here.
     */
    public static boolean checkIfEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    /**
     * The Collection overload returns true only for a non-null collection with at least one
     * element; an empty list gives false, which keeps empty lists off the target objects.
     */
    public static boolean checkIfEmpty(Collection value) {
        return CollectionUtils.isNotEmpty(value);
    }


}
