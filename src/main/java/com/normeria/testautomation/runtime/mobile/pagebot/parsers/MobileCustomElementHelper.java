package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.annotations.PrimitiveMobileAction;
import com.normeria.testautomation.runtime.mobile.elements.ConfigurableCustomHybridMobileElement;
import com.normeria.testautomation.runtime.mobile.elements.ConfigurableCustomNativeMobileElement;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.EventType;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.reflections.Reflections;

/**
 * This is a helper class to load Configurable Custom Elements for both Native and Hybrid applications. This scans for
 * all the classes extending {@link ConfigurableCustomNativeMobileElement} or
 * {@link ConfigurableCustomHybridMobileElement} and loads them into List
 */
public class MobileCustomElementHelper {
    /**
     * Keys of each per-element map returned by loadCustomElements.
     */
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String SIMPLE_CLASS_NAME = "SIMPLE_CLASS_NAME";
    public static final String LOCATOR = "LOCATOR";
    public static final String CLASS = "CLASS";
    public static final String CLASS_OBJ = "CLASS_OBJ";
    public static final String PACKAGE = "package";

    /**
     * Static state shared by all callers. Each load publishes a new list instance, which is not
     * modified afterwards.
     */
    private static volatile List<Map<String, Object>> customElementsList;
    private static Reflections reflections = new Reflections("");
    private static Set<String> duplicateCustomElements;

    private MobileCustomElementHelper() {
    }

    /**
     * loads all the Custom Elements in the classpath and extending {@link ConfigurableCustomNativeMobileElement} for
     * Native and {@link ConfigurableCustomHybridMobileElement} for Hybrid applications
     * @return a List of Map of Custom Elements with data like Class name, Locator String, Class Object, Simple class
     * name etc
     */
    public static List<Map<String, Object>> loadCustomElements(ApplicationType applicationType) {
        synchronized (MobileCustomElementHelper.class) {
            if (duplicateCustomElements == null)
                duplicateCustomElements = new HashSet<>();
            // Contents are built into a new list on every call. Any list returned earlier keeps
            // its own content.
            List<Map<String, Object>> loadedElements = new ArrayList<>();

            // Application types other than NATIVE and HYBRID leave the list empty.
            if (applicationType.equals(ApplicationType.NATIVE)) {
                List<Map<String, Object>> customElements = new MobileCustomElementHelper().loadAllNativeCustomElements();
                loadedElements.addAll(customElements);
            } else if (applicationType.equals(ApplicationType.HYBRID)) {
                List<Map<String, Object>> customElements = new MobileCustomElementHelper().loadAllHybridCustomElements();
                loadedElements.addAll(customElements);
            }
            customElementsList = loadedElements;
            // The published list is not modified after this point.
            return loadedElements;
        }
    }

    /**
     * Custom elements sharing the same simple class name
     * @return a Set of duplicate Custom Element String
     */
    public static Set<String> getDuplicateCustomElements() {
        // Throws only if loadCustomElements has never been called. Entries here are never cleared,
        // so they persist across loads.
        if (customElementsList == null) {
            throw new KryptonException("[MobileCustomElementHelper] No elements loaded to calculate duplicate elements");
        }
        return duplicateCustomElements;
    }

    /**
     * This private method creates an Object of Custom Element class for Native Application.
     * It also validates the annotated methods of each class before instantiating it.
     */
    private List<Map<String, Object>> loadAllNativeCustomElements() {
        Set<Class<? extends ConfigurableCustomNativeMobileElement>> classes = reflections.getSubTypesOf(ConfigurableCustomNativeMobileElement.class);
        List<Map<String,Object>> rtnCustomElements = new ArrayList<>();
        List<String> availableCustomElementClasses = new ArrayList<>();
        classes.forEach(customElementClass -> {
            try {
                // KryptonException must be unchecked because it is thrown inside a lambda. None of
                // the catch clauses below handles it, so one invalid class aborts the whole load.
                validateMethodsInCustomElement(customElementClass.getMethods(), customElementClass.getName());
                if (ConfigurableCustomNativeMobileElement.class.isAssignableFrom(customElementClass)) {
                    // Requires a public no-argument constructor. Abstract classes and classes
                    // without such a constructor are logged by the catches below and skipped.
                    ConfigurableCustomNativeMobileElement customElementObj = (ConfigurableCustomNativeMobileElement) customElementClass.getConstructor().newInstance();
                    String simpleClassName = customElementObj.getClass().getSimpleName();
                    Map<String,Object> customElement = new HashMap<>();
                    customElement.put(PACKAGE, customElementClass.getPackage().getName());
                    customElement.put(CLASS, customElementClass);
                    customElement.put(CLASS_OBJ, customElementObj);
                    customElement.put(CLASS_NAME, customElementObj.getClass().getName());
                    customElement.put(LOCATOR, customElementObj.getLocator());
                    customElement.put(SIMPLE_CLASS_NAME,simpleClassName);
                    // The first class with a given simple name is only tracked. Later classes with
                    // that name are recorded as duplicates. Every class is still added to the
                    // result.
                    if (!availableCustomElementClasses.contains(simpleClassName)) {
                        availableCustomElementClasses.add(simpleClassName);
                    } else {
                        duplicateCustomElements.add(simpleClassName);
                    }
                    rtnCustomElements.add(customElement);
                    Alarm.info("[MobileCustomElementHelper] CustomElement class loaded: " + customElementClass.getSimpleName());
                }
            } catch (NoSuchMethodException methodNotFoundException) {
                // A failing class is logged and skipped, and loading continues with the next
                // class.
                Alarm.error("[MobileCustomElementHelper] No default constructor available", methodNotFoundException);
            } catch (InstantiationException instantiationException) {
                Alarm.error("[MobileCustomElementHelper] Cannot instantiate class", instantiationException);
            } catch (IllegalAccessException illegalAccessException) {
                Alarm.error("[MobileCustomElementHelper] Error in Accessing CustomElement class", illegalAccessException);
            } catch (InvocationTargetException invocationTargetException) {
                Alarm.error("[MobileCustomElementHelper] Error in default constructor", invocationTargetException);
            }
        });
        return rtnCustomElements;
    }

