/*
 * Declares table actions: open a row by index or match value, confirm removal, and reach the add,
 * copy and edit popovers and forms.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefTable extends FefComponent {

	FefTableRow openRow(int rowIndex);

	FefTableRow openRow(String matchObject);

	void confirmRemove();

	FefPopover getItemAddPopover();

	FefForm getItemAddForm();

	FefPopover getItemCopyPopover();

	FefForm getItemCopyForm();

	FefPopover getItemEditPopover();

	FefForm getItemEditForm();
	
}
