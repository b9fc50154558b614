/*
 * Describes the Appium hub URL and the script data path a mobile script runs with. Helper returns
 * the open test's context, or a shared default outside a test.
 */
package com.normeria.testautomation.runtime.mobile.core;

import com.google.common.base.Suppliers;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;

import java.util.function.Supplier;

public interface MobileScriptContext
{
	String getAppiumHubUrl();

	String getScriptData();

	class Helper
	{
		public static final Supplier<MobileScriptContext> SYSTEM_DEFAULT = Suppliers.memoize(() ->
		{
			return new ImmutableMobileScriptContext.Builder(String.format("http://%s:%d/wd/hub",
					"0.0.0.0", GTAFConfig.DEFAULT_APPIUM_PORT.intValue()))
							.withScriptData(Toolbox.currentDirPath().resolve("data").toFile().getAbsolutePath())
							.build();
		});

		public static MobileScriptContext getCurrent()
		{
			// While a test is open its own context wins, so the default applies only outside a
			// test.
			if (TestCache.isOpen())
			{
				return TestCache.getMobileScriptContext();
			}

			return SYSTEM_DEFAULT.get();
		}
	}
}
