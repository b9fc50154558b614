/*
 * A check box on a desktop screen. check, unCheck, checkIfTrue and isChecked hand this wrapper to
 * the DesktopActions singleton, while lookup, clicks and waits come from the shared desktop
 * element. forceClick and rightClick do nothing, and getWrappedElement returns null.
 */
package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Implementation of desktop check box.
 */
public class DesktopCheckBoxImpl extends DefaultDesktopElementImpl implements DesktopCheckBox {

	@Override
	public void forceClick() {
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void check() {
		DesktopActions.instance().check(this);
	}

	@Override
	public void unCheck() {
		DesktopActions.instance().unCheck(this);
	}

	@Override
	public void checkIfTrue(boolean check) {
		DesktopActions.instance().checkIfTrue(this, check);
	}

	@Override
	public boolean isChecked() {
		return DesktopActions.instance().isChecked(this);
	}

	@Override
	public WebElement getWrappedElement() {
		return null;
	}

	@Override
	public void keyPress(Keys key) {
		// Goes through the inherited sendKeys, so a held element is used before any lookup.
		sendKeys(key);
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

    @Override
    public void waitUntilPresent(long timeOutInSeconds) {
        // Keeps the inherited wait on the locator, so getElement's retries really wait between
        // attempts.
        super.waitUntilPresent(timeOutInSeconds);      
    }

}
