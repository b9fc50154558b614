/*
 * Runs ChooserUser in its own JVM against MobileStandIns on ports 23111 and 23112. The test checks
 * the labelled lines it printed and the preset file it leaves in the scratch home. Each assertion
 * shows the whole output on failure.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;

import org.junit.After;
import org.junit.Test;

public class EmulatorChooserControllerTest {

	private final MobileStandIns standIns;

	public EmulatorChooserControllerTest() throws Exception {
		standIns = new MobileStandIns(23111, 23112);
	}

	@After
	public void cleanUp() {
		standIns.delete();
	}

	@Test
	public void scanSavePresetsAndOpenTheRecorder() throws Exception {
		String out = standIns.runUser(ChooserUser.class);
		// Devices are printed as the serial followed by the model and kind in parentheses.
		assertTrue(out, out.contains("Connected devices: [R58M123ABC (SM_G973F - real)]"));
		assertTrue(out, out.contains("Virtual devices: [Krypton_Pixel_API_29]"));
		assertTrue(out, out.contains("Packages: [com.example.shop]"));
		// This is the message the chooser shows when OK is pressed before a package is chosen.
		assertTrue(out, out.contains("Without a package: Please Select Application Package"));
		assertTrue(out, out.contains("Activity: LoginActivity"));
		assertTrue(out, out.contains("Presets after delete: [shop]"));
		assertTrue(out, out.contains("Recorder elements: [") && out.contains("AndroidButton login"));
		String presets = MobileStandIns.read(standIns.home.resolve(".gtaf/mobileBotPreset.json"));
		assertTrue(presets, presets.contains("\"presetName\":\"shop\"") && presets.contains("\"scanPackageName\":\"com.example.shop\""));
		// The deleted preset must be gone from the file as well as from the combo, so the delete
		// is saved and not only shown.
		assertFalse(presets, presets.contains("scratch"));
	}
}
