/*
 * A mutable pair of a sheet name and its TabularData table, kept by ExcelData. The fields are
 * package-private, which lets ExcelData.toString read the table directly.
 */
package com.normeria.testautomation.runtime.data;

public  class ExcelSheet {
    
    String sheetName;
    TabularData table;
    
    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public TabularData getTable() {
        return table;
    }

    public void setTable(TabularData table) {
        this.table = table;
    }

    public ExcelSheet(String sheetName , TabularData table) {
        this.sheetName = sheetName;
        this.table = table;
    }
}
