/*
 * Describes a product release by build number and raw RSS text; Running.on obtains one for an
 * environment through RSSProductVersion, optionally passing polling and timeout values straight
 * through.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.util.RSSProductVersion;

public interface ProductVersion extends RootBO {

    String getBuildNo();

    String getRawRss();

    public static class Running {

        public static ProductVersion on(Environment environment) {
            return RSSProductVersion.of(environment);
        }

        public static ProductVersion on(Environment environment, long pollingSec, long timeoutSec) {
            return RSSProductVersion.of(environment, pollingSec, timeoutSec);
        }
    }
}
