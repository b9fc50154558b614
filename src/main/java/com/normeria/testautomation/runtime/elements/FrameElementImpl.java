/*
 * Takes its handle behaviour entirely from DefaultFrame and adds nothing.
 */
package com.normeria.testautomation.runtime.elements;

public class FrameElementImpl extends DefaultFrame implements FrameElement {
}
