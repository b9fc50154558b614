package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.mobile.api.MobileActions;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;
import com.normeria.testautomation.runtime.mobile.exception.UnsupportedStartAndEndCoordinatesException;

import io.appium.java_client.TouchAction;

/**
 * @see IOSSlider
 */
public class IOSSliderImpl extends DefaultMobileElementImpl implements IOSSlider {

    @Override
    public void replaceValue(String value) {

    }

    /**
     * Drags the slider from one position to another, both given as a percentage (0 to 100) of the slider's width
     *
     * @param startPointPercentage Position where the drag starts
     * @param endPointPercentage   Position where the drag ends
     */
    public void clickAndDragSeekBar(int startPointPercentage, int endPointPercentage) {
        // The drag runs on the shared iOS driver, not on this element's own driver.
        TaasIOSDriver mobileDriver = MobileActions.getIOSMobileDriver();
        TouchAction touchAction = new TouchAction(mobileDriver);

        // Both percentages must lie in 0 to 100 inclusive. Anything else throws before any touch
        // happens.
        if (startPointPercentage >= 0 && endPointPercentage >= 0 && startPointPercentage <= 100 && endPointPercentage <= 100) {
            int startPoint, moveTo;

            if (startPointPercentage == 0) {
                startPoint = super.getLocation().getX();
            } else {
                // For example x=20, width=200 and 25% give 20 + 50 = 70. The fraction is
                // truncated.
                startPoint = super.getLocation().getX() + (int) ((double) super.getSize().getWidth() * startPointPercentage / 100);
            }

            // The end point uses the same formula, e.g. 100% on the slider above gives 220.
            moveTo = super.getLocation().getX() + (int) ((double) super.getSize().getWidth() * endPointPercentage / 100);

            // The drag stays on the element's top y coordinate and only moves horizontally.
            touchAction
                    .press(startPoint, super.getLocation().getY())
                    .moveTo(moveTo, super.getLocation().getY())
                    .release()
                    .perform();

        } else {
            throw new UnsupportedStartAndEndCoordinatesException("Start or End coordinates are invalid");
        }
    }

    /**
     * Sets the slider to the given percentage between 0 and 100.
     * The value is sent to the element as a fraction, e.g. 50 is sent as 0.5
     *
     * @param value Value the user expects to be set on the slider widget
     */
    @Override
    public void setValue(int value) {
        // For example 50 is sent as "0.5" and 5 as "0.05". Values outside 0 to 100 are not
        // checked.
        double tmpValue = value / 100.0;
        super.sendKeys(String.valueOf(tmpValue));
    }

    /**
     * Reads the percentage currently displayed on the slider
     *
     * @return An integer value displayed on the slider
     */
    @Override
    public int getValue() {
        // "75%" gives 75 and "33.7%" gives 33 after truncation. Text that is not numeric throws
        // NumberFormatException.
        Double tmpValue = Double.valueOf(super.getText().replace("%", ""));
        return tmpValue.intValue();
    }
}
