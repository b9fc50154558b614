/*
 * Holds an action's name, label and selector as a mutable bean, filled through the setters when
 * the directive JSON is read. Each field stays null until set.
 */
package com.normeria.testautomation.runtime.pagebot;

/**
 * An elemental action of a FEF directive, as read from the captured directive JSON.
 */
public class FefAction {
	private String name;
	private String label;
	private String selector;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}
}
