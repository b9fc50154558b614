package com.normeria.testautomation.runtime.mobile.pagefactory;

import org.openqa.selenium.support.pagefactory.FieldDecorator;

/**
 * This interface is used by {@link TaasMobilePageFactory#initElements(org.openqa.selenium.SearchContext,
 * Object)} method in order to init a page object in a discrete way using
 * {@link FieldDecorator} and {@link org.openqa.selenium.support.pagefactory.ElementLocatorFactory} instances.
 * You may declare your implementation of this interface and use it with the standard
 * {@link TaasMobilePageFactory#initElements(FieldDecorator, Object)} method.
 */
interface TaasMobileFieldDecorator extends FieldDecorator {

}
