/*
 * Maps four browsers to the executable names of their processes, which getProcessName returns.
 */
package com.normeria.testautomation.runtime.core.api;

public enum BrowserProcess {
    CHROME("chrome.exe"),
    IE("iexplore.exe"),
    FIREFOX("firefox.exe"),
    EDGE("MicrosoftEdge.exe");
    String processName;

    BrowserProcess(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }
}
