/*
 * Mutable table of rows of cell strings kept in insertion order, with a comma-joined text form for
 * display.
 */
package com.normeria.testautomation.runtime.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of cell texts, in the order they were added.
 */
public class TabularData {

	private final List<String[]> rows = new ArrayList<>();

	public void addRow(final String[] row) {
		// The array is stored as given, so later changes to it show in the table.
		rows.add(row);
	}

	public List<String[]> getRows() {
		// Returns the live list, so callers can add or remove rows.
		return rows;
	}

	/**
	 * One line per row, cells separated by commas.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final String[] row : rows) {
			// Cells are joined without quoting, so a cell holding a comma reads as two cells in
			// the output.
			sb.append(String.join(",", row)).append("\n");
		}
		return sb.toString();
	}

}
