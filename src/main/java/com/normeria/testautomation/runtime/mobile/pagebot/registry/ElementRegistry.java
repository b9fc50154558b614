package com.normeria.testautomation.runtime.mobile.pagebot.registry;

import java.util.Optional;

/**
 * Registry for element to manage custom tags.
 */
public interface ElementRegistry {

    /**
     * Register new tag name and class object mapping.
     * @param tagName tag name.
     * @param classObject class object.
     */
    void register(String tagName, Class classObject);

    /**
     * Get class object if it has been already registered.
     * @param tagName tag name.
     * @return class object.
     */
    Optional<Class> getClassObject(String tagName);

    /**
     * Get tag name by class object.
     * @param classObject class object.
     * @return tag name.
     */
    String getTagName(Class classObject);

    /**
     * Get tag name by simple name of class object.
     * @param simpleName simple name of the registered class.
     * @return tag name.
     */
    String getTagNameBySimpleNameOfClass(String simpleName);
}
