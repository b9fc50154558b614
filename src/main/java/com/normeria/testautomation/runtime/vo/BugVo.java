/*
 * Has no fields; it only implements DataTransferObject and fixes its serial version.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for a bug reported on a test result.
 */
public class BugVo implements DataTransferObject {

	private static final long serialVersionUID = 8932846449328255448L;
}
