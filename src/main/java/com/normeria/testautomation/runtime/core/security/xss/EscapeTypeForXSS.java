package com.normeria.testautomation.runtime.core.security.xss;

/**
 * Determines the escaper type for processing an object
 */
public enum EscapeTypeForXSS
{
	/**
	 * ESCAPE_AS_DECLARED escapes only fields that carry their own escape annotation.
	 */
	ESCAPE_AS_DECLARED, HTML, JAVA_SCRIPT
}
