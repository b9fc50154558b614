/*
 * Holds process-wide state and shared helpers for the test runtime. ApplicationStarter,
 * Configuration and version strings sit in volatile static fields that the startup code sets and
 * any thread reads. getStarterService, awaitRunning and setAppiumPort need those setters to have
 * run first. Path helpers derive every folder from the user.dir, user.home and java.io.tmpdir
 * system properties, canonicalize them and create config folders on demand. Other helpers resolve
 * values by system property, then environment, then default; read the access key file; store
 * objects as Snappy-compressed JSON; inject fields reflectively; and report host, port and screen
 * details.
 */
package com.normeria.testautomation.runtime.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.starter.ApplicationStarter;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLContext;
import javax.xml.rpc.holders.ByteArrayHolder;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xerial.snappy.Snappy;

/**
 * Static helpers shared by the runtime: the starter registry, the configuration, property and
 * environment lookups, well known directories, host details and (de)serialization.
 * <p>
 * getHomeDirectoryPath, Directories and readPropertyOrEnv are called while GTAFConfig initializes,
 * so they never read the configuration or GTAFConfig.
 */
public class Toolbox {

	/**
	 * Looked up by the fixed name "failed" rather than by class, so logging configuration can
	 * route failure reports on their own.
	 */
	private static final Logger FAILED_LOGGER = LoggerFactory.getLogger("failed");

	/**
	 * One mapper shared by compress and unCompress; unknown JSON properties are ignored on read,
	 * so bytes written from a class with extra fields still deserialize into a class without them.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Folder under the user home that holds the local database, env.krypton, emulators.json and
	 * the access key file.
	 */
	private static final String CONFIG_ROOT_FOLDER = ".gtaf";

	private static final String ACCESS_KEY_FILE = "accesskey.properties";

	private static final String ACCESS_KEY_PRIVATE_KEY = "privateKey";

	/**
	 * Volatile, so a value set by the starting thread is seen by every other thread; null until
	 * setStarter runs.
	 */
	private static volatile ApplicationStarter starter;

	/**
	 * Null until setConfiguration runs, and setAppiumPort requires it to be set.
	 */
	private static volatile Configuration configuration;

	private static volatile String runtimeVersion;

	private static volatile String seleniumVersion;

	/**
	 * Downloads the content of a URL; any failure is thrown, so a FluentWait polls again.
	 */
	public static final Function<URL, ByteArrayHolder> WEB_URL_IS_DOWNLOADED = new Function<URL, ByteArrayHolder>() {
		@Override
		public ByteArrayHolder apply(URL url) {
			// The whole response body is read into memory, and try-with-resources closes the
			// stream before returning.
			try (InputStream in = url.openStream()) {
				return new ByteArrayHolder(ByteStreams.toByteArray(in));
			} catch (IOException e) {
				// Wrapped unchecked because Function.apply cannot throw IOException.
				throw new UncheckedIOException(e);
			}
		}
	};

	/**
	 * Protected rather than private so the class can be subclassed; every member is static.
	 */
	protected Toolbox() {
	}

	/*
	 * Starter
	 */

	public static ApplicationStarter getStarter() {
		return starter;
	}

	public static void setStarter(ApplicationStarter applicationStarter) {
		starter = applicationStarter;
	}

	public static <T extends Service> T getStarterService(Class<T> serviceClass) {
		// Throws NullPointerException when no starter is set, and returns null when the starter
		// has no such service, since cast(null) is null.
		return serviceClass.cast(getStarter().getService(serviceClass));
	}

	/**
	 * Waits until the starter's service of this type is running. Returns at once when there is no
	 * starter or the starter has no such service.
	 */
	public static void awaitRunning(Class<? extends Service> serviceClass) {
		// Read once into a local, so a concurrent setStarter cannot swap the starter between the
		// null check and the lookup.
		final ApplicationStarter current = getStarter();
		if (current == null) {
			return;
		}
		final Service service = current.getService(serviceClass);
		if (service != null) {
			// Guava's awaitRunning blocks until the service is RUNNING and throws
			// IllegalStateException if it ends up TERMINATED or FAILED instead.
			service.awaitRunning();
		}
	}

