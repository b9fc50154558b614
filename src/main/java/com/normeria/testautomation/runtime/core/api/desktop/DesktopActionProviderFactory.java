/*
 * Returns the desktop action provider that TestCache.getVal resolves for a fixed key, passing a
 * supplier that builds BaseDesktopActions through Factory.create.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;

public final class DesktopActionProviderFactory {
	private static final String CURRENT_DESKTOP_ACTION_PROVIDER = "__test.current.desktop.action.provider";

	private static final Supplier<DesktopActionProvider> DEFAULT_DESKTOP_SUPPLIER = new Supplier<DesktopActionProvider>() {
		@Override
		public DesktopActionProvider get() {
			return Factory.create(BaseDesktopActions.class);
		}
	};

	public static DesktopActionProvider get() {
		return TestCache.getVal(CURRENT_DESKTOP_ACTION_PROVIDER, DEFAULT_DESKTOP_SUPPLIER);
	}
}
