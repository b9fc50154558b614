/*
 * Groups the names one WSDL operation contributes to code generation: the request side has a
 * message name, a template name and an action, and the response side has a message name, a
 * template name and a class name. All of them are plain string properties that stay null until
 * set.
 */
package com.normeria.testautomation.soap;

/**
 * One operation of a WSDL binding, with the names of its request and response templates and classes.
 */
public class SoapOperationData {

	/**
	 * Templates reach these objects through the soapOperationData list of SoapElementObject, so
	 * the getter names are part of what templates refer to.
	 */
	private String operationName;
	private String operationRequestName;
	private String requestTemplateName;
	private String actionName;
	private String operationResponseName;
	private String responseTemplateName;
	private String responseClassName;

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationRequestName() {
		return operationRequestName;
	}

	public void setOperationRequestName(String operationRequestName) {
		this.operationRequestName = operationRequestName;
	}

	public String getRequestTemplateName() {
		return requestTemplateName;
	}

	public void setRequestTemplateName(String requestTemplateName) {
		this.requestTemplateName = requestTemplateName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getOperationResponseName() {
		return operationResponseName;
	}

	public void setOperationResponseName(String operationResponseName) {
		this.operationResponseName = operationResponseName;
	}

	public String getResponseTemplateName() {
		return responseTemplateName;
	}

	public void setResponseTemplateName(String responseTemplateName) {
		this.responseTemplateName = responseTemplateName;
	}

	public String getResponseClassName() {
		return responseClassName;
	}

	public void setResponseClassName(String responseClassName) {
		this.responseClassName = responseClassName;
	}
}
