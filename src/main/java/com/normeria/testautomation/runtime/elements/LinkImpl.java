/*
 * Inherits all click behaviour from ButtonImpl, so links and buttons click the same way.
 */
package com.normeria.testautomation.runtime.elements;

public class LinkImpl extends ButtonImpl implements Link {
}
