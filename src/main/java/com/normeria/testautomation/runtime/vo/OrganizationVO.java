package com.normeria.testautomation.runtime.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.ArrayList;

/**
 * This class represents value object for Organization.<br>
 */
@EscapeModel(type = EscapeTypeForXSS.JAVA_SCRIPT)
public class OrganizationVO implements DataTransferObject {

	private static final long serialVersionUID = 1249291804852038708L;

	private String uuid;
	private String name;
	private String inforCompanyId;
	private String inforCompanyName;
	private String adminEmail;
	private String status;

	// Mingle URL of the organization
	private String mingleUrl;
	private String shortName;
	private String idpMetadataPath;

	/**
	 * The annotation fixes the JSON key as isIdpMetadata. The accessors isIdpMetadata and
	 * setIdpMetadata alone would give the bean name idpMetadata. The explicit false matches the
	 * default for boolean.
	 */
	@JsonProperty("isIdpMetadata")
	private boolean isIdpMetadata = false;

	/**
	 * Typed as ArrayList, not List, so setCapacityReservation accepts only ArrayList instances.
	 * The list is stored by reference.
	 */
	private ArrayList<CapacityReservationVO> capacityReservation;



	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return the mingleUrl
	 */
	public String getMingleUrl() {
		return mingleUrl;
	}

	/**
	 * @param mingleUrl the mingleUrl to set
	 */
	public void setMingleUrl(String mingleUrl) {
		this.mingleUrl = mingleUrl;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the inforCompanyId
	 */
	public String getInforCompanyId() {
		return inforCompanyId;
	}

	/**
	 * @param inforCompanyId the inforCompanyId to set
	 */
	public void setInforCompanyId(String inforCompanyId) {
		this.inforCompanyId = inforCompanyId;
	}

	/**
	 * @return the inforCompanyName
	 */
	public String getInforCompanyName() {
		return inforCompanyName;
	}

	/**
	 * @param inforCompanyName the inforCompanyName to set
	 */
	public void setInforCompanyName(String inforCompanyName) {
		this.inforCompanyName = inforCompanyName;
	}

	/**
	 * @return the adminEmail
	 */
	public String getAdminEmail() {
		return adminEmail;
	}

	/**
	 * @param adminEmail the adminEmail to set
	 */
	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public ArrayList<CapacityReservationVO> getCapacityReservation() {
		return capacityReservation;
	}

	public void setCapacityReservation(ArrayList<CapacityReservationVO> capacityReservation) {
		this.capacityReservation = capacityReservation;
	}

	public String getIdpMetadataPath() {
		return idpMetadataPath;
	}

	/**
	 * The parameter is named idpMetadata, but it sets the path. The boolean flag is set separately
	 * through setIdpMetadata.
	 */
	public void setIdpMetadataPath(String idpMetadata) {
		this.idpMetadataPath = idpMetadata;
	}

	public boolean isIdpMetadata() {
		return isIdpMetadata;
	}

	public void setIdpMetadata(boolean isIdpMetadata) {
		this.isIdpMetadata = isIdpMetadata;
	}
}
