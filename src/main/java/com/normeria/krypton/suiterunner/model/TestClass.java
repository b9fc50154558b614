/*
 * Names one test class inside a test element and maps to its name attribute.
 */
package com.normeria.krypton.suiterunner.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.normeria.krypton.api.DataTransferObject;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

public class TestClass implements DataTransferObject {

	private static final long serialVersionUID = 1L;

	@JacksonXmlProperty(localName = "name", isAttribute = true)
	private String name;

	/**
	 * Excluded from both JAXB and Jackson, so the parent is never written out with the class and
	 * is not filled by parsing. It stays null until setParentTest is called.
	 */
	@XmlTransient
	@JsonIgnore
	private Test parentTest;

	public TestClass() {

	}

	public TestClass(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentTest(Test parentTest) {
		this.parentTest = parentTest;
	}

}
