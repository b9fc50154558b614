/*
 * Request to execute tests for a deployment: product name and version, customer, order ID, who
 * runs it, request status, a subscriber list and a list of orders, with the inherited reasonCode
 * and codeMsg. Every instance field starts null, and the setters store values without checks.
 */
package com.normeria.testautomation.runtime.vo;

import java.util.List;

public class ExecutionRequestVO extends ErrorMsgVO {

	private static final long serialVersionUID = 5621439208805423244L;

	private static final String CHECK_TEST_EXISTS = "CHECK_TEST_EXISTS";

	private static final String EXECUTE_TEST = "EXECUTE_TEST";

	private String uuid;

	private String deploymentName;

	private String productName;

	private String productVersion;

	private String customerName;
	
	private String executedBy;

	private String orderId;

	/**
	 * Free-form String; no fixed set of allowed values is enforced here.
	 */
	private String requestStatus;

	/**
	 * A single ID string alongside orderId; nothing here links it to the entries of orders.
	 */
	private String inforXtremeId;

	/**
	 * A plain array; setSubscribers keeps the caller's array, so changes to its elements after
	 * setting show through getSubscribers.
	 */
	private String[] subscribers;

	/**
	 * Held by reference as passed in; a null list and an empty list are kept distinct.
	 */
	private List<OrderVO> orders;

	public String getDeploymentName() {
		return deploymentName;
	}

	public void setDeploymentName(String deploymentName) {
		this.deploymentName = deploymentName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getInforXtremeId() {
		return inforXtremeId;
	}

	public void setInforXtremeId(String inforXtremeId) {
		this.inforXtremeId = inforXtremeId;
	}

	public List<OrderVO> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderVO> orders) {
		this.orders = orders;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(String executedBy) {
		this.executedBy = executedBy;
	}

	public String[] getSubscribers() {
		return subscribers;
	}

	public void setSubscribers(String[] subscribers) {
		this.subscribers = subscribers;
	}


	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
