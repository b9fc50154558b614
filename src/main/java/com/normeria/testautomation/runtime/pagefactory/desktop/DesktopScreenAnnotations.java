/*
 * Extends Selenium's page-factory Annotations for one reflected field so callers can check for,
 * and read, Appium's WindowsFindBy annotation on it alongside the standard locator annotations.
 */
package com.normeria.testautomation.runtime.pagefactory.desktop;

import io.appium.java_client.pagefactory.WindowsFindBy;

import java.lang.reflect.Field;

import org.openqa.selenium.support.pagefactory.Annotations;

/**
 * Class to extract different tags from annotations
 * 
 */

public class DesktopScreenAnnotations extends Annotations {
	public DesktopScreenAnnotations(Field field) {
		super(field);
	}

	public boolean isWindowsFindBy() {
		return getField().isAnnotationPresent(WindowsFindBy.class);
	}

	public WindowsFindBy getWindowsFindBy() {
		return getField().getAnnotation(WindowsFindBy.class);
	}
}
