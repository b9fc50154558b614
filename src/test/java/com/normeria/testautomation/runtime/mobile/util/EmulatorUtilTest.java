/*
 * Checks EmulatorUtil's device parsing, AVD filtering and package checks against a scratch SDK
 * from MobileStandIns. Because EmulatorUtil fixes its paths when it loads, sdk() loads it once
 * while user.dir points at the scratch home, and the tests then share that state. restore()
 * reloads the configuration after each test from the real user.dir.
 */
package com.normeria.testautomation.runtime.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EmulatorUtil fixes its SDK paths when it loads: every test here runs against the one scratch SDK set up first.
 */
public class EmulatorUtilTest {

	private static MobileStandIns standIns;
	private final String userDir = System.getProperty("user.dir");

	@BeforeClass
	public static void sdk() throws Exception {
		standIns = new MobileStandIns(23171, 23172);
		// Three adb-style lines: a real device, an emulator with a model, and an emulator with no
		// model, which should be left out of the connected list.
		MobileStandIns.write(standIns.sdk.resolve("devices.txt"),
				"R58M123ABC device product:beyond1 model:SM_G973F device:beyond1 transport_id:3\n"
						+ "emulator-5556 device product:sdk_gphone_x86 model:Android_SDK_built_for_x86 device:generic_x86 transport_id:4\n"
						+ "emulator-5558 device transport_id:5\n");
		// user.dir is swapped only for the configuration load and the first EmulatorUtil call, and
		// is restored right after.
		String dir = System.getProperty("user.dir");
		System.setProperty("user.dir", standIns.home.toString());
		CommandLineStarter.loadGTAFConfiguration();
		// This first call loads EmulatorUtil, so its SDK paths are fixed to the scratch home now.
		EmulatorUtil.getEmulatorList();
		System.setProperty("user.dir", dir);
	}

	@After
	public void restore() {
		System.setProperty("user.dir", userDir);
		CommandLineStarter.loadGTAFConfiguration();
	}

	@Test
	public void devicesAreListedAsRealOrEmulatorAndIncompleteOnesLeftOut() {
		assertEquals(Arrays.asList("R58M123ABC (SM_G973F - real)", "emulator-5556 (Android_SDK_built_for_x86 - emulator)"),
				EmulatorUtil.getConnectedDevices());
		// The name list keeps all three serials, including the emulator without a model.
		assertEquals(Arrays.asList("R58M123ABC", "emulator-5556", "emulator-5558"), EmulatorUtil.deviceNameList);
		// Ids come only from emulator-NNNN serials, so R58M123ABC gives none and emulator-5556
		// gives 5556.
		assertEquals(Arrays.asList(5556, 5558), EmulatorUtil.deviceIdList);
	}

	@Test
	public void onlyKryptonAvdsAreOffered() {
		assertEquals(Arrays.asList("Krypton_Pixel_API_29"), EmulatorUtil.getEmulatorList());
	}

	@Test
	public void packageNameWithShellCharactersIsNotPassedToTheDevice() {
		assertEquals("LoginActivity", EmulatorUtil.getMainActivityForSelectedPackage("com.example.shop", false).get());
		// A package name containing a semicolon gives an empty Optional, so nothing is looked up
		// for it.
		assertFalse(EmulatorUtil.getMainActivityForSelectedPackage("com.example.shop; touch /tmp/x", false).isPresent());
	}
}
