package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.exception.FailedScreenSaveException;

/**
 * An interface that provides hooks for screen capturing functionality
 * 
 *
 */
public interface ScreenshotCapable {

	/**
	 * Save Screenshot to file system
	 * 
	 * @param file System Path of the file
	 * @throws FailedScreenSaveException In case screenshot fails to be saved
	 * 
	 * @return true if screenshot was saved otherwise False
	 */
	public boolean saveScreenshotTo(final String file) throws FailedScreenSaveException;
	
	/**
	 * Capture Screenshot
	 * 
	 * @return True if Screenshot was saved otherwise False 
	 * @throws FailedScreenSaveException In case screenshot fails to be saved
	 */
	public boolean saveScreenshot() throws FailedScreenSaveException;

}
