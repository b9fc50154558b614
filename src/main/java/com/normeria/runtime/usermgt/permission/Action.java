package com.normeria.runtime.usermgt.permission;

import com.normeria.testautomation.runtime.core.api.HasValue;

/**
 * 
* @ClassName: Action
* @Description:
* The action related to an BO type
 */
public enum Action implements HasValue<String> {
	
	/**
	 * The system user will be allowed to create the BO of the particular type
	 */
	CREATE,
	/**
	 * The system user will be allowed to read the BO and its properties of the particular type
	 */
	READ,
	/**
	 * The system user will be allowed to update the BO of the particular type
	 */
	UPDATE,
	/**
	 * The system user will be allowed to delete the BO of the particular type
	 */
	DELETE;

	/**
	 * value() and toString() both return the constant name, so READ always yields "READ" whichever
	 * one a caller uses.
	 */
	@Override
	public String value() {
		return this.name();
	}
	
	@Override
	public String toString() {
		return this.name(); 
	}
}
