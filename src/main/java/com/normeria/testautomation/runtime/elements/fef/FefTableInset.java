/*
 * Component contract adding no members to FefComponent.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefTableInset extends FefComponent {
}
