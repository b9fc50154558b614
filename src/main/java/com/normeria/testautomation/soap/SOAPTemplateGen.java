/*
 * Fills a fresh VelocityContext with the object to render and hands it, the template path and the
 * target file path to TemplateEngine.generate, so each call writes one source file.
 */
package com.normeria.testautomation.soap;

import com.normeria.testautomation.runtime.core.TemplateEngine;

import java.nio.file.Paths;

import org.apache.velocity.VelocityContext;

/**
 * Renders a {@link SoapElementObject} with one of the SOAP Velocity templates into
 * {@code <WsdlBot.SOAP_GEN_OBJECT_PATH><className>.java}.
 */
public class SOAPTemplateGen {

	private static final String TEMPLATES_DIR = "templates/";

	/**
	 * @param soapElementObject the class to generate, available as {@code $soap} in the template
	 * @param vmName the template file name under {@code templates/} on the classpath
	 */
	public void generateSoapRequestObject(SoapElementObject soapElementObject, String vmName) {
		VelocityContext context = new VelocityContext();
		context.put("soap", soapElementObject);
		// The path is plain concatenation: with className "QuoteRequest" the file is
		// SOAP_GEN_OBJECT_PATH followed by "QuoteRequest.java", so that path must end with a
		// separator.
		TemplateEngine.generate(TEMPLATES_DIR + vmName, context,
				Paths.get(WsdlBot.SOAP_GEN_OBJECT_PATH + soapElementObject.getClassName() + ".java"));
	}
}
