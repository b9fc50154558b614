/*
 * Adapts Procedure and CallbackProcedure to WebDriverWait by wrapping them in an
 * ExpectedCondition. The inherited until polls that condition until it yields a value that is
 * neither null nor false, or until the timeout passes.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Procedure;

import org.openqa.selenium.NoSuchSessionException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.UnreachableBrowserException;
import org.openqa.selenium.support.ui.Clock;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.Sleeper;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A Kryptondriver Specific Wait That knows how to handle the closing of an application.
 */
public class KryptonDesktopWait extends WebDriverWait {

    public KryptonDesktopWait(WebDriver driver, long timeOutInSeconds) {
        super(driver, timeOutInSeconds);
    }

    public KryptonDesktopWait(WebDriver driver, long timeOutInSeconds, long sleepInMillis) {
        super(driver, timeOutInSeconds, sleepInMillis);
    }

    public KryptonDesktopWait(WebDriver driver, Clock clock, Sleeper sleeper, long timeOutInSeconds, long sleepTimeOut) {
        super(driver, clock, sleeper, timeOutInSeconds, sleepTimeOut);
    }

    /**
     * Waits Until the Procedure is complete
     *
     * @param procedure the procedure to retry until it succeeds
     */
    public void until(final Procedure procedure) {
        // Returning TRUE after a clean run ends the wait at the first attempt that does not throw.
        until(new CallbackProcedure<Boolean>() {
            @Override
            public Boolean execute() throws Throwable {
                procedure.execute();
                return Boolean.TRUE;
            }
        });
    }

    public <V> V until(final CallbackProcedure<V> callback) {
        return until(new ExpectedCondition<V>() {
            @Override
            public V apply(WebDriver input) {
                try {
                    return callback.execute();
                } catch (UnreachableBrowserException | NoSuchSessionException | NoSuchWindowException e) {
                    // Passed on rather than printed, so the wait's own ignored-exception settings
                    // decide whether these end the polling.
                    throw e;
                } catch (Throwable failed) {
                    // Any other failure, Errors included, is printed and turned into null. The
                    // wait then retries after its sleep interval and times out if the callback
                    // never succeeds.
                    failed.printStackTrace();
                    System.out.println("CallbackProcedure Failed");
                }

                return null;
            }
        });
    }
}
