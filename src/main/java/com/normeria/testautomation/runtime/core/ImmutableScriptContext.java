/*
 * Holds the hub URL and script data, home and config strings, fixed at construction with no
 * setters. Its constructor is package-private, so code outside this package obtains instances only
 * through the nested Builder. The Builder fills any blank field from
 * ScriptContext.Helper.SYSTEM_DEFAULT before creating the object.
 */
package com.normeria.testautomation.runtime.core;

import org.apache.commons.lang3.StringUtils;

public final class ImmutableScriptContext implements ScriptContext {

    private final String seleniumHubUrl;
    private final String scriptData;
    private final String scriptHome;
    private final String scriptConfig;

    /**
     * Stores arguments as given; blank-value defaulting happens only in Builder.build, so calls
     * made directly from this package skip it.
     */
    ImmutableScriptContext(String seleniumHubUrl, String scriptData, String scriptHome, String scriptConfig) {
        this.seleniumHubUrl = seleniumHubUrl;
        this.scriptData = scriptData;
        this.scriptHome = scriptHome;
        this.scriptConfig = scriptConfig;
    }

    @Override
    public String getSeleniumHubUrl() {
        return this.seleniumHubUrl;
    }

    @Override
    public String getScriptData() {
        return this.scriptData;
    }

    @Override
    public String getScriptHome() {
        return this.scriptHome;
    }

    @Override
    public String getScriptConfig() {
        return this.scriptConfig;
    }

    /**
     * Mutable, unsynchronized builder; each with method overwrites one field and returns the same
     * builder for chaining.
     */
    public static class Builder {

        private String seleniumHubUrl;
        private String scriptData;
        private String scriptHome;
        private String scriptConfig;

        public static Builder start() {
            return new Builder();
        }

        public Builder withSeleniumHubUrl(String seleniumHubUrl) {
            this.seleniumHubUrl = seleniumHubUrl;
            return this;
        }

        public Builder withScriptConfig(String scriptConfig) {
            this.scriptConfig = scriptConfig;
            return this;
        }

        public Builder withScriptHome(String scriptHome) {
            this.scriptHome = scriptHome;
            return this;
        }

        public Builder withScriptData(String scriptData) {
            this.scriptData = scriptData;
            return this;
        }

        /**
         * SYSTEM_DEFAULT is fetched on every call, even when all four fields are already set.
         */
        public ImmutableScriptContext build() {
            ScriptContext defaultContext = ScriptContext.Helper.SYSTEM_DEFAULT.get();
            // StringUtils.isBlank treats null, "" and whitespace-only as missing. The builder's
            // own fields are overwritten, so a second build() reuses these filled-in defaults
            // instead of reading the defaults again.
            if(StringUtils.isBlank(seleniumHubUrl)) this.seleniumHubUrl = defaultContext.getSeleniumHubUrl();
            if(StringUtils.isBlank(scriptData)) this.scriptData = defaultContext.getScriptData();
            if(StringUtils.isBlank(scriptHome)) this.scriptHome = defaultContext.getScriptHome();
            if(StringUtils.isBlank(scriptConfig)) this.scriptConfig = defaultContext.getScriptConfig();

            return new ImmutableScriptContext(this.seleniumHubUrl, this.scriptData, this.scriptHome, this.scriptConfig);
        }
    }
}
