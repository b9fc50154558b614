/*
 * Base for pages inside a FEF application. Loading adds a wait for a ready marker after the normal
 * navigation. Script and test calls go through an attached parent embedded app when one is set,
 * and otherwise through FefApp.Helper by app name. setParentApp therefore picks the route and has
 * to be called before the execute methods on embedded pages.
 */
package com.normeria.testautomation.runtime.core;

import com.normeria.krypton.elements.fef.helper.FefApp;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.elements.fef.FefEmbeddedApp;
import com.normeria.testautomation.runtime.pagebot.FefPageBotVersion;

import org.openqa.selenium.By;

public abstract class FefPage<B extends BasePageObject<B>> extends BasePageObject<B> {

    private FefEmbeddedApp parentApp;

    public abstract String getVersion();

    public FefPageBotVersion getPageBotVersion() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    protected void load() {
        // Runs the base navigation first. The wait below then blocks until an element with class
        // fef-ready appears, bounded by the page load timeout.
        super.load();

        // Wait until the FEF app marks the page as ready
        Actions.waitUntilPresent(By.className("fef-ready"), HasTimeouts.Helper.getPageLoadTimeout());
    }

    public FefEmbeddedApp getParentApp() {
        return parentApp;
    }

    public void setParentApp(FefEmbeddedApp parentApp) {
        this.parentApp = parentApp;
    }

    // Can be overridden to access internal FEF methods
    public Object executeBlockInAppFacade(String appName, String javascriptSnippet, Object... args) {

        // With a parent app set, only the snippet is forwarded; appName and args are not passed
        // on.
        if (parentApp != null) {
            // Embedded pages go through the parent app
            return parentApp.executeBlockInAppFacade(javascriptSnippet);
        }
        return FefApp.Helper.performFacadeAction(appName, javascriptSnippet, args);
    }

    public Object executeTestInApp(String appName, String testName, String args) {
        // Routes the same way as the method above; appName is not used when a parent app is set.
        if (parentApp != null) {
            return parentApp.executeTestInApp(testName, args);
        }
        return FefApp.Helper.executeTest(appName, testName, args);
    }
}
