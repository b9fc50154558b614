/*
 * Chooses a file handler from a path's extension and forwards getPath, assertContent and
 * readContent to it. Only xml and edi extensions, in any letter case, are accepted. The matching
 * class from DEFAULT_FILE_HANDLER is built reflectively with the path, and any other extension
 * throws IllegalArgumentException.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.data.EDIDataFileProcessor;
import com.normeria.testautomation.runtime.data.XMLDataFileProcessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class DataFileProcessor implements AbstractDataFile {

	AbstractDataFile abstractDataFile;

	/**
	 * Keys are lower-case extensions. The constructor lowercases with Locale.ROOT before the
	 * lookup, so report.XML finds XMLDataFileProcessor.
	 */
	static final Map<String, Class> DEFAULT_FILE_HANDLER = ImmutableMap.<String, Class> builder()
			.put("xml", XMLDataFileProcessor.class)
			.put("edi", EDIDataFileProcessor.class).build();

	public DataFileProcessor(Path path) {
		// Rejects a file name that is empty or whitespace only before the extension is read.
		Preconditions.checkArgument(StringUtils.isNotBlank(path.getFileName().toString()),
				"File Name cannot be Blank");

		String fileExtension = FilenameUtils.getExtension(path.toAbsolutePath()
				.toString());

		if (fileExtension != null
				&& fileExtension.equalsIgnoreCase(DataType.XML.name())) {
			try {
				@SuppressWarnings("rawtypes")
				Class advClass = DEFAULT_FILE_HANDLER.get(fileExtension.toLowerCase(Locale.ROOT));
				// getConstructors returns public constructors in no set order, so each handler is
				// expected to expose just one, taking a Path.
				Constructor<?>[] constructor = advClass.getConstructors();

				abstractDataFile = (AbstractDataFile) constructor[0]
						.newInstance(path);
			} catch (InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				// Reflection failures, including an exception thrown inside the handler's
				// constructor, surface as IllegalArgumentException carrying the original's
				// toString.
				throw new IllegalArgumentException(
						"No file Handler defined for the type " + e.toString());
			}

		} else if (fileExtension != null
				&& fileExtension.equalsIgnoreCase("edi")) {
			try {
				@SuppressWarnings("rawtypes")
				Class advClass = DEFAULT_FILE_HANDLER.get(fileExtension.toLowerCase(Locale.ROOT));
				Constructor<?>[] constructor = advClass.getConstructors();

				abstractDataFile = (AbstractDataFile) constructor[0]
						.newInstance(path);
			} catch (InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				throw new IllegalArgumentException(
						"No file Handler defined for the type " + e.toString());
			}
		} else {
			// A path without an extension gets an empty string from getExtension and lands here.
			throw new IllegalArgumentException(
					"No file Handler defined for the type " + fileExtension);
		}

	}

	@Override
	public Path getPath() {
		return abstractDataFile.getPath();
	}

	@Override
	public boolean assertContent(String property, String assertValue) {
		return abstractDataFile.assertContent(property, assertValue);
	}

	@Override
	public String readContent() {
		return abstractDataFile.readContent();
	}

}
