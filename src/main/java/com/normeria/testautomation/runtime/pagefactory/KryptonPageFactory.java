/*
 * Extends Selenium's PageFactory so pages are decorated with the decorator Factory supplies for
 * KryptonFieldDecorator. instantiatePage first tries a constructor taking a WebDriver with the
 * current browser, then a no-argument one. The create overloads all funnel into the five-argument
 * form. That form builds an instance through Factory.createInjected and fills By-typed members
 * with the locator. When a Field is given, it then injects that Field, the WindowsFindBy and the
 * declaring class name in turn. The decorator calls these create methods to build root, desktop
 * and Fef component objects.
 */
package com.normeria.testautomation.runtime.pagefactory;

import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;

import io.appium.java_client.pagefactory.WindowsFindBy;

import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;
import org.openqa.selenium.support.pagefactory.FieldDecorator;

/**
 * Intercepting Page Object Creation method.  This construction helper is based on how selenium contructs
 * pages.  We are overriding this so we can tie into and add additional operations to each page object
 * during creation time.  Syntactically we are very close to Selenium.
 */
public class KryptonPageFactory extends PageFactory {

    /**
     * Constructor signature tried first by instantiatePage.
     */
    private static Class<?>[] WEBDRIVER_CONS = { WebDriver.class };

    /**
     * Initialise the given page object, creating element-proxies for each of its fields.
     */
    public static void initElements(Object page) {
        // Uses PageFactory.initElements(FieldDecorator, Object), so each field goes through the
        // decorator from newFieldDecorator.
        initElements(newFieldDecorator(), page);
    }

    public static <T> T instantiatePage(Class<T> pageClassToProxy) {

        try {
            // Any failure of the WebDriver constructor falls back to the no-argument one. If both
            // fail, only the second exception is wrapped and thrown.
            return Factory.create(pageClassToProxy, WEBDRIVER_CONS, new Object[] { Actions.browser() });
        } catch (Exception e) {
            try {
                return pageClassToProxy.newInstance();
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        }
    }

    public static FieldDecorator newFieldDecorator() {
        // Obtains the decorator from Factory by interface type rather than constructing an
        // implementation here.
        return Factory.create(KryptonFieldDecorator.class);
    }

    public static ElementLocatorFactory newElementLocatorFactory() {
        return Factory.create(KryptonElementLocatorFactory.class);
    }

    /**
     * Without a Field only By members are injected, because the later injections require a
     * non-null field.
     */
    public static <E> E create(Class<E> eType, final By locator) {
        return create(eType, locator, null);
    }

    public static <E> E create(Class<E> eType, final By locator, final Field field) {
        return create(eType, locator, null, field);
    }

    public static <E> E create(Class<E> eType, Class declaringClass, final By locator, final Field field) {
        return create(eType, declaringClass, locator, null, field);
    }

    public static <E> E create(Class<E> eType, final By locator, final WindowsFindBy windowsBy, final Field field) {
    	return create(eType, null, locator, windowsBy, field);
    }
    
    public static <E> E create(Class<E> eType, Class declaringClass, final By locator, final WindowsFindBy windowsBy, final Field field) {
        // The predicate matches members whose declared type can hold a By, that is By or one of
        // its supertypes, and each gets the same locator.
        E instance = Factory.createInjected(eType, new MemberFieldFunction() {
            @Override
            public Object apply(Field input) {
                return locator;
            }

            @Override
            public boolean predicate(Field field) {
                return field != null && field.getType().isAssignableFrom(By.class);
            }
        });

        // Inside each predicate, field is the member being examined. In the apply methods it is
        // the page field passed to create.
        if (null != field) {
            // Members of type Field, or a supertype of it, receive the page field this object was
            // created for.
            Factory.injectMembers(instance, new MemberFieldFunction() {
                @Override
                public Object apply(Field input) {
                    return field;
                }

                @Override
                public boolean predicate(Field field) {
                    return field != null && field.getType().isAssignableFrom(Field.class);
                }
            });
            
            // windowsBy is injected even when null, as it is for non-Windows elements.
            Factory.injectMembers(instance, new MemberFieldFunction() {
                @Override
                public Object apply(Field input) {
                    return windowsBy;
                }

                @Override
                public boolean predicate(Field field) {
                    return field != null && field.getType().isAssignableFrom(WindowsFindBy.class);
                }
            });
            // Matched by member name rather than type. The member gets the declaring class's name,
            // or null when no declaring class was passed.
            Factory.injectMembers(instance, new MemberFieldFunction() {
                @Override
                public Object apply(Field input) {
                    return declaringClass == null ? null : declaringClass.getName();
                }

                @Override
                public boolean predicate(Field field) {
                    return field != null && field.getName().equals("desktopScreenClass");
                }
            });
        }

        return instance;
    }

}
