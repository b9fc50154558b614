package com.normeria.runtime.usermgt.permission.persona;

/**
 * 
* @ClassName: PersonaValidator
* @Description:
* The interface to define the method should have when implement the System Persona category
 */
public interface PersonaValidator {
	
	/**
	 * 
	 * @Title: hasPermission 
	 * @Description: To check the user has the particular persona or not
	 * @param request
	 * @return
	 */
	public PermissionDTO hasPermission(final PersonaRequestDTO request);
}
