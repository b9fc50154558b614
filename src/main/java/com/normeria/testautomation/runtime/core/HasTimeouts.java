/*
 * Declares the three timeout settings an implementor must report, plus their defaults and the
 * parameter names that carry them. The nested Helper resolves each timeout from TestCache and
 * falls back to the matching default whenever the cached value is unusable.
 */
package com.normeria.testautomation.runtime.core;

public interface HasTimeouts {
    /**
     * Defaults carry no unit here; the unit is whatever TestCache values and their consumers use.
     */
    public static final long DEFAULT_IMPLICITLY_WAIT_TIME = 15;
    public static final long DEFAULT_PAGELOAD_TIMEOUT = 45;
    public static final long DEFAULT_SCRIPT_TIMEOUT = 15;
    public static final String IMPLICITLY_WAIT_TIME = "implicitlyWaitTime";
    public static final String SCRIPT_TIMEOUT = "scriptTimeout";
    public static final String PAGELOAD_TIMEOUT = "pageLoadTimeout";

    public long implicitlyWaitTime();
    public long scriptTimeout();
    public long pageLoadTimeout();

    public static final class Helper {

        public static Long getImplicitlyWaitTime() {
            return get(TestCache.getImplicitlyWaitTime(), DEFAULT_IMPLICITLY_WAIT_TIME);
        }

        public static Long getScriptTimeout() {
            return get(TestCache.getScriptTimeout(), DEFAULT_SCRIPT_TIMEOUT);
        }

        public static Long getPageLoadTimeout() {
            return get(TestCache.getPageLoadTimeout(), DEFAULT_PAGELOAD_TIMEOUT);
        }

        /**
         * Accepts only a non-null, strictly positive value: cached 30 gives 30, while cached null,
         * 0 or -5 gives the default, e.g. 45 for page load.
         */
        private static Long get(Long time, long defaultTime) {
            if(null != time && time > 0) return time;
            return defaultTime;
        }
    }
}
