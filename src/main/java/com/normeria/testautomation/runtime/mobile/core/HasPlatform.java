/*
 * Implemented by types that report their platform name as a string.
 */
package com.normeria.testautomation.runtime.mobile.core;

public interface HasPlatform
{
	String getPlatformName();
}
