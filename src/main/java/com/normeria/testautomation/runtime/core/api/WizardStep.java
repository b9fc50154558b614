/*
 * Each implementation ties one position in a document's flow to a Step class.
 */
package com.normeria.testautomation.runtime.core.api;

/**
 * One step of a Document: the page, desktop screen or other Step type visited at that point.
 */
public interface WizardStep {

	Class<? extends Step> getStep();
}
