/*
 * ElementLocatorFactory under its own interface type, with no added methods.
 */
package com.normeria.testautomation.runtime.pagefactory;

import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;

public interface KryptonElementLocatorFactory extends ElementLocatorFactory {

}
