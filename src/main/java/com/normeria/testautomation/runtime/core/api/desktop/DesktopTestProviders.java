package com.normeria.testautomation.runtime.core.api.desktop;

/**
 * Kinds of providers available for desktop tests.
 */
public enum DesktopTestProviders {
	WINAPP_DRIVER, IMAGE_BASE_SIKULI
}
