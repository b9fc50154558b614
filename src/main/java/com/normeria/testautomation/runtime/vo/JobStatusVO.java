/*
 * Pairs a job status string with the list of test results for that job; both start null.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.List;

public class JobStatusVO implements DataTransferObject {

    private static final long serialVersionUID = -5316931135334683364L;

    private String jobStatus;

    /**
     * Stored by reference; a null list and an empty one stay distinct.
     */
    private List<TestResultVO> testResultsList;

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public List<TestResultVO> getTestResultsList() {
        return testResultsList;
    }

    public void setTestResultsList(List<TestResultVO> testResultsList) {
        this.testResultsList = testResultsList;
    }
}
