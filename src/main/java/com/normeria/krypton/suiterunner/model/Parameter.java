/*
 * One name and value pair, mapped to the two attributes of a parameter element. Jackson XML reads
 * the field annotations and JAXB reads the getter annotations.
 */
package com.normeria.krypton.suiterunner.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.normeria.krypton.api.DataTransferObject;

import javax.xml.bind.annotation.XmlAttribute;

public class Parameter implements DataTransferObject {

	private static final long serialVersionUID = 1L;

	@JacksonXmlProperty(localName = "name", isAttribute = true)
	private String name;

	@JacksonXmlProperty(localName = "value", isAttribute = true)
	private String value;

	/**
	 * Jackson and JAXB both need this no-argument constructor to create the object before filling
	 * its fields.
	 */
	public Parameter() {

	}

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
