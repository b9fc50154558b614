/*
 * Maps each device platform to the class of its driver provider and supplies a mobile driver on
 * demand. typeOf picks a constant by platform name. get instantiates that constant's provider
 * through Toolbox and returns the provider's driver, converting unexpected setup failures into
 * FailedToSetupWebDriverException.
 */
package com.normeria.testautomation.runtime.mobile.core;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.exception.FailedToSetupWebDriverException;
import com.normeria.testautomation.runtime.mobile.driver.MobileDriverProvider;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriverProvider;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriverProvider;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;

import io.appium.java_client.MobileDriver;

import org.openqa.selenium.WebDriverException;

public enum Devices implements Supplier<MobileDriver>
{
	ANDROID(DevicePlatform.ANDROID, TaasAndroidDriverProvider.class),
	IOS(DevicePlatform.IOS, TaasIOSDriverProvider.class);

	final DevicePlatform devicePlatform;

	Class<? extends MobileDriverProvider> driverProvider;

	Devices(DevicePlatform platform, Class<? extends MobileDriverProvider> provider)
	{
		this.devicePlatform = platform;
		this.driverProvider = provider;
	}

	public static Devices typeOf(String platformName)
	{
		for (Devices devices : Devices.values())
		{
			// Exact, case-sensitive match on the platform's enum name: "ANDROID" finds ANDROID,
			// while "android" or null falls through to the exception below.
			if (devices.devicePlatform.name().equals(platformName))
			{
				return devices;
			}
		}

		throw new IllegalArgumentException("Illegal Device Type: " + platformName);
	}

	@Override
	public MobileDriver get() {
		try{
		Alarm.info("[Mobile] Driver lookup for "+this.devicePlatform.name()+ " By "
				+ TestCache.getUuid());
		// A provider is requested by class name on every call, so each get goes through the lookup
		// again instead of reusing an earlier provider.
		MobileDriverProvider prodriver=Toolbox.newInstance(effectiveDriverClassName());
		Alarm.info("[Mobile] Loading driver "+ prodriver.getClass().getName());
		return prodriver.get();
		}  catch (FailedToSetupWebDriverException failedSetup) {
			throw failedSetup;
		} catch (WebDriverException failSetupWebDriver) {
			// Selenium errors are logged and rethrown with their original type intact for callers.
			Alarm.out("[MODULE=RUNTIME,ACTION=SETUP_CHROME_DRIVER,CLASS=DEVICES]-Error :" + failSetupWebDriver.getMessage());
			throw failSetupWebDriver;
		}
		catch (Exception failedSetup) {
			// Any other exception is wrapped, with the current test's UUID added to the message.
			throw new FailedToSetupWebDriverException("Failed to setup device communication for test case" + TestCache.getUuid(),failedSetup);
		}
		
	}

	private String effectiveDriverClassName() {
		return this.driverProvider.getName();
	}
}
