package com.normeria.testautomation.runtime.annotations;

/**
 * Generated, but not necessarily processed
 */
public @interface Generated {
}
