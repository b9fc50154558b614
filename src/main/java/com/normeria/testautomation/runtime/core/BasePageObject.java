package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.WebPage;
import com.normeria.testautomation.runtime.elements.Link;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.LoadableComponent;

/**
 * All Page classes should be derived from (abstract) BasePageObject
 */

public abstract class BasePageObject<B extends BasePageObject<B>> extends LoadableComponent<B> implements WebPage {

    @Override
    public String title() {
        // Strips every "Page" from the simple class name: "LoginPage" gives "Login",
        // "PageListPage" gives "List".
        return StringUtils.replace(this.getClass().getSimpleName(), "Page", "");
    }

    @Override
    public Object presenceOfElement() {
        return null;
    }

    @Override
    public WebPage.LoadStrategy loadStrategy() {
        // A non-blank relative URL that Link.IS_JAVASCRIPT_PREDICATE accepts is checked by title;
        // everything else by relative URL.
        if (validURL() && Link.IS_JAVASCRIPT_PREDICATE.apply(relativePageUrl())) {
            return WebPage.LoadStrategy.TITLE;
        }
        return WebPage.LoadStrategy.RELATIVE_URL;
    }

    /**
     * Executes page loading logic.
     * <p>
     * By default page will try be loaded using relative URL.
     * <p>
     * May be overridden to implement custom loading logic.
     */
    @Override
    protected void load() {
        Actions.logger().info("load page {}{}", TestCache.getBaseUrl(), relativePageUrl());
        // With a blank relative URL nothing is navigated; only the log line is written.
        if (validURL())
            Actions.goTo(relativePageUrl());
    }


    /**
     * Checks if page is loaded.
     *
     * @throws Error if page is not loaded.
     */
    @Override
    protected void isLoaded() throws Error {
        Actions.logger().info("At {} ", Actions.url());
        Actions.logger().info("{} LoadStrategy {} ", this.getClass().getSimpleName(), loadStrategy().name());
        // With a blank relative URL no check runs, so isLoaded never throws and
        // LoadableComponent.get() never calls load.
        if (validURL())
            loadStrategy().apply(this);
    }

    public boolean validURL() {
        // Logs a warning on every call with a blank URL, and load and isLoaded each call this.
        boolean vUrl = StringUtils.isNotBlank(relativePageUrl());
        if (!vUrl)
            Actions.logger().warn("Invalid  relativePageUrl {}", relativePageUrl());
        return vUrl;
    }

    /**
     * @deprecated use empty constructor
     */
    @Deprecated
    public BasePageObject(WebDriver driver) {
        this.driver = driver;
    }

    /**
     * @deprecated Use {@link WebPage}
     */
    @Deprecated
    public WebDriver getDriver() {
        return driver;
    }

    private WebDriver driver;

    public BasePageObject() {
        // Takes whatever browser Actions holds at construction time; a page built before the
        // browser exists keeps that value.
        driver = Actions.browser();
    }
}
