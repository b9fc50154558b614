package com.normeria.testautomation.runtime.mobile.annotations;

import com.normeria.testautomation.runtime.mobile.core.Orientation;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AutomatorName;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;
import com.normeria.testautomation.runtime.mobile.enums.DeviceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the settings can be read reflectively from an annotated field or type. The
 * defaults describe a native Android app on an emulator or simulator in portrait, with no reset of
 * either kind, screenshots on and alerts accepted. appWaitDuration is in milliseconds, so 20000 is
 * 20 seconds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Mobile {

	/**
	 *
	 * @return Defines if the device is either Android or iOS. Default: Android
	 */
	DevicePlatform platform() default com.normeria.testautomation.runtime.mobile.enums.DevicePlatform.ANDROID;

	/**
	 *
	 * @return Defines the type of the application under test. Default: Native
	 */
	ApplicationType type() default ApplicationType.NATIVE;

	/**
	 *
	 * @return Defines on what kind of device the test will be run (i.e. emulator, simulator, real device). Default: Emulator/Simulator
	 */
	DeviceType deviceType() default DeviceType.EMULATOR_OR_SIMULATOR;

	/**
	 * @return target device Unique Device Identification number
	 */
	String UDID() default "";

	/**
	 * @return Defines whether to reset the device or not. Default: false.
	 */
	boolean noReset() default false;

	/**
	 * @return Defines whether to do a full reset or not. Default: false.
	*/
	boolean fullReset() default false;

	/**
	 * @return Defines whether to disable screenshots
	 */
	boolean screenshotsEnabled() default true;

	/**
	 * @return a path on the device/emulator that the application is already placed at
	 */
	String appPath() default "";

	/**
	 * @return screen orientation of the device. Default: Portrait
	 */
	Orientation orientation() default Orientation.PORTRAIT;

	/**
	 * 
	 * @return set names of emulators that can be used for this page
	 */
	String[] emulators() default {};

	String webUrl() default "";

	// Defaults to true, as autoAcceptAlerts does, so turning it off needs an explicit false on
	// each annotated element.
	boolean autoGrantPermission() default true;


	/**
	 * Note(Only for android): activity to start. Should not be specified when setting appPath capability. a value required for the Appium to start an app on an Android device.
	 * @return the name of main activity in app as known by the mobile os
	 */
	String appActivity() default "";

	/*
	* Note(Only for android): package name of the Application under test
	 */
	String appPackage() default "";

	/*
	 * This attribute is only meant to be used for iOS applications, as they must be launched as a part of sending
	 * commands to Appium. Android applications will ignore this parameter
	 */
	String bundleId() default "";

	/*
	 * Indicates whether all system alerts should be automatically accepted. Default: true.
	 */
	boolean autoAcceptAlerts() default true;

	/*
	 * The web browser name
	 */
	String browserName() default "BROWSER";

	/*
	 * Note(Only for android): Application will be killed when launched if started Activity with different wait activity
	 */
	String appWaitActivity() default "";

	/*
	* Note(Only for android): Waiting time in ms for the application to start
	 */
	int appWaitDuration() default 20000;

	/* Note(Only for android):
	 * The test automation engine Appium should use.
	 */
	AutomatorName automatorName() default AutomatorName.DEFAULT;
}
