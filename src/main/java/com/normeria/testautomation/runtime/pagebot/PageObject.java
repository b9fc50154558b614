/*
 * Holds one page's title, captured elements, custom element packages and URL as a bean. A mapper
 * can fill it through the no-argument constructor and the setters.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The elements captured from one page, as rendered into a page object class and stored (through
 * Jackson) as the class's metadata.
 */
public class PageObject {
	private String title;
	/**
	 * Starts empty, so a page built by the no-argument constructor yields an empty list rather
	 * than null.
	 */
	private List<PageBotElement> elements = new ArrayList<>();
	private Set<String> customElementPackages = new HashSet<>();
	/**
	 * Named in snake case, so its getter and setter give the bean property the name page_url.
	 */
	private String page_url;

	public PageObject() {
	}

	/**
	 * Stores the given list itself, not a copy, and leaves customElementPackages as a new empty
	 * set and page_url null.
	 */
	public PageObject(String title, List<PageBotElement> elements) {
		this.title = title;
		this.elements = elements;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<PageBotElement> getElements() {
		return elements;
	}

	public void setElements(List<PageBotElement> elements) {
		this.elements = elements;
	}

	public Set<String> getCustomElementPackages() {
		return customElementPackages;
	}

	public void setCustomElementPackages(Set<String> customElementPackages) {
		this.customElementPackages = customElementPackages;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}
}
