package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.TimeOutDuration;
import io.appium.java_client.pagefactory.WithTimeout;
import io.appium.java_client.pagefactory.locator.CacheableLocator;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.util.Optional;

import javax.annotation.Nullable;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;

/**
 * Implementation of {@link TaasMobileElementLocatorFactory}.
 */
public class TaasMobileElementLocatorFactoryImpl
        implements TaasMobileElementLocatorFactory {
    private final SearchContext searchContext;
    private final TimeOutDuration duration;
    private final TaasMobileElementByBuilder builder;

    /**
     * Creates a new instance of the locator factory using the given
     * {@link SearchContext} instance as a piece of context to locate the
     * element within and the default timeout duration.
     *
     * @param searchContext is an instance of {@link SearchContext} interface
     * @param duration default timeout duration
     * @param builder builds the {@link By} of an annotated element
     */
    TaasMobileElementLocatorFactoryImpl(SearchContext searchContext,
                                        TimeOutDuration duration,
                                        TaasMobileElementByBuilder builder) {
        this.searchContext = searchContext;
        this.duration = duration;
        this.builder = builder;
    }

    @Override
    @Nullable
    public CacheableLocator createLocator(Field field) {
        return createLocator((AnnotatedElement) field);
    }

    @Override
    @Nullable
    public CacheableLocator createLocator(
            AnnotatedElement annotatedElem) {
        TimeOutDuration customDuration;
        // A @WithTimeout on the element overrides the factory default for this element only. For
        // example, time=5 and unit=SECONDS gives a 5-second wait here while other fields keep the
        // default.
        if (annotatedElem.isAnnotationPresent(WithTimeout.class)) {
            WithTimeout withTimeout = annotatedElem
                    .getAnnotation(WithTimeout.class);
            customDuration = new TimeOutDuration(
                    withTimeout.time(), withTimeout.unit());
        } else {
            customDuration = duration;
        }

        // The builder is shared and holds the element between calls. It must be set before
        // buildBy, and isLookupCached in the lambda below reads the same state.
        builder.setAnnotated(annotatedElem);
        By byResult = builder.buildBy();
        // A null By yields a null locator, which callers treat as "leave this field undecorated".
        return Optional.ofNullable(byResult)
                .map(by -> new TaasMobileElementLocator(
                        searchContext,
                        by,
                        builder.isLookupCached(),
                        customDuration))
                .orElse(null);
    }
}
