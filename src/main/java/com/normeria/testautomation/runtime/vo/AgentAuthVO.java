/*
 * Carries an agent's identity (username and device ID) together with a JSON payload and an
 * accompanying signature string, as plain settable fields with no validation.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

public class AgentAuthVO implements DataTransferObject{

	private static final long serialVersionUID = 3106145896209511301L;

	private String agentUsername;
	
	private String deviceID;

	private String jsonData;
	
	/**
	 * Stored as given; nothing here checks that it matches jsonData, so pairing the two is up to
	 * the caller.
	 */
	private String signData;

	public String getAgentUsername() {
		return agentUsername;
	}

	public void setAgentUsername(String agentUsername) {
		this.agentUsername = agentUsername;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}
}
