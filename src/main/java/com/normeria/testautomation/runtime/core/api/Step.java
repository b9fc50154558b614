/*
 * Marker interface with no methods; Page extends it.
 */
package com.normeria.testautomation.runtime.core.api;

public interface Step {

}