	/*
	 * Configuration and versions
	 */

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static void setConfiguration(Configuration config) {
		configuration = config;
	}

	public static String getRuntimeVersion() {
		return runtimeVersion;
	}

	public static void setRuntimeVersion(String version) {
		runtimeVersion = version;
	}

	public static void setSeleniumVersion(String version) {
		seleniumVersion = version;
	}

	/**
	 * Sets the Appium port in the configuration and saves it to gtaf.config, so later starts keep
	 * it.
	 */
	public static void setAppiumPort(String port) throws IOException {
		// The in-memory configuration is updated first, so the new port applies to this run even
		// if saving fails; gtaf.config then keeps its old value.
		final String key = GTAFConfig.DEFAULT_APPIUM_PORT.getKey();
		getConfiguration().setProperty(key, port);
		try {
			// Loads gtaf.config from the home directory, changes only this key and writes the file
			// back with its other entries.
			final PropertiesConfiguration file = new PropertiesConfiguration(resolveSibling("gtaf.config"));
			file.setProperty(key, port);
			file.save();
		} catch (ConfigurationException e) {
			throw new IOException("Failed to save " + key + " to gtaf.config", e);
		}
	}

	public static void registerSecurityProviders() {
		// The JCE reads crypto.policy only when it first initializes, so this must run before any
		// cryptography is used.
		Security.setProperty("crypto.policy", "unlimited");
	}

	/*
	 * Properties and environment
	 */

	/**
	 * The system property named by the key, else the environment variable, else the default value.
	 */
	public static String readPropertyOrEnv(HasKeyValue keyValue) {
		// Objects.toString with a null fallback keeps a missing default as null instead of the
		// text "null".
		return readPropertyOrEnv(keyValue.getKey(), Objects.toString(keyValue.getValue(), null));
	}

	public static String readPropertyOrEnv(String key, String defaultValue) {
		// A system property of the same name wins over the environment variable; the default is
		// used only when both are null.
		String value = getSystemProperty(key);
		if (value == null) {
			value = getEnvProperty(key);
		}
		return value == null ? defaultValue : value;
	}

	public static String readProperty(String key, String defaultValue) {
		// Unlike readPropertyOrEnv, never looks at the environment.
		return System.getProperty(key, defaultValue);
	}

	public static String getSystemProperty(String key) {
		return System.getProperty(key);
	}

	public static String getEnvProperty(String key) {
		return System.getenv(key);
	}

