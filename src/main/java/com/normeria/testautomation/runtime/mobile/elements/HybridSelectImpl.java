package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.MobileElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.By;

/**
 * @see HybridSelect
 */
public class HybridSelectImpl extends DefaultMobileElementImpl implements HybridSelect {

    /**
     * Entries are keyed by their visible text and the map is never cleared between clicks.
     */
    private final Map<String, MobileElement> elementMap = new HashMap<>();

    @Override
    public void replaceValue(String value) {

    }

    /**
     * Selects the element based on it's text value
     *
     * @param itemName The entry to select
     */
    @Override
    public void selectItem(String itemName) {
        click();
        // Items not recorded by the click above give null here and fail on click.
        elementMap.get(itemName).click();
    }

    /**
     * Clicks the select and records its entries by their text
     */
    @Override
    public void click() {
        super.click();
        // Options are found by an Android list item id on the whole screen, not inside this
        // select.
        List<MobileElement> elements = ((MobileElement) getWrappedElement()).getWrappedDriver().findElements(By.id("android:id/text1"));
        elements.forEach(o -> {
            // A later option with the same text replaces the earlier one.
            MobileElement element = elementMap.put(o.getText(), o);
        });
    }
}
