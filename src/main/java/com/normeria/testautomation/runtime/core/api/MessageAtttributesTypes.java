/*
 * Keys for message attributes; getValue returns each constant's lowercase key string, for example
 * "test_case_count" for TEST_CASE_COUNT.
 */
package com.normeria.testautomation.runtime.core.api;

public enum MessageAtttributesTypes {
    IP("ip"),
    TEST_PLAN("test_plan"),
    PRODUCT("product"),
    DEDICATED("dedicated"),
    TEST_CASE_COUNT("test_case_count"),
    AGENT_UUID("agent_uuid"),
    ORGANIZATIOIN("organization");

    private String lookupKey;

    private MessageAtttributesTypes(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getValue() {
        return this.lookupKey;
    }
}
