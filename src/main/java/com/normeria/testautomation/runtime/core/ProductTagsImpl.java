/*
 * Plain holder behind ProductTags that stores a company and three URL strings exactly as passed to
 * the constructor.
 */
package com.normeria.testautomation.runtime.core;

public class ProductTagsImpl implements ProductTags {

    /**
     * Package-private, non-final fields; code in this package can change them after construction,
     * and the getters reflect any such change.
     */
    Environment.Company company;
    String tcManagementURL;
    String artifactManagementURL;
    String bugManagementURL;

    /**
     * Performs no null or format checks; a null URL is stored and later returned as null.
     */
    public ProductTagsImpl(Environment.Company company, String tcManagementURL, String artifactManagementURL, String bugManagementURL) {
        this.company = company;
        this.tcManagementURL = tcManagementURL;
        this.artifactManagementURL = artifactManagementURL;
        this.bugManagementURL = bugManagementURL;
    }

    @Override
    public Environment.Company getCompany() {
        return this.company;
    }

    @Override
    public String getTcManagementURL() {
        return this.tcManagementURL;
    }

    @Override
    public String getArtifactManagementURL() {
        return this.artifactManagementURL;
    }

    @Override
    public String getBugManagementURL() {
        return this.bugManagementURL;
    }
}
