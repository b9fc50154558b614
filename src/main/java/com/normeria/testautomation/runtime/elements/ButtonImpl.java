/*
 * Clickable element. The page-returning click passes the located web element and the requested
 * page class to Actions.click and returns its result. Plain click is inherited from
 * DefaultElementImpl.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.core.api.Actions;

public class ButtonImpl extends DefaultElementImpl implements Button {

	@Override
	public <P extends BasePageObject<P>> P click(Class<P> page) {
		return Actions.click(getElement(), page);
	}

}
