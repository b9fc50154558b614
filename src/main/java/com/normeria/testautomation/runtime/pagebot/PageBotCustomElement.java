/*
 * Collects a custom element's name, locator and actions through setters only. There are no
 * getters, so the values are read only by reflection. The actions list stays null until setActions
 * is called.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.ArrayList;

/**
 * A custom element class as described to the recorder extension: class name, locator and the
 * actions it records.
 */
public class PageBotCustomElement {
    private String name;
    private String locator;
    private ArrayList<PageBotCustomAction> actions;

    public void setName(String name) {
        this.name = name;
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public void setActions(ArrayList<PageBotCustomAction> actions) {
        this.actions = actions;
    }
}
