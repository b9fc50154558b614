/*
 * Builds a temporary home for the mobile tests. It holds a copied stub Android SDK, made
 * executable and seeded with text files listing two AVDs, one device and the shop package. It also
 * holds the shop's UI tree as an app file and a gtaf.config pointing Appium and its bot at the
 * given ports and at the stub Appium script. runUser starts a user class in a separate JVM rooted
 * in that home, with an Xvfb of its own, and returns its log; delete removes the home.
 */
package com.normeria.testautomation.runtime.mobile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

/**
 * A scratch home for the mobile tests: gtaf.config pointing Appium at the stand-in of stubs/appium on the given ports,
 * and an ANDROID_HOME copied from stubs/android-sdk with one real device, two AVDs and the shop app installed. Window
 * programs run in a JVM of their own on an X server of their own.
 */
public final class MobileStandIns {

	/**
	 * Resolved against the working directory, so the stub and resource paths exist only when the
	 * tests run from the project root.
	 */
	public static final Path PROJECT = Paths.get("").toAbsolutePath();
	public static final String SHOP_PACKAGE = "com.example.shop";

	public final Path home;
	public final Path sdk;
	/** More options for the JVM of runUser. */
	public final List<String> jvmArgs = new ArrayList<>();

	public MobileStandIns(int appiumPort, int botPort) throws IOException {
		// toRealPath resolves symlinks in the temp path, and that form is what goes into
		// gtaf.config.
		home = Files.createTempDirectory("mobile-home").toRealPath();
		sdk = home.resolve("sdk");
		FileUtils.copyDirectory(PROJECT.resolve("stubs/android-sdk").toFile(), sdk.toFile());
		// Every regular file in the copy is marked executable so that the stub tools can be run.
		try (Stream<Path> files = Files.walk(sdk)) {
			files.filter(Files::isRegularFile).forEach(f -> f.toFile().setExecutable(true));
		}
		write(sdk.resolve("avds.txt"), "Krypton_Pixel_API_29\nPixel_API_30\n");
		write(sdk.resolve("devices.txt"), "R58M123ABC device product:beyond1 model:SM_G973F device:beyond1 transport_id:3\n");
		write(sdk.resolve("packages.txt"), SHOP_PACKAGE + "/.LoginActivity\n");
		Files.createDirectories(sdk.resolve("apps"));
		Files.createDirectories(sdk.resolve("system-images"));
		Files.createDirectories(home.resolve(".android/avd"));
		// The app file is named after the package, as com.example.shop.xml.
		Files.copy(shopTree(), sdk.resolve("apps").resolve(SHOP_PACKAGE + ".xml"));
		write(home.resolve("gtaf.config"), "default.appium.port=" + appiumPort + "\n"
				+ "default.appium.bot.port=" + botPort + "\n"
				+ "nodejs.executable=" + node() + "\n"
				+ "appium.executable=" + PROJECT.resolve("stubs/appium/appium.js") + "\n"
				+ "appium.log.level=error\n"
				+ "android.home=" + sdk + "\n");
	}

	public void addConfig(String lines) throws IOException {
		// Appends, so lines added here come after the defaults written by the constructor.
		Files.write(home.resolve("gtaf.config"), lines.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
	}

	public static Path shopTree() {
		return PROJECT.resolve("src/test/resources/mobile/login.xml");
	}

	private static String node() {
		// Falls back to node on the PATH when neither usual location is executable.
		return Stream.of("/usr/bin/node", "/usr/local/bin/node").filter(p -> new File(p).canExecute()).findFirst().orElse("node");
	}

	public static void write(Path file, String text) throws IOException {
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/**
	 * Runs a user's main class in a JVM of its own, in the home directory, with HOME and user.home there and DISPLAY on
	 * a new Xvfb; returns what it printed.
	 */
	public String runUser(Class<?> user, String... args) throws Exception {
		// -displayfd 1 makes Xvfb pick a free display and print its number on stdout, which is
		// read below.
		Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1600x1000x24")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// readLine blocks until Xvfb reports the number; for example, 5 becomes ":5".
			String display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream(), StandardCharsets.US_ASCII)).readLine().trim();
			List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
					"-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-cp", System.getProperty("java.class.path")));
			// jvmArgs go before the main class so that they stay JVM options and are not passed to
			// main.
			command.addAll(jvmArgs);
			command.add(user.getName());
			command.addAll(Arrays.asList(args));
			ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
					.redirectOutput(home.resolve("user.log").toFile());
			builder.environment().put("DISPLAY", display);
			builder.environment().put("HOME", home.toString());
			Process process = builder.start();
			// On timeout the children are killed first, while they are still listed under the
			// process; the log is read either way.
			if (!process.waitFor(120, TimeUnit.SECONDS)) {
				process.descendants().forEach(ProcessHandle::destroyForcibly);
				process.destroyForcibly();
			}
			return read(home.resolve("user.log"));
		} finally {
			// Xvfb is ended even when the user run throws.
			xvfb.destroy();
		}
	}

	public void delete() {
		FileUtils.deleteQuietly(home.toFile());
	}
}
