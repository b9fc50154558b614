/*
 * Builds the text of a how/using locator pair from a locator kind and a locator string.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class HowConvertor {

	public static final Map<Object, Object> FINDBY =
			ImmutableMap.builder()
			.put("link", "LINK_TEXT")
			.put("id", "ID")
			.put("css", "CSS")
			.put("name", "NAME")
			.put("tag", "TAG_NAME")
			.put("xpath", "XPATH")
			.build();

	/**
	 * Only the text before the first ":" selects the kind: convert("css:x", "css=div \"a\"") maps
	 * "css" to CSS, drops newlines, turns double quotes into single ones, and removes "css=",
	 * giving how = How.CSS, using = "div 'a'".
	 */
	public String convert(String how,String path) {
		how = how.split(":")[0];
		if (FINDBY.containsKey(how)) {
			return "how = How."+FINDBY.get(how)+", using = "+
			"\"" + path.replace("\n", "").replace("\"", "'").replace(how+"=", "")+ "\"";
		} else {
			// Unknown kinds fall back to How.NAME, and no "kind=" prefix is removed from the path.
			return "how = How.NAME, using = "+
			"\"" + path.replace("\n", "").replace("\"", "'")+ "\"";
		}
	}
}
