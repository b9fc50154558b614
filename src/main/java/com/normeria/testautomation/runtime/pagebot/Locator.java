/*
 * Pairs a lookup strategy (how) with its expression (using) and a key. The static strings name the
 * strategies that locator arrays are compared against, such as XPATH in LocatorBuilders.
 */
package com.normeria.testautomation.runtime.pagebot;

public class Locator {
	public static String XPATH = "XPATH";
	public static String ID = "ID";
	public static String NAME = "NAME";
	public static String ID_OR_NAME = "ID_OR_NAME";
	public static String CLASS_NAME = "CLASS_NAME";
	public static String LINK_TEXT = "LINK_TEXT";
	public static String TAG_NAME = "TAG_NAME";
	public static String PARTIAL_LINK_TEXT = "PARTIAL_LINK_TEXT";
	public static String CSS = "CSS";
	private String how;
	private String using;
	private String key;

	public Locator() {
	}

	public Locator(String how, String using) {
		// The key defaults to the strategy, so new Locator("ID", "submit") has key ID.
		this(how, using, how);
	}

	public Locator(String how, String using, String key) {
		this.how = how;
		this.using = using;
		this.key = key;
	}

	public String getHow() {
		return how;
	}

	public void setHow(String how) {
		this.how = how;
	}

	public String getUsing() {
		return using;
	}

	public void setUsing(String using) {
		this.using = using;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
