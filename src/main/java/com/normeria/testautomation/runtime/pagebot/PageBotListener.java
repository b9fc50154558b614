/*
 * Bean for one listener entry of a PageBotCustomAction, holding the event name, a locator and a
 * valueAt string, all as plain strings.
 */
package com.normeria.testautomation.runtime.pagebot;

public class PageBotListener {

    String event;
    String locator;
    String valueAt;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLocator() {
        return locator;
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public String getValueAt() {
        return valueAt;
    }

    public void setValueAt(String valueAt) {
        this.valueAt = valueAt;
    }
}
