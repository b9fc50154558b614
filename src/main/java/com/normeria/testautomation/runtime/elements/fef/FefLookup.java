package com.normeria.testautomation.runtime.elements.fef;

/**
 * Lookup opened from a field; a row is chosen by index or exact text, then submitted.
 */
public interface FefLookup extends FefComponent {
	//TODO: Make lookup FefPopup instead of interface extension

	void openLookup();

	/**
	 * Selects current row and submits the look up.
	 * 
	 * @param rowNumber the index of a row in a lookup table.
	 */
	void selectRowAndSubmit(int rowNumber);


	/**
	 * Selects current row and submits the look up.
	 * 
	 * @param exactRowText the exact text of a row property value in a lookup table.
	 */
	void selectRowAndSubmit(String exactRowText);


	/**
	 * Gets a table, rendered in lookup popover.
	 */
	FefTable getLookupTable();

	/**
	 * Gives the popover that hosts the lookup table.
	 */
	FefPopover getLookupPopover();
	
	// TODO: FefLookupPopover extends FefPopover { select/selectRows, submit/cancel}
}
