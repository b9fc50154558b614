/*
 * Holds the parameter keys that test scripts and test plans use, as an enum whose constants each
 * carry their key string. A static EnumMap maps each constant to its key. getTestScriptConstants
 * fills that map from every constant on each call and returns the same map instance, so all
 * callers share one map that they can also modify.
 */
package com.normeria.testautomation.runtime.testng;

import java.util.EnumMap;

public class TestScriptConstants {
    /**
     * Several keys match the literals that TestNGEnvironmentHelper reads, such as "envname",
     * "FTE_ID", "baseurl", "envinsuiteoverridable" and "test.type". Mixed-case keys like
     * "implicitlyWaitTime" keep their exact spelling.
     */
    public enum TestScriptParams {

        ENV_NAME("envname"), FTE_ID("FTE_ID"), TEST_PLAN("TEST_PLAN"), TEST_TYPE("test.type"),
        BRANCH_NAME("BRANCH_NAME"), TEST_MANAGER_ID("testmanagerid"),
        OVERRIDE_ALL_CONTEXT_VERSION("overrideAllContextVersion"), SCRIPT_BRANCH("SCRIPT_BRANCH"), BENCHMARK("benchmark"),
        /**
         * Lower-cased to "browsername" so it matches the lower-cased plan parameter key that
         * TestNGDesiredCapabilitiesHelper looks up.
         */
        BROWSER_NAME("browserName".toLowerCase()), ISSUES("ISSUES"),
        IMPLICITLY_WAIT_TIME("implicitlyWaitTime"), SCRIPT_TIMEOUT("scriptTimeout"), PAGELOAD_TIMEOUT("pageLoadTimeout"),
        DATA_FOLDER("datafolder"), BINARY_FILE_PATH("binaryfilepath"),
        MOBILE_BINARY_FILE_PATH("mobileBinaryFilePath"), CAPS_INSUITE_OVERRIDABLE("capsinsuiteoverridable"),
        ENV_INSUITE_OVERRIDABLE("envinsuiteoverridable"), DELEGATE("delegate"),
        KRYPTON_META_DATA_SUPPORTENVS("KryptonMetaData_SupportEnvs"),
        KRYPTON_META_DATA_DESCRIPTION("KryptonMetaData_Description"), KRYPTON_META_DATA_TEST_PLAN_ID(
                "KryptonMetaData_TestPlanID"), KRYPTON_META_DATA_CAN_RUN_ON_SERVER("KryptonMetaData_CanRunOnServer"),
        KRYPTON_META_DATA_AVERAGE_EXECUTION_TIME("KryptonMetaData_AverageExecutionTime"), KRYPTON_META_DATA_SUPPORT_GOLDEN_FTE(
                "KryptonMetaData_SupportGoldenFTE"),
        OVERRIDE_PRODUCT_LABEL("override_product_label"), OVERRIDE_PRODUCT_TAG("override_product_tag"),
        BUILD_NO("build_no"), ORGANIZATION("organization"), ORGANIZATION_ID("organization.id"),
        SCRIPT_EXECUTOR("script_executor"), SCRIPT_EXECUTOR_PRETTY_NAME("script_executor_pretty_name"),
        KM_RESULT_POST_URL("result.post.url"), RESULT_ID("result.id"),
        BASE_URL("baseurl"), MANAGER_URL("_manager.url"), AGENT_ORGANIZATION("_agent.organization"),

        //SYSTEM PARAMS
        EXECUTION_TOKEN("system.kr.execution.token"),
        REQUEST_ID("system.kr.request.id"), REQUEST_STATUS("system.kr.request.status"),
        ORDER_ID("system.kr.order.id"), CLOUD_SKU("system.kr.cloud.sku"), SKU("system.kr.sku"),
        SPT_CONTEXT("system.kr.spt.context"), CSP_CONTEXT("system.kr.csp.context"),
        BSA_CONTEXT("system.kr.bsa.context"), TENANT_ID("system.kr.tenant.id"),
        TENANT_ENV("system.kr.tenant.env"),
        
        //PPV params
        PPV("PPV"),
        EMAIL("system.kr.email");
        private String value;

        TestScriptParams(String paramValue) {
            value = paramValue;
        }

        public String getParamValue() {
            return value;
        }
    }

    /**
     * Empty until getTestScriptConstants is first called. It is package-visible and mutable, so
     * entries changed elsewhere in the package remain in it.
     */
    final static EnumMap<TestScriptParams, String> testScriptParamsMap = new EnumMap<>(TestScriptParams.class);

    public static EnumMap<TestScriptParams, String> getTestScriptConstants() {
        // Each put stores the same key string again, so repeated calls leave exactly one entry per
        // constant, and any value changed by a caller is restored.
        for (TestScriptParams tsc : TestScriptParams.values()) {
            testScriptParamsMap.put(tsc, tsc.getParamValue());
        }

        return testScriptParamsMap;
    }

}
