/*
 * Declares no fields; besides its serial version constant it only implements DataTransferObject.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * Value object for the agent a job runs on.
 */
public class AgentVo implements DataTransferObject {

	private static final long serialVersionUID = 1601154882025641847L;
}
