/*
 * Fills a Context object by reflection from an Excel data file's key-value map, walking keys in
 * the map's iteration order. A plain key sets the context field of the same declared name through
 * setFieldValues. Keys from a "_Start" marker through an "_End" marker are collected into a
 * separate map and passed to processDataList. That method builds a list, either of raw strings or
 * of objects of a class named by the start key's value, and stores it in a public context field. A
 * failure on any single field is printed and skipped.
 */
package com.normeria.testautomation.runtime.data;

import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Context;
import com.normeria.testautomation.runtime.core.api.ContextReader;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class ExcelContextReader implements ContextReader {
	
	/**
	 * find() matches anywhere in the key but needs one character other than '.' before the marker,
	 * so "items_Start" matches and a bare "_Start" does not.
	 */
	Pattern startPattern = Pattern.compile("[^.]_Start");
	Pattern endPattern = Pattern.compile("[^.]_End");
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Context> T read(Path path, Context context) {
		boolean isDataListStart  = false;
    	Map<String, String> excelListDataMap = null;
    	
    	ExcelDataFile excelDataFile = ExcelDataFile.from(path.toString());
    	
    	// The block logic depends on the order in which this map returns its keys.
    	Map<String, String> excelDataMap  = excelDataFile.getExcelDataMap();
    	Set<String> ExcelKeySet = excelDataMap.keySet();
    	Iterator<String> it = ExcelKeySet.iterator();

    	while (it.hasNext()) {
    		String key = it.next();
    		
    		// check key with start pattern contains
    		if(key!=null && startPattern.matcher(key).find()) {
    			// The flag is set before the check at the bottom of the loop, so the start key
    			// itself goes into the new block map first, where processDataList expects it.
    			isDataListStart = true;
    			excelListDataMap = new LinkedHashMap<String, String>();
    		} else if(key!=null && endPattern.matcher(key).find()) {
    			// An end key with no preceding start leaves the block map null and is dropped.
    			isDataListStart = false;
    			if (excelListDataMap != null ) {
    				excelListDataMap.put(key, excelDataMap.get(key));
    				processDataList(excelListDataMap, context);
				}
    			
			}
    			
    		if( isDataListStart ) {
    			excelListDataMap.put(key, excelDataMap.get(key));
    		} else if(!endPattern.matcher(key).find()) {
    			try {
    				// getDeclaredField sees only fields declared on the context's own class, not
    				// inherited ones; a key with no such field throws, is printed and is skipped.
    				Field field = context.getClass().getDeclaredField(key);
    				setFieldValues(field , context , excelDataMap, key);
    			}catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
		}
		// Returns the same context object that was passed in, cast unchecked to the caller's type.
		return (T) context;
	}

	private void processDataList(Map<String, String> excelListDataMap , Context context) {
		// Splits on every single underscore or digit. For example, "orders_10_qty" becomes
		// ["orders","","","","qty"]: the first part names the list field and the last part names
		// the row object's field.
		final Pattern pattern = Pattern.compile("([_0-9_])");
		List dataList = null;
		Class<? extends Context> dataListClass = null;
		Object subContextObj = null;
		String mainField = null;
		String rowIndex = null;

    	Set<String> ExcelKeySet = excelListDataMap.keySet();
    	Iterator<String> it = ExcelKeySet.iterator();
    	
    	while (it.hasNext()) {
    		String key = it.next();
    		
    		// check key with start pattern contains
    		if(startPattern.matcher(key).find()) {
    			dataList = new ArrayList();
    			try {
    				// The start key's value is read as a class name. If it cannot be loaded, the
    				// exception is swallowed and dataListClass stays null, so the block is built
    				// as a list of raw strings.
    				dataListClass =(Class<? extends Context>) Class.forName(excelListDataMap.get(key));
    				subContextObj = dataListClass.newInstance();
    			}catch (Exception e) {
    			}
    		}
    		
    		if( endPattern.matcher(key).find()) {
    			if (context!=null && mainField!=null) {
    				try {
        				// In class mode the object of the last row is added here; earlier rows were
        				// added when the row index changed.
        				if (dataList!=null && subContextObj!=null) {
        					dataList.add(subContextObj);
            			}
        				// getField finds public fields only, including inherited ones, unlike the
        				// declared-field lookup used in read.
        				Field field = context.getClass().getField(mainField);
        				field.setAccessible(true);
        				field.set(context, dataList);
        				
        			}catch (Exception e) {
        				e.printStackTrace();
        			}
				}
    		} else if(startPattern.matcher(key).find()) {
    			continue;
    		
    		} else {
    			if (dataListClass==null) {
    				// In string mode, each value is appended in key order, and the field name is
    				// the text before the first underscore or digit, such as "tags" from "tags_1".
    				mainField = pattern.split(key.trim())[0];
    				dataList.add(excelListDataMap.get(key));
    			} else {
    				String[] feildArray = pattern.split(key.trim());
    				// Only keys that split into exactly five parts are used. "orders_10_qty"
    				// qualifies, but "orders_1_qty" gives four parts and is ignored.
    				if (feildArray!=null && feildArray.length==5) {
    					try {
    						mainField = feildArray[0];
    						String trimmedKey = key.trim();
    						// The index is the text between the field prefix and the last part,
    						// "_10_" in the example above.
    						String index = trimmedKey.substring(feildArray[0].length(), trimmedKey.length() - feildArray[4].length());
    						// A change of index closes the current row object and starts a new
    						// one, so each row's keys must be adjacent in the map order.
    						if (rowIndex != null && !rowIndex.equals(index) && subContextObj != null) {
    							dataList.add(subContextObj);
    							subContextObj = dataListClass.newInstance();
    						}
    						rowIndex = index;
        					Field field = dataListClass.getDeclaredField(feildArray[4]);
        					setFieldValues(field , subContextObj , excelListDataMap, key);
        				}catch(Exception e) {
        					e.printStackTrace();
        				}
    				}
    			}
    		}
    	}
    	if(dataList!=null) {
    		System.out.println("data List size:: "+dataList.size());
    	}
	}


	/**
	 * Converts the cell text by field type. Fields named buyer or seller, in any case, get an
	 * Organization from Actions.getOrg. A primitive int is parsed; boxed types print as "class
	 * ..." and do not match. A boolean is set only for "true" or "false", ignoring case, and any
	 * other text leaves the field unchanged. A type whose name contains DateTime is parsed with
	 * Joda. Any other type gets the raw string.
	 */
	static void setFieldValues(Field field ,Object excelDataObj, Map<String, String> excelDataMap , String key) {
		try {
			// setAccessible lets private fields be written; any failure below is printed and
			// leaves the field as it was.
			field.setAccessible(true);
			if(field.getName() !=null && (field.getName().equalsIgnoreCase("buyer") ||field.getName().equalsIgnoreCase("seller"))) {
				Organization org1 = Actions.getOrg(excelDataMap.get(key));
				field.set(excelDataObj, org1);
			}
			else if(field.getType().toString().equalsIgnoreCase("int")) {	    				
				field.set(excelDataObj, Integer.parseInt(excelDataMap.get(key)));
				
			}else if(field.getType().toString().equalsIgnoreCase("boolean")) {
				if(excelDataMap.get(key).equalsIgnoreCase("true")) {
					field.set(excelDataObj, true);
				}else if(excelDataMap.get(key).equalsIgnoreCase("false")) {
					field.set(excelDataObj, false);
				}
			}else if(field.getType().toString().contains("DateTime")) {
				DateTime date = DateTime.parse(excelDataMap.get(key));
				field.set(excelDataObj, date);
			}
			else {
				field.set(excelDataObj, excelDataMap.get(key));					
			}
		}catch(Exception e) {
			e.printStackTrace();
		} 
	}
}
