/*
 * Order ID and email address response, inheriting the reasonCode and codeMsg error fields from
 * ErrorMsgVO.
 */
package com.normeria.testautomation.runtime.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CSPOrderVO extends ErrorMsgVO {

	private static final long serialVersionUID = -7382597272046691638L;

    /**
     * Jackson reads and writes this under the key "OrderId", with a capital O, not under the
     * field's own name.
     */
    @JsonProperty("OrderId")
	private String orderId;
	
	private String EmailAddress;

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
