package com.normeria.testautomation.runtime.pagebot.parsers;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.FefDirective;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.Holder;

public class FefMarshaller {
	private static final String START_OF_AUTO_GENERATED_FIELDS = "Start Of Auto generated fields";
	private static final String END_OF_AUTO_GENERATED_FIELDS = "End Of Auto generated fields";

	/**
	 * A read failure is logged and leaves the line list empty, so the result is an empty list. The
	 * end marker is searched from the start marker's line on, and is never found when there is no
	 * start marker.
	 */
	public static List<FefDirective> getAutogenerateFields(String fileName) {
		List<String> dataList = new ArrayList<String>();
		try {
			dataList = Files.readAllLines(Paths.get(fileName));
		} catch (IOException ioException) {
			Alarm.error("Error when reading file", ioException.getCause());
		}
		java.util.List<FefDirective> appPageList = new ArrayList<>();
		int startOfManualFields = -1;
		int endOfManualFields = -1;
		int i = 0;
		for (String line : dataList) {
			if (line.contains(START_OF_AUTO_GENERATED_FIELDS)) {
				startOfManualFields = i;
				break;
			}
			i++;
		}
		for (int j = i; j < dataList.size(); j++) {
			if (dataList.get(j).contains(END_OF_AUTO_GENERATED_FIELDS)) {
				endOfManualFields = j;
				break;
			}
		}
		if (startOfManualFields > -1 && endOfManualFields > -1) {
			// This skips the marker line and the one after it, and drops the line before the end
			// marker. For example, markers at 10 and 20 keep lines 12 to 18. Markers fewer than
			// three lines apart give no lines.
			processDirectives(appPageList, linesBetween(dataList, startOfManualFields, endOfManualFields),
					new Holder<Integer>(0));
		}
		return appPageList;
	}

	/**
	 * Returns null unless both scan-log markers are found. The returned list is a view backed by
	 * the lines just read.
	 */
	public static List<String> getPageBotLog(String fileName) {
		List<String> dataList = new ArrayList<String>();
		try {
			dataList = Files.readAllLines(Paths.get(fileName));
		} catch (IOException ioException) {
			Alarm.error("Error when reading file", ioException.getCause());
		}
		java.util.List<FefDirective> appPageList = new ArrayList<>();
		int startOfManualFields = -1;
		int endOfManualFields = -1;
		int i = 0;
		for (String line : dataList) {
			if (line.contains("Start of scan log")) {
				startOfManualFields = i;
				break;
			}
			i++;
		}
		for (int j = i; j < dataList.size(); j++) {
			if (dataList.get(j).contains("End of scan log")) {
				endOfManualFields = j;
				break;
			}
		}
		if (startOfManualFields > -1 && endOfManualFields > -1) {
			return linesBetween(dataList, startOfManualFields, endOfManualFields);
		}
		else {
			return null;
		}
	}

	private static List<String> linesBetween(List<String> dataList, int start, int end) {
		// The clamping keeps subList's bounds in order: with start 10 and end 11, fromIndex is 11
		// and the upper bound is max(11, 10) = 11, giving an empty list instead of an exception.
		int fromIndex = Math.min(start + 2, end);
		return dataList.subList(fromIndex, Math.max(fromIndex, end - 1));
	}
	/**
	 * Collects sibling directives until processDirective returns null, at a lone closing brace or
	 * at the end of the lines. The cursor is shared, so nested calls continue where the parent
	 * stopped.
	 */
	private static void processDirectives(java.util.List<FefDirective> directives, java.util.List<String> dataList,
			Holder<Integer> cursor) {
		while (true) {
			FefDirective fefDirective = processDirective(dataList, cursor);
			if (fefDirective == null) {
				return;
			}
			directives.add(fefDirective);
		}
	}

	private static FefDirective processDirective(java.util.List<String> dataList, Holder<Integer> cursor) {
		java.util.List<String> precursorContent = new ArrayList<String>();
		java.util.List<String> postcursorContent = new ArrayList<String>();
		FefDirective fefDirective = null;
		int size = dataList.size();
		while (cursor.value < size) {
			String row = dataList.get(cursor.value);
			String rowTrimmed = row.trim();
			String[] words = rowTrimmed.trim().split(" ");
			// A declaration is a line that contains public and a semicolon and whose trimmed text
			// splits on single spaces into exactly three words. "public LoginPage loginPage;"
			// gives the name loginPage and the type LoginPage, while a double space between words
			// breaks the count.
			if (row.contains("public") && words.length == 3 && row.contains(";")) {
				precursorContent.add(row);
				fefDirective = new FefDirective();
				fefDirective.setPrecursorContent(precursorContent);
				fefDirective.setPostcursorContent(postcursorContent);
				String name = words[2];
				if (name.endsWith(";")) {
					name = name.substring(0, name.length() - 1);
				}
				String className = words[1];
				fefDirective.setCleanedName(name);
				cursor.value++;
				if (cursor.value < size) {
					row = dataList.get(cursor.value);
					// If the next line holds "class LoginPage", that line joins the precursor and
					// the children are parsed recursively. The closing brace that the child scan
					// stopped on is then stored as postcursor content and consumed.
					if (row.indexOf("class " + className) != -1) {
						cursor.value++;
						precursorContent.add(row);
						java.util.List<FefDirective> children = new ArrayList<>();
						fefDirective.setChildren(children);
						processDirectives(children, dataList, cursor);
						if (cursor.value < size) {
							postcursorContent.add(dataList.get(cursor.value));
							cursor.value++;
						}
					}
				}
				return fefDirective;
			}
			// A lone closing brace ends this level without moving the cursor, leaving the brace
			// for the parent to consume. Lines gathered before it are dropped.
			if (words.length == 1 && words[0].equals("}")) {
				return null;
			}
			// Blank lines are not kept as precursor content.
			if (!rowTrimmed.isEmpty()) {
				precursorContent.add(row);
			}
			cursor.value++;
		}
		return fefDirective;
	}

	/**
	 * For each source directive, the first destination with the same non-null cleaned name takes
	 * in its children recursively. A destination without children is first reset into a container:
	 * its precursor and postcursor text are cleared, and it takes the source's name, selector and
	 * directive. Source directives without children leave their match unchanged. Unmatched ones,
	 * including any with a null name, are appended as the same objects.
	 */
	public static void mergeDirectives(java.util.List<FefDirective> sourceList, java.util.List<FefDirective> destList) {
		for (FefDirective src : sourceList) {
			boolean found = false;
			for (FefDirective dest : destList) {
				String srcName = src.getCleanedName();
				String destName = dest.getCleanedName();
				if (srcName != null && srcName.equals(destName)) {
					found = true;
					java.util.List<FefDirective> srcChildren = src.getChildren();
					java.util.List<FefDirective> destChildren = dest.getChildren();
					if (srcChildren != null && !srcChildren.isEmpty()) {
						if (destChildren == null) {
							dest.setPrecursorContent(null);
							dest.setPostcursorContent(null);
							dest.setCleanedName(src.getCleanedName());
							dest.setCleanedSelector(src.getCleanedSelector());
							dest.setDirective(src.getDirective());
							destChildren = new ArrayList<>();
							dest.setChildren(destChildren);
						}
						mergeDirectives(srcChildren, destChildren);
					}
					break;
				}
			}
			if (!found) {
				destList.add(src);
			}
		}
	}
}
