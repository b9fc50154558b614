/*
 * Holds a private key string and an organization short name as a transferable value object; both
 * fields start null and are stored exactly as set.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

public class AgentAuthenticateVO implements DataTransferObject {

	private static final long serialVersionUID = -2321089475499450087L;
	/**
	 * Kept as a plain String, so any encoding of the key is up to whoever fills it.
	 */
	private String privateKey;
	private String organizationShortName;

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getOrganizationShortName() {
		return organizationShortName;
	}

	public void setOrganizationShortName(String organizationShortName) {
		this.organizationShortName = organizationShortName;
	}
}
