/*
 * Marker interface adding no operations to those inherited from FefComponent.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefButton extends FefComponent {

}
