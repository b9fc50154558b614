package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.mobile.exception.InvalidValueException;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * @see AndroidTime
 */
public class AndroidTimeImpl extends DefaultMobileElementImpl implements AndroidTime {

    @Override
    public void replaceValue(String value) {
        CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this, value));
    }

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
    @Override
    public void setTime(Date time) {
        // A null time is rejected before any picker column is touched.
        if (time != null) {
            // Columns are taken in order: hour, minute, AM/PM. Fewer than three pickers makes the
            // get calls below fail.
            List<WebElement> dateList = super.getWrappedElement().findElements(By.className("android.widget.NumberPicker"));

            // "hh" is the zero-padded 12-hour hour, e.g. 14:05 gives "02".
            String hour = new SimpleDateFormat("hh").format(time);
            dateList.get(0).sendKeys(hour);

            String min = new SimpleDateFormat("mm").format(time);
            dateList.get(1).sendKeys(min);

            // The AM/PM marker comes from the default locale, e.g. "PM" for 14:05 in English.
            String amPm = new SimpleDateFormat("a").format(time);
            dateList.get(2).sendKeys(amPm);

        } else {
            throw new InvalidValueException("Date entered is null");
        }
    }

    /**
     * Gets the time that is currently shown in the time picker.
     *
     * @return Time that was set by the {@link AndroidTime#setTime(Date)} method
     * @throws ParseException Signals that an error has been reached unexpectedly while parsing
     */
    @Override
    public Date getTime() throws ParseException {
        // Reads the EditText children, which show the values the pickers currently hold.
        List<WebElement> dateList = super.getWrappedElement().findElements(By.className("android.widget.EditText"));
        String hour = dateList.get(0).getText();
        String min = dateList.get(1).getText();
        String amPm = dateList.get(2).getText();

        Date actualTime = null;
        try {
            // For example "02", "05" and "PM" join to "02:05 PM", which parses to 14:05.
            actualTime = new SimpleDateFormat("hh:mm a").parse(hour + ":" + min + " " + amPm);
        } catch (ParseException e) {
            // The original error offset is dropped and -1 is reported instead.
            throw new ParseException(e.getMessage(), -1);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(actualTime);

        // Date fields, seconds and milliseconds are overwritten with fixed values, so two results
        // compare equal when hour and minute match.
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }
}
