/*
 * Immutable holder for one parsed repeat block: its count and the body text between the section
 * tags, both fixed at construction and never checked here.
 */
package com.normeria.testautomation.runtime.data;

/**
 * One repeated block of an XML template: the body between &lt;section count=N&gt; and
 * &lt;/section&gt; and its count N.
 */
public class Section {

	private final Integer repeatCount;
	private final String content;

	public Section(final Integer repeatCount, final String content) {
		this.repeatCount = repeatCount;
		this.content = content;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public String getContent() {
		return content;
	}

}
