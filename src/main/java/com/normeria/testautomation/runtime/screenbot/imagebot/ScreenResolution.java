/*
 * Holds an immutable pair of ints set once in the constructor. There are no range checks, so zero
 * or negative values are kept as given.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

/**
 * Width and height, in pixels, of the screen an image element was snipped from.
 */
public class ScreenResolution {

	private final int width;
	private final int height;

	public ScreenResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
