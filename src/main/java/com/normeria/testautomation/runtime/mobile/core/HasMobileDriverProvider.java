/*
 * Lets a type hand out the MobileDriverProvider it uses for mobile drivers.
 */
package com.normeria.testautomation.runtime.mobile.core;

import com.normeria.testautomation.runtime.mobile.driver.MobileDriverProvider;

public interface HasMobileDriverProvider
{
	MobileDriverProvider getMobileDriverProvider();
}
