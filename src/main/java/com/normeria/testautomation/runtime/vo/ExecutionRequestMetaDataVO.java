/*
 * Collects the identifiers of an execution request as plain string properties with getters and
 * setters; nothing is parsed or checked, so every value is kept exactly as set and is null until
 * then.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for the request a test result was run for.
 */
public class ExecutionRequestMetaDataVO implements DataTransferObject {

	private static final long serialVersionUID = 1546296078141214523L;

	private String automator;
	/**
	 * Order and request identifiers are strings, so values such as leading zeros survive
	 * unchanged.
	 */
	private String orderId;
	private String requestId;
	private String cloudSku;
	private String sku;
	private String token;
	private String tenantId;
	private String tenantType;

	public String getAutomator() {
		return automator;
	}

	public void setAutomator(String automator) {
		this.automator = automator;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getCloudSku() {
		return cloudSku;
	}

	public void setCloudSku(String cloudSku) {
		this.cloudSku = cloudSku;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantType() {
		return tenantType;
	}

	public void setTenantType(String tenantType) {
		this.tenantType = tenantType;
	}
}
