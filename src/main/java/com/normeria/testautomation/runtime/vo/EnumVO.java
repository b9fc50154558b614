/*
 * Pairs a code with its description in two mutable properties, set through the constructor or the
 * setters.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Code and description of an enum constant, for drop-down lists.
 */
public class EnumVO implements DataTransferObject {

	private static final long serialVersionUID = -3686496635764707970L;

	private String code;
	private String description;

	/**
	 * Leaves both values null until the setters run.
	 */
	public EnumVO() {
	}

	public EnumVO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
