package com.normeria.runtime.usermgt.permission.persona;

import com.normeria.krypton.api.DataTransferObject;

/**
 * 
* @ClassName: PermissionDTO
* @Description:
* This DTO tells whether the user has the requested permission
 */
public class PermissionDTO implements DataTransferObject {
	
	private static final long serialVersionUID = -35869907275042963L;
	
	private boolean hasPermission;
	
	/**
	 * A no-argument construction leaves hasPermission false, so permission is denied unless it is
	 * set.
	 */
	public PermissionDTO() {
		
	}
	
	/**
	 * 
	 * @Title: PermissionDTO 
	 * @Description: Constructor of PermissionDTO
	 * @param hasPermission
	 */
	public PermissionDTO(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}

	/**
	 * @return boolean the hasPermission
	 */
	public boolean isHasPermission() {
		return hasPermission;
	}
	
}
