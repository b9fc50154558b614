/*
 * Marker class whose behavior all comes unchanged from FefComponentImpl's runtime calls.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefInlineSectionImpl extends FefComponentImpl implements
		FefInlineSection {

}
