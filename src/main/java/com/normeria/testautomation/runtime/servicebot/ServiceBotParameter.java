/*
 * Describes one parameter of a recorded call through plain mutable properties, while equality and
 * hashing look only at the name and value, so duplicate parameters collapse into one in hash-based
 * collections.
 */
package com.normeria.testautomation.runtime.servicebot;

import java.util.Objects;

/**
 * A header, query, form or body value of a recorded call. Two parameters are equal when their
 * names and values are.
 */
public class ServiceBotParameter {
    private ServiceBotParameterType type;
    private String parameterName;
    private String camelizedParameterName;
    private String value;
    /** true when the value is kept in the script's context/data file */
    private boolean context;

    public ServiceBotParameterType getType() {
        return type;
    }

    public void setType(ServiceBotParameterType type) {
        this.type = type;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getCamelizedParameterName() {
        return camelizedParameterName;
    }

    public void setCamelizedParameterName(String camelizedParameterName) {
        this.camelizedParameterName = camelizedParameterName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isContext() {
        return context;
    }

    public void setContext(boolean context) {
        this.context = context;
    }

    /**
     * Type, camelized name and context flag are ignored, so a header and a query parameter with
     * the same name and value compare equal; Objects.equals lets null names or values match each
     * other.
     */
    @Override
    public boolean equals(Object obj) {
        // Also covers null, since instanceof is false for null.
        if (!(obj instanceof ServiceBotParameter)) {
            return false;
        }
        ServiceBotParameter other = (ServiceBotParameter) obj;
        return Objects.equals(parameterName, other.parameterName) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal parameters always get equal hash codes.
        return Objects.hash(parameterName, value);
    }

    @Override
    public String toString() {
        // Gives e.g. "page=2".
        return parameterName + "=" + value;
    }
}
