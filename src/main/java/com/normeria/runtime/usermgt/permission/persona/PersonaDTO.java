package com.normeria.runtime.usermgt.permission.persona;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.runtime.usermgt.permission.Action;
import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
* @ClassName: PersonaDTO
* @Description:
* The encapsulation of a persona
 */
@EscapeModel(type = EscapeTypeForXSS.JAVA_SCRIPT)
public class PersonaDTO implements DataTransferObject {
	
	private static final long serialVersionUID = 6712323178736571413L;

	/**
	 * The code of the persona
	 */
	private String code;
	/**
	 * The name of the persona
	 */
	private String name;
	/**
	 * The rights granted for this persona
	 */
	private Map<Class<? extends RootBO>, Set<Action>> rights = new HashMap<>();
	
	/**
	 * Persona's hierarchy index
	 */
	private int hierarchyIndex;

	/**
	 * Leaves code and name null, rights empty and hierarchyIndex 0.
	 */
	public PersonaDTO() {

	}

	/**
	 * 
	 * @Title: PersonaDTO 
	 * @Description: Constructor of PersonaDTO
	 * @param code
	 * @param name
	 * @param rights
	 */
	public PersonaDTO(String code, String name, Map<Class<? extends RootBO>, Set<Action>> rights) {
		this.code = code;
		this.name = name;
		// Stores the caller's map as is, so a null argument replaces the empty default and later
		// changes by the caller show here.
		this.rights = rights;
	}


	public PersonaDTO(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * @return String the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return String the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Map<Class<? extends RootBO>, Set<Action>> the rights
	 */
	public Map<Class<? extends RootBO>, Set<Action>> getRights() {
		// Returns the live map, so a caller's edits change this persona's rights.
		return rights;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param rights the rights to set
	 */
	public void setRights(Map<Class<? extends RootBO>, Set<Action>> rights) {
		// Keeps the given reference without copying it. A null value makes getRights return null.
		this.rights = rights;
	}

	/**
	 * @return int the hierarchyIndex
	 */
	public int getHierarchyIndex() {
		return hierarchyIndex;
	}

	/**
	 * @param hierarchyIndex the hierarchyIndex to set
	 */
	public void setHierarchyIndex(int hierarchyIndex) {
		this.hierarchyIndex = hierarchyIndex;
	}
	
}
