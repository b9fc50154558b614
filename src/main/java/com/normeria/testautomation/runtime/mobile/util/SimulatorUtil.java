/*
 * Lists Apple simulators and devices and starts a simulator by running macOS command-line tools
 * and parsing their text output with regular expressions. The three list methods share
 * getMatchers, which runs the device-list command, keeps lines that mention iPhone or iPad, and
 * returns one unevaluated Matcher per line for the caller's pattern. The two running-device
 * methods parse the status command's lines that are marked "(Booted)". An IOException from
 * starting a command is printed, and an empty collection is returned instead of an exception.
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.vo.EmulatorVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * This class is used to
 * - get installed apple device list
 * - get running device list.
 */
public final class SimulatorUtil {

    /**
     * Used through asPredicate, which relies on find, so a line only needs some part that matches
     * "(x) [y]".
     */
    private static final Pattern DEVICE_FILTER_PATTERN = Pattern.compile("(.*\\(.*\\)) (\\[.*])");
    /**
     * Needs text after the bracket: "iPhone 8 (13.0) [AB-12] (Simulator)" gives groups "iPhone 8",
     * "13.0" and "AB-12".
     */
    private static final Pattern DEVICE_PARSE_PATTERN = Pattern.compile("(.*) \\((.*)\\) \\[(.*)] .*");
    /**
     * Must end at the closing bracket, so a line with text after the bracket fails here.
     */
    private static final Pattern REAL_DEVICE_PARSE_PATTERN = Pattern.compile("(.*) \\((.*)\\) \\[(.*)]");
    /**
     * Group 2 is the first parenthesised value, group 1 keeps any leading indentation, and a space
     * must follow the second parentheses.
     */
    private static final Pattern RUNNING_DEVICE_PARSE_PATTERN = Pattern.compile("(.*) \\((.*)\\) \\((.*)\\) .*");

    private static final String MACOSX_COMMAND_TO_GET_DEVICE_LIST = "instruments -s devices";
    private static final String MACOSX_COMMAND_TO_GET_DEVICE_STATUS = "xcrun simctl list";
    private static final String START_SIMULATOR = "open -a Simulator --args -CurrentDeviceUDID ";

    private static final String IPHONE = "iPhone";
    private static final String IPAD = "iPad";
    private static final String APPLE_WATCH = "Apple Watch";
    private static final String APPLE_TV = "Apple TV";
    private static final String BOOTED_DEVICE_IDENTIFIER = "(Booted)";

    /**
     * A HashSet combined with EmulatorVO equality on name and version means lines that differ only
     * in UDID give one entry, the first one added.
     */
    public static Set<EmulatorVO> getDeviceList(){
        Set<EmulatorVO> emulatorDAOList = new HashSet<>();
        getSimulatorList().stream()
                .filter(Matcher::matches)
                .forEach( matcher -> emulatorDAOList.add(new EmulatorVO(matcher.group(1), matcher.group(2), matcher.group(3))));
        return emulatorDAOList;
    }

    public static List<String> getStringDeviceList(){
        return getSimulatorList().stream()
                .filter(Matcher::matches)
                .map( matcher -> matcher.group(1)+" ("+matcher.group(2)+") ["+matcher.group(3)+"]")
                .collect(Collectors.toList());
    }

    public static List<String> getStringRealDeviceList() {
        return getRealDeviceList().stream()
                .filter(Matcher::matches)
                .map( matcher -> matcher.group(1)+" ("+matcher.group(2)+") ["+matcher.group(3)+"]")
                .collect(Collectors.toList());
    }

    private static List<Matcher> getSimulatorList(){
        List<Matcher> matcherList = new ArrayList<>();
        matcherList = getMatchers(matcherList, DEVICE_PARSE_PATTERN);
        return matcherList;
    }

    private static List<Matcher> getRealDeviceList() {
        List<Matcher> matcherList = new ArrayList<>();
        matcherList = getMatchers(matcherList, REAL_DEVICE_PARSE_PATTERN);
        return matcherList;
    }

