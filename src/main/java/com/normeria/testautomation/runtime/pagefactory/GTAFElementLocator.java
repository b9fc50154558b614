/*
 * Selenium ElementLocator that resolves one By through the Actions helpers, optionally keeping the
 * first result for later calls.
 */
package com.normeria.testautomation.runtime.pagefactory;

import com.normeria.testautomation.runtime.core.api.Actions;

import java.lang.reflect.Field;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.Annotations;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * A class to tie together the page elements (@FIndBy) and the finders to locate
 * from the webdriver
 */
public class GTAFElementLocator implements ElementLocator {

    /**
     * Uses Selenium's Annotations to build the By from the field's find annotations and to decide
     * whether lookups are cached.
     */
    public GTAFElementLocator(Field field) {
        final Annotations annotations = new Annotations(field);
        shouldCache = annotations.isLookupCached();
        by = annotations.buildBy();
    }

    /**
     * A locator built from a bare By never caches, so every call searches again.
     */
    public GTAFElementLocator(By by) {
        this.shouldCache = false;
        this.by = by;
    }

    private final boolean shouldCache;
    private final By by;
    private WebElement cachedElement;
    private List<WebElement> cachedElementList;

    /**
     * Find the element.
     */
    @Override
    public WebElement findElement() {
        // A null result is never reused, because the null check makes the next call search again.
        if (cachedElement != null && shouldCache) {
            return cachedElement;
        }
        WebElement element = Actions.findElementHelper(by);
        if (shouldCache) {
            cachedElement = element;
        }
        return element;
    }

    /**
     * Find the list.
     */
    @Override
    public List<WebElement> findElements() {
        // The list cache is kept separately from the single-element cache, so calling findElement
        // does not fill it.
        if (cachedElementList != null && shouldCache) {
            return cachedElementList;
        }
        List<WebElement> elements = Actions.findElements(by);
        if (shouldCache) {
            cachedElementList = elements;
        }
        return elements;
    }

}
