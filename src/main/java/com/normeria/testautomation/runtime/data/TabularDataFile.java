/*
 * Reads the whole text file through getContent and splits it into lines, then each line into cells
 * on a literal delimiter. getAttribute rebuilds the table on each call and returns the second cell
 * of the first matching row. No quote handling is done, so quoted cells keep their quotes.
 */
package com.normeria.testautomation.runtime.data;

import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.nio.file.Path;
import java.util.regex.Pattern;

/**
 * A delimited text file (CSV), one row per line. The delimiter is taken literally; cells are not
 * unquoted.
 */
public class TabularDataFile extends DataFile {

	private final String delimiter;

	private TabularDataFile(final Path path, final String delimiter) {
		super(path);
		// Used as literal text, never as a regular expression.
		this.delimiter = delimiter;
	}

	public static TabularDataFile from(final String path, final String delimiter) {
		return new TabularDataFile(FilePathUtils.pathOf(path), delimiter);
	}

	/**
	 * Reads the file again on every call. Empty lines are skipped.
	 */
	public TabularData getTable() {
		final TabularData table = new TabularData();
		// Splits on LF or CRLF, so both line ends work; a trailing newline leaves no extra row.
		for (final String line : getContent().split("\r?\n")) {
			if (!line.isEmpty()) {
				// Pattern.quote makes a delimiter such as "|" literal. The limit -1 keeps trailing
				// empty cells, so "a,b," gives three cells.
				table.addRow(line.split(Pattern.quote(delimiter), -1));
			}
		}
		return table;
	}

	/**
	 * The second cell of the first row whose first cell is the name, or null.
	 */
	@Override
	public String getAttribute(final String attributeName) {
		for (final String[] row : getTable().getRows()) {
			// Rows with a single cell are skipped. The match is exact and case-sensitive, so the
			// first matching row wins over later duplicates.
			if (row.length > 1 && row[0].equals(attributeName)) {
				return row[1];
			}
		}
		return null;
	}

}
