package com.normeria.testautomation.runtime.elements.desktop;

/**
 * 
 * Desktop menu items will be like Buttons.
 *
 */
public interface DesktopMenuItem extends DesktopButton {
	
}
