package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for a tenant of a multi-tenant setup.
 */
public class TenantsVO implements DataTransferObject {

	/**
	 * Contains no fields; it implements DataTransferObject and fixes its serial version.
	 */
	private static final long serialVersionUID = 3819996906098690309L;
}
