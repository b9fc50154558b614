/*
 * Records one captured step: an element, its instance name, the action taken on it, whether that
 * action is custom, and the page variable it belongs to. Equality identifies a step by its element
 * and instance name only.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import java.util.Objects;

public class MobileRecorder
{
    private String element;
    private String action;
    private String elementInstanceName;
    private boolean customAction;
    private String pageVariableName;


    public MobileRecorder()
    {
        this.customAction = false;
    }

    /**
     * Creates a step with only an action; element, instance name and page variable stay null until
     * set.
     */
    public MobileRecorder(String action,boolean customAction)
    {
        this.action = action;
        this.customAction = customAction;

    }



    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getElementInstanceName() {
        return elementInstanceName;
    }

    public void setElementInstanceName(String elementInstanceName) {
        this.elementInstanceName = elementInstanceName;
    }

    public void setCustomAction(boolean customAction) {
        this.customAction = customAction;
    }

    public boolean getCustomAction() {
        return customAction;
    }

    public String getPageVariableName() {
        return pageVariableName;
    }

    public void setPageVariableName(String pageVariableName) {
        this.pageVariableName = pageVariableName;
    }


    /**
     * Uses instanceof, so subclass instances can compare equal; action, custom flag and page
     * variable are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MobileRecorder)) {
            return false;
        }
        MobileRecorder mobileRecorder = (MobileRecorder) o;
        return Objects.equals(elementInstanceName, mobileRecorder.elementInstanceName) &&
                Objects.equals(element, mobileRecorder.element);
    }

    /**
     * Hashes only the instance name, which is enough because equal objects always share it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(elementInstanceName);
    }
}
