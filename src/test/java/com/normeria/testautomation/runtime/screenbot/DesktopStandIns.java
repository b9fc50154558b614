package com.normeria.testautomation.runtime.screenbot;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/**
 * Runs the desktop programs and scripts as a user does on this host: a JVM of their own whose PATH and SystemRoot hold
 * the Windows stand-ins of stubs/winappdriver, with the WinAppDriver stand-in zipped where DriverExecutables finds it.
 */
public final class DesktopStandIns {

	/**
	 * Resolved against the working folder when the class loads, so the tests must run from the
	 * folder that holds stubs/winappdriver.
	 */
	static final Path STUBS = Paths.get("stubs/winappdriver").toAbsolutePath();

	/**
	 * Starts a JVM on the home's classes/ and the test class path as a user would start the program, with the stand-ins
	 * on the PATH.
	 */
	public static Process java(Path home, String display, Path tree, Map<String, String> env, String main, String... args)
			throws IOException {
		// Rebuilt on every call, with one entry copied byte for byte from the stub executable; the
		// child learns its location through the winappdriver.zip property below.
		Path zip = Files.createDirectories(home.resolve("stand-in")).resolve("winappdriver.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("WinAppDriver.exe"));
			Files.copy(STUBS.resolve("WinAppDriver.exe"), z);
		}
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED", "--add-opens", "java.sql/java.sql=ALL-UNNAMED",
				"-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-Dwinappdriver.zip=" + zip, "-cp", home.resolve("classes") + File.pathSeparator + classPath()));
		// Arguments starting with -D go before the main class so the JVM takes them as system
		// properties, and all others follow it as program arguments; for example "Logo Viewer",
		// "-Doutput.path=/h/out" becomes ... -Doutput.path=/h/out Main "Logo Viewer".
		for (String arg : args)
			if (arg.startsWith("-D"))
				command.add(arg);
		command.add(main);
		for (String arg : args)
			if (!arg.startsWith("-D"))
				command.add(arg);
		ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(home.resolve("user.log").toFile());
		builder.environment().put("PATH", STUBS.resolve("bin") + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("SystemRoot", STUBS.toString());
		builder.environment().put("DISPLAY", display);
		builder.environment().put("WINAPPDRIVER_TREE", tree.toString());
		builder.environment().putAll(env);
		return builder.start();
	}

	/** Ends what the run left behind in its home: the stand-ins and the programs started from there. */
	public static void endProcessesOf(Path home) {
		// A process whose command line can't be read counts as no match; destroy asks for a normal
		// end rather than a forced kill.
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().map(c -> c.contains(home.toString())).orElse(false))
				.forEach(ProcessHandle::destroy);
	}

	public static String classPath() {
		// Prefers the class path that Surefire hands to tests and falls back to this JVM's own
		// class path outside Surefire.
		return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	}

	/** Compiles the source against the class path and the other sources of sourcePath. */
	public static void assertCompiles(Path source, Path classes, Path sourcePath) throws IOException {
		Files.createDirectories(classes);
		OutputStream errors = new java.io.ByteArrayOutputStream();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, errors, errors, "-proc:none", "-nowarn", "-cp", classPath(),
				"-sourcepath", sourcePath.toString(), "-d", classes.toString(), source.toString());
		// The collected compiler messages become the failure text, so a non-zero exit code shows
		// why it failed.
		assertEquals(errors.toString(), 0, rc);
	}
}
