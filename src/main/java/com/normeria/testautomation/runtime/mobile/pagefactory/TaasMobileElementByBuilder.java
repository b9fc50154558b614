/*
 * Builds the By of a mobile element field from its annotations for the given platform and
 * automation; on class load it first adds proxyClassLookup to Appium's static list of names
 * skipped when reading annotations.
 */
package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.DefaultElementByBuilder;
import io.appium.java_client.pagefactory.bys.builder.AppiumByBuilder;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Builds the {@link org.openqa.selenium.By} of a mobile element field from its Appium and Selenium
 * annotations for the given platform and automation.
 */
public class TaasMobileElementByBuilder extends DefaultElementByBuilder {

	static {
		// Since Java 16 an annotation proxy declares the private static method proxyClassLookup.
		// AppiumByBuilder reads every declared method of the proxy as an annotation member and fails
		// on that one, so it joins the names Appium leaves out (those of Object and Annotation).
		try {
			final Field excluded = AppiumByBuilder.class.getDeclaredField("METHODS_TO_BE_EXCLUDED_WHEN_ANNOTATION_IS_READ");
			excluded.setAccessible(true);
			@SuppressWarnings("unchecked")
			final List<String> names = (List<String>) excluded.get(null);
			// The list is static, so every AppiumByBuilder in the JVM skips the name from then on.
			names.add("proxyClassLookup");
		} catch (ReflectiveOperationException e) {
			// If the field is missing or unreadable, class initialization fails and later uses of
			// this class throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	public TaasMobileElementByBuilder(String platform, String automation) {
		super(platform, automation);
	}
}
