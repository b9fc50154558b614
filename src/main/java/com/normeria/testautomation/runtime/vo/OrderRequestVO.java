package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for one request of an order.
 */
public class OrderRequestVO implements DataTransferObject {

	/**
	 * Holds no fields; it only implements DataTransferObject and sets its serial version.
	 */
	private static final long serialVersionUID = -3095639451012065246L;
}
