package com.normeria.testautomation.runtime.data;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.IOException;
import java.nio.file.Path;

public abstract class DataFile {

	protected final Path path;

	/**
	 * A null path stays null. getContent, getPath and getFileName then throw NullPointerException
	 * unless a subclass overrides them.
	 */
	public DataFile(Path path) {
		if (path!=null) {
			this.path = FilePathUtils.pathOf(path);
		}else {
			this.path=null;
		}
	}


	/**
	 * Gets the content. It will hold the string content in the memory.
	 *
	 * @return the content
	 */
	public String getContent() {
		// The file is read from disk again on every call, decoded as UTF-8.
		try {
			return Files.toString(path.toFile(), Charsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("Failed to get Content for path" + path, e);
		}
	}

	/**
	 * Gets the path.
	 *
	 * @return the path
	 */
	public String getPath() {
		return path.toAbsolutePath().toString();
	}

	/**
	 * Gets the file name.
	 *
	 * @return the filename
	 */
	public String getFileName() {
		return path.getFileName().toString();
	}

	/**
	 * Gets the attribute.
	 *
	 * @param attributeName the attribute name
	 * @return the attribute
	 */
	public abstract String getAttribute(String attributeName);
	
	
}
