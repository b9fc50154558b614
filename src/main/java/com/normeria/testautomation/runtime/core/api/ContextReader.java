/*
 * One generic read taking a Path and a Context, returning a caller-chosen Context subtype.
 */
package com.normeria.testautomation.runtime.core.api;

import java.nio.file.Path;

public interface ContextReader {
	<T extends Context> T read(Path path, Context context)
			throws NoSuchFieldException, SecurityException;
}
