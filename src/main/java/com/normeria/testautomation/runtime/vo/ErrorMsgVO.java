/*
 * Abstract base that adds a reason code and code message to responses; subclasses inherit these
 * two fields and their accessors, both null until set.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

public abstract class ErrorMsgVO implements DataTransferObject{

	private static final long serialVersionUID = 4325785216063365886L;
	
	private String reasonCode;
	
	private String codeMsg;

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getCodeMsg() {
		return codeMsg;
	}

	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}
}
