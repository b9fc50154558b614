package com.normeria.runtime.usermgt.permission;

import com.normeria.testautomation.runtime.vo.UserVO;

/**
 * 
* @ClassName: SystemUser
* @Description:
* Internal system user
 */
public enum SystemUser {
	
	/**
	 * The command line when server environment progress
	 * This system user has the permission to create/update/read/delete the BO of any kind
	 */
	SYSTEM_USER(new UserVO(new Long(-1L), "System User", "kryptonSysUser-1-fa2320340-safDFge3-gtFSfplovk-23fdF4g", "admin@platform.example")),
	/**
	 * The system user with the access of viewer
	 */
	VIEWER_ACESS_SYSTEM_USER(new UserVO(new Long(-2L), "System Viewer User", "kryptonSysUser-2-ee189116-0d67-11e8-a934-14abc5c34547-viewer", "admin@platform.example")),
	/**
	 * The system user for read only operation
	 * This user has the permission to read the BO of any kind
	 */
	READONLY_USER(new UserVO(new Long(-3L), "Read Only User", "kryptonSysUser-3-84bd672b-7601-11e8-b479-14abc5c34547-SystemUsers", "admin@platform.example")),
	/**
	 * The system user for agent operation
	 * This user has the permission to read the BO of any kind
	 */
	AGENT_USER(new UserVO(new Long(-4L), "Agent User", "kryptonSysUser-4-ff5da3c9-784a-11e8-934c-14abc5c34547-SystemUsers", "admin@platform.example")),
	/**
	 * The system user for Component operation
	 * This user has the permission to read the default CustomFormRuntimeHandler
	 */
	COMPONENT_USER(new UserVO(new Long(-5L), "Component User", "kryptonSysUser-5-c43df79b-792b-11e8-8434-a44cc8186bc6-SystemUsers", "admin@platform.example"));

	/**
	 * Set once in the constructor, so each constant keeps the same UserVO for the life of the JVM.
	 */
	private UserVO userVO;

	/**
	 * 
	 * @Title: SystemUser 
	 * @Description: Constructor of SystemUser
	 * @param user
	 */
	private SystemUser(UserVO user) {
		this.userVO = user;
	}
	
	/**
	 * 
	 * @Title: getUser 
	 * @Description: The UserVO
	 * @return
	 */
	public UserVO getUser() {
		// Returns the instance held by this constant, not a copy, so any change a caller makes is
		// seen by every later caller.
		return this.userVO;
	}
	
	/**
	 * 
	 * @Title: isMatch 
	 * @Description: To check the provided userVO is match with system user or not
	 * @param user
	 * @return
	 */
	public boolean isMatch(UserVO user) {
		// A match needs the id, user name and email all to agree. The other constructor value is
		// never compared. A null user throws NullPointerException.
		return java.util.Objects.equals(this.userVO.getUserId(), user.getUserId()) && 
			   this.userVO.getUserName().equals(user.getUserName()) &&
			   this.userVO.getEmail().equals(user.getEmail());
	}
}
