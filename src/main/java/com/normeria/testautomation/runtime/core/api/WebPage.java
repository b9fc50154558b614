package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Predicate;
import com.normeria.testautomation.runtime.core.HasTimeouts;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * Describes a web page object, which can be identified by a title or an URL relative to the target web page.
 *
 */
public interface WebPage extends Page {

    /**
     * Message Format For Page Error Handling
     */
    static final String PAGE_EXPECTED = "Page %s Expected %s but Received %s; if this is incorrect Please fix the LoadStrategy of the PageObject";

    /**
     * Page Title when Loading a WebPage.
     */
    public String title();


    /**
     * Page Url part expected in the current url
     */
    public String relativePageUrl();

    /**
     * Returns the locating mechanism if the {@link LoadStrategy#PRESENCE_OF_ELEMENT}
     * <p/>
     * Can return null if there is no such requirement
     * <p/>
     * Selenium identifiers are supported.
     * {@link org.openqa.selenium.By}
     *
     * @return an element to be used as a indicator for {@link LoadStrategy#PRESENCE_OF_ELEMENT}
     */
    public Object presenceOfElement();


    /**
     * Defines the type of checks required to consider the page as loaded.
     */
    public LoadStrategy loadStrategy();

    /**
     * Each strategy decides whether a page counts as loaded. TITLE and RELATIVE_URL never return
     * false; a mismatch throws AssertionError with PAGE_EXPECTED filled with strategy name,
     * expected and actual value.
     */
    public enum LoadStrategy implements Predicate<WebPage> {

        /**
         * Any pages
         */
        NONE {
            @Override
            public boolean apply(final WebPage input) {
                return true;
            }
        },

        /**
         * Titles are consistent
         */
        TITLE {
            @Override
            public boolean apply(final WebPage input) {

                String title = Actions.title();

                // This compares the whole title case-insensitively. Null on both sides counts as
                // equal; null on one side does not.
                boolean expression = StringUtils.equalsIgnoreCase(input.title(), title);

                if (!expression) {
                    final String errorMessage = String.format(PAGE_EXPECTED, name(), input.title(), title);
                    throw new AssertionError(errorMessage);
                }
                return expression;
            }
        },

        /**
         * Urls are consistent
         */
        RELATIVE_URL {
            @Override
            public boolean apply(final WebPage input) {

                String url = Actions.url();

                System.out.println(url);
                System.out.println(input.relativePageUrl());

                // This is a substring match, so "/orders" accepts ".../orders/42". A null URL or
                // null expected part fails, while an empty expected part matches any non-null URL.
                boolean expression = StringUtils.contains(url, input.relativePageUrl());

                System.out.println(expression);

                if (!expression) {
                    final String errorMessage = String.format(PAGE_EXPECTED, name(), input.relativePageUrl(), url);
                    throw new AssertionError(errorMessage);
                }
                return expression;
            }
        },

        /**
         * Uses presenceOfElement() to wait for the visibility of the requested element
         */
        PRESENCE_OF_ELEMENT {

            @Override
            public boolean apply(final WebPage input) {

                // presenceOfElement must return a WebElement or a By. Null or any other type fails
                // with AssertionError.
                Object elementRequired = input.presenceOfElement();

                final ExpectedCondition<?> expected;

                if (elementRequired instanceof WebElement) {
                    expected = ExpectedConditions
                            .visibilityOf(((WebElement) elementRequired));
                } else if (elementRequired instanceof By) {
                    expected = ExpectedConditions
                            .visibilityOfElementLocated(((By) elementRequired));

                } else {
                    throw new AssertionError("Element Type is Not Supported");
                }

                // This waits up to the implicit wait time for the element to become visible.
                return Actions.await(HasTimeouts.Helper.getImplicitlyWaitTime())
                        .until(expected) != null;
            }
        },

        /**
         * Uses presenceOfElement() to wait for the visibility of the requested element
         */
        FEF_READY {

            // This performs exactly the same visibility check as PRESENCE_OF_ELEMENT.
            @Override
            public boolean apply(final WebPage input) {

                Object elementRequired = input.presenceOfElement();

                final ExpectedCondition<?> expected;

                if (elementRequired instanceof WebElement) {
                    expected = ExpectedConditions
                            .visibilityOf(((WebElement) elementRequired));
                } else if (elementRequired instanceof By) {
                    expected = ExpectedConditions
                            .visibilityOfElementLocated(((By) elementRequired));
                } else {
                    throw new AssertionError("Element Type is Not Supported");
                }

                return Actions.await(HasTimeouts.Helper.getImplicitlyWaitTime())
                        .until(expected) != null;
            }
        };
    }
}
