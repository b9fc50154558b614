/*
 * Base page object whose load and isLoaded do nothing, so LoadableComponent.get returns the page
 * at once unless a subclass overrides them.
 */
package com.normeria.testautomation.runtime.mobile.core;

import org.openqa.selenium.support.ui.LoadableComponent;

public class MobileBasePageObject<T extends MobileBasePageObject<T>> extends LoadableComponent<T>
{
	@Override
	protected void load()
	{
	}

	@Override
	protected void isLoaded() throws Error
	{
	}
}
