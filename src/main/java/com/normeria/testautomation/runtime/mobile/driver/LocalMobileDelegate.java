package com.normeria.testautomation.runtime.mobile.driver;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.mobile.core.Devices;

import io.appium.java_client.MobileDriver;

/**
 * Supplies the mobile driver of the device matching the cached platform.
 */
class LocalMobileDelegate extends AbstractMobileDriverProvider {

	@Override
	public MobileDriver get() {
		return driverSupplier().get();
	}

	/**
	 * Devices is returned as the driver supplier, so each get() resolves the device again from the
	 * platform cached at that moment.
	 */
	private Supplier<MobileDriver> driverSupplier() {
		return getDevice();
	}

	public Devices getDevice() {
		return Devices.typeOf(getPlatformName());
	}
}
