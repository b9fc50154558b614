/*
 * Order value the cache scripts pass between tests; its sharing options give version 1 and a reuse
 * count of 2.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.annotations.SharingOptions;

@SharingOptions(version = 1, reuseCount = 2)
public class SharedOrder {
	public String id;
}
