/*
 * Declares an element that runs a FrameHandler with the driver switched into that frame.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.core.api.FrameHandler;

public interface IFrameElement extends DefaultElement {

	void handle(FrameHandler frameHandler);
	
}
