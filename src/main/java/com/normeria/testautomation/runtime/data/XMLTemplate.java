/*
 * Splits a template file into repeatable sections marked by section tags carrying a count, keeping
 * each body and its count as a Section in file order. Parser.parse fills a fresh XMLTemplate,
 * while generatedContent is only stored here for callers to set.
 */
package com.normeria.testautomation.runtime.data;

import com.beust.jcommander.internal.Lists;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class XMLTemplate {

	private String templateName;
	private String generatedContent;
	private LinkedList<Section> sections = Lists.newLinkedList();

	/**
	 * Reluctant quantifiers end each match at the first closing tag, so sections cannot nest. The
	 * digits must follow count= directly and be followed immediately by ">", with no quotes or
	 * spaces.
	 */
	static final Pattern pattern = Pattern.compile("<section count=\\d+?>(.+?)</section>");

	public String getGeneratedContent() {
		return generatedContent;
	}

	public void setGeneratedContent(final String baseTemplateString) {
		this.generatedContent = baseTemplateString;
	}

	public LinkedList<Section> getSections() {
		return sections;
	}

	public void setSections(final LinkedList<Section> sections) {
		this.sections = sections;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(final String templateName) {
		this.templateName = templateName;
	}

	public static class Parser {

		public static XMLTemplate parse(final File file) {
			final XMLTemplate xt = new XMLTemplate();
			xt.setTemplateName(file.getName());
			try {
				final String content = Files.toString(file, Charsets.UTF_8);
				// Line breaks and tabs are removed first because "." in the pattern does not match
				// line terminators, which would otherwise stop a section from matching across
				// lines.
				final String formatedContent = content.replaceAll("[\r\n\t]", "").trim();
				final Matcher matcher = pattern.matcher(formatedContent);
				while (matcher.find()) {
					// For "<section count=3><a/></section>" the count is "3" and the stored body
					// is "<a/>".
					final String repeatCount = StringUtils.substringBetween(matcher.group(), "count=", ">");
					xt.getSections().add(new Section(Integer.valueOf(Integer.parseInt(repeatCount)),
							matcher.group().replaceAll("<section count=\\d+?>", "").replace("</section>", "")));
				}
				// A non-empty file without sections becomes a single Section with count 0 holding
				// the original, unflattened content. An empty file reaches the precondition and
				// fails it.
				if (CollectionUtils.isEmpty(xt.getSections()) && !content.isEmpty()) {
					xt.getSections().add(new Section(Integer.valueOf(0), content));
				} else {
					Preconditions.checkArgument(CollectionUtils.isNotEmpty(xt.getSections()), "No Sections Found. Define <section count=1 >");
				}
				return xt;
			} catch (IOException e) {
				throw new RuntimeException("Data Template is Not Available in " + file, e);
			}
		}

	}
}
