/*
 * Wraps JSON test data that is either read through the parent DataFile path or held in memory from
 * a string, and exposes it as text, as a JsonPath lookup or as an object built by Gson. The
 * isVirtual flag picks the source: when set, getContent returns the stored bytes, and otherwise it
 * defers to the parent. Of the factories here, only fromContent sets it.
 */
package com.normeria.testautomation.runtime.data;

import com.google.gson.Gson;
import com.normeria.testautomation.restbot.JSON;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.testng.exception.JsonPathException;
import com.jayway.restassured.path.json.JsonPath;

import java.nio.file.Path;

public class JsonDataFile extends DataFile implements Virtualable {

	private byte[] content;
	private boolean isVirtual = false;
	
	private JsonDataFile(Path path) {
		super(path);
	}

	private JsonDataFile(final byte[] fileContent) {
		super(null);
		this.content = fileContent;
	}

	public static JsonDataFile from(final String path) {
		return new JsonDataFile(FilePathUtils.pathOf(path));
	}

	public static JsonDataFile from(final Path path) {
		return new JsonDataFile(FilePathUtils.pathOf(path));
	}

	public static JsonDataFile fromContent(final String fileContent) {
		final JsonDataFile jsonDataFile = new JsonDataFile(fileContent.getBytes());
		jsonDataFile.setIsVirtual(true);
		return jsonDataFile;
	}

	@Override
	public String getAttribute(final String name) {
		return null;
	}

	public String valueAtJpath(final String jpath) {
		try {
			// The whole content is reparsed from getContent on every lookup, so in-memory and
			// path-backed files take the same route.
			return JsonPath.from(new String(getContent())).get(jpath);
		} catch (final JsonPathException e) {
			throw new JsonPathException();
		}
	}

	@Override
	public boolean isVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(boolean virtual) {
		isVirtual = virtual;
	}

	@Override
	public String getContent() {
		if (isVirtual) {
			return new String(content);
		}
		return super.getContent();
	}
	
	// Unmarshalling
	public <T> T unmarshal(Class<T> clazz) {
		final JSON customJSON = new JSON();
		Gson gson = customJSON.getGson();
	    // Gson comes from the JSON helper rather than a plain instance, so that helper's settings
	    // decide how fields map onto clazz.
	    T object = gson.fromJson(getContent(), clazz);
	    return object;
	}

}
