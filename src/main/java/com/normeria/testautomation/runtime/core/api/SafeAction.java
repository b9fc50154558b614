/*
 * Single-method action whose execute() returns a String result.
 */
package com.normeria.testautomation.runtime.core.api;

public interface SafeAction {

    String execute();
}
