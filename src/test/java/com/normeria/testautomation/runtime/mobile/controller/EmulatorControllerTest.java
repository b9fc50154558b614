/*
 * Builds an S3 content tree holding an emulator list and a zipped bundle for one AVD, serves it
 * with stubs/s3/serve.js under node on port 23150, and points the configuration at that server. It
 * then runs EmulatorSetupUser in its own JVM. The test checks the printed lines, the AVD files
 * written under the home's .android/avd directory, and the system image and skin unpacked into the
 * SDK. The zip deliberately carries paths outside the scratch home, so the assertions show that
 * install rewrites them.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

public class EmulatorControllerTest {

	private static final String AVD = "Krypton_Pixel_API_29";

	private final MobileStandIns standIns;
	/**
	 * Kept in a field so cleanUp can stop the server even when the test fails partway.
	 */
	private Process s3;

	public EmulatorControllerTest() throws Exception {
		standIns = new MobileStandIns(23151, 23152);
	}

	@After
	public void cleanUp() {
		// The field is still null if the test failed before the server was started.
		if (s3 != null)
			s3.destroy();
		standIns.delete();
	}

	@Test
	public void installsTheListedEmulatorFromS3AndStartsIt() throws Exception {
		Path content = standIns.home.resolve("s3");
		Files.createDirectories(content.resolve("sample-bucket/mac"));
		// The list has one entry, whose emulatorName matches the zip's file name and its entries.
		MobileStandIns.write(content.resolve("sample-bucket/mac/emulators.json"), "[{\"emulatorName\":\"" + AVD
				+ "\",\"displayName\":\"Krypton Pixel\",\"apiVersion\":\"29\",\"resolution\":\"1080x1920\",\"emulatorRam\":\"2048\"}]");
		Files.createDirectories(content.resolve("qackryp-mobile-bundle/mac"));
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(content.resolve("qackryp-mobile-bundle/mac/" + AVD + ".zip")))) {
			// The ini points path at /elsewhere; the test later expects it rewritten to the AVD
			// directory under the home.
			entry(zip, AVD + ".ini", "avd.ini.encoding=UTF-8\npath=/elsewhere/" + AVD + ".avd\ntarget=android-29\n");
			// skin.path also points outside, and the test expects it to become the SDK's
			// skins/pixel directory.
			entry(zip, AVD + ".avd/config.ini", "hw.ramSize=2048\nskin.name=pixel\nskin.path=/elsewhere/pixel\n");
			// Per the later assertions, this entry should end up under system-images in the SDK,
			// and the skin entry under skins.
			entry(zip, "android-29/google_apis/x86/system.img", "image");
			entry(zip, "skin/pixel/layout", "parts {}");
		}
		s3 = new ProcessBuilder("node", MobileStandIns.PROJECT.resolve("stubs/s3/serve.js").toString(), "--port", "23150",
				"--content", content.toString(), "--data", standIns.home.resolve("s3-data").toString()).redirectErrorStream(true).start();
		// The first line the server prints is read as its ready signal, so the setup only starts
		// once the server reports that it is serving.
		String ready = new BufferedReader(new InputStreamReader(s3.getInputStream(), StandardCharsets.UTF_8)).readLine();
		assertTrue(ready, ready.contains("serving"));
		// The list URL keeps %s as a placeholder; the endpoint sends the S3 client to the same
		// local server.
		standIns.addConfig("emulator.list.url=http://127.0.0.1:23150/sample-bucket/%s/emulators.json\n"
				+ "emulator.s3.endpoint=http://127.0.0.1:23150\n");
		// The credentials go into jvmArgs so that the JVM started by runUser receives them as
		// system properties.
		standIns.jvmArgs.add("-Daws.accessKeyId=S3RVER");
		standIns.jvmArgs.add("-Daws.secretKey=S3RVER");

		String out = standIns.runUser(EmulatorSetupUser.class);
		assertTrue(out, out.contains("Listed: " + AVD + " API 29"));
		assertTrue(out, out.contains("Message: Successfully Installed " + AVD + " AVD"));
		Path avd = standIns.home.resolve(".android/avd");
		String ini = MobileStandIns.read(avd.resolve(AVD + ".ini"));
		assertTrue(ini, ini.contains("path=" + avd.resolve(AVD + ".avd")));
		String config = MobileStandIns.read(avd.resolve(AVD + ".avd/config.ini"));
		assertTrue(config, config.contains("skin.path=" + standIns.sdk.resolve("skins/pixel")));
		assertTrue(Files.exists(standIns.sdk.resolve("system-images/android-29/google_apis/x86/system.img")));
		assertTrue(Files.exists(standIns.sdk.resolve("skins/pixel/layout")));
		// Starting the emulator must leave an avd: entry for this AVD in the SDK's devices.txt.
		String devices = MobileStandIns.read(standIns.sdk.resolve("devices.txt"));
		assertTrue(devices, devices.contains("avd:" + AVD));
	}

	/**
	 * Writes one UTF-8 text entry; each entry is closed before the next one is put.
	 */
	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
