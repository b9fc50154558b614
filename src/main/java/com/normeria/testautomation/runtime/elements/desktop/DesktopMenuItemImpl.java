package com.normeria.testautomation.runtime.elements.desktop;

/**
 * 
 * Desktop menu items will be like Buttons.
 *
 */
public class DesktopMenuItemImpl extends DesktopButtonImpl implements DesktopMenuItem {
	
}
