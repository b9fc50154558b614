/*
 * Describes a capacity reservation by uuid, criteria text, description and a parallel count,
 * tagged with the JAVA_SCRIPT escape type.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

@EscapeModel(type = EscapeTypeForXSS.JAVA_SCRIPT)
public class CapacityReservationVO implements DataTransferObject {

	private static final long serialVersionUID = 2741710525160547953L;

	private String uuid;

	private String criteria;

	private String description;

	/**
	 * An int, so it reads 0 until set; no range is checked, so negative values are accepted.
	 */
	private int parallelCount;


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
	public String getCriteria() {
		return criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	public int getParallelCount() {
		return parallelCount;
	}

	public void setParallelCount(int parallelCount) {
		this.parallelCount = parallelCount;
	}

	/**
	 * Static, so bean and JSON tooling that looks at instance getters does not treat it as a
	 * property; it just returns the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
