/*
 * Holds a membership's uuid together with its PersonaDTO as a data transfer object; both are plain
 * fields with unchecked getters and setters, so either may be null.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.runtime.usermgt.permission.persona.PersonaDTO;

public class MembershipVO implements DataTransferObject{
	
	private static final long serialVersionUID = 2174391163359978093L;

	private String uuid;
	
	private PersonaDTO persona;
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public PersonaDTO getPersona() {
		return persona;
	}

	/**
	 * Keeps the caller's reference itself, so later changes to that persona show up here.
	 */
	public void setPersona(PersonaDTO persona) {
		this.persona = persona;
	}

}
