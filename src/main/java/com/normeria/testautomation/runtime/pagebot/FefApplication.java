/*
 * Holds an application's name, package, class name, top-level directives, tests and scan log
 * lines. getJavaDirectives renders each top-level directive through FefDirective.getJavaDirective
 * with a tab indent. It passes this application so the generated annotations can use its class
 * name. getScanLog joins the log entries the same way.
 */
package com.normeria.testautomation.runtime.pagebot;

import java.util.List;

public class FefApplication {

	String name;

	String pkg;

	String className;

	// top directives, child directives can be retrieved by looking at each directive's children
	List<FefDirective> directives;
	
	List<FefDirective> tests;
	
	/**
	 * scan log as list of plain text
	 */
	List<String> scanLog;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getPackage() {
		return pkg;
	}

	public void setPackage(String pkg) {
		this.pkg = pkg;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	
	public List<FefDirective> getDirectives() {
		return directives;
	}

	public void setDirectives(List<FefDirective> directives) {
		this.directives = directives;
	}
	
	

	public List<FefDirective> getTests() {
		return tests;
	}

	public void setTests(List<FefDirective> tests) {
		this.tests = tests;
	}

	/**
	 * The directives list must be set first. Each rendered directive already ends in a line
	 * separator, so the extra separator leaves a blank line between directives.
	 */
	public String getJavaDirectives() {
		StringBuffer content=new StringBuffer();
		for(FefDirective directive: directives) {
			content.append(directive.getJavaDirective(this,"\t")+System.lineSeparator());
		}
		return content.toString();
	}

	public void setScanLog(List<String> scanLog) {
		this.scanLog=scanLog;
	}

	public String getScanLog() {
		StringBuffer content=new StringBuffer();
		for(String entry: scanLog) {
			content.append(entry+System.lineSeparator());
		}
		return content.toString();
	}
	
}