	/**
	 * Reads a key (orgName, baseUrl, privateKey) from accesskey.properties in the config root;
	 * null when the file or the key is missing.
	 */
	public static String readAccessKeyProperty(String key) {
		// The file is read on every call, so edits apply without a restart; signDataForManager
		// reads it twice, once per key.
		final File file = getConfigRootPath().resolve(ACCESS_KEY_FILE).toFile();
		if (!file.exists()) {
			return null;
		}
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			// A read failure is logged and then treated like a missing file, as null.
			failedLogger().error("Failed to read " + file, e);
			return null;
		}
		return properties.getProperty(key);
	}

	public static boolean isAgentExecution() {
		// parseBoolean is true only for "true" in any case, so "TRUE" gives true while "yes" or
		// "1" give false.
		return Boolean.parseBoolean(readPropertyOrEnv("agent.execution", "false"));
	}

	public static boolean isManagerExecution() {
		return Boolean.parseBoolean(readPropertyOrEnv("manager.execution", "false"));
	}

	/*
	 * Paths
	 */

	/**
	 * The project root, the directory holding src/: the current directory.
	 */
	public static Path getHomeDirectoryPath() {
		// user.dir is read on each call, so every home-relative path follows that property.
		return currentDirPath();
	}

	public static File getHomeDirectory() {
		return getHomeDirectoryPath().toFile();
	}

	public static Path currentDirPath() {
		// The canonical form resolves "." and ".." segments and symbolic links, so equal locations
		// compare equal.
		return canonical(new File(System.getProperty("user.dir"))).toPath();
	}

	/**
	 * The user's GTAF folder (user home/.gtaf), created when missing.
	 */
	public static Path getConfigRootPath() {
		// Checked and created on every call; a regular file in the folder's place makes
		// createDirectories throw.
		return createDirectories(canonical(new File(System.getProperty("user.home"), CONFIG_ROOT_FOLDER)).toPath());
	}

	public static Path getTempDirPath() {
		return canonical(new File(System.getProperty("java.io.tmpdir"))).toPath();
	}

	/**
	 * A file of the given name in the home directory, in canonical form.
	 */
	public static File resolveSibling(String fileName) {
		// For example, resolveSibling("gtaf.config") gives the canonical gtaf.config in the
		// current directory, whether or not it exists.
		return canonical(getHomeDirectoryPath().resolve(fileName).toFile());
	}

	/**
	 * The location (jar or class folder) the class was loaded from.
	 */
	public static File protectedDomain(Class<?> type) {
		try {
			// toURI decodes escapes such as %20 before the File is built; bootstrap JDK classes
			// have no code source, so getCodeSource returns null for them.
			return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException("Invalid code source of " + type.getName(), e);
		}
	}

	public enum Directories {
		Download, LogDir, Binary, DerbyHome;

		public String get() {
			return path().toString();
		}

		/**
		 * DerbyHome is the home directory (Derby's default system home, the old place of derbyDB);
		 * the others are folders of the config root. The directory is created when missing.
		 */
		public Path path() {
			if (this == DerbyHome) {
				return getHomeDirectoryPath();
			}
			// The folder name is the constant name lower-cased, so Download gives .gtaf/download
			// and LogDir gives .gtaf/logdir under the user home.
			return createDirectories(canonical(getConfigRootPath().resolve(name().toLowerCase()).toFile()).toPath());
		}
	}

	public static final class Platform {

		private Platform() {
		}

		public static boolean isWindows() {
			return SystemUtils.IS_OS_WINDOWS;
		}
	}

	public enum AppenderTypes {
		Console, File
	}

	public enum EstablishTrustedConnection {
		DEFAULT;

		public SSLContext get() {
			try {
				return SSLContext.getDefault();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/*
	 * Logging
	 */

	public static Logger failedLogger() {
		return FAILED_LOGGER;
	}

	/*
	 * Files and serialization
	 */

	public static URL getResource(String resource) {
		return Toolbox.class.getResource(resource);
	}

	/**
	 * Copies the content of the URL into the directory, under the URL's file name, and makes the
	 * copy executable.
	 */
	public static File makeFileExecutable(URL locator, File directory) {
		// The file name is the last segment of the URL path, so a URL ending in /bin/driver yields
		// directory/driver.
		final File target = new File(directory, FilenameUtils.getName(locator.getPath()));
		try {
			// Commons IO creates missing parent directories and overwrites an existing file of
			// that name.
			FileUtils.copyURLToFile(locator, target);
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to copy " + locator + " to " + target, e);
		}
		return forceExecutable(target);
	}

	public static File makeResourceExecutable(String resource, File directory) {
		return makeFileExecutable(getResource(resource), directory);
	}

	public static File forceExecutable(File file) {
		// setExecutable(true) sets the flag for the owner only.
		file.setExecutable(true);
		return file;
	}

	/**
	 * Extracts the files of the zip into a new temp directory; keyed by entry name.
	 */
	public static Map<String, File> getEntriesFromZip(String zipPath) throws IOException {
		// Each call makes a new "zip"-prefixed directory under the temp folder; nothing here
		// deletes it, so the caller owns the extracted files.
		final Path targetDir = Files.createTempDirectory(getTempDirPath(), "zip");
		final Map<String, File> entries = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Directory entries are skipped, because each file's parent folders are created
				// when the file is written.
				if (entry.isDirectory()) {
					continue;
				}
				// Normalizing before the startsWith check catches entries that escape the target.
				// For example, "../x" resolves to a sibling of targetDir and throws, and files
				// already extracted stay in place.
				final Path target = targetDir.resolve(entry.getName()).normalize();
				if (!target.startsWith(targetDir)) {
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				}
				Files.createDirectories(target.getParent());
				// ZipInputStream ends its stream at the current entry's boundary, so only that
				// entry is copied. A duplicate entry name overwrites both the file and the map
				// value, so the last one wins.
				Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
				entries.put(entry.getName(), target.toFile());
			}
		}
		return entries;
	}

	/**
	 * JSON of the object, Snappy compressed; read back with {@link #unCompress(byte[], Class)}.
	 */
	public static byte[] compress(Object object) {
		try {
			// Snappy.compress writes raw block data rather than a framed stream, so only
			// Snappy.uncompress, as in unCompress, reads it back.
			return Snappy.compress(MAPPER.writeValueAsBytes(object));
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to compress " + object.getClass().getName(), e);
		}
	}

	public static <T> T unCompress(byte[] data, Class<T> type) {
		try {
			// Corrupt compressed data and JSON that doesn't fit the type both arrive as
			// IOException and are rethrown unchecked.
			return MAPPER.readValue(Snappy.uncompress(data), type);
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to uncompress " + type.getName(), e);
		}
	}

	/*
	 * Reflection
	 */

	@SuppressWarnings("unchecked")
	public static <T> T newInstance(String className) {
		try {
			// Needs an accessible no-argument constructor. Because the cast is unchecked, a wrong
			// type fails only where the caller assigns the result, as ClassCastException.
			return (T) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to instantiate " + className, e);
		}
	}

	/**
	 * Sets every field of the instance's class and superclasses that passes the predicate to the
	 * function's value for it.
	 */
	public static void injectMembers(Object instance, MemberFieldFunction function) {
		// Walks up from the runtime class and stops before Object. Subclass fields are handled
		// before inherited ones, and a field name hidden by a subclass is visited at both levels.
		for (Class<?> type = instance.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				// getDeclaredFields includes private and static fields; a static field that passes
				// the predicate is set on the class itself.
				if (function.predicate(field)) {
					// The value is computed before the field is opened, so a failing apply leaves
					// the field untouched.
					final Object value = function.apply(field);
					field.setAccessible(true);
					try {
						field.set(instance, value);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException("Failed to inject " + field, e);
					}
				}
			}
		}
	}

	/*
	 * Host
	 */

	public static InetAddress getLoopbackAddress() {
		return InetAddress.getLoopbackAddress();
	}

	public static String getLoopbackHostAddress() {
		return getLoopbackAddress().getHostAddress();
	}

	public static boolean isPortAvailable(InetAddress address, int port) {
		// Binding succeeds only when nothing holds that address and port. The socket closes at
		// once, so the port may be taken again before the caller uses it. Port 0 binds an
		// ephemeral port and always reports true.
		try (ServerSocket socket = new ServerSocket(port, 0, address)) {
			return true;
		} catch (IOException inUse) {
			return false;
		}
	}

	public static InetAddress getIHost() {
		try {
			// Resolves the local host name; a name that doesn't resolve surfaces as
			// IllegalStateException.
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getHost() {
		return getIHost().getHostName();
	}

	public static String getHostIp() {
		return getIHost().getHostAddress();
	}

	/**
	 * MAC address (e.g. 00-1A-2B-3C-4D-5E) of the local host's interface, else of the first
	 * non-loopback interface that has one; null when there is none.
	 */
	public static String getSystemMacAddress() {
		try {
			// getByInetAddress returns null when no interface carries the host address, and
			// getHardwareAddress returns null for interfaces without one; either case falls
			// through to the loop.
			final NetworkInterface hostInterface = NetworkInterface.getByInetAddress(getIHost());
			byte[] mac = hostInterface == null ? null : hostInterface.getHardwareAddress();
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// The loop assigns only while mac is still null, so the first non-loopback
				// interface with an address, in enumeration order, is used.
				if (mac == null && !ni.isLoopback()) {
					mac = ni.getHardwareAddress();
				}
			}
			if (mac == null) {
				return null;
			}
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				// %02X prints each byte as two upper-case hex digits, unsigned, so bytes 0x00,
				// 0x1A and (byte) -1 give 00-1A-FF.
				sb.append(String.format(i == 0 ? "%02X" : "-%02X", mac[i]));
			}
			return sb.toString();
		} catch (SocketException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws HeadlessException without a display.
	 */
	public static int getScreenWidth() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int getScreenHeight() {
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	/*
	 * Run metadata
	 */

	/**
	 * The "automator" system property or environment variable, else the system user name.
	 */
	public static String getAutomatorName() {
		// The JVM always sets user.name, so this falls back to the login name.
		return readPropertyOrEnv("automator", System.getProperty("user.name"));
	}

	/**
	 * Upper-cased first letters of the automator name's words, e.g. "John Smith" gives "JS".
	 */
	public static String getAutomatorInitials() {
		// WordUtils.initials takes the first character after each whitespace run, so "john smith"
		// gives "js", upper-cased to "JS".
		return StringUtils.upperCase(WordUtils.initials(getAutomatorName()));
	}

	public static String getUtcTime() {
		// Uses UTC regardless of the host's time zone, so times from different hosts compare
		// directly.
		return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Constants.UTC_FORMAT_CREATED_DATE));
	}

	public static String currentTaskId() {
		return readPropertyOrEnv("TASK_ID", null);
	}

	/**
	 * The cause line after the first "ERROR ... FAILED CAUSE:" of the log, or null.
	 */
	public static String getResolutionHint(byte[] log) {
		// The log is decoded as UTF-8, and only the first match is used.
		final Matcher matcher = Constants.ERROR_EXTRACT_PATTERN.matcher(new String(log, StandardCharsets.UTF_8));
		return matcher.find() ? matcher.group(2).trim() : null;
	}

	/**
	 * Signs {organization, time} with the RSA private key (Base64 PKCS#8) of the access key file.
	 *
	 * @return {data, Base64 signature}, or null when no key is configured or signing fails
	 */
	public static String[] signDataForManager() {
		final String privateKey = readAccessKeyProperty(ACCESS_KEY_PRIVATE_KEY);
		// isBlank treats a missing file, a missing key and a whitespace-only value alike, so the
		// method returns null before any crypto work.
		if (StringUtils.isBlank(privateKey)) {
			return null;
		}
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so a wrapped key still decodes.
			final PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
			// When orgName is missing, JSONObject.put with a null value drops the key, so the data
			// then holds only the time.
			final String data = new JSONObject().put("organization", readAccessKeyProperty("orgName"))
					.put("time", getUtcTime()).toString();
			final Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			// The exact signed string is returned with the signature, so the receiver verifies
			// those bytes instead of rebuilding JSON whose key order isn't fixed.
			return new String[] { data, Base64.getEncoder().encodeToString(signature.sign()) };
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// Malformed Base64, a key that isn't RSA PKCS#8 and signing errors are all logged and
			// reported as null, like a missing key.
			failedLogger().error("Failed to sign data for the manager", e);
			return null;
		}
	}

	/*
	 * Internal
	 */

	private static File canonical(File file) {
		try {
			// Keeps the path helpers free of checked exceptions by rethrowing resolution errors
			// unchecked.
			return file.getCanonicalFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Path createDirectories(Path dir) {
		try {
			// Returns the path unchanged when the directory already exists, and creates missing
			// parents too.
			return Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
