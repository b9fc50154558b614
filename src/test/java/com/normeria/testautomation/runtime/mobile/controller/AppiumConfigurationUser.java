/*
 * Drives the setup window from a second thread using the FxUser helpers: window waits for the
 * scene holding #appiumPort, and every read or write of a control goes through fx. It prints the
 * port shown so the parent test can check it, then submits args[0] and answers the confirmation.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static com.normeria.testautomation.runtime.mobile.FxUser.answer;
import static com.normeria.testautomation.runtime.mobile.FxUser.fx;
import static com.normeria.testautomation.runtime.mobile.FxUser.press;
import static com.normeria.testautomation.runtime.mobile.FxUser.window;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/**
 * A user of the Appium Configuration Setup window, run in a JVM of its own: reads the port shown, types args[0] and
 * presses OK, then confirms the message.
 */
public class AppiumConfigurationUser {

	public static void main(String[] args) throws Exception {
		// The setup runs on its own thread, which leaves the main thread free to drive its window.
		new Thread(() -> AppiumConfigurationSetup.main(new String[0])).start();
		Scene scene = window("#appiumPort");
		TextField port = (TextField) scene.lookup("#appiumPort");
		System.out.println("Port shown: " + fx(port::getText));
		fx(() -> { port.setText(args[0]); return null; });
		press((Button) scene.lookup("#okButton"));
		answer();
		// The explicit exit ends the JVM while the window may still be open, so the parent's
		// runUser call can finish.
		System.exit(0);
	}
}
