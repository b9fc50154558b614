package com.normeria.testautomation.runtime.mobile.elements;

import java.text.ParseException;
import java.util.Date;

/**
 * Time picker with hour, minute and AM/PM columns. Hours are handled in 12-hour form, so the AM/PM
 * column decides between morning and afternoon.
 */
public interface AndroidTime extends DefaultMobileElement {

    /**
     * Sets the values for Hours, Minutes, AM/PM respectively in the time picker.<br>
     * <pre> {@code
     *                 Clock Dialog is in format <br>
     *               ____________________
     *               |      4   30   PM  |
     *               |      5   35   AM  |
     *               |      6   40       |
     *               |  .....................
     *
     * }</pre>
     *
     * @param time The time to set
     */
    void setTime(Date time);

    /**
     * Gets the time that is currently shown in the time picker.
     *
     * @return Time that was set by the {@link AndroidTime#setTime(Date)} method
     * @throws ParseException Signals that an error has been reached unexpectedly while parsing
     */
    Date getTime() throws ParseException;
}
