package com.normeria.testautomation.runtime.mobile.util;

/**
 * It is used to centralize all the message strings used for specific execution
 */
public class MessageConstants {

    /**
     * The private constructor keeps this holder of static messages from being instantiated.
     */
    private MessageConstants(){

    }

    public static final String FULL_PAGE_TITLE = "Root Package Chooser";
    public static final String FULL_PAGE_HEADER_TEXT = "Please select the root package folder";
    public static final String FULL_PAGE_DIALOG_TITLE = "Package Details";
    public static final String FULL_PAGE_DIALOG_HEADER_TEXT = "Enter package name and Page name.";
    /**
     * This is display text only. Changing the allowed characters or length here does not change
     * any check.
     */
    public static final String  VALID_CONTENT_MSG = "Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 characters";

}
