package com.normeria.runtime.usermgt.permission.persona;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.runtime.usermgt.permission.Action;

import java.util.Objects;

/**
 * 
* @ClassName: PersonaRequestDTO
* @Description:
* This DTO is the parameter in the API (Custom API or SPI) of the System Persona validation
* to identiy permission with specify BO type and action
* This DTO also verify the permission by checking the persona(s) user belongs to
 */
public final class PersonaRequestDTO implements DataTransferObject {

	private static final long serialVersionUID = -491442593066187474L;

	/**
	 * The user's id or name
	 */
	private String user;
	/**
	 * The name of the bo type.
	 * BO type is case sensitive
	 */
	private String boType;
	/**
	 * The action of the persona request
	 */
	private Action action;
	
	/**
	 * All three fields start null, so equals returns false until each one is set.
	 */
	public PersonaRequestDTO() {
		
	}

	/**
	 * 
	 * @Title: PersonaRequestDTO 
	 * @Description: Constructor of PersonaRequestDTO
	 * @param user
	 * @param boType
	 * @param action
	 */
	public PersonaRequestDTO(String user, String boType, Action action) {
		this.user = user;
		this.boType = boType;
		this.action = action;
	}

	/**
	 * @return String the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return String the boType
	 */
	public String getBoType() {
		return boType;
	}

	/**
	 * @param boType the boType to set
	 */
	public void setBoType(String boType) {
		this.boType = boType;
	}

	/**
	 * @return Action the action
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof PersonaRequestDTO) {
			PersonaRequestDTO requestDTO = (PersonaRequestDTO) obj;
			// If any of the three fields is null on either side, equals returns false, even when
			// an object is compared with itself.
			if(this.user == null || requestDTO.user == null ||
			   this.boType == null || requestDTO.boType == null ||
			   this.action == null || requestDTO.action == null) {
				return false;
			}
			// All three fields must match. The boType comparison is case-sensitive, so "Order" and
			// "order" differ.
			return this.user.equals(requestDTO.user) &&
				   this.boType.equals(requestDTO.boType) &&
				   this.action.equals(requestDTO.action);
		}
		// Falls back to Object.equals, so another type or null compares equal only by identity.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(user, boType, action);
	}

}
