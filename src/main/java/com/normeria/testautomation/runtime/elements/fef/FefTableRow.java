/*
 * Declares row actions: open a column as a field, select the row, expand its detail, and open flex
 * results.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefTableRow extends FefComponent {

	FefField openColumn(String colName);

	void selectRow(Boolean checkStatus);

	void openRowDetail(Boolean expandStatus);

	void selectRowAndOpenDetail();

	void openFlexResult();

	void openFlexResultFolder();

	
}
