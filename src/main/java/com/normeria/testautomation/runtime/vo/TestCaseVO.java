package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for a test case of a test plan.
 */
public class TestCaseVO implements DataTransferObject {

	/**
	 * No fields are declared; it only implements DataTransferObject with its serial version.
	 */
	private static final long serialVersionUID = -1522439253940386974L;
}
