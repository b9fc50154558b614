package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.elements.Text;

/**
 * All desktop texts must implement this.
 */
public interface DesktopText extends Text, DefaultDesktopElement {
	
}
