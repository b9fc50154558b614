/*
 * Plain bean with an id and a udid, both null until set, for stored records to extend and fill
 * through setters.
 */
package com.normeria.testautomation.runtime.mobile.core;

/**
 * Base of the records kept in the JSON files of FileRepository: an id for the record and a udid.
 */
public class IDObject {

    private String id;
    private String udid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
