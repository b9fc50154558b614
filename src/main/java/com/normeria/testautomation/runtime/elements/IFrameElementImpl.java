/*
 * Takes all behaviour from DefaultFrame, just as FrameElementImpl does.
 */
package com.normeria.testautomation.runtime.elements;

public class IFrameElementImpl extends DefaultFrame implements IFrameElement {

}
