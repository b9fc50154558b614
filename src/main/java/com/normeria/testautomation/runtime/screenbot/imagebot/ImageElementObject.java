/*
 * Describes an image element the user named in the snipping popup. The name is fixed at
 * construction; the file type, app, screen, new-screen flag and resolution are set later through
 * setters.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

/**
 * An image element named by the user in the snipping popup.
 */
public class ImageElementObject {

	private final String name;
	private String fileType;
	private String appName;
	private String screenName;
	/**
	 * Has only a setter; the flag is read by reflection or not at all.
	 */
	private boolean createNewScreenObject;
	private ScreenResolution screenResolution;

	public ImageElementObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the name with the file type as extension, e.g. "login.png"
	 */
	public String getFileName() {
		// fileType must be set first; otherwise string concatenation gives a name such as
		// "login.null".
		return name + "." + fileType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setCreateNewScreenObject(boolean createNewScreenObject) {
		this.createNewScreenObject = createNewScreenObject;
	}

	public void setScreenResolution(ScreenResolution screenResolution) {
		this.screenResolution = screenResolution;
	}
}
