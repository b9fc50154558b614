/*
 * Carries one named preset as a mutable bean: a platform string, settings for a local app, a
 * device scan and a pre-configured app, one device choice per kind, and three boolean flags, added
 * to what IDObject supplies. Each setter stores its argument as given, with no validation, and no
 * setter changes any other field. Keeping the flags consistent with their related settings is
 * therefore up to the caller.
 */
package com.normeria.testautomation.runtime.mobile.vo;

import com.normeria.testautomation.runtime.mobile.core.IDObject;

/**
 * Preset class to store common configuration
 */
public class MobileBotPresetVO extends IDObject {

    private String presetName;

    /**
     * Kept as a plain string rather than an enum, so any value is accepted.
     */
    private String platform;

    private String localAppMobileAppType;
    private String localAppUrl;
    private String appPath;
    private String configurationFilePath;
    private String scanPackageName;
    private String scanPackageActivityName;
    private String scanAppType;
    private String preConfigurationAppName;
    private String preConfigurationAppVersion;
    private String preConfigurationUrl;
    /**
     * Setting one of these three device fields does not clear the other two.
     */
    private String emulatorAndroid;
    private String simulatorIos;
    private String realDeviceUUID;

    /**
     * The fields carry an "is" prefix, but the accessors are named like isLocalApplication and
     * setLocalApplication. Tools that read accessors therefore see the properties
     * localApplication, scanDevice and preConfigureApplication, while tools that read fields see
     * the prefixed names.
     */
    private boolean isLocalApplication;
    private boolean isScanDevice;
    private boolean isPreConfigureApplication;


    /**
     * The name is stored as given; nothing here checks for null, empty or duplicate names.
     */
    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLocalAppMobileAppType() {
        return localAppMobileAppType;
    }

    public void setLocalAppMobileAppType(String localAppMobileAppType) {
        this.localAppMobileAppType = localAppMobileAppType;
    }

    public String getLocalAppUrl() {
        return localAppUrl;
    }

    public void setLocalAppUrl(String localAppUrl) {
        this.localAppUrl = localAppUrl;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getConfigurationFilePath() {
        return configurationFilePath;
    }

    public void setConfigurationFilePath(String configurationFilePath) {
        this.configurationFilePath = configurationFilePath;
    }

    public String getScanPackageName() {
        return scanPackageName;
    }

    public void setScanPackageName(String scanPackageName) {
        this.scanPackageName = scanPackageName;
    }

    public String getScanPackageActivityName() {
        return scanPackageActivityName;
    }

    public void setScanPackageActivityName(String scanPackageActivityName) {
        this.scanPackageActivityName = scanPackageActivityName;
    }

    public String getScanAppType() {
        return scanAppType;
    }

    public void setScanAppType(String scanAppType) {
        this.scanAppType = scanAppType;
    }

    public String getPreConfigurationAppName() {
        return preConfigurationAppName;
    }

    public void setPreConfigurationAppName(String preConfigurationAppName) {
        this.preConfigurationAppName = preConfigurationAppName;
    }

    public String getPreConfigurationAppVersion() {
        return preConfigurationAppVersion;
    }

    public void setPreConfigurationAppVersion(String preConfigurationAppVersion) {
        this.preConfigurationAppVersion = preConfigurationAppVersion;
    }

    public String getPreConfigurationUrl() {
        return preConfigurationUrl;
    }

    public void setPreConfigurationUrl(String preConfigurationUrl) {
        this.preConfigurationUrl = preConfigurationUrl;
    }

    public String getEmulatorAndroid() {
        return emulatorAndroid;
    }

    public void setEmulatorAndroid(String emulatorAndroid) {
        this.emulatorAndroid = emulatorAndroid;
    }

    public String getSimulatorIos() {
        return simulatorIos;
    }

    public void setSimulatorIos(String simulatorIos) {
        this.simulatorIos = simulatorIos;
    }

    public String getRealDeviceUUID() {
        return realDeviceUUID;
    }

    public void setRealDeviceUUID(String realDeviceUUID) {
        this.realDeviceUUID = realDeviceUUID;
    }

    public boolean isLocalApplication() {
        return isLocalApplication;
    }

    /**
     * Writes the field without "this.", which works because the parameter name drops the "is"
     * prefix.
     */
    public void setLocalApplication(boolean localApplication) {
        isLocalApplication = localApplication;
    }

    public boolean isScanDevice() {
        return isScanDevice;
    }

    /**
     * Turning this flag on or off does not change any of the scan settings.
     */
    public void setScanDevice(boolean scanDevice) {
        isScanDevice = scanDevice;
    }

    public boolean isPreConfigureApplication() {
        return isPreConfigureApplication;
    }

    public void setPreConfigureApplication(boolean preConfigureApplication) {
        isPreConfigureApplication = preConfigureApplication;
    }
}
