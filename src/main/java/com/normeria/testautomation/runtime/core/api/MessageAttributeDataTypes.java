/*
 * Labels for a message attribute's data type; getValue returns the string given to each constant,
 * for example "Number" for NUMBER.
 */
package com.normeria.testautomation.runtime.core.api;

public enum MessageAttributeDataTypes {

    /**
     * String Attribute Data Types
     */
    STRING("String"),

    /**
     * Numeric Attribute Data Types
     */
    NUMBER("Number");


    private String lookupKey;

    private MessageAttributeDataTypes(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getValue() {
        return this.lookupKey;
    }
}
