/*
 * Translates a failure into a KryptonException. KryptonExceptions pass through, and a fixed set of
 * standard, Selenium and framework exceptions are wrapped in matching framework types. Anything
 * else is logged and wrapped as an unlisted issue. The thrown object is checked first, then its
 * root cause.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.base.Throwables;
import com.normeria.krypton.framework.util.NotificationLogEntry;
import com.normeria.testautomation.runtime.testng.exception.ArrayOutOfBoundsException;
import com.normeria.testautomation.runtime.testng.exception.FileNotFoundException;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.NoSuchElementException;
import com.normeria.testautomation.runtime.testng.exception.StaleElementException;
import com.normeria.testautomation.runtime.testng.exception.UnauthorizedException;
import com.normeria.testautomation.runtime.testng.exception.UnreachableEnvironmentException;

public class FailedReason {
    /**
     * Null sentinel meaning lookup found no mapping; comparisons use ==.
     */
    private static KryptonException UNKNOWN_ISSUE = null;

    public static KryptonException getReason(Throwable cause) {
        KryptonException currentIssue = lookup(cause);
        if (UNKNOWN_ISSUE == currentIssue) {
            // Example: a RuntimeException wrapping a NullPointerException misses on the first
            // lookup, and the root cause then maps to the framework NullPointerException.
            Throwable theRootIssue = Throwables.getRootCause(cause);
            if (null != theRootIssue) {
                currentIssue = lookup(theRootIssue);
            }
        }
        // Reached when neither the throwable nor its root cause is listed; the full stack trace
        // goes to the notification log before a generic exception is returned.
        if (UNKNOWN_ISSUE == currentIssue) {
            NotificationLogEntry.log("Execution Failed due to Unknown Reason \n" + Throwables.getStackTraceAsString(cause));
            return new KryptonException("Unlisted Issue", cause);
        } else {
            return currentIssue;
        }

    }

    /**
     * Expects a non-null cause. Matching is by exact class name, so a subclass of a listed type is
     * not matched, while any KryptonException subtype is returned unchanged.
     */
    private static KryptonException lookup(Throwable cause) {
        if (cause instanceof KryptonException)
            return (KryptonException) cause;

        String className = cause.getClass().getName();
        switch (className) {
        case "java.lang.NullPointerException":
            return new com.normeria.testautomation.runtime.testng.exception.NullPointerException(
                    cause);
        case "java.lang.ArithmeticException":
            return new com.normeria.testautomation.runtime.testng.exception.ArithmeticException(
                    cause);
        case "java.lang.AssertionError":
            return new com.normeria.testautomation.runtime.testng.exception.AssertionError(cause);
        case "java.io.FileNotFoundException":
            return new FileNotFoundException(cause);
        case "java.lang.ArrayIndexOutOfBoundsException":
            return new ArrayOutOfBoundsException(cause);
        case "com.normeria.testautomation.runtime.exception.UnreachableEnvironmentException":
            return new UnreachableEnvironmentException(cause);
        case "org.openqa.selenium.NoSuchElementException":
            return new NoSuchElementException(cause);
        case "org.openqa.selenium.StaleElementReferenceException":
            return new StaleElementException(cause);
        case "com.normeria.testautomation.runtime.exception.UnauthorizedException":
            return new UnauthorizedException(cause);
        default:
            return UNKNOWN_ISSUE;
        }

    }
}
