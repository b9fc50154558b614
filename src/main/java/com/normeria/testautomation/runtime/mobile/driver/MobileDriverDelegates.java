/*
 * Registry of provider factories; LOCAL builds a new LocalMobileDelegate on each get() call.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.google.common.base.Supplier;

public enum MobileDriverDelegates implements Supplier<MobileDriverProvider> {
	LOCAL() {
		@Override
		public MobileDriverProvider get() {
			return new LocalMobileDelegate();
		}
	}
}
