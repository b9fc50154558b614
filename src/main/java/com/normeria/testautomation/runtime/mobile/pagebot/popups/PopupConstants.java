package com.normeria.testautomation.runtime.mobile.pagebot.popups;

/**
 * Constants related to {@link javafx.scene.control.Dialog} style elements.
 * <p>
 * Patterns are used to validate names using regex {@link String#matches(String)}
 */
public final class PopupConstants {
    static final String BUTTON_STYLE = "-fx-background-color : #ffffff; -fx-border-color: #979797; -fx-border-width: 1 1 1 1;";
    /**
     * The eight-digit hex includes an alpha of 00, so the pane background is fully transparent.
     */
    static final String DIALOG_PANE_STYLE = "-fx-background-color : #00000000;";
    static final String TEXT_RED_STYLE = "-fx-text-fill:red";
    static final String TEXT_GREEN_STYLE = "-fx-text-fill:green";

    /**
     * String.matches must cover the whole text, so each pattern means at least three allowed
     * characters in total. For example, "com.app" passes; "Com.app" and "ab" fail.
     */
    static final String VALID_NAME_PATTERN_FOR_PACKAGE = "[a-z0-9._]{3,}";
    static final String VALID_NAME_PATTERN_FOR_CLASS = "[A-Za-z0-9_]{3,}";
    static final String VALID_NAME_PATTERN_FOR_SCRIPT = "[A-Za-z0-9_]{3,}";

    /**
     * Prevent creating instance of this class.
     */
    private PopupConstants () {
    }
}
