/*
 * Finds SelfConfigurableCustomElement subtypes on the Java class path, creates each one through
 * its public no-argument constructor and describes it as a map keyed by CustomElementParser's
 * constants. The scan runs once under a class lock. Later calls to loadCustomElements reuse the
 * cached list, and getDuplicateCustomElements gives the simple class names that appeared more than
 * once. A PrimitiveAction method that pairs a TYPE action with a valueAt aborts the whole scan.
 * Constructor failures are only logged and skip that class.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.normeria.testautomation.runtime.annotations.PrimitiveAction;
import com.normeria.testautomation.runtime.core.api.JSaction;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.SelfConfigurableCustomElement;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.reflections.Reflections;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

public class CustomElementHelper {
	private CustomElementHelper() {
	}

	/**
	 * Built once when this class is initialised, from the URLs of the JVM class path; every scan
	 * queries this same index.
	 */
	private static Reflections reflections = new Reflections(
			new ConfigurationBuilder().setUrls(ClasspathHelper.forJavaClassPath()).setExpandSuperTypes(false));
	/**
	 * Null means not yet loaded. Once set, the same list is handed to every caller.
	 */
	private static List<Map<String, Object>> customElementsList = null;
	/**
	 * Null until the first load creates it.
	 */
	private static Set<String> duplicateCustomElements;

	public static List<Map<String, Object>> loadCustomElements() {
		// Checked again inside the lock so that two threads racing here build the list only once.
		if (customElementsList == null) {
			synchronized (CustomElementHelper.class) {
				if (customElementsList == null) {
					// Created before scanning because loadAllCustomElements adds to it; a rerun
					// after a failed scan starts from an empty set.
					duplicateCustomElements = new HashSet<String>();
					CustomElementHelper customElementHelper = new CustomElementHelper();
					customElementsList = customElementHelper.loadAllCustomElements();
				}
			}
		}
		return customElementsList;
    }

	/**
	 * Forces the scan first so the returned set is filled rather than null.
	 */
	public static Set<String> getDuplicateCustomElements() {
		if (customElementsList == null) {
			loadCustomElements();
		}
		return duplicateCustomElements;
	}

	private List<Map<String, Object>> loadAllCustomElements() {
        final Set<Class<? extends SelfConfigurableCustomElement>> classes = reflections
                .getSubTypesOf(SelfConfigurableCustomElement.class);
        List<Map<String, Object>> rtnCustomElements = new ArrayList<>();
        List<String> availableCutomElementClasses = new ArrayList<String>();
        classes.stream().forEach(customElementClass -> {
            try {
                // Reject TYPE actions that also declare a valueAt
                Method[] methods = customElementClass.getMethods();
                // getMethods includes inherited public methods, but only annotations declared
                // directly on each method are read.
                for (Method method : methods) {
                    PrimitiveAction annotation = method.getDeclaredAnnotation(PrimitiveAction.class);
                    if (annotation != null && annotation.action().equals(JSaction.TYPE)
                            && Strings.isNotBlank(annotation.valueAt())) {
                        // This unchecked exception escapes the lambda and ends the scan.
                        // customElementsList stays null, so the next loadCustomElements call scans
                        // again.
                        throw new KryptonException("[CustomElementParser] " + customElementClass.getName()
                                + " class -> " + method.getName() + " method contains valueAt while action is TYPE");
                    }
                }
                // If customElementClass IS-A SelfConfigurableCustomClass, then get it's
                // constructor and instantiate a customElementObj.
                if (com.normeria.testautomation.runtime.elements.SelfConfigurableCustomElement.class
                        .isAssignableFrom(customElementClass)) {

                    // getConstructor finds only a public no-argument constructor. Its absence, or
                    // a constructor that throws, lands in the catch blocks below, which log the
                    // problem and skip this class while the scan goes on.
                    SelfConfigurableCustomElement customElementObj = (SelfConfigurableCustomElement) customElementClass
                            .getConstructor().newInstance();

                    String simpleClassName = customElementObj.getClass().getSimpleName();
                    Map<String, Object> customElement = new HashMap<String, Object>();
                    customElement.put("package", customElementClass.getPackage().getName());
                    customElement.put(CustomElementParser.CLASS, customElementClass);
                    customElement.put(CustomElementParser.CLASS_OBJ, customElementObj);
                    customElement.put(CustomElementParser.CLASS_NAME, customElementObj.getClass().getName());
                    // CustomElementParser later casts this value to a Selenium By and matches it
                    // against pages.
                    customElement.put(CustomElementParser.LOCATOR, customElementObj.getLocation());
                    customElement.put(CustomElementParser.SIMPLE_CLASS_NAME, simpleClassName);
                    // The first class with a given simple name is only remembered, and each later
                    // one marks the name as a duplicate; every class still gets its own map. For
                    // example, a.Button and b.Button both load and the duplicate set becomes
                    // {Button}.
                    if (!availableCutomElementClasses.contains(simpleClassName)) {
                        availableCutomElementClasses.add(simpleClassName);
                    } else {
                        duplicateCustomElements.add(simpleClassName);
                    }
                    rtnCustomElements.add(customElement);
                    Alarm.info("[CustomElementParser] CustomElement class loaded: " + customElementClass.getSimpleName());
                }
            } catch (NoSuchMethodException methodNotFoundException) {
                Alarm.error("[CustomElementParser] No default constructor available", methodNotFoundException);
            } catch (InstantiationException instantiationException) {
                Alarm.error("[CustomElementParser] Cannot instantiate class", instantiationException);
            } catch (IllegalAccessException illegalAccessException) {
                Alarm.error("[CustomElementParser] Error in Accessing CustomElement class", illegalAccessException);
            } catch (InvocationTargetException invocationTargetException) {
                Alarm.error("[CustomElementParser] Error in default constructor", invocationTargetException);
            }
        });
		return rtnCustomElements;
	}
}
