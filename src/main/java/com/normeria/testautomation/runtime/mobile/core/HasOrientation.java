/*
 * Marker interface with no methods, implemented by the Orientation enum.
 */
package com.normeria.testautomation.runtime.mobile.core;

public interface HasOrientation
{

}
