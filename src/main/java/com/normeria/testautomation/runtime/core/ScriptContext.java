package com.normeria.testautomation.runtime.core;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public interface ScriptContext {

	/**
	 * The default location of you Selenium Hub URL
	 * 
	 * @return String representation of Url
	 */
	public String getSeleniumHubUrl();

	/**
	 * The root of your cesium/data directory
	 * 
	 * @return The root of your cesium/data directory
	 */
	public String getScriptData();

	/**
	 * The root of the your script directory that is fully loaded with data
	 * 
	 * @return The root of your cesium directory
	 */
	public String getScriptHome();

	/**
	 * The root of the automation engine
	 * 
	 * @return The root of your cesium/conf directory
	 */
	public String getScriptConfig();

	public static class Helper {
		
		
		/**
		 * Memoized: the context is built on the first get() and reused afterwards. The data, home
		 * and config paths are resolved against the current directory at that first call.
		 */
		public static final Supplier<ScriptContext> SYSTEM_DEFAULT = Suppliers.memoize(new Supplier<ScriptContext>() {

			@Override
			public ScriptContext get () {

				return new ImmutableScriptContext(Toolbox.readPropertyOrEnv("selenium.hub.url", "http://10.237.214.60:4444/wd/hub"),
					Toolbox.currentDirPath().resolve("data").toFile().getAbsolutePath(), Toolbox.currentDirPath()
						.toFile().getAbsolutePath(),
					Toolbox.currentDirPath().resolve("config").toFile().getAbsolutePath());
			}

		});

		public static ScriptContext getCurrent() {

			// While a TestCache is open, its context takes precedence over the system default.
			if (TestCache.isOpen())
				return TestCache.getScriptContext();

			return SYSTEM_DEFAULT.get();
		}
	}
}
