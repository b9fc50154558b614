/*
 * Finds a field's element or elements by its By within a search context, retrying through a
 * FluentWait until something turns up or the duration runs out. findElement and findElements share
 * the private waitFor helper, and each has its own cache field. A cache field is filled only when
 * shouldCache is set. Once filled, that result is returned on every later call without a new
 * lookup, for as long as the locator lives.
 */
package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.TimeOutDuration;
import io.appium.java_client.pagefactory.locator.CacheableLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Finds the element (or elements) of a field by its {@link By} within the search context, waiting
 * up to the given duration. When lookups are cached, the first result is kept.
 */
public class TaasMobileElementLocator implements CacheableLocator {
    private final boolean shouldCache;
    private final By by;
    private final TimeOutDuration duration;
    private final SearchContext searchContext;
    /**
     * Stays null while caching is off, so with caching off every call to findElement searches
     * again.
     */
    private WebElement cachedElement;
    /**
     * Separate from cachedElement, so a cached single element and a cached list never stand in for
     * each other.
     */
    private List<WebElement> cachedElementList;

    public TaasMobileElementLocator(SearchContext searchContext, By by, boolean shouldCache,
                                    TimeOutDuration duration) {
        this.searchContext = searchContext;
        this.shouldCache = shouldCache;
        this.duration = duration;
        this.by = by;
    }

    /**
     * Calls the supplier repeatedly at FluentWait's default polling interval until it returns a
     * non-null value, skipping NoSuchElement and StaleElementReference exceptions between tries.
     * Once the duration is spent it throws TimeoutException.
     */
    private <T> T waitFor(Supplier<T> supplier) {
        return new FluentWait<>(supplier)
                .ignoring(NoSuchElementException.class)
                .ignoring(StaleElementReferenceException.class)
                .withTimeout(duration.getTime(), duration.getTimeUnit())
                .until(Supplier::get);
    }

    /**
     * Throws {@link TimeoutException} when nothing is found within the duration.
     */
    @Override
    public WebElement findElement() {
        // A cache hit needs both a stored element and caching on.
        if (cachedElement != null && shouldCache) {
            return cachedElement;
        }
        WebElement result = waitFor(() -> searchContext.findElement(by));
        if (shouldCache) {
            cachedElement = result;
        }
        return result;
    }

    /**
     * Returns an empty list when nothing is found within the duration.
     */
    @Override
    public List<WebElement> findElements() {
        if (cachedElementList != null && shouldCache) {
            return cachedElementList;
        }
        List<WebElement> result;
        try {
            result = waitFor(() -> {
                List<WebElement> list = searchContext.findElements(by);
                // Mapping an empty list to null keeps the wait polling; an empty list is non-null
                // and would end the wait at once.
                return list.size() > 0 ? list : null;
            });
        } catch (TimeoutException e) {
            // A timeout becomes an empty list instead of an exception. With caching on, this empty
            // list is cached too, and later calls return it without searching again.
            result = new ArrayList<>();
        }
        if (shouldCache) {
            cachedElementList = result;
        }
        return result;
    }

    @Override
    public boolean isLookUpCached() {
        return shouldCache;
    }

    @Override
    public String toString() {
        return String.format("Located by %s", by);
    }
}
