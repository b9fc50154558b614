/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.normeria.testautomation.runtime.core;

public class FefAppPage {
}
