/*
 * Maps each product short code to one ProductProfile built once when the enum class initializes.
 * Each constant passes a label, the list of Products tags it covers and a default tag to
 * ProductProfile.create, then exposes the result through the Guava Supplier get().
 * ProductProfileFactory finds a constant by its upper-cased name, so constant names, not labels,
 * are the lookup keys.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.Arrays;

public enum ProductShortCode implements Supplier<ProductProfile> {

    /**
     * In each constant the default tag is also the first entry of its tag list; the lists are
     * mutable ArrayLists, not fixed-size views.
     */
    KRYPTON("platform-testscripts", new ArrayList<>(Arrays.asList(Products.Krypton)), Products.Krypton),
    NORMERIA("Normeria", new ArrayList<>(Arrays.asList(Products.NormeRia_QA,Products.NormeRia_PSO)), Products.NormeRia_QA),
    CS_CORPHCPS("Corporate Healthcare Public Sector", new ArrayList<>(Arrays.asList(Products.CS_CORPHCPS)), Products.CS_CORPHCPS),
    CS_DISTRIBUTION("Distribution CloudSuite",new ArrayList<>(Arrays.asList(Products.CS_Distribution)),Products.CS_Distribution	),
	CSF("Cloudsuite Financials",new ArrayList<>(Arrays.asList(Products.CSF)),Products.CSF	),
    CUSTOMER_RELATIONSHIP_MANAGEMENT("customer-relationship-management",new ArrayList<>(Arrays.asList(Products.CRM)),Products.CRM),
    /**
     * Constants can group several tags under one profile: here four tags, with CS_LN as the
     * default.
     */
    CS_LN("LN CloudSuites", new ArrayList<>(Arrays.asList(Products.CS_LN,Products.CS_LN_AUTO,Products.CS_LN_AD,Products.CS_LN_IM)), Products.CS_LN),
    CS_M3("M3 CloudSuites", new ArrayList<>(Arrays.asList(Products.CS_M3,Products.CS_M3_FB,Products.CS_M3_FSH,Products.CS_M3_DIS,Products.CS_M3_EQR)), Products.CS_M3),
    CS_M3_ST("M3 CloudSuites ST", new ArrayList<>(Arrays.asList(Products.CS_M3_ST,Products.CS_M3_FB_ST,Products.CS_M3_FSH_ST,Products.CS_M3_DIS_ST,Products.CS_M3_EQR_ST)), Products.CS_M3_ST),
    COMMON_PRODUCTS("Common Products", new ArrayList<>(Arrays.asList(Products.Common_Products)), Products.Common_Products),
    CS_SYTELINE("Syteline CouldSuites", new ArrayList<>(Arrays.asList(Products.CS_SYTELINE,Products.CS_SYTELINE_BUS,Products.CS_SYTELINE_IND)), Products.CS_SYTELINE),
    CONFIGURE_PRICE_QUOTE("Configure price quote", new ArrayList<>(Arrays.asList(Products.CONFIGURE_PRICE_QUOTE)), Products.CONFIGURE_PRICE_QUOTE),
    CS_HMS("HMS CouldSuites", new ArrayList<>(Arrays.asList(Products.CS_HMS)), Products.CS_HMS),
    CS_HCM("HCM CouldSuites",new ArrayList<>(Arrays.asList(Products.CS_HCM)),Products.CS_HCM	),

    EAM("EAM", new ArrayList<>(Arrays.asList(Products.EAM)), Products.EAM),
    EAM_INTEGRATION("EAM_Integration", new ArrayList<>(Arrays.asList(Products.EAM_Integration)), Products.EAM_Integration),
    HMS("HMS", new ArrayList<>(Arrays.asList(Products.HMS)), Products.HMS),
    MINGLE_HOMEPAGES("mingle-homepages", new ArrayList<>(Arrays.asList(Products.MINGLE_HOMEPAGES)), Products.MINGLE_HOMEPAGES),
    MSCM("mobile-supply-chain-management",new ArrayList<>(Arrays.asList(Products.MSCM)),Products.MSCM),
    INFOR_BI("infor-bi",new ArrayList<>(Arrays.asList(Products.INFOR_BI)),Products.INFOR_BI),
    INFOR_DOCUMENT_MANAGEMENT("infor-document-management",new ArrayList<>(Arrays.asList(Products.IDM)),Products.IDM),
    INTELLIGENT_OPEN_NETWORK("intelligent-open-network",new ArrayList<>(Arrays.asList(Products.ION)),Products.ION),
    INTELLIGENT_OPEN_NETWORK_API("intelligent-open-network-api",new ArrayList<>(Arrays.asList(Products.INTELLIGENT_OPEN_NETWORK_API)),Products.INTELLIGENT_OPEN_NETWORK_API),
    INFOR_MINGLE("infor-mingle",new ArrayList<>(Arrays.asList(Products.INFOR_MINGLE)),Products.INFOR_MINGLE),
    REPORTING("infor-reporting",new ArrayList<>(Arrays.asList(Products.REPORTING)),Products.REPORTING),
    LN("LN",new ArrayList<>(Arrays.asList(Products.LN)),Products.LN),
    LAWSON_BUSINESS_INTELLIGENCE("Lawson-business-intelligence",new ArrayList<>(Arrays.asList(Products.LAWSON_BUSINESS_INTELLIGENCE)),Products.LAWSON_BUSINESS_INTELLIGENCE),
    RHYTHM("rhythm ",new ArrayList<>(Arrays.asList(Products.RHYTHM)),Products.RHYTHM),
    RESRENT("resrent", new ArrayList<>(Arrays.asList(Products.ResRent)), Products.ResRent);


    /**
     * Set once per constant in the constructor; every get() on a constant returns this same
     * instance.
     */
    ProductProfile productProfile = null;

    /**
     * Runs once per constant at enum initialization, so any Products value it references must
     * already be resolvable at that point.
     */
    ProductShortCode(String productLable, ArrayList<Products> productTags, Products defaultProductTag) {
        this.productProfile = ProductProfile.create(productLable,productTags,defaultProductTag);
    }


    @Override
    public ProductProfile get() {
        return this.productProfile;
    }
}
