/*
 * Contract for a pop-up, dealt with by a single handle() call.
 */
package com.normeria.testautomation.runtime.core.api;

public interface PopUp {

    void handle();
}
