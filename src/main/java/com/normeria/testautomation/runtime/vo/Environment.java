/*
 * Describes one environment: ID, name, base URL, type, build version, region, owning organization
 * and its servers, plus an exception message and a total count. Instances are tagged with the
 * JAVA_SCRIPT escape type from the xss package, and the setters store values as given with no
 * checks.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.ArrayList;

@EscapeModel(type = EscapeTypeForXSS.JAVA_SCRIPT)
public class Environment implements DataTransferObject {

	private static final long serialVersionUID = 5214444639379727015L;

	/**
	 * Exposed through getEnvID and setEnvID, so the accessor names differ in case from this field.
	 */
	private String envId;

	private String envName;

	private String baseURL;

	private String envType;

	private String buildVersion;

	private String region;

	/**
	 * Declared as ArrayList rather than List, so setServers needs that concrete type; the caller's
	 * list is stored, not copied.
	 */
	private ArrayList<ServerVO> servers;

	/**
	 * Holds exception text as a String, not a Throwable, so it serializes as plain text.
	 */
	private String exception;

	private String orgId;

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getEnvID() {
		return envId;
	}
	
	public void setEnvID(String envID) {
		envId = envID;
	}
	
	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}


	public String getEnvType() {
		return envType;
	}

	public void setEnvType(String envType) {
		this.envType = envType;
	}


	public String getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public ArrayList<ServerVO> getServers() {
		return servers;
	}

	public void setServers(ArrayList<ServerVO> servers) {
		this.servers = servers;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
