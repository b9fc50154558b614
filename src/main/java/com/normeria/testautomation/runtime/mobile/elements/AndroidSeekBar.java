/*
 * Contract for dragging a seek bar between two percentage positions.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidSeekBar extends DefaultMobileElement {

    void clickAndDragSeekBar(int start, int end);
}
