package com.normeria.testautomation.runtime.core.api;

/**
 * Interface for sequence of Screens after which MessageDocument get
 * created
 *
 */
public interface Document {

	/**
	 * DocumentBuilder.build visits these steps in array order.
	 */
	WizardStep[] steps();
}
