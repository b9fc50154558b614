/*
 * Holds one artifact record as a plain mutable bean with a getter and a setter per field. It has
 * no validation, no derived values and no constructor beyond the default one. Every String field
 * stays null until its setter is called.
 */
package com.normeria.testautomation.runtime.mobile.vo;

/**
 * One artifact of an application listed by Mobile Manager: the ids, version, download location and
 * file name of the artifact, with the name, description, type and URL of its application.
 */
public class MobileManagerOnBoardAppDataVO {

    /**
     * Both ids are primitive ints that start at 0 when never set, so an unset id cannot be told
     * apart from an id of 0.
     */
    private int artifactId;
    private int appId;
    private String name;
    private String description;
    private String version;
    private String location;
    private String mobileURL;
    /**
     * Starts false until setActive is called.
     */
    private boolean active;
    /**
     * Holds only the file name; location holds where the artifact is downloaded from.
     */
    private String fileName;
    private String appType;

    public int getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(int artifactId) {
        this.artifactId = artifactId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobileURL() {
        return mobileURL;
    }

    public void setMobileURL(String mobileURL) {
        this.mobileURL = mobileURL;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
