/*
 * Models a browser frame as a tree node holding its name, type, HTML content, key=value
 * attributes, child frames and parent link, plus its bounding rectangle, XPath and src.
 * LocatorBuilders parses the content and fills in the parent links and XPath while walking the
 * tree. It then builds each element's ancestor chain from those links.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.normeria.testautomation.runtime.core.api.FrameType;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson gives each IFrame an integer id and writes later references to the same object as that
 * id, so parent and child links that point at each other do not recurse during serialization.
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.IntSequenceGenerator.class, property = "id", scope = IFrame.class)
public class IFrame {
	private String name;
	private FrameType frameType;
	private String content;
	private List<String> attributes;
	private List<IFrame> iFrames;
	private IFrame parent;
	private ClientRect clientRect;
	private String xpath;
	private String src;
	private boolean isElementFrame =false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Creates the list on first use and stores one string per pair, e.g. addsAttribute("id",
	 * "main") adds id=main.
	 */
	public void addsAttribute(String key, String value) {
		if (attributes == null)
			attributes = new ArrayList<String>();
		attributes.add(key + "=" + value);
	}

	public List<IFrame> getiFrames() {
		return iFrames;
	}

	public void setiFrames(List<IFrame> iFrames) {
		this.iFrames = iFrames;
	}

	public IFrame getParent() {
		return parent;
	}

	public void setParent(IFrame parent) {
		this.parent = parent;
	}

	public FrameType getFrameType() {
		return frameType;
	}

	public void setFrameType(FrameType frameType) {
		this.frameType = frameType;
	}

	public ClientRect getClientRect() {
		return clientRect;
	}

	public void setClientRect(ClientRect clientRect) {
		this.clientRect = clientRect;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Renders the frame's bounds as a positioned div labelled with its name
	 */
	public String toDivHtml() {
		StringBuilder sb = new StringBuilder();
		// Needs clientRect to be set. Its values are written without units, so a top of 10 yields
		// top:10 in the style.
		String style = "top:" + clientRect.top + "; left:" + clientRect.left + "; height:" + clientRect.height + "; width:" + clientRect.width;

		return sb.append("<div style=\"" + style + "\">" + name + "</div>").toString();
	}

	public boolean isElementFrame() {
		return isElementFrame;
	}

	public void setElementFrame(boolean elementFrame) {
		isElementFrame = elementFrame;
	}
}
