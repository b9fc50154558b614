package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for the database of a server under test.
 */
public class SUTSServerDBVO implements DataTransferObject {

	/**
	 * Has no fields; it only implements DataTransferObject with a fixed serial version.
	 */
	private static final long serialVersionUID = -1034320610217267186L;
}
