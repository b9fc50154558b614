package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.elements.Button;

/**
 * All desktop buttons extend this.
 */
public interface DesktopButton extends Button, DefaultDesktopElement {
	
}
