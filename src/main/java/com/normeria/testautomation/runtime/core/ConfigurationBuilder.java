/*
 * Wraps an Apache Commons Configuration and fills it from key-value pairs in a fluent chain:
 * using, then with any number of times, then build.
 */
package com.normeria.testautomation.runtime.core;

import org.apache.commons.configuration.Configuration;

public class ConfigurationBuilder {

    private Configuration config;

    ConfigurationBuilder(Configuration config) {
        this.config = config;

    }

    public static ConfigurationBuilder using(Configuration config) {
        return new ConfigurationBuilder(config);
    }

    /**
     * Writes into the wrapped configuration itself, so build returns the same object that was
     * passed to using. setProperty makes a later pair with the same key replace the earlier one.
     */
    public ConfigurationBuilder with(HasKeyValue[] kvs) {
        for (HasKeyValue kv : kvs) {
            this.config.setProperty(kv.getKey(), kv.getValue());
        }
        return this;

    }

    public Configuration build() {
        return this.config;
    }
}
