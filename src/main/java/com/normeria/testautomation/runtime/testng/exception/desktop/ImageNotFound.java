/*
 * Signals a missing image; its single constructor passes only the given message to
 * KryptonException.
 */
package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ImageNotFound extends KryptonException {

	public ImageNotFound(final String message) {
		super(message);
	}

}
