/*
 * Generates a data file from an XML template on demand. get resolves and parses the template,
 * expands repeated sections into one generated string, and runs the registered transformers when
 * that string holds at least one tag such as <<NAME/>>. It then writes the result to disk and
 * wraps it as an XMLDataFile. Transformers are built with the parsed template, so registration has
 * to follow parsing, and the tag search reads the content that the repeat step wrote.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.io.Files;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.data.Section;
import com.normeria.testautomation.runtime.data.XMLDataFile;
import com.normeria.testautomation.runtime.data.XMLTemplate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataFileAdaptor implements Supplier<DataFile> {

	private String templateName;
	private Class<? extends Transformer>[] transformList;

	private static final String FAILED_MSG = "Data Template is Not Available in %so Please add data file to %s";

	// Pattern for transform tags such as <<NAME/>> in the generated content
	static final Pattern transformTagPattern = Pattern
			.compile("(\\<\\<)([\\s\\S]*?)(\\/\\>\\>)");

	private XMLTemplate template;

	/**
	 * Transformers run in insertion order: caller-supplied classes first, then the increment and
	 * random-string ones; entries are only ever appended.
	 */
	private LinkedList<Transformer> PATTERN_TRANSFORMERS = new LinkedList<Transformer>();

	DataFile dataFile;

	public DataFileAdaptor(String templateName,
			Class<? extends Transformer>[] transform) {
		this.templateName = templateName;
		this.transformList = transform;
	}

	@Override
	public DataFile get() {
		File templateFile = getTemplateFile();
		Preconditions.checkNotNull(
				templateFile,
				String.format(FAILED_MSG, templateFile.getAbsolutePath(),
						templateName));

		template = XMLTemplate.Parser.parse(templateFile);

		registerTransform();

		processRepeatCount();
		processTransform();

		Path outputFilePath = writeGeneratedTemplate(template);
		dataFile = new XMLDataFile(outputFilePath);
		System.out.println("DONE :::  " + template.getGeneratedContent());
		return dataFile;
	}

	private Path writeGeneratedTemplate(XMLTemplate template) {
		// resolveSibling places the output beside the test temp directory, not inside it, named
		// after the template; an existing file of that name is overwritten.
		File outputFile = TestCache.getTestTempDir()
				.resolveSibling(template.getTemplateName()).toFile();

		try {
			Files.write(template.getGeneratedContent().getBytes(), outputFile);
		} catch (IOException e) {
			// The IOException is rethrown unchecked so get keeps the Supplier signature.
			throw new RuntimeException("Unable to writeGeneratedTemplate "
					+ outputFile, e);
		}
		System.out.println(outputFile);
		return outputFile.toPath();
	}

	/**
	 * Concatenates every section's content in list order. A count above 1 repeats the section that
	 * many times, while counts of 0, 1 or below all emit it once. Example: section A with count 3,
	 * then B with count 0, gives AAAB.
	 */
	private void processRepeatCount() {

		LinkedList<Section> sectionList = template.getSections();
		String generatedContent = "";
		for (Section section : sectionList) {
			if (1 < section.getRepeatCount()) {
				for (int i = 0; i < section.getRepeatCount(); i++) {
					generatedContent += section.getContent();
				}
			} else {
				generatedContent += section.getContent();
			}
		}

		template.setGeneratedContent(generatedContent);
	}

	private void processTransform() {
		Matcher transformMatcher = transformTagPattern.matcher(template
				.getGeneratedContent());

		// The tag check is only a gate: one match anywhere lets every transformer run. The matcher
		// is not passed on, and each transformer gets only the template it was built with.
		if (transformMatcher.find()) {
			for (Transformer transformer : PATTERN_TRANSFORMERS) {
				if (transformer != null)
					transformer.transform();
			}
		}
	}

	public void registerTransform() {
		if (transformList != null) {
			addRuntimeTransformers();
		}
		PATTERN_TRANSFORMERS.add(new IncrementTransform(template));
		PATTERN_TRANSFORMERS.add(new RandomStringTransform(template));
	}

	/**
	 * Each supplied class needs a public constructor taking XMLTemplate. A failure to build one is
	 * printed and that class is skipped, so the rest still register.
	 */
	public void addRuntimeTransformers() {

		for (int i = 0; i < transformList.length; i++) {
			try {
				Class<? extends Transformer> classDefinition = transformList[i];
				Constructor<?> ctor = classDefinition
						.getConstructor(XMLTemplate.class);
				Object object = ctor.newInstance(template);
				PATTERN_TRANSFORMERS.add((Transformer) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private File getTemplateFile() {
		return TestData.getFilePath(templateName).toFile();
	}

	public static void main(String[] args) {
		System.out.println("TEst");
		Actions.getData("RuntimeTransformTest.txt", RuntimeTransformTest.class);
	}

}
