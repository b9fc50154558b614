/*
 * Names each configuration setting by its lookup key and a default value. The getters read the
 * live value for that key from Toolbox.getConfiguration() each time they are called. The default
 * stored here is only exposed through getValue() from HasKeyValue; none of the typed getters fall
 * back to it. Some defaults, such as the page and desktop output folders, are computed from
 * Toolbox paths when the enum is first loaded.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.HasKeyValue;
import com.normeria.testautomation.runtime.core.Toolbox;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.configuration.Configuration;

public enum GTAFConfig implements HasKeyValue {

	DEBUG_MODE("debug.mode", true),

	DEV_LOCAL_LOG_DIR("dev.local.log.dir", "/code/sampleco/logs/request.log"),

	PAGE_OUTPUT("page.output",
			Toolbox.getHomeDirectoryPath().resolve("src").resolve("pages").toFile().getAbsolutePath()),

	PAGE_NAME_DIALOG_ENABLED("page.name.dialog.enabled", false),

	DESKTOP_OUTPUT("desktop.output",
			Toolbox.getHomeDirectoryPath().resolve("src").resolve("desktop").toFile().getAbsolutePath()),

	DERBY_PORT("derby.port", 1527),

	DERBY_HOME_OLD("derby.home", Toolbox.Directories.DerbyHome.get()),

	@Deprecated
	HIBERNATE_CFG("hibernate.dbconfig", HibernateConfiguration.DERBY.get()),

	WEB_SERVER_PORT("web.server.port", 9999),

	WEB_THREADS_MAX("web.server.thread.max", 200),

	WEB_THREADS_MIN("web.server.thread.min", 8),

	WEB_THREADS_IDETIMEOUT("web.server.thread.idletimeout", 60000),

	EXECUTION_ENVIRONMENT("execution.environment", "local"),
	
	LOG_LEVEL("krypton.log.level","WARN"),

	AWS_REGION("aws.region", "us-east-1"),
	
	IMAGE_THRESHOLD("image.threshold", "0.65"),

	RESIZING_FACTOR_MIN("resizing.factor.min", 7),

	RESIZING_FACTOR_MAX("resizing.factor.max", 18),

	DEFAULT_ANDROID_DEVICE_NAME("default.android.device.name", "emulator-5554"),

	DEFAULT_ANDROID_AVD_NAME("default.android.avd.name", "Nexus_5X_API_27"),

	DEFAULT_IOS_DEVICE_NAME("default.ios.device.name", "iPhone X"),

	DEFAULT_IOS_UDID("default.ios.device.udid", "25C641C9-3A7E-43A1-B42A-185A2061754E"),

	NO_RESET("noReset", "false"),

	APPIUM_LOG_LEVEL("appium.log.level", "info"),

	DEFAULT_APPIUM_PORT("default.appium.port", 4723),

	DEFAULT_APPIUM_BOT_PORT("default.appium.bot.port", 5130),
	
	/**
	 * The key string is looked up exactly as written, so a configuration file must use this same
	 * spelling.
	 */
	S3_UNIFIED_BUCKET("unfied.s3bucket", "taas-data-dev"),
	
	S3_ENTITY("entity", "entity"),
	
	S3_PATH_FILE_ATTACHMENT("s3.path.fileAttachment", "file-attachments"),

	/**
	 * The MIGRATE_DB_* keys feed the Hibernate connection settings in
	 * MigratingProcessSessionFactorySupplier.
	 */
	MIGRATE_DB_CONNECTION_URL("migrate.db.connection.url", ""),

	MIGRATE_DB_SCHEMA("migrate.db.schema", ""),

	MIGRATE_DB_USERNAME("migrate.db.username", ""),

	MIGRATE_DB_PASSWORD("migrate.db.password", ""),

	APPIUM_EXECUTABLE("appium.executable", ""),

	NODEJS_EXECUTABLE("nodejs.executable", ""),

	ANDROID_HOME("android.home", "");

	private String lookupKey;

	/**
	 * Typed as Object because the defaults mix Boolean, Integer and String values.
	 */
	private Object defaultValue;

	private GTAFConfig(final String lookupKey, final Object defaultValue) {
		this.lookupKey = lookupKey;
		this.defaultValue = defaultValue;
	}

	public Path path() {
		// Wraps the configured string, so a key with no value gives Paths.get a null argument.
		return Paths.get(value());
	}

	public String value() {
		return props().getString(lookupKey);
	}

	public int intValue() {
		// Commons Configuration converts the stored value to int and throws when the key is absent
		// or not numeric; the default above is not used.
		return props().getInt(lookupKey);
	}

	public boolean booleanValue() {
		return props().getBoolean(lookupKey);
	}

	public Long longValue() {
		// Returns a boxed Long read from the configuration, not the enum default.
		return props().getLong(lookupKey);
	}

	private Configuration props() {
		return Toolbox.getConfiguration();
	}

	@Override
	public String getKey() {
		return lookupKey;
	}

	@Override
	public Object getValue() {
		return defaultValue;
	}
}
