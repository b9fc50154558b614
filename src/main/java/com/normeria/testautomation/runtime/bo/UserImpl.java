/*
 * Immutable holder for a user's id, password and organization. All three are fixed in the
 * constructor without checks and returned exactly as given.
 */
package com.normeria.testautomation.runtime.bo;

/**
 * A login identity (user id and password) within an organization.
 */
public class UserImpl implements User {

	private static final long serialVersionUID = 7316245830284563571L;

	private final String userid;

	private final String password;

	private final Organization organization;

	public UserImpl(final String userid, final String password, final Organization organization) {
		this.userid = userid;
		this.password = password;
		this.organization = organization;
	}

	@Override
	public String getUserid() {
		return userid;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public Organization getOrganization() {
		return organization;
	}
}
