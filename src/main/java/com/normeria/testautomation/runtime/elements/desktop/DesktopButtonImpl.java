/*
 * A button on a desktop screen, built on the shared desktop element lookup. forceClick, rightClick
 * and waitUntilPresent do nothing, click(Class) and getWrappedElement return null, and keyPress
 * goes through the inherited sendKeys path.
 */
package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.core.BasePageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Implementation of desktop button.
 */
public class DesktopButtonImpl extends DefaultDesktopElementImpl implements DesktopButton {

	@Override
	public void forceClick() {
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void keyPress(Keys key) {
		sendKeys(key);
	}

	@Override
	public <P extends BasePageObject<P>> P click(Class<P> page) {
		return null;
	}

	/**
	 * The body is empty, and getElement calls this between attempts, so for buttons and menu items
	 * the retries run back to back with no wait.
	 */
	@Override
	public void waitUntilPresent(long timeOutInSeconds) {
	}

	@Override
	public WebElement getWrappedElement() {
		return null;
	}

    @Override
    public void doubleClick() {
        super.doubleClick();      
    }

    @Override
    public boolean isElementPresent() {
            return super.isElementPresent();
    }

    @Override
    public boolean canInteract() {
        return super.canInteract();
    }

    @Override
    public By asBy() {
        return super.asBy();
    }
}
