/*
 * Named bean pairing a custom action name with the list of PageBotListener entries (event,
 * locator, valueAt) that belong to it.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.ArrayList;

public class PageBotCustomAction {
    String name;
    ArrayList<PageBotListener> listeners;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PageBotListener> getListeners() {
        return listeners;
    }

    public void setListeners(ArrayList<PageBotListener> listeners) {
        this.listeners = listeners;
    }

}
