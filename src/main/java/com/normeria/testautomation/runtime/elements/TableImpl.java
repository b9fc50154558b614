/*
 * Reads an HTML table through WebDriver lookups made relative to the wrapped element, holding no
 * state between calls, so every call queries the page again. Rows are all tr descendants, and a
 * row's cells are its td descendants, so th header cells are left out of getRow and counted only
 * by getColumnSize. getSubTable returns an anonymous subclass whose wrapped element is the nested
 * table, so every inherited method then works inside that table.
 */
package com.normeria.testautomation.runtime.elements;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.normeria.testautomation.runtime.data.TabularData;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.WrapsElement;

/**
 * Table implementation.
 */
public class TableImpl implements Table, WrapsElement {

	private static final String CELL_LOOKUP_XPATH = "/tr[%d]/td[%d]";
	private static final String CELL_TABLE_LOOKUP_XPATH = ".//tr[%d]/td[%d]/table";
	private static final By TAG_TD = By.tagName("td");
	private static final By TAG_TH = By.tagName("th");
	private static final By TAG_TR = By.tagName("tr");
	
	public static final Function<WebElement,String> WEB_ELEMENT_TEXT = new Function<WebElement,String>() {
		@Override
		public String apply(WebElement input) {
			return input.getText();
		}
	};

	@Override
	public String cellText(int rowIndex, int columnIndex) {
		return getCell(rowIndex, columnIndex).getText();
	}

	@Override
	public WebElement getCell(int rowIndex, int columnIndex) {
		return getRow(rowIndex).get(columnIndex);
	}

	@Override
	public Table getSubTable(int rowIndex, int columnIndex) {
		// The indices become XPath positions, which count from 1. So getSubTable(1, 2) searches
		// the second td of the first tr, while getCell and getRow index lists from 0.
		final WebElement subTable = getWrappedElement().findElement(By.xpath(String.format(CELL_TABLE_LOOKUP_XPATH, rowIndex, columnIndex)));
		// The found element is a plain WebElement, so the sub table wraps it.
		return new TableImpl() {
			@Override
			public WebElement getWrappedElement() {
				return subTable;
			}
		};
	}

	@Override
	public List<WebElement> getRow(int rowIndex) {
		// The index is 0-based into getRows, and one out of range throws from List.get. A header
		// row made only of th cells gives an empty list.
		return getRows().get(rowIndex).findElements(TAG_TD);
	}

	@Override
	public int getColumnSize() {
		// CollectionUtils.size gives 0 for a null list, and every th below the wrapped element is
		// counted.
		return CollectionUtils.size(getColumns());
	}

	protected List<WebElement> getColumns() {
		return getWrappedElement().findElements(TAG_TH);
	}

	@Override
	public List<WebElement> getRows() {
		return getWrappedElement().findElements(TAG_TR);
	}

	@Override
	public boolean containsValue(String searchSeq) {
		// StringUtils.contains returns false when either string is null. The search runs over the
		// rendered text of the whole table.
		return StringUtils.contains(getWrappedElement().getText(), searchSeq);
	}

	@Override
	public int size() {
		return CollectionUtils.size(getRows());
	}

	@Override
	public WebElement getWrappedElement() {
		return (WebElement) this;
	}

	@Override
	public List<String> rowText(int rowIndex) {
		// Lists.transform returns a lazy view, so getText runs on a cell only when that position
		// is read.
		return Lists.transform(getRow(rowIndex), WEB_ELEMENT_TEXT);
	}

        @Override
        public TabularData getDataTable() {
        TabularData tb = new TabularData();
        
            // Both size() and getRow(x) fetch all rows again on each pass, and cell text is
            // trimmed. Example: one th header row and two td rows give a TabularData of two rows,
            // because the header's cell list is empty and is skipped.
            for (int x = 0; x < size(); x++) {
                List<WebElement> rowData = getRow(x);
                if (rowData.size() > 0) {
                    String[] arrRow = new String[rowData.size()];
                    
                    for (int y = 0; y < rowData.size(); y++) {
                        
                        arrRow[y] = rowData.get(y).getText().trim();
                    }
                    
                    tb.addRow(arrRow);
                }
            }
            
            return tb;
        }
       
}
