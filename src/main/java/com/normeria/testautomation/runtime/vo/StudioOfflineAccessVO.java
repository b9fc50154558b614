/*
 * Carries three strings (a mode, signing data and a key) as a plain mutable bean; unlike the
 * neighbouring VOs it declares no interface and no serialVersionUID.
 */
package com.normeria.testautomation.runtime.vo;

public class StudioOfflineAccessVO {
	private String mode;
	private String signData;
	private String secretKey;
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
