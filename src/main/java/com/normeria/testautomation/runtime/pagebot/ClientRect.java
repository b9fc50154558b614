/*
 * Holds four public double fields, all 0 until assigned, with no methods.
 */
package com.normeria.testautomation.runtime.pagebot;

/**
 * Bounds of a frame element in the page, as measured in the browser.
 */
public class ClientRect {
	public double top;
	public double left;
	public double height;
	public double width;
}
