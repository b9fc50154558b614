/*
 * A text field on a desktop screen. type retries through DesktopActions and keyPress goes through
 * the inherited sendKeys, while lookup and click behaviour come from the shared desktop element.
 * typeAppend, forceType, forceClick and rightClick do nothing, and value and getWrappedElement
 * return null.
 */
package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

/**
 * Implementation of desktop text.
 */
public class DesktopTextImpl extends DefaultDesktopElementImpl implements DesktopText {

	/**
	 * Makes up to five attempts, and only a WebDriverException causes a retry. After five failures
	 * the last WebDriverException is thrown.
	 */
	@Override
	public void type(CharSequence... keysToSend) {
	    int count = 0;
	    int max = 5;	    
	    boolean isNotSucceed = true;
	    boolean exceptionOccurred = false;
	    WebDriverException lastException = null;

	    do {
	        
            try {
                
                // After a failed attempt, getElement runs before typing again. Its return value is
                // dropped, but a successful getElementFor inside it replaces the held element.
                if(exceptionOccurred) {
                    getElement();
                }
                
                DesktopActions.instance().type(this, keysToSend);
        		isNotSucceed = false;
            } catch (WebDriverException e) {
            		exceptionOccurred = true;			
            		lastException = e;
            }            
            
            count++;
        } while (isNotSucceed && count < max);
	    // Example: failing twice and then succeeding leaves count at 3 and returns normally.
	    // lastException is non-null here, because every failed pass stores one and any other
	    // exception type leaves the method at once.
	    if (isNotSucceed) {
	        throw lastException;
	    }
		
	}

	@Override
	public void typeAppend(CharSequence... keysToAppend) {
	}

	@Override
	public void forceType(String keysToAppend) {
	}

	@Override
	public void forceClick() {
	}

	@Override
	public void rightClick() {
	}

	@Override
	public String value() {
		return null;
	}

	@Override
	public void keyPress(Keys key) {
		super.sendKeys(key);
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

    @Override
    public void waitUntilPresent(long timeOutInSeconds) {
        super.waitUntilPresent(timeOutInSeconds);
    }

}
