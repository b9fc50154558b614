package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.MobileElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.By;

/**
 * @see AndroidSpinner
 */
public class AndroidSpinnerImpl extends DefaultMobileElementImpl implements AndroidSpinner {

    /**
     * Entries are keyed by their visible text and the map is never cleared, so entries recorded by
     * earlier clicks stay available.
     */
    private final Map<String, MobileElement> elementMap = new HashMap<>();

    /**
     * Populates dropdown and clicks the list based on the items text
     *
     * @param itemName The entry to select
     */
    @Override
    public void selectItem(String itemName) {
        click();
        // Opening the spinner first fills the map. An item name that was never recorded gives null
        // here and fails on click.
        elementMap.get(itemName).click();
    }

    @Override
    public void replaceValue(String value) {

    }

    /**
     * Gets the text of the selected entry of the spinner
     *
     * @return The current value in the dropdown box
     */
    @Override
    public String getValue() {
        // Searches the whole screen, not just this spinner, and takes the first element with this
        // id.
        MobileElement element = (MobileElement) ((MobileElement) getWrappedElement()).getWrappedDriver().findElement(By.id("android:id/text1"));
        return element.getText();
    }

    /**
     * Clicks the spinner list and records its entries by their text
     */
    @Override
    public void click() {
        super.click();
        List<MobileElement> elements = ((MobileElement) getWrappedElement()).getWrappedDriver().findElements(By.id("android:id/text1"));
        elements.forEach(o -> {
            // A later entry with the same text replaces the earlier one, so the last match wins.
            MobileElement element = elementMap.put(o.getText(), o);
        });
    }

}
