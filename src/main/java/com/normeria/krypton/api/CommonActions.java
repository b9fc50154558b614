/*
 * Declares URL resolution from a key and lookups of the automator name and id, which
 * BrowserActions inherits.
 */
package com.normeria.krypton.api;

public interface CommonActions {

    String toAbsoluteUrl(String key);

    String getAutomator();

    String getAutomatorId();

}
