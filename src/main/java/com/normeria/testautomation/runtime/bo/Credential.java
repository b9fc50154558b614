/*
 * Mutable, serializable bean for one set of login details. The empty constructor and the setters
 * let it be filled one field at a time. Every field stays null until it is set, and nothing here
 * checks the values.
 */
package com.normeria.testautomation.runtime.bo;

import java.io.Serializable;

/**
 * Login details read during a run (user id, password, EID), kept in the test cache.
 */
public class Credential implements Serializable {

	private static final long serialVersionUID = -1581736424953366518L;

	private String userId;

	private Password password;

	private String eid;

	public Credential() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Password getPassword() {
		return password;
	}

	public void setPassword(Password password) {
		this.password = password;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
