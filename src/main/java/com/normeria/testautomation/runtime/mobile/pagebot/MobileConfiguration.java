/*
 * Holds the settings for one mobile test session: platform, device or virtual device, app file or
 * URL, app type, Android package and activity, bundle id, a configuration file path and an Appium
 * port. Instances are made through the nested Builder. Its constructor takes the platform name,
 * its with methods set the rest, and build copies them into a new object. Setters allow later
 * changes, and equality and hashing look at only four of the fields.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import java.util.Objects;

public class MobileConfiguration
{

    private String virtualDeviceName;
    private String appFileOrUrl;
    private String platformName;
    private String deviceName;
    private String appType;
    private String packageName;
    private String bundleId;
    private String activityName;
    private String configurationFilePath;

    /**
     * Not part of the Builder, so it is 0 after build until setAppiumPort is called.
     */
    private int appiumPort;


    /**
     * Copies the builder's values at this moment; changing the builder afterwards does not touch
     * this object, and the same builder can be built again to get a second, independent instance.
     */
    public MobileConfiguration(Builder builder)
    {

        this.virtualDeviceName = builder.virtualDeviceName;
        this.appFileOrUrl = builder.appFileOrUrl;
        this.platformName = builder.platformName;
        this.deviceName = builder.deviceName;
        this.appType = builder.appType;
        this.packageName = builder.packageName;
        this.bundleId =builder.bundleId;
        this.activityName = builder.activityName;
        this.configurationFilePath = builder.configurationFilePath;


    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(final String packageName)
    {
        this.packageName = packageName;
    }

    public String getAppType()
    {
        return appType;
    }

    public void setAppType(String appType)
    {
        this.appType = appType;
    }

    public String getPlatformName()
    {
        return platformName;
    }

    public void setPlatformName(String platformName)
    {
        this.platformName = platformName;
    }


    public String getVirtualDeviceName()
    {
        return virtualDeviceName;
    }

    public void setVirtualDeviceName(String virtualDeviceName)
    {
        this.virtualDeviceName = virtualDeviceName;
    }

    public String getActivityName()
    {
        return activityName;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }


    public String getAppFileOrUrl()
    {
        return appFileOrUrl;
    }

    public void setAppFileOrUrl(String appFileOrUrl)
    {
        this.appFileOrUrl = appFileOrUrl;
    }

    public String getConfigurationFilePath()
    {
        return configurationFilePath;
    }

    public void setConfigurationFilePath(String configurationFilePath)
    {
        this.configurationFilePath = configurationFilePath;
    }

    public int getAppiumPort()
    {
        return appiumPort;
    }

    public void setAppiumPort(int appiumPort)
    {
        this.appiumPort = appiumPort;
    }

    public String getBundleId()
    {
        return bundleId;
    }

    public void setBundleId(String bundleId)
    {
        this.bundleId = bundleId;
    }

    /**
     * Two configurations are equal when virtual device name, platform name, device name and app
     * type match, with null matching null; app location, package, activity, bundle id, file path
     * and port are ignored, so configurations that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        MobileConfiguration that = (MobileConfiguration) o;
        return Objects.equals(virtualDeviceName, that.virtualDeviceName) &&
                Objects.equals(platformName, that.platformName) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(appType, that.appType);
    }

    /**
     * Hashes the same four fields as equals so equal objects share a hash; changing one of them
     * through a setter while the object sits in a hash-based collection leaves it filed under the
     * old hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(virtualDeviceName, platformName, deviceName, appType);
    }

    /**
     * Lists every field except appiumPort.
     */
    @Override
    public String toString()
    {
        return "MobileConfiguration{" +
                "virtualDeviceName='" + virtualDeviceName + '\'' +
                ", appFileOrUrl='" + appFileOrUrl + '\'' +
                ", platformName='" + platformName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", appType='" + appType + '\'' +
                ", packageName='" + packageName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", configurationFilePath='" + configurationFilePath + '\'' +
                '}';
    }

    /**
     * Only the platform name is required up front; any field without a matching with call stays
     * null in the built object.
     */
    public static class Builder
    {
        private String virtualDeviceName;
        private String appFileOrUrl;
        private String platformName;
        private String deviceName;
        private String appType;
        private String packageName;
        private String activityName;
        private String bundleId;
        private String configurationFilePath;


        /**
         * A null platform name is accepted and stored as is.
         */
        public Builder(String platformName)
        {
            this.platformName = platformName;
        }

        /**
         * Each with method stores its value and returns this builder so calls can be chained, e.g.
         * new Builder("Android").withDeviceName("emulator").withAppType("native").build().
         */
        public Builder withPackageName(String packageName)
        {
            this.packageName = packageName;
            return this;
        }

        public Builder withVirtualDeviceName(String virtualDeviceName)
        {
            this.virtualDeviceName = virtualDeviceName;
            return this;
        }

        public Builder withAppFileOrUrl(String appFileOrUrl)
        {
            this.appFileOrUrl = appFileOrUrl;
            return this;
        }

        public Builder withDeviceName(String deviceName)
        {
            this.deviceName = deviceName;
            return this;
        }

        public Builder withAppType(String appType)
        {
            this.appType = appType;
            return this;
        }

        public Builder withActivityName(String activityName)
        {
             this.activityName = activityName;
             return this;
        }

        public Builder withConfigurationFilePath(String configurationFilePath)
        {
             this.configurationFilePath = configurationFilePath;
             return this;
        }

        public Builder withBundleId(String bundleId)
        {
            this.bundleId =  bundleId;
            return this;
        }

        /**
         * May be called more than once; each call returns a new MobileConfiguration.
         */
        public MobileConfiguration build()
        {
            return new MobileConfiguration(this);
        }
    }
}
