/*
 * Holds the cache key under which the current test's action object is stored, and a nested helper
 * that reads it from the test cache. When nothing is cached yet, the helper supplies a default
 * built by Factory.create. That default uses the actionable type of the browser matching the
 * cache's capabilities, or BrowserActions when none matches.
 */
package com.normeria.krypton.api;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.Browser;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Browsers;

import org.openqa.selenium.remote.DesiredCapabilities;

public interface Actionable {

    final static String KEY = "__test.exec.actionable";
    final static Class<BrowserActions> DEFAULT = BrowserActions.class;

    static class Helper {

        /**
         * Returns whatever TestCache.getVal yields for KEY; the caller's target type decides the
         * cast.
         */
        public static final <X> X getCurrent() {
            return TestCache.getVal(KEY, DEFAULT_PROCEDURE);
        }

        private static final Supplier<Actionable> DEFAULT_PROCEDURE = new Supplier<Actionable>() {
            @Override
            public Actionable get() {
                Class<? extends Actionable> type = DEFAULT;
                // The fallback to DEFAULT happens in three cases: the cache is not open, it has no
                // capabilities, or Browsers.find matches no browser. An unopened cache only prints
                // a warning and still gets the default type.
                if (TestCache.isOpen()) {
                    DesiredCapabilities caps = TestCache.getCapabilities();
                    if (null != caps) {
                        Optional<? extends Browser> browser = Browsers.find(caps);
                        if (browser.isPresent()) {
                            type = browser.get().actionable();
                        }
                    }
                } else {
                    System.out.println("Premature Action Call");
                }
                return Factory.create(type);
            }
        };
    }
}
