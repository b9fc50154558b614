/*
 * Declares an enum with the single constant V_1_0_0.
 */
package com.normeria.testautomation.runtime.pagebot;

public enum FefPageBotVersion {
	V_1_0_0
}
