/*
 * Creates a GTAFElementLocator for every page field, so lookups go through Actions and follow the
 * field's caching annotation.
 */
package com.normeria.testautomation.runtime.pagefactory;

import java.lang.reflect.Field;

import org.openqa.selenium.support.pagefactory.ElementLocator;

public class KryptonElementLocatorFactoryImpl implements KryptonElementLocatorFactory {

    @Override
    public ElementLocator createLocator(Field field) {
        return new GTAFElementLocator(field);
    }
}
