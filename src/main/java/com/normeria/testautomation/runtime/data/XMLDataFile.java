/*
 * Holds XML test data from a path or an in-memory string and answers tag and XPath queries by
 * parsing it with jsoup's XML parser. The isVirtual flag, set by fromContent, makes getContent
 * return the stored bytes instead of the parent's content. Each query reparses the whole text.
 */
package com.normeria.testautomation.runtime.data;

import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.nio.file.Path;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import us.codecraft.xsoup.Xsoup;

public class XMLDataFile extends DataFile implements Virtualable {

	private byte[] content;
	private boolean isVirtual = false;

	@Deprecated
	public XMLDataFile(final Path path) {
		super(path);
	}

	private XMLDataFile(final byte[] fileContent) {
		super(null);
		this.content = fileContent;
	}

	public static XMLDataFile from(final String path) {
		return new XMLDataFile(FilePathUtils.pathOf(path));
	}

	public static XMLDataFile fromContent(final String fileContent) {
		final XMLDataFile xmlDataFile = new XMLDataFile(fileContent.getBytes());
		xmlDataFile.setIsVirtual(true);
		return xmlDataFile;
	}

	@Override
	public String getAttribute(final String name) {
		// text() joins the text of every element with that tag, so repeated tags come back
		// space-separated.
		return getDocument().getElementsByTag(name).text();
	}

	public Document getDocument() {
		// The XML parser keeps tag case and adds no html or body wrapper, which the tag and XPath
		// lookups rely on.
		return Jsoup.parse(getContent(), "", Parser.xmlParser());
	}

	public String valueAtXpath(final String xpath) {
		String result = Xsoup.compile(xpath).evaluate(getDocument()).get();
		return result;
	}

	@Override
	public boolean isVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(boolean virtual) {
		isVirtual = virtual;
	}

	@Override
	public String getContent() {
		if (isVirtual) {
			return new String(content);
		}
		return super.getContent();
	}

}
