/*
 * Describes a user by id, two name fields and e-mail, with the organization attached separately;
 * the four-argument constructor fills the first four, and the setters change any of them later.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for a user of the manager.
 */
public class UserVO implements DataTransferObject {

	private static final long serialVersionUID = 8052386197534026437L;

	private Long userId;
	private String name;
	private String userName;
	private String email;
	private OrganizationVO organization;

	public UserVO() {
	}

	/**
	 * Leaves organization null; it is only set through setOrganization.
	 */
	public UserVO(Long userId, String name, String userName, String email) {
		this.userId = userId;
		this.name = name;
		this.userName = userName;
		this.email = email;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public OrganizationVO getOrganization() {
		return organization;
	}

	public void setOrganization(OrganizationVO organization) {
		this.organization = organization;
	}
}
