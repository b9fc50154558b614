/*
 * Checked exception with no state and only the implicit no-arg constructor.
 */
package com.normeria.testautomation.runtime.exception;

public class FailedScreenSaveException extends Exception {

}
