/*
 * Root of a testng-style suite document: the suite's attributes plus repeated parameter and test
 * elements. Jackson XML binds them through the field annotations and JAXB through the getters, and
 * XmlUtil uses Jackson to read suite files into this class.
 */
package com.normeria.krypton.suiterunner.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.normeria.krypton.api.DataTransferObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "suite")
@JacksonXmlRootElement(localName = "suite")
public class Suite implements DataTransferObject {

	private static final long serialVersionUID = 1L;

	@JacksonXmlProperty(localName = "name", isAttribute = true)
	private String name;

	@JacksonXmlProperty(localName = "verbose", isAttribute = true)
	private String verbose = "1";

	@JacksonXmlProperty(localName = "parallel", isAttribute = true)
	private boolean parallel;

	/**
	 * With useWrapping set to false, each parameter element sits directly under suite instead of
	 * inside an extra wrapper element.
	 */
	@JacksonXmlElementWrapper(localName = "parameter", useWrapping = false)
	@JacksonXmlProperty(localName = "parameter")
	private List<Parameter> parameters = new ArrayList<>();

	@JacksonXmlElementWrapper(localName = "test", useWrapping = false)
	@JacksonXmlProperty(localName = "test")
	private List<Test> testCases = new ArrayList<>();

	/**
	 * Both binders need this constructor. The lists start empty rather than null, although the
	 * setters can replace them with null.
	 */
	public Suite() {

	}

	public Suite(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getVerbose() {
		return verbose;
	}

	public void setVerbose(String verbose) {
		this.verbose = verbose;
	}

	@XmlAttribute
	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	/**
	 * Takes testng's attribute values: "false" and "none" mean not parallel, any other mode
	 * ("tests", "methods", "classes", "instances", "true") means parallel.
	 */
	@JacksonXmlProperty(localName = "parallel", isAttribute = true)
	public void setParallel(String parallel) {
		// Jackson passes the raw attribute text to this annotated String overload. "methods" or
		// "TRUE" give true, and "None" gives false. When the attribute is absent neither setter
		// runs, so the field keeps false.
		this.parallel = !"false".equalsIgnoreCase(parallel) && !"none".equalsIgnoreCase(parallel);
	}

	@XmlElement(name = "parameter")
	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	@XmlElement(name = "test")
	public List<Test> getTestCases() {
		return testCases;
	}

	public void setTestCases(List<Test> testCases) {
		this.testCases = testCases;
	}

}
