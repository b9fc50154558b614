/*
 * Turns a suite XML stream into a Suite using one shared XmlMapper. The mapper ignores elements
 * and attributes the model lacks instead of failing on them.
 */
package com.normeria.krypton.suiterunner.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.normeria.krypton.suiterunner.model.Suite;

import java.io.IOException;
import java.io.InputStream;

public class XmlUtil {

	// testng suite files start with a DOCTYPE; the mapper's XML input factory does not load DTDs.
	private static final XmlMapper MAPPER = (XmlMapper) new XmlMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static Suite parseSuite(InputStream in) throws IOException {
		// Closes the caller's stream after parsing, including when parsing throws.
		try (InputStream is = in) {
			return MAPPER.readValue(is, Suite.class);
		}
	}
}
