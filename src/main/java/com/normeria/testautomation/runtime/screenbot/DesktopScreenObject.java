package com.normeria.testautomation.runtime.screenbot;

import java.util.List;

/**
 * Holder for a screen's class name, fully qualified name, app path, import lines and elements.
 * Lists are kept by reference, not copied.
 */
public class DesktopScreenObject {

	private String className, fqClassName, appPath;
	
	/**
	 * Set independently of appPath, and nothing here keeps the flag and the path in step.
	 */
	private boolean isAppPathProvided;

	private List<String> importStatements;

	private List<DesktopScreenElement> elements;

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the fqClassName
	 */
	public String getFqClassName() {
		return fqClassName;
	}

	/**
	 * @param fqClassName the fqClassName to set
	 */
	public void setFqClassName(String fqClassName) {
		this.fqClassName = fqClassName;
	}

	/**
	 * @return the appPath
	 */
	public String getAppPath() {
		return appPath;
	}

	/**
	 * @param appPath the appPath to set
	 */
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	/**
	 * @return the importStatements
	 */
	public List<String> getImportStatements() {
		return importStatements;
	}

	/**
	 * @param importStatements the importStatements to set
	 */
	public void setImportStatements(List<String> importStatements) {
		this.importStatements = importStatements;
	}

	public boolean isAppPathProvided() {
		return isAppPathProvided;
	}

	public void setAppPathProvided(boolean isAppPathProvided) {
		this.isAppPathProvided = isAppPathProvided;
	}

	/**
	 * @return the elements
	 */
	public List<DesktopScreenElement> getElements() {
		return elements;
	}

	/**
	 * @param elements the elements to set
	 */
	public void setElements(List<DesktopScreenElement> elements) {
		this.elements = elements;
	}

}