    /**
     * This private method creates an Object of Custom Element class for Hybrid Application.
     * It also validates the annotated methods of each class before instantiating it.
     */
    private List<Map<String, Object>> loadAllHybridCustomElements() {
        Set<Class<? extends ConfigurableCustomHybridMobileElement>> classes = reflections.getSubTypesOf(ConfigurableCustomHybridMobileElement.class);
        List<Map<String,Object>> rtnCustomElements = new ArrayList<>();
        List<String> availableCustomElementClasses = new ArrayList<>();
        classes.forEach(customElementClass -> {
            try {
                // Same validation and failure rules as the native loader: an invalid class aborts
                // the whole load.
                validateMethodsInCustomElement(customElementClass.getMethods(), customElementClass.getName());
                if (ConfigurableCustomHybridMobileElement.class.isAssignableFrom(customElementClass)) {
                    ConfigurableCustomHybridMobileElement customElementObj = (ConfigurableCustomHybridMobileElement) customElementClass.getConstructor().newInstance();
                    String simpleClassName = customElementObj.getClass().getSimpleName();
                    Map<String,Object> customElement = new HashMap<>();
                    customElement.put(PACKAGE, customElementClass.getPackage().getName());
                    customElement.put(CLASS, customElementClass);
                    customElement.put(CLASS_OBJ, customElementObj);
                    customElement.put(CLASS_NAME, customElementObj.getClass().getName());
                    customElement.put(LOCATOR, customElementObj.getLocator());
                    customElement.put(SIMPLE_CLASS_NAME,simpleClassName);
                    // Duplicates are detected only within this load, but they are added to the
                    // shared set, which is never cleared.
                    if (!availableCustomElementClasses.contains(simpleClassName)) {
                        availableCustomElementClasses.add(simpleClassName);
                    } else {
                        duplicateCustomElements.add(simpleClassName);
                    }
                    rtnCustomElements.add(customElement);
                    Alarm.info("[MobileCustomElementHelper] CustomElement class loaded: " + customElementClass.getSimpleName());
                }
            } catch (NoSuchMethodException methodNotFoundException) {
                Alarm.error("[MobileCustomElementHelper] No default constructor available", methodNotFoundException);
            } catch (InstantiationException instantiationException) {
                Alarm.error("[MobileCustomElementHelper] Cannot instantiate class", instantiationException);
            } catch (IllegalAccessException illegalAccessException) {
                Alarm.error("[MobileCustomElementHelper] Error in Accessing CustomElement class", illegalAccessException);
            } catch (InvocationTargetException invocationTargetException) {
                Alarm.error("[MobileCustomElementHelper] Error in default constructor", invocationTargetException);
            }
        });
        return rtnCustomElements;
    }

    /**
     * Rejects any method annotated with {@link PrimitiveMobileAction} whose event type is
     * {@link EventType#TYPE} and which also declares a non-blank valueAt.
     */
    private void validateMethodsInCustomElement(Method[] methods, String name) {
        // getMethods covers public methods, including inherited ones, so annotated public methods
        // of superclasses are checked too.
        Arrays.stream(methods).forEach(method ->  {
            PrimitiveMobileAction annotation = method.getDeclaredAnnotation(PrimitiveMobileAction.class);
            if (annotation != null && annotation.eventType().equals(EventType.TYPE)
                    && Strings.isNotBlank(annotation.valueAt())) {
                throw new KryptonException("[MobileCustomElementHelper] " + name + " class -> " + method.getName() +
                        " method contains valueAt while action is TYPE");
            }
        });
    }
}
