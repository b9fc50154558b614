/*
 * Reads a properties file at the DataFile path through Apache Commons Configuration and exposes
 * single values, typed lists and a reflective copy into a model class. Every lookup goes through
 * get, which builds a fresh PropertiesConfiguration from disk. Edits to the file therefore show on
 * the next call, and a file that cannot be loaded surfaces as
 * UnableToLocateConfigurationException.
 */
package com.normeria.testautomation.runtime.data;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.exception.UnableToLocateConfigurationException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import joptsimple.internal.Strings;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.joda.time.DateTime;

public class PropertiesDataFile extends DataFile implements Supplier<Configuration> {
	
	public PropertiesDataFile(final Path path) {
		super(path);
	}

	@Override
	public Configuration get() {
		try {
			return new PropertiesConfiguration(path.toFile());
		} catch (final ConfigurationException cause) {
			throw new UnableToLocateConfigurationException(cause);
		}
	}

	@Override
	public String getAttribute(final String name) {
		return get().getString(name);
	}

	public String getAttribute(final String name, final String defaultValue) {
		final String attrValue = getAttribute(name);
		// An absent entry and an empty one both fall back, so a line "key=" returns defaultValue.
		if (Strings.isNullOrEmpty(attrValue))
			return defaultValue;
		return attrValue;
	}

	/** Unmarshall properties to model **/
	public <T> T unmarshal(Class<T> clazz) {
		try {
			// clazz needs an accessible no-argument constructor. Every declared field is set to
			// the raw string of the property with the same name, or null when it is absent, so the
			// fields are expected to be String-typed.
			final Object object = clazz.newInstance(); // new instance of class
			
			final Field[] fields = clazz.getDeclaredFields(); // get declared fields
			
			for (int i = 0; i <  fields.length; i++) {
				final Field eachField = fields[i]; 
				String eachVal=getAttribute(eachField.getName()); // each field from value
				
				eachField.setAccessible(true);
				eachField.set(object, eachVal);
			}
			return (T) object;
			
		} catch (IllegalAccessException | InstantiationException  unmarshalException) {
			// Reflection failures are logged and give a null result instead of an exception.
			Alarm.error("[PropertiesDataFile] Exception while unmarshaling object", unmarshalException);
			return null;
		}
	}

	public <T> List getAttributeArray(final String attribute,Class<T> type) {
		// getStringArray splits on the configuration's list delimiter, a comma by default, which
		// is why the comma case of the three-argument overload lands here.
		String dataArray[]=get().getStringArray(attribute);
		return mapToDataType(dataArray,type);
    }

	public <T> List getAttributeArray(final String attribute,Class<T> type, final String delimiter) {
		// Any other delimiter is applied with String.split, which reads it as a regular
		// expression, so metacharacters such as "." must be escaped.
		if (delimiter.equals(",")) {
			return getAttributeArray(attribute,type);
		}
		String dataArray[] = getAttribute(attribute).split(delimiter);
		return mapToDataType(dataArray ,type);
    }
	
	public <T> List mapToDataType(String[] dataArray , Class<T> type){
		// Each entry is parsed with the matching type's parser, and one bad entry throws for the
		// whole list; for example "12" with Integer.class gives 12, but "1.5" throws
		// NumberFormatException. Unlisted types return null.
		if (type == Integer.class) {
			return Arrays.stream(dataArray).map(Integer::parseInt).collect(Collectors.toList());
		}
		else if (type == Boolean.class) {
			return Arrays.stream(dataArray).map(Boolean::parseBoolean).collect(Collectors.toList());
		}
		else if(type == Float.class){
			return Arrays.stream(dataArray).map(Float::parseFloat).collect(Collectors.toList());
		}
		else if(type == BigDecimal.class){
			return Arrays.stream(dataArray).map(BigDecimal::new).collect(Collectors.toList());
		}
		else if(type == Date.class){
			// Date.class yields Joda DateTime values parsed from ISO text, not java.util.Date
			// instances.
			return Arrays.stream(dataArray).map(DateTime::parse).collect(Collectors.toList());
		}
		else if(type == Long.class){
			return Arrays.stream(dataArray).map(Long::parseLong).collect(Collectors.toList());
		}
		else if(type == Short.class){
			return Arrays.stream(dataArray).map(Short::parseShort).collect(Collectors.toList());
		}
		else if(type == String.class){
			return Arrays.asList(dataArray);
		}
		else if(type == Double.class){
			return Arrays.stream(dataArray).map(Double::parseDouble).collect(Collectors.toList());
		}
		else{
			return null;
		}
	}

}
