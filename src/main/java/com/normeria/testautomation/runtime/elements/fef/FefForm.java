/*
 * Declares opening a named field inside a form as its own component.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefForm extends FefComponent {

	FefField openField(String fieldName);

}
