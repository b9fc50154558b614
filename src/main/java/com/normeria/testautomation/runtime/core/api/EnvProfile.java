/*
 * Defines named settings with lookup keys and defaults, and reads their values from a
 * configuration built from those defaults. When a test is open, that configuration is overlaid
 * with an environment-specific properties file. Each constant holds its own memoized supplier, so
 * the configuration is assembled on the first value call for that constant and reused afterwards.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.normeria.testautomation.runtime.core.ConfigurationBuilder;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.HasKeyValue;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.data.PropertiesDataFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.PropertiesConfiguration;

public enum EnvProfile implements HasKeyValue {

	DEBUG_MODE("debug.mode", Boolean.TRUE), PAUSE_ENABLED("pause.enabled", Boolean.TRUE), FIND_BY_MAX_RETRIES("find.by.max.retries", 5),
	SFTP_SERVER_URL("sftp.server.url", "localhost"), SFTP_SERVER_PORT("sftp.server.port", 5822);

	private String lookupKey;
	private Object defaultValue;
	/**
	 * Suppliers.memoize caches the first result, so later changes to the open test or its
	 * environment do not reach this constant.
	 */
	private final Supplier<Configuration> CONFIG = Suppliers.memoize(getConfig());

	EnvProfile(final String lookupKey, final Object defaultValue) {
		this.lookupKey = lookupKey;
		this.defaultValue = defaultValue;
	}

	/**
	 * Builds a fresh configuration holding every constant's default under its key on each get
	 * call.
	 */
	public static final Supplier<Configuration> DEFAULT_CONFIG = new Supplier<Configuration>() {
		@Override
		public Configuration get() {
			return ConfigurationBuilder.using(new PropertiesConfiguration()).with(EnvProfile.values()).build();
		}
	};

	/**
	 * The returned supplier reads DEFAULT_CONFIG only inside get. This matters because enum
	 * constants, and this field initializer with them, are built before later static fields are
	 * assigned.
	 */
	private static Supplier<Configuration> getConfig() {
		return new Supplier<Configuration>() {
			@Override
			public Configuration get() {
				final Configuration target = DEFAULT_CONFIG.get();
				if (TestCache.isOpen()) {
					final String name = EnvProfile.makeConfigNamer(TestCache.getEnv());
					// Example: an environment named QA looks for QA-EnvProfile.properties in the
					// script config directory; when that file is absent, the defaults stand.
					final Path path = Paths.get(TestCache.getScriptContext().getScriptConfig()).resolve(name);
					if (Files.exists(path)) {
						final Configuration source = new PropertiesDataFile(path).get();
						// Copies every property of the file over the defaults, so file values win
						// for shared keys.
						ConfigurationUtils.copy(source, target);
					}
				}
				return target;
			}
		};
	}

	public static String makeConfigNamer(final Environment env) {
		return String.format("%s-EnvProfile.properties", env.getName());
	}

	/**
	 * @return the String value from the given property.
	 */
	public String value() {
		return CONFIG.get().getString(this.getKey());

	}

	/**
	 * @return the integer value of the given property.
	 */
	public int intValue() {
		return CONFIG.get().getInt(this.lookupKey);

	}

	/**
	 * @return the boolean value of the given value.
	 */
	public boolean booleanValue() {
		return CONFIG.get().getBoolean(this.lookupKey);

	}

	/**
	 * @return the Long value of the give property.
	 */
	public Long longValue() {
		return CONFIG.get().getLong(this.lookupKey);

	}

	@Override
	public String getKey() {
		return this.lookupKey;
	}

	@Override
	public Object getValue() {
		return this.defaultValue;
	}

}
