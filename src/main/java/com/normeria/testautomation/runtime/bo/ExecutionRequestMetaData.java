/*
 * Persists the request details behind one test result as a JPA entity, with a database-generated
 * key and a one-to-one reference to the TestResult. The reference is hidden from JSON on both the
 * field and the setter. Serializing this object therefore never walks into the result, and JSON
 * input cannot set it.
 */
package com.normeria.testautomation.runtime.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The request a test result was run for (order, request, SKU, tenant). Owns the link to its test
 * result.
 */
@Entity
@Table(name = "EXECUTIONREQUESTMETADATA")
public class ExecutionRequestMetaData extends BusinessObjectImpl {

	private static final long serialVersionUID = 2981357096347311702L;

	/**
	 * Filled by the persistence provider when the entity is saved; it stays null on a new instance
	 * until then.
	 */
	@Id
	@GeneratedValue
	private Long id;

	/**
	 * There is no mappedBy here, so this side carries the join column, and setting the field is
	 * what records the link in the database.
	 */
	@JsonIgnore
	@OneToOne
	private TestResult testresult;

	private String automator;
	private String orderId;
	private String requestId;
	private String cloudSku;
	private String sku;
	private String token;
	private String tenantId;
	private String tenantType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	@JsonIgnore
	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
	}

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

	@Override
	public String getUid() {
		// Before an id is assigned, String.valueOf on the null Long yields the four-letter text
		// "null", not a null reference.
		return String.valueOf(this.getId());
	}
}
