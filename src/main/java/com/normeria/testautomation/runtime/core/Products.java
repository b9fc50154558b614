/*
 * Maps each product constant to a ProductTags record, built once in the enum constructor from a
 * company, a test-case management URL, an artifact management URL and a bug management URL. The
 * record is exposed through Guava's Supplier, so a constant can be passed wherever a
 * Supplier<ProductTags> is expected. Most constants supply only an artifact URL, formed by
 * formatting a path segment into the shared base template from ProductTagsConstants, or supply no
 * URL at all.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Supplier;

public enum Products implements Supplier<ProductTags> {
    /**
     * The four CS_LN constants format the same segment and pass identical constructor arguments,
     * so CS_LN, CS_LN_AUTO, CS_LN_AD and CS_LN_IM differ only in name and ordinal.
     */
    CS_LN(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "lncloudsuites"), null),
    CS_LN_AUTO(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "lncloudsuites"), null),
    CS_LN_AD(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "lncloudsuites"), null),
    CS_LN_IM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "lncloudsuites"), null),
    /**
     * The three SYTELINE constants likewise share one segment and identical constructor arguments.
     */
    CS_SYTELINE(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "syteline-cloudsuites"), null),
    CS_SYTELINE_BUS(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "syteline-cloudsuites"), null),
    CS_SYTELINE_IND(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "syteline-cloudsuites"), null),
    /**
     * CS_M3 and its four variants share one segment, while the _ST constants from CS_M3_ST onward
     * use a separate segment ending in -st. For example, CS_M3_FB and CS_M3_FB_ST get different
     * artifact URLs.
     */
    CS_M3(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites"), null),
    CS_M3_FB(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites"), null),
    CS_M3_FSH(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites"), null),
    CS_M3_DIS(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites"), null),
    CS_M3_EQR(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites"), null),
    CS_M3_ST(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites-st"), null),
    CS_M3_FB_ST(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites-st"), null),
    CS_M3_FSH_ST(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites-st"), null),
    CS_M3_DIS_ST(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites-st"), null),
    CS_M3_EQR_ST(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "m3-cloudsuites-st"), null),
    /**
     * Constants such as this one pass null for all three URLs, so only the company reaches
     * ProductTags.create. What a null URL means is decided there.
     */
    CS_DE(Environment.Company.Infor, null, null, null),
    CS_HCM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "human-capital-management"), null),
    CS_CORPHCPS(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "corporate-healthcare-publicsector"), null),
    CS_CORP(Environment.Company.Infor, null, null, null),
    CS_HC(Environment.Company.Infor, null, null, null),
    CS_HMS(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "hms-cloudsuite"), null),
    CS_HMS_EAM_Integration(Environment.Company.Infor, null, null, null),
    CS_PS(Environment.Company.Infor, null, null, null),
    CS_Hospitality(Environment.Company.Infor, null, null, null),
    CS_Facilities(Environment.Company.Infor, null, null, null),
    CS_Retail(Environment.Company.Infor, null, null, null),
    CS_RC(Environment.Company.Infor, null, null, null),
    CS_Distribution(Environment.Company.Infor,null,String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "distribution-cloudsuites"),null),
	CS_Rental(Environment.Company.Infor,null,null,null),
    Common_Products(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "e2e-testing-common-products"), null),
    CONFIGURE_PRICE_QUOTE(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "configure-price-quote"), null),
    ACM(Environment.Company.Infor, null, null, null),
	AUTOEX(Environment.Company.Infor, null, null, null),
    BI(Environment.Company.Infor, null, null, null),
    BV(Environment.Company.Infor, null, null, null),
    CF(Environment.Company.Infor, null, null, null),
    CSF_RSS(Environment.Company.Infor, null, null, null),
    CSF(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "cloudsuite-financials"), null),
    CPQ(Environment.Company.Infor, null, null, null),
    CRM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "customer-relationship-management"), null),
    EAM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "enterprise-asset-management"), null),
    EAM_Integration(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "eam-integration"), null),
    FT(Environment.Company.Infor, null, null, null),
    GFC(Environment.Company.Infor, null, null, null),
    GHR(Environment.Company.Infor, null, null, null),
    HMS(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "hospitality-management-system"), null),
    IDM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "infor-document-management"), null),
    IPA(Environment.Company.Infor, null, null, null),
    MSCM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "mobile-supply-chain-management"), null),
    PCL(Environment.Company.Infor, null, null, null),
    PLM(Environment.Company.Infor, null, null, null),
    SE(Environment.Company.Infor, null, null, null),
    LN(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "ln"), null),
    ION(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "intelligent-open-network"), null),
    INTELLIGENT_OPEN_NETWORK_API(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "intelligent-open-network-api"), null),
    SUPEX(Environment.Company.Infor, null, null, null),
    ResRent(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "resrent"), null),

    /**
     * Only the NormeRia constants set test-case and bug management URLs, and both use
     * NORMERIA_TCM_URL.
     */
    NormeRia_QA(Environment.Company.NormeRia, ProductTagsConstants.NORMERIA_TCM_URL, String.format(ProductTagsConstants.NORMERIA_NEXUS_URL, "testscripts"), ProductTagsConstants.NORMERIA_TCM_URL),
    /**
     * Unlike NormeRia_QA, this constant passes NORMERIA_NEXUS_URL as it is, without formatting a
     * segment into it.
     */
    NormeRia_PSO(Environment.Company.NormeRia, ProductTagsConstants.NORMERIA_TCM_URL, ProductTagsConstants.NORMERIA_NEXUS_URL, ProductTagsConstants.NORMERIA_TCM_URL),

    /**
     * Krypton and KRYPTON are two distinct constants with identical arguments. Enum.valueOf is
     * case-sensitive, so both spellings resolve, but the two constants compare unequal with == and
     * equals.
     */
    Krypton(Environment.Company.UNDEFINED, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "krypton"), null),
    KRYPTON(Environment.Company.UNDEFINED, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "krypton"), null),

    /**
     * UNDEFINED pairs the undefined company with no URLs at all.
     */
    UNDEFINED(Environment.Company.UNDEFINED, null, null, null),

    /**
     * These constants are declared after UNDEFINED, so their ordinal() values are higher than its
     * value. Code that depends on ordinal or on values() order sees them last.
     */
    INFOR_BI(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "infor-bi"), null),
    REPORTING(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "reporting"), null),
    RHYTHM(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "rhythm"), null),
    INFOR_MINGLE(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "infor-mingle"), null),
    LAWSON_BUSINESS_INTELLIGENCE(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "lawson-business-intelligence"), null),
    MINGLE_HOMEPAGES(Environment.Company.Infor, null, String.format(ProductTagsConstants.INFOR_NEXUS_BASE_URL, "mingle-homepages"), null);


    /**
     * Package-private and non-final. It is assigned once per constant in the constructor, and
     * every user of the same constant shares this one object.
     */
    ProductTags productTags = null;

    /**
     * Runs once per constant while the enum class initializes, so every String.format argument
     * above and every ProductTags.create call run at that moment. An exception in either would
     * fail initialization of the whole enum.
     */
    Products(Environment.Company company, String tcManagementURL, String artifactManagementURL, String bugManagementURL) {
        productTags = ProductTags.create(company, tcManagementURL, artifactManagementURL, bugManagementURL);
    }

    /**
     * Satisfies Supplier by returning the stored tags without rebuilding them, so repeated calls
     * yield the same instance.
     */
    @Override
    public ProductTags get() {
        return productTags;
    }
}
