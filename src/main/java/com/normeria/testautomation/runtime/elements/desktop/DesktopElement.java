package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.krypton.elements.DefaultElement;

/**
 * An element that is able to run on a desktop application.
 */
public interface DesktopElement extends DefaultElement, DefaultDesktopElement {
	
}
