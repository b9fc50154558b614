/*
 * Holds one recorded action as read-only data: there are getters but no setters or constructor.
 * Its private fields are therefore filled only by reflection-based deserialization. Any field the
 * request leaves out stays null.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.Map;

/**
 * One user action sent by the recorder extension to /pcg/record.
 */
public class PageBotAction {
	private String pageSource;
	private String currentUrl;
	private String timestamp;
	/** JSON array of the page's frames */
	private String iFrame;
	private String command;
	/**
	 * Stays null, not an empty array, when the request carries no path.
	 */
	private int[] frameIndexPath;
	private String currentDom;
	private String elementLocator;
	private String customElement;
	private String value;
	/**
	 * Has no initializer, so it is null rather than empty when the request has no data.
	 */
	private Map<String, String> data;

	public String getPageSource() {
		return pageSource;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getiFrame() {
		return iFrame;
	}

	public String getCommand() {
		return command;
	}

	public int[] getFrameIndexPath() {
		return frameIndexPath;
	}

	public String getCurrentDom() {
		return currentDom;
	}

	public String getElementLocator() {
		return elementLocator;
	}

	public String getCustomElement() {
		return customElement;
	}

	public String getValue() {
		return value;
	}

	public Map<String, String> getData() {
		return data;
	}
}
