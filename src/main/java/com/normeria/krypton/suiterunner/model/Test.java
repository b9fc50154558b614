/*
 * Data object for one test entry of a suite, mapped to XML by both Jackson and JAXB annotations.
 * It holds the name, its parameters and its classes, and two in-memory lists linking tests in a
 * dependency graph. setClasses points each class back at this test, which keeps the parent link in
 * step with the list. Equality rests on the name alone, and Jackson's identity info uses the same
 * name to write a repeated Test as a reference.
 */
package com.normeria.krypton.suiterunner.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.normeria.krypton.api.DataTransferObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
public class Test implements DataTransferObject {

	/**
	 * The name is an XML attribute rather than a child element.
	 */
	private static final long serialVersionUID = 4260676503632034301L;
	@JacksonXmlProperty(localName = "name", isAttribute = true)
	String name;

	/**
	 * useWrapping false writes each parameter as a sibling "parameter" element with no enclosing
	 * element.
	 */
	@JacksonXmlElementWrapper(localName = "parameter", useWrapping = false)
	@JacksonXmlProperty(localName = "parameter")
	private List<Parameter> parameters = new ArrayList<>();

	@JacksonXmlElementWrapper(localName = "classes")
	private List<TestClass> classes = new ArrayList<>();

	/**
	 * dependsOn is ignored by both JAXB and Jackson, so it must be rebuilt after parsing.
	 */
	@XmlTransient
	@JsonIgnore
	private List<Test> dependsOn = new ArrayList<>();

	/**
	 * Hidden from JAXB only; Jackson still writes this list, with repeated Tests given as their
	 * name.
	 */
	@XmlTransient
	private List<Test> dependents = new ArrayList<>();

	public Test() {

	}

	public Test(String className) {
		this.name = className;
	}

	public Test(String className, List<Parameter> parameters) {
		this.name = className;
		this.parameters = parameters;
	}

	/**
	 * Records the reverse edge only; callers add the matching addDependency on the other test to
	 * keep both lists consistent.
	 */
	public void addDepenedent(Test dependent){
		dependents.add(dependent);
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "parameter")
	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}
	
	@XmlElementWrapper(name="classes", required = false)
	@XmlElement(name="class")
	public List<TestClass> getClasses() {
		return classes;
	}

	/**
	 * Only this setter sets the parent; classes added through getClasses().add keep their old
	 * parent. A null list is stored as given.
	 */
	public void setClasses(List<TestClass> classes) {
		this.classes = classes;
		if(this.classes != null){
			this.classes.forEach(e->e.setParentTest(this));
		}
	}

	/**
	 * A Test with a null name throws NullPointerException when compared with another Test.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Test) {
			return name.equals(((Test) o).getName());
		}
		return false;
	}

	public void addDependency(Test tc) {
		dependsOn.add(tc);
	}

	@XmlTransient
	public List<Test> getDependsOn() {
		return dependsOn;
	}

	public void setDependsOn(List<Test> dependsOn) {
		this.dependsOn = dependsOn;
	}
	
	@XmlTransient
	public List<Test> getDependents() {
		return dependents;
	}

	public void setDependents(List<Test> dependents) {
		this.dependents = dependents;
	}

}
