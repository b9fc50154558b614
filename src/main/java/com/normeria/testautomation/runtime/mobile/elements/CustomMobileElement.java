package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Marker interface for custom mobile elements
 * @see ConfigurableCustomHybridMobileElement
 * @see  ConfigurableCustomNativeMobileElement
 */
public interface CustomMobileElement {
}
