/*
 * Enumerates the ways to obtain a DriverProvider; every get call returns a new delegate instance.
 */
package com.normeria.testautomation.runtime.drivers;

import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.google.common.base.Supplier;

import java.net.URL;

public enum DriverDelegates implements Supplier<DriverProvider> {
    LOCAL {
        @Override
        public DriverProvider get() {
            return new LocalDelegate();
        }
    },
    REMOTE {
        @Override
        public DriverProvider get() {
            return new RemoteDelegate();
        }
    },
    LOOPBACK {
        @Override
        public DriverProvider get() {
            // LOOPBACK and LOCALGRID differ from REMOTE only in the hub URL returned by this
            // override; toUrlSafe turns the fixed string into a URL without a checked exception.
            return new RemoteDelegate() {
                @Override
                public URL getSeleniumHubURL() {
                    return UrlUtils.toUrlSafe("http://localhost:4444/wd/hub");
                }
            };
        }
    },
    LOCALGRID {
        @Override
        public DriverProvider get() {
            return new RemoteDelegate() {
                @Override
                public URL getSeleniumHubURL() {
                    return UrlUtils.toUrlSafe("http://203.0.113.10:4444/wd/hub");
                }
            };
        }
    }
}
