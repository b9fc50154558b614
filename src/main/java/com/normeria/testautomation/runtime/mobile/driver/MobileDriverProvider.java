/*
 * Guava supplier of Appium mobile drivers, carrying a shared "mobileDelegate" key constant.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.google.common.base.Supplier;

import io.appium.java_client.MobileDriver;

public interface MobileDriverProvider extends Supplier<MobileDriver> {
	String DELEGATE = "mobileDelegate";
}
