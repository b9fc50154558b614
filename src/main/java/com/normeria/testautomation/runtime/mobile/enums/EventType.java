/*
 * Kinds of user interaction: click, type, swipe and clear, plus UNSUPPORTED.
 */
package com.normeria.testautomation.runtime.mobile.enums;

@SuppressWarnings("unused")
public enum EventType {

  CLICK, TYPE, SWIPE, CLEAR, UNSUPPORTED
}
