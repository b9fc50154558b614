/*
 * Frame element that runs a caller's handler inside itself: it resets the driver to the top
 * document, enters this frame, runs the handler, then returns to the top.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.FrameHandler;

public class DefaultFrame extends DefaultElementImpl {

	public void handle(FrameHandler frameHandler) {
		// Resetting first makes the frame lookup start from the top document, whichever frame was
		// active before.
		Actions.switchTo().defaultContent();
		Actions.switchTo().frame(getElement());
		frameHandler.handle();
		// Not reached if the handler throws, so the driver then stays inside the frame.
		Actions.switchTo().defaultContent();
	}
}
