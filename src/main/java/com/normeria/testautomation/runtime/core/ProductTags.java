/*
 * Groups a company with three URL strings for test-case management, artifact management and bug
 * management. The static create method returns the ProductTagsImpl implementation.
 */
package com.normeria.testautomation.runtime.core;

public interface ProductTags {

    Environment.Company getCompany();
    String getTcManagementURL();
    String getArtifactManagementURL();
    String getBugManagementURL();


    /**
     * Values are passed through as given; nothing here validates or formats the URLs.
     */
    static ProductTags create(Environment.Company company, String tcManagementURL, String artifactManagementURL, String bugManagementURL) {
        return new ProductTagsImpl(company,tcManagementURL,artifactManagementURL,bugManagementURL);
    }
}
