/*
 * Marker class whose behavior all comes unchanged from FefComponentImpl's runtime calls.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefDocbarImpl extends FefComponentImpl implements FefDocbar {

}