    /**
     * Callers must call matches() before reading groups. The process output is read until its
     * stream ends.
     */
    private static List<Matcher> getMatchers(List<Matcher> matcherList, Pattern deviceParsePattern) {
        try {
            Process deviceList = Runtime.getRuntime().exec(MACOSX_COMMAND_TO_GET_DEVICE_LIST);
            BufferedReader deviceListBR = new BufferedReader(new InputStreamReader(deviceList.getInputStream()));
            matcherList = deviceListBR.lines()
                    .filter(DEVICE_FILTER_PATTERN.asPredicate())
                    .filter(device -> (device.contains(IPHONE) || device.contains(IPAD)) && !device.contains(APPLE_WATCH))
                    .map(deviceParsePattern::matcher)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return matcherList;
    }

    /**
     * The name filter is a substring test, so "iPhone 8" also keeps booted "iPhone 8 Plus" lines.
     */
    public static List<String> getRunningDeviceUDID(String deviceName){
        List<String> deviceUDID = new ArrayList<>();
        try {
            Process runningDevice = Runtime.getRuntime().exec(MACOSX_COMMAND_TO_GET_DEVICE_STATUS);
            BufferedReader runningDeviceBR = new BufferedReader(new InputStreamReader(runningDevice.getInputStream()));
            deviceUDID = runningDeviceBR.lines()
                    .filter(line -> line.contains(BOOTED_DEVICE_IDENTIFIER) && line.contains(deviceName))
                    .map(RUNNING_DEVICE_PARSE_PATTERN::matcher)
                    .filter(Matcher::matches)
                    .map(matcher -> matcher.group(2))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return deviceUDID;
    }

    public static List<String> getRunningDevice(){
        List<String> deviceUDID = new ArrayList<>();
        // Lambdas can only capture effectively final locals, so the version is kept in this
        // mutable holder.
        final WrappedString osWrapper = new WrappedString();

        try {
            Process runningDevice = Runtime.getRuntime().exec(MACOSX_COMMAND_TO_GET_DEVICE_STATUS);
            BufferedReader runningDeviceBR = new BufferedReader(new InputStreamReader(runningDevice.getInputStream()));
            deviceUDID = runningDeviceBR.lines()
                    .filter(line -> {
                        if (line.contains("iOS-")) {
                            // For "-- iOS-13-0 --", keeping only digits and hyphens gives
                            // "---13-0--". Splitting on "--" gives "" and "-13-0", hyphens become
                            // dots for ".13.0", and the leading dot is stripped below to give
                            // "13.0".
                            String value = line.replaceAll("[^0-9\\-]", "").split("--")[1].replace("-", ".");
                            if (value.startsWith(".")) {
                                osWrapper.version = value.replaceFirst("\\.", "");
                            } else {
                                osWrapper.version = value;
                            }
                        }
                        return true;
                    })
                    .filter(line -> line.contains(BOOTED_DEVICE_IDENTIFIER))
                    .map(RUNNING_DEVICE_PARSE_PATTERN::matcher)
                    .filter(Matcher::matches)
                    .map( matcher -> matcher.group(1)+" ("+osWrapper.version+") ["+matcher.group(2)+"]")
                    .map(String::trim)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceUDID;
    }

    public static void startSimulator(String simulator, String udid){

        try {
            // The udid is appended to a command string that exec splits on whitespace.
            Process startSimulator = Runtime.getRuntime().exec(START_SIMULATOR+udid);
            // Checked right after launch, so this only shows whether the launcher process was
            // still running at that moment, not whether the device booted.
            if(startSimulator.isAlive()) {
                Alarm.info("Started Simulator - [" + simulator + "]");
            }else {
                Alarm.info("Failed to Start Simulator - [" + simulator + "]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static class WrappedString {
        String version;
    }
}
