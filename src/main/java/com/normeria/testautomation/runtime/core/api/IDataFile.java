package com.normeria.testautomation.runtime.core.api;

/**
 * Used By TestData.getDataFile(Passed Item IDataFile)
 */
public interface IDataFile {
	/**
	 * Allows a TestData File To Be Associated With The Class I.E;
	 * <pre>
	 * enum DocumentType implements {@code IDataFile} {
	 * 			Canonical("canonical.template.xml");
	 *
	 * 			final String file;
	 * 			DocumentType(String file){this.file = file;}
	 * }
	 * </pre>
	 */
}
