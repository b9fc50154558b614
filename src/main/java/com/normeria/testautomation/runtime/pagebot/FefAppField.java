/*
 * Declares an empty class with no fields or methods.
 */
package com.normeria.testautomation.runtime.pagebot;

public class FefAppField {

}
