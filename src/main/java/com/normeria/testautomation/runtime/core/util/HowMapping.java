/*
 * Pairs each constant with the literal text "How.<NAME>", returned by getValue(); the enum does
 * nothing else with it.
 */
package com.normeria.testautomation.runtime.core.util;

public enum HowMapping {

	HOW_NAME("How.NAME"),
	HOW_CLASS_NAME("How.CLASS_NAME"),
	HOW_ID("How.ID"),
	HOW_TAG_NAME("How.TAG_NAME"),
	HOW_CSS("How.CSS"),
	HOW_ID_OR_NAME("How.ID_OR_NAME"),
	HOW_LINK_TEXT("How.LINK_TEXT"),
	HOW_PARTIAL_LINK_TEXT("How.PARTIAL_LINK_TEXT"),
	HOW_UNSET("How.UNSET"),
	HOW_XPATH("How.XPATH");

	private String value = null;

	private HowMapping(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
