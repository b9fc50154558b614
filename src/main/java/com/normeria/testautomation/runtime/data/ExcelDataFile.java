/*
 * Reads an Excel workbook and turns its first sheet into an ordered key/value map, which backs
 * attribute lookup. The workbook is opened from a fresh stream on each map request, so every
 * getAttribute call parses the whole file again. Cells go through DataFormatter, so numbers and
 * dates come out as the text Excel shows rather than raw values. Opening failures surface as
 * unchecked exceptions that wrap the IOException.
 */
package com.normeria.testautomation.runtime.data;

import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * An Excel file (xls or xlsx). Cells are read as the text Excel displays for them.
 */
public class ExcelDataFile extends DataFile {

	private ExcelDataFile(final Path path) {
		super(path);
	}

	public static ExcelDataFile from(final String path) {
		// The string is turned into a Path by FilePathUtils before the file is touched, so a
		// missing file fails only when it is read.
		return new ExcelDataFile(FilePathUtils.pathOf(path));
	}

	/**
	 * Opens the file as a workbook; the file itself is not kept open.
	 */
	public static Workbook getWorkbook(final String path) {
		try (InputStream in = Files.newInputStream(FilePathUtils.pathOf(path))) {
			// The stream closes when this block ends; the workbook returned is already built from
			// it.
			return WorkbookFactory.create(in);
		} catch (IOException e) {
			throw new RuntimeException("Failed to read Excel workbook " + path, e);
		}
	}

	/**
	 * Key/value pairs of the first sheet: column A is the key, column B the value, in row order.
	 * Rows with an empty key are skipped.
	 */
	public Map<String, String> getExcelDataMap() {
		final Map<String, String> map = new LinkedHashMap<>();
		final DataFormatter formatter = new DataFormatter();
		// Try-with-resources closes the workbook once the map is built, also when a row fails to
		// format.
		try (Workbook workbook = getWorkbook(getPath())) {
			for (final Row row : workbook.getSheetAt(0)) {
				// A missing column-A cell gives null, which DataFormatter renders as an empty
				// string, so such rows and blank keys are skipped. Keys are trimmed, so " name "
				// and "name" are the same key.
				final String key = formatter.formatCellValue(row.getCell(0)).trim();
				if (!key.isEmpty()) {
					final Cell valueCell = row.getCell(1);
					// Values are not trimmed, unlike keys. A missing column-B cell stores an empty
					// string. A repeated key overwrites the earlier value but keeps its first
					// position in the LinkedHashMap.
					map.put(key, formatter.formatCellValue(valueCell));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to read Excel workbook " + path, e);
		}
		return map;
	}

	@Override
	public String getAttribute(final String attributeName) {
		// Builds the whole map for one lookup; returns null when the name is not a key.
		return getExcelDataMap().get(attributeName);
	}

}
