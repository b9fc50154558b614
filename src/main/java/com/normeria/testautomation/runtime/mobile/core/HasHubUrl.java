/*
 * Implemented by types that can report the Appium hub address as a URL.
 */
package com.normeria.testautomation.runtime.mobile.core;

import java.net.URL;

public interface HasHubUrl
{
	URL getAppiumHubUrl();
}
