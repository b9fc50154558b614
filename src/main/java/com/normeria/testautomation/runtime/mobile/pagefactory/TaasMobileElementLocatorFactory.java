package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.locator.CacheableLocator;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;

import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

/**
 * This class is used by the {@link TaasMobileFieldDecorator} to supply the
 * Selenium {@link org.openqa.selenium.support.pagefactory.DefaultElementLocator} instance that finds the
 * element or the list of elements whose later retrieval is then delegated
 * to the returned field value proxy.
 */
interface TaasMobileElementLocatorFactory extends ElementLocatorFactory {

    /**
     * This method is invoked by the {@link org.openqa.selenium.support.pagefactory.ElementLocatorFactory} when it
     * detects a field for Page Factory decoration. Implementations should
     * return a concrete {@link org.openqa.selenium.support.pagefactory.ElementLocator} instance or null for skipping
     * this field from being initialized.
     *
     * @param field is a page class field to inspect.
     * @return a concrete {@link org.openqa.selenium.support.pagefactory.ElementLocator} instance or null
     */
    CacheableLocator createLocator(Field field);

    /**
     * This method is invoked by the {@link org.openqa.selenium.support.pagefactory.ElementLocatorFactory} when it
     * detects a field for Page Factory decoration. Implementations should
     * return a concrete {@link org.openqa.selenium.support.pagefactory.ElementLocator} instance or null for skipping
     * this field from being initialized.
     *
     * @param annotatedElem is a page class field to inspect.
     * @return a concrete {@link org.openqa.selenium.support.pagefactory.ElementLocator} instance or null
     */
    CacheableLocator createLocator(AnnotatedElement annotatedElem);
}
