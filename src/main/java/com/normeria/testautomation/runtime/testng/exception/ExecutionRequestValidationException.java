/*
 * Reports a rejected or failed execution request as a KryptonException. The message is either the
 * generic invalid-request text or one the caller usually picks from the public constants below.
 * Those constants cover missing request fields, a request already in progress, failed PPV start,
 * stop, result-post and email steps, missing scripts for a SKU, and a missing email context in S3.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class ExecutionRequestValidationException extends KryptonException {
    private final static long serialVersionUID = 5356128874758449024L;
    /**
     * Private default, used only by the no-argument constructor.
     */
    private static final String ERROR_MESSAGE = "Execution Request is not valid";
    public static final String ERROR_MESSAGE_NO_ORDERID = "Execution Request order id is not present";
    public static final String ERROR_MESSAGE_NO_PRODUCT_NAME = "Execution Request cloud suite name is not present";
    public static final String ERROR_MESSAGE_NO_CS_VERSION = "Execution Request cloud suite version is not present";
    public static final String ERROR_MESSAGE_NO_CUSTOMER = "Execution Request customer is not present";
    public static final String ERROR_MESSAGE_NO_INFORXTREME_ID = "Execution Request infor xtreme id is not present";
    public static final String ERROR_MESSAGE_NO_INITIATOR = "Execution Request initiator is not present";
    public static final String ERROR_MESSAGE_NO_VERSION_IN_SKU = "Version is not presented in sku";
    public static final String ERROR_REQUEST_ALREADY_IN_PROGRESS = "Request already in progress";
    public static final String ERROR_START_PPV = "Start-ppv handshake failure";
    public static final String ERROR_CSP_GET_TENANT_DATA = "CSP get tenant data failure";
    public static final String ERROR_STOP_PPV = "Stop PPV failure";
    public static final String ERROR_SPT_RESULT_POST = "PPV result post failure";
    public static final String ERROR_BSA_EMAIL_PROCESS = "PPV BSA email process failure";
    public static final String ERROR_NO_SCRIPTS = "Scripts are not found for given SKU(s)";
    /**
     * Holds a %s placeholder, so it must go through String.format or similar before reaching the
     * constructor; otherwise the raw %s appears in the message.
     */
    public static final String ERROR_IN_PPV_PRODUCT_PLANS_SELECTOR = "Failure occurred in PPVProductPlansSelector.xml." +
            "Please navigate to %s";
    public static final String ERROR_BSA_EMAIL_CONTEXT = "PPV BSA email context is not found in AWS S3";

    public ExecutionRequestValidationException() {
        super(ERROR_MESSAGE);
    }

    public ExecutionRequestValidationException(String errorMessage) {
        super(errorMessage);
    }
}
