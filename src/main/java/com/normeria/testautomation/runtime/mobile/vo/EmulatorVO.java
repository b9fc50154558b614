/*
 * Holds one emulator or simulator entry: its name, version, UDID and display settings, plus JavaFX
 * controls and a platform tag that are kept out of both Jackson and Java serialization. Equality
 * and hashing use only emulatorName and apiVersion, so id, UDID and every other field are ignored
 * when instances are compared or stored in hash collections, as SimulatorUtil's device set does.
 * Apart from that, the class only stores and returns values and validates nothing.
 */
package com.normeria.testautomation.runtime.mobile.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.normeria.testautomation.runtime.mobile.core.IDObject;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;

import javafx.scene.control.CheckBox;
import javafx.scene.image.ImageView;

public class EmulatorVO extends IDObject {

    private String emulatorName;
    private String displayName;
    private String apiVersion;
    private String resolution;
    private boolean installBtnDisabled;
    private boolean repairBtnDisabled;
    private boolean removeBtnDisabled;
    private String emulatorRam;

    @JsonIgnore
    private transient DevicePlatform osType;
    @JsonIgnore
    private transient CheckBox checkBox;
    @JsonIgnore
    private transient ImageView status;

    /**
     * Leaves every field of this class null or false.
     */
    public EmulatorVO() {
    }

    public EmulatorVO(String emulatorName) {
        this.emulatorName = emulatorName;
    }

    /**
     * Fills in what SimulatorUtil parses from a device line and tags the entry as IOS. It does not
     * set id, and it leaves resolution, displayName and emulatorRam null. The UDID goes through
     * the inherited setter.
     */
    public EmulatorVO(String emulatorName, String apiVersion, String udid) {
        this.emulatorName = emulatorName;
        this.apiVersion = apiVersion;
        this.setUdid(udid);
        this.installBtnDisabled = false;
        this.repairBtnDisabled = false;
        this.removeBtnDisabled = false;
        this.osType = DevicePlatform.IOS;
    }

    /**
     * Sets every field, including the inherited id and UDID, through the inherited setters; no
     * argument is checked.
     */
    public EmulatorVO(
            String id,
            String emulatorName,
            String apiVersion,
            String resolution,
            boolean installBtnDisabled,
            boolean repairBtnDisabled,
            boolean removeBtnDisabled,
            DevicePlatform osType,
            String udid,
            String displayName,
            String emulatorRam) {
        this.setId(id);
        this.emulatorName = emulatorName;
        this.apiVersion = apiVersion;
        this.resolution = resolution;
        this.installBtnDisabled = installBtnDisabled;
        this.repairBtnDisabled = repairBtnDisabled;
        this.removeBtnDisabled = removeBtnDisabled;
        this.osType = osType;
        this.setUdid(udid);
        this.displayName = displayName;
        this.emulatorRam = emulatorRam;
    }

    public String getEmulatorName() {
        return emulatorName;
    }

    public void setEmulatorName(String emulatorName) {
        this.emulatorName = emulatorName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isInstallBtnDisabled() {
        return installBtnDisabled;
    }

    public void setInstallBtnDisabled(boolean installBtnDisabled) {
        this.installBtnDisabled = installBtnDisabled;
    }

    public boolean isRepairBtnDisabled() {
        return repairBtnDisabled;
    }

    public void setRepairBtnDisabled(boolean repairBtnDisabled) {
        this.repairBtnDisabled = repairBtnDisabled;
    }

    public boolean isRemoveBtnDisabled() {
        return removeBtnDisabled;
    }

    public void setRemoveBtnDisabled(boolean removeBtnDisabled) {
        this.removeBtnDisabled = removeBtnDisabled;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public DevicePlatform getOsType() {
        return osType;
    }

    public void setOsType(DevicePlatform osType) {
        this.osType = osType;
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike. For example, the same name
     * and version with different UDIDs give the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((apiVersion == null) ? 0 : apiVersion.hashCode());
        result = prime * result + ((emulatorName == null) ? 0 : emulatorName.hashCode());
        return result;
    }

    /**
     * Compares classes exactly, so an instance of a subclass never equals an EmulatorVO. A null
     * field equals only a null field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EmulatorVO other = (EmulatorVO) obj;
        if (apiVersion == null) {
            if (other.apiVersion != null)
                return false;
        } else if (!apiVersion.equals(other.apiVersion))
            return false;
        if (emulatorName == null) {
            return other.emulatorName == null;
        } else return emulatorName.equals(other.emulatorName);
    }

    /**
     * Joins name and version: "Pixel" and "30" give "Pixel_API_30", and a null version appears as
     * "null".
     */
    public String getEmulatorFullName() {
        return emulatorName + "_API_" + getApiVersion();
    }

    public ImageView getStatus() {
        return status;
    }

    public void setStatus(ImageView status) {
        this.status = status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmulatorRam() {
        return emulatorRam;
    }

    public void setEmulatorRam(String emulatorRam) {
        this.emulatorRam = emulatorRam;
    }

    /**
     * Prints checkBox and status through their own toString, and reads id and udid through the
     * inherited getters.
     */
    @Override
    public String toString() {
        return "EmulatorVO{" +
                "id='" + getId() + '\'' +
                ", udid='" + getUdid() + '\'' +
                ", emulatorName='" + emulatorName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", resolution='" + resolution + '\'' +
                ", installBtnDisabled=" + installBtnDisabled +
                ", repairBtnDisabled=" + repairBtnDisabled +
                ", removeBtnDisabled=" + removeBtnDisabled +
                ", emulatorRam='" + emulatorRam + '\'' +
                ", osType=" + osType +
                ", checkBox=" + checkBox +
                ", status=" + status +
                '}';
    }
}
