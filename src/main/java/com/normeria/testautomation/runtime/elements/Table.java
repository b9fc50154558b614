package com.normeria.testautomation.runtime.elements;

import com.normeria.testautomation.runtime.data.TabularData;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Element view of an HTML table read by row and column. Indexes out of range of the rows or cells
 * found fail with an exception rather than returning null.
 */
public interface Table extends CustomElement {

	/**
	 * get the text of Cell
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	String cellText(int rowIndex, int columnIndex);

	/**
	 * Returns a list elements that is in a row, takes an input of the desired
	 * row number(0 - starting row, n - ending row) The elements of the row can
	 * be found at the matching index(you can represent them in text), in the
	 * returned list.
	 * 
	 * @param rowIndex
	 * @return
	 */
	List<String> rowText(int rowIndex);

	/**
	 * true, if the text of the table contains the given search string; else,
	 * false.
	 * 
	 * @param searchSeq
	 * @return
	 */
	boolean containsValue(String searchSeq);

	/**
	 * get cell
	 * 
	 * @return
	 */
	WebElement getCell(int rowIndex, int collumnIndex);

	/**
	 * get the subtable from the cell
	 * 
	 * @return
	 */
	Table getSubTable(int rowIndex, int columnIndex);

	/**
	 *get row list
	 * 
	 * @return
	 */
	List<WebElement> getRow(int rowIndex);

	/**
	 * get row size
	 * 
	 * @return
	 */
	int size();

	/**
	 * @return the number of header columns.
	 */
	int getColumnSize();

	/**
	 * get rows list
	 * 
	 * @return
	 */
	List<WebElement> getRows();
        
        /**
         * Returns the data table.
         * 
         * @return
         */
        TabularData getDataTable();

}
