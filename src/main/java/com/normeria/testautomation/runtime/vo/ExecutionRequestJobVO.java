/*
 * Tracks one execution job: its uuid, order ID and status, a series of timestamps for processing
 * steps, the tenant-data context and a dynamic test plan label. All timestamps are kept as
 * Strings, so their format and time zone are whatever the caller writes.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

public class ExecutionRequestJobVO implements DataTransferObject {

    private static final long serialVersionUID = -1432558459468377296L;

    private String uuid;

    private String orderId;

    private String status;

    /**
     * Read back through getsptDateTime, whose lower-case s differs from the capital S in
     * setSptDateTime.
     */
    private String sptDateTime;

    private String startPPVDateTime;

    private String stopPPVDateTime;
    
    /**
     * The field name itself starts with "get", which is why its accessors are named
     * getGetTenantDataDateTime and setGetTenantDataDateTime.
     */
    private String	getTenantDataDateTime;

    private String getTenantDataContext;

    /**
     * Starts as "N/A" instead of null, so a job that never receives a plan still reports that
     * text; setting null replaces it.
     */
    private String dynamicTestPlan = "N/A";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getsptDateTime() {
        return sptDateTime;
    }

    public void setSptDateTime(String spt) {
        this.sptDateTime = spt;
    }

    public String getStartPPVDateTime() {
        return startPPVDateTime;
    }

    public void setStartPPVDateTime(String startPPVDateTime) {
        this.startPPVDateTime = startPPVDateTime;
    }

    public String getStopPPVDateTime() {
        return stopPPVDateTime;
    }

    public void setStopPPVDateTime(String stopPPVDateTime) {
        this.stopPPVDateTime = stopPPVDateTime;
    }

    public String getGetTenantDataContext() {
        return getTenantDataContext;
    }

    public void setGetTenantDataContext(String getTenantDataContext) {
        this.getTenantDataContext = getTenantDataContext;
    }

    public String getDynamicTestPlan() {
        return dynamicTestPlan;
    }

    public void setDynamicTestPlan(String dynamicTestPlan) {
        this.dynamicTestPlan = dynamicTestPlan;
    }

	public String getGetTenantDataDateTime() {
		return getTenantDataDateTime;
	}

	public void setGetTenantDataDateTime(String getTenantDataDateTime) {
		this.getTenantDataDateTime = getTenantDataDateTime;
	}
}
