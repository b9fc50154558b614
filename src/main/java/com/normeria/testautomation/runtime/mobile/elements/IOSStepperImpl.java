package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * @see IOSStepper
 */
public class IOSStepperImpl extends DefaultMobileElementImpl implements IOSStepper {

    /**
     * Does nothing, so use increment or decrement to change the value.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Increment the value available {@link IOSStepper} element
     */
    @Override
    public void increment() {
        // The button is searched only inside this stepper. If it is missing, findElement throws.
        WebElement increment = super.getWrappedElement().findElement(By.id("Increment"));
        increment.click();
    }

    /**
     * Decrement the value available {@link IOSStepper} element
     */
    @Override
    public void decrement() {
        // Same as increment, but for the button with id "Decrement".
        WebElement decrement = super.getWrappedElement().findElement(By.id("Decrement"));
        decrement.click();
    }

}
