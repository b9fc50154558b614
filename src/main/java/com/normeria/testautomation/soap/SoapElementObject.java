/*
 * Carries everything one generated class needs: its name, package and supertypes, the request and
 * operation lists, the service address and optional key store settings. Velocity reads these
 * values through the getters, so a template expression such as $soap.className resolves to
 * getClassName and $soap.operationsList to isOperationsList; renaming a getter breaks every
 * template that uses the property.
 */
package com.normeria.testautomation.soap;

import java.util.List;

/**
 * Data rendered into the generated SOAP classes by {@link SOAPTemplateGen}.
 */
public class SoapElementObject {

	/**
	 * This list and soapOperationData are null until set, not empty.
	 */
	private List<SoapRequestData> soapRequestData;
	private String className;
	private String packageName;
	private String implementBy;
	private String extendsBy;
	private List<SoapOperationData> soapOperationData;
	private String soapUrl;
	private String host;
	/**
	 * A primitive int, so an unset port reads as 0.
	 */
	private int port;
	private String protocol;
	private String pathOfFile;
	private String keyFileName;
	private String keyPassword;
	private String fullWsdlPath;
	/**
	 * Defaults to false when never set.
	 */
	private boolean operationsList;

	public List<SoapRequestData> getSoapRequestData() {
		return soapRequestData;
	}

	public void setSoapRequestData(List<SoapRequestData> soapRequestData) {
		this.soapRequestData = soapRequestData;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getImplementBy() {
		return implementBy;
	}

	public void setImplementBy(String implementBy) {
		this.implementBy = implementBy;
	}

	public String getExtendsBy() {
		return extendsBy;
	}

	public void setExtendsBy(String extendsBy) {
		this.extendsBy = extendsBy;
	}

	public List<SoapOperationData> getSoapOperationData() {
		return soapOperationData;
	}

	public void setSoapOperationData(List<SoapOperationData> soapOperationData) {
		this.soapOperationData = soapOperationData;
	}

	public String getSoapUrl() {
		return soapUrl;
	}

	public void setSoapUrl(String soapUrl) {
		this.soapUrl = soapUrl;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getPathOfFile() {
		return pathOfFile;
	}

	public void setPathOfFile(String pathOfFile) {
		this.pathOfFile = pathOfFile;
	}

	public String getKeyFileName() {
		return keyFileName;
	}

	public void setKeyFileName(String keyFileName) {
		this.keyFileName = keyFileName;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getFullWsdlPath() {
		return fullWsdlPath;
	}

	public void setFullWsdlPath(String fullWsdlPath) {
		this.fullWsdlPath = fullWsdlPath;
	}

	public boolean isOperationsList() {
		return operationsList;
	}

	public void setOperationsList(boolean operationsList) {
		this.operationsList = operationsList;
	}
}
