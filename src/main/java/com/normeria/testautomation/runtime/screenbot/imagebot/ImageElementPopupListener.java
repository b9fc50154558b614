package com.normeria.testautomation.runtime.screenbot.imagebot;

/**
 * Listener interface for image element name pop up.
 * 
 *
 */
public interface ImageElementPopupListener {

	/**
	 * Action will be called when the name of the image element added by the user
	 * 
	 * @param element The image element added by the user
	 */
	void action(ImageElementObject element);

}
