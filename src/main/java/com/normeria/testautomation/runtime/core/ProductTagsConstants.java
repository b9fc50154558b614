/*
 * Base URL strings for product tags; two contain a %s placeholder that must be filled before use.
 */
package com.normeria.testautomation.runtime.core;

public class ProductTagsConstants {
    /**
     * Package-private static fields that are not final, so code in this package can reassign them
     * at runtime.
     */
    static String NORMERIA_NEXUS_URL = "http://maven-repo.example:8081/nexus/content/repositories/libs-snapshots-local/com/normeria/testautomation/%s/";
    static String NORMERIA_TCM_URL = "https://issues.example";
    static String INFOR_NEXUS_BASE_URL = "http://maven-repo.example:8081/nexus/content/repositories/libs-snapshots-local/com/branerix/testautomation/%s/";

}
