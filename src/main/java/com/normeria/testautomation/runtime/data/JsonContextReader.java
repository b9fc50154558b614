/*
 * Builds a context by parsing a JSON data file with Gson into a fresh object of the given
 * context's runtime class; the passed object supplies only the type.
 */
package com.normeria.testautomation.runtime.data;

import com.google.gson.Gson;
import com.normeria.testautomation.runtime.core.api.Context;
import com.normeria.testautomation.runtime.core.api.ContextReader;

import java.nio.file.Path;

public class JsonContextReader implements ContextReader {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Context> T read(Path path, Context context) {
		try {
			Gson gson = new Gson();
			JsonDataFile dataFile = JsonDataFile.from(path);
			// Returns a new instance rather than filling the passed context. On any failure the
			// trace is printed and null is returned.
			return (T) gson.fromJson(dataFile.getContent(), context.getClass());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
