/*
 * Empty marker interface, extended by SelfConfigurableCustomElement, that adds no members.
 */
package com.normeria.testautomation.runtime.elements;

public interface CustomElement {

}
