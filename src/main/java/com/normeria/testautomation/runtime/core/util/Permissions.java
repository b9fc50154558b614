/*
 * Answers whether a named permission is granted, either overall or within a given Environment.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.Environment;

public interface Permissions {
	boolean hasPermission(String permission);

    boolean hasPermission(String permission, Environment environment);
}
