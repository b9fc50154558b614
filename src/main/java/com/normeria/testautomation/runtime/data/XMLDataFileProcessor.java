/*
 * Implements AbstractDataFile for an XML file at a fixed path, reading it as UTF-8 and parsing it
 * with jsoup's XML parser. readContent, getAttribute and assertContent all go through getDocument,
 * which rereads the file each time, so nothing is cached between calls.
 */
package com.normeria.testautomation.runtime.data;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.normeria.testautomation.runtime.core.api.AbstractDataFile;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class XMLDataFileProcessor implements AbstractDataFile {

	private Path path;
	

	public XMLDataFileProcessor(Path path) {
		this.path = path;
	}
	
	@Override
	public Path getPath() {
		// Every read passes through this check, so a path with a blank file name fails before any
		// file access.
		Preconditions.checkArgument(StringUtils.isNotBlank(path.getFileName().toString()), "File Name cannot be Blank");
		return path;
	}
	
	@Override
	public boolean assertContent(final String property, final String assertValue) {
		Preconditions.checkArgument(StringUtils.isNotBlank(property), "XML Tag Name cannot be Blank");
		Preconditions.checkArgument(StringUtils.isNotBlank(assertValue), "Asset Value  cannot be Blank");
		final String attributeValue = getAttribute(property);
		// The match ignores case and uses the joined text of all elements with that tag. With two
		// such tags, their combined text must equal assertValue.
		return assertValue.equalsIgnoreCase(attributeValue);
	}

	@Override
	public String readContent() {
		return getDocument().toString();
	}

	public String getContent() {
		try {
			return Files.toString(getPath().toFile(), Charsets.UTF_8);
		} catch (IOException e) {
			// IO failures become unchecked, so callers of the interface methods need no throws
			// clause.
			throw new RuntimeException("Failed to get Content for path" + getPath(), e);
		}
	}
	
	public String getAttribute(final String name) {
		return getDocument().getElementsByTag(name).text();
	}
	
	private Document getDocument() {
		return Jsoup.parse(getContent(), "", Parser.xmlParser());
	}
}
