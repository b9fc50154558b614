/*
 * Holds an ordered list of sheets, each an ExcelSheet pairing a name with a TabularData table.
 * Sheets are looked up by position or by the first exact name match.
 */
package com.normeria.testautomation.runtime.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExcelData {

    List<ExcelSheet> excel;

    public ExcelData() {
        excel = new ArrayList<>();
    }

    public ExcelData(LinkedList<ExcelSheet> excel) {
        this.excel = excel;
    }

    public TabularData sheet(int sheetIndex) {
        // An index outside the list throws IndexOutOfBoundsException from the list.
        return excel.get(sheetIndex).getTable();
    }

    /**
     * Returns the first sheet whose name is equal, or null for a null name or when no sheet
     * matches.
     */
    public TabularData sheet(String sheetName) {
        if (sheetName != null) {
            for (ExcelSheet es : excel) {
                if (sheetName.equals(es.getSheetName())) {
                    return es.getTable();
                }
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return excel.isEmpty();
    }

    public int sheetCount() {
        return excel.size();
    }

    public void clear() {
        excel.clear();
    }

    public void add(TabularData tabContent) {
        // An unnamed sheet gets the empty name, so sheet("") returns the first such sheet.
        excel.add(new ExcelSheet("", tabContent));
    }

    public void add(TabularData tabContent, String sheetName) {
        excel.add(new ExcelSheet(sheetName, tabContent));
    }

    public void add(ExcelSheet sheet) {
        excel.add(sheet);
    }

    public void remove(int tabIndex) {
        // Sheets after the removed one shift down by one index.
        excel.remove(tabIndex);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (ExcelSheet sheet : excel) {
            // Prints one table per line and leaves out the sheet names.
            sb.append(sheet.table.toString()).append("\n");
        }
        return sb.toString();
    }

    public List<ExcelSheet> getExcel() {
        // Returns the live list, so changes made by the caller change this object.
        return excel;
    }
}
