/*
 * Keeps a single process-wide map from port number to the local Appium server service started on
 * that port. Servers are registered after they start and looked up again when they are stopped.
 * The map is created the first time any of the static methods is called.
 */
package com.normeria.testautomation.runtime.mobile.starter;

import io.appium.java_client.service.local.AppiumDriverLocalService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AppiumInstanceService {

    /**
     * Stays null until the first call to getAppiumInstanceMap, which creates it. Every later call
     * gets that same map.
     */
    private static ConcurrentMap<Long, AppiumDriverLocalService> appiumInstanceMap = null;

    private AppiumInstanceService() {
    }

    public static ConcurrentMap<Long, AppiumDriverLocalService> getAppiumInstanceMap() {
        if (null == appiumInstanceMap) {
            appiumInstanceMap = new ConcurrentHashMap<>();
        }
        return appiumInstanceMap;
    }

    /**
     * A second service added under the same port replaces the first one in the map.
     */
    public static void addInstance(Long key, AppiumDriverLocalService instance) {
        getAppiumInstanceMap().put(key, instance);
    }

    /**
     * Returns null when no service has been registered under this port.
     */
    public static AppiumDriverLocalService getInstance(Long key) {
        return getAppiumInstanceMap().get(key);
    }
}
