/*
 * Tenant data response for an order: order and customer IDs plus separate lists of multi-tenant
 * and single-tenant entries, with ErrorMsgVO's reason code and message inherited.
 */
package com.normeria.testautomation.runtime.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CSPTenantDataResponse extends ErrorMsgVO {

	private static final long serialVersionUID = -1699510933522556198L;

    @JsonProperty("orderId")
	private String orderID;

    @JsonProperty("customerXtremeId")
	private String customerXtremeID;

    /**
     * Maps the singular key "multiTenant" to a list; either list stays null when its key is absent
     * from the JSON.
     */
    @JsonProperty("multiTenant")
	private List<MultiTenantVO> multitenants;

    @JsonProperty("singleTenant")
	private List<SingleTenantVO> singleTenants;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getCustomerXtremeID() {
		return customerXtremeID;
	}

	public void setCustomerXtremeID(String customerXtremeID) {
		this.customerXtremeID = customerXtremeID;
	}

	public List<MultiTenantVO> getMultitenants() {
		return multitenants;
	}

	public void setMultitenants(List<MultiTenantVO> multitenants) {
		this.multitenants = multitenants;
	}

	public List<SingleTenantVO> getSingleTenants() {
		return singleTenants;
	}

	public void setSingleTenants(List<SingleTenantVO> singleTenants) {
		this.singleTenants = singleTenants;
	}
}
