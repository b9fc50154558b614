/*
 * Handlers expose their file's path, its whole content as text and a boolean check of one property
 * against an expected value.
 */
package com.normeria.testautomation.runtime.core.api;

import java.nio.file.Path;

/**
 * A data file handler for one file type. DataFileProcessor builds implementations reflectively
 * through a public constructor taking the file's Path.
 */
public interface AbstractDataFile {

	Path getPath();

	boolean assertContent(String property, String assertValue);

	String readContent();
}
