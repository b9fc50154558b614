/*
 * Plain holder of three strings describing one template leaf, filled through its setters and read
 * through its getters; nothing is validated, so every field stays null until it is set.
 */
package com.normeria.testautomation.soap;

/**
 * One leaf element of a SOAP request or response template: field name, XPath and field type.
 */
public class SoapRequestData {

	private String attributeName;
	private String xpath;
	private String dataType;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
