package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.elements.CheckBox;

/**
 * All desktop check boxes must extend this.
 */
public interface DesktopCheckBox extends CheckBox, DefaultDesktopElement {

}
