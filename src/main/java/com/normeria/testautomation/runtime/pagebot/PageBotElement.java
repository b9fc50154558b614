/*
 * Models one element found by the page bot: its name, its type and its locators, kept as [how,
 * using] string pairs. getLocators and setLocators convert between those pairs and Locator
 * objects. Elements sort by type, while equals and hashCode key on the first XPath locator that
 * tests an @name attribute. This lets the same named field, found twice, collapse in hash-based
 * collections.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.ArrayList;
import java.util.List;

public class PageBotElement implements Comparable<PageBotElement> {

    private String elementName;
    /**
     * Each entry is a two-item array: index 0 is the strategy, such as "XPATH", and index 1 is the
     * locator text.
     */
    private List<String[]> xpaths;
    private IFrame parentFrame;
    private String type;
    private IFrame[] ancestors;

    public PageBotElement() {
    }

    public PageBotElement(String elementName, String type){
        this.elementName=elementName;
        this.type=type;

    }

    public PageBotElement(String elementName, List<String[]> xpaths, String type) {
        this.elementName = elementName;
        this.xpaths = xpaths;
        this.type = type;
    }


    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public List<String[]> getXpaths() {
        return xpaths;
    }

    public void setXpaths(List<String[]> xpaths) {
        this.xpaths = xpaths;
    }

    /**
     * Builds a new list on each call, so changes to it do not reach xpaths; xpaths must be set
     * first.
     */
    public List<Locator> getLocators() {
        List<Locator> list = new ArrayList<>();
        for (String[] each : xpaths) {
            list.add(new Locator(each[0], each[1]));
        }
        return list;
    }

    public void setLocators(List<Locator> locators) {
        List<String[]> list = new ArrayList<>();
        for (Locator each : locators) {
            list.add(new String[]{each.getHow(), each.getUsing()});
        }
        this.xpaths = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(PageBotElement o) {
        // Orders by type string alone, so elements of different names but equal types compare as
        // 0.
        return this.getType().compareTo(o.getType());
    }

    public IFrame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(IFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public IFrame[] getAncestors() {
        return ancestors;
    }

    public void setAncestors(IFrame[] ancestors) {
        this.ancestors = ancestors;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PageBotElement)) {
            return false;
        }
        List<String[]> otherXpaths = ((PageBotElement) obj).getXpaths();
        if (otherXpaths == null || getXpaths() == null) {
            return false;
        }

        // Elements are equal when their first name-based XPath locators match
        for (String[] xpath : getXpaths()) {
            String locator = xpath[1];
            if ("XPATH".equals(xpath[0]) && locator.indexOf("@name='") > 0) {
                for (String[] xpath2 : otherXpaths) {
                    String locator2 = xpath2[1];
                    if ("XPATH".equals(xpath2[0]) && locator2.indexOf("@name='") > 0) {
                        return locator2.equals(locator);
                    }
                }

            }
        }
        return false;
    }

    /**
     * Hashes the same locator that equals compares, so equal elements share a hash code. Elements
     * without a name-based XPath all hash to 0.
     */
    public int hashCode() {
        if (getXpaths() == null) {
            return 0;
        }

        for (String[] xpath : getXpaths()) {
            String locator = xpath[1];
            if ("XPATH".equals(xpath[0]) && locator.indexOf("@name='") > 0) {
                return locator.hashCode();
            }
        }
        return 0;
    }


}
