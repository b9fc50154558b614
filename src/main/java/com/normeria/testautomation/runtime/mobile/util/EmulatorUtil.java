/*
 * Runs Android SDK command lines (emulator and adb) as child processes and parses what they print
 * on standard output. Device discovery rebuilds the public static lists deviceNameList and
 * deviceIdList on every call, and package listing polls it until a device is found. The command
 * strings are built when the class is initialised from the Android home location, so a missing
 * Android home makes class initialisation fail. I/O failures are logged or printed and give an
 * empty result instead of an exception.
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.google.common.util.concurrent.Uninterruptibles;
import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class EmulatorUtil {

    /**
     * Each run of non-whitespace characters is one token of an adb device line.
     */
    private static final Pattern CONNECTED_DEVICE_DETAILS_FILTER_PATTERN = Pattern.compile("(\\S+)");
    // package names are passed to a shell, so only plain package name characters are allowed
    private static final Pattern PACKAGE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_.]+");
    /**
     * Runtime.exec with one string splits it on whitespace and runs it without a shell. An Android
     * home path containing spaces would therefore be split apart.
     */
    private static final String ANDROID_EMULATOR_LIST_AVDS = HomeUtility.getAndroidHomeLocation()
            + File.separator + "tools" + File.separator + "emulator -list-avds";
    private static final String ADB_DEVICES_LIST = HomeUtility.getAndroidHomeLocation()
            + File.separator + "platform-tools" + File.separator + "adb devices -l";

    /**
     * The %s is replaced with the package name. The whole string is run through a shell because it
     * uses pipes and quotes.
     */
    private static final String ADB_MAIN_ACTIVITY = HomeUtility.getAndroidHomeLocation()
            + File.separator + "platform-tools" + File.separator + "adb shell \"pm dump %s | grep -A 1 'filter' |" +
            " head -n 1 | cut -d ' ' -f 12\"";

    private static final String FILTER_EMPTY_TEXT_LINE_PATTERN = "^\\s*$";
    private static final String KRYPTON = "Krypton";
    private static final String MODEL = "model";
    private static final String SPLIT_STRING_BY_COLON = ":";
    private static final String FORWARD_SLASH = "/";
    private static final String DOT = ".";
    private static final String START_EMULATOR = HomeUtility.getAndroidHomeLocation() + File.separator + "tools" + File.separator + "emulator -avd ";
    public static final String EMULATOR = "emulator";

    public static final String REAL_DEVICE = "real";
    private static final String ID = "id";
    private static final String DEVICE = "device";
    private static final String PRODUCT = "product";
    private static final String TRANSPORT_ID = "transport_id";
    private static final String ADB_LIST_PACKAGES = HomeUtility.getAndroidHomeLocation() + File.separator + "platform-tools" + File.separator +"adb shell pm list packages";

    /**
     * Prefixes that hand the formatted adb command to a shell as one argument, on Windows and on
     * other systems.
     */
    private static final String[] WINDOWS = {"cmd.exe", "/C"};
    private static final String[] MAC    = {"/bin/bash", "-l", "-c"};

    /**
     * Refilled by every call of getConnectedDevices, so it only reflects the most recent scan.
     */
    public static final List<Integer> deviceIdList = new ArrayList<>();
    public static List<String> deviceNameList = new ArrayList<>();

    public static List<String> getEmulatorList() {

        List<String> result = new ArrayList<>();

        try {

            Process virtualDeviceExecProcess = Runtime.getRuntime()
                    .exec(ANDROID_EMULATOR_LIST_AVDS);

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(virtualDeviceExecProcess
                            .getInputStream()));

            // Only AVD names beginning with KRYPTON are returned. Any other emulator is left out.
            result = bufferedReader.lines()
                    .filter(deviceLine -> deviceLine.startsWith(KRYPTON))
                    .collect(Collectors.toList());


        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }


    public static List<String> getConnectedDevices() {

        // Both lists are cleared first, so devices that have gone away since the last scan
        // disappear from them.
        deviceNameList.clear();
        deviceIdList.clear();

        List<String> deviceDetailsList = new ArrayList<>();

        try {
            Process connectedDevicesExecProcess = Runtime.getRuntime()
                    .exec(ADB_DEVICES_LIST);

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(connectedDevicesExecProcess
                            .getInputStream()));


            // Blank lines and the header line are dropped before each remaining line is split into
            // tokens.
            bufferedReader.lines().filter(deviceLine -> !deviceLine.matches(FILTER_EMPTY_TEXT_LINE_PATTERN))
                    .filter(deviceLine -> !deviceLine.startsWith("List of devices attached"))
                    .map(CONNECTED_DEVICE_DETAILS_FILTER_PATTERN::matcher)
                    .forEach(matcher -> {
                        // A fresh map for each output line, so details never carry over from one
                        // device to the next.
                        Map<String, String> deviceDetails = new HashMap<>();
                        if (matcher.groupCount() != 0) {
                            while (matcher.find()) {
                                // The bare state token device is skipped. A token without a colon
                                // is stored as the id, and key:value tokens are stored by key.
                                if (!matcher.group().equals(EmulatorUtil.DEVICE)) {
                                    if (!matcher.group().contains(SPLIT_STRING_BY_COLON)) {
                                        deviceDetails.put(ID, matcher.group());
                                    } else if (matcher.group().contains(MODEL)) {
                                        // model is checked before device, so a model:... token is
                                        // stored as the model and not as the device. split(":")[1]
                                        // keeps the text after the first colon.
                                        deviceDetails.put(EmulatorUtil.MODEL, matcher.group().split(SPLIT_STRING_BY_COLON)[1]);
                                    } else if (matcher.group().contains(DEVICE)) {
                                        deviceDetails.put(EmulatorUtil.DEVICE,matcher.group().split(SPLIT_STRING_BY_COLON)[1]);
                                    } else if (matcher.group().contains(PRODUCT)) {
                                        deviceDetails.put(EmulatorUtil.PRODUCT, matcher.group().split(SPLIT_STRING_BY_COLON)[1]);
                                    } else if(matcher.group().contains(TRANSPORT_ID)){
                                        deviceDetails.put(EmulatorUtil.TRANSPORT_ID,matcher.group().split(SPLIT_STRING_BY_COLON)[1]);
                                    }
                                }
                            }

                        }
                        if (!deviceDetails.isEmpty()) {
                            // For example, a line with emulator-5554 device product:sdk_x86
                            // model:Android_SDK_built_for_x86 device:generic_x86 transport_id:1
                            // adds emulator-5554 to deviceNameList. It adds 5554 to deviceIdList
                            // and returns emulator-5554 (Android_SDK_built_for_x86 - emulator).
                            String deviceId = deviceDetails.get(ID);
                            deviceNameList.add(deviceId);
                            // emulator ids have the form emulator-<number>; keep the number
                            if (deviceId.contains("emulator")) {
                                deviceIdList.add(Integer.parseInt(deviceId.split("-")[1]));
                            }
                            String deviceName = deviceDetails.get(MODEL);
                            // A device appears in the returned list only when model, device and
                            // product were all read. Other lines are still counted in
                            // deviceNameList.
                            if (deviceDetails.get(MODEL) != null && deviceDetails.get(DEVICE) != null
                                    && deviceDetails.get(PRODUCT) != null) {
                                if (isEmulator(deviceDetails)) {
                                    deviceDetailsList.add(deviceId + " (" + deviceName + " - " + EMULATOR + ")");
                                } else {
                                    deviceDetailsList.add(deviceId + " (" + deviceName + " - " + REAL_DEVICE + ")");
                                }
                            }
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
        }

        return deviceDetailsList;
    }

    /**
     * Callers must have checked that MODEL and DEVICE are present. The checks run in order: known
     * model substrings, then a device starting with generic, then a product exactly equal to
     * google_sdk.
     */
    private static boolean isEmulator(Map<String, String> attributes) {
        if (attributes.get(MODEL).contains("google_sdk") || attributes.get(MODEL).contains("Emulator")
                || attributes.get(MODEL).contains("emulator") || attributes.get(MODEL).contains("Android_SDK_built_for_x86")
                || attributes.get(MODEL).contains("android_SDK_built_for_x86")
        ) {
            return true;
        }

        if (attributes.get(DEVICE).startsWith("generic")) {
            return true;
        }

        if ("google_sdk".equals(attributes.get(PRODUCT))) {
            return true;
        }

        return false;
    }

    public static void startEmulator(String emulatorName) {
        try {
            // exec returns as soon as the process is spawned, without waiting for the emulator to
            // boot.
            Process startEmulator = Runtime.getRuntime().exec(START_EMULATOR + emulatorName);
            // This only reports whether the process was still running just after it was spawned,
            // not whether the emulator finished booting.
            if (startEmulator.isAlive()) {
                Alarm.info("Started Emulator - [" + emulatorName + "]");
            } else {
                Alarm.info("Failed to Start Emulator - [" + emulatorName + "]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> getDevicePackageList() {
        final List<String> packageList = new ArrayList<>();
        try {
            // Wait until a device is connected
            while (EmulatorUtil.getConnectedDevices().size() == 0){
                // Polls every 1.5 seconds with no upper limit. Only a device with model, device
                // and product listed ends the wait, and each poll also rebuilds the static device
                // lists.
                Uninterruptibles.sleepUninterruptibly(1500, TimeUnit.MILLISECONDS);
            }
            Process process = Runtime.getRuntime().exec(ADB_LIST_PACKAGES);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            bufferedReader.lines().forEach(packageName -> {
                // Each output line has its package: prefix removed, and the result is sorted in
                // natural string order.
                packageList.add(packageName.replace("package:", ""));
            });
            Collections.sort(packageList);
        } catch (IOException ex) {
            Alarm.error("Exception occurred while reading packages from device", ex);
        }
        return packageList;
    }

    public static Optional<String> getMainActivityForSelectedPackage(String packageName, boolean isWindows) {
        Optional<String> mainActivity = Optional.empty();
        // A null or rejected name returns an empty Optional without running any command.
        if (packageName == null || !PACKAGE_NAME_PATTERN.matcher(packageName).matches()) {
            Alarm.info("Invalid package name - [" + packageName + "]");
            return mainActivity;
        }
        try {

            String[] allCommand;
            if(isWindows) {
                allCommand = concat(WINDOWS, new String[]{String.format(ADB_MAIN_ACTIVITY, packageName)});
            } else {
                allCommand = concat(MAC, new String[]{String.format(ADB_MAIN_ACTIVITY, packageName)});
            }

            // using the ProcessBuilder instead of Runtime
            ProcessBuilder pb = new ProcessBuilder(allCommand);
            Process process = pb.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is used. For a line com.example/.MainActivity the text
            // after the slash, with its leading dot removed, gives MainActivity. A line without a
            // slash gives an empty string, and no output gives an empty Optional.
            mainActivity = bufferedReader.lines().map(line -> {
                String[] split = line.split(FORWARD_SLASH);
                if (split.length > 1) {
                    String name = split[1];
                    return name.startsWith(DOT) ? name.substring(1) : name;
                } else {
                    return "";
                }
            }).findFirst();
        } catch (IOException ex) {
            Alarm.error("Exception occurred while reading main Activity for selected package - [" + packageName + "]", ex);
        }
        return mainActivity;
    }

    private static <T> T[] concat(T[] first, T[] second) {
        // copyOf makes an array of the combined length, with the tail filled with nulls, and
        // arraycopy fills that tail. The two-element Windows prefix plus one command gives three
        // elements.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
