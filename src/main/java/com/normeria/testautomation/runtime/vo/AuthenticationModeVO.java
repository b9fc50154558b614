/*
 * Two independent flags telling whether basic and OAuth authentication apply; both default to
 * false and nothing stops both being true at once.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

public class AuthenticationModeVO implements DataTransferObject {

	private static final long serialVersionUID = -3429258721981006230L;

	private boolean basicAuth;

	private boolean oAuth;

	public boolean isBasicAuth() {
		return basicAuth;
	}

	public void setBasicAuth(boolean basicAuth) {
		this.basicAuth = basicAuth;
	}

	public boolean isoAuth() {
		return oAuth;
	}

	public void setoAuth(boolean oAuth) {
		this.oAuth = oAuth;
	}
}
