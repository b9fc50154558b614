// Stands in for SikuliX's FindFailed: an image was not found on the screen in time.
package org.sikuli.script;

/**
 * SikuliX's FindFailed extends SikuliException; this stub extends Exception directly.
 */
public class FindFailed extends Exception {

	public FindFailed(String message) {
		super(message);
	}
}
