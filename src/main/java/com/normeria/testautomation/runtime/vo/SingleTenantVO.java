package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for a single tenant.
 */
public class SingleTenantVO implements DataTransferObject {

	/**
	 * Defines no fields; only the DataTransferObject marker and its serial version.
	 */
	private static final long serialVersionUID = 1844467021052296976L;
}
