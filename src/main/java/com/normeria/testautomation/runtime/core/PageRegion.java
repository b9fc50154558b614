/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.normeria.testautomation.runtime.core;

public interface PageRegion {}
