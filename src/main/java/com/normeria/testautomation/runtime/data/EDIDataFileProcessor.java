/*
 * Takes a path for EDI data under the AbstractDataFile contract. As written, getPath and
 * readContent return null and assertContent returns false.
 */
package com.normeria.testautomation.runtime.data;

import com.normeria.testautomation.runtime.core.api.AbstractDataFile;

import java.nio.file.Path;

/**
 * The Class EDIDataFileProcessor.
 */
public class EDIDataFileProcessor implements AbstractDataFile {

	private Path path;
	
	public EDIDataFileProcessor(Path path) {
		this.path = path;
	}
	
	@Override
	public Path getPath() {
		return null;
	}

	@Override
	public boolean assertContent(String property, String assertValue) {
		return false;
	}

	@Override
	public String readContent() {
		return null;
	}

}
