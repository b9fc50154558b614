/*
 * The two screen orientations, usable wherever a HasOrientation is expected.
 */
package com.normeria.testautomation.runtime.mobile.core;

public enum Orientation implements HasOrientation
{
	PORTRAIT, LANDSCAPE
}
