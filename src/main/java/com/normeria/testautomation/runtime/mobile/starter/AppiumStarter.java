/*
 * Starts a local Appium server on a given port and stops it again later. start reads the settings
 * from GTAFConfig and builds a service that runs the configured Node.js executable with the Appium
 * script. It passes ANDROID_HOME in the environment and the configured log level as an argument.
 * It then starts the service and registers it by port in AppiumInstanceService. shutDown looks the
 * service up by that same port, so it only acts on a port that start has registered.
 */
package com.normeria.testautomation.runtime.mobile.starter;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;

import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;
import io.appium.java_client.service.local.flags.GeneralServerFlag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.SystemUtils;

public class AppiumStarter {
    private AppiumDriverLocalService service;
    private String logLevel = "error";
    private int port = 4723;
    private String appiumExecutable;
    private String nodejsExecutable;
    private String androidHome;
    private String appiumLogLevel;

    private final AtomicBoolean isServerStarted = new AtomicBoolean(false);

    private AppiumStarter() {
    }

    /**
     * Each call creates a new object. Running servers are found through AppiumInstanceService by
     * port, not through this object, so a different instance can stop a server that another one
     * started.
     */
    public static AppiumStarter getInstance() {
        return new AppiumStarter();
    }

    public void start(int portNumber) {
        Alarm.info("[AppiumStarter] Starting...");
        // Settings are read again on every start, so a configuration change takes effect at the
        // next start.
        initConfig();

        String host = "0.0.0.0";

        Map<String, String> params = new HashMap<>();
        params.put("ANDROID_HOME", androidHome);
        if (SystemUtils.IS_OS_UNIX) {
            // On Unix the server process gets this fixed list of system directories as PATH.
            params.put("PATH", "/usr/local/sbin:/usr/local/bin:/usr/bin:/bin:/usr/sbin:/sbin");
        }

        service = AppiumDriverLocalService.buildService(
                new AppiumServiceBuilder().withEnvironment(params).usingDriverExecutable(new File(nodejsExecutable)).
                        withAppiumJS(new File(appiumExecutable)).withIPAddress(host).usingPort(portNumber).
                        withArgument(GeneralServerFlag.LOG_LEVEL, appiumLogLevel));

        // The service is registered only after start returns. If start throws, nothing is added
        // and a later shutDown on this port only logs.
        service.start();
        // The port is widened to long because the map is keyed by Long. shutDown must use the same
        // conversion or the lookup misses.
        AppiumInstanceService.addInstance((long) portNumber, service);
        Alarm.info("[AppiumStarter] Appium Server startup completed. host:" + host + ",port:" + portNumber);
    }

    private void initConfig() {
        GTAFConfig.NO_RESET.value();
        logLevel = GTAFConfig.APPIUM_LOG_LEVEL.value();
        port = GTAFConfig.DEFAULT_APPIUM_PORT.intValue();
        appiumExecutable = GTAFConfig.APPIUM_EXECUTABLE.value();
        nodejsExecutable = GTAFConfig.NODEJS_EXECUTABLE.value();
        androidHome = GTAFConfig.ANDROID_HOME.value();
        appiumLogLevel = GTAFConfig.APPIUM_LOG_LEVEL.value();
    }

    /**
     * Stops the server registered under this port. When no server is registered under this port, nothing is
     * stopped and only a message is logged. Stopped entries stay in the map.
     */
    public void shutDown(int port) {
        if (AppiumInstanceService.getInstance((long)port) != null) {
            Alarm.info("[AppiumStarter] Stopping Appium Server");
            AppiumInstanceService.getInstance((long)port).stop();
            Alarm.info("[AppiumStarter] Shutdown Appium Completed");
            isServerStarted.set(Boolean.FALSE);
        } else {
            Alarm.info("[AppiumStarter] Appium Server is Running in Background");
        }
    }
}
